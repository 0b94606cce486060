/*
 * State that gives SoundLoopingCarlState its folders, durations, the ANGRY_END tag and four raw
 * sounds. Empty overrides make laugh, angry, turn-left, look-behind and turn-right requests do
 * nothing while it is active, so those actions cannot interrupt the laugh.
 */
package com.brararel.talkingcarl.carl;

import com.brararel.talkingcarl.R;

public class LaughingCarlState extends SoundLoopingCarlState {	
	public LaughingCarlState(String folderTransition, String folderLoop,
			long transitionSpeedAnimationDuration,
			long loopSpeedAnimationDuration) {
		
		
		super(folderTransition, folderLoop, transitionSpeedAnimationDuration,
				loopSpeedAnimationDuration, StateTransition.ANGRY_END);
		int[] sounds = {R.raw.o13wav,R.raw.o14wav,R.raw.o15wav,R.raw.o16wav};
		this.setSounds(sounds);
	}
	
	@Override
	public void laugh(StateTransition transition) {}
	@Override
	public void angry(StateTransition transition) {}
	@Override
	public void turnLeft(StateTransition transition) {}
	@Override
	public void lookBehind(StateTransition transition) {}
	@Override
	public void turnRight(StateTransition transition) {}

}
