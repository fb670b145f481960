/*
 * Marks a tile with lines of conversation and an optional condition on another tile. It has no
 * sprite, draws nothing and does nothing on update, so other code reads getConversation and asks
 * isReady. setConditionTarget records the condition tile and picks a subtype from what lies there.
 * Until it is called, isReady returns true.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Trigger extends PassableObject implements Serializable {

	private static final long	serialVersionUID	= 1L;
	/**
	 * -1 means no condition tile, and isReady then returns true without touching the grid.
	 */
	private int					conditionX			= -1;
	private int					conditionY			= -1;
	/**
	 * Chosen in setConditionTarget. 0 needs a type 34 object on the target, 1 needs the target
	 * free of type 13, and 2 needs impassable content of super type 4 there. 3 moves a Guide on
	 * the target onward and stays ready.
	 */
	private int					subtype				= 0;
	private String[]			conv				= null;

	public Trigger(Tile parent, HashMap<String, String> props) {
		super(parent);
		type = 13;
		// Each newline-separated piece of the convo property becomes one line; a missing key gives
		// null, and split then throws.
		conv = props.get("convo").split("\n");
	}

	public Trigger(Tile parent, String[] conv) {
		super(parent);
		type = 13;
		this.conv = conv;
	}

	public void setConditionTarget(MineCore mineCore, int x, int y) {
		conditionX = x;
		conditionY = y;
		// The grid is indexed [y][x]. Checks run in order, so a type 13 object on the target wins;
		// if none match, subtype keeps its value.
		if (mineCore.getGrid()[conditionY][conditionX].hasPassableObject(13)) {
			subtype = 1;
		} else {
			ImpassableObject door = mineCore.getGrid()[y][x].getImpassableContent();
			if (door != null && door.getSuperType() == 4) {
				subtype = 2;
			} else if (mineCore.getLevelSpec().getId() == 14 || mineCore.getLevelSpec().getId() == 9) {
				subtype = 3;
			}
		}
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public void drawBackground(GL10 gl, MineCore mineCore, float x, int left, float y, int bottom, float rot, float widScale, float heiScale) {
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return null;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
	}

	public String[] getConversation() {
		return conv;
	}

	@Override
	public boolean isDestroyable() {
		return false;
	}

	public boolean isReady(MineCore mineCore) {
		boolean blocked = false;
		boolean ready = true;
		if (conditionX != -1) {
			Tile t = mineCore.getGrid()[conditionY][conditionX];
			if (subtype == 0) {
				ready = t.hasPassableObject(34);
			} else if (subtype == 3) {
				if (mineCore.getGrid()[conditionY][conditionX].hasPassableObject(34)) {
					((Guide) mineCore.getGrid()[conditionY][conditionX].getPassableObject(34)).movetoNextTarget(mineCore);
				}
			} else if (subtype == 2) {
				ImpassableObject door = mineCore.getGrid()[conditionY][conditionX].getImpassableContent();
				if (door != null && door.getSuperType() == 4) {
				} else {
					ready = false;
				}
			} else {
				ready = !t.hasPassableObject(13) ? true : blocked;
			}
		}
		return ready;
	}

}
