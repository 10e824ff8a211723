/*
 * A Gallery that never changes page on a fling: a fling at the first or last item only shows a
 * toast near the top, and normal drag scrolling moves three times as far as the finger.
 */
package com.alrano.ordermeal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.Toast;

import com.alrano.ordermeal.util.DisplayUtil;

public class ScrollGalley extends Gallery {
	private Context context ;
    public ScrollGalley(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    	Toast toast;
    	int pos = getSelectedItemPosition();
        if (pos==0){
        	// At the first item, a swipe toward the right means the user is trying to go before
        	// it.
        	if(isScrollingLeft(e1, e2)){
	        	toast = Toast.makeText(context, "已经是第一页了", Toast.LENGTH_SHORT);
	        	// The toast sits 75 dp below the top of the screen, converted to pixels for this
	        	// device.
	        	toast.setGravity(Gravity.TOP, 0, DisplayUtil.dip2px(context, 75));
	        	toast.show();
        	}
        }else if (pos==this.getCount()-1){
        	if(!isScrollingLeft(e1, e2)){
        		toast = Toast.makeText(context, "已经是最后一页了", Toast.LENGTH_SHORT);
	        	toast.setGravity(Gravity.TOP, 0, DisplayUtil.dip2px(context, 75));
	        	toast.show();
        	}
        }
        
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Tripling distanceX makes each drag move the gallery three times the finger's horizontal
        // travel.
        return super.onScroll(e1, e2, distanceX * 3, distanceY);
    }

    /**
     * Returns true when the finger ended to the right of where it started.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }
    
    /**
     * A Toast that is anchored at the top when it is created.
     */
    class MyToast extends Toast{

		public MyToast(Context context) {
			super(context);
			this.init();
		}
		
		public void init(){
			setGravity(Gravity.TOP,0,0);
		}
    	
    }
}
