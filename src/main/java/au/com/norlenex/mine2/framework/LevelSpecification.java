/*
 * Holds the serializable settings for one game level: terrain frequencies, forced ore and artifact
 * placement, dialogue, objectives, shop and donation data, start and respawn points, and map
 * features. Level setup code fills it through setters, and the game reads it back through getters.
 * Some setters affect each other. setDifficulty always goes through defineLevelParameters, which
 * clears useLevelXml, while setLevelXmlId sets it again, so whichever of the two runs last decides
 * the flag. NPC conversations, passage destinations and switches are stored by slot and then read
 * out in order through cursors, and each setter for those lists resets its cursor to zero. The
 * shop welcome message is handed out only once.
 */
package au.com.norlenex.mine2.framework;

import au.com.norlenex.mine2.tools.objectives.Objective;

import java.io.Serializable;

public class LevelSpecification implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Mode values for forcePlacement and forceArtifactPlacement. FORCE_PERCENTAGE is set only by
	 * the three-argument configureForcePlacement, and artifact placement only ever uses FORCE_NONE
	 * or FORCE_NUMBER.
	 */
	public static int FORCE_NONE = 0;
	public static int FORCE_PERCENTAGE = 1;
	public static int FORCE_NUMBER = 2;
	
	private boolean useStamina = true;
	private boolean haveShownCompletionMessage = false;
	private boolean isDark = false;
	private boolean loyalty = false;
	
	private String[] start_conversation;
	private String[] fail_conversation;

	private String[] end_conversation;
	private String[] fake_end_conversation;
	
	private Objective primaryObjective;
	private Objective[] secondaryObjectives;
	private int[][] starting_inventory;
	
	private int forcePlacement = FORCE_NONE;
	private int forceArtifactPlacement = FORCE_NONE;
	private int forcePlacementType;
	private int forcePlacementNumber;
	private float forcePlacementPercentage;
	private int artifactPlaceType;
	private int artifactPlaceNumber;
	/**
	 * These starting values match the default branch of setDifficulty (0.92, 0.47, -0.45), so an
	 * unconfigured level and difficulty 1 use the same frequencies.
	 */
	private double rockFrequency = 0.92;
	private double oreFrequency = 0.47;
	private double caveFrequency = -0.45;
	private double artifactFrequency = 0.99;
	private int campLevel = 0;
	private boolean hasShop = true;
	private boolean hasMuseum = true;
	private int hasBiplane = 0;
	private int hasTurbine = 0;
	
	private int difficulty = 1;
	private int xmlId;
	
	/**
	 * Default shop item ids, used until setShopContents replaces the whole array.
	 */
	private int[] shopContents = new int[]{105, 108, 130, 102, 103, 101, 118, 112};
    
	/**
	 * Fixed capacity of 15 slots, so the number passed to setNpcConv or setNpcSuccessConv must be
	 * 0 to 14, otherwise an ArrayIndexOutOfBoundsException is thrown.
	 */
	private String[][] npcConv = new String[15][];
	private String[][] npcSuccessConv = new String[15][];
	private int npcConvIndex;
	private int npcSuccessConvIndex;
	
	private boolean useLevelXml = true;
	/**
	 * Holds 22 passage slots and 10 switch slots, each an {x, y} pair that is filled one
	 * coordinate at a time by the X and Y setters.
	 */
	private int[][] passageDestinations = new int[22][2];
	private int[][] switches = new int[10][2];
	private int passageDestinationIndex;
	private int switchIndex;
	/**
	 * Holds six marker values, indexed 0 to 5 by setMapMarker, which stay hidden until
	 * revealMarkers is called.
	 */
	private int[] mapMarkers = new int[6];
	private boolean markersAreHidden = true;
	
	/**
	 * These defaults remain in use whenever setStartXPos or setStartYPos is never called or is
	 * given 0.
	 */
	private int startXPos = 27;
	private int startYPos = 4;
	/**
	 * -1 means no separate respawn point, so the respawn getters fall back to the start position.
	 */
	private int respawnXPos = -1;
	private int respawnYPos = -1;
	
	private int id;
	private int theme = 0;
	private int specialCondition = 0;
	private boolean stopOnPrimaryComplete = false;
	private boolean consistentToughness = false;
	
	private int donationItem;
	private int donationQuantity;
	private boolean hasDonated = false;
	private int donationItem2;
	private int donationQuantity2;
	private boolean hasDonated2 = false;
	private int donationItem3;
	private int donationQuantity3;
	private boolean hasDonated3 = false;
	
	private int pinNumber;
	private boolean noPrimary = false;
	private float priceMultiplier = 1;
	private int timer;
	private String[] shopMessage = null;
	private String[] shopWelcome;
	private String[] leftMoveConv = null;
	private String[] rightMoveConv = null;
	
	private int width;
	private int height;
	
	private String name;
	private String description;
	private boolean isCutScene = false;
	private boolean noRescue = false;
	
	private float toughnessFactor = 0;
	private int hasWindTurbines = 0;
	private boolean hasSmog = false;
	private boolean shopIsTV = false;
	
	/**
	 * Sets only identity and text. Every other setting keeps its field default, including
	 * useLevelXml being true.
	 */
	public LevelSpecification(int id, String name, String description) {
		this.id = id;
		this.name = name;
		this.description = description;
	}	
	
	
	/**
	 * @return the mapMarkers
	 */
	public int[] getMapMarkers() {
		return mapMarkers;
	}

	/**
	 * @return the markersAreHidden
	 */
	public boolean markersAreHidden() {
		return markersAreHidden;
	}

	public void revealMarkers() {
		markersAreHidden = false;
	}
	
	/**
	 * @return the difficulty
	 */
	public int getDifficulty() {
		return difficulty;
	}

	/**
	 * @param difficulty the difficulty to set
	 */
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
		// Every branch calls defineLevelParameters, so this always clears useLevelXml. Call
		// setLevelXmlId afterwards if the level should still come from XML. Only cases 3 and 4
		// change artifactFrequency. Case -1 turns stamina off, and no other value turns it back
		// on. The default branch handles 1 and any value not listed, for example setDifficulty(7)
		// gives 0.92, 0.47 and -0.45.
		switch(difficulty) {
			case 0:
				defineLevelParameters(0.9599999991059304, 0.4199999992549419, -0.45);
				break;
			case -1:
				defineLevelParameters(0.9599999991059304, 0.4199999992549419, -0.45);
				useStamina = false;
				break;
			case 2:
				defineLevelParameters(0.8849999998509884, 0.5150000017881393, -0.42000000067055226);
				break;
			case 3:
				defineLevelParameters(0.8789999988675118, 0.520000000745058, -0.42000000067055226);
				artifactFrequency = 0.9949999998882413;
				break;
			case 4:
				defineLevelParameters(0.8749999982118607, 0.5249999997019767, -0.42000000067055226);
				artifactFrequency = 0.9954999999701977;
				break;
			default:
				defineLevelParameters(0.92, 0.47, -0.45);
		}
	}

	
	/**
	 * @return the isCutScene
	 */
	public boolean isCutScene() {
		return isCutScene;
	}

	/**
	 * @return the consistentToughness
	 */
	public boolean isConsistentToughness() {
		return consistentToughness;
	}

	public boolean useLevelXml() {
		return useLevelXml;
	}

	public int getForcePlacement() {
		return forcePlacement;
	}
	
	public int getForcePlacementType() {
		return forcePlacementType;
	}
	
	public int getForcePlacementNumber() {
		return forcePlacementNumber;
	}
	
	public float getForcePlacementPercentage() {
		return forcePlacementPercentage;
	}
	
	public double getRockFrequency() {
		return rockFrequency;
	}
	
	public double getCaveFrequency() {
		return caveFrequency;
	}
	
	public double getOreFrequency() {
		return oreFrequency;
	}

	/**
	 * @return the campLevel
	 */
	public int getCampLevel() {
		return campLevel;
	}

	/**
	 * @param campLevel the campLevel to set
	 */
	public void setCampLevel(int campLevel) {
		this.campLevel = campLevel;
	}

	/**
	 * @return the hasShop
	 */
	public boolean hasShop() {
		return hasShop;
	}

	/**
	 * @return the hasMuseum
	 */
	public boolean hasMuseum() {
		// theme 11 never has a museum
		if (theme == 11) return false;
		return hasMuseum;
	}

	/**
	 * @return the hasBiplane
	 */
	public int hasBiplane() {
		return hasBiplane;
	}
	
	public int hasTurbine() {
		return hasTurbine;
	}

	public void setTurbine(int stage) {
		hasTurbine = stage;
	}
	
	/**
	 * @param hasShop the hasShop to set
	 */
	public void setHasShop(boolean hasShop) {
		this.hasShop = hasShop;
	}


	/**
	 * @param hasMuseum the hasMuseum to set
	 */
	public void setHasMuseum(boolean hasMuseum) {
		this.hasMuseum = hasMuseum;
	}


	/**
	 * @param hasBiplane the hasBiplane to set
	 */
	public void setHasBiplane(int hasBiplane) {
		this.hasBiplane = hasBiplane;
	}

	public void setIsCutScene(boolean isCutScene) {
		this.isCutScene = isCutScene;
	}
	
	public void configureForcePlacement(int type, int amount) {
		// Count mode. The amount goes into forcePlacementNumber, and any earlier percentage is
		// left unchanged.
		forcePlacement = FORCE_NUMBER;
		forcePlacementNumber = amount;
		forcePlacementType = type;
	}
	
	public void configureForcePlacement(int type, float amount, int difficulty) {
		// Percentage mode. forcePlacementNumber is reused to hold the difficulty argument, so in
		// this mode getForcePlacementNumber returns that difficulty rather than a count.
		forcePlacement = FORCE_PERCENTAGE;
		forcePlacementPercentage = amount;
		forcePlacementNumber = difficulty;
		forcePlacementType = type;
	}
	
	public void configureArtifacts(float rarity) {
		// Switches back to frequency-only placement but keeps any earlier artifactPlaceType and
		// artifactPlaceNumber.
		forceArtifactPlacement = FORCE_NONE;
		artifactFrequency = rarity;
	}
	
	public void configureArtifacts(float rarity, int type, int amount) {
		forceArtifactPlacement = FORCE_NUMBER;
		artifactFrequency = rarity;
		artifactPlaceNumber = amount;
		artifactPlaceType = type;
	}
	
	public void setLevelXmlId(int xmlId) {
		// Turns XML loading back on even if defineLevelParameters or setDifficulty cleared it
		// earlier.
		useLevelXml = true;
		this.xmlId = xmlId;
	}
	
	public void setStartConversation(String[] start_convo) {
		this.start_conversation = start_convo;
	}
	
	public void setTimerFailConversation(String[] fail_convo) {
		this.fail_conversation = fail_convo;
	}
	
	public void setEndConversation(String[] end_convo) {
		this.end_conversation = end_convo;
	}
	
	public void setFakeEndConversation(String[] end_convo) {
		this.fake_end_conversation = end_convo;
	}
	
	public void defineLevelParameters(double rockFrequency, double oreFrequency, double caveFrequency) {
		// Choosing explicit frequencies turns off XML-based loading for this level.
		useLevelXml = false;
		this.rockFrequency = rockFrequency;
		this.oreFrequency = oreFrequency;
		this.caveFrequency = caveFrequency;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public int getId() {
		return id;
	}
	
	public String[] getStartConversation() {
		return start_conversation;
	}
	
	public String[] getTimerFailConversation() {
		return fail_conversation;
	}
	
	public String[] getEndConversation() {
		return end_conversation;
		
	}
	
	public String[] getFakeEndConversation() {
		return fake_end_conversation;
	}
	
	public void setPrimaryObjective(Objective objective) {
		this.primaryObjective = objective;
	}
	
	public void setSecondaryObjectives(Objective[] objectives) {
		this.secondaryObjectives = objectives;
	}
	
	public Objective getPrimaryObjective() {
		return primaryObjective;
	}
	
	public Objective[] getSecondaryObjectives() {
		return this.secondaryObjectives;
	}
	
	public void setStartingInventory(int[][] start_inv) {
		this.starting_inventory = start_inv;
	}
	
	public void setShopContents(int[] contents) {
		this.shopContents = contents;
	}
	
	public int[][] getStartingInventory() {
		return this.starting_inventory;
	}
	
	public int[] getShopContents() {
		return this.shopContents;
	}
	
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}

	public double getArtifactFrequency() {
		return artifactFrequency;
	}

	public int getForceArtifactPlacement() {
		return forceArtifactPlacement;
	}

	public int getForceArtifactPlacementType() {
		return artifactPlaceType;
	}

	public int getForceArtifactPlacementNumber() {
		return artifactPlaceNumber;
	}


	public void setNpcConv(int number, String[] convo) {
		// A one-element array holding a single space is stored as null, so that slot reads back as
		// no conversation. A null convo throws a NullPointerException at convo.length. Storing any
		// slot rewinds the read cursor to slot 0.
		if (convo.length == 1 && " ".equals(convo[0])) npcConv[number] = null;
		else npcConv[number] = convo;
		npcConvIndex = 0;
	}
	
	public void setNpcSuccessConv(int number, String[] convo) {
		npcSuccessConv[number] = convo;
		npcSuccessConvIndex = 0;
	}
	
	public String[] getNextNpcConv() {
		// Returns the current slot and then moves the cursor forward. Unset slots return null, and
		// a 16th read without a reset throws ArrayIndexOutOfBoundsException.
		return this.npcConv[npcConvIndex++];
	}
	
	public String[] getNextNpcSuccessConv() {
		// Works like getNextNpcConv, but it has its own cursor and stores no null for a
		// single-space entry.
		return this.npcSuccessConv[npcSuccessConvIndex++];
	}


	public int getXmlId() {
		return xmlId;
	}


	public void setPassageDestinationX(int index, int x) {
		// Setting either coordinate rewinds the passage cursor, so all slots should be filled
		// before any are read.
		passageDestinations[index][0] = x;
		passageDestinationIndex = 0;
	}
	
	public void setPassageDestinationY(int index, int y) {
		passageDestinations[index][1] = y;
		passageDestinationIndex = 0;
	}
	
	public void setSwitchX(int index, int x) {
		// Any switch coordinate write rewinds the switch cursor to slot 0.
		switches[index][0] = x;
		switchIndex = 0;
	}
	
	public void setSwitchY(int index, int y) {
		switches[index][1] = y;
		switchIndex = 0;
	}
	
	public int[] getNextPassageDestination() {
		// Returns the stored pair itself, not a copy, so a caller that changes it changes this
		// specification. Reading more than 22 times throws.
		return passageDestinations[passageDestinationIndex++];
	}


	public int[] getNextSwitch() {
		// Advances through the ten switch slots in the same way, throwing
		// ArrayIndexOutOfBoundsException on an eleventh read without a reset.
		return switches[switchIndex++];
	}

	public void setStartXPos(int x) {
		// 0 counts as not given and is ignored, so a start coordinate of 0 cannot be set. The
		// first accepted value also becomes the respawn X while that is still -1. For example,
		// setStartXPos(12) then setStartXPos(20) leaves start at 20 and respawn at 12.
		if (x==0 ) return;
		this.startXPos = x;
		if (this.respawnXPos == -1) respawnXPos = x;
	}
	
	public void setStartYPos(int y) {
		// Follows the same rules as setStartXPos: 0 is ignored, and the first accepted value seeds
		// an unset respawn Y.
		if (y==0) return;
		this.startYPos = y;
		if (this.respawnYPos == -1) respawnYPos = y;
	}
	
	public void setRespawnXPos(int x) {
		// 0 is ignored here too, so respawn cannot be reset to -1 or moved to column 0 through
		// this setter.
		if (x==0) return;
		this.respawnXPos = x;
	}
	
	public void setRespawnYPos(int y) {
		if (y==0) return;
		this.respawnYPos = y;
	}

	public int getStartXPos() {
		return this.startXPos;
	}
	
	public int getStartYPos() {
		return this.startYPos;
	}

	public int getRespawnXPos() {
		// Falls back to the start position only while no respawn was ever recorded. For example,
		// with respawnXPos at -1 and startXPos at 27, this returns 27.
		return (this.respawnXPos == -1)?this.startXPos:this.respawnXPos;
	}

	public int getRespawnYPos() {
		return (this.respawnYPos == -1)?this.startYPos:this.respawnYPos;
	}


	public void setTheme(int theme) {
		this.theme = theme;	
	}
	
	public int getTheme() {
		return this.theme;
	}

	public void setSpecialConditions(int cond) {
		this.specialCondition = cond;
	}

	public int getSpecialCondition() {
		return this.specialCondition;
	}


	public void setUseStamina(boolean useStamina) {
		this.useStamina = useStamina;
	}


	public boolean useStamina() {
		return this.useStamina;
	}

	public void setStopOnPrimaryComplete(boolean stop) {
		this.stopOnPrimaryComplete = stop;
	}
	
	public boolean stopsOnPrimaryComplete() {
		return this.stopOnPrimaryComplete;
	}
	
	public void setConsistentToughness(boolean cons) {
		this.consistentToughness = cons;
	}


	public void setMapMarker(int num, int value) {
		// num must be 0 to 5 to fit the six-element marker array.
		mapMarkers[num] = value;
	}

	public void setDonationItem(int item) {
		// There are three independent donation slots, each with an item, a quantity and a donated
		// flag. No method links them.
		this.donationItem = item;
	}
	
	public void setDonationQuantity(int qty) {
		this.donationQuantity = qty;
	}

	public void setHasDonated(boolean hasDonated) {
		this.hasDonated = hasDonated;
	}
	
	public int getDonationItem() {
		return donationItem;
	}
	
	public int getDonationQuantity() {
		return donationQuantity;
	}
	
	public boolean hasDonated() {
		return hasDonated;
	}	
	
	public void setDonationItem2(int item) {
		this.donationItem2 = item;
	}
	
	public void setDonationQuantity2(int qty) {
		this.donationQuantity2 = qty;
	}

	public void setHasDonated2(boolean hasDonated) {
		this.hasDonated2 = hasDonated;
	}
	
	public int getDonationItem2() {
		return donationItem2;
	}
	
	public int getDonationQuantity2() {
		return donationQuantity2;
	}
	
	public boolean hasDonated2() {
		return hasDonated2;
	}	
	
	
	public void setDonationItem3(int item) {
		this.donationItem3 = item;
	}
	
	public void setDonationQuantity3(int qty) {
		this.donationQuantity3 = qty;
	}

	public void setHasDonated3(boolean hasDonated) {
		this.hasDonated3 = hasDonated;
	}
	
	public int getDonationItem3() {
		return donationItem3;
	}
	
	public int getDonationQuantity3() {
		return donationQuantity3;
	}
	
	public boolean hasDonated3() {
		return hasDonated3;
	}	
	
	public int getPinNumber() {
		return pinNumber;
	}


	public void setPinNumber(int pinNumber) {
		this.pinNumber = pinNumber;
	}


	public void setNoPrimary(boolean noPrimary) {
		this.noPrimary = noPrimary;
	}
	
	public void setNoRescue(boolean noRescue) {
		this.noRescue = noRescue;
	}

	public int getTimer() {
		return timer;
	}


	public void setTimer(int timer) {
		this.timer = timer;
	}


	public boolean hasNoPrimary() {
		return noPrimary;
	}


	public void setPriceMultiplier(float pricem) {
		this.priceMultiplier = pricem;
	}
	
	public float getPriceMultiplier() {
		return this.priceMultiplier;
	}


	public void setShopMessage(String msg) {
		// Splits on newline into display lines. String.split drops trailing empty strings, so a
		// final blank line is lost, and a null msg throws a NullPointerException.
		shopMessage = msg.split("\n");
	}


	public void setShopWelcomeMessage(String msg) {
		// Stored only until the first call to getShopWelcomeMessage, which clears it.
		shopWelcome = msg.split("\n");
		
	}
	public void setLeftMoveConv(String msg) {
		leftMoveConv = msg.split("\n");
	}
	
	public void setRightMoveConv(String msg) {
		rightMoveConv = msg.split("\n");
	}


	public String[] getShopMessage() {
		return shopMessage;
	}


	public String[] getRightMoveConversation() {
		return rightMoveConv;
	}


	public String[] getLeftMoveConversation() {
		return leftMoveConv;
	}


	public boolean isDark() {
		return isDark;
	}


	public void setDark(boolean isDark) {
		this.isDark = isDark;
	}


	public void setLoyaltyCard(boolean loyalty) {
		this.loyalty = loyalty;
		
	}


	public boolean hasLoyaltyCard() {
		return loyalty;
	}


	public boolean noRescueAvailable() {
		return noRescue;
	}


	public String[] getShopWelcomeMessage() {
		// One-shot read. The first call returns the lines and clears the field, and later calls
		// return null until setShopWelcomeMessage is called again.
		if (shopWelcome == null) return null;
		String[] ret = shopWelcome;
		shopWelcome = null;
		return ret;
	}


	public void setToughnessFactor(float f) {
		// Default 0 until set. The value is stored and returned unchanged, with no use inside this
		// class.
		this.toughnessFactor = f;		
	}
	
	public float getToughnessFactor() {
		return this.toughnessFactor;
	}



	public int hasWindTurbines() {
		return hasWindTurbines;
	}


	public boolean hasSmog() {
		// theme 11 always has smog
		if (this.theme == 11) return true;
		return hasSmog;	
	}


	public void setHasWindTurbines(int has) {
		hasWindTurbines = has;
	}


	public void setHasSmog(boolean hasSmog) {
		this.hasSmog = hasSmog;
	}


	public boolean isHaveShownCompletionMessage() {
		return haveShownCompletionMessage;
	}


	public void setHaveShownCompletionMessage(
			boolean haveShownCompletionMessage) {
		// Plain flag storage. Nothing in this class sets it automatically when objectives
		// complete.
		this.haveShownCompletionMessage = haveShownCompletionMessage;
	}


	public void setShopIsTV(boolean shopIsTV) {
		this.shopIsTV = shopIsTV;
	}


	public boolean getShopisTV() {
		// Returns the flag set by setShopIsTV, which defaults to false.
		return shopIsTV;
	}
	
	

}
