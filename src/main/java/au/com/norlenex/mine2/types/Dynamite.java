/*
 * A lit stick of dynamite sitting on a tile. Each update plays out any fall, and moves the stick
 * into the tile below when that tile will take it. It also burns the fuse and throws sparks that
 * come more slowly near the end. When the fuse runs out, it asks the core to explode the parent
 * tile. Fuse state is transient and is reset on loading, so a loaded stick starts again with a
 * full fuse.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class Dynamite extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Counts down from 640 to 0 at 1.25 per elapsed unit while a drop is playing; getYOffset turns
	 * it into the drawn height.
	 */
	private transient float falling = 0f;
	private transient double lastSpark = 0;
    public transient double fuseTimer = 5000;
    private transient boolean isRunning = true;

    public Dynamite(Tile parent) {
        super(parent);
        this.type = 2;
    }

    /**
     * Transient fields come back as 0 and false, which would leave the fuse out. This puts back a
     * full, burning fuse.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        fuseTimer = 5000;
        isRunning = true;
    }

    public void update(double elapsed, MineCore mineCore) {
        // if falling then fall!
        if (falling != 0) {
            falling -= 1.25 * elapsed;
            if (falling < 0) falling = 0;
        }

        // check if the tile below is open to fall into
        if (falling <= 320 && parent.tileBelow.isPassable(2, false)) {
            falling = 640;
            setDead(true);
            parent.tileBelow.addPassableObject(this);
        }

        // check if fuse is alight
        if (isRunning) {
            fuseTimer -= elapsed;
            // Clearing isRunning makes sure explode is called only once.
            if (fuseTimer <= 0) {
                mineCore.explode(parent);
                mineCore.setUseDuckAfterSprite();
                isDead = true;
                isRunning = false;
            } else {
                lastSpark -= elapsed;
                if (lastSpark < 0) {
                    // The spark sits 20 minus the seconds left above the tile's y: 15 at 5000 and
                    // 19 at 1000.
                    mineCore.getParticleHandler().addSpark(parent.getX(), parent.getY() + (20 - (float) (fuseTimer / 1e3)), 1);
                    // Sparks come every 130 until the fuse reaches 2 seconds. After that the gap is 1130 -
                    // 500 * seconds left, for example 130 at 2 and 880 at 0.5.
                    if (fuseTimer > 2000) lastSpark = 130;
                    else lastSpark = 1130 - 500 * (fuseTimer / 1e3);
                }
                mineCore.setUseDuckSprite(true);
            }
        }
    }

    public float getYOffset(boolean drawFlipped) {
        // From 640 to 320 the offset falls from 50 to -14. It rises to about 2 at 160, then drops
        // back to -14 at 0, which gives a small bounce.
        return (falling == 0) ? -14 : (falling > 320) ? (falling - 320) * 2 / 10 - 14 : (falling > 160) ? 2 - (falling - 160) / 10 : falling / 10 - 14;
    }

    public boolean isDead() {
        return isDead;
    }

    public GLSprite getSprite(boolean drawFlipped) {
    	return SpriteHandler.dynamite;
    }
}
