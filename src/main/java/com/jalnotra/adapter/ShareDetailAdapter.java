/*
 * Lists income detail rows from ShareBean items, each with a date, a description and an amount.
 * getView reuses rows through a ViewHolder tag and formats the bean's seconds timestamp as
 * yyyy-MM-dd for every row. It then picks the description and amount by the bean's type code.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotra.bean.ShareBean;
import com.jalnotra.utils.DateUtils;
import com.jalnotra.yzlm888.R;

import java.util.List;

public class ShareDetailAdapter extends BaseAdapter {

	private Context context;
	private List<ShareBean> shareList;

	public ShareDetailAdapter(List<ShareBean> shareList, Context context) {
		this.shareList = shareList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return shareList.size();
	}

	@Override
	public Object getItem(int position) {
		return shareList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shareprofit, null);
			holder.date = (TextView) convertView.findViewById(R.id.item_shareprofit_date);
			holder.method = (TextView) convertView.findViewById(R.id.item_shareprofit_method);
			holder.money = (TextView) convertView.findViewById(R.id.item_shareprofit_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareBean shareDetail = shareList.get(position);
		// This runs for every type, so a non-numeric time throws NumberFormatException even for
		// rows whose type fills no other field.
		long time = Long.valueOf(shareDetail.getTime());
		String date = DateUtils.getDateToString(time * 1000, "yyyy-MM-dd");
		holder.date.setText(date);
		// Type "3" describes the row as a sign-in on the formatted date and shows the sign money.
		// Type "1" uses the article title and the share money. Other types leave the method and
		// money views untouched.
		if (shareDetail.getType().equals("3")) {// 1.分享详情，2.邀请详情，3.签到详情
			holder.method.setText(date + "签到");
			holder.money.setText(shareDetail.getSign_money());
		} else if (shareDetail.getType().equals("1")) {
			holder.money.setText(shareDetail.getShare_money());
			holder.method.setText(shareDetail.getTitle());
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView date, method, money;
	}
}
