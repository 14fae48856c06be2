/*
 * Shows one channel's articles page by page inside a swipe-refresh list. onCreateView reads the
 * channel name and id from the arguments, builds the views, then requests page 1. initData posts
 * catid and page to ARTICLE_LIST, and MyStringCallback parses the reply into articleList, the same
 * list the adapter displays. Pull-to-refresh, the retry button and the list's load-more callback
 * all go through initData. page holds the last page asked for and nowpage the page of the current
 * request, while isLoadmore stops further load-more calls while one is pending or after the last
 * page.
 */
package com.jalnotra.home;

import android.content.Context;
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

public class Column extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener{

	private MySwipeRefreshLayout mRefreshLayout;
	private MyListView mListView;
	private ArticleListAdapter adapter; 
	private int channel_id;
	/**
	 * A reply with fewer articles than this is treated as the last page.
	 */
	private int pageSize=20;
	/**
	 * Cleared as soon as a load-more starts and set again only when a reply brings data, so one
	 * scroll cannot send two requests.
	 */
	private boolean isLoadmore=true;
	private String name;
	private Context context;
	/**
	 * Shared with the adapter; the callback clears it or appends to it, then notifies the adapter.
	 */
	private List<Article> articleList=new ArrayList<Article>();
	private View view,footView;
	private int totalPage=0;
	/**
	 * Both restart at 1 for page 1; load-more increments page and copies it into nowpage.
	 */
	private int page=1,nowpage=1;
	private LinearLayout loadingAgainLayout;
	private Button loadingAgainBtn,clickTop;
	private TextView loadingNodata;
	public static Column newInstance() {
		Column fragment = new Column();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home_column, container, false);
		footView = inflater.inflate(R.layout.footer_listview_complete, null);

        Bundle args = getArguments();
        // Without arguments the name is empty and the channel id is 0.
        name = args != null ? args.getString("name") : "";
        channel_id= args != null ? args.getInt("id",0) : 0;
		context=getActivity().getApplicationContext();
		initLoadView();
		initView();
		nowpage=1;page=1;
		// Must follow initView, because initData uses mListView.
		initData(nowpage);
		return view;
	}
	
    private void initView() {
        mRefreshLayout=(MySwipeRefreshLayout) view.findViewById(R.id.column_refreshlayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.color_fe4621);
        mListView=mRefreshLayout.getListView();
        adapter=new ArticleListAdapter(articleList,context);
        mListView.setAdapter(adapter);
        mListView.setLoadmoreListener(loadmoreListener);
        mListView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
        clickTop=(Button) view.findViewById(R.id.button_top);
        mListView.setClickTopButton(clickTop);
    }
    
    private void initLoadView(){
        loadingAgainLayout=(LinearLayout) view.findViewById(R.id.loading_again_layout);
        loadingAgainBtn=(Button)view.findViewById(R.id.loading_again_btn);
        loadingNodata=(TextView) view.findViewById(R.id.loading_nodata_tv);
        loadingAgainBtn.setOnClickListener(this);
        loadingNodata.setVisibility(View.GONE);
    }

    //显示clickTop
    private void setVisibileAnimation(){
        // Runs only when the button is hidden, so repeated calls do not restart the 300 ms fade
        // from 0.3 to full opacity.
        if (clickTop.getVisibility()==View.GONE){
            clickTop.setVisibility(View.VISIBLE);
            AlphaAnimation aa = new AlphaAnimation(0.3f,1.0f );
            aa.setDuration(300);
            clickTop.startAnimation(aa);
        }
    }
    //隐藏clickTop
    private void setGoneAnimation(){
        if(clickTop.getVisibility()==View.VISIBLE){
            clickTop.setVisibility(View.GONE);
            AlphaAnimation aa = new AlphaAnimation(1.0f,0.3f );
            aa.setDuration(300);
            clickTop.startAnimation(aa);
        }
    }
	private void initData(int pagenum){
	    // The footer cannot be clicked during a request; onError makes it clickable again for a
	    // retry.
	    mListView.setFootViewClickable(false);
	    mListView.setFootText("数据加载中...");
	    OkHttpUtils.post().url(MyConstantsbase.ARTICLE_LIST)
	    .addParams("catid", String.valueOf(channel_id))
        .addParams("page", String.valueOf(pagenum))
        .build()
        .execute(new MyStringCallback());
	}

	@Override
	public void onRefresh() {
	    nowpage=1;page=1;
		initData(nowpage);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
    }
    
    
	public class MyStringCallback extends StringCallback{


      @Override
      public void onBefore(Request request) {
          super.onBefore(request);
          // Only a first-page request shows the pull spinner; a load-more shows progress through
          // the footer text instead.
          if (nowpage==1){
              mRefreshLayout.setRefreshing(true);
          }
      }

      @Override
      public void onAfter() {
          super.onAfter();
          // onAfter clears the spinner whether the request succeeded or failed.
          if (mRefreshLayout.isRefreshing()){
              mRefreshLayout.setRefreshing(false);
          }
      }

      @Override
      public void onError(Call call, Exception e) {
          mListView.setFootViewClickable(true);
          // Rolls the counters back to the last page that loaded, so a later load-more asks for
          // the same page again. For example, a failed request for page 3 leaves both at 2.
          nowpage--;page--;
          // The full-screen retry layout appears only when nothing has been shown yet.
          if(articleList.size()==0){
              loadingAgainLayout.setVisibility(View.VISIBLE);
          }
          mListView.setFootText("点击刷新重试");
          UtilTools.showToast("请检查您的网络连接是否正常~", context);
      }

      @SuppressWarnings("unused")
      @Override
      public void onResponse(String response) {
          Gson gson=new Gson();
          try {
              System.out.println(channel_id+"==="+response);
              BaseBean<List<Article>> result = gson.fromJson(response, new TypeToken<BaseBean<List<Article>>>() {}.getType());
              // A ret of 0 means success; any other value shows the server's msg and leaves the
              // list as it is.
              if (result.getRet()==0){
                  // A first-page reply replaces the list; null data swaps the list for the no-data
                  // text.
                  if (nowpage==1){
                      totalPage=1;
                      articleList.clear();
                      if(result.getData()==null){
                          loadingNodata.setVisibility(View.VISIBLE);
                          mListView.setVisibility(View.GONE);
                      }else{
                          loadingNodata.setVisibility(View.GONE);
                          mListView.setVisibility(View.VISIBLE);
                      }
                  }
                  if (result.getData()!=null){
                      totalPage++;
                      articleList.addAll(result.getData());
                      isLoadmore=true;
                  }
                  // Example: a reply with 20 articles keeps paging on; 7 articles, or null data,
                  // ends paging and sets the footer to the all-loaded text.
                  if (result.getData()==null||result.getData().size()<pageSize){
                      mListView.setFootText("全部数据已加载完成");
                      isLoadmore=false;
                  }
              }else{
                  UtilTools.showToast(result.getMsg(), context);
              }
              adapter.notifyDataSetChanged();
          } catch (Exception e) {
              e.printStackTrace();
          }
      }

      @Override
      public void inProgress(float progress) {
      }
	}

    /**
     * A refresh restarts from page 1 whether or not isLoadmore is set. Otherwise the request goes
     * out only while isLoadmore is true, and the flag is cleared before sending. Example: with
     * page at 1, a load-more sets page and nowpage to 2 and requests page 2. The method always
     * returns true.
     */
    LoadmoreInterface loadmoreListener = new LoadmoreInterface() {
        @Override
        public boolean loadMore(boolean isRefresh) {
            if (isRefresh) {//是否是下拉刷新，否则是加载跟多
                UtilTools.showToast("刷新重试", context);
                nowpage=1;page=1;
                initData(nowpage);
            } else {
                if (isLoadmore) {
                    isLoadmore=false;
                    nowpage=++page;
                    initData(nowpage);
                }
            }
            return true;
        }
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the retry layout and reloads from page 1; removing footView first keeps the
            // footer from staying attached when the list is reloaded.
            case R.id.loading_again_btn:
                loadingAgainLayout.setVisibility(View.GONE);
                nowpage=1;page=1;
                mListView.removeFooterView(footView);
                adapter.notifyDataSetChanged();
                initData(nowpage);
                UtilTools.showToast("刷新重试", context);
                break;
             default:
                break;
        }
    }
}
