package com.jalnotra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Invite commission page: total commission and the rows.
 */
public class InviteResult implements Serializable {
    private int ret;
    private String msg;
    private String inviation_money;
    private List<ShareBean> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getInviation_money() {
        return inviation_money;
    }

    public List<ShareBean> getData() {
        return data;
    }
}
