/*
 * Phone-and-password login screen, with a WeChat button that delegates to LoginClick. The login
 * button checks the phone with UtilTools.isMobileNO and requires at least 6 password characters,
 * then hands the trimmed values to LoginUtils. The "find" and "speed" links open Register with a
 * "type" extra of "find" or "regist" and close this screen. One TextWatcher recolors the login
 * button as either field changes, and the eye icon reveals the password while it is pressed.
 */
package com.jalnotra.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.jalnotra.onclick.LoginClick;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.ClearEditText;
import com.jalnotra.utils.LoginUtils;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.R;
import com.umeng.socialize.UMShareAPI;

/**
 * 
 * 登录界面
 */
public class Login extends BaseActivity implements OnTouchListener,OnClickListener,TextWatcher{
	
	private Button back,login;
	private ClearEditText password,phone;
	private ImageView showPassword;
	private TextView find,speed;
	private Context context;
	/**
	 * Shared by the find and speed cases; each case overwrites the target class and the "type"
	 * extra before starting.
	 */
	private Intent intent = new Intent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		initView();
		// LoginClick receives this activity as its context, which it later casts to Activity.
		findViewById(R.id.login_wechat).setOnClickListener(new LoginClick(this, UMShareAPI.get(this)));
	}

	private void initView(){
		back = (Button) findViewById(R.id.login_back);
		back.setOnClickListener(this);
		login = (Button) findViewById(R.id.login_login);
		login.setOnClickListener(this);

		phone = (ClearEditText) findViewById(R.id.login_phone);
		password = (ClearEditText) findViewById(R.id.login_password);
		phone.addTextChangedListener(this);
		password.addTextChangedListener(this);
		
		showPassword = (ImageView) findViewById(R.id.login_show_password);
		showPassword.setOnTouchListener(this);
		
		find = (TextView) findViewById(R.id.login_find);
		find.setOnClickListener(this);
		speed = (TextView) findViewById(R.id.login_speed);
		speed.setOnClickListener(this);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The password is shown only while the finger is down. Returning true on DOWN makes the
		// view keep receiving this gesture, so the UP event arrives and restores masking.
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
		case R.id.login_back:
			finish();
			break;
		case R.id.login_login:
			// The keyboard is hidden before validating, whether or not validation then passes.
			UtilTools.closeKeybord(password, context);
			if(!UtilTools.isMobileNO(phone.getText().toString().trim())){
				phone.setShakeAnimation();
				UtilTools.showToast("请输入正确的手机号码", context);
				return ;
			}
			// Only the lower bound is enforced here; the 20-character limit only affects the
			// button color in onTextChanged.
			if(password.getText().length()<6){
				password.setShakeAnimation();
				UtilTools.showToast("请输入6-20位的密码",context);
				return;
			}
			String mobileStr = phone.getText().toString().trim();
			String passwordStr = password.getText().toString().trim();
			// The login button itself is passed along with the credentials.
			LoginUtils.getInstance().login(this,mobileStr,passwordStr,login);
			break;
		case R.id.login_find:
			intent.setClass(context, Register.class);
			// Register reads this extra in onCreate to pick its mode. Finishing here is why
			// Register starts Login again when it is left.
			intent.putExtra("type","find");
			startActivity(intent);
			finish();
			break;
		case R.id.login_speed:
			intent.setClass(context, Register.class);
			intent.putExtra("type","regist");
			startActivity(intent);
			finish();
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
		finish();
	}



	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Called for both fields, since they share this watcher. The fe4621 drawable is used only
		// when the phone passes isMobileNO and the password is 6–20 characters. The button stays
		// clickable either way, because onClick does its own checks.
		if(UtilTools.isMobileNO(phone.getText().toString().trim()) && password.getText().length()>=6 && password.getText().length()<=20){
			login.setBackgroundResource(R.drawable.selector_button_fe4621);
		}else{
			login.setBackgroundResource(R.drawable.selector_button_ffd2c9);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
