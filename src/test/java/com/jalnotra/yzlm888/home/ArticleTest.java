/*
 * Opens ArticleClass with an article from the server's first list page and checks the web view,
 * the font dialog, sharing, collecting and the redirect to login. The article helper posts
 * article_list and parses the reply, and open puts that article in the intent's "data" extra.
 * Share and collect results are checked both in the server's records and in the ShareProfit,
 * Income and MyCollect pages started afterwards.
 */
package com.jalnotra.yzlm888.home;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.AppTestBase;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.Article;
import com.jalnotra.bean.ArticleProfit;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.ShareBean;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.user.Login;
import com.jalnotra.yzlm888.R;
import com.jalnotra.yzlm888.mine.Income;
import com.jalnotra.yzlm888.mine.MyCollect;
import com.jalnotra.yzlm888.mine.ShareProfit;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static com.jalnotra.yzlm888.HomeTest.inDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ArticleTest extends AppTestBase {

	/** The i-th article of the server's first page, as the lists hand it over. */
	static Article article(int i) {
		// Each call posts and parses afresh, and i must be below the page's size. The anonymous
		// TypeToken subclass keeps the full generic type BaseBean<List<Article>>, so Gson builds
		// Article elements instead of maps. Calling article(1) twice relies on the list order
		// staying the same.
		BaseBean<List<Article>> page = new Gson().fromJson(post("article_list", "catid", "0", "page", "1"),
				new TypeToken<BaseBean<List<Article>>>() {}.getType());
		return page.getData().get(i);
	}

	static ArticleClass open(Article article) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleClass.class);
		intent.putExtra("data", article);
		return start(ArticleClass.class, intent);
	}

	@Test
	public void opensArticleAndFontSizeIsKept() {
		Article first = article(0);
		ArticleClass page = open(first);
		WebView web = page.findViewById(R.id.article_webview);
		assertEquals(first.getUrl(), shadowOf(web).getLastLoadedUrl());
		assertEquals(first.getTitle(), ((TextView) page.findViewById(R.id.article_title)).getText().toString());
		// Zoom starts at 100, and picking the large size sets 150 at once, before the dialog is
		// closed with complete.
		assertEquals(100, web.getSettings().getTextZoom());
		page.findViewById(R.id.article_font).performClick();
		inDialog(R.id.article_font_large).performClick();
		assertEquals(150, web.getSettings().getTextZoom());
		inDialog(R.id.article_font_complete).performClick();

		// A second ArticleClass starts at 150 without the dialog being touched, so the size
		// outlives the page that chose it.
		WebView next = open(article(1)).findViewById(R.id.article_webview);
		assertEquals(150, next.getSettings().getTextZoom());
		assertEquals(article(1).getUrl(), shadowOf(next).getLastLoadedUrl());
	}

	@Test
	public void shareCreditsRewardAndCollectGoesToMyCollect() {
		UserInfo user = loggedInUser("17712340001");
		Article a = article(2);
		ArticleClass page = open(a);
		page.findViewById(R.id.article_share).performClick();
		inDialog(R.id.ll_wechat_friend).performClick();
		settle();
		// Index 0 is taken to be this share, so the record list must be empty when the test
		// starts. The link is the article URL with ?uid= and the sharer's id, for example
		// url?uid=42 for user 42.
		ShareAction.ShareRecord record = ShareAction.getShareRecords().get(0);
		assertEquals(SHARE_MEDIA.WEIXIN, record.platform);
		assertEquals(a.getUrl() + "?uid=" + user.getUserid(), record.targetUrl);
		assertEquals(a.getTitle(), record.title);
		// The server's latest share entry names this user and this article.
		List<Map<String, String>> shares = StandInServer.shares();
		Map<String, String> last = shares.get(shares.size() - 1);
		assertEquals(user.getUserid(), last.get("userid"));
		assertEquals(a.getId(), last.get("id"));
		assertEquals("分享成功", lastToast());
		// the balance is refreshed from the server
		assertEquals(a.getReward(), AppApplication.getApp().getUserinfo().getAmount());
		// A new user starts at 0.00, so after one share the balance string equals the reward, both
		// in the app's user info and on the server.
		assertEquals(a.getReward(), StandInServer.user("17712340001").get("amount"));

		// ShareProfit's total and first row, and the first row of Income's first tab (num "1" for
		// one forward), all show the single reward.
		ShareProfit profit = start(ShareProfit.class);
		assertEquals(a.getReward(), ((TextView) profit.findViewById(R.id.shareprofit_money)).getText().toString());
		ListView rows = list(profit.getWindow().getDecorView());
		ShareBean row = (ShareBean) rows.getItemAtPosition(0);
		assertEquals(a.getTitle(), row.getTitle());
		assertEquals(a.getReward(), row.getShare_money());
		Income income = start(Income.class);
		ListView firstTab = list(income.fragments.get(0).getView());
		ArticleProfit total = (ArticleProfit) firstTab.getItemAtPosition(0);
		assertEquals(a.getReward(), total.getShare_money());
		assertEquals("1", total.getNum());

		// The first click collects and the second is refused as a duplicate; MyCollect then lists
		// the article once.
		page.findViewById(R.id.article_collect).performClick();
		settle();
		assertEquals("收藏成功", lastToast());
		page.findViewById(R.id.article_collect).performClick();
		settle();
		assertEquals("您已经收藏过这篇文章了", lastToast());
		MyCollect collect = start(MyCollect.class);
		ListView collected = list(collect.getWindow().getDecorView());
		assertEquals(a.getId(), ((Article) collected.getItemAtPosition(0)).getId());
		assertEquals(2, collected.getCount()); // the article and the footer
	}

	@Test
	public void loggedOutShareAndCollectOpenLogin() {
		// Without a login, share and collect each start Login, and nextStarted after each click
		// takes the intents in order.
		ArticleClass page = open(article(0));
		page.findViewById(R.id.article_share).performClick();
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		page.findViewById(R.id.article_collect).performClick();
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
		// After settle there is no share record and no dialog, so neither button did more than
		// redirect.
		settle();
		assertTrue(ShareAction.getShareRecords().isEmpty());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
