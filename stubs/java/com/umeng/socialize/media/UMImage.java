/*
 * Stand-in for the social SDK's UMImage: the picture attached to a share, from a URL or a resource.
 * ShareAction's stand-in does not read it, so it keeps nothing.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String imageUrl) {
	}

	public UMImage(Context context, int resId) {
	}
}
