/*
 * Stand-in for the social SDK's WBShareCallBackActivity (base of the app's Weibo share callback
 * page): a plain Activity.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
