/*
 * Shows a feedback form in which the user types text and sends it to the server along with their
 * user id and session id. initView wires the back and confirm buttons and a text watcher. The text
 * watcher recolours the confirm button depending on whether any text is entered. Confirm sends the
 * request only when the text is longer than four characters. FeedBackStringCallback shows a
 * loading dialog and blocks the confirm button while the request runs. On a ret of 0 it closes the
 * screen; otherwise it shows the server's message.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.NoDataResult;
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
 * * 类说明	:建议反馈 
 */
public class FeedBack extends BaseActivity implements View.OnClickListener,TextWatcher{
	private Context context;
	private Button back,confirm;
	private TextView nickname;
	private EditText content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// The application context serves only toasts; the loading dialog is given FeedBack.this,
		// because a dialog needs an activity window.
		context=getApplicationContext();
		initView();
		initData();
	}
	private void initView(){
		back=(Button) findViewById(R.id.feedback_back);
		back.setOnClickListener(this);
		confirm=(Button) findViewById(R.id.feedback_confirm);
		confirm.setOnClickListener(this);
		nickname=(TextView) findViewById(R.id.feedback_nickname);
		content=(EditText) findViewById(R.id.feedback_content);
		content.addTextChangedListener(this);
	}
	private void initData(){
		// When logged in, the label shows the stored nickname after the prefix; otherwise it shows
		// only the prefix.
		if(AppConfig.getInstance().getlogined(context)){
			nickname.setText("昵称："+AppApplication.getApp().getUserinfo().getNickname());
		}else{
			nickname.setText("昵称：");
		}
		
	}
	/**
	 * Reads user id and session id from the cached user info at send time, not when the screen
	 * opened.
	 */
	private void submitRequest(){
		Map<String, String> map=new HashMap<String, String>();
		map.put("content", content.getText().toString());
		map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
		map.put("sessionid", AppApplication.getApp().getUserinfo().getSessionid());
		OkHttpUtils.post().url(MyConstantsbase.FEEDBACK).params(map).build().execute(new FeedBackStringCallback());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			finish();
			break;
		case R.id.feedback_confirm:
			// The check requires at least five characters: "good" (4) is rejected with a toast,
			// while "great" (5) is sent.
			if(content.getText().length()>4){
				submitRequest();
			}else{
				UtilTools.showToast("反馈内容长度须大于4字符", context);
			}
			
			break;
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any non-empty text gives the active background, and clearing the field back to zero
		// characters restores the pale one; this is only visual, since the length rule is enforced
		// in onClick.
		if(content.getText().length()>0&&content.getText().length()>0){
			confirm.setBackgroundResource(com.jalnotra.yzlm888.R.drawable.selector_button_fe4621);
		}else{
			confirm.setBackgroundResource(com.jalnotra.yzlm888.R.drawable.selector_button_ffd2c9);
		}
		
	}
	public  class FeedBackStringCallback extends StringCallback {
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			UtilTools.createLoadingDialog(FeedBack.this, "正在提交反馈...");
			// Disabling confirm stops a second submit while one is in flight; onAfter makes it
			// clickable again.
			confirm.setClickable(false);
		}
		@Override
		public void onAfter() {
			super.onAfter();
			UtilTools.cancelDialog();
			confirm.setClickable(true);
		}
		@Override
		public void onError(Call call, Exception e) {
			UtilTools.showToast("请检查您的网络连接是否正常~",context);
		}
		@Override
		public void onResponse(String response){
			Gson gson=new Gson();
			try {
				// A parse failure is caught and only printed, so the user sees no toast in that
				// case.
				NoDataResult result=gson.fromJson(response, new TypeToken<NoDataResult>(){}.getType());
				if(result.getRet()==0){
					UtilTools.showToast("反馈成功", context);
					finish();
				}else{
					UtilTools.showToast(result.getMsg(), context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
}
