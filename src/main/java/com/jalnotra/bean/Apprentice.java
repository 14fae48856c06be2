/*
 * Text-only record of one ranked user: image, nickname, a count and a money amount, each exposed
 * by a getter with no setters.
 */
package com.jalnotra.bean;

import java.io.Serializable;

/**
 * One leaderboard row of the share and apprentice ranks.
 */
public class Apprentice implements Serializable {
    private String user_img;
    private String nickname;
    /**
     * num and money stay strings, so callers must parse them before doing arithmetic.
     */
    private String num;
    private String money;

    public String getUser_img() {
        return user_img;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNum() {
        return num;
    }

    public String getMoney() {
        return money;
    }
}
