/*
 * Called on every frame before drawing, with that frame's elapsedRealtime reading.
 */
package com.brararel.talkingcarl.opengl;

public interface RendererListener {
    public abstract void onDrawFrame(Renderer renderer, long time);
}
