/*
 * Base for wrappers that remap time before delegating to a wrapped Animation; they keep its length
 * and ignore start and stop.
 */
package com.brararel.talkingcarl.animation;

public abstract class AnimationModifier implements Animation {
	Animation mAnimation;
	public AnimationModifier(Animation animation)
	{
		mAnimation = animation;
	}
	
	
	@Override
	public long getLength() {
		return mAnimation.getLength();
	}

	@Override
	public void start() {}

	@Override
	public void stop() {}
}
