/*
 * Draws an animated progress bar: three base sprites, a fill sprite scaled by current over max, an
 * optional logo, and optional "target of max" text. update moves current toward target by
 * deltaTime divided by speed and stops at target, so it must run between draws for the fill to
 * grow. setTarget changes the goal and resets the fill only when the goal is zero.
 */
package au.com.norlenex.mine2.framework;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * Used to show loadling progress etc.
 * 
 */
public class ProgressBar {

	public static final int SPEED_FAST = 5;
	public static final int SPEED_MEDIUM = 25;
	public static final int SPEED_SLOW = 60;

	public static final int COLOUR_YELLOW = 0;
	public static final int COLOUR_GREEN = 1;
	public static final int COLOUR_RED = 2;

	private float current = 0;

	private int colour = COLOUR_YELLOW;

	private float x, y;
	private float max;
	private float target;
	/**
	 * Divides deltaTime in update, so a larger value fills more slowly.
	 */
	private int speed; // 1 to n. 1 is fast.
	private boolean showText;
	private GLSprite logo;

	private StringBuilder stringBuf;

	/**
	 * Create a new bar.
	 * 
	 */
	public ProgressBar(GLSprite logoIcon, float x, float y, float target,
			float max, boolean showText, int speed) {
		this.x = x;
		this.y = y;
		this.max = max;
		this.target = target;
		this.current = 0;
		this.speed = speed;
		this.showText = showText;
		this.logo = logoIcon;

		this.stringBuf = new StringBuilder();
	}

	public void setColor(int c) {
		colour = c;
	}

	public void draw(MineCore mc, GL10 gl, float canvasHeight, float yOffset) {

		// Example: current 50 and max 100 give 0.5, so the fill is drawn at horizontal scale
		// 2.890625 × 0.5.
		float factor = current / max;
		float midFactor = 1.125f;

		/*
		 * Draw base image. Then draw colour image. Then draw text if needed.
		 */

		mc.drawSprite(gl, SpriteHandler.loadingBarBaseL, x, 0, canvasHeight - y
				+ yOffset, 2, 0.0f, 1.0f, 0.8f, false);

		mc.drawSprite(gl, SpriteHandler.loadingBarBaseM, x + 32,
				0,
				canvasHeight - y + yOffset + 3.25f,
				2,
				0.0f,
				midFactor,
				0.8f, true);

		mc.drawSprite(gl, SpriteHandler.loadingBarBaseR, x + 66.5f, 0,
				canvasHeight - y + yOffset, 2, 0.0f, 1.0f, 0.8f, false);

		// COLOUR_YELLOW selects loadingBarTY; any other colour value draws loadingBarT.
		mc.drawSprite(
				gl,
				colour == COLOUR_YELLOW ? SpriteHandler.loadingBarTY
						: SpriteHandler.loadingBarT,
				x + 2.25f,
				0,
				canvasHeight - y + yOffset + 3.25f,
				2,
				0.0f,
				2.890625f * factor,
				0.8f, true);

		// Draw the logo.
		if (logo != null) {
			mc.drawSprite(gl, logo, x - 30, 0, canvasHeight - y + (yOffset - 20),
					2, 0.0f, 0.32f, 0.32f, false);
		}

		// Draw the text.
		if (showText) {
			stringBuf.delete(0, stringBuf.length());
			// Shows target rather than current, so the number jumps at once while the fill is
			// still catching up.
			stringBuf.insert(0, (int) target + " of " + (int) max);
			mc.getTextRenderer().drawString(gl, 50 + x,
					canvasHeight - (y + 2) + yOffset, stringBuf, true, 0.25f,
					false, true);
		}
	}

	/**
	 * Update the progress bar. Caller still must check if it's finished.
	 * 
	 * @param deltaTime
	 */
	public void update(double deltaTime) {

		if (current < target) {
			// Example: deltaTime 50 at SPEED_MEDIUM (25) adds 2 per update. current only rises, so
			// lowering target below it leaves the fill where it is.
			current += deltaTime / speed;
			if (current > target)
				current = target;
		}
	}

	public void setTarget(int value) {
		target = value;
		// Zero is the one value that resets the fill, because update never lowers current.
		if (value == 0)
			current = 0;
	}
}
