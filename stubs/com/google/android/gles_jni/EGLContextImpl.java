// Stand-in for the GPU, with EGLImpl: takes the place of the platform's EGL context on the class
// path (EGL10.EGL_NO_CONTEXT creates it by this name). Its GL10 draws nothing: each call
// returns zero, except glGenTextures, which hands out new texture names.
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {

	private static final AtomicInteger textureNames = new AtomicInteger();

	private static final GL GPU = (GL) Proxy.newProxyInstance(EGLContextImpl.class.getClassLoader(),
			new Class<?>[] {GL10.class}, (proxy, method, args) -> {
				if (method.getName().equals("glGenTextures"))
					for (int i = 0; i < (Integer) args[0]; i++)
						((int[]) args[1])[(Integer) args[2] + i] = textureNames.incrementAndGet();
				Class<?> type = method.getReturnType();
				return type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : null;
			});

	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		return GPU;
	}
}
