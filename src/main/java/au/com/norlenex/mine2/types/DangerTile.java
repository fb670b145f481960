/*
 * A non-destructible, non-flammable radioactive marker (type 47) with no per-frame behaviour.
 * Subtype 1 is drawn in both layers, using a separate sprite for each. Any other subtype is drawn
 * in the foreground only, with a single sprite.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class DangerTile extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private int subtype;

	public DangerTile(Tile fromTile,int subtype) {
		super(fromTile);
		this.type = 47;
		this.subtype = subtype;
	}

	
	@Override
	public boolean isFlammable() {
		return false;
	}

	
	@Override
	public GLSprite getSprite(boolean foreground) {
		GLSprite ret;
		switch(subtype) {
			case 1:
				ret = (foreground)?SpriteHandler.radioactive_b_f:SpriteHandler.radioactive_b_b;
				break;
			default:
				ret = SpriteHandler.radioactive_a;
				break;
		}
		return ret;
	}

	
	@Override
	public boolean isForeground() {
		return true;
	}

	
	@Override
	public boolean isBackground() {
		// Only subtype 1 also draws in the background, which matches its separate background
		// sprite.
		return (subtype==1);
	}

	
	@Override
	public boolean isDestroyable() {
		return false;
	}

	
	@Override
	public void update(double dt, MineCore mc) {
	}

}
