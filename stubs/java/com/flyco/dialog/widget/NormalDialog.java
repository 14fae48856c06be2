/*
 * Stand-in for FlycoDialog's NormalDialog: a title, a text and one or two buttons, centred, with the
 * buttons side by side (see BaseAlertDialog for the button rules).
 */
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.widget.base.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {

	public NormalDialog(Context context) {
		super(context, false);
	}
}
