package au.com.norlenex.mine2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part that Android does on a device, and no more: it creates an activity, fires
 * the surface callbacks on the game view's holder so that the game's own render thread starts,
 * and reads back what the screen shows.
 */
public final class Host {

	public static final int WIDTH = 800, HEIGHT = 480;

	private Host() {}

	/**
	 * Storage is mounted and the player has finished the tutorial and seen this version's news, so
	 * the title screen comes up without them.
	 */
	public static void pastTheTutorial() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication().getSharedPreferences("levelProgress", Context.MODE_PRIVATE)
				.edit().putInt("Level_0_4", 2).putInt("lastversion", 36).commit();
	}

	/** Creates, starts and resumes the activity. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Fires surfaceCreated and surfaceChanged on the view's holder, as Android does on a device. */
	public static void createSurface(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		}
	}

	/** Fires surfaceDestroyed, which stops the render thread. */
	public static void destroySurface(SurfaceView view) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
			callback.surfaceDestroyed(holder);
	}

	/** Runs the main looper while the render thread works, until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return condition.call();
	}

	/**
	 * Waits until the screen with this state id is on top and takes touches: no state change is
	 * pending and no sprites are loading.
	 */
	public static boolean waitForScreen(MineCore core, int state, long timeoutMillis) throws Exception {
		return waitFor(() -> top(core) != null && top(core).getState() == state
				&& ReflectionHelpers.getField(core, "mNextState") == null
				&& (Boolean) ReflectionHelpers.getField(core, "touchReady")
				&& !(Boolean) ReflectionHelpers.getField(core, "pleaseLoadSprites"), timeoutMillis);
	}

	/** The screen on top of MineCore's state stack, or null. */
	public static GameState top(MineCore core) {
		Stack<GameState> stack = ReflectionHelpers.getField(core, "mStateStack");
		return stack == null || stack.isEmpty() ? null : stack.peek();
	}

	/** The labels of a screen's buttons, with the colour codes taken out. */
	public static List<String> labels(GameState state) {
		List<String> labels = new ArrayList<>();
		Button[] buttons = ReflectionHelpers.getField(state, "buttons");
		if (buttons != null)
			for (Button button : buttons)
				if (button != null && ReflectionHelpers.getField(button, "label") != null)
					labels.add(((String) ReflectionHelpers.getField(button, "label")).replaceAll("\\*.", ""));
		return labels;
	}

	/** Touches the game view at a point of the 480-wide canvas (y as the screen reads it). */
	public static void tap(MineCore core, float canvasX, float canvasY) {
		float width = ReflectionHelpers.getField(core, "mWidth");
		float height = ReflectionHelpers.getField(core, "mHeight");
		float x = width > 480 ? canvasX * width / 480f : canvasX;
		float y = canvasY * height / core.mCanvasHeight;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			core.onTouchEvent(event);
			event.recycle();
		}
	}

	/** Taps a button of a screen that turns touches upside down itself (the shop). */
	public static void tapButtonFromBottom(MineCore core, int index) {
		Button button = ((Button[]) ReflectionHelpers.getField(top(core), "buttons"))[index];
		float x = ReflectionHelpers.getField(button, "x");
		float y = ReflectionHelpers.getField(button, "y");
		float scale = ReflectionHelpers.getField(button, "scale");
		int width = ReflectionHelpers.getField(button, "width");
		boolean centre = ReflectionHelpers.getField(button, "centre");
		tap(core, centre ? x : x + width, core.mCanvasHeight - (y + 25f * scale));
	}

	/** Presses and releases a button of the screen on top, at the middle of its touch box. */
	public static void tapButton(MineCore core, int index) {
		GameState state = top(core);
		Button button = ((Button[]) ReflectionHelpers.getField(state, "buttons"))[index];
		float x = ReflectionHelpers.getField(button, "x");
		float y = ReflectionHelpers.getField(button, "y");
		float scale = ReflectionHelpers.getField(button, "scale");
		int width = ReflectionHelpers.getField(button, "width");
		boolean centre = ReflectionHelpers.getField(button, "centre");
		boolean inverted = ReflectionHelpers.getField(state, "invertInput");
		float middleY = y + 25f * scale;
		tap(core, centre ? x : x + width, inverted ? core.mCanvasHeight - middleY : middleY);
	}
}
