/*
 * Shows a ranked article list in which each row has a thumbnail, a title, read, share and reward
 * counts, a publish time and a rank badge. getView reuses rows through a ViewHolder tag, loads
 * thumbnails with Glide, and formats the input time, given in seconds, through DateUtils. It also
 * colours the badge by position so that the first three rows differ from the rest.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnotra.bean.Article;
import com.jalnotra.utils.DateUtils;
import com.jalnotra.yzlm888.R;

import java.util.List;

public class RankListAdapter extends BaseAdapter {
	/**
	 * Typed as Object, but getView casts each element to Article, so other element types throw
	 * ClassCastException.
	 */
	private List<Object> rankList;
	private Context context;

	public RankListAdapter(List<Object> articleList, Context context) {
		this.rankList = articleList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rank,null);
			holder.title = (TextView) convertView.findViewById(R.id.item_rank_title);
			holder.img = (ImageView) convertView.findViewById(R.id.item_rank_img);
			holder.share = (TextView) convertView.findViewById(R.id.item_rank_share);
			holder.time = (TextView) convertView.findViewById(R.id.item_rank_time);
			holder.views = (TextView) convertView.findViewById(R.id.item_rank_hits);
			holder.reward = (TextView) convertView.findViewById(R.id.item_rank_reward);
			holder.No = (TextView) convertView.findViewById(R.id.item_rank_No);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article article = (Article) rankList.get(position);
		
		// An empty thumb sets the local image directly, so a recycled row drops its old picture.
		// Otherwise Glide loads the thumb with full disk caching.
		if (!article.getThumb().equals("")) {
			// glide方式加载图片
			Glide.with(context).load(article.getThumb())
			.placeholder(R.mipmap.local)
    		.diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.img);
		}else{
			holder.img.setImageResource(R.mipmap.local);
		}
		holder.title.setText(article.getTitle());
		holder.views.setText("阅读 "+article.getViews()+"次");
		holder.share.setText("转发:"+article.getShare_number()+"次");
		holder.reward.setText("奖励:"+article.getReward()+"元");
		// Seconds multiplied by 1000 give milliseconds for the MM-dd HH:mm pattern. A non-numeric
		// input time throws NumberFormatException.
		long time = Long.valueOf(article.getInputtime())*1000;
		String date = DateUtils.getDateToString(time, "MM-dd HH:mm");
		holder.time.setText(date);
		  // Positions 0, 1 and 2 each get their own background colour; position 3 and beyond share
		  // a fourth colour.
		  switch (position) {
	        case 0:
	            holder.No.setBackgroundResource(R.color.color_ff3c3c);
	            break;
	        case 1:
	        	 holder.No.setBackgroundResource(R.color.color_ff5d3d);
	            break;
	        case 2:
	        	 holder.No.setBackgroundResource(R.color.color_ff7e3d);
	            break;

	        default:
	        	holder.No.setBackgroundResource(R.color.color_ffc963);
	            break;
	        }
		// The badge text is the one-based rank, so position 0 shows 1.
		holder.No.setText(String.valueOf(position+1));
		return convertView;
	}

	static class ViewHolder{
		private TextView title,views,share,reward,time,No;
		private ImageView img;
	}
}
