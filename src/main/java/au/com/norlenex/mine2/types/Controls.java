/*
 * A control object that stores grid coordinates of a target tile and falls through open tiles
 * below it. `getTarget` resolves those coordinates to a type 48 object, such as a Crane, or
 * failing that a type 26 object. The transient `falling` counter runs down from 640 and drives a
 * drop-and-bounce offset each time the object moves into the tile below.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

public class Controls extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * `falling` is transient, so a deserialized object starts at rest.
	 */
	private transient float falling = 0.0f;
	private int destinationX;
	private int destinationY;

	public Controls(Tile fromTile,int x, int y) {
		super(fromTile);
		this.type = 49;
		destinationX = x;
		destinationY = y;
	}
	/**
	 * If the "x" key is absent, both destinations stay 0. If it is present, "y" must be present
	 * too, or `parseInt` fails on null.
	 */
	public Controls(Tile fromTile,boolean hasChargeBox,HashMap<String,String> hashMap) {
		super(fromTile);
		this.type = 49;
		if(hashMap.get("x") != null) {
			destinationX = Integer.parseInt(hashMap.get("x"));
			destinationY = Integer.parseInt(hashMap.get("y"));
		}
	}
	
	@Override
	public float getYOffset(boolean ignored) {
		// The offset curve is 64 at 640, falls to 0 at 320, rises to 16 at 160, and returns to 0
		// at 0. For example, falling = 480 gives (160)*2/10 = 32.
		float f = 0.0f;
		if(falling != 0.0f) {
			if(falling > 320.0f) {
				f = (falling-320.0f)*2.0f/10.0f;
			} else if(falling > 160.0f) {
				f = 16.0f -(falling-160.0f)/10.0f;
			} else {
				f = falling/10.0f;
			}
		}
		return f;
	}

	
	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public void update(double dt, MineCore mc) {
		if(falling != 0.0f) {
			// The counter drops by 1.25 per unit of dt and is clamped at 0.
			falling -= 1.25 * dt;
			if(falling < 0.0f) {
				falling  = 0.0f;
			}
		}
		// Another drop is only checked once the first half of the current fall, the part above
		// 320, has played. At that point the counter restarts at 640 and the object is handed to
		// the tile below.
		if(falling <= 320.0f) {
			if(this.parent.tileBelow.isPassable(2,false)) {
				falling = 640.0f;
				this.setDead(true);								
				this.parent.tileBelow.addPassableObject(this);				
			}			
		}
	}

	@Override
	public GLSprite getSprite(boolean background) {
		return SpriteHandler.controls;
	}
	
	public void setDestination(int destX, int destY) {
		this.destinationX  = destX;
		this.destinationY = destY;
	}
	
	public Tile getTargetTile(Tile[][] ptr) {
		// The grid is indexed row first (y, then x). Coordinates outside the grid throw
		// ArrayIndexOutOfBoundsException.
		return ptr[destinationY][destinationX];
	}

	public PassableObject getTarget(Tile[][] ptr) {
		// A type 48 object is preferred over a type 26 object on the same tile; null is returned
		// when neither is present.
		return ptr[destinationY][destinationX].hasPassableObject(48)?ptr[destinationY][destinationX].getPassableObject(48):ptr[destinationY][destinationX].hasPassableObject(26)?ptr[destinationY][destinationX].getPassableObject(26):null;
	}

	
	@Override
	public int getIcon(MineCore mc) {
		return 0;
	}

	
	@Override
	public boolean isDestroyable() {
		return false;
	}

	
	@Override
	public boolean isBackground() {
		return false;
	}

	
	@Override
	public boolean isForeground() {
		return true;
	}
	
	public void setTarget(int x, int y) {
		this.destinationX = x;
		this.destinationY = y;
		
	}

}
