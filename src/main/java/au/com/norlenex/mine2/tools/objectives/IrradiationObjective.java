/*
 * Tracks a limit the player must stay under. Each ghostSaved call adds one to a counter, and the
 * objective reads complete only while that counter is below the target, so it starts out met for
 * any positive target. isNegative returns true for this type. Reaching the limit unhides the
 * objective. update returns false and complete is empty, so ghostSaved is the only call that moves
 * the state.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class IrradiationObjective implements Objective, Serializable {

    private static final long serialVersionUID = 1L;
    private int target = 0;
    private int accumulated = 0;
    private boolean isHidden = false;
    private String objHiddenString = null;

    public IrradiationObjective(int targetCount) {
        target = targetCount;
    }

    @Override
    public boolean isComplete() {
        // With a target of 2, one ghostSaved call leaves the objective complete, and a second call
        // makes it fail.
        return (accumulated < target);
    }

    @Override
    public void collectedOre(int type) {
    }

    @Override
    public void waterPumped(float count) {
    }

    @Override
    public void extinguishedFire() {
    }

    @Override
    public void died() {
    }

    @Override
    public String getString() {
        if (isHidden) {
            return (objHiddenString != null ? objHiddenString : "???");
        } else {
            return (target == 1 ? "Avoid radiation exposure" : "Avoid radiation exposure");
        }
    }

    @Override
    public void ghostSaved() {
        accumulated++;
        if (accumulated >= target) {
            // Once the limit is hit the objective is unhidden, so the failure is shown.
            isHidden = false;
        }        
    }

    @Override
    public void minerSaved() {
    }

    @Override
    public void placedItem(int type) {
    }

    @Override
    public void soldOre(int depth, int type) {
    }

    @Override
    public boolean update(double elapsedTime, int altitude, int water, int cash, int totalCash) {
        return false;
    }

    @Override
    public void usedItem(int item) {
    }

    @Override
    public void visitedShop() {
    }

    @Override
    public float getProgress() {
        // Progress is all or nothing. It is 1 while under the limit and shown, and 0 once the
        // limit is reached or while the objective is hidden.
        return ((isHidden || accumulated >= target) ? 0.0f : 1.0f);
    }

    @Override
    public int getType() {
        return 26;
    }

    @Override
    public void revealHiddenObjective() {
        isHidden = false;
    }

    @Override
    public void setHiddenObjective(boolean val) {
        isHidden = val;
    }

    @Override
    public void setString(String str) {
    }

    @Override
    public void trapTriggered() {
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
        return (objHiddenString != null);
    }

    @Override
    public void plantGrown() {
    }

    @Override
    public void complete() {
    }

    @Override
    public void boughtTool(int type) {
    }

    @Override
    public void blowupGas() {
    }
}
