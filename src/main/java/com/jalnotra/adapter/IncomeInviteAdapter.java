/*
 * Lists invitation income per day from InviteProfit items, with columns for the date, new
 * invitees, first withdrawals and the invitation reward. Rows are reused through a ViewHolder tag.
 * The first row's date is shown as raw text, while later rows are formatted from a seconds
 * timestamp.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotra.bean.InviteProfit;
import com.jalnotra.utils.DateUtils;
import com.jalnotra.yzlm888.R;

import java.util.List;

public class IncomeInviteAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds the caller's list itself, and each element must be an InviteProfit because getView
	 * casts it.
	 */
	private List<Object> list;

	public IncomeInviteAdapter(List<Object> articleList, Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_income_invite,null);
			holder.date = (TextView) convertView.findViewById(R.id.item_income_invite_date);
			holder.neww = (TextView) convertView.findViewById(R.id.item_income_invite_new);
			holder.first = (TextView) convertView.findViewById(R.id.item_income_invite_first);
			holder.prize = (TextView) convertView.findViewById(R.id.item_income_invite_prize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InviteProfit ip = (InviteProfit) list.get(position);
		
		// 第一行直接显示原始时间文本，其余行按时间戳格式化
		if(position == 0){
			holder.date.setText(ip.getTime());
		}
		else{
			long time = Long.valueOf(ip.getTime());
			String date=DateUtils.getDateToString(time*1000, "yyyy-MM-dd");
			holder.date.setText(date);
		}
		// Each TextView gets the bean's string as it is: the first-withdrawal figure, the
		// new-invitee number and the invitation money.
		holder.first.setText(ip.getFirst_tixian());
		holder.neww.setText(ip.getNum());
		holder.prize.setText(ip.getInviation_money());
		return convertView;
	}

	static class ViewHolder{
		private TextView date,neww,first,prize;
	}
}
