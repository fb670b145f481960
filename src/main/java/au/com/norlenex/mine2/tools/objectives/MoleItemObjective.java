/*
 * Counts purchases of tool type 151 toward a target fixed at construction and marks the objective
 * complete once the count reaches it. boughtTool is the only event that moves the counter, and
 * reaching the target unhides the objective. update returns true once after each change by
 * comparing the counter with the value from its previous call. The reward passed to the
 * constructor is only stored here and returned by getReward.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class MoleItemObjective implements Objective, Serializable {

    private static final long serialVersionUID = 1L;
    private int target = 0;
    private int accumulated = 0;
    private int lastAccumulated = 0;
    /**
     * Held for callers through getReward; nothing else in this class reads it.
     */
    private int reward = 0;
    private boolean isHidden = false;
    private String objString = null;
    private String objHiddenString = null;

    public MoleItemObjective(int targetCount, int reward) {
        target = targetCount;
        this.reward = reward;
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
            return (objString != null ? objString : "Find mole item");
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
        // Progress is 0 or 1 rather than a fraction. With a target of 3, two purchases still read
        // 0.
        return (isHidden ? 0.0f : (accumulated >= target ? 1 : 0));
    }

    @Override
    public int getType() {
        return 27;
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

    public int getReward() {
        return reward;
    }

    @Override
    public void boughtTool(int type) {
        // Other tool types are ignored. Each purchase of type 151 counts once, so a target of 2
        // needs two purchases.
        if (type == 151) {
            accumulated++;
            if (accumulated >= target) {
                isHidden = false;
            }
        }
    }

    @Override
    public void complete() {
        // Jumps the counter to the target without unhiding the objective, unlike the path through
        // boughtTool.
        accumulated = target;
    }

    @Override
    public void blowupGas() {
    }
}
