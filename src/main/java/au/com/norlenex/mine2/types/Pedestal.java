/*
 * A pedestal that takes one placed item and, once filled, unlocks multi-lock doors or triggers
 * statues at grid targets it stores. Axe pedestals start full and can be emptied by pickup. A
 * pedestal over a passable tile also drops, and update counts down the transient falling timer
 * that getYOffset turns into a bounce offset.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Pedestal extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private int destinationX = 0;
	private int destinationY = 0;
	private int destinationX2 = 0;
	private int destinationY2 = 0;
	private int destinationX3 = 0;
	private int destinationY3 = 0;
	/**
	 * Fall timer, set to 640 when a drop starts and counted down by update. It is transient, so it
	 * reads 0 in a deserialized pedestal.
	 */
	private transient float falling = 0;
	private boolean isFull = false;
	private boolean isJade = false;
	private boolean isAxe = false;

	public Pedestal(Tile parent, int x, int y, boolean isJade, boolean isAxe) {
		super(parent);
		this.type = 19;
		this.isFull = false;
		this.isJade = isJade;
		if (isAxe) {
			this.isAxe = isAxe;
			this.isFull = true;
		}
		this.destinationX = x;
		this.destinationY = y;
	}

	@Override
	public float getYOffset(boolean foreground) {
		// The curve is continuous at its joins. At 640 the offset is 64, at 320 it is 0, at 240 it
		// is 8, at 160 it is 16, at 80 it is 8, and at 0 it is 0. So it falls to 0, rises to 16
		// and settles back.
		if (falling != 0) {
			if (falling > 320) {
				return 2 * (falling - 320) / 10f;
			} else if (falling > 160) {
				return 16 - ((falling - 160)/10f);
			} else {
				return falling/10f;
			}
		} else {
			return 0f;
		}
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public void update(double elapsed,MineCore game) {
		if (falling != 0) {
			final float beforeFall = falling;
			falling -= 1.25 * elapsed;
			if (falling <= 0) {
				game.playSound(24, 1f);
				falling = 0;
			} else if (beforeFall > 320 && falling < 320
					&& !parent.tileBelow.isPassable(2, false)) {
				game.playSound(24, 1.1f);
			}
		}
	
		// Once the first half of any drop is over and the tile below is passable, the timer
		// restarts at 640. The pedestal then flags itself dead and adds itself to the lower tile.
		if (falling <= 320 && parent.tileBelow.isPassable(2, false)) {
			falling = 640;
			this.setDead(true);
			parent.tileBelow.addPassableObject(this);	
		}
	}

	public int getDestinationX() {
		return destinationX;
	}

	public int getDestinationY() {
		return destinationY;
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return isJade ? (isFull ? SpriteHandler.pedestal_full_j
				: SpriteHandler.pedestal) : (isAxe ? (isFull ? SpriteHandler.pedestal_full_x
				: SpriteHandler.pedestal) : (isFull ? SpriteHandler.pedestal_full
				: SpriteHandler.pedestal));
	}

	/**
	 * Returns false with no side effects when already full. Otherwise it fills the pedestal and
	 * returns true whatever the targets hold. A door with super type 4 at the first target has
	 * unlock() called; if it reports true, an OpenDoor of the same orientation is added before the
	 * block is removed. If no such door is there, a type 29 statue at the first target gates the
	 * second statue and the third target's door.
	 */
	public boolean placeSkull(MineCore mineCore) {
		if (isFull) {
			return false;
		} else {
			isFull = true;
			mineCore.mInput = 0;
			ImpassableObject door = mineCore.getGrid()[destinationY][destinationX].getImpassableContent();
			if (door != null && door.getSuperType() == 4) {
				if (((MultiLockedDoor) door).unlock()) {
					mineCore.playSound(26, 0.7f);
					mineCore.getGrid()[destinationY][destinationX].addPassableObject(new OpenDoor(
							mineCore.getGrid()[destinationY][destinationX], ((MultiLockedDoor) door).isVertical()));
					mineCore.removeImpassableBlock(mineCore.getGrid()[destinationY][destinationX], false, 2);		
				} else {
					mineCore.playSound(26, 0.9f);
				}
				mineCore.getGrid()[destinationY][destinationX].setDiscovered();
			} else {
				PassableObject statue = mineCore.getGrid()[destinationY][destinationX]
						.getPassableObject(29);
				if (statue != null) {
					((MoveableDecoration) statue).trigger();
					statue.parent.setDiscovered();
					statue.parent.tileAbove.setDiscovered();
					mineCore.vibratePattern(3);
					statue = mineCore.getGrid()[destinationY2][destinationX2]
							.getPassableObject(29);
					if (statue != null) {
						((MoveableDecoration) statue).trigger();
						statue.parent.setDiscovered();
						statue.parent.tileAbove.setDiscovered();
					}
					door = mineCore.getGrid()[destinationY3][destinationX3].getImpassableContent();
					if (door != null && door.getSuperType() == 4) {
						if (((MultiLockedDoor) door).unlock()) {
							mineCore.playSound(26, 0.7f);
							mineCore.getGrid()[destinationY3][destinationX3].addPassableObject(new OpenDoor(
									mineCore.getGrid()[destinationY3][destinationX3], ((MultiLockedDoor) door)
											.isVertical()));
							mineCore.removeImpassableBlock(mineCore.getGrid()[destinationY3][destinationX3], false, 2);		
						} else {
							mineCore.playSound(26, 0.9f);
						}
						mineCore.getGrid()[destinationY3][destinationX3].setDiscovered();
					}
				}
			}
			return true;
		}
	}

	/**
	 * Fills slots in order, treating X == 0 as empty. With a nonzero constructor X, the first call
	 * sets slot 2 and the next sets slot 3. Later calls overwrite slot 3.
	 */
	public void setTarget(int destX, int destY) {
		if (this.destinationX == 0) {
			this.destinationX = destX;
			this.destinationY = destY;
		} else if (this.destinationX2 == 0) {
			this.destinationX2 = destX;
			this.destinationY2 = destY;
		} else {
			this.destinationX3 = destX;
			this.destinationY3 = destY;
		}
	}

	@Override
	public int getIcon(MineCore mineCore) {
		if (!isFull() && (mineCore.getInventory().hasItems(1, 134)
				|| mineCore.getInventory().hasItems(1, 141))) {
			return 19;
		} else {
			return -1;
		}
	}

	@Override
	public boolean isPickable() {
		if (isAxe && isFull) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public int getPickableType() {
		return isAxe ? 251 : -1;
	}

	public void removeItem() {
		// Only an axe pedestal can be emptied; the others stay full once filled.
		if (isFull && isAxe) {
			isFull = false;
		} 
	}

	public boolean isFull() {
		return isFull;		
	}
}
