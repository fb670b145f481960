/*
 * A passable tile decoration whose behaviour, sprite, draw offsets and draw layers all depend on
 * an integer subtype code plus a theme number. Each update, the subtype selects one rule.
 * Stalactites and bats drip particles on a random timer. Every other form except the fixed ones
 * dies in a burst of chip particles once the tile that supports it turns passable; depending on
 * subtype and facing, that tile is below, above or to one side. A SUBTYPE_STALAGBOTH piece
 * rewrites its own subtype into a one-sided form when only one side opens, so every later sprite
 * and offset lookup follows the new form.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Decoration extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Countdown in the same units as elapsed. It starts at 1 so the first drip or flame comes
	 * almost at once. Because it is transient, a deserialised object has 0 here and fires on its
	 * first update.
	 */
	private transient float nextDrip = 1;
	
	/**
	 * Holds one of the SUBTYPE_ codes below. Only update's SUBTYPE_STALAGBOTH branch changes it
	 * after construction.
	 */
	private int subtype = 0;
	/**
	 * Theme 1 selects ice sprites and ice chips. Theme 10 selects the red mushroom sprites and
	 * chips.
	 */
	private int theme = 0;
	public static final int SUBTYPE_MUSHROOM = 0;
	public static final int SUBTYPE_STALGATITE = 1;
	public static final int SUBTYPE_STALAGMITE = 2;
	public static final int SUBTYPE_BAT = 3;
	public static final int SUBTYPE_IVY = 4;
	public static final int SUBTYPE_STALAGBOTH = 5;
	public static final int SUBTYPE_ROCK = 6;
	public static final int SUBTYPE_TORCH = 7;
	public static final int SUBTYPE_WEB = 8;
	
	public static final int SUBTYPE_RAIN_BUSH_S = 9;
	public static final int SUBTYPE_RAIN_BUSH_L = 10;
	public static final int SUBTYPE_RAIN_VINE_L = 11;
	public static final int SUBTYPE_RAIN_VINE_R = 12;
	public static final int SUBTYPE_RAIN_FROND_YEL = 13;
	public static final int SUBTYPE_RAIN_FROND_RED = 14;
	public static final int SUBTYPE_RAIN_RED_BERRY = 15;
	public static final int SUBTYPE_RAIN_GRASS_A = 16;
	public static final int SUBTYPE_RAIN_GRASS_B = 17;
	public static final int SUBTYPE_RAIN_PALM_B = 18;
	public static final int SUBTYPE_RAIN_PALM_T = 19;
	public static final int SUBTYPE_LOG = 20;
	
	/**
	 * The numbering skips 21 to 23 and 40 to 43. Any code with no case in getSprite falls back to
	 * the plain mushroom sprite.
	 */
	public static final int SUBTYPE_RAIN_SUNLIGHT_O = 24;
	public static final int SUBTYPE_RAIN_SUNLIGHT = 25;
	public static final int SUBTYPE_RAIN_ORCHID = 26;
	public static final int SUBTYPE_RAIN_BAMBOO_T = 27;
	public static final int SUBTYPE_RAIN_BAMBOO_B = 28;
	public static final int SUBTYPE_MUSHROOM_GLOW = 29;
	public static final int SUBTYPE_WATER_COOLER = 30;
	public static final int SUBTYPE_RAIN_SANDWICH = 31;
	public static final int SUBTYPE_GRAVESTONE = 32;
	public static final int SUBTYPE_RAIN_FERN = 33;
	public static final int SUBTYPE_RAIN_DANDYLION = 34;
	public static final int SUBTYPE_RAIN_FUNGUS = 35;
	public static final int SUBTYPE_BOXES = 36;
	public static final int SUBTYPE_GSA_BOTTLES = 37;
	public static final int SUBTYPE_EXIT_GLOW = 38;
	public static final int SUBTYPE_CCTV = 39;
	public static final int SUBTYPE_BONES = 44;

	/**
	 * Only isPickable reads this. setPickable and the constructors set it.
	 */
	private boolean pickable = false;

	/**
	 * Of all subtypes, only the glow mushroom starts pickable. The theme stays 0, so no ice or red
	 * variant applies.
	 */
	public Decoration(Tile parent, boolean rightFacing, int subtype) {
		super(parent, rightFacing);
		this.subtype = subtype;
		if(subtype == SUBTYPE_MUSHROOM_GLOW) pickable = true;
	}
	
	public Decoration(Tile parent, boolean rightFacing, int subtype, int theme) {
		super(parent, rightFacing);
		this.subtype = subtype;
		if(subtype == SUBTYPE_MUSHROOM_GLOW) pickable = true;
		this.theme = theme;
	}
	
	/**
	 * Builds a decoration from a property map. The "subtype" key must hold a number; a missing key
	 * passes null to Integer.parseInt, which throws NumberFormatException. Pickable is set
	 * whenever a "pickable" key is present, whatever its value, so even "false" makes the object
	 * pickable. Unlike the other constructors, this one does not make glow mushrooms pickable by
	 * itself. Gravestones, water coolers and exit glows are forced to face right, whatever the
	 * caller passed.
	 */
	public Decoration(Tile parent, boolean rightFacing, HashMap<String, String> currentObjectProps) {
		super(parent, rightFacing);
		subtype = Integer.parseInt(currentObjectProps.get("subtype"));
		pickable = currentObjectProps.get("pickable") != null;
		if(currentObjectProps.get("theme") != null) this.theme = Integer.parseInt(currentObjectProps.get("theme"));
		if(subtype == SUBTYPE_GRAVESTONE || subtype == SUBTYPE_WATER_COOLER || subtype == SUBTYPE_EXIT_GLOW) {
			this.rightFacing = true;
		}
	}
	
	@Override
	public void update(double elapsed, MineCore mineCore) {
		// Stalactites drip rain and bats drop guano from the tile above. The timer keeps running
		// down while the tile is undiscovered, so the first drop comes as soon as it is
		// discovered. It then resets to between 3000 and 6000.
		if(subtype == SUBTYPE_STALGATITE || subtype == SUBTYPE_BAT) {
			nextDrip -= elapsed;
			if(nextDrip < 0 && parent.discovered) {
				mineCore.getParticleHandler().addWaterChip(parent.tileAbove, 2, 4, subtype==SUBTYPE_BAT ? SpriteHandler.guano : SpriteHandler.rainSprite);
				nextDrip = 3000+(float)(Math.random()*3000);
			}
		}
		
		// This if starts a new chain, separate from the drip block above. Stalactites and bats
		// therefore also reach the ceiling check further down. Palm and bamboo tops die once the
		// tile below has no passable object at index 0, the piece they stand on.
		if(subtype == SUBTYPE_RAIN_PALM_T || subtype == SUBTYPE_RAIN_BAMBOO_T) {
			if(!parent.tileBelow.hasPassableObject(0)) isDead = true;
		}
		
		//These stay in place
		else if(subtype == SUBTYPE_RAIN_SUNLIGHT || subtype == SUBTYPE_RAIN_SUNLIGHT_O || subtype == SUBTYPE_WATER_COOLER || subtype == SUBTYPE_MUSHROOM_GLOW) {
			
		}
		
		
		//Fall on floors
		else if(subtype == SUBTYPE_STALAGBOTH) {
			//Fly off site
			if(parent.tileBelow != null && parent.tileBelow.isPassable()) {
				// If the floor opens and the ceiling is also open, the piece dies. If the ceiling
				// holds, the piece keeps only its hanging half and becomes a stalactite. Chips
				// burst in both cases.
				if(parent.tileAbove != null && parent.tileAbove.isPassable()) isDead = true;
				else subtype = SUBTYPE_STALGATITE;
				
				// Ice chips for theme 1, otherwise stalactite chips. The same choice appears again
				// when the ceiling gives way.
				if(this.theme == 1) {
					mineCore.getParticleHandler().addChip(parent, 0, 2, -1, SpriteHandler.decoChipIce, 3, false, 1, 4, true, false);
				} else {
					mineCore.getParticleHandler().addChip(parent, 0, 2, -1, SpriteHandler.decoChipStal, 3, false, 1.f, 2, true, false);
				}
			}
			
			
			//Drop from ceiling
			else if(parent.tileAbove != null && parent.tileAbove.isPassable()) {
				// The ceiling opened but the floor holds, so only the standing half remains.
				subtype = SUBTYPE_STALAGMITE;
				if(this.theme == 1) {
					mineCore.getParticleHandler().addChip(parent, 0, 2, -1, SpriteHandler.decoChipIce, 3, false, 1, 4, true, false);
				} else {
					mineCore.getParticleHandler().addChip(parent, 0, 2, -1, SpriteHandler.decoChipStal, 3, false, 1.f, 2, true, false);
				}
			}
			
		} else if((subtype >= SUBTYPE_RAIN_FROND_YEL && subtype <= SUBTYPE_RAIN_GRASS_B) || subtype == SUBTYPE_RAIN_BUSH_L || subtype == SUBTYPE_RAIN_BUSH_S || subtype == SUBTYPE_RAIN_SANDWICH || subtype == SUBTYPE_ROCK || subtype == SUBTYPE_MUSHROOM ||
				subtype == SUBTYPE_STALAGMITE || subtype == SUBTYPE_LOG || subtype == SUBTYPE_RAIN_PALM_B || subtype == SUBTYPE_RAIN_BAMBOO_B || subtype == SUBTYPE_GRAVESTONE || subtype == SUBTYPE_BONES || (subtype >= SUBTYPE_RAIN_DANDYLION && subtype <= SUBTYPE_GSA_BOTTLES)) {
			//Fly off site
			if(parent.tileBelow != null && parent.tileBelow.isPassable()) {
				// Floor-standing group: codes 13 to 17 (both fronds, red berry, both grasses), 34
				// to 37 (dandelion, fungus, boxes, bottles), and the subtypes listed singly. Each
				// dies once the tile below becomes passable.
				isDead = true;

				// The theme is checked first, so a theme 1 rock or log still bursts into ice
				// chips. The final branch makes chips from the object's own background sprite.
				if(this.theme == 1) {
					mineCore.getParticleHandler().addChip(parent, 0, 2, -1, SpriteHandler.decoChipIce, 3, false, 1, 4, true, false);
				} else if(subtype == SUBTYPE_ROCK || subtype == SUBTYPE_GRAVESTONE) {
					mineCore.getParticleHandler().addChip(parent, 0, 2, -1, SpriteHandler.decoChipStone, 3, false, 1, 1, true, false);
				} else if(subtype == SUBTYPE_MUSHROOM) {
					mineCore.getParticleHandler().addChip(parent, 0, 2, -1, this.theme==10 ? SpriteHandler.decoChipMushRed : SpriteHandler.decoChipMush, 3, false, 1.f, 2, true, false);
				} else if(subtype == SUBTYPE_LOG) {
					mineCore.getParticleHandler().addChip(parent, 0, 2, -1, SpriteHandler.woodFragment, 3, false, 1.f, 2, true, false);
				} else {
					mineCore.getParticleHandler().addChip(parent, 0, 2, -1, getSprite(false), 3, false, 1.f, 1, true, false);
				}
			}
		}
		else if(subtype == SUBTYPE_TORCH) {
			// A flipped torch hangs on the wall to its right and an unflipped one on the wall to
			// its left. Opening that wall burns the torch out in charred chips.
			if(this.isFlipped() && parent.tileRight.isPassable()) {
				isDead = true;
				mineCore.getParticleHandler().addChip(parent, 0, 1, -1, SpriteHandler.woodFragmentCharred, 3, false, 1.f, 1, true, false);
			} else if(!this.isFlipped() && parent.tileLeft.isPassable()) {
				isDead = true;
				mineCore.getParticleHandler().addChip(parent, 0, 3, -1, SpriteHandler.woodFragmentCharred, 3, false, 1.f, 1, true, false);
			} else {
				nextDrip -= elapsed;
				if(nextDrip < 0) {
					// Spawns a flame every 140 units. For a flipped torch at x the flame lands
					// between x+9 and x+15 (12-3 plus up to 6), and it rises 10 to 15 above the
					// tile's y.
					mineCore.getParticleHandler().addFlame(parent.getX()+(this.isFlipped() ? 12 : -10)-3+(float)(Math.random()*6), parent.getY()-15+(float)(Math.random()*5), 1, true, 0.65f);
					nextDrip = 140f;
				}
			}
		}
		
		else if(subtype != SUBTYPE_RAIN_FERN && subtype != SUBTYPE_CCTV && subtype != SUBTYPE_WEB) {
			//Fly off site
			if(parent.tileAbove != null && parent.tileAbove.isPassable()) {
				// Reached by stalactites, bats, ivy, both vines, orchids, exit glows and any
				// unlisted code. All of these hang from the ceiling and die once the tile above
				// opens. Only stalactites and ivy leave chips; the rest vanish.
				isDead = true;
			
				if(subtype == SUBTYPE_STALGATITE) {
					if(this.theme == 1) {
						mineCore.getParticleHandler().addChip(parent, 0, 4, -1, SpriteHandler.decoChipIce, 3, false, 1, 4, true, false);
					} else {
						mineCore.getParticleHandler().addChip(parent, 0, 4, -1, SpriteHandler.decoChipStal, 3, false, 1.f, 2, true, false);
					}
				} else if(subtype == SUBTYPE_IVY) {
					mineCore.getParticleHandler().addChip(parent, 0, 4, -1, SpriteHandler.decoChipIvy, 3, false, 0.5f, 3, true, false);
				}
			}
		}
		
		else if(subtype == SUBTYPE_RAIN_FERN || subtype == SUBTYPE_CCTV) {
			// Ferns and cameras are wall-mounted on the same sides as torches: the right wall when
			// flipped, the left wall otherwise.
			if(this.isFlipped() && parent.tileRight.isPassable()) {
				isDead = true;
				mineCore.getParticleHandler().addChip(parent, 0, 1, -1, subtype == SUBTYPE_RAIN_FERN ?  SpriteHandler.rain_fern : SpriteHandler.cctv, 3, false, 1.f, 1, true, false);
			} else if(!this.isFlipped() && parent.tileLeft.isPassable()) {
				isDead = true;
				mineCore.getParticleHandler().addChip(parent, 0, 3, -1, subtype == SUBTYPE_RAIN_FERN ?  SpriteHandler.rain_fern : SpriteHandler.cctv, 3, false, 1.f, 1, true, false);
			}
		} else if(subtype == SUBTYPE_WEB) {
			// A web fills a corner, so it needs both the ceiling and one wall. Its wall is on the
			// opposite side from a torch's: the left wall when flipped. Losing either support
			// kills it.
			if(this.isFlipped() && (parent.tileLeft.isPassable() || parent.tileAbove.isPassable())) {
				isDead = true;
				mineCore.getParticleHandler().addChip(parent, 0, 1, -1, SpriteHandler.web, 1, false, 1.f, 1, true, false);
			} else if(!this.isFlipped() && (parent.tileRight.isPassable() || parent.tileAbove.isPassable())) {
				isDead = true;
				mineCore.getParticleHandler().addChip(parent, 0, 3, -1, SpriteHandler.web, 1, false, 1.f, 1, true, false);
			}
		}
	}
	
	@Override
	public boolean isBackground() {
		// Mushrooms, red fronds, palm bottoms, fungus and boxes return true here and from
		// isForeground too, so both layers draw them. Big bushes, grass A, water coolers and gas
		// bottles are background only. Every other subtype is foreground only.
		return subtype == SUBTYPE_RAIN_BUSH_L || subtype == SUBTYPE_RAIN_GRASS_A || subtype == SUBTYPE_RAIN_FROND_RED || subtype == SUBTYPE_RAIN_PALM_B || subtype == SUBTYPE_MUSHROOM || subtype==SUBTYPE_WATER_COOLER || subtype==SUBTYPE_RAIN_FUNGUS || subtype==SUBTYPE_BOXES || subtype==SUBTYPE_GSA_BOTTLES;
	}
	
	@Override
	public boolean isForeground() {
		return subtype != SUBTYPE_RAIN_BUSH_L && subtype != SUBTYPE_RAIN_GRASS_A && subtype != SUBTYPE_WATER_COOLER && subtype != SUBTYPE_GSA_BOTTLES;
	}
	
	public int getSubType() {
		return subtype;
	}

	@Override
	public float getXOffset(boolean foreground) {
		// Mushroom-like subtypes shift their two layers in opposite directions. A right-facing one
		// draws its foreground 16 to the right and its background 16 to the left. Ice stalagmites
		// (theme 1) get no shift.
		float xOffset = 0;
		if(subtype == SUBTYPE_MUSHROOM || subtype == SUBTYPE_MUSHROOM_GLOW || subtype == SUBTYPE_RAIN_FUNGUS) {
			if(foreground) xOffset = this.rightFacing ? 16 : -16;
			else xOffset = this.rightFacing ? -16 : 16;
		} else if(subtype == SUBTYPE_ROCK || subtype == SUBTYPE_TORCH) {
			xOffset = this.rightFacing ? -16 : 16;
		} else if(subtype == SUBTYPE_STALAGMITE && theme != 1) {
			xOffset = -8;
		} else if(subtype == SUBTYPE_RAIN_PALM_T) {
			xOffset = this.rightFacing ? 9.5f : -9.5f;
		} else if(!foreground && subtype == SUBTYPE_RAIN_FROND_RED) {
			xOffset = this.rightFacing ? 15f : -15f;
		}
		
		return xOffset;
	}
	@Override
	public float getYOffset(boolean foreground) {
		// As with the x offset, theme 1 stalactites and stalagmites get no shift. Only mushrooms
		// use a different y for each layer: -24 in front, -16 behind.
		float yOffset = 0;
		if(subtype == SUBTYPE_MUSHROOM) {
			yOffset = foreground ? -24 : -16;
		} else if(subtype == SUBTYPE_BAT || (subtype == SUBTYPE_STALGATITE && theme != 1)) {
			yOffset = 16f;
		} else if(subtype == SUBTYPE_MUSHROOM_GLOW || subtype == SUBTYPE_ROCK || subtype == SUBTYPE_GRAVESTONE || subtype==SUBTYPE_RAIN_GRASS_A || subtype==SUBTYPE_RAIN_PALM_T || subtype==SUBTYPE_RAIN_BUSH_L || subtype==SUBTYPE_RAIN_FUNGUS) {
			yOffset = -16f;
		} else if(subtype == SUBTYPE_STALAGMITE && theme != 1) {
			yOffset = -24;
		} else if(subtype == SUBTYPE_TORCH) {
			yOffset = -6;
		} else if(!foreground && subtype == SUBTYPE_RAIN_FROND_RED) {
			yOffset = -16f;
		}
		
		return yOffset;
	}
	
	@Override
	public GLSprite getSprite(boolean foreground) {
		// Vines switch to the cut sprite when the neighbour they reach toward has no passable
		// object at index 0. For example, an unflipped left vine checks tileRight, and a flipped
		// one checks tileLeft.
		switch(subtype) {
		case SUBTYPE_MUSHROOM:
			return theme == 10 ? ( foreground ? SpriteHandler.mushroom_red_fg : SpriteHandler.mushroom_red_bg ) : (foreground ? SpriteHandler.mushroom_fg : SpriteHandler.mushroom);
		case SUBTYPE_STALGATITE:
			return theme == 1 ? SpriteHandler.decoIceStal3 : SpriteHandler.decoStal2;
		case SUBTYPE_STALAGMITE:
			return theme == 1 ? SpriteHandler.decoIceStal3 : SpriteHandler.decoStal3;
		case SUBTYPE_BAT:
			return SpriteHandler.bat;
		case SUBTYPE_IVY:
			return SpriteHandler.ivy;
		case SUBTYPE_STALAGBOTH:
			return theme == 1 ? SpriteHandler.decoIceStal1 : SpriteHandler.decoStal1;
		case SUBTYPE_ROCK:
			return SpriteHandler.rock_deco;
		case SUBTYPE_TORCH:
			return SpriteHandler.torch;
		case SUBTYPE_BONES:
			return SpriteHandler.bones;
		case SUBTYPE_WEB:
			return SpriteHandler.web;
		case SUBTYPE_RAIN_BUSH_L:
			return SpriteHandler.rain_bush_l;
		case SUBTYPE_RAIN_BUSH_S:
			return SpriteHandler.rain_bush_s;
		case SUBTYPE_RAIN_VINE_L:
			return isFlipped() && !this.parent.tileLeft.hasPassableObject(0) ? SpriteHandler.rain_vine_cut : ( !isFlipped() && !this.parent.tileRight.hasPassableObject(0) ? SpriteHandler.rain_vine_cut : SpriteHandler.rain_vine_l );
		case SUBTYPE_RAIN_VINE_R:
			return isFlipped() && !this.parent.tileRight.hasPassableObject(0) ? SpriteHandler.rain_vine_cut : ( !isFlipped() && !this.parent.tileLeft.hasPassableObject(0) ? SpriteHandler.rain_vine_cut : SpriteHandler.rain_vine_r );
		case SUBTYPE_RAIN_FROND_YEL:
			return SpriteHandler.rain_yellowfrond;
		case SUBTYPE_RAIN_FROND_RED:
			return foreground ? SpriteHandler.rain_redfrong_fore : SpriteHandler.rain_redfrong_bg;
		case SUBTYPE_RAIN_RED_BERRY:
			return SpriteHandler.rain_redfower;
		case SUBTYPE_RAIN_GRASS_A:
			return SpriteHandler.rain_grassclump_a;
		case SUBTYPE_RAIN_GRASS_B:
			return SpriteHandler.rain_grassclump_b;
		case SUBTYPE_RAIN_PALM_B:
			return foreground ? SpriteHandler.rain_bigleaf_b_fore : SpriteHandler.rain_bigleaf_b_bg;
		case SUBTYPE_RAIN_PALM_T:
			return SpriteHandler.rain_bigleaf_t;
		case SUBTYPE_LOG:
			return SpriteHandler.log_deco;
		case SUBTYPE_RAIN_SUNLIGHT_O:
			return SpriteHandler.sunlight_opening_ray;
		case SUBTYPE_RAIN_SUNLIGHT:
			return SpriteHandler.sunlight;
		case SUBTYPE_RAIN_ORCHID:
			return SpriteHandler.rain_orchid;
		case SUBTYPE_RAIN_BAMBOO_T:
			return SpriteHandler.rain_bamboo_t;
		case SUBTYPE_RAIN_BAMBOO_B:
			return SpriteHandler.rain_bamboo_b;
		case SUBTYPE_MUSHROOM_GLOW:
			return SpriteHandler.mushroom_glow;
		case SUBTYPE_WATER_COOLER:
			return SpriteHandler.water_cooler;
		case SUBTYPE_RAIN_SANDWICH:
			return SpriteHandler.rain_sand_plant;
		case SUBTYPE_GRAVESTONE:
			return SpriteHandler.gravestone;
		case SUBTYPE_RAIN_FERN:
			return SpriteHandler.rain_fern;
		case SUBTYPE_RAIN_DANDYLION:
			return SpriteHandler.rain_dandylion;
		case SUBTYPE_RAIN_FUNGUS:
			return foreground ? SpriteHandler.rain_fungus_fore : SpriteHandler.rain_fungus_bg;
		case SUBTYPE_BOXES:
			return foreground ? SpriteHandler.box_front : SpriteHandler.box_back;
		case SUBTYPE_GSA_BOTTLES:
			return SpriteHandler.gas_bottle_bg;
		case SUBTYPE_EXIT_GLOW:
			return SpriteHandler.exit_glow;
		case SUBTYPE_CCTV:
			return SpriteHandler.cctv;
		}
		
		// Fallback for unlisted codes.
		return SpriteHandler.mushroom;
	}
	
	public int getTheme() {
		return theme;
	}
	
	@Override
	public boolean isPickable() {
		return pickable;
	}
	
	@Override
	public int getPickableType() {
		// Returns one code for mushrooms, one for glow mushrooms and one for sandwich plants.
		// Every other subtype shares the last code.
		return subtype == SUBTYPE_MUSHROOM ? 222 : (subtype == SUBTYPE_MUSHROOM_GLOW ? 235 : (subtype == SUBTYPE_RAIN_SANDWICH ? 22 : 223 ));
	}
	
	@Override
	public void drawBackground(GL10 gl, MineCore mineCore, float topLeftX, int topLeftXIndex, float topLeftY, int topLeftYIndex, float tileSize, float extraX, float extraY) {
		// The sunlight opening draws itself in four steps: sky, then two background leaves swayed
		// by getPerlinRot, then the opening sprite. Every other subtype uses the inherited
		// drawing.
		if(subtype == SUBTYPE_RAIN_SUNLIGHT_O) {
			mineCore.drawSprite(gl, SpriteHandler.sky, topLeftX, topLeftXIndex, topLeftY, topLeftYIndex, 0f, 1f, 1f);
			mineCore.drawSpriteWithRotOffset(gl, SpriteHandler.rain_bigleaf_b_bg, topLeftX+5, topLeftXIndex, topLeftY+7, topLeftYIndex, -10f+mineCore.getPerlinRot(true), 0, -20f, 0.7f, 0.7f);
			mineCore.drawSpriteWithRotOffset(gl, SpriteHandler.rain_bigleaf_b_bg, topLeftX+8, topLeftXIndex, topLeftY+11, topLeftYIndex, 25f+mineCore.getPerlinRot(false), 0, -20f, 0.9f, 0.9f);
			mineCore.drawSprite(gl, SpriteHandler.sunlight_opening, topLeftX, topLeftXIndex, topLeftY, topLeftYIndex, 0f, 1f, 1f);
		} else {
			super.drawBackground(gl, mineCore, topLeftX, topLeftXIndex, topLeftY, topLeftYIndex, tileSize, extraX, extraY);
		}		
	}
	
	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float topLeftX, int topLeftXIndex, float topLeftY, int topLeftYIndex, float extraX, float extraY) {
		// Glow subtypes are left to drawGlowForeground. In theme 1, stalactites and stalagmites
		// share the same ice sprite, so negating extraY here mirrors it vertically for the hanging
		// stalactite.
		if(isForeground() && subtype != SUBTYPE_MUSHROOM_GLOW && subtype != SUBTYPE_EXIT_GLOW) {
			if(getTheme() == 1) {
				mineCore.drawSprite(gl, getSprite(true), topLeftX+getXOffset(true), topLeftXIndex, topLeftY+getYOffset(true), topLeftYIndex, 0, isFlipped() ? -extraX : extraX, subtype == SUBTYPE_STALGATITE ? -extraY : extraY);
			} else {
				mineCore.drawSprite(gl, getSprite(true), topLeftX+getXOffset(true), topLeftXIndex, topLeftY+getYOffset(true), topLeftYIndex, 0, isFlipped() ? -extraX : extraX, extraY);
			}			
		}
	}
	
	/**
	 * Draws only glow mushrooms and exit glows. These are the two subtypes drawForeground skips.
	 */
	public void drawGlowForeground(GL10 gl, MineCore mineCore, float topLeftX, int topLeftXIndex, float topLeftY, int topLeftYIndex, float extraX, float extraY) {
		if(subtype == SUBTYPE_MUSHROOM_GLOW || subtype == SUBTYPE_EXIT_GLOW) {
			mineCore.drawSprite(gl, getSprite(true), topLeftX+getXOffset(true), topLeftXIndex, topLeftY+getYOffset(true), topLeftYIndex, 0, isFlipped() ? -extraX : extraX, extraY);
		}
	}
	
	/**
	 * Overrides whatever the constructor chose.
	 */
	public void setPickable(boolean value) {
		pickable = value;
	}

	@Override
	public boolean isFlammable() {
		// Boxes are the only flammable subtype.
		return subtype == SUBTYPE_BOXES;
	}
}
