/*
 * Shows the about screen. While the views are set up, the installed app's version name is read
 * from the package manager. A bodiless POST to GETOFFICIALURL then fetches the official site
 * address, and its reply fills the URL text. initData runs after initView because the callback
 * writes into officialUrl, which initView binds. The back button closes the screen.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.OfficialUrl;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 关于页面
 */
public class About extends BaseActivity implements OnClickListener {
	private Button 		back;				// 返回按钮
	private Context 	context;			//  =getApplicationContext();
	private TextView	version;			//  版本号
	private TextView	officialUrl;		//  官方网址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// The callback keeps this context for its toasts after the request returns.
		context=getApplicationContext();
		this.initView();
		this.initData();
	}
	
	private void initView() {
		back = (Button)findViewById(R.id.about_back);
		back.setOnClickListener(this);
		version = (TextView)findViewById(R.id.about_version);
		officialUrl = (TextView)findViewById(R.id.about_url);
		try {
			PackageManager manager = this.getPackageManager();
			// Flag 0 asks only for basic info about this app's own package. If the lookup throws,
			// the catch below leaves the version text as the layout defines it.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String versions = info.versionName;
			// For example, versionName "1.2" shows as "有赚联盟 v1.2".
			version.setText("有赚联盟 v"+versions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initData() {
		OkHttpUtils.post().url(MyConstantsbase.GETOFFICIALURL).build().execute(new MyStringCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.about_back:
			this.finish();
			break;
		}
	}
	
	public class MyStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
		}

		@Override
		public void onAfter() {
			super.onAfter();
		}

		@Override
		public void onError(Call arg0, Exception arg1) {
			UtilTools.showToast("请检查您的网络连接是否正常~",context);
		}

		@Override
		public void onResponse(String result) {
			Gson gson=new Gson();
			try {
				// The anonymous Guava TypeToken subclass keeps the full generic type, so Gson
				// fills data as an OfficialUrl. A ret of 0 means success; any other ret shows the
				// server's msg. Malformed JSON, or a null bean or data, is caught and printed, and
				// the URL text stays unchanged.
				BaseBean <OfficialUrl>  baseBean = gson.fromJson(result, new TypeToken<BaseBean <OfficialUrl>>(){}.getType());
				if(baseBean.getRet()==0){
					officialUrl.setText("官方网址：" + baseBean.getData().getUrl());
				}else{
					UtilTools.showToast(baseBean.getMsg(),context);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
