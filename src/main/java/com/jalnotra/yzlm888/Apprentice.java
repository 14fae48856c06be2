/*
 * Shows the invite-apprentice page: the user's invite ID and avatar, counts of apprentices and
 * first withdrawals, reward money, and a marquee of yesterday's totals. onCreateView registers a
 * local broadcast receiver, builds the share action, binds the views and then calls initData.
 * initData posts a stats request and fills the user section for the logged-in or logged-out state.
 * MyStringCallback drives the swipe spinner and writes the parsed stats into the views, and
 * pull-to-refresh and login-state broadcasts repeat the request. Clicks open the help, tips,
 * income or login screens, or a share dialog for the invite link.
 */
package com.jalnotra.yzlm888;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flyco.animation.BaseAnimatorSet;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.ApprenticeInfo;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.extra.ShareBottomDialog;
import com.jalnotra.user.Login;
import com.jalnotra.utils.AlwaysMarqueeTextView;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.BaseFragment;
import com.jalnotra.utils.BaseFragmentActivity;
import com.jalnotra.utils.CircleTransform;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.mine.Income;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 收徒
 */
public class Apprentice extends BaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{
	private View view;
	private ImageView userIcon;
	/**
	 * Plain factory; the fragment takes no arguments.
	 */
	public static Apprentice newInstance(){//获取实例
		Apprentice newFragment = new Apprentice();
		return newFragment;
	}
	private Context context;
	private AlwaysMarqueeTextView marqueeTextView;
	private TextView help;
	private TextView username;
	private Button skill;
	private View apprentLayout;
	private TextView apprenticeNum,firstNum,prizeMoney;
	/**
	 * A single Intent is shared by every click target, and each branch sets its target class
	 * before starting it.
	 */
	private Intent intent = new Intent();
	private UMShareAPI mShareAPI;
	private ShareAction shareActions;
	private Button invite;
	private View inviteView;
	private BaseAnimatorSet bas_in;

	private SwipeRefreshLayout refreshLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate( R.layout.fragment_apprentice, container, false); 
		context = getActivity();
		mShareAPI = UMShareAPI.get(getActivity());
		// Registered here and unregistered in onDestroyView; login-state and avatar changes announced
		// elsewhere refresh this page through mBroadcastReceiver.
		broadcastManager = LocalBroadcastManager.getInstance(context);
		IntentFilter myIntentFilter = new IntentFilter();
		/*把自定义的BroadcastReceiver添加到LocalBroadcastManager中,这样的
        做法就不会收到其他应用的系统BroadcastReceiver*/
		myIntentFilter.addAction("com.jalnotra.yzlm.logintype");
		myIntentFilter.addAction("com.jalnotra.yzlm.userimg");
		broadcastManager.registerReceiver(mBroadcastReceiver,myIntentFilter);
		UMImage imgs = new UMImage(getActivity(), R.drawable.logo);
		// Built once per view with a fixed title, text and logo image; shareListener receives each
		// outcome and shows a toast.
		shareActions = new ShareAction(getActivity()).withTitle("有赚联盟").withText("分享文章就能赚钱的APP神器").withMedia(imgs).setCallback(shareListener);
		// initView must run before initData, since initData writes into the views that initView
		// looks up.
		initView();
		initData();
		return view;
	}
	private void initView(){
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.apprentice_refresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.color_fe4621);
		marqueeTextView = (AlwaysMarqueeTextView) view.findViewById(R.id.apprentice_marquee);
		help = (TextView) view.findViewById(R.id.apprentice_help);
		help.setOnClickListener(this);
		skill = (Button) view.findViewById(R.id.apprentice_skill);
		skill.setOnClickListener(this);
		apprentLayout = view.findViewById(R.id.apprentice_layout);
		apprentLayout.setOnClickListener(this);
		apprenticeNum = (TextView) view.findViewById(R.id.apprentice_mynum);
		firstNum = (TextView) view.findViewById(R.id.apprentice_firstnum);
		prizeMoney = (TextView) view.findViewById(R.id.apprentice_prizenum);
		username = (TextView) view.findViewById(R.id.apprentice_inviteid);
		userIcon = (ImageView) view.findViewById(R.id.apprentice_usericon);
		invite = (Button) view.findViewById(R.id.apprentice_invite);
		invite.setOnClickListener(this);
	}
	private void initData(){
		// The stats request is sent whether or not the user is logged in; only the user section
		// differs. When logged out, the zeros set below stay on screen until a successful response
		// replaces them.
		refreshApprenticeData();
		if (AppConfig.getInstance().getlogined(getActivity())) {// 登陆了
			initLoadData();
		}else {//未登陆			
			initUnloadData();
		}
	}
	private void initLoadData(){
		username.setText("邀请ID："+AppApplication.getApp().getUserinfo().getMyself_number());
		loadUserImg();
	}

	private void loadUserImg() {
		// Loads the avatar as a bitmap cropped by CircleTransform and shows the default user image
		// meanwhile. Skipping the disk cache means a reload after the userimg broadcast does not
		// reuse a copy stored on disk.
		Glide.with(context).load(AppApplication.getApp().getUserinfo().getUser_img()).asBitmap().transform(new BitmapTransformation[]{new CircleTransform(context)}).placeholder(R.mipmap.user).diskCacheStrategy( DiskCacheStrategy.NONE ).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				userIcon.setImageBitmap(resource);
			}
		});
	}

	/**
	 * Sets the logged-out defaults: the default avatar, zero counts, a 0.00 reward and a
	 * not-logged-in label.
	 */
	private void initUnloadData(){
		userIcon.setImageResource(R.mipmap.user);
		apprenticeNum.setText("0");
		firstNum.setText("0");
		prizeMoney.setText("0.00");
		username.setText("未登录");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so the receiver is not kept once the view
		// is gone.
		broadcastManager.unregisterReceiver(mBroadcastReceiver);
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.apprentice_help:// 点进常见帮助界面
				intent.setClass(getActivity(), Help.class);
				startActivity(intent);
				break;
			// If logged in, opens Income with the currentPage extra set to 1; otherwise sends the
			// user to Login.
			case R.id.apprentice_layout:
				if (AppConfig.getInstance().getlogined(context)) {
					intent.setClass(getActivity(), Income.class);
					intent.putExtra("currentPage", 1);
				}else {
					intent.setClass(getActivity(), Login.class);
				}
				startActivity(intent);
				break;
			case R.id.apprentice_skill:// 点进收徒技巧界面
				intent.setClass(getActivity(), ApprenticeSkill.class);
				startActivity(intent);
				break;
			case R.id.apprentice_invite:// 邀请徒弟
				if (AppConfig.getInstance().getlogined(context)) {
					AppApplication.getApp().getUserinfo().getInviation_url();
					AppApplication.getApp().getUserinfo().getInviation_url_two();
					// The dialog shares the apprentice URL through shareActions. On dismiss, the
					// host's status bar tint is set back to the page color, which requires the
					// host activity to be a BaseFragmentActivity.
					ShareBottomDialog dialog = new ShareBottomDialog(getActivity(),inviteView,shareActions,AppApplication.getApp().getUserinfo().getApprentice_url(),null);
					dialog.showAnim(bas_in).show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							((BaseFragmentActivity)(getActivity())).setStatusBarTintColor(R.color.color_fe4621);
						}
					});
				}else {
					intent.setClass(getActivity(), Login.class);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the share SDK so it can handle the screens it launched while
		// sharing.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}

	LocalBroadcastManager broadcastManager;
	/**
	 * logintype reruns initData, which refetches the stats and redraws the user section for the
	 * new state; userimg only reloads the avatar.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("收徒页面","=接受消息==action="+intent.getAction());
			if(intent.getAction().equals("com.jalnotra.yzlm.logintype")){
				initData();
			}else if (intent.getAction().equals("com.jalnotra.yzlm.userimg")) {
				loadUserImg();
			}
		}
	};

	@Override
	public void onRefresh() {
		refreshApprenticeData();
	}
	/**
	 * Posts to APPRENTICE_INFO. When logged in, the form carries userid, sessionid and sign, which
	 * is an MD5 of "sessionid=<id>&userid=<id>" followed by a constant suffix. When logged out,
	 * the form is empty.
	 */
	private void refreshApprenticeData(){
		String userid = AppApplication.getApp().getUserinfo().getUserid();
		String sessionid = AppApplication.getApp().getUserinfo().getSessionid();
		Map<String, String> map = new HashMap<String, String>();
		if (AppConfig.getInstance().getlogined(context)) {// 登陆了
			map.put("userid", userid);
			map.put("sessionid", sessionid);
			map.put("sign", UtilTools.md5("sessionid="+sessionid+"&userid="+userid+"YOUR_SIGN_KEY"));
		}
		OkHttpUtils.post().
				url(MyConstantsbase.APPRENTICE_INFO).
				params(map).
				build().
				execute(new MyStringCallback());
	}
	/**
	 * The spinner is turned on in onBefore and off in onAfter, which runs after either onResponse
	 * or onError; both check refreshLayout for null first.
	 */
	public class MyStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			if (refreshLayout != null){
				refreshLayout.setRefreshing(true);
			}
		}
		@Override
		public void onAfter() {
			super.onAfter();
			if (refreshLayout != null && refreshLayout.isRefreshing()){
				refreshLayout.setRefreshing(false);
			}
		}
		/**
		 * A failure leaves the views unchanged, and onAfter still stops the spinner.
		 */
		@Override
		public void onError(Call call, Exception e) {

		}

		@Override
		public void onResponse(String response) {
			Log.e("TAG","收徒刷新"+response);
			Gson gson = new Gson();
			try {
				// A ret of 0 means success, and data holds the stats; any other ret shows the
				// server's msg as a toast. Parse errors, and a null data, throw inside the try and
				// are printed.
				BaseBean<ApprenticeInfo> result = gson.fromJson(response, new TypeToken<BaseBean<ApprenticeInfo>>(){}.getType());
				if (result.getRet() == 0) {
					ApprenticeInfo ai = result.getData();
					apprenticeNum.setText(ai.getNum());
					firstNum.setText(ai.getFirst_tixian());
					prizeMoney.setText(ai.getJiangli());
					String marqueeText = "昨日全体小伙伴收徒"+ai.getYesterday_inviation_total_number()+"人，徒弟当日完成首次兑换"+ai.getToday_firsttixian_total_number()+"人，师傅获得注册奖励"+ai.getRegister_money()+"元，首次兑换奖励"+ai.getTotal_first_tixian_money()+"元";
					marqueeTextView.setText(marqueeText);
				}else {
					UtilTools.showToast(result.getMsg(),context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shows a toast for each share outcome: success, failure or cancel.
	 */
	UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			UtilTools.showToast(" 分享成功啦",context);
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			UtilTools.showToast(" 分享失败啦",context);
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			UtilTools.showToast(" 已取消分享",context);
		}
	};
}
