package com.jalnotra.bean;

import java.util.List;

/**
 * Sign-in income statistics: the total and one row per date.
 */
public class SignProfitResult extends BaseBean<List<SignProfit>> {
    /**
     * total is text and sits at the top level, beside the rows in data.
     */
    private String total;

    public String getTotal() {
        return total;
    }
}
