/*
 * Keeps a ViewPager of fragments and a RadioGroup of tabs in step. onPageSelected checks the
 * matching radio button, which fires onCheckedChanged; that method centers the tab in the scroll
 * strip and moves the pager. In income mode the three pages pair with radio indices 0, 2 and 4,
 * and each page rebuilds a row of column headings in incomeLayout.
 */
package com.jalnotra.utils;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 用于ViewPager和Fragment交互
 */

public class ViewPagerFragmentAdatper implements RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{
	
	
	
	//变量定义
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private LayoutInflater mInflater;
	private ViewPager viewPager;
	private FragmentActivity fragmentActivity;
	private int currentTab;// 当前页面
	private Fragment fragment;
	private RadioButton rb;
	private FragmentTransaction ft;
	/**
	 * Half the display width in pixels: the x position at which onCheckedChanged centers the
	 * checked tab.
	 */
	private final int screenHalf;//屏幕宽度的一半
	private boolean isIncome = false;
	private LinearLayout incomeLayout;
	private TextView[] imgItems = null;
	private int position;
	/**
	 * Heading texts for incomeLayout, picked by initLayout from the column count: 3 selects
	 * article, 4 selects invite, 2 selects sign.
	 */
	private String[] article = {"统计时间","转发收益","转发次数"};
	private String[] invite = {"统计时间","新增徒弟","首次提现","提成奖励"};
	private String[] sign = {"统计时间","签到奖励"};


	private HorizontalScrollView scrollView;


	/** * 一键初始化 */

	public ViewPagerFragmentAdatper(FragmentActivity fragmentActivity,List<Fragment> fragments, RadioGroup rgs,ViewPager viewPager, int currentPage,HorizontalScrollView scroll,boolean isIncome,LinearLayout incomeLayout) {	// 初始化viewpageFragmentAdapter
		this.mInflater = LayoutInflater.from(fragmentActivity);
		this.fragments = fragments;
		this.scrollView = scroll;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.viewPager = viewPager;
		// Drops any pages and adapter left from an earlier setup before a new FragmentAdapter over
		// the given list is attached.
		this.viewPager.removeAllViews();
		this.viewPager.setAdapter(null);
		this.viewPager.setAdapter(new FragmentAdapter(fragmentActivity.getSupportFragmentManager(), fragments));
		this.viewPager.setOnPageChangeListener(this);
		if(this.rgs != null){
			this.rgs.setOnCheckedChangeListener(this);
		}

		Display display = fragmentActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		screenHalf = display.getWidth()/2;
		// isIncome and incomeLayout are set before setCurrentItem, because moving to another page
		// calls onPageSelected, which reads both.
		this.isIncome = isIncome;
		this.incomeLayout = incomeLayout;
		this.viewPager.setCurrentItem(currentPage);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		if(this.rgs != null){
			// 收益页面的页码映射到对应的单选按钮下标
			if (position == 0 && isIncome) {
				  this.position = position;
				initLayout(3);
			}else if(position == 1 && isIncome){
				 // Example: with isIncome, page 1 checks radio index 2 and builds four headings,
				 // and page 2 checks index 4 and builds two.
				 this.position = 2;
				initLayout(4);
			}else if(position == 2 && isIncome){
				 this.position = 4;
				initLayout(2);
			}else {
				this.position = position;
			}

			rb = (RadioButton) fragmentActivity.findViewById(rgs.getChildAt(this.position).getId());
			rb.setChecked(true);
		}

	}





	/**
	 * Replaces incomeLayout's children with length TextViews of width 0 and weight 1, so the
	 * columns share the row equally. Any exception is printed, and the row may then be left partly
	 * built.
	 */
	private void initLayout(int length) {
		try {
			if(incomeLayout.getChildCount()>0){
				incomeLayout.removeAllViews();
			}
			imgItems = new TextView[length];
			for(int i=0;i<length;i++){
				TextView imgTtem = new TextView(fragmentActivity);
				LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
				imageparams.weight = 1;
				imgTtem.setLayoutParams(imageparams);
				imgTtem.setTextSize(12);
				imgTtem.setTextColor(Color.WHITE);
				// Two columns are pushed to the outer edges with 114 px of side padding, while
				// three or four columns are centered.
				if (length==2) {
					if(i == 0){
						imgTtem.setGravity(Gravity.LEFT);
						imgTtem.setPadding(114, 15, 0, 0);
					}else if(i==1){
						imgTtem.setGravity(Gravity.RIGHT);
						imgTtem.setPadding(0, 15, 114, 0);
					}
				}else {
					imgTtem.setGravity(Gravity.CENTER);
					imgTtem.setPadding(0, 15, 0, 0);
				}


				switch (length) {
					case 2:
						imgTtem.setText(sign[i]);
						break;
					case 3:
						imgTtem.setText(article[i]);
						break;
					case 4:
						imgTtem.setText(invite[i]);
						break;

					default:
						break;
				}

				imgItems[i] = imgTtem;
				incomeLayout.setOrientation(LinearLayout.HORIZONTAL);
				incomeLayout.addView(imgTtem);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(scrollView != null){
			int scrollX = scrollView.getScrollX();
			RadioButton rb = (RadioButton) fragmentActivity.findViewById(checkedId);
			int left = rb.getLeft();
			int width = rb.getWidth()/2;
			// Finds the tab's center relative to the visible left edge. Example: left 600, scrollX
			// 200 and width 120 give 600-200+60 = 460; with screenHalf 540 the strip scrolls by
			// -80, which puts the tab center mid-screen.
			int leftScreen =  left - scrollX+width;
			scrollView.smoothScrollBy(leftScreen - screenHalf, 0);
		}
		if(rgs != null){
			for (int i = 0; i < rgs.getChildCount(); i++) {
				if (rgs.getChildAt(i).getId() == checkedId) {
					FragmentManager fm = fragmentActivity.getSupportFragmentManager();
					// Removes the topmost back stack entry synchronously, if there is one, before
					// the page changes.
					fm.popBackStackImmediate();
					int current = i;
					// Reverses the income mapping in onPageSelected: radio 2 goes to page 1 and
					// radio 4 to page 2, while other indices are used as page numbers.
					if(i==2 && isIncome){
						current = 1;
					}else if(i==4 && isIncome){
						current = 2;
					}
					viewPager.setCurrentItem(current);
				}
			}
		}

	}
}
