/*
 * Counts purchases of one tool type toward a target number. boughtTool raises accumulated, clamps
 * it at target and unhides the objective once the target is reached. update then compares
 * accumulated with lastAccumulated, so the caller gets true once per change, which is when a
 * message is shown. getString and getProgress read the same state, and while hidden they give the
 * hidden text and zero progress. complete() fills the count directly, and all instance fields
 * travel with Java serialization.
 */
package au.com.norlenex.mine2.tools.objectives;

import au.com.norlenex.mine2.constants.GameConstants;

import java.io.Serializable;

public class BuyToolsObjective implements Objective, Serializable {
   /**
    * Java serialization compares this id with the one in a saved stream and refuses to load on a
    * mismatch.
    */
   private static final long serialVersionUID = 1L;
   private int target = 0;
   private int targetType = 0;
   private int accumulated = 0;
   /**
    * Count as of the last update call; a difference from accumulated means a change has not been
    * reported yet.
    */
   private int lastAccumulated = 0;
   private boolean isHidden = false;
   private String objString = null;
   private String objHiddenString = null;


   @Override
   public void complete() {
      // Does not unhide; the next update still returns true if the count moved.
      accumulated = target;
   }

   public BuyToolsObjective(int type, int num) {
      target = num;
      targetType = type;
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
      // Several purchases between two update calls give a single true. A purchase beyond the
      // target clamps back to the same count, so it gives none.
      if (lastAccumulated != accumulated) {
         lastAccumulated = accumulated;
         showMsg = true;
      }
      return showMsg;
   }

   @Override
   public int getType() {
      return 22;
   }

   @Override
   public String getString() {
      if (isHidden) {
         return (objHiddenString != null ? objHiddenString : "???");
      } else {
         // A custom objString replaces the built text. Otherwise target 3 yields "Buy 3 " plus the
         // type's name, with the plural flag set because 3 > 1.
         return (objString != null ? objString : "Buy " + target + " " + GameConstants.getStringForType(targetType, target > 1)
                  );
      }
   }

   @Override
   public boolean isComplete() {
      return accumulated >= target;
   }

   @Override
   public float getProgress() {
      // Example: 2 of 4 bought gives 0.5; a target of 0 makes this 0/0 in float, which is NaN.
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
      // A target of type 165 also counts any tool in the range 165..170
      if ((type == targetType) || ((targetType == 165) &&
               (type >= targetType) && (type <= 170))){
         accumulated++;
         // Clamping keeps progress at most 1.0 and holds the count steady after the target, so
         // later buys trigger no update message.
         if (accumulated >= target) {
            accumulated = target;
            isHidden = false; // Reveal this objective
         }
      }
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
      // True once any hidden text was set, even while the objective is visible.
      return objHiddenString != null;
   }

   @Override
   public void blowupGas() {
      // Do nothing
   }
}
