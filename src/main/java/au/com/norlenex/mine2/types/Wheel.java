/*
 * A type 30 background wheel that rests at 0, 120 or 240 degrees. toggle picks the next resting
 * position only while the wheel is at rest, and update turns rot toward it at elapsed/8 degrees
 * per update. On arrival, triggerDest tells the Teleporter at the setTarget tile whether the lock
 * at lockNum is open, which is when the new position equals correctPosition.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Wheel extends PassableObject implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Not serialized, so after loading rot is 0, and a wheel at position 1 or 2 turns to its angle
	 * and triggers its teleporter again.
	 */
	private transient float		rot;
	private int					position			= 0;
	private int					correctPosition		= 0;
	private int					destinationX		= 0;
	private int					destinationY		= 0;
	private int					lockNum				= 0;

	public Wheel(Tile parent, int startPos) {
		super(parent);
		type = 30;
		rot = 0;
		position = startPos;
		// Any other start position leaves rot at 0, and update then does nothing.
		if (position == 0) {
			rot = 0;
		}
		if (position == 1) {
			rot = 120;
		}
		if (position == 2) {
			rot = 240;
		}
	}

	public Wheel(Tile parent, HashMap<String, String> currentObjectProps) {
		super(parent);
		type = 30;
		rot = 0;
		// The startpos, correctpos and locknum keys must hold integers; a missing key makes
		// parseInt throw.
		position = Integer.parseInt(currentObjectProps.get("startpos"));
		if (position == 0) {
			rot = 0;
		}
		if (position == 1) {
			rot = 120;
		}
		if (position == 2) {
			rot = 240;
		}
		correctPosition = Integer.parseInt(currentObjectProps.get("correctpos"));
		lockNum = Integer.parseInt(currentObjectProps.get("locknum"));

	}

	@Override
	public float getYOffset(boolean foreground) {
		return 0;
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		switch (position) {
			case 0:
				if (rot != 0) {
					// From 240 the wheel keeps turning up to 360, which then wraps to 0, so
					// rotation is always forward; at elapsed 16 that is 2 degrees per update.
					rot = (float) (rot + elapsed / 8d);
					if (rot >= 360) {
						rot = 0;
						triggerDest(mineCore, correctPosition == 0);
					}
				}
				break;
			case 1:
				if (rot != 120) {
					rot = (float) (rot + elapsed / 8d);
					if (rot >= 120) {
						rot = 120;
						triggerDest(mineCore, 1 == correctPosition);
					}
				}
				break;
			case 2:
				if (rot != 240) {
					rot = (float) (rot + elapsed / 8d);
					if (rot >= 240) {
						rot = 240;
						triggerDest(mineCore, 2 == correctPosition);
					}
				}
				break;
		}
	}

	private void triggerDest(MineCore mineCore, boolean open) {
		// Reads cell [destinationY][destinationX]; with no type 10 object there, the call does
		// nothing.
		Teleporter tp = (Teleporter) mineCore.getGrid()[destinationY][destinationX].getPassableObject(10);
		if (tp != null) {
			tp.toggleLockIndex(open, lockNum);
		}

	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return SpriteHandler.wheel_base;
	}

	public float getRot() {
		return rot;
	}

	public int getPosition() {
		return position;
	}

	public void toggle(boolean isActive) {
		// Presses while the wheel is still turning are ignored, because rot must equal the resting
		// angle.
		if (position == 0 && rot == 0) {
			position = 1;
		} else if (position == 1 && rot == 120) {
			position = 2;
		} else if (position == 2 && rot == 240) {
			position = 0;
		}

	}

	public void setTarget(int destX, int destY) {
		destinationX = destX;
		destinationY = destY;
	}

	@Override
	public boolean isBackground() {
		return true;
	}

	@Override
	public boolean isForeground() {
		return false;
	}

	@Override
	public void drawBackground(GL10 gl, MineCore mineCore, float x, int left, float y, int bottom, float rot, float widScale, float heiScale) {
		if (isFlipped()) {
			mineCore.drawSprite(gl, getSprite(false), x + getXOffset(false), left, y + getYOffset(false), bottom, rot, -widScale, heiScale);
		} else {
			mineCore.drawSprite(gl, getSprite(false), x + getXOffset(false), left, y + getYOffset(false), bottom, rot, widScale, heiScale);
		}
		mineCore.drawSprite(gl, SpriteHandler.wheel_front, x, left, y, bottom, -getRot(), widScale, heiScale);
	}

	@Override
	public boolean isDestroyable() {
		return false;
	}
}
