/*
 * Tests MainActivity's apprentice tab (fragment 2), the promotion screens Item1 and Item2, and
 * UMShare's required fields. The expected figures come from the same server data the app reads.
 * info posts apprentice_info and returns its data object, and clipboard reads the last copied
 * text. The AppTestBase helpers logIn or loggedInUser run before a screen starts, so each screen
 * is started with the state it needs. The results of clicks are checked through the next started
 * intent, the latest toast or ShareAction's share records.
 */
package com.jalnotra.yzlm888;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnotra.AppTestBase;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.user.Login;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.yzlm888.mine.Income;
import com.jalnotra.yzlm888.wanyuan.Item1;
import com.jalnotra.yzlm888.wanyuan.Item2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.ralsavel.UMShare;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ApprenticeTest extends AppTestBase {

	/**
	 * Params go to post as alternating key and value strings, for example info("userid", id,
	 * "sessionid", sid). The call with no params supplies the group totals shown in the marquee.
	 */
	static JsonObject info(String... params) {
		return JsonParser.parseString(post("apprentice_info", params)).getAsJsonObject().getAsJsonObject("data");
	}

	static String clipboard() {
		// Reads item 0 of the primary clip; tests call it only right after a copy action.
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void loggedOutTabShowsZerosAndMarqueeAndAsksLogin() {
		MainActivity main = start(MainActivity.class);
		View tab = main.fragments.get(2).getView();
		JsonObject all = info();
		// The marquee joins the two server totals with the fixed reward amounts 1.00 and 2.00
		// written into its text.
		assertEquals("昨日全体小伙伴收徒" + all.get("yesterday_inviation_total_number").getAsString() + "人，徒弟当日完成首次兑换"
				+ all.get("today_firsttixian_total_number").getAsString() + "人，师傅获得注册奖励1.00元，首次兑换奖励2.00元",
				text(tab, R.id.apprentice_marquee));
		assertEquals("未登录", text(tab, R.id.apprentice_inviteid));
		assertEquals("0", text(tab, R.id.apprentice_mynum));
		assertEquals("0", text(tab, R.id.apprentice_firstnum));
		assertEquals("0.00", text(tab, R.id.apprentice_prizenum));
		// Logged out, the layout and the invite button both lead to Login, while skill and help
		// open without a login.
		tab.findViewById(R.id.apprentice_layout).performClick();
		assertStarts(Login.class);
		tab.findViewById(R.id.apprentice_invite).performClick();
		assertStarts(Login.class);
		tab.findViewById(R.id.apprentice_skill).performClick();
		assertStarts(ApprenticeSkill.class);
		tab.findViewById(R.id.apprentice_help).performClick();
		assertStarts(Help.class);
	}

	@Test
	public void loggedInTabShowsServerCountsOpensIncomeAndInvites() {
		// The seed account is used because its server data give it one apprentice, hence a count
		// of "1" and a prize of "1.00".
		UserInfo master = logIn("17700000001", "seed123456");
		MainActivity main = start(MainActivity.class);
		View tab = main.fragments.get(2).getView();
		JsonObject mine = info("userid", master.getUserid(), "sessionid", master.getSessionid());
		assertEquals("邀请ID：" + master.getMyself_number(), text(tab, R.id.apprentice_inviteid));
		assertEquals("1", text(tab, R.id.apprentice_mynum));
		// The first-exchange count is compared with the server's first_tixian value rather than a
		// fixed number.
		assertEquals(mine.get("first_tixian").getAsString(), text(tab, R.id.apprentice_firstnum));
		assertEquals("1.00", text(tab, R.id.apprentice_prizenum));

		tab.findViewById(R.id.apprentice_layout).performClick();
		Intent next = nextStarted();
		assertEquals(Income.class.getName(), next.getComponent().getClassName());
		// The captured intent is replayed into a real Income, which must open on page 1 with the
		// invite tab checked.
		Income income = start(Income.class, next);
		assertEquals(1, ((ViewPager) income.findViewById(R.id.income_viewpager)).getCurrentItem());
		assertTrue(((RadioButton) income.findViewById(R.id.income_tab_invite)).isChecked());

		tab.findViewById(R.id.apprentice_invite).performClick();
		// The invite button opens a share dialog and the WeChat friend item in it is tapped.
		// settle lets the share finish before its record and toast are checked.
		HomeTest.inDialog(R.id.ll_wechat_friend).performClick();
		settle();
		ShareAction.ShareRecord record = ShareAction.getShareRecords().get(0);
		assertEquals(SHARE_MEDIA.WEIXIN, record.platform);
		assertEquals(master.getApprentice_url(), record.targetUrl);
		assertEquals("分享成功啦", lastToast().trim());
	}

	@Test
	public void promotionPagesCopyTexts() {
		Item1 item1 = start(Item1.class);
		item1.findViewById(R.id.wanyuan_item1_copybtn).performClick();
		// The copy button must copy exactly the text shown in wanyuan_item1_copytext.
		assertEquals(text(item1.getWindow().getDecorView(), R.id.wanyuan_item1_copytext), clipboard());
		assertEquals("已复制到剪贴板", lastToast());

		// logged out the server sends no promotion links
		Item2 out = start(Item2.class);
		// Item2 warns on start when logged out. Its extend buttons then only report that the link
		// is still loading, while the two fixed URLs are still copied from MyConstantsbase.
		assertEquals("请先登录", lastToast());
		out.findViewById(R.id.wanyuan_item2_copyextend1).performClick();
		assertEquals("正在获取链接，请稍后...", lastToast());
		out.findViewById(R.id.wanyuan_item2_copyurl1).performClick();
		assertEquals(MyConstantsbase.WANYUAN_LOADURL, clipboard());
		out.findViewById(R.id.wanyuan_item2_copyurl2).performClick();
		assertEquals(MyConstantsbase.WANYUAN_USAGEURL, clipboard());

		UserInfo user = loggedInUser("17712340002");
		// The expected links are fetched from extend_url with the user's ids and invite number,
		// and the copied link must contain that invite number.
		JsonObject links = JsonParser.parseString(post("extend_url", "userid", user.getUserid(), "sessionid",
				user.getSessionid(), "myself_number", user.getMyself_number())).getAsJsonObject().getAsJsonObject("data");
		Item2 in = start(Item2.class);
		in.findViewById(R.id.wanyuan_item2_copyextend1).performClick();
		assertEquals(links.get("funny").getAsString(), clipboard());
		in.findViewById(R.id.wanyuan_item2_copyextend2).performClick();
		assertEquals(links.get("entertainment").getAsString(), clipboard());
		assertTrue(clipboard().contains(user.getMyself_number()));
	}

	@Test
	public void umShareQqAndSinaNeedEveryField() {
		Item1 activity = start(Item1.class);
		List<SHARE_MEDIA> results = new ArrayList<>();
		UMShareListener listener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				results.add(platform);
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		};
		// init with the activity comes before any share call.
		UMShare share = new UMShare();
		share.init(activity);
		share.share(activity, UMShare.MEDIATP.QQ, "标题", "http://a/1", "http://a/i.png", "内容", listener);
		// settle after each share lets its callback run before the results are counted.
		settle();
		assertEquals(List.of(SHARE_MEDIA.QQ), results);
		assertEquals("http://a/1", ShareAction.getShareRecords().get(0).targetUrl);
		share.share(activity, UMShare.MEDIATP.QQ, "标题", "http://a/1", "", "内容", listener);
		settle();
		assertEquals(1, results.size());
		assertEquals(1, ShareAction.getShareRecords().size());

		share.share(activity, UMShare.MEDIATP.SINA, "标题", "http://a/2", "http://a/i.png", "内容", listener);
		settle();
		assertEquals(List.of(SHARE_MEDIA.QQ, SHARE_MEDIA.SINA), results);
		assertEquals("http://a/2", ShareAction.getShareRecords().get(1).targetUrl);
		share.share(activity, UMShare.MEDIATP.SINA, "", "http://a/2", "http://a/i.png", "内容", listener);
		settle();
		assertEquals(2, results.size());
		assertEquals(2, ShareAction.getShareRecords().size());
	}
}
