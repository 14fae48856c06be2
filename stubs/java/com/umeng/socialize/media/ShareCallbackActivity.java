/*
 * Stand-in for the social SDK's ShareCallbackActivity (base of the app's Alipay share callback page):
 * a plain Activity.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class ShareCallbackActivity extends Activity {
}
