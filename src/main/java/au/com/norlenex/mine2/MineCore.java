package au.com.norlenex.mine2;
import android.app.Activity;
import android.opengl.GLES10;
import android.os.Bundle;
import au.com.norlenex.mine2.filesystem.SaveSlot;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.CampStatus;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.ShopStatus;
import au.com.norlenex.mine2.framework.TextRenderer;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.types.Boulder;
import au.com.norlenex.mine2.types.Chunk;
import au.com.norlenex.mine2.types.Crane;
import au.com.norlenex.mine2.types.Flower;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.SimpleStar;
import au.com.norlenex.mine2.types.Tile;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Stack;

/**
 * Core game object. It draws on a fixed 480-unit-wide logical canvas and keeps a stack of
 * GameState objects, with the top one being the current state.
 */
public class MineCore extends AndroidGLGame implements LoadingListener {
	/**
	 * All four blend factors start as GL_ONE. That makes the source and destination plain additive
	 * until something else assigns them.
	 */
	public int srcBlend1 = GLES10.GL_ONE;
	public int srcBlend2 = GLES10.GL_ONE;
	public int dstBlend1 = GLES10.GL_ONE;
	public int dstBlend2 = GLES10.GL_ONE;

	/**
	 * These are selector values, separate from the GL factor fields above. Keep them distinct.
	 */
	public static final int BLEND_NON_OPAQUE = 0;
	public static final int BLEND_NORMAL = 1;
	public static final int BLEND_GLOW = 2;

	public int mInput;

	/**
	 * Some texts contain a '*' followed by a letter, at the start or partway through, as in
	 * PRESS_HMENU_W_TO_ENABLE. These sequences are part of the string. Keep them intact when
	 * rewording, and keep them paired with constant names such as RED and ORANGE.
	 */
	private static final String RED = "*R";
	private static final String WHEEL = "wheel";
	private static final String FROG = "frog";
	private static final String RAT = "rat";
	private static final String OF_THESE = "*W of these.";
	private static final String PUPA = "pupa";
	private static final String SEEDLING = "seedling";
	private static final String BEEHIVE = "beehive";
	private static final String SAVE_OK = "*HOK";
	private static final String SAVE_ERROR = "*RError";
	private static final String BACKUP_OK = "*HBackup OK";
	private static final String R_PICKAXE_DISABLED_W = "*RPickaxe disabled*W";
	private static final String POINTS = "*W loyalty points.";
	private static final String O_NO_STAMINA = "*RNo Energy!";
	private static final String O_LOW_STAMINA = "*OLow Stamina";
	private static final String O_RICH_SEAM = "*ORich seam";
	private static final String ORANGE = "*O";
	private static final String COMPLETE_MINETASTIC = "Admirable performance!";
	private static final String COMPLETE_WELL_DONE = "Well done!";
	private static final String COMPLETE_AWESOME = "Awesome!";
	private static final String YOU_HAVE_NO_ENERGY = "Out of energy! Eat supplies or call the rescue team!";
	private static final String YOU_ARE_RUNNING_LOW_ON_ENERGY = "You are running low on energy!";
	private static final String PRESS_HMENU_W_TO_ENABLE = "Press *Hmenu*W, or tap icon to enable";
	private static final String TRIPLE_FIND_BONUS = "triple find bonus!";
	private static final String AXE_PEDESTAL = "axe_pedestal";
	private static final String JADE_PEDESTAL = "jade_pedestal";
	private static final String MINER = "miner";
	/**
	 * These ids are compared for equality, not order. The list is not sorted: SURE_DELETE_SAVE is
	 * 6 and sits near the end, and no constant here uses 2. specialQuestion holds at most one of
	 * them at a time, so any new id must not reuse a value.
	 */
	public static final int SPECIAL_CONV_TUTORIAL = 1;
	public static final int SPECIAL_CONV_MISSION_START = 3;
	public static final int SPECIAL_CONV_MISSION_END = 4;
	public static final int SPECIAL_CONV_MISSION_END_CHOICE = 5;
	public static final int SPECIAL_CONV_MISSION_OUTRO = 7;
	public static final int SPECIAL_CONV_SURE_THROW_AWAY = 8;
	public static final int SPECIAL_CONV_SURE_RESCUE = 9;
	public static final int SPECIAL_CONV_RATE_ME = 10;
	public static final int SPECIAL_CONV_MAP_MARKERS = 11;
	public static final int SPECIAL_CONV_DELETE_PROGRESS = 12;
	public static final int SPECIAL_CONV_SURE_DELETE_SAVE = 6;
	public static final int SPECIAL_CONV_NONE = 0;
	private static final String HANGING_MAN = "hangingman";
	private static final String STARMAN = "starman";
	private static final String LIGHT = "light";
	private static final String FAN = "fan";
	private static final String MINI_TURBINE = "miniturbine";
	private static final String TV = "tv";
	private static final String SWITCH = "switch";
	private static final String TELEPORTER = "teleporter";
	private static final String GIFT = "gift";
	private static final String JUGGERNAUT = "juggernaut";
	private static final String BOULDER = "boulder";
	private static final String PEDESTAL = "pedestal";
	private static final String STATUE = "statue";
	private static final String PICKY_DEMANDER = "picky_demander";
	private static final String PICKY_SCIENTIST = "picky_scientist";
	private static final String PICKY_SCIENTIST2 = "picky_scientist2";
	private static final String MOLE = "mole";
	private static final String GOLD_STATUE = "gstatue";
	private static final String INVISIMARKER = "invisimarker";
	private static final String DOOR = "door";
	private static final String RETURN = "*Oreturn";
	private static final String BACK = "*OEXIT";
	private static final String GAMBLER = "gambler";
	private static final String BACKGROUND_TILE = "bg_tile";
	private static final String STRING_TIME_SEPARATOR = ":";

	private static final String OBJECT = "object";
	private static final String OBJECT_LAYER = "objectgroup";
	private static final String POLYLINE = "polyline";

	private static final String HOPPER = "hopper";

	private static final String EVENT = "event";

	private static final String TRASH = "trash";

	private static final String INSECT = "insect";

	private static final String DECORATION = "decoration";

	private static final String WATERSOURCE = "watersource";

	private static final String SIGN = "sign";

	private static final String WALKWAY = "walkway";

	private static final String GUIDE = "guide";

	private static final String CONTROLS = "controls";

	private static final String OIL = "oil";

	private static final String PLACEHOLDER = "placeholder";

	private static final String LOADING = "loading ...";
	private static final String BACKING_UP = "Backing Up";
	private static final String SAVING = "Saving";

	/**
	 * This is a compile-time constant, so any code guarded by it is compiled out while it stays
	 * false.
	 */
	private static final boolean DEBUG = false;

	private static final String GENERATOR = "generator";

	private static final int BIPLANE_LOC = 18;
	private static final int MUSEUM_LOC = 22;
	private static final int CAMP_LOC = 28;

	/**
	 * Each key is compared as exact, case-sensitive text. Changing the spelling breaks the match
	 * with anything that still uses the old text.
	 */
	private static final String XML_CAMPLEVEL = "camplevel";
	private static final String XML_MUSEUM="museum";
	private static final String XML_NOPRIMARY="noprimary";
	private static final String XML_NORESCUE="norescue";
	private static final String XML_NOMUSEUM="nomuseum";
	private static final String XML_TARGETNUM = "targetnum";
	private static final String XML_TARGETTYPE = "targettype";
	private static final String XML_TIMER = "timer";
	private static final String XML_TIMERFAILCONV = "timerfailconv";
	private static final String XML_SPECIALCONDITIONS = "specialconditions";
	private static final String XML_SPECIALTOUGHNESS = "toughness";
	private static final String XML_AIM = "aim";
	private static final String XML_SHOP = "shop";
	private static final String XML_PRICEMULTIPLIER = "pricemultiplier";
	private static final String XML_NAME = "name";
	private static final String XML_VALUE = "value";
	private static final String XML_PROPERTY = "property";

	private static final String XML_LAYER = "layer";

	private static final String XML_SIZE = "size";

	private static final String XML_THEME = "theme";

	private static final String XML_OBJECTIVE = "objective";

	private static final String XML_LOCATION_OBJ_TYPE = "locationobjectivemodifier";
	private static final String XML_LOCATION_OBJ_MOD_X = "locationobjectivemodifierx";
	private static final String XML_LOCATION_OBJ_MOD_Y = "locationobjectivemodifiery";

	private static final String XML_INTROCONV = "introconv";
	private static final String XML_OUTROCONV = "outroconv";
	private static final String XML_OUTROCONVFAKE = "fakeoutroconv";

	private static final String XML_RIGHT_MOVE_CONV = "rightmove";
	private static final String XML_LEFT_MOVE_CONV = "leftmove";

	private static final String XML_NPCCONV = "npcconv";
	private static final String XML_NPCSUCCESS = "npcsuccess";

	private static final String XML_DONATIONITEM = "donationitem";
	private static final String XML_DONATIONQUANTITY = "donationquantity";

	private static final String XML_STOPONPRIMARYCOMPLETE = "stoponprimarycomplete";

	private static final String XML_CONSISTENTTOUGHNESS = "consistenttoughness";

	private static final String XML_PINNUMBER = "pinnumber";

	private static final String XML_OBJECTIVEHIDDEN = "objectivehidden";
	private static final String XML_OBJECTIVEHIDDENMESSAGE = "objectivehiddenmessage";

	private static final String XML_STARTX = "startx";
	private static final String XML_STARTY = "starty";
	private static final String XML_RESPAWNX = "respawnx";
	private static final String XML_RESPAWNY = "respawny";

	private static final String XML_SWITCHX = "switchx";
	private static final String XML_SWITCHY = "switchy";

	private static final String XML_MAPMARKERX = "mapmarkerx";
	private static final String XML_MAPMARKERY = "mapmarkery";

	private static final String XML_STAMINA = "stamina";

	private static final String XML_SHOP_WELCOME_MESSAGE = "shopwelcome";

	private static final String XML_SHOP_MESSAGE = "shopmessage";

	private static final String XML_PASSAGEDESTINATIONX = "passagedestinationx";

	private static final String XML_PASSAGEDESTINATIONY = "passagedestinationy";
	private static final String XML_MAP = "map";

	private LevelSpecification levelSpec;
	LevelSpecification gameSettings;

	/**
	 * saveState writes only the id of the top entry. Deeper entries are not put in the Bundle.
	 */
	private Stack<GameState> mStateStack;
	private int mPlayerPerlinState = 2;
	private int mOrePerlinState = 2;

	/**
	 * Holds one SPECIAL_CONV_* id. SPECIAL_CONV_NONE (0) means no question is pending.
	 */
	public int specialQuestion = SPECIAL_CONV_NONE;

	private boolean mHaveMoved = true;
	private boolean mHaveDestroyed = true;

	private StatKeeper mStats = new StatKeeper(0, 0, 0L);

	private Activity mParent;

	/**
	 * These placeholders are replaced in the constructor. The width becomes 480 and the height
	 * follows the device aspect ratio.
	 */
	public float mCanvasHeight = 320;
	public float mCanvasWidth = 480;
	/**
	 * Physical surface size as passed in, kept separately from the logical canvas size.
	 */
	private float mHeight = 320;
	private float mWidth = 480;

	private float mWidescreenOffset = 0;
	private boolean fakeStar;
	
	private int haveDoneCustom;

	private CampStatus camp;
	private MuseumStatus museum;
	private ShopStatus shop;
	private float deathDestinationX;
	private float deathDestinationY;
	private boolean earthquakeFinishFlag;
	private boolean hideProgressIntro;
	private long lastCough;
	private float lastSmoke1;
	private float lastSmoke2;
	private double mDeathTime;
	private int mEarthquakeX;
	private int mEarthquakeY;
	private Flower[] mFlowers;
	private Tile[][] mGrid;
	private boolean mHaveShownStaminaEnd;
	private float mInsectFade;
	float mJoystickXOffset;
	float mJoystickYOffset;
	private int mLastDonationXpos;
	private float mLastInsectFactor;
	private int mLastLevelUpParticle;
	private float mLastScubaFactor;
	private long mLastTime;
	private int mLevelChoice;
	private LoadingListener mLoadingListener;
	private int mNearFire;
	private GameState mNextState;
	private int mPlaceLiftCount;
	private int mPlaceLiftX;
	private int mPlaceLiftY;
	private float mScubaFade;
	private SimpleStar[] mSimpleStars;
	private boolean onFallingLadder;
	private int playerPosX;
	private int playerPosY;
	float[] rainPerlin1D;
	private boolean shouldBeDucking;
	double[][] tempGrid;
	StringBuilder stringBuf = new StringBuilder();
	float mTextSquishWidth = 1;
	float mTextSquishHeight = 1;
	float mTextSquishTimer = 0;
	float mFlareTimer = 0;
	float mLadderTextSquishWidth = 1;
	float mLadderTextSquishHeight = 1;
	float mLadderTextSquishTimer = 0;
	private ArrayList<Lift> mLifts = new ArrayList<Lift>();
	private Boulder mBoulder = null;
	private int animFrameSet = 0;
	public double DAY_SPEED = 0.001;
	float xOffset = 0;
	float mStatusBarOffset = 50;
	float yOffset = 0;
	float[] tempfloat = new float[18];
	float[] tempfloatface = new float[12];
	boolean showJoystick = false;
	private int mLiftControlState = 0;
	private float mLiftControlOffset = -100;
	private SaveSlot mSaveSlot = null;
	private boolean mOnGround = true;
	private float mStarSize = 0;
	private boolean mStarSizeDir = true;
	private float mSunRot = 0;
	private float mBladeRot = 0;
	private float mDisplayStamina = 1;
	private float mDisplayMaxStamina = 1;
	private float mActualStamina = 1;
	private boolean mUseAutosave = false;
	private float mLastSaveTime = 0;
	public float mSurfaceYOffset = 0;
	public float mCameraXOffset = 0;
	public float mDesiredCameraXOffset = 0;
	private float mSunHeight = 100;
	private float mMoonHeight = 0;
	private int mSunState = 1;
	private float mSunTimer = 0;
	private float mCloudX = 420;
	private float mCloudX2 = 120;
	private double mWindSpeed = 20;
	private double mRaininess = 0;
	float[] windPerlin1D = null;
	private float weatherRot = 1;
	private float generalRot = 1;
	private float mGeneralPerlin = 0;
	private float treeRot = 1;
	private float treeRot2 = 1.5f;
	private float playerRot = 1.5f;
	private float mSleepTimer = 0;
	private float mSleepZTimer = 0;
	private Lift mOnLift = null;
	private float mLiftControlRot = 0;
	private float mLiftControlRotFade = 1;
	private boolean mLiftControlRotState = true;
	private boolean touchReady = false;
	private float mPlaceLiftTimer = 0;
	private double mPlayerIsOnFire = 0;
	/**
	 * -1 can never be a valid array index, so these start out distinct from any real grid
	 * position.
	 */
	private int juggernautFuel = -1;
	private int juggernautOrigX = -1;
	private int juggernautOrigY = -1;
	private boolean mPlayerIsZombie = false;
	private double lastSpark = 0;
	private boolean mSaveResult = false;
	private float mShowSaveResult = 0;
	private boolean mShowSaveLogo = false;
	private float mSpinner = 0;
	private GLSprite mPulserIcon = null;
	private float mPulserScale = 0;
	private int mPulserState = 0;
	private float mContinuousPulserScale = 1;
	private int mContinuousPulserState = 2;
	private int mShoppingSpree = 0;
	private float mHaveBeenClimbingRecently = 0;
	private float mHaveBeenWalkingRecently = 0;
	private float mMetalDetectorAngle = -1000;
	private float mMetalDetectorDistance = -1000;
	private double mLastGeigerSound = -1;
	private int mMainSubState = 4;
	private float xShakeOffset = 0;
	private boolean shakeLeft = false;
	private int mSeismicCountdown = 0;
	private int mSeismicLocationX = 0;
	private int mSeismicLocationY = 0;
	private int mSeismicCount = 0;
	private int mDeathReason = 0;
	private int lastObjectiveStars = 0;
	private int mChapter = 0;
	private int mDifficulty = 1;
	private float mPlayerPerlin = 0;
	private float mOrePerlin = 0;
	private int mTheme = 0;
	private int mEarthquakeTimer = 0;
	private int mSurfaceSoundTimer = 5000;
	private boolean mThumbpad_left = true;
	private boolean mSimpleControls = true;
	private boolean mAdvancedControlDig = false;
	/**
	 * Android pointer ids are never negative, so -1 here means no pointer is tracked.
	 */
	private int mAdvancedControlDigPointer = -1;
	private int mJoystickPointer = -1;
	private int[][][] mFaders;
	private long mLifxLastTime = 0;
	private double angleWibble = 0;
	private boolean isDarkroom = true;
	private float mWind = 0;
	private boolean mWasAtEdge = false;
	private TextRenderer mTextRenderer;
	private Conversation conversation;

	/**
	 * width and height are the physical surface size. Only their ratio affects the logical canvas.
	 */
	public MineCore(final Activity parent, float width, float height) {

		// Logical width is fixed at 480, and height is scaled to keep the aspect ratio. For
		// example, an 800x480 surface gives 480 / (800 / 480) = 288, and a 1280x720 surface gives
		// 270. The division is float, so a zero height gives a height of 0 and a zero width gives
		// Infinity, with no exception thrown.
		super(parent, 60, (float)480, (480 / (width / height)));

		// Java runs field initializers after super() returns and before this body. That would
		// overwrite anything set during super(), so these must be assigned here, after the call.
		mCanvasHeight = (480 / (width / height));
		mCanvasWidth = 480;

		// Physical size, kept for converting between screen and canvas coordinates.
		mHeight = height;
		mWidth = width;
		mTextRenderer = new TextRenderer(this);
		// Conversation is given the renderer, so the renderer must be created first.
		conversation = new Conversation(this, mTextRenderer);

		// This builds an int[9][13][8], with every element starting at 0.
		int[] dimensions =  { 9, 13, 8 };
		mFaders = (int[][][]) Array
				.newInstance(int.class, dimensions);
		mPlacementLift = null;

		// isGoogleTV is assigned only here. Its field initializer (false) has already run by this
		// point, so this true value is kept.
		if (getContext().getPackageManager().hasSystemFeature(
                "com.google.android.tv"))
		{
			isGoogleTV = true;
		}

		// The stack starts empty. saveState checks its size before peeking, because peek on an
		// empty Stack throws EmptyStackException.
		mStateStack = new Stack<GameState>();

		mParent = parent;
	}

	private Lift mPlacementLift = null;

	private boolean dingedLast = false;
	private boolean pickaxeLocked = false;

	private long mSimpleControlsDoubleTap = 0;
	public int mLastXDir;

	/**
	 * Stores only the current top state's id, under the key "State". With an empty stack nothing
	 * is added. The same Bundle is returned either way.
	 */
	public Bundle saveState(Bundle outState) {
		if (mStateStack.size() > 0) {
			outState.putInt("State", mStateStack.peek().getState());
		}
		return outState;
	}

	public synchronized void restoreState(Bundle map) {

	}

	@Override
	public void fakeStar(boolean b) {
		// ignore a repeated request to show the fake star
		if (!b || !fakeStar) {
			fakeStar = b;
			// The sound and the fake-end conversation start only on a change from false to true.
			// Clearing the flag, or setting it while it is already set, triggers neither.
			if (fakeStar) {
				playSound(29, false);
				startConversation(levelSpec.getFakeEndConversation());
			}
		}
	}

	private int mTilesMovedSinceDig = 0;
	private int mDisablePickaxe = 0;

	private boolean mBackingUp = false;

	GLSprite mShop;
	GLSprite mShopFore;
	GLSprite mShopLight;
	GLSprite mShopRain;
	GLSprite mShopLightsA;
	GLSprite mShopLightsB;
	GLSprite mStaminaIcon;
	GLSprite mSignLogo;
	GLSprite mMuseum;
	GLSprite mMuseumLight;


	GLSprite mFirTreeTrunkX1;
	GLSprite mFirTreeTrunkX2;
	GLSprite mFirTreeTrunk;
	GLSprite mTreeCanopy;
	GLSprite mGrassForeSnowA;
	GLSprite mGrassForeSnowB;
	GLSprite mGrassForeSnowBs;
	GLSprite mFlowerHead;
	GLSprite mSnowman;
	private boolean isFroyo = true;
	private boolean isHd = true;
	private boolean isParachute = false;
	private float mTransitionPlane = 0;

	private static final float WIDESCREEN_LIMIT = 45;
	GLSprite mCornerBag;
	GLSprite mCornerLadder;
	GLSprite mCornerLadderTech;
	GLSprite mCornerMap;
	GLSprite mPickPlantLogo;

	GLSprite mJoystick, mJoystickArrow, mSwitchLogo, mNetLogo, mTalkLogo,
			mShopLogo, mFixLogo, mTalkLogoStone, mLightHalo, mMuseumLogo,
			mSkullLogo, mTeleportLogo, mTeleportLogoStone, mTeleportLogoTech,
			mLiftControl, mRainShopLogo, mSaveCircle;
	GLSprite mSunBg;
	private boolean mLifxWasUnderground;
	private boolean mLifxOscillator;
	private Crane mControllingCrane = null;
	private double mDy;
	private float takingPhoto = 0;
	private int takingPhotoResult = 0;

	GLSprite mCampLogo, mCampPot, mCampStore, mCampPatch, mCampLight,
			mCampLine;

	public GLSprite[] mPlayerL, mPlayerDuck, mPlayerDigDown, mPlayerDigUp,
			mPlayerDigLeft, mPlayerCurrentAnimation, mPlayerGetUp,
			mPlayerFall, mPlayerJuggernaut, mPlayerClimb, mPlayerNetUp;


	private ParticleHandler particleHandler;

	private int mCurrentAction;
	private int mCurrentPlayerAnimFrame;

	private Chunk[][] mChunks;
	private int mClearLfxTimer;

	public Toast mCurrentToast = null;
	public boolean mIsAdventure;

	private int mLevelUpTimer = 0;
	private boolean mHaveShownStaminaWarning = false;

	private NewInventory mInventory;

	private boolean isGoogleTV = false;

	private float mStartIntroConvTimer = 0;
	private double mCurrentActionTimer;
	private double mCurrentPlayerAnimFrameTimer;

	private Tile mCurrentTarget;


	/**
	 * This can be null. The field starts as null.
	 */
	public Lift getCurrentLift() {
		return mOnLift;
	}



	public boolean isGoogleTV() {
		return isGoogleTV;
	}
}
