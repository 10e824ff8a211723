/*
 * Edit field with an underline: each draw strokes a line across the first text line's horizontal
 * bounds, at a fixed offset above the view's bottom, and then draws the text normally.
 */
package com.alrano.ordermeal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.util.DisplayUtil;

public class StoreEditText extends EditText {
	Context context;
	Paint mPaint;
	Paint tPaint;                            
	Rect mRect;

	public StoreEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();
	}

	private void init() {

		mRect = new Rect();           
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);                 
		mPaint.setColor(getResources().getColor(R.color.c4_dwd));
		mPaint.setAntiAlias(true);
		
		tPaint=new Paint();
		tPaint.setStyle(Paint.Style.STROKE);
		tPaint.setColor(Color.parseColor("#333333"));
		tPaint.setTextSize(DisplayUtil.dip2px(context,16));
		tPaint.setAntiAlias(true);
	
	}

	@Override              
	public void onDraw(Canvas canvas) {

		    // Only the left and right of the bounds are used. The line sits 15 pixels above the
		    // bottom, for example at y 85 in a view 100 pixels tall. Drawing it before
		    // super.onDraw keeps the text on top of it.
		    getLineBounds(0, mRect); 
	        canvas.drawLine(mRect.left,getHeight()-15, mRect.right,getHeight()-15, mPaint);  
	          
	        super.onDraw(canvas);  
	}

}
