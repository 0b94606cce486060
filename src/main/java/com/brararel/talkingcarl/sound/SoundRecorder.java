/*
 * Drives the microphone from one background thread started in the constructor, as a state machine
 * that other threads steer through record, stopRecording and play. Listening reads chunks until
 * speech starts, and Recording appends chunks to the shared buffer until a long silence or a full
 * buffer. Playing then streams the take back 1.3 times faster. Progress reaches the Handler as
 * RECORD_START, RECORD_STOP, TRACK_PLAY with a PlayTrack, and TRACK_STOP with the AudioTrack,
 * delayed until playback should be over. stopThread ends the loop, after which the recorder is
 * released.
 */
package com.brararel.talkingcarl.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import junit.framework.Assert;

public class SoundRecorder {
	
	/**
	 * Silence ends a recording after 2000 consecutive quiet samples within one read, 250 ms at
	 * 8000 Hz, and speech starts one after 5 consecutive loud samples. Amplitudes compare signed
	 * 16-bit samples.
	 */
	private static final int COUNT_SILENCE_THRESHOLD = 2000;
	private static final int COUNT_SPEECH_THRESHOLD = 5;
	private static final short LOW_AMPLITUDE_THRESHOLD = 2000;
	private static final short HIGH_AMPLITUDE_THRESHOLD = 6000;
	
	private static final int RECORD_FREQUENCY = 8000;
	private static final int RECORD_CHANNEL_CONFIGURATION  = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static final int RECORD_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	
	/**
	 * 1.3 times 8000 gives the 10400 Hz playback rate used for the track, for PlayTrack and for
	 * the end time.
	 */
	private final float PLAYBACK_RATE = 1.3f;
	private final long PLAYBACK_END_DELAY = 80;
	
	private AudioManager mAudioManager;
	Handler mHandler;
	
	volatile boolean isRecording = true;
	Thread recordThread;
	short[] buffer;
	/**
	 * The take spans buffer from startOffsetInShorts, always set to 0, up to endOffsetInShorts.
	 */
	int startOffsetInShorts;
	int endOffsetInShorts;
	short maxAmplitude;
	short minAmplitude;
	
	public static final int RECORD_START = 0;
	public static final int RECORD_STOP = 1;
	public static final int TRACK_PLAY = 2;
	public static final int TRACK_STOP = 3;
	public static final int TRACK_INTENSITY = 4;
	
	public SoundRecorder(AudioManager audioManager, Handler handler){
		super();
		mAudioManager = audioManager;
		mHandler = handler;
		this.buffer = null;
		mState = State.Waiting;
		isRecording = true;
		// The thread runs at once and sets the state to DoNothing before its loop.
		recordThread = new Thread(new Runnable() {
			public void run() {
				recordThread();
			}
		});
		recordThread.setPriority(Thread.NORM_PRIORITY + 1);
		recordThread.start();
	}

	public void stopThread()
	{
		try {
			isRecording = false;
			recordThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private void notifyRecordStart()
	{
		mHandler.sendEmptyMessage(RECORD_START);
	}

	private void notifyRecordEnd()
	{
		mHandler.sendEmptyMessage(RECORD_STOP);
	}

	private void notifyPlay(PlayTrack playTrack)
	{
		Message msg  = new Message();
		msg.what = TRACK_PLAY;
		msg.obj = playTrack;
		mHandler.sendMessage(msg);
	}

	private void notifyStop(long delay, AudioTrack track)
	{
		Message msg  = new Message();
		msg.obj = track;
		msg.what = TRACK_STOP;
		mHandler.sendMessageDelayed(msg, delay);
	}

	private enum State
	{
		Listening,
		Stop_Listening,
		Recording,
		Waiting,
		Playing,
		DoNothing,
		Stop_Recording,
	}
	
	/**
	 * Written by callers and read by the recording thread, so it is volatile for the change to be
	 * seen.
	 */
	private volatile State mState;
	
	//set the listening state to true/false
	public void record(boolean enable)
	{
		if (enable) {
			startOffsetInShorts = 0;
			endOffsetInShorts = 0;
			mState = State.Listening;
		} else {
			mState = State.Stop_Listening;
		}
	}
	
	public void stopRecording()
	{
		mState = State.Stop_Recording;
	}
	
	public void play()
	{
		mState = State.Playing;
	}
	
	private void recordThread()
	{
		int bufferSize = AudioRecord.getMinBufferSize(RECORD_FREQUENCY, RECORD_CHANNEL_CONFIGURATION, RECORD_AUDIO_ENCODING);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORD_FREQUENCY, RECORD_CHANNEL_CONFIGURATION, RECORD_AUDIO_ENCODING, bufferSize);
		//minimum buffer size in shorts
		int bufferSizeInShorts = bufferSize / 2;
		// The buffer holds 40 reads: a 1600-byte minimum gives 800-short reads and 32000 shorts,
		// four seconds at 8000 Hz.
		buffer = new short[bufferSizeInShorts * 40];
		startOffsetInShorts = 0;
		endOffsetInShorts = 0;
		mState = State.DoNothing;
		
		boolean mustStartRecording = true;
		while(isRecording)
		{
			// Each listening pass reads one chunk at offset 0, replacing the last.
			if (mState == State.Listening){
				if (mustStartRecording)
				{
					record.startRecording();
					mustStartRecording = false;
				}
				endOffsetInShorts = 0;
				startOffsetInShorts = 0;
				maxAmplitude = -32700;
				minAmplitude = 32700;
				int result = record.read(buffer, endOffsetInShorts, bufferSizeInShorts);
				
				int countSpeech = 0; 
				
				for (int i=0;i<result;i++)
				{
					// Speech counting starts only on a sample above 6000, grows on each following
					// sample above 2000, and resets on any quieter one. Samples 7000, 2500, 2500,
					// 2500, 2500 reach 5 and switch to Recording, keeping this chunk. After the
					// switch the state test fails, so no second RECORD_START is sent.
					if (buffer[i] > LOW_AMPLITUDE_THRESHOLD && mState == State.Listening) {
						if (countSpeech == 0)
						{
							if (buffer[i] > HIGH_AMPLITUDE_THRESHOLD)
							{
								countSpeech++;										
							}									
						} else {
							countSpeech++;
							if (countSpeech >= COUNT_SPEECH_THRESHOLD)
							{
								startOffsetInShorts = 0;
								endOffsetInShorts = result;
								mState = State.Recording;
								notifyRecordStart();
							}
						}
					} else {
						countSpeech = 0;
					}
					
					if (buffer[i] > maxAmplitude)
					{
						maxAmplitude = buffer[i];
					}

					if (buffer[i] < minAmplitude)
					{
						minAmplitude = buffer[i];
					}
				}
				
			} else if (mState == State.Stop_Recording) {
				record.stop();
				mustStartRecording = true;
				mState = State.DoNothing;
			} else if (mState == State.Waiting){
				continue;
			} else if (mState == State.Stop_Listening){
				mState = State.Waiting;
				record.stop();
				mustStartRecording = true;		
			} else if (mState == State.Recording){
				// Appends the next chunk right after the recorded data.
				int result = record.read(buffer, endOffsetInShorts, bufferSizeInShorts);
				
				if (result <= 0)
				{
					//an error occurred, stop recording
					mState = State.Waiting;
					record.stop();
					mustStartRecording = true;
					notifyRecordEnd();
				}
				
				if (result > 0)
				{
					boolean endRecording = false;
					int countSilence = 0;
					// Where this read starts; the trim below moves endOffsetInShorts.
					int readOffsetInShorts = endOffsetInShorts;
					for (int i=0;i<result;i++)
					{
						//end the recording after a long enough silence
						if (buffer[readOffsetInShorts + i] < LOW_AMPLITUDE_THRESHOLD){
							countSilence++;
							// When silence ends the take, only the first i samples of this read
							// are kept, rounded up to an even count. For example, i = 2001 keeps
							// 2002, matching the even-length check in Playing.
							if (countSilence >= COUNT_SILENCE_THRESHOLD && !endRecording)
							{
								//trim the rest
								endOffsetInShorts += i % 2 == 0 ? i : i + 1;
								endRecording = true;
							}
						} else {
							countSilence = 0;
						}

						//set max and min amplitudes of recorded sound
						if (buffer[readOffsetInShorts + i] > maxAmplitude)
						{
							maxAmplitude = buffer[readOffsetInShorts + i];
						}

						if (buffer[readOffsetInShorts + i] < minAmplitude)
						{
							minAmplitude = buffer[readOffsetInShorts + i];
						}
					}

					if (!endRecording) {
						endOffsetInShorts += result;
					}
					
					//make sure there is space for a new buffer
					if (endOffsetInShorts + bufferSizeInShorts >= buffer.length)
					{
						endRecording = true;
					}
						
					if (endRecording)
					{
						mState = State.Waiting;
						record.stop();
						mustStartRecording = true;
						notifyRecordEnd();
					}
				}
				
			} else if (mState == State.Playing) {
				try{
					int sizeToPlayInShorts = endOffsetInShorts - startOffsetInShorts;

					//sanity check
					Assert.assertTrue(sizeToPlayInShorts % 2 == 0);
					
					// A take shorter than one read is lengthened to one read.
					if (sizeToPlayInShorts < bufferSizeInShorts) {
						sizeToPlayInShorts = bufferSizeInShorts;
					}
					Assert.assertTrue(sizeToPlayInShorts >= bufferSizeInShorts);
					 // The track is sized for the whole take at 2 bytes per sample, then its rate
					 // is raised to 10400 Hz.
					 AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC,
						         4000,
						         AudioFormat.CHANNEL_CONFIGURATION_MONO,
						         AudioFormat.ENCODING_PCM_16BIT,
						         2*sizeToPlayInShorts,
						         AudioTrack.MODE_STREAM);					 
					 
					 //play back 1.3 times faster than recorded
					 track.setPlaybackRate((int)(PLAYBACK_RATE * RECORD_FREQUENCY));
		    		 float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    		 streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);		 
		    		 track.setStereoVolume(streamVolume,  streamVolume);
		    		 PlayTrack playTrack =  new PlayTrack(buffer, startOffsetInShorts, sizeToPlayInShorts, 4000, (int)(PLAYBACK_RATE * RECORD_FREQUENCY), maxAmplitude, minAmplitude);
		    		 track.play();
		    		 
		    		 // Sent before write, which in stream mode blocks while the samples are
		    		 // queued.
		    		 notifyPlay(playTrack);

		    		 track.write(buffer, startOffsetInShorts, sizeToPlayInShorts);
		    		 track.flush();
		    		 mState = State.Waiting;
		    		 // For example, 10400 shorts at 10400 Hz take 1000 ms, so TRACK_STOP arrives
		    		 // after 1080 ms.
		    		 long timeToEndInMs  = (long)((1000f * sizeToPlayInShorts / (PLAYBACK_RATE * RECORD_FREQUENCY)) + PLAYBACK_END_DELAY);
		    		 notifyStop(timeToEndInMs, track);
				} catch (IllegalArgumentException t)
                {
                	// A rejected track configuration stops playing and sends TRACK_STOP at once with
                	// no track.
                	Log.e("SND", t.getMessage());
                	mState = State.Waiting;
                	notifyStop(0, null);
                }
				
			}
			
		}
		// Stops and frees the microphone once the loop has ended.
		record.release();
	}
}
