/*
 * Binds Article objects to article list rows, each showing a thumbnail, a title, read, share and
 * reward counts, and a publish time. getView reuses rows through a ViewHolder stored in the view
 * tag, loads thumbnails with Glide using full disk caching, and formats the input time through
 * DateUtils.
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

public class ArticleListAdapter extends BaseAdapter {
	private List<Article> articleList;
	private Context context;

	public ArticleListAdapter(List<Article> articleList, Context context) {
		this.articleList = articleList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return articleList.size();
	}

	@Override
	public Object getItem(int position) {
		return articleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are inflated and looked up once for each new row; recycled rows get their
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_article,null);
			holder.views = (TextView) convertView.findViewById(R.id.item_article_hits);
			holder.img = (ImageView) convertView.findViewById(R.id.item_article_img);
			holder.time = (TextView) convertView.findViewById(R.id.item_article_time);
			holder.title = (TextView) convertView.findViewById(R.id.item_article_title);
			holder.share = (TextView) convertView.findViewById(R.id.item_article_share);
			holder.reward = (TextView) convertView.findViewById(R.id.item_article_reward);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Article article = articleList.get(position);
		
		// An empty thumb string sets the local image directly, which also replaces any picture
		// left in a recycled row. A non-empty one is fetched by Glide, which shows the same local
		// image until the load finishes.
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
		// The input time is read as seconds and multiplied by 1000 to get milliseconds, so "1000"
		// becomes 1000000. A non-numeric string makes Long.valueOf throw NumberFormatException.
		long time = Long.valueOf(article.getInputtime())*1000;
		String date = DateUtils.getDateToString(time, "MM-dd HH:mm");
		holder.time.setText(date);
		return convertView;
	}

	static class ViewHolder{
		private TextView title,views,share,reward,time;
		private ImageView img;
	}
}
