/*
 * Lip-sync state that picks one of four looping mouth animations by the loudness of a PlayTrack.
 * Each run reads the track's intensity at the time elapsed since activation and passes it to talk,
 * which stores it. getCurrentTexture then maps that stored value to an animation. A negative
 * intensity marks the track's end and moves the state to Transition_Out. setPlayTrack and
 * initialize must be called before run and getCurrentTexture.
 */
package com.brararel.talkingcarl.carl;

import android.content.Context;
import android.os.SystemClock;

import com.brararel.talkingcarl.animation.Animation;
import com.brararel.talkingcarl.animation.AnimationUtils;
import com.brararel.talkingcarl.animation.ImagesAnimation;
import com.brararel.talkingcarl.animation.LoopAnimationModifier;
import com.brararel.talkingcarl.carl.SoundLoopingCarlState.State;
import com.brararel.talkingcarl.sound.PlayTrack;

import java.util.List;

public class TalkingCarlState extends NullCarlState {
	Animation mLoop0Animation;
	Animation mLoop1Animation;
	Animation mLoop2Animation;
	Animation mLoop3Animation;
	Animation[] mAnimations;
	long mStartTime;
	private PlayTrack mTrack;
	float mIntensity;
	protected String mFolderLoop0;
	protected String mFolderLoop1;
	protected String mFolderLoop2;
	protected String mFolderLoop3;
	protected long mSpeedAnimationDuration;
	/**
	 * Reuses the enum from SoundLoopingCarlState, which is visible here because both classes share
	 * a package.
	 */
	protected State mState;
	
	public TalkingCarlState(String folderLoop0, String folderLoop1, String folderLoop2, String folderLoop3, long speedAnimationDuration){
		mFolderLoop0 = folderLoop0;
		mFolderLoop1 = folderLoop1;
		mFolderLoop2 = folderLoop2;
		mFolderLoop3 = folderLoop3;
		mSpeedAnimationDuration = speedAnimationDuration;
		mState = State.NotStarted;
		mIntensity = 0.0f;	
	}
	
	public void talk(StateTransition st, float intensity){
		if(intensity >= 0.0f){
			mIntensity = intensity;
		}else{
			// Resets the clock that both run and getCurrentTexture measure from.
			mState = State.Transition_Out;
			mStartTime = SystemClock.elapsedRealtime();
		}
	}
	
	public void initialize(Context context) {
		List<String> loop0 = AnimationUtils.animationFiles(context, mFolderLoop0);
		List<String> loop1 = AnimationUtils.animationFiles(context, mFolderLoop1);
		List<String> loop2 = AnimationUtils.animationFiles(context, mFolderLoop2);
		List<String> loop3 = AnimationUtils.animationFiles(context, mFolderLoop3);
		mLoop0Animation = new LoopAnimationModifier(new ImagesAnimation(loop0, mSpeedAnimationDuration));
		mLoop1Animation = new LoopAnimationModifier(new ImagesAnimation(loop1, mSpeedAnimationDuration));
		mLoop2Animation = new LoopAnimationModifier(new ImagesAnimation(loop2, mSpeedAnimationDuration));
		mLoop3Animation = new LoopAnimationModifier(new ImagesAnimation(loop3, mSpeedAnimationDuration));
		mAnimations = new Animation[]{
				mLoop0Animation,
				mLoop1Animation,
				mLoop2Animation,
				mLoop3Animation
		};
	}	

	@Override
	public void setActive(final StateTransition st, boolean isActive) {
		if(isActive){
			mStartTime = SystemClock.elapsedRealtime();
			mState = State.Transition_In;		
		}
	}
	
	@Override
	public String getCurrentTexture(long currentTime){
		String animationId = null;
		if(mAnimations != null){
			try{
				// Maps intensity to a bucket: with four animations, an intensity of 0.6 gives
				// floor(2.4) = 2, so loop2 plays.
				int index = (int)Math.floor(mAnimations.length * mIntensity);
				// An intensity of 1.0 gives index 4, one past the end, so it is clamped to 3.
				if(index >= mAnimations.length){
					index = mAnimations.length - 1;
				}
				animationId = mAnimations[index].getAnimationId(currentTime - mStartTime);
			}catch(Exception e){
				// On any failure in the lookup, falls back to the first frame of loop0.
				animationId = mAnimations[0].getAnimationId(0);
			}
		}
		// Stays null until initialize has built mAnimations.
		return animationId;
	}
	
	@Override
	public void run(StateTransition st){
		long now = SystemClock.elapsedRealtime();
		float intensity;
		intensity = mTrack.getIntensity(now - mStartTime);
		talk(st, intensity);
	}

	public void setPlayTrack(PlayTrack track) {
		mTrack = track;
	}

}
