/*
 * Supplies WheelView with one single-line, centered TextView per array element, and reuses a
 * recycled view when it is already a TextView. Text color comes from a state list that makes
 * selected views darker; WheelView marks only the current item selected, so the centered row
 * stands out.
 */
package jalnotra.myapplication.wheel.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组数据的滚轮适配器：每个条目是一个TextView，选中（居中）的条目文字颜色加深
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	/**
	 * Opaque ARGB greys: the darker one for the selected row, the lighter one for all others.
	 */
	private static final int COLOR_SELECTED = 0xff333333;
	private static final int COLOR_NORMAL = 0xff999999;

	private Context context;
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * 数组不会改变，无需通知观察者
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	/**
	 * Does nothing, for the same reason as registerDataSetObserver.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getItemsCount() {
		// A null array counts as having no items.
		return items == null ? 0 : items.length;
	}

	@Override
	public View getItem(int index, View recycled, ViewGroup parent) {
		TextView view = getTextView(recycled);
		// index must be within 0..count-1; WheelView calls getEmptyItem for positions outside that
		// range.
		T item = items[index];
		// Null elements are shown as empty text.
		view.setText(item == null ? "" : item.toString());
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = getTextView(convertView);
		view.setText("");
		return view;
	}

	private TextView getTextView(View recycled) {
		// A recycled view keeps the color list, padding and text size it was given when it was
		// created.
		if (recycled instanceof TextView) {
			return (TextView) recycled;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		view.setMaxLines(1);
		view.setEllipsize(TextUtils.TruncateAt.END);
		// 8dp is converted to pixels for the current screen density.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		view.setPadding(padding, padding, padding, padding);
		view.setTextColor(new ColorStateList(
				new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
				new int[]{COLOR_SELECTED, COLOR_NORMAL}));
		return view;
	}
}
