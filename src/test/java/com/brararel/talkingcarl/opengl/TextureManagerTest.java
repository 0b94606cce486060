/*
 * Runs the texture cache against the recording GL proxy. A path's first request generates a name,
 * and later requests reuse it. Past 36 textures the oldest name is reused, on low memory half the
 * cache is deleted, and a reset deletes what remains in one call.
 */
package com.brararel.talkingcarl.opengl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.brararel.talkingcarl.animation.AnimationUtils;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest {

	@Test
	public void cachesATexturePerPathEvictsTheOldestAndHalvesOnLowMemory() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		RecordingGL10 gl = new RecordingGL10();
		TextureManager textures = new TextureManager(context, gl.gl);
		List<String> paths = new ArrayList<String>();
		for (String folder : new String[] {"carl_waiting", "carl_aaa_trans", "carl_aaa_loop", "carl_angry_trans", "carl_laugh_trans"}) {
			paths.addAll(AnimationUtils.animationFiles(context, folder));
		}

		int oldest = textures.getTexture(paths.get(0));
		assertEquals(oldest, textures.getTexture(paths.get(0)));
		assertEquals(1, gl.calls("glGenTextures").size());
		// Gives the first texture an earlier time than the 35 after it, so it is the one judged
		// oldest.
		Thread.sleep(5);
		for (int i = 1; i < 36; i++) {
			textures.getTexture(paths.get(i));
		}
		assertEquals(36, gl.calls("glGenTextures").size());
		// Past 36 textures, the oldest one's name is reused.
		assertEquals(oldest, textures.getTexture(paths.get(36)));
		assertEquals(36, gl.calls("glGenTextures").size());

		ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
		low.lowMemory = true;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(low);
		textures.getTexture(paths.get(37));
		// With 36 cached, low memory deletes 18 before the new path takes a freshly generated
		// name, the 37th.
		assertEquals(18, gl.calls("glDeleteTextures").size());
		assertEquals(37, gl.calls("glGenTextures").size());

		gl.clear();
		textures.resetAllTextures();
		Object[] deleted = gl.calls("glDeleteTextures").get(0);
		// The 18 kept plus the one just added make 19 names, all passed in one call with the
		// buffer at position 0.
		assertEquals(19, deleted[0]);
		assertEquals(0, ((IntBuffer) deleted[1]).position());
		// A texture asked for after the reset is created and uploaded again.
		textures.getTexture(paths.get(37));
		assertEquals(1, gl.calls("glGenTextures").size());
	}
}
