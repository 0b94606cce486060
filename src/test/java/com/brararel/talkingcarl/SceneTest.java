package com.brararel.talkingcarl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.brararel.talkingcarl.carl.Carl;
import com.brararel.talkingcarl.opengl.RecordingGL10;
import com.brararel.talkingcarl.opengl.Renderer;
import com.brararel.talkingcarl.opengl.TextureManager;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The renderer and the title animation from a real launch: onCreate stops at the trial date after
 * creating the renderer and its handler, and the test gives the activity its Carl as onCreate
 * would after the check. The renderer draws on the GL stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTest {
	TalkingCarlGL activity;
	Renderer renderer;
	RecordingGL10 gl = new RecordingGL10();

	@Before
	public void launch() {
		ActivityController<TalkingCarlGL> controller = Robolectric.buildActivity(TalkingCarlGL.class);
		try {
			controller.create();
		} catch (NullPointerException trialDate) {
			// As the launch test shows.
		}
		activity = controller.get();
		activity.carl = new Carl(activity);
		activity.carl.addListener(activity);
		renderer = activity.glRenderer;
		renderer.addListener(activity);
		renderer.onSurfaceCreated(gl.gl, null);
	}

	void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Draws a frame and returns the texture names bound for it, in drawing order. */
	int[] drawFrame() {
		gl.clear();
		renderer.onDrawFrame(gl.gl);
		List<Object[]> binds = gl.calls("glBindTexture");
		int[] names = new int[binds.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (Integer) binds.get(i)[1];
		}
		assertEquals(5, gl.calls("glDrawArrays").size());
		return names;
	}

	float translation(int index, int axis) {
		return (Float) gl.calls("glTranslatef").get(index)[axis];
	}

	float drawFrameTitle() {
		drawFrame();
		return translation(1, 1);
	}

	@Test
	public void rendererLoadsTheSceneAndDrawsItsQuads() {
		assertTrue(activity.mOpenGLHandler.hasMessages(Renderer.RENDERING_START));
		TextureManager textures = renderer.getTextureManager();
		// Background, title, cloud and tree, then Carl's 32 preloaded frames.
		assertEquals(36, gl.calls("glGenTextures").size());

		int[] bound = drawFrame();
		assertEquals(textures.getTexture("carl_waiting/carl01.png"), bound[3]);
		float cloudX = translation(0, 0);
		assertEquals(0f, translation(1, 1), 0f);

		idle(1000);
		drawFrame();
		assertEquals(cloudX + 8f, translation(0, 0), 0.01f);

		// 40 s later the cloud is past the right edge: it comes back from the left at a new height.
		idle(40000);
		drawFrame();
		drawFrame();
		assertTrue(translation(0, 0) < -300f);
		assertTrue(translation(0, 1) >= 150f && translation(0, 1) < 230f);

		renderer.onSurfaceChanged(gl.gl, 480, 854);
		drawFrame();
		Object[] ortho = gl.calls("glOrthof").get(0);
		assertEquals(240f, (Float) ortho[3], 0f);
		assertEquals(480f * 480 / 854 / 2, (Float) ortho[1], 0.01f);
	}

	@Test
	public void titleAnimationStartsCarlAndThenAllowsTouches() throws Exception {
		idle(1900);
		assertEquals(0f, drawFrameTitle(), 0f);

		idle(100);
		String frame = activity.carl.getTexture(SystemClock.elapsedRealtime());
		assertTrue(frame, frame.startsWith("carl_aaa"));
		assertEquals(renderer.getTextureManager().getTexture(frame), drawFrame()[3]);
		assertFalse(activity.allowTouch);

		// The slide measures the wall clock.
		Thread.sleep(1050);
		assertEquals(240f, drawFrameTitle(), 0f);
		idle(1000);
		assertTrue(activity.allowTouch);
	}
}
