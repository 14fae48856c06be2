/*
 * Feeds a list with one row per MessageBean, showing a formatted date and the message content.
 * getView inflates the row only for a fresh view and keeps its two TextViews in a ViewHolder tag.
 * Each bind parses the text seconds field, converts it to milliseconds and formats it through
 * DateUtils.getDateToString with a minute-precision pattern.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotra.bean.MessageBean;
import com.jalnotra.utils.DateUtils;
import com.jalnotra.yzlm888.R;

import java.util.List;

/**
 * Message rows: the date the message was sent and its text.
 */
public class MessageListAdapter extends BaseAdapter {
	private List<MessageBean> messageList;
	private Context context;

	public MessageListAdapter(List<MessageBean> messageList, Context context) {
		this.messageList = messageList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message, null);
			holder.date = (TextView) convertView.findViewById(R.id.item_message_date);
			holder.content = (TextView) convertView.findViewById(R.id.item_message_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The time parse below throws NumberFormatException for null or non-numeric text.
		MessageBean message = messageList.get(position);
		// time is seconds as text, scaled to milliseconds for formatting.
		long time = Long.valueOf(message.getTime()) * 1000;
		// Example: "1500000000" becomes 1500000000000 ms, formatted in the device's default time
		// zone.
		holder.date.setText(DateUtils.getDateToString(time, "yyyy-MM-dd HH:mm"));
		holder.content.setText(message.getContent());
		return convertView;
	}

	static class ViewHolder{
		private TextView date,content;
	}
}
