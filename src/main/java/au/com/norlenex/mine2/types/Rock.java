package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Rock extends ImpassableObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private transient short prefalling;
	/**
	 * Transient with no deserialization hook, so a loaded rock has subtype 0 and draws rock3 until
	 * rebuild.
	 */
	private transient byte subtype = 1;
	private transient float falling = 0;
	private transient float nextParticle = 100;	// While waiting for a falling particle, wait this long (ms!) 
	private int theme = 0;	// 0 means rock theme, 1 means ice theme...
	
	public Rock(int theme){
		// Pick one of three rock images
		subtype = (byte)((Math.random() * 3) + 1);
		this.supertype = 1;
		this.theme = theme;
	}
	
	@Override
	public void informOfSupportRemoval(){
		// prefalling of 1 ends the countdown on the next update if the tile below is open.
		prefalling = 1;
	}
	
	public boolean update(MineCore mineCore, Tile parent, double elapsed){
		boolean active = false;
		
		if (glow > 0){
			glow -= elapsed * 4;
		}
			
		if (prefalling != 0){
			prefalling -= elapsed;

			// Something solid, object 6 or object 4 below cancels the countdown outright instead
			// of pausing it.
			if (parent.tileBelow == null || !parent.tileBelow.isPassable() || parent.tileBelow.hasPassableObject(6) || parent.tileBelow.hasPassableObject(4)){
				prefalling = 0;
				return active;
			}

			nextParticle -= elapsed;
			if (nextParticle < 0){
				mineCore.getParticleHandler().addFallingChip(parent);
				mineCore.vibrate(20);
				nextParticle = (float)(100 + Math.random() * 300);
			}
			
			// Moves into the tile below, kills whatever is there and clears the old tile. Telling
			// the tile above its support is gone can cascade a whole column.
			if (prefalling <= 0){
				prefalling = 0;
				falling = 640;
				
				// Bear in mind tileBelow is passable... if they step on it, they'll DIE
				parent.tileBelow.setImpassableObject(this);
				mineCore.killAnythingInTile(parent.tileBelow, false);

				mineCore.removeImpassableBlock(parent, false, false, 2);
				parent.setImage(mineCore.pickRandomBgTile());
				
				if (parent.tileAbove != null){
					parent.tileAbove.informOfSupportRemoval();
				}
			}
		}else if (falling != 0){
			// At 3 per ms, one tile of fall (640) takes about 213 ms.
			falling -= 3 * elapsed;
			
			// Cover the few frames where we were waiting for the animation to finish, and the first that the falling block becomes passable...
			if (falling <= 0){
				if (parent.tileBelow.isPassable(4, true) && !parent.tileBelow.hasPassableObject(6) && !parent.tileBelow.hasPassableObject(4)){
					// Push down a tile if that tile is passable and isn't holding a boulder.
					falling += 640;
					parent.tileBelow.setImpassableObject(this);
					mineCore.killAnythingInTile(parent.tileBelow, false);
					parent.removeImpassableObject();
					parent.setImage(mineCore.pickRandomBgTile());
					// A support (object 6) above is re-placed at the vacated tile, passing whether
					// its health was under 100.
					if (parent.tileAbove != null && parent.tileAbove.hasPassableObject(6)){
						mineCore.placeSupportAt(parent, parent.tileAbove.getPassableObject(6).getHealth() < 100);
					}
				}else{
					falling = 0;
					mineCore.vibrate(250);
					mineCore.getParticleHandler().addDust(parent.getX() - 20, parent.getY(), true, true);
					mineCore.getParticleHandler().addDust(parent.getX() + 20, parent.getY(), false, true);
				}
			}

		}
		// An idle rock over an open tile arms itself: 500 ms if object 16 is below, otherwise 3500
		// ms.
		if (prefalling == 0 && falling == 0 && parent.tileBelow != null && parent.tileBelow.isPassable(4, true) && !parent.tileBelow.hasPassableObject(6) && !parent.tileBelow.hasPassableObject(4)){
			if (parent.tileBelow.hasPassableObject(16)){
				// Quicker than when there was nothing
				prefalling = 500; 
			}else{
				// Fall in about three and a half seconds
				prefalling = 3500;
			}
		}
		
		// Reports active only while counting down, not during the fall animation.
		if (prefalling != 0){
			active = true;
		}
		
		return active;
	}
	
	
	public float getYOffset(boolean isForBg){
		// 640 gives a 64 px offset; 0 when settled.
		return falling/10;
	}

	/**
	 * Rock's always a proper rock, best tough to break! 
	 */
	public int getHealth() {
		return 5;
	}
	public void hit(int power){
		
	}

	public boolean isBreakable() {
		return false;
	}
	public float getHealthPercentage(){
		return 100;
	}

	/**
	 * When we rebuild, we will reselect which rock image to use for each rock.
	 */
	public void rebuild(short depth, boolean consistentToughness, float factor){
		super.rebuild(depth, consistentToughness, factor);
		subtype = (byte)(Math.random() * 3 + 1);
	}

	public GLSprite getSprite(){
		GLSprite icerock;
		// Ice theme ignores subtype.
		if (theme == 1){
			icerock = SpriteHandler.icerock;
		}else {
			switch (subtype){
				case 1:
					icerock = SpriteHandler.rock;
					break;
				case 2:
					icerock = SpriteHandler.rock2;
					break;
				default:
					icerock = SpriteHandler.rock3;
					break;
			}
		}
		return icerock;
	}
	
	public int getTheme(){
		return theme;
	}
}
