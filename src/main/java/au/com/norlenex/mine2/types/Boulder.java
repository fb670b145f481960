package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rolling boulder that does nothing until activate() is called, then falls under gravity and
 * rolls from column to column through a list of targets. It keeps its own pixel x and y, separate
 * from the parent tile, and drawing offsets and rotation come from them. While moving it smashes
 * soft blocks and passable content around it and damages anything in its area. At the last target
 * it removes itself, throws particles, vibrates and notifies mineCore.
 */
public class Boulder extends PassableObject implements Serializable {
	private static final long	serialVersionUID	= 1L;
	private float				rot					= 0;
	private boolean				flipped				= false;
	private int					currentTarget		= -1;
	
	/**
	 * Column indices in visiting order, read from the x0, x1, ... properties; currentTarget points
	 * into this array and stays -1 when no locations are given.
	 */
	private int[]				targetX;
	private double				dy;
	private double				dx;
	private float				x;
	private float				y;
	private boolean				active				= false;

	public Boulder(Tile parent, HashMap<String, String> currentObjectProps) {
		super(parent);
		type = 45;

		flipped = Math.random() > 0.5;
		dy = 0;
		dx = 0;
		x = parent.getX();
		y = parent.getY();
		
		if(currentObjectProps.get("locations") != null){
			// locations gives the number of targets, and each x<i> key must hold an integer, since
			// Integer.parseInt throws NumberFormatException on null or non-numeric text.
			int num = Integer.parseInt(currentObjectProps.get("locations"));

			targetX = new int[num];
			
			for(int i = 0; i < num; i ++){
				targetX[i] = Integer.parseInt(currentObjectProps.get("x" + i));
			}

			// Let's start
			if(num > 0){
				currentTarget = 0;
			}
		}
	}


	public boolean isFlammable() {
		return false;
	}


	@Override
	public GLSprite getSprite(boolean isFixed) {
		return SpriteHandler.boulder;
	}


	@Override
	public boolean isFlipped() {
		return flipped;
	}


	@Override
	public void update(double timeElapsed, MineCore mineCore) {
		
		if(active){
			// dx is in pixels per 1000 units of timeElapsed, so 100 moves 1.6 pixels in a 16 step;
			// rotation turns timeElapsed/5 degrees, 3.2 for that step, and wraps by one turn.
			x += dx * (timeElapsed / 1000f);
			if (flipped) {
				rot = (float) (rot + timeElapsed / 5);
				if (rot > 360) {
					rot -= 360;
				}
			} else {
				rot = (float) (rot - timeElapsed / 5);
				if (rot < 0) {
					rot += 360;
				}
			}
	
			float prevY = y;
			y += dy * (timeElapsed / 1000f);
			// Samples the tile 2 pixels below y under the boulder's centre column (x + 32, tiles
			// 64 wide). If it is solid, the fall is undone and t moves up to the tile the boulder
			// rests in; otherwise dy grows by timeElapsed/3, e.g. 10 for a 30 step.
			Tile t = mineCore.getGrid()[(int)((y + 2) / 64)][(int)(x + 32) / 64];
	
			if (!t.isPassable()) {
				y = prevY;
				dy = 0;
				t = t.tileAbove;
			} else {
				dy += timeElapsed / 3d;
			}
			
			// Reaching the target column moves on to the next target, and at the last one the
			// boulder cleans itself up. Otherwise dx is set to 100 toward the target, with flipped
			// set when heading left.
			if(targetX[currentTarget] == (int)x / 64){
				if(currentTarget >= targetX.length - 1){
					// Remove this
					parent.removePassableObject(this);
					mineCore.getParticleHandler().addDust(x, y, false, false);
					mineCore.getParticleHandler().addDust(x, y, true, false);
					mineCore.getParticleHandler().addChip(t, 1, 4, -1, SpriteHandler.rock, 10f, false, 0.8f, 5, false, false);
					mineCore.vibrate(700);

					mineCore.removeBoulder();
				} else {
					// Next
					currentTarget++;
				}
			} else if(targetX[currentTarget] > (int)x / 64){
				dx = 100d;
				flipped = false;
			} else {
				dx = -100d;
				flipped = true;
			}

			// Smash tiles around
			smashTile(mineCore, t.tileRight.tileAbove, true);
			smashTile(mineCore, t.tileRight, true);
			smashTile(mineCore, t.tileLeft.tileAbove, true);
			smashTile(mineCore, t.tileLeft, true);
			smashTile(mineCore, t.tileBelow, true);

			// Damage anything else!
			mineCore.damageAnythingInArea(x + 32, y - 32, 64, 50);
		}
	}


	private void smashTile(MineCore mineCore, Tile t, boolean left) {
		// Supertype 5 blocks are removed with chips and dust; anything else only loses its
		// passable content. left goes straight to addDust, and every call here passes true.
		if (t.getImpassableContent() != null && t.getImpassableContent().getSuperType() == 5) {

			// Smash
			mineCore.removeImpassableBlock(t, false, 2);
			mineCore.getParticleHandler().addChipsForTile(t, 2, 2);
			mineCore.getParticleHandler().addDust(t.getX(), t.getY(), left, false);
		} else {
			// Otherwise remove the passable content
			t.removePassableContent(mineCore, true, false);
		}
	}
	
	
	public boolean equals(Object obj){
		// Any two Boulder instances compare equal, so a lookup or removal by equals can match any
		// boulder.
		return obj != null && obj instanceof Boulder;
	}


	@Override
	public float getYOffset(boolean isFixed) {
		// Offsets come from the boulder's own pixel position rather than its parent tile, so it
		// draws wherever it has rolled.
		return y + 20;
	}


	@Override
	public boolean isForeground() {
		return true;
	};
	
	public boolean isBackground() {
		return false;
	};
	
	@Override
	public float getXOffset(boolean isFixed) {
		return x + 20;
	}


	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float blockX, int yRotation, float blockY, int xRotation, float scale, float opacity) {

		mineCore.drawSprite(gl, getSprite(false), blockX, yRotation, blockY, xRotation, rot, -scale, opacity);
	}


	@Override
	public boolean isDestroyable() {
		return false;
	}
	
	public void activate(){
		active = true;
	}
	
	public float getY(){
		return y;
	}

	public float getX(){
		return x;
	}

}
