/*
 * Popup that shows a copy of a TextView's text above an anchor view. The constructor inflates the
 * layout, sets the popup's width to the parent's width less a 20dp margin, and fills in the text.
 * showPopupWindow toggles it: it dismisses the popup if it is open and otherwise places it above
 * the anchor.
 */
package com.alrano.ordermeal.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.util.DisplayUtil;

public class TextViewTopPopup extends PopupWindow{
    private Context context;
    private TextView contentView;
    private View mainView;
    
    int leftMargin=10;
    
    
    public TextViewTopPopup(Activity context,TextView view,View parent){
    	this.context=context;
    	LayoutInflater inflater=(LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    	mainView=inflater.inflate(R.layout.dwd_textview_top_popup, null);
    	setContentView(mainView);
    	
    	// Replaces the field's default of 10 with 20dp in pixels. Both the width set here and the
    	// horizontal offset in showPopupWindow use this value.
    	leftMargin=DisplayUtil.dip2px(context, 20);
    	setWidth(parent.getMeasuredWidth()-leftMargin);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    	setFocusable(true); //不设置此句,包含popupwindow的View没法获取按钮焦点
    	setOutsideTouchable(true);//可点击外部关闭
    	update();
    	
    	ColorDrawable dw = new ColorDrawable(0);//必须写 点击外部才能关闭
    	setBackgroundDrawable(dw);
    	
    	setShowTextView(view.getText().toString());
    }
    
    
    public void setShowTextView(String content){
    	contentView=(TextView) mainView.findViewById(R.id.dwd_content_view);
    	contentView.setText(content);
    }
    
    
    /**
	 * 展示PopupWindow
	 * @param parent
	 */
	public void showPopupWindow(View parent){
		if(isShowing()){
			dismiss();
		}else{
			// Moving up by the anchor's height plus 35dp lifts the popup from below the anchor to
			// above it. A 100-pixel anchor where 35dp is 70 pixels gives -170.
			int offsetY=-(parent.getMeasuredHeight())-DisplayUtil.dip2px(context, 35);//关键  放上面
			int offsetX=parent.getLayoutParams().width+leftMargin;
			showAsDropDown(parent, offsetX/2, offsetY);
		}
	}
}
