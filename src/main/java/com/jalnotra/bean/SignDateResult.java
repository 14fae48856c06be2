package com.jalnotra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Sign-in history: the balance and the signed days, newest first.
 */
public class SignDateResult implements Serializable {
    private int ret;
    private String amount;
    private List<SignDate> data;

    public int getRet() {
        return ret;
    }

    public String getAmount() {
        return amount;
    }

    public List<SignDate> getData() {
        return data;
    }
}
