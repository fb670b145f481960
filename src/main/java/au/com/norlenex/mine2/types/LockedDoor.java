/*
 * Models a locked door tile that cannot be drilled and slides open along the Y axis after open is
 * called. At 54 it adds an OpenDoor passable object to its tile and removes itself as an
 * impassable block. A door built open with unlocking unset slides back shut, raising dust on each
 * side when a vertical door closes. Any glow fades over time.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class LockedDoor extends ImpassableObject implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean vertical = true;
	private transient float doorOffset = 0;
	private transient boolean unlocking = false;
	
	
	public LockedDoor(boolean vertical, boolean open) {
		supertype = 4;
		this.vertical = vertical;
		if (open) {
			// A door built open starts fully raised, and update then closes it unless open is
			// called.
			doorOffset = 54f;
		}
	}

	@Override
	public boolean needsBorder() {
		return false;
	}
	
	@Override
	public boolean update(MineCore mineCore, Tile parent, double elapsed) {
		if (glow > 0) {
			glow -= (4f * elapsed);
		}
		if (unlocking) {
			// Moves at elapsed/8 per update in both directions, so a full open or close covers 54
			// units of offset.
			doorOffset += (elapsed/8);
			if (doorOffset > 54f) {
				doorOffset = 54f;					
				
				parent.addPassableObject(new OpenDoor(parent, isVertical()));
				mineCore.removeImpassableBlock(parent, false, 2, true);
			}
		} else if (doorOffset > 0) {
			doorOffset -= (elapsed/8);
			if (doorOffset <= 0) {
				doorOffset = 0;
				if (isVertical()) {
					mineCore.getParticleHandler().addDust(parent.getX() - 10, parent.getY(), true, true);
					mineCore.getParticleHandler().addDust(parent.getX() + 10, parent.getY(), false, true);
				}
			} 
		}
		return false;
	}

	public boolean isVertical() {
		return vertical;
	}
	
	@Override
	public int getHealth() {
		return 5;
	}

	@Override
	public boolean isBreakable() {
		return false;
	}

	
	/**
	 * 
	 * Returns 0 to 100
	 */
	@Override
	public float getHealthPercentage() {
		return 100;
	}

	@Override
	public void hit(int direction) {
		// Cannot be drilled
	}

	@Override
	public GLSprite getSprite() {
		return isVertical() ? SpriteHandler.locked_door_v : SpriteHandler.locked_door_h;
	}

	@Override
	public float getYOffset(boolean isForBg) {
		// A vertical door uses the sliding offset. A horizontal door gets a fixed 22 for
		// foreground drawing and 0 for background drawing.
		return vertical ? doorOffset : !isForBg && !vertical ? 22 : 0;
	}

	public void open() {
		unlocking = true;
		if (!isVertical()) {
			// A horizontal door skips the slide: starting at 53 means the next update passes 54
			// almost at once and converts it to an OpenDoor.
			doorOffset = 53f;
		}
	}
	

	
}
