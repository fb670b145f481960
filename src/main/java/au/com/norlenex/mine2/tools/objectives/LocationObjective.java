/*
 * Completes when the x and y passed to update match a target position, optionally only after
 * another position has been visited first. Apart from complete, update is the only code that sets
 * completion. It tracks whether the player is on the target, so that arrival is acted on once per
 * entry rather than on every frame. setCondition chooses the gate. Condition type 1 needs a visit
 * to the condition position before arrival counts, and any other type completes on first arrival.
 * Completion is never reset, and it unhides the objective.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class LocationObjective implements Objective, Serializable {

    private static final long serialVersionUID = 1L;
    private int conditionX;
    private int conditionY;
    /**
     * True while the last position given to update was the target.
     */
    private boolean onTarget = false;
    private boolean isComplete = false;
    private boolean isHidden = false;
    private String objHiddenString = null;
    private String objString = null;
    private int conditionType = 0;
    /**
     * Set when the condition position is visited while not on the target; it is never cleared.
     */
    private boolean conditionSatisfied = false;
    private int targetX = 0;
    private int targetY = 0;

    public LocationObjective(int targetX, int targetY) {
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public void setCondition(int conditionType, int conditionX, int conditionY) {
        this.conditionX = conditionX;
        this.conditionY = conditionY;
        this.conditionType = conditionType;
    }

    @Override
    public boolean isComplete() {
        return isComplete;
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
            return (objString != null ? objString : "Reach destination");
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
    public boolean update(double elapsedTime, int x, int y, int cash, int totalCash) {
        boolean changed = false;

        if (!onTarget) {
            // Entering the target is handled here. With a target of (5,9), an update at (5,9)
            // completes an unconditioned objective and returns true.
            onTarget = (x == targetX && y == targetY);

            if (onTarget) {
                // condition type 1: the condition location must have been visited first
                if (conditionType == 1) {
                    // If the condition position has not been visited yet, arrival does nothing.
                    // Because onTarget stays true while the player remains, they must leave and
                    // return after visiting the condition position.
                    if (conditionSatisfied) {
                        isHidden = false;
                        if (!isComplete) {
                            isComplete = true;
                            changed = true;
                        }
                    }
                }
                else {
                    isHidden = false;
                    if (!isComplete) {
                        isComplete = true;
                        changed = true;
                    }
                }
            }
            else if (conditionType == 1 && x == conditionX && y == conditionY) {
                conditionSatisfied = true;
            }
        }
        else {
            // While on the target, only leaving is tracked, so a later re-entry is checked again.
            onTarget = (x == targetX && y == targetY);
        }

        return changed;
    }

    @Override
    public float getProgress() {
        // Progress is 0 or 1, and it is 1 only once the objective is complete and shown.
        return (isHidden || !isComplete) ? 0.0f : 1.0f;
    }

    @Override
    public void usedItem(int item) {
    }

    @Override
    public void visitedShop() {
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
    public int getType() {
        return 13;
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
    public void complete() {
        isComplete = true;
    }

    @Override
    public void boughtTool(int type) {
    }

    @Override
    public void blowupGas() {
    }
}
