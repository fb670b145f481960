/*
 * A two-piece stone head stacked on two tiles, which can be triggered to slide up two tiles. The
 * bottom piece (subtype 1) owns the x and y offsets. The top piece (subtype 2 or 3) reads its
 * offsets from the type 29 object on the tile below, so both pieces draw as one unit. After
 * trigger, update grows yOffset to 128 while wobbling and dropping dirt chips. Both pieces are
 * then removed and recreated two tiles higher, and the conversation is started if one was given.
 * Gold heads also give off stars.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

public class MoveableDecoration extends PassableObject implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int SUBTYPE_RAIN_HEAD_B = 1;
    public static final int SUBTYPE_RAIN_HEAD_T = 2;
    public static final int SUBTYPE_RAIN_HEAD_TV = 3;

    //1 is bottom, 2 is top
    private int subtype = SUBTYPE_RAIN_HEAD_B;
    /**
     * Serialized, so a slide that is part way through survives a save. 0 means idle, and any value
     * between 0 and 128 keeps the slide running.
     */
    private float yOffset =0;
    /**
     * Wobble offset kept between -1 and 1.
     */
    private transient float xOffset = 0;
    private transient boolean xDirLeft = false;
    private transient float nextDirt = 0;
    /**
     * Set only by the five-argument constructor; the props constructor leaves it null.
     */
    private String conversation[] = null;
    private boolean isGold = false;
    /**
     * Starts at 1000, but being transient it loads as 0, so a reloaded gold head emits a star on
     * its first update.
     */
    private transient float lastStar = 1000;


    @Override
    public boolean isBackground() {
        return false;
    }

    @Override
    public boolean isForeground() {
        return true;
    }

    @Override
    public void update(double elapsed, MineCore mineCore) {
        if (isGold) {
            lastStar -= elapsed;
            if (lastStar <= 0) {
                float x;
                float y;
                x = parent.getX() - 20 + (float)(Math.random() * 40);
                // Stars land within 20 of the tile's x and 32 of its y, one every 1200 to 2200.
                y = parent.getY() - 32 + (float) (Math.random() * 64);
                mineCore.getParticleHandler().addStar(x, y, 1.f);
                lastStar = 1200 + (float) (Math.random() * 1000);
            }
        }
        if (yOffset >0 && yOffset<128) {
            yOffset+=elapsed/50f;
            if (yOffset >=128) {
                yOffset = 128;
                xOffset = 0;
                // The top piece's subtype is read before it is removed so its replacement keeps
                // the same look. This cast requires the tile above to hold a MoveableDecoration as
                // type 29.
                int replacementSubtype = ((MoveableDecoration)parent.tileAbove.getPassableObject(29)).getSubType();
                parent.removePassableContentOfType(29);
                parent.tileAbove.removePassableContentOfType(29);
                // The new pieces start with yOffset 0 and a null conversation, so they stay idle
                // and the conversation fires only once.
                parent.tileAbove.tileAbove.addPassableObject(new MoveableDecoration(parent.tileAbove.tileAbove,rightFacing,null,subtype,isGold));
                parent.tileAbove.tileAbove.tileAbove.addPassableObject(new MoveableDecoration(parent.tileAbove.tileAbove.tileAbove,rightFacing,null,replacementSubtype,isGold));
                // A conversation made of the single entry "0" counts as none.
                if (conversation != null && !(conversation.length == 1 && "0".equals(conversation[0]))) {
                    mineCore.startConversation(conversation);
                }
            }
            // Wobbles at elapsed/15, reversing direction whenever it passes -1 or 1.
            if (xDirLeft) {
                xOffset-=elapsed/15f;
                if (xOffset < -1) {
                    xOffset =-1;
                    xDirLeft=!xDirLeft;
                }
            } else {
                xOffset+=elapsed/15f;
                if (xOffset > 1) {
                    xOffset =1;
                    xDirLeft=!xDirLeft;
                }
            }
            nextDirt -=elapsed;
            // A dirt chip on the tile above every 300 to 600.
            if (nextDirt < 0) {
                nextDirt = 300 + (float)(Math.random() * 300);
                mineCore.getParticleHandler().addChip(parent.tileAbove, 0, 4,-1, SpriteHandler.basicChipSprite, 2, false, -1, -1, true, false);
            }
        }
    }


    public int getSubType() {
        return subtype;
    }


    @Override
    public GLSprite getSprite(boolean isForBackground) {
        GLSprite rtn = null;
        switch (subtype) {
        case SUBTYPE_RAIN_HEAD_B:
            rtn = isGold ? SpriteHandler.stonehead_b_gold: SpriteHandler.stonehead_b;
            break;
        case SUBTYPE_RAIN_HEAD_T:
            rtn = isGold ? SpriteHandler.stonehead_t_gold: SpriteHandler.stonehead_t;
            break;
        case SUBTYPE_RAIN_HEAD_TV:
            rtn = isGold ? SpriteHandler.stonehead_t_gold: SpriteHandler.stonehead_tv;
            break;
        }
        return rtn;
    }




    @Override
    public float getXOffset(boolean foreground) {
        // Top pieces, whether subtype 2 or 3, take the offset from the type 29 object on the tile
        // below, so one must be there.
        return subtype == 1 ? xOffset : parent.tileBelow.getPassableObject(29).getXOffset(foreground);
    }

    @Override
    public float getYOffset(boolean foreground) {
        return subtype == 1 ? yOffset : parent.tileBelow.getPassableObject(29).getYOffset(foreground);
    }


    public void trigger() {
        // Any positive value passes update's check and starts the slide from almost zero.
        yOffset = 0.01f;
    }


    public MoveableDecoration(Tile parent, boolean isFacingRight,
            HashMap<String, String> currentObjectProps) {
        super(parent,isFacingRight);
        // Integer.parseInt throws NumberFormatException if "subtype" is missing.
        subtype = Integer.parseInt(currentObjectProps.get("subtype"));
        // The mere presence of a "gold" key makes the head gold, whatever its value.
        if (currentObjectProps.get("gold") != null) {
            isGold = true;
        }
        type = 29;
    }

    public MoveableDecoration(Tile parent, boolean isFacingRight, String[] conversationList, int subtype, boolean isGold) {
        super(parent,isFacingRight);
        conversation = conversationList;
        this.subtype = subtype;
        this.isGold = isGold;
        type = 29;
    }
}
