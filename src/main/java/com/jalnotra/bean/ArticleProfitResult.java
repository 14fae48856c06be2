package com.jalnotra.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Share income statistics: totals and one row per date.
 */
public class ArticleProfitResult implements Serializable {
    private int ret;
    private String msg;
    private String total_number;
    private String total;
    private List<ArticleProfit> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getTotal_number() {
        return total_number;
    }

    public String getTotal() {
        return total;
    }

    public List<ArticleProfit> getData() {
        return data;
    }
}
