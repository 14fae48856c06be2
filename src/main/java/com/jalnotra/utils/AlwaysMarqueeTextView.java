/*
 * Single-line TextView that keeps scrolling its text as a marquee without needing focus.
 */
package com.jalnotra.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不需要获得焦点也一直滚动的跑马灯TextView
 */
public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee forever.
		setMarqueeRepeatLimit(-1);
		setHorizontallyScrolling(true);
		// Selection starts the marquee, and isFocused returning true keeps it running while
		// another view holds focus.
		setSelected(true);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
