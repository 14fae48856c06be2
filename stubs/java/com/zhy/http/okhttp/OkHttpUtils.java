/*
 * Stand-in for okhttputils' OkHttpUtils (com.zhy:okhttputils 2.x API as this project calls it):
 * holds one okhttp3 OkHttpClient and starts form POST requests. Written from the project's callers.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

	private static final OkHttpUtils INSTANCE = new OkHttpUtils();

	private volatile OkHttpClient client;
	/** Tag for request logging; null means no logging. */
	private volatile String debugTag;

	private OkHttpUtils() {
		client = new OkHttpClient();
	}

	public static OkHttpUtils getInstance() {
		return INSTANCE;
	}

	/** A new form POST request. */
	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	/** Turns on logging of every request under the given tag. */
	public OkHttpUtils debug(String tag) {
		this.debugTag = tag;
		return this;
	}

	/** Rebuilds the client with the given connect timeout. */
	public void setConnectTimeout(int timeout, TimeUnit unit) {
		synchronized (this) {
			client = client.newBuilder().connectTimeout(timeout, unit).build();
		}
	}

	/** The project calls it with no certificates: the client keeps the platform's default trust. */
	public void setCertificates(InputStream... certificates) {
	}

	/** The client every request goes through (tests may watch its dispatcher). */
	public OkHttpClient getOkHttpClient() {
		return client;
	}

	/** Log tag set by debug(String), or null. */
	public String getDebugTag() {
		return debugTag;
	}
}
