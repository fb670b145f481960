/*
 * Counts placements of item type 139 and reports the objective met once that count reaches the
 * target passed to the constructor. placedItem is the only callback that moves the counter, and
 * the other event callbacks are empty. update compares the counter with a snapshot taken on its
 * previous call, so a caller that polls every frame sees one change per batch of progress. Text
 * and progress depend on the hidden flag, which setHiddenObjective sets and revealHiddenObjective
 * clears.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class FixPipes implements Objective, Serializable {

    private static final long serialVersionUID = 1L;
    private int target = 0;
    private int accumulated = 0;

    /**
     * Holds the value of accumulated as of the last update call, and differs from it only until
     * update runs again.
     */
    private int lastAccumulated = 0;
    private boolean isHidden = false;
    private String objString = null;
    private String objHiddenString = null;

    public FixPipes(int targetCount) {
        target = targetCount;
    }

    @Override
    public boolean isComplete() {
        // Uses >= so that a count past the target, or a target of zero or less, still reads as
        // complete.
        return accumulated >= target;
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
            // With no custom text, a target of 3 reads "Fix 3 pipes" and a target of 1 reads "Fix
            // 1 pipe".
            return (objString != null ? objString : "Fix " + target + " pipe" + (target > 1 ? "s" : "")); 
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
        if (type == 139) {
            accumulated++;
        }
    }

    @Override
    public void soldOre(int depth, int type) {
    }

    @Override
    public boolean update(double elapsedTime, int altitude, int water, int cash, int totalCash) {
        boolean changed = false;
        if (lastAccumulated != accumulated) {
            lastAccumulated = accumulated;
            changed = true;
        }
        return changed;
    }

    @Override
    public void usedItem(int item) {
    }

    @Override
    public void visitedShop() {
    }

    @Override
    public float getProgress() {
        // Float division keeps the fraction, so 2 of 4 gives 0.5. A count past the target gives
        // more than 1.
        return (isHidden ? 0.0f : accumulated / (float) target);
    }

    @Override
    public int getType() {
        return 23;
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
        objString = str;
    }

    @Override
    public void trapTriggered() {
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
        return (objHiddenString != null);
    }

    @Override
    public void plantGrown() {
    }

    @Override
    public void boughtTool(int type) {
    }
    
    @Override
    public void complete() {
        accumulated = target;
    }

    @Override
    public void blowupGas() {
    }
}
