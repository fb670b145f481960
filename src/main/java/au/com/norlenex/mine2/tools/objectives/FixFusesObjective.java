/*
 * Counts placements of item type 160 toward a target, shown as replacing fuses. Each such
 * placedItem call adds one to accumulated, with no clamp and no unhiding. update reports each
 * change once via lastAccumulated, and getString and getProgress report the count, masked while
 * hidden. Only setHiddenObjective(false) or revealHiddenObjective shows a hidden one again.
 */
package au.com.norlenex.mine2.tools.objectives;

import java.io.Serializable;

public class FixFusesObjective implements Objective, Serializable {

   private static final long serialVersionUID = 1L;
   private int target = 0;
   private int accumulated = 0;
   private int lastAccumulated = 0;
   private boolean isHidden = false;
   private String objString = null;
   private String objHiddenString = null;

   @Override
   public void complete() {
      // Sets the count to exactly target, even after it had passed it.
      accumulated = target;
   }

   public FixFusesObjective(int num) {
      target = num;
   }

   @Override
   public void placedItem(int type) {
      // Other types are ignored. Without a clamp, target 2 and three placements give 3, with
      // isComplete true and progress 1.5.
      if (type == 160) {
         accumulated++;
      }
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
      // Each new placement yields true on the next call, including placements past the target.
      if (lastAccumulated != accumulated) {
         lastAccumulated = accumulated;
         showMsg = true;
      }
      return showMsg;
   }

   @Override
   public int getType() {
      return 24;
   }

   @Override
   public String getString() {
      if (isHidden) {
         return (objHiddenString != null ? objHiddenString : "???");
      } else {
         // For example, target 1 gives "Replace 1 fuse" and target 3 gives "Replace 3 fuses",
         // unless objString was set.
         return (objString != null ? objString : "Replace " + target + " fuse" + (target > 1 ? "s" : "")
                  );
      }
   }

   @Override
   public boolean isComplete() {
      return accumulated >= target;
   }

   @Override
   public float getProgress() {
      // Hidden gives 0 even when complete.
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
