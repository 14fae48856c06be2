/*
 * Covers how a login session lasts: the app logging itself back in on restart, logging out from
 * the settings screen, and Home's pull-to-refresh reloading the header. The tests reach the server
 * in two ways. They post requests directly with post, and they drive the app's own screens through
 * start and assertStarts. restartApp rebuilds the app's state the way a process restart would. It
 * does this by emptying the in-memory user and running onCreate again, while leaving the stored
 * login flag and session id in AppConfig untouched.
 */
package com.jalnotra.app;

import android.view.View;

import com.jalnotra.AppTestBase;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.yzlm888.Home;
import com.jalnotra.yzlm888.MainActivity;
import com.jalnotra.yzlm888.Mine;
import com.jalnotra.yzlm888.R;
import com.jalnotra.yzlm888.mine.Setting;

import org.junit.Test;

import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SessionTest extends AppTestBase {

	/** The process starts again with the stored login: a fresh user object, then the application's onCreate. */
	private static void restartApp() {
		// The user is emptied first, so anything the user holds after onCreate can only have come
		// from the stored session id.
		AppApplication.getApp().clearUserinfo();
		AppApplication.getApp().onCreate();
	}

	@Test
	public void autoLoginFillsUserWithLiveSessionAndLogsOutWithEndedOne() {
		// Registers the number with password secret123, then stores the user, the logged-in flag
		// and the session id, just as a login does.
		UserInfo user = loggedInUser("17712340001");
		restartApp();
		MainActivity main = start(MainActivity.class);
		assertEquals("17712340001", AppApplication.getApp().getUserinfo().getMobile());
		assertEquals(user.getSessionid(), AppApplication.getApp().getUserinfo().getSessionid());
		assertTrue(AppConfig.getInstance().getlogined(main));
		// The header masks the middle four digits of the mobile, so 17712340001 shows as
		// 177****0001.
		assertEquals("177****0001", text(main, R.id.head_first_username));
		// Finishing this activity means the next start builds a fresh MainActivity.
		main.finish();

		// The session is ended on the server only, so the app keeps the now-dead session id until
		// it restarts.
		post("loginout", "userid", user.getUserid(), "sessionid", user.getSessionid());
		restartApp();
		main = start(MainActivity.class);
		assertFalse(AppConfig.getInstance().getlogined(main));
		// After logout the user id is an empty string, not null.
		assertEquals("", AppApplication.getApp().getUserinfo().getUserid());
		assertEquals("未登录", text(main, R.id.head_first_username));
	}

	@Test
	public void logoutEndsSessionClearsUserAndReturnsToMainLoggedOut() {
		UserInfo user = loggedInUser("17712340002");
		// The session id is kept aside because logging out empties the user object.
		String sessionid = user.getSessionid();
		MainActivity main = start(MainActivity.class);
		assertEquals("177****0002", text(main, R.id.head_first_username));
		// While logged in, the user icon opens Mine; while logged out it opens Login, as LoginTest
		// shows.
		main.findViewById(R.id.first_usericon).performClick();
		// Robolectric only records started activities, so each screen is built from the Intent
		// that assertStarts returns.
		Mine mine = start(Mine.class, assertStarts(Mine.class));
		mine.findViewById(R.id.mine_setting).performClick();
		Setting setting = start(Setting.class, assertStarts(Setting.class));
		View logout = setting.findViewById(R.id.setting_loginout);
		assertEquals(View.VISIBLE, logout.getVisibility());

		logout.performClick();
		settle();
		// Asked directly about the old session id, the server is expected to reply with ret 1000
		// once logout has run.
		assertTrue(post("auto_login", "sessionid", sessionid).contains("\"ret\":1000"));
		assertFalse(AppConfig.getInstance().getlogined(setting));
		assertEquals("", AppApplication.getApp().getUserinfo().getUserid());
		assertEquals("", AppApplication.getApp().getUserinfo().getMobile());
		assertTrue(setting.isFinishing());
		// The MainActivity that was already open switches to the logged-out label as well, and
		// logout also starts a new MainActivity.
		assertEquals("未登录", text(main, R.id.head_first_username));
		MainActivity back = start(MainActivity.class, assertStarts(MainActivity.class));
		assertEquals("未登录", text(back, R.id.head_first_username));
	}

	@Test
	public void homePullToRefreshLoggedInRefreshesHeaderFigures() {
		UserInfo user = loggedInUser("17712340003");
		MainActivity main = start(MainActivity.class);
		assertEquals("0.00", text(main, R.id.head_first_todaymoney));
		// The sign request changes the user's figures on the server without the app hearing about
		// it, so only a refresh can show the new values.
		post("sign", "userid", user.getUserid(), "sessionid", user.getSessionid());
		Map<String, String> now = StandInServer.user("17712340003");
		assertNotEquals("0.00", now.get("today_total_money"));

		// The layout calls this listener when a pull ends (from its spinner's View.onAnimationEnd, which
		// Robolectric's drawing-less views never call), so the test calls it as the layout does.
		((Home) main.fragments.get(0)).onRefresh();
		settle();
		// After onRefresh and settle, the header and the stored user both match the server's
		// record.
		assertEquals(now.get("today_total_money"), text(main, R.id.head_first_todaymoney));
		assertEquals(now.get("amount"), text(main, R.id.head_first_amountmoney));
		assertEquals(now.get("amount"), AppApplication.getApp().getUserinfo().getAmount());
	}
}
