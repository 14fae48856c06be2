package com.jalnotra.yzlm888.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信分享回调类
 */
public class WXEntryActivity extends WXCallbackActivity {

}
