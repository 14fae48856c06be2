/*
 * Checks Income's three pages (forwards, apprentices and sign-ins), opened from Mine's money rows
 * and from MainActivity's apprentice tab. assertPage checks the ViewPager's index, the checked
 * radio button and the header texts together, so one call proves that tab and page agree. page
 * returns a fragment's root view for the rows helper from MoneyListsTest.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.jalnotra.AppTestBase;
import com.jalnotra.yzlm888.MainActivity;
import com.jalnotra.yzlm888.Mine;
import com.jalnotra.yzlm888.R;

import org.junit.Test;

import java.util.Arrays;

import static com.jalnotra.yzlm888.mine.MoneyListsTest.day;
import static com.jalnotra.yzlm888.mine.MoneyListsTest.rows;
import static com.jalnotra.yzlm888.mine.MoneyListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IncomeTest extends AppTestBase {

	/**
	 * Indexes income.fragments in page order, the same index the ViewPager uses.
	 */
	private static View page(Income income, int i) {
		return income.fragments.get(i).getView();
	}

	private static void assertPage(Income income, int page, int radio, String header) {
		assertEquals(page, ((ViewPager) income.findViewById(R.id.income_viewpager)).getCurrentItem());
		assertTrue(((RadioButton) income.findViewById(radio)).isChecked());
		assertEquals(header, texts(income.findViewById(R.id.income_layout)));
	}

	/** Mine's money rows open Income; each page has its header, a 全部 row and a row a day; tabs and pages follow each other. */
	@Test
	public void incomePagesFromMine() {
		logIn("17700000001", "seed123456");
		Mine mine = start(Mine.class);
		Intent intent = null;
		// Each of the three rows must open Income. Only the last intent, from mine_surplus, is
		// used, and it opens on page 0.
		for (int row : new int[] { R.id.mine_inviteprofit, R.id.mine_shareprofit, R.id.mine_surplus }) {
			mine.findViewById(row).performClick();
			intent = nextStarted();
			assertEquals(Income.class.getName(), intent.getComponent().getClassName());
		}
		Income income = start(Income.class, intent);
		assertPage(income, 0, R.id.income_tab_article, "统计时间|转发收益|转发次数");
		// The 全部 row sums the days: 0.30 + 0.15 + 0.10 = 0.55, from 2 + 1 + 1 = 4 forwards.
		assertEquals(Arrays.asList("全部|0.55|4", day(1) + "|0.30|2", day(2) + "|0.15|1", day(3) + "|0.10|1"),
				rows(page(income, 0)));

		// A tab click moves the pager to page 1, and below, moving the pager to page 2 checks the
		// sign tab, so both directions are covered.
		income.findViewById(R.id.income_tab_invite).performClick();
		settle();
		assertPage(income, 1, R.id.income_tab_invite, "统计时间|新增徒弟|首次提现|提成奖励");
		assertEquals(Arrays.asList("全部|1|0|1.04", day(1) + "|1|0|1.04"), rows(page(income, 1)));

		((ViewPager) income.findViewById(R.id.income_viewpager)).setCurrentItem(2);
		settle();
		assertPage(income, 2, R.id.income_tab_sign, "统计时间|签到奖励");
		// Three sign-ins of 0.10 give the 全部 total of 0.30.
		assertEquals(Arrays.asList("全部|0.30", day(1) + "|0.10", day(2) + "|0.10", day(3) + "|0.10"), rows(page(income, 2)));
	}

	/** Apprentice's counter row opens the apprentices page; a user without income sees the no-data text on each page. */
	@Test
	public void apprenticeRowOpensSecondPage() {
		loggedInUser("13800000401");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_apprentice).performClick();
		settle();
		// Fragment 2 is the apprentice tab shown by the click above, and its counter row starts
		// Income on page 1.
		main.fragments.get(2).getView().findViewById(R.id.apprentice_layout).performClick();
		Income income = start(Income.class, nextStarted());
		assertPage(income, 1, R.id.income_tab_invite, "统计时间|新增徒弟|首次提现|提成奖励");
		// Page 1 is already open, and each page is made current before its no-data text is read.
		for (int i : new int[] { 1, 0, 2 }) {
			((ViewPager) income.findViewById(R.id.income_viewpager)).setCurrentItem(i);
			settle();
			assertEquals(View.VISIBLE, page(income, i).findViewById(R.id.loading_nodata_tv).getVisibility());
		}
	}
}
