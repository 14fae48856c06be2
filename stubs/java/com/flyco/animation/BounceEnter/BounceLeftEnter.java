/*
 * Stand-in for FlycoAnimation's BounceLeftEnter: the view comes in from the left with a small bounce.
 */
package com.flyco.animation.BounceEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class BounceLeftEnter extends BaseAnimatorSet {

	public BounceLeftEnter() {
		duration = 700;
	}

	@Override
	public void setAnimation(View view) {
		float d = dp(view, 250);
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 1f, 1f),
				ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -d, d / 8, -d / 25, 0f));
	}
}
