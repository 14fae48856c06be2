/*
 * Lazily created singleton over one private SharedPreferences file. Each getter and setter takes a
 * Context and looks the preferences up by name, so the instance itself holds no state. Setters use
 * commit, which writes synchronously and blocks the calling thread until the write finishes. The
 * defaults are logged out, an empty session id, update checks on and font size 100.
 */
package com.jalnotra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化的应用设置（SharedPreferences）
 */
public class AppConfig {

	private static final String PREFS_NAME = "yzlm888_config";
	private static final String KEY_LOGINED = "logined";
	private static final String KEY_SESSIONID = "sessionid";
	private static final String KEY_UNIONID = "unionid";
	private static final String KEY_ISUPDATE = "isUpdate";
	private static final String KEY_FONTSIZE = "fontSize";

	private static AppConfig instance;

	private AppConfig() {
	}

	/**
	 * Synchronized so that two threads racing on first use cannot create two instances.
	 */
	public static synchronized AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

	private SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 是否已登录 */
	public boolean getlogined(Context context) {
		return getPrefs(context).getBoolean(KEY_LOGINED, false);
	}

	public void setlogined(boolean logined, Context context) {
		// The boolean result of commit, which reports whether the write succeeded, is discarded.
		getPrefs(context).edit().putBoolean(KEY_LOGINED, logined).commit();
	}

	/** 登录会话id，自动登录时使用 */
	public String getSessionid(Context context) {
		return getPrefs(context).getString(KEY_SESSIONID, "");
	}

	public void setSessionid(String sessionid, Context context) {
		getPrefs(context).edit().putString(KEY_SESSIONID, sessionid).commit();
	}

	/** 微信unionid */
	public void setUnionid(String unionid, Context context) {
		// Written under its own key; this class has no matching getter.
		getPrefs(context).edit().putString(KEY_UNIONID, unionid).commit();
	}

	/** 是否自动检查更新，默认开启 */
	public boolean getIsUpdate(Context context) {
		return getPrefs(context).getBoolean(KEY_ISUPDATE, true);
	}

	public void setIsUpdate(boolean isUpdate, Context context) {
		getPrefs(context).edit().putBoolean(KEY_ISUPDATE, isUpdate).commit();
	}

	/** 文章字体大小（50/100/150/200），默认100 */
	public int getFontSize(Context context) {
		// Returns whatever int was stored; setFontSize does not limit the value to the four listed
		// sizes.
		return getPrefs(context).getInt(KEY_FONTSIZE, 100);
	}

	public void setFontSize(int fontSize, Context context) {
		getPrefs(context).edit().putInt(KEY_FONTSIZE, fontSize).commit();
	}
}
