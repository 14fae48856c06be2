/*
 * Stand-in for FlycoAnimation's Swing: the view fades in and swings about its centre.
 */
package com.flyco.animation.Attention;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class Swing extends BaseAnimatorSet {

	public Swing() {
		duration = 1000;
	}

	@Override
	public void setAnimation(View view) {
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 1f, 1f, 1f, 1f, 1f, 1f),
				ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 10f, -10f, 6f, -6f, 3f, -3f, 0f));
	}
}
