/*
 * A fan that, once switched on, runs a 150-unit timer round and round in update and shows one of
 * two sprite frames depending on which half of the cycle it is in. Only the on flag is serialized.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

public class Fan extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private transient float timer = 0;
	private boolean on = false;
	
	public Fan(Tile parent, HashMap<String, String> currentObjectProps) {
		super(parent, true);
		type = 61;
		// The props map is ignored, so every fan starts switched off.
		on = false;
	}
	
	public boolean isFlammable() {
		return false;
	}
	
	public void update(double elapsed, MineCore mineCore) {
		if (!on) return;
		timer -= elapsed;
		// The timer is reset rather than topped up. fan_1 shows above 75 and fan_2 at 75 or below.
		if (timer <= 0) timer = 150;
	}
	
	public GLSprite getSprite(boolean drawFlipped) {
		return (timer > 75) ? SpriteHandler.fan_1 : SpriteHandler.fan_2;
	}
	
	public void setOn(boolean value) {
		on = value;				
	}
	
	public boolean isOn() {
		return on;		
	}

}
