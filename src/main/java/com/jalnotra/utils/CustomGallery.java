/*
 * Gallery that turns every fling into a single one-item step by replaying it as a directional key
 * press, so fling speed never skips several images.
 */
package com.jalnotra.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 广告图片的Gallery：每次滑动只翻一张
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 向左滑显示下一张，向右滑显示上一张
		int keyCode;
		// A drag that ends to the right of its start moves to the previous item; null events and
		// any other direction advance to the next.
		if (e1 != null && e2 != null && e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// super.onFling is never called, so Gallery's own fling scroll does not run.
		return true;
	}
}
