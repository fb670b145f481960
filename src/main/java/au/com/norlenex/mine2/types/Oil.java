/*
 * A passable, non-flammable tile object of type 28 that is drawn in the foreground with the oil
 * sprite and has no per-frame behaviour.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Oil extends PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public Oil(Tile parent) {
		super(parent);
		
		type = 28;
	}
	
	@Override
	public boolean isFlammable() {
		return false;
	}
	
	@Override
	public GLSprite getSprite(boolean foreground) {
		return SpriteHandler.oil;
	}
	
	@Override
	public void update(double elapsed, MineCore mineCore) {
	}
	
	@Override
	public boolean isForeground() {
		return true;
	}
}
