/*
 * Plays several animations back to back as one by mapping a global time onto the child that covers
 * it and passing that child a time relative to its own start.
 */
package com.brararel.talkingcarl.animation;

import java.util.List;

public class AnimationSequencer implements Animation {
	List<Animation> mAnimations;
	
	public AnimationSequencer(List<Animation> animations)
	{
		mAnimations = animations;
				
	}
	@Override
	public String getAnimationId(long time) {
		
		long length = 0;
		String animationId = null;
		for(Animation animation : mAnimations)
		{
			// The bound is inclusive, so with lengths 300 and 200, time 300 goes to the first
			// child at local time 300 and time 400 goes to the second at 100; a time past the
			// total length matches no child and null is returned.
			if (time <= length + animation.getLength())
			{
				animationId = animation.getAnimationId(time - length);
				break;
			}
			
			length += animation.getLength();
		}
		
		return animationId;
	}

	@Override
	public long getLength() {
		
		long length = 0;
		for(Animation animation : mAnimations)
		{
			length += animation.getLength();
		}
		
		return length;
	}

	@Override
	public void start() {		
	}

	@Override
	public void stop() {		
	}
	
	
}
