package com.jalnotra.bean;

import java.util.List;

/**
 * Share income statistics: totals and one row per date.
 */
public class ArticleProfitResult extends BaseBean<List<ArticleProfit>> {
    /**
     * The totals are text and sit beside ret, msg and data, not inside data.
     */
    private String total_number;
    private String total;

    public String getTotal_number() {
        return total_number;
    }

    public String getTotal() {
        return total;
    }
}
