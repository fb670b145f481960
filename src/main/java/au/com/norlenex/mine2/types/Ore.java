/*
 * Models a breakable, impassable block whose integer type code selects a mineral or item kind. The
 * constructor and rebuild both set full health from getHealthForOre and randomise the draw offsets
 * and size (plus an egg's subtype). Those fields are transient, so after deserialization they read
 * zero until rebuild assigns them again. The hit method lowers health, and getHealthPercentage
 * compares it with the type's full health. getTypeBasedOnDepth rolls a mineral code from a depth
 * value, and getSprite picks the image, with eggs varying by subtype.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Ore extends ImpassableObject implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Item codes sit in the 200s and are not declared in numeric order (AMBER_SPIDER 217 follows
	 * AMBER_BUTTERFLY 218, and KEYCARD and BATTERY are 261 and 262). Apart from EGG, none of them
	 * has its own entry in getHealthForOre, so each gets the fallback health of 23.
	 */
	public static final int ARROWHEAD = 201;
	public static final int DINO_THIGH = 202;
	public static final int DINO_CLAW = 203;
	public static final int DINO_NECK = 204;
	public static final int POTTERY = 205;
	public static final int AXE = 206;
	public static final int WAR_HAMMER = 207;
	public static final int FOSSILS = 208;
	public static final int DINO_SKULL = 209;
	public static final int PENDANT = 210;
	public static final int MOSAIC = 211;
	public static final int AMBER_MOSQUITO = 212;
	public static final int AMBER_BEETLE = 213;
	public static final int AMBER_SCORPION = 214;
	public static final int SCROLL = 215;
	public static final int TABLET = 216;
	public static final int AMBER_BUTTERFLY = 218;
	public static final int AMBER_SPIDER = 217;
	public static final int SWORD = 219;
	public static final int BOW = 220;
	public static final int PUMPKIN = 221;
	public static final int MUSHROOM = 222;
	public static final int PLANT = 223;
	public static final int MAP_FRAGMENT = 224;
	public static final int INSECT_BLUE = 225;
	public static final int INSECT_PINK = 226;
	public static final int INSECT_RED = 227;
	public static final int INSECT_YELLOW = 228;
	public static final int INSECT_BEETLE = 229;
	public static final int INSECT_BEETLE_M = 230;
	public static final int INSECT_BEETLE_L = 231;
	public static final int INSECT_BEETLE_XL = 232;
	public static final int INSECT_BEE = 233;
	public static final int PUPA = 234;
	public static final int MUSHROOM_GLOW = 235;
	public static final int FROG = 236;
	public static final int MOLE = 237;
	public static final int RAT = 238;
	public static final int NOTE = 239;
	public static final int TRASH = 240;
	public static final int EGG = 245;
	public static final int KEYCARD = 261;
	public static final int BATTERY = 262;
	public static final int PICKAXE = 251;
	public static final int EGG_GIFT = 252;
	public static final int AMBER_BUTTERFLY_GIFT = 253;
	public static final int SWITCH_SKULL = 254;
	public static final int PENDANT_GIFT = 255;
	public static final int SWITCH_SKULL_JADE = 256;
	public static final int SPEAR = 257;

	public static final int WATCH_GIFT = 259;
	public static final int JADE_SKULL_FRAGMENT = 258;
	public static final int LUNCHBOX_GIFT = 260;

	/**
	 * Mineral codes fall between 11 and 49, below every item code.
	 */
	public static final int PINK_DIAMOND = 39;

	public static final int QUARTZ = 38;
	public static final int PORPHYRY = 37;
	public static final int SCRAP_WOOD = 36;
	public static final int SILVER = 35;
	public static final int LEAD = 34;
	public static final int GRAPHITE = 33;
	public static final int MANGANESE = 32;
	public static final int DIAMOND = 31;
	public static final int BLACK_SAPPHIRE = 30;
	public static final int TOPAZ = 29;
	public static final int EMERALD = 28;
	public static final int RUBY = 26;
	public static final int AMETHYST = 27;
	public static final int GOLD_DUST = 48;
	public static final int OBSIDIAN = 49;

	public static final int MICA = 45;
	public static final int SULPHUR = 44;
	public static final int BORAX = 43;
	public static final int NICKEL = 42;
	public static final int AZURITE = 41;
	public static final int JADE = 40;

	public static final int BEEHIVE = 46;
	public static final int ZINC = 47;

	public static final int COAL = 11;
	public static final int GOLD = 12;
	public static final int IRON = 15;
	public static final int GREEN_OPAL = 16;

	public static final int WHITE_OPAL = 17;
	public static final int BLACK_OPAL = 18;
	public static final int COPPER = 19;
	public static final int TIN = 20;
	public static final int PLATINUM = 21;
	public static final int GUANO = 22;
	public static final int URANIUM = 23;
	public static final int BAUXITE = 24;
	public static final int SALT = 25;

	/**
	 * This is the only field Ore declares that is not transient, and toSaveString encodes only
	 * this value.
	 */
	private int type;

	/**
	 * Truncation toward zero turns the random value in [-12, 12) into a value from -11 to 11; -12
	 * appears only when the random value is exactly 0.
	 */
	private transient byte xOffset = 0, yOffset = 0;
	/**
	 * Subtype is set only for eggs, to 0 through 5, and getSprite uses it to choose one of six egg
	 * images.
	 */
	private transient short health, subtype;

	public Ore(int type) {
		this.type = type;

		super.supertype = 2;

		xOffset = (byte) (Math.random() * 24d - 12d);
		yOffset = (byte) (Math.random() * 24d - 12d);

		health = getHealthForOre(type);

		// Guano and both switch skulls are drawn at full size and centred, with no random offset.
		if (type == GUANO || type == SWITCH_SKULL || type == SWITCH_SKULL_JADE) {
			size = 1f;
			xOffset = 0;
			yOffset = 0;
		} else if (type == EGG) {
			subtype = (short) (Math.random() * 6);
			// Size falls in [0.6, 0.75), so ordinary ores draw smaller than the full-size cases
			// above.
			size = 0.6f + (float) (Math.random() * 0.15f);
		} else {
			size = 0.6f + (float) (Math.random() * 0.15f);
		}
	}

	/**
	 * The first matching branch wins. For example, GOLD gives 30 and DIAMOND gives 170. Any code
	 * not listed, including COAL, NICKEL, GUANO and every item except EGG, falls through to 23.
	 */
	public static short getHealthForOre(int type) {
		return (short) (type == GOLD || type == TIN || type == AZURITE || type == EGG ? 30
				: type == OBSIDIAN || type == SULPHUR ? 27
				: type == IRON || type == COPPER || type == MANGANESE
				|| type == LEAD || type == BORAX ? 33
				: type == URANIUM || type == BAUXITE || type == SALT
				|| type == GRAPHITE || type == SILVER ? 39
				: type == QUARTZ ? 50
				: type == AMETHYST || type == TOPAZ ? 80
				: type == RUBY || type == EMERALD || type == BLACK_SAPPHIRE ? 105
				: type == GREEN_OPAL || type == WHITE_OPAL ? 70
				: type == BLACK_OPAL ? 70
				: type == DIAMOND || type == PINK_DIAMOND ? 170
				: type == PLATINUM ? 120
				: type == PORPHYRY || type == ZINC ? 42
				: type == JADE ? 43
				: 23); // everything else
	}

	@Override
	public int getHealth() {
		return health;
	}

	@Override
	public boolean update(MineCore M, Tile T, double elapsedGameTime) {
		// Glow counts down by the elapsed time and may end slightly below zero; after that it
		// stays unchanged. The method always returns false.
		if (glow > 0f) {
			glow -= elapsedGameTime;
		}
		return false;
	}

	public int getType() {
		return type;
	}

	@Override
	public void hit(int damage) {
		// No lower bound is applied, so health can go negative. The compound assignment narrows
		// the result back to a short.
		health -= damage;
	}

	@Override
	public boolean isBreakable() {
		return true;
	}

	@Override
	public float getHealthPercentage() {
		// Example: an IRON block (full health 33) hit for 11 has 22 left, giving 22 / 33 * 100 ≈
		// 66.7.
		return (float) health / (float) getHealthForOre(type) * 100f;
	}

	@Override
	public String toSaveString() {
		// The type is offset by 100, so GOLD (12) saves as "112" and ARROWHEAD (201) as "301".
		return (type + 100)+"";
	}

	/**
	 * D / 2 is integer division, so the threshold lies in [floor(D/2), floor(D/2) + D/2). For D =
	 * 300 it ranges over [150, 300), which can yield anything from TOPAZ (just above 140) up to
	 * GOLD (just above 290).
	 */
	public final static int getTypeBasedOnDepth(int D, int max) {

		// Check depth.
		// Roll some dice.
		// Use that to select ore.

		double threshold = (Math.random() * D / 2.0) + D / 2;

		// Bands are tested from the highest down with strict greater-than, so a threshold of
		// exactly 425.0 gives DIAMOND, not PINK_DIAMOND.
		return threshold > 425.0 ? PINK_DIAMOND
				: threshold > 385.0 ? DIAMOND
						: threshold > 355.0 ? PLATINUM
								: threshold > 335.0 ? PORPHYRY
										: threshold > 315.0 ? RUBY
												: threshold > 290.0 ? GOLD
														: threshold > 275.0 ? EMERALD
																: threshold > 245.0 ? BLACK_SAPPHIRE
																		: threshold > 225.0 ? URANIUM
																				: threshold > 200.0 ? SILVER
																						: threshold > 185.0 ? AMETHYST
																								: threshold > 170.0 ? BLACK_OPAL
																										: threshold > 155.0 ? JADE
																												: threshold > 140.0 ? TOPAZ
																														: threshold > 125.0 ? MANGANESE
																																: threshold > 110.0 ? GREEN_OPAL
																																		: threshold > 95.0 ? SALT
																																				: threshold > 80.0 ? LEAD
																																						: threshold > 65.0 ? WHITE_OPAL
																																								: threshold > 50.0 ? COPPER
																																										: threshold > 47.0 ? QUARTZ
																																												: threshold > 42.0 ? AZURITE
																																														: threshold > 35.0 ? IRON
																																																: threshold > 30.0 ? BORAX
																																																		: threshold > 25.0 ? GRAPHITE
																																																				: threshold > 16.0 ? BAUXITE
																																																						: threshold > 9.0 ? TIN
																																																								: threshold > 5.0 ? NICKEL
																																																										: COAL;
	}

	@Override
	public GLSprite getSprite() {

		if (type == EGG) {
			switch (subtype) {
			case 0:
				return SpriteHandler.egg1;
			case 1:
				return SpriteHandler.egg2;
			case 2:
				return SpriteHandler.egg3;
			case 3:
				return SpriteHandler.egg4;
			case 4:
				return SpriteHandler.egg5;
			// Subtype 5, and any other value, uses the sixth egg image.
			default:
				return SpriteHandler.egg6;
			}
		}

		return SpriteHandler.pickImageForItem(type, false);
	}

	@Override
	public float getXOffset() {
		return xOffset;
	}

	@Override
	public float getYOffset(boolean foreground) {
		// Only background drawing uses the vertical offset; foreground drawing always gets 0.
		return foreground ? 0f : yOffset;
	}

	@Override
	public void rebuild(short depth, boolean consistentToughness, float factor) {
		// The superclass rebuild runs first. The transient values are then reset exactly as in the
		// constructor, so health returns to full and any earlier damage is dropped.
		super.rebuild(depth, consistentToughness, factor);

		health = getHealthForOre(type);

		xOffset = (byte) (Math.random() * 24d - 12d);
		yOffset = (byte) (Math.random() * 24d - 12d);

		if (type == GUANO || type == SWITCH_SKULL || type == SWITCH_SKULL_JADE) {
			size = 1f;
			xOffset = 0;
			yOffset = 0;
		} else if (type == EGG) {
			// The value is cast to byte here instead of short, but 0 through 5 fits either way, so
			// the stored subtype matches the constructor's.
			subtype = (byte) (Math.random() * 6);
			size = 0.6f + (float) (Math.random() * 0.15f);
		} else {
			size = 0.6f + (float) (Math.random() * 0.15f);
		}
	}

	public boolean animates() {
		return animates(type);
	}

	public static boolean animates(int type) {
		// Exactly eight gem types report animation, and those types use getAnimateSprite.
		return type == DIAMOND || type == EMERALD || type == PINK_DIAMOND
				|| type == BLACK_SAPPHIRE || type == RUBY || type == TOPAZ
				|| type == QUARTZ || type == AMETHYST;
	}

	public GLSprite getAnimateSprite() {
		return SpriteHandler.pickAnimateImageForItem(type);
	}

	public int getSubType() {
		return subtype;
	}

}
