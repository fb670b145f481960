// Stand-in for the GPU: Robolectric has no EGL driver, so this shadow of the platform's EGL10
// implementation hands the game's own render thread a display, config, context and window
// surface that accept every call. GL calls on the context's GLImpl are Robolectric's no-ops.
package au.com.norlenex.mine2;

import com.google.android.gles_jni.EGLContextImpl;
import com.google.android.gles_jni.EGLDisplayImpl;
import com.google.android.gles_jni.EGLSurfaceImpl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gles_jni.EGLImpl")
public class GpuStandIn {

	@Implementation
	protected EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return new EGLDisplayImpl(1);
	}

	@Implementation
	protected boolean eglInitialize(EGLDisplay display, int[] version) {
		if (version != null && version.length >= 2) {
			version[0] = 1;
			version[1] = 4;
		}
		return true;
	}

	@Implementation
	protected boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs,
			int size, int[] num) {
		if (configs != null && configs.length > 0)
			configs[0] = new EGLConfig() {};
		if (num != null)
			num[0] = 1;
		return true;
	}

	@Implementation
	protected EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share,
			int[] attribs) {
		return new EGLContextImpl(1);
	}

	@Implementation
	protected EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
			Object window, int[] attribs) {
		return new EGLSurfaceImpl(1);
	}

	@Implementation
	protected boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
			EGLContext context) {
		return true;
	}

	@Implementation
	protected boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	@Implementation
	protected boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	@Implementation
	protected boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	@Implementation
	protected boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	@Implementation
	protected int eglGetError() {
		return EGL10.EGL_SUCCESS;
	}
}
