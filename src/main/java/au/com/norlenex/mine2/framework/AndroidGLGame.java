package au.com.norlenex.mine2.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.opengl.GLUtils;
import android.os.Vibrator;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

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
 * A SurfaceView that runs the game on its own render thread. The thread owns the EGL context: it
 * calls init and doStart once the surface exists, then loads any requested sprite theme, updates
 * and draws every frame, paced at the frame rate given to the constructor. Sprites, sounds and
 * vibration are provided here for the game to use.
 */
public abstract class AndroidGLGame extends SurfaceView implements SurfaceHolder.Callback {

	// Set by the render thread before init, so code that runs during loading can swap buffers.
	protected GL10 gl;
	protected EGL10 egl;
	protected EGLDisplay dpy;
	protected EGLSurface surface;

	/**
	 * Texture coordinates of every sprite quad: the four corners of the whole texture, in the
	 * vertex order of the quads createSprite builds. init points GL at it once.
	 */
	protected FloatBuffer texBuff = floatBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

	protected boolean allReady;
	protected volatile boolean pleaseLoadSprites;
	protected float pleaseLoadSpritesProgress;
	protected int pleaseLoadSpritesTheme;

	protected SoundPool mSoundPool;
	protected SparseIntArray mSoundPoolMap;
	protected boolean mSoundEnabled = true;
	protected boolean mSoundReady;
	// -1 means no loop is playing.
	protected int mLoopId = -1;
	protected int mLocalLoopId = -1;

	private Vibrator mVibrator;
	private boolean mVibrationEnabled = true;

	// Earthquake, explosion, saw cut and statue; off/on times in ms.
	private static final long[][] VIBRATE_PATTERNS = {
		{ 0, 100, 50, 150, 50, 250, 50, 400 },
		{ 0, 300, 80, 120 },
		{ 0, 40, 30, 40, 30, 40, 30, 40 },
		{ 0, 60, 120, 60, 120, 500 } };

	private final long mFrameMillis;
	private GameThread mThread;
	private volatile int mSurfaceWidth, mSurfaceHeight;
	private volatile boolean mSizeChanged;

	// Temp quads hold 6 (x,y,z) vertices, or 4 after resizeTempQuadFace. They are drawn in one
	// flat colour, so every vertex samples the middle of the texture.
	private final FloatBuffer tempQuad = floatBuffer(new float[18]);
	private final FloatBuffer tempTexBuff = floatBuffer(new float[] { .5f, .5f, .5f, .5f, .5f, .5f,
			.5f, .5f, .5f, .5f, .5f, .5f });
	private int tempQuadVertices = 6;
	private static final float TEMP_QUAD_SIZE = 64;

	/**
	 * The canvas size is the game's own: it sets its projection in init.
	 */
	public AndroidGLGame(Context context, int targetFps, float canvasWidth, float canvasHeight) {
		super(context);
		mFrameMillis = 1000 / targetFps;
		getHolder().addCallback(this);
	}

	/** Sets GL state and loads the sprites; runs on the render thread each time a context is made. */
	protected abstract void init(GL10 gl, EGL10 egl, EGLDisplay display, EGLSurface surface);

	protected abstract void updatePhysics();

	/** Draws one frame; the render thread swaps buffers afterwards. */
	protected abstract void drawFrame(GL10 gl);

	public abstract void doStart();

	/** Loads the sprites of pleaseLoadSpritesTheme and clears pleaseLoadSprites. */
	public abstract boolean checkSprites(GL10 gl, Context context, boolean showLoading);

	public abstract void initThemeSounds();

	// Level events.
	public abstract void fakeStar(boolean b);

	public abstract void parachute();

	public abstract void revealObjective(int i);

	public abstract void completeObjective(int i);

	public abstract void revealMapMarkers(boolean showMap);

	public abstract void activateBoulder();

	public abstract void donateItem();

	public abstract void donateItem2();

	public abstract void donateItem3();

	public abstract void unlockInShop();

	public abstract void moveCameraLeft();

	public abstract void moveCameraRight();

	public abstract void setDark(boolean dark);

	public abstract void doCustom(int id);

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mThread = new GameThread();
		mThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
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

			AndroidGLGame.this.gl = gl;
			AndroidGLGame.this.egl = egl;
			AndroidGLGame.this.dpy = dpy;
			AndroidGLGame.this.surface = surface;

			mSizeChanged = false;
			gl.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
			init(gl, egl, dpy, surface);
			doStart();

			while (mRun) {
				long start = System.currentTimeMillis();
				if (mSizeChanged) {
					mSizeChanged = false;
					gl.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
				}
				if (pleaseLoadSprites) {
					checkSprites(gl, getContext(), true);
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
	 * whole texture is the image. lowRes decodes and uploads at half resolution. A resId of -1
	 * gives a sprite with no texture yet; its texture is set later with setTexture.
	 */
	public GLSprite createSprite(GL10 gl, Context ctx, int resId, int width, int height, boolean lowRes) {
		float hw = width / 2f, hh = height / 2f;
		FloatBuffer quad = floatBuffer(new float[] { -hw, -hh, hw, -hh, -hw, hh, hw, hh });
		int texture = 0;
		if (resId != -1) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;
			opts.inSampleSize = lowRes ? 2 : 1;
			Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), resId, opts);
			int shift = lowRes ? 1 : 0;
			Bitmap scaled = Bitmap.createScaledBitmap(bmp, powerOfTwo(Math.max(1, width >> shift)),
					powerOfTwo(Math.max(1, height >> shift)), true);

			int[] tex = new int[1];
			gl.glGenTextures(1, tex, 0);
			texture = tex[0];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, scaled, 0);
			if (scaled != bmp) {
				scaled.recycle();
			}
			bmp.recycle();
		}
		return new GLSprite(quad, texture, width, height, height);
	}

	public void drawSprite(GL10 gl, GLSprite s, float x, int xAlign, float y, int yAlign, float rotDeg,
			float scaleX, float scaleY) {
		drawSprite(gl, s, x, xAlign, y, yAlign, rotDeg, scaleX, scaleY, false);
	}

	/**
	 * Draws a sprite on the canvas. xAlign says where x is: 0 the left edge, 1 the centre, 2 the
	 * right edge; yAlign likewise: 1 the centre, 2 the bottom edge, 3 the top edge, both measured
	 * on the unscaled sprite. Rotation (degrees) and scale are about the sprite's centre, or about
	 * (x, y) itself when scaleFromAnchor is set, so a bar grows from its aligned edge. The colour
	 * last set with glColor4f tints the sprite.
	 */
	public void drawSprite(GL10 gl, GLSprite s, float x, int xAlign, float y, int yAlign, float rotDeg,
			float scaleX, float scaleY, boolean scaleFromAnchor) {
		float dx = (0.5f - alignX(xAlign)) * s.getWidth();
		float dy = (0.5f - alignY(yAlign)) * s.getHeight();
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
		drawQuad(gl, s);
		gl.glPopMatrix();
	}

	/**
	 * As drawSprite, but rotates about the point (pivotDx, pivotDy) away from the sprite's centre.
	 * Scaling stays about the centre, so a negative scale mirrors the sprite in place.
	 */
	public void drawSpriteWithRotOffset(GL10 gl, GLSprite s, float x, int xAlign, float y, int yAlign,
			float rotDeg, float pivotDx, float pivotDy, float scaleX, float scaleY) {
		float dx = (0.5f - alignX(xAlign)) * s.getWidth();
		float dy = (0.5f - alignY(yAlign)) * s.getHeight();
		gl.glPushMatrix();
		gl.glTranslatef(x + dx + pivotDx, y + dy + pivotDy, 0);
		gl.glRotatef(rotDeg, 0, 0, 1);
		gl.glTranslatef(-pivotDx, -pivotDy, 0);
		gl.glScalef(scaleX, scaleY, 1);
		drawQuad(gl, s);
		gl.glPopMatrix();
	}

	private void drawQuad(GL10 gl, GLSprite s) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, s.getTexture());
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, s.getQuad());
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	// Fraction of the width left of the anchor.
	private static float alignX(int xAlign) {
		return xAlign * 0.5f;
	}

	// Fraction of the height below the anchor.
	private static float alignY(int yAlign) {
		return yAlign == 2 ? 0 : yAlign == 3 ? 1 : 0.5f;
	}

	/** Takes 6 (x, y, z) vertices, in the units of a 64-unit tile, for the next temp quad. */
	public void resizeTempQuad(float[] v) {
		tempQuad.position(0);
		tempQuad.put(v, 0, 18);
		tempQuad.position(0);
		tempQuadVertices = 6;
	}

	/** Takes 4 (x, y, z) vertices for the next temp quad. */
	public void resizeTempQuadFace(float[] v) {
		tempQuad.position(0);
		tempQuad.put(v, 0, 12);
		tempQuad.position(0);
		tempQuadVertices = 4;
	}

	/** Draws the temp quad as a triangle strip, aligned as a 64 by 64 sprite would be. */
	public void drawTempQuad(GL10 gl, float x, int xAlign, float y, int yAlign, int textureId) {
		drawTempQuad(gl, x, xAlign, y, yAlign, textureId, GL10.GL_TRIANGLE_STRIP, tempQuadVertices);
	}

	/** Draws the first 5 temp-quad vertices as a triangle fan. */
	public void drawTempQuadFan(GL10 gl, float x, int xAlign, float y, int yAlign, int textureId) {
		drawTempQuad(gl, x, xAlign, y, yAlign, textureId, GL10.GL_TRIANGLE_FAN, 5);
	}

	private void drawTempQuad(GL10 gl, float x, int xAlign, float y, int yAlign, int textureId, int mode,
			int count) {
		gl.glPushMatrix();
		gl.glTranslatef(x - alignX(xAlign) * TEMP_QUAD_SIZE, y - alignY(yAlign) * TEMP_QUAD_SIZE, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, tempTexBuff);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, tempQuad);
		gl.glDrawArrays(mode, 0, count);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
		gl.glPopMatrix();
	}

	/** Plays a sound once; varyPitch gives repeated sounds a slightly different pitch each time. */
	public void playSound(int id, boolean varyPitch) {
		playSound(id, varyPitch ? 0.9f + (float) Math.random() * 0.2f : 1f, 1f);
	}

	public void playSound(int id, float rate) {
		playSound(id, rate, 1f);
	}

	/** Plays a sound once at the given rate (0.5 to 2) and volume (0 to 1), when sound is on. */
	public void playSound(int id, float rate, float volume) {
		if (mSoundEnabled && mSoundPool != null && mSoundPoolMap != null) {
			mSoundPool.play(mSoundPoolMap.get(id), volume, volume, 1, 0, rate);
		}
	}

	/** Stops the looping sounds and marks both loops as not playing. */
	public void stopSoundLoops() {
		if (mSoundPool != null) {
			if (mLoopId != -1) {
				mSoundPool.stop(mLoopId);
			}
			if (mLocalLoopId != -1) {
				mSoundPool.stop(mLocalLoopId);
			}
		}
		mLoopId = -1;
		mLocalLoopId = -1;
	}

	public void setSound(boolean on) {
		mSoundEnabled = on;
		if (!on) {
			stopSoundLoops();
		}
	}

	public void setVibration(boolean on) {
		mVibrationEnabled = on;
	}

	public void setVibrator(Vibrator v) {
		mVibrator = v;
	}

	public void vibrate(int ms) {
		if (mVibrationEnabled && mVibrator != null) {
			mVibrator.vibrate(ms);
		}
	}

	/** 0 earthquake, 1 explosion, 2 saw cut, 3 statue. */
	public void vibratePattern(int which) {
		if (mVibrationEnabled && mVibrator != null) {
			mVibrator.vibrate(VIBRATE_PATTERNS[which], -1);
		}
	}

	/**
	 * Stops the loops and releases the sound pool. The released pool stays in place and plays
	 * nothing until the game builds a new one.
	 */
	public void releaseResources() {
		stopSoundLoops();
		if (mSoundPool != null) {
			mSoundPool.release();
		}
	}
}
