package com.jalnotra.bean;

import java.io.Serializable;

/**
 * One message; time is epoch seconds as text.
 */
public class MessageBean implements Serializable {
    /**
     * MessageListAdapter parses time with Long.valueOf, so it must be digits.
     */
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
