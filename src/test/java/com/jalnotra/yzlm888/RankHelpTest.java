/*
 * Tests Rank's three tabs against the server's rank data, and the Help and ApprenticeSkill
 * screens. serverRank posts rank for a type at page 1 and collects one field per row. shown lists
 * Article ids in list order, and shownRows renders each Apprentice row through the adapter to read
 * its three texts, skipping other rows. The rank test scrolls the read tab, lets the pager drop
 * and rebuild that tab's view, and checks that 24 distinct ids remain. Help's sections must toggle
 * their bodies, and its back button, like ApprenticeSkill's, must finish the screen.
 */
package com.jalnotra.yzlm888;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.jalnotra.AppTestBase;
import com.jalnotra.bean.Article;
import com.jalnotra.utils.MyListView;
import com.jalnotra.yzlm888.home.ArticleClass;
import com.jalnotra.yzlm888.mine.About;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankHelpTest extends AppTestBase {

	/** One field of each row of the server's first page of a rank. */
	static List<String> serverRank(String type, String field) {
		// The response's data array holds one object per row, and each chosen field is read as a
		// string.
		JsonArray rows = JsonParser.parseString(post("rank", "type", type, "page", "1")).getAsJsonObject().getAsJsonArray("data");
		List<String> out = new ArrayList<>();
		rows.forEach(row -> out.add(row.getAsJsonObject().get(field).getAsString()));
		return out;
	}

	static List<String> shown(MyListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			if (row instanceof Article) {
				out.add(((Article) row).getId());
			}
		}
		return out;
	}

	/** The name, count and reward that each rank row of a list shows. */
	static List<String> shownRows(MyListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof com.jalnotra.bean.Apprentice) {
				// getView with a null convertView builds a fresh row for position i, so rows off
				// screen are read as well.
				View row = list.getAdapter().getView(i, null, list);
				out.add(text(row, R.id.item_apprentice_username) + " " + text(row, R.id.item_apprentice_invitenum) + " "
						+ text(row, R.id.item_apprentice_rewardnum));
			}
		}
		return out;
	}

	@Test
	public void rankTabsFollowServerAndReadRankOpensArticle() {
		Rank rank = start(Rank.class);
		// The first child of rank_tabs holds one TextView per tab.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) rank.findViewById(R.id.rank_tabs)).getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		String[] titles = {"分享榜", "收徒榜", "阅读榜"};
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		((ViewPager) rank.findViewById(R.id.rank_viewpager)).setCurrentItem(2);
		settle();
		MyListView[] lists = new MyListView[3];
		for (int i = 0; i < 3; i++) {
			lists[i] = list(rank.fragments.get(i).getView());
		}
		// the seed's yesterday: 阿青 forwarded 0.20 and 0.10 and took 小满 (1.00 and 10% of 小满's 0.10 and 0.30);
		// 小满 forwarded 0.10 and 0.30; 阿青's forwards of earlier days are left out
		assertEquals(List.of("小满 昨日转发2次 0.40元", "阿青 昨日转发2次 0.30元"), shownRows(lists[0]));
		assertEquals(List.of("阿青 昨日收徒1名 1.04元"), shownRows(lists[1]));
		// The read tab's expected ids come from the server's type "3", whose first page has 20
		// rows.
		List<String> read = serverRank("3", "id");
		assertEquals(read, shown(lists[2]));
		assertEquals(20, read.size());

		HomeTest.clickItem(lists[2], 1);
		Intent article = nextStarted();
		assertEquals(ArticleClass.class.getName(), article.getComponent().getClassName());
		assertEquals(read.get(1), ((Article) article.getSerializableExtra("data")).getId());

		// the next page, then the pager drops the tab's view and builds it again: the pages anew, no row twice
		scrollToEnd(lists[2]);
		assertEquals(24, shown(lists[2]).size());
		ViewPager pager = (ViewPager) rank.findViewById(R.id.rank_viewpager);
		// Jumping to tab 0 without scrolling lets the pager drop tab 2's view, which assertNull
		// checks. Returning rebuilds it, and after settle it must still show 24 distinct ids.
		pager.setCurrentItem(0, false);
		assertNull(rank.fragments.get(2).getView());
		pager.setCurrentItem(2, false);
		settle();
		assertEquals(24, shown(lists[2]).size());
		assertEquals(24, new HashSet<>(shown(lists[2])).size());
	}

	@Test
	public void helpSectionsAboutAndQqGroup() {
		Help help = start(Help.class);
		LinearLayout[] layouts = {help.findViewById(R.id.help_makemoney_layout), help.findViewById(R.id.help_account_layout)};
		// Each of the two layouts holds two sections, with a clickable header as child 0 and a
		// body as child 1. The body starts GONE and each header click toggles it.
		for (LinearLayout layout : layouts) {
			assertEquals(2, layout.getChildCount());
			for (int i = 0; i < 2; i++) {
				ViewGroup section = (ViewGroup) layout.getChildAt(i);
				View body = section.getChildAt(1);
				assertEquals(View.GONE, body.getVisibility());
				section.getChildAt(0).performClick();
				assertEquals(View.VISIBLE, body.getVisibility());
				section.getChildAt(0).performClick();
				assertEquals(View.GONE, body.getVisibility());
			}
		}
		help.findViewById(R.id.help_about_layout).performClick();
		assertEquals(About.class.getName(), nextStarted().getComponent().getClassName());

		// no app on the device takes the QQ group link
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		help.findViewById(R.id.help_addgroup).performClick();
		assertEquals("请下载安装最新版手机QQ后重试！", lastToast());
		help.findViewById(R.id.help_back).performClick();
		// The back button must finish Help.
		assertTrue(help.isFinishing());
	}

	@Test
	public void apprenticeSkillOpensAndBackCloses() {
		ApprenticeSkill skill = start(ApprenticeSkill.class);
		// The screen must be shown after start, and its back button must finish it.
		assertTrue(skill.getWindow().getDecorView().isShown());
		skill.findViewById(R.id.apprenticeskill_back).performClick();
		assertTrue(skill.isFinishing());
	}
}
