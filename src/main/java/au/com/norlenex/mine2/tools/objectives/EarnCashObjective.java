/*
 * Tracks the highest cash amount passed to update and completes once it reaches the target. The
 * peak is kept even if cash later drops, and tracking stops at the target. As a result, update
 * returns true only on the call where the peak first reaches it. setString is ignored, so the
 * visible text is always built from target, and a hidden objective shows its hidden text or "???".
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class EarnCashObjective implements Objective, Serializable {

   private static final long serialVersionUID = 1L;
   private int target = 0;
   /**
    * Highest cash seen; not clamped, so it can exceed target.
    */
   private int accumulated = 0;
   private boolean isHidden = false;
   private String objHiddenString = null;

   @Override
   public void complete() {
      // Filling the count makes update's first check fail, so no message follows.
      accumulated = target;
   }

   public EarnCashObjective(int num) {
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
   public boolean update(double dt, int depth, int maxDepth, int cash, int totalCash) {
      boolean showMsg = false;
      if (accumulated < target) { // Only track cash until the target is reached
         // Example with target 1000: cash 400 then 300 leaves 400. Cash 1200 then sets 1200,
         // unhides and returns true. Later calls return false, since 1200 is not below 1000.
         if (cash > accumulated){
            accumulated = cash;
         }
         if (accumulated >= target) {
            isHidden = false; // Reveal this objective
            showMsg = true;
         }
      }
      return showMsg;
   }

   @Override
   public int getType() {
      return 1;
   }

   @Override
   public String getString() {
      if (isHidden) {
         return (objHiddenString != null ? objHiddenString : "???");
      } else {
         // For example, target 500 gives "Hold 500 in cash".
         return ("Hold " + target + " in cash");
      }
   }

   @Override
   public boolean isComplete() {
      return accumulated >= target;
   }

   @Override
   public float getProgress() {
      // Since accumulated is not clamped, a peak of 1200 against a target of 1000 gives 1.2.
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

   /**
    * Custom text is discarded.
    */
   @Override
   public void setString(String msg) {
      // Do nothing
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
