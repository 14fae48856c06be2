/*
 * Lets the user pick a province and a city on two WheelViews filled from an assets file, then
 * posts the choice to EDITMYINFO. initCityData must run before initView, because the adapters and
 * updateCities read provinceList and cityList. Turning the province wheel calls onChanged, which
 * rebuilds the city wheel. When the server accepts the change, the local user's app_address is set
 * to the same text and the page closes.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.NoDataResult;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jalnotra.myapplication.wheel.adapters.ArrayWheelAdapter;
import jalnotra.myapplication.wheel.widget.OnWheelChangedListener;
import jalnotra.myapplication.wheel.widget.WheelView;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 选择城市：省份和城市两个滚轮，确定后以"省 市"提交为app_address
 */
public class SelectCity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	private Button back, confirm;
	private WheelView provinceWheel, cityWheel;
	private Context context;
	/**
	 * Built in submitRequest and read again in the reply handler, so the value saved locally is
	 * exactly the one that was sent.
	 */
	private String contentText;
	// 省份和对应的城市，来自assets里的province_city.txt，每行"省:市1,市2,..."
	private String[] provinceList;
	/**
	 * Parallel to provinceList: cityList[i] holds the cities of provinceList[i].
	 */
	private String[][] cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcity);
		context = getApplicationContext();
		initCityData();
		initView();
	}

	private void initView() {
		back = (Button) findViewById(R.id.selectcity_back);
		back.setOnClickListener(this);
		confirm = (Button) findViewById(R.id.selectcity_confirm);
		confirm.setOnClickListener(this);

		provinceWheel = (WheelView) findViewById(R.id.selectcity_province);
		cityWheel = (WheelView) findViewById(R.id.selectcity_city);

		// provinceList is never null after initCityData, though it may be empty.
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinceList));
		provinceWheel.setVisibleItems(7);
		// This listener is what makes the city wheel follow the province wheel.
		provinceWheel.addChangingListener(this);
		cityWheel.setVisibleItems(7);
		// Fills the city wheel for the initial province.
		updateCities();
	}

	/**
	 * 读取省份城市数据
	 */
	private void initCityData() {
		List<String> provinces = new ArrayList<String>();
		List<String[]> cities = new ArrayList<String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("province_city.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf(':');
				// Lines with no ':' or with ':' as the first character are skipped, so every kept
				// line adds one province together with its cities and the two lists stay aligned.
				if (index <= 0) {
					continue;
				}
				provinces.add(line.substring(0, index).trim());
				// Example: "P:C1,C2" gives province "P" and cities {"C1","C2"}. Only the whole
				// city part is trimmed, so "P: C1, C2" gives {"C1"," C2"}.
				cities.add(line.substring(index + 1).trim().split(","));
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading stops with an exception, the lines read before it are still used; if none
		// were read, both arrays are empty.
		provinceList = provinces.toArray(new String[provinces.size()]);
		cityList = cities.toArray(new String[cities.size()][]);
	}

	/**
	 * 根据当前省份刷新城市滚轮
	 */
	private void updateCities() {
		// With no provinces the city wheel gets an empty array instead of reading cityList[0].
		String[] cities = new String[] {};
		if (provinceList.length > 0) {
			cities = cityList[provinceWheel.getCurrentItem()];
		}
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
		// Every province change starts the city wheel at its first city; the call does nothing
		// when the list is empty.
		cityWheel.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) {
			updateCities();
		}
	}

	private void submitRequest() {
		// With no province data nothing is sent.
		if (provinceList.length == 0) {
			return;
		}
		int province = provinceWheel.getCurrentItem();
		// Example: province "P" with city index 1 of {"C1","C2"} gives "P C2".
		contentText = provinceList[province] + " " + cityList[province][cityWheel.getCurrentItem()];

		Map<String, String> map = new HashMap<String, String>();
		map.put("app_address", contentText);
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo()
				.getSessionid());
		OkHttpUtils.post().url(MyConstantsbase.EDITMYINFO).params(map).build()
				.execute(new EditStringCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectcity_back:
			finish();
			break;
		case R.id.selectcity_confirm:
			submitRequest();
			break;
		}
	}

	public class EditStringCallback extends StringCallback {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			confirm.setClickable(false);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			confirm.setClickable(true);
		}

		@Override
		public void onError(Call call, Exception e) {
			UtilTools.showToast("请检查您的网络连接是否正常~", context);
		}

		@Override
		public void onResponse(String response) {
			Gson gson = new Gson();
			try {
				NoDataResult result = gson.fromJson(response,
						new TypeToken<NoDataResult>() {
						}.getType());
				if (result.getRet() == 0) {
					// The local copy changes only after the server replies with ret 0.
					AppApplication.getApp().getUserinfo().setApp_address(contentText);
					UtilTools.showToast("修改成功", context);
					finish();
				} else {
					UtilTools.showToast(result.getMsg(), context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
