/*
 * Repeats the wrapped animation by taking time modulo its length, so with length 500, time 1200
 * plays frame time 200.
 */
package com.brararel.talkingcarl.animation;

public class LoopAnimationModifier extends AnimationModifier {
	public LoopAnimationModifier(Animation animation)
	{
		super(animation);
	} 
	
	@Override
	public String getAnimationId(long time) {
		return mAnimation.getAnimationId(time % mAnimation.getLength());
	}
}
