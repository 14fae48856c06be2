package com.jalnotra.bean;

import java.io.Serializable;

/**
 * One home banner: image and link.
 */
public class Advert implements Serializable {
    /**
     * Only getters exist, so nothing in this class sets these values.
     */
    private String logo;
    private String url;

    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }
}
