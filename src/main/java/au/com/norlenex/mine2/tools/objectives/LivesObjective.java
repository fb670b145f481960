/*
 * Tracks a limit on died calls. Each call adds to a counter, and the objective reads complete only
 * while that counter is below the target. isNegative returns true, and for a positive target the
 * objective starts out met. Reaching the limit unhides it. update returns false and complete is
 * empty, so died is the only event that changes state.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class LivesObjective implements Objective, Serializable {

    private static final long serialVersionUID = 1L;
    private int target = 0;
    private int accumulated = 0;
    private boolean isHidden = false;
    private String objHiddenString = null;

    public LivesObjective(int targetCount) {
        target = targetCount;
    }

    @Override
    public boolean isComplete() {
        // With a target of 1, a single died call makes this false, matching the "No rescues" text.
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
        accumulated++;
        if (accumulated >= target) {
            isHidden = false;
        }
    }

    @Override
    public String getString() {
        if (isHidden) {
            return (objHiddenString != null ? objHiddenString : "???");
        } else {
            // A target of 1 reads "No rescues", and a target of 3 reads "Rescued less than 3
            // times".
            return (target == 1 ? "No rescues" : "Rescued less than " + target + " times");
        }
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
        // Progress is 1 while under the limit and shown, and 0 once the limit is reached or while
        // the objective is hidden.
        return ((isHidden || accumulated >= target) ? 0.0f : 1.0f);
    }

    @Override
    public int getType() {
        return 5;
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
