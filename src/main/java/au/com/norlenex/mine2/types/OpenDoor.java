/*
 * A passable door of type 16 that cannot be destroyed or set alight. Its orientation is fixed at
 * construction and chooses between the vertical and horizontal open-door sprites. Horizontal doors
 * are drawn with a y offset of 22, vertical ones with none.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class OpenDoor extends PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * This is a serialized field, so a loaded door keeps its orientation.
	 */
	private boolean isVertical = true;

	public OpenDoor(Tile parent, boolean isVertical) {
		super(parent);
		
		type = 16;
		
		this.isVertical = isVertical;
	}
	
	@Override
	public void update(double elapsed, MineCore mineCore) {
	}
	
	@Override
	public boolean isFlammable() {
		return false;
	}
	
	@Override
	public float getYOffset(boolean foreground) {
		if (!isVertical) {
			return 22.0f;
		} else {
			return 0f;
		}
	}
	
	public boolean isVertical() {
		return isVertical;
	}
	
	@Override
	public GLSprite getSprite(boolean foreground) {
		if (isVertical) {
			return SpriteHandler.open_door_v;
		} else {
			return SpriteHandler.open_door_h;
		}
	}
	
	@Override
	public boolean isDestroyable() {
		return false;
	}
}
