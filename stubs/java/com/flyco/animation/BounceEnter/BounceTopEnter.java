/*
 * Stand-in for FlycoAnimation's BounceTopEnter: the view drops in from above with a small bounce.
 */
package com.flyco.animation.BounceEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class BounceTopEnter extends BaseAnimatorSet {

	public BounceTopEnter() {
		duration = 700;
	}

	@Override
	public void setAnimation(View view) {
		float d = dp(view, 250);
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 1f, 1f),
				ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -d, d / 8, -d / 25, 0f));
	}
}
