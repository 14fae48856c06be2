/*
 * Mutable entry of the home grid, filled through setters and read by FirstGridViewAdapter when it
 * binds a cell.
 */
package com.jalnotra.bean;

import java.io.Serializable;

/**
 * One entry of the home grid; img is a mipmap id.
 */
public class First implements Serializable {
    private String title;
    private String brief;
    /**
     * Passed to ImageView.setImageResource; it stays 0 until setImg is called.
     */
    private int img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }
}
