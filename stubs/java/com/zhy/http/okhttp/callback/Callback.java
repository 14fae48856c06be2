/*
 * Stand-in for okhttputils' Callback<T>: the reply handler of a RequestCall. parseNetworkResponse
 * runs on the HTTP thread; onBefore, onResponse/onError and onAfter run on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {

	/** Before the request is sent. */
	public void onBefore(Request request) {
	}

	/** After onResponse or onError. */
	public void onAfter() {
	}

	/** Progress from 0 to 1 (this stand-in does not report upload progress). */
	public void inProgress(float progress) {
	}

	/** Turns a successful (2xx) response into the value given to onResponse. */
	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(T response);
}
