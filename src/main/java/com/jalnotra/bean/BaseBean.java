package com.jalnotra.bean;

/**
 * Response envelope {ret, msg, data}; ret 0 means success.
 */
public class BaseBean<T> {
    /**
     * data is only meaningful when ret is 0. Each subclass fixes the type T.
     */
    private int ret;
    private String msg;
    private T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
