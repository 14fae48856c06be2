package com.jalnotra.bean;

import java.util.List;

/**
 * Invite commission page: total commission and the rows.
 */
public class InviteResult extends BaseBean<List<ShareBean>> {
    /**
     * The total commission, as text, kept beside the rows in data.
     */
    private String inviation_money;

    public String getInviation_money() {
        return inviation_money;
    }
}
