package com.jalnotra;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @描述： 「分享回调页」
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
