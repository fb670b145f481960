/*
 * A passable, non-flammable object of type 36 that never changes during update. It always draws
 * the beetle pupa sprite and can be picked up as pickable type 234.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Pupa extends PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public Pupa(Tile parent) {
		super(parent);
		type = 36;
	}
	
	public boolean isFlammable(){
		return false;
	}

	@Override
	public GLSprite getSprite(boolean foreground){
		return SpriteHandler.beetle_pupa;
	}
	
	public void update(double elapsed, MineCore mineCore){
		
	}

	@Override
	public boolean isPickable(){
		return true;
	}
	@Override
	public int getPickableType() {
		return 234;
	}	
}
