/*
 * A wooden type 14 sign whose five faces, an exclamation and four arrows, the player can cycle
 * until setSignType locks it. Each update burns it down while it is on fire. It also runs a fall
 * that moves it into the tile below whenever that tile is passable, and the falling countdown
 * drives getYOffset.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class UserSign extends PassableObject implements Serializable {

	private static final long			serialVersionUID	= 1L;
	public static final int				TYPE_EXCLAMATION	= 0;
	public static final int				TYPE_RIGHT			= 1;
	public static final int				TYPE_LEFT			= 2;
	public static final int				TYPE_UP				= 3;
	public static final int				TYPE_DOWN			= 4;
	/**
	 * Counts from 640 down to 0 during a fall; it is not serialized, so a loaded sign is at rest.
	 */
	private transient float				falling				= 0f;
	transient double					lastSpark			= 0;
	/**
	 * Starting at 3 makes the first fire-spread check come almost as soon as burning begins.
	 */
	transient double					lastSmoke			= 3;
	private boolean						locked				= false;
	private int							subType				= 0;

	public UserSign(Tile parent) {
		super(parent);
		type = 14;
	}

	public void toggle() {
		if (!locked) {
			// Cycles 0, 1, 2, 3, 4 and back to 0, matching the TYPE_ constants and the cases in
			// getSprite.
			if (subType < 4) {
				subType++;
			} else {
				subType = 0;
			}
			parent.markChanged();
		}
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		GLSprite sprite;
		switch (subType) {
			case 1:
				sprite = SpriteHandler.sign_right;
				break;
			case 2:
				sprite = SpriteHandler.sign_left;
				break;
			case 3:
				sprite = SpriteHandler.sign_up;
				break;
			case 4:
				sprite = SpriteHandler.sign_down;
				break;
			default:
				sprite = SpriteHandler.sign_excl;
				break;
		}
		return sprite;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		if (isOnFire) {
			// See if water has doused the fire
			if (parent.getWaterLevel() > 10) {
				isOnFire = false;
				mineCore.getParticleHandler().addSmoke(parent.getX(), parent.getY());
				mineCore.playSound(18, true);
			}
			// Health drops by elapsed/500, so a sign at 100 burns for about 50000 units.
			health -= (elapsed / 500);
			// See if plank has died completely
			if (health < 0) {
				// The rest of update still runs in this call, so sparks can appear as the sign is
				// removed.
				parent.removePassableContentOfType(14);
				mineCore.playSound(8, true);
				mineCore.addWoodenDebris(parent, true);
			}
			// Add fire sparks if we're still on fire;
			lastSpark -= elapsed;
			if (lastSpark < 0) {
				// Flame size grows as health falls: health 100 gives 1, and health 0 gives 2.
				mineCore.getParticleHandler().addFlame(parent.getX() - 20f + (float) (Math.random() * 40d), parent.getY() - 5f + (float) (Math.random() * 30d), 1, false,
						2f - (health / 100f));
				lastSpark = 70;
			}
			// Spread fire to similar blocks if we're close to being destroyed
			lastSmoke -= elapsed;
			if (lastSmoke < 0) {
				lastSmoke = 4000;
				if (health < 70) {
					parent.spreadFire(mineCore);
				}
			}
		}
		if (falling != 0) {
			float beforeFall = falling;
			// At 1.25 per elapsed unit, a full 640 fall takes 512 units; the 320 crossing plays a
			// sound only when the sign will land.
			falling -= 1.25 * elapsed;
			if (falling <= 0) {
				mineCore.playSound(24, 1f);
				falling = 0;
			} else if (beforeFall > 320 && falling < 320) {
				if (parent.tileBelow.isPassable(2, false) == false)
					mineCore.playSound(24, 1.1f);
			}
		}
		// Restarts at 640 once the current fall is past halfway or at rest; the sign is marked
		// dead here and added to the tile below.
		if (falling <= 320 && parent.tileBelow.isPassable(2, false)) {
			falling = 640;
			setDead(true);
			parent.tileBelow.addPassableObject(this);
		}
	}

	@Override
	public boolean isFlammable() {
		return true;
	}

	@Override
	public float getYOffset(boolean foreground) {
		// The offset runs from 64 at 640 to 0 at 320, rises to 16 at 160, and returns to 0 at 0.
		return (falling != 0 ? (falling > 320 ? ((falling - 320) * 2f / 10f) : (falling > 160 ? 16 - ((falling - 160) / 10) : (falling / 10))) : 0);
	}

	public void setSignType(int subtype) {
		this.subType = subtype;
		locked = true;
	}

	public boolean isLocked() {
		return locked;
	}

	@Override
	public int getIcon(MineCore mineCore) {
		// Shows icon 12 only while the sign can still be toggled.
		return !isLocked() ? 12 : -1;
	}
}
