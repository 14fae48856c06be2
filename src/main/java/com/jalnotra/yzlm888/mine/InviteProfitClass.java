/*
 * Shows a paged list of invitation share records together with the user's total invitation money.
 * initData posts the page number with the user id and session id. MyStringCallback writes the
 * returned money into the cached user info and merges records into inviteList. Two counters, page
 * and nowpage, track the request: swipe refresh, the retry button and a footer refresh reset both
 * to 1, while scrolling to the end advances them only when isLoadmore allows it. isLoadmore is
 * cleared whenever a request starts and is set again only by a page that returns data and is not
 * short.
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
import com.jalnotra.adapter.InviteDetailAdapter;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.InviteResult;
import com.jalnotra.bean.ShareBean;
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
 * * 类说明	:邀请分成记录
 */
public class InviteProfitClass extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener{
	private Context context;
	private Button back,clickTop,loadingAgainBtn;
	private MyListView mListView;
	private MySwipeRefreshLayout mRefreshLayout;
	private InviteDetailAdapter adapter;
	/**
	 * This value is compared with each response's record count to tell whether the last page has
	 * been reached.
	 */
	private int pageSize=20;
	private boolean isLoadmore=false;
	private List<ShareBean> inviteList=new ArrayList<ShareBean>();
	private TextView inviteMoney,loadingNodata;
	private LinearLayout loadingAgainLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inviteprofit);
		context=getApplicationContext();
		initView();
		initLoadView();
		// The counters are set explicitly before the first request, which asks for page 1.
		this.page=1;
		this.nowpage=1;
		initData(nowpage);
	}
	private void initView(){
		inviteMoney=(TextView) findViewById(R.id.inviteprofit_money);
		inviteMoney.setText(AppApplication.getApp().getUserinfo().getInviation_money());
		back=(Button) findViewById(R.id.inviteprofit_back);
		back.setOnClickListener(this);
		mRefreshLayout=(MySwipeRefreshLayout) findViewById(R.id.column_refreshlayout);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(R.color.color_fe4621);
		mListView=mRefreshLayout.getListView();
		adapter=new InviteDetailAdapter(inviteList, context);

		mListView.setAdapter(adapter);
		mListView.setLoadmoreListener(loadmoreListener);
		mListView.setOnItemClickListener(this);
		adapter.notifyDataSetChanged();
		clickTop=(Button) findViewById(R.id.button_top);
		mListView.setClickTopButton(clickTop);
	}
	private void initLoadView() {
		loadingAgainLayout=(LinearLayout) findViewById(R.id.loading_again_layout);
		loadingAgainBtn=(Button) findViewById(R.id.loading_again_btn);
		loadingNodata=(TextView) findViewById(R.id.loading_nodata_tv);
		loadingAgainBtn.setOnClickListener(this);

		loadingNodata.setVisibility(View.GONE);
	}
	private void initData(int pagenum){
		if(mListView.getFootViewVisibility()==View.GONE){
			mListView.setFootViewVisibility(View.VISIBLE);
		}
		// Clearing the flag here makes load-more triggers do nothing until this response arrives,
		// so only one next-page request is in flight.
		isLoadmore=false;
		mListView.setFootViewClickable(false);
		mListView.setFootText("数据加载中...");
		mListView.setLoadingIcon();
		Map<String, String> map=new HashMap<String, String>();
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo().getSessionid());
		map.put("page", String.valueOf(pagenum));
		OkHttpUtils.post().url(MyConstantsbase.INVITE_PROFIT_LIST).params(map).build().execute(new MyStringCallback());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inviteprofit_back:
			finish();
			break;
		case R.id.loading_again_btn:
			loadingAgainLayout.setVisibility(View.GONE);
			// The retry button resets both counters, so loading restarts from page 1.
			page=nowpage=1;

			adapter.notifyDataSetChanged();
			initData(nowpage);
			UtilTools.showToast("刷新重试", context);
			break;

		default:
			break;
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	/**
	 * page is the highest page requested so far, and nowpage is the page the current response
	 * belongs to; they are always assigned together.
	 */
	private int page=1;
	private int nowpage=1;
	public  class MyStringCallback extends StringCallback {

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
		public void onError(Call call, Exception e) {
			// A failed request rolls the counters back so the next load-more asks for the same
			// page again. For example, if page 3 fails, both counters return to 2, and the next
			// loadMore sets them back to 3.
			nowpage--;
			page--;
			// The full-screen retry layout appears only when nothing is listed yet; otherwise the
			// footer becomes a tap-to-retry.
			if(inviteList.size()==0){
				loadingAgainLayout.setVisibility(View.VISIBLE);
			}
			mListView.setFootViewClickable(true);
			mListView.setFootText("点击刷新重试");
			mListView.setLoadCompleteIcon();
			UtilTools.showToast("请检查您的网络连接是否正常~",context);
		}
		@Override
		public void onResponse(String response) {
			Gson gson=new Gson();
			try {
				InviteResult result=gson.fromJson(response, new TypeToken<InviteResult>(){}.getType());
				if(result.getRet()==0){
					AppApplication.getApp().getUserinfo().setInviation_money(result.getInviation_money());
					inviteMoney.setText(AppApplication.getApp().getUserinfo().getInviation_money());
					// Page 1 replaces the list rather than appending to it. An empty page 1 shows
					// the no-data text and hides the footer.
					if(nowpage==1){
						inviteList.clear();
						if(result.getData()==null||result.getData().isEmpty()){
							loadingNodata.setVisibility(View.VISIBLE);
							if(mListView.getFootViewVisibility()==View.VISIBLE){
								mListView.setFootViewVisibility(View.GONE);
							}
						}else{
							loadingNodata.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}
					if(result.getData()!=null&&!result.getData().isEmpty()){
						inviteList.addAll(result.getData());
						isLoadmore=true;
					}
					// A page shorter than pageSize counts as the last page. For example, 13
					// records (fewer than 20) end paging. Exactly 20 leaves isLoadmore true, so
					// one more request follows; if that request returns an empty list, its size of
					// 0 is below 20 and paging ends there.
					if(inviteList.size()>0&&((result.getData()==null)||(result.getData().size()<pageSize))){
						mListView.setFootText("加载完成");
						mListView.setLoadCompleteIcon();
						isLoadmore=false;
					}
				}else{
					UtilTools.showToast(result.getMsg(), context);
				}
				// The adapter is refreshed even when ret is non-zero, so an earlier clear of the
				// list still shows on screen.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void inProgress(float progress) {
		}
	}
	LoadmoreInterface loadmoreListener=new LoadmoreInterface() {

		@Override
		public boolean loadMore(boolean isRefresh) {
			// A refresh restarts from page 1 without checking isLoadmore. A plain scroll load runs
			// only while isLoadmore is true. Both paths return true.
			if(isRefresh){
				UtilTools.showToast("刷新重试", context);
				nowpage=1;
				page=1;
				initData(nowpage);
			}else{
				if(isLoadmore){
					// Pre-increment means that from page 2 both counters become 3 before the
					// request is sent.
					nowpage=++page;
					initData(nowpage);
				}
			}
			return true;
		}


	};
	@Override
	public void onRefresh() {
		// Swipe refresh resets the paging the same way the retry paths do, so its response clears
		// the list.
		nowpage=1;
		page=1;
		initData(nowpage);
	}
}
