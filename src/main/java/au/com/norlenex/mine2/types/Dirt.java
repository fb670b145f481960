/*
 * A breakable dirt block whose health starts at a given toughness, drops with each hit and sets
 * the percentage shown for damage. Each block picks one of five sprite variants at random, and
 * rebuild draws a new variant and resets health from depth. A block flagged to generate water
 * drips rain into a discovered tile below it on a random timer, and any glow fades each update.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Dirt extends ImpassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * These fields are transient and so are not kept by serialisation; rebuild sets them again
	 * from depth.
	 */
	private transient short health = 20;
	private transient short maxHealth = 20;
	private transient float nextDrip = 1000;
	private transient int subtype = 0;
	
	/**
	 * This is the only field here that serialisation keeps.
	 */
	private boolean generatesWater;
	
	public Dirt(boolean genWater, short toughness) {		
		generatesWater = genWater;
		
		health = toughness;
		maxHealth = health;
		
		double subt = Math.random();
		
		// Variant odds: 0 for half the draws, about 12% each for 1 and 2, and 13% each for 3 and
		// 4. For example, a draw of 0.8 is above 0.74 but not 0.87, so it gives 3.
		if(subt > 0.87) subtype = 4;
		else if(subt > 0.74) subtype = 3;
		else if(subt > 0.62) subtype = 2;
		else if(subt > 0.5) subtype = 1;
		else subtype = 0;
	}
	
	@Override
	public boolean update(MineCore mineCore, Tile parent, double elapsed) {
		if(generatesWater) {
			nextDrip -= elapsed;
			if(nextDrip < 0) {
				// If the tile below is undiscovered, the timer stays negative, so the block drips
				// as soon as that tile is discovered. It then resets to between 0 and 8000.
				if(parent.tileBelow != null && parent.tileBelow.discovered) {
					mineCore.getParticleHandler().addWaterChip(parent, 2, 64, SpriteHandler.rainSprite);
					nextDrip = (float)Math.random()*8000f;
				}
			}
		}
		
		// Fades 4 per unit of elapsed time and may dip below zero on its last step.
		if(glow > 0) glow -= 4*elapsed;
		
		// Always returns false.
		return false;
	}
	
	@Override
	public int getHealth() {
		return health;
	}
	
	@Override
	public void setHealth(short health) {
		this.health = health;
	}
	
	@Override
	public void hit(int power) {
		// Compound subtraction narrows back to short. For example, health 20 hit with power 25
		// leaves -5.
		health -= power;
	}
	
	@Override
	public boolean isBreakable() {
	    return true;
	}
	
	@Override
	public float getHealthPercentage() {
		// For example, health 9 of 18 gives 50.
		return (float)health / (float)maxHealth * 100;
	}
	
	@Override
	public GLSprite getSprite() {
		switch(subtype) {
			case 1: return SpriteHandler.dirtSt1;
			case 2: return SpriteHandler.dirtSt2;
			case 3: return SpriteHandler.dirtSt3;
			case 4: return SpriteHandler.dirtSt4;
		}
		
		return SpriteHandler.dirt;
	}
	
	@Override
	public void rebuild(short depth, boolean consistentToughness, float factor) {
		super.rebuild(depth, consistentToughness, factor);
		// With consistentToughness every block gets 18, whatever the depth.
		this.health = consistentToughness ? (short)18 : Tile.getToughnessForDepth(depth, factor);
		this.maxHealth = this.health;
		
		double subt = Math.random();
		
		if(subt > 0.87) subtype = 4;
		else if(subt > 0.74) subtype = 3;
		else if(subt > 0.62) subtype = 2;
		else if(subt > 0.5) subtype = 1;
		else subtype = 0;
	}
	
	public void setUnstable() {
		// Marks the block with supertype 5, a field of the superclass.
		supertype = 5;
	}
}
