package com.jalnotra.bean;

import java.io.Serializable;

/**
 * Data of a sign-in response: the new balance.
 */
public class Sign implements Serializable {
    /**
     * amount is the balance after signing in, kept as text.
     */
    private String amount;

    public String getAmount() {
        return amount;
    }
}
