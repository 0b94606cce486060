package com.brararel.talkingcarl.sound;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class PlayTrackTest {

	@Test
	public void intensityIsThePeakOfA100msWindowAgainstTheTakesMaximum() {
		// A take of 20000 samples after 10 samples of another one, played at 10400 Hz: a window is
		// 1040 samples.
		short[] buffer = new short[10 + 20000];
		Arrays.fill(buffer, 0, 10, (short) 30000);
		Arrays.fill(buffer, 10, 10 + 1040, (short) 3000);
		buffer[10 + 5000] = 7000;
		buffer[10 + 19999] = 1500;
		PlayTrack track = new PlayTrack(buffer, 10, 20000, 4000, 10400, (short) 6000, (short) -6000);

		assertEquals(0.5f, track.getIntensity(0), 1e-6f);
		// 480 ms is sample 4992: its window holds the peak above the maximum.
		assertEquals(1f, track.getIntensity(480), 0f);
		// Past the end of the take, the window is its last sample.
		assertEquals(0.25f, track.getIntensity(10000), 1e-6f);
	}
}
