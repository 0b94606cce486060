/*
 * Robolectric tests of InfoActivity: its picture follows the default locale's language, and a tap
 * on it starts an ACTION_VIEW intent for a page chosen by where the tap falls relative to the
 * view's size. Each helper call builds a fresh activity.
 */
package com.brararel.talkingcarl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	/**
	 * Read when JUnit creates the instance for each test, so the locale in force before that test
	 * is the one put back.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	private int pictureFor(String language) {
		// Set before the activity is built, since the picture is expected to be chosen during
		// create.
		Locale.setDefault(new Locale(language));
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).create().get();
		ImageView view = (ImageView) activity.findViewById(R.id.infosImageView);
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void picksThePictureOfTheDeviceLanguage() {
		assertEquals(R.drawable.info_fr, pictureFor("fr"));
		assertEquals(R.drawable.info_jp, pictureFor("ja"));
		assertEquals(R.drawable.info_de, pictureFor("de"));
		assertEquals(R.drawable.info_sp, pictureFor("es"));
		// Italian has no picture of its own and gets the English one.
		assertEquals(R.drawable.info_en, pictureFor("it"));
	}

	/** Taps at (x, y) on a width x height picture and returns the page it opens, or null. */
	private String pageAt(int width, int height, float x, float y) {
		InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).create().get();
		// Gives the view the size that the tap areas are measured against; left unlaid, it would
		// be zero by zero.
		activity.infosView.layout(0, 0, width, height);
		long now = SystemClock.uptimeMillis();
		activity.onTouch(activity.infosView, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		Intent started = shadowOf(activity).getNextStartedActivity();
		// No intent means the tap fell outside every area.
		if (started == null) {
			return null;
		}
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		return started.getDataString();
	}

	@Test
	public void areasOpenTheirPages() {
		assertEquals("http://www.app-maker.example/app/App.html", pageAt(320, 480, 100, 330));
		assertEquals("http://www.app-maker.example/android/app.html", pageAt(320, 480, 300, 460));
		assertEquals("http://www.facebook.com/pages/Example-App/000000000000000", pageAt(320, 480, 40, 380));
		assertEquals("http://twitter.com/example_app", pageAt(320, 480, 71, 380));
		assertNull(pageAt(320, 480, 160, 100));
	}

	@Test
	public void areasScaleWithTheView() {
		// At twice the size, (500, 500) maps back to (250, 250), which lies outside every area.
		assertNull(pageAt(640, 960, 500, 500));
		assertEquals("http://www.app-maker.example/android/app.html", pageAt(640, 960, 600, 900));
	}
}
