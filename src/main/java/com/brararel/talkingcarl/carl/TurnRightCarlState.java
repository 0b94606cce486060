/*
 * Right-eye gesture: a SoundLoopingCarlState with the same twelve raw sounds that reports
 * TURN_RIGHT_END when its reverse transition finishes. The five empty overrides make laugh, angry,
 * turn and look-behind requests do nothing while this state runs.
 */
package com.brararel.talkingcarl.carl;

import com.brararel.talkingcarl.R;

public class TurnRightCarlState extends SoundLoopingCarlState {
	
	public TurnRightCarlState(String folderTransition, String folderLoop, long transitionSpeedAnimationDuration, long loopSpeedAnimationDuration){
		super(folderTransition, folderLoop, transitionSpeedAnimationDuration, loopSpeedAnimationDuration, StateTransition.TURN_RIGHT_END);
		int[] sounds = new int[]{
			R.raw.o01wav, 
			R.raw.o02wav, 
			R.raw.o03wav, 
			R.raw.o04wav, 
			R.raw.o05wav, 
			R.raw.o06wav, 
			R.raw.o07wav, 
			R.raw.o08wav, 
			R.raw.o09wav, 
			R.raw.o10wav, 
			R.raw.o11wav, 
			R.raw.o12wav,  
		};
		// Done in the constructor so playRandomSound never sees a null array.
		setSounds(sounds);
	}
	
	@Override
	public void laugh(StateTransition stateTransition) {}

	@Override
	public void angry(StateTransition stateTransition) {}

	@Override
	public void turnRight(StateTransition stateTransition) {}

	@Override
	public void turnLeft(StateTransition stateTransition) {}

	@Override
	public void lookBehind(StateTransition stateTransition) {}
}
