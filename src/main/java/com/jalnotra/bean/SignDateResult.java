package com.jalnotra.bean;

import java.util.List;

/**
 * Sign-in history: the balance and the signed days, newest first.
 */
public class SignDateResult extends BaseBean<List<SignDate>> {
    /**
     * amount is text and sits beside data, not inside it.
     */
    private String amount;

    public String getAmount() {
        return amount;
    }
}
