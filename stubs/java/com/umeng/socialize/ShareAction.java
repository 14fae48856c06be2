/*
 * Stand-in for the social SDK's ShareAction: collects what to share and, on share(), records it (no
 * other app is involved) and reports success to the listener on the main thread. Tests and runs read
 * the records through getShareRecords().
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

	/** One share() call: the platform and content shared. */
	public static final class ShareRecord {
		public final SHARE_MEDIA platform;
		public final String title;
		public final String text;
		public final String targetUrl;
		public final UMImage media;

		ShareRecord(SHARE_MEDIA platform, String title, String text, String targetUrl, UMImage media) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.targetUrl = targetUrl;
			this.media = media;
		}

		@Override
		public String toString() {
			return "ShareRecord{" + platform + ", title=" + title + ", text=" + text + ", url=" + targetUrl
					+ ", media=" + media + "}";
		}
	}

	private static final List<ShareRecord> RECORDS = new ArrayList<ShareRecord>();

	private String title;
	private String text;
	private String targetUrl;
	private UMImage media;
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
		this.media = media;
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

	/**
	 * Records the share and posts onResult(platform) to the listener; without a platform nothing is
	 * recorded and onError is posted.
	 */
	public void share() {
		final SHARE_MEDIA p = platform;
		final UMShareListener l = callback;
		if (p != null) {
			synchronized (RECORDS) {
				RECORDS.add(new ShareRecord(p, title, text, targetUrl, media));
			}
		}
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (p != null) {
					l.onResult(p);
				} else {
					l.onError(null, new IllegalStateException("no platform set"));
				}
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
