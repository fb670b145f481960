/*
 * Counts miners saved toward a target. minerSaved adds one, clamps at target and unhides the
 * objective once the target is reached. update returns true once per change in the count, tracked
 * through lastAccumulated. getString and getProgress report the count, with hidden text and zero
 * progress while hidden.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class FindMinersObjective implements Objective, Serializable {

   private static final long serialVersionUID = 1L;
   private int target = 0;
   private int accumulated = 0;
   private int lastAccumulated = 0;
   private boolean isHidden = false;
   private String objString = null;
   private String objHiddenString = null;

   @Override
   public void complete() {
      // Unhides as well as filling the count, so getString shows the real text and getProgress
      // gives 1.0 right away.
      isHidden = false;
      accumulated = target;
   }

   public FindMinersObjective(int num) {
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
      // Returns true at most once per change; a save past the target clamps back to the same count
      // and gives none.
      if (lastAccumulated != accumulated) {
         lastAccumulated = accumulated;
         showMsg = true;
      }
      return showMsg;
   }

   @Override
   public int getType() {
      return 6;
   }

   @Override
   public String getString() {
      if (isHidden) {
         return (objHiddenString != null ? objHiddenString : "???");
      } else {
         // Always uses "miners", plural, even for a target of 1.
         return (objString != null ? objString :
                  "Rescue " + target + " miners");
      }
   }

   @Override
   public boolean isComplete() {
      return accumulated >= target;
   }

   @Override
   public float getProgress() {
      // For example, 2 of 5 rescued gives 0.4.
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
      // Example with target 3: the third call sets 3 and unhides. A fourth call goes to 4 and is
      // clamped back to 3.
      accumulated++;
      if (accumulated >= target) {
         accumulated = target;
         isHidden = false; // Reveal this objective
      }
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
      // Same effect as setHiddenObjective(false).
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
