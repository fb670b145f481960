/*
 * Counts sales of one item type toward a required number. soldOre adds one per matching sale,
 * clamps at the target and reveals the objective when it is reached. update reports once per
 * change in the count. While hidden, progress is zero and the description is replaced; otherwise
 * the description names the item through GameConstants with singular or plural wording.
 */
package au.com.norlenex.mine2.tools.objectives;

import au.com.norlenex.mine2.constants.GameConstants;

import java.io.Serializable;

/**
 * Needs to sell a certain amount of a certain item
 * 
 */
public class SellItemsObjective implements Objective, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int target = 0;
	/**
	 * Item type whose sales count; sales of other types are ignored.
	 */
	private int targetType = 0;
	private int accumulated = 0;
	/**
	 * Value seen at the previous update, used only to detect change.
	 */
	private int lastAccumulated = 0;
	private boolean isHidden = false;
	private String objHiddenString = null;	// text shown while the objective is hidden
	
	public SellItemsObjective (int theType, int number) {
		
		target = number;
		targetType = theType;
		
	}
	
	@Override
	public void extinguishedFire() {
	}

	@Override
	public void revealHiddenObjective() {
		isHidden = false;
	}

	@Override
	public boolean update (double time, int depth, int attackedTime, int currentCash, int totalCashEarnt) {
		boolean isNowComplete = false;
		
		// e.g. a sale takes the count from 1 to 2, this poll returns true and stores 2, and the
		// following poll returns false.
		if (lastAccumulated != accumulated) {
			lastAccumulated = accumulated;
			isNowComplete = true;
		} else {
			isNowComplete = false;
		}
		
		return isNowComplete;
	}

	@Override
	public void trapTriggered() {
	}

	@Override
	public void visitedShop() {
	}

	@Override
	public void collectedOre(int type) {
	}

	@Override
	public void died() {
	}

	@Override
	public void usedItem(int type) {
	}

	@Override
	public void placedItem(int type) {
	}

	@Override
	public void soldOre(int type, int sellPrice) {
		if (type==targetType) {
			// Each matching call counts as one sale no matter what sellPrice is; the count stops
			// at the target.
			accumulated = accumulated + 1;
			if (accumulated >= target) {
				accumulated = target;
				isHidden = false;
			}
		}
	}

	@Override
	public void waterPumped(float volume) {
	}

	@Override
	public boolean isComplete() {
		return accumulated >= target;
	}
	
	@Override
	public float getProgress() {
		float progress = 0;
		// Zero while hidden, even when the target has been met and the objective hidden again
		// afterwards.
		if (isHidden) {
			progress = 0;
		} else{
			progress = (float)accumulated / (float)target;
		}
		
		return progress;
	}

	@Override
	public String getString() {
		// The plural flag is true only when more than one sale is required, e.g. a target of 3
		// asks GameConstants for the plural name and 1 for the singular.
		return isHidden ? (objHiddenString != null ? objHiddenString : Objective.HIDDEN) : "Sell " + target + " " +
				GameConstants.getStringForType(targetType, target > 1);
	}

	@Override
	public int getType() {
		return Objective.SELL_ITEMS;
	}

	@Override
	public void minerSaved() {
	}

	@Override
	public void boughtTool(int type) {
	}

	@Override
	public void blowupGas() {
	}
	
	@Override
	public void setHiddenObjective(boolean hidden) {
		isHidden = hidden;
	}

	@Override
	public void ghostSaved() {
	}

	@Override
	public void setString(String str) {
	}

	@Override
	public boolean isNegative() {
		return false;
	}

	@Override
	public void setHiddenString(String str) {
		objHiddenString = str;
	}

	@Override
	public boolean hasHiddenMessage() {
		return objHiddenString != null;
	}

	@Override
	public void plantGrown() {
	}

	/**
	 * Completes the objective
	 */
	@Override
	public void complete() {
		// Forces the count to the target so isComplete becomes true.
		accumulated = target;
	}
}
