/*
 * Animated view that drops a scaled marker bitmap down to height sy, centred horizontally on sx,
 * driven by a background thread started in the constructor. Each tick, the thread lengthens the
 * fall step; once the marker lands, it shrinks radius_current toward radius and requests a redraw.
 * onDraw paints the bitmap with its bottom edge at the current height. Both the thread and onDraw
 * set stop once the radii are equal.
 */
package com.alrano.ordermeal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.alrano.ordermeal.R;

public class CircleView extends View implements Runnable{
	// 半径
	private int radius;
	// 当前半径
	private int radius_current;
	// 中心坐标
	private int sx, sy;
	@SuppressWarnings("deprecation")
	private Bitmap bitmap = ((BitmapDrawable) this.getResources().getDrawable(
			R.drawable.locate_shop)).getBitmap();
	private boolean stop = false;
	private int t = 1;
	// 高度
	private int height;

	public CircleView(Context context, int sx, int sy, int radius,int radius_current) {
		super(context);
		
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The marker is always resized to 20 by 45 pixels, whatever the source size.
		int newWidth = 20;
		int newHeight = 45;
		// calculate the scale
		float scaleWidth = ((float) newWidth) / w;
		float scaleHeight = ((float) newHeight) / h;
		// createa matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix,
				true);
		bitmap = resizedBitmap;
		this.sx = sx;
		this.sy = sy;
		this.radius_current = radius_current;
		this.radius = radius;
		// The animation thread starts at construction, before the view is attached or drawn.
		new Thread(this).start();
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (height != sy){
			canvas.drawBitmap(bitmap, sx - bitmap.getWidth() / 2,
					height - bitmap.getHeight(), null); 
		} else {
			canvas.drawBitmap(bitmap, sx - bitmap.getWidth()/2, 
					height - bitmap.getHeight(), null); 
		}
		// The loop also ends once onDraw sees radius_current reach radius.
		if(radius_current == radius){
			stop = true;
		}
		

	}
	@Override
	public void run() {
		// 图标下落到指定高度后,当前半径逐渐缩小到 radius
		while (!Thread.currentThread().isInterrupted() && !stop) {
			try {
				// The step grows by 3 each tick, so the height goes 3, 9, 18, 30 and so on until
				// it is clamped to sy.
				height += t * 3;
				
				if (height > sy)
					height = sy;
					
				if (height == sy) {
					// Shrinks by 0.07·t, then the int cast truncates; for example, 50 with t = 20
					// gives 48.6, which becomes 48.
					radius_current = (int) ((radius_current - 0.07 * t));
				}
				t = t + 1;
				if (radius_current < radius)
					radius_current = radius;
				if (height == sy && radius_current == radius)
					stop = true;
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// postInvalidate is used because this loop runs off the UI thread.
			postInvalidate();
		}
	}
	
}
