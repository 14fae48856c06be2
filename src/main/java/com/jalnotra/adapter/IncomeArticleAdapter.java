/*
 * Lists article-share income per day from ArticleProfit items, showing a date, the share money and
 * a count. getView reuses rows through a ViewHolder tag and handles the date of the first row
 * differently from the rest.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotra.bean.ArticleProfit;
import com.jalnotra.utils.DateUtils;
import com.jalnotra.yzlm888.R;

import java.util.List;

public class IncomeArticleAdapter extends BaseAdapter {
	/**
	 * getView casts each element to ArticleProfit, so the list must hold only that type.
	 */
	private List<Object> articleList;
	private Context context;

	public IncomeArticleAdapter(List<Object> articleList, Context context) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_income_article,null);
			holder.date = (TextView) convertView.findViewById(R.id.item_income_article_date);
			holder.profit = (TextView) convertView.findViewById(R.id.item_income_article_profit);
			holder.num = (TextView) convertView.findViewById(R.id.item_income_article_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArticleProfit ap = (ArticleProfit) articleList.get(position);
		// 第一行直接显示原始时间文本，其余行按时间戳格式化
		if(position == 0){
			holder.date.setText(ap.getTime());
		}
		else{
			long time = Long.valueOf(ap.getTime());
			String date=DateUtils.getDateToString(time*1000, "yyyy-MM-dd");
			holder.date.setText(date);
		}
		// The profit and count are shown as the bean's strings, unformatted.
		holder.profit.setText(ap.getShare_money());
		holder.num.setText(ap.getNum());
		return convertView;
	}

	static class ViewHolder{
		private TextView date,profit,num;
	}
}
