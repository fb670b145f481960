/*
 * A trap object of type 55 that sits on a tile and is drawn only in the background, doing nothing
 * during update. A rat on the same tile calls trigger, which works as a one-shot latch. After
 * that, the sprite changes to the sprung trap and the trap becomes pickable as type 238.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class RatTrap extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean isTriggered = false;
	
	public RatTrap(Tile t) {
		super(t);
		type = 55;
	}

	public boolean isFlammable(){
		return false;
	}
	
	public void update(double elapsed, MineCore mineCore){
		
	}
	
	public GLSprite getSprite(boolean foreground){
		return isTriggered ? SpriteHandler.rat_trap_gone : SpriteHandler.rat_trap;
	}

    public boolean isForeground(){
    	return false;
    }
    
    public boolean isBackground(){
    	return true;
    }

	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float x, int left, float y, int bottom, float widScale,
			float heiScale) {
	}
	
	/**
	 * Returns true only on the call that first sets isTriggered; every later call returns false,
	 * so a trap catches one rat.
	 */
	public boolean trigger(){
		boolean justTriggered = false;
		if (!isTriggered){
			justTriggered = true;
			isTriggered = true;
		}
		return justTriggered;
	}
	
	public boolean isDestroyable(){
		return false;
	}
	
	public boolean isPickable(){
		return isTriggered;
	}
	public int getPickableType(){
		return 238;
	}
	
}
