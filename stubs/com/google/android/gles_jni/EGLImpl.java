// Stand-in for the GPU. Robolectric loads the platform's EGL classes uninstrumented and has no EGL
// driver, so this class takes the place of the platform's EGL10 implementation on the class path
// (javax.microedition.khronos.egl.EGLContext creates it by this name). It hands the game's own
// render thread a display, config, context (EGLContextImpl, with its GL) and window surface that
// accept every call.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

	private final EGLDisplay display = new EGLDisplay() {};
	private final EGLContext context = new EGLContextImpl(1);

	/**
	 * Unlike EGL, which filters configs by the attribute list, this ignores attribs and always
	 * reports one new config.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) {
		if (configs != null && configs.length > 0)
			configs[0] = new EGLConfig() {};
		if (num != null)
			num[0] = 1;
		return true;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) { return true; }

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
		return context;
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
		return new EGLSurface() {};
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
		return new EGLSurface() {};
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
		return new EGLSurface() {};
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) { return true; }

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) { return true; }

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return true; }

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] num) {
		return eglChooseConfig(display, null, configs, size, num);
	}

	public EGLContext eglGetCurrentContext() { return context; }

	public EGLDisplay eglGetCurrentDisplay() { return display; }

	/**
	 * Gives EGL_NO_SURFACE even after eglMakeCurrent, where EGL gives the current surface.
	 */
	public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }

	public EGLDisplay eglGetDisplay(Object nativeDisplay) { return display; }

	public int eglGetError() { return EGL_SUCCESS; }

	public boolean eglInitialize(EGLDisplay display, int[] version) { return true; }

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return true;
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return true; }

	/**
	 * Gives an empty string where EGL gives the vendor, version or extension string.
	 */
	public String eglQueryString(EGLDisplay display, int name) { return ""; }

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return true; }

	public boolean eglReleaseThread() { return true; }

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) { return true; }

	public boolean eglTerminate(EGLDisplay display) { return true; }

	public boolean eglWaitGL() { return true; }

	public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
