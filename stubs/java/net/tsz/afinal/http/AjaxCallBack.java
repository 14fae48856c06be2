/*
 * Stand-in for afinal's AjaxCallBack<T> (0.3.x API): progress and result of a FinalHttp request,
 * delivered on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** count = total bytes (or -1 when unknown), current = bytes so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
