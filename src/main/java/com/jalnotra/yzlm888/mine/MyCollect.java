/*
 * Shows the user's saved articles as a paged list with pull-to-refresh and load-more at the
 * footer, and opens the article screen for a tapped item. onCreate, onRefresh, the retry button
 * and the load-more listener set the shared page and nowpage counters and then call initData.
 * initData posts the user id, session id and page number to the collection endpoint.
 * MyStringCallback then clears or extends articleList and updates the footer, the empty view, the
 * retry panel and the isLoadmore flag, which gates the next page.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.adapter.ArticleListAdapter;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.Article;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.dao.LoadmoreInterface;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.MyListView;
import com.jalnotra.utils.MySwipeRefreshLayout;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
import com.jalnotra.yzlm888.home.ArticleClass;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/*我的收藏页面*/
public class MyCollect extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener ,AdapterView.OnItemClickListener,View.OnClickListener{

	private Context context;
	/**
	 * Expected page length: a reply shorter than this is treated as the last page.
	 */
	private int pageSize = 20;
	private Button back,loadingAgainBtn,clickTop;
	private LinearLayout loadingAgainLayout;
	private TextView loadingNodata;
	/**
	 * Cleared when each request starts and left true only after a successful full page, so
	 * load-more cannot overlap a pending request.
	 */
	private boolean isLoadmore = false;
	private int channel_id;
	/**
	 * One Intent is reused for every tap; each tap overwrites its target class and its data extra.
	 */
	private Intent intent = new Intent(); //跳转Intent
	
	private MyListView mListView;
	private ArticleListAdapter adapter;
	private MySwipeRefreshLayout mRefreshLayout;
	/**
	 * Shared with the adapter by reference and changed only in place.
	 */
	private List<Article> articleList = new ArrayList<Article>();
	/**
	 * page counts pages fetched by load-more; nowpage is the page of the current request, and 1
	 * makes onResponse clear the list first.
	 */
	private int page = 1;
	private int nowpage = 1;  
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollect);
		context = getApplicationContext();
		// Both view setups must finish before initData, which uses the list footer.
		initLoadView();
		initView();
		nowpage=1;
		page = 1;
		initData(nowpage);	
	}
	
	private void initView() {
		back = (Button)findViewById(R.id.mycollect_back);
		back.setOnClickListener(this);
		
		mRefreshLayout = (MySwipeRefreshLayout)findViewById(R.id.column_refreshlayout);
		mRefreshLayout.setOnRefreshListener(this); // 设置下拉刷新监听器
		mRefreshLayout.setColorSchemeResources(R.color.color_fe4621);  // 设置刷新条颜色
		
		mListView = mRefreshLayout.getListView();  //添加 ListView 的
		adapter = new ArticleListAdapter(articleList,context);  //设置适配器
		mListView.setAdapter(adapter);
		mListView.setLoadmoreListener(loadmoreListener);   //设置底部监听器
		mListView.setOnItemClickListener(this);   //设置Item点击事件
		adapter.notifyDataSetChanged();    //刷新适配器
		
		//一键回顶部
		clickTop = (Button)findViewById(R.id.button_top); 
		mListView.setClickTopButton(clickTop);
	}

	private void initLoadView() {
		loadingAgainLayout = (LinearLayout)findViewById(R.id.loading_again_layout);  //加载失败，点击刷新UI
		loadingAgainBtn = (Button)findViewById(R.id.loading_again_btn);
		loadingNodata = (TextView)findViewById(R.id.loading_nodata_tv);   //返回无数据
		loadingAgainBtn.setOnClickListener(this);
		loadingNodata.setVisibility(View.GONE);  //非是默认不显示

	}
	
	/**
	 * Shows the footer in its loading state and clears isLoadmore before posting the user id,
	 * session id and page number; the reply goes to a new callback.
	 */
	private void initData(int pagenum) {
		if(mListView.getFootViewVisibility()==View.GONE){
			mListView.setFootViewVisibility(View.VISIBLE);
		}
		isLoadmore = false;
		mListView.setFootViewClickable(false);
		mListView.setFootText("数据加载中...");
		mListView.setLoadingIcon();
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo().getSessionid());
		map.put("page", String.valueOf(pagenum));   
		
		OkHttpUtils.post().url(MyConstantsbase.MY_COLLECT).params(map).build().execute(new MyStringCallback());
	}
	
	
	@Override
	public void onRefresh() {
		nowpage=1;
		page = 1;
		initData(nowpage);
	}
	
	@Override
	public void onResume(){
		super.onResume();	
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycollect_back:
			finish();
			break;
		case R.id.loading_again_btn:
			// Hides the retry panel and refetches page 1.
			loadingAgainLayout.setVisibility(View.GONE);
			nowpage=1;
			page = 1;
			adapter.notifyDataSetChanged();
			initData(nowpage);
			UtilTools.showToast("刷新重试", context);
			break;
		default:
			break;
		}
	}

	
	/*加载更多的接口*/
	LoadmoreInterface loadmoreListener = new LoadmoreInterface() {

		@Override
		public boolean loadMore(boolean isRefresh) {
			if(isRefresh){
				UtilTools.showToast("刷新重试", context);
				nowpage = 1;
				page = 1;
				initData(nowpage);
			}else if (isLoadmore) {
				nowpage = ++page;
				initData(nowpage); 
			}
			return true ;
		}
	};


	
	public class MyStringCallback extends StringCallback{
		@Override
		public void onBefore( Request request) {
			super.onBefore(request);
			// The spinner shows for every request, load-more included, and onAfter stops it on
			// success or failure.
			mRefreshLayout.setRefreshing(true);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			if(mRefreshLayout.isRefreshing()){
				mRefreshLayout.setRefreshing(false);
			}   
		}

		@Override
		public void onError( Call call,  Exception e) {
			// 请求失败，页码回退
			nowpage--;
			page--;
			if(articleList.size()==0){
				loadingAgainLayout.setVisibility(View.VISIBLE);   
			}
			mListView.setFootViewClickable(true);
			mListView.setFootText("点击刷新重试");
			mListView.setLoadCompleteIcon();
			UtilTools.showToast(
					"请检查您的网络连接是否正常~", context);
		}

		@Override
		public void onResponse( String response) {
			System.out.println("我的收藏"+response);
			Gson gson = new Gson();
			try {

				BaseBean<List<Article>> result = gson.fromJson(response,
						new TypeToken<BaseBean<List<Article>>>() {
						}.getType());
				if (result.getRet() == 0) {							
					// Page 1 replaces the list, so refresh and retry never duplicate entries. A
					// null or empty data field on page 1 shows the empty state.
					if (nowpage == 1) {
						articleList.clear();
						if (result.getData() == null || result.getData().isEmpty()) {
							loadingNodata.setVisibility(View.VISIBLE);
							if (mListView.getFootViewVisibility() == View.VISIBLE) {
								mListView.setFootViewVisibility(View.GONE);
							}
						} else {
							loadingNodata.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}
					// Non-empty pages are appended and isLoadmore is set, then cleared below if
					// the page is short.
					if (result.getData() != null && !result.getData().isEmpty()) {
						articleList.addAll(result.getData());
						isLoadmore = true;
					}
					// With 20 per page, a reply of 12 items marks the list complete and stops
					// further loading.
					if (articleList.size() > 0) {
						if (result.getData() == null
								|| result.getData().size() < pageSize) {
							mListView.setFootText("加载完成");
							mListView.setLoadCompleteIcon();
							isLoadmore = false;
						}
					}
					
				}else{	
					UtilTools.showToast(result.getMsg(), context);
				}
				// Runs for failure codes too, so the adapter always matches articleList.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void inProgress( float progress) {
			
		}
		
	}


	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps at positions past the article list are ignored.
		if(position< articleList.size()){
			intent.setClass(context, ArticleClass.class);
			// The article goes into the extra under the key data for the article screen. putExtra
			// only accepts it if Article is Serializable or Parcelable.
			intent.putExtra("data", articleList.get(position));
			startActivity(intent);		
		} 
		
	}




	 
	
	
	

}
