/*
 * Tests the Setting screen under Robolectric. The first test checks the cache size it shows and
 * clearing that cache through a confirm dialog. The second opens the feedback screen from Setting
 * and checks its length rule against what StandInServer stores. The third opens the About screen
 * and checks its version and URL text.
 */
package com.jalnotra.yzlm888.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnotra.AppTestBase;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.yzlm888.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingTest extends AppTestBase {

	/**
	 * Creates the parent folders first, so nested paths like img/b.dat under the cache dir can be
	 * written. The file holds the given number of zero bytes.
	 */
	private static void write(File file, int bytes) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}

	/** Opens the screen a row of Setting starts, as the app starts it. */
	private static <T extends Activity> T openFromSetting(int row, Class<T> type) {
		// Clicks the row on a freshly started Setting, then starts the activity named by the
		// intent that click fired, as the app would.
		start(Setting.class).findViewById(row).performClick();
		return start(type, nextStarted());
	}

	@Test
	public void showsTheCacheSizeAndClearsItWhenConfirmed() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Files in both the files dir and a subfolder of the cache dir are counted: 1024 + 2048 =
		// 3072 bytes, shown as 3.00KB.
		write(new File(app.getFilesDir(), "a.dat"), 1024);
		write(new File(app.getCacheDir(), "img/b.dat"), 2048);
		Setting setting = start(Setting.class);
		assertEquals("3.00KB", text(setting, R.id.setting_cache_text));

		setting.findViewById(R.id.setting_clearcache).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否清除缓存？⊙﹏⊙", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
		// tv_exit is the dialog button that confirms the clearing here.
		ask.findViewById(R.id.tv_exit).performClick();
		assertFalse(ask.isShowing());
		assertEquals("缓存已清除", lastToast());
		assertEquals("0KB", text(setting, R.id.setting_cache_text));
		// Both dirs must end up empty, so the img subfolder is removed too, not just the files in
		// it.
		assertArrayEquals(new String[0], app.getFilesDir().list());
		assertArrayEquals(new String[0], app.getCacheDir().list());
		// A new Setting instance measures the dirs again, which shows the label was not merely
		// reset.
		assertEquals("0KB", text(start(Setting.class), R.id.setting_cache_text));
	}

	@Test
	public void feedbackNeedsMoreThanFourCharacters() {
		UserInfo user = logIn("17700000001", "seed123456");
		FeedBack feedback = openFromSetting(R.id.setting_feedback, FeedBack.class);
		assertEquals("昵称：阿青", text(feedback, R.id.feedback_nickname));
		EditText content = (EditText) feedback.findViewById(R.id.feedback_content);

		// These are exactly four characters, which the more-than-four rule rejects: nothing
		// reaches the server and the screen stays open.
		content.setText("太好用啦");
		feedback.findViewById(R.id.feedback_confirm).performClick();
		settle();
		assertEquals("反馈内容长度须大于4字符", lastToast());
		assertTrue(StandInServer.feedback().isEmpty());
		assertFalse(feedback.isFinishing());

		// Six characters pass the rule, so one row is stored with the logged-in user's id and the
		// screen finishes.
		content.setText("希望多些文章");
		feedback.findViewById(R.id.feedback_confirm).performClick();
		settle();
		List<Map<String, String>> stored = StandInServer.feedback();
		assertEquals(1, stored.size());
		assertEquals(user.getUserid(), stored.get(0).get("userid"));
		assertEquals("希望多些文章", stored.get(0).get("content"));
		assertEquals("反馈成功", lastToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndTheOfficialUrl() {
		About about = openFromSetting(R.id.setting_about, About.class);
		assertEquals("有赚联盟 v1.0", text(about, R.id.about_version));
		assertEquals("官方网址：" + StandInServer.baseUrl(), text(about, R.id.about_url));
	}
}
