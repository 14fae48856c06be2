package com.jalnotra.bean;

import java.io.Serializable;

/**
 * One signed day; signdate is epoch seconds as text.
 */
public class SignDate implements Serializable {
    /**
     * Multiply signdate by 1000 before formatting it as a date.
     */
    private String signdate;

    public String getSigndate() {
        return signdate;
    }
}
