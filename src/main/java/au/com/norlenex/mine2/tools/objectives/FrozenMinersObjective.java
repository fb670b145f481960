/*
 * Counts uses of item type 122 toward a target fixed at construction and marks the objective
 * complete once the count reaches it. usedItem is the only event that advances the counter.
 * Reaching the target also unhides the objective, so its real text and progress show. update
 * returns true once after each change by comparing the counter with the value seen on its previous
 * call, which lets a polling caller refresh only when something moved.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class FrozenMinersObjective implements Objective, Serializable {

    private static final long serialVersionUID = 1L;
    private int target = 0;
    private int accumulated = 0;
    private int lastAccumulated = 0;
    private boolean isHidden = false;
    private String objString = null;
    private String objHiddenString = null;

    public FrozenMinersObjective(int targetCount) {
        target = targetCount;
    }

    @Override
    public boolean isComplete() {
        return (accumulated >= target);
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
            // The default text is singular only for a target of exactly 1, as in "Defrost 1
            // miner". Any other target is plural, for example "Defrost 4 miners".
            return (objString != null ? objString : (target == 1 ? "Defrost " + target + " miner" : "Defrost " + target + " miners"));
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
        boolean changed = false;
        if (lastAccumulated != accumulated) {
            lastAccumulated = accumulated;
            changed = true;
        }
        return changed;
    }

    @Override
    public void usedItem(int item) {
        if (item == 122) {
            accumulated++;
            // Unhiding here means a hidden objective becomes visible the moment it is met, without
            // a separate revealHiddenObjective call.
            if (accumulated >= target) {
                isHidden = false;
            }
        }
    }

    @Override
    public void visitedShop() {
    }

    @Override
    public float getProgress() {
        // While hidden, progress reads 0 whatever the count is. Once shown, 1 of 4 gives 0.25.
        return (isHidden ? 0.0f : accumulated / (float) target);
    }

    @Override
    public int getType() {
        return 12;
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
        // Jumps the counter to the target without unhiding the objective, unlike reaching the
        // target through usedItem.
        accumulated = target;
    }

    @Override
    public void blowupGas() {
    }
}
