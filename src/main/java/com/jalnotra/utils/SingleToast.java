/*
 * Shows toasts with a custom rounded dark view and keeps only one on screen. makeText cancels the
 * previous toast, builds a fresh view and shows the new one at once. The toast and its TextView
 * are static, so every caller shares them and each call replaces them. show on the returned object
 * only acts on tempToast when the shared toast is null.
 */
package com.jalnotra.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SingleToast {
	private static Toast toast = null;
	private static TextView textView = null;
	private static boolean bInit = false;
	private static Toast tempToast = null;

	private static View createView(Context context) {
		// Padding is 18 dp left and right and 10 dp top and bottom, converted to pixels for the
		// screen density.
		int hp = dp2px(context, 18.0f);
		int vp = dp2px(context, 18.0f );
		int tv = dp2px(context, 10.0f);
		int bv = dp2px(context, 10.0f);
		
		GradientDrawable gradientDrawable=new GradientDrawable();
		// Translucent near-black fill with a faint light 1 px border.
		gradientDrawable .setColor(Color.argb(165, 13, 13, 13));
		gradientDrawable.setCornerRadius(dp2px(context, 2.5f));
		gradientDrawable.setStroke(1, Color.argb(117, 239, 239, 239));
		
		LinearLayout commonView = new LinearLayout(context);
		commonView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		commonView.setGravity(Gravity.CENTER);

		// Replaces the static textView, which makeText fills with the message right after building
		// the view.
		textView = new TextView(context);
		textView.setPadding(hp, tv, vp, bv);
		textView.setTextSize(15f);
		textView.setTextColor(Color.WHITE);
		// setBackground needs API 16; older versions use the deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
			commonView.setBackground(gradientDrawable);  
		} else {
			commonView.setBackgroundDrawable(gradientDrawable);
		}
		commonView.addView(textView);

		return commonView;
	}

	private static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 2.5 dp at density 1.5 gives 3.75 + 0.5 = 4.25, cast to 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static SingleToast makeText(Context context, String text, int duration) {
		// The application context is used, so the static toast and view hold no activity.
		Context applicationContext = context.getApplicationContext();
		
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
			View v = createView(applicationContext);
			toast.setView(v);
			toast.setDuration(duration);
			textView.setText(text);
			toast.show();
		} else {
			// Cancelling the visible toast makes a new message replace it instead of waiting
			// behind it.
			toast.cancel();
			toast = new Toast(applicationContext);
			View v = createView(applicationContext);
			toast.setView(v);
			toast.setDuration(duration);
			textView.setText(text);
			toast.show();
		}
		
		if (toast == null) {
			tempToast = Toast.makeText(applicationContext, text, duration);
		}
		
		return new SingleToast();
	}

	public void show() {
		if (tempToast != null && toast == null) {
			tempToast.show();
		}
	}

}
