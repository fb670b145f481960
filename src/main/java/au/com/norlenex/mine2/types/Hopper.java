/*
 * A tile object that, on every update, asks the particle handler to check its tile. It also
 * switches between two sprites on a repeating countdown of 400.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

public class Hopper extends PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * timer starts at 0, both when new and after deserialization, since it is transient. The first
	 * update therefore drops it below zero and resets it to 400. getSprite shows hopper_a while
	 * the timer is under 200 and hopper_b for the rest of the cycle.
	 */
	private transient double timer;
	
	public Hopper(Tile tile, HashMap<String, String> currentObjectProps) {
		super(tile, true);
		type = 62;
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		mineCore.getParticleHandler().checkForHopper(parent);
		timer -= elapsed;
		if(timer < 0) {
			timer = 400;
		}
	}

	@Override
	public GLSprite getSprite(boolean fore) {
		return timer < 200 ? SpriteHandler.hopper_a : SpriteHandler.hopper_b; 
	}

	@Override
	public int getIcon(MineCore mineCore) {
		return -1;
	}

}
