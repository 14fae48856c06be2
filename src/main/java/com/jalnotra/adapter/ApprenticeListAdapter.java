/*
 * Ranks apprentices in a list. getView recycles each row through a ViewHolder kept in the row's
 * tag, loads the avatar with Glide as a circle, and fills the rank number, count and reward amount
 * from an Apprentice. The type given to the constructor picks the wording of the count and reward
 * labels. The caller's list is read on every getCount and getView call, so changes to it show only
 * after notifyDataSetChanged.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jalnotra.bean.Apprentice;
import com.jalnotra.utils.CircleTransform;
import com.jalnotra.yzlm888.R;

import java.util.List;

public class ApprenticeListAdapter extends BaseAdapter {
	/**
	 * Typed as Object, but getView casts each element to Apprentice, so any other element type
	 * fails with ClassCastException when its row is drawn.
	 */
	private List<Object> apprenticeList;
	private Context context;
	private int type;//1代表转发徒弟，2代表收徒弟

	public ApprenticeListAdapter(List<Object> apprenticeList, Context context,int type) {
		this.apprenticeList = apprenticeList;
		this.context = context;
		this.type = type;
	}
	/**
	 * Calls the base notification first so attached views refresh, then logs a tag line on each
	 * call.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Log.e("TAG", "ApprenticeListAdapter");
	}

	@Override
	public int getCount() {
		return apprenticeList.size();
	}

	@Override
	public Object getItem(int position) {
		return apprenticeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are cached in the tag; later reuse then skips findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_apprentice,null);
			holder.rewardMoney = (TextView) convertView.findViewById(R.id.item_apprentice_rewardnum);
			holder.img = (ImageView) convertView.findViewById(R.id.item_apprentice_img);
			holder.username = (TextView) convertView.findViewById(R.id.item_apprentice_username);
			holder.no = (TextView) convertView.findViewById(R.id.item_apprentice_no);
			holder.invitenum = (TextView) convertView.findViewById(R.id.item_apprentice_invitenum);
			holder.reward = (TextView) convertView.findViewById(R.id.item_apprentice_reward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Apprentice apprentice = (Apprentice) apprenticeList.get(position);

		
		// glide方式加载图片
		if(apprentice.getUser_img() != null && !apprentice.getUser_img().equals("")){
			Glide.with(context).load(apprentice.getUser_img())
			.transform(new BitmapTransformation[]{new CircleTransform(context)})
    		.placeholder(R.mipmap.user)
			.into(holder.img);
			}else{
				Glide.with(context).load("http://sso.avatar-host.example/uploadfile/avatar/a1.jpg")
				.transform(new BitmapTransformation[]{new CircleTransform(context)})
	    		.placeholder(R.mipmap.user)
				.into(holder.img);
			}
		// The rank label counts from one, so position 0 shows NO.1.
		holder.no.setText("NO."+(position+1));
		// Any other type leaves the name, count and reward label views as they were set before.
		switch (type) {
		case 1://转发徒弟
			holder.username.setText(apprentice.getNickname());
			holder.invitenum.setText("昨日转发"+apprentice.getNum()+"次");
			holder.reward.setText("转发奖励");
			break;
		case 2://收徒弟
			holder.username.setText(apprentice.getNickname());
			holder.invitenum.setText("昨日收徒"+apprentice.getNum()+"名");
			holder.reward.setText("收徒奖励");
			break;
		default:
			break;
		}
		// The money string is shown as it is with the yuan suffix added, so 1.5 becomes 1.5元.
		holder.rewardMoney.setText(apprentice.getMoney()+"元");
		return convertView;
	}

	static class ViewHolder{
		private TextView no;
		private ImageView img;
		private TextView username,invitenum,reward;
		private TextView rewardMoney;
	}
}
