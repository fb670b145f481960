/*
 * A flammable support of type 6 that starts at 120 health. While it burns, it loses health unless
 * the fire is perpetual, throws flames, and now and then spreads fire. Water deeper than 10 puts
 * the fire out. Once health falls below zero it asks MineCore to remove it. An unburnt support
 * with termites advances a looping timer. getSprite chooses the art from health, the tile above
 * and that timer.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Support extends PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;
	transient float lastSpark = 0;
	private transient float lastSmoke = 0;
	private boolean hasTermites = false;
	private transient float termiteRot;

	public Support(final Tile parent) {
		super(parent);
		type = 6;
		this.health = 120;
	}

	@Override
	public GLSprite getSprite(final boolean foreground) {
		// This is a mid-column support when the tile above is passable and its y / 64 is at least
		// 5; otherwise the top art is used.
		if(parent.tileAbove.isPassable() && parent.tileAbove.getY() / 64f >= 5) {
			 // Normal support
			return(health< 80 ? SpriteHandler.supportFireDamaged : SpriteHandler.support);
		} else { // Top support
			// Fire damage below 80 health wins over termites; termite stages go by termiteRot:
			// above 400 is stage 3, above 180 stage 2, otherwise stage 1.
			return(health < 80 ? SpriteHandler.supportTopFireDamaged : hasTermites ? termiteRot > 400 ? SpriteHandler.supportTopTermite3 : (termiteRot > 180 ? SpriteHandler.supportTopTermite2 : SpriteHandler.supportTopTermite1) : SpriteHandler.supportTop);
		}
	}
	
	@Override
	public void update(final double elapsed, final MineCore mineCore) {
		if(isOnFire) {
			if(parent.getWaterLevel() > 10) {
				isOnFire = false;
				if(fireIsPerpetual) {
					fireIsPerpetual = false;
					mineCore.keyFireExtinguished();
				}
				mineCore.getParticleHandler().addSmoke(parent.getX(), parent.getY());
				mineCore.playSound(18, true);
			}
			// One health per 1000 units of elapsed time, so a full 120 takes about 120000 units to
			// fall below zero.
			if(!fireIsPerpetual) health -= elapsed / 1000;
			
			if(health < 0)
				mineCore.removeSupport(parent, true);


			lastSpark -= elapsed;
			if(lastSpark < 0) {
				// Flame strength is 2 - health / 100: 0.8 at 120 health, 1.8 at 20, so weaker
				// supports burn harder.
				mineCore.getParticleHandler().addFlame(parent.getX() - 5 + (float)(Math.random() * 10), parent.getY() + (float)(Math.random() * 30), 1, false, (2- (health / 100)));		
				lastSpark = 80;
			}
			lastSmoke -= elapsed;
			if(lastSmoke < 0) {
				lastSmoke = 4000;
				// Every 4000 units, fire spreads, but only from a non-perpetual fire once health
				// is below 70.
				if(health < 70 && !fireIsPerpetual) parent.spreadFire(mineCore);
			}
		} else if(hasTermites) {
			termiteRot += elapsed;
			// The timer loops through 0 to 600, cycling the three termite stages.
			if(termiteRot > 600) termiteRot -= 600;
		}
	}

	@Override
	public boolean isFlammable() {
		return true;
	}

	@Override
	public boolean isBackground() {
		return(false);
	}

	@Override
	public boolean isForeground() {
		return true;
	}

	public void setTermites(boolean termites) {
		this.hasTermites = termites;
	}

	public boolean hasTermites() {
		return(hasTermites);
	}
}
