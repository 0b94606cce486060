/*
 * Abstract base that tracks a three-value play state and notifies registered listeners only on
 * real transitions. start moves to Playing and fires a start notice only when coming from
 * NotPlaying; stop moves to Stopped and fires an end notice only when coming from Playing. reset
 * returns to NotPlaying, which is the only way to get a start notice again after a stop.
 */
package com.brararel.talkingcarl.animation;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseAnimation implements Animation {

	/**
	 * Listeners are notified in the order they were added; a listener added twice is called twice.
	 */
	List<AnimationListener> mListeners = new LinkedList<AnimationListener>();
	private enum State {
		NotPlaying, Playing, Stopped;
	};

	/**
	 * Elapsed realtime at the latest start call, refreshed on every start, even without a notice.
	 */
	long mStartTime;
	BaseAnimation.State mState = BaseAnimation.State.NotPlaying;

	public void addAnimationListener(AnimationListener listener) {
		mListeners.add(listener);
	}

	public void removeAnimationListener(AnimationListener listener) {
		mListeners.remove(listener);
	}

	protected void notifyAnimationStart(Animation animation) {
		for (Iterator<AnimationListener> ite = mListeners.iterator(); ite
				.hasNext();) {
			AnimationListener listener = ite.next();
			listener.onAnimationStart(animation);
		}
	}

	protected void notifyAnimationEnd(Animation animation) {
		for (Iterator<AnimationListener> ite = mListeners.iterator(); ite
				.hasNext();) {
			AnimationListener listener = ite.next();
			listener.onAnimationEnd(animation);
		}
	}

	/**
	 * Returning to NotPlaying lets the next start fire onAnimationStart again; no listener is
	 * notified here.
	 */
	public void reset() {
		mState = BaseAnimation.State.NotPlaying;
	}

	/**
	 * Calling start again while Playing, or after stop without reset, restarts the clock silently.
	 */
	public void start() {
		boolean mustNotify = false;
		if (mState == BaseAnimation.State.NotPlaying)
			mustNotify = true;

		mStartTime = SystemClock.elapsedRealtime();
		mState = BaseAnimation.State.Playing;

		if (mustNotify)
			this.notifyAnimationStart(this);
	}

	/**
	 * A second stop, or a stop before any start, only sets Stopped and sends no end notice.
	 */
	public void stop() {
		boolean mustNotify = false;
		if (mState == BaseAnimation.State.Playing)
			mustNotify = true;

		mState = BaseAnimation.State.Stopped;

		if (mustNotify)
			notifyAnimationEnd(this);
	}

	/**
	 * True only after stop; reset or start clears it.
	 */
	public boolean hasEnded() {

		return mState == BaseAnimation.State.Stopped;
	}

	public boolean hasStarted() {

		return mState == BaseAnimation.State.Playing;
	}

}
