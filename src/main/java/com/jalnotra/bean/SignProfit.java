/*
 * Serializable row pairing a sign-in reward amount with its time; both strings are returned
 * exactly as set.
 */
package com.jalnotra.bean;

import java.io.Serializable;

public class SignProfit implements Serializable {
    private String sign_money;
    private String time;

    public String getSign_money() {
        return sign_money;
    }

    public void setSign_money(String sign_money) {
        this.sign_money = sign_money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
