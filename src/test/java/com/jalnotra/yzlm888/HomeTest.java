/*
 * Tests MainActivity's home tab (fragment 0) and column tab (fragment 1) against the server. It
 * covers the first and next page of articles, pull to refresh, a server outage with its retry
 * panel, and navigation from each entry point, logged out and logged in. It also covers Home's
 * view being torn down and built again, and the screen being closed. articles, and
 * RankHelpTest.shown, count only Article items, so header and footer rows do not change the
 * counts. clickItem and inDialog are also used by other test classes. The lifecycle test counts
 * nickname receivers through their log lines and tracks the Timer thread the screen starts.
 */
package com.jalnotra.yzlm888;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jalnotra.AppTestBase;
import com.jalnotra.bean.Article;
import com.jalnotra.bean.First;
import com.jalnotra.user.Login;
import com.jalnotra.utils.MyListView;
import com.jalnotra.yzlm888.home.ArticleClass;
import com.jalnotra.yzlm888.mine.Income;
import com.jalnotra.yzlm888.mine.MessageClass;
import com.jalnotra.yzlm888.mine.RequestCash;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {

	/** Articles the list shows, in order (header and footer rows left out). */
	static int articles(MyListView list) {
		int n = 0;
		for (int i = 0; i < list.getCount(); i++) {
			// Only Article items count, so a list with a header, 20 articles and a footer yields
			// 20 even though getCount is larger.
			if (list.getItemAtPosition(i) instanceof Article) {
				n++;
			}
		}
		return n;
	}

	static String footer(MyListView list) {
		return text(list, R.id.footer_listview_status);
	}

	@Test
	public void startShowsHomePagesAndRefreshes() throws Exception {
		MainActivity main = start(MainActivity.class);
		View home = main.fragments.get(0).getView();
		assertEquals(0, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.head_first_img_group)).getChildCount());
		assertEquals("未登录", text(home, R.id.head_first_username));
		assertEquals("0.00", text(home, R.id.head_first_todaymoney));
		assertEquals("0.00", text(home, R.id.head_first_lastdaymoney));
		assertEquals("0.00", text(home, R.id.head_first_amountmoney));
		AdapterView<?> grid = home.findViewById(R.id.head_first_gridview);
		assertEquals(4, grid.getCount());
		String[] items = {"转发赚钱", "常见问题", "兑换提现", "赚客排行"};
		for (int i = 0; i < 4; i++) {
			assertEquals(items[i], ((First) grid.getItemAtPosition(i)).getTitle());
		}
		MyListView list = list(home);
		// The first page holds 20 articles; scrolling to the end loads another 4, giving 24 and
		// the footer's finished text.
		assertEquals(20, articles(list));
		// Position 0 of the home list is the header row, so position 1 holds the first article.
		assertEquals("城市夜跑团悄然走红，年轻人下班后的新社交方式", ((Article) list.getItemAtPosition(1)).getTitle());
		scrollToEnd(list);
		assertEquals(24, articles(list));
		assertEquals("加载完成", footer(list));

		// a read on the server counts a view; a pull to refresh loads the list anew (replaced, not appended)
		String views = ((Article) list.getItemAtPosition(1)).getViews();
		// Fetching article/1 counts a view on the server, and close releases the response. After
		// the refresh the view count must be one higher, for example "15" before gives "16" after,
		// while the total stays 24 rather than 48.
		new OkHttpClient().newCall(new Request.Builder().url(StandInServer.baseUrl() + "article/1").build()).execute().close();
		((Home) main.fragments.get(0)).onRefresh();
		settle();
		assertEquals(24, articles(list));
		assertEquals(String.valueOf(Integer.parseInt(views) + 1), ((Article) list.getItemAtPosition(1)).getViews());
	}

	@Test
	public void serverDownShowsRetryPanelAndRetryLoads() {
		// With the server stopped before start, both tabs' first loads fail. Each tab shows
		// loading_again_layout, and home shows the network toast and no articles.
		StandInServer.stop();
		MainActivity main = start(MainActivity.class);
		View home = main.fragments.get(0).getView();
		assertEquals(View.VISIBLE, home.findViewById(R.id.loading_again_layout).getVisibility());
		assertEquals("请检查您的网络连接是否正常~", lastToast());
		assertEquals(0, articles(list(home)));
		View column = main.fragments.get(1).getView();
		assertEquals(View.VISIBLE, column.findViewById(R.id.loading_again_layout).getVisibility());
		// The server is restarted before the retry buttons are clicked. Both retries are clicked
		// before one settle, so their requests run together.
		StandInServer.start();
		home.findViewById(R.id.loading_again_btn).performClick();
		column.findViewById(R.id.loading_again_btn).performClick();
		settle();
		assertEquals(View.GONE, column.findViewById(R.id.loading_again_layout).getVisibility());
		assertEquals(20, articles(list(column)));
		assertEquals(View.GONE, home.findViewById(R.id.loading_again_layout).getVisibility());
		assertEquals(20, articles(list(home)));
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.head_first_img_group)).getChildCount());
		assertEquals("未登录", text(home, R.id.head_first_username));
	}

	/** The view with that id in the latest dialog (flyco dialogs build their views in code). */
	public static View inDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Asserting that the dialog is still showing makes a dismissed dialog fail here instead of
		// yielding a stale view.
		assertTrue(dialog.isShowing());
		return dialog.findViewById(id);
	}

	static void clickItem(AdapterView<?> view, int position) {
		// getChildAt takes an index among the visible children while performItemClick takes an
		// adapter position, so the first visible position is subtracted. For example, position 3
		// with first visible position 1 clicks child 2. Only positions on screen can be clicked.
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
	}

	@Test
	public void homeNavigation() {
		MainActivity main = start(MainActivity.class);
		ViewPager pager = main.findViewById(R.id.main_viewpager);
		View home = main.fragments.get(0).getView();
		AdapterView<?> grid = home.findViewById(R.id.head_first_gridview);
		// Grid item 0 and the "more" layout switch the pager to the column tab instead of starting
		// an activity.
		clickItem(grid, 0);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		home.findViewById(R.id.head_first_morelayout).performClick();
		assertEquals(1, pager.getCurrentItem());
		clickItem(grid, 1);
		assertStarts(Help.class);
		clickItem(grid, 2);
		// Logged out, the exchange item, the avatar, messages and income each start Login. After
		// logIn the same views open RequestCash, Mine, MessageClass and Income.
		assertStarts(Login.class);
		clickItem(grid, 3);
		assertStarts(Rank.class);
		home.findViewById(R.id.first_usericon).performClick();
		assertStarts(Login.class);
		home.findViewById(R.id.first_msg).performClick();
		assertStarts(Login.class);
		home.findViewById(R.id.head_first_income).performClick();
		assertStarts(Login.class);

		AdapterView<?> banners = home.findViewById(R.id.head_first_viewpager);
		// Banner clicks pass a null view. Positions 0 and 1 open screens, and position 2 fires a
		// VIEW intent for the server's wanyuan/usage page.
		banners.performItemClick(null, 0, 0);
		assertStarts(Help.class);
		banners.performItemClick(null, 1, 1);
		assertStarts(Rank.class);
		banners.performItemClick(null, 2, 2);
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(StandInServer.baseUrl() + "wanyuan/usage", browser.getDataString());

		MyListView list = list(home);
		clickItem(list, 2);
		Intent article = nextStarted();
		assertEquals(ArticleClass.class.getName(), article.getComponent().getClassName());
		// The clicked article travels as the serializable extra "data", and its id must match the
		// list item's id.
		assertEquals(((Article) list.getItemAtPosition(2)).getId(), ((Article) article.getSerializableExtra("data")).getId());

		logIn("17700000001", "seed123456");
		clickItem(grid, 2);
		assertStarts(RequestCash.class);
		home.findViewById(R.id.first_usericon).performClick();
		assertStarts(Mine.class);
		home.findViewById(R.id.first_msg).performClick();
		assertStarts(MessageClass.class);
		home.findViewById(R.id.head_first_income).performClick();
		assertStarts(Income.class);
	}

	/** The Timer threads that run now. */
	static List<Thread> timers() {
		List<Thread> out = new ArrayList<>();
		// java.util.Timer names its threads with the "Timer-" prefix unless a name is given.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("Timer-") && thread.isAlive())
				out.add(thread);
		return out;
	}

	/** How many receivers log the nickname broadcast (Home's and those of screens earlier tests left open). */
	static int receiversOfNickname(MainActivity main) {
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
		// the first also delivers what is still pending from earlier
		broadcasts.sendBroadcastSync(new Intent("com.jalnotra.yzlm.nickname"));
		ShadowLog.clear();
		broadcasts.sendBroadcastSync(new Intent("com.jalnotra.yzlm.nickname"));
		return ShadowLog.getLogsForTag("Recevier1").size();
	}

	/** A banner tap while a refresh waits for the banners; Home's view built again; the screen closed. */
	@Test
	public void bannerTapDuringRefreshAndHomeViewLifecycle() throws Exception {
		// Timer threads alive before this test are recorded so that only the ones this screen
		// starts are compared later.
		List<Thread> earlier = timers();
		// A controller is used instead of start so that the activity can later be paused, stopped
		// and destroyed.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		MainActivity main = controller.get();
		Home home = (Home) main.fragments.get(0);
		AdapterView<?> banners = home.getView().findViewById(R.id.head_first_viewpager);
		home.onRefresh();
		// A banner tap right after onRefresh, while the banners reload, must start nothing; after
		// settle the same tap opens Help.
		banners.performItemClick(null, 0, 0);
		assertNull(nextStarted());
		settle();
		banners.performItemClick(null, 0, 0);
		assertStarts(Help.class);

		scrollToEnd(list(home.getView()));
		int receivers = receiversOfNickname(main);
		FragmentManager fragments = main.getSupportFragmentManager();
		// Detaching and attaching, each followed by executePendingTransactions, makes Home drop
		// and rebuild its view synchronously.
		fragments.beginTransaction().detach(home).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(home).commit();
		fragments.executePendingTransactions();
		settle();
		List<String> ids = RankHelpTest.shown(list(home.getView()));
		// 24 distinct ids and 4 grid items after the rebuild mean the pages loaded anew without
		// repeated rows. An unchanged receiver count means no extra receiver was registered.
		assertEquals(24, ids.size());
		assertEquals(24, new HashSet<>(ids).size());
		assertEquals(4, ((AdapterView<?>) home.getView().findViewById(R.id.head_first_gridview)).getCount());
		assertEquals(receivers, receiversOfNickname(main));

		List<Thread> running = timers();
		running.removeAll(earlier);
		// Exactly one new Timer thread must belong to this screen, and after destroy it must end
		// within the 2 s join.
		assertEquals(1, running.size());
		controller.pause().stop().destroy();
		running.get(0).join(2000);
		assertFalse(running.get(0).isAlive());
	}

	@Test
	public void columnTabPagesAndOpensArticles() {
		MainActivity main = start(MainActivity.class);
		((android.widget.RadioButton) main.findViewById(R.id.main_column)).performClick();
		settle();
		// Clicking the column radio button moves the pager to page 1.
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
		MyListView list = list(main.fragments.get(1).getView());
		assertEquals(20, articles(list));
		// The column list has no header, so position 0 is already an article.
		assertTrue(list.getItemAtPosition(0) instanceof Article);
		scrollToEnd(list);
		assertEquals(24, articles(list));
		assertEquals("加载完成", footer(list));
		list.setSelection(0);
		// setSelection(0) plus 100 ms of looper time brings row 3 back on screen, so clickItem's
		// child index is valid.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		clickItem(list, 3);
		Intent article = nextStarted();
		assertEquals(ArticleClass.class.getName(), article.getComponent().getClassName());
		assertEquals(((Article) list.getItemAtPosition(3)).getId(), ((Article) article.getSerializableExtra("data")).getId());
	}
}
