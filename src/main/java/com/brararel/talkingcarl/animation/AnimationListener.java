/*
 * Callbacks an animation's listeners receive on its start, end and repeat.
 */
package com.brararel.talkingcarl.animation;

public interface AnimationListener {
	
	public void onAnimationStart(Animation animation);
	public void onAnimationEnd(Animation animation);
	public void onAnimationRepeat(Animation animation);

}
