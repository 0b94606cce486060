/*
 * Drives a four-phase gesture. First a transition animation plays in. Then a randomly chosen sound
 * starts, and a looping animation runs while it plays. Finally the transition plays reversed and
 * the owner is notified. setActive starts the first phase, and run starts the sound once the
 * transition length has elapsed. The SoundManager callbacks onSoundPlay and onSoundStop switch to
 * looping and then to the way out. Each phase change resets mStartTime, which getCurrentTexture
 * subtracts so every animation is read from its own zero. initialize and setSounds must both have
 * run before activation.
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
import com.brararel.talkingcarl.sound.SoundListener;
import com.brararel.talkingcarl.sound.SoundManager;

import java.util.List;
import java.util.Random;

import junit.framework.Assert;

public abstract class SoundLoopingCarlState extends NullCarlState implements SoundListener{
	protected enum State{
		NotStarted,
		Transition_In,
		Looping,
		Transition_Out,
		Ended
	}
	
	/**
	 * Copied in by setSounds from subclass constructors; playRandomSound picks from it, so it must
	 * be non-null and non-empty.
	 */
	protected int[] mSounds;
	protected String mFolderTransition;
	protected String mFolderLoop;
	Animation mTransitionAnimation;
	Animation mReverseTransitionAnimation;
	Animation mLoopAnimation;
	Animation mCurrentAnimation;
	long mStartTime;
	protected long mTransitionSpeedAnimationDuration;
	protected long mLoopSpeedAnimationDuration;
	protected State mState;
	protected Random random;
	/**
	 * Code passed to StateTransition.notify when the reverse transition ends, such as
	 * TURN_LEFT_END.
	 */
	int mWhatNotification;
	
	public SoundLoopingCarlState(String folderTransition, String folderLoop, long transitionSpeedAnimationDuration, long loopSpeedAnimationDuration,
			int whatNotification){
		mFolderTransition = folderTransition;
		mFolderLoop = folderLoop;
		mTransitionSpeedAnimationDuration = transitionSpeedAnimationDuration;
		mLoopSpeedAnimationDuration = loopSpeedAnimationDuration;
		mWhatNotification = whatNotification;
		mState = State.NotStarted;
		random = new Random();
	}
	
	public void initialize(Context context){
		List<String> transition = AnimationUtils.animationFiles(context, mFolderTransition);
		List<String> loop = AnimationUtils.animationFiles(context, mFolderLoop);
		mTransitionAnimation = new ImagesAnimation(transition, mTransitionSpeedAnimationDuration);
		// The forward and reversed transitions are separate ImagesAnimation objects built over the
		// same file list and frame duration.
		mReverseTransitionAnimation = new ReverseAnimationModifier(new ImagesAnimation(transition, mTransitionSpeedAnimationDuration));
		mLoopAnimation = new LoopAnimationModifier(new ImagesAnimation(loop, mLoopSpeedAnimationDuration));
		
		mCurrentAnimation = mTransitionAnimation;
	}
	
	protected void setSounds(int[] sounds){
		mSounds = sounds.clone();
	}
	
	@Override
	public void setActive(StateTransition stateTransition, boolean isActive) {
		if(isActive){
			mStartTime = SystemClock.elapsedRealtime();
			mState = State.Transition_In;
			mCurrentAnimation = mTransitionAnimation;
		}
	}
	
	@Override
	public String getCurrentTexture(long currentTime){
		String texture = mCurrentAnimation.getAnimationId(currentTime - mStartTime);
		if(texture == null){
			Log.e("TXT", "Texture id == null");
		}
		// A null texture is logged first and then fails the JUnit assertion with an
		// AssertionFailedError.
		Assert.assertTrue(texture != null);
		return texture;
	}
	
	@Override
	public void run(StateTransition transition){
		long now = SystemClock.elapsedRealtime();
		if(mState == State.Transition_In){
			// The phase stays Transition_In until onSoundPlay arrives, so this check is made
			// against the forward transition's length.
			if(now - mStartTime > mTransitionAnimation.getLength()){
				playRandomSound();
			}
		}else if(mState == State.Transition_Out){
			// Ended is set before notify, so later ticks no longer match the Transition_Out
			// branch.
			if(now - mStartTime > mTransitionAnimation.getLength()){
				mState = State.Ended;
				transition.notify(mWhatNotification);
			}
		}
	}
	
	private void playRandomSound(){
		SoundManager.instance().addListener(this);
		// nextInt(length) yields an index from 0 to length-1; with twelve sounds, one of 0..11.
		SoundManager.instance().play(mSounds[random.nextInt(mSounds.length)]);
	}
	
	@Override
	public void onSoundPlay(int soundId){
		//Transition_In finished
		//Start looping
		mState = State.Looping;
		mStartTime = SystemClock.elapsedRealtime();
		mCurrentAnimation = mLoopAnimation;
	}
	
	@Override
	public void onSoundStop(int soundId){
		//Loop finished
		//Transition out
		mState = State.Transition_Out;
		mStartTime = SystemClock.elapsedRealtime();
		mCurrentAnimation = mReverseTransitionAnimation;
		// Unregisters so that later sound events no longer reach this state.
		SoundManager.instance().removeListener(this);
	}
}
