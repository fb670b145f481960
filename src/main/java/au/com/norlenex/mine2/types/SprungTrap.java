/*
 * A passable, flammable, indestructible trap object of type 25 with a fixed background sprite and
 * a foreground sprite chosen by isOld. A newly sprung trap starts 64 units above its resting place
 * and slides down each update until its offset reaches zero; an old one starts at rest.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class SprungTrap extends PassableObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private boolean isOld = false;
	/**
	 * Transient, so a deserialized trap comes back with an offset of 0, at rest.
	 */
	private transient float yOffset = 0;
	
	/**
	 * @param isOld Show as the older, already set trap
	 */
	
	public SprungTrap(final Tile parent, final boolean isOld) {
		super(parent);
		this.isOld = isOld;
		type = 25;
		if(!isOld) yOffset = -64;
	}

	@Override
	public boolean isFlammable() {
		return true;
	}

	@Override
	public void update(final double elapsed, final MineCore mineCore) {
		if(yOffset < 0 ) {
			// Offset rises by half the elapsed time, so from -64 the trap settles after 128 units;
			// the clamp below stops it going past zero.
			yOffset += elapsed / 2;
			if(yOffset > 0) yOffset = 0;
		}
	}
	
	/**
	 * @param foreground get foreground sprite
	 */

	@Override
	public GLSprite getSprite(final boolean foreground) {
		if(foreground) {
			return(isOld ? SpriteHandler.trap_fore_set : SpriteHandler.trap_fore);
		} else {
			return(SpriteHandler.trap_bg);
		}
	}

	@Override
	public boolean isForeground() { return(true); }

	@Override
	public float getYOffset(boolean foreground) {
		return(yOffset);
	}

	@Override
	public boolean isDestroyable() {
		return(false);
	}

}
