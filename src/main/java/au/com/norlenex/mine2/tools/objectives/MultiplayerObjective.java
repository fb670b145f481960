/*
 * Tracks progress toward earning a fixed target amount, using only the lifetime earnings figure
 * passed into update; every other game event callback does nothing. Progress only rises and is
 * capped at the target. getProgress reports it as a fraction, while update and isComplete always
 * return false, so this object never signals completion itself.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class MultiplayerObjective implements Objective, Serializable {
	private static final long serialVersionUID = 1L;

	private int target = 0;
	/**
	 * Highest lifetime earnings seen so far, never above target.
	 */
	private int accumulated = 0;
	
	public MultiplayerObjective(int count) {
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
		return "Earn " + target;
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
		// Track progress towards the target, capped at the target
		if (accumulated < target) {
			// Only raise the value, so a lower earnings figure never rolls progress back.
			if (totalEarnedEver > accumulated)
				accumulated = totalEarnedEver;
			// Clamp so getProgress stays at most 1; for example, target 500 and earnings of 600
			// store 500, after which the outer check skips all further updates.
			if (accumulated >= target)
				accumulated = target;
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
		// For example, 320 earned toward a target of 500 gives 0.64.
		return accumulated / (float)target;
	}

	@Override
	public int getType() {
		return 1;
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public void revealHiddenObjective() {
		
	}

	@Override
	public void setHiddenObjective(boolean isHidden) {
		
	}

	@Override
	public void setString(String string) {
		
	}

	@Override
	public void trapTriggered() {
		
	}

	@Override
	public boolean isNegative() {
		return false;
	}

	@Override
	public void setHiddenString(String string) {
		// Hide message not applicable
	}

	@Override
	public boolean hasHiddenMessage() {
		return false;
	}

	@Override
	public void plantGrown() {
		
	}

	@Override
	public void boughtTool(int tool) {
		
	}

	@Override
	public void complete() {
		// Sets getProgress to 1, while isComplete still returns false.
		accumulated = target;
	}

	@Override
	public void blowupGas() {
		
	}

}
