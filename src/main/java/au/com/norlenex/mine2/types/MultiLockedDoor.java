/*
 * An impassable, unbreakable door that opens only after a set number of unlock calls. hit does
 * nothing, health always reads full, and update only fades the glow field.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

public class MultiLockedDoor extends ImpassableObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean vertical = true;
    private int numLocks = 1;


    @Override
    public int getHealth() {
        return 5;
    }

    @Override
    public boolean isBreakable() {
        return false;
    }

    @Override
    public boolean update(MineCore mineCore, Tile parent, double elapsed) {
        if (glow > 0) {
            // Fades at 4 per unit of elapsed and stops once it reaches zero or below, so it can
            // end slightly negative.
            glow -= (4 * elapsed);
        }
        return false;
    }

    @Override
    public float getHealthPercentage() {
        return 100;
    }

    @Override
    public void hit(int power) {
    }


    public boolean isVertical() {
        return vertical;
    }

    @Override
    public float getYOffset(boolean foreground) {
        // Only horizontal doors are shifted, by 22, and only when drawn in the background.
        return !foreground && !vertical ? 22 : 0;
    }

    public boolean unlock() {
        // With "locks" set to 3, the calls return false, false, then true, and any later call also
        // returns true.
        numLocks--;
        return numLocks <= 0;
    }

    @Override
    public GLSprite getSprite() {
        return isVertical() ? SpriteHandler.locked_door_v : SpriteHandler.locked_door_h;
    }

    public MultiLockedDoor(HashMap<String, String> currentObjectProps) {
        supertype = 4;
        vertical = true;
        // Integer.parseInt throws NumberFormatException if the "locks" property is absent.
        numLocks = Integer.parseInt(currentObjectProps.get("locks"));
    }
}
