/*
 * Callbacks an Animation invokes, passing itself, when playback starts, ends or repeats.
 */
package com.brararel.talkingcarl.model;

public interface AnimationListener {
    public abstract void onAnimationStart(Animation animation);
    public abstract void onAnimationEnd(Animation animation);
    public abstract void onAnimationRepeat(Animation animation);
}
