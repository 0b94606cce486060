package com.brararel.talkingcarl.opengl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GL driver, compiled for tests only: there is no GPU here. A proxy over GL10 that
 * hands out new texture names from glGenTextures (from 1, since the texture cache treats 0 as free)
 * and records every call with its arguments, so the renderer and the texture cache run for real.
 */
public class RecordingGL10 implements InvocationHandler {
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, this);
	private final List<Object[]> calls = new ArrayList<Object[]>();
	private int nextTexture = 1;

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			for (int i = 0; i < (Integer) args[0]; i++) {
				((IntBuffer) args[1]).put(i, nextTexture++);
			}
		}
		calls.add(new Object[] {method.getName(), args});
		return null;
	}

	/** The arguments of every call of the named method, in order. */
	public List<Object[]> calls(String name) {
		List<Object[]> found = new ArrayList<Object[]>();
		for (Object[] call : calls) {
			if (call[0].equals(name)) {
				found.add((Object[]) call[1]);
			}
		}
		return found;
	}

	public void clear() {
		calls.clear();
	}
}
