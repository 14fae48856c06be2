/*
 * Empty subclass; all behaviour comes from Umeng's ShareCallbackActivity.
 */
package com.jalnotra.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
    public ShareEntryActivity() {
    }
}
