/*
 * Hands this view to Universal Image Loader's shared instance, which loads the image away from the
 * main thread and then sets it on the view.
 */
package com.alvenia.jiguang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * An image view that shows a web image, loaded in the background by ImageLoader.
 */
public class SyncImageView extends ImageView {

	public SyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows the image at url, decoded for a w x h target.
	 */
	public void setImageUrl(String url, final int w, final int h) {
		// The overridden sizes make the loader decode for w by h instead of the view's measured
		// size, which is still 0 before layout.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(this) {
			@Override
			public int getWidth() {
				return w;
			}

			@Override
			public int getHeight() {
				return h;
			}
		});
	}
}
