/*
 * Callback that receives a texture's name once that texture has been loaded.
 */
package com.brararel.talkingcarl.opengl;

public interface TextureListener {
    public abstract void onTextureLoaded(String name);
}
