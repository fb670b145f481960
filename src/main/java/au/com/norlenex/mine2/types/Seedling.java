/*
 * Runs a seedling of type 41 that waits for water on its tile, then grows size from 0 to 1. When
 * fully grown, it takes every type-41 object off the tile, itself included. It then adds a
 * pickable decoration of kind 31, plus a decoration of kind 13 when the subtype is 13. Drawing
 * fades the seedling out as the plant sprites scale in with size.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Seedling extends PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private boolean hasWater = false;
	private float size = 0; 
	/**
	 * Defaults to 31 unless the "subtype" property is given. Only subtype 13 changes behaviour
	 * here.
	 */
	private int subtype = 31;
	
	public Seedling(Tile t, HashMap<String, String> currentObjectProps) {
		super(t);
		type = 41;
		if (currentObjectProps.get("subtype") != null){
			subtype = Integer.parseInt(currentObjectProps.get("subtype"));
		}
	}
	
	public boolean isFlammable(){
		return false;
	}
	
	public void update(double elapsed, MineCore mineCore){
		// hasWater is a latch: once the tile's water level is above 0, growth proceeds even if the
		// water later goes away. Growth begins on the update after water is seen.
		if (hasWater && size < 1){
			// Full growth takes 5000 units of elapsed; an elapsed of 50 adds 0.01.
			size += elapsed/5000;
			if (size >= 1){
				size = 1;
				parent.removePassableContentOfType(41);
				switch (subtype){
					case 13:
						Decoration decoration = new Decoration(parent, true, 13);
						parent.addPassableObject(decoration);
						break;
				}
				Decoration pickableDecoration = new Decoration(parent, true, 31);
				pickableDecoration.setPickable(true);
				parent.addPassableObject(pickableDecoration);
				mineCore.getStats().plantGrown();
			}
		}else{
			if (parent.getWaterLevel() > 0){
				hasWater = true;
			}
		}
	}
	
	@Override
	public GLSprite getSprite(boolean foreground){
		return SpriteHandler.seedling;
	}

	@Override
    public boolean isForeground(){
    	return true;
    }
    
    public boolean isBackground(){
    	return false;
    }

	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float x, int left, float y, int bottom, float widScale,
			float heiScale) {
		switch (subtype){
			case 13:
				// At size 0.5 the plants are drawn at half scale and lowered by 16, while the
				// seedling is drawn at half scale and raised by 24 (y - 16 - 8).
				mineCore.drawSprite(gl, SpriteHandler.rain_yellowfrond, x, 1, y - (1-size)*32, 1, 0, size, size, false);
				break;
		}
		mineCore.drawSprite(gl, SpriteHandler.rain_sand_plant, x, 1, y - (1-size)*32, 1, 0, size, size, false);
		mineCore.drawSprite(gl, SpriteHandler.seedling, x, 1, y - 16 - size*16, 1, 0, 1 - size, 1 - size, false);
	}
	
	public boolean isDestroyable(){
		return false;
	}

}
