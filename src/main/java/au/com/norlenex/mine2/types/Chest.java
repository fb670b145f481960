package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Chest extends PassableObject implements Serializable {
	private static final long	serialVersionUID	= 1L;

	/**
	 * No state 1 constant exists. A start state of 1 maps to STATE_DONE, and any other start value
	 * means STATE_NEW.
	 */
	public static final int		STATE_NEW			= 0;
	public static final int		STATE_DONE			= 2;

	/**
	 * The conversation variable contains a pointer to the dialog to show on opening.
	 */
	private String[]			conversation;

	/**
	 * The state dictates if the chest is new or done.
	 */
	private int					state				= STATE_NEW;

	/**
	 * The subtype defines if this is a wooden chest, or a regular chest.
	 */
	private boolean				isWooden			= false;

	/**
	 * This constructor always makes a regular, non-wooden chest.
	 */
	public Chest(Tile parent, String[] convo, int startState) {
		super(parent);
		type = 56;
		this.conversation = convo;
		this.state = STATE_NEW;
		if (startState == 1) {
			this.state = STATE_DONE;
		}
	}


	public Chest(Tile parent, String[] convo, int startState, boolean isWooden) {
		super(parent);
		type = 56;
		this.conversation = convo;
		this.state = STATE_NEW;
		this.isWooden = isWooden;
		if (startState == 1) {
			this.state = STATE_DONE;
		}
	}


	/**
	 * Gets the conversation for an open chest event.
	 * 
	 * @return
	 */
	public String[] getConversation() {
		// Returns the held array itself, so changes through it affect this chest.
		return conversation;
	}


	public boolean isDestroyable() {
		return false;
	}


	@Override
	public void update(double timeElapsed, MineCore mineCore) {
	}


	@Override
	public boolean isFlammable() {
		return false;
	}


	/**
	 * Sets the state:
	 * 
	 * STATE_NEW,
	 * 
	 * STATE_DONE,
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// The parent tile is flagged as changed so the new state is picked up with the tile.
		this.state = state;
		parent.markChanged();
	}


	/**
	 * Gets the state.
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}


	/**
	 * Icon 56 shows only while unopened. -1 is returned once done.
	 */
	public int getIcon(MineCore mineCore) {
		if (state == STATE_NEW) {
			return 56;
		} else {
			return -1;
		}
	}


	/**
	 * Sets the conversation.
	 * 
	 * @param stringArray
	 */
	public void setConversation(String[] stringArray) {
		this.conversation = stringArray;

	}


	@Override
	public GLSprite getSprite(boolean isFixed) {

		// Any state other than STATE_NEW draws the done sprite.
		if (isWooden) {
			if (state == STATE_NEW) {
				return SpriteHandler.w_chest;
			} else {
				return SpriteHandler.w_chest_done;
			}
		} else {
			if (state == STATE_NEW) {
				return SpriteHandler.chest;
			} else {
				return SpriteHandler.chest_done;
			}
		}
	}


	@Override
	public boolean isPickable() {
		// A chest can be picked only until it is opened.
		return state == STATE_NEW;
	}

}
