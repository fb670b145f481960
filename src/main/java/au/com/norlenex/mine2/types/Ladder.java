/*
 * A flammable passable ladder of type 1 whose update handles burning and falling. While it is on
 * fire, it loses health over time unless the fire is perpetual, goes out when water is above 10,
 * sends out flames and may spread the fire. When health drops below 0, the type-1 content is
 * removed from its tile and wooden debris is added. Separately, when the tile below becomes
 * passable it adds itself to that tile and runs a fall countdown, which getYOffset turns into a
 * draw offset.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Ladder extends PassableObject implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Counts down from 640 to 0 during a fall; 0 means the ladder is at rest. Because it is
	 * transient, loading a saved game resets it to 0.
	 */
	private transient float falling = 0;
	
	transient float lastSpark = 0;
	transient float lastSmoke = 3f;
	public Ladder(Tile parent) {
		super(parent);
		type = 1;
	}

	@Override
	public GLSprite getSprite(boolean isForeground) {
		// Switches to the burning sprite once health is below 80.
		return health < 80 ? SpriteHandler.ladderFire : SpriteHandler.ladder;
	}

	public void update(double time, MineCore mineCore) {
		// Update fire state
		if (isOnFire) {
			if (parent.getWaterLevel() > 10) {
				isOnFire = false;
				if (fireIsPerpetual) {
					fireIsPerpetual = false;
					mineCore.keyFireExtinguished();
				}
				mineCore.getParticleHandler().addSmoke(parent.getX(),
						parent.getY());
				mineCore.playSound(18, true);
			}

			if (!fireIsPerpetual) {
				// Example: 1000 time units of non-perpetual fire take 2 health.
				health -= time / 500;
			}
			if (health < 0) {
				parent.removePassableContentOfType(1);
				mineCore.playSound(8, true);
				mineCore.addWoodenDebris(parent, true);
			}

			// Spawns a flame every 70 time units. The flame size is 2 - health/100, so it grows as
			// health falls; for example, health 50 gives 1.5.
			lastSpark -= time;
			if (lastSpark < 0) {

				mineCore.getParticleHandler()
						.addFlame(parent.getX() - 20f + (float) (Math.random() * 40),
								parent.getY() - 5f + (float) (Math.random() * 30),
								1, false,  2f - (health / 100f));
				lastSpark = 70f;
			}
			
			lastSmoke -= time;
			if (lastSmoke < 0) {
				lastSmoke = 4000f;
				// Spread fire
				if (health < 70f && !fireIsPerpetual) {
					parent.spreadFire(mineCore);
				}
			}
		}
		
		if (falling != 0) {
			float beforeFall = falling;
			falling -= time * 1.25;
			if (falling <= 0) {
				mineCore.playSound(24, 1f);
				falling = 0;
			} else {
				// Plays a second sound as the countdown crosses 320, but only if the tile below is
				// not passable.
				if (beforeFall > 320f && falling < 320f && !parent.tileBelow.isPassable(2, false)) {
					mineCore.playSound(24, 1.1f);
				}
			}
		}
		// Starting a fall sets falling to 640, marks this object dead and adds it to the tile
		// below. The check waits until the countdown is at or below 320, so a chained drop to the
		// next tile starts only in the second half of the current fall.
		if (falling <= 320f) {
			if (parent.tileBelow != null && parent.tileBelow.isPassable(2, false)) {
				falling = 640;
				setDead(true);
				parent.tileBelow.addPassableObject(this);
			}
		}
	}
	
	public boolean isFalling() {
		return falling != 0;
	}
	
	public boolean isFlammable() {
		return true;
	}
	
	/**
	 * Maps the countdown to a draw offset. For example, 480 gives (160 * 2) / 10 = 32, 240 gives
	 * 16 - 8 = 8, and 100 gives 10.
	 */
	public float getYOffset(boolean isForeground) {
		return falling != 0 ?
				falling > 320f ? (((falling - 320f) * 2) / 10f) : 
					(falling > 160f ? 16f - ((falling - 160f) / 10f) : falling / 10f)
				: 0;
	}

}
