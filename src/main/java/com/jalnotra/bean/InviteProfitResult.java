/*
 * Response envelope whose data is a list of InviteProfit rows, with three text totals carried on
 * the same object alongside ret, msg and data.
 */
package com.jalnotra.bean;

import java.util.List;

/**
 * Invite income statistics: totals and one row per date.
 */
public class InviteProfitResult extends BaseBean<List<InviteProfit>> {
    private String total_number;
    private String total_first_tixian;
    private String total_tc_money;

    public String getTotal_number() {
        return total_number;
    }

    public String getTotal_first_tixian() {
        return total_first_tixian;
    }

    public String getTotal_tc_money() {
        return total_tc_money;
    }
}
