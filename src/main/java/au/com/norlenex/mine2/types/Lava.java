/*
 * A foreground passable object of type 18 that cannot burn or be destroyed and acts on its tile on
 * every update. Each update flags the core as near fire. At random intervals it spawns a flame and
 * removes type-1 content, the type Ladder uses, from its tile. It also turns any water on the tile
 * into smoke by setting the water level to 0.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class Lava extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	transient float lastSpark = 0;
	public Lava(Tile parent) {
		super(parent);
		type = 18;
	}

    @Override
    public boolean isFlammable() {
      return false;
    }
	
	@Override
	public boolean isDestroyable() {
		return false;
	}
	
	/**
	 * Draws no background.
	 */
	@Override 
	public void drawBackground(GL10 gl, MineCore core, float xOffs, int xx, float yOffs, int yy, float rot, float xScale, float yScale) {
		
	}

	@Override
	public GLSprite getSprite(boolean isForeground) {
		return SpriteHandler.lava;
	}

	@Override
	public void update(double time, MineCore mineCore) {
		lastSpark -= time;
		// Called on every update, whether or not the spark timer has run out.
		mineCore.setNearFire();
		if (lastSpark < 0) {
			mineCore.getParticleHandler()
			.addFlame(parent.getX() - 30f + (float) (Math.random() * 60),
					parent.getY() - 25f + (float) (Math.random() * 10),
					1, true, 0.35f);
			// The next flame comes 700 to 1200 time units later, and type-1 content is removed
			// only on these same timer runs.
			lastSpark = 700 + (float) (Math.random() * 500);
			parent.removePassableContentOfType(1);
		}
		
		// Any water at all is cleared at once and plays sound 18.
		if (parent.getWaterLevel() > 0) {
			parent.setWaterLevel(0);
			mineCore.getParticleHandler().addSmoke(parent.getX(), parent.getY());
			mineCore.playSound(18, true);
		}
	}
	
	public boolean isForeground() {
		return true;
	}
	

}
