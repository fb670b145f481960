/*
 * A type 32 tile object that keeps refilling its own tile's water, by elapsed/50 per update while
 * the level is under 21. It cycles through three sprites on a 450 unit timer.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class WaterSource extends PassableObject implements Serializable {

	private static final long	serialVersionUID	= 1L;
	float						timer				= 200;

	public WaterSource(Tile parent) {
		super(parent);
		type = 32;
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return timer > 300 ? SpriteHandler.water_source_a : (timer > 150 ? SpriteHandler.water_source_b : SpriteHandler.water_source_c);
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		if (parent.getWaterLevel() < 21) {
			parent.addWater((float) (elapsed / 50d));
		}
		timer -= elapsed;
		if (timer <= 0) {
			// Adding 450 keeps any overshoot, so -5 becomes 445.
			timer += 450;
		}
	}

	@Override
	public boolean isDestroyable() {
		return false;
	}
}
