/*
 * Checks the money lists (ShareProfit, InviteProfitClass, CashDetailClass, MessageClass and
 * MyCollect) for totals, rows, paging, empty replies and a network failure. IncomeTest and
 * RequestCashTest import its static helpers, which flatten views into "|"-joined texts, so a
 * change to that format changes their assertions too.
 */
package com.jalnotra.yzlm888.mine;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotra.AppTestBase;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.yzlm888.R;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;

public class MoneyListsTest extends AppTestBase {

	/** The texts of a view's TextViews in tree order, joined with "|". */
	static String texts(View view) {
		// A TextView gives its text, and a ViewGroup joins the texts of its children that are not
		// GONE, recursing in child order. INVISIBLE children are kept. Any other view gives "",
		// which still takes a slot, so an image between two labels reads "a||b".
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		List<String> out = new ArrayList<>();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (((ViewGroup) view).getChildAt(i).getVisibility() != View.GONE)
					out.add(texts(((ViewGroup) view).getChildAt(i)));
		return String.join("|", out);
	}

	/** The data rows the list's adapter draws, each as texts(row). */
	static List<String> rows(View root) {
		ListView list = list(root);
		List<String> out = new ArrayList<>();
		// The count leaves out footers, which come after the data rows in the adapter; header
		// views are not subtracted. getView with a null convertView builds each row afresh, so
		// rows off screen are read too.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			out.add(texts(list.getAdapter().getView(i, null, list)));
		return out;
	}

	static String texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	/**
	 * For example, day(0) is today; the ISO form matches the date texts shown in the seed's rows.
	 */
	static String day(int daysAgo) {
		return LocalDate.now().minusDays(daysAgo).toString();
	}

	/** The seed's first user: forwards and sign-ins with their total; the apprentice with the commission total. */
	@Test
	public void shareAndInviteProfitsWithTotals() {
		logIn("17700000001", "seed123456");
		ShareProfit share = start(ShareProfit.class);
		// The total of 0.85 is 0.55 from forwards plus 0.30 from three sign-ins, and the 7 rows
		// are those 4 forwards and 3 sign-ins.
		assertEquals("0.85", text(share, R.id.shareprofit_money));
		View root = share.getWindow().getDecorView();
		assertEquals(Arrays.asList(day(1) + "签到|" + day(1) + "|0.10", "城市夜跑团悄然走红，年轻人下班后的新社交方式|" + day(1) + "|0.20"),
				rows(root).subList(0, 2));
		assertEquals(7, rows(root).size());

		InviteProfitClass invite = start(InviteProfitClass.class);
		assertEquals("1.04", text(invite, R.id.inviteprofit_money));
		assertEquals(Arrays.asList("小满|0.40|1.04"), rows(invite.getWindow().getDecorView()));
	}

	/** More than a page: the first 20, then the other 5, then 加载完成. */
	@Test
	public void shareProfitLoadsTheNextPage() {
		UserInfo user = loggedInUser("13800000301");
		// 24 forwards and one sign-in make 25 records, 5 more than the first page of 20 rows.
		for (int id = 1; id <= 24; id++)
			post("share_article", "userid", user.getUserid(), "sessionid", user.getSessionid(), "id", String.valueOf(id), "platform", "wechat");
		post("sign", "userid", user.getUserid(), "sessionid", user.getSessionid(), "type", "1");
		ShareProfit share = start(ShareProfit.class);
		View root = share.getWindow().getDecorView();
		assertEquals("4.25", text(root, R.id.shareprofit_money));
		assertEquals(20, rows(root).size());
		scrollToEnd(list(root));
		// 25 distinct rows show that the second page added the other 5 without repeating any of
		// the first 20.
		assertEquals(25, new HashSet<>(rows(root)).size());
		assertEquals("加载完成", text(root, R.id.footer_listview_status));
	}

	/** A user with no records: every list shows the no-data text, also where the first page is an empty list. */
	@Test
	public void emptyListsShowNoData() {
		loggedInUser("13800000302");
		for (Class<? extends Activity> type : Arrays.asList(CashDetailClass.class, MessageClass.class, ShareProfit.class,
				InviteProfitClass.class)) {
			Activity activity = start(type);
			assertEquals(type.getSimpleName(), View.VISIBLE, activity.findViewById(R.id.loading_nodata_tv).getVisibility());
			assertEquals(type.getSimpleName(), 0, rows(activity.getWindow().getDecorView()).size());
		}
		// Each entry holds an activity, the server action it calls and extra JSON fields for the
		// reply, and ShareProfit's reply also carries tg_total. replyNext comes before start
		// because starting the activity sends the request.
		Object[][] emptyReplies = {{MessageClass.class, "message", ""}, {MyCollect.class, "my_collect", ""},
				{ShareProfit.class, "share_profit_list", ",\"tg_total\":\"0.00\""}};
		for (Object[] reply : emptyReplies) {
			StandInServer.replyNext((String) reply[1], "{\"ret\":0,\"msg\":\"\",\"data\":[]" + reply[2] + "}");
			Activity activity = start(((Class<?>) reply[0]).asSubclass(Activity.class));
			assertEquals(reply[1].toString(), View.VISIBLE, activity.findViewById(R.id.loading_nodata_tv).getVisibility());
			// The footer stays hidden, so an empty first page shows no paging status.
			assertEquals(reply[1].toString(), View.GONE, list(activity.getWindow().getDecorView()).getFootViewVisibility());
		}
	}

	/** The backend down: the retry panel and the network toast; 重新加载 once it is back loads the list. */
	@Test
	public void retriesAfterANetworkFailure() {
		logIn("17700000001", "seed123456");
		// The server is stopped before ShareProfit starts, so the first load fails.
		StandInServer.stop();
		ShareProfit share = start(ShareProfit.class);
		assertEquals(View.VISIBLE, share.findViewById(R.id.loading_again_layout).getVisibility());
		assertEquals("请检查您的网络连接是否正常~", lastToast());
		// The server is restarted before the retry click, so the reloaded list matches the seed: 7
		// rows and 0.85.
		StandInServer.start();
		share.findViewById(R.id.loading_again_btn).performClick();
		settle();
		assertEquals(View.GONE, share.findViewById(R.id.loading_again_layout).getVisibility());
		assertEquals(7, rows(share.getWindow().getDecorView()).size());
		assertEquals("0.85", text(share, R.id.shareprofit_money));
	}
}
