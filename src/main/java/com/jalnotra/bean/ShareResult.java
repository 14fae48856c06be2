package com.jalnotra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Share income page: total share income and the rows.
 */
public class ShareResult implements Serializable {
    private int ret;
    private String msg;
    private String tg_total;
    private List<ShareBean> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getTg_total() {
        return tg_total;
    }

    public List<ShareBean> getData() {
        return data;
    }
}
