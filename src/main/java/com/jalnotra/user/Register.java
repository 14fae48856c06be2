/*
 * Serves both registration and password reset, depending on the "type" extra ("regist" or "find").
 * The user first requests an SMS code: sendEncrypt posts the request, RegistCallBack(1) takes the
 * reply, and dealWithEntrypt starts a 60-second resend countdown on success. The user then
 * submits: registByMobile posts the form, RegistCallBack(2) takes the reply, and dealWithRegist
 * logs in through LoginUtils on success. Each request carries an MD5 sign of its parameters joined
 * in a fixed order and followed by SECRET. mobileStr and passwordStr are written at submit time
 * and read back when the reply arrives.
 */
package com.jalnotra.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.bean.BaseBean;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.ClearEditText;
import com.jalnotra.utils.LoginUtils;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 
 * 注册界面
 */
public class Register extends BaseActivity implements OnTouchListener,OnClickListener,TextWatcher{
	
	// 签名用的密钥
	private static final String SECRET = "YOUR_SIGN_SECRET";

	private Button back;
	private TextView title;
	private ImageView logo;
	private TextView login;
	private Button encryptbtn,regist;
	private ClearEditText phone,password,encrypt,inviteNumber;
	private ImageView showPassword;
	private TextView brief;
	private View diliver;
	
	private Context context;
	/**
	 * Read once in onCreate; the layout, URL, signing and ischeck choices all branch on it.
	 */
	private String type;  //页面的类型 regist：注册 find：找回密码
	private Intent intent = new Intent();
	/**
	 * Captured in registByMobile so dealWithRegist logs in with exactly the values that were
	 * submitted, even if the fields change during the request.
	 */
	private String mobileStr,passwordStr;    //注册的手机号和密码
	/**
	 * Kept in a field so a new countdown can cancel the previous one and the handler can stop it
	 * when the count goes negative.
	 */
	private Timer mTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		context = this;
		type = getIntent().getStringExtra("type");
		initView();
	}

	private void initView(){
		back = (Button) findViewById(R.id.regist_back);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.regist_title);
		login = (TextView) findViewById(R.id.regist_login);
		login.setOnClickListener(this);
		logo = (ImageView) findViewById(R.id.regist_logo);
		encryptbtn = (Button) findViewById(R.id.regist_encrypt_btn);
		encryptbtn.setOnClickListener(this);
		regist = (Button) findViewById(R.id.regist_regist);
		regist.setOnClickListener(this);
		
		phone = (ClearEditText) findViewById(R.id.regist_phone);
		password = (ClearEditText) findViewById(R.id.regist_password);
		encrypt = (ClearEditText) findViewById(R.id.regist_encrypt);
		inviteNumber = (ClearEditText) findViewById(R.id.regist_invite);
		diliver = findViewById(R.id.regist_diliver);
		phone.addTextChangedListener(this);
		password.addTextChangedListener(this);
		encrypt.addTextChangedListener(this);
		
		showPassword = (ImageView) findViewById(R.id.regist_show_password);
		showPassword.setOnTouchListener(this);
		brief = (TextView) findViewById(R.id.regist_brief);
		// Must run after every view lookup above, because it changes their text and visibility.
		initViewVisiable();
	}
	/**
	 * 根据type的值来区别展示页面的显示，regist显示完全   find显示找回密码的界面
	 */
	private void initViewVisiable(){
		// "regist" only sets the title. "find" relabels the button, changes the password hint and
		// hides the invite field, logo, brief, divider and login link.
		if(type.equals("regist")){
			title.setText("注册");
		}else if(type.equals("find")){
			title.setText("找回密码");
			regist.setText("确认");
			password.setHint("输入新密码");
			diliver.setVisibility(View.GONE);
			login.setVisibility(View.GONE);
			logo.setVisibility(View.GONE);
			brief.setVisibility(View.GONE);
			inviteNumber.setVisibility(View.GONE);
		}
	}
	/**
	 * 手机注册
	 */
	private void registByMobile(){
		mobileStr = phone.getText().toString().trim();
		passwordStr = password.getText().toString().trim();
		String encryptStr = encrypt.getText().toString().trim();
		String inviteStr = inviteNumber.getText().toString().trim();
		// Defaults to REGIST; replaced only in find mode.
		String URL = MyConstantsbase.REGIST;
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobileStr);
		map.put("password", passwordStr);
		map.put("encrypt", encryptStr);
		// With code 123456, mobile 13800000000, password abcdef and no invite code, the hashed
		// text is "encrypt=123456&mobile=13800000000&password=abcdef" followed by SECRET. An
		// invite code adds "&myself_number=<code>" before SECRET and is also sent as a parameter.
		if(type.equals("regist")){
			URL = MyConstantsbase.REGIST;
			if(inviteStr.equals("") || inviteStr==null){
				String wholeStr = "encrypt="+encryptStr+"&mobile="+mobileStr+"&password="+passwordStr+SECRET;
				String sign = UtilTools.md5(wholeStr);
				map.put("sign", sign);
			}else{
				map.put("myself_number", inviteStr);
				String wholeStr = "encrypt="+encryptStr+"&mobile="+mobileStr+"&password="+passwordStr+"&myself_number="+inviteStr+SECRET;
				String sign = UtilTools.md5(wholeStr);
				map.put("sign", sign);
			}
		}else if(type.equals("find")){
			// Reset uses the same three-field signature as registration without an invite; the
			// invite code is not sent.
			URL = MyConstantsbase.FIND_PASSWORD;
			String wholeStr = "encrypt="+encryptStr+"&mobile="+mobileStr+"&password="+passwordStr+SECRET;
			String sign = UtilTools.md5(wholeStr);
			map.put("sign", sign);
		}
		// RegistCallBack(2) shows the loading dialog and disables the submit button in onBefore.
		OkHttpUtils.post().url(URL).params(map).build().execute(new RegistCallBack(2));
	}
	
	/**
	 * 发送短信验证码
	 */
	private void sendEncrypt(){
		String mobile = phone.getText().toString().trim();
		// "0" requests a code for registration and "1" for password reset; any other type keeps
		// "0".
		String ischeck = "0";
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		if(type.equals("regist")){
			ischeck = "0";  //为注册发送验证码
		}else if(type.equals("find")){
			ischeck = "1";   //查找密码发送验证码
		}
		map.put("ischeck", ischeck);
		// For mobile 13800000000 in find mode, the hashed text is "ischeck=1&mobile=13800000000"
		// followed by SECRET.
		String wholeStr = "ischeck="+ischeck+"&mobile="+mobile+SECRET;
		String sign = UtilTools.md5(wholeStr);
		map.put("sign", sign);
		OkHttpUtils.post().url(MyConstantsbase.SEND_CODE).params(map).build().execute(new RegistCallBack(1));
	}
	/**
	 * 处理发送短信验证码之后的返回信息
	 * @param response
	 */
	private void dealWithEntrypt(String response){
		try {
			Gson gson = new Gson();
			BaseBean result = gson.fromJson(response, new TypeToken<BaseBean>(){}.getType());
			// Only ret 0 starts the countdown. 1039 and 1029 get fixed toasts, and any other code
			// shows the server's msg.
			if(result.getRet() == 0){
				sendTime();   //开始重新发送验证码的倒计时
				UtilTools.showToast("验证码发送成功", context);
			}else if(result.getRet() == 1039){
				UtilTools.showToast("该手机号已经被绑定", context);
			}else if(result.getRet() == 1029){
				UtilTools.showToast("验证码发送次数过多，请一小时后重试", context);
			}else{
				UtilTools.showToast(result.getMsg(), context);
			}
		} catch (Exception e) {
			
		}
	}
	/**
	 * 处理注册返回的信息
	 * @param response
	 */
	private void dealWithRegist(String response) {
		try {
			Gson gson = new Gson();
			BaseBean result = gson.fromJson(response, new TypeToken<BaseBean>(){}.getType());
			if(result.getRet() == 0){
				UtilTools.cancelDialog();
				// Reuses the credentials captured at submit time and passes the submit button to
				// LoginUtils.
				LoginUtils.getInstance().login(this,mobileStr,passwordStr,regist);
			}else{
				UtilTools.showToast(result.getMsg(), context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	
	/**
	 * Each tick after the first one-second delay sends the next count. With time starting at 60,
	 * the messages run 59 down to 0, one per second, and then -1 about 61 seconds after sending.
	 * The Handler is bound to the calling thread's looper, so the button updates run on that
	 * thread rather than the Timer thread.
	 */
	private void sendTime(){
		// A second send before the first tick disables the button would otherwise leave the first countdown running.
		if(mTimer != null){
			mTimer.cancel();
		}
		mTimer = new Timer();
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Counts 59 to 0 show the remaining seconds and keep the button unclickable; the
				// first negative value restores the button and stops the timer.
				if(msg.what >= 0){
					encryptbtn.setText(msg.what+"后重新发送");
					encryptbtn.setTextColor(Color.parseColor("#FFFFFF"));
					encryptbtn.setBackgroundResource(R.drawable.shape_button_cccccc);
					encryptbtn.setClickable(false);
				}else{
					encryptbtn.setTextColor(getResources().getColorStateList(UtilTools.getColors(context,"selector_text_ff4000_ffffff")));
					encryptbtn.setText("发送验证码");
					encryptbtn.setBackgroundResource(R.drawable.selector_button_stroke_ff632f);
					encryptbtn.setClickable(true);
					mTimer.cancel();
				}
				return false;
			}
		});
		mTimer.schedule(new TimerTask() {
			// This counter belongs to the task, so every new countdown starts again from 60.
			int time = 60;
			@Override
			public void run() {
				Message msg = new Message();
				// Pre-decrement makes the first message 59, not 60.
				msg.what = --time ;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false;
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			password.setInputType(InputType.TYPE_CLASS_TEXT);
			flag = true;
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			flag = true;
		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_back:
			UtilTools.closeKeybord(password, context);
			// Login finished itself when it opened this screen, so leaving here starts it again
			// rather than returning to it.
			intent.setClass(context, Login.class);
			startActivity(intent);
			finish();
			break;
		case R.id.regist_login:
			// This local variable shadows the intent field for the rest of the switch.
			Intent intent = new Intent();
			intent.setClass(context, Login.class);
			startActivity(intent);
			finish();
			break;
		case R.id.regist_encrypt_btn:
			// Only the phone is checked before a code is requested.
			if(!UtilTools.isMobileNO(phone.getText().toString().trim())){
				phone.setShakeAnimation();
				UtilTools.showToast("请输入正确的手机号",context);
				return ;
			}
			sendEncrypt();
			break;
		case R.id.regist_regist:
			UtilTools.closeKeybord(password, context);
			if(!UtilTools.isMobileNO(phone.getText().toString().trim())){
				phone.setShakeAnimation();
				UtilTools.showToast("请输入正确的手机号码", context);
				return ;
			}
			if(password.getText().length()<6){
				password.setShakeAnimation();
				UtilTools.showToast("请设置输入6-20位的密码", context);
				return ;
			}
			// At least 6 characters are required here, while onTextChanged highlights the button
			// only for exactly 6.
			if(encrypt.getText().length()<6){
				encrypt.setShakeAnimation();
				UtilTools.showToast("请输入6位短信验证码",context);
				return ;
			}			
			registByMobile();
			break;
		default:
			break;
		}
	}

	
	/**
	 * 点击back键进行的操作
	 */
	public void onBackPressed() {
		super.onBackPressed();
		// Like the back button, the back key relaunches Login after the default handling.
		intent.setClass(context, Login.class);
		startActivity(intent);
		finish();
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for the phone, password and code fields only; the invite field has no watcher, so
		// it never changes the color.
		if(UtilTools.isMobileNO(phone.getText().toString().trim()) && password.getText().length()>=6 && encrypt.getText().length()==6 && password.getText().length()<=20){
			regist.setBackgroundResource(R.drawable.selector_button_fe4621);
		}else{
			regist.setBackgroundResource(R.drawable.selector_button_ffd2c9);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	/**
	 * 1为短信验证码，2为注册
	 *
	 */
	public class RegistCallBack extends StringCallback{
		/**
		 * 1 marks the SMS-code request and 2 marks the register or reset submit; every switch
		 * below uses it.
		 */
		private int type;
		public RegistCallBack(int type){
			this.type = type;
		}
		
		@Override
		public void onBefore(Request request) {
			super.onBefore(request);
			// The button for the request in flight is disabled here. For type 1 it is re-enabled
			// in onResponse or onError, and for type 2 in onAfter.
			switch (type) {
			case 1:
				encryptbtn.setClickable(false);
				break;
			case 2:
				UtilTools.createLoadingDialog(context,"正在注册，请稍后...");
				regist.setClickable(false);
				break;

			default:
				break;
			}
		}
		
		@Override
		public void onAfter() {
			super.onAfter();
			switch (type) {
			case 2:
				UtilTools.cancelDialog();
				regist.setClickable(true);
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(Call call, Exception e) {
			e.printStackTrace();
			// Re-enables the code button for either type, since a failed code request never
			// reaches onResponse.
			encryptbtn.setClickable(true);
			UtilTools.showToast("请检查您的网络连接是否正常~", context);
		}

		@Override
		public void onResponse(String response) {
			System.out.println(response);
			switch (type) {
			case 1:
				// Re-enabled before parsing. On success, the countdown's first tick disables it
				// again one second later.
				encryptbtn.setClickable(true);
				dealWithEntrypt(response);
				break;
			case 2:
				dealWithRegist(response);
				break;
			default:
				break;
			}
		}
	}

}
