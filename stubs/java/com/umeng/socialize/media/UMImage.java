/*
 * Stand-in for the social SDK's UMImage: the picture attached to a share, from a URL or a resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String imageUrl;
	private final int resId;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.imageUrl = null;
		this.resId = resId;
	}

	/** The URL given, or null for a resource image. */
	public String getImageUrl() {
		return imageUrl;
	}

	/** The resource id given, or 0 for a URL image. */
	public int getResId() {
		return resId;
	}

	@Override
	public String toString() {
		return imageUrl != null ? imageUrl : "res:" + resId;
	}
}
