/*
 * Main screen: builds three fragment pages and hands them, with the bottom RadioGroup and the
 * ViewPager, to ViewPagerFragmentAdatper, which links tabs and pages. After the views are set up,
 * onCreate asks UpdateAppUtil to check for an update. The back key exits through AppApplication.
 */
package com.jalnotra.yzlm888;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalnotra.app.AppApplication;
import com.jalnotra.utils.BaseFragmentActivity;
import com.jalnotra.utils.UpdateAppUtil;
import com.jalnotra.utils.ViewPagerFragmentAdatper;
import com.jalnotra.yzlm888.home.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：首页、转发赚钱、收徒三个页面，底部单选按钮切换
 */
public class MainActivity extends BaseFragmentActivity {
	private ViewPager viewPager;
	private RadioGroup rgs;
	/**
	 * The list order is the page order: 0 Home, 1 Column, 2 Apprentice.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		// 检查更新，只有发现新版本且用户开启了自动更新才弹窗
		UpdateAppUtil.newInstance(this, null).updateApp("mainActivity");
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		rgs = (RadioGroup) findViewById(R.id.main_radiogroup);

		fragments.add(Home.newInstance());
		// 全部文章：不传栏目id，即id为0
		fragments.add(Column.newInstance());
		fragments.add(Apprentice.newInstance());
		// Keeps all three pages alive, so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(2);

		// The radio group's children must be exactly the three buttons, in page order.
		new ViewPagerFragmentAdatper(this, fragments, rgs, viewPager, 0, null, false, null);
		// 选中的标签文字为红色，其余为灰色（ViewPagerFragmentAdatper让选中的按钮跟随页面）
		ColorStateList tabColors = new ColorStateList(
				new int[][]{new int[]{android.R.attr.state_checked}, new int[0]},
				new int[]{Color.parseColor("#fe4621"), Color.parseColor("#666666")});
		// The color list goes to every child of the group, so each child must be a RadioButton or
		// the cast fails.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			((RadioButton) rgs.getChildAt(i)).setTextColor(tabColors);
		}
	}

	/**
	 * 切换到转发赚钱页面
	 */
	public void setCheck() {
		// Only changes the checked button; whether the page follows depends on how
		// ViewPagerFragmentAdatper reacts to the radio group.
		rgs.check(R.id.main_column);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed here, so the activity's default back handling never runs
			// from this screen.
			AppApplication.getApp().exit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
