/*
 * Finds the launcher activity through the package manager's launch intent instead of naming a
 * class, and expects its create step to fail with a NullPointerException from setEGLConfigChooser.
 * The activity from that failed create keeps what onCreate did before the failure, which the test
 * checks along with the info button.
 */
package com.brararel.talkingcarl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.view.WindowManager;
import android.widget.Button;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the launcher activity that the manifest names, as a launch today does: onCreate stops at
 * the trial date, after the layout and the info button are set up.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchStopsAtTheTrialDateWithAWorkingInfoButton() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
		try {
			controller.create();
			fail("onCreate passed the trial date");
		} catch (NullPointerException expected) {
			// Pins the failure to the GL config call, so an exception with any other message fails
			// here.
			assertTrue(expected.getMessage().contains("setEGLConfigChooser"));
		}
		// get() still hands back the instance even though create threw.
		Activity activity = controller.get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.findViewById(R.id.glSurface) instanceof GLSurfaceView);

		Button info = (Button) activity.findViewById(R.id.ButtonInfos);
		// performClick returns true only when the button has a click listener.
		assertTrue(info.performClick());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), started.getComponent().getClassName());
	}
}
