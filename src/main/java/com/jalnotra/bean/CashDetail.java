/*
 * Text-only record of one withdrawal with four getters; every value needs parsing or string
 * comparison before use.
 */
package com.jalnotra.bean;

import java.io.Serializable;

/**
 * One withdrawal: time (epoch seconds), amount, type 1/2, status 0-3.
 */
public class CashDetail implements Serializable {
    private String time;
    private String amount;
    /**
     * type and status are strings such as "1" or "0", so compare them with equals, not ==.
     */
    private String type;
    private String status;

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
