/*
 * Builds the help center: four collapsible sections filled from string resources, a back button,
 * an About link, and a button that opens a QQ group join link. onCreate sets the layout, then
 * initView binds the views and click handling, and then initData adds the sections.
 */
package com.jalnotra.yzlm888;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.HelpExpendView;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.jalnotra.yzlm888.mine.About;

/**
 * 帮助中心
 */
public class Help extends BaseActivity implements View.OnClickListener{
	private LinearLayout makeMoneyLayout;
	private LinearLayout accountLayout;
	private Button back;
	private View addGroup;
	private View about;
	private Intent intent = new Intent();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
		initData();
	}
	private void initView() {
		makeMoneyLayout = (LinearLayout) findViewById(R.id.help_makemoney_layout);
		accountLayout = (LinearLayout) findViewById(R.id.help_account_layout);
		back = (Button) findViewById(R.id.help_back);
		back.setOnClickListener(this);
		addGroup = findViewById(R.id.help_addgroup);
		addGroup.setOnClickListener(this);
		about = findViewById(R.id.help_about_layout);
		about.setOnClickListener(this);
	}
	/**
	 * Each HelpExpendView gets the host, a container, a title, an array of string resource ids and
	 * an icon. The first two sections go into makeMoneyLayout with the money icon, and the last
	 * two into accountLayout with the question icon.
	 */
	private void initData(){
		int icon = R.mipmap.money;
		int []content = {R.string.help_section1_first,R.string.help_section1_second,
				R.string.help_section1_third,R.string.help_section1_fourth
		};
		new HelpExpendView(this, makeMoneyLayout, "转发文章赚钱", content, icon);
		int []content2 = {R.string.help_section2_first,R.string.help_section2_second,
				R.string.help_section2_third,R.string.help_section2_fourth,
				R.string.help_section2_fifth,R.string.help_section2_sixth,R.string.help_section2_seventh
		};
		new HelpExpendView(this, makeMoneyLayout, "收徒奖励及提成", content2, icon);
		int icon2 = R.mipmap.question;
		int []content3 = {R.string.help_section3_content};
		new HelpExpendView(this, accountLayout, "关于兑换账号的规则",content3, icon2);
		int []content4 = {R.string.help_section4_first,R.string.help_section4_second,R.string.help_section4_third};
		new HelpExpendView(this, accountLayout, "违规行为的认定",content4, icon2);
	}
	/**
	 * Starts a deep link that carries the group key. If startActivity throws, for example when no
	 * installed app handles the link, a toast asks the user to install the latest mobile QQ and
	 * false is returned.
	 */
	public boolean joinQQGroup() { 
	    Intent intent = new Intent(); 
	    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + MyConstantsbase.QQGROUP_Key)); 
	    try { 
			startActivity(intent);
	        return true; 
	    } catch (Exception e) { 
	        // 未安装手Q或安装的版本不支持 
			UtilTools.showToast("请下载安装最新版手机QQ后重试！",this);
	        return false; 
	    } 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back:
			finish();
			break;
		case R.id.help_about_layout:
			// Reuses the activity's single Intent field, pointed at About each time.
			intent.setClass(this, com.jalnotra.yzlm888.mine.About.class);
			startActivity(intent);
			break;
		case R.id.help_addgroup:
			//加入QQ群
			joinQQGroup();
			break;
		default:
			break;
		}
	}
}
