package com.jalnotra.bean;

import java.util.List;

/**
 * Share income page: total share income and the rows.
 */
public class ShareResult extends BaseBean<List<ShareBean>> {
    /**
     * tg_total is the total share income, kept as text.
     */
    private String tg_total;

    public String getTg_total() {
        return tg_total;
    }
}
