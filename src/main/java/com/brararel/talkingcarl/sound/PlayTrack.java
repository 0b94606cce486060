/*
 * Wraps a span of recorded 16-bit samples and measures its loudness over time, for playback that
 * runs at mPlaybackRateInHz.
 */
package com.brararel.talkingcarl.sound;

public class PlayTrack {
	/**
	 * Holds the recorder's own array, not a copy, so a later recording into it changes what
	 * getIntensity reads.
	 */
	short[] mBuffer;
	int mOffset;
	int mSizeInShorts;
	int mFrequency;
	int mPlaybackRateInHz;
	short mMinAmplitude;
	short mMaxAmplitude;
	
	public PlayTrack(short[] source, int offset, int sizeInShorts, int frequency,
			int playbackRateInHz, short maxAmplitude, short minAmplitude) {
		super();
		this.mBuffer = source;
		this.mOffset = offset;
		this.mSizeInShorts = sizeInShorts;
		this.mFrequency = frequency;
		this.mPlaybackRateInHz = playbackRateInHz;
		this.mMaxAmplitude = maxAmplitude;
		mMinAmplitude = 0;
	}
	
	/**
	 * Takes the peak sample over the 100 ms from time, given in ms, and scales it between
	 * mMinAmplitude, which the constructor sets to 0, and mMaxAmplitude: at 10400 Hz, time 500
	 * scans samples 5200 to 6239, and a peak of 3000 with a maximum of 6000 gives 0.5.
	 */
	public float getIntensity(long time)
	{
		float intensity;
		//find the peak amplitude in the 100 ms starting at time
		int index = (int)((float)mPlaybackRateInHz * ((float)time / 1000.0f));
		if (index > mSizeInShorts){
			index = mSizeInShorts -1;
		}
		
		int countIndex = (int)(0.1f * (float)mPlaybackRateInHz);
		int startIndex = index;
		int endIndex = index + countIndex;
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (endIndex > mSizeInShorts){
			endIndex = mSizeInShorts;
		}
		
		short maxValue = -32767;
		for (int i=startIndex;i<endIndex;i++) {
			if (maxValue < mBuffer[mOffset + i]) {
				maxValue = mBuffer[mOffset + i];
			}
		}
		
		if (maxValue > mMaxAmplitude)
		{
			intensity = 1.0f;
		} else if (maxValue < mMinAmplitude){
			intensity = 0.0f;
		} else {
			intensity = (float)(maxValue - mMinAmplitude) / (mMaxAmplitude - mMinAmplitude);
		}
			
		return intensity;
	}
	
	public long getLength()
	{
		//return the length of the track in ms
		return (long)(1000 *(double)mSizeInShorts / mPlaybackRateInHz);
	}

}
