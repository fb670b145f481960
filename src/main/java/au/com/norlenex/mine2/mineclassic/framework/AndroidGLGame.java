package au.com.norlenex.mine2.mineclassic.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import au.com.norlenex.mine2.framework.GLSprite;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A SurfaceView that runs the classic game on its own render thread. The thread owns the EGL
 * context: once the surface exists it sets the projection to the canvas given to the constructor
 * (origin bottom-left) and calls init, then updates, draws and swaps every frame, paced at the
 * frame rate given to the constructor. It ends when the surface is destroyed.
 */
public abstract class AndroidGLGame extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Texture coordinates of every sprite quad: the four corners of the whole texture, in the
	 * vertex order of the quads createSprite builds. init points GL at it once.
	 */
	protected FloatBuffer texBuff = floatBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

	/** The surface's size in pixels, as touch events measure it. */
	protected volatile int width, height;

	private final long mFrameMillis;
	private final float mCanvasWidth, mCanvasHeight;
	private GameThread mThread;
	private volatile boolean mSizeChanged;

	public AndroidGLGame(Context context, int targetFps, float canvasWidth, float canvasHeight) {
		super(context);
		mFrameMillis = 1000 / targetFps;
		mCanvasWidth = canvasWidth;
		mCanvasHeight = canvasHeight;
		getHolder().addCallback(this);
	}

	/** Sets GL state and loads the sprites; runs on the render thread each time a context is made. */
	protected abstract void init(GL10 gl, EGL10 egl, EGLDisplay display, EGLSurface surface);

	protected abstract void updatePhysics();

	/** Draws one frame; the render thread swaps buffers afterwards. */
	protected abstract void drawFrame(GL10 gl);

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mThread = new GameThread();
		mThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.width = width;
		this.height = height;
		mSizeChanged = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		GameThread t = mThread;
		mThread = null;
		if (t != null) {
			t.mRun = false;
			boolean retry = true;
			while (retry) {
				try {
					t.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private class GameThread extends Thread {
		volatile boolean mRun = true;

		@Override
		public void run() {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(dpy, new int[2]);
			int[] attribs = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] num = new int[1];
			egl.eglChooseConfig(dpy, attribs, configs, 1, num);
			EGLContext ctx = egl.eglCreateContext(dpy, configs[0], EGL10.EGL_NO_CONTEXT, null);
			EGLSurface surface = egl.eglCreateWindowSurface(dpy, configs[0], getHolder(), null);
			egl.eglMakeCurrent(dpy, surface, surface, ctx);
			GL10 gl = (GL10) ctx.getGL();

			mSizeChanged = false;
			gl.glViewport(0, 0, width, height);
			// init works on the modelview matrix and leaves it at identity, so the canvas
			// projection lives in the projection matrix.
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			GLU.gluOrtho2D(gl, 0, mCanvasWidth, 0, mCanvasHeight);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			init(gl, egl, dpy, surface);

			while (mRun) {
				long start = System.currentTimeMillis();
				if (mSizeChanged) {
					mSizeChanged = false;
					gl.glViewport(0, 0, width, height);
				}
				updatePhysics();
				drawFrame(gl);
				egl.eglSwapBuffers(dpy, surface);

				long wait = mFrameMillis - (System.currentTimeMillis() - start);
				if (wait > 0) {
					try {
						sleep(wait);
					} catch (InterruptedException e) {
					}
				}
			}

			egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(dpy, surface);
			egl.eglDestroyContext(dpy, ctx);
			egl.eglTerminate(dpy);
		}
	}

	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		fb.put(values);
		fb.position(0);
		return fb;
	}

	private static int powerOfTwo(int n) {
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}

	/**
	 * Makes a width by height sprite from a drawable, stretched onto a power-of-two texture so the
	 * whole texture is the image. Runs on the render thread.
	 */
	public GLSprite createSprite(GL10 gl, Context ctx, int resId, int width, int height) {
		float hw = width / 2f, hh = height / 2f;
		FloatBuffer quad = floatBuffer(new float[] { -hw, -hh, hw, -hh, -hw, hh, hw, hh });
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), resId, opts);
		Bitmap scaled = Bitmap.createScaledBitmap(bmp, powerOfTwo(width), powerOfTwo(height), true);

		int[] tex = new int[1];
		gl.glGenTextures(1, tex, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaled, 0);
		if (scaled != bmp) {
			scaled.recycle();
		}
		bmp.recycle();
		return new GLSprite(quad, tex[0], width, height, height);
	}

	public void drawSprite(GL10 gl, GLSprite s, float x, int xAlign, float y, int yAlign, float rotDeg,
			float scaleX, float scaleY) {
		drawSprite(gl, s, x, xAlign, y, yAlign, rotDeg, scaleX, scaleY, false);
	}

	/**
	 * Draws a sprite on the canvas. xAlign says where x is: 0 the left edge, 1 the centre; yAlign
	 * likewise: 1 the centre, 2 the bottom edge, 3 the top edge, both measured on the unscaled
	 * sprite. Rotation (degrees) and scale are about the sprite's centre, or about (x, y) itself
	 * when scaleFromAnchor is set, so a bar grows from its aligned edge. A negative scale mirrors
	 * the sprite. The colour last set with glColor4f tints it.
	 */
	public void drawSprite(GL10 gl, GLSprite s, float x, int xAlign, float y, int yAlign, float rotDeg,
			float scaleX, float scaleY, boolean scaleFromAnchor) {
		float dx = (0.5f - xAlign * 0.5f) * s.getWidth();
		float dy = (0.5f - (yAlign == 2 ? 0 : yAlign == 3 ? 1 : 0.5f)) * s.getHeight();
		gl.glPushMatrix();
		if (scaleFromAnchor) {
			gl.glTranslatef(x, y, 0);
			gl.glRotatef(rotDeg, 0, 0, 1);
			gl.glScalef(scaleX, scaleY, 1);
			gl.glTranslatef(dx, dy, 0);
		} else {
			gl.glTranslatef(x + dx, y + dy, 0);
			gl.glRotatef(rotDeg, 0, 0, 1);
			gl.glScalef(scaleX, scaleY, 1);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, s.getTexture());
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, s.getQuad());
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}
}
