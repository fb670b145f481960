/*
 * A lever of type 15 that switches up to three grid targets. Targets sit in three coordinate slots
 * filled by the constructor or addTarget, where an x of 0 means an empty slot. toggle flips
 * isActive and applies it to each filled slot through toggleDoor. It reveals the first target when
 * that target is far from the player, and a breaking switch then disables itself with an x of -1.
 * update animates a fall and, while the tile below is passable, moves the switch down a tile.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

public class Switch extends PassableObject implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public Switch(Tile parent, int destinationX, int destinationY) {
		super(parent);
		type = 15;
		isActive = false;
		
		this.destinationX = destinationX;
		this.destinationY = destinationY;
	}
	
	public Switch(Tile parent, HashMap<String, String> currentObjectProps) {
		super(parent);
		type = 15;
		isActive = false;
		destinationX = 0;
		destinationY = 0;
		
		if(currentObjectProps.get("breaks") != null) {
			breaks = true;
		}
	}

	public void addTarget(int x, int y) {
		// Fills the first slot whose x is 0; once all three are full, further calls overwrite the
		// third slot.
		if(destinationX == 0) {
			destinationX = x;
			destinationY = y;
		} else if(destinationX2 == 0) {
			destinationX2 = x;
			destinationY2 = y;
		} else {
			destinationX3 = x;
			destinationY3 = y;
		}
	}
	
	@Override
	public float getYOffset(boolean foreground) {
		// falling counts down from 640: the offset shrinks from 64 to 0 by 320, climbs to 16 at
		// 160, then returns to 0 at 0, giving a drop and a bounce.
		return falling != 0 ? falling > 320 ? (falling - 320) * 2 / 10: (falling > 160 ? 16 - ((falling - 160) / 10) : falling / 10) : 0;
	}
	
	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		if(falling != 0) {
			
			final float beforeFall = falling;
			
			// At 1.25 per unit of elapsed time, a full fall from 640 lasts 512 units.
			falling -= 1.25f * elapsed;
			
			if(falling <= 0) {
				// Impact
				mineCore.playSound(24, 1f);
				falling = 0;
			} else if(beforeFall > 320 && falling < 320) {
				// Crossing 320 means the drop into the tile is finished; a solid tile below gets a
				// second, higher-pitched impact sound.
				if(!parent.tileBelow.isPassable(2, false)) {
					// About to hit a tile
					// Impact 2
					mineCore.playSound(24, 1.1f);
				}
			}
		} 

		// A new drop can start only after the first half of a fall, or at rest; setting 640 and
		// handing this same instance to the tile below chains falls tile by tile.
		if(falling <= 320) {
			if(parent.tileBelow.isPassable(2, false)) {
				// Make the lever fall to the next location
				falling = 640;
				setDead(true);
				parent.tileBelow.addPassableObject(this);
			}
		}
	}

	public int getDestinationX() {
		return destinationX;
	}
	
	public int getDestinationY() {
		return destinationY;
	}
	
	@Override
	public GLSprite getSprite(final boolean foreground) {
		return isActive ? SpriteHandler.switch_on : SpriteHandler.switch_off;
	}

	public void toggle(final MineCore mineCore) {
		// -1 marks a switch that has broken, so it only shows the broken conversation and nothing
		// is toggled.
		if(destinationX == -1) {
			mineCore.startConversation(R.array.conversation_switch_broken);
		} else {
			isActive = !isActive;
			mineCore.mInput = 0;
			mineCore.playSound(26, (isActive?1:0.9f));
			
			toggleDoor(mineCore, destinationX, destinationY, isActive);
			
			if(destinationX2 != 0) {
				toggleDoor(mineCore, destinationX2, destinationY2, isActive);
			}
			if(destinationX3 != 0) {
				toggleDoor(mineCore, destinationX3, destinationY3, isActive);
			}
			
			// Only the first target is checked: more than 5 columns or 4 rows from the player
			// calls changeState 5 with 1 when switching on and 2 when off.
			if(Math.abs(destinationX - mineCore.getPlayerPosX()) > 5 || Math.abs(destinationY - mineCore.getPlayerPosY()) > 4) {
				// Reveal the target when it is off screen
				mineCore.changeState(5, destinationX, destinationY, !isActive ? 2 : 1);
			}
			
			if(breaks) {
				destinationX = -1;
				mineCore.startConversation(R.array.conversation_switch_breaks);
			}
		}
	}

	private void toggleDoor(final MineCore mineCore, int x, int y, final boolean isActive) {
		// The grid is indexed [y][x]. A door of supertype 4 is opened whatever isActive is, and
		// its tile is marked discovered.
		ImpassableObject door = mineCore.getGrid()[y][x].getImpassableContent();
		if(door != null && door.getSuperType() == 4) {
			((LockedDoor)door).open();
			mineCore.getGrid()[y][x].setDiscovered();
		} else if(door == null) 
		{
			// Check for teleporter
			Teleporter tp = (Teleporter)mineCore.getGrid()[y][x].getPassableObject(10);
			// For an empty tile, passable objects of kind 10, 30 and 16 are tried in that order
			// and only the first found is changed; an open door is replaced by a locked door with
			// the same orientation.
			if(tp != null) {
				tp.toggleLock(isActive);
			} else {
				Wheel w = (Wheel)mineCore.getGrid()[y][x].getPassableObject(30);
				if(w != null) {
					w.toggle(isActive);
				} else {
					OpenDoor opendoor = (OpenDoor)mineCore.getGrid()[y][x].getPassableObject(16);
					if(opendoor != null) {
						mineCore.getGrid()[y][x].removePassableContent(mineCore, true, false);
						mineCore.getGrid()[y][x].setImpassableObject(new LockedDoor(opendoor.isVertical(), true));
					}
				}
			}
		}
	}
	
	@Override
	public int getIcon(MineCore mineCore) {
		return(15);
	}
	
	@Override
	public boolean isDestroyable() {
		return(false);
	}

	private int destinationX = 0, destinationY = 0;
	private int destinationX2 = 0, destinationY2 = 0;
	private int destinationX3 = 0, destinationY3 = 0;
	/**
	 * Transient, so a deserialized switch starts at rest rather than mid-fall.
	 */
	private transient float falling = 0;
	private boolean isActive = false;
	private boolean breaks = false;
}
