/*
 * Models a map passage or exit teleporter, which is either plain (style 0) or a stone (style 1) or
 * tech (style 2) door gated by locks. Each frame, update runs two animations: a drop onto a
 * passable tile below, tracked by falling, and a door that slides by doorOffset according to how
 * many locks remain. drawBackground reads style and doorOffset to layer the door sprites. The
 * remaining-lock count is numLocks, changed by toggleLock, open and close. When a per-lock array
 * exists, hasLocks, getNumberOfLocks and update overwrite numLocks with a recount from that array.
 * The destination is stored in tile units and converted to pixels by the getters.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Represents a passage or an exit teleporter in the Mine
 *
 */
public class Teleporter extends PassableObject implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Remaining locks; toggleLock counts it up or down, or it is recomputed as totalLocks minus
     * the set entries of locks whenever that array exists.
     */
    private short numLocks;
    /**
     * Lock count read from the map; it selects the door animation in update, and a tech door's
     * first unlock through toggleLock collapses it to 1.
     */
    private short totalLocks;
    private boolean allRequired;
    private transient boolean mHaveDoneSound;
    /**
     * 0 plain, 1 stone, 2 tech; chooses sprites and icon, and the door animation runs only for 1
     * and 2.
     */
    private short style;
    /**
     * Ranges from 0 (closed) to 64 (fully open); being transient, it is 0 again after
     * deserialisation.
     */
    private transient float doorOffset;
    /**
     * Countdown from 640 to 0 while dropping into the tile below; 0 means at rest.
     */
    private transient float falling;
    /**
     * One flag per lock, created only for strict stone doors and null otherwise.
     */
    private boolean[] locks;
    private boolean isExit;
    /**
     * Tile coordinates of the destination; getDestinationX and getDestinationY turn them into
     * pixels.
     */
    private int destinationX;
    private int destinationY;

    /**
     * Creates an empty teleporter with the given parent and exit direction
     *
     * @param parent Parent tile
     * @param isExit True if an exit teleport, false if a passage teleport
     */
    public Teleporter(Tile parent, boolean isExit, final int x, final int y) {
        super(parent);
        numLocks = 0;
        totalLocks = 0;
        allRequired = false;
        mHaveDoneSound = false;
        style = 0;
        doorOffset = 0f;
        falling = 0f;
        locks = null;
        type = 10;
        this.isExit = isExit;

        destinationX = x;
        destinationY = y;
    }

    /**
     * Creates a teleporter from a map or deserialisation with the given parent and exit direction
     *
     * @param parent Parent tile
     * @param isExit True if an exit teleport, false if a passage teleport
     */
    public Teleporter(Tile parent, boolean isExit, HashMap<String, String> currentObjectProps) {
        super(parent);
        boolean strictLocks = false;
        numLocks = 0;
        totalLocks = 0;
        allRequired = false;
        mHaveDoneSound = false;
        style = 0;
        doorOffset = 0f;
        falling = 0f;
        locks = null;
        type = 10;
        this.isExit = isExit;

        // Only "x" is checked, so "y" must then be present too, because Integer.parseInt rejects
        // null with NumberFormatException.
        if (currentObjectProps.get("x") != null) { // Destination

            destinationX = Integer.parseInt(currentObjectProps.get("x"));
            destinationY = Integer.parseInt(currentObjectProps.get("y"));

        }

        if (currentObjectProps.get("allrequired") != null) { // A door can only be opened if
            // all locks are fulfilled
            allRequired = true;
        }

        // Stone takes precedence if both keys are present; a "locks" value is required and is
        // narrowed to short.
        if (currentObjectProps.get("stone") != null) {

            numLocks = (short) Integer.parseInt(currentObjectProps.get("locks"));

            if (currentObjectProps.get("strictlocks") != null) {
                strictLocks = true;
            }

            // Strict locks are tracked one by one through toggleLockIndex, and every one must be
            // set, hence allRequired.
            if (strictLocks) {
                locks = new boolean[numLocks];
                allRequired = true;
            }

            totalLocks = numLocks;
            style = 1;

        } else if (currentObjectProps.get("tech") != null) {
            // Tech doors get no locks array, so their count changes only through toggleLock, open
            // and close.
            numLocks = (short) Integer.parseInt(currentObjectProps.get("locks"));
            totalLocks = numLocks;

            style = 2;
        }
    }

    /**
     * Returns the Y offset this object should be drawn at
     *
     * @param foreground True if this is the foreground sprite for this object,
     * false if background
     */
    @Override
    public float getYOffset(boolean foreground) {

        // falling counts down from 640. Above 320, offset = (falling-320)*2/10, so 640 gives 64,
        // 400 gives 16, and the offset reaches 0 at 320. Between 320 and 160 it rises back to 16.
        // Below 160, falling/10 brings it from 16 down to 0; both branches give 16 at 160.
        float offset = 0f;

        if (falling != 0f) {
            if (falling > 320) {
                offset = ((falling - 320) * 2) / 10f;
            } else if (falling > 160) {
                offset = 16 - ((falling - 160) / 10f);
            } else {
                offset = falling / 10f;
            }
        }

        return offset;
    }

    @Override
    public boolean isFlammable() {
        return false;
    }

    @Override
    public void update(double elapsed, MineCore mineCore) {

        if (falling != 0f) { // Apply gravity
            float beforeFall = falling;
            // Falls at 1.25 per elapsed unit, so a full drop from 640 lasts 512 units.
            falling -= 1.25 * elapsed;
            if (falling <= 0) {
                mineCore.playSound(24, 1f);
                falling = 0f;
            } else if (beforeFall > 320 && falling < 320
                    && !parent.tileBelow.isPassable(2, false)) {
                // Played when the offset first reaches 0 at 320, and only if the tile below is
                // solid, in which case the fall continues through the rise to 16 and the return to
                // 0.
                mineCore.playSound(24, 1.1f);
            }
        }

        // Also checked at rest (falling 0), so a teleporter starts dropping as soon as the tile
        // below becomes passable. Marking it dead here and adding it below hands it to the new
        // tile, with falling reset to 640 so it is drawn 64 above and drops in.
        if (falling <= 320 && parent.tileBelow.isPassable(2, false)) {
            falling = 640;
            setDead(true);
            parent.tileBelow.addPassableObject(this);
        }

        // Plain teleporters skip this, so their doorOffset stays 0.
        if (style >= 1) { // Lock animations

            if (totalLocks == 0) { // No locks, door opens fully
                if (doorOffset < 64) {
                    doorOffset += elapsed / 8;
                    if (doorOffset > 64) {
                        doorOffset = 64;
                    }
                }
            } else if (totalLocks == 1 || allRequired || totalLocks > 2) { // Either one or more locks all need to be
                // opened
                if (locks != null) {
                    // Check number of locks
                    numLocks = totalLocks;
                    // Recount from the per-lock flags, replacing any value left by toggleLock.
                    for (int i = 0; i < locks.length; i++) {
                        if (locks[i]) {
                            numLocks--;
                        }
                    }
                }
                // The door closes at elapsed/8. On theme 11 the sound plays once per closing, when
                // the offset passes below 40, because mHaveDoneSound is cleared only at full
                // close.
                if (numLocks != 0) { // Not all locks opened
                    if (doorOffset > 0) {
                        doorOffset -= elapsed / 8;
                        if (doorOffset < 40 && !mHaveDoneSound
                                && mineCore.getTheme() == 11) {
                            mineCore.playSound(46, 0.8f);
                            mHaveDoneSound = true;
                        }
                        if (doorOffset <= 0) {
                            mHaveDoneSound = false;
                            doorOffset = 0;
                            // When the door shuts, tech doors emit breath particles and stone
                            // doors emit dust, one on each side of the tile.
                            if (style == 2) {
                                mineCore.getParticleHandler().addBreath(
                                        parent.getX() - 15f, parent.getY() + 30f, true);
                                mineCore.getParticleHandler().addBreath(
                                        parent.getX() + 15f, parent.getY() + 30f, false);
                            } else {
                                mineCore.getParticleHandler().addDust(parent.getX() - 10f,
                                        parent.getY(), true, true);
                                mineCore.getParticleHandler().addDust(parent.getX() + 10f,
                                        parent.getY(), false, true);
                            }
                        }
                    }
                } else { // All opened
                    if (doorOffset < 64) {
                        doorOffset += elapsed / 8;
                        if (doorOffset > 64) {
                            doorOffset = 64;
                        }
                    }
                }
            } else if (totalLocks == 2) { // Two locks, the door opens partly for each one
                // Two-lock doors without allRequired open in stages: closed at 0, part open at 16
                // and fully open at 64. They close at elapsed/25, move toward 16 at /16 going down
                // or /25 going up, and open at /16.
                if (numLocks == 2) { // Both locked
                    if (doorOffset > 0) {
                        doorOffset -= elapsed / 25;
                        if (doorOffset <= 0) {
                            doorOffset = 0;
                            mineCore.getParticleHandler().addDust(parent.getX() - 10f,
                                    parent.getY(), true, true);
                            mineCore.getParticleHandler().addDust(parent.getX() + 10f,
                                    parent.getY(), false, true);
                        }
                    }
                } else if (numLocks == 1) { // One lock left, door half open
                    if (doorOffset > 16) {
                        doorOffset -= elapsed / 16;
                        if (doorOffset < 16) {
                            doorOffset = 16;
                        }
                    } else if (doorOffset < 16) {
                        doorOffset += elapsed / 25;
                        if (doorOffset > 16) {
                            doorOffset = 16;
                        }
                    }
                } else { // All unlocked
                    if (doorOffset < 64) {
                        doorOffset += elapsed / 16;
                        if (doorOffset > 64) {
                            doorOffset = 64;
                        }
                    }
                }
            }
        }
    }

    /**
     * Tile 3 gives 3*64+32 = 224, the horizontal centre of a 64-pixel tile.
     */
    public int getDestinationX() { // Gets the absolute pixel X value for the corresponding
        // teleporter
        return (destinationX * 64) + 32;
    }

    /**
     * Tile 2 gives 2*64+63 = 191, the last pixel row of that tile.
     */
    public int getDestinationY() {
        return (destinationY * 64) + 64 - 1;
    }

    public int getDestinationXTile() {
        return destinationX;
    }

    public int getDestinationYTile() {

        return destinationY;
    }

    /**
     * Returns the sprite to use for drawing this object
     *
     * @param foreground True if this is the foreground sprite for this object,
     * false if background
     */
    @Override
    public GLSprite getSprite(boolean foreground) {
        // Door styles override the exit flag; only plain teleporters pick between the teleporter
        // and passage sprites by isExit.
        return style == 2 ? SpriteHandler.tech_passage_bg : style == 1 ? SpriteHandler.stone_passage_bg
                : isExit ? SpriteHandler.teleporter : SpriteHandler.passage;
    }

    public short getStyle() {
        return style;
    }

    public void setDestination(int destX, int destY) {
        this.destinationX = destX;
        this.destinationY = destY;
    }

    /**
     * Determines if this teleporter has any locks left
     *
     * @return True if locks present
     */
    public boolean hasLocks() {

        // This updates numLocks as a side effect; without the array it returns whatever toggleLock
        // left.
        if (locks != null) {
            numLocks = totalLocks;
            for (int i = 0; i < locks.length; i++) {
                if (locks[i]) {
                    numLocks--;
                }
            }
        }

        return numLocks > 0;
    }

    /**
     * Gets the number of locks on this teleporter
     *
     * @return Number of remaining locks
     */
    public int getNumberOfLocks() {
        if (locks != null) {
            numLocks = totalLocks;
            for (int i = 0; i < locks.length; i++) {
                if (locks[i]) {
                    numLocks--;
                }
            }
        }
        return numLocks;
    }

    /**
     * Gets the icon this Teleporter should display when selected
     *
     * @return Icon id
     */
    @Override
    public int getIcon(MineCore mineCore) {

        // Tech doors keep 50 while one or two locks remain and give -1 otherwise, including at
        // zero. Other styles give -1 while locked, then 31 for stone and 10 for plain.
        int ans = 50;

        if (style == 2) { // Tech passage
            switch (getNumberOfLocks()) {
                case 1:
                case 2:
                    break;
                default:
                    ans = -1;
            }
        } else {

            ans = hasLocks() ? -1 : style == 1 ? 31 : 10;
        }

        return ans;
    }

    public float getDoorOffset() {
        return doorOffset;
    }

    public void toggleLock(boolean isActive) {

        // Neither branch clamps the count to 0..totalLocks.
        if (isActive) {
            numLocks--;

            // For example, a tech door with 2 locks becomes numLocks 1 and totalLocks 1 after one
            // unlock, so update treats it as a single-lock door and open/close then switch it
            // between 1 and 0.
            if (style == 2 && totalLocks > 1) {
                totalLocks = 1;
            }

        } else {
            numLocks++;
        }
    }

    /**
     * Checks if this tech teleporter requires a pin for opening
     *
     * @return True if this is a dual lock tech
     */
    public boolean needsPin() {
        // Non-tech teleporters never need one.
        return style == 2 ? getNumberOfLocks() >= 2 : false;
    }

    public void toggleLockIndex(boolean isActive, int index) {
        // The index is 1-based; locks must be non-null (strict stone doors only), and the index
        // must be within 1..locks.length, or the access throws.
        locks[index - 1] = isActive;
    }

    @Override
    public void drawBackground(GL10 gl, MineCore mineCore, float x, int left,
            float y, int bottom, float rot, float widScale, float heiScale) {
        // Draw background
        if (isFlipped()) {
            // A negated width scale mirrors the background horizontally.
            mineCore.drawSprite(gl, getSprite(false),
                    x + getXOffset(false), left, y + getYOffset(false), bottom,
                    rot, -widScale, heiScale);
        } else {
            mineCore.drawSprite(gl, getSprite(false),
                    x + getXOffset(false), left, y + getYOffset(false),
                    bottom, rot, widScale, heiScale);
        }

        // Draw door

        if (getStyle() == 1) {
            // The door is drawn while a lock remains or it has not fully opened; it is shifted up
            // by doorOffset, and once it reaches 64 it is no longer drawn.
            if (hasLocks() || getDoorOffset() < 64) {
                mineCore.drawSprite(gl, SpriteHandler.stone_passage_door, x,
                        left, (y + getDoorOffset()), bottom, rot, widScale, heiScale);
            }

            // The frame is drawn after the door so that it overlaps it.
            mineCore.drawSprite(gl, SpriteHandler.stone_passage_fg, x, left,
                    y, bottom, rot, widScale, heiScale);
        } else if (getStyle() == 2) {
            if (hasLocks() || getDoorOffset() < 64) {
                // The top half moves up by doorOffset while the bottom half moves down by the same
                // amount.
                mineCore.drawSprite(gl, SpriteHandler.tech_passage_door_top,
                        x, left, (y + getDoorOffset()), bottom, rot,
                        widScale, heiScale);
            }

            // The bottom sprite follows the remaining locks: 0 shows the open sprite, 1 shows the
            // unlocked sprite only while fully closed, and 2 or more show the locked sprite.
            switch (getNumberOfLocks()) {
                case 0:
                    mineCore.drawSprite(gl, SpriteHandler.tech_passage_door_bottom_open,
                            x, left, (y - getDoorOffset()), bottom,
                            rot, widScale, heiScale);
                    break;
                case 1:
                    if (getDoorOffset() == 0) {
                        mineCore.drawSprite(gl,
                                SpriteHandler.tech_passage_door_bottom_unlocked, x,
                                left, (y - getDoorOffset()), bottom, rot, widScale,
                                heiScale);
                    } else {
                        mineCore.drawSprite(gl, SpriteHandler.tech_passage_door_bottom_open,
                                x, left, (y - getDoorOffset()), bottom,
                                rot, widScale, heiScale);
                    }
                    break;
                default:
                    mineCore.drawSprite(gl, SpriteHandler.tech_passage_door_bottom_locked,
                            x, left, (y - getDoorOffset()), bottom, rot,
                            widScale, heiScale);
            }

            mineCore.drawSprite(gl, SpriteHandler.tech_passage_fg, x,
                    left, y, bottom, rot, widScale, heiScale);
        }

    }

    /**
     * Determines if this object can be destroyed or not
     */
    @Override
    public boolean isDestroyable() {
        return false;
    }

    public void open() {
        // open and close only move a tech door between one and zero remaining locks; any other
        // style or count is ignored.
        if (style == 2 && getNumberOfLocks() == 1) {
            toggleLock(true);
        }
    }

    public void close() {
        if (style == 2 && getNumberOfLocks() == 0) {
            toggleLock(false);
        }
    }

}
