/*
 * Negative objective that stays satisfied only while the tap count remains below a limit. Each tap
 * call increments the count, getTaps exposes it, and isComplete compares it to the limit. The
 * objective therefore begins complete and fails once the taps reach the limit, and getProgress
 * mirrors this as 1 or 0. complete resets the count to zero rather than filling it, and update
 * never reports a change. The hidden flag and text are stored, but getString always shows the
 * limit.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class TapperMaxTapsObjective implements Objective, Serializable {
	private static final long serialVersionUID = 1L;

	private int target = 0;
	private int accumulated = 0;
	private int lastAccumulated = 0;
	private boolean isHidden = false;
	private String objHiddenString = null;
	
	public TapperMaxTapsObjective(int count) {
		this.target = count;
	}
	
	@Override
	public void extinguishedFire() {

	}

	@Override
	public void collectedOre(int type) {
		
	}

	@Override
	public void died() {

	}

	@Override
	public String getString() {
		return "Tap less than " + target + " times";
	}

	@Override
	public void waterPumped(float x) {
	}

	@Override
	public void ghostSaved() {
	}

	@Override
	public void minerSaved() {
	}

	@Override
	public void placedItem(int type) {
		
	}

	@Override
	public void soldOre(int type, int num) {
		
	}

	@Override
	public boolean update(double dt, int tierOfMostRecentOreSold,
			int totalEarnedScore, int totalSpentScore, int totalEarnedEver) {
		// Keeps the last seen count in step, but the result is always false, so callers get no
		// change signal from here.
		if (lastAccumulated != accumulated) {
			lastAccumulated = accumulated;
		}
		return false;
	}

	@Override
	public void usedItem(int type) {
		
	}

	@Override
	public void visitedShop() {
		
	}

	@Override
	public float getProgress() {
		return isComplete() ? 1f : 0f;
	}

	@Override
	public int getType() {
		return 30;
	}

	@Override
	public boolean isComplete() {
		// With a limit of 20, counts 0 to 19 are complete and the twentieth tap fails the
		// objective; a limit of zero or less is never complete.
		return accumulated < target;
	}

	@Override
	public void revealHiddenObjective() {
		isHidden = false;
	}

	@Override
	public void setHiddenObjective(boolean isHidden) {
		this.isHidden = isHidden;
	}

	@Override
	public void setString(String string) {
		
	}

	@Override
	public void trapTriggered() {
		
	}

	@Override
	public boolean isNegative() {
		// Returns true, matching an isComplete that starts true and turns false as taps grow.
		return true;
	}

	@Override
	public void setHiddenString(String string) {
		this.objHiddenString = string;
	}

	@Override
	public boolean hasHiddenMessage() {
		return objHiddenString != null;
	}

	@Override
	public void plantGrown() {
		
	}

	public void tap() {
		accumulated++;
	}

	@Override
	public void boughtTool(int tool) {
		
	}

	@Override
	public void complete() {
		// Resetting to zero restores the complete state, since completion here means having few
		// taps.
		accumulated = 0;
	}
	

	@Override
	public void blowupGas() {
		
	}

	public int getTaps() {
		return accumulated;
	}
}
