/*
 * Object of type 24 attached to a tile that is neither destroyable nor flammable, reports itself
 * as not foreground and always draws the trap_base sprite.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Trap
	extends PassableObject
	implements Serializable {
	
	private static final long	serialVersionUID	= 1L;
	
	public Trap(Tile t) {
		super(t);
		type = 24;
	}
	
	@Override
	public boolean isForeground() {
		return false;
	}
	
	@Override
	public boolean isDestroyable() {
		return false;
	}
	
	/**
	 * Has no per-frame behaviour.
	 */
	@Override
	public void update(double delta, MineCore mineCore) {
	}
	
	@Override
	public GLSprite getSprite(boolean foreground) {
		return SpriteHandler.trap_base;
	}
	
	@Override
	public boolean isFlammable() {
		return false;
	}
}
