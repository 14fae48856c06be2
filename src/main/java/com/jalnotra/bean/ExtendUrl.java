/*
 * Serializable holder for two strings, entertainment and funny, each read and written directly,
 * with no defaults applied.
 */
package com.jalnotra.bean;

import java.io.Serializable;

public class ExtendUrl implements Serializable {
    private String entertainment;

    private String funny;

    public String getFunny() {
        return funny;
    }

    public void setFunny(String funny) {
        this.funny = funny;
    }

    public String getEntertainment() {
        return entertainment;
    }

    public void setEntertainment(String entertainment) {
        this.entertainment = entertainment;
    }
}
