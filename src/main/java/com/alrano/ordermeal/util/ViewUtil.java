/*
 * Shows a notice dialog with the message in gray text that closes on an outside touch; when stop
 * is 0, it is also dismissed after five seconds.
 */
package com.alrano.ordermeal.util;

import android.content.Context;
import android.os.Handler;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.view.Stop_Operate_NoticeDialog;

/**
 * 设置提示
 */
public class ViewUtil {
	/**
	 * The delayed dismiss reads this shared field when it fires, so it closes whichever dialog was
	 * created last.
	 */
	private static Stop_Operate_NoticeDialog dialog;

	public static void setStopOPerateNotice(final Context context, final String msg,final int stop) {
		dialog = new Stop_Operate_NoticeDialog(context){
			
			@Override
			public void settext() {
				stop_msg.setTextColor(context.getResources().getColor(R.color.shallow3_gray));
				stop_msg.setMText(msg);
				stop_msg.invalidate();
			}
		};
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
		if(stop==0){
			new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						dialog.dismiss();
					}
				},5000);
		}
	}
}
