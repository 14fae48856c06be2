/*
 * Serializable channel entry holding an id, a name, an order position and a selected flag as
 * public boxed fields, with accessors that take and return int.
 */
package com.jalnotra.bean;

import java.io.Serializable;

/**
 * 频道实体
 *
 *
 */
public class ChannelItem implements Serializable {
    /**
     * 栏目对应ID
     */
    public Integer catid;
    /**
     * 栏目对应NAME
     */
    public String catname;
    /**
     * 栏目在整体中的排序顺序 rank
     */
    public Integer orderId;
    /**
     * 栏目是否选中
     */
    public Integer selected;


    /**
     * Leaves every field null; getId and getOrderId unbox to int, so they throw
     * NullPointerException until catid and orderId are set.
     */
    public ChannelItem() {
    }

    public ChannelItem(int id, String name, int orderId, int selected) {
        this.catid = id;
        this.catname = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public int getId() {
        return catid;
    }

    public String getName() {
        return catname;
    }

    public int getOrderId() {
        return orderId;
    }

    /**
     * Returns the boxed value, so unlike getId it can return null.
     */
    public Integer getSelected() {
        return selected;
    }

    public void setId(int id) {
        this.catid = id;
    }

    public void setName(String name) {
        this.catname = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(Integer selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // orderId is not included in this text.
        return "ChannelItem [id=" + catid + ", name=" + catname + ", selected=" + selected + "]";
    }

    /**
     * A fixed id keeps serialized instances readable as long as the field layout stays compatible.
     */
    private static final long serialVersionUID = -6465237897027410019L;
}
