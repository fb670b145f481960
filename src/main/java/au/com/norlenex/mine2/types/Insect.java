/*
 * A foreground critter whose subtype picks its sprite pair, frame speed, draw scale and whether it
 * can sting. update runs a frame timer, sped up by subtype. At each 200-unit boundary of that
 * timer it chooses the bob direction, and it moves yOffset every update. getSprite picks frame a
 * or b from the same timer. drawForeground scales subtypes 5 to 7, and getStings lets subtypes 9
 * and 11 sting under a cooldown.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Insect extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The motion fields are transient, so after deserialization the horizontal offset and the bob
	 * both start again from 0. stingTimer and flipped are saved.
	 */
	private transient float timer = 0;
	private transient float yOffset = 0;
	private transient float xOffset = 0;
	private transient boolean goingUp = false;
	private int subtype = 0;

	private boolean flipped = false;

	private float stingTimer = 0;

	public Insect(Tile tile) {
		super(tile);
		type = 22;
		// The random constructor only ever picks subtypes 0 to 3.
		subtype = (int) (Math.random() * 4);
		flipped = Math.random() > 0.5 ? true : false;
	}

	public Insect(Tile tile, HashMap<String, String> currentObjectProps) {
		super(tile);
		type = 22;
		subtype = Integer.parseInt(currentObjectProps.get("subtype"));
		flipped = Math.random() > 0.5 ? true : false;

		// An explicit "x" property fixes the horizontal offset. Otherwise subtypes other than 9
		// and 11 get a random offset in [-20, 20), while 9 and 11 stay at 0.
		if (currentObjectProps.get("x") != null) {
			xOffset = Integer.parseInt(currentObjectProps.get("x"));
		}
		else if (subtype != 9 && subtype != 11) {
			xOffset = -20 + (float) (Math.random() * 40);
		}
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public GLSprite getSprite(boolean fore) {
		GLSprite toReturn;
		// Frame a shows while the timer is above 100, frame b at 100 or below. The timer is topped
		// up by 200 when it runs out, so each frame takes about half the cycle. Subtypes 5, 6 and
		// 7 share one sprite pair. Any value above 10 or below 0 falls to the default.
		if (timer > 100) {
			switch (subtype) {
			case 0:
				toReturn = SpriteHandler.butterfly_a;
				break;
			case 1:
				toReturn = SpriteHandler.butterfly_pink_a;
				break;
			case 2:
				toReturn = SpriteHandler.butterfly_red_a;
				break;
			case 3:
				toReturn = SpriteHandler.butterfly_yellow_a;
				break;
			case 4:
				toReturn = SpriteHandler.beetle_a;
				break;
			case 5:
			case 6:
			case 7:
				toReturn = SpriteHandler.bigbeetle_a;
				break;
			case 8:
				toReturn = SpriteHandler.bee_a;
				break;
			case 9:
				toReturn = SpriteHandler.bigbee_a;
				break;
			case 10:
				toReturn = SpriteHandler.moth_a;
				break;
			default:
				toReturn = SpriteHandler.mozzie_a;
				break;
			}
		} else {
			switch (subtype) {
			case 0:
				toReturn = SpriteHandler.butterfly_b;
				break;
			case 1:
				toReturn = SpriteHandler.butterfly_pink_b;
				break;
			case 2:
				toReturn = SpriteHandler.butterfly_red_b;
				break;
			case 3:
				toReturn = SpriteHandler.butterfly_yellow_b;
				break;
			case 4:
				toReturn = SpriteHandler.beetle_b;
				break;
			case 5:
			case 6:
			case 7:
				toReturn = SpriteHandler.bigbeetle_b;
				break;
			case 8:
				toReturn = SpriteHandler.bee_b;
				break;
			case 9:
				toReturn = SpriteHandler.bigbee_b;
				break;
			case 10:
				toReturn = SpriteHandler.moth_b;
				break;
			default:
				toReturn = SpriteHandler.mozzie_b;
				break;
			}
		}

		return toReturn;
	}

	@Override
	public boolean isFlipped() {
		return flipped;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		// With elapsed 20, subtypes 0 to 3 lose 20 per update, subtype 10 loses 30 and the rest
		// from 4 up lose 40. A 200-unit cycle therefore lasts 10, about 7 and 5 updates.
		if (subtype == 10) {
			timer -= elapsed * 1.5;
		} else if (subtype >= 4) {
			timer -= 2 * elapsed;
		} else {
			timer -= elapsed;
		}

		if (stingTimer > 0) {
			stingTimer -= elapsed;
			if (stingTimer < 0) {
				stingTimer = 0;
			}
		}

		// Adding 200 instead of resetting carries any overshoot into the next cycle. Above 20 the
		// insect is forced down and below 0 forced up. In between it has a 10% chance to reverse
		// at each boundary. Because of this, yOffset can drift a little past either bound before
		// the next check.
		if (timer <= 0) {
			timer += 200;
			if (yOffset > 20) {
				goingUp = false;
			} else if (yOffset < 0) {
				goingUp = true;
			} else if (Math.random() > 0.9) {
				goingUp = !goingUp;
			}
		}

		// The bob speed is elapsed/200 for every subtype. So with elapsed 20, the 20-unit range
		// takes 200 updates to cross.
		if (goingUp) {
			yOffset += elapsed / 200d;
		} else {
			yOffset -= elapsed / 200d;
		}
	}

	@Override
	public float getYOffset(boolean backGround) {
		return yOffset;
	}

	@Override
	public boolean isForeground() {
		return true;
	}
	
	@Override
	public boolean isBackground() {
		return false;
	}

	@Override
	public float getXOffset(boolean backGround) {
		return xOffset;
	}

	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float scaleFactor, int xDif, float xOffset, int yDif,
			float widScale, float heiScale) {
		// Subtype 7 is drawn at 1.5 times size, 6 at 0.8, 5 at 0.5 and all others at full size. A
		// flipped insect is mirrored by negating the width scale. Its own x offset is added to the
		// first position argument and its y offset to the second.
		if (subtype == 7) {
			if (isFlipped()) {
				mineCore.drawSprite(gl, getSprite(false), scaleFactor + getXOffset(false), xDif, xOffset
						+ getYOffset(false), yDif, 0, -widScale * 1.5f, heiScale * 1.5f);
			} else {
				mineCore.drawSprite(gl, getSprite(false), scaleFactor + getXOffset(false), xDif, xOffset
						+ getYOffset(false), yDif, 0, widScale * 1.5f, heiScale * 1.5f);
			}
		} else if (subtype == 6) {
			if (isFlipped()) {
				mineCore.drawSprite(gl, getSprite(false), scaleFactor + getXOffset(false), xDif, xOffset
						+ getYOffset(false), yDif, 0, -widScale * 0.8f, heiScale * 0.8f);
			} else {
				mineCore.drawSprite(gl, getSprite(false), scaleFactor + getXOffset(false), xDif, xOffset
						+ getYOffset(false), yDif, 0, widScale * 0.8f, heiScale * 0.8f);
			}
		} else if (subtype == 5) {
			if (isFlipped()) {
				mineCore.drawSprite(gl, getSprite(false), scaleFactor + getXOffset(false), xDif, xOffset
						+ getYOffset(false), yDif, 0, -widScale * 0.5f, heiScale * 0.5f);
			} else {
				mineCore.drawSprite(gl, getSprite(false), scaleFactor + getXOffset(false), xDif, xOffset
						+ getYOffset(false), yDif, 0, widScale * 0.5f, heiScale * 0.5f);
			}
		} else {
			if (isFlipped()) {
				mineCore.drawSprite(gl, getSprite(false), scaleFactor + getXOffset(false), xDif, xOffset
						+ getYOffset(false), yDif, 0, -widScale, heiScale);
			} else {
				mineCore.drawSprite(gl, getSprite(false), scaleFactor + getXOffset(false), xDif, xOffset
						+ getYOffset(false), yDif, 0, widScale, heiScale);
			}
		}
	}

	public int getSubtype() {
		return subtype;
	}

	@Override
	public int getIcon(MineCore mineCore) {
		// The icon is shown only when the inventory check hasItems(1, 138) passes and the subtype
		// is not 7.
		return subtype == 7 || !mineCore.getInventory().hasItems(1, 138) ? -1
				: 22;
	}

	// only subtypes 9 and 11 sting, and then wait out a cooldown
	public boolean getStings() {
		if (subtype == 9 || subtype == 11) {
			// A successful sting starts the 1400 cooldown, so asking is not side-effect free: a
			// second call before update drains stingTimer back to 0 returns false.
			if (stingTimer <= 0) {
				stingTimer = 1400;
				return true;
			}
		}
		return false;
	}
}
