/*
 * Shows a one-button MaterialDialog from the FlycoDialog library whose single button closes it.
 */
package com.jalnotra.utils;

import android.content.Context;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;

/**
 * 对话框工具
 */
public class DialogUtils {

	/**
	 * 只有一个“确定”按钮的提示对话框，点击按钮关闭
	 */
	public static void MaterialDialogOneBtn(String title, String content, Context context) {
		// Declared final so the anonymous button listener can dismiss this same dialog.
		final MaterialDialog dialog = new MaterialDialog(context);
		dialog.btnNum(1).title(title).content(content).btnText("确定").show();
		dialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				dialog.dismiss();
			}
		});
	}
}
