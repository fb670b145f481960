package au.com.norlenex.mine2.mineclassic;

import android.content.Context;

import au.com.norlenex.mine2.R;

import java.io.Serializable;

/**
 * Holds all settings for a specific Tutorial or Mission.
 * 
 */
public class GameSettings implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String aimString;				// Name of the item (you can collect) score is based on.
	private int aimGold;					// score for a gold medal
	private int aimSilver;					// score for silver
	private int aimBronze;					// score for bronze
	private int mode;						// mode, set the mine layout
	private int target;						// minimum target for level completion
	private int id;							// id of the level
	private String name;					// name of the game
	private int targetType;					// type of item to be collect for completion
	private int condition;					// extra condition for the level
	
	
	// condition constants
	public static final int CONDITION_NONE = 0;
	public static final int CONDITION_NO_SUPPORTS = 1;
	public static final int CONDITION_NO_LADDERS = 2;
	public static final int CONDITION_ONLY_FROM_BELOW = 3;
	public static final int CONDITION_ALL_COAL = 4;
	public static final int CONDITION_CASH_START = 5;
	public static final int CONDITION_BIG_GEM = 6;
	public static final int CONDITION_BIG_GEM_CHASM = 7;
	
	// medal level constants
	public static final int MEDAL_BRONZE = 1;
	public static final int MEDAL_SILVER = 2;
	public static final int MEDAL_GOLD = 3;

	private int status = 0;
	public static final int STATUS_LOCKED = 0;
	public static final int STATUS_UNLOCKED = 1;
	public static final int STATUS_COMPLETE = 2; 
	
	// target (what we have to do to complete the level)
	public static final int AIM_STANDARD = 1;			// standard, just reach target depth
	public static final int AIM_SPEED_GOLD = 2;		// the faster the better
	public static final int AIM_SPEED_COLLECT_ITEM = 3;		// the faster the better
	
	public int getStatus()
	{
		return status;
	}
	
	public void setStatus(int status)
	{
		this.status = status;
	}

	public GameSettings(int id, String name, int mode, int aimGold, int aimSilver, int aimBronze, String aimString,
			int target, int targetType, int condition) {
		super();
		this.id = id;
		this.condition = condition;
		this.targetType = targetType;
		this.aimGold = aimGold;
		this.aimSilver = aimSilver;
		this.aimBronze = aimBronze;
		this.aimString = aimString;
		this.mode = mode;
		this.name = name;
		this.target = target;
	}
	
	
	/**
	 * @param context used to look up the "locked" text
	 * @return the level name, or the "locked" text while the level is locked
	 */
	public String getName(Context context)
	{
	 	return((status != STATUS_LOCKED) ? name : context.getString(R.string.locked));
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * @return the aim
	 */
	public int getAimGold() {
		return aimGold;
	}
	
	/**
	 * @return the aimSilver
	 */
	public int getAimSilver() {
		return aimSilver;
	}

	/**
	 * @return the aimBronze
	 */
	public int getAimBronze() {
		return aimBronze;
	}
	

	public String getAimString()
	{
		return (status != STATUS_LOCKED) ? aimString : "???";
	}
	
	public int getMode()
	{
		return mode;
	}
	
	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	public int getTarget() {
		return target;
	}


	public int getId() {
		return id;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public int getTargetType() {
		return targetType;
	}

	public void setCondition(int condition) {
		this.condition = condition;
	}

	public int getCondition() {
		return condition;
	}
}
