/*
 * Read-only record of one article: all ten fields are strings with no setters, and every field
 * except catid has a getter.
 */
package com.jalnotra.bean;

import java.io.Serializable;

/**
 * One article; numbers and times (epoch seconds) are text.
 */
public class Article implements Serializable {
    private String id;
    private String catid;
    private String title;
    private String description;
    private String thumb;
    private String url;
    private String views;
    private String share_number;
    private String reward;
    /**
     * Holds epoch seconds, so multiply by 1000 before passing the value to
     * DateUtils.getDateToString, as MessageListAdapter does for messages.
     */
    private String inputtime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getViews() {
        return views;
    }

    public String getShare_number() {
        return share_number;
    }

    public String getReward() {
        return reward;
    }

    public String getInputtime() {
        return inputtime;
    }
}
