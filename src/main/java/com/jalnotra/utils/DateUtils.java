/*
 * Two small time helpers: one formats epoch milliseconds with a pattern, the other reads the
 * current time.
 */
package com.jalnotra.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 毫秒时间转为指定格式的字符串
	 *
	 * @param milliseconds 毫秒
	 * @param pattern      如 yyyy-MM-dd
	 */
	public static String getDateToString(long milliseconds, String pattern) {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
		// device's default time zone applies.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		return format.format(new Date(milliseconds));
	}

	/**
	 * 当前时间（毫秒）
	 */
	public static long getCurrentDate() {
		return System.currentTimeMillis();
	}
}
