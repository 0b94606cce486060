/*
 * Recording mode that plays a transition-in image sequence and then loops a second sequence until
 * it is replaced. The time and phase are reset on each activation, and run moves from
 * Transition_In to Looping once the transition's length has passed, restarting the clock so that
 * the loop begins at its first frame. Frames come from whichever animation is current, indexed by
 * time since the phase start. Turn, angry, aaa and look-behind requests are ignored, while the
 * other actions fall back to NullCarlState and switch state.
 */
package com.brararel.talkingcarl.carl;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.brararel.talkingcarl.animation.Animation;
import com.brararel.talkingcarl.animation.AnimationUtils;
import com.brararel.talkingcarl.animation.ImagesAnimation;
import com.brararel.talkingcarl.animation.LoopAnimationModifier;
import com.brararel.talkingcarl.animation.ReverseAnimationModifier;

import java.util.List;

import junit.framework.Assert;

public class RecordingCarlState extends NullCarlState {
	/**
	 * Phases of the recording sequence; no method in this class sets Transition_Out.
	 */
	protected enum State {
		NotStarted, Transition_In, Looping, Transition_Out, Ended
	}
	protected String mFolderTransition;
	protected String mFolderLoop;
	protected long mTransitionSpeedAnimationDuration;
	protected long mLoopSpeedAnimationDuration;

	/**
	 * NotStarted until the first activation, then driven by setActive and run.
	 */
	protected State mState;
	/**
	 * Elapsed realtime at the start of the current phase; getCurrentTexture subtracts it from its
	 * argument, so callers must pass SystemClock.elapsedRealtime values.
	 */
	long mStartTime;

	/**
	 * Animations are built in initialize, so it must run before setActive or getCurrentTexture.
	 */
	Animation mTransitionAnimation;
	Animation mReverseTransitionAnimation;
	Animation mLoopAnimation;
	Animation mCurrentAnimation;

	public RecordingCarlState(String folderTransition,
			String folderLoop, long transitionSpeedAnimationDuration,
			long loopSpeedAnimationDuration) {
		
		this.mFolderTransition = folderTransition;
		this.mFolderLoop = folderLoop;
		this.mTransitionSpeedAnimationDuration = transitionSpeedAnimationDuration;
		this.mLoopSpeedAnimationDuration = loopSpeedAnimationDuration;
		
		mState = State.NotStarted;		

	}

	/**
	 * The transition and its reversed form read the same file list and duration, so both have the
	 * same length.
	 */
	@Override
	public void initialize(Context context) {
		List<String> transitionFiles = AnimationUtils.animationFiles(context,
				mFolderTransition);
		List<String> loopFiles = AnimationUtils.animationFiles(context,
				mFolderLoop);
		this.mTransitionAnimation = new ImagesAnimation(transitionFiles,
				mTransitionSpeedAnimationDuration);
		
		
		
		this.mReverseTransitionAnimation = new ReverseAnimationModifier(new ImagesAnimation(transitionFiles,
				mTransitionSpeedAnimationDuration));
		
		this.mLoopAnimation = new LoopAnimationModifier(new ImagesAnimation(
				loopFiles, mLoopSpeedAnimationDuration));
		
		// Keeps mCurrentAnimation non-null before the first activation.
		mCurrentAnimation = mTransitionAnimation;
		
		
	}

	@Override
	public void setActive(StateTransition transition, boolean active) {

		// Deactivation leaves phase and clock as they were; each activation restarts from the
		// transition-in.
		if (active) {
			mStartTime = SystemClock.elapsedRealtime();
			mState = State.Transition_In;
			mCurrentAnimation = mTransitionAnimation;
		}
	}

	@Override
	public String getCurrentTexture(long time) {

		// For example, if the phase started at 10000 and the time is 10250 with 100 ms frames, the
		// transition shows frame index 2.
		String textureId = mCurrentAnimation.getAnimationId(time - mStartTime);
		if (textureId == null)
		{
			Log.e("TXT", "Texture id == null");
		}
		// The null case is logged first so that it appears in the log before the assertion throws
		// AssertionFailedError.
		Assert.assertTrue(textureId != null);
		return textureId;
	}

	@Override
	public void run(StateTransition transition) {

		long time = SystemClock.elapsedRealtime();

		if (mState == State.Transition_In) {
			// The check is strict, so with five 100 ms frames the switch happens on the first tick
			// after more than 500 ms have passed.
			if (time - mStartTime > mTransitionAnimation.getLength()) {
				mState = State.Looping;
				// A fresh clock reading is taken rather than reusing time, and the looped
				// animation then starts from frame 0.
				mStartTime = SystemClock.elapsedRealtime();
				mCurrentAnimation = mLoopAnimation;				
			}
		} else if (mState == State.Looping) {
			
		} else if (mState == State.Transition_Out) {
			
		
			// The forward transition's length is used; it equals the reversed one because both are
			// built from the same frames and duration.
			if (time - mStartTime > mTransitionAnimation.getLength()) {
				mState = State.Ended;
			}
		}
		
	}

	/**
	 * The empty overrides from here on make turning, angry, aaa and look-behind requests do
	 * nothing while recording.
	 */
	@Override
	public void turnLeft(StateTransition transition) {
	}
	
	@Override
	public void turnRight(StateTransition transition) {
	}
	
	@Override	
	public void angry(StateTransition transition){		
	}
	
	@Override
	public void aaa(StateTransition transition){}

	@Override
	public void lookBehind(StateTransition transition) {
	}	

}
