/*
 * Counts uses of one fixed item type toward a required number. usedItem increments the count and
 * reveals the objective once the number is reached. update returns true once for each change in
 * the count since the previous poll. Progress reads zero while hidden, and the description
 * switches between the hidden text and the real goal.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

/**
 * Needs to exterminate a certain number of termites
 * 
 */
public class TermitesObjective implements Objective, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int target = 0;
	private int accumulated = 0;
	private int lastAccumulated = 0;
	private boolean isHidden = false;
	private String objHiddenString = null;	// text shown while the objective is hidden
	
	/**
	 * The required number of uses; it also appears in the description.
	 */
	public TermitesObjective (int numTermites) {
		target = numTermites;
	}
	
	@Override
	public void extinguishedFire() {
	}
	
	@Override
	public boolean update (double time, int depth, int attackedTime, int currentCash, int totalCashEarnt) {
		boolean isNowComplete = false;
		
		// Reports movement of the count, not completion; each increment yields one true from the
		// next poll.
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
		// termite extermination item
		if (type == 121) {
			// This count is not clamped, so uses after the target keep raising it; isComplete
			// still holds because it tests greater than or equal.
			accumulated = accumulated + 1;
			if (accumulated >= target) {
				isHidden = false;
			}
		}
	}

	@Override
	public void placedItem(int type) {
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
			// Zero while hidden; a met objective is normally visible because reaching the target
			// clears the flag.
			if (isHidden) {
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
			// e.g. a target of 10 reads "Exterminate 10 termites".
			str = "Exterminate " + target + " termites";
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
		return Objective.EXTERMINATE_TERMITES;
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
		// Sets the count to the target, so the next update sees a change unless the count already
		// equalled it.
		accumulated = target;
	}

}
