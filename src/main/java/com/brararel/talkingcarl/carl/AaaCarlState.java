/*
 * State that gives SoundLoopingCarlState its folders, durations, the AAA_END tag and a single raw
 * sound. Empty overrides make it ignore turn-left, turn-right, angry, aaa and look-behind requests
 * while it is active.
 */
package com.brararel.talkingcarl.carl;

import com.brararel.talkingcarl.R;

public class AaaCarlState extends SoundLoopingCarlState {	
	
	
	public AaaCarlState(String folderTransition, String folderLoop,
			long transitionSpeedAnimationDuration,
			long loopSpeedAnimationDuration) {
		super(folderTransition, folderLoop, transitionSpeedAnimationDuration,
				loopSpeedAnimationDuration, StateTransition.AAA_END);
		// The sounds are set after super returns, so the superclass constructor runs before any
		// sound is assigned.
		int[] sounds = {R.raw.introwav};
		
		this.setSounds(sounds);
		
		
	}
	
	@Override
	public void turnLeft(StateTransition transition) {}
	@Override
	public void turnRight(StateTransition transition) {}
	@Override
	public void angry(StateTransition transition) {}
	@Override
	public void aaa(StateTransition transition) {}
	@Override
	public void lookBehind(StateTransition transition) {}
}
