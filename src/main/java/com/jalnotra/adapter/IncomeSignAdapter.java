/*
 * Lists daily sign-in income from SignProfit items, with a date and a reward amount in each row.
 * getView reuses rows through the ViewHolder kept in the view tag, and each element is cast to
 * SignProfit.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotra.bean.SignProfit;
import com.jalnotra.utils.DateUtils;
import com.jalnotra.yzlm888.R;

import java.util.List;

public class IncomeSignAdapter extends BaseAdapter {
	private Context context;
	private List<Object> list;

	public IncomeSignAdapter(List<Object> articleList, Context context) {
		list = articleList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_income_sign,null);
			holder.date = (TextView) convertView.findViewById(R.id.item_income_sign_date);
			holder.prize = (TextView) convertView.findViewById(R.id.item_income_sign_prize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SignProfit sp = (SignProfit) list.get(position);
		// 第一行直接显示原始时间文本，其余行按时间戳格式化
		if(position == 0){
			holder.date.setText(sp.getTime());
		}
		else{
			long time = Long.valueOf(sp.getTime());
			String date=DateUtils.getDateToString(time*1000, "yyyy-MM-dd");
			holder.date.setText(date);
		}
		// The sign-in money is shown as the raw string.
		holder.prize.setText(sp.getSign_money());
		return convertView;
	}

	static class ViewHolder{
		private TextView date,prize;
	}
}
