/*
 * Deletes everything inside the app's cache and files directories but keeps the two directories
 * themselves.
 */
package com.jalnotra.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存
 */
public class DataCleanManager {

	/**
	 * 清空应用的files和cache目录（设置页显示的缓存大小即这两个目录）
	 */
	public static void cleanApplicationData(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getFilesDir());
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		// listFiles returns null on an I/O error, and that directory is then skipped.
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Contents are emptied first because File.delete fails on a non-empty directory;
				// failed deletes are ignored.
				deleteContents(child);
			}
			child.delete();
		}
	}
}
