/*
 * Serializable row of invitation earnings: a time, the first-withdrawal value, its reward in
 * inviation_money, and a count, all kept as strings. Unlike ApprenticeInfo, its getters return the
 * stored values unchanged, so they can return null.
 */
package com.jalnotra.bean;

import java.io.Serializable;

public class InviteProfit implements Serializable {
    private String time;
    private String first_tixian;//当前首次提现
    private String inviation_money;//当前首次提现奖励
    private String num;

    public String getInviation_money() {
        return inviation_money;
    }

    public void setInviation_money(String inviation_money) {
        this.inviation_money = inviation_money;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFirst_tixian() {
        return first_tixian;
    }

    public void setFirst_tixian(String first_tixian) {
        this.first_tixian = first_tixian;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

}
