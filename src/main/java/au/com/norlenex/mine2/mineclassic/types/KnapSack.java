package au.com.norlenex.mine2.mineclassic.types;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * What the miner carries: cash, the ore in the bag (10 pieces to begin with), the stamina limit,
 * the light, pickaxe and drill powers, and the shop and bag lists, which the game builds on its
 * first start. It is saved whole, so everything in it is serializable.
 */
public class KnapSack implements Serializable {

	private static final long serialVersionUID = 1L;

	public ShopItem[] SHOP_ITEMS;
	public ShopItem[] BAG_ITEMS;

	private int cash;
	private ArrayList<Ore> ores = new ArrayList<Ore>();
	private int size = 10;
	private Ore lastOre;
	private HashSet<Integer> discoveredOres = new HashSet<Integer>();
	private int max_stamina = 400;
	private float maxTorchPulser = 1.25f;
	private int currentAxePower = 2;
	private int currentDrillPower;
	private int targetType;

	public int getCash() {
		return cash;
	}

	public void addCash(int amount) {
		cash += amount;
	}

	public void removeCash(int amount) {
		cash -= amount;
	}

	/** Takes the ore when there is room; returns whether it was taken. */
	public boolean addOre(int type) {
		if (getFreeSpace() == 0) {
			return false;
		}
		lastOre = new Ore(type);
		ores.add(lastOre);
		return true;
	}

	public Ore getLastOre() {
		return lastOre;
	}

	/** Returns true only the first time a type is found. */
	public boolean setDiscoveredOre(int type) {
		return discoveredOres.add(type);
	}

	public int getFreeSpace() {
		return size - ores.size();
	}

	public void incrementSize() {
		size += 5;
	}

	public boolean isEmpty() {
		return ores.isEmpty();
	}

	/** Empties the bag and returns what its ore was worth; when sold, that is added to the cash. */
	public int empty(boolean sell) {
		int value = 0;
		for (Ore ore : ores) {
			value += ore.getValue();
		}
		ores.clear();
		if (sell) {
			cash += value;
		}
		return value;
	}

	public int getMax_stamina() {
		return max_stamina;
	}

	public void setMax_stamina(int max_stamina) {
		this.max_stamina = max_stamina;
	}

	public float getMaxTorchPulser() {
		return maxTorchPulser;
	}

	public void setMaxTorchPulser(float maxTorchPulser) {
		this.maxTorchPulser = maxTorchPulser;
	}

	public int getCurrentAxePower() {
		return currentAxePower;
	}

	public void setCurrentAxePower(int currentAxePower) {
		this.currentAxePower = currentAxePower;
	}

	public int getCurrentDrillPower() {
		return currentDrillPower;
	}

	public void setCurrentDrillPower(int currentDrillPower) {
		this.currentDrillPower = currentDrillPower;
	}

	/** The saw is shop entry 12; it is owned once its single stage has been bought. */
	public boolean hasSaw() {
		return SHOP_ITEMS != null && SHOP_ITEMS[12] != null && !SHOP_ITEMS[12].isUpgradable();
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}
}
