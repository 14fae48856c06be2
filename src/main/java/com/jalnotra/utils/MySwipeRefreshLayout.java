/*
 * SwipeRefreshLayout that, once its XML children are inflated, keeps a reference to a MyListView
 * child so callers can reach the list through getListView.
 */
package com.jalnotra.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局，内含布局里放入的MyListView（上拉加载更多）。
 * 列表没有滚到顶部时不触发下拉刷新（SwipeRefreshLayout对其子View本就如此判断）。
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private MyListView listView;

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If several children are MyListView the last one is kept; if there are none, listView
		// stays null and getListView returns null.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof MyListView) {
				listView = (MyListView) getChildAt(i);
			}
		}
	}

	/**
	 * 获取其中的列表
	 */
	public MyListView getListView() {
		return listView;
	}
}
