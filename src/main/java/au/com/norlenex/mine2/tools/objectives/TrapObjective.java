/*
 * Caps how many traps may be triggered, counting deaths against the same cap. trapTriggered and
 * died each add one to a count that never decreases. The objective holds only while the count
 * stays below the target, so once broken it stays broken. update always returns false, progress is
 * 1 or 0, and the objective is flagged negative.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

/**
 * minimise triggered traps
 * 
 */
public class TrapObjective implements Objective, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int target = 0;
	private int accumulated = 0;
	private boolean isHidden = false;
	private String objHiddenString = null;	// text shown while the objective is hidden
	
	public TrapObjective (int numTraps) {
		target = numTraps;
	}
	
	@Override
	public void extinguishedFire() {
	}
	
	@Override
	public boolean update (double time, int depth, int attackedTime, int currentCash, int totalCashEarnt) {
		// Never signals a change; state is read through isComplete and getProgress instead.
		return false;
	}
	
	@Override
	public void trapTriggered() {
		// One per triggered trap.
		accumulated++;
	}
	
	@Override
	public void visitedShop() {
	}
	
	@Override
	public void collectedOre(int type) {
	}
	
	@Override
	public void died() {
		// A death also adds one, counted the same as a trap.
		accumulated++;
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
	}
	
	@Override
	public void minerSaved() {
	}
	
	@Override
	public float getProgress() {
		// 1 while visible and under the cap, else 0.
		return !isHidden && accumulated < target ? 1 : 0;
	}
	
	@Override
	public boolean isComplete() {
		// With a target of 2, one trap still passes and a second fails.
		return accumulated < target;
	}
	
	@Override
	public String getString() {
		return isHidden ? (objHiddenString != null ? objHiddenString : Objective.HIDDEN) :
			"Activate less than " + target + " traps";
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
		return Objective.TRAPS;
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
	
	@Override
	public void complete() {
	}
	
}
