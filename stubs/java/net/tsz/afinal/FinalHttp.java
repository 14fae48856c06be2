/*
 * Stand-in for afinal's FinalHttp (0.3.x download API): downloads a URL to a file with okhttp3 off
 * the main thread, reporting progress (at most about every 200 ms, plus the end) and then success or
 * failure to an AjaxCallBack on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FinalHttp {

	private static final long PROGRESS_INTERVAL_MS = 200;
	private static OkHttpClient sharedClient;

	private final OkHttpClient client;

	public FinalHttp() {
		synchronized (FinalHttp.class) {
			if (sharedClient == null) {
				sharedClient = new OkHttpClient();
			}
			client = sharedClient;
		}
	}

	/**
	 * Downloads url into the file target. With isResume and an existing partial file, asks for the
	 * rest (HTTP Range) and appends when the server answers 206; otherwise the file is rewritten.
	 */
	public HttpHandler<File> download(String url, String target, boolean isResume, final AjaxCallBack<File> callBack) {
		final File file = new File(target);
		final long existing = isResume && file.isFile() ? file.length() : 0;
		Request.Builder builder = new Request.Builder().url(url);
		if (existing > 0) {
			builder.header("Range", "bytes=" + existing + "-");
		}
		Call call = client.newCall(builder.build());
		final HttpHandler<File> handler = new HttpHandler<File>(call);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (!handler.isStop()) {
					failure(callBack, e, e.getMessage() != null ? e.getMessage() : e.toString());
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful() || response.body() == null) {
						failure(callBack, new IOException("HTTP " + response.code()), "HTTP " + response.code());
						return;
					}
					boolean append = existing > 0 && response.code() == 206;
					long start = append ? existing : 0;
					long length = response.body().contentLength();
					long count = length >= 0 ? start + length : -1;
					File parent = file.getAbsoluteFile().getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					long current = start;
					long lastReport = 0;
					InputStream in = response.body().byteStream();
					OutputStream out = new FileOutputStream(file, append);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
							if (handler.isStop()) {
								return;
							}
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - lastReport >= PROGRESS_INTERVAL_MS) {
								lastReport = now;
								loading(callBack, count, current);
							}
						}
					} finally {
						out.close();
					}
					loading(callBack, count < 0 ? current : count, current);
					onMain(new Runnable() {
						@Override
						public void run() {
							if (callBack != null) {
								callBack.onSuccess(file);
							}
						}
					});
				} catch (IOException e) {
					if (!handler.isStop()) {
						failure(callBack, e, e.getMessage() != null ? e.getMessage() : e.toString());
					}
				} finally {
					response.close();
				}
			}
		});
		return handler;
	}

	private static void loading(final AjaxCallBack<File> callBack, final long count, final long current) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onLoading(count, current);
				}
			}
		});
	}

	private static void failure(final AjaxCallBack<File> callBack, final Throwable t, final String msg) {
		onMain(new Runnable() {
			@Override
			public void run() {
				if (callBack != null) {
					callBack.onFailure(t, msg);
				}
			}
		});
	}

	private static void onMain(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
