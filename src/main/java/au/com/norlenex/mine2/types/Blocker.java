/*
 * An impassable block that cannot be damaged or broken, with health fixed at 5 and 100 percent.
 * Its short subtype picks the sprite: 1 is the see-through temple block, 2 the gantry and anything
 * else the filler. Subtype 2 also draws 2.5 higher when not on a background tile.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Blocker extends ImpassableObject implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private short	subtype = 0;

	public Blocker(int subtype) {
		supertype = 6;
		// The int is narrowed to short, so values outside the short range wrap around.
		this.subtype = (short) subtype;
	}


	@Override
	public boolean update(MineCore mineCore, Tile parent, double timeDiff) {
		return false;
	}


	@Override
	public int getHealth() {
		return 5;
	};


	public boolean isBreakable() {
		return false;
	}


	@Override
	public float getHealthPercentage() {
		return 100;
	}


	/**
	 * Blockers cannot be damaged.
	 * 
	 * @param hitpower
	 */
	public void hit(int hitpower) {
	}


	@Override
	public void rebuild(short depth, boolean consistentToughness, float factor) {
		super.rebuild(depth, consistentToughness, factor);
	}


	@Override
	public float getYOffset(boolean isBgTile) {
		// Only the gantry on a foreground tile is shifted; every other case draws at the tile's
		// own position.
		if (subtype == 2 && !isBgTile) {
			return -2.5f;
		}
		return 0f;
	};


	@Override
	public GLSprite getSprite() {
		if (subtype == 1) {
			return SpriteHandler.temple_single_seethru;
		} else if (subtype == 2) {
			return SpriteHandler.gantry;
		}
		return SpriteHandler.filler;
	}


	public int getSubtype() {
		return subtype;
	}

	@Override
	public boolean needsBorder() {
		return false;
	}


}
