/*
 * Static rail (type 50) drawn in the background layer. Crane searches for it when moving sideways
 * and draws its cable up to it.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class CraneRail extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	public CraneRail(Tile fromTile) {
		super(fromTile);
		this.type = 50;
	}
	
	@Override
	public boolean isFlammable() {
		return false;
	}

	
	/**
	 * The rail has no per-frame behaviour; it never moves or changes.
	 */
	@Override
	public void update(double dt, MineCore mc) {
	}

	
	@Override
	public GLSprite getSprite(boolean background) {
		return SpriteHandler.crane_rail;
	}

	
	@Override
	public boolean isForeground() {
		return false;
	}
	
	@Override
	public boolean isBackground() {
		return true;
	}


}
