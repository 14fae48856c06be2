/*
 * Stand-in for the AVLoadingIndicatorView library view: a plain indeterminate spinner (a ProgressBar)
 * inflated from layouts.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The library's indicatorName and indicatorColor attributes are ignored here. The library draws
 * the indicator they name.
 */
public class AVLoadingIndicatorView extends ProgressBar {

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
