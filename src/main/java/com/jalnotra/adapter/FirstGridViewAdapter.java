/*
 * Feeds a grid with one cell per First in the given list, showing the item's image resource, title
 * and brief. getView inflates a cell layout only when no recycled view is passed in. It caches the
 * three child views in a ViewHolder stored as the view's tag, so later calls only rebind. The
 * adapter stores the list reference it was given, so count and contents follow whatever that list
 * holds when each call runs.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotra.bean.First;
import com.jalnotra.yzlm888.R;

import java.util.List;

/**
 * Home grid cells: icon, title and a one-line brief of each First.
 */
public class FirstGridViewAdapter extends BaseAdapter {
	private List<First> firstList;
	private Context context;

	public FirstGridViewAdapter(List<First> firstList, Context context) {
		this.firstList = firstList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return firstList.size();
	}

	@Override
	public Object getItem(int position) {
		return firstList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when items are inserted or moved.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_first_grid, null);
			holder.img = (ImageView) convertView.findViewById(R.id.item_first_grid_img);
			holder.title = (TextView) convertView.findViewById(R.id.item_first_grid_title);
			holder.brief = (TextView) convertView.findViewById(R.id.item_first_grid_brief);
			convertView.setTag(holder);
		} else {
			// Recycled views were built in the branch above, whose tag is the ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		First first = firstList.get(position);
		// getImg is an int resource id passed straight to setImageResource.
		holder.img.setImageResource(first.getImg());
		holder.title.setText(first.getTitle());
		holder.brief.setText(first.getBrief());
		return convertView;
	}

	static class ViewHolder{
		private TextView title,brief;
		private ImageView img;
	}
}
