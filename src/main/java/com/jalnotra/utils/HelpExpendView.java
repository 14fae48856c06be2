/*
 * Builds a collapsible help entry in code: a clickable header with icon, title and arrow, a body
 * of text lines from string resources, and a 1px divider. The constructor ends by adding the view
 * to the given parent. Callers must not add it again, since a view that already has a parent
 * cannot be added elsewhere. Clicking the header flips the body's visibility, and setOpen keeps
 * the arrow glyph in step with it.
 */
package com.jalnotra.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 帮助中心的可展开条目：标题行（图标+标题+箭头）加上内容区，
 * 点击标题行展开或收起内容，初始为收起。创建时即加入到parent中。
 */
public class HelpExpendView extends LinearLayout implements View.OnClickListener {

	private static final int COLOR_TITLE = 0xff333333;
	private static final int COLOR_CONTENT = 0xff666666;
	private static final int COLOR_LINE = 0xffe5e5e5;

	private LinearLayout header;
	private TextView arrow;
	private LinearLayout body;

	public HelpExpendView(Context context, LinearLayout parent, String title, int[] stringResIds, int iconRes) {
		super(context);
		setOrientation(VERTICAL);
		// 12dp converted once and reused: the body uses twice this on its left and a third above
		// and below each line.
		int padding = DisplayUtil.dip2px(context, 12);

		// 标题行
		header = new LinearLayout(context);
		header.setOrientation(HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(padding, padding, padding, padding);
		header.setClickable(true);
		// Only the header takes clicks, so tapping the body text does not collapse it.
		header.setOnClickListener(this);

		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		int iconSize = DisplayUtil.dip2px(context, 20);
		header.addView(icon, new LayoutParams(iconSize, iconSize));

		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(15);
		titleView.setTextColor(COLOR_TITLE);
		titleView.setPadding(padding, 0, 0, 0);
		// Width 0 with weight 1 lets the title fill the space between icon and arrow, which pushes
		// the arrow to the right edge.
		header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		arrow = new TextView(context);
		arrow.setTextSize(12);
		arrow.setTextColor(COLOR_CONTENT);
		header.addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 内容区
		body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		body.setPadding(padding * 2, 0, padding, padding);
		// A null array leaves the body empty, but the entry still toggles.
		if (stringResIds != null) {
			for (int resId : stringResIds) {
				TextView content = new TextView(context);
				content.setText(resId);
				content.setTextSize(13);
				content.setTextColor(COLOR_CONTENT);
				content.setLineSpacing(0, 1.2f);
				// Example: 12dp at density 3 is 36px, giving 12px above and below each line.
				content.setPadding(0, padding / 3, 0, padding / 3);
				body.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// 分割线
		View line = new View(context);
		line.setBackgroundColor(COLOR_LINE);
		// The divider sits outside the body, so it shows both collapsed and open.
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		// Starts collapsed; this also gives the arrow its first glyph, since its text is otherwise
		// empty.
		setOpen(false);
		// LinearLayout.LayoutParams suits the parent because it is a LinearLayout.
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void setOpen(boolean open) {
		body.setVisibility(open ? View.VISIBLE : View.GONE);
		arrow.setText(open ? "▲" : "▼");
	}

	@Override
	public void onClick(View v) {
		// Any state other than VISIBLE counts as closed, so the click opens the entry.
		setOpen(body.getVisibility() != View.VISIBLE);
	}
}
