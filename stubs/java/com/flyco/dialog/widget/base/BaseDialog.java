/*
 * Stand-in for FlycoDialog's BaseDialog (1.1.0 API, protected field context): a no-title dialog whose
 * content comes from onCreateView(); setUiBeforShow() runs once after the content is set (during the
 * first show()). An optional show animation plays on the content view.
 */
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.animation.BaseAnimatorSet;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

	protected Context context;
	private final DisplayMetrics dm;
	/** Width as a fraction of the screen width. */
	private float widthScale = 1f;
	private BaseAnimatorSet showAnim;
	/** The view from onCreateView, once created. */
	private View contentView;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
		this.dm = context.getResources().getDisplayMetrics();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** The dialog's content. */
	public abstract View onCreateView();

	/** Wires the content before it is first shown. */
	public abstract void setUiBeforShow();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = onCreateView();
		int width = dialogWidth();
		setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		setUiBeforShow();
	}

	/** Width in px of the content and the window. */
	protected int dialogWidth() {
		return (int) (dm.widthPixels * widthScale);
	}

	@Override
	public void show() {
		super.show();
		if (showAnim != null && contentView != null) {
			showAnim.playOn(contentView);
		}
	}

	/** Width as a fraction (0..1] of the screen width. */
	@SuppressWarnings("unchecked")
	public T widthScale(float widthScale) {
		this.widthScale = widthScale;
		return (T) this;
	}

	/** Animation played on the content when shown; null for none. */
	@SuppressWarnings("unchecked")
	public T showAnim(BaseAnimatorSet showAnim) {
		this.showAnim = showAnim;
		return (T) this;
	}

	/** The project only turns the exit animation off (null): this stand-in has none and dismisses at once. */
	@SuppressWarnings("unchecked")
	public T dismissAnim(BaseAnimatorSet dismissAnim) {
		return (T) this;
	}

	protected int dp2px(float dp) {
		return (int) (dp * dm.density + 0.5f);
	}
}
