/*
 * A crane bucket that hangs from rail (type 50) and moves within and between tiles. `x`/`y` hold
 * its offset from the parent tile; crossing about half a tile hands it to the neighbouring tile,
 * with the offset shifted by 64. Closing the bucket picks up the tile's contents: coal from a type
 * 51 tile, a type 11 person, or water above level 10. Opening releases them over the following
 * updates. `drawForeground` draws the cable up to the rail, plus the two jaws rotated by
 * `open_angle`.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Crane extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private float x = 0.0f;
	private float y = 0.0f;
	/**
	 * Transient fields reset on deserialization: the bucket comes back closed and empty of coal.
	 * Water, `lastWater` and the carried person are serialized and kept.
	 */
	private transient float open_angle = 0.0f;
	static final int STATE_CLOSED = 0;
	static final int STATE_CLOSING = 1;
	static final int STATE_OPEN = 2;
	static final int STATE_OPENING = 3;
	private transient int state = STATE_CLOSED;
	private transient int coal = 0;
	private transient float lastCoal = 0;
	private float water = 0;
	private float lastWater = 0;
	private boolean carryingprof;
	
	public Crane(Tile fromTile) {
		super(fromTile);
		this.type = 48;
	}
	public Crane(Tile fromTile,HashMap<String,String> hashMap) {
		super(fromTile);
		this.type = 48;
	}

	
	@Override
	public boolean isFlammable() {
		return false;
	}

	
	@Override
	public void update(double dt, MineCore mc) {
		if(state == STATE_OPENING) {
			// The angle grows by dt/30, so a full 40 is reached after 1200 units of dt.
			open_angle += (dt/30);
			if(open_angle >= 40) {
				open_angle = 40.0f;
				state = STATE_OPEN;
			}
			if(lastWater <= 0) {
				// Water pours out in one go once the jaws are past 2, provided `lastWater` is not
				// positive.
				if(open_angle > 2 && water > 0) {
					this.parent.addWater(water);
					water = 0;
				}
			} else {
				lastWater -= dt;
			}
			if(lastCoal <= 0) {
				// Coal leaves one chip at a time once the angle is past 5, with a random wait of
				// 60 to 120 units of dt between chips. The 10 chips loaded on closing therefore
				// take several such waits to empty.
				if(open_angle > 5 && coal > 0) {
					mc.getParticleHandler().addChipAt((float)(parent.getX()+x-10+Math.random()*20),parent.getY()-y, 11, -1, SpriteHandler.coal, 2.0f, false, 0.4f, 1);
					lastCoal = (float)(Math.random()*60+60);
					coal--;
				}
			} else {
				lastCoal -= dt;
			}
			if(carryingprof) {
				// A carried person is set down as a new miner on the first opening update,
				// whatever the angle.
				AlternativeMiner am = new AlternativeMiner(parent,new String[] { "Sw>You saved me!*3"},15);
				parent.addPassableObject(am);
				carryingprof = false;
			}
		} else if(state == STATE_CLOSING) {
			open_angle -= (dt/30);
			if(open_angle <= 0) {
				open_angle = 0.0f;
				state = STATE_CLOSED;
				// Pickup is checked only when closing completes, in this priority order: coal
				// source, then person, then excess water. For example, water level 25 leaves the
				// tile at 10 and the bucket holding 15.
				if (parent.hasPassableObject(51)) {
					lastCoal = 0;
					coal = 10;
				} else if(parent.hasPassableObject(11)) {
					carryingprof = true;
					mc.startConversation(new String[] {"Sw>This is most undignified."
								,"Sw>*LI hope alex isn't seeing this!*W"});
					parent.removePassableContentOfType(11);
					
				} else if(parent.getWaterLevel() > 10) {
					this.water = parent.getWaterLevel()-10;
					parent.setWaterLevel(10);
				}
			}
		}
	}
	
	/**
	 * Returns true when the call starts opening, which also reverses a close in progress, and
	 * false when it starts closing.
	 */
	public boolean toggleOpenClose() {
		boolean b = true;
		if(state == STATE_CLOSED || state == STATE_CLOSING) {
			state = STATE_OPENING;
		} else {
			state = STATE_CLOSING;
			b = false;
		}
		return b;
	}
	
	public void moveRight(double elapsed) {
		this.x += elapsed/10.0f;
		// Past 16, a move right needs the right neighbour to be open and free of type 62. The scan
		// then climbs from that neighbour up to five tiles looking for rail. A solid tile, or five
		// tiles without rail, clamps x at 16.
		if(x > 16.0f) {
			if(this.parent.tileRight != null && this.parent.tileRight.isPassable() && !this.parent.tileRight.hasPassableObject(62)) {
				Tile t = this.parent.tileRight;
				for(int i = 0; i < 5; i++) {
					if(!t.isPassable()) {
						x = 16.0f;
						return;
					} else if(t.hasPassableObject(50)) {
						// With rail found, the bucket only changes tile once x passes 32. For
						// example, x = 33 becomes -31 in the right tile, which keeps the same
						// screen position.
						if(x > 32.0f) {
							x -= 64.0f;
							this.parent.removePassableObject(this);
							this.parent.tileRight.addPassableObject(this);
						}
						return;
					}
					if(i == 4) {
						x = 16.0f;
						return;
					}
					t = t.tileAbove;
				}
			} else {
				x = 16.0f;
			}
		}
	}
	
	public void moveLeft(double elapsed) {
		this.x -= elapsed/10.0f;
		// Mirror of `moveRight`: the bucket clamps at -16 and hands over to the left tile past
		// -32, adding 64 to x.
		if(x < -16.0f) {
			if(this.parent.tileLeft != null && this.parent.tileLeft.isPassable() && !this.parent.tileLeft.hasPassableObject(62)) {
				Tile t = this.parent.tileLeft;
				for(int i = 0; i < 5; i++) {
					if(!t.isPassable()) {
						x = -16.0f;
						return;
					} else if(t.hasPassableObject(50)) {
						if(x < -32.0f) {
							x += 64.0f;
							this.parent.removePassableObject(this);
							this.parent.tileLeft.addPassableObject(this);
						}
						return;
					}
					if(i == 4) {
						x = -16.0f;
						return;
					}
					t = t.tileAbove;
				}
			} else {
				x = -16.0f;
			}
		}
	}
	
	public void moveDown(double elapsed) {
		this.y -= elapsed/10.0f;
		// Moving down needs no rail, only an open tile below without type 62. Otherwise the bucket
		// can sink no lower than -10 in its own tile.
		if(this.parent.tileBelow != null && this.parent.tileBelow.isPassable() && !this.parent.tileBelow.hasPassableObject(62)) {
			if(y < -32.0f) {
				y += 64.0f;
				this.parent.removePassableObject(this);
				this.parent.tileBelow.addPassableObject(this);
			}
		} else {
			if(y < -10.0f) {
				y = -10.0f;
			}
		}
	}
	
	public void moveUp(double elapsed) {
		this.y += elapsed/10.0f;
		// Moving up checks only that the tile above is open; type 62 is not tested here. When
		// blocked, y is capped at 0.
		if(this.parent.tileAbove != null && this.parent.tileAbove.isPassable()) {
			if(y > 32.0f) {
				y -= 64.0f;
				this.parent.removePassableObject(this);
				this.parent.tileAbove.addPassableObject(this);
			}
		} else {
			if(y > 0.0f) {
				y = 0.0f;
			}
		}
	}

	
	public Tile getParent() {
		return parent;
	}
	
	@Override
	public boolean isForeground() {
		return true;
	}
	
	@Override
	public boolean isBackground() {
		return false;
	}
	
	@Override
	public float getXOffset(boolean dontcare) {
		return this.x;
	}
	
	@Override
	public float getYOffset(boolean dontcare) {
		return this.y;
	}
	
	@Override
	public void drawForeground(GL10 gl,MineCore mc,float tileOffset, int rotYoffset, float offX, int rotXoffset,  float widScale, float heiScale) {
		Tile t = parent;
		float tOffset = 0.0f;
		// The code walks up from the parent tile to the rail, adding 64 per tile climbed. If no
		// rail is found, the walk stops at the top of the column with the total so far.
		while(t != null && !t.hasPassableObject(50)) {
			t =  t.tileAbove;
			tOffset += 64.0f;
		}

		// Cable segments are drawn every 14 from 36 up to 56 plus the climb height, so they cover
		// the gap from bucket to rail.
		for(int yLine = 36; yLine < (56.0f+tOffset); yLine += 14) {
			mc.drawSprite(gl,SpriteHandler.bucket_line, tileOffset+getXOffset(false), rotYoffset, getYOffset(false)+offX+yLine, rotXoffset, 0.0f, widScale, heiScale);
		}
		mc.drawSprite(gl,SpriteHandler.bucket_line, tileOffset+getXOffset(false), rotYoffset, getYOffset(false)+offX+64.0f, rotXoffset, 0.0f, widScale, heiScale);			
		mc.drawSprite(gl,SpriteHandler.bucket_tip, tileOffset+getXOffset(false), rotYoffset, 16.0f+offX+tOffset, rotXoffset, 0.0f, widScale, heiScale);			
		mc.drawSpriteWithRotOffset(gl,SpriteHandler.bucket_r, getXOffset(false)+tileOffset +27.0f, rotYoffset,  offX+getYOffset(false), rotXoffset, open_angle,-30.0f,29.0f, widScale, heiScale);
		mc.drawSpriteWithRotOffset(gl,SpriteHandler.bucket_l, getXOffset(false)+tileOffset -27.0f, rotYoffset,  offX+getYOffset(false), rotXoffset, -open_angle,30.0f, 29.0f, widScale, heiScale);
		// Lava on the bucket's tile, and on the tile to its left, is redrawn over the bucket so
		// the bucket appears submerged.
		if(this.parent.hasPassableObject(18)) {
			mc.drawSprite(gl,SpriteHandler.lava, tileOffset, rotYoffset, offX, rotXoffset, 0.0f, widScale, heiScale);				
			if(this.parent.tileLeft != null && this.parent.tileLeft.hasPassableObject(18)) {
				mc.drawSprite(gl,SpriteHandler.lava, tileOffset-64.0f, rotYoffset, offX, rotXoffset, 0.0f, widScale, heiScale);				
			}
		}
	}
	
	@Override
	public GLSprite getSprite(boolean background) {
		// No single sprite is returned; the crane is drawn only through `drawForeground`.
		return null;
	}
	public boolean isCarryingPerson() {
		return carryingprof;
	}


}
