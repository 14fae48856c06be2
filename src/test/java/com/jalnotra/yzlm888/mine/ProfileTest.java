/*
 * Edits one user's profile through MyinfoClass and its editors: EditMyinfo for text fields,
 * SelectSex for wheel choices and SelectCity for province and city. Values are set by post or
 * through the editors. They are then checked in three places: the server's record, the app's user
 * info and the MyinfoClass rows. The first test keeps MyinfoClass in an ActivityController and
 * pauses and resumes it to see edits made in editors started from its rows' intents.
 */
package com.jalnotra.yzlm888.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.EditText;

import com.jalnotra.AppTestBase;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.yzlm888.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalnotra.myapplication.wheel.widget.WheelView;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTestBase {

	private static final String MOBILE = "17712340021";

	/**
	 * Adds the int extra "type" that the editors are started with, for example 3 for EditMyinfo's
	 * mobile field.
	 */
	private static <T extends Activity> T open(Class<T> type, int extraType) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("type", extraType));
	}

	/** Texts the wheel draws that lie across its own width. */
	private static List<String> drawnTexts(WheelView wheel) {
		// The bitmap takes the wheel's size, so the wheel must already be laid out, because
		// Bitmap.createBitmap throws on a width or height of 0.
		Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
		wheel.draw(canvas);
		ShadowCanvas shadow = Shadow.extract(canvas);
		List<String> texts = new ArrayList<>();
		// ShadowCanvas records each drawn text. Empty texts and texts whose x lies left of 0 or at
		// or past the width are dropped, so only items within the wheel's own width count.
		for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
			ShadowCanvas.TextHistoryEvent e = shadow.getDrawnTextEvent(i);
			if (!e.text.isEmpty() && e.x >= 0 && e.x < wheel.getWidth()) {
				texts.add(e.text);
			}
		}
		return texts;
	}

	@Test
	public void myinfoShowsEveryFieldOpensItsEditorsAndShowsEdits() {
		UserInfo u = loggedInUser(MOBILE);
		String[] picks = {"sex", "女", "industry", "金融业", "year", "23岁-26岁", "month_money", "10000以上", "truename", "张三"};
		// picks holds pairs of field name and value, and each pair is posted as one editmyinfo:
		// picks[0] with picks[1], and so on.
		for (int i = 0; i < picks.length; i += 2) {
			post("editmyinfo", "userid", u.getUserid(), "sessionid", u.getSessionid(), picks[i], picks[i + 1]);
		}
		// Logging in again loads the posted values into the app's user info before MyinfoClass
		// reads them.
		u = logIn(MOBILE, "secret123");
		ActivityController<MyinfoClass> controller = Robolectric.buildActivity(MyinfoClass.class).setup();
		MyinfoClass info = controller.get();

		assertEquals(u.getNickname(), text(info, R.id.myinfo_nick_text));
		assertEquals(u.getMyself_number(), text(info, R.id.myinfo_number_text));
		assertEquals("张三", text(info, R.id.myinfo_realname_text));
		assertEquals(MOBILE, text(info, R.id.myinfo_phonenum_text));
		assertEquals("女", text(info, R.id.myinfo_sex_text));
		// An unset city shows "" and an unset address shows the prompt 去填写.
		assertEquals("", text(info, R.id.myinfo_city_text));
		assertEquals("去填写", text(info, R.id.myinfo_address_text));
		assertEquals("金融业", text(info, R.id.myinfo_industry_text));
		assertEquals("23岁-26岁", text(info, R.id.myinfo_age_text));
		assertEquals("10000以上", text(info, R.id.myinfo_income_text));

		// Each row holds the row clicked, the editor it must start and the "type" extra it
		// carries; null skips the type check for SelectCity.
		Object[][] rows = {{R.id.myinfo_nick_RL, EditMyinfo.class, 1}, {R.id.myinfo_realname_RL, EditMyinfo.class, 2},
				{R.id.myinfo_phonenum_RL, EditMyinfo.class, 3}, {R.id.myinfo_address_RL, EditMyinfo.class, 4},
				{R.id.myinfo_sex_RL, SelectSex.class, 1}, {R.id.myinfo_industry_RL, SelectSex.class, 2},
				{R.id.myinfo_age_RL, SelectSex.class, 3}, {R.id.myinfo_income_RL, SelectSex.class, 4},
				{R.id.myinfo_city_RL, SelectCity.class, null}};
		Intent nick = null, city = null;
		for (Object[] row : rows) {
			info.findViewById((Integer) row[0]).performClick();
			Intent started = new Intent(nextStarted()); // the app reuses its Intent for every row
			assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
			if (row[2] != null) {
				assertEquals(row[2], started.getIntExtra("type", 0));
			}
			// nick keeps the first started intent (the nickname row) and city keeps the last (the
			// city row); both are used below.
			nick = nick == null ? started : nick;
			city = started;
		}

		// A new nickname and a picked city, then back on the profile.
		EditMyinfo edit = start(EditMyinfo.class, nick);
		((EditText) edit.findViewById(R.id.editmyinfo_text)).setText("新昵称abc");
		edit.findViewById(R.id.editmyinfo_confirm).performClick();
		settle();
		SelectCity select = start(SelectCity.class, city);
		WheelView provinces = (WheelView) select.findViewById(R.id.selectcity_province);
		WheelView cities = (WheelView) select.findViewById(R.id.selectcity_city);
		// Picking province 1 refills the city wheel, which its drawn texts confirm, before city 1
		// is picked; confirming saves "天津 河东区" as app_address.
		provinces.setCurrentItem(1);
		assertTrue(drawnTexts(cities).contains("河东区"));
		cities.setCurrentItem(1);
		select.findViewById(R.id.selectcity_confirm).performClick();
		settle();
		assertEquals("修改成功", lastToast());
		assertTrue(select.isFinishing());
		assertEquals("天津 河东区", StandInServer.user(MOBILE).get("app_address"));

		// Pausing and resuming the kept MyinfoClass shows both edits without starting a new
		// instance.
		controller.pause().resume();
		assertEquals("新昵称abc", text(info, R.id.myinfo_nick_text));
		assertEquals("天津 河东区", text(info, R.id.myinfo_city_text));
	}

	@Test
	public void editMyinfoRefusesBadValuesAndSavesGoodOnes() {
		loggedInUser(MOBILE);
		// type, toast, bad values..., good value, server field
		String[][] cases = {
				{"1", "请输入4-30个字符，支持中英文、数字", "abc", "ab_cd", "新昵称ab", "nickname"},
				{"2", "姓名不能为空", "", "李四", "truename"},
				{"4", "地址不能为空", "", "天津市河东区1号", "more_address"},
				{"3", "请输入正确的手机号码", "1234567890", "23912345678", "13912345678", "mobile"}};
		// The bad values run from c[2] to c[length - 3]. For the nickname case of 6 items, the bad
		// values are at 2 and 3, the good one at 4 and the field at 5.
		for (String[] c : cases) {
			EditMyinfo edit = open(EditMyinfo.class, Integer.parseInt(c[0]));
			EditText field = (EditText) edit.findViewById(R.id.editmyinfo_text);
			for (int i = 2; i < c.length - 2; i++) {
				// Clearing the animation first means that a non-null getAnimation proves this
				// click started a new shake.
				field.clearAnimation();
				field.setText(c[i]);
				edit.findViewById(R.id.editmyinfo_confirm).performClick();
				assertNotNull("shakes on " + c[i], field.getAnimation());
				settle();
				assertEquals(c[1], lastToast());
				// A refused value keeps the editor open.
				assertFalse(edit.isFinishing());
			}
			field.setText(c[c.length - 2]);
			edit.findViewById(R.id.editmyinfo_confirm).performClick();
			settle();
			assertEquals("修改成功", lastToast());
			assertTrue(edit.isFinishing());
			// The mobile case looks the user up by the number it just saved and the others use
			// MOBILE; it comes last, after every case that looks up by MOBILE.
			assertEquals(c[c.length - 2], StandInServer.user(c[0].equals("3") ? c[c.length - 2] : MOBILE).get(c[c.length - 1]));
		}
		UserInfo user = AppApplication.getApp().getUserinfo();
		// The app's user info holds every saved value, not only the last one.
		assertEquals(Arrays.asList("新昵称ab", "李四", "13912345678", "天津市河东区1号"),
				Arrays.asList(user.getNickname(), user.getTruename(), user.getMobile(), user.getMore_address()));
	}

	@Test
	public void selectSexSavesThePickedValueOfEachType() {
		loggedInUser(MOBILE);
		// type, title, item picked, its label
		String[][] cases = {{"1", "修改性别", "1", "女"}, {"2", "修改行业", "12", "其他"},
				{"3", "修改年龄", "0", "18岁以下"}, {"4", "修改月收入", "3", "8001-10000"}};
		String[] keys = {"sex", "industry", "year", "month_money"};
		for (String[] c : cases) {
			// Each case holds type, title, wheel item and label, and keys[type - 1] names the
			// server field.
			int type = Integer.parseInt(c[0]), item = Integer.parseInt(c[2]);
			SelectSex select = open(SelectSex.class, type);
			assertEquals(c[1], text(select, R.id.selectsex_title));
			WheelView wheel = (WheelView) select.findViewById(R.id.selectsex_wheel);
			wheel.setCurrentItem(item);
			assertTrue(c[3], drawnTexts(wheel).contains(c[3]));
			select.findViewById(R.id.selectsex_confirm).performClick();
			settle();
			assertEquals("修改成功", lastToast());
			assertTrue(select.isFinishing());
			// The server stores the item one-based, so industry item 12 is saved as "13" and age
			// item 0 as "1".
			assertEquals(String.valueOf(item + 1), StandInServer.user(MOBILE).get(keys[type - 1]));
		}
		UserInfo user = AppApplication.getApp().getUserinfo();
		assertEquals(Arrays.asList("13", "1", "4"), Arrays.asList(user.getIndustry(), user.getYear(), user.getMonth_money()));
		// MyinfoClass turns the stored numbers back into the same labels.
		MyinfoClass info = start(MyinfoClass.class);
		assertEquals(Arrays.asList("女", "其他", "18岁以下", "8001-10000"), Arrays.asList(text(info, R.id.myinfo_sex_text),
				text(info, R.id.myinfo_industry_text), text(info, R.id.myinfo_age_text), text(info, R.id.myinfo_income_text)));
	}
}
