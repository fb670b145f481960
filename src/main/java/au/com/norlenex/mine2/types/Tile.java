/*
 * Models one cell of a mine level: an optional solid (impassable) object that blocks movement, up
 * to three passable objects in fixed slots, and gas and water amounts. A tile is built from level
 * codes, with a background code in the constructor and then an object code through parseObjects.
 * It is linked to its four neighbours so that water flow, fire spread and two-tile decorations can
 * reach adjacent cells. update advances gas particles, passable objects, water and the solid
 * object, while updateLifts and updateLaddersOnly run narrower passes over particular object
 * types. Most content changes flag the parent chunk as changed, and the draw methods render the
 * tile in separate layers.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

/**
 * Serializable, but the neighbour links, parent chunk, position, sprite, gas timer and crack
 * direction are transient. After deserialisation they come back as null or zero and must be
 * restored through setParents, the link setters and setX/setY before update, drawing or any method
 * that marks the chunk changed.
 */
public class Tile implements Serializable {
    /**
     * Gates the gas particles in update: a tile with gas emits nothing until it has been
     * discovered. setDiscovered sets it and also flags the chunk changed, while writing the public
     * field directly does not.
     */
    public boolean discovered = false;
    /**
     * Cap on sideways water movement per second, used by evenWaterWith. With a 16 ms frame (0.016
     * s) at most 80 * 0.016 = 1.28 units move to each side neighbour.
     */
    private static final float WATER_SPEED = 80f;
    private static final long serialVersionUID = 1L;
    transient public Tile tileAbove;
    transient public Tile tileBelow;
    transient public Tile tileLeft;
    transient public Tile tileRight;
    /**
     * Any value above zero counts as gas. update uses it to emit particles, and spreadFire sets a
     * neighbour's value to zero just before exploding that neighbour.
     */
    private float gasLevel = 0;
    /**
     * Kept between 0 and 64 by addWater and addWaterAbsolute. updateWater snaps amounts below 0.1
     * to zero, and update only runs the flow while the level is positive.
     */
    private float waterLevel = 0;
    transient private Chunk parentChunk;
    /**
     * Null means the tile is open. isPassable, drawPassableContent and many checks below depend on
     * that.
     */
    private ImpassableObject impassableContent;
    /**
     * Fixed three-slot array. Empty slots are null, and addPassableObject fills the first free
     * slot. Code code-parsing writes slot 0 directly, and slot 1 for lifts and the lower half of
     * code 136.
     */
    private PassableObject[] passableContent = new PassableObject[3];
    /**
     * Countdown in milliseconds to the next gas particle. It starts at 0, so a discovered gassy
     * tile emits on its first update, then waits 2000 to 4000 ms.
     */
    transient private float lastGas;
    transient private float x, y;
    /**
     * Direction of the most recent hit, stored by hit and used to rotate the crack overlay in
     * drawSuperForeground. A tile that has never been hit keeps 0.
     */
    transient private byte mCracksPos;
    private transient GLSprite sprite;

    public Tile getTileBelow() {
        return tileBelow;
    }

    public Tile getTileAbove() {
        return tileAbove;
    }

    public Tile getTileLeft() {
        return tileLeft;
    }

    public Tile getTileRight() {
        return tileRight;
    }

    /**
     * Create a basic, empty tile at a given position on the parent chunk
     * 
     * @param parent
     * @param x
     * @param y
     * @param sprite
     */
    public Tile(Chunk parent, float x, float y, GLSprite sprite) {
        // The sprite given here is the one drawBackground draws when the tile holds no solid
        // object. This constructor leaves both kinds of content empty.
        this.sprite = sprite;
        this.x = x;
        this.y = y;
        this.parentChunk = parent;
    }

    /**
     * Builds a tile from a level background code. Codes are matched as strings, so for example "8"
     * and "08" differ. Any code not listed, including null, leaves the tile open with no solid
     * object. The sprite is always null here, so drawBackground draws nothing for an open tile
     * until setImage is called.
     */
    public Tile(Chunk parent, float x, float y, short depth, String bgCode, boolean useConsistentToughness, float toughnessFactor) {
        this.x = x;
        this.sprite = null;
        this.y = y;
        this.parentChunk = parent;
        // The constant is the receiver of equals, so a null bgCode falls through every branch
        // without throwing.
        if ("1".equals(bgCode)) {
            impassableContent = new Bedrock(0);
        } else if ("8".equals(bgCode)) {
            impassableContent = new Rock(0);
        } else if ("10".equals(bgCode)) {
            impassableContent = new Rock(1);
        } else if ("3".equals(bgCode)) {
            // Dirt toughness is a fixed 18 when consistent toughness is requested. Otherwise it
            // grows with depth through getToughnessForDepth, so a depth of 95 gives 42 at factor
            // 1.
            impassableContent = new Dirt(false, useConsistentToughness ? 18 : getToughnessForDepth(depth, toughnessFactor));
        } else if ("80".equals(bgCode)) {
            impassableContent = new LockedDoor(false, false);
        } else if ("90".equals(bgCode)) {
            impassableContent = new LockedDoor(true, false);
        } else if ("77".equals(bgCode)) {
            impassableContent = new Bedrock(2);
        } else if ("99".equals(bgCode)) {
            impassableContent = new Bedrock(3);
        } else if ("100".equals(bgCode)) {
            impassableContent = new Bedrock(4);
        } else if ("139".equals(bgCode)) {
            impassableContent = new Bedrock(5);
        } else if ("190".equals(bgCode)) {
            impassableContent = new Bedrock(10);
        } else if ("196".equals(bgCode)) {
            impassableContent = new Bedrock(11);
        } else if ("197".equals(bgCode)) {
            impassableContent = new Bedrock(12);
        } else if ("213".equals(bgCode)) {
            impassableContent = new Bedrock(14);
        } else if ("214".equals(bgCode)) {
            impassableContent = new Bedrock(13);
        } else if ("135".equals(bgCode)) {
            impassableContent = new Bedrock(44);
        } else if ("134".equals(bgCode)) {
            impassableContent = new Bedrock(33);
        } else if ("156".equals(bgCode)) {
            impassableContent = new Bedrock(53);
        } else if ("157".equals(bgCode)) {
            impassableContent = new Bedrock(54);
        }
    }

    /**
     * Requires parentChunk to be set, so on a deserialised tile setParents must come first.
     */
    public void setDiscovered() {
        discovered = true;
        parentChunk.setHasChanged(true);
    }

    /**
     * Picks dirtBg 70% of the time, and dirtBg1 or dirtBg2 15% each. The outer test fails with
     * probability 0.7, and the inner test splits the remaining 0.3 in half.
     */
    public GLSprite pickRandomBgTile() {
        return (Math.random() > 0.7) ? (Math.random() > 0.5 ? SpriteHandler.dirtBg1 : SpriteHandler.dirtBg2) : SpriteHandler.dirtBg;
    }

    /**
     * Replaces the sprite drawn by drawBackground for an open tile. It does not flag the chunk
     * changed.
     */
    public void setImage(GLSprite image) {
        sprite = image;
    }

    /**
     * Used to create instances of the more complicated subclasses from a set of flags stored in The Level Spec
     * 
     * @param passableString
     * @param levelSpec
     */
    private void createPassableContentFromString(String passableString, LevelSpecification levelSpec) {
        // The code must be a decimal integer after trimming. Anything else throws
        // NumberFormatException out of parseObjects.
        int type = Integer.parseInt(passableString.trim());

        // Code 0 and any value without a case do nothing. The switch has no default, so unknown
        // codes are ignored silently.
        if (type != 0) {
            switch (type) {
                case 4:
                    // Ore and blocker codes overwrite whatever solid object the constructor
                    // created from the background code, such as dirt.
                    impassableContent = new Ore(217);
                    break;
                case 5:
                    impassableContent = new Ore(213);
                    break;
                case 6:
                    impassableContent = new Ore(212);
                    break;
                case 7:
                    impassableContent = new Ore(214);
                    break;
                case 11:
                    impassableContent = new Ore(218);
                    break;
                case 12: // Sign
                    // Sign, AlternativeMiner, Trigger and Chest cases read conversation data from
                    // the level spec. The spec is called only in those cases, and the result is
                    // passed straight to the new object.
                    passableContent[0] = new Sign(this, levelSpec.getNextNpcConv(), 0);
                    break;
                case 13: // Ghost
                    passableContent[0] = new Ghost(this);
                    break;
                case 14: // Alt Miner
                    passableContent[0] = new AlternativeMiner(this, levelSpec.getNextNpcConv(), 0);
                    break;
                case 15: // Alt Miner
                    passableContent[0] = new AlternativeMiner(this, levelSpec.getNextNpcConv(), 1);
                    break;
                case 16:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 3);
                    break;
                case 17:
                    impassableContent = new Ore(255);
                    break;
                case 18:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 0, levelSpec.getTheme());
                    break;
                case 19:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 4);
                    break;
                case 20:
                    impassableContent = new Ore(22);
                    break;
                case 21:
                    impassableContent = new Ore(205);
                    break;
                case 22:
                    impassableContent = new Ore(21);
                    break;
                case 23:
                    impassableContent = new Ore(210);
                    break;
                case 24:
                    impassableContent = new Ore(211);
                    break;
                case 25:
                    impassableContent = new Ore(203);
                    break;
                case 26:
                    impassableContent = new Ore(207);
                    break;
                case 27:
                    impassableContent = new Ore(204);
                    break;
                case 28:
                    impassableContent = new Ore(23);
                    break;
                case 29:
                    impassableContent = new Ore(29);
                    break;
                case 30:
                    impassableContent = new Ore(17);
                    break;
                case 31:
                    impassableContent = new Ore(26);
                    break;
                case 32:
                    impassableContent = new Ore(35);
                    break;
                case 33:
                    impassableContent = new Ore(209);
                    break;
                case 34:
                    impassableContent = new Ore(202);
                    break;
                case 35:
                    impassableContent = new Ore(20);
                    break;
                case 36:
                    impassableContent = new Ore(201);
                    break;
                case 37:
                    impassableContent = new Ore(206);
                    break;
                case 38:
                    impassableContent = new Ore(24);
                    break;
                case 39:
                    impassableContent = new Ore(30);
                    break;
                case 40:
                    impassableContent = new Ore(18);
                    break;
                case 41:
                    impassableContent = new Ore(16);
                    break;
                case 42:
                    impassableContent = new Ore(33);
                    break;
                case 43:
                    impassableContent = new Ore(12);
                    break;
                case 44:
                    impassableContent = new Ore(28);
                    break;
                case 45:
                    impassableContent = new Ore(31);
                    break;
                case 46:
                    impassableContent = new Ore(37);
                    break;
                case 47:
                    impassableContent = new Ore(19);
                    break;
                case 48:
                    impassableContent = new Blocker(0);
                    break;
                case 49:
                    impassableContent = new Ore(11);
                    break;
                case 50:
                    impassableContent = new Ore(25);
                    break;
                case 51:
                    impassableContent = new Ore(15);
                    break;
                case 52:
                    impassableContent = new Ore(34);
                    break;
                case 53:
                    impassableContent = new Ore(32);
                    break;
                case 54:
                    impassableContent = new Ore(27);
                    break;
                case 55:
                    impassableContent = new Ore(208);
                    break;
                case 56: // Lift Shaft
                    passableContent[0] = new LiftShaft(this);
                    break;
                case 57: // Lift Shaft/Lift
                    passableContent[0] = new LiftShaft(this);
                    passableContent[1] = new Lift(this, false);
                    break;
                case 58:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 6);
                    break;
                case 59: // Tile with Gas
                    // Any positive gas makes the tile emit gas particles once discovered, and
                    // makes it explode when fire spreads to it.
                    setGasLevel(1);
                    break;
                case 60:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 2);
                    break;
                case 61:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 5);
                    break;
                case 62:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 1);
                    break;
                case 63: // Support
                    passableContent[0] = new Support(this);
                    break;
                case 64:
                    passableContent[0] = new Support(this);
                    // The support is created and then given blast(41) straight away, so it starts
                    // the level in that state. Codes 68 and 114 do the same for a ladder and a
                    // walkway with blast(21).
                    passableContent[0].blast(41);
                    break;
                case 65: // Support with termites
                    passableContent[0] = new Support(this);
                    ((Support) passableContent[0]).setTermites(true);
                    break;
                case 66: // Unstable Dirt
                    // Assumes the background code already produced Dirt. A null solid object is
                    // skipped, but any other solid object fails the cast.
                    if (impassableContent != null) ((Dirt) impassableContent).setUnstable();
                    break;
                case 67: // Ladder
                    passableContent[0] = new Ladder(this);
                    break;
                case 68:
                    passableContent[0] = new Ladder(this);
                    passableContent[0].blast(21);
                    break;
                case 69: // Destructable Teleporter
                    passableContent[0] = new Teleporter(this, true, 27, 4);
                    break;
                case 70: // Teleporter
                    // The level spec must return an array of at least two entries, which become
                    // the teleporter's two destination arguments.
                    int[] dest = levelSpec.getNextPassageDestination();
                    passableContent[0] = new Teleporter(this, false, dest[0], dest[1]);
                    break;
                case 71: // Water
                    // 64 is the same cap that addWater enforces, so this tile starts full. Code 72
                    // starts it at 32.
                    setWaterLevel(64);
                    break;
                case 72: // Water 50%
                    setWaterLevel(32);
                    break;
                case 73:
                    // Reads the left neighbour, so neighbour links must be set before parseObjects
                    // runs. A null tileLeft throws here. The decoration is flipped when the left
                    // tile is solid. Codes 105, 165 and 209 follow the same pattern, 105 using
                    // tileRight.
                    passableContent[0] = new Decoration(this, (tileLeft.isPassable() ? false : true), 7);
                    break;
                case 74: // Perm Support
                    passableContent[0] = new Support(this);
                    passableContent[0].setFireIsPerpetual(true);
                    // The fire is made perpetual before heatUp is called, so the burning state set
                    // by heatUp is kept. A null mineCore is passed because no game core exists
                    // while the level is being parsed.
                    passableContent[0].heatUp(41, null);
                    break;
                case 75: // Alt Miner
                    passableContent[0] = new AlternativeMiner(this, null, 0);
                    break;
                case 76: // Trigger
                    // The cast to String[] picks the array overload of the Trigger constructor.
                    // Code 107 uses the other overload with a conversation from the level spec.
                    passableContent[0] = new Trigger(this, (String[]) null);
                    break;
                case 78: // Perm Ladder
                    passableContent[0] = new Ladder(this);
                    passableContent[0].setFireIsPerpetual(true);
                    passableContent[0].heatUp(31, null);
                    break;
                case 79: // Switch
                    // The level spec must supply at least two values, which go into the switch as
                    // its two location arguments.
                    int[] swLoc = levelSpec.getNextSwitch();
                    passableContent[0] = new Switch(this, swLoc[0], swLoc[1]);
                    break;
                case 81:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 2, 1);
                    break;
                case 82:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 5, 1);
                    break;
                case 83:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 1, 1);
                    break;
                case 84: // Alt Miner
                    passableContent[0] = new AlternativeMiner(this, levelSpec.getNextNpcConv(), 2);
                    break;
                case 85: // User Sign
                    passableContent[0] = new UserSign(this);
                    ((UserSign) passableContent[0]).setSignType(0);
                    break;
                case 86: // User Sign
                    passableContent[0] = new UserSign(this);
                    ((UserSign) passableContent[0]).setSignType(1);
                    break;
                case 87: // User Sign
                    passableContent[0] = new UserSign(this);
                    ((UserSign) passableContent[0]).setSignType(2);
                    break;
                case 88: // User Sign
                    passableContent[0] = new UserSign(this);
                    ((UserSign) passableContent[0]).setSignType(3);
                    break;
                case 89: // User Sign
                    passableContent[0] = new UserSign(this);
                    ((UserSign) passableContent[0]).setSignType(4);
                    break;
                case 91:
                    impassableContent = new Ore(38);
                    break;
                case 92: // Static water
                    impassableContent = new StaticWater();
                    break;
                case 93:
                    impassableContent = new Ore(216);
                    break;
                case 94:
                    impassableContent = new Ore(215);
                    break;
                case 95:
                    impassableContent = new Ore(219);
                    break;
                case 96:
                    impassableContent = new Ore(220);
                    break;
                case 97:
                    impassableContent = new Ore(39);
                    break;
                case 98:
                    impassableContent = new Ore(40);
                    break;
                case 101:
                    impassableContent = new Ore(251);
                    break;
                case 102: // Alt Miner
                    passableContent[0] = new AlternativeMiner(this, levelSpec.getNextNpcConv(), levelSpec.getNextNpcSuccessConv(), 3);
                    break;
                case 103:
                    impassableContent = new Ore(245);
                    break;
                case 104:
                    impassableContent = new Ore(252);
                    break;
                case 105:
                    passableContent[0] = new Decoration(this, (tileRight.isPassable() ? false : true), 8);
                    break;
                case 106: // Lift Shaft/Lift Broken
                    passableContent[0] = new LiftShaft(this);
                    passableContent[1] = new Lift(this, false);
                    ((Lift) passableContent[1]).setIsBroken(true);
                    break;

                case 107: // Trigger
                    passableContent[0] = new Trigger(this, levelSpec.getNextNpcConv());
                    break;
                case 108:
                    impassableContent = new Ore(254);
                    break;
                case 110:
                    impassableContent = new Ore(224);
                    break;
                case 111: // Lava
                    passableContent[0] = new Lava(this);
                    break;
                case 112: // Alt Miner
                    passableContent[0] = new AlternativeMiner(this, levelSpec.getNextNpcConv(), levelSpec.getNextNpcSuccessConv(), 4);
                    break;
                case 113: // Walkway
                    passableContent[0] = new Walkway(this);
                    break;
                case 114: // Walkway
                    passableContent[0] = new Walkway(this);
                    passableContent[0].blast(21);
                    break;
                case 115: // Alt Miner
                    passableContent[0] = new AlternativeMiner(this, levelSpec.getNextNpcConv(), 5);
                    break;
                case 116: // Invisible walkway
                    // Hidden before it is stored, so the walkway is never visible in the tile.
                    Walkway w = new Walkway(this);
                    w.setVisible(false);
                    passableContent[0] = w;
                    break;
                case 117: // Invisi dirt
                    passableContent[0] = new InvisiDirt(this);
                    break;
                case 118:
                    impassableContent = new Ore(253);
                    break;
                case 119:
                    impassableContent = new Ore(221);
                    break;
                case 120:
                    impassableContent = new Ore(41);
                    break;
                case 121: // Placeholder
                    passableContent[0] = new Placeholder(this);
                    break;
                case 122:
                    impassableContent = new Ore(42);
                    break;
                case 123:
                    impassableContent = new Ore(43);
                    break;
                case 124:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 9);
                    break;
                case 125:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 10);
                    break;
                case 126:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 13);
                    break;
                case 127:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 14);
                    break;
                case 128:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 26);
                    break;
                case 129: // Two tile decoration
                    // The upper decoration goes into the left neighbour through addPassableObject.
                    // That sets its parent to the neighbour, even though it was constructed with
                    // this tile, and fills the neighbour's first free slot. If all three of the
                    // neighbour's slots are full, the piece is dropped.
                    boolean rightFacing = (Math.random() > 0.5) ? true : false;
                    if (rightFacing) {
                        passableContent[0] = new Decoration(this, true, 12);
                        tileLeft.addPassableObject(new Decoration(this, true, 11));
                    } else {
                        passableContent[0] = new Decoration(this, false, 11);
                        tileLeft.addPassableObject(new Decoration(this, false, 12));
                    }
                    break;
                case 130: // Two tile moveable decoration
                    boolean fliphead;
                    if (Math.random() > 0.5) {
                        fliphead = true;
                    } else {
                        fliphead = false;
                    }
                    // Both halves share the same random flip. Only the lower half takes a
                    // conversation from the level spec. The upper half, added to the tile above,
                    // gets null and a random variant of 2 or 3.
                    passableContent[0] = new MoveableDecoration(this, fliphead, levelSpec.getNextNpcConv(), 1, false);
                    tileAbove.addPassableObject(new MoveableDecoration(this, fliphead, null, Math.random() > 0.5 ? 2 : 3, false));
                    break;
                case 131:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 15);
                    break;
                case 132:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 17);
                    break;
                case 133:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 16);
                    break;
                case 136: // Two tile decoration
                    passableContent[0] = new Decoration(this, true, 24);
                    // Writes the lower half straight into slot 1 of the tile below. This replaces
                    // whatever is there, does not set the parent through addPassableObject, and
                    // does not flag the chunk. tileBelow must be linked.
                    tileBelow.passableContent[1] = new Decoration(this, true, 25);
                    break;
                case 137:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 20);
                    break;
                case 138:
                    impassableContent = new Ore(44);
                    break;
                case 140: // Two tile decoration
                    boolean palmRightFacing;
                    if (Math.random() > 0.5) {
                        palmRightFacing = true;
                    } else {
                        palmRightFacing = false;
                    }
                    passableContent[0] = new Decoration(this, palmRightFacing, 18);
                    // Codes 140 and 151 add the top half to tileAbove with the same facing, so the
                    // tile above must be linked and have a free slot.
                    tileAbove.addPassableObject(new Decoration(this, palmRightFacing, 19));
                    break;
                case 141: // Trap
                    passableContent[0] = new Trap(this);
                    break;
                case 142: // Sprung trap
                    passableContent[0] = new SprungTrap(this, true);
                    break;
                case 143:
                    // A 35% chance of variant 4 and otherwise 3. Code 144 uses the same split
                    // between 2 and 1.
                    passableContent[0] = new PassablePipe(this, Math.random() > 0.65 ? 4 : 3);
                    break;
                case 144:
                    passableContent[0] = new PassablePipe(this, Math.random() > 0.65 ? 2 : 1);
                    break;
                case 145:
                    passableContent[0] = new PassablePipe(this, 5);
                    break;
                case 146:
                    passableContent[0] = new PassablePipe(this, 6);
                    break;
                case 147:
                    passableContent[0] = new PassablePipe(this, 7);
                    break;
                case 149:
                    impassableContent = new Ore(45);
                    break;
                case 150: // Juggernaut
                    passableContent[0] = new Juggernaut(this, 20);
                    break;
                case 151: // Two tile decoration
                    boolean bambooRightFacing;
                    if (Math.random() > 0.5) {
                        bambooRightFacing = true;
                    } else {
                        bambooRightFacing = false;
                    }
                    passableContent[0] = new Decoration(this, bambooRightFacing, 28);
                    tileAbove.addPassableObject(new Decoration(this, bambooRightFacing, 27));
                    break;
                case 152: // Wheel
                    passableContent[0] = new Wheel(this, 0);
                    break;
                case 153: // Insect
                    passableContent[0] = new Insect(this);
                    break;
                case 154:
                    impassableContent = new Ore(256);
                    break;
                case 155:
                    impassableContent = new Ore(257);
                    break;
                case 158:
                    impassableContent = new Blocker(1);
                    break;
                case 159:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 29, levelSpec.getTheme());
                    break;
                case 160:
                    impassableContent = new Ore(47);
                    break;
                case 161:// bg
                    passableContent[0] = new BackgroundTile(this, 2);
                    break;
                case 162: // Camp
                    passableContent[0] = new Camp(this);
                    break;
                case 163: // Alt Miner
                    passableContent[0] = new AlternativeMiner(this, levelSpec.getNextNpcConv(), 7);
                    break;
                case 164: // Alt Miner
                    passableContent[0] = new AlternativeMiner(this, levelSpec.getNextNpcConv(), levelSpec.getNextNpcSuccessConv(), 8);
                    break;
                case 165:
                    passableContent[0] = new Decoration(this, (tileLeft.isPassable() ? false : true), 33);
                    break;
                case 166:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 34);
                    break;
                case 167:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 35);
                    break;
                case 168:
                    impassableContent = new Ore(258);
                    break;
                case 171:// bg
                    passableContent[0] = new BackgroundTile(this, 0);
                    break;
                case 172:// bg
                    passableContent[0] = new BackgroundTile(this, 1);
                    break;
                case 173: // Sign
                    passableContent[0] = new Sign(this, levelSpec.getNextNpcConv(), 1);
                    break;
                case 174:// bg
                    passableContent[0] = new BackgroundTile(this, 3);
                    break;
                case 175: // Transporter
                    passableContent[0] = new Transporter(this, 5, 5);
                    break;
                case 176: // Danger tile
                    passableContent[0] = new DangerTile(this, 0);
                    break;
                case 177: // Danger tile
                    passableContent[0] = new DangerTile(this, 1);
                    break;
                case 178: // Crane
                    passableContent[0] = new Crane(this);
                    break;
                case 179: // Rails
                    passableContent[0] = new CraneRail(this);
                    break;
                case 180: // Coal
                    passableContent[0] = new PileOfCoal(this, false);
                    break;
                case 181: // Coal
                    passableContent[0] = new PileOfCoal(this, true);
                    break;
                case 182:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 36);
                    break;
                case 183: // ore dust
                    passableContent[0] = new OreDust(this, 0);
                    break;
                case 184:
                    impassableContent = new Ore(259);
                    break;
                case 185:// bg
                    passableContent[0] = new BackgroundTile(this, 4);
                    break;
                case 186:// bg
                    passableContent[0] = new BackgroundTile(this, 5);
                    break;
                case 187:
                    impassableContent = new Ore(260);
                    break;
                case 188: // NPC
                    passableContent[0] = new AlternativeMiner(this, levelSpec.getNextNpcConv(), levelSpec.getNextNpcSuccessConv(), 13);
                    break;
                case 189:// bg
                    passableContent[0] = new BackgroundTile(this, 6);
                    break;
                case 191:
                    impassableContent = new Ore(261);
                    break;
                case 192:
                    passableContent[0] = new Decoration(this, Math.random() > 0.5, 37);
                    break;
                case 193: // Chest
                    passableContent[0] = new Chest(this, levelSpec.getNextNpcConv(), 0);
                    break;
                case 194:
                    passableContent[0] = new PassablePipe(this, 8);
                    break;
                case 195:
                    impassableContent = new Ore(239);
                    break;
                case 198:
                    passableContent[0] = new PassablePipe(this, 9);
                    break;
                case 199:// bg
                    passableContent[0] = new BackgroundTile(this, 17);
                    break;
                case 200:// bg
                    passableContent[0] = new BackgroundTile(this, 18);
                    break;
                case 201:// bg
                    passableContent[0] = new BackgroundTile(this, 19);
                    break;
                case 202:// bg
                    passableContent[0] = new BackgroundTile(this, 20);
                    break;
                case 203:// bg
                    passableContent[0] = new BackgroundTile(this, 21);
                    break;
                case 204:// bg
                    passableContent[0] = new BackgroundTile(this, 22);
                    break;
                case 205: // ore
                    impassableContent = new Ore(49);
                    break;
                case 206:// bg
                    passableContent[0] = new BackgroundTile(this, 23);
                    break;
                case 207:// bg
                    passableContent[0] = new BackgroundTile(this, 24);
                    break;
                case 208:// bg
                    passableContent[0] = new BackgroundTile(this, 25);
                    break;
                case 209:
                    passableContent[0] = new Decoration(this, (tileLeft.isPassable() ? false : true), 39);
                    break;
                case 210: // Unpassable
                    impassableContent = new Blocker(2);
                    break;
                case 211:// bg
                    passableContent[0] = new BackgroundTile(this, 28);
                    break;
                case 212:// bg
                    passableContent[0] = new BackgroundTile(this, 29);
                    break;
                case 215: // Chest
                    passableContent[0] = new Chest(this, levelSpec.getNextNpcConv(), 0, true);
                    break;
            }
        }
    }

    /**
     * Adds 8 toughness per full 30 units of depth, using integer division, to a base of 18, then
     * scales the result by factor. A factor of 0 is treated as no scaling. For example, depth 95
     * gives 95/30 = 3, then 3*8+18 = 42, and factor 1.5 gives 63 after truncation. Very large
     * depths or factors can exceed a short and wrap.
     */
    public static short getToughnessForDepth(short depth, float factor) {
        if (factor != 0) {
            return (short) ((int) (((depth / 30) * 8 + 18) * factor));
        } else {
            return (short) ((depth / 30) * 8 + 18);
        }
    }

    /**
     * Null is accepted and makes the tile open. The chunk is flagged either way.
     */
    public void setImpassableObject(ImpassableObject newObject) {
        impassableContent = newObject;
        parentChunk.setHasChanged(true);
    }

    /**
     * Returns the live array, not a copy. Writes through it skip the chunk change flag.
     */
    public PassableObject[] getContent() {
        return passableContent;
    }

    public boolean isPassable() {
        return (impassableContent == null);
    }

    /**
     * Light also passes through a solid object of super type 6, the type needsBackground casts to
     * Blocker.
     */
    public boolean isLightPassable() {
        return (impassableContent == null || impassableContent.getSuperType() == 6);
    }

    /**
     * Direction 2 is also blocked by a type-1 object in this tile, or by a type-17 object in the
     * tile above unless onTile is set. Those types are cast to Ladder and Walkway elsewhere in
     * this class. Every other direction checks only for a solid object. The tile above is read
     * only when the first two tests fail and onTile is false, and it must be linked in that case.
     */
    public boolean isPassable(int dir, boolean onTile) {
        boolean passable = true;
        if (dir == 2) {
            if (impassableContent != null
                    || hasPassableObject(1)
                    || (onTile == true ? false : tileAbove.hasPassableObject(17))) {
                passable = false;
            }
        } else {
            if (impassableContent != null) {
                passable = false;
            }
        }
        return passable;
    }

    public boolean hasLadder() {
        // A ladder counts only in an open tile. A type-1 object under a solid object reports
        // false.
        if (impassableContent != null || !hasPassableObject(1)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Offsets a drawing from the centre of a chunk.
     * 
     * @return float offset, always 0
     */
    public float getOffset() {
        return 0;
    }

    /**
     * Updates the gas, passable content, water and impassable content of this tile
     * 
     * @param elapsed
     * @param mineCore
     * @return the result of the impassable content's update, or false if there is none
     */

    public boolean update(double elapsed, MineCore mineCore) {
        // Stays false when there is no solid object. Otherwise the solid object's own update
        // result is returned.
        boolean result = false;
        // If the tile contains gas and is on screen
        if (discovered && gasLevel > 0) {
            lastGas -= elapsed;
            if (lastGas < 0) {
                mineCore.getParticleHandler().addGas(getX(), getY(), 1);
                // Adds rather than assigns, so any overshoot below zero is carried into the next
                // 2000 to 4000 ms wait.
                lastGas += ((Math.random() * 2000) + 2000);
            }
        }
        for (int i = 0; i < passableContent.length; i++) {
            // lifts are updated separately in updateLifts
            if (passableContent[i] != null && passableContent[i].getType() != 3 && passableContent[i].getType() != 45) {
                passableContent[i].update(elapsed, mineCore);
                // The slot is checked for null again because the object's update may have cleared
                // it, for example through removePassableObject. A dead object has its flag reset
                // before the slot is emptied, so it can be reused without arriving dead.
                if (passableContent[i] != null && passableContent[i].isDead()) {
                    passableContent[i].setDead(false);
                    passableContent[i] = null;
                    parentChunk.setHasChanged(true);
                }
            }
        }
        if (waterLevel > 0) {
            // Water flow works in seconds, so the millisecond elapsed is divided by 1000 here.
            updateWater(elapsed / 1000);
        }
        if (impassableContent == null) {
            return result;
        } else {
            return impassableContent.update(mineCore, this, elapsed);
        }

    }

    /**
     * Updates the ladders of this tile. Returns true if a ladder was removed or has a vertical offset.
     * 
     * @param elapsed
     * @param mineCore
     * @return
     */
    public boolean updateLaddersOnly(double elapsed, MineCore mineCore) {
        // This returns true as soon as a type 1 object is removed or has a nonzero vertical
        // offset. Any later slots are left unchecked in that case. It returns false otherwise.
        for (int i = 0; i < passableContent.length; i++) {
            if (passableContent[i] != null && passableContent[i].getType() == 1) {
                passableContent[i].update(elapsed, mineCore);
                if (passableContent[i] != null && passableContent[i].isDead()) {
                    passableContent[i].setDead(false);
                    passableContent[i] = null;
                    parentChunk.setHasChanged(true);
                    return true;
                } else {
                    if (passableContent[i] != null && passableContent[i].getYOffset(false) != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Objects are updated with elapsed divided by 1000, unlike those in update. Dead lifts are
     * removed the same way as in update.
     */
    public void updateLifts(double elapsed, MineCore mineCore) {
        for (int i = 0; i < passableContent.length; i++) {
            if (passableContent[i] != null && passableContent[i].getType() == 3) {
                passableContent[i].update(elapsed / 1000, mineCore);
                if (passableContent[i] != null && passableContent[i].isDead()) {
                    passableContent[i].setDead(false);
                    passableContent[i] = null;
                    parentChunk.setHasChanged(true);
                }
            }
        }
    }

    /**
     * Water drains downward first, then evens out to the left and then to the right, so the left
     * neighbour sees the level after the downward drain. Nothing moves upward. Residue under 0.1
     * is cleared so nearly empty tiles stop running the flow.
     */
    private void updateWater(double elapsed) {
        if (tileBelow != null) {
            moveWaterTo(tileBelow, elapsed);
        }
        if (tileLeft != null) {
            evenWaterWith(tileLeft, elapsed);
        }
        if (tileRight != null) {
            evenWaterWith(tileRight, elapsed);
        }
        if (waterLevel < 0.1) {
            waterLevel = 0;
        }
    }

    /**
     * Moves water into an open tile below at up to 256 units per second, limited by its free space
     * out of 64 and by what this tile holds. For example, with 0.016 s elapsed, 30 here and 62
     * below, the space is 2, under the 4.096 cap, so 2 moves and 28 remains.
     */
    private void moveWaterTo(Tile destination, double elapsed) {
        if (destination.isPassable()) {
            float space = 64 - destination.getWaterLevel();
            if (space > (256 * elapsed)) {
                space = (float) elapsed * 256;
            }
            if (space > waterLevel) {
                destination.addWater(waterLevel);
                waterLevel = 0;
            } else {
                destination.addWater(space);
                waterLevel -= space;
            }
        }
    }

    private void evenWaterWith(Tile destination, double elapsed) {
        if (destination.isPassable()) {
            // Moves half the difference, capped at WATER_SPEED per second, and only toward a lower
            // neighbour. For example, levels of 40 here and 10 there give 15, cut to 1.28 for a 16
            // ms step. A negative amount moves nothing, since the fuller side evens out from its
            // own update.
            float moveAmount = (waterLevel - destination.getWaterLevel()) / 2;
            if (moveAmount > (WATER_SPEED * elapsed)) {
                moveAmount = (float) elapsed * WATER_SPEED;
            }
            if (moveAmount > 0) {
                destination.addWater(moveAmount);
                waterLevel -= moveAmount;
            }
        }
    }

    /**
     * Adds and clamps to 64 exactly as addWater does, without flagging the chunk.
     */
    public void addWaterAbsolute(float waterAmount) {
        waterLevel += waterAmount;
        if (waterLevel > 64) {
            waterLevel = 64;
        }
    }

    public void addWater(float waterAmount) {
        waterLevel += waterAmount;
        if (waterLevel > 64) {
            waterLevel = 64;
        }
    }

    public float getWaterLevel() {
        return waterLevel;
    }

    /**
     * Returns the amount actually taken. Asking for 15 from a level of 10 returns 10 and leaves 0.
     */
    public float removeWater(float amount) {
        if (waterLevel > amount) {
            waterLevel -= amount;
        } else {
            amount = waterLevel;
            waterLevel = 0;
        }
        return amount;
    }

    /**
     * Linking convenience methods
     * 
     * @param t
     */
    public void setAbove(Tile t) {
        tileAbove = t;
    }

    public void setBelow(Tile t) {
        tileBelow = t;
    }

    public void setLeft(Tile t) {
        tileLeft = t;
    }

    public void setRight(Tile t) {
        tileRight = t;
    }

    /**
     * Draw the background of this tile
     */
    public void drawBackground(GL10 gl, MineCore mineCore, float xshift, int useMask, float yshift, int frame, float a, float wf, float hf) {
        // An open tile draws its own sprite if it has one. A solid object of super type 4 gets
        // dirtBg drawn with 0 in place of a. Other solid objects draw no background in this layer.
        if (impassableContent == null) {
            if (sprite != null) mineCore.drawSprite(gl, sprite, xshift, useMask, yshift, frame, a, wf, hf);
        } else if (impassableContent.getSuperType() == 4) {
            mineCore.drawSprite(gl, SpriteHandler.dirtBg, xshift, useMask, yshift, frame, 0, wf, hf);
        }
    }

    /**
     * Draw the passableContent for this tile
     */
    public void drawPassableContent(GL10 gl, MineCore mineCore, float xshift, int useMask, float yshift, int frame, float a, float wf, float hf) {
        // Passable objects are hidden in this layer while a solid object fills the tile.
        if (impassableContent == null && passableContent != null) {
            for (PassableObject p : passableContent) {
                if (p != null) p.drawBackground(gl, mineCore, xshift, useMask, yshift, frame, a, wf, hf);
            }
        }
    }

    /**
     * Draw the foreground (passable) content of this Tile
     */
    public void drawForeground(GL10 gl, MineCore mineCore, boolean odd, float xshift, int useMask, float yshift, int frame, float wf, float hf) {
        if (passableContent != null) {
            for (PassableObject p : passableContent) {
                // Unlike drawPassableContent, this layer draws passable objects even under a solid
                // object, skipping only type 45.
                if (p != null && p.getType() != 45) p.drawForeground(gl, mineCore, xshift, useMask, yshift, frame, wf, hf);
            }
        }
    }

    /**
     * Draw the glow overlay of the decorations of this Tile
     */
    public void drawGlowForeground(GL10 gl, MineCore mineCore, boolean odd, float xshift, int useMask, float yshift, int frame, float wf, float hf) {
        if (passableContent != null) {
            for (PassableObject p : passableContent) {
                // Only Decoration objects have a glow layer. Other objects are passed over.
                if (p != null && p instanceof Decoration) ((Decoration) p).drawGlowForeground(gl, mineCore, xshift, useMask, yshift, frame, wf, hf);
            }
        }
    }

    /**
     * Draw the impassable content of this Tile with its background and cracks
     */
    public void drawSuperForeground(GL10 gl, MineCore mineCore, boolean odd, float xshift, int useMask, float yshift, int frame, float wf, float hf) {
        if (impassableContent != null) {
            if (needsBackground()) {
                // Super type 6 objects never get a background here, even though needsBackground
                // returns true for blockers of subtype 1 or more. The background is drawn with
                // fixed mask 1, frame 1 and scale 1, shifted by the solid object's background
                // offset.
                if (impassableContent.getSuperType() != 6)
                    mineCore.drawSprite(gl,
                            getBackground(),
                            xshift,
                            1,
                            yshift + getYOffset(true),
                            1,
                            0,
                            1f,
                            1f);
                // Super type 1 is cast to Rock. Rock of theme 1 is drawn without the x offset and
                // leaves blend mode 1 set afterwards.
                if (impassableContent.getSuperType() == 1 && ((Rock) impassableContent).getTheme() == 1) {
                    mineCore.drawSprite(gl, impassableContent.getSprite(), xshift, useMask, yshift + impassableContent.getYOffset(false), frame, 0, wf
                            * impassableContent.getSize(), hf * impassableContent.getSize());
                    mineCore.setBlend(gl, 1);
                } else if (impassableContent.getSuperType() == 2 && ((Ore) impassableContent).animates()) {
                    // ore with animation
                    mineCore.drawSprite(gl,
                            impassableContent.getSprite(),
                            xshift + impassableContent.getXOffset(),
                            useMask,
                            yshift + impassableContent.getYOffset(false),
                            frame,
                            0,
                            wf * impassableContent.getSize(),
                            hf * impassableContent.getSize());
                    // The overlay is drawn in blend mode 0 with alpha from the absolute ore Perlin
                    // value, so it pulses over the base sprite. The colour and blend mode are
                    // reset afterwards so later draws are not tinted.
                    mineCore.setBlend(gl, 0);
                    gl.glColor4f(1f, 1f, 1f, Math.abs(mineCore.getCurrentOrePerlin()));
                    mineCore.drawSprite(gl, ((Ore) impassableContent).getAnimateSprite(), xshift + impassableContent.getXOffset(), useMask, yshift
                            + impassableContent.getYOffset(false), frame, 0, wf * impassableContent.getSize(), hf * impassableContent.getSize());
                    gl.glColor4f(1f, 1f, 1f, 1f);
                    mineCore.setBlend(gl, 1); // reset
                } else {
                    mineCore.drawSprite(gl, impassableContent.getSprite(), xshift + impassableContent.getXOffset(), useMask, yshift
                            + impassableContent.getYOffset(false), frame, 0, wf * impassableContent.getSize(), hf * impassableContent.getSize());
                }
            } else {
                // Without a background the sprite is drawn at plain wf and hf, ignoring the
                // object's size scale.
                mineCore.drawSprite(gl, impassableContent.getSprite(), xshift + impassableContent.getXOffset(), useMask, yshift + impassableContent.getYOffset(false), frame, 0, wf, hf);
            }
            // Crack overlays start below 95% health and step at 80, 60, 40 and 20. For example,
            // 55% uses the _b pair. odd chooses between the two sprite sets. The crack is rotated
            // by (mCracksPos - 1) * 90, so direction 3 gives 180, and an unhit tile, still 0,
            // gives -90.
            if (impassableContent.getHealthPercentage() < 95) {
                if (impassableContent.getHealthPercentage() < 20) {
                    mineCore.drawSprite(gl,
                            (odd ? SpriteHandler.cracksSprite_c : SpriteHandler.cracksSprite2_c),
                            xshift,
                            useMask,
                            yshift,
                            frame,
                            (mCracksPos - 1) * 90,
                            wf,
                            hf);
                } else if (impassableContent.getHealthPercentage() < 40) {
                    mineCore.drawSprite(gl,
                            (odd ? SpriteHandler.cracksSprite_cm : SpriteHandler.cracksSprite2_cm),
                            xshift,
                            useMask,
                            yshift,
                            frame,
                            (mCracksPos - 1) * 90,
                            wf,
                            hf);
                } else if (impassableContent.getHealthPercentage() < 60) {
                    mineCore.drawSprite(gl,
                            (odd ? SpriteHandler.cracksSprite_b : SpriteHandler.cracksSprite2_b),
                            xshift,
                            useMask,
                            yshift,
                            frame,
                            (mCracksPos - 1) * 90,
                            wf,
                            hf);
                } else if (impassableContent.getHealthPercentage() < 80) {
                    mineCore.drawSprite(gl,
                            (odd ? SpriteHandler.cracksSprite_bm : SpriteHandler.cracksSprite2_bm),
                            xshift,
                            useMask,
                            yshift,
                            frame,
                            (mCracksPos - 1) * 90,
                            wf,
                            hf);
                } else {
                    mineCore.drawSprite(gl,
                            (odd ? SpriteHandler.cracksSprite : SpriteHandler.cracksSprite2),
                            xshift,
                            useMask,
                            yshift,
                            frame,
                            (mCracksPos - 1) * 90,
                            wf,
                            hf);
                }

            }
        }
    }

    public void addPassableObject(PassableObject object) {
        addPassableObject(object, false);
    }

    /**
     * Fills the first empty slot and sets the object's parent to this tile. With mustBeFirst, the
     * object takes slot 0 and whatever held slot 0 moves to the free slot, so with slot 0 taken
     * and slot 1 empty the old first object ends in slot 1. When all three slots are full, nothing
     * is added and the chunk is not flagged.
     */
    public void addPassableObject(PassableObject object, boolean mustBeFirst) {
        PassableObject first = passableContent[0]; // could be null!
        for (int i = 0; i < passableContent.length; i++) {
            if (passableContent[i] == null) {
                if (mustBeFirst && i != 0) {
                    passableContent[i] = first;
                    passableContent[0] = object;
                    passableContent[0].parent = (this);
                } else {
                    passableContent[i] = object;
                    passableContent[i].parent = (this);
                }
                parentChunk.setHasChanged(true);
                break;
            }
        }
    }

    /**
     * object must not be null. Only the first slot whose content equals it is cleared.
     */
    public void removePassableObject(PassableObject object) {
        for (int i = 0; i < passableContent.length; i++) {
            if (object.equals(passableContent[i])) {
                passableContent[i] = null;
                parentChunk.setHasChanged(true);
                break;
            }
        }
    }

    /**
     * Hits the impassable content of this tile. Rock is removed at once, other content loses health and is removed when it has none left.
     * 
     * @param power
     * @return -1 if the tile does not break, 0 if it breaks, or the type of the ore if the broken object was ore
     */
    public int hit(int power, byte direction, boolean forceDestroy) {
        // Returns -1 when there is no solid object, for Bedrock, and when the content is
        // unbreakable and forceDestroy is false. Rock is removed at once regardless of power and
        // returns 0. Other content loses health first. It returns 0 when destroyed, or the ore
        // type for ore, which is read before removal because removeImpassableObject clears the
        // field.
        int result = -1;
        if (impassableContent == null || impassableContent instanceof Bedrock) {
            return result;
        } else if (impassableContent.isBreakable() || forceDestroy) {
            if (impassableContent instanceof Rock) {
                parentChunk.setHasChanged(true);
                removeImpassableObject();
                result = 0;
            } else {
                impassableContent.hit(power);
                parentChunk.setHasChanged(true);
                // The direction is stored on every damaging hit, so the crack overlay follows the
                // most recent hit.
                mCracksPos = direction;
                if (impassableContent.getHealth() <= 0) {
                    result = 0;
                    if (impassableContent instanceof Ore) {
                        result = ((Ore) impassableContent).getType();
                    }
                    removeImpassableObject();
                }
            }
        }
        return result;
    }

    /**
     * Returns the health of the current impassable content, or 0 if there is none
     * 
     * @return
     */
    public int getHealth() {
        int result = 0;
        if (impassableContent != null) {
            result = impassableContent.getHealth();
        }
        return result;
    }

    /**
     * Returns the ore type of the current impassable contents, or -1 if the current contents aren't ORE
     * 
     * @return
     */
    public int getChipType() {
        return ((impassableContent instanceof Ore) ? ((Ore) impassableContent).getType() : -1);
    }

    public int getChipSubType() {
        // Like getChipType, it returns -1 whenever the solid object is not Ore, including when
        // there is none.
        return ((impassableContent instanceof Ore) ? ((Ore) impassableContent).getSubType() : -1);
    }

    /**
     * Test if this tile holds a passable object of the requested type anywhere
     * 
     * @param type
     * @return
     */
    public boolean hasPassableObject(int type) {
        // Scans all three slots and stops at the first match. The solid object is not considered,
        // so a match can sit under a solid object.
        boolean result = false;
        for (PassableObject p : passableContent) {
            if (p != null && p.getType() == type) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Attempts to find a passable object by type
     * 
     * @param type
     * @return
     */
    public PassableObject getPassableObject(int type) {
        // Returns the first matching slot in slot order, or null. Callers that cast the result
        // rely on each type number mapping to one class.
        PassableObject result = null;
        for (PassableObject p : passableContent) {
            if (p != null && p.getType() == type) {
                result = p;
                break;
            }
        }
        return result;
    }

    public ImpassableObject getImpassableContent() {
        return impassableContent;
    }

    public PassableObject[] getPassableContent() {
        return passableContent;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Takes an int, so only whole gas levels can be set, although the field is a float. It does
     * not flag the chunk.
     */
    public void setGasLevel(int i) {
        this.gasLevel = i;
    }

    /**
     * Assigns without clamping to 64, unlike addWater, and does not flag the chunk.
     */
    public void setWaterLevel(int i) {
        this.waterLevel = i;
    }

    public float getGasLevel() {
        return this.gasLevel;
    }

    /**
     * Returns true if the impassable content is ore, rock or a blocker of subtype 1 or more
     * 
     * @return
     */
    public boolean needsBackground() {
        // Super type 2 is cast to Ore and type 1 to Rock elsewhere. Type 6 qualifies only with a
        // Blocker subtype of 1 or more.
        if (impassableContent == null) {
            return false;
        } else {
            return (impassableContent.getSuperType() == 2
                    || impassableContent.getSuperType() == 1
                    || (impassableContent.getSuperType() == 6 && ((Blocker) impassableContent).getSubtype() >= 1));
        }
    }

    /**
     * Picks the background to go behind this tile, or NULL if it has no impassable content
     * 
     * @return
     */
    public GLSprite getBackground() {
        // Ore and rock sit on the dirt sprite. Any other solid object gets dirtBg.
        return (impassableContent != null ? ((impassableContent.getSuperType() == 2 || impassableContent.getSuperType() == 1) ? SpriteHandler.dirt : SpriteHandler.dirtBg) : null);
    }

    /**
     * Removes the impassableContent of a tile with no regard to health and returns its superType, or the ore type for ore
     * 
     * @return
     */
    public int removeImpassableObject() {
        // Returns -1 for an empty tile. Otherwise it returns the super type, replaced by the ore
        // type for ore, so callers can tell which ore came out.
        int superType = -1;
        if (impassableContent != null) {
            superType = impassableContent.getSuperType();
            if (superType == 2) {
                superType = ((Ore) impassableContent).getType();
            }
            impassableContent = null;
            parentChunk.setHasChanged(true);
        }
        return superType;
    }

    /**
     * Destroys, ignites or blasts the passable content of this tile
     * 
     * @param mineCore
     * @param absolute
     * @param chanceOfFire
     */
    public void removePassableContent(MineCore mineCore, boolean absolute, boolean chanceOfFire) {
        // The chunk is flagged for every non-empty slot, even when the object is left unchanged.
        // Dynamite, type 2, gets its fuse set to zero. Flammable objects, when absolute is false,
        // are heated by a random 0 to 100 (30%) or given blast(41) (70%). When theme 11 is active,
        // the 30% case does nothing. With absolute set, flammable objects fall through to the
        // destroyable branch and are removed outright. A destroyed ladder, type 1, leaves wooden
        // debris unless theme 11 is active.
        for (int i = 0; i < passableContent.length; i++) {
            if (passableContent[i] != null) {
                parentChunk.setHasChanged(true);
                if (passableContent[i].getType() == 2) {
                    ((Dynamite) passableContent[i]).fuseTimer = 0;
                } else if (passableContent[i].isFlammable() && !absolute) {
                    if (Math.random() > 0.7) {
                        if (mineCore.getTheme() != 11) {
                            passableContent[i].heatUp((float) (Math.random() * 100f), null);
                        }
                    } else {
                        passableContent[i].blast(41);
                    }
                } else if (passableContent[i].isDestroyable()) {
                    if (passableContent[i].getType() == 1 && mineCore.getTheme() != 11) {
                        mineCore.addWoodenDebris(this, false);
                    }
                    passableContent[i] = null;
                } else if (passableContent[i].getType() == 52) {
                    passableContent[i].blast(1);
                }
            }
        }
    }

    public void editorDeletePassableContent() {
        // Clears all three slots without calling removal logic on the objects and without flagging
        // the chunk.
        for (int i = 0; i < passableContent.length; i++) {
            if (passableContent[i] != null) {
                passableContent[i] = null;
            }
        }
    }

    public float getYOffset(boolean isForBg) {
        return (impassableContent == null ? 0 : impassableContent.getYOffset(isForBg));
    }

    /**
     * attempt to remove a passableContent object of a certain type
     * 
     * @param type
     * @return true on success
     */
    public boolean removePassableContentOfType(int type) {
        // Clears only the first slot of the given type. It reports false only when the loop
        // reaches the last slot without a match. With three slots, a match in any slot returns
        // true.
        boolean removed = true;
        for (int i = 0; i < passableContent.length; i++) {
            if (passableContent[i] != null && passableContent[i].getType() == type) {
                passableContent[i] = null;
                parentChunk.setHasChanged(true);
                break;
            } else if (i == passableContent.length - 1) {
                removed = false;
            }
        }
        return removed;
    }

    /**
     * Spreads the current fire in the tile to surrounding tiles.
     * 
     * @param mineCore
     */
    public void spreadFire(MineCore mineCore) {
        // Does nothing when the level theme is 11. Otherwise each linked neighbour is visited in
        // the order above, right, left, below. Any gas there is cleared before explode is called,
        // so a later spread does not detonate the same tile twice. Then its flammable content is
        // heated. The tile's own content is not heated here.
        if (mineCore.getLevelSpec().getTheme() != 11) {
            mineCore.setNearFire();
            if (tileAbove != null) {
                if (tileAbove.getGasLevel() > 0) {
                    tileAbove.setGasLevel(0);
                    mineCore.explode(tileAbove);
                }
                tileAbove.heatUp(mineCore);
            }
            if (tileRight != null) {
                if (tileRight.getGasLevel() > 0) {
                    tileRight.setGasLevel(0);
                    mineCore.explode(tileRight);
                }
                tileRight.heatUp(mineCore);
            }
            if (tileLeft != null) {
                if (tileLeft.getGasLevel() > 0) {
                    tileLeft.setGasLevel(0);
                    mineCore.explode(tileLeft);
                }
                tileLeft.heatUp(mineCore);
            }
            if (tileBelow != null) {
                if (tileBelow.getGasLevel() > 0) {
                    tileBelow.setGasLevel(0);
                    mineCore.explode(tileBelow);
                }
                tileBelow.heatUp(mineCore);
            }
        }
    }

    protected void heatUp(MineCore mineCore) {
        for (int i = 0; i < passableContent.length; i++) {
            if (passableContent[i] != null && passableContent[i].isFlammable()) {
                // Each flammable object receives the same fixed heat of 7.
                passableContent[i].heatUp(7, mineCore);
            }
        }
    }

    public void informOfSupportRemoval() {
        if (impassableContent != null) {
            impassableContent.informOfSupportRemoval();
        }
    }

    public boolean isOnFire() {
        boolean onFire = false;
        for (int i = 0; i < passableContent.length; i++) {
            // Returns as soon as one object is burning. onFire itself is never changed, so the
            // fall-through result is false.
            if (passableContent[i] != null && passableContent[i].isOnFire) {
                return true;
            }
        }
        return onFire;
    }

    /**
     * Restores the transient chunk link after loading and re-parents every passable object to this
     * tile. Neighbour links still need the setAbove/setBelow/setLeft/setRight calls.
     */
    public void setParents(Chunk chunk) {
        this.parentChunk = chunk;
        for (PassableObject p : passableContent) {
            if (p != null) {
                p.setParent(this);
            }
        }

    }

    /**
     * Takes whole numbers, while the constructors accept fractional positions.
     */
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Produces gas, water, solid and passable parts joined by commas. A missing solid or no
     * passable objects are each written as "-1". Objects are joined by apostrophes: slots 0 and 2
     * give "a'c", while slots 0 and 1 give "a'b'" with a trailing apostrophe. An empty tile with
     * 32 water gives "0.0,32.0,-1,-1".
     */
    public String toSaveString() {
        String impassableString = (impassableContent == null ? "-1" : impassableContent.toSaveString());
        String passableString = new StringBuilder().append((passableContent[0] == null ? "" : passableContent[0].toSaveString() + "'")).append((passableContent[1] == null ? "" : passableContent[1].toSaveString() + "'")).append(passableContent[2] == null ? "" : passableContent[2].toSaveString()).toString();
        if ("".equals(passableString)) {
            passableString = "-1";
        }
        return "" + gasLevel + "," + waterLevel + "," + impassableString + "," + passableString;
    }

    public boolean hasMetal() {
        return impassableContent != null && impassableContent.getSuperType() == 2;
    }

    public boolean hasRadioactive() {
        // True for ore of type 23, or for an open tile holding a type-47 passable object. A
        // type-47 object under a solid object does not count.
        return ((impassableContent != null && impassableContent.getSuperType() == 2 && ((Ore) impassableContent).getType() == 23) || (impassableContent == null && hasPassableObject(47)));
    }

    public int getInvisimarker() {
        // Reads the type-57 object, cast to Invisimarker, only in an open tile. Positive subtypes
        // collapse to 1 and others are returned as they are, so 3 gives 1, 0 gives 0 and -2 gives
        // -2. With no marker, or with a solid object, the result is 1.
        if (impassableContent == null && hasPassableObject(57)) {
            int subType = ((Invisimarker) getPassableObject(57)).getSubType();
            return subType > 0 ? 1 : subType;
        } else {
            return 1;
        }
    }

    public boolean removeSawableContent(MineCore mineCore) {
        boolean removed = false;
        // Removes at most one object, checked in priority order: ladder, then walkway, then
        // support. It does not fall through to a lower priority when the higher one exists but is
        // burning. A support with termites is also refused, and support removal is left to
        // mineCore.removeSupport, whose result is returned.
        if (hasPassableObject(1)) {
            removed = (((Ladder) getPassableObject(1)).isOnFire ? false : removePassableContentOfType(1));
        } else if (hasPassableObject(17)) {
            removed = (((Walkway) getPassableObject(17)).isOnFire ? false : removePassableContentOfType(17));
        } else if (hasPassableObject(6)) {
            Support s = (Support) getPassableObject(6);
            removed = (s == null ? false : s.isOnFire || s.hasTermites() ? false : mineCore.removeSupport(this, false));
        }
        return removed;
    }

    public boolean hasRock() {
        return (impassableContent != null && impassableContent.getSuperType() == 1);
    }

    public void parseObjects(String objectsString, LevelSpecification levelSpec) {
        // Must run after the background constructor and after neighbour links are set, because
        // some codes modify the solid object or write into adjacent tiles.
        createPassableContentFromString(objectsString, levelSpec);
    }

    public void markChanged() {
        parentChunk.setHasChanged(true);
    }

    /**
     * Call when a block is put back in place, re-adds health to the impassable content.
     * 
     * @param consistentToughness
     * @param toughnessFactor
     */
    public void rebuild(boolean consistentToughness, float toughnessFactor) {
        if (impassableContent != null) {
            // The depth is y divided by 64, truncated to a short, so y = 200 gives depth 3.
            impassableContent.rebuild((short) (y / 64), consistentToughness, toughnessFactor);
        }
    }

    /**
     * Extinguishes all passable content of this tile
     * 
     * @param mineCore
     */
    public void extinguishFire(MineCore mineCore) {
        for (int i = 0; i < passableContent.length; i++) {
            if (passableContent[i] != null) {
                // Every object is asked to extinguish, flammable or not.
                passableContent[i].extinguish(mineCore);
            }
        }
    }

    /**
     * Test Method to find whether or not this tile contains any passableContent that can be picked up
     * 
     * @return
     */
    public boolean hasPickablePassableObject() {
        boolean result = false;
        for (PassableObject p : passableContent) {
            if (p != null && p.isPickable()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public PassableObject removeAndReturnPickablePassableContent(MineCore mineCore) {
        PassableObject p = null;
        for (int i = 0; i < passableContent.length; i++) {
            if (passableContent[i] != null && passableContent[i].isPickable()) {
                // Takes the first pickable object in slot order. A type-19 object, cast to
                // Pedestal, has its item removed but stays in its slot, and the pedestal itself is
                // returned. A chest, type 56, is never removed: if its state is 0 it moves to
                // state 2 and starts its conversation. The method then returns null without
                // flagging the chunk. Any other pickable object is cleared from its slot and
                // returned. Null is also returned when nothing is pickable.
                p = passableContent[i];
                if (p.getType() == 19) {
                    ((Pedestal) passableContent[i]).removeItem();
                } else if (p.getType() == 56) {
                    Chest c = (Chest) passableContent[i];
                    if (c.getState() == 0) {
                        c.setState(2);
                        mineCore.startConversation(c.getConversation());
                    }
                    return null;
                } else {
                    passableContent[i] = null;
                }
                parentChunk.setHasChanged(true);
                break;
            }
        }
        return p;
    }

    public int getRequiredIcon(MineCore mineCore) {
        // Slots are scanned in order and the first decisive object wins. A pickable object gives
        // 0, and a non-type-49 object with an icon other than -1 gives that icon. Type-49 icons
        // are only noted, and they turn the final result into 0 rather than -1. For example, a
        // type-49 object in slot 0 followed by an object with icon 5 yields 5.
        boolean controlsFound = false;
        for (PassableObject p : passableContent) {
            if (p != null) {
                if (p.isPickable()) {
                    return 0;
                } else {
                    int icon = p.getIcon(mineCore);
                    if (icon != -1) {
                        if (p.getType() != 49) {
                            return icon;
                        } else {
                            controlsFound = true;
                        }
                    }
                }
            }
        }
        return (controlsFound ? 0 : -1);
    }
}
