/*
 * One income row used by both ShareResult and InviteResult, which each wrap a List<ShareBean>; all
 * eight fields are strings with getters only.
 */
package com.jalnotra.bean;

import java.io.Serializable;

/**
 * One income detail row; type 1 share, 2 invite, 3 sign-in.
 */
public class ShareBean implements Serializable {
    /**
     * Compare the type as text, for example "1".equals(getType()).
     */
    private String type;
    private String time;
    private String title;
    private String share_money;
    private String sign_money;
    private String be_nickname;
    private String friends_money;
    private String inviation_money;

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getShare_money() {
        return share_money;
    }

    public String getSign_money() {
        return sign_money;
    }

    public String getBe_nickname() {
        return be_nickname;
    }

    public String getFriends_money() {
        return friends_money;
    }

    public String getInviation_money() {
        return inviation_money;
    }
}
