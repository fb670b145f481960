/*
 * Counts placements of one fixed item type toward a target given to the constructor. placedItem
 * raises the count, clamps it at the target and reveals the objective once the target is reached.
 * update is polled and returns true once after each change to the count. getProgress and getString
 * mask the real figures while the objective is hidden, although progress is shown once the target
 * has been met. complete jumps the count straight to the target.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

/**
 * Needs to place a certain number of geothermal generators
 * 
 */
public class PlaceGeneratorsObjective implements Objective, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Number of placements required, fixed at construction.
	 */
	private int target = 0;
	private int accumulated = 0;
	/**
	 * Count seen by the previous update call, kept only to detect a change between polls.
	 */
	private int lastAccumulated = 0;
	private boolean isHidden = false;
	private String objHiddenString = null;	// text shown while the objective is hidden
	
	public PlaceGeneratorsObjective (int count) {
		target = count;
	}
	
	@Override
	public void extinguishedFire() {
	}
	
	@Override
	public boolean update (double time, int depth, int attackedTime, int currentCash, int totalCashEarnt) {
		boolean isNowComplete = false;
		
		// Signals any change, not only completion: after one placement the count goes from 0 to 1,
		// the next poll returns true and records 1, and the poll after that returns false.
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
		// geothermal generator
		if (type == 178) {
			// Each matching placement adds one; on reaching the target the count is clamped so
			// progress tops out at 1, and the objective is unhidden.
			accumulated = accumulated + 1;
			if (accumulated >= target) {
				accumulated = target;
				isHidden = false;
			}
		}
	}

	@Override
	public void soldOre(int type, int sellPrice) {
	}

	@Override
	public void waterPumped(float volume) {
	}

	@Override
	public void minerSaved() {
	}
	
	@Override
	public float getProgress() {
		float progress = 0;
			// A hidden objective reads as zero only while unfinished; once the target is met the
			// true ratio shows, e.g. 4 of 4 gives 1.0.
			if (isHidden && accumulated < target) {
				progress = 0;
			} else {
				// Both sides are cast to float so 2 of 5 gives 0.4 rather than the integer result
				// 0.
				progress = (float)accumulated / (float)target;
			}
		return progress;
	}
	
	@Override
	public boolean isComplete() {
		return accumulated >= target;
	}

	@Override
	public String getString() {
		String str = "";
		if (isHidden) {
			if (objHiddenString != null) {
				str = objHiddenString;
			} else {
				str = Objective.HIDDEN;
			}
		} else {
			str = "Place " + target + " geothermal generators";
		}
		return str;
	}

	@Override
	public void revealHiddenObjective() {
		isHidden = false;
	}

	@Override
	public void boughtTool(int type) {
	}
	
	@Override
	public void blowupGas() {
	}
	
	@Override
	public int getType() {
		return Objective.PLACE_GENERATORS;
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
		// Because this changes the count, the next update returns true unless the count was
		// already at the target.
		accumulated = target;
	}

}
