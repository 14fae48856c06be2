/*
 * Shows a daily check-in screen: for a logged-in user it fetches the sign-in history, marks signed
 * days on a KCalendar and lets the user sign in once a day; otherwise it shows a logged-out panel.
 * onCreate registers a local broadcast receiver, binds the views, then calls initData, which
 * branches on the stored login flag. Both network requests go through MyStringCallback, whose type
 * value (1 for history, 2 for signing) routes the reply to the matching handler. The isSign and
 * isInitSignHistory flags and the shared list of day strings carry state between those handlers,
 * and the receiver is unregistered in onDestroy.
 */
package com.jalnotra.yzlm888;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.jalnotra.app.AppApplication;
import com.jalnotra.bean.SignDate;
import com.jalnotra.bean.SignDateResult;
import com.jalnotra.bean.SignResult;
import com.jalnotra.utils.AppConfig;
import com.jalnotra.utils.BaseActivity;
import com.jalnotra.utils.DateUtils;
import com.jalnotra.utils.KCalendar;
import com.jalnotra.utils.MyConstantsbase;
import com.jalnotra.utils.UtilTools;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

public class Sign extends BaseActivity implements View.OnClickListener{
	
	private Context context;
	/**
	 * Set true when the latest history day equals today, or when the sign reply is ret 0 with data
	 * or ret 1105; while true, the sign button only toasts and sends no request.
	 */
	private boolean isSign = false;
	/**
	 * Stays true until a history reply with ret 0 arrives, so later login broadcasts that rerun
	 * initData do not fetch the history again.
	 */
	private boolean isInitSignHistory = true;
	private Button back,signBtn;
	private TextView date,amount,brief;
	private KCalendar calendar;
	/**
	 * Signed days as "yyyy-MM-dd" strings; both reply handlers append to it and pass the whole
	 * list to calendar.addMarks each time.
	 */
	private List<String> list=new ArrayList<String>();
	private LinearLayout unloginedView,loginedView,loginBtn;//分别显示登录与未登录页面
	private UMShareAPI mShareAPI;
	private TextView unloginMoney;

	LocalBroadcastManager broadcastManager;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//判断接收的Action
			Log.e("Recevier1", "=接受消息==action="+intent.getAction());
			// A login-state broadcast reruns initData so the screen switches panels; an amount
			// broadcast only refreshes the balance text from the cached user info.
			if(intent.getAction().equals("com.jalnotra.yzlm.logintype")) {
				initData();
			}else if(intent.getAction().equals("com.jalnotra.yzlm.amount")){
				amount.setText("余额："+AppApplication.getApp().getUserinfo().getAmount()+"元");
			}
		}
	};
	
	public static Sign newInstance() {
		return new Sign();
	}
	
	@Override
    protected void onCreate(Bundle arg0) {
   	    super.onCreate(arg0);
   	    setContentView(R.layout.fragment_sign);
   	    
   		context=getApplicationContext();
   		mShareAPI = UMShareAPI.get(context); 

   	    broadcastManager= LocalBroadcastManager.getInstance(context);
   	     
   	 	//设置广播接收器
   	     IntentFilter myIntentFilter = new IntentFilter();
   	     myIntentFilter.addAction("com.jalnotra.yzlm.logintype");
   	     
   	     myIntentFilter.addAction("com.jalnotra.yzlm.amount");
   	     
   	     broadcastManager.registerReceiver(mBroadcastReceiver, myIntentFilter);
   	    
   	    // initView must run before initData, because initData writes into the views it looks up.
   	    initView();
	   	initData();
   	    
    }
	
	private void initView(){	
		back=(Button) findViewById(R.id.sign_back);
		back.setOnClickListener(this);
		signBtn=(Button) findViewById(R.id.sign_signBtn);
		signBtn.setOnClickListener(this);
		amount=(TextView) findViewById(R.id.sign_amount);
		loginedView=(LinearLayout) findViewById(R.id.sign_logined);
		date=(TextView) findViewById(R.id.sign_date);
		calendar=(KCalendar) findViewById(R.id.sign_calendar);
		unloginedView=(LinearLayout) findViewById(R.id.sign_unlogined);
		unloginMoney=(TextView) findViewById(R.id.sign_unlogin_money);
		brief=(TextView) findViewById(R.id.brief);
		
	}
	
	/**
	 * 显示已登录页面或未登录页面输出
	 */
	private void initData(){
		if(AppConfig.getInstance().getlogined(context)){	
			initLoadData();
		}else{
			
			initUnloadData();
		}
	}
	
	private void initLoadData(){
		loginedView.setVisibility(View.VISIBLE);
		// The date text uses the "yyyy年MM月dd日" pattern; dealWithSignHistoryData formats the newest
		// sign day with the same pattern and compares it to this text to decide whether today is
		// already signed.
		String nowdate =DateUtils.getDateToString(DateUtils.getCurrentDate(), "yyyy年MM月dd日");
		date.setText(nowdate);
		amount.setText("余额："+AppApplication.getApp().getUserinfo().getAmount()+"元");
		// The history request is sent only while isInitSignHistory is still true.
		if(isInitSignHistory) {
			
		    Map<String,String> map= new HashMap<String, String>();
			map.put("userid", AppApplication.getApp().getUserinfo().getUserid());
			map.put("sessionid", AppApplication.getApp().getUserinfo().getSessionid());
			OkHttpUtils.post().url(MyConstantsbase.SIGN_HISTORY)
			.params(map)
			.build().execute(new MyStringCallback(1,"正在初始化签到记录"));
		}
	}
	
	private void initUnloadData(){
		loginedView.setVisibility(View.GONE);
		unloginedView.setVisibility(View.VISIBLE);
		unloginMoney.setText(AppApplication.getMoney());
		brief.setText("每日签到可收获0.1元");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		case R.id.sign_back:
			finish();
			break;
			
		case R.id.sign_signBtn:  //签到
			if(!isSign){
			
				String userid = AppApplication.getApp().getUserinfo().getUserid();
				String sessionid = AppApplication.getApp().getUserinfo().getSessionid();
				Map<String,String> map= new HashMap<String, String>();
				map.put("userid", userid);
				map.put("sessionid", sessionid);
				map.put("type", "1");
				// The sign value is the MD5 of the query string in the fixed order sessionid,
				// userid, type with a constant appended, so the key order and the "1" here must
				// stay in step with the type parameter above.
				map.put("sign", UtilTools.md5("sessionid="+sessionid+"&userid="+userid+"&type=1"+"YOUR_SIGN_SALT"));
				OkHttpUtils.post()
				.url(MyConstantsbase.SIGN)
				.params(map)
				.build()
				.execute(new MyStringCallback(2,"正在签到,请稍后.."));
			
			}else{
				UtilTools.showToast("您已签到", context);
			}
			break;
				
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver stops touching this activity's
		// views after it is destroyed.
		broadcastManager.unregisterReceiver(mBroadcastReceiver);
		System.gc();
	}
	
	/**
	 * Shows a loading dialog with des before the request and closes it afterwards; type picks
	 * which handler parses the reply.
	 */
	public class MyStringCallback extends StringCallback {
		private int type;
		private String des;
		
		public MyStringCallback(int type,String des) {
			this.type=type;
			this.des=des;
		}
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            UtilTools.createLoadingDialog(Sign.this, des);
        }

        @Override
        public void onAfter() {
            super.onAfter();
            UtilTools.cancelDialog();
        }

        @Override
        public void onError(Call call, Exception e) {
        	System.out.println("onError:" + e.getMessage());
        	// A network failure only shows a toast and leaves isSign and isInitSignHistory
        	// unchanged, so the user can simply try again.
        	UtilTools.showToast("请检查您的网络连接是否正常~", context);
        }

        @Override
        public void onResponse(String response) {
        	System.out.println("历史签到记录===="+response);
        	switch (type) {
			case 1:
				dealWithSignHistoryData(response);
				break;
            
			case 2:
				dealWithClickSignData(response);
				break;
			default:
				break;
			}
        	
        
        }
    }

	/**
	 * 处理signhistory返回的数据
	 * @param response
	 */
	private void dealWithSignHistoryData(String response){
        
        Gson gson=new Gson();
        try {
        	SignDateResult result=gson.fromJson(response,new TypeToken<SignDateResult>(){}.getType());
        	// Replies with a non-zero ret are ignored, which leaves isInitSignHistory true so the
        	// next initData fetches the history again.
        	if(result.getRet()==0){
        		//读取历史记录
        		isInitSignHistory=false;
        		amount.setText("余额："+result.getAmount()+"元");
        		AppApplication.getApp().getUserinfo().setAmount(result.getAmount(), context);
        		
        		List<SignDate> dateList=result.getData();
        		// When the data is null or empty, no days are marked and the button keeps its
        		// layout text.
        		if(dateList!=null&&!dateList.isEmpty()){
        			for(int i=0;i<dateList.size();i++){
        				// signdate holds Unix seconds and is multiplied by 1000 into milliseconds;
        				// for example "1700000000" becomes 1700000000000.
        				long time= Long.valueOf(dateList.get(i).getSigndate());
        				String date=DateUtils.getDateToString(time*1000,"yyyy-MM-dd");
        				list.add(date);    				
        			}
        			calendar.addMarks(list,0);	
        			
        			// Element 0 is taken as the newest sign. The String date declared in the loop
        			// is scoped to that loop, so date below is the TextView field.
        			String lastSign=DateUtils.getDateToString(Long.valueOf(dateList.get(0).getSigndate())*1000,"yyyy年MM月dd日");
        		
        			if(lastSign.equals(date.getText().toString())){
        				isSign=true;
        				signBtn.setText("已签到");
        			}else{
        				signBtn.setText("点击签到");
        			}
        				
        		}
        	}
		} catch (Exception e) {
			// Malformed JSON or a null result is caught here, so the screen stays in its previous
			// state.
			e.printStackTrace();
		}
	}

	/**
	 * 处理点击签到返回的数据
	 * @param response
	 */
	private void dealWithClickSignData(String response){
		System.out.println("点击签到"+response);
		Gson gson=new Gson();
    	try {
    		SignResult result=gson.fromJson(response,new TypeToken<SignResult>(){}.getType());
    		// Today's total is stored on any ret 0 reply, but the balance, calendar and button
    		// change only when data is present.
    		if(result.getRet()==0){
    			//签到
    			AppApplication.getApp().getUserinfo().setToday_total_money(result.getToday_total_money(), context);
    			
    			if(result.getData()!=null){
    				AppApplication.getApp().getUserinfo().setAmount(result.getData().getAmount(), context);
            		String nowdate =DateUtils.getDateToString(DateUtils.getCurrentDate(), "yyyy-MM-dd");
        			// Today is appended and the full list is marked again, then removeAllBgColor
        			// clears the calendar's background colours.
        			list.add(nowdate);
        			calendar.addMarks(list,0);
        			calendar.removeAllBgColor();
        			
        			isSign=true;
    				signBtn.setText("已签到");
    				amount.setText("余额："+result.getData().getAmount()+"元");
        			UtilTools.showToast("签到成功",context);
    			}
    		}else if(result.getRet()==1105){
    			//已签到
    			isSign=true;
				// Reply 1105 is treated like a success for the button, but the balance and
				// calendar marks are left as they are.
				signBtn.setText("已签到");
				UtilTools.showToast("您已签到", context);
    		}else{
    			//参数错误及其他错误
    			UtilTools.showToast(result.getMsg(),context);
    		}
    			
		} catch (Exception e) {
			// Parse failures are swallowed after the stack trace is printed, so the button state
			// does not change.
			e.printStackTrace();
		}
	
	}
}
