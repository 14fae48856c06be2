/*
 * Drives the Sign page against StandInServer: a logged-in user opens it from Mine and signs, then
 * the page, Mine and the server's record are compared. The marked helper reads the calendar cell
 * tagged with a day, so every calendar check uses that one lookup. The last test ends the session
 * while Sign is open and checks that the page turns to its logged-out view.
 */
package com.jalnotra.yzlm888;

import android.content.Intent;
import android.view.View;

import com.jalnotra.AppTestBase;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.utils.KCalendar;
import com.jalnotra.utils.LoginUtils;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SignTest extends AppTestBase {

	/**
	 * The cell is found by LocalDate.toString(), the ISO year-month-day form. findViewWithTag
	 * returns null when no cell carries that tag, so callers pass only days of today's month.
	 */
	private static boolean marked(Sign sign, LocalDate day) {
		KCalendar calendar = (KCalendar) sign.findViewById(R.id.sign_calendar);
		return calendar.findViewWithTag(day.toString()).isSelected();
	}

	/** Mine's sign icon: date, balance, signed days; one credit a day, then 已签到 from the history. */
	@Test
	public void signsOnceADayFromMine() {
		logIn("17700000001", "seed123456");
		Mine mine = start(Mine.class);
		mine.findViewById(R.id.mine_sign).performClick();
		Intent intent = nextStarted();
		assertEquals(Sign.class.getName(), intent.getComponent().getClassName());
		Sign sign = start(Sign.class, intent);
		View root = sign.getWindow().getDecorView();
		LocalDate today = LocalDate.now();
		assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(root, R.id.sign_date));
		assertEquals("余额：1.89元", text(root, R.id.sign_amount));
		// Only days in today's month are checked; early in a month the older days fall in the
		// previous month and are skipped. Expected: d = 0 and d = 4 unmarked, d = 1 to 3 marked.
		for (int d = 0; d <= 4; d++) { // the seed signed 1, 2 and 3 days ago
			LocalDate day = today.minusDays(d);
			if (day.getMonth() == today.getMonth())
				assertEquals(day.toString(), d >= 1 && d <= 3, marked(sign, day));
		}
		assertEquals("点击签到", text(root, R.id.sign_signBtn));

		// One sign adds 0.10, so the seed balance of 1.89 becomes 1.99 on the page, on the server
		// and on the Mine activity that is still open.
		root.findViewById(R.id.sign_signBtn).performClick();
		settle();
		assertEquals("签到成功", lastToast());
		assertEquals("已签到", text(root, R.id.sign_signBtn));
		assertTrue(marked(sign, today));
		assertEquals("余额：1.99元", text(root, R.id.sign_amount));
		assertEquals("1.99", StandInServer.user("17700000001").get("amount"));
		assertEquals("1.99", text(mine.getWindow().getDecorView(), R.id.mine_amount));
		assertEquals("0.10", text(mine.getWindow().getDecorView(), R.id.mine_invite_money));

		// A second click on the same day is refused with 您已签到, and the server balance stays at
		// 1.99, so the credit is not paid twice.
		root.findViewById(R.id.sign_signBtn).performClick();
		settle();
		assertEquals("您已签到", lastToast());
		assertEquals("1.99", StandInServer.user("17700000001").get("amount"));

		// A fresh instance from the same intent shows that the signed state outlives the first
		// page.
		Sign again = start(Sign.class, intent);
		assertEquals("已签到", text(again.getWindow().getDecorView(), R.id.sign_signBtn));
		assertTrue(marked(again, today));
	}

	/** No history yet; signed elsewhere since the page opened: the server's refusal reads 您已签到. */
	@Test
	public void freshUserSignedElsewhere() {
		UserInfo user = loggedInUser("13800000101");
		Sign sign = start(Sign.class);
		View root = sign.getWindow().getDecorView();
		assertEquals("余额：0.00元", text(root, R.id.sign_amount));
		assertEquals("点击签到", text(root, R.id.sign_signBtn));
		assertFalse(marked(sign, LocalDate.now()));

		// Signing through post after the page has loaded leaves it showing 点击签到, so the click
		// reaches a server that has already credited today; the balance stays at the single 0.10.
		post("sign", "userid", user.getUserid(), "sessionid", user.getSessionid(), "type", "1");
		root.findViewById(R.id.sign_signBtn).performClick();
		settle();
		assertEquals("您已签到", lastToast());
		// The button turns to 已签到 even though this click was refused.
		assertEquals("已签到", text(root, R.id.sign_signBtn));
		assertEquals("0.10", StandInServer.user("13800000101").get("amount"));
	}

	/** A session that ends while Sign is open (the auto-login's refusal) turns it to the logged-out view. */
	@Test
	public void turnsLoggedOutWhenTheSessionEnds() {
		UserInfo user = logIn("17700000001", "seed123456");
		Sign sign = start(Sign.class);
		// The order matters: reset first, then autoLogin with the old session id, so the open page
		// has to react to the refusal.
		StandInServer.reset();
		LoginUtils.getInstance().autoLogin(AppApplication.getApp(), user.getSessionid());
		settle();
		assertEquals(View.GONE, sign.findViewById(R.id.sign_logined).getVisibility());
		assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_unlogined).getVisibility());
		assertEquals("每日签到可收获0.1元", text(sign.getWindow().getDecorView(), R.id.brief));
	}
}
