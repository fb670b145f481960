/*
 * Counts fires put out toward a target. extinguishedFire adds one, clamps at target and unhides
 * the objective once the target is reached. update returns true once per change via
 * lastAccumulated. setString is ignored, so the visible text is always built from target.
 * getProgress zeroes progress only while the objective is hidden and still short of the target.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class FiresObjective implements Objective, Serializable {

   private static final long serialVersionUID = 1L;
   private int target = 0;
   private int accumulated = 0;
   private int lastAccumulated = 0;
   private boolean isHidden = false;
   /**
    * There is no objString field, so custom visible text is not kept.
    */
   private String objHiddenString = null;

   @Override
   public void complete() {
      // Leaves isHidden as it was; getProgress then gives 1.0 while getString still shows the
      // hidden text.
      accumulated = target;
   }

   public FiresObjective(int num) {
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
      // Example with target 2: the second call sets 2 and unhides. A third call goes to 3 and
      // clamps back to 2, so update reports nothing.
      accumulated++;
      if (accumulated >= target) {
         accumulated = target;
         isHidden = false; // Reveal this objective
      }
   }

   // Returns true if a message should be printed
   @Override
   public boolean update(double dt, int depth, int maxDepth, int cash, int totalCash) {
      boolean showMsg = false;
      // Several fires between two calls yield one true.
      if (lastAccumulated != accumulated) {
         lastAccumulated = accumulated;
         showMsg = true;
      }
      return showMsg;
   }

   @Override
   public int getType() {
      return 10;
   }

   @Override
   public String getString() {
      // For example, target 5 gives "Extinguish 5 fires"; the wording is always plural.
      return isHidden ? (objHiddenString != null ? objHiddenString : "???")
               : "Extinguish " + target + " fires";
   }

   @Override
   public boolean isComplete() {
      return accumulated >= target;
   }

   @Override
   public float getProgress() {
      // The extra check matters only when the count is full yet hidden is still set, as after
      // complete() or setHiddenObjective(true); then the result is 1.0 rather than 0.
      return (isHidden && (accumulated < target)) ? 0 : ((float)accumulated / (float)target);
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
