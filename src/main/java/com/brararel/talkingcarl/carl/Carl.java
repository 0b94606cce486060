/*
 * Context of a state machine: it holds the current CarlState and forwards each user action to it,
 * passing itself as the StateTransition so that the state can switch to another shared state
 * through changeStateTo. The constructor initializes each of the ten shared state instances
 * reached through StateTransition with the context, then enters the waiting state. Textures for
 * drawing come from the current state, and integer tags passed to notify go to every registered
 * CarlListener.
 */
package com.brararel.talkingcarl.carl;

import android.content.Context;

import com.brararel.talkingcarl.sound.PlayTrack;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Carl implements StateTransition {

	protected Context context;
	/**
	 * Null only inside the constructor until the first changeStateTo; every forwarding method
	 * depends on it being set.
	 */
	private CarlState state;
	List<CarlListener> mListeners;

	public Carl(Context context) {
		this.context = context;
		mListeners = new LinkedList<CarlListener>();
		
		StateTransition.WAITING_CARL
				.initialize(context);
		StateTransition.RECORDING_CARL
				.initialize(context);
		StateTransition.TALKING_CARL
				.initialize(context);
		StateTransition.TURN_LEFT_CARL.initialize(context);
		StateTransition.TURN_RIGHT_CARL.initialize(context);
		StateTransition.ANGRY_CARL.initialize(context);
		StateTransition.AAA_CARL.initialize(context);
		StateTransition.LAUGH_CARL.initialize(context);
		StateTransition.LOOK_BEHIND_CARL.initialize(context);
		StateTransition.ANXIOUS_CARL.initialize(context);
		
		// Comes after all the initialize calls, so the first activation sees states that already
		// hold their context-loaded data.
		changeStateTo(StateTransition.WAITING_CARL);		

	}

	/**
	 * Per-tick hook; the current state decides whether to advance or switch.
	 */
	public void run() {
		state.run(this);		
	}
	
	/**
	 * Switches to waiting even if already waiting, which deactivates and then reactivates that
	 * state.
	 */
	public void startAnimation()
	{		
		changeStateTo(StateTransition.WAITING_CARL);
	}

	public void doNothing() {
		state.doNothing(this);
	}

	public void doTurnLeft() {
		state.turnLeft(this);
	}
	
	public void doTurnRight() {
		state.turnRight(this);
	}  
	
	public void doAngry() {
		state.angry(this);
	}
	
	public void doAaa() {
		state.aaa(this);
	}
	
	public void lookBehind() {
		state.lookBehind(this);
	}
	
	public void doAnxious() {
		state.anxious(this);
	}
	
	public void laugh() {
		state.laugh(this);
	}
	
	public void record() {
		state.record(this);
	}

	public void talk(PlayTrack track) {
		state.talk(this, track);
	}

	public void talk(float intensity) {
		state.talk(this, intensity);
	}

	/**
	 * The old state is deactivated before the new one is activated; passing the current state
	 * again makes it receive false and then true.
	 */
	@Override
	public void changeStateTo(CarlState state) {
		if (this.state != null)
			this.state.setActive(this, false);

		this.state = state;
		this.state.setActive(this, true);
	}

	@Override
	public Context getContext() {
		return context;
	}

	/**
	 * The time is passed through unchanged, so it must use the clock base the current state
	 * expects.
	 */
	public String getTexture(long currentTimeMillis) {
		return state.getCurrentTexture(currentTimeMillis);
	}
	
	public void addListener(CarlListener listener)
	{
		mListeners.add(listener);
	}
	
	public void removeListener(CarlListener listener)
	{
		mListeners.remove(listener);
	}
	
	/**
	 * Listeners must not add or remove listeners from inside onChange, because the LinkedList
	 * iterator is fail-fast and would throw ConcurrentModificationException.
	 */
	@Override
	public void notify(int tag)
	{
		for (Iterator<CarlListener> ite = mListeners.iterator(); ite.hasNext();)
		{
			CarlListener listener = ite.next();
			listener.onChange(tag);
		}
	}
}
