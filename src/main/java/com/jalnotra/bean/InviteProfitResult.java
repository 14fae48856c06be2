package com.jalnotra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Invite income statistics: totals and one row per date.
 */
public class InviteProfitResult implements Serializable {
    private int ret;
    private String msg;
    private String total_number;
    private String total_first_tixian;
    private String total_tc_money;
    private List<InviteProfit> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getTotal_number() {
        return total_number;
    }

    public String getTotal_first_tixian() {
        return total_first_tixian;
    }

    public String getTotal_tc_money() {
        return total_tc_money;
    }

    public List<InviteProfit> getData() {
        return data;
    }
}
