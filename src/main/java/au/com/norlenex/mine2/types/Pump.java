/*
 * Runs a pump that stands on a tile, drains that tile's water and eventually burns out. Each
 * update first advances any fall animation, then checks whether the tile below is open and, if so,
 * hands the pump down to it. Next it drives a repeating 1000-unit cycle that plays a sound and
 * pumps during the first 750 units, then counts down the pump's life. The animation frame and
 * vertical draw offset are worked out from the same timers that update moves.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Pump extends PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;
	transient double pumpTimer;
	/**
	 * The constructor replaces this 9000 with 8000. Being transient, these fields are not written
	 * when the object is serialised.
	 */
	transient double pumpLife = 9000;
	private transient float falling = 0;
	transient double lastSpark = 0;

	public Pump(Tile parent) {
		super(parent);
		this.type = 9;
		pumpLife = 8000;
	}
	
	public void update(double elapsed, MineCore mineCore) {
		
		if (falling != 0){
			// A fall starts at 640 and loses 1.25 per unit of elapsed, so it ends after 512 units.
			falling -= 1.25 * elapsed;
			
			if (falling < 0){
				falling = 0;
			}
		}
		
		// This test also passes when the pump is idle (falling is 0). The pump therefore drops as
		// soon as the tile below becomes passable, and can chain to the next tile once it is
		// halfway down.
		if (falling <= 320){
			if (parent.tileBelow.isPassable(2, false)){
				falling = 640;
				setDead(true);
				parent.tileBelow.addPassableObject(this);
			}
		}
		
		pumpTimer += elapsed;
		// Subtracting 1000 instead of zeroing keeps the overshoot, so the cycle does not drift.
		if (pumpTimer > 1000){
			pumpTimer -= 1000;
			mineCore.playSound(23, 2f);
		}
		// Each update pumps elapsed/20 of water; an elapsed of 16 removes up to 0.8. Stats record
		// whatever removeWater reports as taken.
		if (pumpTimer < 750){
			// Actual pumping of water away, now
			mineCore.getStats().waterPumped(parent.removeWater((float)(elapsed / 20)));			
		}
		
		pumpLife -= elapsed;
		// Once life drops below 0 the pump is marked dead and leaves smoke and chips. During its
		// last 1000 units it sparks every 200 units.
		if (pumpLife < 0){
			isDead = true;
			mineCore.getParticleHandler().addSmoke(parent.getX(), parent.getY());
			mineCore.getParticleHandler().addChip(parent, 0, 4, 2, SpriteHandler.pump, 3f, false, 1f, 1, true, false);
		}
		else if (pumpLife < 1000){
			lastSpark -= elapsed;
			if (lastSpark < 0){
				mineCore.getParticleHandler().addSpark(parent.getX() - 20 + (float)(Math.random() * 40), parent.getY() + 20 + (float)(Math.random() * 15), 1);
				lastSpark = 200;
			}
		}
		
	}
	
	
	public float getYOffset(boolean foreground){
		// Traced values: falling 640 gives 48, 400 gives 0, 240 gives -12, 80 gives -8, and
		// resting at 0 gives -16.
		return (falling == 0 ? -16f : (falling > 320 ? (falling - 320) * 2 / 10f-16f : (falling > 160 ?  -4-(falling - 160) / 10f : falling/10 - 16f)));
	}
	
	@Override
	public GLSprite getSprite(boolean fg){
		// The sprite swaps every 100 units of the cycle timer.
		return (pumpTimer % 200 > 100 ? SpriteHandler.pump_anim : SpriteHandler.pump);
	}
}
