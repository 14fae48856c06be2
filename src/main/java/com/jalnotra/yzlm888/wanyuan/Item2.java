/*
 * Runs a promotion screen with four copy buttons: two copy fixed links from MyConstantsbase, and
 * two copy links fetched from the extend-url endpoint. getExtendUrl sends the request when the
 * screen is created, signed with the user's id, session id and number when logged in.
 * MyStringCallback stores the two returned links in extendUrl1 and extendUrl2. onClick copies a
 * fetched link only once its field is set; before that it shows a wait toast.
 */
package com.jalnotra.yzlm888.wanyuan;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.bean.ExtendUrl;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 推广
 */
public class Item2 extends BaseActivity implements View.OnClickListener {

	private Context context;
	private TextView copyUrl1,copyUrl2;
	private TextView copyCategory1,copyCategory2;
	private Button back;
	//推广链接
	private String extendUrl1;
	/**
	 * Both links stay null until a reply with ret 0 arrives, and onClick checks for null before
	 * copying either one.
	 */
	private String extendUrl2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wanyuan_item2);

		context = getApplicationContext();

		initView();
		getExtendUrl();
	}

	private void initView() {
		back = (Button) findViewById(R.id.wanyuan_item2_back);
		back.setOnClickListener(this);
		
		copyUrl1=(TextView) findViewById(R.id.wanyuan_item2_copyurl1);
		copyUrl1.setOnClickListener(this);
		copyUrl2=(TextView) findViewById(R.id.wanyuan_item2_copyurl2);
		copyUrl2.setOnClickListener(this);
		copyCategory1 = (TextView) findViewById(R.id.wanyuan_item2_copyextend1);
		copyCategory1.setOnClickListener(this);
		copyCategory2 = (TextView) findViewById(R.id.wanyuan_item2_copyextend2);
		copyCategory2.setOnClickListener(this);
	}
	
	//获取推广链接
	private void getExtendUrl(){
		Map<String,String> map = new HashMap<String,String>();
	    // When the user is not logged in the map stays empty, and the request is posted with no
	    // parameters.
	    if(AppConfig.getInstance().getlogined(context)){
			final String userid = AppApplication.getApp().getUserinfo().getUserid();
			final String sessionid =  AppApplication.getApp().getUserinfo().getSessionid();
			final String myself_number =  AppApplication.getApp().getUserinfo().getMyself_number();
			map.put("userid", userid);
			map.put("sessionid", sessionid);
			map.put("myself_number", myself_number);
			// The signature is an MD5 of a query-style string built in the order sessionid,
			// userid, myself_number, followed by a fixed suffix.
			map.put("sign", UtilTools.md5("sessionid="+sessionid+"&userid="+userid+"&myself_number="+myself_number+"YOUR_SIGN_KEY"));
		}
		OkHttpUtils
		.post()
		.url(MyConstantsbase.EXTEND_URL)
		.params(map)
		.build()
		.execute(new MyStringCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wanyuan_item2_back:
			finish();
			break;
		case R.id.wanyuan_item2_copyurl1:
			UtilTools.copyText(MyConstantsbase.WANYUAN_LOADURL, context);
			break;
		case R.id.wanyuan_item2_copyurl2:
			UtilTools.copyText(MyConstantsbase.WANYUAN_USAGEURL, context);
			break;
		case R.id.wanyuan_item2_copyextend1:
			// Null means no successful reply yet; break leaves the switch without copying
			// anything.
			if(extendUrl1 == null){
				UtilTools.showToast("正在获取链接，请稍后...", context);
				break;
			}
			UtilTools.copyText(extendUrl1, context);
			break;
		case R.id.wanyuan_item2_copyextend2:
			if(extendUrl2 == null){
				UtilTools.showToast("正在获取链接，请稍后...", context);
				break;
			}
			UtilTools.copyText(extendUrl2, context);
			break;
		}
	}
	
	public class MyStringCallback extends StringCallback{

		@Override
		public void onBefore(Request request) {
			super.onBefore(request);

		};
		@Override
		public void onAfter() {
			super.onAfter();

		}
		
		/**
		 * A failed request only shows the network toast; both extend links stay null and their
		 * buttons keep showing the waiting toast.
		 */
		@Override
		public void onError(Call call, Exception e) {
			UtilTools.showToast("请检查您的网络连接是否正常~", context);
		}

	
		@Override
		public void onResponse(String response) {
			  Log.e("TAG", "获取推广链接"+response);
			Gson g = new Gson();

			try {
				BaseBean<ExtendUrl> dataBean = g.fromJson(response, new TypeToken<BaseBean<ExtendUrl>>() {}.getType());

				int ret = dataBean.getRet();

				if (ret == 0) {// 成功获取数据

					// The funny link feeds the first extend button and the entertainment link
					// feeds the second.
					extendUrl1 = dataBean.getData().getFunny();
					extendUrl2 = dataBean.getData().getEntertainment();

				} else {
					// For a nonzero ret the server's message is shown and both links stay null.
					UtilTools.showToast(dataBean.getMsg(), context);
				}
			} catch (Exception e) {
				// Parse failures are only printed, which leaves both links as they were.
				e.printStackTrace();
			}
		}
		
	}

}
