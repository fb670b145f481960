/*
 * A passable character object of type 44 whose four conversation scripts and looks come from a
 * property map. The first interact plays the intro and moves it from STATE_NEW to
 * STATE_HAVE_SPOKEN. Later calls choose a script by the player's objective star count. Each update
 * turns it relative to the player. drawBackground assembles it from two or three sprites that bob
 * with the player's perlin value, while drawForeground and getSprite supply nothing.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class StarMan extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final int STATE_NEW = 0;
	public static final int STATE_HAVE_SPOKEN = 1;
	
	private int state = STATE_NEW;
	private int alt = 0;
	
	private String[] introConversation, noStarConversation, oneStarConversation, twoStarConversation;
	
	public StarMan(Tile parent, HashMap<String, String> props) {
		super(parent);

		type = 44;
		
		// Each script is a single property string split into lines at newlines; if a key is
		// missing, get returns null and the split throws.
		introConversation = props.get("intro_convo").split("\n");
		noStarConversation = props.get("0_convo").split("\n");
		oneStarConversation = props.get("1_convo").split("\n");
		twoStarConversation = props.get("2_convo").split("\n");
		
		// alt selects the look: 0 gives the curator sprites and icon 8, any other number gives the
		// three-part miner sprites and icon 18; a non-numeric value throws NumberFormatException.
		alt = Integer.parseInt(props.get("alt"));
		state = STATE_NEW;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		// rightFacing is set when the player's x offset is less than the tile's x, and cleared
		// otherwise.
		if(mineCore.getPlayerPosXOffset() < parent.getX()) {
			rightFacing = true;
		} else {
			rightFacing = false;
		}
	}

	@Override
	public boolean isFlammable() {
		return false;
	}
	
	@Override
	public float getYOffset(boolean foreground) {
		return 0;
	}

	public int getState() {
		return state;
	}

	@Override
	public boolean isForeground() {
		// Becomes true only after the first interaction has moved the state on.
		return(state == STATE_HAVE_SPOKEN);
	}

	@Override
	public void drawBackground(GL10 gl, MineCore mineCore, float gx, int d, float gy, int drawDepth, float rot, float scale, float heiScale) {
		if(alt == 0) {
			mineCore.drawSprite(gl, SpriteHandler.curatorBottom, gx, d, gy - 16 + getYOffset(false), drawDepth, 0, isFlipped() ? -scale : scale, heiScale);
			// The top sprite bobs by half the current player perlin value, while the bottom sits a
			// fixed 16 units above gy.
			mineCore.drawSprite(gl, SpriteHandler.curatorTop, gx, d, gy - (mineCore.getCurrentPlayerPerlin() / 2f) + getYOffset(false), drawDepth, 0, isFlipped() ? -scale : scale, heiScale);
		} else {
			// Flipping negates the scale and moves the arm from gx - 15 to gx + 15; only the body
			// sprite takes rot.
			if(isFlipped()) {
				mineCore.drawSprite(gl, SpriteHandler.altMiner3Arm, gx + 15, d, gy - 10 - mineCore.getCurrentPlayerPerlin() + getYOffset(false), drawDepth, 0, -scale, heiScale);
				mineCore.drawSprite(gl, SpriteHandler.altMiner3Body, gx, d, gy - 16 + getYOffset(false), drawDepth, rot, -scale, heiScale);
				mineCore.drawSprite(gl, SpriteHandler.altMiner3Head, gx, d, gy - mineCore.getCurrentPlayerPerlin() + getYOffset(false), drawDepth, 0, -scale, heiScale);
			} else {		     
				mineCore.drawSprite(gl, SpriteHandler.altMiner3Arm, gx - 15, d, gy - 10 - mineCore.getCurrentPlayerPerlin() + getYOffset(false), drawDepth, 0, scale, heiScale);
				mineCore.drawSprite(gl, SpriteHandler.altMiner3Body, gx, d, gy - 16 + getYOffset(false), drawDepth, rot, scale, heiScale);
				mineCore.drawSprite(gl, SpriteHandler.altMiner3Head, gx, d, gy - mineCore.getCurrentPlayerPerlin() + getYOffset(false), drawDepth, 0, scale, heiScale);
			}
		}
	}
	
	@Override
	public int getIcon(MineCore mineCore) {
		return(alt==0 ? 8 : 18);
	}

	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float gx, int d, float gy, int drawDepth, float scale, float heiScale) {
		// Do nothing
	}
	
	public void interact(MineCore mineCore) {
		if(state == STATE_NEW) {
			state = STATE_HAVE_SPOKEN;
			mineCore.startConversation(introConversation);
		} else {
			// A star count other than 0, 1 or 2 matches no case, so no conversation starts.
			switch(mineCore.getStats().getObjectiveStars()) {
			case 0:
				mineCore.startConversation(noStarConversation);
				break;
			case 1:
				mineCore.startConversation(oneStarConversation);
				break;
			case 2:
				mineCore.startConversation(twoStarConversation);
				break;
			}
		}
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return null;
	}
}
