/*
 * Drives the Register screen in its two modes, which are opened from Login's links. In "regist"
 * mode it signs up a new account, and in "find" mode it sets a new password. In each mode the app
 * checks its input locally before the code request or the submit is sent. The server answers
 * send_code differently in each mode: a number already registered is refused when signing up, and
 * an unknown number is refused when resetting a password. A correct submit logs the user in. The
 * apprentice count of the seed account 17700000001 confirms that an invite number links a newly
 * registered user to its inviter.
 */
package com.jalnotra.user;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnotra.AppTestBase;
import com.jalnotra.app.AppApplication;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.yzlm888.MainActivity;
import com.jalnotra.yzlm888.R;

import org.junit.Test;

import standin.server.StandInServer;

import static com.jalnotra.user.LoginTest.openLogin;
import static com.jalnotra.user.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

	/** Login's link (快速注册 / 找回密码) opens Register with its type and closes Login. */
	private static Register openRegister(MainActivity main, int link, String type) {
		Login login = openLogin(main);
		login.findViewById(link).performClick();
		Intent next = assertStarts(Register.class);
		assertEquals(type, next.getStringExtra("type"));
		assertTrue(login.isFinishing());
		return start(Register.class, next);
	}

	private static JsonObject json(String reply) {
		return JsonParser.parseString(reply).getAsJsonObject();
	}

	/**
	 * Logs the seed account in through a direct post, then reads num from apprentice_info as a
	 * string. The app's own state is left alone.
	 */
	private static String apprenticesOfFirstSeedUser() {
		JsonObject user = json(post("login", "mobile", "17700000001", "password", "seed123456")).getAsJsonObject("data");
		return json(post("apprentice_info", "userid", user.get("userid").getAsString(), "sessionid",
				user.get("sessionid").getAsString())).getAsJsonObject("data").get("num").getAsString();
	}

	@Test
	public void registerChecksInputSendsCodeCountsDownAndRegistersApprenticeAndLogsIn() throws Exception {
		MainActivity main = start(MainActivity.class);
		Register reg = openRegister(main, R.id.login_speed, "regist");
		assertEquals("注册", text(reg, R.id.regist_title));
		Button codeBtn = (Button) reg.findViewById(R.id.regist_encrypt_btn);

		// Seven digits is refused inside the app, and no code is requested.
		type(reg, R.id.regist_phone, "1770000");
		codeBtn.performClick();
		assertEquals("请输入正确的手机号", lastToast());
		assertNotNull(reg.findViewById(R.id.regist_phone).getAnimation());

		type(reg, R.id.regist_phone, "17700000002");
		codeBtn.performClick();
		settle();
		// 17700000002 is already registered, so sending the code fails and the button keeps its
		// label, which shows no countdown started.
		assertEquals("该手机号已经被绑定", lastToast());
		assertEquals("发送验证码", codeBtn.getText().toString());

		String mobile = "17712345678";
		type(reg, R.id.regist_phone, mobile);
		codeBtn.performClick();
		settle();
		assertEquals("验证码发送成功", lastToast());
		String code = StandInServer.lastCode(mobile);
		assertNotNull(code);
		// The label changes only after real time has passed. The loop sleeps and idles the main
		// looper, for at most 5 seconds, until the label leaves its starting text.
		long end = System.currentTimeMillis() + 5000;
		while (codeBtn.getText().toString().equals("发送验证码") && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The first tick reads 59, and the button stays unclickable while the countdown runs.
		assertEquals("59后重新发送", codeBtn.getText().toString());
		assertFalse(codeBtn.isClickable());

		type(reg, R.id.regist_password, "12345");
		type(reg, R.id.regist_encrypt, code);
		reg.findViewById(R.id.regist_regist).performClick();
		// A 5-character password is refused inside the app, even with the correct code.
		assertEquals("请设置输入6-20位的密码", lastToast());
		type(reg, R.id.regist_password, "secret123");
		type(reg, R.id.regist_encrypt, "12345");
		reg.findViewById(R.id.regist_regist).performClick();
		// A 5-digit code is refused inside the app. The settle and the null user that follow
		// confirm that no registration reached the server.
		assertEquals("请输入6位短信验证码", lastToast());
		settle();
		assertNull(StandInServer.user(mobile));

		// Picks a six-digit code sure to differ from the real one: 222222 if the code is 111111,
		// otherwise 111111.
		type(reg, R.id.regist_encrypt, code.equals("111111") ? "222222" : "111111");
		reg.findViewById(R.id.regist_regist).performClick();
		settle();
		assertEquals("验证码错误", lastToast());
		assertNull(StandInServer.user(mobile));

		// The seed account starts with 1 apprentice. Registering with its invite number as
		// regist_invite must raise the count to 2.
		assertEquals("1", apprenticesOfFirstSeedUser());
		type(reg, R.id.regist_invite, StandInServer.user("17700000001").get("myself_number"));
		type(reg, R.id.regist_encrypt, code);
		reg.findViewById(R.id.regist_regist).performClick();
		settle();
		assertEquals("登录成功", lastToast());
		assertTrue(reg.isFinishing());
		assertTrue(AppConfig.getInstance().getlogined(reg));
		assertEquals(mobile, AppApplication.getApp().getUserinfo().getMobile());
		// The new user's header shows the masked mobile: 17712345678 becomes 177****5678.
		assertEquals("177****5678", text(main, R.id.head_first_username));
		assertEquals("2", apprenticesOfFirstSeedUser());
	}

	@Test
	public void findPasswordSetsNewPasswordAndLogsInWithIt() {
		// The account is created through the API with oldpass1, so find mode has a registered
		// number to reset.
		register("17712340000", "oldpass1", null);
		MainActivity main = start(MainActivity.class);
		Register find = openRegister(main, R.id.login_find, "find");
		assertEquals("找回密码", text(find, R.id.regist_title));
		Button codeBtn = (Button) find.findViewById(R.id.regist_encrypt_btn);

		type(find, R.id.regist_phone, "17712349999");
		codeBtn.performClick();
		settle();
		// In find mode, an unregistered number is refused when the code is requested.
		assertEquals("该手机号尚未注册", lastToast());

		type(find, R.id.regist_phone, "17712340000");
		codeBtn.performClick();
		settle();
		assertEquals("验证码发送成功", lastToast());
		type(find, R.id.regist_password, "newpass1");
		type(find, R.id.regist_encrypt, StandInServer.lastCode("17712340000"));
		find.findViewById(R.id.regist_regist).performClick();
		settle();
		assertEquals("登录成功", lastToast());
		assertTrue(find.isFinishing());
		assertEquals("177****0000", text(main, R.id.head_first_username));
		// Afterwards the server refuses the old password and accepts the new one with ret 0.
		assertEquals("密码错误", json(post("login", "mobile", "17712340000", "password", "oldpass1")).get("msg").getAsString());
		assertEquals(0, json(post("login", "mobile", "17712340000", "password", "newpass1")).get("ret").getAsInt());
	}
}
