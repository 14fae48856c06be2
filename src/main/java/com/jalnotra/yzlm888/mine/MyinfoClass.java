/*
 * Shows the signed-in user's profile, read from the application-wide user object, and opens an
 * editor screen for whichever row is tapped. onCreate fetches the user and calls initView, which
 * binds the views, registers this activity as the click listener for the back button and nine row
 * layouts, and then fills the text through initViewData. Because initViewData sets isInit, every
 * later onResume, including the first one right after onCreate and each return from an editor,
 * re-reads the user object and refills the fields. onClick picks the editor by target class plus
 * an integer "type" extra.
 */
package com.jalnotra.yzlm888.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.UserInfo;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.yzlm888.R;

public class MyinfoClass extends BaseActivity implements View.OnClickListener
{
	private Context context;

	private Button back;
	private TextView nickname;
	private TextView realname;
	private TextView number;
	private TextView phonenum;
	private TextView sex;
	private TextView city;
	private TextView address;
	private TextView industry;
	private TextView age;
	private TextView income;

	private RelativeLayout nickRL;
	private RelativeLayout realnameRL;
	private RelativeLayout phonenumRL;
	private RelativeLayout sexRL;
	private RelativeLayout cityRL;
	private RelativeLayout addressRL;
	private RelativeLayout industryRL;
	private RelativeLayout ageRL;
	private RelativeLayout incomeRL;

	/**
	 * A single Intent is reused for every navigation. Each branch resets its target class and
	 * overwrites "type", but the city branch adds no extra, so any "type" set by an earlier tap is
	 * still carried along.
	 */
	private Intent intent = new Intent();
	private UserInfo userinfo;
	/**
	 * Stays false until initViewData has run once. onResume checks it so it never refills fields
	 * whose TextViews are not yet bound.
	 */
	private boolean isInit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinfo);
		context = getApplicationContext();
		// Read once here for the first fill. onResume reads it again so that values changed on
		// other screens are shown.
		userinfo = AppApplication.getApp().getUserinfo();
		initView();
	}
	
	private void initView() 
	{
		back = (Button)findViewById(R.id.myinfo_back);
		back.setOnClickListener(this);
		
		nickname = (TextView)findViewById(R.id.myinfo_nick_text);
		realname = (TextView)findViewById(R.id.myinfo_realname_text);
		number = (TextView)findViewById(R.id.myinfo_number_text);
		phonenum = (TextView)findViewById(R.id.myinfo_phonenum_text);
		sex = (TextView)findViewById(R.id.myinfo_sex_text);
		city = (TextView)findViewById(R.id.myinfo_city_text);
		address = (TextView)findViewById(R.id.myinfo_address_text);
		industry = (TextView)findViewById(R.id.myinfo_industry_text);
		age = (TextView)findViewById(R.id.myinfo_age_text);
		income = (TextView)findViewById(R.id.myinfo_income_text);
		
		nickRL = (RelativeLayout)findViewById(R.id.myinfo_nick_RL);
		realnameRL = (RelativeLayout)findViewById(R.id.myinfo_realname_RL);
		phonenumRL = (RelativeLayout)findViewById(R.id.myinfo_phonenum_RL);
		sexRL = (RelativeLayout)findViewById(R.id.myinfo_sex_RL);
		cityRL = (RelativeLayout)findViewById(R.id.myinfo_city_RL);
		addressRL = (RelativeLayout)findViewById(R.id.myinfo_address_RL);
		industryRL = (RelativeLayout)findViewById(R.id.myinfo_industry_RL);
		ageRL = (RelativeLayout)findViewById(R.id.myinfo_age_RL);
		incomeRL = (RelativeLayout)findViewById(R.id.myinfo_income_RL);
		
		// The whole row, not just its TextView, takes the click. The number field has no row
		// listener, so it can't be edited from here.
		nickRL.setOnClickListener(this);
		realnameRL.setOnClickListener(this);
		phonenumRL.setOnClickListener(this);
		sexRL.setOnClickListener(this);
		cityRL.setOnClickListener(this);
		addressRL.setOnClickListener(this);
		industryRL.setOnClickListener(this);
		ageRL.setOnClickListener(this);
		incomeRL.setOnClickListener(this);
		
		// Must come after all findViewById calls, because initViewData writes straight into the
		// bound TextViews.
		initViewData();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (isInit) 
		{
			// Re-fetched instead of reusing the field, so the refill shows whatever user object
			// the application holds now.
			userinfo = AppApplication.getApp().getUserinfo();
			initViewData();
		}
	}
	
	private void initViewData()
	{
		// Set first, so onResume refreshes even if a later step in this method throws.
		isInit = true;
		nickname.setText(userinfo.getNickname());
		number.setText(userinfo.getMyself_number());
		// An empty string counts as unset. It shows the fill-in prompt in #fe4621, while a real
		// value shows in grey #999999. Both branches set the colour, so a field that was filled in
		// elsewhere stops looking like a prompt after the refill.
		if (userinfo.getTruename().equals("")) 
		{
			realname.setText("去填写");
			realname.setTextColor(Color.parseColor("#fe4621"));
		}else 
		{
			realname.setText(userinfo.getTruename());
			realname.setTextColor(Color.parseColor("#999999"));
		}
		// Same prompt-or-value rule as the real name, applied to the mobile number.
		if (!userinfo.getMobile().equals("")) 
		{
			phonenum.setTextColor(Color.parseColor("#999999"));
			phonenum.setText(userinfo.getMobile());
		} else {
			phonenum.setTextColor(Color.parseColor("#fe4621"));
			phonenum.setText("去填写");
		}
		// Same prompt-or-value rule, applied to the detailed address.
		if (!userinfo.getMore_address().equals("")) 
		{
			address.setTextColor(Color.parseColor("#999999"));
			address.setText(userinfo.getMore_address());
		} else {
			address.setTextColor(Color.parseColor("#fe4621"));
			address.setText("去填写");
		}
		
		// Sex and city are shown as stored, with no empty check, so an empty value shows as blank
		// text.
		sex.setText(userinfo.getSex());
		city.setText(userinfo.getApp_address());
		// stored values are 1-based indexes into the option lists below
		if (!userinfo.getIndustry().equals("")) 
		{
			// Example: an industry value of "1" gives index 0, the first entry. A year of "7"
			// gives ageList[6], the last of seven entries. When the value is empty, the TextView
			// keeps whatever text it already had.
			String industryText = industryList[Integer.parseInt(userinfo.getIndustry())-1];
			industry.setText(industryText);
		}
		if (!userinfo.getYear().equals("")) 
		{
			String ageText = ageList[Integer.parseInt(userinfo.getYear())-1];
			age.setText(ageText);
		}
		if (!userinfo.getMonth_money().equals("")) 
		{
			String incomeText = incomeList[Integer.parseInt(userinfo.getMonth_money())-1];
			income.setText(incomeText);
		}
		
	}
	
	/**
	 * These tables must stay in step with the stored codes: 13 industries (codes 1–13), 7 age
	 * bands (1–7) and 5 income bands (1–5). Reordering an entry changes what every saved code
	 * displays as.
	 */
	protected String[] industryList = new String[]{"IT通信|电子|互联网","金融业","房地产|建筑业","贸易|批发零售|租赁业","文体教育|工艺美术","生产|加工|制造",
			"交通|运输|物流|仓储","文化|传媒|娱乐|体育","能源|矿产|环保","政府|非盈利机构","农|林牧渔","学生","其他" };
	protected String[] ageList = new String[]{"18岁以下","18岁-22岁","23岁-26岁","27岁-30岁","31岁-35岁","36岁-40岁","40岁以上"};
	protected String[] incomeList = new String[]{"3000以下","3000-5000","5001-8000","8001-10000","10000以上"};
	
	@Override
	public void onClick(View v)
	{
		// The meaning of "type" depends on the target. For EditMyinfo, 1 is nickname, 2 real name,
		// 3 phone and 4 address. For SelectSex, 1 is sex, 2 industry, 3 age and 4 income.
		switch (v.getId())
		{
		case R.id.myinfo_back:
			// Closes this screen and returns to the one below it on the back stack.
			finish();
			break;
		case R.id.myinfo_nick_RL:
			intent.setClass(MyinfoClass.this, EditMyinfo.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.myinfo_realname_RL:
			intent.setClass(MyinfoClass.this, EditMyinfo.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.myinfo_phonenum_RL:
			intent.setClass(MyinfoClass.this, EditMyinfo.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.myinfo_sex_RL:
			intent.setClass(MyinfoClass.this, SelectSex.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.myinfo_city_RL:
			// SelectCity gets no "type" of its own; see the note on the shared intent.
			intent.setClass(MyinfoClass.this, SelectCity.class);
			startActivity(intent);
			break;
		case R.id.myinfo_address_RL:
			intent.setClass(MyinfoClass.this, EditMyinfo.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		case R.id.myinfo_industry_RL:
			intent.setClass(MyinfoClass.this, SelectSex.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.myinfo_age_RL:
			intent.setClass(MyinfoClass.this, SelectSex.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.myinfo_income_RL:
			intent.setClass(MyinfoClass.this, SelectSex.class);
			intent.putExtra("type", 4);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
