/*
 * State that gives SoundLoopingCarlState its folders, durations, the ANGRY_END tag and three raw
 * sounds. Empty overrides make laugh, angry, turn-left, turn-right and anxious requests do nothing
 * while it is active, so those actions cannot interrupt it.
 */
package com.brararel.talkingcarl.carl;

import com.brararel.talkingcarl.R;

public class LookBehindCarlState extends SoundLoopingCarlState {	
	public LookBehindCarlState(String folderTransition, String folderLoop,
			long transitionSpeedAnimationDuration,
			long loopSpeedAnimationDuration) {
		
		
		super(folderTransition, folderLoop, transitionSpeedAnimationDuration,
				loopSpeedAnimationDuration, StateTransition.ANGRY_END);
		int[] sounds = {R.raw.o17wav,R.raw.o18wav,R.raw.o19wav};
		this.setSounds(sounds);
	}
	
	@Override
	public void laugh(StateTransition transition) {}
	@Override
	public void angry(StateTransition transition) {}
	@Override
	public void turnLeft(StateTransition transition) {}
	@Override
	public void turnRight(StateTransition transition) {}
	@Override
	public void anxious(StateTransition transition) {}
}
