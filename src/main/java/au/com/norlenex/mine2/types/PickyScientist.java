/*
 * A scripted quest giver whose state walks from STATE_NEW to STATE_DONE, each state indexing a row
 * of the static conversations table. getConversation returns the current row. When the inventory
 * holds the needed item, it advances the state and returns the new row instead. update moves the
 * generator step on by polling a generator and switching two lights, and the state also picks the
 * sprite and facing.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class PickyScientist extends PassableObject implements Serializable {		
	private static final long serialVersionUID = 1L;
	public static final int STATE_NEW = 0;
	public static final int STATE_AWAITING_GENERATOR = 1;
	public static final int STATE_AWAITING_MARSHMELLOWS = 2;
	public static final int STATE_AWAITING_PHOTO = 3;
	public static final int STATE_AWAITING_DEVELOPMENT = 4;
	public static final int STATE_AWAITING_BANANA = 5;
	public static final int STATE_AWAITING_BANANA_PHOTO = 6;
	public static final int STATE_DONE = 7;
	private int state = 0;
	/**
	 * The row index equals the state value, so there is exactly one row for each state from 0 to
	 * 7.
	 */
	private static final String[][] conversations = new String[][] {
			{ "Ss>At last! I've been waiting here for at least 83 seconds, I thought you'd never arrive!",
			"Ss>I need you to help me with this research. For a start, I can't possibly work in such a gloomy environment!",
			"SM<Why don't you work somewhere ... that isn't ... a mine?",
			"Ss>I need to be close to my inspiration! In this case it's these lava pools.",
			"Ss>Now, I need these lights working and the generator is out of gas. Buy some *Hfuel*W, and fill the generator in *Hsector B*W." },
			{ "Ss>I can't work in this light! Fuel the generator in sector B!" },
			{ "Ss>Finally, some light around here. Your work is acceptable.",
			"Ss>Now, I need marshmallows. Sally stocks them I believe.",
			"SM<Is there some scientific reason you need these?",
			"Ss>Shhhh! Marshmallows!" },
			{ "Ss>*Lom nom nom.*W",
			"Ss>Now we can get to business. I need you to reconnoitre a potential site for me.",
			"SM<You need me to what?",
			"Ss>Take a photo! Take a photo of the lava cavern at this location. Chop chop.*D*M" },
			{ "Ss>So, you took the photo? Well, it's no good sitting in the camera. Go and develop the photos!",
			"Ss>Here is a keycard to get into the darkroom upstairs.*F" },
			{ "SM>Here is the photo of the cavern.",
			"Ss<Yes, this looks like the place, well done!", "Ss<*a"},
			{ "Ss>Place that banana next to the lava in the cavern and take another photo." },
			{ "Ss>Much better, I should be able to finish my design using this!*3" } };

	public PickyScientist(Tile parent) {
		super(parent);
		this.type = 58;
		this.state = STATE_NEW;
	}

	public String[] getConversation(NewInventory newInventory) {
		String[] convo = conversations[state];
		// States 0 and 5 only need to be heard: their row is shown and the state advances. The
		// item states advance only when their check passes, and then return the new state's row.
		switch (state) {
		case STATE_NEW:
		case STATE_AWAITING_BANANA:
			state++;
			break;
		case STATE_AWAITING_MARSHMELLOWS:
			if (newInventory.hasItems(1, 177)) {
				newInventory.removeItems(1, 177);
				state++;
				convo = conversations[state];
			}
			break;
		case STATE_AWAITING_GENERATOR:
			// Advanced by update() once the generator has fuel
			break;
		case STATE_AWAITING_PHOTO:
			// The camera is checked, not taken: only getSuppl() above 0 on tool 172 is needed.
			if (newInventory.hasItems(1, 172)) {
				final Tool tool = (Tool) newInventory.getFirstItem(172).getWrappedItem();
				if (tool.getSuppl() > 0) {
					state++;
					convo = conversations[state];
				}
			}
			break;
		case STATE_AWAITING_DEVELOPMENT:
			// Handing in item 175 in state 4 returns row 5 and then moves straight on to state 6.
			// The case for state 5 serves a state set through setState.
			if (newInventory.hasItems(1, 175)) {
				newInventory.removeItems(1, 175);
				state++;
				convo = conversations[state];
				state++;
			}
			break;
		case STATE_AWAITING_BANANA_PHOTO:
			if (newInventory.hasItems(1, 176)) {
				newInventory.removeItems(1, 176);
				state++;
				convo = conversations[state];
				break;
			} else if (newInventory.hasItems(1, 172)) {
				final Tool tool = (Tool) newInventory.getFirstItem(172).getWrappedItem();
				if (tool.getSuppl() > 2) {
					convo = new String[] { "Ss>you'll need to develop the photo for it to be any use to me!"};
				}
			} 
			break;
		case STATE_DONE:
			break;
		default:
			break;
		}
		return convo;
	}

	@Override
	public void update(double elapsed,MineCore game) {
		// From state 3 on it always faces left; before that it turns toward the player.
		if (state > STATE_AWAITING_MARSHMELLOWS) {
			rightFacing = false;
		} else if (game.getPlayerPosXOffset() < parent.getX()) {
			rightFacing = true;
		} else {
			rightFacing = false;
		}
		if (state == STATE_AWAITING_GENERATOR) {
			// Fixed cells indexed [row][column]: the generator at 20,21 and the lights at 16,35
			// and 16,36. Once the generator has fuel, the state jumps to 2 and the lights are set
			// to states 1 and 0.
			final Generator j = (Generator) game.getGrid()[20][21].getPassableObject(59);
			if (j.hasFuel()) {
				state = STATE_AWAITING_MARSHMELLOWS;
				final Tile tt = game.getGrid()[16][35];
				((Light) tt.getPassableObject(38))
						.setState(1);		
				((Light) game.getGrid()[16][36].getPassableObject(38))
						.setState(0);
			}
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

	@Override
	public boolean isForeground() {
		return false;
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return null;
	}

	@Override
	public void drawBackground(GL10 gl,MineCore mineCore, float imageCenterX,
			int points, float imageTop, int bgType, float imageAngle, float iScale,
			float iHeight) {
		// Past the marshmallow step, the scientist_mm sprite is drawn. getSprite returns null
		// because all drawing happens here.
		if (state > STATE_AWAITING_MARSHMELLOWS) {
			mineCore.drawSprite(gl, SpriteHandler.scientist_mm, imageCenterX, points, imageTop, bgType, 0, isFlipped() ? -iScale
					: iScale, iHeight);		
		} else {
			mineCore.drawSprite(gl, SpriteHandler.scientist, imageCenterX, points, imageTop, bgType, 0, isFlipped() ? -iScale
					: iScale, iHeight);
		}
	}

	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float imageCenterX,
			int points, float imageTop, int bgType, float iScale,
			float iHeight) {
	}

	@Override
	public boolean isDestroyable() {
		return false;
	}

	@Override
	public int getIcon(MineCore mineCore) {
		return 11;
	}	
}
