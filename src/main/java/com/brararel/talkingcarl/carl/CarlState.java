/*
 * Behaviour of one mode of Carl: it loads its resources once in initialize, is told through
 * setActive when it becomes current or stops being current, and advances in run. Each action
 * method receives the StateTransition so it can switch to another state. getCurrentTexture returns
 * the image id to draw for a given time.
 */
package com.brararel.talkingcarl.carl;

import android.content.Context;

import com.brararel.talkingcarl.sound.PlayTrack;

public interface CarlState {

	public void initialize(Context context);
	/**
	 * Carl calls this with false on the outgoing state before calling it with true on the incoming
	 * one.
	 */
	public void setActive( StateTransition transition, boolean active);
	
	public void run(StateTransition transition);
	
	public void talk(StateTransition transition, float intensity);
	public void talk(StateTransition transition, PlayTrack track);
	
	public void record(StateTransition transition);
	public void doNothing(StateTransition transition);
	public void turnLeft(StateTransition transition);
	public void turnRight(StateTransition transition);
	public void angry(StateTransition transition);
	public void aaa(StateTransition transition);
	public void laugh(StateTransition transition);	
	public void lookBehind(StateTransition transition);
	public void anxious(StateTransition transition);
	
	public String getCurrentTexture(long currentTimeMillis);

}
