/*
 * Stand-in for FlycoAnimation's SlideRightExit: the view slides out to the right and fades.
 */
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

public class SlideRightExit extends BaseAnimatorSet {

	@Override
	public void setAnimation(View view) {
		float w = view.getResources().getDisplayMetrics().widthPixels;
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, w),
				ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
	}
}
