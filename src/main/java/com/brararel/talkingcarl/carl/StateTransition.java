/*
 * Contract between the Carl states and their owner. States report events by calling notify with
 * one of the integer codes here, and can also use changeStateTo and getContext. The fields are
 * implicitly public static final. Each state object is therefore a single shared instance, created
 * when the interface is initialized and reused every time the owner returns to that state.
 */
package com.brararel.talkingcarl.carl;

import android.content.Context;

public interface StateTransition {
	/**
	 * Durations passed to the state constructors; 30, 60 and 120 each double the one before.
	 */
	final static long SPEED_ANIMATION_DURATION = 30;
	final static long NORMAL_ANIMATION_DURATION = 60;
	final static long SLOW_ANIMATION_DURATION = 120;
	final CarlState WAITING_CARL = new WaitingCarlState("carl_waiting", 50);
	final CarlState RECORDING_CARL = new RecordingCarlState("carl_listening_trans", "carl_listening_loop", SPEED_ANIMATION_DURATION, SLOW_ANIMATION_DURATION);
	final TalkingCarlState TALKING_CARL = new TalkingCarlState("carl_talking_loop0", "carl_talking_loop1", "carl_talking_loop2", "carl_talking_loop3", NORMAL_ANIMATION_DURATION);
	final CarlState TURN_LEFT_CARL = new TurnLeftCarlState("carl_lefteye_trans", "carl_lefteye_loop", SPEED_ANIMATION_DURATION, SPEED_ANIMATION_DURATION);
	final CarlState TURN_RIGHT_CARL = new TurnRightCarlState("carl_righteye_trans", "carl_righteye_loop", SPEED_ANIMATION_DURATION, SPEED_ANIMATION_DURATION);
	final CarlState ANGRY_CARL = new AngryCarlState("carl_angry_trans", "carl_angry_loop", SPEED_ANIMATION_DURATION, SPEED_ANIMATION_DURATION);
	final CarlState AAA_CARL = new AaaCarlState("carl_aaa_trans", "carl_aaa_loop", SPEED_ANIMATION_DURATION, SPEED_ANIMATION_DURATION);
	final CarlState LAUGH_CARL = new LaughingCarlState("carl_laugh_trans", "carl_laugh_loop", NORMAL_ANIMATION_DURATION, SLOW_ANIMATION_DURATION);
	final CarlState LOOK_BEHIND_CARL = new LookBehindCarlState("carl_behind_trans", "carl_behind_loop", NORMAL_ANIMATION_DURATION, SLOW_ANIMATION_DURATION);
	/**
	 * Built from the LookBehindCarlState class, but with the anxious folders.
	 */
	final CarlState ANXIOUS_CARL = new LookBehindCarlState("carl_anxious_trans", "carl_anxious_loop", NORMAL_ANIMATION_DURATION, SLOW_ANIMATION_DURATION);

	/**
	 * Notification codes for notify; each value is distinct so the receiver can tell them apart.
	 */
	final int CARL_IS_ANGRY = 0;
	final int CARL_LOOKS_BEHIND = 1;
	final int CARL_IS_ANXIOUS = 2;
	final int AAA_END = 3;
	final int TURN_LEFT_END = 4;
	final int TURN_RIGHT_END = 5;
	final int LISTEN_END = 6;
	final int TALK_END = 7;
	final int ANGRY_END = 8;
	final int LOOK_BEHIND_END = 9;
	public void changeStateTo(CarlState state);
	public Context getContext();
	public void notify(int what);
}
