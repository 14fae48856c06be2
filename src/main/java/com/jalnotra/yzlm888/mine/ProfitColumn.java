/*
 * Shows a paged list of one of three income record kinds: article, invite or sign. The kind comes
 * from the "id" argument (1, 2 or 3, default 1), held in switch_id. initData posts the user id,
 * session id, page and type to the profit endpoint. MyStringCallback parses the JSON into the
 * result class for that type, passes it to the matching setResultData overload, which rebuilds or
 * extends the shared list, and then notifies the adapter in use. Paging lives in page, nowpage and
 * isLoadmore. Pull-to-refresh, the retry button and a footer refresh restart at page 1, while
 * footer load-more moves forward only after a full page has arrived.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.jalnotra.adapter.IncomeArticleAdapter;
import com.jalnotra.adapter.IncomeInviteAdapter;
import com.jalnotra.adapter.IncomeSignAdapter;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.ArticleProfit;
import com.jalnotra.bean.ArticleProfitResult;
import com.jalnotra.bean.InviteProfit;
import com.jalnotra.bean.InviteProfitResult;
import com.jalnotra.bean.SignProfit;
import com.jalnotra.bean.SignProfitResult;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class ProfitColumn extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, View.OnClickListener
{
	/**
	 * A page with fewer than this many rows is treated as the last one.
	 */
	private int pageSize = 20;
	/**
	 * Cleared when a request starts and when a short page arrives; set only when a page brings
	 * data. While it is false, loadMore ignores forward requests, so a second page can't be
	 * requested while one is in flight.
	 */
	private boolean isLoadmore = false;
	private Context context;
	private View view;
	private MySwipeRefreshLayout mRefreshLayout;
	private MyListView mListView;
	private Button clickTop, loadingAgainBtn;
	private LinearLayout loadingAgainLayout;
	private TextView loadingNodata;
	private int switch_id;
	private Intent intent = new Intent();
	private Object adapter;
	private List<Object> list = new ArrayList<Object>();
	private int totalPage = 0;
	/**
	 * page is the highest page asked for, and nowpage is the page of the current request.
	 * setResultData uses nowpage == 1 to decide whether to clear the list.
	 */
	private int page = 1, nowpage = 1;
	private IncomeArticleAdapter articleAdapter;
	private IncomeInviteAdapter inviteAdapter;
	private IncomeSignAdapter signAdapter;

	public static ProfitColumn newInstance()
	{
		ProfitColumn fragment = new ProfitColumn();
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() stays false until the fragment's view is shown, so this reload of page 1
		// only fires after onCreateView has bound the list. It only runs when nothing has been
		// loaded yet.
		if (isVisibleToUser && isVisible())
		{
			if (list.size() == 0)
			{
				nowpage = 1;
				page = 1;
				initData(nowpage);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The inflated view is cached and reused when the fragment's view is recreated. Only the
		// first inflate reads the arguments and starts the initial load.
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_home_column, container,
					false);
			Bundle args = getArguments();
			switch_id = args != null ? args.getInt("id", 1) : 1;
			context = getActivity().getApplicationContext();
			initLoadView();
			initView();
			initData(nowpage);
		} else
		{
			// A View can have only one parent, so the cached view is detached from its old
			// container before it is returned for re-attachment.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
		return view;
	}

	private void initView()
	{
		mRefreshLayout = (MySwipeRefreshLayout) view
				.findViewById(R.id.column_refreshlayout);
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setColorSchemeResources(R.color.color_fe4621);
		mListView = mRefreshLayout.getListView();
		// All three adapters wrap the same list, so setResultData fills one collection whatever
		// the type. Only the adapter for switch_id is attached, and an id outside 1–3 attaches
		// none.
		articleAdapter = new IncomeArticleAdapter(list, getActivity());
		inviteAdapter = new IncomeInviteAdapter(list, getActivity());
		signAdapter = new IncomeSignAdapter(list, getActivity());
		switch (switch_id)
		{
		case 1:
			mListView.setAdapter(articleAdapter);
			articleAdapter.notifyDataSetChanged();
			break;
		case 2:
			mListView.setAdapter(inviteAdapter);
			inviteAdapter.notifyDataSetChanged();
			break;
		case 3:
			mListView.setAdapter(signAdapter);
			signAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		mListView.setLoadmoreListener(loadmoreListener);
		mListView.setOnItemClickListener(this);
		clickTop = (Button) view.findViewById(R.id.button_top);
		mListView.setClickTopButton(clickTop);
	}

	/**
	 * Notifies only the adapter that matches switch_id, which is the one attached in initView.
	 */
	private void adapterNotifyDataSetChanged()
	{
		switch (switch_id)
		{
		case 1:
			articleAdapter.notifyDataSetChanged();
			break;
		case 2:
			inviteAdapter.notifyDataSetChanged();
			break;
		case 3:
			signAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	private void initLoadView()
	{
		loadingAgainLayout = (LinearLayout) view
				.findViewById(R.id.loading_again_layout);
		loadingAgainBtn = (Button) view.findViewById(R.id.loading_again_btn);
		loadingNodata = (TextView) view.findViewById(R.id.loading_nodata_tv);
		loadingAgainBtn.setOnClickListener(this);
		loadingNodata.setVisibility(View.GONE);
	}

	private void setVisibileAnimation()
	{
		// Fades the button in from 0.3 to full opacity over 300 ms. The visibility check stops
		// repeated calls from restarting the animation.
		if (clickTop.getVisibility() == View.GONE)
		{
			clickTop.setVisibility(View.VISIBLE);
			AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
			aa.setDuration(300);
			clickTop.startAnimation(aa);
		}
	}

	private void setGoneAnimation()
	{
		if (clickTop.getVisibility() == View.VISIBLE)
		{
			clickTop.setVisibility(View.GONE);
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.3f);
			aa.setDuration(300);
			clickTop.startAnimation(aa);
		}
	}

	/**
	 * Puts the footer into its loading state and makes it unclickable until the response arrives.
	 * It also hides the retry layout so a fresh attempt starts from a clean screen.
	 */
	private void initData(int pagenum)
	{
		if (mListView.getFootViewVisibility() == View.GONE)
			mListView.setFootViewVisibility(View.VISIBLE);
		if (loadingAgainLayout.getVisibility() == View.VISIBLE)
		{
			loadingAgainLayout.setVisibility(View.GONE);
		}
		isLoadmore = false;
		mListView.setFootViewClickable(false);
		mListView.setFootText("数据加载中...");
		mListView.setLoadingIcon();
		Map<String, String> map = new HashMap<String, String>();
		// The credentials are read from the application user at each call rather than cached in
		// the fragment.
		map.put("userid", AppApplication.getApp()
				.getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp()
				.getUserinfo().getSessionid());
		map.put("page", String.valueOf(pagenum));
		map.put("type", String.valueOf(switch_id));
		// The call is asynchronous, so all list changes happen later in MyStringCallback.
		OkHttpUtils.post().url(MyConstantsbase.PROFIT).params(map).build()
				.execute(new MyStringCallback());
	}

	public class MyStringCallback extends StringCallback
	{

		@Override
		public void onBefore(Request request)
		{
			super.onBefore(request);
			// The refresh spinner shows for every request, including load-more, and onAfter turns
			// it off.
			mRefreshLayout.setRefreshing(true);
		}

		@Override
		public void onAfter()
		{
			super.onAfter();
			if (mRefreshLayout.isRefreshing())
				mRefreshLayout.setRefreshing(false);
		}

		@Override
		public void onError(Call call, Exception e)
		{
			// Steps both counters back by one, to the last page that loaded. Example: if page 3
			// fails, both become 2. After a failed first page both are 0, until a refresh path
			// sets them back to 1.
			nowpage--;
			page--;
			// The full-screen retry layout appears only when nothing is shown. Otherwise the
			// clickable footer offers the retry.
			if (list.size() == 0)
				loadingAgainLayout.setVisibility(View.VISIBLE);
			mListView.setFootViewClickable(true);
			mListView.setFootText("点击刷新重试");
			mListView.setLoadCompleteIcon();
			UtilTools.showToast("请检查您的网络连接是否正常~", context);
		}

		@Override
		public void onResponse(String response)
		{
			Gson gson = new Gson();
			try
			{
				System.out.println(switch_id + "===" + response);
				switch (switch_id)
				{
				case 1:
					// The anonymous TypeToken subclass captures the concrete result type that
					// Gson.fromJson needs.
					ArticleProfitResult result = gson
							.fromJson(response,
									new TypeToken<ArticleProfitResult>()
									{
									}.getType());
					setResultData(result);
					break;
				case 2:
					InviteProfitResult inviteResult = gson
							.fromJson(response,
									new TypeToken<InviteProfitResult>()
									{
									}.getType());
					setResultData(inviteResult);
					break;
				case 3:
					SignProfitResult signResult = gson
							.fromJson(response,
									new TypeToken<SignProfitResult>()
									{
									}.getType());
					Log.e("TAG", "签到总金额" + signResult.getTotal());
					setResultData(signResult);
					break;
				default:
					break;
				}
				
				// Runs after the setResultData call has changed the shared list, so the attached
				// adapter redraws with the new rows.
				adapterNotifyDataSetChanged();
				
			} catch (Exception e)
			{
				// A body that fails to parse is only printed; the list and counters are left as
				// they were.
				e.printStackTrace();
			}
		}

		@Override
		public void inProgress(float progress)
		{
		}

	};

	@Override
	public void onRefresh()
	{
		nowpage = 1;
		page = 1;
		initData(nowpage);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.loading_again_btn:
			loadingAgainLayout.setVisibility(View.GONE);
			nowpage = 1;
			page = 1;
			// Notifies the adapter before the reload, so it redraws from the list as it currently
			// stands.
			adapterNotifyDataSetChanged();
			initData(nowpage);
			UtilTools.showToast("刷新重试", context);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
	}

	LoadmoreInterface loadmoreListener = new LoadmoreInterface()
	{
		@Override
		public boolean loadMore(boolean isRefresh)
		{
			// A refresh request restarts from page 1 whatever the current paging state.
			if (isRefresh)
			{
				UtilTools.showToast("刷新重试", context);
				nowpage = 1;
				page = 1;
				initData(nowpage);
			} else
			{
				if (!isLoadmore)
					return true;
				// Example: after a full first page of 20 rows, page goes from 1 to 2 and nowpage
				// becomes 2.
				nowpage = ++page;
				initData(nowpage);
			}

			return true;
		}
	};

	/**
	 * A ret of 0 means success; any other value only shows the server's msg. Worked case: page 1
	 * returns 20 rows, giving 21 list rows with isLoadmore still true. Page 2 then returns 7 rows,
	 * so the list holds 28 rows, the footer reads complete and isLoadmore turns false.
	 */
	private void setResultData(ArticleProfitResult result)
	{
		if (result.getRet() == 0)
		{
			if (nowpage == 1)
			{
				totalPage = 1;
				list.clear();
				// first row holds the overall totals
				ArticleProfit ap = new ArticleProfit();
				ap.setNum(result.getTotal_number());
				ap.setShare_money(result.getTotal());
				ap.setTime("全部");
				list.add(ap);
				// Page 1 with no data hides the list and footer and shows the no-data text
				// instead. The totals row is still added to the list.
				if (result.getData() == null)
				{
					loadingNodata.setVisibility(View.VISIBLE);
					if (mListView.getFootViewVisibility() == View.VISIBLE)
						mListView.setFootViewVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				} else
				{
					loadingNodata.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}

			}
			// totalPage is set to 1 on page 1 and raised by one for each page that brings data.
			if (result.getData() != null)
			{
				totalPage++;
				list.addAll(result.getData());
				isLoadmore = true;
			}
			// After page 1 the list always holds at least the totals row. So a missing or short
			// page, such as 7 rows against pageSize 20, ends paging.
			if (list.size() > 0)
				if (result.getData() == null
						|| result.getData().size() < pageSize)
				{
					mListView.setFootText("加载完成");
					mListView.setLoadCompleteIcon();
					isLoadmore = false;
				}
		} else
		{
			UtilTools.showToast(result.getMsg(), context);
		}
	}

	/**
	 * Follows the same flow as the article overload. Its totals row is built from getTotal_number,
	 * getTotal_first_tixian and getTotal_tc_money.
	 */
	private void setResultData(InviteProfitResult result)
	{
		if (result.getRet() == 0)
		{
			if (nowpage == 1)
			{
				totalPage = 1;
				list.clear();
				// The summary row sits at index 0 on page 1 and is rebuilt on each refresh,
				// because list.clear() runs first.
				InviteProfit ip = new InviteProfit();
				ip.setNum(result.getTotal_number());
				ip.setFirst_tixian(result.getTotal_first_tixian());
				ip.setInviation_money(result.getTotal_tc_money());
				ip.setTime("全部");
				list.add(ip);
				if (result.getData() == null)
				{
					loadingNodata.setVisibility(View.VISIBLE);
					if (mListView.getFootViewVisibility() == View.VISIBLE)
						mListView.setFootViewVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				} else
				{
					loadingNodata.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
			if (result.getData() != null)
			{
				totalPage++;
				list.addAll(result.getData());
				isLoadmore = true;
			}
			if (list.size() > 0)
				if (result.getData() == null
						|| result.getData().size() < pageSize)
				{
					mListView.setFootText("加载完成");
					mListView.setLoadCompleteIcon();
					isLoadmore = false;
				}
		} else
		{
			UtilTools.showToast(result.getMsg(), context);
		}
	}

	/**
	 * Follows the same flow again, but the totals row carries only the overall sign amount from
	 * getTotal.
	 */
	private void setResultData(SignProfitResult result)
	{
		if (result.getRet() == 0)
		{
			if (nowpage == 1)
			{
				totalPage = 1;
				list.clear();
				SignProfit sp = new SignProfit();
				sp.setSign_money(result.getTotal());
				sp.setTime("全部");
				list.add(sp);
				if (result.getData() == null)
				{
					loadingNodata.setVisibility(View.VISIBLE);
					if (mListView.getFootViewVisibility() == View.VISIBLE)
						mListView.setFootViewVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				} else
				{
					loadingNodata.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
			if (result.getData() != null)
			{
				totalPage++;
				list.addAll(result.getData());
				isLoadmore = true;
			}
			// Same end-of-paging rule as the other overloads: a missing page, or one shorter than
			// pageSize, stops load-more.
			if (list.size() > 0)
				if (result.getData() == null
						|| result.getData().size() < pageSize)
				{
					mListView.setFootText("加载完成");
					mListView.setLoadCompleteIcon();
					isLoadmore = false;
				}
		} else
		{
			UtilTools.showToast(result.getMsg(), context);
		}
	}
}
