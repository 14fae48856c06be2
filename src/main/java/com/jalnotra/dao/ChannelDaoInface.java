package com.jalnotra.dao;

import android.content.ContentValues;

import com.jalnotra.bean.ChannelItem;

import java.util.List;
import java.util.Map;

/**
 * Data access for the cached channel list; selection and args follow the SQLite where-clause form,
 * with each ? in selection filled from args in order.
 */
public interface ChannelDaoInface {
	/**
	 * 添加频道
	 * 
	 * @param channelItem
	 */
	public boolean addCache(ChannelItem channelItem);

	/**
	 * 根据条件读取频道列表
	 * 
	 * @param selection
	 *            条件
	 * @param args
	 *            条件参数
	 */
	public List<Map<String, String>> listCache(String selection, String[] args);

	/**
	 * 获取一条频道
	 * 
	 * @param selection
	 *            条件
	 * @param args
	 *            条件参数
	 */
	public Map<String, String> viewCache(String selection, String[] args);

	/**
	 * 修改一条频道
	 * 
	 * @param values
	 *            字段数据
	 * @param selection
	 *            条件
	 * @param args
	 *            条件参数
	 */
	public boolean updateCache(ContentValues values, String selection, String[] args);

	/**
	 * 删除
	 */
	public boolean deleteCache(String selection, String[] selectionArgs);

	/**
	 * 清除feed表数据
	 */
	public void clearFeedTable();
}
