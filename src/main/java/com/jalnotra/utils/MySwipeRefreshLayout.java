package com.jalnotra.utils;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 下拉刷新布局，内含一个MyListView（上拉加载更多）。
 * 布局里若已放了MyListView就用它，否则自己创建一个铺满的MyListView。
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	private MyListView listView;

	public MySwipeRefreshLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ensureListView();
	}

	private void ensureListView() {
		if (listView != null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MyListView) {
				listView = (MyListView) child;
				return;
			}
		}
		listView = new MyListView(getContext());
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(listView);
	}

	/**
	 * 获取其中的列表
	 */
	public MyListView getListView() {
		ensureListView();
		return listView;
	}

	/**
	 * 列表没有滚到顶部时不触发下拉刷新
	 */
	@Override
	public boolean canChildScrollUp() {
		if (listView != null && listView.getVisibility() == View.VISIBLE) {
			return listView.canScrollVertically(-1);
		}
		return super.canChildScrollUp();
	}
}
