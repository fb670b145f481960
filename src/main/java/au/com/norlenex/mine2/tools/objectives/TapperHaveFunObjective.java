/*
 * Objective that is completed by a single hadFun call, with its text hidden until revealed. hadFun
 * bumps a counter, and update returns true once after each change to it. isComplete and
 * getProgress treat any count of one or more as done. While hidden, getString shows the text from
 * setHiddenString, or a placeholder if none was set. Calling revealHiddenObjective or
 * setHiddenObjective(false) switches it to the plain message. The constructor ignores its count,
 * so target stays zero.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class TapperHaveFunObjective implements Objective, Serializable {
	private static final long serialVersionUID = 1L;

	private int target = 0;
	private int accumulated = 0;
	private int lastAccumulated = 0;
	/**
	 * Starts hidden, unlike the other objectives here, so the real message appears only after a
	 * reveal.
	 */
	private boolean isHidden = true;
	private String objHiddenString = null;
	
	public TapperHaveFunObjective(int count) {
		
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
		return isHidden ? (objHiddenString != null ? objHiddenString : "???") : "Have fun!";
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
		// Report a change once per new increment
		if (lastAccumulated != accumulated) {
			// Syncing here makes update return true on one call only; several hadFun calls between
			// two updates still yield a single true.
			lastAccumulated = accumulated;
			return true;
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
		return 31;
	}

	@Override
	public boolean isComplete() {
		// One hadFun or complete call is enough for completion.
		return accumulated >= 1;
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
		return false;
	}

	@Override
	public void setHiddenString(String string) {
		this.objHiddenString = string;
	}

	@Override
	public boolean hasHiddenMessage() {
		// If no hidden text was set, getString falls back to the placeholder while hidden.
		return objHiddenString != null;
	}

	@Override
	public void plantGrown() {
		
	}

	public void hadFun() {
		accumulated++;
	}

	@Override
	public void boughtTool(int tool) {
		
	}

	@Override
	public void complete() {
		accumulated = 1;
	}
	

	@Override
	public void blowupGas() {
		
	}

}
