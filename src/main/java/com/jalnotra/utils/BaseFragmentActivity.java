/*
 * Base FragmentActivity that joins the application-wide activity list in onCreate and leaves it in
 * onDestroy. It also offers a helper to recolour the status bar.
 */
package com.jalnotra.utils;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.jalnotra.app.AppApplication;

/**
 * 含Fragment的Activity的基类：创建时加入AppApplication的Activity列表，销毁时移除
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppApplication.getApp().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, in the same order as BaseActivity.
		AppApplication.getApp().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * 设置状态栏颜色
	 *
	 * @param colorRes 颜色资源id
	 */
	public void setStatusBarTintColor(int colorRes) {
		// Status bar colouring exists from API 21; on older versions this method does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// The translucent flag must be cleared and the bar-background flag set, or
			// setStatusBarColor has no visible effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// colorRes must name a colour resource; otherwise getColor throws
			// Resources.NotFoundException.
			window.setStatusBarColor(getResources().getColor(colorRes));
		}
	}
}
