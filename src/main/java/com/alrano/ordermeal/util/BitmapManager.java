/*
 * Puts network images into ImageViews through the shared ImageLoader, which the first call
 * initialises with the default configuration for the view's context; each call first shows the
 * stored default bitmap, then loads the picture either as the image or as the background.
 */
package com.alrano.ordermeal.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Loads network images into views, showing the default picture until one arrives. */
public class BitmapManager {
	private Bitmap defaultBmp;

	public BitmapManager(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	/**
	 * Returns the process-wide ImageLoader, initialising it once, so the first view's context sets
	 * its configuration.
	 */
	private ImageLoader loader(View view) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(view.getContext()));
		}
		return imageLoader;
	}

	public void loadBitmap(String url, ImageView imageView) {
		imageView.setImageBitmap(defaultBmp);
		loader(imageView).displayImage(url, imageView);
	}

	/** Loads the picture as the view's background; itemId names the dish it belongs to. */
	public void loadproductBackBitmap(String url, final ImageView imageView, int itemId) {
		imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), defaultBmp));
		// loadImage does not bind to the view, so the listener sets the background itself when
		// loading completes.
		loader(imageView).loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), loadedImage));
			}
		});
	}
}
