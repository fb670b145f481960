/*
 * Defines the contract each level objective meets: integer type codes returned by getType,
 * placeholder text for hidden objectives, and event callbacks that a caller fires as things happen
 * in play (ore collected or sold, items used or placed, deaths, traps, pumping and so on). The
 * implementations in this package count only the events they care about and leave the others
 * empty. update is polled with timing and money figures and returns a flag. getString, getProgress
 * and isComplete then report state. The hidden flag and the optional hidden message decide whether
 * the real description or a substitute is shown.
 */
package au.com.norlenex.mine2.tools.objectives;

public interface Objective {

	/**
	 * The codes skip 4 and 9, so they are not a dense 0..n range and cannot index an array without
	 * gaps.
	 */
	public static final int NONE_INFINITE = 0;

	public static final int EARN_CASH = 1;
	
	public static final int FIND_ITEMS = 2;
	
	public static final int SELL_ITEMS = 3;
	
	public static final int LIVES = 5;
	
	public static final int FIND_MINERS = 6;
	
	public static final int LADDERS = 7;
	
	public static final int EXTERMINATE_TERMITES = 8;
	
	public static final int EXTINGUISH_FIRES = 10;
	
	public static final int REACH_DEPTH = 11;
	
	public static final int SAVE_FROZEN_MINERS = 12;
	
	public static final int REACH_LOCATION = 13;
	
	public static final int PUMP_WATER = 14;
	
	public static final int FIND_ITEM_FOR_MINER = 15;
	
	public static final int TIME = 16;
	
	public static final int FIX_LIFTS = 17;
	
	public static final int PLACE_SIGNS = 18;
	
	public static final int TRAPS = 19;
	
	public static final int GROW_PLANTS = 20;
	
	public static final int LOYALTY_POINTS = 21;
	
	public static final int BUY_TOOL = 22;
	
	public static final int FIX_PIPES = 23;
	
	public static final int FIX_FUSES = 24;
	
	public static final int COLLECT_GAS = 25;
	
	public static final int RADIATION = 26;
	
	public static final int MOLE_ITEM = 27;

	public static final int PLACE_GENERATORS = 28;

	/**
	 * Shown by the implementations in this package when an objective is hidden and no hidden
	 * message has been set.
	 */
	public static final String HIDDEN = "???";
	
	boolean update(double time, int depth, int attackedTime, int currentCash, int totalCashEarnt);
	
	void trapTriggered();	// something triggered a trap
	
	void blowupGas();

	void collectedOre(int type);
	
	void usedItem(int type);	// an item was used
	
	void placedItem(int type);	// an item was placed

	void died();
	
	void visitedShop();	// player visited the shop
	
	void soldOre(int type, int sellPrice);

	void waterPumped(float volume);
	
	void minerSaved();
	
	void ghostSaved();
	
	void setString(String str);
	
	void setHiddenString(String str);
	
	boolean hasHiddenMessage();
	
	/**
	 * Returns true in the implementations here that cap a count or run a clock; for those,
	 * isComplete means the limit has not yet been broken.
	 */
	boolean isNegative(); 	//whether more of this is bad
	
	void extinguishedFire();

	void plantGrown();

	void boughtTool(int type);

	void complete();
	
	String getString();
	
	int getType();
	
	float getProgress();
	
	boolean isComplete();
	
	void setHiddenObjective(boolean hidden);

	/**
	 * Makes a hidden objective visible.
	 */
	void revealHiddenObjective();

}
