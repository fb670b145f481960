/*
 * Runs a countdown that holds while time remains. The constructor converts seconds to
 * milliseconds, and each update call subtracts the time passed in until the clock stops at zero.
 * The clock pauses while the objective is hidden. isComplete is true until the time runs out,
 * which suits an objective flagged negative: it starts satisfied and fails once the clock reaches
 * zero.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

/**
 * Needs to finish before the time runs out
 * 
 */
public class TimeObjective implements Objective, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Time remaining in milliseconds; update subtracts its time argument directly, so that
	 * argument has to be in the same unit.
	 */
	private long targetTime = 0;
	private boolean isHidden = false;
	private String objHiddenString = null;	// text shown while the objective is hidden
	/**
	 * Custom description; when null, getString falls back to "Beat time".
	 */
	private String objString = null;
	
	public TimeObjective (int timeInSeconds) {
		targetTime = timeInSeconds * 1000;
	}
	
	@Override
	public boolean isComplete() {
		// True from the start while any time is left and false once the clock reaches zero.
		return targetTime > 0;
	}
	
	@Override
	public void collectedOre(int type) {
	}
	
	@Override
	public void waterPumped(float volume) {
	}
	
	@Override
	public void extinguishedFire() {
	}
	
	@Override
	public void died() {
	}
	
	@Override
	public String getString() {
		return isHidden ? (objHiddenString != null ? objHiddenString : Objective.HIDDEN) : (objString != null ? objString : "Beat time");
	}
	
	@Override
	public int getType() {
		return Objective.TIME;
	}

	@Override
	public void minerSaved() {
	}

	@Override
	public void placedItem(int type) {
	}

	@Override
	public void soldOre(int type, int sellPrice) {
	}

	@Override
	public boolean update(double time, int depth, int attackedTime, int currentCash, int totalCashEarnt) {
		// The clock runs only while visible and stops updating once it reaches zero.
		if (!isHidden && targetTime > 0) {
			// The result is truncated to whole milliseconds, e.g. 5000 minus 16.7 gives 4983.
			targetTime = (long)(targetTime - time);
			if (targetTime < 0) {
				// Stops at zero so getTimeLeft never goes negative and isComplete stays false from
				// then on.
				targetTime = 0;
			}
		}
		// Never signals a change, unlike the counting objectives.
		return false;
	}
	
	@Override
	public float getProgress() {
		// Progress is all or nothing: 1 while visible with time left, otherwise 0.
		return !isHidden && targetTime > 0 ? 1 : 0;
	}

	@Override
	public void usedItem(int type) {
	}

	@Override
	public void visitedShop() {
	}
	
	@Override
	public void revealHiddenObjective() {
		isHidden = false;
	}
	
	@Override
	public void setHiddenObjective(boolean hidden) {
		isHidden = hidden;
	}
	
	/**
	 * Remaining milliseconds; not part of the Objective interface, so callers need this concrete
	 * type.
	 */
	public long getTimeLeft() {
		return targetTime;
	}
	
	@Override
	public void trapTriggered() {
	}
	
	@Override
	public void boughtTool(int type) {
	}
	
	@Override
	public void blowupGas() {
	}
	
	@Override
	public void ghostSaved() {
	}
	
	@Override
	public void setString(String str) {
		objString = str;
	}
	
	@Override
	public boolean isNegative() {
		return true;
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
	 * Intentionally inert for a countdown; there is nothing to fill in.
	 */
	@Override
	public void complete() {
	}
	
}
