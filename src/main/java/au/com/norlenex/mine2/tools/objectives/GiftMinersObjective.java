/*
 * Counts uses of one item type, chosen at construction, toward a target count and marks the
 * objective complete once the count reaches it. usedItem compares each used item with that type. A
 * match increments the counter and, once the target is reached, unhides the objective. update
 * returns true once after each change by comparing the counter with the value seen on its previous
 * call. getTargetType exposes the watched type to callers outside the interface.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class GiftMinersObjective implements Objective, Serializable {

    private static final long serialVersionUID = 1L;
    private int target = 0;
    /**
     * Item type whose uses count toward the target; it is set once, in the constructor.
     */
    private int targetType = 0;
    private int accumulated = 0;
    private int lastAccumulated = 0;
    private boolean isHidden = false;
    private String objString = null;
    private String objHiddenString = null;

    public GiftMinersObjective(int type, int targetCount) {
        target = targetCount;
        targetType = type;
    }

    @Override
    public boolean isComplete() {
        return (accumulated >= target);
    }

    @Override
    public void collectedOre(int type) {
    }

    public int getTargetType() {
        return targetType;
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
            // The default text uses the plural for every target, for example "Find 3 miner items".
            return (objString != null ? objString : "Find " + target + " miner items");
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
        // Only exact matches count. With a target type of 7 and a target of 2, two uses of item 7
        // complete the objective, and uses of other items are ignored.
        if (item == targetType) {
            accumulated++;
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
        // While hidden, progress reads 0. Once shown, it is the count divided by the target, so 1
        // of 2 gives 0.5.
        return (isHidden ? 0.0f : accumulated / (float) target);
    }

    @Override
    public int getType() {
        return 15;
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
