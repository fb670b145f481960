/*
 * Base class for solid tile contents. Each one carries a supertype code, a draw size and a glow
 * value that fades over time. setGlow raises glow to 3000. update drains it by elapsed for ore and
 * by four times elapsed for every other supertype. getGlowFactor maps the remaining glow onto 0 at
 * full glow, rising to 1 when it is spent. Subclasses supply health, hits and sprites.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;

import java.io.Serializable;

/**
 * Represents ore, rock, dirt etc
 */
public abstract class ImpassableObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_DIRT = 0;
	public static final int TYPE_ROCK = 1;
	public static final int TYPE_ORE = 2;
	public static final int TYPE_BEDROCK = 3;
	public static final int TYPE_LOCKEDDOOR = 4;
	public static final int TYPE_DIRT_UNSTABLE = 5;
	public static final int TYPE_BLOCKER = 6;
	public static final int TYPE_STATIC_WATER = 7;

	protected int supertype = TYPE_DIRT;
	/**
	 * size and glow are transient, so both come back as 0 after deserialization. rebuild is what
	 * puts size back to 1.
	 */
	protected transient float size = 1;
	protected transient float glow = 0;

	public int getSuperType() {
		return supertype;
	}

	/**
	 * Fades any glow; ore glow fades more slowly.
	 * 
	 * @return always false
	 */
	public boolean update(MineCore mineCore, Tile parent, double elapsed) {
		// Glow is not clamped, so it can go below zero, and isGlowing then reports false. For a
		// non-ore block with elapsed 16, glow drops by 64 per update and lasts 47 updates from
		// 3000. Ore lasts 188.
		if (glow > 0) {
			if (supertype == TYPE_ORE) {
				glow -= elapsed;
			} else {
				glow -= 4 * elapsed;
			}
		}
		return false;
	}

	public boolean needsBorder() {
		return true;
	}

	public abstract boolean isBreakable();

	public abstract int getHealth();

	public abstract float getHealthPercentage();

	public abstract GLSprite getSprite();

	public abstract void hit(int damagePerHit);

	public float getSize() {
		return size;
	}

	public float getXOffset() {
		return 0;
	}

	public float getYOffset(boolean backGround) {
		return 0;
	}

	public void informOfSupportRemoval() {
	}

	/**
	 * The save string is only the supertype number, written as decimal text.
	 */
	public String toSaveString() {
		return supertype + "";
	}

	public void setGlow() {
		if (supertype == TYPE_ORE) {
			glow = 3000;
		} else {
			glow = 3000;
		}
	}

	public boolean isGlowing() {
		return glow > 0;
	}

	public float getGlowFactor() {
		// Glow 3000 gives 0, 1500 gives 0.5 and 0 gives 1. A negative leftover glow gives a value
		// just above 1.
		return (3000 - glow) / 3000f;
	}

	public void setHealth(short newHealth) {

	}

	public void rebuild(short depth, boolean consistentToughness, float factor) {
		this.size = 1;
	}

}
