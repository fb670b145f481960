/*
 * A mole that sits in a mound on its tile and reacts to the player. When the player comes within
 * the box checked in update it sinks out of sight, and once the player leaves it either climbs
 * fully out or peeks part way before hiding and then climbing out. A blast locks it in a dizzy
 * state, where it gives off stars and becomes pickable. update moves mState and the vertical
 * offset y, getSprite picks the facing from b_timer, and drawForeground layers body, mound and
 * hands. Only mState is serialized; the transient timers, y and wasDynamited come back as zero or
 * false after loading.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Mole extends PassableObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The numeric order of these states matters: update acts only on states up to STATE_DIZZY, and
     * blast only on states below it, so STATE_GONE must stay the highest and STATE_DIZZY the next.
     */
    private static final int STATE_NORMAL = 0;
    //0 - 30
    private static final int STATE_HIDING = 1;
    private static final int STATE_HIDDEN = 2;
    private static final int STATE_REVEALING = 3;
    //0 - 8
    private static final int STATE_PEEKING_REVEAL = 4;
    private static final int STATE_PEEKING = 5;
    // 0 - 30
    private static final int STATE_PEEKING_HIDE = 6;
    private static final int STATE_PEEKING_HIDDEN = 7;
    private static final int STATE_DIZZY = 8;
    private static final int STATE_GONE = 9;


    /**
     * Counts down, in the same units as elapsed, how long a peek lasts and how long the mole waits
     * hidden after peeking.
     */
    private transient float timer =0;
    /**
     * In the normal and peeking states this sets when the mole turns to face the other way; while
     * dizzy it spaces out the star particles.
     */
    private transient float b_timer =0;
    /**
     * Vertical draw offset of the body: 0 is fully out, -8 is peeking and -30 is hidden.
     */
    private transient float y;
    private int mState = STATE_NORMAL;
    /**
     * Picks the dizzy sprite; being transient, a dizzy mole reloaded from a save shows mole_cross.
     */
    private transient boolean wasDynamited = false;

    @Override
    public GLSprite getSprite(boolean foreground) {
        if (mState == STATE_DIZZY) {
            return wasDynamited ? SpriteHandler.mole_char: SpriteHandler.mole_cross;
        } else if ( (mState == STATE_PEEKING && b_timer < 400) ||( mState == STATE_NORMAL && b_timer < 800)) {
            return SpriteHandler.mole_left;
        } else {
            return SpriteHandler.mole_right;
        }
    }

    @Override
    public void update(double elapsed, MineCore mineCore) {
        if (mState <= STATE_DIZZY) {
            if (mState == STATE_DIZZY) {
                b_timer -= elapsed;
                if (b_timer <= 0) {
                    // A new star every 250 to 350, placed within 20 either side of the tile's x
                    // and up to 20 past its y.
                    b_timer = 250 + (float)(Math.random() * 100);
                    float x;
                    float y;
                    x = (float)(parent.getX() - 20 + Math.random() * 40);
                    y = (float)(parent.getY() + Math.random() * 20);
                    mineCore.getParticleHandler().addStar(x, y, 0.75f);
                }
            } else {
                // The player counts as near when within 60 horizontally and 64 vertically of the
                // tile position.
                if (Math.abs(mineCore.getPlayerPosXOffset() - parent.getX()) < 60 &&
                        Math.abs(mineCore.getPlayerPosYOffset() - parent.getY()) < 64) {
                    // Any visible state, including one part way through revealing or peeking,
                    // switches straight to hiding.
                    if (mState != STATE_HIDDEN) {
                        mState = STATE_HIDING;
                    }
                } else {
                    if (mState == STATE_HIDDEN) {
                        // About one time in four the mole climbs fully out; otherwise it peeks.
                        if (Math.random() > 0.75) {
                            mState = STATE_REVEALING;
                        } else {
                            mState = STATE_PEEKING_REVEAL;
                        }
                    }
                }

                switch (mState) {
                    case STATE_HIDDEN:
                        break;
                    case STATE_NORMAL:
                        b_timer-= elapsed;
                        if (b_timer <= 0) {
                            b_timer = 1000 + (float) (Math.random() * 1000);
                        }
                        break;
                    case STATE_PEEKING_HIDDEN:
                        timer -= elapsed;
                        if (timer <= 0) {
                            mState = STATE_REVEALING;
                        }
                        break;
                    case STATE_HIDING:
                        // Sinks at elapsed/4, so hiding from fully out (0 to -30) takes 120 units
                        // of elapsed.
                        if (y > -30) {
                            y -= elapsed/4f;
                            if (y <= -30) {
                                y = -30;
                                mState = STATE_HIDDEN;
                            }
                        } else {
                            mState = STATE_HIDDEN;
                        }
                        break;
                    case STATE_REVEALING:
                        if (y < 0) {
                            // Climbs at elapsed/8, so a full reveal from -30 takes 240.
                            y += elapsed/8f;
                            if (y >= 0) {
                                y = 0;
                                mState = STATE_NORMAL;
                            }
                        } else {
                            mState = STATE_NORMAL;
                        }
                        break;
                    case STATE_PEEKING_REVEAL:
                        if (y < -8) {
                            // Rises slowly at elapsed/20: 22 units from hidden to -8 take 440. The
                            // peek then lasts 600 to 1200.
                            y += elapsed/20f;
                            if (y >= -8) {
                                y = -8;
                                mState = STATE_PEEKING;
                                timer = 600 + (float)(Math.random() * 600);
                            }
                        }
                        break;
                    case STATE_PEEKING:
                        timer -= elapsed;
                        b_timer -= elapsed;
                        if (b_timer <= 0) {
                            b_timer = 400 + (float) (Math.random() * 400);
                        }
                        if (timer <= 0) {
                            mState = STATE_PEEKING_HIDE;
                            return;
                        }
                        break;
                    case STATE_PEEKING_HIDE:
                        if (y > -30) {
                            // Drops back to -30 at elapsed/10, then waits hidden for 300 to 800
                            // before the full reveal in STATE_PEEKING_HIDDEN.
                            y -= elapsed/10f;
                            if (y <= -30) {
                                y = -30;
                                mState = STATE_PEEKING_HIDDEN;
                                timer = 300 + (float)(Math.random() * 500);
                            }
                        }
                        break;
                }
            }
        }
    }

    @Override
    public boolean isForeground() {
        return true;
    }

    @Override
    public float getYOffset(boolean foreground) {
        return 0;
    }

    @Override
    public boolean isBackground() {
        return false;
    }

    @Override
    public void drawForeground(GL10 gl, MineCore mineCore, float xOffset,
            int portWidth, float yOffset, int portHeight, float gameScale,
            float textureScale) {
        // The body is drawn first with its own y, so the mound drawn next is layered over it.
        if (mState != STATE_GONE) {
            mineCore.drawSprite(gl, getSprite(false), xOffset+getXOffset(false), portWidth,
                    yOffset + y, portHeight, 0, gameScale, textureScale);
        }
        mineCore.drawSprite(gl, SpriteHandler.mole_mound, xOffset+getXOffset(false), portWidth,
                yOffset + getYOffset(false), portHeight, 0, gameScale, textureScale);
        // The hands sit at the mound's offset and are left out only while hidden or gone.
        if (mState != STATE_HIDDEN && mState != STATE_GONE) {
            mineCore.drawSprite(gl, SpriteHandler.mole_hands, xOffset+getXOffset(false), portWidth,
                    yOffset + getYOffset(false), portHeight, 0, gameScale, textureScale);
        }
    }

    @Override
    public boolean isFlammable() {
        return false;
    }

    @Override
    public void blast(float distance) {
        // Repeated blasts change nothing once dizzy; the first one pops the mole fully out.
        if (mState < STATE_DIZZY) {
            wasDynamited = true;
            mState = STATE_DIZZY;
            y = 0;
        }
    }

    @Override
    public boolean isDestroyable() {
        return false;
    }

    @Override
    public boolean isPickable() {
        // Pickable and showing icon 52 only while dizzy; in any other state getIcon returns -1.
        return mState == STATE_DIZZY;
    }

    @Override
    public int getPickableType() {
        return 237;
    }

    @Override
    public int getIcon(MineCore mineCore) {
        return mState == STATE_DIZZY ? 52 : -1;
    }


    public Mole(Tile parent) {
        super(parent);
        this.type = 42;
    }

    public Mole(Tile parent,
            HashMap<String, String> currentObjectProps) {
        super(parent);
        this.type = 52;
    }
}
