/*
 * Builds a fixed month view for the month current at construction: a title, a weekday header
 * starting on Sunday, and enough seven-cell rows to hold every day. Each real day cell is kept in
 * dayViews with its yyyy-MM-dd string as its tag. refresh repaints those cells from two pieces of
 * state: the marks set and the today string. addMarks grows the set and removeAllBgColor clears
 * today, and each then repaints. Nothing rebuilds the grid, so a view kept past the end of the
 * month still shows the old month.
 */
package com.jalnotra.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 签到日历：按周显示当前月份的每一天。
 * 每个日期格子是一个TextView，tag为该天的日期（yyyy-MM-dd）；
 * 被标记（已签到）的日期以标记图作背景并处于selected状态；
 * 今天未标记时以浅色背景突出，removeAllBgColor()清除这些背景色。
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};
	private static final int COLOR_TEXT = 0xff333333;
	private static final int COLOR_WEEK = 0xff999999;
	private static final int COLOR_MARK = 0xfffe4621;
	private static final int COLOR_TODAY_BG = 0xffffe4dc;

	/**
	 * Holds only cells with a real date, in day order; blank padding cells are left out, so
	 * refresh can read every tag as a date.
	 */
	private final List<TextView> dayViews = new ArrayList<TextView>();
	/** 被标记的日期 */
	private final Set<String> marks = new HashSet<String>();
	/** 以浅色背景突出的日期（今天），removeAllBgColor()后为null */
	private String today;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		Context context = getContext();
		// 40dp height shared by the title, the weekday header and every week row.
		int cellHeight = DisplayUtil.dip2px(context, 40);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(DateUtils.getCurrentDate());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int todayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

		TextView title = new TextView(context);
		// Calendar.MONTH is zero-based, so 1 is added both here and in each tag.
		title.setText(year + "年" + (month + 1) + "月");
		title.setTextSize(16);
		title.setTextColor(COLOR_TEXT);
		title.setGravity(Gravity.CENTER);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, cellHeight));

		LinearLayout weekRow = newRow(context);
		for (String w : WEEKS) {
			TextView tv = newCell(context);
			tv.setText(w);
			tv.setTextColor(COLOR_WEEK);
			weekRow.addView(tv, new LayoutParams(0, cellHeight, 1));
		}
		addView(weekRow);

		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Count of blank cells before day 1: 0 when the 1st is a Sunday, 6 when it is a Saturday.
		int offset = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Ceiling of (offset + days) / 7; for example offset 5 with 31 days gives 42/7 = 6 rows,
		// and offset 0 with 28 days gives 34/7 = 4.
		int rows = (offset + days + 6) / 7;
		for (int r = 0; r < rows; r++) {
			LinearLayout row = newRow(context);
			for (int c = 0; c < 7; c++) {
				// Example: with offset 3, row 0 column 3 is day 1, and columns 0 to 2 give 0 or
				// less and stay blank.
				int day = r * 7 + c - offset + 1;
				TextView tv = newCell(context);
				if (day >= 1 && day <= days) {
					tv.setText(String.valueOf(day));
					// Locale.US keeps ASCII digits, so the tag matches the strings passed to
					// addMarks.
					String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
					tv.setTag(date);
					dayViews.add(tv);
					if (day == todayOfMonth) {
						today = date;
					}
				}
				// Blank cells get the same weight, which keeps all seven columns aligned.
				row.addView(tv, new LayoutParams(0, cellHeight, 1));
			}
			addView(row);
		}
		// First paint: today is highlighted and nothing is marked yet.
		refresh();
	}

	private LinearLayout newRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setTextColor(COLOR_TEXT);
		return tv;
	}

	/**
	 * 按标记和背景色刷新每个日期格子
	 */
	private void refresh() {
		for (TextView tv : dayViews) {
			String date = (String) tv.getTag();
			if (marks.contains(date)) {
				// A marked day takes precedence over the today highlight.
				tv.setBackgroundDrawable(markDrawable());
				tv.setTextColor(Color.WHITE);
				tv.setSelected(true);
			} else {
				// equals on the cell date also works once today is null after removeAllBgColor.
				if (date.equals(today)) {
					tv.setBackgroundColor(COLOR_TODAY_BG);
				} else {
					// Clearing the background undoes any earlier mark or highlight, so refresh can
					// be run any number of times.
					tv.setBackgroundDrawable(null);
				}
				tv.setTextColor(COLOR_TEXT);
				tv.setSelected(false);
			}
		}
	}

	private Drawable markDrawable() {
		GradientDrawable mark = new GradientDrawable();
		mark.setShape(GradientDrawable.RECTANGLE);
		mark.setCornerRadius(DisplayUtil.dip2px(getContext(), 6));
		mark.setColor(COLOR_MARK);
		// The 3dp inset leaves a gap between marks on neighbouring days.
		return new InsetDrawable(mark, DisplayUtil.dip2px(getContext(), 3));
	}

	/**
	 * 标记日期
	 *
	 * @param dates 日期列表，格式yyyy-MM-dd
	 * @param id    标记图资源id；调用方都传0（默认标记），故不使用
	 */
	public void addMarks(List<String> dates, int id) {
		// A null list leaves the calendar unchanged and skips the repaint.
		if (dates == null) {
			return;
		}
		// Strings must match the yyyy-MM-dd tags exactly. Dates outside the shown month are stored
		// but paint nothing, and duplicates collapse in the set.
		marks.addAll(dates);
		refresh();
	}

	/**
	 * 清除所有日期的背景色（标记保留）
	 */
	public void removeAllBgColor() {
		// Marks stay; only the today highlight is removed.
		today = null;
		refresh();
	}
}
