/*
 * Stand-in for the social SDK's SHARE_MEDIA: the share / sign-in platforms this app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE,
	SINA,
	QQ,
	QZONE
}
