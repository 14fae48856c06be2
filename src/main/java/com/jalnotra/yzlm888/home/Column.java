/*
 * Fragment listing one channel's articles with pull-to-refresh and paged load-more. The channel id
 * comes from the "id" argument; channel 0 loads in onCreateView, and other channels load once
 * setUserVisibleHint reports the fragment visible with an empty list. Every fetch goes through
 * initData, which resets the footer and retry views and posts catid and page. MyStringCallback
 * then replaces the list on page 1 or appends to it, and uses the page size to decide whether more
 * pages remain. page and nowpage track the requested page, isLoadmore gates further load-more
 * calls, and onDetach trims the cached list back to one page.
 */
package com.jalnotra.yzlm888.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.adapter.ArticleListAdapter;
import com.jalnotra.bean.Article;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.dao.LoadmoreInterface;
import com.jalnotra.utils.BaseFragment;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.MyListView;
import com.jalnotra.utils.MySwipeRefreshLayout;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 文章栏目页面
 */
public class Column extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener  {
	
	private Context context;
	private View view;
	private MyListView mListView;
	private MySwipeRefreshLayout mRefreshLayout;
	private int channel_id;
	/**
	 * A reply shorter than this marks the last page, and onDetach trims the cache to this many
	 * items.
	 */
	private int pageSize=20;
	/**
	 * Cleared at the start of every request and set again only after a non-empty page, so
	 * scroll-triggered load-more cannot stack requests.
	 */
	private boolean isLoadmore=false;
	private Intent intent=new Intent();
	private ArticleListAdapter adapter;
	private List<Article> articleList=new ArrayList<Article>();
	private List<Article> defaultList=new ArrayList<Article>();
	private LinearLayout loadingAgainLayout;
	private Button loadingAgainBtn;
	private TextView loadingNodata;
	private Button clickTop;
	/**
	 * Reset to 1 when page 1 arrives and incremented for each non-empty page, so it reads 2 after
	 * the first non-empty page.
	 */
	private int totalPage=0;
	/**
	 * page counts pages for load-more; nowpage is the page of the request in flight, which the
	 * reply checks to decide whether to replace or append.
	 */
	private int page=1;
	private int nowpage=1;

	
	public static Column newInstance() {
		Column fragment =new Column();
        return fragment;
	}
	
	//判断当前fragment显示与隐藏的方法
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // The isVisible check means the views already exist before initData touches them; the
	    // empty-list check prevents reloading on every tab switch.
	    if (isVisibleToUser && isVisible() && articleList.size()==0 ) {
	    	nowpage=1;
			page=1;
			initData(nowpage);
	    }
	}
	

	@Override
	public void onDetach() {
		super.onDetach();
		//删除缓存中多余的数据
		if(articleList.size()>pageSize){
			for(int i=0;i<pageSize;i++){
				defaultList.add(articleList.get(i));
			}
			articleList.clear();
			for(int ii=0;ii<pageSize;ii++){
				articleList.add(defaultList.get(ii));
			}
			nowpage=1;
			page=1;
			defaultList.clear();
			adapter.notifyDataSetChanged();
			// Re-enables load-more after the trim, because the kept first page is known to be
			// full.
			isLoadmore=true;
		}		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across onCreateView calls; on reuse it is removed from its
		// old parent first, since a view cannot be added to two parents.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_home_column, container, false);
				//得到传过来的栏目id
			   Bundle bundle = getArguments();
		       // Missing arguments fall back to channel 0, which loads immediately below.
		       channel_id=bundle != null ? bundle.getInt("id", 0) : 0;
		       
		    context=getActivity().getApplicationContext();
	
			initLoadView();
			initView();
			//获取数据
			if(channel_id==0){
				initData(nowpage);
			}
		
			} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initView() {
		mRefreshLayout = (MySwipeRefreshLayout) view.findViewById(R.id.column_refreshlayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.color_fe4621);
        mListView =mRefreshLayout.getListView();
        adapter=new ArticleListAdapter(articleList, getActivity());

        mListView.setAdapter(adapter);
        mListView.setLoadmoreListener(loadmoreListener);
        mListView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();	
       
        clickTop=(Button) view.findViewById(R.id.button_top);
        mListView.setClickTopButton(clickTop);
        
	}
	
	/**
	 * 加载异常时的界面
	 */
	private void initLoadView(){
		loadingAgainLayout=(LinearLayout) view.findViewById(R.id.loading_again_layout);
		loadingAgainBtn=(Button) view.findViewById(R.id.loading_again_btn);
		loadingNodata=(TextView) view.findViewById(R.id.loading_nodata_tv);
		loadingAgainBtn.setOnClickListener(this);
		loadingNodata.setVisibility(View.GONE);
	}

	
	/**
	 * 显示回顶部按钮的动画效果
	 */
	private void setVisibileAnimation(){
		if(clickTop.getVisibility()==View.GONE){
			clickTop.setVisibility(View.VISIBLE);
			AlphaAnimation aa = new AlphaAnimation (0.3f, 1.0f);
	        aa.setDuration(300);
	        clickTop.startAnimation(aa);
		}
	}

	/**
	 * 隐藏回顶部按钮的动画效果
	 */
	private void setGoneAnimation(){
		if(clickTop.getVisibility()==View.VISIBLE){
			clickTop.setVisibility(View.GONE);
			AlphaAnimation aa = new AlphaAnimation (1.0f, 0.3f);
	        aa.setDuration(300);
	        clickTop.startAnimation(aa);
		}
	}
	
	LoadmoreInterface loadmoreListener=new LoadmoreInterface() {
		
		@Override
		public boolean loadMore(boolean isRefresh) {
			// A refresh restarts at page 1. Otherwise the next page is requested only while
			// isLoadmore is true; for example, after page 3 both counters become 4.
			if(isRefresh){
				UtilTools.showToast("刷新重试", context);
				nowpage=1;
				page=1;
				initData(nowpage);
			}else{
				if(isLoadmore){
					nowpage=++page;
					initData(nowpage);
				}
			}
			
			return true;
		}
	};
	
	private void initData(int pagenum){
				
		if(mListView.getFootViewVisibility()==View.GONE){
			mListView.setFootViewVisibility(View.VISIBLE);
		}
		
		if(loadingAgainLayout.getVisibility()==View.VISIBLE){
			loadingAgainLayout.setVisibility(View.GONE);
		}

		//article_list获取文章列表
		isLoadmore=false;
		// The footer stays unclickable while loading, and onError re-enables it as a retry button.
		mListView.setFootViewClickable(false);
		mListView.setFootText("数据加载中...");
		mListView.setLoadingIcon();
		OkHttpUtils.post().url(MyConstantsbase.ARTICLE_LIST)
		.addParams("catid",String.valueOf(channel_id))
		.addParams("page", String.valueOf(pagenum))
		.build().execute(new MyStringCallback());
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
            if(mRefreshLayout.isRefreshing()){
				mRefreshLayout.setRefreshing(false);
			}
        }

        @Override
    	public void onError(Call call, Exception e) {
        	// Undoes the load-more increment; for example, a failed page 3 puts page back to 2, so
        	// the next load-more asks for 3 again.
        	nowpage--;
        	page--;
        	// The full retry layout appears only when there is nothing to show; otherwise the
        	// footer alone offers the retry.
        	if(articleList.size()==0){
				loadingAgainLayout.setVisibility(View.VISIBLE);
			}
			mListView.setFootViewClickable(true);
			mListView.setFootText("点击刷新重试");
			mListView.setLoadCompleteIcon();
			UtilTools.showToast("请检查您的网络连接是否正常~", context);
        }

        @Override
        public void onResponse(String response) {
        	
        
        Gson gson=new Gson();
        try {
        	
        	System.out.println(channel_id+"==="+response);
        	BaseBean<List<Article>> result=gson.fromJson(response,new TypeToken<BaseBean<List<Article>>>(){}.getType());
        	if(result.getRet()==0){
        		// A first-page reply clears the old list and toggles the no-data notice before the
        		// new items are added.
        		if(nowpage==1){
    				totalPage=1;
    				articleList.clear();
    				
    				if(result.getData()==null||result.getData().isEmpty()){
    					loadingNodata.setVisibility(View.VISIBLE);
    					//没有数据则隐藏底部加载栏
    					if(mListView.getFootViewVisibility()==View.VISIBLE){
    						mListView.setFootViewVisibility(View.GONE);
    					}
    				}else{
    					//有数据则隐藏无数据提醒
    					loadingNodata.setVisibility(View.GONE);
    					mListView.setVisibility(View.VISIBLE);
    				}
    				
    			}
        		
            	if(result.getData()!=null&&!result.getData().isEmpty()){
            		
            		totalPage++;			
        			articleList.addAll(result.getData());
        			isLoadmore=true;   			
            	}	
            	
            	if(articleList.size()>0){
					// Fewer than pageSize items ends paging; for example, 7 items show "加载完成". A
					// full page of exactly 20 keeps paging open until a later empty reply ends it.
					if(result.getData()==null || result.getData().size() < pageSize){
						mListView.setFootText("加载完成");
						mListView.setLoadCompleteIcon();
						isLoadmore=false;
					}
				}
                
        	}else{
        		// For a non-zero ret the list is left untouched, even for a page-1 request.
        		UtilTools.showToast(result.getMsg(), context);
        	}

        	adapter.notifyDataSetChanged();
        	
		} catch (Exception e) {
			// Parse errors leave the list and footer as they were, and the refresh spinner is
			// still stopped in onAfter.
			e.printStackTrace();
		}

        }

		@Override
		public void inProgress(float progress) {
		}
	}
		
    @Override
	public void onRefresh() {
	    nowpage=1;
		page=1;
	    initData(nowpage);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The retry button restarts from page 1.
		case R.id.loading_again_btn:
			loadingAgainLayout.setVisibility(View.GONE);
			nowpage=1;
			page=1;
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
		
		// Clicks at positions past the article list are ignored.
		if(position<articleList.size()){

			intent.setClass(context, ArticleClass.class);
			// The Article goes into the intent as an extra; ArticleClass reads it under the key
			// "data".
			intent.putExtra("data", articleList.get(position));
			startActivity(intent);
		
		}
	}
}
