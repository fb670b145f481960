package au.com.norlenex.mine2.mineclassic.types;

import java.io.Serializable;

/**
 * One piece of ore in the knapsack, named by its tile type. Names are lower case, as the classic
 * font draws only a-z, 0-9 and $ , . ! ?. The value is the shop's price for it; deeper and rarer
 * finds are worth more.
 */
public class Ore implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;

	public Ore(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		switch (type) {
		case Tile.TILE_SAPPHIRE: return "sapphire";
		case Tile.TILE_EMERALD: return "emerald";
		case Tile.TILE_RUBY: return "ruby";
		case Tile.TILE_GOLD: return "gold";
		case Tile.TILE_SILVER: return "silver";
		case Tile.TILE_IRON: return "iron";
		case Tile.TILE_DIAMOND: return "diamond";
		case Tile.TILE_WHITE_OPAL: return "white opal";
		case Tile.TILE_GREEN_OPAL: return "green opal";
		case Tile.TILE_RED_OPAL: return "red opal";
		case Tile.TILE_BLACK_OPAL: return "black opal";
		case Tile.TILE_COAL: return "coal";
		case Tile.TILE_FOSSIL: return "fossil";
		case Tile.TILE_URANIUM: return "uranium";
		case Tile.TILE_PLATINUM: return "platinum";
		case Tile.TILE_BIGGEM: return "giant gem";
		default: return "ore";
		}
	}

	public int getValue() {
		switch (type) {
		case Tile.TILE_COAL: return 5;
		case Tile.TILE_IRON: return 10;
		case Tile.TILE_GREEN_OPAL: return 20;
		case Tile.TILE_WHITE_OPAL: return 30;
		case Tile.TILE_SILVER: return 40;
		case Tile.TILE_GOLD: return 60;
		case Tile.TILE_RED_OPAL: return 80;
		case Tile.TILE_RUBY: return 100;
		case Tile.TILE_FOSSIL: return 120;
		case Tile.TILE_BLACK_OPAL: return 130;
		case Tile.TILE_EMERALD: return 160;
		case Tile.TILE_SAPPHIRE: return 200;
		case Tile.TILE_DIAMOND: return 250;
		case Tile.TILE_URANIUM: return 250;
		case Tile.TILE_PLATINUM: return 350;
		case Tile.TILE_BIGGEM: return 10000;
		default: return 0;
		}
	}
}
