/*
 * A home screen fragment shows a pull-to-refresh article list whose header holds a rotating
 * banner, the user's earnings summary and a four-item shortcut grid. It sends three kinds of POST
 * request, and each one is answered through a MyStringCallback whose type code routes the reply.
 * Type 1 loads a page of articles, type 2 loads the banner and type 3 refreshes earnings; each
 * reply is parsed with Gson into a BaseBean. articleList, page, nowpage and isLoadmore are shared
 * between the request, reply and scroll paths. Local broadcasts update single header fields; the
 * receiver is registered in onCreateView and removed in onDestroyView.
 */
package com.jalnotra.yzlm888;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.adapter.ArticleListAdapter;
import com.jalnotra.adapter.FirstGridViewAdapter;
import com.jalnotra.adapter.HomeGalleryAdapter;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.Advert;
import com.jalnotra.bean.Article;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.First;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.dao.LoadmoreInterface;
import com.jalnotra.user.Login;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.BaseFragment;
import com.jalnotra.utils.CircleTransform;
import com.jalnotra.utils.CustomGallery;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.MyGridView;
import com.jalnotra.utils.MyListView;
import com.jalnotra.utils.MySwipeRefreshLayout;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.home.ArticleClass;
import com.jalnotra.yzlm888.mine.Income;
import com.jalnotra.yzlm888.mine.MessageClass;
import com.jalnotra.yzlm888.mine.RequestCash;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The fragment is its own listener for refresh, list and grid item clicks, view clicks and banner
 * selection, and each callback tells its sources apart by view id.
 */
public class Home extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    // 主视图
    private View view;
    /**
     * This button is handed to mListView, which drives it as the list's back-to-top button.
     */
    private Button clickTop;
    //上下文对象
    private Context context;
    /**
     * headView is inflated separately and added as the ListView header, so list positions are
     * shifted by one. It is removed when an article load fails on an empty list and added back on
     * the next reply of any type.
     */
    private View headView;
    //想要每页加载的数量
    private int pageSize = 20;
    //每次加载的时候的下拉刷新类
    private MySwipeRefreshLayout mRefreshLayout;
    //自定义的ListView类
    private MyListView mListView;
    //加载appView是否可加载的变量
    private boolean isLoadmore = false;
    //广告图
    private CustomGallery gallery;
    //定时器
    private Timer autoGallery;
    //广播管理器
    LocalBroadcastManager broadcastManager;
    /**
     * scroll holds the task that is currently scheduled, so autoScroll can cancel it before
     * scheduling a replacement.
     */
    private ScrollTime scroll;
    /**
     * A Handler binds to the looper of the thread that creates it, so timer ticks from ScrollTime
     * are carried back to that thread to move the gallery.
     */
    private Handler autoGalleryHandler;
    /**
     * There is one indicator dot per banner, and the index of each dot equals the index of its
     * banner in bannerList.
     */
    private ImageView[] imgItems = null;
    private LinearLayout imgItemsGroup;
    private HomeGalleryAdapter galleryadapter;
    //广告图数据源
    private List<Advert> bannerList = new ArrayList<Advert>();
    //文章栏目的变量
    private int channel_id = 0;
    //文章内容数据源
    private List<Article> articleList = new ArrayList<Article>();
    //文章内容的缓存
    private List<Article> defaultList = new ArrayList<Article>();
    /**
     * When page 1 arrives, totalPage is reset to 1 and then raised by one for every non-empty
     * page. After a non-empty first page it therefore reads 2.
     */
    private int totalPage = 0;//总页数
    /**
     * page is the last page number requested. loadMore raises it before a request, and a failed
     * article load lowers it again so that the same page is asked for next time.
     */
    private int page = 1;//页数默认1
    /**
     * nowpage is the page number sent with a request, and dealWithLoadArticle reads it to decide
     * whether to clear the list first. Every path sets it equal to page.
     */
    private int nowpage = 1;//当前页数默认1
    /**
     * The adapter is built over articleList itself, so every change to that list must be followed
     * by notifyDataSetChanged.
     */
    private ArticleListAdapter adapter;
    //用户昵称、收益
    private TextView username,todayMoney,lastMoney,amountMoney;
    //头像
    private ImageView userIcon,userIcon2;
    private MyGridView girdView;
    private List<First> firstList=new ArrayList<>();
    private FirstGridViewAdapter gridAdapter;
    //头部收益总览布局
    private View incomeLayout,moreLayout;
    /**
     * One Intent object is reused for all navigation. setClass only replaces the target component;
     * extras put on it earlier stay attached.
     */
    private Intent intent=new Intent();
    private ImageView msg;
    // 无数据提示
    private TextView loadingNodata;
    // 加载失败也看不了任何东西的empty页面
    private LinearLayout loadingAgainLayout;
    // 加载失败点击重加载
    private Button loadingAgainBtn;
    /**
     * A plain factory that sets no arguments bundle.
     */
    public static Home newInstance() {
        Home newFragment = new Home();
        return newFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment becomes visible in its pager with an empty list, page 1 is reloaded.
        // isVisible() is false before onCreateView has built the list, so this check does not run
        // against unset views.
        if (isVisibleToUser && isVisible() && articleList.size() == 0) {
            nowpage = 1;
            page = 1;
            initData(nowpage);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers the receiver and, through initBanner, starts the banner timer again.
        broadcastManager.unregisterReceiver(mBroadcastReceiver);
        // The timer exists only after the first banner reply has reached autoScroll, hence the
        // null check.
        if (autoGallery != null) {
            autoGallery.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // When more than pageSize articles are held, the list is cut back to the first pageSize,
        // using defaultList as a temporary copy, and paging restarts. For example, 47 articles
        // become the first 20, page and nowpage return to 1, and isLoadmore is set to true so that
        // the next scroll asks for page 2.
        if (articleList.size() > pageSize) {
            for (int i = 0; i < pageSize; i++) {
                defaultList.add(articleList.get(i));
            }
            articleList.clear();
            for (int i = 0; i < pageSize; i++) {
                articleList.add(defaultList.get(i));
            }
            nowpage = 1;
            page = 1;
            defaultList.clear();
            adapter.notifyDataSetChanged();
            isLoadmore = true;
        }
    }

    /**
     * Order matters here. initGridListData fills firstList before initView builds the grid
     * adapter, and initLoadView and initView look up the views that both initData methods then
     * use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, container, false);
        headView = inflater.inflate(R.layout.head_home, null);
        context = getActivity();
        // 实例化广播类
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // Each of these actions is handled by mBroadcastReceiver and refreshes part of the header.
        IntentFilter myIntentFilter = new IntentFilter();
        // 广播类型
        myIntentFilter.addAction("com.jalnotra.yzlm.logintype");
        myIntentFilter.addAction("com.jalnotra.yzlm.amount");
        myIntentFilter.addAction("com.jalnotra.yzlm.userimg");
        myIntentFilter.addAction("com.jalnotra.yzlm.nickname");
        myIntentFilter.addAction("com.jalnotra.yzlm.todayMoney");
        // 注册广播
        broadcastManager.registerReceiver(mBroadcastReceiver, myIntentFilter);

        // The grid entries are rebuilt on every new view; the list is cleared first, so entries
        // are not duplicated.
        initGridListData();
        initLoadView();
        initView();
        initData();
        // 初始化广告栏
        initBanner();
        //  初始化文章内容ListView的数据
        // A rebuilt view (the fragment kept) reloads page 1, which replaces the kept list.
        nowpage = 1;
        page = 1;
        initData(nowpage);

        return view;
    }

    // 初始化数据
    private void initData() {
        // The logged-in flag from AppConfig chooses between filling the header from the cached
        // UserInfo and showing placeholder values.
        if (AppConfig.getInstance().getlogined(context)) {
            // 初始化已登录状态
            initLoadData();
        } else {
            // 初始化未登录状态
            initUnLoadData();
        }
    }

    /**
     * These four fixed entries are listed in an order that must match the positions 0 to 3 handled
     * by the grid branch of onItemClick.
     */
    private void initGridListData(){
        firstList.clear();
        First first1=new First();
        first1.setTitle("转发赚钱");
        first1.setBrief("阅读+转发都能赚");
        first1.setImg(R.mipmap.firsticon1);

        First first2=new First();
        first2.setTitle("常见问题");
        first2.setBrief("我一说你就懂了");
        first2.setImg(R.mipmap.firsticon2);

        First first3=new First();
        first3.setTitle("兑换提现");
        first3.setBrief("次日即可到账");
        first3.setImg(R.mipmap.firsticon3);

        First first4=new First();
        first4.setTitle("赚客排行");
        first4.setBrief("看看大神赚多少");
        first4.setImg(R.mipmap.firsticon4);

        firstList.add(first1);
        firstList.add(first2);
        firstList.add(first3);
        firstList.add(first4);
    }
    // 主界面功能初始化
    private void initView() {
        //顶部头像
        userIcon= (ImageView) view.findViewById(R.id.first_usericon);
        userIcon.setOnClickListener(this);
        //广告详情
        gallery = (CustomGallery) headView.findViewById(R.id.head_first_viewpager);
        gallery.setOnItemClickListener(new GalleryItemClick());
        gallery.setOnItemSelectedListener(this);
        imgItemsGroup = (LinearLayout) headView.findViewById(R.id.head_first_img_group);
        //收益总览布局
        incomeLayout = headView.findViewById(R.id.head_first_income);
        incomeLayout.setOnClickListener(this);
        moreLayout = headView.findViewById(R.id.head_first_morelayout);
        moreLayout.setOnClickListener(this);
        userIcon2= (ImageView) headView.findViewById(R.id.head_first_usericon);
        //名称
        username= (TextView) headView.findViewById(R.id.head_first_username);
        //今日收益
        todayMoney= (TextView) headView.findViewById(R.id.head_first_todaymoney);
        //昨日收益
        lastMoney= (TextView) headView.findViewById(R.id.head_first_lastdaymoney);
        //当前余额
        amountMoney= (TextView) headView.findViewById(R.id.head_first_amountmoney);
        //更多GridView
        girdView= (MyGridView) headView.findViewById(R.id.head_first_gridview);
        girdView.setOnItemClickListener(this);
        gridAdapter=new FirstGridViewAdapter(firstList,getActivity());
        girdView.setAdapter(gridAdapter);
        //消息
        msg= (ImageView) view.findViewById(R.id.first_msg);
        msg.setOnClickListener(this);
        //刷新布局
        mRefreshLayout= (MySwipeRefreshLayout) view.findViewById(R.id.column_refreshlayout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.color_fe4621);
        mListView = mRefreshLayout.getListView();
        // This id lets onItemClick tell article clicks from grid clicks through parent.getId(),
        // and it must match case 4661 there.
        mListView.setId(4661);
        // The header is added before setAdapter, so it sits at position 0 and the articles start
        // at position 1.
        mListView.addHeaderView(headView);
        adapter = new ArticleListAdapter(articleList, getActivity());
        mListView.setAdapter(adapter);
        //上拉加载
        mListView.setLoadmoreListener(loadmoreListener);
        //ListView点击事件
        mListView.setOnItemClickListener(this);

        adapter.notifyDataSetChanged();
        clickTop = (Button) view.findViewById(R.id.button_top);
        mListView.setClickTopButton(clickTop);
    }

    // 加载失败的页面
    private void initLoadView() {
        // These are the full-page retry layout, its button and the "no data" hint; the hint stays
        // hidden until a first page arrives empty.
        loadingAgainLayout = (LinearLayout) view.findViewById(R.id.loading_again_layout);
        loadingAgainBtn = (Button) view.findViewById(R.id.loading_again_btn);
        loadingNodata = (TextView) view.findViewById(R.id.loading_nodata_tv);
        loadingAgainBtn.setOnClickListener(this);
        loadingNodata.setVisibility(View.GONE);
    }
    // 初始化viewpager
    private void initViewPager() {
        // Rebuilds the indicator dots to match the current bannerList, binds a new gallery adapter
        // and restarts the auto-scroll timer with the new banner count. Any exception is printed
        // and leaves the earlier gallery in place.
        try {
            if (bannerList.size() >= 0) {
                if (imgItems != null) {
                    imgItems = null;
                }
                if (imgItemsGroup.getChildCount() > 0) {
                    imgItemsGroup.removeAllViews();
                }
                imgItems = new ImageView[bannerList.size()];
                for (int i = 0; i < bannerList.size(); i++) {
                    // LinearLayout.LayoutParams takes pixels, so each dot is 20 by 20 px with a 10
                    // px gap to its right.
                    LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(20, 20);
                    imageparams.rightMargin = 10;
                    ImageView imgTtem = new ImageView(context);
                    imgTtem.setLayoutParams(imageparams);
                    imgItems[i] = imgTtem;
                    // The gallery starts at position 0, so the first dot starts out highlighted.
                    if (i == 0) {
                        imgItems[i].setBackgroundResource(R.mipmap.pager_bg_sel);
                    } else {
                        imgItems[i].setBackgroundResource(R.mipmap.pager_bg_nosel);
                    }
                    imgItemsGroup.setOrientation(LinearLayout.HORIZONTAL);
                    imgItemsGroup.addView(imgTtem);
                }
                galleryadapter = new HomeGalleryAdapter(context, bannerList);
                gallery.setAdapter(galleryadapter);
                autoScroll(bannerList.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 初始化广告栏
    private void initBanner() {
        // Clearing bannerList here means a tap on the banner before the reply arrives finds no
        // data. The type 2 reply goes on to dealWithLoadAdvert, then initViewPager, then
        // autoScroll.
        autoGalleryHandler = null;
        bannerList.clear();
        OkHttpUtils.post().url(MyConstantsbase.INDEX).build().execute(new MyStringCallback(2));
    }

    /**
     * The gallery position can exceed the banner count, so it is reduced modulo bannerList.size()
     * before use.
     */
    class GalleryItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //跳转到advert里面的网页
            // initBanner empties bannerList until the next reply, while the gallery still shows the old banners.
            if (bannerList.size() == 0) {
                return;
            }
            int positions = position % bannerList.size();

            // The first two banner slots always open Help and Rank, whatever URL they carry; any
            // later slot opens its URL with a VIEW intent. For example, with 5 banners, position 7
            // gives 2 and opens the URL of bannerList[2].
            if (positions == 0) {//跳转到帮助页面
                intent.setClass(getActivity(), Help.class);
                startActivity(intent);
            } else if (positions == 1) {//跳转到排行榜
                intent.setClass(getActivity(), Rank.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(bannerList.get(positions).getUrl());
                intent.setData(content_url);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The dot whose index equals position % size is highlighted and all others are cleared.
        // For example, with 3 banners, position 4 highlights dot 1.
        if (bannerList.size() >= 0) {
            for (int i = 0; i < bannerList.size(); i++) {
                if (i == position % bannerList.size()) {
                    imgItems[i].setBackgroundResource(R.mipmap.pager_bg_sel);
                } else {
                    imgItems[i].setBackgroundResource(R.mipmap.pager_bg_nosel);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    //滑动viewpager
    private void autoScroll(final int count) {
        autoGalleryHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message message) {
                switch (message.what) {
                    case 1:
                        // Runs on the handler's thread, where the gallery can be changed; the
                        // target position comes from the "pos" entry set by ScrollTime.
                        gallery.setSelection(message.getData().getInt("pos"));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        if (autoGallery != null) {
            autoGallery.cancel();
        }
        autoGallery = new Timer();
        if (scroll != null) {
            scroll.cancel();
        }
        scroll = new ScrollTime(autoGalleryHandler, count);
        autoGallery.schedule(scroll, 5000, 5000);// 时间间隔
    }


    // 事件定时循环
    class ScrollTime extends TimerTask {
        int gallerypisition = 0;

        int count = 0;

        Handler autoGalleryHandler;

        public ScrollTime(Handler autoGalleryHandler, int count) {
            this.count = count;
            // 事件循环处理方法，通过传递过来的handler，去调用handler的sendMessage
            this.autoGalleryHandler = autoGalleryHandler;
        }

        @Override
        public void run() {
            gallerypisition = gallery.getSelectedItemPosition();
            if (gallerypisition < count - 1) {
                gallerypisition++;
            } else {
                gallerypisition = 0;
            }
            // The position is sent as message 1 with the key "pos", which are the two values
            // autoScroll's callback reads.
            Message msg = new Message();
            Bundle date = new Bundle();
            date.putInt("pos", gallerypisition);
            msg.setData(date);
            msg.what = 1;
            // 通过handler的sendMessage去修改我们handler的handlerMessage方法
            autoGalleryHandler.sendMessage(msg);
        }
    }

    //加载文章列表的数据
    private void initData(int pagenum) {
        // Puts the footer into its loading state, hides the retry page and turns paging off until
        // the reply arrives, so further scrolling cannot start a second request for the same page.
        // catid is sent from channel_id, which this class never changes from 0.
        if (mListView.getFootViewVisibility() == View.GONE) {
            mListView.setFootViewVisibility(View.VISIBLE);
        }
        if (loadingAgainLayout.getVisibility() == View.VISIBLE) {
            loadingAgainLayout.setVisibility(View.GONE);
        }
        isLoadmore = false;
        mListView.setFootViewClickable(false);
        mListView.setFootText("数据加载中...");
        mListView.setLoadingIcon();

        // The type 1 reply goes to dealWithLoadArticle; a failure goes to the type 1 branch of
        // onError.
        OkHttpUtils
                .post()
                .url(MyConstantsbase.ARTICLE_LIST)
                .addParams("catid", String.valueOf(channel_id))
                .addParams("page", String.valueOf(pagenum))
                .build()
                .execute(new MyStringCallback(1));

    }
    // 初始化已登录状态
    private void initLoadData() {
        // Reads the UserInfo cached on AppApplication, which the logged-in flag checked in
        // initData() is taken to mean is present.
        UserInfo userinfo = AppApplication.getApp().getUserinfo();
        //获取头像
        loadUserImg();
        //名称
        username.setText(userinfo.getNickname());
        //今日收益
        todayMoney.setText(userinfo.getToday_total_money());
        //昨日收益
        lastMoney.setText(userinfo.getYesterday_total_money());
        //余额
        amountMoney.setText(userinfo.getAmount());
    }
    // 初始化未登录状态
    private void initUnLoadData() {
        //名称
        username.setText("未登录");
        //今日收益
        todayMoney.setText("0.00");
        //昨日收益
        lastMoney.setText("0.00");
        //余额
        amountMoney.setText("0.00");
        //头像
        userIcon.setImageResource(R.mipmap.user);
        userIcon2.setImageResource(R.mipmap.user);
    }
    //加载头像
    private void loadUserImg() {
        // Loads the avatar as a bitmap, crops it to a circle, shows the default icon while loading
        // and skips the disk cache. The same bitmap is then set on both the top bar and header
        // avatars.
        Glide.with(context).load(AppApplication.getApp().getUserinfo().getUser_img()).asBitmap()
                .transform(new CircleTransform(context)).placeholder(R.mipmap.user)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource,
                                        GlideAnimation<? super Bitmap> glideAnimation) {
                userIcon.setImageBitmap(resource);
                userIcon2.setImageBitmap(resource);
            }
        });
    }

    /**
     * A ret of 0 marks success. Page 1 first clears the list, and each non-empty page is appended.
     * For example, with pageSize 20, a page of 20 keeps paging on, while a page of 7 is appended,
     * shows "加载完成" and turns paging off. If parsing throws, isLoadmore stays false as initData set
     * it, so scrolling loads nothing more until a refresh.
     */
    private void dealWithLoadArticle(String response) {
        Gson gson = new Gson();

        try {
            System.out.println(channel_id + "===" + response);

            BaseBean<List<Article>> result = gson.fromJson(response,
                    new TypeToken<BaseBean<List<Article>>>() {
                    }.getType());

            if (result.getRet() == 0) {
                if (nowpage == 1) {
                    // 如果是第一页的话
                    totalPage = 1;
                    articleList.clear();
                    // A null or empty data on the first page means there are no articles at all. The
                    // "no data" hint is shown and the footer is hidden.
                    if (result.getData() == null || result.getData().isEmpty()) {
                        // 如果是第一页刚进来无数据显示
                        loadingNodata.setVisibility(View.VISIBLE);
                        if (mListView.getFootViewVisibility() == View.VISIBLE) {
                            mListView.setFootViewVisibility(View.GONE);
                        }
                    } else {
                        loadingNodata.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                }
                // Any non-empty page is appended and re-enables paging. The next check may turn
                // paging off again.
                if (result.getData() != null && !result.getData().isEmpty()) {
                    totalPage++;
                    articleList.addAll(result.getData());
                    isLoadmore = true;
                }
                if (articleList.size() > 0 && (result.getData() == null || result.getData().size() < pageSize)) {
                    mListView.setFootText("加载完成");
                    mListView.setLoadCompleteIcon();
                    isLoadmore = false;
                }
            } else {
                // For a non-zero ret, the server's own message is shown and the list is left as it
                // was.
                UtilTools.showToast(result.getMsg(), context);
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the banners are replaced. When data is null, bannerList stays empty and the
     * gallery and dots are not rebuilt.
     */
    private void dealWithLoadAdvert(String response) {
        Gson gson = new Gson();

        try {
            BaseBean<List<Advert>> result = gson.fromJson(response,
                    new TypeToken<BaseBean<List<Advert>>>() {
                    }.getType());

            if (result.getRet() == 0) {
                bannerList.clear();
                if (result.getData() != null) {
                    bannerList.addAll(result.getData());
                    initViewPager();
                }
            } else {
                UtilTools.showToast(result.getMsg(), context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new session id and the new UserInfo, then sends the logintype broadcast. This
     * fragment's own receiver handles it by calling initData() to redraw the header.
     */
    private void dealWithRefreshMoney(String response) {
        Log.e("TAG","首页收益刷新");
        Gson gson=new Gson();
        try{
            BaseBean<UserInfo> result=gson.fromJson(response,new TypeToken<BaseBean<UserInfo>>(){}.getType());
            if (result.getRet()==0){
                // 重新设置session
                AppConfig.getInstance().setSessionid(result.getData().getSessionid(),context);
                AppApplication.getApp().setUserinfo(result.getData());
                LocalBroadcastManager broadcastManager = LocalBroadcastManager
                        .getInstance(context);
                Intent intent = new Intent();
                intent.setAction("com.jalnotra.yzlm.logintype");
                broadcastManager.sendBroadcast(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击了那个ListView的item
        switch (parent.getId()) {
            case 4661:  //点了文章item
                // Position 0 is the header, so the article index is position - 1, and the upper
                // bound keeps clicks past the last article out. For example, position 3 opens
                // articleList[2].
                if (position > 0 && position <= articleList.size()) {
                    intent.setClass(context, ArticleClass.class);
                    intent.putExtra("data", articleList.get(position - 1));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        //GridView某个item
        switch (parent.getId()) {
            case R.id.head_first_gridview:
                switch (position) {
                    case 0:  //转赚
                      ((MainActivity) getActivity()).setCheck();
                        break;
                    case 1:  //常见问题
                        intent.setClass(getActivity(),Help.class);
                        startActivity(intent);
                        break;
                    case 2:  //兑换提现
                        // Cash requests need a login, so a user who is not logged in is sent to
                        // Login instead.
                        if (AppConfig.getInstance().getlogined(getActivity())) {
                            intent.setClass(getActivity(), RequestCash.class);
                        }else{
                            intent.setClass(getActivity(), Login.class);
                        }
                        startActivity(intent);
                        break;
                    case 3:  //赚客排行
                        intent.setClass(getActivity(),Rank.class);
                        startActivity(intent);
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar, message and income targets need a login, and each falls back to Login when
        // the user is not logged in.
        switch (v.getId()) {
            case R.id.first_usericon: //点击头像
                if (AppConfig.getInstance().getlogined(getActivity())) {
                    //去个人中心主页Mine
                    intent.setClass(getActivity(), Mine.class);
                } else {
                    //去登录页Login
                    intent.setClass(getActivity(), Login.class);
                }
                startActivity(intent);
                break;
            case R.id.first_msg:  //点击了消息图片
                if (AppConfig.getInstance().getlogined(getActivity())) {
                    intent.setClass(getActivity(), MessageClass.class);
                } else {
                    intent.setClass(getActivity(), Login.class);
                }
                startActivity(intent);
                break;
            case R.id.head_first_income:  //收益总览
                if (AppConfig.getInstance().getlogined(getActivity())) {
                    intent.setClass(getActivity(), Income.class);
                } else {
                    intent.setClass(getActivity(), Login.class);
                }
                startActivity(intent);
                break;
            case R.id.head_first_morelayout:  //更多
                ((MainActivity)getActivity()).setCheck();
                break;
            case R.id.loading_again_btn:
                // 点击重新加载页面数据
                loadingAgainLayout.setVisibility(View.GONE);
                initBanner();
                nowpage = 1;
                page = 1;
                adapter.notifyDataSetChanged();
                initData(nowpage);
                UtilTools.showToast("刷新重试", context);
                break;
            default:
                break;
        }
    }

    //上拉加载的接口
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

    /**
     * Sends the banner and page 1 requests, and the earnings request when logged in. Each
     * request's onBefore and onAfter switch the same refresh spinner.
     */
    @Override
    public void onRefresh() {
        // 更新广告栏
        initBanner();
        nowpage = 1;
        page = 1;
        initData(nowpage);
        if (AppConfig.getInstance().getlogined(context)){
            //刷新收益
            refreshMoney();
        }
    }

    //刷新收益
    private void refreshMoney() {
        // The user id and session id come from the cached UserInfo, and the type 3 reply goes to
        // dealWithRefreshMoney.
        String userid=AppApplication.getApp().getUserinfo().getUserid();
        String sessionid=AppApplication.getApp().getUserinfo().getSessionid();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userid);
        map.put("sessionid", sessionid);
        OkHttpUtils
                .post()
                .url(MyConstantsbase.REFRESH_MONEY)
                .params(map)
                .build()
                .execute(new MyStringCallback(3));
    }

    // 广播类
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("Recevier1", "=接受消息==action=" + intent.getAction());
            if (intent.getAction().equals("com.jalnotra.yzlm.logintype")) {      // 登录成功
                initData();
            }else if (intent.getAction().equals("com.jalnotra.yzlm.amount")){
                amountMoney.setText(AppApplication.getApp().getUserinfo().getAmount());
            }else if (intent.getAction().equals("com.jalnotra.yzlm.userimg")){
                loadUserImg();
            }else if (intent.getAction().equals("com.jalnotra.yzlm.nickname")){
                username.setText(AppApplication.getApp().getUserinfo().getNickname());
            }else if (intent.getAction().equals("com.jalnotra.yzlm.todayMoney")){
                todayMoney.setText(AppApplication.getApp().getUserinfo().getToday_total_money());
            }
        }
    };



    /**
     * The type code given at construction picks the reply handler and the error branch: 1 for
     * articles, 2 for the banner, 3 for earnings.
     */
    public class MyStringCallback extends StringCallback{
        private int type;

        public MyStringCallback(int type) {
            this.type = type;
        }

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
            // Only article loads roll back the page counters, so the failed page is asked for
            // again. For example, a failed load of page 3 returns page to 2, and the next loadMore
            // asks for 3 once more.
            switch (type){
                case 1:
                    nowpage--;
                    page--;
                    // 如果数据为空，显示加载失败的页面
                    if (articleList.size() == 0) {
                        loadingAgainLayout.setVisibility(View.VISIBLE);
                        if (headView.getVisibility() == View.VISIBLE) {
                            headView.setVisibility(View.GONE);
                            mListView.removeHeaderView(headView);
                        }
                    }
                    // A clickable footer lets the user retry the failed page from the bottom of
                    // the list.
                    mListView.setFootViewClickable(true);
                    mListView.setFootText("点击刷新重试");
                    mListView.setLoadCompleteIcon();
                    break;
                default:
                    break;
            }
            // This network toast is shown for every request type, including banner and earnings
            // failures.
            UtilTools.showToast("请检查您的网络连接是否正常~",context);
        }

        @Override
        public void onResponse(String response) {
            // Any reply, whatever its type, restores a header that an earlier failure had removed,
            // before the reply is routed by type.
            if (headView.getVisibility() == View.GONE) {
                headView.setVisibility(View.VISIBLE);
                mListView.addHeaderView(headView);
            }
            switch (type){
                case 1:
                    dealWithLoadArticle(response);
                    break;
                case 2:
                    dealWithLoadAdvert(response);
                    break;
                case 3:
                    dealWithRefreshMoney(response);
                    break;
            }
        }

        @Override
        public void inProgress(float progress) {

        }
    }
}
