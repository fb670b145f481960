/*
 * An unbreakable water block of supertype 7. hit ignores its power, health always reads 5, and its
 * percentage reads 100. Each update only fades glow by 4 per unit of elapsed time and returns
 * false.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class StaticWater extends ImpassableObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public boolean update(final MineCore mineCore, final Tile parent, final double elapsed) {
		if(glow > 0) glow -= 4 * elapsed;
		return(false);
	}

	public StaticWater() {
		super();
		supertype = 7;
	}
	
	@Override
	public int getHealth() {
		return 5;
	}

	@Override
	public boolean isBreakable() {
		return false;
	}

	@Override
	public float getHealthPercentage() {
		return 100;
	}

	@Override
	public void hit(final int power) {
		// Water is unbreakable!
	}
	
	@Override
	public void rebuild(final short depth, final boolean consistentToughness, final float factor) {
		super.rebuild(depth, consistentToughness, factor);
	}
	
	@Override
	public GLSprite getSprite() {
		return SpriteHandler.water;
	}
}
