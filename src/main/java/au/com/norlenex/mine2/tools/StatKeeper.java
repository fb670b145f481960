/*
 * Collects per-game statistics and relays gameplay events to the current objectives. Most event
 * methods bump a counter, forward the event to the primary objective and then to each secondary
 * objective in order, or do both. update is polled with elapsed time, current cash and position;
 * it updates objectives, reports completions to MineCore.addObjectiveStars as slot 0 for the
 * primary and i+1 for secondary i, and counts tiles moved. setObjective installs the objectives,
 * including any timer, and the query methods read them back. getRandomStat and getAllStats turn
 * the counters into display lines that embed a "*H" marker.
 */
package au.com.norlenex.mine2.tools;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.tools.objectives.GiftMinersObjective;
import au.com.norlenex.mine2.tools.objectives.LoyaltyObjective;
import au.com.norlenex.mine2.tools.objectives.Objective;
import au.com.norlenex.mine2.tools.objectives.TimeObjective;

import java.io.Serializable;

public class StatKeeper implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Null until setObjective runs; every forwarding method skips it while null.
	 */
	private Objective primaryObjective;
	/**
	 * May be null, which every loop skips, but each element the loops reach must be non-null
	 * because methods are called on it without a check.
	 */
	private Objective[] secondaryObjectives;
	private int distanceTravelled = 0;
	private int verticalDistanceTravelled = 0;
	private int maxDepth = 0;
	private int tilesDug = 0;
	private int oresDug = 0;
	private int numberOfDynamiteUsed = 0;
	private int numberOfLaddersPlaced = 0;
	private int numberOfSupportsPlaced = 0;
	private int numberOfSignsPlaced = 0;
	private int numberOfLiftsPlaced = 0;
	private int numberOfMedikitsUsed = 0;
	private int numberOfSeismicScans = 0;
	private int numberOfTeleportersPlaced = 0;
	private int numberOfPumpsPlaced = 0;
	private int rocksExploded = 0;
	private int numberOfTermitedKilled = 0;
	private int numberOfLiftsFixed = 0;
	private int numberOfFrozenMinersSaved = 0;
	private int numberOfTimesCaughtFire = 0;
	private int numberOfRescues = 0;
	private int longestFall = 0;
	private int oresLost = 0;
	private int numberOfExplosions = 0;
	private int numberOfDaysPassed = 0;
	private int numberOfSleeps = 0;
	private long longestPlayTime = 0;
	private long totalPlayTime = 0;
	private int totalCashEarned = 0;
	private int maxCash = 0;
	private int maxShoppingSpree = 0;
	private double waterPumped = 0;
	/**
	 * Set by setObjective or setTimer and read by getTimeLeft; null means no timer is running.
	 */
	private TimeObjective timerObjective = null;
	/**
	 * When true, objectiveIsComplete ignores the primary and instead needs three stars from
	 * getObjectiveStars.
	 */
	private boolean hasNoPrimary = false;
	/**
	 * True from setTimer until removeDedicatedTimer; while set, update advances timerObjective on
	 * its own and setObjective will not clear it.
	 */
	private boolean dedicatedTimer = false;
	/**
	 * Position from the previous update call, used to detect movement and to count distance.
	 */
	private int lastX, lastY;
	
	/**
	 * Seeds the last position, so the first update counts movement only if x or y differs from
	 * these values.
	 */
	public StatKeeper(int x, int y, long startTime){
		lastX = x;
		lastY = y;
	}
	public void ladderPlaced(){
		numberOfLaddersPlaced++;
		// The same item code goes to the primary and to every secondary objective, so each
		// objective decides for itself whether the code matters.
		if(primaryObjective != null) primaryObjective.placedItem(105);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].placedItem(105);
			}
		}
	}
	public void keyFireExtinguished(){
		if(primaryObjective != null) primaryObjective.extinguishedFire();
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].extinguishedFire();
			}
		}
	}
	public void supportPlaced(){
		numberOfSupportsPlaced++;
	}
	public void signPlaced(boolean atBottom){
		numberOfSignsPlaced++;
		// Every sign is counted, but objectives only hear about signs placed with atBottom set.
		if(atBottom){
		if(primaryObjective != null) primaryObjective.placedItem(137);
			if(secondaryObjectives != null){
				for(int i = 0; i < secondaryObjectives.length; i++){
					secondaryObjectives[i].placedItem(137);
				}
			}
		}
	}
	public void pipePlaced(){
		if(primaryObjective != null) primaryObjective.placedItem(139);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].placedItem(139);
			}
		}
	}
	public void generatorPlaced(){
		if(primaryObjective != null) primaryObjective.placedItem(178);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].placedItem(178);
			}
		}
	}
	public void fusePlaced(){
		if(primaryObjective != null) primaryObjective.placedItem(160);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].placedItem(160);
			}
		}
	}
	public void bottleFilled(){
		if(primaryObjective != null) primaryObjective.placedItem(161);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].placedItem(161);
			}
		}
	}
	public void medikitUsed(){
		numberOfMedikitsUsed++;
	}
	public void bugsprayUsed(){
		numberOfTermitedKilled++;
		if(primaryObjective != null) primaryObjective.usedItem(121);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].usedItem(121);
			}
		}
	}
	public void spannerUsed(){
		numberOfLiftsFixed++;
		if(primaryObjective != null) primaryObjective.usedItem(129);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].usedItem(129);
			}
		}
	}
	public void saltUsed(){
		numberOfFrozenMinersSaved++;
		if(primaryObjective != null) primaryObjective.usedItem(122);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].usedItem(122);
			}
		}
	}
	public void giftUsed(int gift){
		if(primaryObjective != null) primaryObjective.usedItem(gift);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].usedItem(gift);
			}
		}
	}
	public void dynamiteUsed(){
		numberOfDynamiteUsed++;
	}
	public void tileDug(){
		tilesDug++;
	}
	public void oreDug(){
		oresDug++;
	}
	public void rockExploded(){
		rocksExploded++;
	}
	public void fall(int speed){
		// Keeps the largest speed seen, not a sum; getRandomStat and getAllStats display it
		// divided by 50.
		if(speed > longestFall){
			longestFall = speed;
		}
	}
	public void rescued(int numberOfOresLost){
		oresLost += numberOfOresLost;
		numberOfRescues++;
		// Objectives treat a rescue as a death, while the stats count it as a rescue and add the
		// ores lost.
		if(primaryObjective != null) primaryObjective.died();
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].died();
			}
		}
	}
	public void trapActivated(){
		if(primaryObjective != null) primaryObjective.trapTriggered();
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].trapTriggered();
			}
		}
	}
	public void caughtFire(){
		numberOfTimesCaughtFire++;
	}
	public void explosion(){
		numberOfExplosions++;
	}
	public void cashEarned(MineCore parent, int extra, int newTotal){
		totalCashEarned += extra;
		// maxCash tracks the peak balance, not the earned total: with maxCash 300 and newTotal 500
		// it becomes 500, and a later newTotal of 200 leaves it at 500.
		if(newTotal > maxCash)maxCash = newTotal;
		// only objectives of type 1 are updated on cash changes
		if(primaryObjective != null && primaryObjective.getType() == 1){
			// Delta and position are passed as zero so that only the cash arguments can move a
			// type 1 objective towards completion.
			if(primaryObjective.update(0, 0, 0, newTotal, totalCashEarned))parent.addObjectiveStars(0);
		}
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				if(secondaryObjectives[i].getType() == 1){
					if(secondaryObjectives[i].update(0, 0, 0, newTotal, totalCashEarned))parent.addObjectiveStars(i+1);
				}
			}
		}
	}
	public void cashSpent(int amount){
		// Only the largest single amount is kept; nothing sums the amounts spent.
		if(amount > maxShoppingSpree)maxShoppingSpree = amount;
		if(primaryObjective != null) primaryObjective.visitedShop();
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].visitedShop();
			}
		}
	}
	public void waterPumped(float amount){
		// The float amounts pile up in a double, and the display casts the total down to int: 2.7
		// plus 1.6 gives 4.3, shown as 4.
		waterPumped += amount;
		if(primaryObjective != null) primaryObjective.waterPumped(amount);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].waterPumped(amount);
			}
		}
	}
	public void museumUpdate(int numberOnMap, int totalValue){
	}
	/**
	 * Returns true only when x or y differs from the last call, whatever the objectives did.
	 */
	public boolean update(MineCore parent, double delta, int currentCash, int x, int y){
		if(primaryObjective != null && primaryObjective.update(delta, x, y, currentCash, totalCashEarned)){
			parent.addObjectiveStars(0);
		}
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				if(secondaryObjectives[i].update(delta, x, y, currentCash, totalCashEarned)){
					parent.addObjectiveStars(i+1);
				}
			}
		}
		// The dedicated timer's return value is not checked, so it never awards stars here.
		if(dedicatedTimer) timerObjective.update(delta, x, y, currentCash, totalCashEarned);
		if(x != lastX || y != lastY){
			// A change in y counts as one vertical step even if x changed as well, so a diagonal
			// move adds 1 to distance and 1 to vertical distance. A change in x alone adds only to
			// distance.
			if(y != lastY){
				distanceTravelled++;
				verticalDistanceTravelled++;
			}
			else if(x != lastX){
				distanceTravelled++;
			}
			lastY = y;
			lastX = x;
			// Depth is y minus 4, and only a larger value is stored: y 10 gives depth 6, and a
			// later y of 8 leaves it at 6.
			if(y-4 > maxDepth) maxDepth = y-4;
			return true;
		}
		return false;
	}
	/**
	 * Each call adds one play-time chunk to the total, and the longest chunk is kept apart: calls
	 * with 100 then 40 give a total of 140 and a longest of 100.
	 */
	public void addToPlayTime(long newPlayTime){
		totalPlayTime += newPlayTime;
		if(newPlayTime > longestPlayTime) longestPlayTime = newPlayTime;
	}
	public void dayPassed() {
		numberOfDaysPassed++;
	}
	public void liftPlaced() {
		numberOfLiftsPlaced++;
	}
	public String getRandomStat() {
		// s is 0 to 24. Value 3 has no case and falls to default, so default is the only branch
		// that shows days played.
		int s = (int)(Math.random() * 25);
		String stat;
		switch(s){
		default:
			stat = "Game days played: *H" + numberOfDaysPassed;
			break;
		case 0:
			stat = "Total cash earned: *H" + totalCashEarned;
			break;
		case 1:
			stat = "Wealthiest moment: *H" + maxCash;
			break;
		case 2:
			stat = "Biggest shopping spree: *H" + maxShoppingSpree;
			break;
		case 4:
			stat = "Ladders placed: *H" + numberOfLaddersPlaced;
			break;
		case 5:
			stat = "Lifts placed: *H" + numberOfLiftsPlaced;
			break;
		case 6:
			stat = "Dynamite used: *H" + numberOfDynamiteUsed;
			break;
		case 7:
			stat = "Sandwiches consumed: *H" + numberOfMedikitsUsed;
			break;
		case 8:
			stat = "Supports placed: *H" + numberOfSupportsPlaced;
			break;
		case 9:
			stat = "Signs placed: *H" + numberOfSignsPlaced;
			break;
		case 10:
			stat = "Pumps placed: *H" + numberOfPumpsPlaced;
			break;
		case 11:
			stat = "Teleporters placed: *H" + numberOfTeleportersPlaced;
			break;
		case 12:
			stat = "Seismic scanners used: *H" + numberOfSeismicScans;
			break;
		case 13:
			stat = "Distance travelled: *H" + distanceTravelled + " m";
			break;
		case 14:
			stat = "Vertical distance: *H" + verticalDistanceTravelled + " m";
			break;
		case 15:
			// Integer division drops the remainder: a fall speed of 2600 shows as 52, and any
			// speed below 50 shows as 0.
			stat = "Hardest landing: *H" + (longestFall/50) + " km h";
			break;
		case 16:
			stat = "Maximum depth reached: *H" + maxDepth + " m";
			break;
		case 17:
			stat = "Earth moved: *H" + tilesDug + " cubic m";
			break;
		case 18:
			stat = "Ore Dug: *H" + oresDug;
			break;
		case 19:
			stat = "Ore lost: *H" + oresLost;
			break;
		case 20:
			stat = "Explosions caused: *H" + numberOfExplosions;
			break;
		case 21:
			stat = "Rocks destroyed: *H" + rocksExploded;
			break;
		case 22:
			stat = "Clothes caught fire: *H" + numberOfTimesCaughtFire;
			break;
		case 23:
			stat = "Number of rescues: *H" + numberOfRescues;
			break;
		case 24:
			stat = "Water pumped: *H" + (int)waterPumped + " kl";
			break;
		}
		return stat;
	}
	public String[] getAllStats() {
		// Builds a new array of 25 lines on each call. Unlike getRandomStat, it includes water
		// pumped, and its order differs.
		String[] stats = {
			"Total cash earned: *H" + totalCashEarned,
			"Wealthiest moment: *H" + maxCash,
			"Biggest shopping spree: *H" + maxShoppingSpree,
			"Game days played: *H" + numberOfDaysPassed,		
			"Ladders placed: *H" + numberOfLaddersPlaced,
			"Lifts placed: *H" + numberOfLiftsPlaced,
			"Dynamite used: *H" + numberOfDynamiteUsed,
			"Sandwiches consumed: *H" + numberOfMedikitsUsed,
			"Supports placed: *H" + numberOfSupportsPlaced,
			"Signs placed: *H" + numberOfSignsPlaced,
			"Pumps placed: *H" + numberOfPumpsPlaced,
			"Water pumped: *H" + (int)waterPumped + " kl",
			"Teleporters placed: *H" + numberOfTeleportersPlaced,
			"Seismic scanners used: *H" + numberOfSeismicScans,
			"Distance travelled: *H" + distanceTravelled + " m",
			"Vertical distance: *H" + verticalDistanceTravelled + " m",
			"Hardest landing: *H" + (longestFall/50) + " km h",
			"Maximum depth reached: *H" + maxDepth + " m",
			"Earth moved: *H" + tilesDug + " cubic m",
			"Ore Dug: *H" + oresDug,
			"Ore lost: *H" + oresLost,
			"Explosions caused: *H" + numberOfExplosions,
			"Rocks destroyed: *H" + rocksExploded,
			"Clothes caught fire: *H" + numberOfTimesCaughtFire,
			"Number of rescues: *H" + numberOfRescues
		};
		return stats;
	}
	public void sleep() {
		numberOfSleeps++;
	}
	/**
	 * A timer found in the objectives replaces timerObjective even when a dedicated timer was set
	 * by setTimer, and dedicatedTimer is left as it was. With no timer found, a dedicated timer is
	 * kept.
	 */
	public void setObjective(Objective primary, Objective[] secondary){
		// primary must be non-null, because getType is called on it straight after it is stored.
		primaryObjective = primary;
		secondaryObjectives = secondary;
		// type 16 objectives are timers
		if(primary.getType() == 16){
			timerObjective = (TimeObjective)primary;
		}
		else if(secondary != null){
			// Only the first two secondaries are searched for a timer, and the primary takes
			// precedence over both.
			if(secondary[0] != null && secondary[0].getType() == 16){
				timerObjective = (TimeObjective)secondary[0];
			}
			else if(secondary.length > 1 && secondary[1] != null && secondary[1].getType() == 16){
				timerObjective = (TimeObjective)secondary[1];
			}
			else if(!dedicatedTimer) timerObjective = null;
		}
		else if(!dedicatedTimer) timerObjective = null;
	}
	public void setTimer(TimeObjective timerObj){
		// Marks the timer as dedicated, so later setObjective calls that find no timer keep it.
		dedicatedTimer = true;
		timerObjective = timerObj;
	}
	public boolean objectiveIsComplete(){
		if(hasNoPrimary){
			// Three stars means three completed objectives counted by getObjectiveStars, so the
			// primary and at least two secondaries must be complete.
			if(getObjectiveStars() != 3) return false;
		}
		else if(primaryObjective == null || !primaryObjective.isComplete()) return false;
		return true;
	}
	public long getTimeLeft(){
		// Returns -1 when no timer is set, which callers can tell apart from a real time left.
		return timerObjective != null ? timerObjective.getTimeLeft() : -1;
	}
	public void collectedOre(int ore){
		if(primaryObjective != null) primaryObjective.collectedOre(ore);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].collectedOre(ore);
			}
		}
	}
	public void boughtTool(int tool){
		if(primaryObjective != null) primaryObjective.boughtTool(tool);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].boughtTool(tool);
			}
		}
	}
	public void soldOre(int ore, int value){
		if(primaryObjective != null) primaryObjective.soldOre(ore, value);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].soldOre(ore, value);
			}
		}
	}
	public float getProgress(){
		// Returns -1 when no primary is set.
		return primaryObjective != null ? primaryObjective.getProgress() : -1;
	}
	public void ghostSaved(){
		if(primaryObjective != null) primaryObjective.ghostSaved();
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].ghostSaved();
			}
		}
	}
	public void minerSaved(){
		if(primaryObjective != null) primaryObjective.minerSaved();
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].minerSaved();
			}
		}
	}
	public void completeObjective(int i){
		// Uses the same slots as addObjectiveStars: i of 0 is the primary, and i of 2 completes
		// secondaryObjectives[1]. A negative i does nothing.
		if(i == 0 && primaryObjective != null) primaryObjective.complete();
		else if(i > 0 && secondaryObjectives != null) secondaryObjectives[i-1].complete();
	}
	public String getPrimaryObjectiveString(){
		// Throws NullPointerException if setObjective has not run.
		return primaryObjective.getString();
	}
	public Objective[] getSecondaryObjectives() {
		return secondaryObjectives;
	}
	public void seismicScan() {
		numberOfSeismicScans++;
	}
	public void teleporterPlaced() {
		numberOfTeleportersPlaced++;
		
	}
	public void pumpPlaced() {
		numberOfPumpsPlaced++;
	}
	/**
	 * Counts the complete primary plus each complete secondary. The null-array branch returns the
	 * same value the method returns anyway.
	 */
	public int getObjectiveStars() {
		int stars = 0;
		if(primaryObjective != null && primaryObjective.isComplete()) stars++;
		if(secondaryObjectives != null){
			for(Objective j : secondaryObjectives){
				if(j.isComplete()) stars++;
			}
		}
		else return stars;
		return stars;
	}
	public void revealObjective(int num) {
		// num 0 to 2 maps to the primary and the first two secondaries; any other num does
		// nothing.
		if(num == 0) primaryObjective.revealHiddenObjective();
		else if(num == 1) secondaryObjectives[0].revealHiddenObjective();
		else if(num == 2) secondaryObjectives[1].revealHiddenObjective();
	}
	/**
	 * Returns 0 when neither the primary nor either of the first two secondaries is type 15.
	 * primaryObjective must be non-null.
	 */
	public int getFindMinersTargetType() {
		int target = 0;
		// type 15 objectives are GiftMinersObjective instances
		if(primaryObjective.getType() == 15){
			target = ((GiftMinersObjective)primaryObjective).getTargetType();
		}
		else if(secondaryObjectives != null){
			if(secondaryObjectives[0] != null && secondaryObjectives[0].getType() == 15){
				target = ((GiftMinersObjective)secondaryObjectives[0]).getTargetType();
			}
			else if(secondaryObjectives.length > 1 && secondaryObjectives[1] != null && secondaryObjectives[1].getType() == 15){
				target = ((GiftMinersObjective)secondaryObjectives[1]).getTargetType();
			}
		}
		return target;
	}
	public void setHasNoPrimary(boolean noPrimary){
		hasNoPrimary = noPrimary;
	}
	public boolean hasNoPrimary(){
		return hasNoPrimary;
	}
	public boolean hasDedicatedTimer() {
		return dedicatedTimer;
	}
	public void removeDedicatedTimer() {
		timerObjective = null;
		dedicatedTimer = false;
	}
	public String getFailedObjectiveString() {
		// Returns the text of the first secondary that is negative and not complete; the primary
		// is never checked. Returns null if there is none.
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				if(secondaryObjectives[i].isNegative() && !secondaryObjectives[i].isComplete()){
					return secondaryObjectives[i].getString();
				}
			}
		}
		return null;
	}
	public Objective getPrimaryObjective() {
		return primaryObjective;
	}
	public void plantGrown() {
		if(primaryObjective != null) primaryObjective.plantGrown();
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].plantGrown();
			}
		}
	}
	public void addLoyaltyPoints(int points){
		// type 21 objectives are LoyaltyObjective instances
		if(primaryObjective != null && primaryObjective.getType() == 21)
			((LoyaltyObjective)primaryObjective).addLoyaltyPoints(points);
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				if(secondaryObjectives[i].getType() == 21)
					((LoyaltyObjective)secondaryObjectives[i]).addLoyaltyPoints(points);
			}
		}
	}
	public void irradiate() {
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].ghostSaved();
			}
		}
	}
	public void addHopperOre(int oreType) {
		if(secondaryObjectives != null){
			// Only the first secondary receives the ore; the primary and the other secondaries are
			// not told.
			secondaryObjectives[0].collectedOre(oreType);
		}	
	}
	public boolean hasFailedRescuesObj() {
		// An incomplete type 5 objective, primary or secondary, makes this true. Unlike most loops
		// here, null secondaries are skipped.
		if(primaryObjective != null && primaryObjective.getType() == 5 && !primaryObjective.isComplete()) return true;
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				if(secondaryObjectives[i] != null && secondaryObjectives[i].getType() == 5 && !secondaryObjectives[i].isComplete()) return true;
			}
		}
		return false;
	}
	public void blowupGas() {
		if(secondaryObjectives != null){
			for(int i = 0; i < secondaryObjectives.length; i++){
				secondaryObjectives[i].blowupGas();
			}
		}
	}
}
