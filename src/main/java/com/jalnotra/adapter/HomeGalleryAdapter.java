/*
 * Feeds a Gallery banner. It reports a near-unbounded count and maps each position back onto the
 * advert list by remainder, so scrolling keeps cycling through the adverts. Each call builds a new
 * full-size ImageView and loads the advert's logo into it with Glide.
 */
package com.jalnotra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnotra.bean.Advert;
import com.jalnotra.yzlm888.R;

import java.util.List;

public class HomeGalleryAdapter extends BaseAdapter {
	private List<Advert> bannerList;
	private Context context;

	/**
	 * @param bannerList
	 *            广告内容列表
	 */

	public HomeGalleryAdapter(Context c, List<Advert> bannerList) {
		this.bannerList = bannerList;
		context = c;
	}

	public int getCount() {
		// 近乎无限的条目数，用于循环轮播
		return Integer.MAX_VALUE;
	}

	/**
	 * Returns the position itself, not the Advert at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {
		// The recycled view argument is ignored, and every call creates a new ImageView.
		ImageView imageView = new ImageView(context);
		try {
			imageView.setLayoutParams(new Gallery.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
				// Position modulo list size picks the advert, so with 3 adverts position 7 shows
				// index 1. An empty list makes the remainder throw ArithmeticException, which the
				// catch swallows, and an ImageView with no image is returned.
				Glide.with(context).load(bannerList.get(position % bannerList.size()).getLogo())
				.asBitmap()
				.placeholder(R.mipmap.banner_default)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imageView);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageView;
	}

}
