/*
 * Shows per-friend invitation rows from ShareBean items, each with a nickname, the money from that
 * friend's sharing and the invitation reward. Rows are reused through a ViewHolder tag, and only
 * beans of the invitation type fill them.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotra.bean.ShareBean;
import com.jalnotra.yzlm888.R;

import java.util.List;

public class InviteDetailAdapter extends BaseAdapter {

	private Context context;
	private List<ShareBean> shareList;
	public InviteDetailAdapter(List<ShareBean> shareList,Context context) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_inviteprofit, null);
			holder.nickname = (TextView) convertView.findViewById(R.id.item_inviteprofit_nickname);
			holder.sharemoney = (TextView) convertView.findViewById(R.id.item_inviteprofit_sharemoney);
			holder.invitemoney = (TextView) convertView.findViewById(R.id.item_inviteprofit_invitemoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareBean shareDetail = shareList.get(position);
		// Only type "2" writes the three views. For other types a new row stays as inflated, and a
		// recycled row keeps showing its earlier values.
		if (shareDetail.getType().equals("2")) {// 1.分享详情，2.邀请详情，3.签到详情
			holder.sharemoney.setText(shareDetail.getFriends_money());
			holder.invitemoney.setText(shareDetail.getInviation_money());
			holder.nickname.setText(shareDetail.getBe_nickname());
		}
		return convertView;
	}

	static class ViewHolder{
		private TextView  nickname,sharemoney,invitemoney;
	}
}
