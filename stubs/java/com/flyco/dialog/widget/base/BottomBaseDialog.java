/*
 * Stand-in for FlycoDialog's BottomBaseDialog: a BaseDialog shown at the bottom of the screen at full
 * width.
 */
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BottomBaseDialog<T extends BottomBaseDialog<T>> extends BaseDialog<T> {

	/**
	 * animateView is the page behind the sheet (may be null); this stand-in leaves it as it is.
	 */
	public BottomBaseDialog(Context context, View animateView) {
		super(context);
	}

	public BottomBaseDialog(Context context) {
		this(context, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
		}
	}

	@Override
	protected int dialogWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}
}
