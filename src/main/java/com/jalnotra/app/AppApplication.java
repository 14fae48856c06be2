/*
 * Application object shared by the whole process: it holds the signed-in user's profile, a balance
 * string, a lazily opened database helper and a list of open activities. On creation it publishes
 * itself through getApp and sets the HTTP client's timeout and certificates. In the main process
 * only, and only when a saved login flag is set, it then starts an automatic login with the stored
 * session id. exit finishes the registered activities and ends the process.
 */
package com.jalnotra.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.jalnotra.bean.UserInfo;
import com.jalnotra.db.SQLHelper;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.LoginUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppApplication extends Application {
	private static AppApplication mAppApplication;
	/**
	 * Created once and never replaced; setUserinfo and clearUserinfo overwrite its fields in
	 * place, so references handed out by getUserinfo stay current.
	 */
	private static UserInfo userinfo=new UserInfo();
	private SQLHelper sqlHelper;
	/**
	 * Static and independent of userinfo; it stays null until setMoney is first called.
	 */
	private static String money;
	public static String getMoney() {
		return money;
	}
	public static void setMoney(String m) {
		money=m;
	}
	public UserInfo getUserinfo() {
		return userinfo;
	}
	/**
	 * Copies each field from data into the shared instance instead of keeping data itself.
	 * Nickname, avatar, amount and today's total are set with the base context, so each of those
	 * four also fires its local broadcast.
	 */
	public void setUserinfo(UserInfo data) {
		userinfo.setMyself_number(data.getMyself_number());
		userinfo.setNickname(data.getNickname(),getBaseContext());
		userinfo.setOpenid(data.getOpenid());
		userinfo.setPassword(data.getPassword());
		userinfo.setUserid(data.getUserid());
		userinfo.setSex(data.getSex());
		userinfo.setSessionid(data.getSessionid());
		userinfo.setUsername(data.getUsername());
		userinfo.setUnionid(data.getUnionid());
		userinfo.setUser_img(data.getUser_img(),getBaseContext());
		userinfo.setAmount(data.getAmount(),getBaseContext());
		userinfo.setShare_money(data.getShare_money());
		userinfo.setTruename(data.getTruename());
		userinfo.setApp_address(data.getApp_address());
		userinfo.setMore_address(data.getMore_address());
		userinfo.setYear(data.getYear());
		userinfo.setMobile(data.getMobile());
		userinfo.setIndustry(data.getIndustry());
		userinfo.setMonth_money(data.getMonth_money());
		userinfo.setQrcode_url(data.getQrcode_url());
		userinfo.setInviation_url(data.getInviation_url());
		userinfo.setInviation_money(data.getInviation_money());
		userinfo.setInviation_url_two(data.getInviation_url_two());
		userinfo.setToday_total_money(data.getToday_total_money(),getBaseContext());
		userinfo.setYesterday_total_money(data.getYesterday_total_money());
		userinfo.setApprentice_url(data.getApprentice_url());
	}
	/**
	 * Blanks the fields with empty strings and passes a null context, so no broadcast is sent; the
	 * money getters will then report their "0.00" defaults.
	 */
	public void clearUserinfo(){
		userinfo.setApprentice_url("");
		userinfo.setInviation_url_two("");
		userinfo.setInviation_money("");
		userinfo.setInviation_url("");
		userinfo.setQrcode_url("");
		userinfo.setMyself_number("");
		userinfo.setNickname("",null);
		userinfo.setOpenid("");
		userinfo.setPassword("");
		userinfo.setUserid("");
		userinfo.setSex("");
		userinfo.setSessionid("");
		userinfo.setUsername("");
		userinfo.setUnionid("");
		userinfo.setUser_img("",null);
		userinfo.setAmount("",null);
		userinfo.setShare_money("");
		userinfo.setTruename("");
		userinfo.setApp_address("");
		userinfo.setMore_address("");
		userinfo.setYear("");
		userinfo.setMobile("");
		userinfo.setIndustry("");
		userinfo.setMonth_money("");
		userinfo.setToday_total_money("",null);
		userinfo.setYesterday_total_money("");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored before the auto-login call below, so getApp already returns this instance to any
		// code that call reaches.
		mAppApplication = this;
		// 100000 ms gives a 100-second connect timeout.
		OkHttpUtils.getInstance().debug("OkHttpUtils").setConnectTimeout(100000, TimeUnit.MILLISECONDS);
		//设置证书
		OkHttpUtils.getInstance().setCertificates();
		// Auto-login runs only in the process whose name ends with the main package suffix; other
		// processes, or an empty name from getCurProcessName, skip it.
		if(getCurProcessName(this).endsWith("com.jalnotra.yzlm888")){
			if(AppConfig.getInstance().getlogined(this)){
				LoginUtils.getInstance().autoLogin(AppApplication.this,
						AppConfig.getInstance().getSessionid(AppApplication.this));
			}
		}

	}

	/**
	 * 获取当前运行的进程名
	 *
	 * @param context
	 * @return 进程名
	 */
	private String getCurProcessName(Context context) {
		// Matches this process's pid against the running-process list, and returns an empty string
		// when no entry matches.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return "";
	}

	public static AppApplication getApp() {
		return mAppApplication;
	}

	public SQLHelper getSQLHelper() {
		// Created on first use with the application instance and reused afterwards.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(mAppApplication);
		}
		return sqlHelper;
	}

	@Override
	public void onTerminate() {
		// Closes the helper only if getSQLHelper ever created one.
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		super.onTerminate();
	}

	/**
	 * Activities register themselves with addActivity and removeActivity, and exit walks this
	 * list.
	 */
	public List<Activity> activityList = new LinkedList<Activity>();


	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * Finishes each registered activity, printing any exception from the loop, then calls
	 * System.exit(0) in every case, so the process ends even if a finish call failed.
	 */
	public void exit(Context context) {
		try {
			// 退出，销毁所有的activity
			for (Activity activity : activityList) {
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.exit(0);
	}
}
