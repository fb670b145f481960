/*
 * A generator drawn in the background from a base sprite and a shaking processor sprite, with a
 * pipe elbow added for geothermal ones. rightFacing mirrors the whole drawing. Fuel is a
 * whole-number amount; while it is positive, update bobs the processor between -1 and 1. The map
 * constructor starts empty and not geothermal, and the facing constructor starts geothermal with
 * 10 fuel. Nothing here uses fuel up, so hasFuel only turns false through addFuel.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Generator extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
    private int destinationX = 0, destinationY = 0, amount = 0;
	/**
	 * Transient, so a loaded generator starts level with movingUp false and first moves toward -1.
	 */
	private transient float yShake = 0;
	private transient boolean movingUp = false;
	private boolean isGeoThermal = false;
    public Generator(Tile parent, HashMap<String, String> currentObjectProps) {
    	super(parent, true);
        this.type = 59;
        this.amount = 0;
        this.isGeoThermal = false;
    }
    
    public Generator(Tile parent, boolean rightfacing) {
    	super(parent, true);
        this.type = 59;
        this.amount = 10;
        this.rightFacing = rightfacing;
        this.isGeoThermal = true;
    }

    public boolean isFlammable() {
        return false;
    }

    public void update(double elapsed, MineCore mineCore) {
    	if (amount > 0) {
	        if (movingUp) {
	            // yShake moves 1 per 20 elapsed units, so a full swing from -1 to 1 takes 40.
	            yShake += elapsed / 20;
	            if (yShake > 1) {
	                yShake = 1;
	                movingUp = false;
	            }
	        } else {
	            yShake -= elapsed / 20;
	            if (yShake < -1) {
	                yShake = -1;
	                movingUp = true;
	            }
	        }
    	}
    }

    public int getDestinationX() {
        return destinationX;
    }
    
    public int getDestinationY() {
        return destinationY;
    }
    
    public GLSprite getSprite(boolean drawFlipped) {
    	return SpriteHandler.generator;
    }

    public void drawBackground(GL10 gl, MineCore mineCore, float xOffset, int screenWidth, float yOffset,
            int screenHeight, float rot, float widScale, float heiScale) {
        // Right-facing drawing negates widScale and swaps the x offsets. The pipe goes to -55
        // instead of +55 and the processor to +16 instead of -16. The processor always sits at -11
        // plus yShake.
        if (rightFacing) {
            if (isGeoThermal) {
            	mineCore.drawSprite(gl, SpriteHandler.pipe_elbow, xOffset - 55, screenWidth, yOffset - 15, screenHeight, rot, -widScale, heiScale);  // pipe
            }
            mineCore.drawSprite(gl, SpriteHandler.generator_b, xOffset + 16, screenWidth, yOffset - 11 + yShake, screenHeight, rot,
                    -widScale, heiScale);  // processor
            mineCore.drawSprite(gl, getSprite(false), xOffset, screenWidth, yOffset, screenHeight, rot, -widScale, heiScale);
        } else {
	        if (isGeoThermal) {
            	mineCore.drawSprite(gl, SpriteHandler.pipe_elbow, xOffset + 55, screenWidth, yOffset - 15, screenHeight, rot, widScale, heiScale);  // pipe
            }
        	mineCore.drawSprite(gl, SpriteHandler.generator_b, xOffset - 16, screenWidth, yOffset - 11 + yShake, screenHeight, rot,
                    widScale, heiScale);  // processor
            mineCore.drawSprite(gl, getSprite(false), xOffset, screenWidth, yOffset, screenHeight, rot, widScale, heiScale);
        }
    }

	public int getIcon(MineCore mineCore) {
		return -1;
	}

	/**
	 * There is no upper limit, and a negative amount lowers the fuel.
	 */
	public void addFuel(int fuel) {
		amount += fuel;
	}
	
	public boolean hasFuel() {
		return (amount > 0);
	}
}
