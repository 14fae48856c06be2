package com.jalnotra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Sign-in income statistics: the total and one row per date.
 */
public class SignProfitResult implements Serializable {
    private int ret;
    private String msg;
    private String total;
    private List<SignProfit> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getTotal() {
        return total;
    }

    public List<SignProfit> getData() {
        return data;
    }
}
