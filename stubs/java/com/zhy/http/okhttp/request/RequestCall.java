/*
 * Stand-in for okhttputils' RequestCall: sends the built POST through OkHttpUtils' okhttp3 client
 * and hands the reply to a Callback on the main thread (onBefore, onResponse or onError, onAfter).
 * A reply whose HTTP status is not 2xx counts as an error.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder.FileInput;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {

	private final String url;
	private final Map<String, String> params;
	private final List<FileInput> files;

	public RequestCall(String url, Map<String, String> params, List<FileInput> files) {
		this.url = url;
		this.params = params;
		this.files = files;
	}

	/**
	 * Sends the request. With a null callback the reply is read and dropped.
	 */
	public <T> void execute(final Callback<T> callback) {
		final OkHttpUtils utils = OkHttpUtils.getInstance();
		final String tag = utils.getDebugTag();
		final Request request;
		try {
			// okhttputils wraps the request body so that Callback.inProgress hears upload
			// progress; here the body is sent unwrapped, so inProgress is never called for any
			// request.
			request = new Request.Builder().url(url).post(buildBody()).build();
		} catch (final RuntimeException e) {
			if (tag != null) {
				Log.e(tag, "bad request to " + url, e);
			}
			if (callback != null) {
				deliverError(callback, null, e);
			}
			return;
		}
		if (tag != null) {
			Log.d(tag, "POST " + url + " params=" + params + (files.isEmpty() ? "" : " files=" + files.size()));
		}
		if (callback != null) {
			onMain(new Runnable() {
				@Override
				public void run() {
					callback.onBefore(request);
				}
			}, true);
		}
		utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				if (tag != null) {
					Log.d(tag, "failed " + url + ": " + e);
				}
				if (callback != null) {
					deliverError(callback, call, e);
				}
			}

			@Override
			public void onResponse(final Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						if (tag != null) {
							Log.d(tag, "HTTP " + response.code() + " from " + url);
						}
						if (callback != null) {
							deliverError(callback, call, new IOException("request failed, response code is: " + response.code()));
						}
						return;
					}
					if (callback == null) {
						return;
					}
					final T result;
					try {
						result = callback.parseNetworkResponse(response);
					} catch (Exception e) {
						deliverError(callback, call, e);
						return;
					}
					onMain(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
							callback.onAfter();
						}
					}, false);
				} finally {
					response.close();
				}
			}
		});
	}

	private RequestBody buildBody() {
		if (files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getKey() != null) {
					form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
			return form.build();
		}
		MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getKey() != null) {
				multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
			}
		}
		for (FileInput f : files) {
			String name = f.filename != null ? f.filename : f.file.getName();
			String type = URLConnection.guessContentTypeFromName(name);
			MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
			multipart.addFormDataPart(f.key, name, RequestBody.create(mediaType, f.file));
		}
		return multipart.build();
	}

	private static void deliverError(final Callback<?> callback, final Call call, final Exception e) {
		onMain(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e);
				callback.onAfter();
			}
		}, false);
	}

	/** Runs the task on the main thread: at once when already there and allowed, else posted. */
	private static void onMain(Runnable task, boolean inlineIfMain) {
		Looper main = Looper.getMainLooper();
		if (inlineIfMain && Looper.myLooper() == main) {
			task.run();
		} else {
			new Handler(main).post(task);
		}
	}
}
