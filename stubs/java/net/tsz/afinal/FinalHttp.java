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
	private static final OkHttpClient CLIENT = new OkHttpClient();

	/**
	 * Downloads url into the file target, rewriting it. isResume asks to continue a partial file; the
	 * project deletes the file first, so there is never one to continue.
	 */
	public HttpHandler<File> download(String url, String target, boolean isResume, final AjaxCallBack<File> callBack) {
		final File file = new File(target);
		CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				failure(callBack, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful() || response.body() == null) {
						failure(callBack, new IOException("HTTP " + response.code()));
						return;
					}
					long count = response.body().contentLength();
					File parent = file.getAbsoluteFile().getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					long current = 0;
					long lastReport = 0;
					InputStream in = response.body().byteStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1) {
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
							callBack.onSuccess(file);
						}
					});
				} catch (IOException e) {
					failure(callBack, e);
				} finally {
					response.close();
				}
			}
		});
		return new HttpHandler<File>();
	}

	private static void loading(final AjaxCallBack<File> callBack, final long count, final long current) {
		onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private static void failure(final AjaxCallBack<File> callBack, final IOException e) {
		final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, msg);
			}
		});
	}

	private static void onMain(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
