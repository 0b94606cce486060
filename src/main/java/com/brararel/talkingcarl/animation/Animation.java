/*
 * Contract for a timed frame source that maps elapsed milliseconds to an image id.
 */
package com.brararel.talkingcarl.animation;

public interface Animation {
	
	public String getAnimationId(long time);
	
	public long getLength();
	
	public void start();
	
	public void stop();

}
