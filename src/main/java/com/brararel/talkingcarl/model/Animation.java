/*
 * Maps the time elapsed since play() to one image name in a frame sequence, and tells registered
 * listeners when playback starts or stops. Each frame lasts mDuration. Poll getAnimationId with
 * SystemClock.elapsedRealtime values, because play() records its start on that clock. A one-shot
 * animation holds its last frame and stops itself when polled past its end. A looping one either
 * plays into a frame range and then repeats that range, or, when reverse is set, bounces forward
 * and backward over all frames.
 */
package com.brararel.talkingcarl.model;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

public class Animation {

    /**
     * Time per frame, in the clock's milliseconds; getTotalDuration multiplies it by the frame
     * count.
     */
    float mDuration;
    boolean mLoop;
    List<String> mImages;
    long mStartTime;
    boolean mReverse;
    State mState;
    /**
     * Inclusive frame range repeated by a forward looping animation; earlier frames play once, and
     * later frames are not reached in that mode.
     */
    int mLoopStartIndex;
    int mLoopEndIndex;

    ArrayList<AnimationListener> listeners;

    public enum State {
        Stopped,
        Playing,
    }

    public Animation(List<String> images, float dt, boolean loop, boolean reverse) {
        mImages = images;
        mDuration = dt;
        mLoop = loop;
        mReverse = reverse;

        listeners = new ArrayList<AnimationListener>();
        mState = State.Stopped;
        mLoopStartIndex = 0;
        // By default the whole list loops; an empty list makes this -1.
        mLoopEndIndex = images.size() - 1;
    }

    public Animation(List<String> images, float dt, boolean loop, boolean reverse, int loopStartIndex, int loopEndIndex) {
        mImages = images;
        mDuration = dt;
        mLoop = loop;
        mReverse = reverse;

        listeners = new ArrayList<AnimationListener>();
        mState = State.Stopped;
        
        mLoopStartIndex = loopStartIndex;
        mLoopEndIndex = loopEndIndex;
    }

    public List<String> getImages() {
        return mImages;
    }

    public float getDuration() {
        return mDuration;
    }
    
    public float getTotalDuration() {
        return mDuration * mImages.size();
    }

    public boolean isLooping() {
        return mLoop;
    }
    
    public boolean isReverse() {
        return mReverse;
    }
    
    public void play() {
        mStartTime = SystemClock.elapsedRealtime();
        mState = State.Playing;
        notifyAnimationStart();
    }
    
    /**
     * Notifies onAnimationEnd on every call, whether or not the animation was playing.
     */
    public void stop() {
        mState = State.Stopped;
        notifyAnimationEnd();
    }
    
    /**
     * Derives the frame index from currentTime minus the last play() time. currentTime must not
     * precede that time: otherwise a one-shot animation gets a negative index and the assertion
     * below fails.
     */
    public String getAnimationId(long currentTime) {
        String id = null;
        List<String> images = getImages();
        float duration = getDuration();
        float totalDuration = getTotalDuration();
        long deltaTime = currentTime - mStartTime;
        int index;
        // For range 2..4 with 100 ms frames: loopDuration is 300 and loopStartTime is 200.
        float loopDuration = duration * (mLoopEndIndex - mLoopStartIndex + 1);
        float loopStartTime = duration * mLoopStartIndex;
        
        if(isLooping()) {
            if(isReverse()) {
                // Ping-pong: even passes play forward and odd passes play backward. For example,
                // with 4 frames of 100 ms and deltaTime 450: n = 1, dt = 400 - 50 = 350, frame 3.
                // A backward pass starts on the last frame.
                int n = (int) (deltaTime / totalDuration);
                float dt = deltaTime % totalDuration;
                
                if(n % 2 == 1) {
                    dt = totalDuration - dt;
                }

                // At the start of a backward pass with no remainder, dt equals totalDuration,
                // which would give index images.size(); clamping shows the last frame instead. The
                // loop range indices are ignored in this mode.
                index = Math.min((int) Math.floor(dt / duration), images.size() - 1);
            } else {
                if(deltaTime >= loopStartTime) {
                    // With the range above and 6 frames, deltaTime 650 gives (450 % 300) + 200 =
                    // 350, so frame 3; the cycle runs 2, 3, 4, 2, and so on.
                    index = (int) Math.floor((((deltaTime - loopStartTime) % loopDuration) + loopStartTime) / duration);
                } else {
                    // Before the loop range begins, frames play from 0 once; deltaTime 150 gives
                    // frame 1.
                    index = (int) Math.floor((deltaTime % totalDuration) / duration);
                }
            }
        } else {
            if(deltaTime < totalDuration) {
                index = (int) Math.floor(deltaTime / duration);
            } else {
                // The state check makes the end notification fire only on the first poll past the
                // end, not on every later poll.
                if(mState == State.Playing) {
                    stop();
                }
                Assert.assertTrue(!images.isEmpty());
                index = images.size() - 1;
            }
        }

        Assert.assertTrue(index < images.size());
        Assert.assertTrue(index >= 0);
        
        id = images.get(index);
        
        return id;
    }

    public void addListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AnimationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called in registration order over the live list, so a callback must not add or
     * remove listeners during the loop.
     */
    private void notifyAnimationStart() {
        Iterator<AnimationListener> ite = listeners.iterator();
        while (ite.hasNext()) {
            AnimationListener listener = ite.next();
            listener.onAnimationStart(this);
        }
    }
    
    private void notifyAnimationEnd() {
        Iterator<AnimationListener> ite = listeners.iterator();
        while (ite.hasNext()) {
            AnimationListener listener = ite.next();
            listener.onAnimationEnd(this);
        }
    }
    
    private void notifyAnimationRepeat() {
        Iterator<AnimationListener> ite = listeners.iterator();
        while (ite.hasNext()) {
            AnimationListener listener = ite.next();
            listener.onAnimationRepeat(this);
        }
    }

    public State getState() {
        return mState;
    }

}
