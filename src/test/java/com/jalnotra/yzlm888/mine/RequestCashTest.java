/*
 * Takes a withdrawal from Mine through RequestCash and checks the balance on the page, on Mine, in
 * the app's user info and on the server, then the records in CashDetailClass and MessageClass.
 * choose opens a row's picker dialog and clicks an item in it, and submit clicks the send button
 * and settles. Direct posts change the server behind the open page.
 */
package com.jalnotra.yzlm888.mine;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnotra.AppTestBase;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.yzlm888.Mine;
import com.jalnotra.yzlm888.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static com.jalnotra.yzlm888.mine.MoneyListsTest.day;
import static com.jalnotra.yzlm888.mine.MoneyListsTest.rows;
import static com.jalnotra.yzlm888.mine.MoneyListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RequestCashTest extends AppTestBase {

	/** Taps the row, then the item at position of the sheet it opens. */
	private static void choose(View root, int row, int position) {
		root.findViewById(row).performClick();
		// The picker is the latest dialog, and its ListView is clicked with a freshly built row
		// view, the position doubling as the id.
		ListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	private static void submit(View root) {
		root.findViewById(R.id.requestcash_btn).performClick();
		settle();
	}

	/**
	 * From Mine: 支付宝 needs both fields and a balance, then goes through; 话费充值 uses the user's mobile;
	 * the balance drops everywhere and the withdrawals show in the cash list and the messages; a server refusal is shown.
	 */
	@Test
	public void withdrawsFromMine() {
		UserInfo user = loggedInUser("13800000501");
		for (int i = 0; i < 201; i++) // 0.30 a forward
			post("share_article", "userid", user.getUserid(), "sessionid", user.getSessionid(), "id", "4", "platform", "qq");
		// Logging in again loads the 60.30 balance (201 × 0.30) into the app before RequestCash
		// opens.
		logIn("13800000501", "secret123");
		Mine mine = start(Mine.class);
		mine.findViewById(R.id.mine_requestcash).performClick();
		View root = start(RequestCash.class, nextStarted()).getWindow().getDecorView();
		assertEquals("60.30", text(root, R.id.requestcash_surplus));
		// 支付宝 is the method on opening, so the name row shows and the wxh row is hidden.
		assertEquals(View.VISIBLE, root.findViewById(R.id.requestcash_layout_name).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.requestcash_layout_wxh).getVisibility());

		((EditText) root.findViewById(R.id.requestcash_cardnum_text)).setText("alice@example.com");
		// An account without a name is refused with 请填写完整信息.
		submit(root);
		assertEquals("请填写完整信息", lastToast());
		((EditText) root.findViewById(R.id.requestcash_name_text)).setText("王小明");
		// Item 4 is 200元, more than the 60.30 balance, so the app refuses before sending and the
		// server records no withdrawal.
		choose(root, R.id.requestcash_layout_money, 4);
		assertEquals("200元", text(root, R.id.requestcash_money_text));
		submit(root);
		assertEquals("余额不足，无法提现", lastToast());
		assertTrue(StandInServer.withdrawals().isEmpty());

		// Item 0 asks for 20: 60.30 − 20 = 40.30, shown on the page, on the open Mine and on the
		// server.
		choose(root, R.id.requestcash_layout_money, 0);
		submit(root);
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing() && texts(done).contains("申请提交成功，一个工作日内到账。"));
		assertEquals("40.30", text(root, R.id.requestcash_surplus));
		assertEquals("40.30", text(mine, R.id.mine_amount));
		assertEquals("40.30", StandInServer.user("13800000501").get("amount"));

		// Method item 1, 话费充值, replaces the account row with the user's mobile, which is then sent
		// as the account.
		choose(root, R.id.requestcash_layout_method, 1);
		assertEquals("话费充值", text(root, R.id.requestcash_method_text));
		assertEquals(View.GONE, root.findViewById(R.id.requestcash_layout_cardnum).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.requestcash_layout_mobile).getVisibility());
		assertEquals("13800000501", text(root, R.id.requestcash_mobile1));
		submit(root);
		// A second withdrawal of 20 leaves 20.30.
		assertEquals("20.30", text(root, R.id.requestcash_surplus));
		assertEquals("20.30", AppApplication.getApp().getUserinfo().getAmount());
		List<Map<String, String>> cashes = StandInServer.withdrawals();
		// The server keeps the withdrawals in order: type 2 with the typed account for 支付宝, then
		// type 1 with the mobile for 话费充值.
		assertEquals("2|alice@example.com|20", cashes.get(0).get("type") + "|" + cashes.get(0).get("account") + "|" + cashes.get(0).get("amount"));
		assertEquals("1|13800000501|20", cashes.get(1).get("type") + "|" + cashes.get(1).get("account") + "|" + cashes.get(1).get("amount"));

		mine.findViewById(R.id.mine_cashdetail).performClick();
		CashDetailClass detail = start(CashDetailClass.class, nextStarted());
		assertEquals("20.30", text(detail, R.id.cashdetail_nowmoney));
		// The cash list puts the newer withdrawal first; both are from today and 审核中.
		assertEquals(Arrays.asList(day(0) + "|话费充值|20|审核中", day(0) + "|支付宝|20|审核中"),
				rows(detail.getWindow().getDecorView()));

		mine.findViewById(R.id.mine_mymessage).performClick();
		MessageClass messages = start(MessageClass.class, nextStarted());
		List<String> rows = rows(messages.getWindow().getDecorView());
		assertEquals(2, rows.size());
		// The message for the 支付宝 withdrawal is row 1, and clicking position 1 opens a dialog
		// headed by today's date and 打款消息.
		assertTrue(rows.get(1), rows.get(1).contains("您申请的20元提现（支付宝，账号alice@example.com）已提交"));
		ListView list = list(messages.getWindow().getDecorView());
		list.performItemClick(null, 1, 1);
		String dialog = texts(ShadowDialog.getLatestDialog());
		assertTrue(dialog, dialog.startsWith(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + "打款消息|"));
		assertTrue(dialog, dialog.contains("您申请的20元提现（支付宝，账号alice@example.com）"));

		// spent on another device meanwhile: the server's refusal is shown
		post("request_cash", "userid", user.getUserid(), "sessionid", user.getSessionid(), "amount", "20", "type", "1", "mobile", "13800000501");
		// The page still shows 20.30 and passes its own check, so the refusal comes from the
		// server, whose text 余额不足 differs from the app's 余额不足，无法提现.
		submit(root);
		assertEquals("余额不足", lastToast());
		// The two withdrawals from the page plus the direct post make 3, and the refused submit
		// added none.
		assertEquals(3, StandInServer.withdrawals().size());
	}
}
