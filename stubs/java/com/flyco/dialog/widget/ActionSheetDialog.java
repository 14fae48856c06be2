/*
 * Stand-in for FlycoDialog's ActionSheetDialog: a bottom sheet with an optional title, a tappable
 * list of items (reported to OnOperItemClickL; without a listener a tap dismisses) and a 取消 button.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BottomBaseDialog;

public class ActionSheetDialog extends BottomBaseDialog<ActionSheetDialog> {

	private final String[] items;
	private String title;
	private float titleTextSizeSp = 14.5f;
	private OnOperItemClickL onOperItemClickL;
	private TextView titleView;

	public ActionSheetDialog(Context context, String[] items, View animateView) {
		super(context, animateView);
		this.items = items == null ? new String[0] : items.clone();
	}

	public ActionSheetDialog title(String title) {
		this.title = title;
		return this;
	}

	public ActionSheetDialog titleTextSize_SP(float size) {
		this.titleTextSizeSp = size;
		return this;
	}

	public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
		this.onOperItemClickL = onOperItemClickL;
	}

	@Override
	public View onCreateView() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(dp2px(8), dp2px(8), dp2px(8), dp2px(8));

		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#F2F2F2"), dp2px(5)));

		titleView = new TextView(context);
		titleView.setTextColor(Color.parseColor("#8F8F8F"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(dp2px(10), dp2px(12), dp2px(10), dp2px(12));
		card.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ListView list = new ListView(context);
		list.setDivider(new ColorDrawable(Color.parseColor("#D7D7D9")));
		list.setDividerHeight(1);
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public Object getItem(int position) {
				return items[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
				tv.setText(items[position]);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				tv.setTextColor(Color.parseColor("#44A2FF"));
				tv.setGravity(Gravity.CENTER);
				tv.setMinHeight(dp2px(48));
				tv.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, dp2px(48)));
				return tv;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onOperItemClickL != null) {
					onOperItemClickL.onOperItemClick(parent, view, position, id);
				} else {
					dismiss();
				}
			}
		});
		card.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(card, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView cancel = new TextView(context);
		cancel.setText("取消");
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		cancel.setTextColor(Color.parseColor("#44A2FF"));
		cancel.setGravity(Gravity.CENTER);
		cancel.setBackground(CornerUtils.cornerDrawable(Color.parseColor("#F2F2F2"), dp2px(5)));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams cancelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				dp2px(48));
		cancelLp.topMargin = dp2px(8);
		root.addView(cancel, cancelLp);
		return root;
	}

	/** Puts the title (set before show()) on its view. */
	@Override
	public void setUiBeforShow() {
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSizeSp);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}
}
