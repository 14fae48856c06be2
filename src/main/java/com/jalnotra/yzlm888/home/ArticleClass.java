/*
 * Shows one article, received as the Serializable "data" extra, in a WebView whose text zoom comes
 * from AppConfig, and offers font size, collect and share buttons. Collect and share require the
 * stored login flag; otherwise Login is opened. Sharing runs as a chain: showShare opens
 * ShareBottomDialog with a Umeng ShareAction; on success shareListener calls submitShare; a ret of
 * 0 in its reply calls refreshMoney; and that reply's user is saved through LoginUtils.saveUser.
 * All three requests use ArticleStringCallback, whose type chooses how the reply is parsed.
 */
package com.jalnotra.yzlm888.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.Article;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.NoDataResult;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.extra.FontBottomDialog;
import com.jalnotra.extra.ShareBottomDialog;
import com.jalnotra.user.Login;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.LoginUtils;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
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
 * 文章详情页面：阅读、调整字体、收藏、转发赚钱
 */
public class ArticleClass extends BaseActivity implements View.OnClickListener {
	private Context context;
	private Button back, font, collect, share;
	private TextView title;
	private WebView webView;
	private Article article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		// Toasts use the application context, which stays valid after this activity finishes.
		context = getApplicationContext();
		// The extra must be present, because initView reads the article's title and url at once.
		article = (Article) getIntent().getSerializableExtra("data");
		initView();
	}

	private void initView() {
		back = (Button) findViewById(R.id.article_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.article_title);
		title.setText(article.getTitle());
		font = (Button) findViewById(R.id.article_font);
		font.setOnClickListener(this);
		collect = (Button) findViewById(R.id.article_collect);
		collect.setOnClickListener(this);
		share = (Button) findViewById(R.id.article_share);
		share.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.article_webview);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// 字体大小：50/100/150/200
		settings.setTextZoom(AppConfig.getInstance().getFontSize(this));
		// Links open inside this page instead of the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(article.getUrl());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.article_back:
			finish();
			break;
		case R.id.article_font:
			// The dialog receives this WebView's settings object.
			new FontBottomDialog(this, webView.getSettings()).show();
			break;
		case R.id.article_collect:
			// Only the stored flag is checked here, but addCollect and showShare then read the
			// user object, so it must be set whenever the flag is true.
			if (AppConfig.getInstance().getlogined(this)) {
				addCollect();
			} else {
				startActivity(new Intent(this, Login.class));
			}
			break;
		case R.id.article_share:
			if (AppConfig.getInstance().getlogined(this)) {
				showShare();
			} else {
				startActivity(new Intent(this, Login.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 分享文章，链接带上用户id，别人阅读后计入转发奖励
	 */
	private void showShare() {
		UMImage image;
		// A null or empty thumbnail falls back to the bundled logo.
		if (article.getThumb() == null || article.getThumb().equals("")) {
			image = new UMImage(this, R.drawable.logo);
		} else {
			image = new UMImage(this, article.getThumb());
		}
		ShareAction shareAction = new ShareAction(this).withTitle(article.getTitle())
				.withText(article.getDescription()).withMedia(image).setCallback(shareListener);
		// Example: url ".../a.html" and userid 12 give ".../a.html?uid=12".
		String shareUrl = article.getUrl() + "?uid=" + AppApplication.getApp().getUserinfo().getUserid();
		ShareBottomDialog dialog = new ShareBottomDialog(this, null, shareAction, shareUrl, null);
		dialog.show();
	}

	private void addCollect() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo().getSessionid());
		map.put("id", article.getId());
		OkHttpUtils.post().url(MyConstantsbase.ADD_COLLECT).params(map).build()
				.execute(new ArticleStringCallback(1));
	}

	/**
	 * 分享成功后通知服务器，计入转发奖励
	 */
	private void submitShare(SHARE_MEDIA platform) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo().getSessionid());
		map.put("id", article.getId());
		// name() gives the enum constant's name for the platform that was shared to.
		map.put("platform", platform.name());
		OkHttpUtils.post().url(MyConstantsbase.SHARE_ARTICLE).params(map).build()
				.execute(new ArticleStringCallback(2));
	}

	/**
	 * 刷新用户的收益和余额
	 */
	private void refreshMoney() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo().getSessionid());
		OkHttpUtils.post().url(MyConstantsbase.REFRESH_MONEY).params(map).build()
				.execute(new ArticleStringCallback(3));
	}

	/**
	 * Created with the activity as a field initializer; it is attached to each ShareAction in
	 * showShare.
	 */
	UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			submitShare(platform);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			UtilTools.showToast("分享失败", context);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			UtilTools.showToast("已取消分享", context);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng receives the result too, so the share listener can learn the outcome from platform
		// apps that report back through an activity result.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * type 1：收藏，2：分享上报，3：刷新收益
	 */
	public class ArticleStringCallback extends StringCallback {
		/**
		 * 1 collect, 2 share report, 3 money refresh; any other value shows nothing when the reply
		 * arrives.
		 */
		private int type;

		public ArticleStringCallback(int type) {
			this.type = type;
		}

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			// Only the collect request locks its button; the share report and refresh run without
			// disabling anything.
			if (type == 1) {
				collect.setClickable(false);
			}
		}

		@Override
		public void onAfter() {
			super.onAfter();
			if (type == 1) {
				collect.setClickable(true);
			}
		}

		@Override
		public void onError(Call call, Exception e) {
			// Shown for every type, including the refresh that follows a share.
			UtilTools.showToast("请检查您的网络连接是否正常~", context);
		}

		@Override
		public void onResponse(String response) {
			Gson gson = new Gson();
			try {
				switch (type) {
				case 1:
					NoDataResult collectResult = gson.fromJson(response, new TypeToken<NoDataResult>() {
					}.getType());
					if (collectResult.getRet() == 0) {
						UtilTools.showToast("收藏成功", context);
					} else {
						UtilTools.showToast(collectResult.getMsg(), context);
					}
					break;
				case 2:
					NoDataResult shareResult = gson.fromJson(response, new TypeToken<NoDataResult>() {
					}.getType());
					if (shareResult.getRet() == 0) {
						UtilTools.showToast("分享成功", context);
						// The refresh runs only after the server has accepted the share report.
						refreshMoney();
					} else {
						UtilTools.showToast(shareResult.getMsg(), context);
					}
					break;
				case 3:
					BaseBean<UserInfo> result = gson.fromJson(response, new TypeToken<BaseBean<UserInfo>>() {
					}.getType());
					if (result.getRet() == 0) {
						// Replaces the app's user with the refreshed one, stores its sessionid and
						// sends the login broadcast.
						LoginUtils.getInstance().saveUser(context, result.getData());
					}
					break;
				}
			} catch (Exception e) {
				// Parse errors for all three types are only printed.
				e.printStackTrace();
			}
		}
	}
}
