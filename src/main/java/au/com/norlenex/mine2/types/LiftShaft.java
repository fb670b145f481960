/*
 * Marks a tile as part of a lift shaft (passable type 4), which Lift checks before moving into it.
 * It holds a transient lift reference that is not serialized and does nothing on update.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class LiftShaft extends PassableObject implements Serializable{

	private static final long serialVersionUID = 1L;
	private transient Lift lift;

	public LiftShaft(Tile parent) {
		super(parent);
		type = 4;
	}
	
	public void setLift(Lift lift) {
		this.lift = lift;
	}
	
	public Lift getLift() {
		return lift;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		// Nothing
		
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return SpriteHandler.liftShaft;
	}

	@Override
	public boolean isDestroyable() {
		return false;
	}

}
