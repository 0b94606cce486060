/*
 * Plays the wrapped animation backwards by subtracting time from its length, so with length 500,
 * time 100 plays frame time 400.
 */
package com.brararel.talkingcarl.animation;

public class ReverseAnimationModifier extends AnimationModifier {

	public ReverseAnimationModifier(Animation animation) {
		super(animation);
	}
	
	@Override
	public String getAnimationId(long time) {
		return mAnimation.getAnimationId(mAnimation.getLength() - time);
	}
}
