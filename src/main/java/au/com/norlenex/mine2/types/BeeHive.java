/*
 * A passable object with type 31 that always draws the beehive sprite, never burns, does nothing
 * on update and can be picked, reporting pickable type 46.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class BeeHive extends PassableObject implements Serializable {
	private static final long	serialVersionUID	= 1L;

	public BeeHive(Tile parent) {
		super(parent);
		type = 31;
	}


	public boolean isFlammable() {
		return false;
	}


	@Override
	public GLSprite getSprite(boolean isFixed) {
		return SpriteHandler.beehive;
	}


	@Override
	public void update(double timeElapsed, MineCore mineCore) {
	}

	@Override
	public boolean isPickable() {
		return true;
	}

	@Override
	public int getPickableType() {
		return 46;
	}


}
