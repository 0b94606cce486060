package com.brararel.talkingcarl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brararel.talkingcarl.sound.SoundManager;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The main screen behind its trial date: the activity is handed, before onCreate, the GL view
 * that the check would have set up, so onCreate's own code after the check runs whole.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	ActivityController<TalkingCarlGL> controller;
	TalkingCarlGL activity;
	GLSurfaceView glView;
	ShadowSoundPool pool;

	@Before
	public void createBehindTheTrialDate() throws Exception {
		controller = Robolectric.buildActivity(TalkingCarlGL.class);
		activity = controller.get();
		glView = new GLSurfaceView(activity);
		Field field = TalkingCarlGL.class.getDeclaredField("mGLView");
		field.setAccessible(true);
		field.set(activity, glView);
		controller.create().start().resume();
		glView.layout(0, 0, 320, 480);
		// As the title animation leaves it.
		activity.allowTouch = true;
		Field poolField = SoundManager.class.getDeclaredField("mPool");
		poolField.setAccessible(true);
		pool = shadowOf((SoundPool) poolField.get(SoundManager.instance()));
		pool.clearPlayed();
	}

	@After
	public void destroy() {
		if (activity.recorder != null) {
			controller.pause().stop().destroy();
		}
	}

	/** The asset folder of the frame Carl shows now, which tells his state. */
	String folder() {
		String texture = activity.carl.getTexture(SystemClock.elapsedRealtime());
		return texture.substring(0, texture.indexOf('/'));
	}

	/**
	 * Lets the main looper run, 10 ms at a time, until Carl shows a frame of the given folder; a
	 * real pause at each step lets the recorder thread work.
	 */
	void awaitFolder(String prefix, long maxMillis) throws InterruptedException {
		for (long t = 0; t < maxMillis && !folder().startsWith(prefix); t += 10) {
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue("expected " + prefix + " but shows " + folder(), folder().startsWith(prefix));
	}

	boolean played(int first, int last) {
		for (int id = first; id <= last; id++) {
			if (pool.wasResourcePlayed(id)) {
				return true;
			}
		}
		return false;
	}

	/** Carl shows the given reaction, plays one of the given clips, then waits again. */
	void reactsThenWaits(String reaction, int firstClip, int lastClip) throws InterruptedException {
		assertEquals(reaction, folder());
		awaitFolder("carl_waiting", 6000);
		assertTrue(played(firstClip, lastClip));
		pool.clearPlayed();
	}

	boolean touch(int action, float x, float y, long eventTime) {
		return activity.onTouch(glView, MotionEvent.obtain(0, eventTime, action, x, y, 0));
	}

	@Test
	public void idleCarlLooksBehindThenTurnsAnxious() throws Exception {
		assertEquals("carl_waiting", folder());
		awaitFolder("carl_behind_trans", 26000);
		reactsThenWaits("carl_behind_trans", R.raw.o17wav, R.raw.o19wav);
		awaitFolder("carl_anxious", 26000);
	}

	@Test
	public void eyesTurnCarlWithAClip() throws Exception {
		assertTrue(touch(MotionEvent.ACTION_DOWN, 50, 220, 0));
		reactsThenWaits("carl_lefteye_trans", R.raw.o01wav, R.raw.o12wav);
		assertTrue(touch(MotionEvent.ACTION_DOWN, 230, 210, 0));
		reactsThenWaits("carl_righteye_trans", R.raw.o01wav, R.raw.o12wav);
	}

	@Test
	public void pokeAngersCarlAndStrokeMakesHimLaugh() throws Exception {
		assertTrue(touch(MotionEvent.ACTION_DOWN, 140, 300, 0));
		assertTrue(touch(MotionEvent.ACTION_UP, 150, 310, 200));
		reactsThenWaits("carl_angry_trans", R.raw.o01wav, R.raw.o04wav);
		assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 240, 0));
		assertTrue(touch(MotionEvent.ACTION_MOVE, 100, 300, 200));
		reactsThenWaits("carl_laugh_trans", R.raw.o13wav, R.raw.o16wav);
	}

	@Test
	public void touchesBeforeTheTitleOrOutsideCarlChangeNothing() {
		assertFalse(touch(MotionEvent.ACTION_DOWN, 160, 50, 0));
		activity.allowTouch = false;
		assertFalse(touch(MotionEvent.ACTION_DOWN, 50, 220, 0));
		assertEquals("carl_waiting", folder());
	}

	/**
	 * A microphone that hears 0.1 s of silence, 0.6 s of a 400 Hz tone whose second half is louder,
	 * then silence.
	 */
	static class Microphone implements ShadowAudioRecord.AudioRecordSource {
		volatile long heard;

		@Override
		public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
			for (int i = 0; i < size; i++, heard++) {
				long t = heard - 800;
				audio[offset + i] = (short) (t >= 0 && t < 4800 ? (t < 2400 ? 7000 : 12000) * Math.sin(2 * Math.PI * 400 * t / 8000) : 0);
			}
			return size;
		}
	}

	@Test
	public void carlRepeatsWhatHeHearsFasterWithHisMouthFollowingTheLoudness() throws Exception {
		Microphone microphone = new Microphone();
		ShadowAudioRecord.setSource(microphone);
		try {
			// The recorder listens 500 ms after a sound has stopped.
			activity.onSoundStop(R.raw.kor);
			awaitFolder("carl_listening", 20000);
			awaitFolder("carl_talking", 20000);
			long length = activity.playTrack.getLength();
			assertTrue("take of " + length + " ms", length > 4800 / 10.4 && length <= 8000 / 10.4);
			// The mouth is scaled to the loudest part of the whole take.
			assertEquals(7000f / 12000f, activity.playTrack.getIntensity(0), 0.01f);
			awaitFolder("carl_talking_loop3", 300);
			long heard = microphone.heard;
			awaitFolder("carl_waiting", 2000);
			for (int i = 0; i < 2000 && microphone.heard == heard; i++) {
				Thread.sleep(1);
			}
			assertTrue(microphone.heard > heard);
		} finally {
			ShadowAudioRecord.clearSource();
		}
	}

	@Test
	public void pauseStopsCarlAndDestroyEndsTheRecorderSayingGoodbye() throws Exception {
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("carl_waiting", folder());
		// Returns only once the recorder thread has ended.
		controller.stop().destroy();
		assertTrue(pool.wasResourcePlayed(R.raw.bybywav));
	}
}
