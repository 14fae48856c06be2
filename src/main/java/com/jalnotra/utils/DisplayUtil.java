/*
 * Converts sp and dp values to pixels using the display metrics, and reads the status bar height
 * from the platform dimension resource.
 */
package com.jalnotra.utils;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DisplayUtil {

	/**
	 * sp转px
	 */
	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example 15sp at scale 1.5
		// gives 22.5, which becomes 23.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * dip转px
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 状态栏高度（px），取不到时为0
	 */
	public static int getstatusBarHeight(Context context) {
		// getIdentifier returns 0 when the resource is absent, which leads to the 0 fallback.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
