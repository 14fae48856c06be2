/*
 * Stand-in for the social SDK's WXCallbackActivity (base of the app's WeChat callback page): a plain
 * Activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
