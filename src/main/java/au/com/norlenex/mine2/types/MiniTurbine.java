package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a small wind turbine: a scaled-down tower sprite behind a rotor sprite whose rotation
 * advances by speed times elapsed each update. All drawing happens in drawBackground. The rotor
 * stays still until setSpeed gives it a positive speed.
 */
public class MiniTurbine extends PassableObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private float speed = 0.3f;
	private float rota = 0;
	
	public MiniTurbine(Tile parent, HashMap<String, String> currentObjectProps) {
		super(parent, true);
		type = 60;
		
		rota=0;
		// Resets the speed field's initial 0.3 to 0, so the rotor is idle until setSpeed is
		// called.
		speed=0;

	}
	
	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		if (speed > 0) {
			rota += (speed * elapsed);
			// Keeps the angle below 360 by subtracting one full turn when it passes it.
			if (rota > 360) {
				rota -= 360f;
			}		
		}
	}
	
	@Override
	public void drawBackground(GL10 gl, MineCore mineCore, float x,
			int srcMaskWidth, float y, int srcMaskHeight, float zDepth, 
			float scale, float scaleY) {
			
			mineCore.drawSprite(gl, SpriteHandler.mBgTechWindTurbine, 
						x, 
						1, 
						y - 7, 
						1, 
						0, 
						0.4f, 0.4f);
			
			// The rotor is drawn 8 px left and 16 px below the tile origin, rotated by rota at
			// full scale.
			mineCore.drawSprite(gl, SpriteHandler.miniTurbine, 
					x - 8, 
					1, 
					y + 16, 
					1, 
					rota, 
					1f, 1f);			
	
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return null;
	}
	
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	

}
