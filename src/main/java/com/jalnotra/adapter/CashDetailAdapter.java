/*
 * Shows a withdrawal history in which each CashDetail becomes a row with a date, a withdrawal
 * method, an amount and a review status. getView reuses rows through a ViewHolder tag, turns the
 * seconds timestamp into a yyyy-MM-dd date, and maps the type and status codes to fixed labels.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotra.bean.CashDetail;
import com.jalnotra.utils.DateUtils;
import com.jalnotra.yzlm888.R;

import java.util.List;

public class CashDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CashDetail> cashList;
	public CashDetailAdapter(List<CashDetail> cashList,Context context) {
		this.cashList = cashList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return cashList.size();
	}

	@Override
	public Object getItem(int position) {
		return cashList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cashdetail, null);
			holder.date = (TextView) convertView.findViewById(R.id.item_cashdetail_date);
			holder.method = (TextView) convertView.findViewById(R.id.item_cashdetail_method);
			holder.money = (TextView) convertView.findViewById(R.id.item_cashdetail_money);
			holder.status = (TextView) convertView.findViewById(R.id.item_cashdetail_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CashDetail cashDetail = cashList.get(position);
		// The time is in seconds and is scaled by 1000 to milliseconds before formatting.
		long time = Long.valueOf(cashDetail.getTime());
		String date=DateUtils.getDateToString(time*1000, "yyyy-MM-dd");
		holder.date.setText(date);
		holder.money.setText(cashDetail.getAmount());
		// Only codes "1" and "2" set the method text; any other code leaves the view as it was set
		// before.
		if(cashDetail.getType().equals("1")){// 1：话费
			holder.method.setText("话费充值");
		}else if(cashDetail.getType().equals("2")){// 2：支付宝
			holder.method.setText("支付宝");
		}
		// Status "2" maps to success, "3" to an account error, and "0" or "1" to under review; any
		// other code leaves the status view unchanged.
		String status=cashDetail.getStatus();// 0、1：审核中 2：提现成功 3：账号异常
		if(status.equals("2")){
			holder.status.setText("已成功");
		}else if(status.equals("3")){
			holder.status.setText("账号异常");
		}else if(status.equals("0")||status.equals("1")){
			holder.status.setText("审核中");
		}
		return convertView;
	}

	static class ViewHolder{
		private TextView date,method,money,status;
	}
}
