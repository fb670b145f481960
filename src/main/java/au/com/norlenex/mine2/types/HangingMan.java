/*
 * A stuck character that swings on a rope until it is saved. The lines it speaks depend on its
 * state. getConversation returns the first-meeting lines once and moves the state from new to old.
 * After that it returns the regular lines, or the success lines once setState has marked it saved.
 * While it is unsaved, update swings rotAngle, and drawBackground draws it only in the two stuck
 * states.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class HangingMan extends PassableObject implements Serializable {

	public static final int STATE_STUCK_NEW = 0;
	public static final int STATE_STUCK_OLD = 1;
	public static final int STATE_SAVED = 2;
	private static final long serialVersionUID = 1L;

	private int state = STATE_STUCK_NEW;
	private String[] conversation;
	private String[] successConversation;
	private String[] firstConversation;

	private transient float rotAngle = 0;
	private transient boolean rotLeft = false;

	public HangingMan(Tile parent, HashMap<String, String> props) {
		super(parent);
		type = 33;
		// "convo" and "first_convo" must be present. "post_convo" is optional; when it is absent,
		// successConversation stays null, and that null is what getConversation returns in the
		// saved state.
		conversation = props.get("convo").split("\n");
		if (props.get("post_convo") != null) {
			successConversation = props.get("post_convo").split("\n");
		}
		firstConversation = props.get("first_convo").split("\n");

		state = STATE_STUCK_NEW;
	}

	public HangingMan(Tile parent, String[] first_convo, String[] convo, String[] successConvo) {
		super(parent);
		type = 33;
		conversation = convo;
		firstConversation = first_convo;
		successConversation = successConvo;

		state = STATE_STUCK_NEW;
	}

	/**
	 * 
	 * @return the string to display in the popup when the user next talks to
	 *         this hanging man
	 */
	public String[] getConversation() {
		// On a new man, the first call returns firstConversation and sets the state to old. Later
		// calls return conversation. After setState(STATE_SAVED), every call returns
		// successConversation.
		String[] toReturn;
		if (state == STATE_SAVED) {
			toReturn = successConversation;
		} else if (state == STATE_STUCK_NEW) {
			state = STATE_STUCK_OLD;
			toReturn = firstConversation;
		} else {
			toReturn = conversation;
		}
		return toReturn;
	}

	public void setConversation(String[] conversation) {
		this.conversation = conversation;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		if (state != STATE_SAVED) {
			// The swing is lopsided: the angle moves by elapsed/130 between -3 and 8, clamping and
			// reversing at each bound. With elapsed 26 it changes by 0.2 per update, so going from
			// -3 to 8 takes 55 updates.
			if (rotLeft) {
				rotAngle -= elapsed / 130d;
				if (rotAngle < -3) {
					rotAngle = -3;
					rotLeft = false;
				}
			} else {
				rotAngle += elapsed / 130d;
				if (rotAngle > 8) {
					rotAngle = 8;
					rotLeft = true;
				}
			}
		}

	}

	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float scaleFactor, int xDif, float xOffset, int yDif,
			float widScale, float heiScale) {
		
	}

	@Override
	public void drawBackground(GL10 gl, MineCore mineCore, float scaleFactor, int xDif, float xOffset, int yDif,
			float rot, float widScale, float heiScale) {
		if(state == STATE_STUCK_NEW || state == STATE_STUCK_OLD) {
			// The sprite rotates about offset (4, 32). Once the man is saved, nothing is drawn.
			mineCore.drawSpriteWithRotOffset(gl, SpriteHandler.nativeHang, scaleFactor, xDif, xOffset, yDif,
					rotAngle, 4, 32, widScale, heiScale);
		}
	}

	@Override
	public GLSprite getSprite(boolean fore) {
		return SpriteHandler.nativeHang;
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public int getIcon(MineCore mineCore) {
		// The icon code is hidden (-1) once the man is saved, and 33 while he is stuck.
		return state == STATE_SAVED ? -1 : 33;
	}

	@Override
	public float getYOffset(boolean backGround) {
		return 0;
	}

	/**
	 * Unlike the state change inside getConversation, this also marks the parent tile as changed.
	 */
	public void setState(int newState) {
		state = newState;
		parent.markChanged();
	}

	public int getState() {
		return state;
	}

	@Override
	public boolean isForeground() {
		return false;
	}

}
