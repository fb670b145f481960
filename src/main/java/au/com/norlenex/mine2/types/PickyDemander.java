/*
 * A character, built from a property map, that asks for a quantity of one ore and reacts to what
 * the player carries. getConversation both picks the dialogue and consumes inventory: it completes
 * the request, gives a near-miss line, or takes an unwanted ore and returns that ore's line.
 * update turns it toward the player, and drawBackground draws its body for subtype 0.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class PickyDemander extends PassableObject implements Serializable {		
	private static final long serialVersionUID = 1L;
	public static final int STATE_NEW = 0;
	public static final int STATE_DONE = 2;
	private int state = 0;
	/**
	 * Comes from the optional subtype property; 0 draws the body and gives icon 8.
	 */
	private int alt = 0;
	private String[] conversation;
	private String[] successConversation;
	private String[] nearlyConversation;
	private int wants;
	private int wantsNum;
	/**
	 * Parallel arrays: entry i pairs the ore id from item<i> with the lines from item_convo<i>.
	 */
	private String[][] notTheThingIWantConversationsMap;
	private int[] notTheThingIWant;

	public PickyDemander(Tile parent, HashMap<String,String> props) {
		super(parent);
		this.type = 35;
		// convo, wants and wants_num are required, and a missing one throws from split or
		// Integer.parseInt. Every dialogue property is split on newlines.
		this.conversation = props.get("convo").split("\n");
		if (props.get("post_convo")  != null) {
			this.successConversation = props.get("post_convo").split("\n");
		}
		
		if (props.get("nearly_convo") != null) {
			this.nearlyConversation = props.get("nearly_convo").split("\n");
		}
	
		this.state = STATE_NEW;
		if (props.get("subtype")  != null) {
			this.alt = Integer.parseInt(props.get("subtype"));
		}
		
		this.wants = Integer.parseInt(props.get("wants"));
		this.wantsNum = Integer.parseInt(props.get("wants_num"));
		
		int i = 0;
		int c = 0;
		// Counts item0, item1 and so on up to the first missing index, so a gap ends the list.
		// Each counted index needs an item_convo entry too.
		while (props.get("item" + i ) != null) {
			c++;
			i++;
		}
		
		notTheThingIWantConversationsMap = new String[c][];
		notTheThingIWant = new int[c];
		for (i = 0; i < c; i ++) {
			notTheThingIWantConversationsMap[i] = props.get("item_convo" + i).split("\n");
			notTheThingIWant[i] = Integer.parseInt(props.get("item" + i));
		}
	}

	public String[] getConversation(NewInventory newInventory) {
		String[] successConversation = conversation;
		
		// Checks run in order: done, then the wanted ore, then unwanted ores. With wants_num 5,
		// holding 5 removes the wanted ore and sets STATE_DONE. Holding 3 returns
		// nearlyConversation and keeps the ore.
		if (state == STATE_DONE) {
				successConversation = this.successConversation;
		} else if (newInventory.hasOre(wants)) {
			if (newInventory.getOreAmount(wants) >= wantsNum) {
				newInventory.removeOre(wants);
				state = STATE_DONE;
				successConversation = this.successConversation;
			} else {
				successConversation = nearlyConversation;
			}
		} else if (notTheThingIWant.length > 0) {
			// Scans from the last index down, so if several unwanted ores are held, only the
			// highest-indexed one is taken.
			for (int i = notTheThingIWant.length - 1 ; i >= 0; i--) {
				if (newInventory.hasOre(notTheThingIWant[i])) {
					newInventory.removeOre(notTheThingIWant[i]);
					return notTheThingIWantConversationsMap[i];
				}
			}
		}
			
		return successConversation;
	}

	public String[] getSuccessConversation() {
		return successConversation;
	}

	@Override
	public void update(double elapsed,MineCore game) {
		if (game.getPlayerPosXOffset() < parent.getX()) {
			rightFacing = true;
		} else {
			rightFacing = false;
		}
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	public float getYOffset(boolean foreground) {
		return 0;
	}

	public void setState(int newState) {
		this.state = newState;
		parent.markChanged();
	}

	public int getState() {
		return state;
	}
	
	public int getAlt() {
		return alt;
	}

	@Override
	public boolean isForeground() {
		return false;
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return SpriteHandler.needObjectCloud;
	}

	@Override
	public void drawBackground(GL10 gl,MineCore mineCore, float imageCenterX,
			int points, float imageTop, int bgType, float imageAngle, float iScale,
			float iHeight) {
		if ((alt == 0) ) {
			mineCore.drawSprite(gl, SpriteHandler.curatorBottom, imageCenterX, points,
					imageTop - 16 + getYOffset(false), bgType, 0, isFlipped() ? -iScale : iScale, iHeight);
			mineCore.drawSprite(gl, SpriteHandler.curatorTop, imageCenterX, points, imageTop
					- (mineCore.getCurrentPlayerPerlin() / 2f) + getYOffset(false), bgType, 0, isFlipped() ? -iScale
					: iScale, iHeight);
		}
	}

	public void setAlt(int i) {
		this.alt = i;
	}
	
	public void setConversation(String[] stringArray) {
		this.conversation = stringArray;
	}

	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float imageCenterX,
			int xAlign, float imageTop, int yAlign, float xScale,
			float yScale) {
		if (isForeground()) {
			mineCore.drawSprite(gl, getSprite(true), imageCenterX - 50, xAlign, imageTop + 33 + mineCore.getCurrentPlayerPerlin() + getYOffset(true), yAlign, 0, xScale,
					yScale);
			mineCore.drawSprite(gl, SpriteHandler.pickImageForItem(mineCore.getStats()
					.getFindMinersTargetType(), false), imageCenterX - 51, xAlign, imageTop + 39
					+ mineCore.getCurrentPlayerPerlin() + getYOffset(true), yAlign, 0, xScale / 2, yScale / 2);
		}
	}

	@Override
	public boolean isDestroyable() {
		return false;
	}

	@Override
	public int getIcon(MineCore mineCore) {
		return getAlt() == 0 ? 8 : -1;
	}	
}
