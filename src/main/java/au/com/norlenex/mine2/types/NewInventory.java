/*
 * Keeps one player's saved progress: cash, experience and level, four attributes with a staged
 * point-spending scheme, stamina, equipment levels, a 2x3x2 grid of InventoryItem slots and an ore
 * count map with limited capacity. Grid slots are addressed as [layer][y][x], while the public
 * methods take (layer, x, y). Attribute points are spent on staged "desired" levels through the
 * increment and decrement methods, and only commitPoints or resetPoints settles them. Ore is added
 * one unit at a time and removed per type or in bulk, and every path keeps usedSpace equal to the
 * sum of the counts in oreMap. The irradiation level is transient, so it is not saved with the
 * rest.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.ShopStatus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class NewInventory implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private int mCash = 0;
	private int mLevel = 1;
	private int mExperience = 0;
	private int mTotalExperience = 0;
	private int mUnassignedPoints = 0;
	
	private int mStrengthLevel = 1;
	private int mAgilityLevel = 1;
	private int mStaminaLevel = 1;
	private int mIntelligenceLevel = 1;
	
	/**
	 * Staged levels: each stays between its committed level and 11, and the points spent on them
	 * are already taken from mUnassignedPoints.
	 */
	private int mDesiredStrengthLevel = 1;
	private int mDesiredAgilityLevel = 1;
	private int mDesiredStaminaLevel = 1;
	private int mDesiredIntelligenceLevel = 1;
	
	/**
	 * Starts below the initial maximum, which is 325 + 1 * 25 + 0 * 100 = 350.
	 */
	private float mStamina = 300f;
	
	private int mCampLevel = 0;
	private int mBagLevel = 0;
	
	private int mMetalDetectorLevel = 0;
	private int mPickaxeLevel = 1;
	private boolean mPickaxeOnFire = false;
	
	/**
	 * Total units across all oreMap counts; capacity checks in addOre depend on it.
	 */
	private int usedSpace = 0;
	private boolean haveRecentlyToldAboutFullInventory = false;
	
	/**
	 * Experience needed to leave the current level; 115 at level 1.
	 */
	private int mNextLevel = 0;
	private int mDepthUnlockLevel = 0;
	/**
	 * 1 or 0 means "derive from intelligence" in getCostMultiplier; any other value overrides
	 * that.
	 */
	private float costMultiplier = 1f;
	
	/**
	 * Transient, so after deserialization it comes back as 0.
	 */
	private transient double irradiated = 0;
	
	/**
	 * Two layers of three rows by two columns, twelve slots in all; null means empty.
	 */
	private InventoryItem[][][] inventoryGrid;
	
	/**
	 * Ore type to count; types below 201 are emptied as gems, 201 and above as artifacts.
	 */
	private HashMap<Integer, Integer> oreMap;
	
	public NewInventory() {
		inventoryGrid = new InventoryItem[2][3][2];
		
		oreMap = new HashMap<Integer, Integer>();
		
		mNextLevel = getNextLevelExp();
		
		mDesiredIntelligenceLevel = mIntelligenceLevel;
		mDesiredAgilityLevel = mAgilityLevel;
		mDesiredStrengthLevel = mStrengthLevel;
		mDesiredStaminaLevel = mStaminaLevel;
	}

	/**
	 * Uses committed agility, so staged points don't count; bag 0 and agility 1 give 13 + 0 + 2 =
	 * 15.
	 */
	public int getOreSpace() {
		return 13 + mBagLevel * 3 + mAgilityLevel *2;
	}
	
	public int getUsedOreSpace() {
		return usedSpace;
	}
	
	public int getUnassignedPoints() {
		return mUnassignedPoints;
	}
	
	/**
	 * Any out-of-range index gives null instead of throwing.
	 */
	public InventoryItem getItem(int layer, int x, int y) {
		if (layer < 0 || x < 0 || y < 0 || layer >= inventoryGrid.length || y >= inventoryGrid[layer].length || x >= inventoryGrid[layer][y].length) {
			return null;
		} else {
			return inventoryGrid[layer][y][x];
		}
	}
	
	/**
	 * Unlike getItem, there is no bounds check here, so a bad index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void removeItem(int layer, int x, int y) {
		inventoryGrid[layer][y][x] = null;
	}
	
	public boolean addItem(InventoryItem item) {
		
		// Scans layer by layer, row by row, column by column. A new item goes into the first empty
		// slot, but when a stackable type is already held, the empty slots are skipped and its
		// number is added to the first slot of that type. Returns false when no slot takes it.
		boolean result = true;
		
		boolean waitForItemSlot = false;
		
		// a stackable item already held must be merged into its existing slot
		if (item.isStackable()) {
			if (hasItems(1, item.getType())) {
				waitForItemSlot = true;
			}
		}
		
		for (int layer = 0; layer < inventoryGrid.length; layer++) {
			for (int y = 0; y < inventoryGrid[layer].length; y++) {
				for(int x = 0; x < inventoryGrid[layer][y].length; x++) {					
					if (inventoryGrid[layer][y][x] == null && waitForItemSlot == false) {
						inventoryGrid[layer][y][x] = item;
						
						return result;
					} else if (inventoryGrid[layer][y][x] != null && item.isStackable()) {
						if (inventoryGrid[layer][y][x].getType() == item.getType()) {
							inventoryGrid[layer][y][x].addNumber(item.getNumber());
							
							// When type 150 reaches five or more, the stack is replaced by a
							// single item built from Tool 141; any count above five is not carried
							// over.
							if (item.getType() == 150 && inventoryGrid[layer][y][x].getNumber() >= 5) {
								inventoryGrid[layer][y][x] = new InventoryItem(new Tool(141));
							}
							
							return result;
						}
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Removes every ore type below 201, lowers usedSpace and returns the number of units removed.
	 * Unless discard is set, each type is also reported to the museum and queued to the shop as a
	 * [type, count] pair.
	 */
	public int emptyGems(MineCore mineCore, MuseumStatus museum, ShopStatus shop, boolean discard) {
		
		int total = 0;
		
		Iterator<Integer> it = oreMap.keySet().iterator();
		
		HashMap<Integer, Integer> chipList = new HashMap<Integer, Integer>();
		
		while (it.hasNext()) {
			int type = (Integer) it.next();
			
			if (type < 201) {
				int count = (Integer) oreMap.get(type);
			
				if (discard == false) {
					if (!chipList.containsKey(type)) {
						chipList.put(type, count);
						museum.makeItemAvailable(type, count);
					} else {
						chipList.put(type, chipList.get(type) + count); 
					}
				}
				
				// Removal goes through the iterator; removing through the map during the loop
				// would throw ConcurrentModificationException.
				it.remove();
				usedSpace -= count;
				total += count;
			}
		}
		
		haveRecentlyToldAboutFullInventory = false;
		
		if (discard == false) {
			// One row per gem type, with the type in column 0 and its count in column 1; four
			// units of type 3 give the row {3, 4}. The shop receives the array even when it is
			// empty.
			int[][] chips = new int[chipList.keySet().size()][2];
			
			int count = 0;
			
			Set<Integer> keys = chipList.keySet();
			
			for (Integer key : keys) {
				chips[count][0] = key;
				chips[count][1] = chipList.get(key);
				count++;
			}
			
			shop.queueChips(chips);
		}
		
		return total;
	}
	
	/**
	 * Like emptyGems, but for types 201 and above. It only reports to the museum and returns
	 * whether anything was removed.
	 */
	public boolean emptyArtifacts(MineCore mineCore, MuseumStatus museum, boolean discard) {
		boolean haveRemoved = false;
		
		Iterator<Integer> it = oreMap.keySet().iterator();
		
		while (it.hasNext()) {
			int type = (Integer) it.next();
			
			if (type >= 201) {
				int count = (Integer) oreMap.get(type);
				
				if (discard == false) {
					museum.makeItemAvailable(type, count);
				}
				
				it.remove();
				usedSpace -= count;
				haveRemoved = true;
			}
		}
		
		haveRecentlyToldAboutFullInventory = false;
		
		return haveRemoved;
	}
	
	public int getCash() {
		return mCash;
	}
	
	public void addCash(int value) {
		mCash += value;
	}
	
	/**
	 * Subtracts each matching slot's number until the target is met; 3 and 2 against a need of 5
	 * end at 0, which gives true. A count of zero or less is true at once.
	 */
	public boolean hasItems(int count, int type) {
		outerloop:
		for (int layer = 0; layer < inventoryGrid.length; layer++) {
			for (int y = inventoryGrid[layer].length - 1; y >= 0; y--) {
				for(int x = inventoryGrid[layer][y].length - 1; x >= 0; x--) {
					if (inventoryGrid[layer][y][x]!= null && inventoryGrid[layer][y][x].getType() == type) {
						count -= inventoryGrid[layer][y][x].getNumber();
						
						if (count <= 0) {
							break outerloop;
						}
					}
				}
			}
		}
		
		if (count <= 0) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Picks the matching item with the lowest positive damage. Ties go to the slot visited later
	 * in this backward scan, because of <=. Items with damage 0 are never chosen, and null means
	 * there was no candidate.
	 */
	public InventoryItem getFirstItem(int type) {
		InventoryItem bestItem = null;
		float bestDamage = 1000f;

		for (int layer = inventoryGrid.length - 1; layer >= 0; layer--) {
			for (int y = inventoryGrid[layer].length - 1; y >= 0; y--) {
				for(int x = inventoryGrid[layer][y].length - 1; x >= 0; x--) {
					if (inventoryGrid[layer][y][x]!= null 
							&& inventoryGrid[layer][y][x].getType() == type 
							&& inventoryGrid[layer][y][x].getDamage() <= bestDamage
							&& inventoryGrid[layer][y][x].getDamage() > 0f) {
						bestDamage = inventoryGrid[layer][y][x].getDamage();
						bestItem = inventoryGrid[layer][y][x];
					}
				}
			}
		}
		
		return bestItem;
	}
	
	/**
	 * Takes units from the matching slots in scan order and clears any slot that drops to zero.
	 * Returns how many units could not be removed, so 0 means full success. Needing 5 from slots
	 * of 3 and 4 leaves 0, the first slot empty and the second holding 2.
	 */
	public int removeItems(int count, int type) {
		outerloop:
		for (int layer = 0; layer < inventoryGrid.length; layer++) {
			for (int y = inventoryGrid[layer].length - 1; y >= 0; y--) {
				for(int x = inventoryGrid[layer][y].length - 1; x >= 0; x--) {
					if (inventoryGrid[layer][y][x] != null  && inventoryGrid[layer][y][x].getType() == type) {
						int removed = inventoryGrid[layer][y][x].removeNumber(count);
						count -= removed;
						
						if (inventoryGrid[layer][y][x].getNumber() == 0) {
							inventoryGrid[layer][y][x] = null;
						}
						
						if (count == 0) {
							count = 0;
							
							break outerloop;
						}
					}
				}
			}
		}
		
		return count;
	}
	
	public int getItemCount(int type) {
		int count = 0;
		
		// Types 158 and 159 are counted as the held types 105 and 108.
		if (type == 158) {
			type = 105;
		} else if (type == 159) {
			type = 108;
		}
		
		for (int layer = 0; layer < inventoryGrid.length; layer++) {
			for (int y = inventoryGrid[layer].length - 1; y >= 0; y--) {
				for(int x =inventoryGrid[layer][y].length - 1; x >= 0; x--) {
					if (inventoryGrid[layer][y][x] != null  && inventoryGrid[layer][y][x].getType() == type) {
						count += inventoryGrid[layer][y][x].getNumber();
						
					}
				}
			}
		}
		
		return count;
	}
	
	public void removeCash(int value) {
		mCash -= value;
		
		// Cash never goes below zero here; a larger debit is simply absorbed.
		if (mCash < 0) {
			mCash = 0;
		}
	}
	
	/**
	 * The live array is returned, so callers' changes alter the inventory directly.
	 */
	public InventoryItem[][][] getAllItems() {
		return inventoryGrid;
	}
	
	public int getCampLevel() {
		return mCampLevel;
	}
	
	public boolean upgradeCamp() {
		mCampLevel ++;
		
		return true;
	}
	
	public boolean upgradeMetalDetector(int amount) {
		boolean result = false;
		
		// The cap is tested before adding, so a large amount can push the level past 3, for
		// example 2 + 2 = 4.
		if (mMetalDetectorLevel < 3) {
			mMetalDetectorLevel += amount;
			result = true;
		}
		
		return result;
	}
	
	public boolean upgradePickaxe() {
		boolean result = false;
		
		if (mPickaxeLevel < 15) {
			mPickaxeLevel++;
			result = true;
		}
		
		return result;
	}
	
	public int getPickAxeLevel() {
		return mPickaxeLevel;
	}
	
	public int getMetalDetectorLevel() {
		return mMetalDetectorLevel;
	}
	
	public float getMaxStamina() {
		// Stamina level 1 and camp 0 give 350, and each camp level adds 100.
		return 325 + mStaminaLevel * 25 + mCampLevel * 100;
	}

	public int getStaminaUpgradePercentage() {
		// Shows 100 stamina as a share of the maximum; 100 / 350 * 100 = 28.57 is truncated to 28.
		return (int)(100 / getMaxStamina() * 100f);
	}
	
	public int getPickaxeUpgradePercentage() {
		// With a level 1 pickaxe, power is 8, so 100 / 8 * 3 = 37.5, which truncates to 37.
		return (int) (100 / getPickaxePower() * 3f);
	}
		
	public float getStamina() {
		return mStamina;
	}
	
	public boolean subractStamina(float amount, boolean agilityHelps) {
		
		// The factor is 1.1 - agility / 20, so agility 1 pays 1.05 times the cost and agility 11
		// pays 0.55 times. The compound assignment narrows the double result back to float.
		if (agilityHelps) {
			mStamina -= amount * (1.1 - (float)mAgilityLevel / 20f);
		} else {
			mStamina -= amount;
		}
		
		if (mStamina < 0) {
			mStamina = 0f;
		}
		
		// Returns true once stamina is exhausted, after clamping it at zero.
		return (mStamina <= 0);
	}
	
	public void resetStamina(boolean isMedikit) {
		
		if (isMedikit) {
			// A medikit adds 330 up to the maximum; otherwise stamina is fully restored.
			mStamina += 330f;
			
			if (mStamina > getMaxStamina()) {
				mStamina = getMaxStamina();
			}
		} else {
			mStamina = getMaxStamina();
		}
	}
	
	public int getPrimaryItemPower() {
		// Pickaxe power is scaled by 1 + strength / 10 and truncated, then 0 or 1 is added at
		// random; power 8 at strength 1 gives 8.8, then 8 or 9.
		return (int)(getPickaxePower() * (1f + (float) mStrengthLevel / 10f)) + (int)(Math.random() * 2);
	}

	public float getPickaxePower() {
		return 5 + mPickaxeLevel * 3;
	}
	
	/**
	 * At most one level is gained per call, and the extra experience carries over. At level 1 with
	 * 100 of 115, adding 50 leaves 35 toward level 2's 130. Each level-up grants one unassigned
	 * point and returns true.
	 */
	public boolean addExperience(int amount) {
		mExperience += amount;
		mTotalExperience += amount;
		
		boolean result = false;
		
		if (mExperience >= mNextLevel) {
			mLevel++;
			mExperience -= mNextLevel;
			mNextLevel = getNextLevelExp();
			
			result = true;
			
			mUnassignedPoints ++;
		}
		
		return result;
	}
	
	public int getLevel() {
		return mLevel;
	}
	
	private int getNextLevelExp() {
		return 100 + (mLevel * 15);
	}
	
	public int getAgilityLevel() {
		return mAgilityLevel;
	}
	
	public int getStaminaLevel() {
		return mStaminaLevel;
	}
	
	public int getStrengthLevel() {
		return mStrengthLevel;
	}
	
	public int getIntelligenceLevel() {
		return mIntelligenceLevel;
	}
	
	/**
	 * Points were already deducted when the levels were staged, so committing only copies the
	 * levels.
	 */
	public void commitPoints() {
		mIntelligenceLevel = mDesiredIntelligenceLevel;
		mAgilityLevel = mDesiredAgilityLevel;
		mStrengthLevel = mDesiredStrengthLevel;
		mStaminaLevel = mDesiredStaminaLevel;
	}
	
	/**
	 * Returns staged levels to the committed ones; points spent on staged levels return to mUnassignedPoints.
	 */
	public void resetPoints() {
		// Each difference is zero or more, because decrementing never goes below the committed
		// level. Staged agility 4 over committed 2 returns 2 points.
		mUnassignedPoints += (mDesiredIntelligenceLevel - mIntelligenceLevel) + (mDesiredAgilityLevel - mAgilityLevel)
				+ (mDesiredStrengthLevel - mStrengthLevel) + (mDesiredStaminaLevel - mStaminaLevel);
		mDesiredIntelligenceLevel = mIntelligenceLevel;
		mDesiredAgilityLevel  = mAgilityLevel;
		mDesiredStrengthLevel  = mStrengthLevel;
		mDesiredStaminaLevel  = mStaminaLevel;
	}

	public int getDesiredAgilityLevel() {
		return mDesiredAgilityLevel;
	}
	
	public int getDesiredStaminaLevel() {
		return mDesiredStaminaLevel;
	}
	
	public int getDesiredStrengthLevel() {
		return mDesiredStrengthLevel;
	}
	
	public int getDesiredIntelligenceLevel() {
		return mDesiredIntelligenceLevel;
	}
	
	/**
	 * Returns the new staged level, or -1 when it already equals the committed level. The same
	 * holds for the other three decrement methods.
	 */
	public int decrementDesiredAgilityLevel() {
		int result = -1;
		
		if (mDesiredAgilityLevel > mAgilityLevel) {
			mDesiredAgilityLevel--;
			mUnassignedPoints ++;
			result = mDesiredAgilityLevel;
		}
		
		return result;
	}
	
	public int decrementDesiredStaminaLevel() {
		int result = -1;
		
		if (mDesiredStaminaLevel > mStaminaLevel) {
			mDesiredStaminaLevel --;
			mUnassignedPoints ++;
			result = mDesiredStaminaLevel;
		}
		
		return result;
	}
	
	public int decrementDesiredStrengthLevel() {
		int result = -1;
		
		if (mDesiredStrengthLevel > mStrengthLevel) {
			mDesiredStrengthLevel --;
			mUnassignedPoints ++;
			result = mDesiredStrengthLevel;
		}
		
		return result;
	}
	
	public int decrementDesiredIntelligenceLevel() {
		int result = -1;
		
		if (mDesiredIntelligenceLevel > mIntelligenceLevel) {
			mDesiredIntelligenceLevel -= 1;
			mUnassignedPoints ++;
			result = mDesiredIntelligenceLevel;
		}
		
		return result;
	}
	
	/**
	 * Needs a free point and a staged level below 11, so 11 is the ceiling. Returns the new level
	 * or -1. The same holds for the other three increment methods.
	 */
	public int incrementDesiredAgilityLevel() {
		int result = -1;
		
		if (mUnassignedPoints > 0 && mDesiredAgilityLevel < 11) {
			mDesiredAgilityLevel++;
			mUnassignedPoints--;
			result = mDesiredAgilityLevel;
		}
		
		return result;
	}
	
	public int incrementDesiredStaminaLevel() {
		int result = -1;
		
		if (mUnassignedPoints > 0 && mDesiredStaminaLevel < 11) {
			mDesiredStaminaLevel ++;
			mUnassignedPoints--;
			result = mDesiredStaminaLevel;
		}
		
		return result;
	}
	
	public int incrementDesiredStrengthLevel() {
		int result = -1;
		
		if (mUnassignedPoints > 0 && mDesiredStrengthLevel < 11) {
			mDesiredStrengthLevel ++;
			mUnassignedPoints--;
			result = mDesiredStrengthLevel;
		}
		
		return result;
	}
	
	public int incrementDesiredIntelligenceLevel() {
		int result = -1;
		
		if (mUnassignedPoints > 0 && mDesiredIntelligenceLevel < 11) {
			mDesiredIntelligenceLevel ++;
			mUnassignedPoints--;
			result = mDesiredIntelligenceLevel;
		}
		
		return result;
	}
	
	public float getSpeedMultiplier() {
		return 1f;
	}
	
	public float getCostMultiplier() {
		
		if (costMultiplier == 1f || costMultiplier == 0f) {
			// Committed intelligence 1 gives 1.0 and 11 gives 1 - 10 / 40 = 0.75.
			return 1f - ((float)(mIntelligenceLevel - 1) / 40f);
		}
		return costMultiplier;
	}
	
	public void setCostMultiplier(float value) {
		costMultiplier = value;
		
		// Storing 0 as 1 lets a zero value fall back to the intelligence formula.
		if (costMultiplier == 0f) {
			costMultiplier = 1f;
		}
	}

	public int getMetalDetectorPower() {
		if (mMetalDetectorLevel > 0) {
			// Level 0 gives no power; level 1 gives 3.
			return mMetalDetectorLevel + 2;
		}
		return 0;
	}

	public void removePrimaryItem() {
	}

	public boolean addOre(int type) {
		// Adds exactly one unit. It is refused once usedSpace reaches capacity, for example at 15
		// with bag 0 and agility 1.
		if (usedSpace >= getOreSpace()) {
			return false;
		}
		
		if (oreMap.containsKey(type)) {
			int number = oreMap.get(type);
			oreMap.put(type, number + 1);
		} else {
			oreMap.put(type, 1);
		}
		
		usedSpace++;
		
		return true;
	}

	public boolean hasOre(int type) {
		return oreMap.containsKey(type);
	}
	
	/**
	 * The type must be present (see hasOre); unboxing a missing entry throws NullPointerException.
	 */
	public int getOreAmount(int type) {
		return oreMap.get(type);
	}

	public void removeOre(int type) {
		// Same precondition as getOreAmount. The whole count of the type is freed at once.
		int oldCount = oreMap.get(type);
		oreMap.remove(type);
		usedSpace -= oldCount;
	}

	public void removeOre(int type, int count) {
		int oldCount = oreMap.get(type);
		
		// Asking for more than is held removes only what is held: holding 4 and removing 6 frees
		// 4.
		if (oldCount <= count) {
			oreMap.remove(type);
			usedSpace -= oldCount;
		} else {
			oldCount -= count;
			oreMap.put(type, oldCount);
			usedSpace -= count;
		}
	}
	
	public int getFreeOreSpace() {
		return getOreSpace() - usedSpace;
	}
	
	public boolean haveRecentlyToldAboutFullInventory() {
		return haveRecentlyToldAboutFullInventory;
	}

	public void setHaveRecentlyToldAboutFullInventory(boolean haveRecently) {
		haveRecentlyToldAboutFullInventory = haveRecently;
	}
	
	/**
	 * Live map: changing it directly bypasses the usedSpace accounting.
	 */
	public HashMap<Integer, Integer> getOres() {
		return oreMap;
	}
	
	public boolean useItem(MineCore mineCore, int type, double elapsed) {
		boolean result = false;
		
		// Scans backward from the last layer and uses only the first match found. The slot is
		// cleared if its number falls to zero.
		outerloop:
		for (int layer = inventoryGrid.length - 1; layer >= 0; layer--) {
			for (int y = inventoryGrid[layer].length - 1; y >= 0; y--) {
				for(int x = inventoryGrid[layer][y].length - 1; x >= 0; x--) {
					if (inventoryGrid[layer][y][x]!= null && inventoryGrid[layer][y][x].getType() == type) {
						inventoryGrid[layer][y][x].use(mineCore, elapsed, false);
						
						if (inventoryGrid[layer][y][x].getNumber() == 0) {
							removeItem(layer, x, y);
						}
						
						result = true;
						break outerloop;
					}
				}
			}
		}
		
		return result;
	}
	
	public boolean useItemIncremental(MineCore mineCore, int type, double elapsed) {
		boolean result = false;

		int bestP = 0;
		int bestY = 0;
		int  bestX = 0;
		// Selection matches getFirstItem: the lowest positive damage, with ties going to the
		// later-visited slot.
		float bestDamage = 1000f;

		for (int layer = inventoryGrid.length - 1; layer >= 0; layer--) {
			for (int y = inventoryGrid[layer].length - 1; y >= 0; y--) {
				for(int x = inventoryGrid[layer][y].length - 1; x >= 0; x--) {
					if (inventoryGrid[layer][y][x]!= null 
							&& inventoryGrid[layer][y][x].getType() == type 
							&& inventoryGrid[layer][y][x].getDamage() <= bestDamage
							&& inventoryGrid[layer][y][x].getDamage() > 0f) {
						bestDamage = inventoryGrid[layer][y][x].getDamage();
						bestX = x;
						bestY = y;
						bestP = layer;
					}
				}
			}
		}
		
		// bestDamage below 1000 shows that a slot was found; otherwise the method returns false
		// and changes nothing.
		if (bestDamage < 1000f) {
			inventoryGrid[bestP][bestY][bestX].use(mineCore, elapsed, false);

			if (inventoryGrid[bestP][bestY][bestX].getNumber() == 0) {
				removeItem(bestP, bestX, bestY);
			}
			
			result = true;
		}
		
		return result;
	}

	public boolean upgradeBag() {
		mBagLevel++;
		
		return true;
	}

	public int getBagLevel() {
		return mBagLevel;
	}

	public void setCampLevel(int campLevel) {
		mCampLevel = campLevel;
	}
	
	public int getExperienceToNextLevel() {
		return mNextLevel - mExperience;
	}

	public int getDepthUnlockLevel() {
		return mDepthUnlockLevel;
	}

	public void setDepthUnlockLevel(int level) {
		mDepthUnlockLevel = level;
	}

	public boolean isPickaxeOnFire() {
		return mPickaxeOnFire;
	}

	public void setPickaxeOnFire(boolean mPickaxeOnFire) {
		this.mPickaxeOnFire = mPickaxeOnFire;
	}

	public void addStamina(int amount) {
		// Capped at the maximum only; there is no lower bound here.
		mStamina += amount;
		
		if (mStamina > getMaxStamina()) {
			mStamina = getMaxStamina();
		}
	}

	/**
	 * Always adds the amount; returns true only when it starts a new exposure from zero.
	 */
	public boolean setIrradiated(double amount) {
		boolean result = false;
		
		if (irradiated == 0) {
			irradiated += amount;
			result = true;
		} else {
			irradiated += amount;
		}
		
		return result;
	}
	
	public double getIrradiated() {
		return irradiated;
	}
	
	public void deIrradiate(double elapsed) {
		if (irradiated > 0) {
			// For example, a level of 2 with elapsed 5 drops to 1; the level is floored at zero.
			irradiated -= elapsed / 5.0; // 5.0 decrement time basically
			
			if (irradiated < 0) {
				irradiated = 0;
			}
		}
	}
}
