/*
 * Lists paged profit-share records for the logged-in user under a header showing the total share
 * amount. It supports pull-to-refresh, load-more from the list footer, and a retry layout when the
 * first load fails. Every load goes through initData, which puts the footer into a loading state
 * and posts userid, sessionid and page. MyStringCallback then updates the total, replaces or
 * appends rows, and decides whether more pages remain. The counters page and nowpage, together
 * with isLoadmore, are shared by the load-more listener, the refresh paths and the callback.
 * Refresh and retry reset both counters to 1, load-more advances them only while isLoadmore is
 * true, and a failed request steps them back by one.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.adapter.ShareDetailAdapter;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.ShareBean;
import com.jalnotra.bean.ShareResult;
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

public class ShareProfit extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Button back;
	private Button clickTop;
	private TextView shareMoney;
	private Context context;
	
	private MySwipeRefreshLayout mRefreshLayout;
	private MyListView mListView;
	private ShareDetailAdapter adapter;
	/**
	 * A response with fewer rows than this is treated as the last page.
	 */
	private int pageSize = 20;
	/**
	 * Gates load-more. initData sets it to false while a request is in flight, a non-empty page
	 * sets it to true, and a short page sets it back to false.
	 */
	private boolean isLoadmore = false;
	private List<ShareBean> shareList = new ArrayList<ShareBean>();
	
	//--------loadlayout-----------------
	private LinearLayout loadingAgainLayout;
	private Button  loadingAgainBtn;
	private TextView loadingNodata;
	/**
	 * page counts pages fetched so far; nowpage is the page of the current request, which the
	 * callback checks to decide between replacing and appending.
	 */
	private int page = 1,nowpage = 1;
	//------------------------------------
	

	LoadmoreInterface loadmoreInterface = new LoadmoreInterface() {
		@Override
		public boolean loadMore(boolean isRefresh) {
			if (isRefresh) {
				UtilTools.showToast("刷新重试", context);
				nowpage = 1;
				page = 1;
				initData(nowpage);
			} else {
				if (isLoadmore){
					// Pre-increment: with page at 2, both page and nowpage become 3 before the
					// request.
					nowpage = ++page;
					initData(nowpage);
				}

			}
			return true;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareprofit);
		context = getApplicationContext();
		initView();
		initLoadView();
		page = 1;
		nowpage = 1;
		initData(nowpage);
	}

	private void initView() {
		shareMoney = (TextView)findViewById(R.id.shareprofit_money);
		// Shows the cached total straight away; each successful response replaces it.
		shareMoney.setText(AppApplication.getApp().getUserinfo()
				.getShare_money());
		back = (Button)findViewById(R.id.shareprofit_back);
		back.setOnClickListener(this);
		
		mRefreshLayout = (MySwipeRefreshLayout)findViewById(R.id.column_refreshlayout);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(R.color.color_fe4621);

		mListView = mRefreshLayout.getListView();
		adapter = new ShareDetailAdapter(shareList, context);
		mListView.setAdapter(adapter);
		mListView.setLoadmoreListener(loadmoreInterface);
		mListView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();

		clickTop = (Button) findViewById(R.id.button_top);
		mListView.setClickTopButton(clickTop);
	}

	private void initLoadView(){
		loadingAgainLayout = (LinearLayout) findViewById(R.id.loading_again_layout);
		loadingAgainBtn = (Button) findViewById(R.id.loading_again_btn);
		loadingNodata = (TextView)findViewById(R.id.loading_nodata_tv);
		loadingAgainBtn.setOnClickListener(this);
		loadingNodata.setVisibility(View.GONE);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
	}
	
	@Override
	public void onRefresh() {
		nowpage = 1;
		page = 1;
		initData(nowpage);
	}
	
	private void initData(int pagenum) {
		// Shows the footer again if an earlier empty first page had hidden it.
		if (mListView.getFootViewVisibility() == View.GONE){
			mListView.setFootViewVisibility(View.VISIBLE);
		}
		// Clearing the flag stops footer scrolling from starting another request until this one
		// answers.
		isLoadmore = false;
		mListView.setFootViewClickable(false);
		mListView.setFootText("数据加载中...");
		mListView.setLoadingIcon();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo()
				.getSessionid());
		map.put("page", String.valueOf(pagenum));
		OkHttpUtils.post().url(MyConstantsbase.SHARE_PROFIT_LIST).params(map).build()
				.execute(new MyStringCallback());
	}
	
	public class MyStringCallback extends StringCallback {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			// The refresh spinner is shown for every request, load-more included.
			mRefreshLayout.setRefreshing(true);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			if (mRefreshLayout.isRefreshing())
				mRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onError(Call call, Exception e) {
			// Steps both counters back so the next load-more asks for the same page again. For
			// example, if page 3 fails, page returns to 2 and the next load-more requests 3. The
			// retry layout appears only when no rows are loaded yet; otherwise the footer becomes
			// tappable.
			nowpage--;
			page--;
			if (shareList.size() == 0)
				loadingAgainLayout.setVisibility(View.VISIBLE);
			mListView.setFootViewClickable(true);
			mListView.setFootText("点击刷新重试");
			mListView.setLoadCompleteIcon();
			UtilTools.showToast("请检查您的网络连接是否正常~", context);
		}

		@Override
		public void inProgress(float progress) {
		}

		@Override
		public void onResponse(String response) {
			System.out.println(response);
			Gson gson = new Gson();
			try {
				ShareResult result = gson.fromJson(response,
						new TypeToken<ShareResult>() {
						}.getType());
				if (result.getRet() == 0) {
					// The total from each successful response is saved in the app-wide user info
					// and then displayed.
					AppApplication.getApp().getUserinfo().setShare_money(result.getTg_total());
					shareMoney.setText(AppApplication.getApp().getUserinfo()
						.getShare_money());
					// On page 1 the list is cleared first, so a refresh replaces the rows instead
					// of adding to them. An empty first page shows the no-data text and hides the
					// footer.
					if (nowpage == 1) {
						shareList.clear();
						if (result.getData() == null || result.getData().isEmpty()) {
							loadingNodata.setVisibility(View.VISIBLE);
							if (mListView.getFootViewVisibility() == View.VISIBLE) {
								mListView.setFootViewVisibility(View.GONE);
							}
						}else{
							loadingNodata.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}
					if (result.getData() != null && !result.getData().isEmpty()) {
						System.out.println(result.getData().get(0).getShare_money());
						shareList.addAll(result.getData());
						isLoadmore = true;
					}
					// Marks the end once rows exist and this page is null or short. For example,
					// 20 rows then 7: the 7 is under 20, so the footer reads "加载完成" and isLoadmore
					// turns off. If the last page holds exactly 20 rows, the following empty page
					// ends the list instead. An empty first page leaves shareList empty and skips
					// this step.
					if (shareList.size() > 0
							&& (result.getData() == null || result.getData()
									.size() < pageSize)) {
						mListView.setFootText("加载完成");
						mListView.setLoadCompleteIcon();
						isLoadmore = false;
					}
				} else {
					UtilTools.showToast(result.getMsg(), context);
				}
				// Runs after both success and non-zero ret; a parse exception skips it.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shareprofit_back:
			finish();
			break;
		case R.id.loading_again_btn:
			// Retry hides the error layout and restarts from page 1.
			loadingAgainLayout.setVisibility(View.GONE);
			nowpage = 1;
			page = 1;
			adapter.notifyDataSetChanged();
			initData(nowpage);
			UtilTools.showToast("刷新重试", context);
			break;
		}
		
	}



}
