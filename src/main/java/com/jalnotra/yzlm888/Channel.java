/*
 * An empty Activity subclass with no behavior of its own.
 */
package com.jalnotra.yzlm888;

import android.app.Activity;

public class Channel extends Activity {
}
