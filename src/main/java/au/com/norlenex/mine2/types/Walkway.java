/*
 * A type 17 plank drawn in front of other objects, which setVisible can hide. Each update burns it
 * like other wooden objects, except that a perpetual fire never lowers health or spreads, and
 * calls keyFireExtinguished when water puts it out. A visible walkway falls into the tile below
 * unless it rests on impassable content there or on both diagonal tiles below.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Walkway extends PassableObject implements Serializable {

	private static final long	serialVersionUID	= 1L;
	transient float				lastSpark			= 0;
	transient float				lastSmoke			= 3;
	private transient float		falling				= 0f;
	/**
	 * Serialized, unlike the fall state; while true the walkway has no sprite and never starts
	 * falling.
	 */
	private boolean				isInvisible			= false;

	public Walkway(Tile parent) {
		super(parent);
		type = 17;
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		// Shows the burnt sprite whenever health is below 80, even after the fire is out.
		return isInvisible ? null : (health < 80 ? SpriteHandler.walkway_fire : SpriteHandler.walkway);
	}

	public void setVisible(boolean visible) {
		isInvisible = !visible;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		if (isOnFire) {
			// See if water has doused the fire
			if (parent.getWaterLevel() > 10) {
				isOnFire = false;
				// This fire is perpetual, if extinguished display key. Otherwise fire dies naturally.
				if (fireIsPerpetual) {
					fireIsPerpetual = false;
					mineCore.keyFireExtinguished();
				}
				mineCore.getParticleHandler().addSmoke(parent.getX(), parent.getY());
				mineCore.playSound(18, true);
			}
			// This fire is perpetual, don't reduce health
			if (!fireIsPerpetual) {
				health -= (elapsed/500);
			}
			// See if plank has died completely
			if (health < 0) {
				parent.removePassableContentOfType(17);
				mineCore.playSound(8, true);
				mineCore.addWoodenDebris(parent, true);
			}
			// Add fire sparks if we're still on fire;
			lastSpark -= elapsed;
			if (lastSpark < 0) {
				mineCore.getParticleHandler().addFlame(parent.getX() - 20f + (float) (Math.random() * 40d), parent.getY() - 5f + (float) (Math.random() * 30d), 1, false,
						2f - (health / 100f));
				lastSpark = 70;
			}
			// Spread fire to similar blocks if we're close to being destroyed
			lastSmoke -= elapsed;
			if (lastSmoke < 0) {
				// Spread is tried at most once every 4000 units, and only below 70 health.
				lastSmoke = 4000;
				if (health < 70) {
					// Don't spread if perpetual
					if (!fireIsPerpetual) {
						parent.spreadFire(mineCore);
					}
				}
			}
		}
		// Handle falling
		if (falling != 0) {
			float beforeFall = falling;
			falling -= 1.25 * elapsed;
			if (falling <= 0) {
				mineCore.playSound(24, 1f);
				falling = 0;
			} else if (beforeFall > 320 && falling < 320) {
				// The midpoint sound plays when the walkway will rest: content directly below, or
				// below both left and right.
				if (parent.tileBelow != null && (parent.tileBelow.getImpassableContent() != null || (parent.tileRight.tileBelow.getImpassableContent() != null && parent.tileLeft.tileBelow.getImpassableContent() != null))) {
					mineCore.playSound(24, 1.1f);
				}
			}
		}
		// For example, an empty tile below and an empty tile below-right start a fall even with
		// support below-left; the fall restarts at 640 and the walkway moves to the tile below.
		if (!isInvisible && falling <= 320 && parent.tileBelow != null && parent.tileBelow.getImpassableContent() == null && (parent.tileRight.tileBelow.getImpassableContent() == null || parent.tileLeft.tileBelow.getImpassableContent() == null)) {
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
	public boolean isForeground() {
		return true;
	}

	@Override
	public float getYOffset(boolean foreground) {
		return (falling != 0 ? (falling > 320 ? ((falling - 320) * 2f / 10f) : (falling > 160 ? 16 - ((falling - 160) / 10) : (falling / 10))) : 0);
	}

}
