package com.alrano.ordermeal.view.cycleviewpager;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds one banner page: an ImageView filled by the app's ImageLoader (configured by the caller).
 */
public class ViewFactory {

	public static ImageView getImageView(Context context, String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image loads asynchronously, so the view is returned before its picture arrives.
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
