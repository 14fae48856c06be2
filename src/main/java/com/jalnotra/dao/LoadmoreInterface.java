/*
 * Lets a list ask its owner to refresh or load the next page.
 */
package com.jalnotra.dao;

/**
 * 
 * 自定义加载接口
 */
public interface LoadmoreInterface {
    public boolean loadMore(boolean isRefresh);
}
