/*
 * Accumulates the volume reported by waterPumped toward a target volume. The running total is a
 * float, is clamped at the target, and reaching the target reveals the objective. update returns
 * true once per change in the total since the last poll. Progress is zero whenever the objective
 * is hidden, and the description shows the target as a whole number.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

/**
 * Water pumping
 * 
 */
public class PumpObjective implements Objective, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Held as a float so getProgress divides in floating point and matches the float total.
	 */
	private float target = 0;
	private float accumulated = 0;
	private float lastAccumulated = 0;
	private boolean isHidden = false;
	private String objHiddenString = null;	// text shown while the objective is hidden
	
	public PumpObjective (int volume) {
		target = volume;
	}
	
	@Override
	public void extinguishedFire() {
	}
	
	@Override
	public boolean update (double time, int depth, int attackedTime, int currentCash, int totalCashEarnt) {
		boolean isNowComplete = false;
		
		// Exact float comparison; any pumped volume that alters the total makes the next poll
		// return true.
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
	}

	@Override
	public void waterPumped(float volume) {
		// Volumes add up across calls and are clamped: with a target of 50, pumping 30 then 25
		// gives 55, which is cut back to 50.
		accumulated = accumulated + volume;
		if (accumulated >= target) {
			accumulated = target;
			isHidden = false;
		}
	}

	@Override
	public void minerSaved() {
	}
	
	@Override
	public float getProgress() {
		float progress = 0;
			// Zero whenever hidden, whatever the total; since reaching the target clears the flag,
			// a met objective reads zero only if it was hidden again afterwards.
			if (isHidden) {
				progress = 0;
			} else{
				progress = accumulated / target;
			}
		return progress;
	}
	
	@Override
	public boolean isComplete() {
		return accumulated >= target;
	}

	@Override
	public String getString() {
		// The target is cast to int for display, so a target of 50 reads "Pump 50 kl of water".
		return isHidden ? (objHiddenString != null ? objHiddenString : Objective.HIDDEN) : "Pump " + (int)target + " kl of water";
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
		return Objective.PUMP_WATER;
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
		// Setting the total to the target makes isComplete true and the next update return true,
		// unless the total was already there.
		accumulated = target;
	}

}
