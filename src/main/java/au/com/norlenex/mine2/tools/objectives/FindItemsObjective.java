/*
 * Counts collected items of a target type, where targets 209 and 214 also accept a group of other
 * types. collectedOre raises accumulated, clamps it at target and unhides the objective once the
 * target is reached. update reports each change once via lastAccumulated. getString builds the
 * text from the type's name in GameConstants unless custom text was set, and getProgress gives the
 * fraction, zero while hidden.
 */
package au.com.norlenex.mine2.tools.objectives;

import au.com.norlenex.mine2.constants.GameConstants;

import java.io.Serializable;

public class FindItemsObjective implements Objective, Serializable {
   private static final long serialVersionUID = 1L;
   private int target = 0;
   /**
    * Type id matched in collectedOre and named in getString.
    */
   private int targetType = 0;
   private int accumulated = 0;
   private int lastAccumulated = 0;
   private boolean isHidden = false;
   private String objString = null;
   private String objHiddenString = null;

   @Override
   public void complete() {
      // Does not unhide; update reports the change on its next call.
      accumulated = target;
   }

   public FindItemsObjective(int type, int num) {
      target = num;
      targetType = type;
   }

   @Override
   public void placedItem(int type) {
      // Do nothing
   }

   /**
    * Since && binds tighter than ||, the test reads: exact match, or target 209 with type 202,
    * 203, 204 or 209, or target 214 with type 212, 213, 217 or 218. So with target 209, collecting
    * 203 counts, but with target 203, collecting 209 does not.
    */
   @Override
   public void collectedOre(int type) {
      // Target types 209 and 214 each also count a group of related types
      if ((type == targetType) ||
               (targetType == 209) &&
               ((type == 203) || (type == 204)
                        || (type == 209) || (type == 202))
                        
               || (targetType == 214) &&
               ((type == 213) || (type == 218)
                        || (type == 212) || (type == 217)))
         {
         accumulated++;
         // Clamping caps progress at 1.0 and keeps further finds from changing the count, so they
         // raise no update message.
         if (accumulated >= target) {
            accumulated = target;
            isHidden = false; // Reveal this objective
         }
      }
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
      // Several finds between two calls yield one true.
      if (lastAccumulated != accumulated) {
         lastAccumulated = accumulated;
         showMsg = true;
      }
      return showMsg;
   }

   @Override
   public int getType() {
      return 2;
   }

   @Override
   public String getString() {
      if (isHidden) {
         return (objHiddenString != null ? objHiddenString : "???");
      } else {
         // For example, target 2 gives "Find 2 " plus the plural name of targetType.
         return (objString != null ? objString : 
                  "Find " + target + " " + GameConstants.getStringForType(targetType, target > 1));
      }
   }

   @Override
   public boolean isComplete() {
      return accumulated >= target;
   }

   @Override
   public float getProgress() {
      // For example, 1 of 4 found gives 0.25.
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
