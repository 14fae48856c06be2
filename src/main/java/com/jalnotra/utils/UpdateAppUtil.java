/*
 * Asks the server whether a newer version exists, offers it in a dialog, downloads the package
 * with progress in a notification, then hands it to the installer. updateApp posts the installed
 * versionName, and UpdateStringCallback parses the reply and opens the dialog. Confirming the
 * dialog calls updateDown, which posts the first notification and starts the download.
 * DownCallBack relays progress, success or failure as messages to mHandler. mHandler updates the
 * shared mBuilder and mNotificationManager under one notification id, so updateDown must set them
 * before any message arrives.
 */
package com.jalnotra.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RelativeLayout;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.bean.AppUpdateResult;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.yzlm888.mine.Setting;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import okhttp3.Call;
import okhttp3.Request;

public class UpdateAppUtil {
	private HttpHandler<File> mHttpHandler;
	private String URL;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private PendingIntent pendingIntent;
	private Intent intent;
	private Context context;
	private BaseAnimatorSet bas_in;
	/**
	 * Made clickable again when the version check ends, whether it succeeded or failed.
	 */
	private RelativeLayout btn;

	public static UpdateAppUtil newInstance(Context cxt, RelativeLayout btn) {
		UpdateAppUtil single = new UpdateAppUtil(cxt, btn);
		return single;
	}

	public UpdateAppUtil(Context context, RelativeLayout btn) {
		this.context = context;
		this.btn = btn;

	}

	/**
	 * The type "mainActivity" marks the background check: it stays silent when nothing is new and
	 * shows the dialog only if AppConfig allows updates. Any other type always reports the result,
	 * including the no-update case.
	 */
	public void updateApp(final String type) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			Map<String, String> map = new HashMap<String, String>();
			map.put("version", info.versionName);
			OkHttpUtils.post().url(MyConstantsbase.UPDATEAPP).params(map)
					.build().execute(new UpdateStringCallback(type));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void NormalDialogStyleOne(final AppUpdateResult data) {
		final NormalDialog dialog = new NormalDialog(context);
		bas_in = new BounceTopEnter();
		String content = null;
		// A null result shows the no-update text, and confirming then only closes the dialog.
		if (data == null) {
			content = "暂无更新";
		} else {
			content = "发现新版本V" + data.getAppversion() + "，是否下载更新?";
		}
		dialog.content(content).showAnim(bas_in).show();
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				if (data != null) {
					String url = data.getUrl();
					// The substring keeps the leading slash, so a url ending in /v2.apk gives the
					// name /v2.apk.
					File f = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath(),
							url.substring(url.lastIndexOf("/")));
					if (f.exists()) {
						f.delete();
					}
					updateDown(url, data.getAppversion());
				}
				dialog.dismiss();
			}
		});
	}

	private void updateDown(String url, String textshow) {
		// Kept in a field because mHandler rebuilds the saved file's path from it when the
		// download succeeds.
		URL = url;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle("有赚联盟" + textshow + "版本下载中");
		mBuilder.setContentText("准备下载...");
		mBuilder.setWhen(System.currentTimeMillis());
		mBuilder.setOngoing(true);
		mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
		// 设置进度
		mBuilder.setProgress(100, 0, false);

		Intent intent11 = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent11, PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pendingIntent);
		// Every later notify uses this same id, so each update replaces this notification.
		mNotificationManager.notify(0x00999999, mBuilder.build());
		
		String path = new File(MyConstantsbase.downloadPath,
				url.substring(url.lastIndexOf("/"))).getAbsolutePath();
		File file = new File(path);
		// A leftover file with the same name is removed before downloading.
		if (file.exists()) {
			file.delete();
		}
		FinalHttp down = new FinalHttp();
		setmHttpHandler(down.download(url, path, true, new DownCallBack(url)));
	}

	public HttpHandler<File> getmHttpHandler() {
		return mHttpHandler;
	}

	public void setmHttpHandler(HttpHandler<File> mHttpHandler) {
		this.mHttpHandler = mHttpHandler;
	}

	class DownCallBack extends AjaxCallBack<File> {

		private String url;

		public DownCallBack(String url) {
			this.url = url;
		}

		@Override
		public void onLoading(final long count, final long current) {
			super.onLoading(count, current);
			// Each callback posts its result to mHandler from a new thread; handleMessage runs on
			// mHandler's thread, where the notification is updated.
			new Thread() {
				public void run() {
					Message msg = new Message();
					// Example: 2,500,000 of 10,000,000 bytes gives 0.25 and progress "25". A zero
					// total gives NaN, which casts to 0.
					double percent = (double) current / (double) count;
					int jindu = (int) (100 * percent);
					String progress = String.valueOf(jindu);
					Bundle bd = new Bundle();
					bd.putInt("max", (int) count);
					bd.putInt("current", (int) current);
					bd.putString("progress", progress);
					msg.obj = bd;
					// The what codes are 1 for progress, 2 for success and 3 for failure, matched
					// in mHandler.
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			}.start();
		}

		@Override
		public void onSuccess(File t) {
			super.onSuccess(t);
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.obj = "下载成功！";
					msg.what = 2;
					mHandler.sendMessage(msg);
				}
			}.start();
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			super.onFailure(t, strMsg);
			new Thread() {
				public void run() {
					Message msg = new Message();
					msg.obj = "下载失败,点击前往有赚联盟重新更新下载！";
					msg.what = 3;
					mHandler.sendMessage(msg);
				}
			}.start();
		}

	}

	public class UpdateStringCallback extends StringCallback {
		private String type;

		public UpdateStringCallback(String type) {
			this.type = type;
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			if (btn != null) {
				btn.setClickable(true);
			}
		}

		@Override
		public void onError(Call call, Exception e) {
			UtilTools.showToast("请检查您的网络连接是否正常~", context);
		}

		@Override
		public void onResponse(String response) {
			System.out.println("更新" + response);
			Gson gson = new Gson();
			BaseBean<AppUpdateResult> result = null;
			try {
				result = gson
						.fromJson(
								response,
								new TypeToken<BaseBean<AppUpdateResult>>() {
								}.getType());
				// ret 0 means success; any other value shows the server's message as a toast.
				if (result.getRet() == 0) {// 操作成功
					if (type.equals("mainActivity")) {
						if (result.getData() != null) {
							if (AppConfig.getInstance().getIsUpdate(context)) {
								NormalDialogStyleOne(result.getData());
							}
						}
					} else {
						if (result.getData() != null) {
							NormalDialogStyleOne(result.getData());
						} else {
							NormalDialogStyleOne(null);
						}
					}
				} else {
					UtilTools.showToast(result.getMsg(), context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bd = new Bundle();
				bd = (Bundle) msg.obj;
				int max = bd.getInt("max");
				int current = bd.getInt("current");
				String progress = bd.getString("progress");
				// 设置进度
				mBuilder.setProgress(max, current, false);
				mBuilder.setContentText(progress + "%");
				mNotificationManager.notify(0x00999999, mBuilder.build());
				break;
			case 2:
				// 取消进度
				mBuilder.setProgress(0, 0, false);
				mBuilder.setOngoing(false);
				// 下载完成
				mBuilder.setContentText((String) msg.obj);
				System.out.println("type==2" + msg.obj);
				// downurl and path both end up as downloadPath plus the file name, for example
				// /v2.apk, the same name updateDown saved to.
				String downurl = MyConstantsbase.downloadPath
						+ URL.substring(URL.lastIndexOf("/"));
				String path = MyConstantsbase.downloadPath
						+ downurl.substring(downurl.lastIndexOf('/'));
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(path)),
						"application/vnd.android.package-archive");
				// Installation starts at once. The intent built here lets a tap on the finished
				// notification open the installer again.
				UtilTools.install(downurl, context);
				pendingIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
				mNotificationManager.notify(0x00999999, mBuilder.build());
				break;
			case 3:
				// 取消进度
				mBuilder.setProgress(0, 0, false);
				mBuilder.setOngoing(false);
				// 下载失败
				mBuilder.setContentText((String) msg.obj);
				// On failure, tapping the notification opens the Setting screen.
				intent = new Intent(context, Setting.class);
				pendingIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				mBuilder.setContentIntent(pendingIntent);
				mNotificationManager.notify(0x00999999, mBuilder.build());
				break;
			}
		};
	};
}
