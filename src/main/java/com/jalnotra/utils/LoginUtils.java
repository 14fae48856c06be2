/*
 * Sends phone-and-password or saved-session login requests through OkHttpUtils and parses each
 * reply as BaseBean<UserInfo>, where a ret of 0 means success. Both success paths go through
 * saveUser, which puts the user in the application object, stores the logged-in flag and sessionid
 * in AppConfig, and sends a local broadcast. A rejected auto-login clears the logged-in flag and
 * sends the same broadcast, so listeners hear about login and logout alike. Callers share one
 * instance obtained from getInstance.
 */
package com.jalnotra.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.UserInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 手机号登录和启动时的自动登录
 */
public class LoginUtils {

	// 签名用的密钥
	private static final String SECRET = "YOUR_SIGN_SECRET";

	private static LoginUtils instance;

	private LoginUtils() {
	}

	/**
	 * Builds the instance on first use; synchronized so two threads calling at the same moment
	 * cannot each create one.
	 */
	public static synchronized LoginUtils getInstance() {
		if (instance == null) {
			instance = new LoginUtils();
		}
		return instance;
	}

	/**
	 * 手机号密码登录，成功后关闭调用的页面
	 */
	public void login(final Activity activity, String mobile, String password, final Button btn) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("password", password);
		// The sign is the MD5 of the parameters in the fixed order mobile then password, with
		// SECRET appended directly with no separator; changing the order or adding a separator
		// changes the hash. Example: mobile 13800000000 and password abc give
		// "mobile=13800000000&password=abc" followed by SECRET.
		String wholeStr = "mobile=" + mobile + "&password=" + password + SECRET;
		map.put("sign", UtilTools.md5(wholeStr));
		OkHttpUtils.post().url(MyConstantsbase.LOGIN).params(map).build().execute(new StringCallback() {
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// 请求期间按钮不可点击，避免重复提交
				btn.setClickable(false);
			}

			@Override
			public void onAfter() {
				super.onAfter();
				// Runs after both success and error, so a failed request never leaves the button
				// unclickable.
				btn.setClickable(true);
			}

			@Override
			public void onError(Call call, Exception e) {
				UtilTools.showToast("请检查您的网络连接是否正常~", activity);
			}

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				try {
					// A malformed reply throws inside the try and is only printed, so the user
					// sees no message in that case.
					BaseBean<UserInfo> result = gson.fromJson(response, new TypeToken<BaseBean<UserInfo>>() {
					}.getType());
					if (result.getRet() == 0) {
						saveUser(activity, result.getData());
						UtilTools.showToast("登录成功", activity);
						// The calling page closes only when ret is 0; otherwise the server's msg
						// is shown and the page stays open.
						activity.finish();
					} else {
						UtilTools.showToast(result.getMsg(), activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 用保存的sessionid自动登录；服务器不认这个session时清除登录状态
	 */
	public void autoLogin(final Context context, String sessionid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionid", sessionid);
		OkHttpUtils.post().url(MyConstantsbase.AUTO_LOGIN).params(map).build().execute(new StringCallback() {
			// Network errors are ignored, so the stored logged-in state is kept when the server
			// cannot be reached; only a reply with a nonzero ret logs the user out.
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(String response) {
				Gson gson = new Gson();
				try {
					BaseBean<UserInfo> result = gson.fromJson(response, new TypeToken<BaseBean<UserInfo>>() {
					}.getType());
					if (result.getRet() == 0) {
						saveUser(context, result.getData());
					} else {
						AppConfig.getInstance().setlogined(false, context);
						sendLoginBroadcast(context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 保存用户信息、登录状态和sessionid，并通知登录状态改变
	 */
	public void saveUser(Context context, UserInfo data) {
		// data must not be null, because its sessionid is read two lines below. The user is set
		// before the broadcast so receivers already read the new user.
		AppApplication.getApp().setUserinfo(data);
		AppConfig.getInstance().setlogined(true, context);
		AppConfig.getInstance().setSessionid(data.getSessionid(), context);
		sendLoginBroadcast(context);
	}

	/**
	 * Login and logout send the same action, so a receiver must read the logged-in flag from
	 * AppConfig to tell which one happened.
	 */
	private void sendLoginBroadcast(Context context) {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
		Intent intent = new Intent();
		intent.setAction("com.jalnotra.yzlm.logintype");
		broadcastManager.sendBroadcast(intent);
	}
}
