/*
 * Lists the user's withdrawal records page by page, under the current balance. initData posts
 * userid, sessionid and a page number to CASH_DETAIL. MyStringCallback parses the reply into
 * cashList, which the adapter shows. Two counters drive paging: page is the last page asked for,
 * and nowpage is the page of the request just sent. Pull-to-refresh, the retry button and a
 * refresh from the list reset both counters to 1. Scrolling to the end advances them by one, but
 * only while isLoadmore says more data may exist. A page 1 reply replaces the list, and later
 * pages append to it.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.adapter.CashDetailAdapter;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.CashDetail;
import com.jalnotra.dao.LoadmoreInterface;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.MyListView;
import com.jalnotra.utils.MySwipeRefreshLayout;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 提现明细
 */
public class CashDetailClass extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnItemClickListener,
		OnClickListener {

	private Context context; // =getApplicationContext();
	private TextView nowMoney; // 当前余额
	private Button back; // 返回按钮

	private MySwipeRefreshLayout mRefreshLayout; // 刷新控件
	private MyListView mListView; // 列表控件
	private CashDetailAdapter adapter; // 列表控件适配器
	/**
	 * A reply with fewer items than this is treated as the last page. For example, 13 items
	 * against 20 ends paging.
	 */
	private int pageSize = 20;
	/**
	 * Cleared at the start of every request, so load-more events during loading send nothing. Set
	 * true again only by a reply that brings items.
	 */
	private boolean isLoadmore = false;
	private Button clickTop; // 返回顶部按钮

	private LinearLayout loadingAgainLayout;// //加载失败布局
	private Button loadingAgainBtn;// //加载失败按钮
	private TextView loadingNodata;// //加载无数据

	/**
	 * The adapter is given this same list instance, so clearing or adding here and then calling
	 * notifyDataSetChanged updates the screen.
	 */
	private List<CashDetail> cashList = new ArrayList<CashDetail>(); // 数据源

	private int page = 1; // 翻页标记
	private int nowpage = 1; // 当前加载第几页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashdetail);
		context = getApplicationContext();
		this.initView();
		this.initLoadView();
		page = 1;
		nowpage = 1;
		initData(nowpage);
	}

	private void initView() {
		nowMoney = (TextView)this.findViewById(R.id.cashdetail_nowmoney);
		// The balance is copied once from the cached user info and is not refreshed by the replies
		// below.
		nowMoney.setText(AppApplication.getApp().getUserinfo().getAmount());
		back = (Button)this.findViewById(R.id.cashdetail_back);
		back.setOnClickListener(this);
		mRefreshLayout = (MySwipeRefreshLayout)this.findViewById(R.id.column_refreshlayout);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(R.color.color_fe4621);
		mListView = mRefreshLayout.getListView();
		adapter = new CashDetailAdapter(cashList, context);
		mListView.setAdapter(adapter);
		mListView.setLoadmoreListener(loadmoreListener);
		mListView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
		clickTop = (Button)this.findViewById(R.id.button_top);
		mListView.setClickTopButton(clickTop);
	}

	private void initLoadView() {
		loadingAgainLayout = (LinearLayout)findViewById(R.id.loading_again_layout);
		loadingAgainBtn = (Button)findViewById(R.id.loading_again_btn);
		loadingNodata = (TextView)findViewById(R.id.loading_nodata_tv);
		loadingAgainBtn.setOnClickListener(this);
		loadingNodata.setVisibility(View.GONE);
	}

	/**
	 * 加载数据
	 * @param pagenum 要加载的页码
	 */
	private void initData(int pagenum) {
		// The footer is shown and made unclickable while loading. onError makes it clickable
		// again.
		if (mListView.getFootViewVisibility() == View.GONE) {
			mListView.setFootViewVisibility(View.VISIBLE);
		}
		isLoadmore = false;
		mListView.setFootViewClickable(false);
		mListView.setFootText("数据加载中...");
		mListView.setLoadingIcon();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo().getSessionid());
		// The page number is sent as a decimal string, e.g. "3".
		map.put("page", String.valueOf(pagenum));
		OkHttpUtils.post().url(MyConstantsbase.CASH_DETAIL).params(map).build().execute(new MyStringCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cashdetail_back:
			this.finish();
			break;
		case R.id.loading_again_btn:
			// Retry hides the failure layout and restarts from page 1.
			loadingAgainLayout.setVisibility(View.GONE);
			nowpage = 1;
			page = 1;
			adapter.notifyDataSetChanged();
			initData(nowpage);
			UtilTools.showToast("刷新重试", context);
			break;
		}
	}

	/**
	 * 自定义加载更多接口
	 */
	LoadmoreInterface loadmoreListener = new LoadmoreInterface() {
		@Override
		public boolean loadMore(boolean isRefresh) {
			if (isRefresh) {
				UtilTools.showToast("刷新重试", context);
				nowpage = 1;
				page = 1;
				initData(nowpage);
			} else {
				if (isLoadmore) {
					nowpage = ++page;
					initData(nowpage);
				}
			}
			return true;
		}
	};

	@Override
	public void onRefresh() {
		nowpage = 1;
		page = 1;
		initData(nowpage);
	}

	public class MyStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			mRefreshLayout.setRefreshing(true);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			if (mRefreshLayout.isRefreshing()) {
				mRefreshLayout.setRefreshing(false);
			}
		}

		@Override
		public void onError(Call arg0, Exception arg1) {
			// Rolls both counters back one, so the page that failed is requested again on the next
			// load-more. For example, a failed page 3 leaves page at 2, and the next scroll asks
			// for 3 again. The full-screen retry layout appears only when nothing has loaded yet.
			--nowpage;
			--page;
			if (cashList.size() == 0) {
				loadingAgainLayout.setVisibility(View.VISIBLE);
			}
			mListView.setFootViewClickable(true);
			mListView.setFootText("点击刷新重试");
			mListView.setLoadCompleteIcon();
			UtilTools.showToast("请检查您的网络连接是否正常~", context);
		}

		@Override
		public void onResponse(String result) {
			System.out.println("提现明细"+result);
			Gson gson = new Gson();
			try {
				BaseBean <List<CashDetail>>  baseBean = gson.fromJson(result, new TypeToken< BaseBean <List<CashDetail>> >(){}.getType());
				if (baseBean.getRet() == 0) {
					// Only a page 1 reply clears old rows. The reply's data is then added below,
					// just like a later page.
					if (nowpage == 1) {
						cashList.clear();
						// A success reply with null or empty data on page 1 shows the empty-state text and
						// hides the footer.
						if (baseBean.getData() == null || baseBean.getData().isEmpty()) {
							loadingNodata.setVisibility(View.VISIBLE);
							if (mListView.getFootViewVisibility() == View.VISIBLE) {
								mListView.setFootViewVisibility(View.GONE);
							}
						} else {
							loadingNodata.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}
					if (baseBean.getData() != null && !baseBean.getData().isEmpty()) {
						cashList.addAll(baseBean.getData());
						isLoadmore = true;
					}
					// This marks the end of data. A page of 13 items (fewer than 20), an empty
					// page or null data sets the footer to complete and stops load-more. A full
					// page of 20 leaves isLoadmore true.
					if (cashList.size() > 0) {
						if ((baseBean.getData() == null) || 
								(baseBean.getData().size() < pageSize)) {
							mListView.setFootText("加载完成");
							mListView.setLoadCompleteIcon();
							isLoadmore = false;
						}
					}
				} else {
					// On a non-zero ret, the server message is shown and the list is left as it
					// was.
					UtilTools.showToast(baseBean.getMsg(), context);
				}
				adapter.notifyDataSetChanged();
			} catch (Exception ex) {
				// Parse failures are only printed, and the list stays unchanged.
				ex.printStackTrace();
			}
		}

		@Override
		public void inProgress(float progress) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

	}

}
