/*
 * EditText with a right-side clear icon that appears only while there is text; releasing a tap
 * over the icon's horizontal band empties the field. init chooses the icon, gives it bounds and
 * adds a TextWatcher that toggles it on each change. setClearIconVisible swaps only the right
 * compound drawable and keeps the other three. setShakeAnimation offers a horizontal shake as
 * error feedback.
 */
package com.jalnotra.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		// editTextStyle as the default style keeps the standard EditText look.
		super(context, attrs, android.R.attr.editTextStyle);
		init();
	}

	private void init() {
		// 布局里设置了drawableRight就用它，否则用系统的清除图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// Example: a 14px text size gives a 21px square icon.
			int size = (int) (getTextSize() * 1.5f);
			mClearDrawable.setBounds(0, 0, size, size);
		} else if (mClearDrawable.getBounds().isEmpty()) {
			mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
					mClearDrawable.getIntrinsicHeight());
		}
		// Sets the initial state for any text already present from XML.
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Uses setCompoundDrawables rather than the intrinsic-bounds variant, so the bounds set in
		// init are kept.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
	}

	/**
	 * 点在清除图标的范围内时清空内容
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checking the drawable that is showing means taps do nothing while the icon is hidden.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			int right = getWidth() - getPaddingRight();
			// The icon band runs from total right padding to plain right padding. Example: width
			// 300, total right padding 50 and right padding 10 give x from 250 to 290.
			int left = getWidth() - getTotalPaddingRight();
			if (event.getX() >= left && event.getX() <= right) {
				// super handles the release first; setText then fires the watcher, which hides the
				// icon.
				super.onTouchEvent(event);
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 晃动输入框，提示输入有误
	 */
	public void setShakeAnimation() {
		Animation shake = new TranslateAnimation(0, 10, 0, 0);
		// CycleInterpolator(5) swings the 10px offset back and forth through five full cycles over
		// 1000ms.
		shake.setInterpolator(new CycleInterpolator(5));
		shake.setDuration(1000);
		startAnimation(shake);
	}
}
