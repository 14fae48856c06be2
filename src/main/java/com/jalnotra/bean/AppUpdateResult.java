package com.jalnotra.bean;

import java.io.Serializable;

/**
 * A newer version and its apk address.
 */
public class AppUpdateResult implements Serializable {
    /**
     * appversion is kept as text, so any version comparison is left to the caller.
     */
    private String appversion;
    private String url;

    public String getAppversion() {
        return appversion;
    }

    public String getUrl() {
        return url;
    }
}
