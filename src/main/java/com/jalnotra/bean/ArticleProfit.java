/*
 * Serializable row of article earnings: a time, a share_money amount and a num, all kept as
 * strings and returned unchanged, with no defaults applied.
 */
package com.jalnotra.bean;

import java.io.Serializable;

public class ArticleProfit implements Serializable{
    private String time;//日期
    private String share_money;//收入
    private String num;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getShare_money() {
        return share_money;
    }

    public void setShare_money(String share_money) {
        this.share_money = share_money;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
