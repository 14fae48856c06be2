/*
 * Stand-in for FlycoAnimation's FlipVerticalSwingEnter: the view flips in about its horizontal axis
 * with a short swing.
 */
package com.flyco.animation.FlipEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class FlipVerticalSwingEnter extends BaseAnimatorSet {

	public FlipVerticalSwingEnter() {
		duration = 1000;
	}

	@Override
	public void setAnimation(View view) {
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, View.ROTATION_X, 90f, -15f, 15f, 0f),
				ObjectAnimator.ofFloat(view, View.ALPHA, 0.25f, 0.5f, 0.75f, 1f));
	}
}
