package com.jalnotra.bean;

import java.io.Serializable;

/**
 * Response with only ret and msg.
 */
public class NoDataResult implements Serializable {
    /**
     * Same ret and msg as BaseBean, for responses that carry no data.
     */
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
