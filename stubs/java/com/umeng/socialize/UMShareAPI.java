/*
 * Stand-in for the social SDK's UMShareAPI, sign-in side. It plays the WeChat app of this device: it
 * signs in only the account a test or a run gave it with setDeviceAccount; with none (or for another
 * platform) every request is cancelled. Results are posted to the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class UMShareAPI {

	private static final UMShareAPI INSTANCE = new UMShareAPI();

	/** The WeChat account of this device: {unionid, nickname, headimgurl}, or null. */
	private static volatile String[] deviceAccount;

	private UMShareAPI() {
	}

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	/**
	 * Test/run hook: the WeChat account signed in on this device; a null unionid clears it (sign-in
	 * is then cancelled). Null nickname / headimgurl are given as "".
	 */
	public static void setDeviceAccount(String unionid, String nickname, String headimgurl) {
		if (unionid == null) {
			deviceAccount = null;
		} else {
			deviceAccount = new String[]{unionid, nickname == null ? "" : nickname,
					headimgurl == null ? "" : headimgurl};
		}
	}

	/** Nothing to hand back: no other app is started. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Sign-in: onComplete with a mutable map holding "unionid" (and "openid"), or onCancel. */
	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, listener, false);
	}

	/**
	 * Profile: onComplete with a mutable map of the WeChat user fields the project sends on (unionid,
	 * openid, nickname, headimgurl; none null), or onCancel.
	 */
	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		answer(platform, listener, true);
	}

	/** Posts to the main thread the device account's ids (and with profile its name and picture), or onCancel. */
	private static void answer(final SHARE_MEDIA platform, final UMAuthListener listener, final boolean profile) {
		// onError is never called in this stub, while the real SDK reports failed sign-ins there.
		final String[] account = platform == SHARE_MEDIA.WEIXIN ? deviceAccount : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (account == null) {
					listener.onCancel(platform, 0);
					return;
				}
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("unionid", account[0]);
				data.put("openid", account[0]);
				if (profile) {
					data.put("nickname", account[1]);
					data.put("headimgurl", account[2]);
				}
				listener.onComplete(platform, 0, data);
			}
		});
	}
}
