/*
 * Shows one of three paged ranking lists, chosen by the "type" argument: types 1 and 2 show
 * apprentice rows, and type 3 shows articles that open a detail screen when tapped. Every load
 * goes through initData, which posts the type and a page number to the rank endpoint.
 * MyStringCallback parses the reply into the shared list, which all three adapters wrap, and then
 * notifies the adapter in use. Pull-to-refresh, the retry button, the list's refresh hook and view
 * creation all reset both page counters to 1, so the reply replaces the list. Reaching the end of
 * the list asks for the next page only while isLoadmore is true, and a page shorter than pageSize
 * ends paging.
 */
package com.jalnotra.yzlm888.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.adapter.ApprenticeListAdapter;
import com.jalnotra.adapter.RankListAdapter;
import com.jalnotra.bean.Apprentice;
import com.jalnotra.bean.Article;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.dao.LoadmoreInterface;
import com.jalnotra.utils.BaseFragment;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.MyListView;
import com.jalnotra.utils.MySwipeRefreshLayout;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
import com.jalnotra.yzlm888.home.ArticleClass;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 内部榜
 */
public class RankInner extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

	
	/**
	 * A reply with fewer rows than this, for example 12 of 20, is treated as the last page.
	 */
	private int pageSize = 20;
	/**
	 * Cleared when a request starts and set again only by a reply that adds a full page, so no
	 * second load-more request goes out while one is pending.
	 */
	private boolean isLoadmore = false;
	private View view;
	private Context context;
	private int type;//1、2为徒弟列表，3为文章排行
  
	private MySwipeRefreshLayout mRefreshLayout;
	private MyListView mListView;
	private RankListAdapter rankAdapter;
	private ApprenticeListAdapter apprenticeAdapter1;
	private ApprenticeListAdapter apprenticeAdapter2;
	/**
	 * One list shared by all three adapters; onResponse clears it for page 1 and appends to it
	 * otherwise, so the adapters only need notifying.
	 */
	private List<Object> list = new ArrayList<Object>();
	private Button clickTop;//置顶按钮
	
	private TextView loadingNodata;
	private LinearLayout loadingAgainLayout;
	private Button loadingAgainBtn;
	
	/**
	 * page and nowpage move together; with page at 2, load-more sets both to 3, and a failure puts
	 * both back to 2, so the next load-more asks for page 3 again.
	 */
	private int page = 1;//已请求到的页
	private int nowpage = 1;//当前页
	private Intent intent = new Intent();
	
	public static RankInner newInstance() {
		RankInner fragment = new RankInner();
		return fragment;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only when the fragment is both visible and still empty, so returning to a filled
		// tab does not fetch again.
		if (isVisibleToUser && isVisible() && list.size() == 0) {
			nowpage = 1;
			page = 1;
			initData(nowpage);//第一次启动，加载数据
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept and reused, so initLoadView and initView run only on the first
		// call; on reuse the view is detached from its old parent, because a view can have only
		// one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home_column, container,
					false);
			Bundle bundle = getArguments();
			// Missing arguments or a missing key both fall back to type 1.
			type = bundle != null ? bundle.getInt("type", 1) : 1;
			context=getActivity().getApplicationContext();
			
			initLoadView();
			initView();

		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    // The kept view comes back here too; page 1 then replaces the list instead of a later page being appended again.
	    nowpage = 1;
	    page = 1;
	    initData(nowpage);//加载数据 
	}

	LoadmoreInterface loadmoreListener = new LoadmoreInterface() {

		@Override
		public boolean loadMore(boolean isRefresh) {
			if (isRefresh) {// 刷新
				UtilTools.showToast("刷新重试", context);
				nowpage = 1;
				page = 1;
				initData(nowpage);
			} else { // 加载更多
				if (isLoadmore) {
					nowpage = ++page;
					initData(nowpage);
				}
			}
			return false;
		}
	};

	private void initView() {
		mRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.column_refreshlayout);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(R.color.color_fe4621);
		mListView = mRefreshLayout.getListView();
		
		// All three adapters wrap the same list, but only the one matching type is attached; any
		// other type value leaves the list without an adapter.
		rankAdapter = new RankListAdapter(list, getActivity());
		apprenticeAdapter1 = new ApprenticeListAdapter(list, getActivity(),1);
		apprenticeAdapter2 = new ApprenticeListAdapter(list, getActivity(),2);
		switch(type){
		case 1:
			mListView.setAdapter(apprenticeAdapter1);
			apprenticeAdapter1.notifyDataSetChanged();
			break;
		case 2:
			mListView.setAdapter(apprenticeAdapter2);
			apprenticeAdapter2.notifyDataSetChanged();
			break;
		case 3:
			mListView.setAdapter(rankAdapter);
			rankAdapter.notifyDataSetChanged();
			break;
		}
		mListView.setLoadmoreListener(loadmoreListener);
		mListView.setOnItemClickListener(this);
		clickTop = (Button) view.findViewById(R.id.button_top);
		mListView.setClickTopButton(clickTop);
	}
	
	/**适配器刷新数据*/
	private void adapterNotifyDataSetChanged(){
		switch(type){
		case 1:
			apprenticeAdapter1.notifyDataSetChanged();
			break;
		case 2:
			apprenticeAdapter2.notifyDataSetChanged();;
			break;
		case 3:
			rankAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	private void initLoadView(){
		loadingAgainLayout=(LinearLayout) view.findViewById(R.id.loading_again_layout);
		loadingAgainBtn=(Button) view.findViewById(R.id.loading_again_btn);
		loadingNodata=(TextView) view.findViewById(R.id.loading_nodata_tv);

		loadingAgainBtn.setOnClickListener(this);
		loadingNodata.setVisibility(View.GONE);
	} 

	/**
	 * Puts the footer into its loading state and clears isLoadmore before posting, so further
	 * load-more calls are ignored until this reply arrives.
	 */
	private void initData(int pagenum) {
		
		if(mListView.getFootViewVisibility() == View.GONE){
			mListView.setFootViewVisibility(View.VISIBLE);
		}
		isLoadmore = false;
		mListView.setFootViewClickable(false);
		mListView.setFootText("数据加载中...");
		mListView.setLoadingIcon();
		OkHttpUtils
		.post()
		.url(MyConstantsbase.RANK)
		.addParams("type", String.valueOf(type))
		.addParams("page", String.valueOf(pagenum))
		.build()
		.execute(new MyStringCallback());
		
	}
	
	@Override
	public void onRefresh() {
		nowpage = 1;
		page = 1;
		initData(nowpage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loading_again_btn:
			loadingAgainLayout.setVisibility(View.GONE);
			nowpage =1;
			page=1;
			// Redraws with the current list before the page-1 request replaces it.
			adapterNotifyDataSetChanged();
			initData(nowpage);
			UtilTools.showToast("刷新重试",context);
			break;
		}
	}

	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		if(type==3){
			// Positions at or past list.size() are ignored, so only real rows open an article.
			if(position < list.size()){
				intent.setClass(context, ArticleClass.class);
				// The one intent field is reused for every tap; rows are cast to Article because
				// type 3 replies are parsed as articles.
				intent.putExtra("data", (Article)list.get(position));
				startActivity(intent);
			}
			
		}
		
	}
	
	public class MyStringCallback extends StringCallback{

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			// The pull-down spinner is shown only for page-1 loads; later pages show progress in
			// the footer.
			if(nowpage == 1){
				mRefreshLayout.setRefreshing(true);
			}
		};
		@Override
		public void onAfter() {
			super.onAfter();
			if(mRefreshLayout.isRefreshing()){
				mRefreshLayout.setRefreshing(false);
			}
		}
		
		@Override
		public void onError(Call call, Exception e) {
			// Steps both counters back so that a retry requests the same page again.
			nowpage--;
			page--;
			// The full retry layout appears only when nothing is loaded; otherwise the footer
			// becomes a tap-to-retry row.
			if(list.size() == 0){
				loadingAgainLayout.setVisibility(View.VISIBLE);
			}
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
		  Gson g = new Gson();

			try {
				
				System.out.println(type+"==="+response);
				BaseBean<List<Object>> datalist = new BaseBean<List<Object>>();
				// The type chooses the element class Gson builds; for any other type the empty
				// BaseBean created above stays in use.
				switch(type){
				case 1:
					datalist = g.fromJson(response, new TypeToken<BaseBean<List<Apprentice>>>() {}.getType());
					break;
				case 2:
					datalist = g.fromJson(response, new TypeToken<BaseBean<List<Apprentice>>>() {}.getType());
					break;
				case 3:
					datalist = g.fromJson(response, new TypeToken<BaseBean<List<Article>>>() {}.getType());
					break;
				}

				int ret = datalist.getRet();

				if (ret == 0) {// 成功获取数据
					
						// A first page replaces the list; an empty first page shows the no-data
						// text and hides the footer.
						if (nowpage == 1) {
							list.clear();
							if (null == datalist.getData() || datalist.getData().isEmpty()) {
								loadingNodata.setVisibility(View.VISIBLE);
								// 屏蔽掉底部
								if (mListView.getFootViewVisibility() == View.VISIBLE) {
									mListView.setFootViewVisibility(View.GONE);
								}
							} else {
								loadingNodata.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
						}

						if (null != datalist.getData() && !datalist.getData().isEmpty()) {
							list.addAll(datalist.getData());
							isLoadmore = true;
						}
						// With 20 rows and then 7, the second reply has fewer than pageSize rows,
						// so the list is marked complete. An exact multiple of 20 ends with one
						// empty reply, which has size 0 and is also marked complete.
						if (list.size() > 0) {
							if (null == datalist.getData()
									|| datalist.getData().size() < pageSize) {
								mListView.setFootText("加载完成");
								mListView.setLoadCompleteIcon();
								isLoadmore = false;
							}
						}
					
				} else {
					// For a nonzero ret the server's message is shown and the list is left as it
					// was.
					UtilTools.showToast(datalist.getMsg(), context);
				}

				adapterNotifyDataSetChanged();
				
			} catch (Exception e) {
				// Parse failures are only printed; the list and the footer stay in their current
				// state.
				e.printStackTrace();
			}
			
		}
		
	}
	

	
}
