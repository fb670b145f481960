/*
 * An impassable block that cannot be hit or broken, whose subType chooses both its sprite and how
 * it reacts to explode(). Subtypes 2, 3 and 4 switch to their broken forms (22, 33, 44) on an
 * explosion and stay in place, subtype 5 reports itself destroyed, and every other subtype ignores
 * explosions. update only lets any glow fade and always returns false.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Bedrock extends ImpassableObject implements Serializable {
	private static final long	serialVersionUID	= 1L;
	private int					subType				= 1;


	public Bedrock(int subtype) {
		supertype = 3;
		// A subtype of 0 asks for a coin flip between the two plain sprites, so a stored subType
		// of 0 only ever comes from this random choice.
		if (subtype == 0) {
			// random version
			this.subType = (Math.random() > 0.5 ? 0 : 1);
		} else {
			this.subType = subtype;
		}
	}


	/**
	 * @return always false
	 */
	public boolean update(MineCore mineCore, Tile parent, double timeDiff) {

		if (glow > 0) {
			// Glow falls by 4 per unit of timeDiff, e.g. from 2.5 to 1.5 over a 0.25 step; it is
			// not clamped, so it can end slightly below zero.
			glow -= (3 + 1) * timeDiff;
		}
		return false;
	}


	@Override
	public boolean needsBorder() {
		// True for subtypes 0 and 1 and for 15 to 49, which covers the broken 22, 33 and 44; the
		// temple 2 to 5, steel 10 to 14 and gold 53 and 54 forms get no border.
		return (subType < 2 || (subType > 14 && subType < 50));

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
	 * Bedrock cannot be damaged.
	 * 
	 * @param hitpower
	 */
	public void hit(int hitpower) {
	}


	@Override
	public GLSprite getSprite() {
		switch (subType) {
		case 0:
			return SpriteHandler.bedrock;
		case 1:
			return SpriteHandler.bedrock2;
		case 2:
			return SpriteHandler.temple_single;
		case 5:
			return SpriteHandler.temple_single_breakable;
		case 22:
			return SpriteHandler.temple_single_broken;
		case 3:
			return SpriteHandler.temple_double_a;
		case 33:
			return SpriteHandler.temple_double_a_broken;
		case 53:
			return SpriteHandler.temple_double_a_gold;
		case 4:
			return SpriteHandler.temple_double_b;
		case 44:
			return SpriteHandler.temple_double_b_broken;
		case 54:
			return SpriteHandler.temple_double_b_gold;
		case 10:
			return SpriteHandler.steel;
		case 11:
			return SpriteHandler.steel_l;
		case 12:
			return SpriteHandler.steel_r;
		case 13:
			return SpriteHandler.steel_t;
		case 14:
			return SpriteHandler.steel_b;
		default:
			// Unlisted subtypes fall back to the plain bedrock sprite, the same as subtype 0.
			return SpriteHandler.bedrock;
		}
	}


	/**
	 * Explode this object
	 * 
	 * @return true means destroyed
	 */
	public boolean explode() {
		switch (subType) {
		case 2:
			subType = 22;
			return false;
		case 3:
			subType = 33;
			return false;
		case 4:
			subType = 44;
			return false;
		case 5:
			return true;
		}

		return false;
	}

}
