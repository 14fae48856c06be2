/*
 * Settings screen that shows the combined size of the app's files and cache directories and clears
 * them after a confirmation dialog. It also opens the feedback and about pages, starts an update
 * check, toggles an update preference, and logs out. onCreate runs initView, which binds every row
 * and fills in the size, and then initData, which shows the logout button only when AppConfig
 * reports a logged-in state. Logout sends a request to the server without handling its reply,
 * clears local login state, and announces the change with a local broadcast. It then returns to
 * MainActivity.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.jalnotra.app.AppApplication;
import com.jalnotra.extra.CustomBaseDialog;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.DataCleanManager;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UpdateAppUtil;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.MainActivity;
import com.jalnotra.yzlm888.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Setting extends BaseActivity implements View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener {

	/**
	 * A single Intent is shared by the feedback and about rows; setClass replaces its target on
	 * each tap.
	 */
	private Intent intent = new Intent();

	private RelativeLayout clearCache, feedback, about, update;
	private Button back, loginOut;
	private TextView cache;
	private Context context;
	private CheckBox updateSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = getApplicationContext();
		initView();

		initData();
	}

	private void initView() {
		back = (Button) findViewById(R.id.setting_back);
		back.setOnClickListener(this);
		
		loginOut = (Button)findViewById(R.id.setting_loginout);
		loginOut.setOnClickListener(this);
		
		cache = (TextView) findViewById(R.id.setting_cache_text);

		clearCache = (RelativeLayout) findViewById(R.id.setting_clearcache);
		clearCache.setOnClickListener(this);

		feedback = (RelativeLayout) findViewById(R.id.setting_feedback);
		feedback.setOnClickListener(this);

		about = (RelativeLayout) findViewById(R.id.setting_about);
		about.setOnClickListener(this);

		update = (RelativeLayout) findViewById(R.id.setting_update);
		update.setOnClickListener(this);

		updateSwitch = (CheckBox) findViewById(R.id.setting_updateswitch);
		// The stored preference is applied before the listener is attached, so this initial
		// setChecked does not write the value back.
		updateSwitch.setChecked(AppConfig.getInstance().getIsUpdate(context));
		updateSwitch.setOnCheckedChangeListener(this);
		// Sums getDirSize over the files and cache directories. A total of 0 keeps the "0KB" text
		// instead of formatting it. If an exception is thrown, the text view keeps whatever the
		// layout gave it.
		try {
			String cacheSize = "0KB";
			long cacheLong = 0;
			File filesDir = this.getFilesDir();
			File cacheDir = this.getCacheDir();
			cacheLong += UtilTools.getDirSize(filesDir);
			cacheLong += UtilTools.getDirSize(cacheDir);
			if (cacheLong > 0) {
				cacheSize = UtilTools.formatFileSize(cacheLong);
			}
			cache.setText(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private void initData() {
		// Login state comes from AppConfig, not from the cached user info.
		if (AppConfig.getInstance().getlogined(context)){
			loginOut.setVisibility(View.VISIBLE);
		}else{
			loginOut.setVisibility(View.GONE);
		}
	}
	
	private void submitLoginOut(){
		// userid and sessionid must be read here, before clearUserinfo below empties the cached
		// user.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo()
				.getSessionid());
		// The request is fired with no callback, so nothing here waits for or reads its result;
		// local logout continues right away.
		OkHttpUtils.post().url(MyConstantsbase.LOGINOUT).params(map).build()
				.execute(null);

		// The flag is cleared before the broadcast, so receivers of "com.jalnotra.yzlm.logintype"
		// already read the logged-out state.
		AppConfig.getInstance().setlogined(false, context);
		// Cleared only after the request parameters have been built from it.
		AppApplication.getApp().clearUserinfo();
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(context);
		Intent intent = new Intent();
		intent.setAction("com.jalnotra.yzlm.logintype");
		broadcastManager.sendBroadcast(intent);
		
		// Opens MainActivity, and finish() takes this screen off the back stack.
		Intent mIntent = new Intent();
		mIntent.setClass(Setting.this, MainActivity.class);
		startActivity(mIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_back:
			this.finish();
			break;
		case R.id.setting_clearcache:
			// Cleanup runs only in the listener passed to setOnBtnClickL. The size label is then
			// set to "0KB" directly rather than measured again.
			final CustomBaseDialog dialog = new CustomBaseDialog(this);

			dialog.setOnBtnClickL(new OnBtnClickL() {
				@Override
				public void onBtnClick() {
					DataCleanManager.cleanApplicationData(Setting.this);
					UtilTools.showToast("缓存已清除", context);
					cache.setText("0KB");
				}
			});
			dialog.show();
			// The dialog texts are set after show() is called.
			dialog.setTitleText("");
			dialog.setContentText("是否清除缓存？⊙﹏⊙");
			dialog.setLeftText("取消");
			dialog.setRightText("清除");
			break;
		case R.id.setting_feedback:
			intent.setClass(context, FeedBack.class);
			startActivity(intent);
			break;
		case R.id.setting_about:
			intent.setClass(context, About.class);
			startActivity(intent);
			break;
		case R.id.setting_update:
			// The row is disabled first and then handed to UpdateAppUtil together with the
			// "setting" tag; this class never re-enables it.
			update.setClickable(false);
			UpdateAppUtil.newInstance(Setting.this, update).updateApp("setting");
			break;
		case R.id.setting_loginout:
			submitLoginOut();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Saves the new checked state as the update preference in AppConfig.
		if (isChecked == true) {
			buttonView.setChecked(true);
			AppConfig.getInstance().setIsUpdate(true, context);
		} else {
			buttonView.setChecked(false);
			AppConfig.getInstance().setIsUpdate(false, context);
		}
	}
}
