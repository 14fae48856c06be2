/*
 * Shows a wheel picker for one profile field, chosen by the integer "type" extra (1 sex, 2
 * industry, 3 age band, 4 monthly income), and on confirm posts the picked label to the
 * profile-edit endpoint. onCreate reads the type, initView binds the buttons, and initViewData
 * then picks the title, request key and option array. submitRequest reads the wheel position, and
 * EditStringCallback handles the reply. The fields key, defaultList and NO carry that choice from
 * setup through submission to the response. A successful reply stores the 1-based option index,
 * not the label, in the cached user info.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

import java.util.HashMap;
import java.util.Map;

import jalnotra.myapplication.wheel.adapters.ArrayWheelAdapter;
import jalnotra.myapplication.wheel.widget.WheelView;

import okhttp3.Call;
import okhttp3.Request;

public class SelectSex extends BaseActivity implements View.OnClickListener {
	private Intent intent;
	private Button back, confirm;
	private WheelView wheel;
	private Context context;
	private int type;
	private TextView title;
	private String contentText, key;
	private int NO;
	/**
	 * Kept as a field and reused on every submit; the same three keys are overwritten each time
	 * because key is fixed for the life of the activity.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Entry order matters: the position in these arrays, plus one, is what gets saved locally
	 * after a successful edit.
	 */
	protected String[] sexList = new String[] { "男", "女", "保密" };
	protected String[] industryList = new String[] { "IT通信|电子|互联网",
			"金融业", "房地产|建筑业", "贸易|批发零售|租赁业", "文体教育|工艺美术", "生产|加工|制造",
			"交通|运输|物流|仓储", "文化|传媒|娱乐|体育", "能源|矿产|环保", "政府|非盈利机构", "农|林牧渔",
			"学生", "其他" };
	protected String[] ageList = new String[] { "18岁以下", "18岁-22岁", "23岁-26岁",
			"27岁-30岁", "31岁-35岁", "36岁-40岁", "40岁以上" };
	protected String[] incomeList = new String[] { "3000以下", "3000-5000",
			"5001-8000", "8001-10000", "10000以上" };
	/**
	 * Stays empty unless type matches one of the four cases in initViewData.
	 */
	protected String[] defaultList = new String[] {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectsex);
		context = getApplicationContext();
		intent = getIntent();
		// Defaults to 0 when the extra is missing, which matches no case below.
		type = intent.getIntExtra("type", 0);
		initView();


	}

	private void initView() {
		back = (Button) findViewById(R.id.selectsex_back);
		back.setOnClickListener(this);
		confirm = (Button) findViewById(R.id.selectsex_confirm);
		confirm.setOnClickListener(this);

		wheel = (WheelView) findViewById(R.id.selectsex_wheel);
		title = (TextView) findViewById(R.id.selectsex_title);

		initViewData();
	}

	private void initViewData() {
		switch (type) {
		case 1:
			title.setText("修改性别");
			key = "sex";
			defaultList = sexList;
			break;
		case 2:
			title.setText("修改行业");
			key = "industry";
			defaultList = industryList;
			break;
		case 3:
			title.setText("修改年龄");
			key = "year";
			defaultList = ageList;
			break;
		case 4:
			title.setText("修改月收入");
			key = "month_money";
			defaultList = incomeList;
			break;
		}
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, defaultList));
		// Shows seven rows; the industry list has 13 entries and needs scrolling, while the sex
		// list has only 3.
		wheel.setVisibleItems(7);
	}
	private void submitRequest() {
		// The label sent to the server is the array entry at the wheel position, and NO is that
		// position plus one. For example, picking "女" (index 1) sends "女" and later stores "2".
		contentText = defaultList[wheel.getCurrentItem()];
		NO = wheel.getCurrentItem() + 1;

		map.put(key, contentText);
		// User id and session id are read from the app-wide user info at the moment of submitting.
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo()
				.getSessionid());
		OkHttpUtils.post().url(MyConstantsbase.EDITMYINFO).params(map).build()
				.execute(new EditStringCallback());
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectsex_back:
			finish();
			break;
		case R.id.selectsex_confirm:
			submitRequest();
			break;
		}
	}



	public class EditStringCallback extends StringCallback {

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			// Disabling confirm while the request runs blocks duplicate posts from repeated taps;
			// onAfter turns it back on.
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
		public void inProgress(float progress) {
		}

		@Override
		public void onResponse(String response) {
			Gson gson = new Gson();
			try {
				NoDataResult result = gson.fromJson(response,
						new TypeToken<NoDataResult>() {
						}.getType());
				// A ret of 0 means success; the local field updated mirrors the case chosen in
				// initViewData, and receives NO as a string.
				if (result.getRet() == 0) {
					switch (type) {
					case 1:
						AppApplication.getApp().getUserinfo().setSex(String
								.valueOf(NO));
						break;
					case 2:
						AppApplication.getApp().getUserinfo()
								.setIndustry(String.valueOf(NO));
						break;
					case 3:
						AppApplication.getApp().getUserinfo().setYear(String
								.valueOf(NO));
						break;
					case 4:
						AppApplication.getApp().getUserinfo()
								.setMonth_money(String.valueOf(NO));
						break;
					}
					UtilTools.showToast("修改成功", context);
					finish();
				} else {
					// On a non-zero ret the server message is shown and the activity stays open,
					// so the user can pick again; parse failures below are only printed.
					UtilTools.showToast(result.getMsg(), context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
