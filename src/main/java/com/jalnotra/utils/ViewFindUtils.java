/*
 * findViewById that returns the type the caller assigns the result to; if the view has a different
 * type, the ClassCastException is raised at the call site.
 */
package com.jalnotra.utils;

import android.view.View;

/**
 * 查找子View，省去强制转换
 */
public class ViewFindUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View view, int id) {
		return (T) view.findViewById(id);
	}
}
