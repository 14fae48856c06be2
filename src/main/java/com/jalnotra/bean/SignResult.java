/*
 * Server reply holding a status code, a message, a Sign payload and today's total; setting the
 * total can notify local listeners.
 */
package com.jalnotra.bean;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

public class SignResult implements Serializable {
    private Sign data;

    public String getToday_total_money() {
        // Null, empty or "0" becomes "0.00", and that default is stored back into the field.
        if(today_total_money == null || today_total_money.equals("") || today_total_money.equals("0")){
            today_total_money = "0.00";
        }
        return today_total_money;
    }

    public void setToday_total_money(String today_total_money,Context context) {
        this.today_total_money = today_total_money;
        // With a non-null context it sends the same action UserInfo uses for today's total. The
        // intent carries no value, so receivers must read it back. A null context only stores the
        // value.
        if(context!=null){
            LocalBroadcastManager broadcastManager = LocalBroadcastManager
                    .getInstance(context);
            Intent intent = new Intent();
            intent.setAction("com.jalnotra.yzlm.todayMoney");
            broadcastManager.sendBroadcast(intent);
        }
    }

    private String today_total_money;

    public Sign getData() {
        return data;
    }

    public void setData(Sign data) {
        this.data = data;
    }

    public int getRet() {
        return ret;

    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private int ret;
    private String msg;
}
