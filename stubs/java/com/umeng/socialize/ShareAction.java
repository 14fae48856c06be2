/*
 * Stand-in for the social SDK's ShareAction: on share() it records the platform, title, text and link
 * (no other app is involved; the picture is taken and dropped) and reports success to the listener on
 * the main thread. Tests read the records through getShareRecords().
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

	/** One share() call: the platform, title, text and link shared. */
	public static final class ShareRecord {
		public final SHARE_MEDIA platform;
		public final String title;
		public final String text;
		public final String targetUrl;

		ShareRecord(SHARE_MEDIA platform, String title, String text, String targetUrl) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.targetUrl = targetUrl;
		}
	}

	private static final List<ShareRecord> RECORDS = new ArrayList<ShareRecord>();

	private String title;
	private String text;
	private String targetUrl;
	private SHARE_MEDIA platform;
	private UMShareListener callback;

	/** The activity would host a real share screen; this stand-in does not need it. */
	public ShareAction(Activity activity) {
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/** Records the share and posts onResult(platform) to the listener (every caller sets a platform). */
	public void share() {
		final SHARE_MEDIA p = platform;
		final UMShareListener l = callback;
		synchronized (RECORDS) {
			RECORDS.add(new ShareRecord(p, title, text, targetUrl));
		}
		if (l == null) {
			return;
		}
		// Only success is ever reported here, unlike the real SDK, which calls onError or onCancel
		// when a share fails or is abandoned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onResult(p);
			}
		});
	}

	/** Test/run hook: every share recorded so far, oldest first (a copy). */
	public static List<ShareRecord> getShareRecords() {
		synchronized (RECORDS) {
			return Collections.unmodifiableList(new ArrayList<ShareRecord>(RECORDS));
		}
	}

	/** Test/run hook: forgets the recorded shares. */
	public static void clearShareRecords() {
		synchronized (RECORDS) {
			RECORDS.clear();
		}
	}
}
