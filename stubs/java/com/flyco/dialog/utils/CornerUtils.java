/*
 * Stand-in for FlycoDialog's CornerUtils: solid rounded-corner backgrounds for dialog views.
 */
package com.flyco.dialog.utils;

import android.graphics.drawable.GradientDrawable;

public class CornerUtils {

	/** A rectangle filled with color whose corners have the given radius in px. */
	public static GradientDrawable cornerDrawable(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}
}
