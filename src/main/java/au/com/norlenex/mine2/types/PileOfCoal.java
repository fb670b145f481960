/*
 * Static background scenery of a coal pile that faces left or right, as chosen in the constructor.
 * It has no update logic, does not burn and cannot be destroyed.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class PileOfCoal extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set once in the constructor and serialized; when true, the right-facing sprite is used.
	 */
	private boolean isRight = false;

	public PileOfCoal(Tile parent, boolean isRight) {
		super(parent);
		this.isRight = isRight;
		this.type = 51;
	}

	@Override
	public float getYOffset(boolean foreground) {
		return 0;
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public void update(double elapsed,MineCore game) {		
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return isRight ? SpriteHandler.pile_o_coal_r : SpriteHandler.pile_o_coal_l;
	}

	@Override
	public boolean isBackground() {
		return true;
	}

	@Override
	public boolean isForeground() {
		return false;
	}

	@Override
	public boolean isDestroyable() {
		return false;
	}
}
