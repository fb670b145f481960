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
 * Base view of the classic game: a SurfaceView whose own render thread sets up EGL once the
 * surface exists, calls init, then runs updatePhysics, drawFrame and a buffer swap each frame at
 * the frame rate given to the constructor. The thread ends when the surface is destroyed.
 * Drawing is on the logical canvas given to the constructor, origin bottom-left; width and height
 * are the surface's size in pixels, as touch events measure it.
 */
public abstract class AndroidGLGame extends SurfaceView implements SurfaceHolder.Callback {

	/** Texture coordinates of every sprite quad: the whole texture, row 0 at the top. */
	protected FloatBuffer texBuff;

	protected int width, height;

	private final int fps;
	private final float canvasWidth, canvasHeight;
	private Thread thread;
	private volatile boolean running;

	public AndroidGLGame(Context context, int fps, float canvasWidth, float canvasHeight) {
		super(context);
		this.fps = fps;
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
		texBuff = floatBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });
		getHolder().addCallback(this);
	}

	protected abstract void init(GL10 gl, EGL10 egl, EGLDisplay dpy, EGLSurface surface);

	protected abstract void updatePhysics();

	protected abstract void drawFrame(GL10 gl);

	public void surfaceCreated(SurfaceHolder holder) {
		running = true;
		thread = new Thread(this::run, "classic-gl");
		thread.start();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		width = w;
		height = h;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void run() {
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(dpy, new int[2]);
		EGLConfig[] configs = new EGLConfig[1];
		egl.eglChooseConfig(dpy, new int[] { EGL10.EGL_NONE }, configs, 1, new int[1]);
		EGLConfig config = configs[0];
		EGLContext ctx = egl.eglCreateContext(dpy, config, EGL10.EGL_NO_CONTEXT, null);
		EGLSurface surface = egl.eglCreateWindowSurface(dpy, config, getHolder(), null);
		egl.eglMakeCurrent(dpy, surface, surface, ctx);
		GL10 gl = (GL10) ctx.getGL();

		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, 0, canvasWidth, 0, canvasHeight);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		init(gl, egl, dpy, surface);

		long frameMs = 1000 / fps;
		while (running) {
			long start = System.currentTimeMillis();
			gl.glViewport(0, 0, width, height);
			updatePhysics();
			drawFrame(gl);
			egl.eglSwapBuffers(dpy, surface);
			long wait = frameMs - (System.currentTimeMillis() - start);
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					running = false;
				}
			}
		}

		egl.eglMakeCurrent(dpy, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		egl.eglDestroySurface(dpy, surface);
		egl.eglDestroyContext(dpy, ctx);
		egl.eglTerminate(dpy);
	}

	/**
	 * Decodes the drawable into a GL texture, stretched to power-of-two sides, on a quad of
	 * spriteWidth by spriteHeight canvas units centred on the origin. Runs on the GL thread.
	 */
	public GLSprite createSprite(GL10 gl, Context context, int resource, int spriteWidth, int spriteHeight) {
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resource, options);
		Bitmap texture = Bitmap.createScaledBitmap(bitmap, powerOfTwo(spriteWidth), powerOfTwo(spriteHeight), true);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
		texture.recycle();
		bitmap.recycle();

		float w = spriteWidth / 2f, h = spriteHeight / 2f;
		FloatBuffer quad = floatBuffer(new float[] { -w, -h, 0, w, -h, 0, -w, h, 0, w, h, 0 });
		return new GLSprite(quad, textures[0], spriteWidth, spriteHeight, spriteHeight);
	}

	public void drawSprite(GL10 gl, GLSprite sprite, float x, int xAlign, float y, int yAlign,
			float rotation, float scaleX, float scaleY) {
		drawSprite(gl, sprite, x, xAlign, y, yAlign, rotation, scaleX, scaleY, false);
	}

	/**
	 * xAlign: 0 x is the left edge, 1 the centre, 2 the right edge. yAlign: 1 y is the centre, 2
	 * the bottom edge, 3 the top edge. Alignment uses the unscaled size. Rotation (degrees) and
	 * scale (negative mirrors) are about the sprite's centre, or about the aligned point (x, y)
	 * when scaleFromAnchor is set, so a bar scaled from its left edge grows to the right.
	 */
	public void drawSprite(GL10 gl, GLSprite sprite, float x, int xAlign, float y, int yAlign,
			float rotation, float scaleX, float scaleY, boolean scaleFromAnchor) {
		float dx = xAlign == 0 ? sprite.getWidth() / 2f : xAlign == 2 ? -sprite.getWidth() / 2f : 0;
		float dy = yAlign == 2 ? sprite.getHeight() / 2f : yAlign == 3 ? -sprite.getHeight() / 2f : 0;
		gl.glPushMatrix();
		if (scaleFromAnchor) {
			gl.glTranslatef(x, y, 0);
		} else {
			gl.glTranslatef(x + dx, y + dy, 0);
		}
		gl.glRotatef(rotation, 0, 0, 1);
		gl.glScalef(scaleX, scaleY, 1);
		if (scaleFromAnchor) {
			gl.glTranslatef(dx, dy, 0);
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, sprite.getTexture());
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, sprite.getQuad());
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	private static int powerOfTwo(int size) {
		int p = 1;
		while (p < size) {
			p <<= 1;
		}
		return p;
	}

	private static FloatBuffer floatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
