/*
 * Holds a single url string behind one getter.
 */
package com.jalnotra.bean;

import java.io.Serializable;

/**
 * The official website address.
 */
public class OfficialUrl implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
