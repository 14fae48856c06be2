/*
 * Shared part of the FlycoDialog stand-ins MaterialDialog and NormalDialog: a title, a text and one
 * or two buttons, built in code. Button i calls listener i of setOnBtnClickL (or dismisses when it
 * has none); default button texts are 取消 / 确定.
 */
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.utils.CornerUtils;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {

	/** Material look (left-aligned text, buttons at the right) or normal look (centred, split buttons). */
	private final boolean material;
	private String title;
	private String content;
	private int btnNum = 2;
	private String[] btnTexts;
	private OnBtnClickL[] listeners = new OnBtnClickL[0];

	private TextView titleView;
	private TextView contentView;
	private LinearLayout buttonRow;

	protected BaseAlertDialog(Context context, boolean material) {
		super(context);
		this.material = material;
		widthScale(0.88f);
	}

	/** Number of buttons, 1 or 2. */
	@SuppressWarnings("unchecked")
	public T btnNum(int btnNum) {
		// Counts above 2 become 2 in this stub, while FlycoDialog's alert dialogs also offer a
		// third, middle button.
		this.btnNum = btnNum <= 1 ? 1 : 2;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T title(String title) {
		this.title = title;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T content(String content) {
		this.content = content;
		return (T) this;
	}

	/** Button texts, left to right. */
	@SuppressWarnings("unchecked")
	public T btnText(String... btnTexts) {
		this.btnTexts = btnTexts;
		return (T) this;
	}

	/** Listeners for the buttons, left to right; read when a button is tapped. */
	public void setOnBtnClickL(OnBtnClickL... listeners) {
		this.listeners = listeners == null ? new OnBtnClickL[0] : listeners.clone();
	}

	@Override
	public View onCreateView() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackground(CornerUtils.cornerDrawable(Color.WHITE, dp2px(material ? 2 : 5)));

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, material ? 20 : 18);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setTextColor(material ? Color.parseColor("#DE000000") : Color.parseColor("#61AEDC"));
		titleView.setGravity(material ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		titleView.setPadding(dp2px(20), dp2px(18), dp2px(20), 0);
		root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		contentView = new TextView(context);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, material ? 16 : 15);
		contentView.setTextColor(Color.parseColor(material ? "#8A000000" : "#383838"));
		contentView.setGravity(material ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		contentView.setPadding(dp2px(20), dp2px(16), dp2px(20), dp2px(18));
		contentView.setLineSpacing(0, 1.2f);
		root.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		if (!material) {
			View line = new View(context);
			line.setBackgroundColor(Color.parseColor("#DCDCDC"));
			root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}

		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(LinearLayout.HORIZONTAL);
		buttonRow.setGravity(material ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER);
		if (material) {
			buttonRow.setPadding(dp2px(8), 0, dp2px(8), dp2px(8));
		}
		root.addView(buttonRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/** Puts the title, content and buttons (all set before show()) on the views. */
	@Override
	public void setUiBeforShow() {
		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		contentView.setText(content);

		String[] defaults = btnNum == 1 ? new String[]{"确定"} : new String[]{"取消", "确定"};
		for (int i = 0; i < btnNum; i++) {
			if (i > 0 && !material) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DCDCDC"));
				buttonRow.addView(line, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			String text = btnTexts != null && i < btnTexts.length && btnTexts[i] != null ? btnTexts[i] : defaults[i];
			TextView button = new TextView(context);
			button.setText(text);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			button.setTextColor(Color.parseColor(material ? "#468ED0" : "#8A000000"));
			button.setGravity(Gravity.CENTER);
			button.setClickable(true);
			LinearLayout.LayoutParams lp;
			if (material) {
				button.setPadding(dp2px(12), dp2px(10), dp2px(12), dp2px(10));
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else {
				lp = new LinearLayout.LayoutParams(0, dp2px(45), 1f);
			}
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnBtnClickL l = index < listeners.length ? listeners[index] : null;
					if (l != null) {
						l.onBtnClick();
					} else {
						dismiss();
					}
				}
			});
			buttonRow.addView(button, lp);
		}
	}
}
