/*
 * Signs a user in through WeChat when the attached view is clicked. A click starts WeChat
 * authorization through UMShareAPI. On success, the unionid is signed and posted to the login
 * endpoint, and the reply goes to WXStringCallback. A reply code of 1032 sends the flow to
 * getWXUserInfo, which posts the full WeChat profile to the register endpoint and parses that
 * reply with the same callback. Code 0 stores the user and session and broadcasts the change, and
 * any other code shows the server's message.
 */
package com.jalnotra.onclick;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.DialogUtils;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class LoginClick implements View.OnClickListener{

	// 签名用的密钥
	private static final String SECRET = "YOUR_SIGN_SECRET";

	private UMShareAPI mShareAPI;
	private Context context;

	/**
	 * The context must be an Activity, because both initAuthorize and getWXUserInfo cast it before
	 * calling UMShareAPI.
	 */
	public LoginClick(Context context, UMShareAPI mShareAPI) {
		this.context = context;
		this.mShareAPI = mShareAPI;
	}

	@Override
	public void onClick(View v) {
		initAuthorize();
	}

	private void initAuthorize() {
		SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
		// The outcome of the authorization arrives on umAuthListener below.
		mShareAPI.doOauthVerify((Activity) context, platform, umAuthListener);
	}

	/**
	 * Completion starts the login request; error and cancel only show a toast.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// This dialog is closed by WXStringCallback.onAfter once the request finishes.
			UtilTools.createLoadingDialog(context,"正在登录，请稍后...");
			// 从微信拿到用户的信息
			String unionId = data.get("unionid");
			// For a unionid of abc, the hashed text is "unionid=abc" followed directly by SECRET.
			String wholeStr = "unionid="+unionId+SECRET;
			String sign = UtilTools.md5(wholeStr);
			/**
			 * 首先根据unionid进行判断用户是否已经存在
			 */
			OkHttpUtils.post()
					.url(MyConstantsbase.LOGIN)
					.addParams("unionid",data.get("unionid").toString())
					.addParams("sign",sign)
					.build()
					.execute(new WXStringCallback(1));
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			UtilTools.showToast("授权失败",context);

		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			UtilTools.showToast("取消授权",context);
		}
	};


	/**
	 * 获取微信的用户信息并进行注册
	 *
	 *
	 * @param platform 获取用户信息的平台
	 */
	private void getWXUserInfo(SHARE_MEDIA platform){
		// Reached only after a login reply of 1032. Every field WeChat returns is sent as a
		// request parameter, with the sign added.
		mShareAPI.getPlatformInfo((Activity) context, platform, new UMAuthListener() {

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				UtilTools.createLoadingDialog(context,"正在登录，请稍后...");
				// The signature covers only the unionid, although the whole profile map is posted.
				String wholeStr = "unionid="+data.get("unionid")+SECRET;
				String sign = UtilTools.md5(wholeStr);
				// The returned map is modified in place, so the sign travels together with the
				// profile fields.
				data.put("sign",sign);
				// The register reply is parsed by the same onResponse, so a ret of 0 here logs the
				// user in directly.
				OkHttpUtils.post().url(MyConstantsbase.REGIST).params(data).build().execute(new WXStringCallback(2));
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {}
		});
	}

	/**
	 * 微信登录与注册的解析
	 */
	public class WXStringCallback extends StringCallback{
		/**
		 * int 1：登录，2：注册
		 */
		private int title;
		public WXStringCallback(int title){
			this.title = title;
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			// Runs when the request ends, whether it succeeded or failed, so the loading dialog
			// never outlives the request.
			UtilTools.cancelDialog();
		}

		@Override
		public void onError(Call call, Exception e) {
			UtilTools.showToast("请检查您的网络连接是否正常~",context);
		}

		@Override
		public void onResponse(String response){
			System.out.println("返回==="+response);
			Gson gson = new Gson();
			try {
				// A response that does not parse throws and is caught below, leaving only a
				// printed stack trace.
				BaseBean<UserInfo> result = gson.fromJson(response,new TypeToken<BaseBean<UserInfo>>(){}.getType());
				// On 1032 there is no login; the flow moves on to fetching the WeChat profile and
				// registering.
				if(result.getRet() == 1032){
					getWXUserInfo(SHARE_MEDIA.WEIXIN);
				}else if(result.getRet() == 0){
					// 将用户的信息存储在全局变量中
					AppApplication.getApp().setUserinfo(result.getData());
					// 设置登录状态为true
					AppConfig.getInstance().setlogined(true,context);
					// 存储用户的unionid
					AppConfig.getInstance().setUnionid(result.getData().getUnionid(),context);
					// The session id is persisted alongside the unionid, so both survive beyond
					// the in-memory user object.
					AppConfig.getInstance().setSessionid(result.getData().getSessionid(), context);
					UtilTools.showToast("登录成功",context);
					// 发送广播通知用户登录状态发生改变
					LocalBroadcastManager broadcastManager=LocalBroadcastManager.getInstance(context);
					Intent intent=new Intent();
					// Any receiver registered with LocalBroadcastManager for this exact action
					// string is told that the login state changed.
					intent.setAction("com.jalnotra.yzlm.logintype");
					broadcastManager.sendBroadcast(intent);
				}else{
					DialogUtils.MaterialDialogOneBtn("", result.getMsg(), context);
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

}
