/*
 * A passable object of type 20 that always draws the temple_double_a sprite in the foreground,
 * does nothing when updated and reports itself as not destroyable.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class InvisiDirt extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public InvisiDirt(Tile parent) {
		super(parent);
		type = 20;
	}
	
	@Override
	public GLSprite getSprite(boolean isForeground) {
		return SpriteHandler.temple_double_a;
	}
	
	public boolean isForeground() {
		return true;
	}
	
	@Override
	public void update(double time, MineCore mineCore) {

	}
	
	@Override
	public boolean isDestroyable() {
		return false;
	}
}
