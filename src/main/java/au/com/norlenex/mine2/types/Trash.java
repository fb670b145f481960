/*
 * Object of type 64 that, when built, passes a random boolean to its parent and picks one of four
 * rubbish sprites at random; both choices are ordinary fields and so are kept with the object. It
 * is not pickable, is drawn at -16 vertically and 15 pixels to the side chosen by rightFacing, and
 * shows an icon only when a grabber is held.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Trash
	extends PassableObject
	implements Serializable {
	
	private static final long	serialVersionUID	= 1L;
	
	public static final int		SUBTYPE_A	= 0;
	public static final int		SUBTYPE_B	= 1;
	public static final int		SUBTYPE_C	= 2;
	public static final int		SUBTYPE_D	= 3;
	private int subtype = 0;
	
	public Trash(Tile parent) {
		super(parent, Math.random() > 0.5);	//Random flip
		type = 64;
		// Math.random() lies in [0, 1), so the cast yields 0 to 3; the clamp caps the value at 3
		// regardless.
		subtype = (int) (Math.random() * 4);
		if(subtype > 3) {
			subtype = 3;
		}
	}
	
	@Override
	public boolean isFlammable() {
		return false;
	}
	
	@Override
	public boolean isForeground() {
		return true;
	}
	
	@Override
	public boolean isBackground() {
		return false;
	}
	
	@Override
	public GLSprite getSprite(boolean foreground) {
		switch (subtype) {
			case SUBTYPE_A: return SpriteHandler.rubbish_a;
			case SUBTYPE_B: return SpriteHandler.rubbish_b;
			case SUBTYPE_C: return SpriteHandler.rubbish_c;
		}
		return SpriteHandler.rubbish_d;
	}
	
	@Override
	public void update(double delta, MineCore mineCore) {
	}
	
	@Override
	public boolean isPickable() {
		return false;
	}
	
	@Override
	public int getPickableType() {
		return 240;
	}

	@Override
	public float getYOffset(boolean light) {
		return -16.0f;
	}

	@Override
	public float getXOffset(boolean light) {
		return rightFacing ? 15 : -15;
	}
	
	@Override
	public int getIcon(MineCore mineCore) {
		// Returns icon 0 only when the inventory's hasItems check for one GRABBER passes,
		// otherwise -1.
		return mineCore.getInventory().hasItems(1, Tool.GRABBER) ? 0 : -1;
	}

}
