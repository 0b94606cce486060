/*
 * Idle state that plays its frames forward and then backward in an endless loop, and after a
 * random quiet period asks the owner for an idle gesture. Activation restarts the clock and draws
 * the delay. run compares the elapsed time against that delay and sends CARL_LOOKS_BEHIND and
 * CARL_IS_ANXIOUS in turn, starting with CARL_LOOKS_BEHIND because the flag begins false.
 */
package com.brararel.talkingcarl.carl;

import android.content.Context;
import android.os.SystemClock;

import com.brararel.talkingcarl.animation.Animation;
import com.brararel.talkingcarl.animation.AnimationSequencer;
import com.brararel.talkingcarl.animation.AnimationUtils;
import com.brararel.talkingcarl.animation.ImagesAnimation;
import com.brararel.talkingcarl.animation.LoopAnimationModifier;
import com.brararel.talkingcarl.animation.ReverseAnimationModifier;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class WaitingCarlState extends NullCarlState {
	long mStartTime;
	Animation mAnimation = null;
	String mFolder;
	long mSpeedAnimationDuration;
	long idleNotificationDelay;
	boolean isAnxiousNotification;
	private static final long IDLE_NOTIFICATION_MIN_DELAY = 15000;
	private static final long IDLE_NOTIFICATION_MAX_DELAY = 25000;
	
	public WaitingCarlState(String folder, long speedAnimationDuration){
		mFolder = folder;
		mSpeedAnimationDuration = speedAnimationDuration;
		// Used only until the first activation draws a random delay.
		idleNotificationDelay = IDLE_NOTIFICATION_MAX_DELAY;
		isAnxiousNotification = false;
	}
	
	public void initialize(Context context){
		List<String> files = AnimationUtils.animationFiles(context, mFolder);
		List<Animation> sequence = new LinkedList<Animation>();
		sequence.add(new ImagesAnimation(files, mSpeedAnimationDuration));
		sequence.add(new ReverseAnimationModifier(new ImagesAnimation(files, mSpeedAnimationDuration)));
		// Sequencing the forward frames and then the reversed frames gives a back-and-forth
		// motion, which the loop modifier repeats.
		mAnimation = new LoopAnimationModifier(new AnimationSequencer(sequence));
	}
	
	@Override 
	public void setActive(StateTransition stateTransition, boolean isActive){
		if(isActive){
			mStartTime = SystemClock.elapsedRealtime();
			mAnimation.start();
			// nextInt(10000) yields 0..9999, so the delay falls between 15000 and 24999 ms.
			idleNotificationDelay = IDLE_NOTIFICATION_MIN_DELAY + new Random().nextInt((int)(IDLE_NOTIFICATION_MAX_DELAY - IDLE_NOTIFICATION_MIN_DELAY));
		}
	}
	
	@Override
	public String getCurrentTexture(long current){
		return mAnimation.getAnimationId(current - mStartTime);
	}
	
	@Override
	public void run(StateTransition stateTransition){
		long now = SystemClock.elapsedRealtime();
		// mStartTime is not changed here; only setActive restarts it.
		if(now - mStartTime > idleNotificationDelay){
			stateTransition.notify(isAnxiousNotification ? StateTransition.CARL_IS_ANXIOUS : StateTransition.CARL_LOOKS_BEHIND);
			isAnxiousNotification = !isAnxiousNotification;
		}
	}
}
