/*
 * Default action handling shared by the concrete states: each action switches to the matching
 * shared state through the given StateTransition. run and talk with an intensity do nothing, and
 * talk with a track hands the track to the talking state before switching. Subclasses opt out of a
 * switch by overriding the action with an empty body.
 */
package com.brararel.talkingcarl.carl;

import com.brararel.talkingcarl.sound.PlayTrack;

public abstract class NullCarlState implements CarlState {

	@Override
	public void run(StateTransition transition) {}

	@Override
	public void record(StateTransition transition) {
		// Also fires from the recording state itself, and through Carl that reactivates it and
		// restarts its transition.
		transition.changeStateTo(StateTransition.RECORDING_CARL);
	}

	@Override
	public void doNothing(StateTransition transition) {
		transition.changeStateTo(StateTransition.WAITING_CARL);
	}

	@Override
	public void turnLeft(StateTransition transition) {
		transition.changeStateTo(StateTransition.TURN_LEFT_CARL);
	}
	
	@Override
	public void turnRight(StateTransition transition) {
		transition.changeStateTo(StateTransition.TURN_RIGHT_CARL);
	}
	@Override
	public void angry(StateTransition transition) {
		transition.changeStateTo(StateTransition.ANGRY_CARL);
	}
	@Override
	public void aaa(StateTransition transition) {
		transition.changeStateTo(StateTransition.AAA_CARL);
	}
	@Override
	public void laugh(StateTransition transition) {
		transition.changeStateTo(StateTransition.LAUGH_CARL);
	}
	@Override
	public void lookBehind(StateTransition transition) {
		transition.changeStateTo(StateTransition.LOOK_BEHIND_CARL);
	}
	@Override
	public void anxious(StateTransition transition) {
		transition.changeStateTo(StateTransition.ANXIOUS_CARL);
	}

	@Override
	public void talk(StateTransition transition, float intensity) {
	}
	
	@Override
	public void talk(StateTransition transition, PlayTrack track) {		
		// The track is stored before the switch, so it is already in place when the talking state
		// is activated.
		StateTransition.TALKING_CARL.setPlayTrack(track);		
		transition.changeStateTo(StateTransition.TALKING_CARL);
	}
}
