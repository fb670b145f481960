/*
 * An NPC on a tile that offers a one-time wager: the player stakes one unit of a chosen ore for a
 * cash reward. All dialogue lines and both numbers come from the map's key/value data. `interact`
 * moves the NPC through its states. The first talk plays the intro and opens the wager. Later
 * talks take the ore and then either pay out or report a loss. The state also decides whether a
 * thought cloud showing the wanted ore is drawn, and whether the map icon is shown.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class CompulsiveGambler extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Each dialogue array holds the lines of its text value, split on newline characters.
	 */
	private String[] conversation;
	private String[] succcessConversation;
	private String[] failConversation;
	private String[] noRiskConversation;
	/**
	 * `risk` is the ore id that is staked and shown in the cloud; `reward` is the cash paid when
	 * the wager succeeds.
	 */
	private int risk;
	private int reward;
	public static final int STATE_NEW = 0;
	public static final int STATE_HAVE_SPOKEN = 1;
	public static final int STATE_DONE = 2;
	/**
	 * The state only moves forward: NEW to HAVE_SPOKEN when the intro is fetched, then HAVE_SPOKEN
	 * to DONE when the success lines are fetched.
	 */
	private int state = STATE_NEW;
	
	public CompulsiveGambler(Tile fromTile,HashMap<String,String> hashMap) {
		super(fromTile);
		this.type = 40;
		// All six keys must be present. A missing key makes `get` return null, so `split` throws a
		// NullPointerException, and a non-numeric risk or reward throws a NumberFormatException.
		conversation = hashMap.get("intro_convo").split("\n");
		succcessConversation = hashMap.get("success_convo").split("\n");
		failConversation = hashMap.get("fail_convo").split("\n");
		noRiskConversation = hashMap.get("norisk_convo").split("\n");
		risk = Integer.parseInt(hashMap.get("risk"));
		reward = Integer.parseInt(hashMap.get("reward"));
		this.state = STATE_NEW;
	}

	/**
	 * This getter has a side effect: fetching the intro marks the NPC as spoken to, which turns on
	 * the foreground cloud and switches `interact` to the wager branch.
	 */
	public String[] getConversation() {
		state = STATE_HAVE_SPOKEN;
		return conversation;
	}
	/**
	 * Fetching these lines ends the wager, so `interact` does nothing from then on.
	 */
	public String[] getSuccessConversation() {
		state = STATE_DONE;
		return succcessConversation;
	}
	public String[] getFailConversation() {
		return failConversation;
	}
	public String[] getnoRiskConversation() {
		return noRiskConversation;
	}


	@Override
	public void update(double dt, MineCore mc) {
		// The NPC turns each frame to face right when the player's x offset is left of the tile's
		// x, and left otherwise.
		if(mc.getPlayerPosXOffset() < this.parent.getX()) {
			this.rightFacing  = true;
		} else {
			this.rightFacing  = false;	
		}
	}

	
	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public float getYOffset(boolean backgroundLayer) {
		return 0.0f;
	}
	
	public int getState() {
		return this.state;
	}
	
	@Override
	public boolean isForeground() {
		return this.state == STATE_HAVE_SPOKEN;
	}
	
	@Override
	public void drawBackground(GL10 gl,MineCore mc,float tileOffset, int rotYoffset, float offX, int rotXoffset, float rotRadians, float widScale, float heiScale) {
		// Flipped drawing mirrors every part by negating `widScale`, and moves the arm from 15
		// left of the tile to 15 right.
		if(isFlipped()) {
			mc.drawSprite(gl,SpriteHandler.altMiner2Arm, tileOffset + 15.0f, rotYoffset, offX - 10 - mc.getCurrentPlayerPerlin()+getYOffset(false), rotXoffset, 0.0f, -widScale, heiScale);
			mc.drawSprite(gl,SpriteHandler.altMiner2Body, tileOffset, rotYoffset, offX - 16 + getYOffset(false), rotXoffset, rotRadians, -widScale, heiScale);
			mc.drawSprite(gl,SpriteHandler.altMiner2Head, tileOffset, rotYoffset, offX - mc.getCurrentPlayerPerlin()+getYOffset(false), rotXoffset, 0.0f, -widScale, heiScale);
		} else {
			mc.drawSprite(gl,SpriteHandler.altMiner2Arm, tileOffset - 15.0f, rotYoffset, offX - 10 - mc.getCurrentPlayerPerlin()+getYOffset(false), rotXoffset, 0.0f, widScale, heiScale);
			mc.drawSprite(gl,SpriteHandler.altMiner2Body, tileOffset, rotYoffset, offX - 16 + getYOffset(false), rotXoffset, rotRadians, widScale, heiScale);
			mc.drawSprite(gl,SpriteHandler.altMiner2Head, tileOffset, rotYoffset, offX - mc.getCurrentPlayerPerlin()+getYOffset(false), rotXoffset, 0.0f, widScale, heiScale);
		}
	}

	@Override
	public int getIcon(MineCore mc) {
		// Icon 20 is shown until the wager is won; -1 is returned after that.
		return this.state != STATE_DONE?20:-1;
	}
	
	@Override
	public GLSprite getSprite(boolean background) {
		return SpriteHandler.needObjectCloud;
	}
	
	@Override
	public void drawForeground(GL10 gl,MineCore mc,float x, int xAlign, float y, int yAlign, float widScale, float heiScale) {
		if(state == STATE_HAVE_SPOKEN) {
			// The cloud sits 50 left of and 33 above the anchor. The ore image is drawn at half
			// scale, 1 further left and 6 higher, and both bob with the player's perlin value.
			mc.drawSprite(gl,this.getSprite(true),x-50, xAlign, 33+y+mc.getCurrentPlayerPerlin()+getYOffset(true), yAlign, 0.0f, widScale, heiScale);
			mc.drawSprite(gl,SpriteHandler.pickImageForItem(risk,false),x-51, xAlign, 39+y+mc.getCurrentPlayerPerlin()+getYOffset(true), yAlign, 0.0f, widScale / 2, heiScale / 2);
		}
	}
	
	public void interact(MineCore mc) {
		if(this.getState() == STATE_HAVE_SPOKEN) {
			// The ore is removed before the `hasItems(1, 115)` check, so a failed wager still
			// costs one unit of ore.
			if(mc.getInventory().hasOre(risk)) {
				mc.getInventory().removeOre(this.risk,1);
				if(mc.getInventory().hasItems(1, 115)) {
					// `getSuccessConversation` sets DONE before the cash is added, so the reward
					// is paid at most once.
					mc.startConversation(this.getSuccessConversation());
					mc.getInventory().addCash(this.reward);
				} else {
					// A loss leaves the state at HAVE_SPOKEN, so the player can stake ore again.
					mc.startConversation(this.getFailConversation());
				}
			} else {
				mc.startConversation(this.getnoRiskConversation());
			}
		} else if(this.getState() == STATE_NEW) {
			mc.startConversation(this.getConversation());
		}
	}

	
}
