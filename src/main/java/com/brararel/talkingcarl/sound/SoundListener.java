/*
 * Callbacks SoundManager sends when a played sound starts and when it ends.
 */
package com.brararel.talkingcarl.sound;

public interface SoundListener {
	void onSoundPlay(int soundId);
	void onSoundStop(int soundId);
}
