/*
 * Swaps Gallery's velocity-driven fling for a single directional key step, so that each swipe
 * moves by one item whatever its speed.
 */
package com.alvenia.jiguang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The home page's ad banner: a fling moves one picture, not several.
 */
public class DetailGallery extends Gallery {

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe that ends further right than it began moves to the previous item, and any other
		// swipe moves to the next; the velocity is ignored.
		onKeyDown(e2.getX() > e1.getX() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
}
