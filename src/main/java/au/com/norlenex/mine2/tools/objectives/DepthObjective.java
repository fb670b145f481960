/*
 * Tracks the furthest level reached toward a target. Only update moves progress: it takes its
 * third argument, subtracts 4 and keeps the largest result in accumulated, so no separate
 * lastAccumulated is needed to detect change. A new furthest level below the target returns true.
 * Reaching the target clamps the value and unhides the objective but returns false. getString and
 * getProgress report that value, masked while hidden.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class DepthObjective implements Objective, Serializable {
   private static final long serialVersionUID = 1L;
   private int target = 0;
   /**
    * Best value of depth minus 4 seen so far, held at target once reached.
    */
   private int accumulated = 0;
   private boolean isHidden = false;
   private String objString = null;
   private String objHiddenString = null;

   @Override
   public void complete() {
      // Does not unhide. A later update whose depth minus 4 exceeds target sets the value back to
      // target and unhides it, with no message.
      accumulated = target;
   }

   public DepthObjective(int num) {
      target = num;
   }

   @Override
   public void placedItem(int type) {
      // Do nothing
   }

   @Override
   public void collectedOre(int type) {
      // Do nothing
   }

   @Override
   public void died() {
      // Do nothing
   }

   @Override
   public void extinguishedFire() {
      // Do nothing
   }

   // Returns true if a message should be printed
   @Override
   public boolean update(double dt, int x, int depth, int cash, int totalCash) {
      boolean showMsg = false;
      // Example: depth 14 gives accumulated 10; a later call with depth 12 changes nothing.
      if (depth - 4 > accumulated) { // This ensures we're reaching a new furthest level
         accumulated = depth - 4;
         // With target 50, depth 60 gives 56, which is clamped to 50 and unhidden. showMsg stays
         // false, so the call that reaches the target returns false.
         if (accumulated >= target) {
            accumulated = target;
            isHidden = false; // Reveal this objective
         } else {
            showMsg = true;
         }
      }
      return showMsg;
   }

   @Override
   public int getType() {
      return 11;
   }

   @Override
   public String getString() {
      if (isHidden) {
         return (objHiddenString != null ? objHiddenString : "???");
      } else {
         // For example, target 100 gives "Reach a depth of 100 m" unless a custom objString was
         // set.
         return (objString != null ? objString : "Reach a depth of " + target + " m"
                  );
      }
   }

   @Override
   public boolean isComplete() {
      return accumulated >= target;
   }

   @Override
   public float getProgress() {
      // For example, accumulated 25 of target 100 gives 0.25; hidden gives 0.
      return isHidden ? 0 : ((float)accumulated / (float)target);
   }

   @Override
   public void usedItem(int type) {
      // Do nothing
   }

   @Override
   public void visitedShop() {
      // Do nothing
   }

   @Override
   public void minerSaved() {
      // Do nothing
   }

   @Override
   public void boughtTool(int type) {
      // Do nothing
   }

   @Override
   public void ghostSaved() {
      // Do nothing
   }

   @Override
   public void setHiddenObjective(boolean hide) {
      this.isHidden = hide;
   }

   @Override
   public void plantGrown() {
      // Do nothing
   }

   @Override
   public void revealHiddenObjective() {
      isHidden = false;
   }

   @Override
   public boolean isNegative() {
      return false;
   }

   @Override
   public void waterPumped(float amount) {
      // Do nothing
   }

   @Override
   public void soldOre(int type, int num) {
      // Do nothing
   }

   @Override
   public void setString(String msg) {
      objString = msg;
   }

   @Override
   public void trapTriggered() {
      // Do nothing
   }

   @Override
   public void setHiddenString(String msg) {
      objHiddenString = msg;
   }

   @Override
   public boolean hasHiddenMessage() {
      return objHiddenString != null;
   }

   @Override
   public void blowupGas() {
      // Do nothing
   }
}
