/*
 * Sets a limit on how many times an item type may be placed, counting deaths against the same
 * limit. The objective holds only while the combined count stays below the target, and because the
 * count never decreases, once broken it stays broken. update always returns false, and progress is
 * 1 or 0 rather than a ratio. The objective is flagged negative.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

/**
 * minimise tools usage
 * 
 */
public class ToolsObjective implements Objective, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private int target = 0;
	/**
	 * Item type whose placements count against the limit.
	 */
	private int targetType = 0;
	private int accumulated = 0;
	private boolean isHidden = false;
	private String objHiddenString = null;	// text shown while the objective is hidden
	
	public ToolsObjective (int type, int numTools) {
		targetType = type;
		target = numTools;
	}
	
	@Override
	public void extinguishedFire() {
	}
	
	@Override
	public boolean update (double time, int depth, int attackedTime, int currentCash, int totalCashEarnt) {
		// Never signals a change.
		return false;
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
		// A death adds one to the same count as a placement.
		accumulated++;
	}
	
	@Override
	public void usedItem(int type) {
	}
	
	@Override
	public void placedItem(int type) {
		// Placements of any other type are ignored.
		if (type == targetType) {
			accumulated = accumulated + 1;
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
		// 1 while visible and still under the limit, else 0.
		return !isHidden && accumulated < target ? 1 : 0;
	}
	
	@Override
	public boolean isComplete() {
		// Strictly less than: with a target of 3, two placements still pass and the third fails.
		return accumulated < target;
	}
	
	@Override
	public String getString() {
		// Singular only when the target is exactly 1, e.g. "Use less than 1 ladder".
		return isHidden ? (objHiddenString != null ? objHiddenString : Objective.HIDDEN) :
				"Use less than " + target + " ladder" + (target == 1 ? "" : "s");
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
		return Objective.LADDERS;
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
