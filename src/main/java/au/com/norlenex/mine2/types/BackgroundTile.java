/*
 * Places a decoration on a tile, with subtype choosing its sprite, its vertical offset and whether
 * it counts as background or foreground. Subtypes 1 and 2 also emit sparks or smoke from update on
 * random timers. Subtypes 26 and 30 bypass the inherited drawBackground and draw at their own
 * fixed scale and offset.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class BackgroundTile extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Countdown to the next particle; transient and not set by either constructor, so it starts at
	 * 0 and the first update emits at once.
	 */
	private transient float lastSmoke;
	private int subtype;

	public BackgroundTile(Tile parent, int sub) {
		super(parent);
		type = 39;
		subtype = sub;
	}

	/**
	 * A missing "subtype" gives 10, the balloon, which getYOffset also shifts by 100.
	 */
	public BackgroundTile(Tile parent, HashMap<String, String> props) {
		super(parent);
		type = 39;
		if(props.get("subtype") != null) 
			subtype = Integer.parseInt(props.get("subtype"));
		else
			subtype = 10;
	}

	public float getYOffset(boolean fg) {
		// fg is ignored; every subtype other than 2 and 10 gets 0.
		return (subtype == 2 ? -40f : (subtype == 10 ? 100f : 0));
	}

	public boolean isFlammable() {
		return false;
	}

	public GLSprite getSprite(boolean fg) {
		GLSprite s;
		// Subtypes 1 and 13 share a sprite, and 0 or any value without a case falls to the
		// default.
		switch(subtype) {
		case 1:
		case 13:
			s = SpriteHandler.industrial_b;
			break;
		case 2:
			s = SpriteHandler.biplane_wreck;
			break;
		case 3:
			s = SpriteHandler.chalkboard;
			break;
		case 4:
			s = SpriteHandler.restricted;
			break;
		case 5:
			s = SpriteHandler.radiation_sign;
			break;
		case 6:
			s = SpriteHandler.door_bg;
			break;
		case 7:
			s = SpriteHandler.rock_sign;
			break;
		case 8:
			s = SpriteHandler.slip_sign;
			break;
		case 9:
			s = SpriteHandler.cliff_sign;
			break;
		case 10:
			s = SpriteHandler.balloon;
			break;
		case 11:
			s = SpriteHandler.toilet;
			break;
		case 12:
			s = SpriteHandler.extinguisher_bg;
			break;
		case 14:
			s = SpriteHandler.sofa_l;
			break;
		case 15:
			s = SpriteHandler.sofa_r;
			break;
		case 16:
			s = SpriteHandler.industrial_c;
			break;
		case 17:
			s = SpriteHandler.sector_a;
			break;
		case 18:
			s = SpriteHandler.sector_b;
			break;
		case 19:
			s = SpriteHandler.sector_c;
			break;
		case 20:
			s = SpriteHandler.sector_dir_a;
			break;
		case 21:
			s = SpriteHandler.sector_dir_b;
			break;
		case 22:
			s = SpriteHandler.sector_dir_c;
			break;
		case 23:
			s = SpriteHandler.lockers;
			break;
		case 24:
			s = SpriteHandler.lab_a;
			break;
		case 25:
			s = SpriteHandler.lab_b;
			break;
		case 26:
			s = SpriteHandler.banana;
			break;
		case 27:
			s = SpriteHandler.goose_pic;
			break;
		case 28:
			s = SpriteHandler.photo_a;
			break;
		case 29:
			s = SpriteHandler.photo_b;
			break;
		case 30:
			s = SpriteHandler.battery;
			break;
		case 31:
			s = SpriteHandler.bunting;
			break;
		default:
			s = SpriteHandler.industrial_a;
			break;
		}
		return s;
	}
	
	/**
	 * 24 and 25 are the only foreground subtypes, so this and isForeground always return opposite
	 * values.
	 */
	public boolean isBackground() {
		return subtype != 24 && subtype != 25;
	}
	
	public boolean isForeground() {
		return subtype == 24 || subtype == 25;
	}

	public boolean isDestroyable() {
		return false;
	}

	public void update(double elapsed, MineCore mineCore) {
		if (subtype == 2) {
			lastSmoke -= elapsed;
			if (lastSmoke <= 0) {
				// Example: Math.random() of 0.5 schedules the next smoke 3500 units later; gaps
				// range from 1000 up to 6000.
				lastSmoke = (float) (Math.random() * 5000) + 1000;
				mineCore.getParticleHandler().addSmoke(parent.getX() + 45, parent.getY() + 80);
			}
		} else if(subtype == 1) {
			lastSmoke -= elapsed;
			if (lastSmoke <= 0) {
				// Sparks come every 1000 to 4000 units, five at a time, 10 above the tile's y.
				lastSmoke = (float) (Math.random() * 3000) + 1000;
				mineCore.getParticleHandler().addSpark(parent.getX(), parent.getY()+10, 5);
			}
		}
	}

	public int getSubType() {
		return subtype;
	}

	public void setSubType(int type) {
		this.subtype = type;
	}
	
	public void drawBackground(GL10 gl, MineCore mineCore, float x, int left,
			float y, int bottom, float rot, float widScale, float heiScale) {
		// 26 and 30 use fixed scales of 0.5 and 0.6 instead of widScale and heiScale, so the
		// caller neither mirrors nor resizes them.
		if (subtype == 26) {
			mineCore.drawSprite(gl, getSprite(false), x, left, y
					- 26, bottom, rot, 0.5f, 0.5f);
		}
		else if (subtype == 30) {
			mineCore.drawSprite(gl, getSprite(false), x + 15, left, y
					- 20, bottom, rot, 0.6f, 0.6f);
		}
		else
			super.drawBackground(gl, mineCore, x, left, y, bottom, rot, widScale, heiScale);
	}
	
}
