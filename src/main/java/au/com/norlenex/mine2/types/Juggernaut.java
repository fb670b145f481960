/*
 * A passable, non-foreground object of type 26 that stores a fuel amount and a broken flag. It
 * never changes itself on update, so its state changes only through setFuel and setIsBroken.
 * getIcon returns 44 when broken and 10 otherwise.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

public class Juggernaut extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The -1 is overwritten by both constructors.
	 */
	private int fuel = -1;
	private boolean isBroken = false;
	private transient float lastSmoke;
	public Juggernaut(Tile parent, int fuel) {
		super(parent);
		type = 26;
		this.fuel = fuel;
	}
	
	/**
	 * The "fuel" property is required, or parseInt throws. Any "broken" key sets fuel to 0 but
	 * leaves isBroken false.
	 */
	public Juggernaut(Tile parent, HashMap<String, String> properties) {
		super(parent);
		type = 26;
		this.fuel = Integer.parseInt(properties.get("fuel"));
		if (properties.get("broken") != null) {
			fuel = 0;
		}
	}
	
	public boolean isFlammable() {
	  return false;
	}
	
	public int getFuel() {
		return fuel;
	}

	@Override
	public void update(double time, MineCore mineCore) {

	}

	@Override
	public GLSprite getSprite(boolean isForeground) {
		return SpriteHandler.juggernaut;
	}

	@Override
	public boolean isForeground() {
		return false;
	}
	
	public boolean isBroken() {
		return isBroken;
	}
	
	public void setIsBroken(boolean isBroken) {
		this.isBroken = isBroken;
	}
	
	public int getIcon(MineCore mineCore) {
		return isBroken ? 44 : 10;
	}

	public void setFuel(int fuel) {
		this.fuel = fuel;
		
	}
	

}
