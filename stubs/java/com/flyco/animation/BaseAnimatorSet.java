/*
 * Stand-in for FlycoAnimation's BaseAnimatorSet: a reusable view animation. Subclasses add their
 * animators to animatorSet in setAnimation(View); playOn(View) resets the view and starts them.
 */
package com.flyco.animation;

import android.animation.AnimatorSet;
import android.view.View;

public abstract class BaseAnimatorSet {

	protected long duration = 500;
	protected AnimatorSet animatorSet = new AnimatorSet();

	/** Defines the animation of the view by filling animatorSet. */
	public abstract void setAnimation(View view);

	/** Resets the view's transforms, then plays the animation on it. */
	public void playOn(View view) {
		reset(view);
		animatorSet = new AnimatorSet();
		setAnimation(view);
		animatorSet.setDuration(duration);
		animatorSet.start();
	}

	protected static void reset(View view) {
		view.setAlpha(1f);
		view.setScaleX(1f);
		view.setScaleY(1f);
		view.setTranslationX(0f);
		view.setTranslationY(0f);
		view.setRotation(0f);
		view.setRotationX(0f);
		view.setRotationY(0f);
	}

	/** dp to px with the view's display density. */
	protected static float dp(View view, float dp) {
		return dp * view.getResources().getDisplayMetrics().density;
	}
}
