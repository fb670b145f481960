/*
 * Tracks placements of one fixed item type against a required number. placedItem increments the
 * count and clamps it and reveals the objective when the number is reached. update reports each
 * change in the count once, comparing against the value recorded at the previous poll. Progress
 * and the description stay masked while hidden, except that progress shows once the goal is met.
 * complete sets the count to the target.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

/**
 * sign placement objective
 * 
 */
public class PlaceSignsObjective implements Objective, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int target = 0;
	private int accumulated = 0;
	private int lastAccumulated = 0;
	private boolean isHidden = false;
	private String objHiddenString = null;	// text shown while the objective is hidden
	
	/**
	 * The required number of placements; it also appears in the description.
	 */
	public PlaceSignsObjective (int numSigns) {
		target = numSigns;
	}
	
	@Override
	public void extinguishedFire() {
	}
	
	@Override
	public boolean update (double time, int depth, int attackedTime, int currentCash, int totalCashEarnt) {
		boolean isNowComplete = false;
		
		// Returns true on the first poll after the count moves, e.g. 2 to 3, then false until it
		// moves again.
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
		// warning sign
		if (type == 137) {
			// The clamp keeps the count from passing the target, so later placements leave it, and
			// the ratio, unchanged.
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
			// While hidden, an unfinished objective reports 0; a finished one reports its real
			// ratio.
			if (isHidden && accumulated < target) {
				progress = 0;
			} else {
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
			// e.g. a target of 3 reads "Place 3 warning signs".
			str = "Place " + target + " warning signs";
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
		return Objective.PLACE_SIGNS;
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
		// Sets the count directly; isComplete becomes true and the next update sees a change.
		accumulated = target;
	}

}
