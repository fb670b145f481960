/*
 * A hopping frog held as a passable object on a tile, with x and y offsets measured from that
 * tile. Update moves it by its velocity and hands it to a neighbouring tile when it crosses a tile
 * edge or lands above an open tile. It then applies gravity and either hops at random intervals
 * or, if it was given target columns, hops toward them only when the player is close. On a target
 * column holding a type-10 object, it is moved to that object's destination tile. After the last
 * target it goes back to random hopping. Babies are drawn at half scale.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Frog extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private float y;
	private transient float timer = 0;
	private transient float b_timer = 0;
	
	private boolean baby = false;
	
	/**
	 * A random id from 0 to 9999 that is the only thing equals compares.
	 */
	private int froggyMostlyUID = 0;

	private transient boolean jumping = false;
	private boolean flipped = false;
	
	private int currentTarget = -1;

	private double dy;

	private double dx;

	private float x;
	/**
	 * Target columns in tile units, compared with the parent's x divided by 64. The first
	 * constructor leaves this null, with currentTarget at -1.
	 */
	private int[] targetX;
	
	public Frog(Tile parent) {
		super(parent);
		type = 42;
		flipped = (Math.random() > 0.5) ? true : false;
        froggyMostlyUID = (int) (Math.random() *  10000);
        dy=0;
        dx=0;
        currentTarget = -1;
        baby = true;

	}
	
	/**
	 * "giant" makes an adult. "x" sets the offset, or else it is random in -10..10. "locations"
	 * gives N, and keys x0 to x(N-1) give the target columns. parseInt throws on a missing or
	 * non-numeric value.
	 */
	public Frog(Tile parent, HashMap<String, String> currentObjectProps) {
		super(parent);
		type = 42;
		flipped = (Math.random() > 0.5) ? true : false;
        froggyMostlyUID = (int) (Math.random() *  10000);
        dy=0;
        dx=0;
        if (currentObjectProps.containsKey("giant")) {
            baby = false;
        } else {
            baby = true;
        }
        if (currentObjectProps.get("x") != null) x = Integer.parseInt(currentObjectProps.get("x"));
        else x = -10 + (float) (Math.random() * 20);
        if (currentObjectProps.get("locations") != null) {
            int num = Integer.parseInt(currentObjectProps.get("locations"));
            targetX = new int[num];
            for (int i = 0; i < num; i ++) targetX[i] = Integer.parseInt(currentObjectProps.get("x" + i));
            if (num > 0) currentTarget = 0;
        }
	}

	public boolean isFlammable() {
		return false;
	}
	
	public GLSprite getSprite(boolean drawFlipped) {
		return (jumping && dy > 0) ? SpriteHandler.frogJump : (b_timer < 200) ? SpriteHandler.frogBlink :  SpriteHandler.frog;		
	}
	
	public boolean isFlipped() {
		return flipped;
	}

	public void update(double elapsed, MineCore mineCore) {
		x += dx * (elapsed/1000);
        // Crossing -32, half a 64-wide tile, moves the frog to the left tile and adds 64 so its
        // place on screen doesn't change (-33 becomes 31). A frog following targets past -96 can
        // jump two tiles if the next one is blocked.
        if (x < -32) {
            if (parent.tileLeft != null && parent.tileLeft.isPassable()) {
                x += 64;
                parent.removePassableObject(this);
                parent.tileLeft.addPassableObject(this);
            } else if (x < -96 && currentTarget != -1 && parent.tileLeft != null && parent.tileLeft.tileLeft != null && parent.tileLeft.tileLeft.isPassable()) {
                x += 128;
                parent.removePassableObject(this);
                parent.tileLeft.tileLeft.addPassableObject(this);
            }
        } else if (x > 32) {
            if (parent.tileRight!= null && parent.tileRight.isPassable()) {
                x -= 64;
                parent.removePassableObject(this);
                parent.tileRight.addPassableObject(this);
            } else if (x > 96 && currentTarget != -1 && parent.tileRight!= null && parent.tileRight.tileRight != null && parent.tileRight.tileRight.isPassable()) {
                x -= 128;
                parent.removePassableObject(this);
                parent.tileRight.tileRight.addPassableObject(this);
            }
        }

        y += dy * (elapsed/1000);
        // Landing over an open tile drops it one tile (y + 64). Otherwise it rests on the ground
        // with no velocity and can jump again.
        if (y <= 0) {
            if (parent.tileBelow != null && parent.tileBelow.isPassable()) {
            	y += 64;
                parent.removePassableObject(this);
                parent.tileBelow.addPassableObject(this);
            } else {
            	y = 0;
            	dy = 0;
            	dx = 0;
                jumping = false;
            }
        } else dy -= elapsed / 3;

        b_timer -= elapsed;
        // getSprite shows the blink frame while b_timer is under 200. The reset to 250 to 2250
        // gives a gap of 50 to 2050 before each 200-unit blink.
        if (b_timer <= 0) b_timer = 250 + (float) (Math.random() * 2000);


        if (currentTarget == -1) {
            timer -= elapsed;
            if (timer <= 0 && !jumping && y == 0) {
                // Adding to the timer keeps the overshoot. A hop starts only when the frog is on
                // the ground and not already jumping.
                timer += (1000 + (Math.random() *  3000));
                jumping = true;
                mineCore.playSound(41, baby ? 1.05f : 0.85f);
                dy = 50 + (Math.random() *  100);
                // On the left half with no open tile to the left, it hops right by 0 to 50; the
                // right half mirrors this. Otherwise dx is -50 to 50.
                if (x < 0 && (parent.tileLeft == null || !parent.tileLeft.isPassable())) dx = 0 + (Math.random() *  50);
                else if (x > 0 && (parent.tileRight == null || !parent.tileRight.isPassable())) dx = 0 - (Math.random() *  50);
                else dx = -50 + (Math.random() *  100);
                if (dx < 0) flipped = true; else flipped = false;
            }
        } else {
            // jump towards the next target column when the player is near
            if (Math.abs(mineCore.getPlayerPosXOffset() - parent.getX()) < 90 && Math.abs(mineCore.getPlayerPosYOffset() - parent.getY()) < 64 && !jumping && y == 0) {
                jumping = true;
                mineCore.playSound(41, baby ? 1.05f : 0.85f);
                dy = 50 + (Math.random() *  100);
                // Already in the target column, no dx is set, and dx is still 0 from landing, so
                // it hops in place. A type-10 object is cast to Teleporter, and the frog is
                // re-added at grid[destY/64][destX/64].
                if (targetX[currentTarget] == Math.floor(parent.getX() / 64)) {
                    if (parent.hasPassableObject(10)) {
                        PassableObject p = parent.getPassableObject(10);
                        parent.removePassableObject(this);
                        mineCore.getGrid()[((Teleporter) p).getDestinationY() / 64][((Teleporter) p).getDestinationX() / 64].addPassableObject(this);
                    }
                    if (currentTarget >= targetX.length - 1) {
                            currentTarget = -1;
                    } else currentTarget++;
                } else if (targetX[currentTarget] > Math.floor(parent.getX() / 64)) {
                    // It moves toward the target column at 60 to 80.
                    dx = 60 + (Math.random() * 20);
                    flipped = false;
                } else {
                    dx = -60 - (Math.random() * 20);
                    flipped = true;
                }
            }
        }

	}
	
	public boolean equals(Object o) {
        if (o == null || !(o instanceof Frog)) return false;
        return ((Frog)o).getMostlyUID() == getMostlyUID();
    }

	private int getMostlyUID() {
		return froggyMostlyUID;
	}

	public float getYOffset(boolean drawFlipped) {
		// Babies are raised by 24 and adults by 17.
		return y - ((baby) ? 24 : 17);
	}
	
    public boolean isForeground() { return true; }
    public boolean isBackground() { return false; }

    public float getXOffset(boolean drawFlipped) {
        return x;
    }
	public void drawForeground(GL10 gl, MineCore mineCore, float xOffset, int screenWidth, float yOffset,
			int screenHeight, float widScale, float heiScale) {
    	// A negative x scale mirrors the sprite. Babies always use scale 0.5, whatever widScale
    	// and heiScale are.
    	if (isFlipped()) {
    		mineCore.drawSprite(gl, getSprite(false), xOffset + getXOffset(false), screenWidth, yOffset + getYOffset(false), screenHeight, 0,
                    (baby) ? -0.5f: -widScale, (baby) ? 0.5f: heiScale);
    	} else {
    		mineCore.drawSprite(gl, getSprite(false), xOffset + getXOffset(false), screenWidth, yOffset + getYOffset(false), screenHeight, 0,
                    (baby) ? 0.5f: widScale, (baby) ? 0.5f: heiScale);
    	}
	}

	@Override
	public int getIcon(MineCore mineCore) {
		// Gives icon 22 only when the inventory passes hasItems(1, 138), and -1 otherwise.
		return (mineCore.getInventory().hasItems(1, 138)) ? 22 : -1;
	}
	
}
