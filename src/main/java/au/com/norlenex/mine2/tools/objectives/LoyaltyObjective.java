/*
 * Sums loyalty points passed to addLoyaltyPoints and marks the objective complete once the sum
 * reaches a target fixed at construction. addLoyaltyPoints is outside the interface, so callers
 * need this concrete type to feed it, and the overridden event callbacks are all empty. Reaching
 * the target unhides the objective. update returns true once after each change to the sum by
 * comparing it with the value from its previous call.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class LoyaltyObjective implements Objective, Serializable {

    private static final long serialVersionUID = 1L;
    private int target = 0;
    private int accumulated = 0;
    private int lastAccumulated = 0;
    private boolean isHidden = false;
    private String objHiddenString = null;

    public LoyaltyObjective(int targetCount) {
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
        }
        else {
            return "Earn " + target + " loyalty points";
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
        // Progress is not capped, so with a target of 100, a sum of 150 gives 1.5. While hidden,
        // it reads 0.
        return (isHidden ? 0.0f : accumulated / (float) target);
    }

    @Override
    public int getType() {
        return 21;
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
    }

    public void addLoyaltyPoints(int count) {
        // Points are added as given. With a target of 100, adding 60 and then 50 gives 110, which
        // completes and unhides the objective.
        accumulated += count;
        if (accumulated >= target) {
            isHidden = false;
        }
    }

    public String getLoyaltyTotal() {
        // Returns the raw sum as text, for example "110", regardless of the hidden flag.
        return "" + accumulated;
    }

    @Override
    public void boughtTool(int type) {
    }
    
    @Override
    public void complete() {
        // Sets the sum to the target, so getLoyaltyTotal then shows the target value.
        accumulated = target;
    }
    
    @Override
    public void blowupGas() {
    }
}
