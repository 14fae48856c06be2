/*
 * Stand-in for FlycoDialog's MaterialDialog: a title, a text and one or two buttons in a Material
 * look (see BaseAlertDialog for the button rules).
 */
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.widget.base.BaseAlertDialog;

public class MaterialDialog extends BaseAlertDialog<MaterialDialog> {

	public MaterialDialog(Context context) {
		super(context, true);
	}
}
