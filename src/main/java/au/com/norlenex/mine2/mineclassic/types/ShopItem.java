package au.com.norlenex.mine2.mineclassic.types;

import au.com.norlenex.mine2.framework.GLSprite;

import java.io.Serializable;

/**
 * An entry of the shop or of the bag. A stage item (lantern, bag, pickaxe, camp, drill, saw) is
 * bought once per stage at that stage's cost; when every stage is bought its cost is -1. Other
 * items always cost the first cost and are counted in the bag. The sprite is not saved: the game
 * sets it again after loading.
 */
public class ShopItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;
	private transient GLSprite image;
	private int[] costs;
	private String[] stageNames;
	private String[] shopDesc;
	private boolean stageType = true;
	private int stage;
	private int number;

	public ShopItem(int type, GLSprite image, int[] costs, String[] stageNames, String[] shopDesc) {
		this.type = type;
		this.image = image;
		this.costs = costs;
		this.stageNames = stageNames;
		this.shopDesc = shopDesc;
	}

	public int getType() {
		return type;
	}

	public int getCost() {
		return stage < costs.length ? costs[stage] : -1;
	}

	public boolean isStageType() {
		return stageType;
	}

	public void setStageType(boolean stageType) {
		this.stageType = stageType;
	}

	public boolean isUpgradable() {
		return stage < costs.length;
	}

	public void incrementStage() {
		stage++;
	}

	/** The name of the stage on sale; past the last name (the bag has more costs than names) the last. */
	public String getShopText() {
		return stageNames[Math.min(stage, stageNames.length - 1)];
	}

	public String getBagText() {
		switch (type) {
		case 10: return "supports";
		case 8: return "ladders";
		case 6: return "short lift";
		case 9: return "long lift";
		case 12: return "seismic charge";
		case 13: return "survival kit";
		case 7: return "rescue";
		case 14: return "beacon";
		case 16: return "lift upgrade";
		case 17: return "walkway";
		case 18: return "sign";
		default: return "";
		}
	}

	public String[] getShopDesc() {
		return shopDesc;
	}

	public GLSprite getImage() {
		return image;
	}

	public void setSprite(GLSprite image) {
		this.image = image;
	}

	public int getNumber() {
		return number;
	}

	public void addNumber(int n) {
		number += n;
	}

	public void useNumber(int n) {
		number -= n;
	}
}
