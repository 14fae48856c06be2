/*
 * Stand-in for afinal's HttpHandler<T>: the handle of a running FinalHttp request; stop() cancels it
 * (the callback then gets no further calls).
 */
package net.tsz.afinal.http;

import okhttp3.Call;

public class HttpHandler<T> {

	private final Call call;
	private volatile boolean stopped;

	public HttpHandler(Call call) {
		this.call = call;
	}

	public void stop() {
		stopped = true;
		call.cancel();
	}

	public boolean isStop() {
		return stopped;
	}
}
