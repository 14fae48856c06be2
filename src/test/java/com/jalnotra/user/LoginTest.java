/*
 * Drives the Login screen, which the tests open from Home's user icon while logged out. The tests
 * cover local checks on the phone and password, error messages from the server, and how a
 * successful login updates the Home behind it. They also cover login after MainActivity is
 * recreated, and WeChat login, whose account comes from what UMShareAPI.setDeviceAccount set up.
 * Every test relies on the account 17700000001 with password seed123456 already existing on the
 * server after reset.
 */
package com.jalnotra.user;

import android.app.Activity;
import android.widget.EditText;

import com.jalnotra.AppTestBase;
import com.jalnotra.app.AppApplication;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.yzlm888.MainActivity;
import com.jalnotra.yzlm888.R;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

	/**
	 * Sets the field's text directly, with no key events. It is public so that RegisterTest can
	 * reuse it.
	 */
	public static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Home's user icon, logged out, opens Login, as the app reaches it. */
	static Login openLogin(MainActivity main) {
		// freshState leaves the app logged out, so this click opens Login and not Mine.
		main.findViewById(R.id.first_usericon).performClick();
		return start(Login.class, assertStarts(Login.class));
	}

	@Test
	public void loginRefusesBadInputShowsServerMsgAndLogsEveryScreenIn() {
		MainActivity main = start(MainActivity.class);
		assertEquals("未登录", text(main, R.id.head_first_username));
		Login login = openLogin(main);

		// A 10-digit number fails the phone check inside the app, so the toast shows at once
		// without settle, and the field gets an animation.
		type(login, R.id.login_phone, "2770000000");
		type(login, R.id.login_password, "seed123456");
		login.findViewById(R.id.login_login).performClick();
		assertEquals("请输入正确的手机号码", lastToast());
		assertNotNull(login.findViewById(R.id.login_phone).getAnimation());

		type(login, R.id.login_phone, "17700000001");
		// Five characters falls below the 6-20 length rule.
		type(login, R.id.login_password, "seed1");
		login.findViewById(R.id.login_login).performClick();
		assertEquals("请输入6-20位的密码", lastToast());
		// The settle makes sure that, if any request had been sent, it would have finished before
		// the logged-out check.
		settle();
		assertFalse(AppConfig.getInstance().getlogined(login));

		// Nine characters passes the length rule but is the wrong password, so the server's
		// message is shown and Login stays open.
		type(login, R.id.login_password, "seed12345");
		login.findViewById(R.id.login_login).performClick();
		settle();
		assertEquals("密码错误", lastToast());
		assertFalse(login.isFinishing());
		assertFalse(AppConfig.getInstance().getlogined(login));

		type(login, R.id.login_password, "seed123456");
		login.findViewById(R.id.login_login).performClick();
		settle();
		assertEquals("登录成功", lastToast());
		assertTrue(login.isFinishing());
		assertTrue(AppConfig.getInstance().getlogined(login));
		// The session id the app stores must be the same one the server recorded for this user.
		assertEquals(StandInServer.user("17700000001").get("sessionid"), AppConfig.getInstance().getSessionid(login));
		// This account's header shows its name rather than a masked mobile, and it updates on the
		// Home that opened Login.
		assertEquals("阿青", text(main, R.id.head_first_username));
		assertEquals("邀请ID：" + StandInServer.user("17700000001").get("myself_number"), text(main, R.id.apprentice_inviteid));
	}

	@Test
	public void loginAfterMainActivityIsRecreatedShowsTheUserOnTheNewHome() {
		// Recreating the activity replaces the instance, so the login must reach the new Home
		// rather than the one first built.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		MainActivity main = controller.recreate().get();
		settle();
		Login login = openLogin(main);
		type(login, R.id.login_phone, "17700000001");
		type(login, R.id.login_password, "seed123456");
		login.findViewById(R.id.login_login).performClick();
		settle();
		assertEquals("登录成功", lastToast());
		assertEquals("阿青", text(main, R.id.head_first_username));
	}

	@Test
	public void weChatLoginCancelsWithoutAccountLogsKnownInAndRegistersUnknown() {
		MainActivity main = start(MainActivity.class);
		Login login = openLogin(main);

		// freshState cleared the device account, so authorisation is cancelled and nobody is
		// logged in.
		login.findViewById(R.id.login_wechat).performClick();
		settle();
		assertEquals("取消授权", lastToast());
		assertFalse(AppConfig.getInstance().getlogined(login));

		// Creates a WeChat account on the server from the test first, so that the app's login
		// finds an existing user for unionid wx-known.
		String known = post("regist", "unionid", "wx-known", "nickname", "老微");
		UMShareAPI.setDeviceAccount("wx-known", "老微", "");
		login.findViewById(R.id.login_wechat).performClick();
		settle();
		assertEquals("登录成功", lastToast());
		assertTrue(AppConfig.getInstance().getlogined(login));
		// The reply is passed as the failure message, and it must contain the user id the app now
		// holds.
		assertTrue(known, known.contains("\"userid\":\"" + AppApplication.getApp().getUserinfo().getUserid() + "\""));
		assertEquals("老微", text(main, R.id.head_first_username));

		// Logs out only inside the app, by emptying the user and clearing the flag, without
		// sending loginout.
		AppApplication.getApp().clearUserinfo();
		AppConfig.getInstance().setlogined(false, login);
		// An unionid the server does not know makes the login register a new user, and the
		// nickname and avatar URL are copied into that user.
		UMShareAPI.setDeviceAccount("wx-new", "新朋友", StandInServer.baseUrl() + "img/avatar2.png");
		login.findViewById(R.id.login_wechat).performClick();
		settle();
		assertEquals("登录成功", lastToast());
		assertEquals("wx-new", AppApplication.getApp().getUserinfo().getUnionid());
		assertEquals("新朋友", AppApplication.getApp().getUserinfo().getNickname());
		assertEquals(StandInServer.baseUrl() + "img/avatar2.png", AppApplication.getApp().getUserinfo().getUser_img());
		assertEquals("新朋友", text(main, R.id.head_first_username));
		assertTrue(AppConfig.getInstance().getlogined(login));
	}
}
