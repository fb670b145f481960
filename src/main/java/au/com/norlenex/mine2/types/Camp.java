/*
 * A fixed background decoration with type 43 that draws the camp sprite at offsets 20 and 91, sits
 * behind rather than in front, cannot be destroyed or burn, and does nothing on update.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Camp extends PassableObject implements Serializable {
	private static final long	serialVersionUID	= 1L;

	public Camp(Tile parent) {
		super(parent);
		type = 43;
	}


	@Override
	public float getYOffset(boolean isFixed) {
		return 91;
	}
	
	@Override
	public float getXOffset(boolean isFixed) {
		return 20;
	}

	public boolean isFlammable() {
		return false;
	};


	@Override
	public GLSprite getSprite(boolean isFixed) {
		return SpriteHandler.camp;

	};
	
	@Override
	public boolean isForeground() {
		return false;
	}
	
	@Override
	public boolean isBackground() {
		return true;
	}

	
	

	@Override
	public boolean isDestroyable() {
		return false;
	}
	

	@Override
	public void update(double timeElapsed, MineCore mineCore){
		
		
	}


}
