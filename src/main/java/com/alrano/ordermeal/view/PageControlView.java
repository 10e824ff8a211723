/*
 * Draws a row of page-indicator dots in windows of six. bindScrollViewGroup stores the page count
 * and redraws for index 0. generatePageControl rebuilds the children for a zero-based index: a
 * focus dot for the current page, blur dots for the others in its window, and left or right arrow
 * images when earlier or later windows exist.
 */
package com.alrano.ordermeal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrano.ordermeal.R;

/**
 * 自定义PageControlView
 * 
 * 
 */
public class PageControlView extends LinearLayout{

	
	private Context context;
	
	private int count;
	
	public void bindScrollViewGroup(int count) {
		this.count = count;
		
		generatePageControl(0);
	}
	
	public PageControlView(Context context) {
		super(context);
		init(context);
	}
	
	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
	}
	
	public void generatePageControl(int currentIndex) {
		
	
		removeAllViews();
		
		int pageNo = currentIndex + 1;
		
		int pageNum = 6;
		
		int pageSum = count;
		
		// With a count of 0 or 1 the view is left empty.
		if(pageSum > 1){
			
			int currentNum = 0;
			// Finds the zero-based offset of the window holding pageNo: pageNo 6 gives (1-1)*6=0,
			// showing pages 1–6; pageNo 7 gives 7/6*6=6, showing pages 7–12, capped at count.
			if(pageNo % pageNum == 0){
				currentNum = (pageNo / pageNum - 1) * pageNum;
			}else{
				currentNum = pageNo / pageNum * pageNum;
			}
			
			if(currentNum < 0){
				currentNum = 0;
			}
			
			if(pageNo > pageNum){
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.zuo);
				addView(imageView);
			}
			
			for (int i = 0; i < pageNum; i++) {
				if(currentNum + i + 1 > pageSum){
					break;
				}
				if(pageSum >= 2){
					ImageView imageView = new ImageView(context);
					if (currentNum + i + 1 == pageNo){
						imageView.setImageResource(R.drawable.banner_dian_focus);
					} else {
						imageView.setImageResource(R.drawable.banner_dian_blur);
					}
					addView(imageView);
				}
		
			}
			
			if(pageSum > currentNum + pageNum){
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.you);
				addView(imageView);
			}
		}
		
		
	}
	
}
