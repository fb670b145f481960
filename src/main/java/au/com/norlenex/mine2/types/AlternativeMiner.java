/*
 * Represents a character standing in a tile that cannot be destroyed or set on fire, with its
 * numeric alt value choosing its sprite set and a few behaviours. Once per frame, update turns it
 * toward the player, runs a drop animation when the tile below is passable, drives a blink or
 * bubble timer, and counts down a fade. drawBackground reads those same fields (falling,
 * nextBubble, fading) to pick sprites, offsets and alpha. state starts at STATE_NEW and changes
 * only through setState, which the fade also calls to reach STATE_GONE; getIcon then removes the
 * character from its tile.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class AlternativeMiner extends PassableObject implements Serializable {	
	private static final long serialVersionUID = 1L;
	private String[] conversation;
	private String[] successConversation;
	/**
	 * Holds one of the STATE_ constants: only STATE_NEW makes getIcon return an icon, STATE_FADING
	 * makes update and drawBackground fade the sprite, and STATE_GONE stops drawBackground drawing
	 * anything.
	 */
	private int state;
	public static final int STATE_NEW = 0;
	public static final int STATE_HAVE_SPOKEN = 1;
	public static final int STATE_DONE = 2; 
	public static final int STATE_FADING = 3;
	public static final int STATE_GONE = 4;
 	/**
 	 * Alt 2 never turns toward the player and never shows an icon, alt 12 emits bubbles instead of
 	 * blinking, and alts 3, 4, 8 and 13 also draw a foreground cloud; the switch in drawBackground
 	 * maps every value to sprites.
 	 */
 	private int alt;
 	/**
 	 * Drop countdown, set to 640 when the character moves down a tile and reduced to 0; getYOffset
 	 * turns it into a vertical offset.
 	 */
 	private transient float falling;
 	/**
 	 * Remaining fade, from 1000 down to 0, also used as alpha out of 1000; being transient it
 	 * reads 0 after deserialization, so a restored STATE_FADING character reaches STATE_GONE on
 	 * its next update.
 	 */
 	private transient float fading;
 	/**
 	 * In elapsed units: for most alts the head uses its _b sprite while this is at or below 0, and
 	 * for alt 12 it spaces out bubble particles.
 	 */
 	private transient float nextBubble;
 	/**
 	 * 0 means update turns the character toward the player every frame; any other value from the
 	 * "facing" property fixes rightFacing, with 2 giving false and the rest true.
 	 */
 	private int faceDir;
	
	/**
	 * "convo" and "subtype" must be present, since split and parseInt are called on them directly,
	 * while "post_convo" and "facing" are optional; conversation text becomes one array entry per
	 * line.
	 */
	public AlternativeMiner(Tile parent, HashMap<String, String> props) {
		super(parent);
		falling = 0;
		fading = 1000;
		nextBubble = 0;
		faceDir = 0;
		// 11 is also the icon getIcon returns and the type it removes from the tile once the
		// character is gone.
		type = 11;
		conversation = props.get("convo").split("\n");
		if (props.get("post_convo") != null) {
			successConversation = props.get("post_convo").split("\n");			
		}
		if (props.get("facing") != null) {
			faceDir = Integer.parseInt(props.get("facing"));
			// Example: facing "1" gives rightFacing true and, being non-zero, stops update from
			// overriding it.
			if (faceDir == 2) {
				rightFacing = false;
			} else {
				rightFacing = true;
			}
		}
		state = STATE_NEW;
		alt = Integer.parseInt(props.get("subtype"));
	}

	/**
	 * successConvo may be null, and faceDir stays 0, so update keeps turning this character toward
	 * the player unless alt is 2.
	 */
	public AlternativeMiner(Tile parent, String[] convo, String[] successConvo,
			int altStyle) {
		super(parent);
		falling = 0;
		fading = 1000;
		nextBubble = 0;
		faceDir = 0;
		type = 11;
		conversation = convo;
		successConversation = successConvo;
		state = STATE_NEW;
		alt = altStyle;
	}
	
	public AlternativeMiner(Tile parent, String[] convo, int altStyle) {
		this(parent, convo, null, altStyle);
	}
	
	public String[] getConversation() {
		return conversation;
	}
	
	public String[] getSuccessConversation() {
		return successConversation;
	}
	
	public boolean isDestroyable() {
		return false;
	}
	
	/**
	 * elapsed is subtracted straight from every timer, so all durations below are in the units of
	 * elapsed.
	 */
	public void update(double elapsed, MineCore mineCore) {
		if(alt != 2) {
			if(faceDir == 0) {
				// Ties, where the player's x offset equals the tile's x, give rightFacing false.
				if(mineCore.getPlayerPosXOffset() < parent.getX()) {
					rightFacing = true;				
				} else {
					rightFacing = false;
				}
			}
		}
		
		if(falling != 0) {
			// Example: falling 640 with elapsed 16 drops by 20 to 620; a full drop from 640 to 0
			// takes 512 units.
			falling -= 1.25*elapsed;
			if(falling < 0) {
				falling = 0;
			}
		}
		
		// Bubbles come every 500 units, placed 18 units from the tile's x on the side given by
		// isFlipped and 3 above its y.
		if(alt == 12) {
			nextBubble -= elapsed;
			if(nextBubble <= 0.0f) {
				nextBubble = 500;
				if(isFlipped())
					mineCore.getParticleHandler().addScientistBubble(parent.getX() + 18, parent.getY()+3, 0.2f);
				else
					mineCore.getParticleHandler().addScientistBubble(parent.getX() - 18, parent.getY()+3, 0.2f);
			}
		} else {
			nextBubble -= elapsed;
			// Letting the timer sink from 0 to -100 is what shows the blink, because
			// drawBackground uses the _b head while nextBubble <= 0, so each blink lasts 100
			// units.
			if(nextBubble <= -100.0f) {
				nextBubble = (float) (Math.random()*2000) + 1000; // Schedule the next blink at a random delay
			}
		}
		
		// Falling 320 is where getYOffset is back to 0, so the first half of a drop always
		// finishes before a passable tile below starts another, and a character can fall several
		// tiles in a row; the initial 0 also qualifies, so a character placed over a passable tile
		// drops on its first update.
		if(falling <= 320 && parent.tileBelow.isPassable(2, false)) {
			falling = 640;
			setDead(true);
			parent.tileBelow.addPassableObject(this);
		}
		
		if(state == STATE_FADING) {
			// Halving elapsed makes a full fade from 1000 take 2000 units.
			fading -= elapsed/2;
			if(fading <= 0.0f) {
				setState(STATE_GONE);
			}
		}
	}
	
	public boolean isFlammable() {
		return false;
	}
	
	/**
	 * Above 320 the offset shrinks from 64 to 0 ((640 - 320) * 0.2 = 64), from 320 to 160 it rises
	 * to 16, and below 160 it returns to 0, a drop followed by a small bounce; for example,
	 * falling 240 gives 16 - 8 = 8. fg is ignored.
	 */
	public float getYOffset(boolean fg) {
		return falling != 0 ? (falling > 320 ? (falling - 320)*2f/10f : (falling > 160 ? 16f - (falling - 160)/10f : falling/10f)) : 0;
	}
	
	public void setState(int newState) {
		state = newState;
		// Restarting at 1000 means a fade always begins fully opaque, even if one was already
		// under way.
		if(newState == STATE_FADING)
			fading = 1000.0f;
		parent.markChanged();
	}

	public int getState() {
		return state;
	}

	public int getAlt() {
		return alt;
	}
	
	/**
	 * Only these alts get the cloud and target item from drawForeground.
	 */
	public boolean isForeground() {
		return alt == 3 || alt == 4 || alt == 8 || alt == 13;
	}
	
	/**
	 * Multi-part sprites are drawn arm, body, head, so later parts cover earlier ones; arm and
	 * head bob by getCurrentPlayerPerlin while the body stays at y - 16 and alone takes rot, and
	 * mirroring is done by negating widScale.
	 */
	public void drawBackground(GL10 gl, MineCore mineCore, float x, int left,
			float y, int bottom, float rot, float widScale, float heiScale) {
		if(state != STATE_GONE) {
			// Alpha is fading / 1000, so 500 left gives half opacity; colour and blend are reset
			// after the switch so the sprites drawn after this one are not faded too.
			if(state == STATE_FADING) {
				gl.glColor4f(1, 1, 1, fading / 1000.0f);
				mineCore.setBlend(gl, 0);
			}
			switch(alt) {
			case 1:
			case 4:
				// The arm moves to x + 15 rather than x - 15 so that it stays on the same side of
				// the mirrored body.
				if(isFlipped()) {
					mineCore.drawSprite(gl, SpriteHandler.altMiner2Arm, x + 15, left, y - 10 - (mineCore.getCurrentPlayerPerlin()) + getYOffset(false), bottom, 0.0f, -widScale, heiScale);
					mineCore.drawSprite(gl, SpriteHandler.altMiner2Body, x, left, y - 16 + getYOffset(false), bottom, rot, -widScale, heiScale);
					if(nextBubble <= 0.0f) {
						mineCore.drawSprite(gl, SpriteHandler.altMiner2Head_b, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, -widScale, heiScale);
					} else {
						mineCore.drawSprite(gl, SpriteHandler.altMiner2Head, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, -widScale, heiScale);
					}
				} else {
					mineCore.drawSprite(gl, SpriteHandler.altMiner2Arm, x - 15, left, y - 10 - (mineCore.getCurrentPlayerPerlin()) + getYOffset(false), bottom, 0.0f, widScale, heiScale);
					mineCore.drawSprite(gl, SpriteHandler.altMiner2Body, x, left, y - 16 + getYOffset(false), bottom, rot, widScale, heiScale);
					if(nextBubble <= 0.0f) {
						mineCore.drawSprite(gl, SpriteHandler.altMiner2Head_b, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, widScale, heiScale);
					} else {
						mineCore.drawSprite(gl, SpriteHandler.altMiner2Head, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, widScale, heiScale);
					}
				}
				break;
			case 2:
				// A single sprite with no bob and no blink.
				mineCore.drawSprite(gl, SpriteHandler.altMinerIce, x, left, y + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				break;
			case 5: // Mine curator
				mineCore.drawSprite(gl, SpriteHandler.curatorBottom, x, left, y - 16 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				if(nextBubble <= 0.0f) {
					mineCore.drawSprite(gl, SpriteHandler.curatorTop_b, x, left, y - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				} else {
					mineCore.drawSprite(gl, SpriteHandler.curatorTop, x, left, y - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				}				
				break;
			case 6: // reindeer
				mineCore.drawSprite(gl, SpriteHandler.reindeer, x, left, y + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				break;
			case 7:
			case 8:
				if(isFlipped()) {
					mineCore.drawSprite(gl, SpriteHandler.altMiner3Arm, x + 15, left, y - 10 - (mineCore.getCurrentPlayerPerlin()) + getYOffset(false), bottom, 0.0f, -widScale, heiScale);
					mineCore.drawSprite(gl, SpriteHandler.altMiner3Body, x, left, y - 16 + getYOffset(false), bottom, rot, -widScale, heiScale);
					if(nextBubble <= 0.0f) {
						mineCore.drawSprite(gl, SpriteHandler.altMiner3Head_b, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, -widScale, heiScale);
					} else {
						mineCore.drawSprite(gl, SpriteHandler.altMiner3Head, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, -widScale, heiScale);
					}
				} else {
					mineCore.drawSprite(gl, SpriteHandler.altMiner3Arm, x - 15, left, y - 10 - (mineCore.getCurrentPlayerPerlin()) + getYOffset(false), bottom, 0.0f, widScale, heiScale);
					mineCore.drawSprite(gl, SpriteHandler.altMiner3Body, x, left, y - 16 + getYOffset(false), bottom, rot, widScale, heiScale);
					if(nextBubble <= 0.0f) {
						mineCore.drawSprite(gl, SpriteHandler.altMiner3Head_b, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, widScale, heiScale);
					} else {
						mineCore.drawSprite(gl, SpriteHandler.altMiner3Head, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, widScale, heiScale);
					}
				}				
				break;
			case 9: // Dr. Stone
				if(nextBubble <= 0.0f) {
					mineCore.drawSprite(gl, SpriteHandler.drstone_b, x, left, y + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				} else {
					mineCore.drawSprite(gl, SpriteHandler.drstone, x, left, y + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				}
				break;
			case 10: // Boss Miner
				// Boss and girl variants stack a back layer, a still middle sprite and a front
				// layer; the outer layers bob at half the Perlin amount and the front one carries
				// the blink.
				mineCore.drawSprite(gl, SpriteHandler.bossminer_bg, x, left, y -2 - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				mineCore.drawSprite(gl, SpriteHandler.bossminer, x, left, y + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				if(nextBubble <= 0.0f) {
					mineCore.drawSprite(gl, SpriteHandler.bossminer_fg_b, x, left, y -2 - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				} else {
					mineCore.drawSprite(gl, SpriteHandler.bossminer_fg, x, left, y -2 - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				}
				break;
			case 11: // Girl Miner
				mineCore.drawSprite(gl, SpriteHandler.girlminer_bg, x, left, y - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				mineCore.drawSprite(gl, SpriteHandler.girlminer, x, left, y + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				if(nextBubble <= 0.0f) {
					mineCore.drawSprite(gl, SpriteHandler.girlminer_fg_b, x, left, y - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				} else {
					mineCore.drawSprite(gl, SpriteHandler.girlminer_fg, x, left, y - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				}
				break;
			case 12: // Scientist
				mineCore.drawSprite(gl, SpriteHandler.scientist, x, left, y + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				break;
			case 13: // Boss Miner - No lunch
				mineCore.drawSprite(gl, SpriteHandler.bossminer_bg_nolunch, x, left, y -2 - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				mineCore.drawSprite(gl, SpriteHandler.bossminer, x, left, y + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				if(nextBubble <= 0.0f) {
					mineCore.drawSprite(gl, SpriteHandler.bossminer_fg_b, x, left, y -2 - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				} else {
					mineCore.drawSprite(gl, SpriteHandler.bossminer_fg, x, left, y -2 - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				}
				break;
			case 15: // Curator with wig
				mineCore.drawSprite(gl, SpriteHandler.curatorBottom, x, left, y - 16 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				if(nextBubble <= 0.0f) {
					mineCore.drawSprite(gl, SpriteHandler.curatorTop_b, x, left, y - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				} else {
					mineCore.drawSprite(gl, SpriteHandler.curatorTop, x, left, y - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false), bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				}				
				// Same parts as alt 5 plus a wig raised by 15.5 and shifted 0.75 units, to the
				// left when flipped and to the right otherwise.
				mineCore.drawSprite(gl, SpriteHandler.curatorTop_wig, isFlipped() ? x - 0.75f : x + 0.75f, left, y - mineCore.getCurrentPlayerPerlin()/2 + getYOffset(false) + 15.5f, bottom, 0.0f, (isFlipped() ? -widScale : widScale), heiScale );
				break;
			// Reached by alt 0, 3, 14 and any other value without its own case.
			default:
				if(isFlipped()) {
					mineCore.drawSprite(gl, SpriteHandler.altMinerArm, x + 15, left, y - 10 - (mineCore.getCurrentPlayerPerlin()) + getYOffset(false), bottom, 0.0f, -widScale, heiScale);
					mineCore.drawSprite(gl, SpriteHandler.altMinerBody, x, left, y - 16 + getYOffset(false), bottom, rot, -widScale, heiScale);
					if(nextBubble <= 0.0f) {
						mineCore.drawSprite(gl, SpriteHandler.altMinerHead_b, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, -widScale, heiScale);
					} else {
						mineCore.drawSprite(gl, SpriteHandler.altMinerHead, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, -widScale, heiScale);
					}
				} else {
					mineCore.drawSprite(gl, SpriteHandler.altMinerArm, x - 15, left, y - 10 - (mineCore.getCurrentPlayerPerlin()) + getYOffset(false), bottom, 0.0f, widScale, heiScale);
					mineCore.drawSprite(gl, SpriteHandler.altMinerBody, x, left, y - 16 + getYOffset(false), bottom, rot, widScale, heiScale);
					if(nextBubble <= 0.0f) {
						mineCore.drawSprite(gl, SpriteHandler.altMinerHead_b, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, widScale, heiScale);
					} else {
						mineCore.drawSprite(gl, SpriteHandler.altMinerHead, x, left, y - mineCore.getCurrentPlayerPerlin() + getYOffset(false), bottom, 0.0f, widScale, heiScale);
					}
				}
				break;
			}
			
			if(state == STATE_FADING) {
				gl.glColor4f(1, 1, 1, 1);
				mineCore.setBlend(gl, 1);
			}
		}
	}

	/**
	 * Returns 11 only for a STATE_NEW character whose alt is not 2. A STATE_GONE character is
	 * removed from its tile here rather than in update, so removal waits for the next icon lookup
	 * after the fade ends.
	 */
	public int getIcon(MineCore mineCore) {
		if(getAlt() == 2)
			return -1;
		if(getState() < STATE_HAVE_SPOKEN)
			return 11;
		if(getState() == STATE_GONE) {
			parent.removePassableContentOfType(11);
		}
		return -1;
	}

	public void setConversation(String[] newConversation) {
		conversation = newConversation;
	}
	
	public GLSprite getSprite(boolean fg) {
		// Always the cloud that drawForeground places above the character; the character itself is
		// drawn by drawBackground.
		return SpriteHandler.needObjectCloud;
	}

	public void setAlt(int newAlt) {
		alt = newAlt;
	}
	
	/**
	 * Draws whatever the state; the target item, chosen from the stats' find-miners target type,
	 * sits one unit left and six units above the cloud at half scale, and both follow the Perlin
	 * bob and getYOffset.
	 */
	public void drawForeground(GL10 gl, MineCore mineCore, float x, int left,
			float y, int bottom, float widScale, float heiScale) {		
		if(isForeground())
		{
			mineCore.drawSprite(gl, getSprite(true), x - 50, left, 33 + y + mineCore.getCurrentPlayerPerlin() + getYOffset(true), bottom, 0.0f, widScale, heiScale);
			mineCore.drawSprite(gl, SpriteHandler.pickImageForItem(mineCore.getStats().getFindMinersTargetType(), false), x - 51, left, 39 + y + mineCore.getCurrentPlayerPerlin() + getYOffset(true), bottom, 0.0f, widScale/2, heiScale/2);
		}
	}

}
