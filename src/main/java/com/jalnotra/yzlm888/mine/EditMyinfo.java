/*
 * Edits one user field: nickname, real name, mobile number or address. The field is chosen by the
 * int extra "type", from 1 to 4. initViewData sets the title, hint and error text for that type.
 * Tapping confirm runs testContentText, which validates the input, stores it under the field's key
 * in map, and calls submitRequest. submitRequest posts the map with userid and sessionid to
 * EDITMYINFO. On ret 0, the callback writes contentText into the cached user info and closes the
 * screen. For any other type, the title and hint are left unset and confirm sends nothing.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.NoDataResult;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.ClearEditText;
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
 * 修改昵称/真实姓名/手机号/地址 页面
 */
public class EditMyinfo extends BaseActivity implements OnClickListener, TextWatcher {
	private Context context; 				// =getApplicationContext();
	private Button back, confirm;			// 后退按钮 确定按钮
	private TextView title; 				// 标题
	private ClearEditText content; 			// 标题下出现的信息
	/**
	 * This map lives as long as the screen. Each confirm tap overwrites the field's key and the
	 * session keys before posting.
	 */
	private Map<String, String> map = new HashMap<String, String>(); // 向服务器发送的键值对
	private Intent intent;
	private int type; 						// 修改的类型
	/**
	 * Read when confirm is tapped. The success callback writes this value into the user info, so
	 * it matches what was sent unless confirm is tapped again while a request is pending.
	 */
	private String contentText; 			// 修改的内容
	private String toast; 					// 提示语句

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editnick);
		context = getApplicationContext();
		intent = getIntent();
		// Defaults to 0 when the extra is absent, which matches none of the cases below.
		type = intent.getIntExtra("type", 0);
		this.initView();
	}

	private void initView() {
		back = (Button) findViewById(R.id.editmyinfo_back);
		back.setOnClickListener(this);
		confirm = (Button) findViewById(R.id.editmyinfo_confirm);
		confirm.setOnClickListener(this);
		title = (TextView) findViewById(R.id.editmyinfo_title);
		content = (ClearEditText) findViewById(R.id.editmyinfo_text);
		content.addTextChangedListener(this);
		this.initViewData();
	}

	/**
	 * 初始化界面
	 */
	private void initViewData() {
		switch (type) {
		case 1: // 修改用户昵称
			title.setText("修改昵称");
			content.setHint("4-30个字符，支持中英文、数字");
			toast = "请输入4-30个字符，支持中英文、数字";
			break;
		case 2: // 修改用户真实姓名
			title.setText("修改真实姓名");
			content.setHint("请输入您的真实姓名");
			toast = "姓名不能为空";
			break;
		case 3: // 修改用户手机号码
			title.setText("修改手机号码");
			content.setHint("请输入手机号码");
			toast = "请输入正确的手机号码";
			break;
		case 4: // 修改用户地址
			title.setText("修改地址");
			content.setHint("请输入详细地址");
			toast = "地址不能为空";
			break;
		}
	}

	/**
	 * 检测用户编辑内容是否合法
	 */
	private void testContentText() {
		contentText = content.getText().toString();
		switch (type) {
		case 1: // 测试用户昵称
			// A length over 3 means at least 4 characters; for example, "abc" is rejected here.
			// The allowed characters and any upper limit are left to UtilTools.isNickname.
			if (contentText.length() > 3 && (UtilTools.isNickname(contentText))) {
				map.put("nickname", contentText);
				submitRequest();
			} else {
				// Invalid input shakes the field and shows the type's message from initViewData,
				// and nothing is sent.
				content.setShakeAnimation();
				UtilTools.showToast(toast, context);
			}
			break;
		case 2: // 测试用户真实姓名
			if (contentText.length() > 0) {
				map.put("truename", contentText);
				submitRequest();
			} else {
				content.setShakeAnimation();
				UtilTools.showToast(toast, context);
			}
			break;
		case 3: // 测试用户手机号码
			// The mobile number is checked only by UtilTools.isMobileNO.
			if (UtilTools.isMobileNO(contentText)) {
				map.put("mobile", contentText);
				submitRequest();
			} else {
				content.setShakeAnimation();
				UtilTools.showToast(toast, context);
			}
			break;
		case 4: // 测试用户地址
			if (contentText.length() > 0) {
				map.put("more_address", contentText);
				submitRequest();
			} else {
				content.setShakeAnimation();
				UtilTools.showToast(toast, context);
			}
			break;
		}
	}

	/**
	 * 向服务器发送信息 编辑个人信息
	 */
	private void submitRequest() {
		// The session keys are added just before each post, so they reflect the user info as it is
		// now.
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo().getSessionid());
		OkHttpUtils.post().url(MyConstantsbase.EDITMYINFO).params(map).build().execute(new EditStringCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editmyinfo_back:
			this.finish();
			break;
		case R.id.editmyinfo_confirm:
			this.testContentText();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This only switches the confirm background: the active look for non-empty text, the pale
		// look for empty text. Confirm stays clickable either way, and testContentText still
		// rejects empty input.
		if (content.getText().length() > 0 && content.getText().length() > 0) {
			confirm.setBackgroundResource(R.drawable.selector_button_fe4621);
		} else {
			confirm.setBackgroundResource(R.drawable.selector_button_ffd2c9);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public class EditStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			// Confirm cannot be clicked while a request is in flight, so repeated taps send no
			// duplicates. onAfter restores it.
			confirm.setClickable(false);
		}

		@Override
		public void onAfter() {
			super.onAfter();
			confirm.setClickable(true);
		}

		@Override
		public void onError(Call arg0, Exception arg1) {
			UtilTools.showToast("请检查您的网络连接是否正常~", context);
		}

		@Override
		public void onResponse(String result) {
			Gson gson = new Gson();
			try {
				NoDataResult noDataResult = gson.fromJson(result, new TypeToken<NoDataResult>() {
				}.getType());
				if (noDataResult.getRet() == 0) {
					// The type selects which cached field is updated. Only the nickname setter
					// also takes a context.
					switch (type) {
					case 1: // 设置用户昵称
						AppApplication.getApp().getUserinfo().setNickname(contentText, context);
						break;
					case 2: // 设置用户真实姓名
						AppApplication.getApp().getUserinfo().setTruename(contentText);
						break;
					case 3: // 设置用户手机号码
						AppApplication.getApp().getUserinfo().setMobile(contentText);
						break;
					case 4: // 设置用户地址
						AppApplication.getApp().getUserinfo().setMore_address(contentText);
						break;
					}
					UtilTools.showToast("修改成功", context);
					// The screen closes only on success. A server error shows its message and
					// keeps the screen open so the input can be corrected.
					EditMyinfo.this.finish();
				} else {
					UtilTools.showToast(noDataResult.getMsg(), context);
				}
			} catch (Exception e) {
				// Unparseable replies are only printed. The user info and the screen stay
				// unchanged.
				e.printStackTrace();
			}
		}

		@Override
		public void inProgress(float progress) {
		}
	}

}
