/*
 * Runs a rat that wanders, falls, flees the player and can be caught by a rat trap on its tile.
 * Its position is kept as an offset inside the current tile. When x passes ±32 or y drops to 0,
 * the offset is rebased by 64 and the rat moves itself to the neighbouring tile, unless a wall or
 * floor stops it. Each update applies, in order: the trap check, horizontal walking, tile
 * crossing, gravity, the timers, fleeing, and finally random wandering.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Rat extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	transient private float timer = 0;
	transient private float b_timer = 0;
	transient private float s_timer = 0;
	/**
	 * Random value from 0 to 9999 that equals compares. Two different rats can draw the same
	 * value.
	 */
	private int rattyyMostlyUID = 0;
	transient private boolean flipped = false;
	/**
	 * Distance still to walk; the sign gives the direction.
	 */
	transient private double moving = 0;
	transient private boolean isPanicked = false;	// So he doesn't keep making himself move if he's still in a panic from before!
	transient private double dy;
	private float x;	// X represents the number of pixels to move along, between two squares still being treated as 32...
	private float y;
	
	
	
	public Rat(Tile parent){
		super(parent);
		type = 54;
		flipped = Math.random() > 0.5;
		
		rattyyMostlyUID = (int)(Math.random() * 10000);
		dy = 0;
		x = 0;
		y = 5;
		moving = 0;
	}
	
	/**
	 * Unlike the other constructor, y is not set here, so it stays 0 and the rat starts on the
	 * floor.
	 */
	public Rat(Tile parent, HashMap<String, String> currentObjectProps){
		super(parent);
		type = 54;
		flipped = Math.random() > 0.5;
		
		rattyyMostlyUID = (int)(Math.random() * 10000);
		dy = 0;
		if (currentObjectProps.get("x") != null){
			x = (float)Integer.parseInt(currentObjectProps.get("x"));
		}else{
			// When no "x" property is given, x is a random offset in [-10, 10).
			x = -10 + (float)(Math.random() * (10+10));
		}
		moving = 0;
	}
	
	public boolean isFlammable(){
		return false;
	}
	
	public GLSprite getSprite(boolean foreground){
		return s_timer > 0? SpriteHandler.rat_s : (b_timer < 75 && moving != 0 ? SpriteHandler.rat_b : SpriteHandler.rat_a);
	}
	
	public boolean isFlipped(){
		return flipped;
	}
	
	@Override
	public void update(double elapsed, MineCore mineCore) {
		// trigger returns true only the first time, so the rat is removed only by a trap that has
		// not already fired.
		if (parent.hasPassableObject(55)){
			RatTrap rt = (RatTrap)parent.getPassableObject(55);
			if (rt.trigger()){
				mineCore.playSound(42, false);
				parent.removePassableObject(this);
			}
		}
		
		// First off, if we have some legit 'x' movement to deal with, let's only deal with the silly thing!
		if (moving != 0 && s_timer == 0){
			// The walk speed is elapsed/15; an elapsed of 30 moves 2 pixels. moving is clamped at
			// 0, while x keeps the full step.
			if (moving > 0){
				double amt = elapsed/15;
				x += amt;
				moving -= amt;
				if (moving < 0){
					moving = 0;
				}
			}else{
				double amt = elapsed/15;
				x -= amt;
				moving += amt;
				if (moving > 0){
					moving = 0;
				}
			}
		}
		
		// With x at -33: if there is a wall, x is clamped to -32 and the rat walks 32 back to the
		// right. Otherwise x becomes 31 and the rat moves into the left tile.
		if (x < -32){
			// Time to wall-check in teh left. 
			if (parent.tileLeft == null || !parent.tileLeft.isPassable()){
				x = -32;
				moving = 32;
				flipped = false;
			}else{
				x += 64;
				parent.removePassableObject(this);
				parent.tileLeft.addPassableObject(this);
			}
		}else if (x > 32){
			// Time to wall-check in teh right. 
			if (parent.tileRight == null || !parent.tileRight.isPassable()){
				x = 32;
				moving = -32;
				flipped = true;
			}else{
				x -= 64;
				parent.removePassableObject(this);
				parent.tileRight.addPassableObject(this);
			}
		}
		
		// dy is scaled by elapsed/1000, while gravity takes elapsed/3 from dy only when the rat is
		// above the floor. Landing zeroes both y and dy.
		y += dy * (elapsed/1000);
		if (y <= 0){
			// Time to wall-check in the floor, as well!
			if (parent.tileBelow == null || !parent.tileBelow.isPassable()){
				y = 0;
				dy = 0;
			}else{
				y += 64;
				parent.removePassableObject(this);
				parent.tileBelow.addPassableObject(this);
			}
		}else{
			dy -= elapsed / 3;
		}
		
		// b_timer cycles through 150 units. getSprite shows rat_b for the first 75 of each cycle
		// while the rat is moving.
		b_timer -= elapsed;
		if (b_timer <= 0){
			b_timer = 150;
		}
		// While s_timer is positive, the scared sprite is shown and horizontal walking is skipped.
		s_timer -= elapsed;
		if (s_timer <= 0){
			s_timer = 0;
		}
		
		// Am I too close to the player? If I'm close enough, let's RUN! 
		if (Math.abs(mineCore.getPlayerPosXOffset() - parent.getX()) < 80 &&
				Math.abs(mineCore.getPlayerPosYOffset() - parent.getY()) < 64){
			// Run away if I'm standing on solid ground!
			if (y == 0){
				// isPanicked makes the 250-unit scare pause happen only when the player first
				// comes within the 80 by 64 box. It clears once the player leaves.
				if (!isPanicked){
					s_timer = 250;
					isPanicked = true;
				}
				if (mineCore.getPlayerPosXOffset() - parent.getX() < 0){
					moving = 64;
					flipped = false;
				}else{
					moving = -64;
					flipped = true; 
				}
			}
		}else{
			isPanicked = false;
		}
		
		// Idle rats on the floor pick a new walk every 1000 to 4000 units. They walk away from a
		// blocked side and otherwise choose a random direction.
		if (moving == 0){
			// Now, we handle the choosing to randomly MOVE! 
			timer -= elapsed;
			
			if (timer <= 0 && y == 0){
				timer += ( 1000 + ((Math.random() * 3000)));
				if (x < 0 && (parent.tileLeft == null || !parent.tileLeft.isPassable())){
					moving = 64;
				}else if (x > 0  && (parent.tileRight == null || !parent.tileRight.isPassable())){
					moving = -64;
				}else{
					moving = (Math.random() > 0.5 ? 64 : -64);
				}
				if (moving < 0){
					flipped = true;
				}else{
					flipped = false;
				}
			}			
		}
		
	}

	/**
	 * Rats are equal when their random ids match, whatever their position.
	 */
	public boolean equals(Object o){
		return (o != null && o instanceof Rat && ((Rat)o).getMostlyUID() == this.getMostlyUID());
	}
	
	private int getMostlyUID() {
		return rattyyMostlyUID;
	}
	
	@Override
	public float getYOffset(boolean isForBg){
		return y - 15;
	}
	
    public boolean isForeground(){
    	return true;
    }
    
    public boolean isBackground(){
    	return false;
    }
	
	public float getXOffset(boolean isForBg){
		return x;
	}

	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float x, int left, float y, int bottom, float widScale,
			float heiScale) {
		// A negative width scale mirrors the sprite for a rat facing left.
		if (isFlipped()){
			mineCore.drawSprite(gl, getSprite(false), x + getXOffset(false), left, y + getYOffset(false), bottom, 0, -widScale, heiScale);
		}else{
			mineCore.drawSprite(gl, getSprite(false), x + getXOffset(false), left, y + getYOffset(false), bottom, 0, widScale, heiScale);
		}
	}
	
	@Override
	public int getIcon(MineCore mineCore){
		// The icon is 22 only while the inventory passes hasItems(1, 138); otherwise it is -1.
		return (mineCore.getInventory().hasItems(1, 138) ? 22 : -1);
	}
}
