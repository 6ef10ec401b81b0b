/*
 * Draws the 26 letters in equal slots down the view and turns touches into slot indexes.
 * onTouchEvent maps the finger's y to a slot and reports a letter only when the slot changes. It
 * forgets the last slot when the gesture ends.
 */
package com.alvenia.jiguang.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter bar beside the city list: the initials A to Z down its height. Touching or sliding
 * over it reports each letter the finger reaches.
 */
public class MyLetterListView extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Index of the last reported letter, or -1 while no finger is down.
	 */
	private int choose = -1;

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A 520 px tall view gives 20 px slots, 13.3 px text, and A's baseline at 15.
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setTextSize(singleHeight * 2 / 3);
		for (int i = 0; i < LETTERS.length; i++) {
			// Centers each letter by its own measured width.
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1) - singleHeight / 4, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// y 130 on a 520 px view gives 6.5, truncated to 6, which is G. The cast truncates
			// toward zero, so a finger up to one slot above the top still reads as A.
			int c = (int) (event.getY() / getHeight() * LETTERS.length);
			if (c != choose && c >= 0 && c < LETTERS.length) {
				choose = c;
				// Called without a null check, so the listener must be set before the first touch.
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
			}
		} else {
			// Clearing choose on up or cancel lets the same letter fire again on the next touch.
			choose = -1;
		}
		// Returning true keeps the rest of the gesture's move events coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
