/*
 * Counts plantGrown events toward a target fixed at construction and marks the objective complete
 * once the count reaches it. plantGrown clamps the counter at the target and unhides the objective
 * when it is met. update returns true once after each change by comparing the counter with the
 * value from its previous call. The text depends only on the target, and setString is empty, so
 * only the hidden text can be customised.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class GrowPlantsObjective implements Objective, Serializable {

    private static final long serialVersionUID = 1L;
    private int target = 0;
    private int accumulated = 0;
    private int lastAccumulated = 0;
    private boolean isHidden = false;
    private String objHiddenString = null;

    public GrowPlantsObjective(int targetCount) {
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
            // No custom text is kept, so a target of 5 always reads "Grow 5 plants" when shown.
            return "Grow " + target + " plants";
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
    }

    @Override
    public void visitedShop() {
    }

    @Override
    public float getProgress() {
        // Unlike a plain hidden check, this lets a met objective show full progress even while it
        // is still flagged hidden. For example, hidden with 2 of 5 gives 0, but hidden with 5 of 5
        // gives 1.
        return ((isHidden && accumulated < target) ? 0.0f : accumulated / (float) target);
    }

    @Override
    public int getType() {
        return 20;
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
        accumulated++;
        if (accumulated >= target) {
            // Clamping keeps progress at most 1 and keeps the count equal to the target once met.
            // Later growth therefore changes nothing that update can detect.
            accumulated = target;
            isHidden = false;
        }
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
