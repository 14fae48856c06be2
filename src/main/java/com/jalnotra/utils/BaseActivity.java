/*
 * Base Activity that adds itself to the application-wide activity list in onCreate and removes
 * itself in onDestroy.
 */
package com.jalnotra.utils;

import android.app.Activity;
import android.os.Bundle;

import com.jalnotra.app.AppApplication;

/**
 * 所有普通Activity的基类：创建时加入AppApplication的Activity列表，销毁时移除
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getApp().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the list drops the activity before teardown runs.
		AppApplication.getApp().removeActivity(this);
		super.onDestroy();
	}
}
