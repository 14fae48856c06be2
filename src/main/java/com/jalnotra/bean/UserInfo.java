/*
 * Serializable user profile whose fields all start as empty strings. Money getters replace missing
 * values with "0.00" and store the result, and getSex turns codes into display text. Four setters
 * take a Context; when it is not null, each sends an in-process broadcast with its own action and
 * no extras, so screens can refresh the nickname, avatar, withdrawable amount or today's total.
 * Passing null updates the field silently.
 */
package com.jalnotra.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

public class UserInfo implements Serializable{
    /**
     * Every field starts as "", so plain getters return empty text rather than null, and getSex
     * can compare safely until setSex stores a null.
     */
    public UserInfo() {
        userid = "";
        username = "";
        password = "";
        nickname = "";
        openid = "";
        unionid = "";
        myself_number = "";
        user_img = "";
        sex = "";
        sessionid = "";
        amount ="";
        share_money ="";
        inviation_money ="";
        sign_money ="";
        truename="";
        mobile="";
        app_address="";
        more_address="";
        industry="";
        year="";
        month_money="";
        qrcode_url="";
        apprentice_url="";
        inviation_url="";
        inviation_url_two="";
        today_total_money="";
        yesterday_total_money="";
    }
    public String getApprentice_url() {
        return apprentice_url;
    }

    public void setApprentice_url(String apprentice_url) {
        this.apprentice_url = apprentice_url;
    }

    private String apprentice_url;

    public String getYesterday_total_money() {
        // Null, empty or "0" becomes "0.00" and is stored back; a value like "0.0" passes through
        // unchanged.
        if(yesterday_total_money== null || yesterday_total_money.equals("") || yesterday_total_money.equals("0")){
            yesterday_total_money = "0.00";
        }
        return yesterday_total_money;
    }

    /**
     * Stores the value exactly as given; defaulting happens only when it is read.
     */
    public void setYesterday_total_money(String yesterday_total_money) {
        this.yesterday_total_money = yesterday_total_money;
    }


    private String yesterday_total_money;
    public String getToday_total_money() {
        // Uses the same three-way check as yesterday's total.
        if(today_total_money== null || today_total_money.equals("") || today_total_money.equals("0")){
            today_total_money = "0.00";
        }
        return today_total_money;
    }

    /**
     * The broadcast fires on every call that has a context, even when the value has not changed,
     * and LocalBroadcastManager delivers it only inside this process.
     */
    public void setToday_total_money(String today_total_money, Context context) {
        this.today_total_money = today_total_money;
        if(context!=null){
            LocalBroadcastManager broadcastManager = LocalBroadcastManager
                    .getInstance(context);
            Intent intent = new Intent();
            intent.setAction("com.jalnotra.yzlm.todayMoney");
            broadcastManager.sendBroadcast(intent);
        }
    }

    private String today_total_money;//今日总收益

    public String getInviation_url_two() {
        return inviation_url_two;
    }

    public void setInviation_url_two(String inviation_url_two) {
        this.inviation_url_two = inviation_url_two;
    }

    private String inviation_url_two;

    public String getInviation_url() {
        return inviation_url;
    }

    public void setInviation_url(String inviation_url) {
        this.inviation_url = inviation_url;
    }

    private String inviation_url;

    public String getQrcode_url() {
        return qrcode_url;
    }

    public void setQrcode_url(String qrcode_url) {
        this.qrcode_url = qrcode_url;
    }

    private String qrcode_url;//长按二维码

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    private String truename;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String mobile;

    public String getApp_address() {
        return app_address;
    }

    public void setApp_address(String app_address) {
        this.app_address = app_address;
    }

    private String app_address;

    public String getMore_address() {
        return more_address;
    }

    public void setMore_address(String more_address) {
        this.more_address = more_address;
    }

    private String more_address;

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    private String industry;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    private String year;

    public String getMonth_money() {
        return month_money;
    }

    public void setMonth_money(String month_money) {
        this.month_money = month_money;
    }

    private String month_money;

    public String getShare_money() {
        // Uses the same three-way check as the daily totals, so "0" is shown as "0.00".
        if(share_money== null || share_money.equals("") || share_money.equals("0")){
            share_money = "0.00";
        }
        return share_money;
    }

    public void setShare_money(String share_money) {
        this.share_money = share_money;
    }

    public String getInviation_money() {//元宝
        // Unlike share_money, "0" is not treated as missing here: "0" is returned as "0", and only
        // null or empty become "0.00".
        if(inviation_money== null || inviation_money.equals("")){
            inviation_money = "0.00";
        }
        return inviation_money;
    }

    public void setInviation_money(String inviation_money) {//邀请元宝
        this.inviation_money = inviation_money;
    }

    public String getSign_money() {
        // Defaults only on null or empty, like inviation_money.
        if(sign_money== null || sign_money.equals("")){
            sign_money = "0.00";
        }
        return sign_money;
    }

    public void setSign_money(String sign_money) {//签到元宝
        this.sign_money = sign_money;
    }
    public String getAmount() {
        // Defaults only on null or empty, so a stored "0" is returned unchanged.
        if(amount== null || amount.equals("")){
            amount = "0.00";
        }
        return amount;
    }

    public void setAmount(String amount, Context context) {//可提现金额
        this.amount = amount;
        // Sends the amount action so listeners can re-read getAmount; this is skipped when context
        // is null, as in AppApplication.clearUserinfo.
        if(context!=null){
            LocalBroadcastManager broadcastManager = LocalBroadcastManager
                    .getInstance(context);
            Intent intent = new Intent();
            intent.setAction("com.jalnotra.yzlm.amount");
            broadcastManager.sendBroadcast(intent);
        }

    }
    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname,Context context) {
        this.nickname = nickname;
        // Broadcasts the nickname action only for a non-null context; the new name itself is not
        // put in the intent.
        if(context!=null){
            LocalBroadcastManager broadcastManager = LocalBroadcastManager
                    .getInstance(context);
            Intent intent = new Intent();
            intent.setAction("com.jalnotra.yzlm.nickname");
            broadcastManager.sendBroadcast(intent);
        }

    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getMyself_number() {
        return myself_number;
    }

    public void setMyself_number(String myself_number) {
        this.myself_number = myself_number;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img,Context context) {
        this.user_img = user_img;
        // Follows the same pattern with the userimg action.
        if(context!=null){
            LocalBroadcastManager broadcastManager = LocalBroadcastManager
                    .getInstance(context);
            Intent intent = new Intent();
            intent.setAction("com.jalnotra.yzlm.userimg");
            broadcastManager.sendBroadcast(intent);
        }
    }

    public String getSex() {
        // "1" or "男" maps to 男, "2" or "女" maps to 女, and anything else, including "", maps to 保密.
        // sex must not be null here, because equals is called on it.
        if (sex.equals("1") || sex.equals("男")) {
            return "男";
        } else if (sex.equals("2") || sex.equals("女")) {
            return "女";
        } else {
            return "保密";
        }
    }

    /**
     * Stores the raw code; it is translated only when read through getSex.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    private String userid;//用户名Id
    private String username;//user
    private String password;//password
    private String nickname;
    private String openid;//用户openid
    private String unionid;//用户unionid
    private String myself_number;//自身推荐码
    private String user_img;
    private String sex;
    private String sessionid;
    private String amount;//可提现金额
    private String share_money;//分享收益
    private String inviation_money;//邀请收益
    private String sign_money;//签到收益
}
