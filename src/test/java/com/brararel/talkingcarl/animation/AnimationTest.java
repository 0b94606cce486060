/*
 * Checks the frame timing of the animations that AnimationUtils builds from asset folders, and of
 * the plain frame lists, modifiers and sequencer they can be made from. frames() counts start and
 * end events in shared fields, plays the animation, and reads frame names at offsets from a start
 * time taken just before play. The counters therefore add up across calls until they are reset.
 */
package com.brararel.talkingcarl.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;

import com.brararel.talkingcarl.model.AnimationListener;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	int starts, ends;

	/** Plays the animation and returns its frame at each of the given times after the start. */
	String[] frames(com.brararel.talkingcarl.model.Animation animation, long... times) {
		animation.addListener(new AnimationListener() {
			public void onAnimationStart(com.brararel.talkingcarl.model.Animation a) { starts++; }
			public void onAnimationEnd(com.brararel.talkingcarl.model.Animation a) { ends++; }
			public void onAnimationRepeat(com.brararel.talkingcarl.model.Animation a) {}
		});
		long start = SystemClock.elapsedRealtime();
		animation.play();
		String[] frames = new String[times.length];
		for (int i = 0; i < times.length; i++) {
			// Reduces a path to its frame number, so carl56.png becomes 56.
			frames[i] = animation.getAnimationId(start + times[i]).replaceAll(".*carl(\\d+).png", "$1");
		}
		return frames;
	}

	@Test
	public void modelAnimationPlaysAnAssetFolderOnceInALoopRangeOrPingPong() {
		Context context = RuntimeEnvironment.getApplication();
		// carl_aaa_trans holds frames 54 to 58, 100 ms each.
		String[] once = frames(AnimationUtils.createAnimation(context, "carl_aaa_trans", 100, false, false), 250, 600, 900);
		// At 100 ms a frame, 250 ms is index 2, frame 56. At 600 ms the animation is past its
		// fifth frame, so the last frame, 58, stays.
		assertEquals(Arrays.asList("56", "58", "58"), Arrays.asList(once));
		assertEquals(1, starts);
		assertEquals(1, ends);

		// carl_waiting holds frames 01 to 25; after the first pass to index 3, indices 3..5 repeat.
		String[] range = frames(AnimationUtils.createAnimation(context, "carl_waiting", 100, true, false, 3, 5), 100, 550, 750, 2750);
		assertEquals(Arrays.asList("02", "06", "05", "04"), Arrays.asList(range));

		String[] pingPong = frames(AnimationUtils.createAnimation(context, "carl_aaa_trans", 100, true, true), 450, 650, 1100);
		assertEquals(Arrays.asList("58", "57", "55"), Arrays.asList(pingPong));

		// Zeroed so the stop case is counted on its own.
		starts = ends = 0;
		com.brararel.talkingcarl.model.Animation stopped = AnimationUtils.createAnimation(context, "carl_aaa_loop", 100, true, false);
		frames(stopped);
		// Stopping a looping animation is expected to fire the end event once.
		stopped.stop();
		assertEquals(1, starts);
		assertEquals(1, ends);
	}

	@Test
	public void framesClampWrapMirrorAndFollowInSequence() {
		ImagesAnimation images = new ImagesAnimation(Arrays.asList("a", "b", "c"), 100);
		assertEquals("a", images.getAnimationId(-50));
		assertEquals("b", images.getAnimationId(150));
		assertEquals("c", images.getAnimationId(1000));

		// 700 ms is step 7, and 7 mod 3 = 1 gives b.
		assertEquals("b", new LoopAnimationModifier(images).getAnimationId(700));

		ReverseAnimationModifier reverse = new ReverseAnimationModifier(images);
		assertEquals("c", reverse.getAnimationId(0));
		// Counting from the end, 250 ms is index 2 back, so c, b, a gives a.
		assertEquals("a", reverse.getAnimationId(250));

		List<Animation> parts = Arrays.<Animation>asList(images, new ImagesAnimation(Arrays.asList("x", "y"), 50));
		AnimationSequencer sequence = new AnimationSequencer(parts);
		// The first part's 300 ms boundary still belongs to it. The second part's 100 ms runs to
		// 400, and past that there is no frame.
		assertEquals("c", sequence.getAnimationId(300));
		assertEquals("x", sequence.getAnimationId(310));
		assertNull(sequence.getAnimationId(401));
	}
}
