/*
 * Process-wide player for short raw sound resources through one SoundPool. initialize must come
 * before loadSounds, which maps each resource id to its pool sound id and a duration in ms. play
 * then starts the sound and, when notification is on, tells listeners it started and arms a timer
 * that reports the stop after that duration.
 */
package com.brararel.talkingcarl.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SoundManager {
	private static SoundManager singleton;
	
	private AudioManager mAudioManager;
	
	Context mContext;
	SoundPool mPool;
	/**
	 * Both maps are keyed by the raw resource id; loading the same id twice keeps the later entry.
	 */
	HashMap<Integer, Integer> mSoundIds;
	HashMap<Integer, Integer> mSoundTimes;
	CountDownTimer mCurrentTimer;
	
	public static SoundManager instance(){
		if (singleton == null) {
			singleton = new SoundManager();
		}
		
		return singleton;
	}
	
	ArrayList<SoundListener> mListeners;
	
	private SoundManager()
	{
		// There is room for only one stream, so a new sound ends the one still playing.
		mPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		mSoundIds = new HashMap<Integer, Integer>();
		mSoundTimes = new HashMap<Integer, Integer>();
		mListeners = new ArrayList<SoundListener>();
	}
	
	public void initialize(Context context)
	{
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	public void addListener(SoundListener listener)
	{
		mListeners.add(listener);
	}
	
	public void removeListener(SoundListener listener)
	{
		mListeners.remove(listener);
	}
	
	/**
	 * The two lists are read in step, so resourceTimes needs an entry for each id in the same
	 * order; a shorter list throws NoSuchElementException.
	 */
	public void loadSounds(List<Integer> resourceIds, List<Integer> resourceTimes)
	{
		Iterator<Integer> ite = resourceIds.iterator();
		Iterator<Integer> iteTime = resourceTimes.iterator();
		while(ite.hasNext())
		{
			Integer resourceId = ite.next();
			int soundId = mPool.load(mContext, resourceId, 1);
			mPool.setLoop(soundId, 0);
			mSoundIds.put(resourceId, soundId);
			Integer resourceTime = iteTime.next();
			mSoundTimes.put(resourceId, resourceTime);
		}
	}
	
	public void play(final int resourceId)
	{
		play(resourceId, true);

	}
	public void play(final int resourceId, boolean enableNotification)
	{
		Integer soundId = mSoundIds.get(resourceId);
		if (soundId != null) {
			float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Uses the music stream's current volume as a fraction of its maximum, for example 7
			// of 15 gives about 0.47.
			streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		 
			if (enableNotification)
			{
				notifySoundPlay(resourceId);
			}
			mPool.play(soundId, streamVolume, streamVolume, 0, 0, 1.0f);

			Integer soundTime = mSoundTimes.get(resourceId);
	
			// Cancelling the previous timer means a sound cut off by this one never gets its stop
			// notification, even when this call skips notifications.
			if (mCurrentTimer != null) {
				mCurrentTimer.cancel();
				mCurrentTimer = null;
			}
			
			if (enableNotification)
			{
				// The interval equals the duration, so only onFinish matters; it fires soundTime
				// ms after starting.
				mCurrentTimer = new CountDownTimer(soundTime.intValue(), soundTime.intValue()) {
					public void onTick(long millisUntilFinished) {
						 
					}
	
					public void onFinish() {
						mCurrentTimer = null;
						notifySoundStop(resourceId);
					}
				}.start();
			}
		}
	}

	/**
	 * Both notifications walk a copy of the listeners, so a listener may add or remove itself
	 * inside a callback, as the looping Carl states do.
	 */
	private void notifySoundPlay(int resourceId)
	{
		Iterator<SoundListener> ite = new ArrayList<SoundListener>(mListeners).iterator();
		while(ite.hasNext())
		{
			SoundListener listener = ite.next();
			listener.onSoundPlay(resourceId);
		}
	}
	
	private void notifySoundStop(int resourceId)
	{
		Iterator<SoundListener> ite = new ArrayList<SoundListener>(mListeners).iterator();
		while(ite.hasNext())
		{
			SoundListener listener = ite.next();
			listener.onSoundStop(resourceId);
		}
	}
}
