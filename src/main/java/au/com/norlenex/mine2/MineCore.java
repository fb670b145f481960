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
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;
import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.filesystem.SaveGame;
import au.com.norlenex.mine2.tools.PerlinGenerator;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.objectives.FindItemsObjective;
import au.com.norlenex.mine2.tools.objectives.TimeObjective;
import au.com.norlenex.mine2.types.LiftShaft;
import au.com.norlenex.mine2.types.AlternativeMiner;
import au.com.norlenex.mine2.types.Bedrock;
import au.com.norlenex.mine2.types.Decoration;
import au.com.norlenex.mine2.types.Dirt;
import au.com.norlenex.mine2.types.Ore;
import au.com.norlenex.mine2.types.Rock;
import android.content.SharedPreferences;
import android.util.FloatMath;
import au.com.norlenex.mine2.types.Insect;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.Light;
import au.com.norlenex.mine2.types.SprungTrap;
import au.com.norlenex.mine2.types.Teleporter;
import au.com.norlenex.mine2.types.Trigger;
import au.com.norlenex.mine2.types.ImpassableObject;
import au.com.norlenex.mine2.types.InvOre;
import au.com.norlenex.mine2.types.Pump;
import au.com.norlenex.mine2.types.RatTrap;
import au.com.norlenex.mine2.types.Tool;
import android.content.Context;
import javax.microedition.khronos.opengles.GL10;
import android.media.MediaPlayer;
import android.opengl.GLU;
import android.os.Build;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import au.com.norlenex.mine2.tools.objectives.Objective;
import android.view.MotionEvent;
import au.com.norlenex.mine2.tools.objectives.MoleItemObjective;
import au.com.norlenex.mine2.types.CompulsiveGambler;
import au.com.norlenex.mine2.types.Controls;
import au.com.norlenex.mine2.types.Guide;
import au.com.norlenex.mine2.types.HangingMan;
import au.com.norlenex.mine2.types.Juggernaut;
import au.com.norlenex.mine2.types.PassableObject;
import au.com.norlenex.mine2.types.Pedestal;
import au.com.norlenex.mine2.types.PickyDemander;
import au.com.norlenex.mine2.types.PickyScientist;
import au.com.norlenex.mine2.types.PickyScientist2;
import au.com.norlenex.mine2.types.Sign;
import au.com.norlenex.mine2.types.StarMan;
import au.com.norlenex.mine2.types.Switch;
import au.com.norlenex.mine2.types.UserSign;
import android.annotation.SuppressLint;
import au.com.norlenex.mine2.gamestates.AdventureState;
import au.com.norlenex.mine2.gamestates.LoadSaveGameClassicState;
import au.com.norlenex.mine2.gamestates.LoadSaveGameState;
import au.com.norlenex.mine2.gamestates.NewInventoryState;
import au.com.norlenex.mine2.tools.Tutorial;
import au.com.norlenex.mine2.tools.objectives.FixFusesObjective;
import au.com.norlenex.mine2.types.BackgroundTile;
import au.com.norlenex.mine2.types.Dynamite;
import au.com.norlenex.mine2.types.Ladder;
import au.com.norlenex.mine2.types.PassablePipe;
import au.com.norlenex.mine2.types.Placeholder;
import au.com.norlenex.mine2.types.Support;
import au.com.norlenex.mine2.types.Walkway;
import android.view.KeyEvent;
import au.com.norlenex.mine2.tools.objectives.LoyaltyObjective;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import android.content.res.XmlResourceParser;
import au.com.norlenex.mine2.tools.objectives.LocationObjective;
import au.com.norlenex.mine2.types.BeeHive;
import au.com.norlenex.mine2.types.Fan;
import au.com.norlenex.mine2.types.Frog;
import au.com.norlenex.mine2.types.Generator;
import au.com.norlenex.mine2.types.Hopper;
import au.com.norlenex.mine2.types.Invisimarker;
import au.com.norlenex.mine2.types.MiniTurbine;
import au.com.norlenex.mine2.types.Mole;
import au.com.norlenex.mine2.types.MoveableDecoration;
import au.com.norlenex.mine2.types.MultiLockedDoor;
import au.com.norlenex.mine2.types.Oil;
import au.com.norlenex.mine2.types.Pupa;
import au.com.norlenex.mine2.types.Rat;
import au.com.norlenex.mine2.types.Seedling;
import au.com.norlenex.mine2.types.Television;
import au.com.norlenex.mine2.types.Trash;
import au.com.norlenex.mine2.types.WaterSource;
import au.com.norlenex.mine2.types.Wheel;
import java.util.HashMap;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import au.com.norlenex.mine2.gamestates.AttributesState;
import au.com.norlenex.mine2.gamestates.BallooningState;
import au.com.norlenex.mine2.gamestates.CampState;
import au.com.norlenex.mine2.gamestates.CampaignDifficultyState;
import au.com.norlenex.mine2.gamestates.CampaignState;
import au.com.norlenex.mine2.gamestates.ChapterSelectState;
import au.com.norlenex.mine2.gamestates.ChooseDifficultyClassicState;
import au.com.norlenex.mine2.gamestates.ChooseDifficultyState;
import au.com.norlenex.mine2.gamestates.ChooseThemeState;
import au.com.norlenex.mine2.gamestates.ExtrasSelectState;
import au.com.norlenex.mine2.gamestates.FlyingState;
import au.com.norlenex.mine2.gamestates.FreeplayState;
import au.com.norlenex.mine2.gamestates.HeatSensorState;
import au.com.norlenex.mine2.gamestates.MainState;
import au.com.norlenex.mine2.gamestates.ManualState;
import au.com.norlenex.mine2.gamestates.MapState;
import au.com.norlenex.mine2.gamestates.MuseumState;
import au.com.norlenex.mine2.gamestates.OptionsState;
import au.com.norlenex.mine2.gamestates.ServerState;
import au.com.norlenex.mine2.gamestates.ShopState;
import au.com.norlenex.mine2.gamestates.StatisticsState;
import au.com.norlenex.mine2.gamestates.TitleScreenState;
import au.com.norlenex.mine2.tools.objectives.BuyToolsObjective;
import au.com.norlenex.mine2.tools.objectives.CollectGasObjective;
import au.com.norlenex.mine2.tools.objectives.DepthObjective;
import au.com.norlenex.mine2.tools.objectives.EarnCashObjective;
import au.com.norlenex.mine2.tools.objectives.FindMinersObjective;
import au.com.norlenex.mine2.tools.objectives.FiresObjective;
import au.com.norlenex.mine2.tools.objectives.FixLiftsObjective;
import au.com.norlenex.mine2.tools.objectives.FixPipes;
import au.com.norlenex.mine2.tools.objectives.FrozenMinersObjective;
import au.com.norlenex.mine2.tools.objectives.GiftMinersObjective;
import au.com.norlenex.mine2.tools.objectives.GrowPlantsObjective;
import au.com.norlenex.mine2.tools.objectives.IrradiationObjective;
import au.com.norlenex.mine2.tools.objectives.LivesObjective;
import au.com.norlenex.mine2.tools.objectives.PlaceGeneratorsObjective;
import au.com.norlenex.mine2.tools.objectives.PlaceSignsObjective;
import au.com.norlenex.mine2.tools.objectives.PumpObjective;
import au.com.norlenex.mine2.tools.objectives.SellItemsObjective;
import au.com.norlenex.mine2.tools.objectives.TermitesObjective;
import au.com.norlenex.mine2.tools.objectives.ToolsObjective;
import au.com.norlenex.mine2.tools.objectives.TrapObjective;
import au.com.norlenex.mine2.types.OreDust;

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

	@Override
	public void initThemeSounds() {
		// Theme sounds load when either the pending sprite theme or the current theme matches.
		// Their keys are 36 to 52.
		if (pleaseLoadSpritesTheme == 11 || mTheme == 11) {
			mSoundPoolMap.put(42, mSoundPool.load(getContext(),
					R.raw.mousetrap, 1));
			mSoundPoolMap.put(43, mSoundPool.load(getContext(),
					R.raw.crane_start, 1));
			mSoundPoolMap.put(44, mSoundPool.load(getContext(),
					R.raw.crane, 1));
			mSoundPoolMap.put(45, mSoundPool.load(getContext(),
					R.raw.crane_stop, 1));
			mSoundPoolMap.put(46, mSoundPool.load(getContext(),
					R.raw.tech_door, 1));
			mSoundPoolMap.put(47, mSoundPool.load(getContext(),
					R.raw.power_down, 1));
			mSoundPoolMap.put(48, mSoundPool.load(getContext(),
					R.raw.geiger_short, 1));
			mSoundPoolMap.put(49, mSoundPool.load(getContext(),
					R.raw.geiger, 1));
			mSoundPoolMap.put(50, mSoundPool.load(getContext(),
					R.raw.kachunk, 1));
			mSoundPoolMap.put(51, mSoundPool.load(getContext(),
					R.raw.climb, 1));
			mSoundPoolMap.put(52, mSoundPool.load(getContext(),
					R.raw.camera, 1));
		}
		if (pleaseLoadSpritesTheme == 10 || mTheme == 10) {
			mSoundPoolMap.put(36, mSoundPool.load(getContext(),
					R.raw.peacock, 1));
			mSoundPoolMap.put(37, mSoundPool.load(getContext(),
					R.raw.bird, 1));
			mSoundPoolMap.put(38, mSoundPool.load(getContext(),
					R.raw.radio, 1));
			mSoundPoolMap.put(39, mSoundPool.load(getContext(),
					R.raw.plane, 1));
			mSoundPoolMap.put(40, mSoundPool.load(getContext(),
					R.raw.plane_stop, 1));
			mSoundPoolMap.put(41, mSoundPool.load(getContext(),
					R.raw.ribbit, 1));
		}
	}

	private void initSounds() {
		mSoundReady = false;
		// At most six sounds play at once.
		mSoundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 100);
		mSoundPoolMap = new SparseIntArray();
		mSoundPoolMap.put(1, mSoundPool.load(getContext(),
				R.raw.night_loop, 1));
		mSoundPoolMap.put(2, mSoundPool.load(getContext(),
				R.raw.pickaxe_dirt, 1));
		mSoundPoolMap.put(3,
				mSoundPool.load(getContext(), R.raw.clank, 1));
		mSoundPoolMap.put(5, mSoundPool.load(getContext(),
				R.raw.spread, 2));
		mSoundPoolMap.put(6, mSoundPool.load(getContext(),
				R.raw.explosion, 1));
		mSoundPoolMap.put(7,
				mSoundPool.load(getContext(), R.raw.drip2, 1));
		mSoundPoolMap.put(8,
				mSoundPool.load(getContext(), R.raw.crash, 1));
		mSoundPoolMap.put(9,
				mSoundPool.load(getContext(), R.raw.pickup, 1));

		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(90, 100);
		}
		mSoundPoolMap.put(11,
				mSoundPool.load(getContext(), R.raw.click, 1));
		mSoundPoolMap.put(20,
				mSoundPool.load(getContext(), R.raw.click_up, 1));
		mSoundPoolMap.put(12,
				mSoundPool.load(getContext(), R.raw.dingding, 1));
		mSoundPoolMap.put(13,
				mSoundPool.load(getContext(), R.raw.prize, 1));
		mSoundPoolMap.put(14,
				mSoundPool.load(getContext(), R.raw.lift, 2));
		mSoundPoolMap.put(15,
				mSoundPool.load(getContext(), R.raw.munch, 1));
		mSoundPoolMap.put(16,
				mSoundPool.load(getContext(), R.raw.till, 1));
		mSoundPoolMap.put(17, mSoundPool.load(getContext(), R.raw.saw, 1));
		mSoundPoolMap.put(18,
				mSoundPool.load(getContext(), R.raw.quench, 1));
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(93, 100);
		}
		mSoundPoolMap.put(19,
				mSoundPool.load(getContext(), R.raw.pickup_super, 1));
		mSoundPoolMap.put(21,
				mSoundPool.load(getContext(), R.raw.chimes, 1));
		mSoundPoolMap.put(22,
				mSoundPool.load(getContext(), R.raw.waterwalk, 1));
		mSoundPoolMap.put(23,
				mSoundPool.load(getContext(), R.raw.bugspray, 1));
		mSoundPoolMap.put(24,
				mSoundPool.load(getContext(), R.raw.wood_tap, 1));
		mSoundPoolMap.put(25,
				mSoundPool.load(getContext(), R.raw.page_turn, 1));
		mSoundPoolMap.put(26,
				mSoundPool.load(getContext(), R.raw.switch_on, 1));
		mSoundPoolMap.put(27,
				mSoundPool.load(getContext(), R.raw.lowhealth, 2));
		mSoundPoolMap.put(28,
				mSoundPool.load(getContext(), R.raw.diddleum, 1));
		
		mSoundPoolMap.put(29,
				mSoundPool.load(getContext(), R.raw.yeehaw, 1));

		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(96, 100);
		}
		mSoundPoolMap.put(30,
				mSoundPool.load(getContext(), R.raw.cough, 1));
		mSoundPoolMap.put(31,
				mSoundPool.load(getContext(), R.raw.oof, 1));
		mSoundPoolMap.put(32,
				mSoundPool.load(getContext(), R.raw.oof_more, 1));
		mSoundPoolMap.put(33,
				mSoundPool.load(getContext(), R.raw.hammer, 1));
		mSoundPoolMap.put(34,
				mSoundPool.load(getContext(), R.raw.rocket, 1));

		mSoundPoolMap.put(35,
				mSoundPool.load(getContext(), R.raw.flare, 1));

		// mSoundReady is set only after every load has been queued.
		mSoundReady = true;
	}

	@Override
	public void doStart() {
		allReady = false;
		touchReady = false;
		mControllingCrane = null;
		// An empty state stack means this is the first start, so the full setup runs. Otherwise
		// only the sound pool is rebuilt.
		if (mStateStack.empty()) {
			PerlinGenerator tg = new PerlinGenerator(789221);
			createPerlinArrays(tg);
			changeState(12);

			// Offsets place the player at a tile's horizontal centre and near its bottom: 27 * 64
			// + 32 = 1760 and 25 * 64 + 62 = 1662.
			xOffset = 27 * 64 + 32;
			yOffset = 25 * 64 + 62;

			// The cast applies before the division, so 1760 / 64 = 27 and 1662 / 64 = 25.
			playerPosX = (int) xOffset / 64;
			playerPosY = (int) yOffset / 64;
			particleHandler = new ParticleHandler(this);
			mFlowers = new Flower[20];
			mFlowers[0] = new Flower(128, true);
			for (int i = 1; i < mFlowers.length; i++) {
				int nextX = (int) (mFlowers[i - 1].getX() + 30 + Math
						.random() * 200);
				// Flowers are kept out of x 1792 to 1920. One landing inside that range is pushed
				// 128 to the right.
				if (nextX > 112 * 16 && nextX < 120 * 16) {
					nextX += 128;
				}
				mFlowers[i] = new Flower(nextX, Math.random() > 0.5);
			}
			for (int i = 0; i < mFaders.length; i++) {
				for (int j = 0; j < mFaders[i].length; j++) {
					for (int k = 0; k < mFaders[i][j].length; k++) {
						mFaders[i][j][k] = 0;
					}
				}
			}

			// Progress reaches 88 here, and initSounds then reports 90, 93 and 96.
			if (mLoadingListener != null) {
				mLoadingListener.notifyProgress(88, 100);
			}

			initSounds();

			// The first frame's time base is set 100 ms ahead.
			mLastTime = System.currentTimeMillis() + 100;
			mLastSaveTime = mLastTime;
			touchReady = true;
			if (mLoadingListener != null) {
				mLoadingListener.notifyProgress(99, 100);
			}
			// On this path allReady stays false until finishLoadPrep sets it.
			return;
		}
		initSounds();
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(99, 100);
		}
		mLastTime = System.currentTimeMillis() + 100;
		touchReady = true;

		allReady = true;
	}

	public void startMainGame(int level, int chapter,
			LevelSpecification levelSpec, boolean isAdventure,
			LoadingListener ll) {
		mLoadingListener = ll;
		// The zombie flag is set only for chapter 12, level 4, and cleared for every other level.
		if (chapter == 12 && level == 4) {
			mPlayerIsZombie = true;
		} else {
			mPlayerIsZombie = false;
		}
		allReady = false;
		touchReady = false;
		mLifts = new ArrayList<Lift>();
		mBoulder = null;
		mIsAdventure = isAdventure;
		((MineMain) mParent).lifxOn();
		mControllingCrane = null;

		loadPreferences();

		mWidescreenOffset = 0;

		// No specification given: fall back to a default level
		if (levelSpec == null) {
			levelSpec = new LevelSpecification(-1, "None", "None");
			levelSpec.setPrimaryObjective(new FindItemsObjective(39, 1));
			levelSpec.setDifficulty(mDifficulty);
		}
		// Theme sprites are only requested outside adventure mode.
		if (levelSpec.getTheme() == 10 && mIsAdventure == false) {
			pleaseLoadSprites = true;
			pleaseLoadSpritesProgress = 0;
			pleaseLoadSpritesTheme = 10;
		} else if (levelSpec.getTheme() == 11 && mIsAdventure == false) {
			pleaseLoadSprites = true;
			pleaseLoadSpritesProgress = 0;
			pleaseLoadSpritesTheme = 11;
		}
		this.levelSpec = levelSpec;
		mLevelChoice = level;
		mChapter = chapter;
		mMoonHeight = 0;
		mSunState = 4;
		mSunHeight = 70;
		
		resetGameState();
		// When there is no save slot, the default true is never used. The null check comes first,
		// so a new map is always built.
		boolean hasSave = true;
		if (mSaveSlot != null) {
			hasSave = FileAdaptor.loadSaveFromFile(this, mChapter,
					mSaveSlot.getId(), isAdventure);
		}
		if (mSaveSlot == null || hasSave == false) {
			if (levelSpec.useLevelXml()) {
				loadLevelFromXml(levelSpec.getXmlId());
			} else {
				// Map generation runs off the calling thread, and finishCreateMap runs on that
				// same new thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						createMap();
						finishCreateMap();
					}
				}).start();
			}
		}
	}

	private void finishCreateMap() {
		// A generated map is fully in memory, so every chunk is marked loaded and loadChunk will
		// never read it from file.
		for (int i = 0; i < mChunks.length; i++) {
			for (int j = 0; j < mChunks[i].length; j++) {
				mChunks[i][j].setHasChanged(true);
				mChunks[i][j].setLoaded(true);
			}
		}
		// Stats are rebuilt after the map is created, starting from the player's position.
		mStats = new StatKeeper(getPlayerPosX(), getPlayerPosY(),
				System.currentTimeMillis());
		mStats.setObjective(levelSpec.getPrimaryObjective(),
				levelSpec.getSecondaryObjectives());
		// A timer of 0 means the level has no time objective.
		if (levelSpec.getTimer() != 0) {
			mStats.setTimer(new TimeObjective(levelSpec.getTimer()));
		}
		mStats.setHasNoPrimary(levelSpec.hasNoPrimary());
		finishLoadPrep(null);
	}

	private void finishLoadPrep(SaveGame save) {
		mTheme = levelSpec.getTheme();
		shop = new ShopStatus(this, levelSpec.getShopContents());
		if (!mIsAdventure) {
			unlockItemInShop(130);
		}
		// A save restores the player's stored tile. A new game uses the spec's start tile and
		// applies its price multiplier.
		if (save != null) {
			xOffset = save.getXLocation() * 64 + 32;
			yOffset = save.getYLocation() * 64 + 62;
		} else {
			xOffset = levelSpec.getStartXPos() * 64 + 32;
			yOffset = levelSpec.getStartYPos() * 64 + 62;
			mInventory.setCostMultiplier(levelSpec.getPriceMultiplier());
		}
		playerPosX = (int) xOffset / 64;
		playerPosY = (int) yOffset / 64;
		// Remove lifts that share a shaft with another lift, one at a time
		int delIndex = 0;
		while (delIndex != -1) {
			delIndex = -1;
			for (int i = mLifts.size() - 1; i >= 0; i--) {
				for (int k = mLifts.size() - 1; k >= 0; k--) {
					if (i != k && isOnSameShaft(mLifts.get(i), mLifts.get(k))) {
						delIndex = i;
						break;
					}
				}
				if (delIndex != -1)
					break;
			}
			if (delIndex != -1) {
				mLifts.remove(delIndex);
			}
		}
		// Shafts are parented before the orphan check, which only handles shafts that still have
		// no lift.
		parentLiftShafts();
		// Only a new map is settled. A loaded save keeps its stored state.
		if (save == null) {
			prepareMap();
		}
		checkForOrphanLiftShafts();
		liftsToTop();
		mDisplayMaxStamina = mInventory.getMaxStamina();
		pickaxeLocked = false;
		allReady = true;
		touchReady = true;
		changeState(4);
		mSurfaceYOffset = -115;
		mCameraXOffset = 0;
		mLastSaveTime = System.currentTimeMillis();
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(1, 1);
		}
		// Flower 0 is skipped. Flowers whose column lies outside row 5 are left unchanged.
		for (int i = 1; i < mFlowers.length; i++) {
			int x = (int) mFlowers[i].getX() / 64;
			if (x < 0 || x >= mGrid[5].length) {
				continue;
			}
			Tile t = mGrid[5][x];
			if (t != null && t.getImpassableContent() != null
					&& t.getImpassableContent().getSuperType() == 7) {
				mFlowers[i].setBullrush(true);
			} else {
				mFlowers[i].setBullrush(false);
			}
		}
		lastObjectiveStars = mStats.getObjectiveStars();
		mLastTime = System.currentTimeMillis();
		mLastSaveTime = mLastTime;
		if (save == null) {
			mStartIntroConvTimer = 400f;
		}
		// While the render thread still makes the theme's sprites, checkSprites applies them.
		if (!pleaseLoadSprites) {
			checkThemeSprites();
		}
	}

	/**
	 * Lifts count as sharing a shaft when they are in the same column and either in the same row
	 * or joined by a run of tiles that hold a shaft object. Any tile without one ends the walk.
	 */
	private boolean isOnSameShaft(Lift lift, Lift other) {
		int x1 = (int) lift.getParent().getX() / 64;
		int x2 = (int) other.getParent().getX() / 64;
		if (x1 == x2) {
			int y1 = (int) lift.getParent().getY() / 64;
			int y2 = (int) other.getParent().getY() / 64;
			if (y1 == y2) {
				return true;
			} else {
				if(y1 > y2) {
					for (int i = y1; i > 0; i--) {
						if (!mGrid[i][x1].hasPassableObject(4))
							break;
						if (i == y2)
							return true;
					}
					return false;
				} else {
					for (int i = y1; i > 0; i++) {
						if (!mGrid[i][x1].hasPassableObject(4))
							break;
						if (i == y2)
							return true;
					}
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Runs ten updates of 700 with sound off so the map settles silently. The caller's sound
	 * setting is restored afterwards.
	 */
	private void prepareMap() {
		boolean tempSound = mSoundEnabled;
		mSoundEnabled = false;
		for (int i = 0; i < 10; i++) {
			updateWholeMap(700);
		}
		mSoundEnabled = tempSound;
	}

	private void checkForOrphanLiftShafts() {
		Lift lift;

		// Rows 0 to 3 are never scanned. A failure on one tile is printed and the scan moves on to
		// the next.
		for (int i = mGrid.length - 1; i > 3; i--) {
			for (int k = mGrid[0].length - 1; k >= 0; k--) {
				if (mGrid[i][k].hasPassableObject(4)) {
					LiftShaft ls = (LiftShaft) mGrid[i][k]
							.getPassableObject(4);
					if (ls.getLift() == null) {
						try {
							lift = checkForLiftAbove(mGrid[i][k].tileAbove);
							if (lift == null) {
								lift = checkForLiftBelow(mGrid[i][k].tileBelow);
							}
							if (lift == null) {
								// We have a lift shaft without a lift
								// make a new lift and attach it to this shaft.
								Lift newLift = new Lift(mGrid[i][k], true);
								mGrid[i][k].addPassableObject(newLift);
								ls.setLift(newLift);
								mLifts.add(newLift);
							} else {
								// Attach the shaft to the lift found nearby
								ls.setLift(lift);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	private void updateWholeMap(double delta) {
		// Goes bottom-up and skips rows 0 to 4.
		for (int i = mGrid.length - 1; i > 4; i--) {
			for (int k = mGrid[0].length - 1; k >= 0; k--) {
				mGrid[i][k].update(delta, this);
			}
		}
	}

	/**
	 * Returns true when the chunk is out of range or already loaded, so only a failed file read
	 * gives false. The chunk is marked loaded before reading and reset to unloaded on failure, so
	 * a later call can try again.
	 */
	private boolean loadChunk(int chunkX, int chunkY) {
		if (chunkX < 0 || chunkY < 0 || chunkY >= mChunks.length
				|| chunkX >= mChunks[0].length) {
			return true;
		}
		Chunk thisChunk = mChunks[chunkY][chunkX];
		if (mChunks[chunkY][chunkX].isLoaded()) {
			return true;
		}
		thisChunk.setLoaded(true);
		// A chunk is 25 by 25 tiles, so chunk (2, 1) covers rows 25 to 49 and columns 50 to 74.
		if (FileAdaptor.loadChunkFromFile(mChapter, mSaveSlot.getId(), chunkX,
				chunkY, mGrid, mIsAdventure)) {
			for (int i = chunkY * 25; i < (chunkY + 1)
					* 25; i++) {
				for (int j = chunkX * 25; j < (chunkX + 1)
						* 25; j++) {
					mGrid[i][j].setParents(thisChunk);
					if (mGrid[i][j].hasPassableObject(3)) {
						Lift l = (Lift) mGrid[i][j]
								.getPassableObject(3);
						l.setParent(mGrid[i][j]);
						mLifts.add(l);
					}
					// Tile centres sit at index * 64 + 32, so column 3 is at x = 224.
					mGrid[i][j].setX(j * 64 + 32);
					mGrid[i][j].setY(i * 64 + 32);
					if (i > 0) {
						mGrid[i][j].setAbove(mGrid[i - 1][j]);
					}
					if (i + 1 < mGrid.length) {
						mGrid[i][j].setBelow(mGrid[i + 1][j]);
					}
					if (j > 0) {
						mGrid[i][j].setLeft(mGrid[i][j - 1]);
					}
					if (j + 1 < mGrid[0].length) {
						mGrid[i][j].setRight(mGrid[i][j + 1]);
					}
				}
			}
			// Link the edge tiles of neighbouring chunks back to this chunk
			if (chunkX > 0) {
				for (int i = chunkY * 25;
						i < (chunkY + 1) * 25; i++) {
					if (mGrid[i][chunkX * 25 - 1] != null) {
						mGrid[i][chunkX * 25 - 1]
								.setRight(mGrid[i][chunkX * 25]);
					}
				}
			}
			if (chunkX < mChunks[0].length - 1) {
				for (int i = chunkY * 25;
						i < (chunkY + 1) * 25; i++) {
					if (mGrid[i][(chunkX + 1) * 25] != null) {
						mGrid[i]
								[(chunkX + 1) * 25]
								.setLeft(mGrid[i][(chunkX + 1)
										* 25 - 1]);
					}
				}
			}
			if (chunkY > 0) {
				for (int j = chunkX * 25;
						j < (chunkX + 1) * 25; j++) {
					if (mGrid[chunkY * 25 - 1][j] != null) {
						mGrid[chunkY * 25 - 1][j]
								.setBelow(mGrid[chunkY * 25][j]);
					}
				}
			}
			if (chunkY < mChunks.length - 1) {
				for (int j = chunkX * 25;
						j < (chunkX + 1) * 25; j++) {
					if (mGrid[(chunkY + 1) * 25][j] != null) {
						mGrid[(chunkY + 1) * 25][j]
								.setAbove(mGrid[(chunkY + 1) * 25 - 1][j]);
					}
				}
			}

			// Tiles are rebuilt only after every tile in the chunk and its edges has been linked.
			for (int y = chunkY * 25;
					y < (chunkY + 1) * 25; y++) {
				for (int x = chunkX * 25;
						x < (chunkX + 1) * 25; x++) {
					rebuildTile(x, y, false);
				}
			}

			return true;
		}
		thisChunk.setLoaded(false);
		return false;
	}

	private void rebuildTile(int x, int y, boolean justImages) {

		// Rows above 5 keep their image. A passable tile gets dirtBg 60% of the time, dirtBg1 25%
		// and dirtBg2 15%.
		if (y >= 5) {
			if (mGrid[y][x].isPassable()) {
				double r = Math.random();
				if (r > 0.4) {
					mGrid[y][x].setImage(SpriteHandler.dirtBg);
				} else if (r > 0.15) {
					mGrid[y][x].setImage(SpriteHandler.dirtBg1);
				} else {
					mGrid[y][x].setImage(SpriteHandler.dirtBg2);
				}
			} else {
				mGrid[y][x].setImage(SpriteHandler.dirt);
			}
		}
		// When justImages is set, only the image changes and the tile is not rebuilt.
		if (!justImages)
			mGrid[y][x].rebuild(levelSpec.isConsistentToughness(),
					levelSpec.getToughnessFactor());
	}

	public StatKeeper getStats() {
		return mStats;
	}
	
	private void createMap() {
		// Seed falls in 780001 to 789998, so each map differs.
		PerlinGenerator myGen = new PerlinGenerator(780001 + (int) (Math.random()*9998));
		boolean havePlacedPinkDiamond = false;
		
		createPerlinArrays(myGen);
		
		for(int i = 0; i < tempGrid.length; i++) {
			for(int j = 0; j < tempGrid[i].length; j++) {
				if(tempGrid[i][j] < levelSpec.getCaveFrequency()) {
					continue;
				}
				// Stamps ore as type + 100 in tempGrid so later passes can tell a vein from a raw
				// noise value, which stays below 100.
				if(tempGrid[i][j] > levelSpec.getOreFrequency() && tempGrid[i][j] < 100) {
					// With percentage forcing, the forced type is used whenever the random draw
					// exceeds the configured percentage.
					if(levelSpec.getForcePlacement() == LevelSpecification.FORCE_PERCENTAGE && Math.random() > levelSpec.getForcePlacementPercentage()) {
						assignOre(i,j, levelSpec.getForcePlacementType()+100);
					}
					else {
						assignOre(i,j,Ore.getTypeBasedOnDepth(i, tempGrid.length) + 100);
					}
				}
			}
		}
		
		if(levelSpec != null && levelSpec.getWidth() != 0) {
			// Level size is given in chunks of 25 tiles; for example, height 20 and width 2 give
			// 500 by 50 tiles, the same as the default.
			mGrid = new Tile[levelSpec.getHeight()*25][levelSpec.getWidth()*25];
		}
		else {
			mGrid = new Tile[500][50];
		}
		// Each tile belongs to the chunk at [i/25][j/25].
		mChunks = new Chunk[mGrid.length/25][mGrid[0].length/25];
		for(int i = 0; i < mChunks.length; i++) {
			for(int j = 0; j < mChunks[i].length; j++) {
				mChunks[i][j] = new Chunk();
			}
		}
		
		for(short i = 0; i < mGrid.length; i++) {
			if(mLoadingListener != null) {
				mLoadingListener.notifyProgress(i, mGrid.length);
			}
			for(int j = 0; j < mGrid[i].length; j++) {
				// The top five rows are open sky, discovered from the start.
				if(i < 5) {
					// Tiles are 64 units square and positioned by their centre; for example,
					// column 2 is at x = 2*64 + 32 = 160.
					mGrid[i][j] = new Tile(mChunks[i/25][j/25], j*64 + 32, i*64 + 32, null);
					mGrid[i][j].setDiscovered();
				}
				else if(i == mGrid.length-1 || j == 0 || j == mGrid[i].length-1) {
					mGrid[i][j] = new Tile(mChunks[i/25][j/25], j*64 + 32, i*64 + 32, null);
					mGrid[i][j].setImpassableObject(new Bedrock(0));
					if(i < 6) {
						mGrid[i][j].setDiscovered();
					}
				}
				else if(( i == mGrid.length-2 || j == 1) && Math.random() > 0.6) {
					mGrid[i][j] = new Tile(mChunks[i/25][j/25], j*64 + 32, i*64 + 32, null);
					mGrid[i][j].setImpassableObject(new Bedrock(0));
					if(i < 6) {
						mGrid[i][j].setDiscovered();
					}
				}
				else if(i == mGrid.length-2 && Math.random() > 0.6) {
					mGrid[i][j] = new Tile(mChunks[i/25][j/25], j*64 + 32, i*64 + 32, null);
					mGrid[i][j].setImpassableObject(new Bedrock(0));
					if(i < 6) {
						mGrid[i][j].setDiscovered();
					}
				}
				else {
					mGrid[i][j] = new Tile(mChunks[i/25][j/25], j*64 + 32, i*64 + 32, null);
					if(i < 6) {
						mGrid[i][j].setDiscovered();
					}
					
					// Caves start below row 6. This is the same noise that filled tempGrid, so a
					// cell below the cave frequency was never stamped with ore.
					if(i > 6 && myGen.perlinNoise(j, i) < levelSpec.getCaveFrequency()) {
						//no impassable object, must be a cave
						mGrid[i][j].removeImpassableObject();
						if(levelSpec.getTheme() == 10) {
							//themed cave decorations
							if(myGen.perlinNoise(j, i+1) > levelSpec.getCaveFrequency() && Math.random() > 0.2) {
								//floor below
								double rand = Math.random();
								if(rand < 0.1) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 34));
								}
								else if(rand < 0.2) {	
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 15));
								}
								else if(rand < 0.3) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 14));
								}
								else if(rand < 0.4) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 13));
								}
								else if(rand < 0.5) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 9));
								}
								else if(rand < 0.6) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 10));
								}
								else if(rand < 0.7) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 9));
								}
								else if(rand < 0.85) {
                                    mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 16));
								}
								else {
                                    mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 17));
								}
							}
							else if(myGen.perlinNoise(j, i+1) > levelSpec.getCaveFrequency() && myGen.perlinNoise(j, i-1) > levelSpec.getCaveFrequency()) {
								//floor below and ceiling above
								if(Math.random() > 0.4) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 26));
								}
							}
							else if(myGen.perlinNoise(j, i+1) <= levelSpec.getCaveFrequency() && myGen.perlinNoise(j, i-1) > levelSpec.getCaveFrequency() && myGen.perlinNoise(j-1,i)<=levelSpec.getCaveFrequency() && !mGrid[i][j-1].hasPassableObject(0)) {
								//two-tile decoration hanging from the ceiling
								mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], true, 12));
								mGrid[i][j-1].addPassableObject(new Decoration(mGrid[i][j-1], true, 11));
							}
						}
						else {
							//regular cave
							if(myGen.perlinNoise(j, i+1) > levelSpec.getCaveFrequency() && Math.random() > 0.8) {
								//floor below
								if(Math.random() > 0.5) {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 0));
								}
								else {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 6));
								}
							}
							else if(myGen.perlinNoise(j, i+1) > levelSpec.getCaveFrequency() && myGen.perlinNoise(j, i-1) > levelSpec.getCaveFrequency() && Math.random() > 0.9) {
								mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 5));
							}
							else if(myGen.perlinNoise(j, i+1) > levelSpec.getCaveFrequency() && Math.random() > 0.9) {
								mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 2));
							}
							else if(myGen.perlinNoise(j, i-1) > levelSpec.getCaveFrequency() && Math.random() > 0.7) {
								//cave top
								if(i < 50) {
									if(Math.random() > 0.5) {
										mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 3));
									}
									else {
										mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 4));
									}
								}
								else {
									mGrid[i][j].addPassableObject(new Decoration(mGrid[i][j], Math.random() > 0.5, 1));
								}
							}
						}
						
						// Deep cave cells with very low noise start full of water; otherwise one
						// cave in five gets gas.
						if(i > 16 && myGen.perlinNoise(j, i) < -0.69) {
							mGrid[i][j].addWaterAbsolute(32.0f);
						}
						else if(Math.random() > 0.8) {
							mGrid[i][j].setGasLevel(1);
						}
						mGrid[i][j].setImage(pickRandomBgTile());
						
					}
					else {   //not a cave
						// Rock appears when the draw exceeds the rock frequency, so a higher value
						// means fewer rocks.
						if(Math.random() > levelSpec.getRockFrequency()) {
							mGrid[i][j].setImage(null);
							mGrid[i][j].setImpassableObject(new Rock(0));
						}
						else if(Math.random() > levelSpec.getArtifactFrequency()) {
							//artifact
							addArtifact(i, j);
						}
						else {
							//regular terrain
							if(tempGrid[i][j] >= 100+11 && tempGrid[i][j] < 200) {
								int oreType = (int) tempGrid[i][j]-100;
								if(oreType == 39) {
									havePlacedPinkDiamond = true;
								}
								mGrid[i][j].setImpassableObject(new Ore(oreType));
								mGrid[i][j].setImage(null);
							}
							else {
								boolean genWater = false;
								// Dirt sitting directly above a cave is flagged for water.
								if(myGen.perlinNoise(j, i+1) < levelSpec.getCaveFrequency()) {
									genWater = true;
								}
								mGrid[i][j].setImpassableObject(new Dirt(genWater, Tile.getToughnessForDepth(i,levelSpec.getToughnessFactor())));
								
								mGrid[i][j].setImage(null);
							}
						}
					}
				}
			}
		}
		
		//set neighbours only after all are created
		for(int i = 0; i < mGrid.length; i++) {
			for(int j = 0; j < mGrid[i].length; j++) {
				if(i > 0) {
					mGrid[i][j].setAbove(mGrid[i-1][j]);
				}
				if(i+1 < mGrid.length) {
					mGrid[i][j].setBelow(mGrid[i+1][j]);
				}
				if(j > 0) {
					mGrid[i][j].setLeft(mGrid[i][j-1]);
				}
				if(j+1 < mGrid[0].length) {
					mGrid[i][j].setRight(mGrid[i][j+1]);
				}				
			}
		}
		
		//create lift
		Tile t = mGrid[4][29];
		LiftShaft ls = new LiftShaft(t);
		t.addPassableObject(ls);
		Lift l = new Lift(t, false);
		t.addPassableObject(l);
		ls.setLift(l);
		mLifts.add(l);
		
		for(int i = 1; i < 6; i++) {
			mGrid[4+i][29].removeImpassableObject();
			mGrid[4+i][29].setImage(SpriteHandler.dirtBg);
			ls = new LiftShaft(t);
			ls.setLift(l);
			mGrid[4+i][29].addPassableObject(ls);
		}
		
		//mine remnants
		for(int i = 18; i < mGrid.length - 10; i++) {
			if(Math.random() > 0.96) {
				int xLoc = (int) (Math.random() * (mGrid[0].length-15)) + 1;
				createMineRemnantAt(i, xLoc);
			}
		}
		
		int lastPlane = 0;
		//rock planes
		if(mDifficulty > 0) {
			for(int i = 20; i < mGrid.length - 10; i++) {
				// Planes are at least 31 rows apart. Rows 20 to length-11 keep the y-1 and y+2
				// accesses inside the grid.
				if(i-lastPlane > 30 && Math.random() > 0.9) {
					createRockPlaneAt(i);
					lastPlane = i;
				}
				
			}
		}
		
		// Fixed fallback position in rows 490 to 492 and columns 34 to 37. On a smaller grid the
		// indexing throws, the catch ends the placement, and cells set before the throw keep their
		// ore.
		if(!havePlacedPinkDiamond) {
			//make sure the map holds at least one pink diamond
			try {
				mGrid[490][34].setImpassableObject(new Ore(39));
				mGrid[490][34].setImage(null);
				mGrid[490][35].setImpassableObject(new Ore(39));
				mGrid[490][35].setImage(null);
				mGrid[490][36].setImpassableObject(new Ore(39));
				mGrid[490][36].setImage(null);
				mGrid[491][36].setImpassableObject(new Ore(39));
				mGrid[491][36].setImage(null);
				mGrid[491][37].setImpassableObject(new Ore(39));
				mGrid[491][37].setImage(null);
				mGrid[492][35].setImpassableObject(new Ore(39));
				mGrid[492][35].setImage(null);
				mGrid[492][36].setImpassableObject(new Ore(39));
				mGrid[492][36].setImage(null);
			} catch(Exception e) {	
				//do nothing
			}
		}
	}
	
	private void createRockPlaneAt(int y) {
		// Skips the two edge columns so the bedrock walls stay.
		for(short i = 1; i < mGrid[0].length-1; i++) {
			if(Math.random() > 0.2) {
				mGrid[y][i].editorDeletePassableContent();
				mGrid[y][i].setImpassableObject(new Rock(0));
			}
			
			//maybe another layer above
			if(Math.random() > 0.9) {
				mGrid[y-1][i].editorDeletePassableContent();
				mGrid[y-1][i].setImpassableObject(new Rock(0));
			}
			
			if(Math.random() > 0.9) {
				//two layers below
				mGrid[y+1][i].setImpassableObject(new Rock(0));
				if(mGrid[y+2][i].isPassable()) {
					mGrid[y+2][i].editorDeletePassableContent();
					mGrid[y+2][i].setImpassableObject(new Dirt(false, Tile.getToughnessForDepth((short) y, 0)));
					mGrid[y+2][i].setImage(null);
				}
			}
			else {
				//one layer below
				if(mGrid[y+1][i].isPassable()) {
					mGrid[y+1][i].editorDeletePassableContent();
					mGrid[y+1][i].setImpassableObject(new Dirt(false, Tile.getToughnessForDepth((short) y, 0)));
					mGrid[y+1][i].setImage(null);
				}
			}
		}
	}
	
	private void createMineRemnantAt(int y, int x) {
		int widthWanted = (int) (Math.random() * 3) + 3;
		// The first segment always heads right. Each recursion lowers widthWanted by one, so a
		// remnant has 3 to 5 segments.
		createMineRemnantSegment(y, x, 3, widthWanted);
	}
	
	private void createMineRemnantSegment(int y, int x, int direction, int widthWanted) {
		int length;
		//takes y and x in array coordinates
		//direction: 1 left, 2 down, 3 right, 4 up
		if(direction == 1 || direction == 3) {
			//horizontal segment
			length = (int) (Math.random() * 4) + 3;
			
			if(direction == 1) {
				for(int i = 0; i < length; i++) {
					if(x-i < 2) {
						return;
					}
					mGrid[y][x-i].removeImpassableObject();
					mGrid[y][x-i].setImage(pickRandomBgTile());
					// A support goes on every even column and under any solid rock ceiling.
					if((x-i)%2 == 0 || (!mGrid[y-1][x-i].isPassable() && mGrid[y-1][x-i].hasRock())) {
						placeSupportAt(mGrid[y][x-i], Math.random() > .5);
					}
				}
				if(widthWanted > 1) {
					// The next segment starts at x-length, the cell just past the last one
					// cleared.
					createMineRemnantSegment(y, x-length, Math.random() > 0.5 ? 2 : 4, widthWanted-1);
				}
				else {
					//place a miner
					if(!mGrid[y][x-1].tileBelow.isPassable()) {
						// Type 7 by default, otherwise 0 about a third of the time or 1 about a
						// third of the time. A miner is placed only if the cell beside the run's
						// start has solid ground below.
						int type = 7;
						if(Math.random() > .66) {
							type = 0;
						}
						else if(Math.random() > .5) {
							type = 1;
						}

						mGrid[y][x-1].addPassableObject(new AlternativeMiner(mGrid[y][x-1],null, type));
					}
				}
			}
			else {
				for(int i = 0; i < length; i++) {
					if(x+i >= mGrid[y].length-2) {
						return;
					}
					mGrid[y][x+i].removeImpassableObject();
					mGrid[y][x+i].setImage(pickRandomBgTile());
					if((x+i)%2 == 0 || (!mGrid[y-1][x+i].isPassable() && mGrid[y-1][x+i].hasRock())) {
						placeSupportAt(mGrid[y][x+i], Math.random() > .5);
					}
				}
				if(widthWanted > 1) {
					createMineRemnantSegment(y, x+length, Math.random() > 0.5 ? 2 : 4, widthWanted-1);
				}
				else {
					//place a miner
					if(!mGrid[y][x+1].tileBelow.isPassable()) {
						int type = 7;
						if(Math.random() > .66) {
							type = 0;
						}
						else if(Math.random() > .5) {
							type = 1;
						}

						mGrid[y][x+1].addPassableObject(new AlternativeMiner(mGrid[y][x+1],null, type));
					}
				}
			}
		}
		else {
			length = (int) (Math.random() * 3) + 2;
			//vertical segment
			if(direction != 4) {	//down
				for(int i = 0; i < length; i++) {
					if(y+i >= mGrid.length - 2)
						return;
					mGrid[y+i][x].removeImpassableObject();
					mGrid[y+i][x].setImage(pickRandomBgTile());
					placeLadderAt(mGrid[y+i][x]);
				}
				if(widthWanted > 1) {
					createMineRemnantSegment(y+length, x, Math.random() > 0.5 ? 1 : 3, widthWanted-1);
				}
			}
			else {	//up
				for(int i = 0; i < length; i++) {
					if(y-i < 2)
						return;
					mGrid[y-i][x].removeImpassableObject();
					mGrid[y-i][x].setImage(pickRandomBgTile());
					placeLadderAt(mGrid[y-i][x]);
				}
				if(widthWanted > 1) {
					createMineRemnantSegment(y-length, x, Math.random() > 0.5 ? 1 : 3, widthWanted-1);
				}
			}
		}
	}
	
	private void addArtifact(int i, int j) {
		if(levelSpec.getArtifactFrequency() == LevelSpecification.FORCE_NUMBER) {
			if(levelSpec.getForceArtifactPlacementType() == 209) {
				int artifactChoice = (int) (Math.random()*3);
				switch(artifactChoice) {
					case 0:
						mGrid[i][j].setImpassableObject(new Ore(203));
						break;
					case 1:
						mGrid[i][j].setImpassableObject(new Ore(204));
						break;
					case 2:
						mGrid[i][j].setImpassableObject(new Ore(209));
						break;
					default:
						mGrid[i][j].setImpassableObject(new Ore(202));
						break;
				}
			}
			else {
				mGrid[i][j].setImpassableObject(new Ore(levelSpec.getForceArtifactPlacementType()));
			}
		}
		else {
			// Gives an artifact type from 201 to 220.
			int placement = (int) (201 + Math.random() * 20);
			if(placement == 221) {
				placement = 220;
			}
			mGrid[i][j].setImpassableObject(new Ore(placement));
		}
	}
	
	
	private void createPerlinArrays(PerlinGenerator myGen) {
		if(levelSpec != null && levelSpec.getWidth() != 0) {
			tempGrid = new double[levelSpec.getHeight()*25][levelSpec.getWidth()*25];
		}
		else {
			tempGrid = new double[500][50];
		}
		
		boolean createWind = false;
		// Wind is built only on the first map and then kept. Rain is rebuilt every time.
		if(windPerlin1D == null) {
			createWind = true;
			// One value per column of the 50-column default width.
			windPerlin1D = new float[50];
		}
		
		rainPerlin1D = new float[50];

		for(int i = 0; i < tempGrid.length; i++) {
			for(int j = 0; j < tempGrid[i].length; j++) {
				tempGrid[i][j] = myGen.perlinNoise(j, i);
				if(createWind) {
					if(i == 10) {
						windPerlin1D[j] = (float) Math.abs(tempGrid[i][j]);
					}
				}
				if(i == 15) {
					// Rain is the absolute noise scaled by 80; for example, 0.25 gives 20.
					rainPerlin1D[j] = (float) Math.abs(tempGrid[i][j]) * 80;
				}
			}
		}
		
		// Makes the first and last entries equal.
		windPerlin1D[0] = windPerlin1D[windPerlin1D.length-1];
		rainPerlin1D[0] = rainPerlin1D[rainPerlin1D.length-1];
	}
	
	/**
	 * Flood-fills one ore vein: every orthogonally connected cell above the ore frequency gets the
	 * same stamped type. A stamped value is at least 100, so the "< 100" test keeps the fill from
	 * revisiting a cell.
	 */
	private void assignOre(int x, int y, int type) {
		//flood-fill the connected ore cells with the same type
		tempGrid[x][y] = type;
		
		if(x > 0 && tempGrid[x-1][y] > levelSpec.getOreFrequency() && tempGrid[x-1][y] < 100) {
			assignOre(x-1, y, type);
		}
		if(x < tempGrid.length-1 && tempGrid[x+1][y] > levelSpec.getOreFrequency() && tempGrid[x+1][y] < 100) {
			assignOre(x+1, y, type);
		}
		if(y > 0 && tempGrid[x][y-1] > levelSpec.getOreFrequency() && tempGrid[x][y-1] < 100) {
			assignOre(x, y-1, type);
		}
		if(y < tempGrid[x].length-1 && tempGrid[x][y+1] > levelSpec.getOreFrequency() && tempGrid[x][y+1] < 100) {
			assignOre(x, y+1, type);
		}
	}
	private boolean mWasOnLiftToBegin;

		
	//Animation and physics
	//****************************************************************************
	@Override
	protected void updatePhysics(){
		// Runs one frame of the game loop. dt is the real elapsed time in ms, capped at 33 so that
		// a stall (or the first frame, when mLastTime is still 0) moves every timer, fall and
		// animation by at most one 30fps frame.
		long newTime = System.currentTimeMillis();
		double dt = newTime - mLastTime;
		if(dt > 33)
			dt = 33; //Cap it at 30fps

		//Update elements
		if(mCurrentToast != null && mMainSubState != 8)
			if(mCurrentToast.update(dt))
				mCurrentToast = null;
		
		if(takingPhoto > 0) {
			if(takingPhoto == 1000)
				playSound(52, false);
			
			takingPhoto -= dt;
			
			if(takingPhoto <= 0) {
				if(takingPhotoResult == 2)
					startConversation(R.array.conversation_photo_lava);
				else if(takingPhotoResult == 3)
					startConversation(R.array.conversation_photo_banana);
				else if(takingPhotoResult == 9)
					startConversation(R.array.conversation_photo_scientist);
			}
		}
		
		if(mNearFire > 0) {
			mNearFire -= dt;
			if(mNearFire <= 0) {
				mLifxWasUnderground = false;
			}
		}

		//Status bar offset animation
		if(mNextState == null && mStatusBarOffset > 0) {
			mStatusBarOffset -= (dt / 5);
			if(mStatusBarOffset < 0)
				mStatusBarOffset = 0;
		}
		else if(mNextState != null && mStatusBarOffset < 50) {
			mStatusBarOffset += (dt / 5);
			if(mStatusBarOffset >= 50) {
				mStatusBarOffset = 50;
				
				//Change state now we're down here
				mStateStack.push(mNextState);
				mNextState = null;
				mInput = 0;
			}
		}
		
		//Update Timers
		if(mFlareTimer > 0) {
			mFlareTimer -= dt;
			if(mFlareTimer <= 0)
				mClearLfxTimer = 1;
		}
		
		//Text squish
		if(mTextSquishTimer > 0) {
			mTextSquishTimer -= dt;
			
			// Text squish timeline: above 250 ms the width shrinks to 0.5 as height grows to 1.5
			// (at 550 the width is 1.5). Below 250 both ease back to 1 (at 250 the width is 1 -
			// 250/500 = 0.5), so the two phases meet without a jump.
			if(mTextSquishTimer > 250) {
				mTextSquishWidth = 0.5f + ((mTextSquishTimer - 250) / 300);
				mTextSquishHeight = 1.5f - ((mTextSquishTimer - 250) / 300);
			}
			else if(mTextSquishTimer <= 0) {
				mTextSquishWidth = 1f;
				mTextSquishHeight = 1f;
			}
			else {
				mTextSquishWidth = 1f - (mTextSquishTimer / 500);
				mTextSquishHeight = 1f + (mTextSquishTimer / 500);
			}
		}
		
		if(mLadderTextSquishTimer > 0) {
			mLadderTextSquishTimer -= dt;
			
			if(mLadderTextSquishTimer > 250) {
				mLadderTextSquishWidth = 0.5f + ((mLadderTextSquishTimer - 250) / 300);
				mLadderTextSquishHeight = 1.5f - ((mLadderTextSquishTimer - 250) / 300);
			}
			else if(mLadderTextSquishTimer <= 0) {
				mLadderTextSquishWidth = 1f;
				mLadderTextSquishHeight = 1f;
			}
			else {
				mLadderTextSquishWidth = 1f - (mLadderTextSquishTimer / 500);
				mLadderTextSquishHeight = 1f + (mLadderTextSquishTimer / 500);
			}
		}
		
		//General rotation value
		if(windPerlin1D != null) {
			try {
				generalRot += (0.001 * dt);
				// Wraps one sample before the end so that wp1 + 1 is always a valid index. At
				// 0.001 per ms it steps one noise sample per second.
				if(generalRot >= (windPerlin1D.length-1))
					generalRot = 0;
				
				int wp1 = (int)FloatMath.floor(generalRot);
				if(wp1 < windPerlin1D.length - 1) {
					// Samples are scaled by 80, quartered and clamped to ±20. For example, 0.5 and
					// 1.0 at fraction 0.5 give 0.75 * 80 / 4 = 15.
					mGeneralPerlin = interpolateLinear((windPerlin1D[wp1] * 80), (windPerlin1D[wp1+1] * 80), generalRot % 1);
					mGeneralPerlin = mGeneralPerlin / 4;
					
					if(mGeneralPerlin > 20)
						mGeneralPerlin = 20;
					else if(mGeneralPerlin < -20)
						mGeneralPerlin = -20;
				}
			}
			catch (Exception e) {
			}
		}
		
		//Conversation depending on type
		if(mStartIntroConvTimer > 0) {
			mStartIntroConvTimer -= dt;
			if(mStartIntroConvTimer <= 0) {
				mStartIntroConvTimer = 0;
				
				// specialQuestion 3 makes the end of the intro conversation return the sub state
				// to 4 in the state-8 handler.
				specialQuestion = SPECIAL_CONV_MISSION_START;
				
				// Levels and adventure use the level's own opening. Only freeplay (mLevelChoice -1
				// and not adventure) chooses by difficulty, with theme 10 taking the _rain variant
				// and difficulties 0 and 1 sharing one.
				if(mLevelChoice != -1 || mIsAdventure) {
					String[] sc = levelSpec.getStartConversation();
					if(sc != null) {
						startConversation(sc);
					}
				}
				else {
					switch(mDifficulty) {
					case -1:
						if(mTheme == 10)
							startConversation(R.array.start_freeplay_kids_rain);
						else
							startConversation(R.array.start_freeplay_kids);
						break;
					case 0:
					case 1:
						if(mTheme == 10)
							startConversation(R.array.start_freeplay_rain);
						else
							startConversation(R.array.start_freeplay);
						break;
					case 2:
						if(mTheme == 10)
							startConversation(R.array.start_freeplay_hard_rain);
						else
							startConversation(R.array.start_freeplay_hard);
						break;
					case 3:
						if(mTheme == 10)
							startConversation(R.array.start_freeplay_extreme_rain);
						else
							startConversation(R.array.start_freeplay_extreme);
						break;
					case 4:
						if(mTheme == 10)
							startConversation(R.array.start_freeplay_pro_rain);
						else
							startConversation(R.array.start_freeplay_pro);
						break;
					}
				}
			}
		}
		
		//Ore perlin
		if(mOrePerlinState == 2) {
			mOrePerlin += (dt / 2000);
			if(mOrePerlin > 1) {
				mOrePerlin = 1;
				mOrePerlinState = 3;
			}
		}
		else {
			mOrePerlin -= (dt / 2000);
			if(mOrePerlin < 0) {
				mOrePerlin = 0;
				mOrePerlinState = 2;
			}
		}
		
		//Figure out which state we should be running
		if(!mStateStack.empty() && mStateStack.peek().getState() != 4) {
			mStateStack.peek().update(dt);
			mLastTime = newTime;
			return;
		}
		
		if(!allReady) { //In the middle of loading
			mLastTime = newTime;
			return;
		}
		
		//Level up
		if(mLevelUpTimer > 0) {
			mLevelUpTimer -= dt;
			if(mLevelUpTimer <= 0) {
				mLevelUpTimer = 0;
				levelUp();
			}
			// mLastLevelUpParticle is shared with the biplane smoke. A star is emitted each time
			// the level-up timer drops another 100 ms.
			if(mLastLevelUpParticle - mLevelUpTimer > 100) {
				getParticleHandler().addStar((float)((xOffset - 25) + (Math.random() * 50)), (float)((yOffset - 50) + (Math.random() * 50)), 1);
				mLastLevelUpParticle = mLevelUpTimer;
			}
		}
		
		//Biplane update 
		if(mTransitionPlane > 0f) {
			mTransitionPlane -= dt;
			
			if(mTransitionPlane <= 0f) {
				mTransitionPlane = 0f;
				levelSpec.setHasBiplane(2);
				
				completeObjective(0);					
			}
			
			if(mLastLevelUpParticle - mTransitionPlane > 300) {
				particleHandler.addSmoke(896 + (float)(Math.random() * 150), 280 + (float)(Math.random() * 35));
				mLastLevelUpParticle = (int)mTransitionPlane;
			}
		}
		
		//Showing CPS 2
		if(mMainSubState == 8) {
			// Sub state 8 slides the letterbox bars in to 45 over 900 ms. It then runs only the
			// conversation and the absolute particles before returning, so the rest of the world
			// is frozen.
			if(mWidescreenOffset < 45) {
				mWidescreenOffset += dt / 20;
				if(mWidescreenOffset > 45)
					mWidescreenOffset = 45;
			}
			
			if(conversation != null && mMainSubState == 8) {
				if(conversation.update(dt)) {
					if(mMainSubState == 8) {
						if(specialQuestion == SPECIAL_CONV_MISSION_START) { //INTROLUDE
							mMainSubState = 4;
							specialQuestion = SPECIAL_CONV_NONE;
						}
						else if(specialQuestion == SPECIAL_CONV_MISSION_END) { 
							stopSoundLoops();
							conversation.end();
							
							mMainSubState = 4;
							
							//Pop back to menu
							if(mIsAdventure) {
								if(mStats.getObjectiveStars() == 3 || mStats.getSecondaryObjectives() == null) {
									FileAdaptor.deleteSaveFile(mChapter, mLevelChoice, true);
								}
							}
							
							mCurrentToast = null;
							popState();
						} 
						else {
							mMainSubState = 4;
						} 
					} 
				}
			} 
			
			particleHandler.updateAbsoluteParticlesOnly(mGrid, dt/1000);
			
			mLastTime = newTime;
			return;
		}
		//Showing CPS 2 with back button
		else if (mMainSubState == 13) {
			if(mWidescreenOffset < 45) {
				mWidescreenOffset += dt / 20;
				if(mWidescreenOffset > 45)
					mWidescreenOffset = 45;
			}
		} 
		else {
			if(mWidescreenOffset > 0) {
				mWidescreenOffset -= dt / 15;
				if(mWidescreenOffset < 0)
					mWidescreenOffset = 0;
			}
		}
		
		// The continuous pulser grows from 1 to 2 in 200 ms and shrinks back over 1000 ms. At each
		// peak, while displayed stamina is under 100, underground play sounds on every other peak
		// because dingedLast alternates.
		if(mContinuousPulserState == 2) {
			mContinuousPulserScale += dt / 200;
			if(mContinuousPulserScale > 2) {
				mContinuousPulserScale = 2;
				mContinuousPulserState = 3;
				
				if(mDisplayStamina < 100) {
					if(dingedLast)
						dingedLast = false;
					else {
						if(!onSurface())
							playSound(27, false);
						dingedLast = true;
					}
				}
			}
		}
		else {
			mContinuousPulserScale -= dt / 1000;
			if(mContinuousPulserScale < 1) {
				mContinuousPulserScale = 1;
				mContinuousPulserState = 2;
			}
		}
		
		// Sign pulser states: 1 pops in to 0.65 in about 195 ms, then 3 shrinks to 0.5 over 1050
		// ms and 2 grows back over 525 ms. 4 shrinks to 0 in about 195 ms and parks in 0.
		if(mPulserState == 2) { //Pulse up
			mPulserScale += dt / 3500;
			if(mPulserScale > 0.65) {
				mPulserScale = 0.65f;
				mPulserState = 3;
			}
		}
		else if(mPulserState == 3) { //Pulse down
			mPulserScale -= dt / 7000;
			if(mPulserScale < 0.5) {
				mPulserScale = 0.5f;
				mPulserState = 2;
			}
		}
		else if(mPulserState == 1) { //Show sign
			mPulserScale += dt / 300;
			if(mPulserScale > 0.65) {
				mPulserScale = 0.65f;
				mPulserState = 3;
			}
		}
		else if(mPulserState == 4) { //Hide sign
			mPulserScale -= dt / 300;
			if(mPulserScale < 0) {
				mPulserScale = 0;
				mPulserState = 0;
			}
		}
		
		if(mScubaFade > 0) {
			mScubaFade -= dt;
			if(mScubaFade < 0)
				mScubaFade = 0;
		}
		
		if(mInsectFade > 0) {
			mInsectFade -= dt;
			if(mInsectFade < 0)
				mInsectFade = 0;
		}
		
		//Rotation
		mSunRot += DAY_SPEED * 2 * dt;        
		if(mSunRot > 360) {
			mSunRot -= 360;
		}
		
		// DAY_SPEED is exactly 0.02 only while the sleep block has assigned that literal, so the
		// exact compare holds. Otherwise blade speed follows the wind, for example 0.01 + 0.005 *
		// 20 = 0.11 degrees per ms.
		if(DAY_SPEED == 0.02)
			mBladeRot += DAY_SPEED * 22 * dt;
		else
			mBladeRot += (DAY_SPEED * 10 + ((DAY_SPEED * 5) * mWindSpeed)) * dt;
		
		if(mBladeRot > 360) {
			mBladeRot -= 360;
		}
		
		if(mSeismicCount > 0) {
			mSeismicCountdown -= dt;
			// The seismic scan reveals one row every 80 ms across columns X-4..X+4. The loop runs
			// right to left, so the first negative column ends it. The top and bottom rows are
			// never revealed, but they still use up a count.
			if(mSeismicCountdown < 0) { //next line
				if(mSeismicLocationY < mGrid.length-1 && mSeismicLocationY > 0) {
					for(int k = mSeismicLocationX + 4; k >= mSeismicLocationX - 4 ; k--) {
						if(k < mGrid[mSeismicLocationY].length) {
							if(k < 0)
								break;
							
							mGrid[mSeismicLocationY][k].setDiscovered();
							if(mGrid[mSeismicLocationY][k].getImpassableContent() != null) {
								mGrid[mSeismicLocationY][k].getImpassableContent().setGlow();
							}
						}
					}
				}
				
				mSeismicLocationY++;
				mSeismicCount--;
				
				if(mSeismicCount > 0)
					mSeismicCountdown = 80;
			}
		}
		
		// Autosave runs every 180000 ms (3 minutes), only while the play state is on top, and it
		// consumes that frame.
		if(mUseAutosave && mStateStack.peek().getState() == 4 && newTime - mLastSaveTime > 180000) {
			saveGame(true);
			
			mLastSaveTime = newTime;
			mLastTime = newTime;
			return;
		}
		
		//Death animation
		if(mMainSubState == 13) {
			mDeathTime -= dt;
			
			// Runs once, at 1000 ms left, because it sets xOffset to the destination. In reason 0
			// the teleporter on the old tile is closed before the move and the one on the new tile
			// is opened after it.
			if(mDeathTime <= 1000 && xOffset != deathDestinationX) {
				
				if(mDeathReason == 0) {
					Teleporter t = (Teleporter)mGrid[playerPosY][playerPosX].getPassableObject(10);
					if(t != null)
						t.close();
				}
				
				xOffset = deathDestinationX;
				yOffset = deathDestinationY;
				// The cast binds before the division, so this is integer division of the truncated
				// pixel offset by the 64 px tile size.
				playerPosX = (int)xOffset/64;
				playerPosY = (int)yOffset/64;
				mOnLift = null;
				
				if(mTheme == 11)
					stopLiftSound();
				
				mOnGround = true;
				isParachute  = false;
				mDy = 0; 
				
				if(mDeathReason == 0) {
					Teleporter t = (Teleporter)mGrid[playerPosY][playerPosX].getPassableObject(10);
					if(t != null)
						t.open();
				}
			}
			
			if(mDeathTime <= 0) {
				mDeathTime = 0;
				mMainSubState = 4;
				
				if(mDeathReason > 0) {
					if(mDifficulty == 4) { //Pro mode
						// Pro mode costs a third of the cash, using integer division (100 loses
						// 33), and saves straight away so it cannot be undone by reloading.
						mInventory.removeCash(mInventory.getCash() / 3);
						saveGame(false);
						
						startConversation(R.array.death_message_pro);
					}
					else if(mDeathReason == 2) {
						if(levelSpec != null && levelSpec.getTheme() == 10) {
							if(Math.random() > 0.5) {
								startConversation(R.array.rescue_message_rain);
							}
							else {
								startConversation(R.array.rescue_message_rain_b);
							}
						}
						else {
							if(Math.random() > 0.5) {
								startConversation(R.array.rescue_message);
							}
							else {
								startConversation(R.array.rescue_message_b);								
							}
						}
					}
					else if(mDeathReason == 3) {
						startConversation(R.array.death_message_lava);
					}
					else {
						if(Math.random() > 0.5)
							startConversation(R.array.death_message);
						else
							startConversation(R.array.death_message_b);
					}
				}
				else {
					Teleporter t = (Teleporter)mGrid[playerPosY][playerPosX].getPassableObject(10);
					if(t != null)
						t.close();
				}
			}
		}
					
		if(mShowSaveResult > 0) {
			mShowSaveResult -= dt; 
		}
		
		mSpinner -= (dt / 3);
		if(mSpinner < 0)
			mSpinner += 360;
		
		if(mHaveBeenClimbingRecently > 0) {
			mHaveBeenClimbingRecently -= dt;
		}
		if(mHaveBeenWalkingRecently > 0) {
			mHaveBeenWalkingRecently -= dt;
		}
					
		// Sleep runs the day 20 times faster and emits a Z every 600 ms. At the end DAY_SPEED is
		// set back to 0.001, not to whatever it was before.
		if(mSleepTimer > 0) {
			
			DAY_SPEED = 0.02;
			mSleepTimer -= dt;
			mSleepZTimer -= dt;
			
			if(mSleepZTimer <= 0) {				
				particleHandler.addSleepZ(xOffset, yOffset);
				mSleepZTimer = 600;
			}
			
			if(mSleepTimer <= 0) {
				DAY_SPEED = 0.001;
				mSleepTimer = 0;
			}
		}
		
		//Place lift shafts
		if(mPlaceLiftCount > 0 && mPlaceLiftTimer > 0) {
			mPlaceLiftTimer -= dt;
			if(mPlaceLiftTimer <= 0) {
				
				if(mPlaceLiftY < mGrid.length && (mGrid[mPlaceLiftY][mPlaceLiftX].getImpassableContent() == null || mGrid[mPlaceLiftY][mPlaceLiftX].getImpassableContent().getSuperType() != 3)) {
					
					if(!mGrid[mPlaceLiftY][mPlaceLiftX].hasPassableObject(4)) { //Not already lift 
						
						mGrid[mPlaceLiftY][mPlaceLiftX].removeImpassableObject();
						
						//Gather resources
						mGrid[mPlaceLiftY][mPlaceLiftX].removePassableContent(this, true, false);
						
						mGrid[mPlaceLiftY][mPlaceLiftX].setImage(SpriteHandler.dirtBg); //Doesn't matter, we just removed all impassable
						
						LiftShaft ls = new LiftShaft(mGrid[mPlaceLiftY][mPlaceLiftX]);
						ls.setLift(mPlacementLift);
						mGrid[mPlaceLiftY][mPlaceLiftX].addPassableObject(ls);
						mPlaceLiftCount--;
						mPlaceLiftY++;
						mWasOnLiftToBegin = false;
						
						//Remove support if needed
						if(mPlaceLiftCount == 0) {
							// mPlaceLiftY has already moved one row down, so this looks at the
							// tile under the last shaft piece.
							if(mGrid[mPlaceLiftY][mPlaceLiftX].hasPassableObject(6))
								removeSupport(mGrid[mPlaceLiftY][mPlaceLiftX], false);
						}
						
						mPlaceLiftTimer = 200;
					}
					else {
						// On meeting an existing shaft after laying new tiles, the shafts above
						// are handed to that lift and placement stops. If placement began on a
						// lift, it steps through the existing shaft instead.
						if(!mWasOnLiftToBegin) { //Connect
							mPlaceLiftCount = 0;
							mSleepTimer = 0;
							reparentLiftShaftsAbove(mGrid[mPlaceLiftY][mPlaceLiftX].tileAbove, ((LiftShaft)mGrid[mPlaceLiftY][mPlaceLiftX].getPassableObject(4)).getLift());
						}
						else {
							mPlaceLiftCount--;
							mPlaceLiftY++;
							mPlaceLiftTimer = 200;
						}
					}
				}
				else {
					mPlaceLiftCount = 0;						
					mSleepTimer = 0;
				}
			}
		}
		
		//Earthquake
		if(mEarthquakeTimer > 0) {
			// sector is taken before the decrement so that quakeSurrounds runs once per 200 ms
			// boundary crossed. Its last argument is true while the frame started at 1000 ms or
			// more left.
			int sector = (mEarthquakeTimer / 200);
			mEarthquakeTimer -= dt;
			if(mEarthquakeTimer <= 0) {
				mEarthquakeTimer = 0;
				quakeSurrounds(mEarthquakeX, mEarthquakeY, true, false);
			
				// earthquakeFinishFlag makes the scripted conversation play once, after the final
				// quake.
				if(earthquakeFinishFlag) {
					earthquakeFinishFlag = false;
					startConversation(new String[] {
					"SM<What just happened?!",
					"Sg>I found an old loading zone up here!",
					"Sg>I heard your voices down there and followed the only logical course of action...",
					"Sg>blow up the floor with dynamite!",
					"Sw>Genius! *Lbut... I'm still kind of stuck...*W",
					"SM<hold on. I feel like the answer will present itself to me...",
					"SM<*HHold tight harold*W!"
					});
				}
			}
			else if(mEarthquakeTimer / 200 != sector) {
				quakeSurrounds(mEarthquakeX, mEarthquakeY, false, sector >= 5);
			}
		}
		
		//Update lift 
		for(int i = 0, len = mLifts.size(); i < len; i++) {
			mLifts.get(i).getParent().updateLifts(dt, this);
		}
		
		//Boulder
		if(mBoulder != null && touchReady && (conversation == null || !conversation.isRunning())) {
			mBoulder.update(dt, this);
		}
		
		// Weather advances DAY_SPEED/40 per ms, which is one noise sample every 40 s at normal
		// speed. windPerlin1D must be set here because it is read without a null check.
		// rainPerlin1D must be at least as long, because its index is bounded by the wind array.
		weatherRot += (DAY_SPEED * dt) / 40;
		if(weatherRot >= (windPerlin1D.length-1))
			weatherRot = 0;
		
		mWindSpeed = interpolateLinear((windPerlin1D[(int)FloatMath.floor(weatherRot)] * 80), (windPerlin1D[(int)FloatMath.floor(weatherRot)+1] * 80), weatherRot % 1);
		mRaininess = interpolateLinear((rainPerlin1D[(int)FloatMath.floor(weatherRot)]), (rainPerlin1D[(int)FloatMath.floor(weatherRot)+1]), weatherRot % 1);
		
		treeRot += (DAY_SPEED * dt);
		if(treeRot >= (windPerlin1D.length-1))
			treeRot = 0;
		
		treeRot2 += (DAY_SPEED * dt);
		if(treeRot2 >= (windPerlin1D.length-1))
			treeRot2 = 0;
		
		playerRot += (0.002 * dt);
		if(playerRot >= (windPerlin1D.length-1))
			playerRot = 0;
		
		//Player swish
		if(mPlayerPerlinState == 2) {
			mPlayerPerlin += (dt / 600);
			if(mPlayerPerlin > 1) {
				mPlayerPerlin = 1;
				mPlayerPerlinState = 3;
			}
		}
		else {
			mPlayerPerlin -= (dt / 600);
			if(mPlayerPerlin < -1) {
				mPlayerPerlin = -1;
				mPlayerPerlinState = 2;
				
				if(levelSpec.getSpecialCondition() == 1 && !onSurface()) {
					//using oxygen
					removeStamina(1, false, false);
				
					//oxygen bubble
					particleHandler.addBreath(xOffset, yOffset, mLastXDir == 1);
				}
				else if(levelSpec.getSpecialCondition() == 2 && !onSurface()) {
					//using water
					removeStamina(1, false, false);
				
					//sweat
					getParticleHandler().addSweatChips(xOffset, yOffset-45, 0, 12, SpriteHandler.rainSprite);
				}
			}
		}
		
		//Call the lift in the shaft to the right to the player's row
		if((mHaveMoved || mContinuousPulserScale > 1.93) && getPlayerPosX() < mGrid[0].length - 1 && mGrid[getPlayerPosY()][getPlayerPosX()+1].hasPassableObject(4)) {
			LiftShaft ls = (LiftShaft)mGrid[getPlayerPosY()][getPlayerPosX()+1].getPassableObject(4);
			if(ls.getLift() != null) {
				ls.getLift().sendToPosition(this, getPlayerPosY());
			}
		}
		
		//Call the lift in the shaft to the left to the player's row
		if((mHaveMoved || mContinuousPulserScale > 1.93) && getPlayerPosX() > 0 && mGrid[getPlayerPosY()][getPlayerPosX()-1].hasPassableObject(4)) {
			LiftShaft ls = (LiftShaft)mGrid[getPlayerPosY()][getPlayerPosX()-1].getPassableObject(4);
			if(ls.getLift() != null) {
				ls.getLift().sendToPosition(this, getPlayerPosY());
			}
		}
		
		//Show or hide the lift controls
		if(mOnLift == null && !isLift(xOffset, yOffset)) {
			if(mLiftControlState != 0) 
				mLiftControlState = 3;
		}
		else {
			if(mLiftControlState != 1) 
				mLiftControlState = 2;
		}
		
		// With the left thumbpad the controls sit on the right: shown at width - 120 and hidden at
		// width + 40 (360 and 520 on a 480 canvas). Otherwise they sit on the left: shown at 60
		// and hidden at -100. Both slide at 1 px per 3 ms.
		if(mThumbpad_left) {
			if(mLiftControlState == 3) {
				
				mLiftControlRot = -2;
				
				mLiftControlOffset += (dt / 3);
				if(mLiftControlOffset > (mCanvasWidth + 40)) {
					mLiftControlOffset = mCanvasWidth + 40;
					mLiftControlRotFade = 1;
					mLiftControlState = 0;
				}
			}
			else if(mLiftControlState == 2) {
				mLiftControlRot = 2;
				
				mLiftControlOffset -= (dt / 3);
				if(mLiftControlOffset < (mCanvasWidth - 120)) {
					mLiftControlOffset = (mCanvasWidth - 120);
					mLiftControlState = 1;
				}
			}
			
		}
		else {
			if(mLiftControlState == 2) {
				mLiftControlRot = -2;
				mLiftControlOffset += (dt / 3);
				if(mLiftControlOffset > 60) {
					mLiftControlOffset = 60;
					mLiftControlRotFade = 1;
					mLiftControlState = 1;
				}
			}
			else if(mLiftControlState == 3) {
				mLiftControlRot = 2;
				mLiftControlOffset -= (dt / 3);
				if(mLiftControlOffset < -100) {
					mLiftControlOffset = -100;
					mLiftControlState = 0;
				}
			}
		}
		
		if(mLiftControlState == 1) {
			// Once shown, the controls wobble by ±2 * fade while fade decays 1 per 5000 ms, so the
			// wobble dies out after about 5 s. fade is reset to 1 whenever a slide finishes.
			if(mLiftControlRotFade > 0.01) {
				mLiftControlRotFade -= dt / 5000;
				if(mLiftControlRotState) {
					mLiftControlRot += (dt / 100) * mLiftControlRotFade;
					if(mLiftControlRot >= (2 * mLiftControlRotFade)) {
						mLiftControlRot = 2 * mLiftControlRotFade;
						mLiftControlRotState = false;
					}
				}
				else {
					mLiftControlRot -= (dt / 100) * mLiftControlRotFade;
					if(mLiftControlRot <= (-2 * mLiftControlRotFade)) {
						mLiftControlRot = -2 * mLiftControlRotFade;
						mLiftControlRotState = true;
					}
				}
			}
			else {
				mLiftControlRot = 0;
			}
		}
		
		for(SimpleStar s : mSimpleStars) {
			s.update(0.001 * dt);
		}
		
		checkSoundLoops(onSurface());
		if(onSurface()) {
			if(mTheme == 10) {
				if(mSunHeight > 0) {
					mSurfaceSoundTimer -= dt;
					if(mSurfaceSoundTimer <= 0) {
						if(Math.random() > 0.3f) {
							playSound(37, true);
						}
						else {
							playSound(36, false);
						}
						// Adding to the timer keeps the overshoot, so the next ambient sound is
						// due 3-10 s after the previous one was due.
						mSurfaceSoundTimer += 3000 + (Math.random() * 7000);
					}
				}
			}
			else if(mSunHeight < 0) {
				mSurfaceSoundTimer -= dt;
				if(mSurfaceSoundTimer <= 0) {
					playSound(37, true);
					mSurfaceSoundTimer += 3000 + (Math.random() * 7000);
				}
			}
			
			if(mTheme == 11) {
				lastSmoke1 -= dt;
				if(lastSmoke1 <= 0) {
					// On theme 11 the two fixed surface stacks each emit smoke every 5-7 s.
					lastSmoke1 = 5000 + (float)(Math.random() * 2000); //random within range
					particleHandler.addSurfaceSmoke(532, -95);
				}
				
				lastSmoke2 -= dt;
				if(lastSmoke2 <= 0) {
					lastSmoke2 = 5000 + (float)(Math.random() * 2000); //random within range 
					particleHandler.addSurfaceSmoke(722, -95);
				}
			}
			
			// Surface camera offset heads to -115. It moves fast (1 px per 10 ms) until past -100,
			// then slowly. Underground it returns to 0 the same way. A positive value, set by a
			// step-up, decays at 1 px per 80 ms.
			if(mSurfaceYOffset < -100) {
				mSurfaceYOffset -= (dt / 50);
				if(mSurfaceYOffset < -115)
					mSurfaceYOffset = -115;
			}
			else if(mSurfaceYOffset > -115) {
				mSurfaceYOffset -= (dt / 10);
				if(mSurfaceYOffset < -115)
					mSurfaceYOffset = -115;
			}
		}
		else {
			if(mSurfaceYOffset < -15) {
				mSurfaceYOffset += (dt / 10);
				if(mSurfaceYOffset > 0) mSurfaceYOffset = 0;
			}
			else if(mSurfaceYOffset < 0) {
				mSurfaceYOffset += (dt / 50);
				if(mSurfaceYOffset > 0) mSurfaceYOffset = 0;
			}
			else if(mSurfaceYOffset > 0) {
				mSurfaceYOffset -= (dt / 80);
				if(mSurfaceYOffset < 0) mSurfaceYOffset = 0;
			}
		}
		
		//Camera pan
		if(mDesiredCameraXOffset != mCameraXOffset) {
			// Touch is disabled for the whole pan. Arriving on either side starts that side's move
			// conversation.
			touchReady = false;
			
			if(mCameraXOffset > mDesiredCameraXOffset) {
				mCameraXOffset -= (dt / 10);
				if(mCameraXOffset <= mDesiredCameraXOffset) {
					touchReady = true;
					mCameraXOffset = mDesiredCameraXOffset;
					
					if(levelSpec.getLeftMoveConversation() != null)
						startConversation(levelSpec.getLeftMoveConversation());
				}
			}
			else {
				mCameraXOffset += (dt / 10);
				if(mCameraXOffset >= mDesiredCameraXOffset) {
					touchReady = true;
					mCameraXOffset = mDesiredCameraXOffset;
					
					startConversation(levelSpec.getRightMoveConversation());
				}
			}
		}
		
		//Day/night cycle
		if(mSunState == 1) { //Sun sets
			mSunHeight -= DAY_SPEED * dt;
			if(mSunHeight < 0) {
				mSunHeight = 0;
				mSunState = 2;
			}
		}
		else if(mSunState == 3) { //Moon sets
			mMoonHeight -= (DAY_SPEED * 2) * dt;
			if(mMoonHeight < 0) {
				mMoonHeight = 0;
				stopSoundLoops();
				mSunState = 4;
				
				//Record a day passing
				mStats.dayPassed();
			}
		}
		else if(mSunState == 4) { //Sun rises
			mSunHeight += DAY_SPEED * dt;
			if(mSunHeight > 100) {
				mSunHeight = 100;
				mSunState = 5;
				mSunTimer = 25;
			}
		}
		else if(mSunState == 2) { //Moon rises
			mMoonHeight += (DAY_SPEED * 2) * dt;
			if(mMoonHeight > 100) {
				mMoonHeight = 100;
				mSunState = 5;
				mSunTimer = 5;
			}
		}
		else if(mSunState == 5) { //Pause
			mSunTimer -= DAY_SPEED * dt;
			if(mSunTimer < 0) {
				if(mSunHeight == 0)
					mSunState = 3; //Moon sets 
				else
					mSunState = 1; //Sun sets
			}
		}
		
		// Clouds drift wind * DAY_SPEED px per ms, for example 20 px per second at wind 20. The
		// second cloud moves at half speed. Both wrap from -150 back to 600.
		mCloudX -= (mWindSpeed * DAY_SPEED) * dt;
		if(mCloudX < -150) {
			mCloudX = 600;
		}
		
		mCloudX2 -= (mWindSpeed * (DAY_SPEED / 2)) * dt;
		if(mCloudX2 < -150) {
			mCloudX2 = 600;
		}
		
		// At night a flame particle appears at a fixed spot every 110 ms. lastSpark is also used
		// by the fire checks further down.
		if((mOnGround && mSunState == 2) || mSunState == 3 || (mSunState == 5 && mSunHeight == 0)) {
			lastSpark -= dt; 
			if(lastSpark < 0) {
				particleHandler.addSmallFlame((float)1627 + (float)(Math.random() * 4) , 312);
				lastSpark = 110;
			}
		}
						
		mActualStamina = mInventory.getStamina();
		
		// Displayed stamina falls 1 per 100 ms and rises 1 per 10 ms, and is clamped to the real
		// value so it never overshoots.
		if(mDisplayStamina != mActualStamina) {
			if(mActualStamina < mDisplayStamina) {
				mDisplayStamina -= (dt / 100);
				if(mActualStamina > mDisplayStamina)
					mDisplayStamina = mActualStamina;
			}
			else {
				mDisplayStamina += (dt / 10);
				if(mActualStamina < mDisplayStamina)
					mDisplayStamina = mActualStamina;
			}
		}
		// Displayed max only counts up. When the real max drops it snaps down on the next frame.
		if(mDisplayMaxStamina != mInventory.getMaxStamina()) {
			mDisplayMaxStamina += (dt / 10);
			if(mInventory.getMaxStamina() < mDisplayMaxStamina)
				mDisplayMaxStamina = mInventory.getMaxStamina();
		}
		
		//Grow particle
		if(mStarSizeDir) {
			mStarSize += (DAY_SPEED * 2) * dt;
			if(mStarSize > 1.5) {
				mStarSize = 1.5f;
				mStarSizeDir = !mStarSizeDir;
			}
		}
		else {
			mStarSize -= (DAY_SPEED * 3) * dt;
			if(mStarSize < -3) {
				mStarSize = -3;
				mStarSizeDir = !mStarSizeDir;
			}
		}
					
		//Interaction icons and tile effects
		if(mStateStack.peek().getState() == 4) {
			
			Tile tt = (mGrid[getPlayerPosY()][getPlayerPosX()]);
			
			if(levelSpec.hasShop() && getPlayerPosX() == 33 && getPlayerPosY() == 4) {
				// The pulser is restarted only from hidden (0) or hiding (4), so an icon already
				// showing keeps its pulse.
				if(mPulserState == 0 || mPulserState == 4)
					mPulserState = 1;
				if(mTheme == 10)
					mPulserIcon = mRainShopLogo;
				else
					mPulserIcon = mShopLogo;
			}
			else if((mIsAdventure && !levelSpec.hasMuseum()) || (getPlayerPosX() != 19 || getPlayerPosY() != 4)) { //Not museum
				if(((getPlayerPosX() == 24 && getPlayerPosY() == 4) || tt.hasPassableObject(43)) && mSleepTimer == 0) {
					if(mPulserState == 0 || mPulserState == 4)
						mPulserState = 1;
					mPulserIcon = mCampLogo;
				}
				else if(mTransitionPlane == 0 && levelSpec.hasBiplane() == 1 && getPlayerPosX() == 15 && getPlayerPosY() == 4) {
					if(mPulserState == 0 || mPulserState == 4)
						mPulserState = 1;
					mPulserIcon = mFixLogo;
				}
				else if(levelSpec.hasTurbine() > 0 && levelSpec.hasTurbine() < 4 && getPlayerPosX() == 28 && getPlayerPosY() == 4) {
					if(mPulserState == 0 || mPulserState == 4)
						mPulserState = 1;
					mPulserIcon = mFixLogo;
				}
				else if(tt.getPassableContent().length > 0) {
					
					int needsLogo = tt.getRequiredIcon(this);
					// Icon ids not listed in the switch keep whatever icon was last set while the
					// pulser shows.
					if(needsLogo != -1) {
						if(mPulserState == 0 || mPulserState == 4) {
							mPulserState = 1;
						}
						
						switch(needsLogo) {
							case 0:
							case 52:
								mPulserIcon = mPickPlantLogo;
								break;
							case 8:
								mPulserIcon = mMuseumLogo;
								break;
							case 10:
								mPulserIcon = mTeleportLogo;
								break;
							case 11:
								mPulserIcon = mTalkLogo;
								break;
							case 12:
							case 36:
								mPulserIcon = mSignLogo;
								break;
							case 15:
								mPulserIcon = mSwitchLogo;
								break;
							case 19:
								mPulserIcon = mSkullLogo;
								break;
							case 22:
								mPulserIcon = mNetLogo;
								break;
							case 31:
								mPulserIcon = mTeleportLogoStone;
								break;
							case 33:
								mPulserIcon = mTalkLogo;
								break;
							case 34:
								mPulserIcon = mTalkLogo;
								break;
							case 44:
								mPulserIcon = mFixLogo;
								break;
							case 50:
								mPulserIcon = mTeleportLogoTech;
								break;
						}
					}
					else {
						if(mPulserState != 0)
							mPulserState = 4;
					}
					
					if(mIsAdventure && tt.hasPassableObject(13)) {
						final Trigger trigger = (Trigger)tt.getPassableObject(13);
						if(trigger.isReady(this)) {
							
							String[] conv = trigger.getConversation();
							// The trigger is removed before acting, so it fires once. A null
							// conversation means an earthquake, and a single "Z" or "X" switches
							// darkness on or off.
							tt.removePassableContentOfType(13);
							
							if(conv == null)
								triggerEarthquake();
							else if(conv.length == 1 && "Z".equals(conv[0])) {
								setDark(true);
							}
							else if(conv.length == 1 && "X".equals(conv[0])) {
								setDark(false);
							}
							else
								startConversation(conv);
						}
					}
					else if (mIsAdventure && mOnGround && tt.hasPassableObject(24)) {
						tt.removePassableContentOfType(24);
						
						// The trap is replaced with a sprung one so it costs 75 stamina only once.
						// mLastXDir 1 means facing left, so the 5 px knock pushes the player back
						// against their facing. Action 14 has no dig case and just ends after 300
						// ms.
						tt.addPassableObject(new SprungTrap(mGrid[getPlayerPosY()][getPlayerPosX()], false));
						
						removeStamina(75, false, true);
						
						mCurrentAction = 14;
						mPlayerCurrentAnimation = mPlayerFall;
						playSound(32, false);
						setAnimation(5);
						yOffset -= 5;
						if(mLastXDir == 1)
							xOffset += 5;
						else
							xOffset -= 5;
						mCurrentActionTimer = 300;
						mStats.trapActivated();
					}
					else if (mIsAdventure && tt.hasPassableObject(22) && ((Insect)tt.getPassableObject(22)).getStings()) {
						
						if(mInventory.useItemIncremental(this, 149, dt)) { 
							//Spray is ejected
							InventoryItem ir = mInventory.getFirstItem(149);
							if(ir != null) {
								mInsectFade = 2000;
								// The insect fade factor scales with spray damage, for example
								// damage 50 gives 0.8 * 0.5 = 0.4, and lasts 2000 ms.
								mLastInsectFactor = 0.8f * (ir.getDamage() / 100f);
							}
						}
						else {
							removeStamina(11, false, true);
						
							mCurrentAction = 14;
							mPlayerCurrentAnimation = mPlayerFall;
							playSound(32, false);
							setAnimation(5);
							yOffset -= 5;
							if(mLastXDir == 1)
								xOffset += 5;
							else
								xOffset -= 5;
							mCurrentActionTimer = 300;
						}
					}
					else if(mIsAdventure && mMainSubState != 13 && tt.hasPassableObject(18)) {
						// Death reason 3 gives the lava message. The sub state 13 guard stops
						// repeat kills while the death animation runs.
						killPlayer(3);
						mPlayerIsOnFire = 6000;
					}
				}
				else {
					if(mPulserState != 0) {
						mPulserState = 4;
					}
				}
			}
			else { //Museum
				if(mPulserState == 0 || mPulserState == 4)
					mPulserState = 1;
				mPulserIcon = mMuseumLogo;
			}
		}
			
		//Update particles
		particleHandler.update(mGrid, mSleepTimer, dt/1000, mTheme == 1 || mTheme == 3, mRaininess, mWindSpeed, xOffset, yOffset);
		
		//Gravity
		if(isWalkable(xOffset, 1 + yOffset, 2, (int)((yOffset + 1) / 64.0f) == (int)(yOffset / 64.0f)) && mOnLift == null) {
			//Nothing below us, and we're not on a lift
			boolean wasLift = isLift(xOffset, yOffset);
			
			if(wasLift && ((Lift)getCurrentGridTile().getPassableObject(3)).isMoving()) {
				//Begin moving this lift
				mOnLift = (Lift)getCurrentGridTile().getPassableObject(3);
			}
			else if(getPlayerPosY() == 4 && getPlayerPosX() != 29 && getPlayerPosX() != 52) {
				mOnGround = true;
				isParachute = false;
			}
			else {
				float prevY = yOffset;
				
				if(mGrid[getPlayerPosY()][getPlayerPosX()].getWaterLevel() > 32) {
					// mDy is in px per second and grows by dt/2 per ms (500 px/s each second),
					// half that in water above 32. Reaching the 450 px/s damage threshold takes
					// 0.9 s of free fall.
					mDy += (dt/4);
				}
				else
					mDy += (dt/2);
				
				//Parachute slows descent
				if(isParachute && mDy > 180)
					mDy = 180;
				
				yOffset += mDy * (dt / 1000);
				
				// Rising checks 25 px above the feet for the head. Falling checks the feet.
				if(mDy < 0 && !isWalkable(xOffset, yOffset-25, 2, true)) {
					yOffset = prevY;
					mDy = 0;
				}
				else if(mDy >= 0 && !isWalkable(xOffset, yOffset, 2, (int)(prevY / 64.0f) == (int)(yOffset / 64.0f))) {
					yOffset = prevY;
					// Hard landings cost mDy/6 stamina and vibrate for mDy/5 ms, for example 600
					// px/s gives 100 stamina and 120 ms. The stamina loss and sounds are skipped
					// while riding the juggernaut, but the vibration is not.
					if(mDy > 450) {
						if(juggernautFuel < 0) {
							playSound(32, false);
							mStats.fall((int)mDy);
							removeStamina((float)(mDy / 6), false, true);
						}
						vibrate((int)(mDy / 5));											
					}
					else if(mDy > 350) {
						if(juggernautFuel < 0) 
							playSound(31, false);								
					}
					mDy = 0;
				}
				else if(wasLift && !isLift(xOffset, yOffset)) {
					//Hit floor - resume as lift
					yOffset = prevY;
					mDy = 0;
					mOnLift = (Lift)getCurrentGridTile().getPassableObject(3);
				}
				else {
					mOnGround = false;
				}
				
				if(Math.abs(mDy) < 2) {
					mDy =0;
				}
			}
		}
		else {
			mOnGround = true;
			isParachute = false;
			mDy =0;
		}
					
		updateLocalArea(dt);
		
		mCurrentPlayerAnimFrameTimer -= dt;
		if(mCurrentPlayerAnimFrameTimer <= 0) {
			// Frames advance every 100 ms, and += keeps the overshoot. Sets 1 and 4 play once and
			// return to idle, 5 shows two frames, and ducking (3 with input 5) loops from frame 1
			// so the crouch-down frame is not repeated.
			mCurrentPlayerAnimFrameTimer += 100;
			
			mCurrentPlayerAnimFrame++;
			if(juggernautFuel >= 0) {
				if(mCurrentPlayerAnimFrame >= mPlayerJuggernaut.length) {
					mCurrentPlayerAnimFrame = 0;
				}
			}
			else if(animFrameSet == 1) {
				if(mCurrentPlayerAnimFrame >= mPlayerCurrentAnimation.length) {
					setAnimation(0);
				}
			}
			else if(animFrameSet == 2) {
				if(mCurrentPlayerAnimFrame >= mPlayerClimb.length) {
					mCurrentPlayerAnimFrame = 0;
				}
			}	
			else if(animFrameSet == 5) {
				if(mCurrentPlayerAnimFrame >= 2) {
					mCurrentPlayerAnimFrame = 0;
					setAnimation(0);
				}
			}
			else if(animFrameSet == 6) {
				if(mCurrentPlayerAnimFrame >= mPlayerJuggernaut.length) {
					mCurrentPlayerAnimFrame = 0;
				}
			}
			else if(animFrameSet == 4) {
				if(mCurrentPlayerAnimFrame >= mPlayerGetUp.length) {
					setAnimation(0);
				}
			}
			else if(animFrameSet == 3 && mInput == 5) {
				if(mCurrentPlayerAnimFrame >= mPlayerDuck.length) {
					mCurrentPlayerAnimFrame = 1;
				}
			}
			else {
				if(mCurrentPlayerAnimFrame >= mPlayerL.length) {
					mCurrentPlayerAnimFrame = 0;
				}
			}
		}
		
		// Gas and deep water (above 35) each cost 1 stamina per 300 ms unless item 111 is used up
		// instead.
		if(mGrid[getPlayerPosY()][getPlayerPosX()].getGasLevel() > 0 && !mInventory.useItemIncremental(this, 111, dt)) {
			//using oxygen
			removeStamina((float)(dt / 300), false, true);
		}			
		
		if(mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(28)) {
			removeStamina((float)(dt / 100), false, true);
		}
		
		//Radar
		if(mTheme == 11) {
			// -1000 marks no target in range; any real angle, above the player too, is one.
			if(mMetalDetectorAngle != -1000) {
				angleWibble += (Math.random() * (dt / 100));
				if(angleWibble > 5)
					angleWibble = (Math.random() * 3);
					
				if(mLastGeigerSound > 0)
					mLastGeigerSound -= dt;
				
				// Within distance 0-100 the player loses 1 stamina per 100 ms and clicks every
				// 0.8-1.5 s. Further out, the gap is 3 * distance + up to 300 ms, so distance 200
				// clicks every 600-900 ms.
				if(mMetalDetectorDistance < 100 && mMetalDetectorDistance > 0) {
					//Being irradiated
					removeStamina((float)(dt / 100), false, false);
					
					if(mInventory.setIrradiated(dt))
						mStats.irradiate();
					
					if(mLastGeigerSound < 0) {
						playSound(49, false);
						mLastGeigerSound = 800 + (Math.random() * 700);
					}
				}
				else {
					if(mLastGeigerSound < 0) {
						playSound(48, false);
						mLastGeigerSound = (mMetalDetectorDistance * 3) + (Math.random() * 300);
					}
				}
			}
			else {
				mInventory.deIrradiate(dt);
			}
		}
			
		if(mGrid[getPlayerPosY()][getPlayerPosX()].getWaterLevel() > 35 && !mInventory.useItemIncremental(this, 111, dt)) {
			//using water
			removeStamina((float)(dt / 300), false, true);
		}
		
		if(mOnLift != null) {
			yOffset = mOnLift.getParent().getY() - mOnLift.getYOffset(false) + 31;
		}
		
		try {
			// The edge band is within 20 px of either tile side, matching the 20 px half-width
			// used by the horizontal probes. Lighting compares it with the previous frame.
			if(xOffset % 64 > 44 || xOffset % 64 < 20) {
				//at a tile edge
				mWasAtEdge = true;
			}
			else
				mWasAtEdge = false;
			
			if(mControllingCrane != null) {
				setAnimation(0);
				
				// Input codes: 1 left, 2 down, 3 right, 4 up.
				if(mInput == 4)
					mControllingCrane.moveUp(dt);
				else if(mInput == 2)
					mControllingCrane.moveDown(dt);
				else if(mInput == 1)
					mControllingCrane.moveLeft(dt);
				else if(mInput == 3)
					mControllingCrane.moveRight(dt);
			}
			else if(mCurrentAction == 0) {
				// Movement needs an idle action, stamina above 0, and either no lift or a lift
				// that is not moving.
				if((mInput != 0 && mInventory.getStamina() != 0) && (mOnLift == null || !mOnLift.isMoving())) {
					if(mInput == 2 && !isLift(xOffset, yOffset)) {
						// Rows 0-4 are the surface, so digging down there is blocked except at
						// columns 29 and 52.
						if(getPlayerPosY() <= 4 && !(getPlayerPosX() == 29 || getPlayerPosX() == 52)) { 
							//No going past the surface here
							mInput = 0;
						}
						else {
							final float desiredYOffset = yOffset + (float)(dt / 6);
							if(hasLadder(xOffset, desiredYOffset)) {
								yOffset = desiredYOffset;
								
								animFrameSet = 2;
								mHaveBeenClimbingRecently = 500;
								if(mCurrentPlayerAnimFrame >= mPlayerClimb.length)
									mCurrentPlayerAnimFrame = 0;
							}
							else if(mOnGround && (mDisablePickaxe == 2 || mHaveBeenWalkingRecently <= 0)) {
								//Dig down
								if(pickaxeLocked || (mDisablePickaxe == 2 && !mAdvancedControlDig)) { //Locked or disabled
									mInput = 0;
								}
								else if(juggernautFuel >= 0) { //Juggernaut
									mInput = 0;
								}
								else if(removeStamina(3, true, false)) {
									mCurrentAction = 8;
									mPlayerCurrentAnimation = mPlayerDigDown;
									setAnimation(1);
									mCurrentActionTimer = 600;
									mCurrentTarget = mGrid[((int)desiredYOffset) / 64][getPlayerPosX()];
								}
							}
							
						}
					}
					else if(mInput == 4) {
						final float desiredYOffset = yOffset - (float)(dt / 6);
						
						//Bring head up to meet ladder
						if(!isWalkable(xOffset, desiredYOffset, 2, true) && isWalkable(xOffset, desiredYOffset-50, 4, true)) {
							yOffset = desiredYOffset;
							
							animFrameSet = 2;
							mHaveBeenClimbingRecently = 500;
							if(mCurrentPlayerAnimFrame >= mPlayerClimb.length)
								mCurrentPlayerAnimFrame = 0;
						}
						else if(!isWalkable(xOffset, yOffset, 2, true) && isWalkable(xOffset, desiredYOffset-50, 4, true)) {
							setAnimation(0);
							
							// Snaps to the bottom pixel of the next row, for example desired 130
							// gives (2 + 1) * 64 - 1 = 191.
							yOffset = ((int)((desiredYOffset / 64.0f) + 1))*64 - 1;
						}
						else if(mOnGround && (mDisablePickaxe == 2 || mHaveBeenWalkingRecently <= 0) && mHaveBeenClimbingRecently <= 0) {
							if(!isWalkable(xOffset, (getPlayerPosY()-1)*64, 4, true)) {
								//Dig up
								if(pickaxeLocked || (mDisablePickaxe == 2 && !mAdvancedControlDig)) { //Locked
									mInput = 0;
								}
								else if(juggernautFuel >= 0) { //Juggernaut
									mInput = 0;
								}
								else if(removeStamina(3, true, false)) {
									mCurrentAction = 7;
									mPlayerCurrentAnimation = mPlayerDigUp;
									setAnimation(1);
									mCurrentActionTimer = 600;
									mCurrentTarget = mGrid[getPlayerPosY()-1][getPlayerPosX()];
								}
							}
						}
						
					}
					else if(mInput == 1) {					
						mLastXDir = 1;
						
						float desiredXOffset = xOffset;
						// Speed is multiplier * dt/6, times 0.7 in water above 32 or 0.3 on
						// passable object 28. For example, dt 33 gives 5.5 px, or 3.85 in water.
						desiredXOffset -= mInventory.getSpeedMultiplier() * (float)(dt / 6) * (mGrid[getPlayerPosY()][getPlayerPosX()].getWaterLevel() > 32 ? 0.7f : (mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(28) ? 0.3f : 1)); //Underwater slows
						
						if(isMapEdge(20 + desiredXOffset, 1)) {
							mInput = 0;
						}
						else if(isWalkable(desiredXOffset - 20 , yOffset - 22, 1, true)) {
							// Step-up: within 22 px of a tile top with the feet blocked ahead, the
							// player snaps up to the last pixel of the row above. For example, y
							// 200 becomes 191, and mSurfaceYOffset keeps the 8 px so the camera
							// eases over it.
							if((yOffset % 64) < 22 && !isWalkable(desiredXOffset - 20 , yOffset, 4, true)) {
								if(mOnGround) {
									mSurfaceYOffset = yOffset % 64;
									yOffset = ((int)(yOffset / 64.0f)) * 64 - 1;
								}
							}
							
							xOffset = desiredXOffset;
							
							// The player leaves the lift on stepping off it or into a different
							// column.
							if(mOnLift != null && (!isLift(xOffset, yOffset) || mOnLift.getParent().getX() != mGrid[getPlayerPosY()][getPlayerPosX()].getX())) {
								mOnLift = null;
								
								if(mTheme == 11) {
									stopLiftSound();
								}
							}
						}
						else if(mOnGround && (mDisablePickaxe == 2 || mHaveBeenWalkingRecently <= 0) && getPlayerPosY() > 4) { //Not actually walking - use pickaxe
							if(pickaxeLocked || (mDisablePickaxe == 2 && !mAdvancedControlDig)) { //Locked
								mInput = 0;
							}
							else if(juggernautFuel >= 0) {
								mCurrentAction = 6;
								mPlayerCurrentAnimation = mPlayerDigLeft;
								setAnimation(6);
								mCurrentActionTimer = 120;
								mCurrentTarget = mGrid[(int)((yOffset - 22)/64.0f)][(int)(desiredXOffset - 20)/64];
							}
							else if(removeStamina(3, true, false)) {
								mCurrentAction = 6;
								mPlayerCurrentAnimation = mPlayerDigLeft;
								setAnimation(1);
								mCurrentActionTimer = 600;
								mCurrentTarget = mGrid[(int)((yOffset - 22)/64.0f)][(int)(desiredXOffset - 20)/64];
							}
						}
					}
					else if(mInput == 3) {
						mLastXDir = 3;
						
						float desiredXOffset = xOffset;
						desiredXOffset += mInventory.getSpeedMultiplier() * (float)(dt / 6) * (mGrid[getPlayerPosY()][getPlayerPosX()].getWaterLevel() > 32 ? 0.7f : (mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(28) ? 0.3f : 1)); //Underwater slows
						
						if(isMapEdge(20 + desiredXOffset, 3)) {
							mInput = 0;
						}
						else if(isWalkable(20 + desiredXOffset, yOffset - 22, 3, true)) {
							if((yOffset % 64) < 22 && !isWalkable(20 + desiredXOffset, yOffset, 4, true)) {
								if(mOnGround) {
									mSurfaceYOffset = yOffset % 64;
									yOffset = ((int)(yOffset / 64.0f)) * 64 - 1;
								}
							}
											
							xOffset = desiredXOffset;
							
							//Check lift dimensions also
							if(mOnLift != null && (!isLift(xOffset, yOffset) || mOnLift.getParent().getX() != mGrid[getPlayerPosY()][getPlayerPosX()].getX())) {
								mOnLift = null;
								
								if(mTheme == 11) {
									stopLiftSound();
								}
							}
						}
						else if(mOnGround && (mDisablePickaxe == 2 || mHaveBeenWalkingRecently <= 0) && getPlayerPosY() > 4) { //Not actually walking - use pickaxe
							if(pickaxeLocked || (mDisablePickaxe == 2 && !mAdvancedControlDig)) { //Locked
								mInput = 0;
							}
							else if(juggernautFuel >= 0) {
								mCurrentAction = 5;
								mPlayerCurrentAnimation = mPlayerDigLeft;
								setAnimation(6);
								mCurrentActionTimer = 120;
								mCurrentTarget = mGrid[(int)((yOffset - 22)/64.0f)][(int)(20 + desiredXOffset)/64];
							}
							else if(removeStamina(3, true, false)) {
								mCurrentAction = 5;
								mPlayerCurrentAnimation = mPlayerDigLeft;
								setAnimation(1);
								mCurrentTarget = mGrid[(int)((yOffset - 22)/64.0f)][(int)(20 + desiredXOffset)/64];
								mCurrentActionTimer = 600;
							}
						}
					}
				}
				else if(mInput == 0 && shouldBeDucking && !hasLadder(xOffset, yOffset)) {
					setAnimation(3);
					mInput = 5;
				}
							
				//Wind
				if(mWind != 0 && playerPosX < 34 && (playerPosY > 14 && playerPosY < 17)) {
					float desiredXOffset = (float)(xOffset + (mWind * dt));
					
					if(isWalkable(desiredXOffset - 20 , yOffset - 22, 1, true)) {
						if((yOffset % 64) < 22 && !isWalkable(desiredXOffset - 20 , yOffset, 4, true)) {
							if(mOnGround) {
								//Increase y offset to meet the new tile
								mSurfaceYOffset = yOffset % 64;
								yOffset = ((int)(yOffset / 64.0f)) * 64 - 1;
							}
						}
						
						xOffset = desiredXOffset;
					}
					else if(mOnGround && (mDisablePickaxe == 2 || mHaveBeenWalkingRecently <= 0) && getPlayerPosY() > 4) {
						mInput = 0;
					}
				}
			}
			else {
				mCurrentActionTimer -= dt;
				if(mCurrentActionTimer <= 0) {
					// dig() uses its own direction codes: right is 1, left is 3, up is 2, down is
					// 4. They are not the input codes.
					switch(mCurrentAction) {
					case 5:
						dig((byte)1);
						break;
					case 6:
						dig((byte)3);
						break;
					case 7:
						dig((byte)2);
						break;
					case 8:
						dig((byte)4);
						break;
					}
					mCurrentActionTimer = 0;
					mCurrentTarget = null;
					
					mCurrentAction = 0;
				}
				else if(mCurrentAction == 12 && mCurrentActionTimer < 200) {
					if(mInventory.getFreeOreSpace() > 0) {
						if(mGrid[playerPosY][playerPosX].hasPassableObject(42)) {
							if(mGrid[playerPosY][playerPosX].removePassableContentOfType(42)) {
								addOre(236);
							}
						}
						else if(mGrid[playerPosY][playerPosX].hasPassableObject(22)) {
							int subtype = ((Insect)mGrid[playerPosY][playerPosX].getPassableObject(22)).getSubtype();
							if(subtype != 7 && subtype != 11) {
								if(mGrid[playerPosY][playerPosX].removePassableContentOfType(22)) {
									addOre(subtype + 225);
								}
							}
						}
					}
					else {
						mCurrentToast = new Toast(2, "*OInventory full!*W", "No more room!", 0);
						mCurrentToast.setIcon(SpriteHandler.backpack);
					}
					
					mCurrentAction = 13;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The tile is recomputed after movement and clamped into the grid, because pixel offsets
		// can stray past its edges.
		playerPosX = (int)xOffset / 64;
		playerPosY = (int)yOffset / 64;
		if(playerPosX < 0)
			playerPosX = 0;
		else if(playerPosX >= mGrid[0].length)
			playerPosX = mGrid[0].length - 1;
		if(playerPosY < 0)
			playerPosY= 0;
		else if(playerPosY >= mGrid.length)
			playerPosY = mGrid.length - 1;
		
		// A burning tile costs 1 stamina per 100 ms and has a 10% chance per tick to set the
		// player alight for 5 s. Water above 10 puts it out.
		if(mGrid[playerPosY][playerPosX].isOnFire()) {
			lastSpark -= dt; 
			if(lastSpark < 0) {
				removeStamina(1, false, false);
				
				if(Math.random() > 0.9) {
					//fire
					mPlayerIsOnFire = 5000;
				}
				
				lastSpark = 100;
			}
		}
		else if(mPlayerIsOnFire > 0) {
			if(mGrid[playerPosY][playerPosX].getWaterLevel() > 10) {
				mPlayerIsOnFire = 0;
				playSound(18, false);
				particleHandler.addSmoke(xOffset + (float)(Math.random() * 10), yOffset - 15 + (float)(Math.random() * 5));
			}
			
			mPlayerIsOnFire -= dt;
			
			lastSpark -= dt;
			if(lastSpark < 0) {
				particleHandler.addFlame(xOffset - 5+ (float)(Math.random() * 15), yOffset - 20 + (float)(Math.random() * 15), 1, false, 0.95f);
				lastSpark = 80;
			}
			
			if(mPlayerIsOnFire <= 0) {
				mStats.caughtFire();
			}
		}
											
		// mHaveMoved is only refreshed here, so the lift calls and other checks earlier in the
		// frame read the previous frame's value.
		mHaveMoved = mStats.update(this, dt, mInventory.getCash(), playerPosX, playerPosY);
												
		lifxUpdate(dt, mHaveMoved);
						
		if(mHaveMoved) {
			
			if(mTheme == 11 && animFrameSet == 2 && mGrid[playerPosY][playerPosX].hasPassableObject(1)) {
				if(Math.random() > 0.5) {
					playSound(51, false);
				}
			}
			
			if(mGrid[playerPosY][playerPosX].hasPassableObject(38)) {
				((Light)mGrid[playerPosY][playerPosX].getPassableObject(38)).nudge(mLastXDir != 1);
			}
			
			//ride Juggernaut
			if(juggernautFuel >= 0) {
				// juggernautFuel counts tiles moved. -1 means not riding, so going below 0
				// dismounts.
				juggernautFuel--;
				particleHandler.addDust(xOffset, yOffset - 32, mLastXDir != 1, true);
				
				if(juggernautFuel < 0) {
					leaveJuggernaut();
				}
			}
			
			mTilesMovedSinceDig++;
			
			if(mTilesMovedSinceDig > 1) {
				mHaveBeenWalkingRecently = 450;
			}
		}

		//Unlock shop items by depth reached
		final int depthUnlockLevel = mInventory.getDepthUnlockLevel();
		// Freeplay unlocks one shop tier per frame, one for every 25 rows of depth. At row 80
		// (80/25 = 3), tiers 1-3 arrive over three frames. Tier 7 needs row 176.
		if(!mIsAdventure && playerPosY > 25 && depthUnlockLevel < 7 && depthUnlockLevel < (playerPosY / 25)) {
			if(depthUnlockLevel < 1 && playerPosY > 25) {
				unlockItemInShop(124);
				mInventory.setDepthUnlockLevel(1);

				mCurrentToast = new Toast(6, null, "Signs are now in stock", 124);
			}
			else if(depthUnlockLevel < 2 && playerPosY > 50) {
				unlockItemInShop(106);
				mInventory.setDepthUnlockLevel(2);

				mCurrentToast = new Toast(6, null, "Lift now available", 106);
			}
			else if(depthUnlockLevel < 3 && playerPosY > 75) {
				unlockItemInShop(120);
				mInventory.setDepthUnlockLevel(3);

				mCurrentToast = new Toast(6, null, "Seismic scanner in stock", 120);
			}
			else if(depthUnlockLevel < 4 && playerPosY > 100) {
				unlockItemInShop(116);
				mInventory.setDepthUnlockLevel(4);

				mCurrentToast = new Toast(6, null, "Water pump now available", 116);
			}
			else if(depthUnlockLevel < 5 && playerPosY > 125) {
				unlockItemInShop(111);
				mInventory.setDepthUnlockLevel(5);

				mCurrentToast = new Toast(6, null, "Breathing apparatus", 111);
			}
			else if(depthUnlockLevel < 6 && playerPosY > 150) {
				unlockItemInShop(117);
				mInventory.setDepthUnlockLevel(6);

				mCurrentToast = new Toast(6, null, "Turbo lift now available", 117);
			}
			else if(depthUnlockLevel < 7 && playerPosY > 175) {
				unlockItemInShop(125);
				mInventory.setDepthUnlockLevel(7);

				mCurrentToast = new Toast(6, null, "Rocket lift now available", 125);
			}
		}

		//Play move sound if on water
		if(mHaveMoved && mOnGround && (mGrid[playerPosY][playerPosX].getWaterLevel() > 3 && mGrid[playerPosY][playerPosX].getWaterLevel() < 30) && (Math.random() > 0.65)) {
			playSound(22, false);
		}

		//Lighting
		boolean mHaveMovedForLightingPurposes = mHaveMoved;
		// Lighting is recast when the player changed tile, entered the edge band or something was
		// destroyed. Near an edge two extra rays start from the neighbouring column.
		if(!mHaveMovedForLightingPurposes && !mWasAtEdge && ((xOffset % 64) > 44 || (xOffset % 64) < 20))
			mHaveMovedForLightingPurposes = true;
		// While the player is still and nothing was destroyed, only a controlled crane recasts,
		// with torch 0.
		if(!mHaveMovedForLightingPurposes && !mHaveDestroyed) {
			if(mControllingCrane != null) {
				int xx = (int)(mControllingCrane.getParent().getX() / 64.0f);
				int yy = (int)(mControllingCrane.getParent().getY() / 64.0f);
				int torch = 0;
			
				castRay(0, xx, yy, torch);
				castRay(1, xx, yy, torch);
				castRay(2, xx, yy, torch);
				castRay(3, xx, yy, torch);
			
				//Other 2 cast differently
				if(xOffset % 64 > 44) { //At max move E
					castRay(11, xx + 1, yy, torch);
				    castRay(9, xx + 1, yy, torch);
				}
				else if(xOffset % 64 < 20) { //At max move W
					castRay(10, xx - 1, yy, torch);
					castRay(8, xx - 1, yy, torch);
				}
			
				//Crane sound
				if(mSoundEnabled) {
					// mLocalLoopId -1 means no crane loop is playing. SoundPool loop -1 repeats
					// until stopped.
					if(mJoystickXOffset != 0 && mJoystickYOffset != 0) {
						if(mLocalLoopId == -1) {
							playSound(43, false);
							mLocalLoopId = mSoundPool.play(mSoundPoolMap.get(44), 1, 1, 1, -1, 0.9f);
						}
					} 
					else {
						if (mLocalLoopId != -1) {
							playSound(45, false);
							stopSoundLoops();
								
							mLocalLoopId = -1;
						}
					}
				}
			}
		}
		else if(playerPosY > 4) { //Make sure we're at least out of the surface before doing this
			int xx = playerPosX;
			int yy = playerPosY;
			if(mControllingCrane != null) {
				xx = (int)(mControllingCrane.getParent().getX() / 64.0f);
				yy = (int)(mControllingCrane.getParent().getY() / 64.0f);
			}
			
			int torch;
			if(mFlareTimer > 0)
				torch = 1;
			else
				torch = 0;
			
			castRay(0, xx, yy, torch);
			castRay(1, xx, yy, torch);
			castRay(2, xx, yy, torch);
			castRay(3, xx, yy, torch);
			
			//Other 2 cast differently
			if(xOffset % 64 > 44) { //At max move E
				castRay(11, xx + 1, yy, torch);
			    castRay(9, xx + 1, yy, torch);
			}
			else if(xOffset % 64 < 20) { //At max move W
				castRay(10, xx - 1, yy, torch);
				castRay(8, xx - 1, yy, torch);
			}
		}

		if(mHaveMoved) {
			// Walking underground off a lift with no vertical speed costs 1 stamina per tile.
			if(mDy == 0 && mOnLift == null && !onSurface())
				removeStamina(1, false, false);
			
			if(!hasLadder(playerPosX, playerPosY) && animFrameSet == 2) {
				setAnimation(0);
			}
			
			if(mGrid[playerPosY][playerPosX].hasPassableObject(7)) {
				// The ghost is removed first so that saving it happens once.
				mGrid[playerPosY][playerPosX].removePassableContentOfType(7);
				
				startConversation(R.array.conversation_saved_ghost);
				mStats.ghostSaved();
			}
			
			//Particle for going underwater
			if(mDy > 0 && mGrid[getPlayerPosY()][getPlayerPosX()].getWaterLevel() > 40 && playerPosY - 1 >= 0 && mGrid[getPlayerPosY()-1][getPlayerPosX()].getWaterLevel() <= 40) {
				// Entering deep water from above while falling halves the fall speed. Otherwise
				// water above 20 gives 2-3 bubbles.
				mDy /= 2;
				playSound(22, 0.6f);
			}
			else if(mGrid[getPlayerPosY()][getPlayerPosX()].getWaterLevel() > 20) {
				int num = (int)(Math.random() * 2) + 2;
				for(int i = 0; i < num; i++)
					getParticleHandler().addBubble(xOffset, yOffset - 30);
			}
		}
		
		//CHECK FOR ACHIEVEMENTS
		final int stars = mStats.getObjectiveStars();
		if(stars != lastObjectiveStars) {
			if(stars > lastObjectiveStars) {
				//New stars
				lastObjectiveStars = stars;
				if(!mIsAdventure) {
					playSound(29, false);

					if(mDifficulty == -1) {
						startConversation(R.array.conversation_adventure_complete_kids);
					}
					else if(mDifficulty == 0) {
						startConversation(R.array.conversation_adventure_complete_easy);

						// Freeplay completion unlocks the next difficulty: easy and medium unlock
						// hard, hard unlocks extreme, extreme unlocks pro.
						SharedPreferences.Editor sp = getContext().getSharedPreferences("freeplayProgress", 0).edit();
						sp.putBoolean("hard_unlocked", true);
						sp.commit();
					}
					else if(mDifficulty == 1) {
						startConversation(R.array.conversation_adventure_complete_medium);

						SharedPreferences.Editor sp = getContext().getSharedPreferences("freeplayProgress", 0).edit();
						sp.putBoolean("hard_unlocked", true);
						sp.commit();
					}
					else if(mDifficulty == 2) {
						startConversation(R.array.conversation_adventure_complete_hard);

						SharedPreferences.Editor sp = getContext().getSharedPreferences("freeplayProgress", 0).edit();
						sp.putBoolean("extreme_unlocked", true);
						sp.commit();
					}
					else if(mDifficulty == 3) {
						startConversation(R.array.conversation_adventure_complete_extreme);

						SharedPreferences.Editor sp = getContext().getSharedPreferences("freeplayProgress", 0).edit();
						sp.putBoolean("pro_unlocked", true);
						sp.commit();
					}
					else if(mDifficulty == 4) {
						startConversation(R.array.conversation_adventure_complete_pro);
					}
				}
				else {
					// A celebration toast is shown unless this is the third star, or the objective
					// is complete and its message not yet shown. In that case the level is
					// finished.
					if(stars != 3 && (!mStats.objectiveIsComplete() || levelSpec.isHaveShownCompletionMessage())) {
						double rando = Math.random();
						if(rando > 0.6)
							mCurrentToast = new Toast(3, "", "Well done!", 0);
						else if(rando > 0.2)
							mCurrentToast = new Toast(3, "", "Awesome!", 0);
						else
							mCurrentToast = new Toast(3, "", "Admirable performance!", 0);
						
						playSound(13, false);
					}
					else {
						mPlayerIsZombie = false;
						levelSpec.setHaveShownCompletionMessage(true);
						
						startConversation(levelSpec.getEndConversation());
						specialQuestion = SPECIAL_CONV_MISSION_OUTRO;
						mCurrentToast = null;
													
						//Record level completion
						SharedPreferences prefs = getContext().getSharedPreferences("levelProgress", 0);
						SharedPreferences.Editor sp = prefs.edit();
						// The level is marked 2, the next is opened with 1 unless it is open or done
						// already, and the best secondary star count is kept.
						sp.putInt("Level_" + mChapter + "_" + mLevelChoice, 2);
						if (prefs.getInt("Level_" + mChapter + "_" + (mLevelChoice+1), 0) < 1)
							sp.putInt("Level_" + mChapter + "_" + (mLevelChoice+1), 1);
						
						int secondaryGained = prefs.getInt("Level_" + mChapter + "_" + mLevelChoice + "_b", 0);
						if(secondaryGained < stars)
							sp.putInt("Level_" + mChapter + "_" + mLevelChoice + "_b", stars);
						
						//Write supplemental tokens
						if((mChapter == 22 || mChapter == 32) && mLevelChoice == 1) {
							
							// The material token is the first held of 170, 165, 168, 166, 169, or
							// 167 if none is held.
							int mat = 167;
							
							if(mInventory.getItemCount(170) > 0)
								mat = 170;
							else if(mInventory.getItemCount(165) > 0)
								mat = 165;
							else if(mInventory.getItemCount(168) > 0)
								mat = 168;
							else if(mInventory.getItemCount(166) > 0)
								mat = 166;
							else if(mInventory.getItemCount(169) > 0)
								mat = 169;
							
							sp.putInt("Suppl_tech_material", mat);
						}
						
						sp.commit();
						
						if((mChapter == 21 || mChapter == 31) && mLevelChoice == 15) {
							mCurrentToast = new Toast(2, "*HRainforest freeplay unlocked!", "You can now play the rainforest theme in freeplay!", 0);
						}
						else if((mChapter == 22 || mChapter == 32) && mLevelChoice == 15) {
							mCurrentToast = new Toast(2, "*HTech mine freeplay unlocked!", "You can now play the tech theme in freeplay!", 0);
						}
					}
				}
			}
			else if(stars < lastObjectiveStars) {
				//Stars lost
				lastObjectiveStars = stars;
				
				if(mIsAdventure && mStats.hasNoPrimary()) {
					// Losing the primary objective in adventure leads to the menu pop when that
					// conversation ends.
					specialQuestion = SPECIAL_CONV_MISSION_END;
					startConversation(R.array.death_message_nosecondchance);
				}
				else
					mCurrentToast = new Toast(8, "", mStats.getFailedObjectiveString(), 0);
			}
		}
		
		// mHaveDestroyed lasts only for the frame's lighting check.
		mHaveDestroyed = false;
		mLastTime = newTime;
	}

	/**
	 * Above row 5 the light follows the sun, or the moon at night, with the sun height scaled so
	 * that 50 gives 0.5 and 150 is clamped to 1. The first frame back on the surface changes at
	 * once; after that, updates come at most once a second. Underground the light goes dark once,
	 * then flickers every 500 ms near fire.
	 */
	private void lifxUpdate(double elapsed, boolean haveMoved) {
		if (getPlayerPosY() < 5) {
			if (mLifxWasUnderground) {
				float brightness = mSunHeight / 100;
				if (brightness > 1) {
					brightness = 1;
				}
				if (brightness <= 0) {
					brightness = mMoonHeight / 1000;
					if (brightness <= 0) {
						brightness = 0;
					}
					((MineMain)mParent).lifxSetColourOverTime(220, 0.2f, brightness, 1000);
				} else {
					((MineMain)mParent).lifxSetColourOverTime(220, 0.1f, brightness, 1000);
				}
				mLifxLastTime = System.currentTimeMillis();
			} else {
				long now = System.currentTimeMillis();
				if (now - mLifxLastTime > 1000) {
					mLifxLastTime = now;

					float brightness = mSunHeight / 100;
					if (brightness > 1) {
						brightness = 1;
					}
					if (brightness <= 0) {
						brightness = mMoonHeight / 2000;
						if (brightness <= 0) {
							brightness = 0;
						}
					}

					((MineMain)mParent).lifxSetColourOverTime(220, 0.1f, brightness, 1000);
				}
			}
			mLifxWasUnderground = false;
		} else {
			if (!mLifxWasUnderground) {
				((MineMain)mParent).lifxSetColour(220, 0.1f, 0f);
			}
			if (mNearFire > 0) {
				long now = System.currentTimeMillis();
				if (now - mLifxLastTime > 500) {
					mLifxLastTime = now;
					((MineMain)mParent).lifxSetColourOverTime(0, 0.9f, mLifxOscillator?0.05f:0.15f, 500);
					mLifxOscillator = !mLifxOscillator;
				}
			}
			if (mClearLfxTimer != 0) {
				// Compound assignment truncates the result to int, so 300 - 16.7 leaves 283.
				mClearLfxTimer -= elapsed;
				if (mClearLfxTimer <= 0) {
					mClearLfxTimer = 0;
					((MineMain)mParent).lifxSetColourOverTime(220, 0.1f, 0, 500);
				}
			}
			mLifxWasUnderground = true;
		}
	}

	/**
	 * Follows the connected shaft upward until it ends or the grid edge is reached, and returns
	 * the first lift attached to it.
	 */
	private Lift checkForLiftAbove(Tile t) {
		Tile search = t;
		while (search != null && search.hasPassableObject(4)) {
			if (((LiftShaft)search.getPassableObject(4)).getLift() != null) {
				return ((LiftShaft)search.getPassableObject(4)).getLift();
			}
			search = search.tileAbove;
		}
		return null;
	}

	private Lift checkForLiftBelow(Tile t) {
		Tile search = t;
		while (search != null && search.hasPassableObject(4)) {
			if (((LiftShaft)search.getPassableObject(4)).getLift() != null) {
				return ((LiftShaft)search.getPassableObject(4)).getLift();
			}
			search = search.tileBelow;
		}
		return null;
	}

	/**
	 * Walks up the connected shaft, deleting each lift object it meets and pointing every shaft
	 * tile at the given lift. If any deleted lift was a rocket, the given lift becomes one, and
	 * the player is dropped from a deleted lift.
	 */
	private void reparentLiftShaftsAbove(Tile t, Lift lift) {
		Tile search = t;
		while (search != null && search.hasPassableObject(4)) {
			if (search.hasPassableObject(3)) {
				Lift shaftLift = (Lift)search.getPassableObject(3);
				if (shaftLift != null) {
					if (shaftLift == mOnLift) {
						mOnLift = null;
					}
					mLifts.remove(shaftLift);
					if (shaftLift.isRocket()) {
						lift.setRocket();
					}
				}
				search.removePassableContentOfType(3);
			}
			((LiftShaft)search.getPassableObject(4)).setLift(lift);
			search = search.tileAbove;
		}
	}

	/**
	 * Scans an 11x11 square around (x, y), from bottom to top and right to left, and only touches
	 * super type 5 blocks. The bottom grid row is skipped so that tileBelow is never null.
	 */
	private void quakeSurrounds(int x, int y, boolean force, boolean justChips) {
		for (int jj = y + 5; jj >= y - 5; jj--) {
			if (jj < mGrid.length - 1) {
				if (jj < 0) {
					// Rows scanned later are all negative too, so the scan can stop here.
					return;
				}
				for (int ii = x + 5; ii >= x - 5; ii--) {
					if (ii < mGrid[jj].length) {
						if (ii < 0) {
							break;
						}
						if (mGrid[jj][ii].getImpassableContent() != null && mGrid[jj][ii].getImpassableContent().getSuperType() == 5) {
							// Unless force is set, each block has a 30% chance of being removed.
							// With justChips, blocks only shed chips when the tile below is open.
							if (!justChips && (force || Math.random() > 0.7f)) {
								removeImpassableBlock(mGrid[jj][ii], false, 2);
								particleHandler.addChipsForTile(mGrid[jj][ii], 2, 2);
								particleHandler.addDust(mGrid[jj][ii].getX(), mGrid[jj][ii].getY(), mLastXDir == 1, false);
							} else {
								if (Math.random() > 0.7f && mGrid[jj][ii].tileBelow.isPassable()) {
									getParticleHandler().addFallingChip(mGrid[jj][ii]);
								}
							}
						}
					}
				}
			}
		}
	}

	private void triggerEarthquake() {
		mEarthquakeTimer = 2000;
		vibratePattern(0);
		mEarthquakeX = getPlayerPosX();
		mEarthquakeY = getPlayerPosY();
	}

	private void setAnimation(int anim) {
		animFrameSet = anim;
		mCurrentPlayerAnimFrame = 0;
		mCurrentPlayerAnimFrameTimer = 100;
	}

	private Tile getCurrentGridTile() {
		return this.mGrid[getPlayerPosY()][getPlayerPosX()];
	}

	private boolean isLift(float x, float y) {
		// The cast binds before the division, so a y of 130.5 becomes 130 / 64 = 2.
		return this.mGrid[(int) y / 64][(int) x
				/ 64].hasPassableObject(3);
	}

	/**
	 * The chip type and subtype are read before the hit, so the chip shown reflects the block as
	 * it was before it was removed.
	 */
	private void dig(byte dir) {
		if (mCurrentTarget != null) {
			mTilesMovedSinceDig = 0;
			boolean isRock = false;
			int chipType = mCurrentTarget.getChipType();
			int chipSubType = mCurrentTarget.getChipSubType();
			if (mCurrentTarget.getImpassableContent() != null && mCurrentTarget.getImpassableContent().isBreakable()) {
				playSound(2, true);
			} else {
				isRock = true;
				playSound(3, false);
			}
			// rock can only be broken with juggernaut fuel
			if (!isRock || juggernautFuel > 0) {
				// A result of zero or more means the block is broken; rock only reaches this call
				// while juggernaut fuel is above zero.
				if (mCurrentTarget.hit(mInventory.getPrimaryItemPower(), dir, juggernautFuel > 0) >= 0) {
					removeImpassableBlock(mCurrentTarget, false, dir);
					if (chipType != -1) {
						// eggs?
						if (chipType == 245) {
							switch (chipSubType) {
							case 0:
								particleHandler.addChip(mCurrentTarget, chipType, dir, -1, SpriteHandler.egg1, 10.0f, false, 0.7f, 1, false, false);
								return;
							case 1:
								particleHandler.addChip(mCurrentTarget, chipType, dir, -1, SpriteHandler.egg2, 10.0f, false, 0.7f, 1, false, false);
								return;
							case 2:
								particleHandler.addChip(mCurrentTarget, chipType, dir, -1, SpriteHandler.egg3, 10.0f, false, 0.7f, 1, false, false);
								return;
							case 3:
								particleHandler.addChip(mCurrentTarget, chipType, dir, -1, SpriteHandler.egg4, 10.0f, false, 0.7f, 1, false, false);
								return;
							case 4:
								particleHandler.addChip(mCurrentTarget, chipType, dir, -1, SpriteHandler.egg5, 10.0f, false, 0.7f, 1, false, false);
								return;
							default:
								particleHandler.addChip(mCurrentTarget, chipType, dir, -1, SpriteHandler.egg6, 10.0f, false, 0.7f, 1, false, false);
								return;
							}
						} else {
							particleHandler.addChip(mCurrentTarget, chipType, dir, -1, SpriteHandler.pickImageForItem(chipType, false), 10.0f, false, 0.7f, 1, false, false);
						}
					}
					mStats.tileDug();
					if (chipType != -1) {
						if (chipType < 100) {
							mStats.oreDug();
						}
					}

					// experience for tile destroyed
					if (!mIsAdventure) {
						if (mInventory.addExperience(1)) {
							initLevelUp();
						}
					}

					// effect
					particleHandler.addChipsForTile(mCurrentTarget, dir, 2);
					particleHandler.addDust(mCurrentTarget.getX(), mCurrentTarget.getY(), mLastXDir == 1, false);
				}
			}
			if (isRock) {
				// A burning pickaxe clears ice-themed rock (super type 1, theme 1) even without
				// juggernaut fuel. A tile left empty (nothing there, or rock the juggernaut just broke)
				// only gives sparks.
				if (mInventory.isPickaxeOnFire() && mCurrentTarget.getImpassableContent() != null && mCurrentTarget.getImpassableContent().getSuperType() == 1 && ((Rock)mCurrentTarget.getImpassableContent()).getTheme() == 1) {
					removeImpassableBlock(mCurrentTarget, false, dir);
				} else {
					particleHandler.addChip(mCurrentTarget, 0, dir, SpriteHandler.sparkSprite, 5f + (float) (Math.random() * 3), false);
				}
			} else {
				// The fire chip needs juggernautFuel to be negative, not merely zero.
				if (mInventory.isPickaxeOnFire() && juggernautFuel < 0) {
					particleHandler.addChip(mCurrentTarget, 0, dir, -1, SpriteHandler.basicChipSprite, 5f + (float) (Math.random() * 3), false, -1, -1, false, true);
				} else {
					particleHandler.addChip(mCurrentTarget, 0, dir, SpriteHandler.basicChipSprite, 5f + (float) (Math.random() * 3), false);
				}
			}
		}
	}

	private void initLevelUp() {
		mInventory.resetPoints();
		mLevelUpTimer = 3000;
		mLastLevelUpParticle = 3000;
	}

	private void levelUp() {
		// Input is cleared so that a held key does not carry over into the level-up state.
		mInput = 0;
		changeState(17);
		if (mInventory.getLevel() < 3) {
			conversation.startConversation(getResources().getStringArray(R.array.tutorial_levelup), true, true);
		}
	}

	/**
	 * Returns the number of units taken: 0 if the inventory refuses the ore, 1 normally, or up to
	 * 3 on a rich seam. Adventure tool pickups always return 1, even for codes above 262, which
	 * add nothing.
	 */
	public int addOre(int res) {
		int success = 1;
		if (res == 25 && mIsAdventure) {
			mInventory.addItem(new InventoryItem(new Tool(122)));
		} else if (res >= 251 && mIsAdventure) {
			switch (res) {
			case 251:	mInventory.addItem(new InventoryItem(new Tool(127)));
						break;
			case 252:	mInventory.addItem(new InventoryItem(new Tool(128)));
						break;
			case 253:	mInventory.addItem(new InventoryItem(new Tool(133)));
						break;
			case 254:	mInventory.addItem(new InventoryItem(new Tool(134)));
						mStats.collectedOre(res);
						break;
			case 255:	mInventory.addItem(new InventoryItem(new Tool(135)));
						break;
			case 256:	mInventory.addItem(new InventoryItem(new Tool(141)));
						// Code 256 is recorded in the stats as 254.
						mStats.collectedOre(254);
						break;
			case 257:	mInventory.addItem(new InventoryItem(new Tool(142)));
						mStats.collectedOre(res);
						break;
			case 258:	mInventory.addItem(new InventoryItem(new Tool(150)));
						mStats.collectedOre(res);
						break;
			case 259:	mInventory.addItem(new InventoryItem(new Tool(153)));
						break;
			case 260:	mInventory.addItem(new InventoryItem(new Tool(156)));
						break;
			case 261:	mInventory.addItem(new InventoryItem(new Tool(157)));
						mStats.collectedOre(res);
						break;
			case 262:	mInventory.addItem(new InventoryItem(new Tool(163)));
						mStats.collectedOre(res);
						break;
			}
			return 1;
		} else {
			// This must be checked before addOre, which would otherwise make every find look old.
			boolean newItem = !mInventory.hasOre(res);
			if (mInventory.addOre(res)) {
				mTextSquishTimer = 400;
				if (!museum.itemHasBeenFound(res) && newItem) {
					playSound(13, false);
					if (res == 237) {
						mCurrentToast = new Toast(2, "*OCaptured a mole!", "Take it to harold for relocation", 0);
						mCurrentToast.setIcon(SpriteHandler.mole_cross);
					} else if (res == 223) {
						mCurrentToast = new Toast(1, "", " a " + this.getResources().getString(InvOre.getOreName(res)), res);
					} else {
						mCurrentToast = new Toast(1, "", this.getResources().getString(InvOre.getOreName(res)), res);
					}
					mStats.collectedOre(res);
				} else {
					InventoryItem clover = mInventory.getFirstItem(115);
					// determine if this is a rich seam
					if (res < 200 && Math.random() > ((clover == null) ? 0.97 : 0.92)) {
						if (clover != null) {
							// use a clover
							mInventory.useItemIncremental(this, 115, 0);
							// three clovers
							particleHandler.addClover(this.xOffset, this.yOffset - 15f);
							particleHandler.addClover(this.xOffset + 10f, this.yOffset - 5f);
							particleHandler.addClover(this.xOffset - 10f, this.yOffset - 5f);

							playSound(21, false);
						}
						mCurrentToast = new Toast(2, "*ORich seam", "triple find bonus!", 0);
						mCurrentToast.setIcon(SpriteHandler.pickImageForItem(res, false));
						// These three units come on top of the one already added above and are the
						// only ones counted in the return. Stopping early returns how many fit,
						// and this path skips the full-inventory check.
						for (int i = 0; i < 3; i++) {
							if (!mInventory.addOre(res)) {
								return i;
							}
							mStats.collectedOre(res);
						}
						return 3;
					}
					mStats.collectedOre(res);
					checkForFullInventory();
				}
			} else {
				return 0;
			}
		}
		return success;
	}

	private void checkForFullInventory() {
		// inventory full notification
		if (getInventory().getFreeOreSpace() == 0) {
			showInventoryFullToast();
		}
	}

	private boolean onSurface() {
		// Rows 0 to 4 count as the surface.
		return getPlayerPosY() < 5;
	}

	/**
	 * Consume stamina from the player.
	 *
	 * @return returns false if not enough stamina and requires enough, othewise
	 *         true
	 */
	private boolean removeStamina(float i, boolean failIfNotEnough, boolean agilityHelps) {
		if (!levelSpec.useStamina()) {
			return true;
		}
		if (failIfNotEnough && mInventory.getStamina() < i) {
			return false;
		}
		if (mInventory.getStamina() == 0) {
			return true;
		}
		if (mInventory.subractStamina(i, agilityHelps)) {
			// The out-of-energy toast is skipped while the sub-state is 8. On difficulty 4 the
			// game is saved first.
			if (!(mMainSubState == 8 || mHaveShownStaminaEnd)) {
				mHaveShownStaminaEnd = true;
				if (mDifficulty == 4) {
					saveGame(false);
				}
				mCurrentToast = new Toast(2, "*RNo Energy!", "Out of energy! Eat supplies or call the rescue team!", 0);
				mCurrentToast.setIcon(mStaminaIcon);
			}
		} else {
			// show warning
			if (mInventory.getStamina() < 100 && !mHaveShownStaminaWarning) {
				mHaveShownStaminaWarning = true;
				mCurrentToast = new Toast(2, "*OLow Stamina", "You are running low on energy!", 0);
				mCurrentToast.setIcon(mStaminaIcon);
			}
		}
		// A large cost snaps the displayed stamina to the real value instead of easing it down,
		// and shows a broken heart.
		if (i > 10) {
			mActualStamina = mInventory.getStamina();
			mDisplayStamina = mActualStamina;
			particleHandler.addBrokenHeart(90 + 1, 16);
		}
		return true;
	}

	public void removeImpassableBlock(Tile tile, boolean destroyObjects, int dir) {
		removeImpassableBlock(tile, destroyObjects, true, dir, false);
	}

	public void removeImpassableBlock(Tile tile, boolean destroyObjects, int dir, boolean dropBasic) {
		removeImpassableBlock(tile, destroyObjects, true, dir, dropBasic);
	}

	public void removeImpassableBlock(Tile tile, boolean destroyObjects, boolean addShards, int dir) {
		removeImpassableBlock(tile, destroyObjects, addShards, dir, false);
	}

	public void removeImpassableBlock(Tile tile, boolean destroyObjects, boolean addShards, int dir, boolean dropBasic) {
		// The object has to be kept before removal, because type 1 is cast to Rock to read its
		// theme.
		ImpassableObject io = tile.getImpassableContent();
		int type = tile.removeImpassableObject();
		if (addShards && type == 1) {
			mStats.rockExploded();
			if (((Rock)io).getTheme() == 1) {
				particleHandler.addChip(tile, 1, dir, -1,SpriteHandler.icerock, 6.0f, true, 0.5f, 3, false, true);
			} else {
				particleHandler.addChip(tile, 1, dir, -1, SpriteHandler.rock, 10.0f, false, 0.5f, 4, false, false);
			}
		}
		if (destroyObjects) {
			tile.setImage(pickRandomBgTile());
			tile.removePassableContent(this, false, true);
		} else {
			if (dropBasic) {
				tile.setImage(SpriteHandler.dirtBg);
			} else {
				tile.setImage(pickRandomBgTile());
			}
		}

		// adjust support as needed
		if (tile.tileAbove != null && tile.tileAbove.hasPassableObject(6)) {
			placeSupportAt(tile, tile.tileAbove.getPassableObject(6).getHealth() < 100);
		} else if (tile.tileBelow != null && tile.tileBelow.hasPassableObject(6)) {
			placeSupportAt(tile, tile.tileBelow.getPassableObject(6).getHealth() < 100);
		}

		mHaveDestroyed = true;
	}

	private boolean isWalkable(float x, float y, int dir, boolean useRocket) {
		return isWalkable((int) x / 64, (int) y / 64, dir, useRocket);
	}

	private boolean isWalkable(int x, int y, int dir, boolean useRocket) {
		// The width is taken from row 0, which assumes every row has the same length.
		return x >= 0 && y >= 0 && y < mGrid.length && x < mGrid[0].length
				&& mGrid[y][x] != null && mGrid[y][x].isPassable(dir, useRocket);
	}

	private boolean isMapEdge(float x, int dir) {
		// Only on the surface: within two tiles of either side, e.g. a 40-wide grid blocks moving
		// right from x/64 >= 38.
		return (onSurface() && ((dir == 3 && x / 64.0f >= (float) mGrid[0].length-2) || (dir == 1 && x / 64.0f <= 2)));
	}

	private boolean hasLadder(float x, float y) {
		return hasLadder((int) x / 64, (int) y / 64);
	}

	/**
	 * No bounds check here, so callers must pass coordinates inside the grid.
	 */
	private boolean hasLadder(int x, int y) {
		return mGrid[y][x] != null && mGrid[y][x].hasLadder();
	}

	public boolean placePump() {
		boolean b = false;
		Tile t = this.mGrid[getPlayerPosY()][getPlayerPosX()];
		// Pumps can only be placed below row 5, with at most one per tile.
		if ((int) yOffset / 64 > 5 && !t.hasPassableObject(9)) {
			t.addPassableObject(new Pump(t));
			mStats.pumpPlaced();
			b = true;
		}
		return b;
	}

	public boolean placeRatTrap() {
		boolean b = false;
		Tile t = this.mGrid[getPlayerPosY()][getPlayerPosX()];
		if ((int) yOffset / 64 > 5 && !t.hasPassableObject(55)) {
			t.addPassableObject(new RatTrap(t));
			b = true;
		}
		return b;
	}

	public boolean placeTeleporter() {
		boolean b = false;
		Tile t = this.mGrid[getPlayerPosY()][getPlayerPosX()];
		if ((int) yOffset / 64 > 5 && !t.hasPassableObject(10)) {
			t.addPassableObject(new Teleporter(t, true, 27, 4), true);
			mStats.teleporterPlaced();
			b = true;
		}
		return b;
	}

	public boolean seismicScan() {
		boolean b = false;
		if ((int) yOffset / 64 > 5) {
			mSeismicCountdown = 10;
			mSeismicLocationX = getPlayerPosX();
			// The scan is centred four rows above the player.
			mSeismicLocationY = getPlayerPosY()-4;
			mSeismicCount = 9;

			mStats.seismicScan();
			b = true;
		}
		return b;
	}


    private void updateLocalArea(double elapsed) {
        int x = getPlayerPosX();
        int y = getPlayerPosY();
        if (mControllingCrane != null) {
            // When steering a crane, the scan centres on the crane's parent. Its pixel position is
            // divided by the 64-pixel tile size.
            x = (int) (mControllingCrane.getParent().getX() / 64f);
            y = (int) (mControllingCrane.getParent().getY() / 64f);
        }
        int minDist = 10;
        float minDistX = 10;
        float minDistY = 10;
        isDarkroom = false;
        mWind = 0;
        // Shake starts from the earthquake timer. Any tile whose update returns true raises it to
        // 500 for this frame.
        float shake = mEarthquakeTimer;

        try {
            // Rows are scanned from y+5 up to y-6. The last grid row is never updated, and since i
            // only decreases, the first negative row ends the scan.
            for (int i = y + 5; i >= y - 6; i--) {
                if (i >= mGrid.length - 1) {
                    continue;
                } else if (i < 0) {
                    break;
                }
                // Columns run from x+5 down to x-5. Columns past the right edge are skipped, and
                // the first negative column ends the row.
                for (int k = x + 5; k >= x - 5; k--) {
                    if (k >= mGrid[i].length) {
                        continue;
                    } else if (k < 0) {
                        break;
                    }
                    if (i == y - 6) {
//						Topmost row: only update ladders, walking upwards
//						until a tile reports no more ladders.
                        for (int ii = 0; ii < 10; ++ii) {
                            if (i - ii >= 0) {
                                boolean ladderChanged = mGrid[i - ii][k].updateLaddersOnly(elapsed, this);
                                if (!ladderChanged) {
                                    break;
                                }
                            }
                        }
                        continue;
                    }
                    if (mGrid[i][k].update(elapsed, this)) {
                        shake = 500;
                    }

                    if (mInventory.getMetalDetectorPower() != 0) {
                        if (mTheme == 11) {
                            if (mGrid[i][k].hasRadioactive()) {
                                // This is the Manhattan distance in tiles. Only a target strictly
                                // closer than the current best replaces it.
                                int dist = Math.abs(i - y) + Math.abs(k - x);
                                if (dist < minDist) {
                                    minDist = dist;
                                    // The target is the tile's horizontal centre at its bottom
                                    // edge, in screen pixels. For example, k=3 with xOffset=100
                                    // gives 3*64+32-100=124.
                                    minDistX = k * 64 + 32 - xOffset;
                                    minDistY = i * 64 + 64 - yOffset;
                                }
                            } else if (mGrid[i][k].getInvisimarker() <= 0) {
                                int typ = mGrid[i][k].getInvisimarker();
                                if (typ == 0) {
                                    isDarkroom = true;
                                } else if (typ == -1 && mWind > -0.1) {
                                    mWind = -0.07f;
                                } else if (typ == -2 && mWind > -0.2) {
                                    mWind = -0.12f;
                                } else if (typ == -3) {
                                    mWind = -0.2f;
                                }
                            }
                        } else if (mGrid[i][k].hasMetal()) {
                            int dist = Math.abs(i - y) + Math.abs(k - x);
                            if (dist < minDist) {
                                minDist = dist;
                                minDistX = k * 64 + 32 - xOffset;
                                minDistY = i * 64 + 64 - yOffset;
                            }
                        }
                    }

                    // Deer special case
                    // We need to search for objects, not tiles, for this one
                    if (mTheme == 3) {
                        AlternativeMiner deer = (AlternativeMiner) mGrid[i][k].getPassableObject(11);
                        if (deer != null) {
                            if (deer.getAlt() == 6 && deer.getState() == 0) {
                                int dist = Math.abs(i - y) + Math.abs(k - x);
                                if (dist < minDist) {
                                    minDist = dist;
                                    minDistX = k * 64 + 32 - xOffset;
                                    minDistY = i * 64 + 64 - yOffset;
                                }
                            }

                        }
                    }
                }
            }

            // calculate earthquake shake amount
            if (shake > 0) {
                if (shakeLeft) {
                    // The step divisor and the swing limit both grow with shake. At shake 500 the
                    // step is elapsed/100 and the swing limit is ±(0.7+500/800)=±1.325.
                    xShakeOffset -= (elapsed / (125f - (shake / 20f)));

                    if (xShakeOffset <= -0.7 - (shake / 800f)) {
                        xShakeOffset = -0.7f - (shake / 800f);
                        shakeLeft = !shakeLeft;
                    }
                } else {
                    xShakeOffset += (elapsed / (125f - (shake / 20f)));

                    if (xShakeOffset >= 0.7 + (shake / 800f)) {
                        xShakeOffset = 0.7f + (shake / 800f);
                        shakeLeft = !shakeLeft;
                    }
                }

            } else if (xShakeOffset != 0) {
                if (xShakeOffset > 0) {
                    xShakeOffset -= (elapsed / 1000);
                    if (xShakeOffset < 0) {
                        xShakeOffset = 0;
                    }
                } else {
                    xShakeOffset += (elapsed / 1000);
                    if (xShakeOffset > 0) {
                        xShakeOffset = 0;
                    }
                }
            }
        } catch (Exception e) {
        }

        // The pointer shows when the nearest target is within detector power. In theme 3 it also
        // shows when a deer is closer than 6 tiles.
        if ((minDist <= mInventory.getMetalDetectorPower()) || (mTheme == 3 && minDist < 6)) {
            mMetalDetectorAngle = (float) Math.atan2(minDistY, minDistX);
            mMetalDetectorDistance = (float) Math.hypot(minDistX, minDistY);
        } else {
            // Only the angle is reset. -1000 marks the pointer as hidden, and the distance keeps
            // its last value.
            mMetalDetectorAngle = -1000;
        }
    }

    public void saveGame(boolean autosave) {
        // No new save starts while the save logo is showing.
        if (!mShowSaveLogo) {
            SaveGame save = new SaveGame();

            save.setAutosave(autosave);
            save.setAdventure(mIsAdventure);
            if (mIsAdventure) {
                save.setId(levelSpec.getId());
            } else {
                save.setId(mSaveSlot.getId());
            }
            save.setChapter(mChapter);
            save.setGrid(mGrid);

            // The copy uses row 0's length for every row. Each copied chunk carries only the
            // changed flag. Clearing the live flags means the next save marks only chunks changed
            // since this one.
            int[] dims = {mChunks.length, mChunks[0].length};
            Chunk[][] chunkCopy = (Chunk[][]) Array.newInstance(Chunk.class, dims);

            for (int i = 0; i < mChunks.length; i++) {
                for (int j = 0; j < mChunks[i].length; j++) {
                    chunkCopy[i][j] = new Chunk();
                    chunkCopy[i][j].setHasChanged(mChunks[i][j].hasChanged());
                    mChunks[i][j].setHasChanged(false);
                }
            }

            save.setChunks(chunkCopy);

            // Shop contents are written into the level spec before it is attached to the save.
            levelSpec.setShopContents(shop.getItemTypeArray());
            save.setLevelSpec(levelSpec);
            save.setStats(mStats);
            save.setMuseum(museum);
            save.setInventory(mInventory);
            save.setDifficulty(1);
            save.setLocation(getPlayerPosX(), getPlayerPosY());

            // On a failed write the player is told, and autosave is switched off.
            if (!FileAdaptor.saveGameFile(this, save)) {
                startConversation(R.array.conversation_save_failed);
                mUseAutosave = false;
            }
        }
    }

	
	/**
	 * load the required sprites for the given theme
	 * 
	 * @param showLoading draw a loading message before the rain and tech sprites are loaded
	 * @return always true
	 */
	@Override
	public boolean checkSprites( GL10 gl, Context context, boolean showLoading ) {
		// This local copy of the field is what the rest of the method passes as !isHd. It is
		// interchangeable with !this.isHd, which other lines use, because nothing here changes the
		// field.
		boolean isHd;
		isHd = this.isHd;
		
		// Only theme codes 1, 3, 10 and 11 load anything here. Any other value loads no sprites in
		// this method, yet still reaches conversation.setupSprites and clears the load request at
		// the end.
		if (pleaseLoadSpritesTheme == 1) {

			// Theme 1 loads only the six 64 by 64 egg sprites.
			SpriteHandler.egg1 = createSprite(gl, context, R.drawable.egg_1, 64, 64, !this.isHd );
			SpriteHandler.egg2 = createSprite(gl, context, R.drawable.egg_2, 64, 64, !this.isHd );
			SpriteHandler.egg3 = createSprite(gl, context, R.drawable.egg_3, 64, 64, !this.isHd );
			SpriteHandler.egg4 = createSprite(gl, context, R.drawable.egg_4, 64, 64, !this.isHd );
			SpriteHandler.egg5 = createSprite(gl, context, R.drawable.egg_5, 64, 64, !this.isHd );
			SpriteHandler.egg6 = createSprite(gl, context, R.drawable.egg_6, 64, 64, !this.isHd );

		}
		else if (pleaseLoadSpritesTheme == 3) {

			//
			// Christmas sprites
			//
			mShopLightsA = createSprite(gl, context, R.drawable.shop_lights_a, 128, 128, !this.isHd);
			mShopLightsB = createSprite(gl, context, R.drawable.shop_lights_b, 128, 128, !this.isHd);
			SpriteHandler.reindeer = createSprite(gl, context, R.drawable.reindeer, 64, 64, !this.isHd);
			SpriteHandler.rudolf = createSprite(gl, context, R.drawable.rudolf, 64, 64, !this.isHd);
			SpriteHandler.rudolf_r = createSprite(gl, context, R.drawable.rudolf_r, 64, 64, !this.isHd);
			mSnowman = createSprite(gl, context, R.drawable.snowman, 64, 64, !this.isHd);
			// The trunk strips are 128 by 10, much shallower than the square sprites around them.
			mFirTreeTrunkX1 = createSprite(gl, context, R.drawable.fir_tree_l1, 128, 10, !this.isHd);
			mFirTreeTrunkX2 = createSprite(gl, context, R.drawable.fir_tree_l2, 128, 10, !this.isHd);
			SpriteHandler.present = createSprite(gl, context, R.drawable.xmas_pressie, 64, 64, !this.isHd);
		}		
		
		else if (pleaseLoadSpritesTheme == 10) {

	
			//
			// PROGRESS DISPLAY FOR HEAVY RAIN THEME
			//
			if( showLoading) {
				// Black at 0.7 alpha dims whatever was last drawn, so the loading text stands out.
				gl.glColor4f(0, 0, 0, 0.7f);
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, mCanvasHeight, 3, 0, 1f, 1);
				setBlend(gl, 1);
				
				// The shared builder is cleared and refilled rather than replaced, so showing the
				// message creates no new builder.
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, "loading ...");
				// White at full alpha replaces the 0.7 black tint set for the overlay. Without it
				// the text would be drawn with that dark tint.
				gl.glColor4f(1, 1, 1, 1);
				// With the default 480 by 320 canvas the text is placed at x = 240 + 5 = 245 and y
				// = 160 - 15 = 145.
				mTextRenderer.drawString(gl, ( ( mCanvasWidth / 2) + 5 ), (mCanvasHeight / 2) - 15, stringBuf, true, 0.7f, 0.7f,
						false, 100, true);

				// The swap puts the overlay and message on screen now. Every createSprite call
				// below runs before this frame ends, so without the swap the message would only
				// appear after the loading it announces.
				egl.eglSwapBuffers(dpy, surface);
			}
			
		
			SpriteHandler.drstone = createSprite(gl, context, R.drawable.drstone_small, 64, 64, !this.isHd );			
			SpriteHandler.drstone_b = createSprite(gl, context, R.drawable.drstone_small_b, 64, 64, !this.isHd );
			SpriteHandler.grass_fore_a_rain = createSprite(gl, context, R.drawable.newgrass_a_rain, 64, 64, !this.isHd );
			SpriteHandler.grass_fore_b_rain = createSprite(gl, context, R.drawable.newgrass_b_rain, 64, 64, !this.isHd );
			SpriteHandler.grass_fore_bs_rain = createSprite(gl, context, R.drawable.newgrass_b_s_rain, 64, 64, !this.isHd );
			
			SpriteHandler.temple_double_a_gold = createSprite(gl, context, R.drawable.temple_double_l_gold, 64, 64, !isHd );
			SpriteHandler.temple_double_b_gold = createSprite(gl, context, R.drawable.temple_double_r_gold, 64, 64, !isHd );

			SpriteHandler.seedling = createSprite(gl, context, R.drawable.seedling, 32, 32, !isHd );

			mNetLogo = createSprite(gl, context, R.drawable.goin_net, 128, 128, !this.isHd);

			SpriteHandler.featherYellow = createSprite(gl, context, R.drawable.feather_y, 16, 16, !isHd );
			SpriteHandler.featherRed = createSprite(gl, context, R.drawable.feather_r, 16, 16, !isHd );
			
			SpriteHandler.insect_repellant = createSprite(gl, context, R.drawable.insect_repellant, 64, 64, !isHd );

			
			// paths n altar
			SpriteHandler.temple_single_dark = createSprite(gl, context, R.drawable.temple_single_bl, 64, 64, !this.isHd );
			SpriteHandler.temple_double_a_dark = createSprite(gl, context, R.drawable.temple_double_a_bl, 64, 64, !this.isHd );
			SpriteHandler.temple_double_b_dark = createSprite(gl, context, R.drawable.temple_double_b_bl, 64, 64, !this.isHd );

			// This uses the same image as temple_single_dark but creates a separate sprite object.
			SpriteHandler.temple_single_broken_dark = createSprite(gl, context, R.drawable.temple_single_bl, 64, 64, !this.isHd );
			SpriteHandler.temple_double_a_broken_dark = createSprite(gl, context, R.drawable.temple_double_a_bl_borked, 64, 64, !this.isHd );
			SpriteHandler.temple_double_b_broken_dark = createSprite(gl, context, R.drawable.temple_double_b_bl_borked, 64, 64, !this.isHd );

			SpriteHandler.temple_single_dark_seethru = createSprite(gl, context, R.drawable.temple_single_seethru, 64, 64, !this.isHd );

			
			SpriteHandler.pedestal_full_j = createSprite(gl, context, R.drawable.temple_pedestal_full_j, 64, 64, !this.isHd );
			SpriteHandler.pedestal_full_x = createSprite(gl, context, R.drawable.temple_pedestal_axe, 64, 64, !this.isHd );
			
			// end paths n altar
			
			// stone
			SpriteHandler.rainbedrock = createSprite(gl, context, R.drawable.bedrock_rain, 64, 64, !isHd );
			SpriteHandler.rainbedrock2 = createSprite(gl, context, R.drawable.rain_bedrock2, 64, 64, !isHd );
			
			// Beam in passage
			SpriteHandler.stone_passage_bg = createSprite(gl, context, R.drawable.stone_tp_bg, 64, 64, !this.isHd );
			SpriteHandler.stone_passage_fg = createSprite(gl, context, R.drawable.stone_tp_fg, 64, 64, !this.isHd );
			SpriteHandler.stone_passage_door = createSprite(gl, context, R.drawable.stone_tp_door, 64, 64, !this.isHd );
			
			// J skull
			SpriteHandler.j_skull = createSprite(gl, context, R.drawable.j_skull, 64, 64, !this.isHd );
			SpriteHandler.j_skull_fragment = createSprite(gl, context, R.drawable.j_skull_fragment, 64, 64, !this.isHd );

			// spear
			SpriteHandler.spear = createSprite(gl, context, R.drawable.spear, 64, 64, !this.isHd );

			// beehive
			SpriteHandler.beehive = createSprite(gl, context, R.drawable.beehive, 64, 64, !this.isHd );

			
			// beetle pupa
			SpriteHandler.beetle_pupa = createSprite(gl, context, R.drawable.beetle_pupa, 64, 64, !this.isHd );
			// parachute
			SpriteHandler.parachute = createSprite(gl, context, R.drawable.parachute, 64, 64, !this.isHd );

			
			SpriteHandler.beetle_a = createSprite(gl, context, R.drawable.beetle_a, 16, 16, !this.isHd );
			SpriteHandler.beetle_b = createSprite(gl, context, R.drawable.beetle_b, 16, 16, !this.isHd );

			SpriteHandler.bee_a = createSprite(gl, context, R.drawable.bee_a, 16, 16, !this.isHd );
			SpriteHandler.bee_b = createSprite(gl, context, R.drawable.bee_b, 16, 16, !this.isHd );

			SpriteHandler.bigbee_a = createSprite(gl, context, R.drawable.bigbee_a, 32, 32, !this.isHd );
			SpriteHandler.bigbee_b = createSprite(gl, context, R.drawable.bigbee_b, 32, 32, !this.isHd );
			
			SpriteHandler.frog = createSprite(gl, context, R.drawable.frog, 32, 32, !this.isHd );
			SpriteHandler.frogJump = createSprite(gl, context, R.drawable.frog_jump, 32, 32, !this.isHd );
			SpriteHandler.frogBlink = createSprite(gl, context, R.drawable.frog_blink, 32, 32, !this.isHd );
						
			SpriteHandler.bigbeetle_a = createSprite(gl, context, R.drawable.big_beetle_a, 64, 64, !this.isHd );
			SpriteHandler.bigbeetle_b = createSprite(gl, context, R.drawable.big_beetle_b, 64, 64, !this.isHd );
			
			SpriteHandler.butterfly_a = createSprite(gl, context, R.drawable.butterfly_a, 16, 16, !this.isHd );
			SpriteHandler.butterfly_b = createSprite(gl, context, R.drawable.butterfly_b, 16, 16, !this.isHd );
			
			SpriteHandler.moth_a = createSprite(gl, context, R.drawable.moth_a, 16, 16, !this.isHd );
			SpriteHandler.moth_b = createSprite(gl, context, R.drawable.moth, 16, 16, !this.isHd );

			SpriteHandler.mozzie_a = createSprite(gl, context, R.drawable.mozzie_a, 16, 16, !this.isHd );
			SpriteHandler.mozzie_b = createSprite(gl, context, R.drawable.mozzie, 16, 16, !this.isHd );

			SpriteHandler.butterfly_pink_a = createSprite(gl, context, R.drawable.butterfly_pink_a, 16, 16, !this.isHd );
			SpriteHandler.butterfly_pink_b = createSprite(gl, context, R.drawable.butterfly_pink_b, 16, 16, !this.isHd );
			
			SpriteHandler.butterfly_red_a = createSprite(gl, context, R.drawable.butterfly_red_a, 16, 16, !this.isHd );
			SpriteHandler.butterfly_red_b = createSprite(gl, context, R.drawable.butterfly_red_b, 16, 16, !this.isHd );
			
			SpriteHandler.butterfly_yellow_a = createSprite(gl, context, R.drawable.butterfly_yellow_a, 16, 16, !this.isHd );
			SpriteHandler.butterfly_yellow_b = createSprite(gl, context, R.drawable.butterfly_yellow_b, 16, 16, !this.isHd );
			
			SpriteHandler.rain_bigleaf_b_bg = createSprite(gl, context, R.drawable.large_palm_bottom_bg, 64, 64, !this.isHd );
			SpriteHandler.rain_bigleaf_b_fore = createSprite(gl, context, R.drawable.large_palm_bottom_fore, 64, 64, !this.isHd );
			
			SpriteHandler.rain_bigleaf_t = createSprite(gl, context, R.drawable.large_palm_top, 32, 32, !this.isHd );

			SpriteHandler.rain_bamboo_t = createSprite(gl, context, R.drawable.bamboo_t, 64, 64, !this.isHd );
			SpriteHandler.rain_bamboo_b = createSprite(gl, context, R.drawable.bamboo_b, 64, 64, !this.isHd );
			
			SpriteHandler.rain_redfower = createSprite(gl, context, R.drawable.red_berry, 64, 64, !this.isHd );
			SpriteHandler.rain_redfrong_bg = createSprite(gl, context, R.drawable.rain_redfrond_bg, 32, 32, !this.isHd );
			SpriteHandler.rain_redfrong_fore = createSprite(gl, context, R.drawable.rain_redfrond_fore, 64, 64, !this.isHd );
			
			SpriteHandler.rain_yellowfrond = createSprite(gl, context, R.drawable.yellow_frond, 64, 64, !this.isHd );
			SpriteHandler.rain_fern = createSprite(gl, context, R.drawable.fern, 64, 64, !this.isHd );
			SpriteHandler.rain_dandylion = createSprite(gl, context, R.drawable.dandylion, 64, 64, !this.isHd );
			SpriteHandler.rain_bush_l = createSprite(gl, context, R.drawable.green_bush_1, 32, 32, !this.isHd );
			
			SpriteHandler.rain_fungus_fore = createSprite(gl, context, R.drawable.fungus_fore, 32, 32, !this.isHd );
			SpriteHandler.rain_fungus_bg = createSprite(gl, context, R.drawable.fungus_bg, 32, 32, !this.isHd );

			SpriteHandler.rain_bush_s = createSprite(gl, context, R.drawable.green_bush_2, 64, 64, !this.isHd );
			SpriteHandler.rain_vine_cut = createSprite(gl, context, R.drawable.vine_cut, 64, 64, !this.isHd );
			SpriteHandler.rain_vine_l = createSprite(gl, context, R.drawable.vine_left, 64, 64, !this.isHd );
			SpriteHandler.rain_vine_r = createSprite(gl, context, R.drawable.vine_right, 64, 64, !this.isHd );
			
			SpriteHandler.rain_orchid = createSprite(gl, context, R.drawable.orchid, 64, 64, !this.isHd );
			
			SpriteHandler.dirt_grass_rain = createSprite(gl, context, R.drawable.stripe_dirt_gr_rain, 32, 32, !this.isHd );

			// grass clump on the surface
			SpriteHandler.rain_grassclump_a = createSprite(gl, context, R.drawable.grass_clump, 32, 32, !this.isHd );			
			SpriteHandler.rain_grassclump_b = createSprite(gl, context, R.drawable.grass_clump_2, 64, 64, !this.isHd );
			
			
			SpriteHandler.trap_base = createSprite(gl, context, R.drawable.trap_base, 64, 64, !this.isHd );
			SpriteHandler.trap_fore = createSprite(gl, context, R.drawable.trap_fore, 64, 64, !this.isHd );
			SpriteHandler.trap_fore_set = createSprite(gl, context, R.drawable.trap_fore_set, 64, 64, !this.isHd );
			SpriteHandler.trap_bg = createSprite(gl, context, R.drawable.trap_bg, 64, 64, !this.isHd );
			
			
			SpriteHandler.rain_sand_plant = createSprite(gl, context, R.drawable.tomato_plant, 64, 64, !this.isHd );
			SpriteHandler.boulder = createSprite(gl, context, R.drawable.boulder, 128, 128, !isHd );
			
			
			SpriteHandler.wheel_base = createSprite(gl, context, R.drawable.wheel_base, 64, 64, !this.isHd );
			SpriteHandler.wheel_front = createSprite(gl, context, R.drawable.wheel_front, 64, 64, !this.isHd );
			SpriteHandler.sunlight_opening_ray = createSprite(gl, context, R.drawable.sunlight_ray_opening_new_top_overlay, 64, 64, !this.isHd );
			SpriteHandler.sunlight_opening = createSprite(gl, context, R.drawable.sunlight_ray_opening_new_top, 64, 64, !this.isHd );
			SpriteHandler.sunlight = createSprite(gl, context, R.drawable.sunlight_ray_opening_new_rays, 64, 64, !this.isHd );
			
			SpriteHandler.shopkeeperCloud = createSprite(gl, context, R.drawable.shopkeeper_cloud, 32, 32, !this.isHd );
			// The biplane and its wreck are the largest sprites in this branch at 256 by 256.
			SpriteHandler.biplane = createSprite(gl, context, R.drawable.biplane, 256, 256, !this.isHd );
			SpriteHandler.rain_gold_bp = createSprite(gl, context, R.drawable.biplane_gold, 128, 128, !this.isHd );
		
			SpriteHandler.biplane_prop = createSprite(gl, context, R.drawable.biplane_prop, 128, 128, !this.isHd );
			SpriteHandler.biplane_wreck = createSprite(gl, context, R.drawable.biplane_wreck, 256, 256, !this.isHd );
			
			SpriteHandler.raindirt = createSprite(gl, context, R.drawable.rain_dirt, 64, 64, !isHd );			
			SpriteHandler.raindirtSt1 = createSprite(gl, context, R.drawable.rain_dirt_st1, 64, 64, !isHd );
			SpriteHandler.raindirtSt2 = createSprite(gl, context, R.drawable.rain_dirt_st2, 64, 64, !isHd );
			SpriteHandler.raindirtSt3 = createSprite(gl, context, R.drawable.rain_dirt_st3, 64, 64, !isHd );
			// raindirtSt4 is made from the same image as raindirtSt1. Editing rain_dirt_st1
			// changes both stages.
			SpriteHandler.raindirtSt4 = createSprite(gl, context, R.drawable.rain_dirt_st1, 64, 64, !isHd );			
			SpriteHandler.raindirtBg = createSprite(gl, context, R.drawable.rain_dirt_bg, 64, 64, !isHd );
			SpriteHandler.raindirtBg1 = createSprite(gl, context, R.drawable.rain_dirt_bg_st1, 64, 64, !isHd );
			SpriteHandler.raindirtBg2 = createSprite(gl, context, R.drawable.rain_dirt_bg_st2, 64, 64, !isHd );
			
			SpriteHandler.log_deco = createSprite(gl, context, R.drawable.log, 64, 64, !isHd );
			SpriteHandler.tool_glue = createSprite(gl, context, R.drawable.glue, 64, 64, !isHd );
			SpriteHandler.tool_prop = createSprite(gl, context, R.drawable.prop, 64, 64, !isHd );
			SpriteHandler.tool_paint = createSprite(gl, context, R.drawable.paint, 64, 64, !isHd );
			SpriteHandler.tool_fluffy_dice = createSprite(gl, context, R.drawable.fluffy, 64, 64, !isHd );
			SpriteHandler.tomato = createSprite(gl, context, R.drawable.tomato, 64, 64, !isHd );
			
			SpriteHandler.nativeHang = createSprite(gl, context, R.drawable.native_hang, 64, 64, !isHd );
			SpriteHandler.nativeHand = createSprite(gl, context, R.drawable.native_hand, 16, 16, !isHd );
			SpriteHandler.nativeBody = createSprite(gl, context, R.drawable.native_body, 64, 64, !isHd );
			
			SpriteHandler.water_source_a = createSprite(gl, context, R.drawable.water_source_a, 64, 64, !isHd );
			SpriteHandler.water_source_b = createSprite(gl, context, R.drawable.water_source_b, 64, 64, !isHd );
			SpriteHandler.water_source_c = createSprite(gl, context, R.drawable.water_source_c, 64, 64, !isHd );
			
			SpriteHandler.stonehead_b_gold = createSprite(gl, context, R.drawable.head_bottom_gold, 64, 64, !isHd );
			SpriteHandler.stonehead_t_gold = createSprite(gl, context, R.drawable.head_top_gold, 64, 64, !isHd );

			SpriteHandler.stonehead_b = createSprite(gl, context, R.drawable.head_bottom, 64, 64, !isHd );
			SpriteHandler.stonehead_t = createSprite(gl, context, R.drawable.head_top, 64, 64, !isHd );
			SpriteHandler.stonehead_tv = createSprite(gl, context, R.drawable.head_top_vine, 64, 64, !isHd );
			
			mRainShopLogo = createSprite(gl, context, R.drawable.goin_shop_rain, 128, 128, !isHd);
			mFixLogo = createSprite(gl, context, R.drawable.goin_fix, 128, 128, !isHd);
			
			// The rain background rocks are 256 by 256.
			SpriteHandler.mBgMountainRain = createSprite(gl, context, R.drawable.bg_rock_rain, 256, 256, !isHd);
			SpriteHandler.mBgArchRain = createSprite(gl, context, R.drawable.bg_rock_arch_rain, 256, 256, !isHd);
			
			// NET
			mPlayerNetUp = new GLSprite[6];			
			// Each load builds a new six-frame array, replacing any earlier one. All frames share
			// the 104 by 50 size passed here.
			mPlayerNetUp[0] = createSprite(gl, context, R.drawable.miner_net_1, 104, 50, !isHd);
			mPlayerNetUp[1] = createSprite(gl, context, R.drawable.miner_net_2, 104, 50, !isHd);
			mPlayerNetUp[2] = createSprite(gl, context, R.drawable.miner_net_3, 104, 50, !isHd);
			mPlayerNetUp[3] = createSprite(gl, context, R.drawable.miner_net_4, 104, 50, !isHd);
			mPlayerNetUp[4] = createSprite(gl, context, R.drawable.miner_net_5, 104, 50, !isHd);
			mPlayerNetUp[5] = createSprite(gl, context, R.drawable.miner_net_6, 104, 50, !isHd);
			
			// tree
			SpriteHandler.mTreeTrunkRain = createSprite(gl, context, R.drawable.trunk_rain, 128, 10, !isHd);
			SpriteHandler.mCanopyRain = createSprite(gl, context, R.drawable.canopy_rain, 64, 64, !isHd);
			
		} else if (pleaseLoadSpritesTheme == 11) {
		
			//
			// PROGRESS DISPLAY FOR HEAVY TECH THEME
			//
			if( showLoading ) {
				gl.glColor4f(0, 0, 0, 0.7f);
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, mCanvasHeight, 3, 0, 1f, 1);
				
				setBlend(gl, 1);
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, "loading ...");
				gl.glColor4f(1, 1, 1, 1);
				mTextRenderer.drawString(gl, ( ( mCanvasWidth / 2) + 5 ), (mCanvasHeight / 2) - 15, stringBuf, true, 0.7f, 0.7f,
						false, 100, true);
				egl.eglSwapBuffers(dpy, surface);
			}
			
			
			// Unlike most sprites here this one is not square: it is 17 wide by 22 high.
			SpriteHandler.flower_b = createSprite(gl, context, R.drawable.flower_head_yell, 17, 22, !this.isHd);

			SpriteHandler.heatscan = createSprite(gl, context, R.drawable.corner_tablet, 64, 64, !this.isHd);
			SpriteHandler.blowtorch = createSprite(gl, context, R.drawable.blowtorch, 64, 64, !this.isHd);
			SpriteHandler.material = createSprite(gl, context, R.drawable.material, 64, 64, !this.isHd);
			SpriteHandler.material_polka = createSprite(gl, context, R.drawable.material_uj, 64, 64, !this.isHd);
			SpriteHandler.battery = createSprite(gl, context, R.drawable.battery, 64, 64, !this.isHd);
			SpriteHandler.fuel = createSprite(gl, context, R.drawable.jerry_can, 64, 64, !this.isHd);
			SpriteHandler.note = createSprite(gl, context, R.drawable.notes, 64, 64, !this.isHd);


			// cloud_bottom is 128 by 128, larger than the 64 by 64 sprites around it.
			SpriteHandler.cloud_bottom = createSprite(gl, context, R.drawable.cloud_bottom, 128, 128, !isHd );
			// Exit passage
			SpriteHandler.tech_passage_bg = createSprite(gl, context, R.drawable.tech_door_bg, 64, 64, !this.isHd );
			SpriteHandler.tech_passage_fg = createSprite(gl, context, R.drawable.tech_door_frame, 64, 64, !this.isHd );
			
			SpriteHandler.tech_passage_door_top = createSprite(gl, context, R.drawable.tech_door_top, 64, 64, !this.isHd );
			SpriteHandler.tech_passage_door_bottom_unlocked = createSprite(gl, context, R.drawable.tech_door_unlocked, 64, 64, !this.isHd );
			SpriteHandler.tech_passage_door_bottom_locked = createSprite(gl, context, R.drawable.tech_door_bottom, 64, 64, !this.isHd );
			SpriteHandler.tech_passage_door_bottom_open = createSprite(gl, context, R.drawable.tech_door_opening, 64, 64, !this.isHd );
			
			mTeleportLogoTech = createSprite(gl, context, R.drawable.goin_tech, 128, 128, !isHd);
			
			// balloon
			SpriteHandler.balloon = createSprite(gl, context, R.drawable.ballon_top, 128, 128, !this.isHd );
			SpriteHandler.balloon_uj = createSprite(gl, context, R.drawable.baloon_uj, 128, 128, !this.isHd );

			SpriteHandler.balloon_bottom = createSprite(gl, context, R.drawable.baloon_bottom, 128, 128, !this.isHd );
			SpriteHandler.balloon_ticket = createSprite(gl, context, R.drawable.bubbly, 64, 64, !this.isHd );
			SpriteHandler.cork = createSprite(gl, context, R.drawable.cork, 8, 8, !this.isHd );
			SpriteHandler.hole = createSprite(gl, context, R.drawable.ballon_hole, 8, 8, !this.isHd );
			SpriteHandler.bubbles = createSprite(gl, context, R.drawable.bubbles, 16, 16, !this.isHd );
			SpriteHandler.toilet = createSprite(gl, context, R.drawable.toilet, 64, 64, !this.isHd );

			SpriteHandler.extinguisher_bg = createSprite(gl, context, R.drawable.extinguisher_bg, 64, 64, !this.isHd );
			SpriteHandler.exit_glow = createSprite(gl, context, R.drawable.exit, 64, 64, !isHd );
			// The scientist sprites use their own widths, 42 and 54, with a 64 height.
			SpriteHandler.scientist = createSprite(gl, context, R.drawable.scientist, 42, 64, !this.isHd );
			SpriteHandler.scientist_mm = createSprite(gl, context, R.drawable.scientist_mm, 54, 64, !this.isHd );

			SpriteHandler.girlminer = createSprite(gl, context, R.drawable.miner_girl, 32, 64, !this.isHd );
			SpriteHandler.girlminer_bg = createSprite(gl, context, R.drawable.miner_girl_bg, 32, 64, !this.isHd );
			SpriteHandler.girlminer_fg = createSprite(gl, context, R.drawable.miner_girl_fg, 32, 64, !this.isHd );
			SpriteHandler.girlminer_fg_b = createSprite(gl, context, R.drawable.miner_girl_fg_b, 32, 64, !this.isHd );
			
			SpriteHandler.bossminer = createSprite(gl, context, R.drawable.boss_miner, 50, 64, !this.isHd );
			SpriteHandler.bossminer_fg = createSprite(gl, context, R.drawable.boss_miner_fg, 50, 64, !this.isHd );
			SpriteHandler.bossminer_fg_b = createSprite(gl, context, R.drawable.boss_miner_fg_blink, 50, 64, !this.isHd );
			SpriteHandler.bossminer_bg = createSprite(gl, context, R.drawable.boss_miner_bg, 50, 64, !this.isHd );
			SpriteHandler.bossminer_bg_nolunch = createSprite(gl, context, R.drawable.boss_miner_bg_nolunch, 50, 64, !this.isHd );

			
			SpriteHandler.industrial_a = createSprite(gl, context, R.drawable.tech_bg_cable, 64, 64, !isHd );
			SpriteHandler.industrial_b = createSprite(gl, context, R.drawable.tech_bg_cable_terminator, 64, 64, !isHd );
			SpriteHandler.industrial_c = createSprite(gl, context, R.drawable.tech_bg_cable_s, 64, 64, !isHd );
			
			// mFixLogo is loaded by both theme 10 and theme 11 from the same image. The most
			// recent load replaces the previous sprite.
			mFixLogo = createSprite(gl, context, R.drawable.goin_fix, 128, 128, !isHd);

			SpriteHandler.strip_light_off = createSprite(gl, context, R.drawable.light_tech_off, 64, 64, !isHd );
			SpriteHandler.strip_light_on = createSprite(gl, context, R.drawable.light_tech, 64, 64, !isHd );

			SpriteHandler.water_cooler = createSprite(gl, context, R.drawable.water_cooler, 64, 64, !isHd );			
			
			
			// tool_glue is loaded by both theme 10 and theme 11 from the same image. Either theme
			// leaves it set.
			SpriteHandler.tool_glue = createSprite(gl, context, R.drawable.glue, 64, 64, !isHd );
			SpriteHandler.fuse = createSprite(gl, context, R.drawable.fuse, 64, 64, !isHd );
			SpriteHandler.banana = createSprite(gl, context, R.drawable.banana, 64, 64, !isHd );
			SpriteHandler.camera = createSprite(gl, context, R.drawable.camera, 64, 64, !isHd );
			SpriteHandler.goose_pic = createSprite(gl, context, R.drawable.goose_pic, 64, 64, !isHd );
			SpriteHandler.photos = createSprite(gl, context, R.drawable.photos, 64, 64, !isHd );
			SpriteHandler.gas_bottle = createSprite(gl, context, R.drawable.gas_bottle, 64, 64, !isHd );
			SpriteHandler.marshmellows = createSprite(gl, context, R.drawable.marshmellows, 64, 64, !isHd );
			SpriteHandler.hopper_a = createSprite(gl, context, R.drawable.conveyor_a, 64, 64, !isHd );
			SpriteHandler.hopper_b = createSprite(gl, context, R.drawable.conveyor_b, 64, 64, !isHd );
			SpriteHandler.generator = createSprite(gl, context, R.drawable.generator, 64, 64, !isHd );
			SpriteHandler.generator_b = createSprite(gl, context, R.drawable.generator_b, 32, 32, !isHd );
			SpriteHandler.gas_bottle_bg = createSprite(gl, context, R.drawable.gas_bottle_bg, 64, 64, !isHd );
			SpriteHandler.keycard = createSprite(gl, context, R.drawable.keycard, 64, 64, !isHd );
			SpriteHandler.steel = createSprite(gl, context, R.drawable.steel, 64, 64, !isHd );
			SpriteHandler.gantry = createSprite(gl, context, R.drawable.gantry, 64, 64, !isHd );
			SpriteHandler.steel_l = createSprite(gl, context, R.drawable.steel_l, 64, 64, !isHd );
			SpriteHandler.steel_r = createSprite(gl, context, R.drawable.steel_r, 64, 64, !isHd );
			SpriteHandler.steel_t = createSprite(gl, context, R.drawable.steel_top, 64, 64, !isHd );
			SpriteHandler.steel_b = createSprite(gl, context, R.drawable.steel_bottom, 64, 64, !isHd );
			SpriteHandler.lunchbox = createSprite(gl, context, R.drawable.lunchbox, 64, 64, !isHd );
			SpriteHandler.oil = createSprite(gl, context, R.drawable.oil, 64, 64, !isHd );
			SpriteHandler.pipe_l_b = createSprite(gl, context, R.drawable.pipe_turn_l_b, 64, 64, !isHd );
			SpriteHandler.pipe_t_r = createSprite(gl, context, R.drawable.pipe_turn, 64, 64, !isHd );
			SpriteHandler.pipe_v_crack = createSprite(gl, context, R.drawable.pipe_crack, 64, 64, !isHd );
			SpriteHandler.pipe_v2 = createSprite(gl, context, R.drawable.pipe_v_joint, 64, 64, !isHd );
			SpriteHandler.pipe_v_ice = createSprite(gl, context, R.drawable.pipe_ice, 64, 64, !isHd );			
			SpriteHandler.pipe_wheel = createSprite(gl, context, R.drawable.pipe_wheel, 64, 64, !isHd );
			SpriteHandler.pipe_v = createSprite(gl, context, R.drawable.pipe_v, 64, 64, !isHd );			
			SpriteHandler.pipe_h2 = createSprite(gl, context, R.drawable.pipe_h_joint, 64, 64, !isHd );
			SpriteHandler.pipe_h = createSprite(gl, context, R.drawable.pipe_h, 64, 64, !isHd );
			SpriteHandler.pipe_elbow = createSprite(gl, context, R.drawable.pipe_elbow, 64, 64, !isHd );
			
			SpriteHandler.tv_fuzz_a = createSprite(gl, context, R.drawable.tv_fuzz_a, 64, 64, !isHd );			
			SpriteHandler.tv_cctv = createSprite(gl, context, R.drawable.tv_cctv, 64, 64, !isHd );

			SpriteHandler.sofa_l = createSprite(gl, context, R.drawable.sofa_l, 64, 64, !isHd );
			SpriteHandler.sofa_r = createSprite(gl, context, R.drawable.sofa_r, 64, 64, !isHd );
			SpriteHandler.controls = createSprite(gl, context, R.drawable.control_panel, 64, 64, !isHd );			

			SpriteHandler.goose_flap = createSprite(gl, context, R.drawable.goose_flap, 64, 64, !isHd );
			SpriteHandler.goose = createSprite(gl, context, R.drawable.goose, 64, 64, !isHd );

			SpriteHandler.bunting = createSprite(gl, context, R.drawable.bunting, 64, 64, !isHd );
			
			// The tablet background is 256 by 183, which is not square.
			SpriteHandler.map_tablet = createSprite(gl, context, R.drawable.tablet_bg, 256, 183, !isHd );
						
			SpriteHandler.tv_game = createSprite(gl, context, R.drawable.tv_game, 64, 64, !isHd );			
			SpriteHandler.tv_stats = createSprite(gl, context, R.drawable.tv_stats, 64, 64, !isHd );
			SpriteHandler.smog = createSprite(gl, context, R.drawable.smog, 64, 64, !isHd );
			SpriteHandler.rat_a = createSprite(gl, context, R.drawable.rat_a, 32, 32, !isHd );
			SpriteHandler.rat_b = createSprite(gl, context, R.drawable.rat_b, 32, 32, !isHd );
			SpriteHandler.rat_s = createSprite(gl, context, R.drawable.rat_surprise, 32, 32, !isHd );
			SpriteHandler.rat_trap = createSprite(gl, context, R.drawable.rat_trap, 64, 64, !isHd );
			SpriteHandler.rat_trap_gone = createSprite(gl, context, R.drawable.rat_trap_done, 64, 64, !isHd );
			
			SpriteHandler.cctv = createSprite(gl, context, R.drawable.cctv, 64, 64, !isHd );
			
			SpriteHandler.pile_o_coal_l = createSprite(gl, context, R.drawable.big_pile_o_coal_l, 64, 64, !isHd );
			SpriteHandler.pile_o_coal_r = createSprite(gl, context, R.drawable.big_pile_o_coal_r, 64, 64, !isHd );

			SpriteHandler.techdirt = createSprite(gl, context, R.drawable.tech_dirt, 64, 64, !isHd );			
			SpriteHandler.techdirtSt1 = createSprite(gl, context, R.drawable.tech_dirt_st1, 64, 64, !isHd );
			SpriteHandler.techdirtSt2 = createSprite(gl, context, R.drawable.tech_dirt_st2, 64, 64, !isHd );
			SpriteHandler.techdirtSt3 = createSprite(gl, context, R.drawable.tech_dirt_st3, 64, 64, !isHd );
			// techdirtSt4 is made from the same image as techdirtSt1. Editing tech_dirt_st1
			// changes both stages.
			SpriteHandler.techdirtSt4 = createSprite(gl, context, R.drawable.tech_dirt_st1, 64, 64, !isHd );
			SpriteHandler.techdirtBg = createSprite(gl, context, R.drawable.tech_dirt_bg, 64, 64, !isHd );
			SpriteHandler.techdirtBg1 = createSprite(gl, context, R.drawable.tech_dirt_bg_st1, 64, 64, !isHd );
			SpriteHandler.techdirtBg2 = createSprite(gl, context, R.drawable.tech_dirt_bg_st2, 64, 64, !isHd );
			
			
			// The tech theme also loads the rain grass and bedrock sprites. Whichever of themes 10
			// and 11 was loaded last has set these shared SpriteHandler fields.
			SpriteHandler.grass_fore_a_rain = createSprite(gl, context, R.drawable.newgrass_a_rain, 64, 64, !this.isHd );
			SpriteHandler.grass_fore_b_rain = createSprite(gl, context, R.drawable.newgrass_b_rain, 64, 64, !this.isHd );
			SpriteHandler.grass_fore_bs_rain = createSprite(gl, context, R.drawable.newgrass_b_s_rain, 64, 64, !this.isHd );
			SpriteHandler.rainbedrock = createSprite(gl, context, R.drawable.bedrock_rain, 64, 64, !isHd );
			SpriteHandler.rainbedrock2 = createSprite(gl, context, R.drawable.rain_bedrock2, 64, 64, !isHd );

			SpriteHandler.supportTech = createSprite(gl, context, R.drawable.support_steel, 64, 64, !isHd );
			SpriteHandler.ladderTech = createSprite(gl, context, R.drawable.ladder_steel, 64, 64, !isHd );
			SpriteHandler.supportTopTech = createSprite(gl, context, R.drawable.support_top_steel, 64, 64, !isHd );
			
			SpriteHandler.liftmovingTech = createSprite(gl, context, R.drawable.lift_moving_tech, 64, 64, !isHd );
			SpriteHandler.liftstoppedTech = createSprite(gl, context, R.drawable.lift_stopped_tech, 64, 64, !isHd );
			SpriteHandler.brokenLiftaTech = createSprite(gl, context, R.drawable.lift_broken_a_tech, 64, 64, !isHd );
			SpriteHandler.brokenLiftbTech = createSprite(gl, context, R.drawable.lift_broken_b_tech, 64, 64, !isHd );
			
			SpriteHandler.liftShaftTech = createSprite(gl, context, R.drawable.lift_shaft_tech, 64, 64, !isHd );
			
			SpriteHandler.cogaTech = createSprite(gl, context, R.drawable.cog_tech, 32, 32, !isHd );
			SpriteHandler.cogbTech = createSprite(gl, context, R.drawable.cogb_t, 32, 32, !isHd );
			
			SpriteHandler.curatorTop_wig = createSprite(gl, context, R.drawable.curator_small_top_wig, 32, 32, !this.isHd );
			
			// Luggage

			SpriteHandler.luggage = createSprite(gl, context, R.drawable.luggage, 64, 64, !isHd );
			

			SpriteHandler.chalkboard = createSprite(gl, context, R.drawable.chalkboard, 64, 64, !isHd );			
			SpriteHandler.corkboard = createSprite(gl, context, R.drawable.corkboard, 64, 64, !isHd );
			
			SpriteHandler.restricted = createSprite(gl, context, R.drawable.warning_sign, 64, 64, !isHd );
			SpriteHandler.radiation_sign = createSprite(gl, context, R.drawable.radiation_sign, 64, 64, !isHd );
			SpriteHandler.rock_sign = createSprite(gl, context, R.drawable.sign_rocks, 64, 64, !isHd );
			SpriteHandler.slip_sign = createSprite(gl, context, R.drawable.sign_slip, 64, 64, !isHd );
			SpriteHandler.cliff_sign = createSprite(gl, context, R.drawable.sign_cliff, 64, 64, !isHd );

			SpriteHandler.sector_a = createSprite(gl, context, R.drawable.sector_a, 64, 64, !isHd );
			SpriteHandler.sector_dir_a = createSprite(gl, context, R.drawable.sector_dir_a, 64, 64, !isHd );
			SpriteHandler.sector_b = createSprite(gl, context, R.drawable.sector_b, 64, 64, !isHd );
			SpriteHandler.sector_dir_b = createSprite(gl, context, R.drawable.sector_dir_b, 64, 64, !isHd );			
			SpriteHandler.sector_c = createSprite(gl, context, R.drawable.sector_c, 64, 64, !isHd );
			SpriteHandler.sector_dir_c = createSprite(gl, context, R.drawable.sector_dir_c, 64, 64, !isHd );
						
			SpriteHandler.lab_a = createSprite(gl, context, R.drawable.lab_a, 64, 64, !isHd );
			SpriteHandler.lab_b = createSprite(gl, context, R.drawable.lab_b, 64, 64, !isHd );
			
			SpriteHandler.photo_a = createSprite(gl, context, R.drawable.photo_lab_a, 64, 64, !isHd );
			SpriteHandler.photo_b = createSprite(gl, context, R.drawable.photo_lab_b, 64, 64, !isHd );
			
			SpriteHandler.lockers = createSprite(gl, context, R.drawable.lockers, 64, 64, !isHd );
			SpriteHandler.door_bg = createSprite(gl, context, R.drawable.lab_bg, 64, 64, !isHd );
			
			// teleporters
			SpriteHandler.transporter = createSprite(gl, context, R.drawable.teleport, 64, 64, !isHd );
			SpriteHandler.transporter_window = createSprite(gl, context, R.drawable.teleport_window, 64, 64, !isHd );
			
			// radioactive
			SpriteHandler.radioactive_a = createSprite(gl, context, R.drawable.radioactive_barrel, 64, 64, !isHd );
			SpriteHandler.radioactive_b_b = createSprite(gl, context, R.drawable.radioactive_barrel2, 64, 64, !isHd );
			SpriteHandler.radioactive_b_f = createSprite(gl, context, R.drawable.radioactive_barrel2_f, 64, 64, !isHd );

			// boxes
			SpriteHandler.box_front = createSprite(gl, context, R.drawable.box_front, 64, 64, !isHd );			
			SpriteHandler.box_back = createSprite(gl, context, R.drawable.box_back, 64, 64, !isHd );
			
			SpriteHandler.g_counter = createSprite(gl, context, R.drawable.geiger_counter, 64, 64, !isHd );			
			SpriteHandler.g_needle = createSprite(gl, context, R.drawable.geiger_needle, 16, 16, !isHd );

			// crane
			// bucket tip
			SpriteHandler.bucket_tip = createSprite(gl, context, R.drawable.crane_tip, 32, 32, !isHd );
			// bucket chain
			SpriteHandler.bucket_line = createSprite(gl, context, R.drawable.cranes_line, 16, 16, !isHd );		
			// bucket
			SpriteHandler.bucket_l = createSprite(gl, context, R.drawable.crane_b_l, 64, 64, !isHd );
			SpriteHandler.bucket_r = createSprite(gl, context, R.drawable.crane_b_r, 64, 64, !isHd );

			// crane rail
			SpriteHandler.crane_rail = createSprite(gl, context, R.drawable.crane_rail, 64, 64, !isHd );
			
			// Juggernaut
			SpriteHandler.juggernaut = createSprite(gl, context, R.drawable.juggernaut, 64, 64, !isHd );
			// Set drill frame for juggernaut player
			mPlayerJuggernaut = new GLSprite[2];
			// Frame 0 is the same object as SpriteHandler.juggernaut, not a second sprite.
			// Anything that changes SpriteHandler.juggernaut afterwards does not update this
			// array.
			mPlayerJuggernaut[0] = SpriteHandler.juggernaut;
			mPlayerJuggernaut[1] = createSprite(gl, context, R.drawable.juggernaut_b, 64, 64, !isHd );		
	
			// The cooling tower and turbine tower are 128 by 128. The turbine top is 16 by 16.
			SpriteHandler.mBgTechTower = createSprite(gl, context, R.drawable.bg_cooling_tower, 128, 128, !isHd);
			SpriteHandler.mBgTechWindBlade = createSprite(gl, context, R.drawable.wind_turbine, 64, 64, !isHd);
			SpriteHandler.mBgTechWindTurbine = createSprite(gl, context, R.drawable.wind_turbine_tower, 128, 128, !isHd);
			SpriteHandler.mBgTechWindTurbineTop = createSprite(gl, context, R.drawable.wind_turbine_top, 16, 16, !isHd);
						
			SpriteHandler.miniTurbine = createSprite(gl, context, R.drawable.mini_turbine, 64, 64, !isHd);
			SpriteHandler.fan_1 = createSprite(gl, context, R.drawable.fan_1, 64, 64, !isHd);
			SpriteHandler.fan_2 = createSprite(gl, context, R.drawable.fan_2, 64, 64, !isHd);
			
			
		}	
		
		
		// let the conversation load its sprites for this theme
		conversation.setupSprites( gl, isHd, pleaseLoadSpritesTheme );
		if (mTheme == pleaseLoadSpritesTheme) {
			checkThemeSprites();
		}
		
		// Clearing the request flag means the load runs once per request rather than on every
		// call. Progress goes back to zero together with the flag.
		pleaseLoadSprites = false;
		pleaseLoadSpritesProgress = 0.0f;
		
		// Every path returns true. Callers cannot learn from the result whether anything was
		// loaded.
		return true;
	}
	
	
	/**
	 * Creates every sprite in a fixed order and reports progress in rising steps from 5 to 82 out
	 * of 100. Most sprites take their last flag from !hd, and some blocks take it from !isHd
	 * instead. Calling it again replaces every instance field and SpriteHandler static with newly
	 * created sprites.
	 */
	private boolean setupSprites(GL10 gl, int theme, boolean hd, Context context) {

		/** Load Graphics */

		mPlayerDigLeft = new GLSprite[7];
		// Seven dig-left frames, each 104 by 50, the same size as the dig-up frames. They are made
		// before the first progress report, so a listener sees nothing until all seven exist.
		mPlayerDigLeft[0] = createSprite(gl, context, R.drawable.miner_hl_1, 104, 50, !hd);
		mPlayerDigLeft[1] = createSprite(gl, context, R.drawable.miner_hl_2, 104, 50, !hd);
		mPlayerDigLeft[2] = createSprite(gl, context, R.drawable.miner_hl_3, 104, 50, !hd);
		mPlayerDigLeft[3] = createSprite(gl, context, R.drawable.miner_hl_4, 104, 50, !hd);
		mPlayerDigLeft[4] = createSprite(gl, context, R.drawable.miner_hl_5, 104, 50, !hd);
		mPlayerDigLeft[5] = createSprite(gl, context, R.drawable.miner_hl_6, 104, 50, !hd);
		mPlayerDigLeft[6] = createSprite(gl, context, R.drawable.miner_hl_7, 104, 50, !hd);

		// Progress always goes out as a value over 100, and the values only rise through the
		// method. A listener can therefore treat each call as the new fraction done, e.g. 5 of 100
		// is 5%.
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(5, 100);
		}
		
		/** Text Images */
		mTextRenderer.setupImages(gl, hd);
		
		// Text images and conversation sprites take the hd argument directly, not the isHd field.
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(8, 100);
		}
		
		/** Text */
		conversation.setupSprites(gl, hd);
		
		
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(10, 100);
		}
		
		/** Attribute building sprites */
		SpriteHandler.attributeSquare = createSprite(gl, context, R.drawable.attrib_block, 32, 32, !isHd);
		SpriteHandler.plus = createSprite(gl, context, R.drawable.cw_plus, 32, 32, !isHd); //plus and minus buttons
		SpriteHandler.minus = createSprite(gl, context, R.drawable.cw_minus, 32, 32, !isHd); //plus and minus buttons
		
		/** Label sprites */
		SpriteHandler.doorOpen1 = createSprite(gl, context, R.drawable.label_door_0, 64, 64, !isHd); //stages when opening door with key
		SpriteHandler.doorOpen2 = createSprite(gl, context, R.drawable.label_door_1, 64, 64, !isHd);
		SpriteHandler.doorOpen3 = createSprite(gl, context, R.drawable.label_door_2, 64, 64, !isHd);
		
		//insecticide + termites	
		SpriteHandler.insecticideSprite = createSprite(gl, context, R.drawable.smoke_green, 64, 64, !isHd);
		
		SpriteHandler.supportTopTermite1 = createSprite(gl, context, R.drawable.support_top_termite_1, 64, 64, !isHd);
		SpriteHandler.supportTopTermite2 = createSprite(gl, context, R.drawable.support_top_termite_2, 64, 64, !isHd);
		SpriteHandler.supportTopTermite3 = createSprite(gl, context, R.drawable.support_top_termite_3, 64, 64, !isHd);
		
		//water block
		SpriteHandler.bucket_full = createSprite(gl, context, R.drawable.bucket_full, 64, 64, !isHd); 
		
		//attribute UI
		SpriteHandler.starOut  = createSprite(gl, context, R.drawable.objective_symbol, 32, 32, !isHd);
		SpriteHandler.star  = createSprite(gl, context, R.drawable.objective_symbol_interior, 32, 32, !isHd);
		
		SpriteHandler.needObjectCloud  = createSprite(gl, context, R.drawable.need_cloud, 64, 64, !isHd);
		SpriteHandler.mapMarker  = createSprite(gl, context, R.drawable.map_marker, 64, 64, !isHd);
		
		
		//leap of faith
		mSwitchLogo = createSprite(gl, context, R.drawable.goin_switch, 128, 128, !isHd);
		mSkullLogo = createSprite(gl, context, R.drawable.goin_skull, 128, 128, !isHd);

		//driller switches
		SpriteHandler.switch_on = createSprite(gl, context, R.drawable.switch_on, 64, 64, !isHd);
		SpriteHandler.switch_off = createSprite(gl, context, R.drawable.switch_off, 64, 64, !isHd);
		
		//locked doors
		SpriteHandler.locked_door_h = createSprite(gl, context, R.drawable.locked_door_h, 64, 64, !isHd);
		SpriteHandler.locked_door_v = createSprite(gl, context, R.drawable.locked_door_v, 64, 64, !isHd);
		
		//open doors
		SpriteHandler.open_door_h = createSprite(gl, context, R.drawable.open_door_h, 64, 64, !isHd);
		SpriteHandler.open_door_v = createSprite(gl, context, R.drawable.open_door_v, 64, 64, !isHd);
		
		//curator
		SpriteHandler.curatorBottom = createSprite(gl, context, R.drawable.curator_small, 32, 32, !isHd);
		SpriteHandler.curatorTop = createSprite(gl, context, R.drawable.curator_small_top, 64, 64, !isHd);
		SpriteHandler.curatorTop_b = createSprite(gl, context, R.drawable.curator_small_top_b, 64, 64, !isHd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(14, 100);
		}
		
		//temples
		SpriteHandler.h_skull= createSprite(gl, context, R.drawable.h_skull, 64, 64, !isHd);
		SpriteHandler.pedestal= createSprite(gl, context, R.drawable.temple_pedestal, 64, 64, !isHd);
		SpriteHandler.pedestal_full= createSprite(gl, context, R.drawable.temple_pedestal_full, 64, 64, !isHd);
		
		// cloud is the one sprite in this block that uses hd instead of isHd.
		SpriteHandler.cloud = createSprite(gl, context, R.drawable.cloud, 128, 128, !hd);
		
		SpriteHandler.temple_single_light = createSprite(gl, context, R.drawable.temple_single, 64, 64, !isHd);
		SpriteHandler.temple_double_a_light = createSprite(gl, context, R.drawable.temple_double_a, 64, 64, !isHd);
		SpriteHandler.temple_double_b_light = createSprite(gl, context, R.drawable.temple_double_b, 64, 64, !isHd);
		
		SpriteHandler.temple_single_light_seethru = createSprite(gl, context, R.drawable.temple_single_l_seethru, 64, 64, !isHd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(18, 100);
		}

		
		// These three temple fields are assigned again near the end with resource id -1. Once the
		// method returns, SpriteHandler holds those later sprites, and the ones made here are no
		// longer referenced from it.
		SpriteHandler.temple_single = createSprite(gl, context, R.drawable.temple_single_bl, 64, 64, !isHd);
		SpriteHandler.temple_double_a = createSprite(gl, context, R.drawable.temple_double_a_bl, 64, 64, !isHd);
		SpriteHandler.temple_double_b = createSprite(gl, context, R.drawable.temple_double_b_bl, 64, 64, !isHd);
		
		SpriteHandler.temple_single_breakable = createSprite(gl, context, R.drawable.temple_single_bl_breakable, 64, 64, !isHd);
		
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(22, 100);
		}
		
		//pick plant
		mPickPlantLogo = createSprite(gl, context, R.drawable.goin_pickplant, 128, 128, !isHd);
		
		//talk
		mTalkLogoStone = createSprite(gl, context, R.drawable.goin_drstone, 128, 128, !isHd);
		
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(26, 100);
		}
		
		//torch halo light
		mLightHalo = createSprite(gl, context, R.drawable.torchlight, 512, 512, !isHd);
		
		//***************================== NORMALS ================*****************
		
		SpriteHandler.grass_fore_a_normal = createSprite(gl, context, R.drawable.newgrass_a, 64, 64, !hd);
		SpriteHandler.grass_fore_b_normal = createSprite(gl, context, R.drawable.newgrass_b, 64, 64, !hd);
		SpriteHandler.grass_fore_bs_normal = createSprite(gl, context, R.drawable.newgrass_b_s, 64, 64, !hd);
		
		// Resource id -1 makes a sprite with no drawable of its own. Each such field has a
		// drawable-backed partner of the same size, e.g. grass_fore_a and grass_fore_a_normal,
		// dirt_grass and dirt_grass_normal, ladder and ladderNormal, bedrock and normalbedrock. In
		// every pair shown the width and height match.
		SpriteHandler.dirt_grass = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.grass_fore_a = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.grass_fore_b = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.grass_fore_bs = createSprite(gl, context, -1, 64, 64, !hd);
				
		// The snow grass variants use isHd and have no -1 twin, unlike the normal foreground grass
		// above.
		mGrassForeSnowA = createSprite(gl, context, R.drawable.newgrass_a_s, 64, 64, !isHd);
		mGrassForeSnowB = createSprite(gl, context, R.drawable.newgrass_b_snow, 64, 64, !isHd);
		mGrassForeSnowBs = createSprite(gl, context, R.drawable.newgrass_b_s_snow, 64, 64, !isHd);
		// This fir trunk is 128 by 10, while mTreeTrunkNorm and mTreeTrunk are 105 by 10.
		mFirTreeTrunk = createSprite(gl, context, R.drawable.fir_tree, 128, 10, !isHd);
		
		SpriteHandler.dirt_grass_snow = createSprite(gl, context, R.drawable.stripe_dirt_gr_snow, 64, 64, !isHd);
		
		SpriteHandler.gravestone = createSprite(gl, context, R.drawable.gravestone, 32, 32, !isHd);
		SpriteHandler.pumpkin = createSprite(gl, context, R.drawable.pumpkin, 64, 64, !isHd);
		
		SpriteHandler.mole_mound = createSprite(gl, context, R.drawable.mole_dirt, 64, 64, !hd);
		SpriteHandler.mole_hands = createSprite(gl, context, R.drawable.mole_hands, 64, 64, !hd);
		SpriteHandler.mole_left = createSprite(gl, context, R.drawable.mole_body_a, 64, 64, !hd);
		SpriteHandler.mole_right = createSprite(gl, context, R.drawable.mole_body_b, 64, 64, !hd);
		SpriteHandler.mole_cross = createSprite(gl, context, R.drawable.mole_body_cross, 64, 64, !hd);
		SpriteHandler.mole_char = createSprite(gl, context, R.drawable.mole_body_char, 64, 64, !hd);
		
		SpriteHandler.greenBubble = createSprite(gl, context, R.drawable.bubble_green, 8, 8, !hd);

		SpriteHandler.w_chest = createSprite(gl, context, R.drawable.wooden_chest, 64, 64, !hd);
		SpriteHandler.w_chest_done = createSprite(gl, context, R.drawable.wooden_chest_open, 64, 64, !hd);
		SpriteHandler.chest = createSprite(gl, context, R.drawable.chest, 64, 64, !hd);
		SpriteHandler.chest_done = createSprite(gl, context, R.drawable.chest_open, 64, 64, !hd);
		
		SpriteHandler.cracksSprite = createSprite(gl, context, R.drawable.cracks_n_1, 64, 64, !hd);
		SpriteHandler.cracksSprite_bm = createSprite(gl, context, R.drawable.cracks_n_2m, 64, 64, !hd);
		SpriteHandler.cracksSprite_b = createSprite(gl, context, R.drawable.cracks_n_2, 64, 64, !hd);
		SpriteHandler.cracksSprite_cm = createSprite(gl, context, R.drawable.cracks_n_3m, 64, 64, !hd);
		SpriteHandler.cracksSprite_c = createSprite(gl, context, R.drawable.cracks_n_3, 64, 64, !hd);
		SpriteHandler.cracksSprite2 = createSprite(gl, context, R.drawable.cracks_n_b_1, 64, 64, !hd);
		SpriteHandler.cracksSprite2_bm = createSprite(gl, context, R.drawable.cracks_n_b_2m, 64, 64, !hd);
		SpriteHandler.cracksSprite2_b = createSprite(gl, context, R.drawable.cracks_n_b_2, 64, 64, !hd);
		SpriteHandler.cracksSprite2_cm = createSprite(gl, context, R.drawable.cracks_n_b_3m, 64, 64, !hd);
		SpriteHandler.cracksSprite2_c = createSprite(gl, context, R.drawable.cracks_n_b_3, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(30, 100);
		}
		
		//corner icons
		mCornerMap = createSprite(gl, context, R.drawable.corner_map_n, 64, 64, !hd);
		mCornerBag = createSprite(gl, context, R.drawable.corner_bag_n, 64, 64, !hd);

		mCornerLadder = createSprite(gl, context, R.drawable.corner_ladder, 64, 64, !hd);
		mCornerLadderTech = createSprite(gl, context, R.drawable.corner_ladder_tech, 64, 64, !hd);

		SpriteHandler.backpack = createSprite(gl, context, R.drawable.backpack, 64, 64, !hd);
		SpriteHandler.upgrade_arrow= createSprite(gl, context, R.drawable.upgrade_arrow, 32, 32, !hd);
		
		mJoystick = createSprite(gl, context, R.drawable.joystick2, 64, 64, !hd);
		mJoystickArrow = createSprite(gl, context, R.drawable.joystick_arrow, 16, 16, !hd);

		SpriteHandler.basicChipSprite = createSprite(gl, context, R.drawable.chip, 64, 64, !hd);
		SpriteHandler.chipSpriteTL = createSprite(gl, context, R.drawable.chip_tl, 64, 64, !hd);
		SpriteHandler.chipSpriteTR = createSprite(gl, context, R.drawable.chip_tr, 64, 64, !hd);
		SpriteHandler.chipSpriteBL = createSprite(gl, context, R.drawable.chip_bl, 64, 64, !hd);
		SpriteHandler.chipSpriteBR = createSprite(gl, context, R.drawable.chip_br, 64, 64, !hd);

		SpriteHandler.smokeSprite = createSprite(gl, context, R.drawable.smoke_black, 64, 64, !hd);
		SpriteHandler.dustSprite = createSprite(gl, context, R.drawable.smoke_brown, 64, 64, !hd);
		SpriteHandler.breathSprite = createSprite(gl, context, R.drawable.smoke_white, 32, 32, !hd);
		SpriteHandler.coalgasSprite = createSprite(gl, context, R.drawable.smoke_purple, 64, 64, !hd);
		SpriteHandler.sparkSprite = createSprite(gl, context, R.drawable.spark, 16, 16, !hd);
		SpriteHandler.flameSprite = createSprite(gl, context, R.drawable.flame, 16, 16, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(32, 100);
		}
		
		mStaminaIcon = createSprite(gl, context, R.drawable.heart, 32, 32, !hd);
		SpriteHandler.heart = createSprite(gl, context, R.drawable.heart_interior, 32, 32, !hd);
		SpriteHandler.brokenhearta= createSprite(gl, context, R.drawable.brokenhearta, 32, 32, !hd);
		SpriteHandler.brokenheartb= createSprite(gl, context, R.drawable.brokenheartb, 32, 32, !hd);
		SpriteHandler.damageBar= createSprite(gl, context, R.drawable.progress_bar_s, 64, 64, !hd);
		SpriteHandler.damageBarBase= createSprite(gl, context, R.drawable.progress_base_s, 64, 64, !hd);
		SpriteHandler.loadingBarBaseL= createSprite(gl, context, R.drawable.prog_bar_base_l, 32, 32, !hd);
		SpriteHandler.loadingBarBaseM= createSprite(gl, context, R.drawable.prog_bar_base_m, 32, 32, !hd);
		SpriteHandler.loadingBarBaseR= createSprite(gl, context, R.drawable.prog_bar_base_r, 32, 32, !hd);
		SpriteHandler.loadingBarT= createSprite(gl, context, R.drawable.prog_bar_top, 32, 32, !hd);
		// The yellow fill of ProgressBar, the colour of the loading bar.
		SpriteHandler.loadingBarTY= createSprite(gl, context, R.drawable.prog_bar, 32, 32, !hd);
		SpriteHandler.map_fragment= createSprite(gl, context, R.drawable.map_fragment, 64, 64, !hd);

		SpriteHandler.ladderNormal = createSprite(gl, context, R.drawable.ladder2, 64, 64, !hd);
		SpriteHandler.ladderFireNormal= createSprite(gl, context, R.drawable.ladder_fire, 64, 64, !hd);
		SpriteHandler.supportNormal = createSprite(gl, context, R.drawable.support, 64, 64, !hd);
		SpriteHandler.supportTopNormal = createSprite(gl, context, R.drawable.support_top, 64, 64, !hd);
		// These four -1 sprites match ladderNormal, ladderFireNormal, supportNormal and
		// supportTopNormal at 64 by 64.
		SpriteHandler.ladder = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.ladderFire= createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.support = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.supportTop = createSprite(gl, context, -1, 64, 64, !hd);

		SpriteHandler.liftmovingNormal = createSprite(gl, context, R.drawable.liftmoving, 64, 64, !hd);
		SpriteHandler.liftShaftNormal = createSprite(gl, context, R.drawable.lift_shaft, 64, 64, !hd);
		SpriteHandler.liftstoppedNormal = createSprite(gl, context, R.drawable.liftstopped, 64, 64, !hd);
		SpriteHandler.brokenLiftaNormal = createSprite(gl, context, R.drawable.lift_broken_a, 64, 64, !hd);
		SpriteHandler.brokenLiftbNormal = createSprite(gl, context, R.drawable.lift_broken_b, 64, 64, !hd);
		SpriteHandler.cogaNormal = createSprite(gl, context, R.drawable.cog, 32, 32, !hd);
		SpriteHandler.cogbNormal = createSprite(gl, context, R.drawable.cogb_n, 32, 32, !hd);
		
		// coga and cogb are 32 by 32 to match cogaNormal and cogbNormal. The other -1 lift sprites
		// are 64 by 64 like their Normal partners.
		SpriteHandler.liftmoving = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.liftShaft = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.liftstopped = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.brokenLifta = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.brokenLiftb = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.coga = createSprite(gl, context, -1, 32, 32, !hd);
		SpriteHandler.cogb = createSprite(gl, context, -1, 32, 32, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(34, 100);
		}
		
		
		SpriteHandler.supportFireDamaged= createSprite(gl, context, R.drawable.support_charred, 64, 64, !hd);
		SpriteHandler.supportTopFireDamaged= createSprite(gl, context, R.drawable.support_top_charred, 64, 64, !hd);

		// The journal background, page turn and hands overlay share one size, 512 by 356.
		SpriteHandler.inventoryBg= createSprite(gl, context, R.drawable.journal, 512, 356, !hd);
		SpriteHandler.inventoryTurn= createSprite(gl, context, R.drawable.journal_page_turn, 512, 356, !hd);
		SpriteHandler.hands_overlay= createSprite(gl, context, R.drawable.hands_overlay, 512, 356, !hd);
		SpriteHandler.bug_spray= createSprite(gl, context, R.drawable.bug_spray, 64, 64, !hd);
		SpriteHandler.spanner = createSprite(gl, context, R.drawable.spanner, 64, 64, !hd);
		SpriteHandler.bucket_empty = createSprite(gl, context, R.drawable.bucket, 64, 64, !hd);

		SpriteHandler.inventoryPageTL= createSprite(gl, context, R.drawable.journal_page_tl, 64, 64, !hd);
		SpriteHandler.inventoryPageTR= createSprite(gl, context, R.drawable.journal_page_tr, 64, 64, !hd);

		SpriteHandler.newMap= createSprite(gl, context, R.drawable.map_overlay_new, 256, 183, !hd);
		mTeleportLogo = createSprite(gl, context, R.drawable.goin_passage, 128, 128, !hd);
		mTeleportLogoStone = createSprite(gl, context, R.drawable.goin_stone, 128, 128, !hd);

		SpriteHandler.snowSprite = createSprite(gl, context, R.drawable.snow, 8, 8, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(36, 100);
		}
		SpriteHandler.rainSprite = createSprite(gl, context, R.drawable.rain, 16, 16, !hd);
		mLiftControl = createSprite(gl, context, R.drawable.lift_control, 70, 256, !hd);
		SpriteHandler.survivalKit= createSprite(gl, context, R.drawable.medikit, 64, 64, !hd);
		SpriteHandler.museumPicker= createSprite(gl, context, R.drawable.museum_picker, 128, 128, !hd);
		SpriteHandler.metalDetector= createSprite(gl, context, R.drawable.metal_detector, 64, 64, !hd);

		SpriteHandler.scuba= createSprite(gl, context, R.drawable.scuba, 64, 64, !hd);
		
		SpriteHandler.woodFragment= createSprite(gl, context, R.drawable.wood_fragment, 64, 64, !hd);
		SpriteHandler.woodOre= createSprite(gl, context, R.drawable.wood_ore, 64, 64, !hd);
		SpriteHandler.woodFragmentCharred= createSprite(gl, context, R.drawable.wood_fragment_charred, 64, 64, !hd);

		SpriteHandler.sleepSprite= createSprite(gl, context, R.drawable.z_sleep, 64, 64, !hd);

		//camp circle
		mShopLogo = createSprite(gl, context, R.drawable.goin_shop, 128, 128, !hd);
		mCampLogo = createSprite(gl, context, R.drawable.goin_camp, 128, 128, !hd);
		mMuseumLogo = createSprite(gl, context, R.drawable.goin_museum, 128, 128, !hd);
		mSignLogo = createSprite(gl, context, R.drawable.goin_sign, 128, 128, !hd);
		
		//miner talk
		mTalkLogo = createSprite(gl, context, R.drawable.goin_chat, 128, 128, !hd);

		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(38, 100);
		}
		
		//power ups
		SpriteHandler.dynamite= createSprite(gl, context, R.drawable.dynamite, 64, 64, !hd);
		SpriteHandler.extinguisher= createSprite(gl, context, R.drawable.extinguisher, 64, 64, !hd);
		SpriteHandler.grabber= createSprite(gl, context, R.drawable.grabber, 64, 64, !hd);
		SpriteHandler.saw= createSprite(gl, context, R.drawable.saw, 64, 64, !hd);
		SpriteHandler.net= createSprite(gl, context, R.drawable.net, 64, 64, !hd);
		SpriteHandler.cash= createSprite(gl, context, R.drawable.cash, 64, 64, !hd);
		SpriteHandler.teleporter= createSprite(gl, context, R.drawable.teleporter, 64, 64, !hd);
		SpriteHandler.passage= createSprite(gl, context, R.drawable.passage, 64, 64, !hd);
		SpriteHandler.seismic_scanner= createSprite(gl, context, R.drawable.seismic, 64, 64, !hd);

		SpriteHandler.bag_upgrade= createSprite(gl, context, R.drawable.upgrade_bag, 64, 64, !hd);
		SpriteHandler.pump= createSprite(gl, context, R.drawable.pump, 32, 32, !hd);
		SpriteHandler.pump_anim= createSprite(gl, context, R.drawable.pump_anim, 32, 32, !hd);

		
		SpriteHandler.clover= createSprite(gl, context, R.drawable.clover, 64, 64, !hd);
		SpriteHandler.loyalty= createSprite(gl, context, R.drawable.loyalty, 64, 64, !hd);
		SpriteHandler.metalDetector_upgrade= createSprite(gl, context, R.drawable.metal_detector_upgrade, 64, 64, !hd);
		SpriteHandler.camp_upgrade= createSprite(gl, context, R.drawable.camp_upgrade, 64, 64, !hd);
		SpriteHandler.pickaxe_upgrade= createSprite(gl, context, R.drawable.pickaxe_upgrade, 64, 64, !hd);
		SpriteHandler.pickaxe_off= createSprite(gl, context, R.drawable.pickaxe_off, 64, 64, !hd);
		SpriteHandler.pickaxe= createSprite(gl, context, R.drawable.pickaxe, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(41, 100);
		}

		//player continued
		mPlayerL = new GLSprite[4];
		mPlayerL[0] = createSprite(gl, context, R.drawable.miner3_l2, 46, 50, !hd);
		mPlayerL[1] = createSprite(gl, context, R.drawable.miner3_l3, 46, 50, !hd);
		mPlayerL[2] = createSprite(gl, context, R.drawable.miner3_l4, 46, 50, !hd);
		mPlayerL[3] = createSprite(gl, context, R.drawable.miner3_l5, 46, 50, !hd);

		mPlayerDigDown = new GLSprite[6];
		mPlayerDigDown[0] = createSprite(gl, context, R.drawable.miner_hd_1, 78, 50, !hd);
		mPlayerDigDown[1] = createSprite(gl, context, R.drawable.miner_hd_2, 78, 50, !hd);
		mPlayerDigDown[2] = createSprite(gl, context, R.drawable.miner_hd_3, 78, 50, !hd);
		mPlayerDigDown[3] = createSprite(gl, context, R.drawable.miner_hd_4, 78, 50, !hd);
		mPlayerDigDown[4] = createSprite(gl, context, R.drawable.miner_hd_5, 78, 50, !hd);
		// Frame 5 reuses the frame-1 object instead of loading a sixth image. The dig-down cycle
		// therefore has 6 entries but only 5 distinct sprites, and any change made through one
		// entry shows in the other.
		mPlayerDigDown[5] = mPlayerDigDown[1];
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(43, 100);
		}

		mPlayerDigUp = new GLSprite[6];
		mPlayerDigUp[0] = createSprite(gl, context, R.drawable.miner_hu_1, 104, 50, !hd);
		mPlayerDigUp[1] = createSprite(gl, context, R.drawable.miner_hu_2, 104, 50, !hd);
		mPlayerDigUp[2] = createSprite(gl, context, R.drawable.miner_hu_3, 104, 50, !hd);
		mPlayerDigUp[3] = createSprite(gl, context, R.drawable.miner_hu_4, 104, 50, !hd);
		mPlayerDigUp[4] = createSprite(gl, context, R.drawable.miner_hu_5, 104, 50, !hd);
		mPlayerDigUp[5] = createSprite(gl, context, R.drawable.miner_hu_6, 104, 50, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(45, 100);
		}

		mPlayerClimb = new GLSprite[4];
		mPlayerClimb[0] = createSprite(gl, context, R.drawable.miner_climb_2, 64, 50, !hd);
		mPlayerClimb[1] = createSprite(gl, context, R.drawable.miner_climb_3, 64, 50, !hd);
		mPlayerClimb[2] = createSprite(gl, context, R.drawable.miner_climb_5, 64, 50, !hd);
		mPlayerClimb[3] = createSprite(gl, context, R.drawable.miner_climb_6, 64, 50, !hd);

		mPlayerDuck = new GLSprite[2];
		// The duck sequence runs from image 3 to image 1, and the get-up sequence from image 2 to
		// image 3. Standing up therefore ends on the image that ducking starts from. miner_duck_3
		// is loaded once for each array, as two separate sprites.
		mPlayerDuck[0] = createSprite(gl, context, R.drawable.miner_duck_3, 50, 50, !hd);
		mPlayerDuck[1] = createSprite(gl, context, R.drawable.miner_duck_1, 50, 50, !hd);
		
		mPlayerGetUp = new GLSprite[2];
		mPlayerGetUp[0] = createSprite(gl, context, R.drawable.miner_duck_2, 50, 50, !hd);
		mPlayerGetUp[1] = createSprite(gl, context, R.drawable.miner_duck_3, 50, 50, !hd);

		// The static pose is split into body, arm, head and blinking-head sprites. All are 46 by
		// 50, the same size as the walk frames.
		SpriteHandler.playerStatic = createSprite(gl, context, R.drawable.miner3_l_noarm, 46, 50, !hd);
		SpriteHandler.playerStaticArm = createSprite(gl, context, R.drawable.miner3_larm, 46, 50, !hd);
		SpriteHandler.playerStaticHead = createSprite(gl, context, R.drawable.miner3_l_head, 46, 50, !hd);
		SpriteHandler.playerStaticHeadBlink = createSprite(gl, context, R.drawable.miner3_l_head_blink, 46, 50, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(47, 100);
		}
		

		SpriteHandler.ghost = createSprite(gl, context, R.drawable.ghost, 64, 64, !hd);
		// The alternate miners are split the same way: heads 46 by 64, bodies 32 by 32, arms 16 by
		// 16, each head with a _b variant.
		SpriteHandler.altMinerHead= createSprite(gl, context, R.drawable.alternate_miner_head, 46, 64, !hd);
		SpriteHandler.altMinerHead_b= createSprite(gl, context, R.drawable.alternate_miner_head_b, 46, 64, !hd);
		SpriteHandler.altMinerBody= createSprite(gl, context, R.drawable.alternate_miner_body, 32, 32, !hd); 
		SpriteHandler.altMinerArm= createSprite(gl, context, R.drawable.alternate_miner_arm, 16, 16, !hd); 
		SpriteHandler.altMiner2Head= createSprite(gl, context, R.drawable.alternate_miner_2_head, 46, 64, !hd);
		SpriteHandler.altMiner2Head_b= createSprite(gl, context, R.drawable.alternate_miner_2_head_b, 46, 64, !hd);
		SpriteHandler.altMiner2Body= createSprite(gl, context, R.drawable.alternate_miner_2_body, 32, 32, !hd); 
		SpriteHandler.altMiner2Arm= createSprite(gl, context, R.drawable.alternate_miner_2_arm, 16, 16, !hd); 
		SpriteHandler.altMiner3Head= createSprite(gl, context, R.drawable.alternate_miner_3_head, 46, 64, !hd);
		SpriteHandler.altMiner3Head_b= createSprite(gl, context, R.drawable.alternate_miner_3_head_b, 46, 64, !hd);
		SpriteHandler.altMiner3Body= createSprite(gl, context, R.drawable.alternate_miner_3_body, 32, 32, !hd); 
		SpriteHandler.altMiner3Arm= createSprite(gl, context, R.drawable.alternate_miner_3_arm, 16, 16, !hd); 
		SpriteHandler.altMinerIce= createSprite(gl, context, R.drawable.miner_ice, 64, 64, !hd); 
		
		SpriteHandler.bat= createSprite(gl, context, R.drawable.bat, 32, 32, !hd); 
		SpriteHandler.rock_deco= createSprite(gl, context, R.drawable.deco_rock, 32, 32, !hd); 
		SpriteHandler.ivy= createSprite(gl, context, R.drawable.ivy, 64, 64, !hd); 

		mPlayerFall = new GLSprite[4];
		mPlayerFall[0] = createSprite(gl, context, R.drawable.miner_fall_1, 65, 60, !hd);
		mPlayerFall[1] = createSprite(gl, context, R.drawable.miner_fall_2, 65, 60, !hd);
		mPlayerFall[2] = createSprite(gl, context, R.drawable.miner_fall_3, 65, 60, !hd);
		mPlayerFall[3] = createSprite(gl, context, R.drawable.miner_fall_4, 65, 60, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(49, 100);
		}

		
		SpriteHandler.neckBone = createSprite(gl, context, R.drawable.vertibra, 64, 64, !hd);
		SpriteHandler.thighBone = createSprite(gl, context, R.drawable.thigh_bone, 64, 64, !hd);
		
		SpriteHandler.clawBone = createSprite(gl, context, R.drawable.vel_claw, 64, 64, !hd);
		
		SpriteHandler.sign = createSprite(gl, context, R.drawable.sign, 64, 64, !hd);
		SpriteHandler.sign_excl = createSprite(gl, context, R.drawable.sign_excl, 64, 64, !hd);
		SpriteHandler.sign_placeholder = createSprite(gl, context, R.drawable.sign_placeholder, 64, 64, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(51, 100);
		}
		SpriteHandler.sign_right = createSprite(gl, context, R.drawable.sign_right, 64, 64, !hd);
		SpriteHandler.sign_left = createSprite(gl, context, R.drawable.sign_left, 64, 64, !hd);
		SpriteHandler.sign_up = createSprite(gl, context, R.drawable.sign_up, 64, 64, !hd);
		SpriteHandler.sign_down = createSprite(gl, context, R.drawable.sign_down, 64, 64, !hd);

		mSunBg = createSprite(gl, context, R.drawable.sun_bg, 1024, 1024, !hd); //sun rays
		SpriteHandler.sun = createSprite(gl, context, R.drawable.sun, 128, 128, !hd);
		// cutoff and the later sky field both come from the sky drawable, at 1024 and 64 square.
		// They are separate sprites.
		SpriteHandler.cutoff =  createSprite(gl, context, R.drawable.sky, 1024, 1024, !hd);
			
		SpriteHandler.moon = createSprite(gl, context, R.drawable.moon, 128, 128, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(53, 100);
		}
		SpriteHandler.sunBigRays = createSprite(gl, context, R.drawable.sunbigrays, 256, 256, !hd);
		mTreeCanopy = createSprite(gl, context, R.drawable.canopy, 64, 64, !hd);

		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(56, 100);
		}

		// The shop, camp and museum backgrounds share one size, 480 by 288.
		SpriteHandler.shopBg= createSprite(gl, context, R.drawable.shop_bg, 480, 288, !hd);
		SpriteHandler.campBg= createSprite(gl, context, R.drawable.camp_bg, 480, 288, !hd);
		SpriteHandler.museumBg= createSprite(gl, context, R.drawable.museum_bg, 480, 288, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(58, 100);
		}
		mShop= createSprite(gl, context, R.drawable.shop, 256, 256, !hd);
		mShopFore = createSprite(gl, context, R.drawable.shop_fore, 128, 128, !hd);
		mShopLight = createSprite(gl, context, R.drawable.shop_light, 256, 256, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(60, 100);
		}

		SpriteHandler.filler= createSprite(gl, context, R.drawable.filler, 8, 8, !hd);
		
		mCampLight = createSprite(gl, context, R.drawable.campsite_overlay, 128, 128, !hd);
		mMuseumLight = createSprite(gl, context, R.drawable.museum_overlay, 128, 128, !hd);
		mMuseum = createSprite(gl, context, R.drawable.museum, 256, 256, !hd);
		SpriteHandler.camp = createSprite(gl, context, R.drawable.campsite, 256, 256, !hd);
		mCampStore = createSprite(gl, context, R.drawable.camp_store, 64, 64, !hd);
		mCampPatch = createSprite(gl, context, R.drawable.campsite_patch, 64, 64, !hd);
		mCampLine = createSprite(gl, context, R.drawable.camp_line, 128, 128, !hd);
		mCampPot = createSprite(gl, context, R.drawable.camp_pot, 32, 32, !hd);
		
		SpriteHandler.mBgMountainNorm = createSprite(gl, context, R.drawable.bg_rock, 256, 256, !hd);
		SpriteHandler.mBgArchNorm = createSprite(gl, context, R.drawable.bg_rock_arch, 256, 256, !hd);
		
		SpriteHandler.mTreeTrunkNorm = createSprite(gl, context, R.drawable.trunk, 105, 10, !hd);//TREE!
		
		SpriteHandler.bullrush= createSprite(gl, context, R.drawable.bullrush, 17, 22, !hd);
		SpriteHandler.flowerBaseSprite = createSprite(gl, context, R.drawable.flower_base, 17, 22, !hd);
		mFlowerHead = createSprite(gl, context, R.drawable.flower_head, 17, 22, !hd);
		mSaveCircle = createSprite(gl, context, R.drawable.save_circle, 32, 32, !hd);
		

		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(62, 100);
		}
		SpriteHandler.liftRocketa = createSprite(gl, context, R.drawable.lifta_r, 64, 64, !hd);
		SpriteHandler.liftRocketb = createSprite(gl, context, R.drawable.liftb_r, 64, 64, !hd);
		SpriteHandler.gold_dust = createSprite(gl, context, R.drawable.gold_dust, 64, 64, !hd);
		SpriteHandler.pan = createSprite(gl, context, R.drawable.pan, 64, 64, !hd);
		
		SpriteHandler.asSeenOnTV = createSprite(gl, context, R.drawable.as_seen_on, 64, 64, !hd);
		
		
		SpriteHandler.gold = createSprite(gl, context, R.drawable.gold_inv, 64, 64, !hd);
		SpriteHandler.diamond_a = createSprite(gl, context, R.drawable.diamond_1, 64, 64, !hd);
		SpriteHandler.diamond_b = createSprite(gl, context, R.drawable.diamond_2, 64, 64, !hd);
		SpriteHandler.pink_diamond_a = createSprite(gl, context, R.drawable.p_diamond_1, 64, 64, !hd);
		SpriteHandler.pink_diamond_b = createSprite(gl, context, R.drawable.p_diamond_2, 64, 64, !hd);
		SpriteHandler.arrowhead = createSprite(gl, context, R.drawable.arrowhead_inv, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(64, 100);
		}
		SpriteHandler.pottery = createSprite(gl, context, R.drawable.pottery, 64, 64, !hd);
		SpriteHandler.coal = createSprite(gl, context, R.drawable.coal_inv, 64, 64, !hd);
		SpriteHandler.iron = createSprite(gl, context, R.drawable.iron, 64, 64, !hd);
		SpriteHandler.tin = createSprite(gl, context, R.drawable.tin, 64, 64, !hd);
		SpriteHandler.quartz = createSprite(gl, context, R.drawable.quartz, 64, 64, !hd);
		SpriteHandler.quartz_b = createSprite(gl, context, R.drawable.quartz_a, 64, 64, !hd);
		SpriteHandler.amethyst = createSprite(gl, context, R.drawable.amethyst, 64, 64, !hd);
		SpriteHandler.amethyst_b = createSprite(gl, context, R.drawable.amethyst_a, 64, 64, !hd);
		SpriteHandler.topaz = createSprite(gl, context, R.drawable.topaz, 64, 64, !hd);
		SpriteHandler.topaz_b = createSprite(gl, context, R.drawable.topaz_a, 64, 64, !hd);
		SpriteHandler.emerald = createSprite(gl, context, R.drawable.emerald, 64, 64, !hd);
		SpriteHandler.emerald_b = createSprite(gl, context, R.drawable.emerald_b, 64, 64, !hd);
		SpriteHandler.black_sapphire = createSprite(gl, context, R.drawable.black_sapphire, 64, 64, !hd);
		SpriteHandler.black_sapphire_b = createSprite(gl, context, R.drawable.black_sapphire_a, 64, 64, !hd);

		
		SpriteHandler.copper = createSprite(gl, context, R.drawable.copper, 64, 64, !hd);
		SpriteHandler.platinum = createSprite(gl, context, R.drawable.platinum, 64, 64, !hd);
		SpriteHandler.silver = createSprite(gl, context, R.drawable.silver, 64, 64, !hd);
		SpriteHandler.axe = createSprite(gl, context, R.drawable.axe, 64, 64, !hd);
		SpriteHandler.fossils = createSprite(gl, context, R.drawable.fossils, 64, 64, !hd);
		SpriteHandler.mosaic = createSprite(gl, context, R.drawable.mosaic, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(66, 100);
		}
		SpriteHandler.pocket_watch = createSprite(gl, context, R.drawable.pocket_watch, 64, 64, !hd);
		SpriteHandler.pendant = createSprite(gl, context, R.drawable.pendant, 64, 64, !hd);
		
		SpriteHandler.skullBone = createSprite(gl, context, R.drawable.skull, 64, 64, !hd);

		SpriteHandler.sword = createSprite(gl, context, R.drawable.sword, 64, 64, !hd);
		SpriteHandler.bow = createSprite(gl, context, R.drawable.bow, 64, 64, !hd);
		SpriteHandler.warhammer = createSprite(gl, context, R.drawable.warhammer, 64, 64, !hd);

		SpriteHandler.guano = createSprite(gl, context, R.drawable.guano_fall, 16, 16, !hd);

		SpriteHandler.bottle = createSprite(gl, context, R.drawable.bottle, 64, 64, !hd);
		SpriteHandler.guano_block = createSprite(gl, context, R.drawable.guano, 64, 64, !hd);
		
		SpriteHandler.blackOpal = createSprite(gl, context, R.drawable.black_opal, 64, 64, !hd);
		SpriteHandler.whiteOpal = createSprite(gl, context, R.drawable.white_opal, 64, 64, !hd);
		SpriteHandler.greenOpal = createSprite(gl, context, R.drawable.green_opal, 64, 64, !hd);
		SpriteHandler.obsidian = createSprite(gl, context, R.drawable.obsidian, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(68, 100);
		}	
		
		
		SpriteHandler.uranium = createSprite(gl, context, R.drawable.uranium, 64, 64, !hd);
		SpriteHandler.bauxite = createSprite(gl, context, R.drawable.bauxite, 64, 64, !hd);
		SpriteHandler.salt = createSprite(gl, context, R.drawable.salt, 64, 64, !hd);
		SpriteHandler.ruby = createSprite(gl, context, R.drawable.ruby, 64, 64, !hd);
		SpriteHandler.ruby_b = createSprite(gl, context, R.drawable.ruby_a, 64, 64, !hd);
		SpriteHandler.lead = createSprite(gl, context, R.drawable.lead, 64, 64, !hd);
		SpriteHandler.graphite = createSprite(gl, context, R.drawable.graphite, 64, 64, !hd);
		SpriteHandler.manganese = createSprite(gl, context, R.drawable.manganese, 64, 64, !hd);
		SpriteHandler.jade = createSprite(gl, context, R.drawable.jade, 64, 64, !hd);
		SpriteHandler.porphyry = createSprite(gl, context, R.drawable.porphyry, 64, 64, !hd);
		SpriteHandler.amber_beetle = createSprite(gl, context, R.drawable.amber_beetle, 64, 64, !hd);
		SpriteHandler.amber_mosquito = createSprite(gl, context, R.drawable.amber_mosquito, 64, 64, !hd);
		SpriteHandler.amber_scorpion = createSprite(gl, context, R.drawable.amber_scorpion, 64, 64, !hd);
		SpriteHandler.amber_spider = createSprite(gl, context, R.drawable.amber_spider, 64, 64, !hd);
		SpriteHandler.amber_butterfly = createSprite(gl, context, R.drawable.amber_butterfly, 64, 64, !hd);

		SpriteHandler.tablet = createSprite(gl, context, R.drawable.tablet, 64, 64, !hd);
		SpriteHandler.scroll = createSprite(gl, context, R.drawable.scroll, 64, 64, !hd);

		SpriteHandler.azurite = createSprite(gl, context, R.drawable.azurite, 64, 64, !hd);
		SpriteHandler.borax = createSprite(gl, context, R.drawable.borax, 64, 64, !hd);
		SpriteHandler.nickel = createSprite(gl, context, R.drawable.nickel, 64, 64, !hd);
		SpriteHandler.zinc = createSprite(gl, context, R.drawable.zinc, 64, 64, !hd);
		SpriteHandler.sulphur = createSprite(gl, context, R.drawable.sulphur, 64, 64, !hd);
		SpriteHandler.mica = createSprite(gl, context, R.drawable.mica, 64, 64, !hd);

		//screens
		SpriteHandler.starSprite = createSprite(gl, context, R.drawable.star, 16, 16, !hd);
		SpriteHandler.starAward = createSprite(gl, context, R.drawable.star_big, 64, 64, !hd);
		SpriteHandler.starAwardOff = createSprite(gl, context, R.drawable.star_big_off, 64, 64, !hd);
		
		SpriteHandler.easterAward = createSprite(gl, context, R.drawable.easter_star_on, 64, 64, !hd);
		SpriteHandler.easterAwardOff = createSprite(gl, context, R.drawable.easter_star_off, 64, 64, !hd);
		SpriteHandler.halloweenAward = createSprite(gl, context, R.drawable.halloween_star_on, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(71, 100);
		}
		SpriteHandler.halloweenAwardOff = createSprite(gl, context, R.drawable.halloween_star_off, 64, 64, !hd);
		SpriteHandler.xmasAward = createSprite(gl, context, R.drawable.xmas_star_on, 64, 64, !hd);
		SpriteHandler.xmasAwardOff = createSprite(gl, context, R.drawable.xmas_star_off, 64, 64, !hd);

		

		//single slot
		SpriteHandler.slot= createSprite(gl, context, R.drawable.slot, 128, 128, !hd);
		SpriteHandler.slotfocus= createSprite(gl, context, R.drawable.slotfocus, 128, 128, !hd);
		
		SpriteHandler.normaldirt = createSprite(gl, context, R.drawable.stripe_dirt, 64, 64, !hd);
		SpriteHandler.dirt_grass_normal = createSprite(gl, context, R.drawable.stripe_dirt_gr, 64, 64, !hd);
		// mBgMountain, mBgArch and mTreeTrunk repeat the sizes of mBgMountainNorm, mBgArchNorm and
		// mTreeTrunkNorm. The dirt and stripe fields below are 64 by 64 like normaldirt,
		// normaldirtBg and normaldirtSt1 to St4.
		SpriteHandler.mBgMountain = createSprite(gl, context, -1, 256, 256, !hd);
		SpriteHandler.mBgArch = createSprite(gl, context, -1, 256, 256, !hd);
		SpriteHandler.mTreeTrunk = createSprite(gl, context, -1, 105, 10, !hd);
		
		SpriteHandler.dirt = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtBg = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtBg1 = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtBg2 = createSprite(gl, context, -1, 64, 64, !hd);
		
		SpriteHandler.dirtSt1 = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtSt2 = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtSt3 = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtSt4 = createSprite(gl, context, -1, 64, 64, !hd);
		
		SpriteHandler.temple_single_seethru = createSprite(gl, context, -1, 64, 64, !hd);
		// This overwrites the drawable-backed temple_single made earlier; temple_double_a and
		// temple_double_b are overwritten the same way below. The seethru and broken variants are
		// assigned only here.
		SpriteHandler.temple_single = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.temple_single_broken = createSprite(gl, context, -1, 64, 64, !hd);
		
		SpriteHandler.temple_double_a = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.temple_double_b = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.temple_double_a_broken = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.temple_double_b_broken = createSprite(gl, context, -1, 64, 64, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(74, 100);
		}
		
		SpriteHandler.normaldirtSt1 = createSprite(gl, context, R.drawable.stripe_dirt2, 64, 64, !hd);
		SpriteHandler.normaldirtSt2 = createSprite(gl, context, R.drawable.stripe_dirt3, 64, 64, !hd);
		SpriteHandler.normaldirtSt3 = createSprite(gl, context, R.drawable.stripe_dirt4, 64, 64, !hd);
		SpriteHandler.normaldirtSt4 = createSprite(gl, context, R.drawable.stripe_dirt5, 64, 64, !hd);
		SpriteHandler.normaldirtBg = createSprite(gl, context, R.drawable.stripe_dirt_bg, 64, 64, !hd);
		
		SpriteHandler.normaldirtBg1 = createSprite(gl, context, R.drawable.rocks_bg1, 64, 64, !hd);
		SpriteHandler.normaldirtBg2 = createSprite(gl, context, R.drawable.rocks_bg2, 64, 64, !hd);

		SpriteHandler.rubbish_a = createSprite(gl, context, R.drawable.rubbish_a, 32, 32, !hd);
		SpriteHandler.rubbish_b = createSprite(gl, context, R.drawable.rubbish_b, 32, 32, !hd);
		SpriteHandler.rubbish_c = createSprite(gl, context, R.drawable.rubbish_c, 32, 32, !hd);
		SpriteHandler.rubbish_d = createSprite(gl, context, R.drawable.rubbish_d, 32, 32, !hd);

		SpriteHandler.bones = createSprite(gl, context, R.drawable.skull_bones, 64, 64, !hd);

		SpriteHandler.mushroom = createSprite(gl, context, R.drawable.mushrooms, 32, 32, !hd);
		SpriteHandler.mushroom_fg = createSprite(gl, context, R.drawable.mushrooms_fg, 16, 16, !hd);
		SpriteHandler.mushroom_red_bg= createSprite(gl, context, R.drawable.mushrooms_r_bg, 32, 32, !hd);
		SpriteHandler.mushroom_red_fg = createSprite(gl, context, R.drawable.mushrooms_red_fg, 16, 16, !hd);
		SpriteHandler.mushroom_glow= createSprite(gl, context, R.drawable.glow_mushrooms, 32, 32, !hd);
		
		SpriteHandler.fade = createSprite(gl, context, R.drawable.fade, 64, 64, !hd);
		SpriteHandler.fadeC = createSprite(gl, context, R.drawable.fade_c, 64, 64, !hd);
		SpriteHandler.flare = createSprite(gl, context, R.drawable.flare, 64, 64, !hd);


		SpriteHandler.decoStal1 = createSprite(gl, context, R.drawable.stalagtite, 64, 64, !hd);
		SpriteHandler.decoStal2 = createSprite(gl, context, R.drawable.stalatite, 32, 32, !hd);
		SpriteHandler.decoStal3 = createSprite(gl, context, R.drawable.stalagmite, 16, 16, !hd);
		SpriteHandler.decoIceStal1 = createSprite(gl, context, R.drawable.stalagtite_ice, 64, 64, !hd);

		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(77, 100);
		}
		
		SpriteHandler.decoChipIce = createSprite(gl, context, R.drawable.chip_stalagtite_ice, 16, 16, !hd);
		SpriteHandler.decoChipStal = createSprite(gl, context, R.drawable.chip_stalagtite, 16, 16, !hd);
		SpriteHandler.decoChipStone = createSprite(gl, context, R.drawable.chip_stone , 16, 16, !hd);
		SpriteHandler.decoChipIvy= createSprite(gl, context, R.drawable.chip_ivy , 32, 32, !hd);
		SpriteHandler.decoChipLeaf = createSprite(gl, context, R.drawable.chip_leaf, 16, 16, !hd);
		SpriteHandler.decoChipMush = createSprite(gl, context, R.drawable.chip_mushroom, 16, 16, !hd);
		// Same drawable as mushroom_red_fg, loaded as a separate sprite.
		SpriteHandler.decoChipMushRed = createSprite(gl, context, R.drawable.mushrooms_red_fg, 16, 16, !hd);
			
		SpriteHandler.decoIceStal3 = createSprite(gl, context, R.drawable.stalagmite_ice, 64, 64, !hd);
		
		SpriteHandler.decoBottom = createSprite(gl, context, R.drawable.dirt_bottomedge, 64, 64, !hd);
		SpriteHandler.decoBottom2 = createSprite(gl, context, R.drawable.dirt_bottomedge2, 64, 64, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(79, 100);
		}

		SpriteHandler.water = createSprite(gl, context, R.drawable.water, 64, 64, !hd);
		SpriteHandler.arrow = createSprite(gl, context, R.drawable.arrow, 32, 32, !hd);
		SpriteHandler.water_bubble = createSprite(gl, context, R.drawable.water_bubble, 16, 16, !hd);
		SpriteHandler.water_bubble_burst = createSprite(gl, context, R.drawable.water_bubble_burst, 16, 16, !hd);

		SpriteHandler.icerock = createSprite(gl, context, R.drawable.rock_ice, 64, 64, !hd);
		SpriteHandler.rock = createSprite(gl, context, R.drawable.rock, 64, 64, !hd);
		SpriteHandler.rock2 = createSprite(gl, context, R.drawable.rock2, 64, 64, !hd);
		SpriteHandler.rock3 = createSprite(gl, context, R.drawable.rock3, 64, 64, !hd);
		
		SpriteHandler.normalbedrock = createSprite(gl, context, R.drawable.bedrock, 64, 64, !hd);
		SpriteHandler.normalbedrock2 = createSprite(gl, context, R.drawable.bedrock2, 64, 64, !hd);
		SpriteHandler.bedrock = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.bedrock2 = createSprite(gl, context, -1, 64, 64, !hd);
		
		SpriteHandler.torch = createSprite(gl, context, R.drawable.torch, 32, 32, !hd);
		SpriteHandler.web = createSprite(gl, context, R.drawable.web, 64, 64, !hd);
		SpriteHandler.sky = createSprite(gl, context, R.drawable.sky, 64, 64, !hd);
		SpriteHandler.lava = createSprite(gl, context, R.drawable.lava, 64, 64, !hd);
	
		SpriteHandler.walkway = createSprite(gl, context, R.drawable.walkway, 128, 128, !hd);
		SpriteHandler.walkway_fire = createSprite(gl, context, R.drawable.walkway_fire, 128, 128, !hd);
		// The last report is 82. This method never reports 100.
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(82, 100);
		}

		// Every path that reaches the end returns true; the method has no false return.
		return true;
	}
	@Override
	protected void init(GL10 gl, EGL10 egl, EGLDisplay display, EGLSurface surface) {
	    
        int apiVersion = Build.VERSION.SDK_INT; 
        isFroyo = apiVersion >= Build.VERSION_CODES.FROYO;
        
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE); // Set Texture Environment
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
        /* Point to our buffers */
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
        /* Enable the texture state */
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
		gl.glDisable(GL10.GL_DEPTH_TEST); //GL_DEPTH_TEST
		gl.glDisable(GL10.GL_LIGHTING); //Turn Off light
		gl.glEnable(GL10.GL_BLEND);
		// Blend mode 0 is used for setup, and mode 1 is set before the loading frame is drawn.
		setBlend(gl, 0);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();		
		
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        
        // A non-empty state stack means the GL context is being recreated
        boolean isRestart = false;
        // This is a restart. From here on init only ever sets hideProgressIntro to true, so the
        // white intro screen and progress bar appear on a first start only.
        if (!mStateStack.empty()){
        	isRestart = true;
        	hideProgressIntro = true;
        }
        
        // Set before the progress call further down, so that call reaches this object.
        mLoadingListener = this;
        
        // The loading sprites are created before setupSprites, so a frame can be shown while the
        // full sprite set loads.
        SpriteHandler.loading = createSprite(gl, getContext(), R.drawable.loading, 128, 128, false);
        SpriteHandler.loadingBar = createSprite(gl, getContext(), R.drawable.prog_bar, 100, 26, false);
        SpriteHandler.loadingBarBase = createSprite(gl, getContext(), R.drawable.prog_bar_base, 107, 28, false);
        
        // Matrix mode is still MODELVIEW here, left by the reset above. The ortho mapping
        // therefore goes into the identity modelview matrix: x runs 0..480 and y 0..320, with the
        // origin at the bottom left.
        GLU.gluOrtho2D(gl, 0, mCanvasWidth, 0, mCanvasHeight); // set to screen dimensions
        
        // The clear colour is black on restarts and white on a first start.
        if (hideProgressIntro){
        	gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        }else{
        	gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
        setBlend(gl, 1); 

        // Centred on the 480x320 canvas, at (240, 160).
        drawSprite(gl, SpriteHandler.loading, mCanvasWidth / 2, 1, mCanvasHeight / 2, 1, 0.0f, 1.0f, 1.0f, false);
        // The left edge is at 240 - 50 = 190, half of the 100-pixel bar width left of centre.
        if (!hideProgressIntro)
        	drawSprite(gl, SpriteHandler.loadingBarBase, mCanvasWidth / 2 - 50, 0, 50.0f, 2, 0.0f, 1.0f, 1.0f);
        
        // Shows the loading frame now, before the slow sprite setup below.
        egl.eglSwapBuffers(display, surface);
        
        // Reads the options file in mode 0, which is private to the app.
        SharedPreferences prefs = getContext().getSharedPreferences("GM2Options", 0);  
        
        // When the "lifx" option is on, the parent activity must be a MineMain for this cast to
        // hold.
        boolean lifx = prefs.getBoolean("lifx", false);
        if (lifx){
            ((MineMain) mParent).connectLifx(false);
        }
        
        boolean sound = prefs.getBoolean("sound", true);
        setSound(sound);
        
        // Stays null on a restart, with sound off, or if MediaPlayer.create fails, so the release
        // below is skipped.
        MediaPlayer mp = null; 
        // The intro sound plays only on a first start with sound enabled. It runs while the
        // sprites load and is released once they are done.
        if (sound && !isRestart){
        	mp = MediaPlayer.create(getContext(), R.raw.psymintro);
        	if (mp != null){
	            mp.start();
        	}
        }
        
        // HD defaults to on when the option has never been saved.
        isHd = prefs.getBoolean("hd", true);
        
        // Runs on restarts too, because the textures belong to the GL context that is being set
        // up.
        setupSprites(gl, 0, isHd, getContext());
        checkSprites(gl, getContext(), false);
        
        // Stars, shop, museum and camp are built only on a first start. A restart keeps the
        // existing objects and their state.
        if(!isRestart){
	        mSimpleStars = new SimpleStar[12];
	        // The x positions lie within the 480-wide canvas. The last argument comes from
	        // Math.random, so it lies in [0, 1).
	        mSimpleStars[0] = new SimpleStar(240, 0, 0.8f, (float) Math.random());
	        mSimpleStars[1] = new SimpleStar(140, 50, 0.6f, (float) Math.random());
	        mSimpleStars[2] = new SimpleStar(80, 10, 0.4f, (float) Math.random());
	        mSimpleStars[3] = new SimpleStar(440, -20, 0.8f, (float) Math.random());
	        mSimpleStars[4] = new SimpleStar(320, -80, 0.3f, (float) Math.random());
	        mSimpleStars[5] = new SimpleStar(60, -10, 0.6f, (float) Math.random());
	        mSimpleStars[6] = new SimpleStar(300, 40, 0.8f, (float) Math.random());
	        mSimpleStars[7] = new SimpleStar(270, -10, 0.3f, (float) Math.random());
	        mSimpleStars[8] = new SimpleStar(360, -70, 0.4f, (float) Math.random());
	        mSimpleStars[9] = new SimpleStar(210, 70, 0.6f, (float) Math.random());
	        mSimpleStars[10] = new SimpleStar(50, -100, 0.5f, (float) Math.random());
	        mSimpleStars[11] = new SimpleStar(160, -50, 0.7f, (float) Math.random());        
	        
	    	// Passes the shop's list of thirteen ids.
	    	shop = new ShopStatus(this, new int[]{105, 108, 130, 102, 103, 101, 118, 120, 106, 117, 111, 124, 112});
	    	museum = new MuseumStatus(this);
	    	camp = new CampStatus(this);
        }
        if (mp != null){
        	mp.release();
        }
        
        // Reports 88 of 100 before the grid is rebuilt or the game state is reset.
        if (mLoadingListener != null)
        	mLoadingListener.notifyProgress(88, 100);
        
        // A restart with an existing grid keeps the game and only rebuilds visuals. Theme textures
        // are reapplied before tiles are rebuilt, so tiles pick up the current theme. Any other
        // case, including a restart with a null grid, resets the game state.
        if(isRestart && mGrid != null){
            checkThemeSprites();
        	// Rows come from mGrid.length and columns from mGrid[0].length, so every row must be
        	// as long as the first. An empty grid skips the loop, so mGrid[0] is never read.
        	// rebuildTile takes the column first, then the row.
        	for(int i = 0; i < mGrid.length; i++){
        		for(int j = 0; j < mGrid[0].length; j++){
        			rebuildTile(j, i, true);
        		}
        	}
        }else{
        	resetGameState();
        }
	}
	
    /**
     * The dirt, bedrock, ladder, lift, grass, temple and background sprites are shared slots whose
     * textures are swapped per theme. Themes 11 and 10 have their own sets, and any other value
     * restores the normal set. Each branch reassigns the slots, so a theme change does not leave
     * textures from the previous theme behind.
     */
    private void checkThemeSprites(){
        if (mTheme == 11){
            SpriteHandler.dirt.setTexture(SpriteHandler.techdirt.getTexture());
            SpriteHandler.dirtBg.setTexture(SpriteHandler.techdirtBg.getTexture());
            SpriteHandler.dirtBg1.setTexture(SpriteHandler.techdirtBg1.getTexture());
            SpriteHandler.dirtBg2.setTexture(SpriteHandler.techdirtBg2.getTexture());
            SpriteHandler.dirtSt1.setTexture(SpriteHandler.techdirtSt1.getTexture());
            SpriteHandler.dirtSt2.setTexture(SpriteHandler.techdirtSt2.getTexture());
            SpriteHandler.dirtSt3.setTexture(SpriteHandler.techdirtSt3.getTexture());
            SpriteHandler.dirtSt4.setTexture(SpriteHandler.techdirtSt4.getTexture());
            
            // Theme 11 uses the rain bedrock textures as well.
            SpriteHandler.bedrock.setTexture(SpriteHandler.rainbedrock.getTexture());
            SpriteHandler.bedrock2.setTexture(SpriteHandler.rainbedrock2.getTexture());
            
            SpriteHandler.liftmoving.setTexture(SpriteHandler.liftmovingTech.getTexture());
            SpriteHandler.liftShaft.setTexture(SpriteHandler.liftShaftTech.getTexture());
            SpriteHandler.liftstopped.setTexture(SpriteHandler.liftstoppedTech.getTexture());
            SpriteHandler.brokenLifta.setTexture(SpriteHandler.brokenLiftaTech.getTexture());
            SpriteHandler.brokenLiftb.setTexture(SpriteHandler.brokenLiftbTech.getTexture());
            SpriteHandler.coga.setTexture(SpriteHandler.cogaTech.getTexture());
            SpriteHandler.cogb.setTexture(SpriteHandler.cogbTech.getTexture());
            
            SpriteHandler.ladder.setTexture(SpriteHandler.ladderTech.getTexture());
            SpriteHandler.ladderFire.setTexture(SpriteHandler.ladderTech.getTexture());
            SpriteHandler.support.setTexture(SpriteHandler.supportTech.getTexture());
            SpriteHandler.supportTop.setTexture(SpriteHandler.supportTopTech.getTexture());
            
            SpriteHandler.dirt_grass.setTexture(SpriteHandler.dirt_grass_normal.getTexture());
            SpriteHandler.grass_fore_a.setTexture(SpriteHandler.grass_fore_a_normal.getTexture());
            SpriteHandler.grass_fore_b.setTexture(SpriteHandler.grass_fore_b_normal.getTexture());
            SpriteHandler.grass_fore_bs.setTexture(SpriteHandler.grass_fore_bs_normal.getTexture());
            
            SpriteHandler.temple_single_seethru.setTexture(SpriteHandler.temple_single_light_seethru.getTexture());
            SpriteHandler.temple_single.setTexture(SpriteHandler.temple_single_light.getTexture());
            SpriteHandler.temple_single_broken.setTexture(SpriteHandler.temple_single_light.getTexture());
            
            SpriteHandler.temple_double_a.setTexture(SpriteHandler.temple_double_a_light.getTexture());
            SpriteHandler.temple_double_b.setTexture(SpriteHandler.temple_double_b_light.getTexture());
            SpriteHandler.temple_double_a_broken.setTexture(SpriteHandler.temple_double_a_light.getTexture());
            SpriteHandler.temple_double_b_broken.setTexture(SpriteHandler.temple_double_b_light.getTexture());
            
            SpriteHandler.mBgMountain.setTexture(SpriteHandler.mBgMountainNorm.getTexture());
            SpriteHandler.mBgArch.setTexture(SpriteHandler.mBgArchNorm.getTexture());
            SpriteHandler.mTreeTrunk.setTexture(SpriteHandler.mTreeTrunkNorm.getTexture());
            
            // For theme 11, mBgMountain ends with the tech tower texture, because this comes after
            // the assignment above.
            SpriteHandler.mBgMountain.setTexture(SpriteHandler.mBgTechTower.getTexture());
            
        }else if (mTheme == 10){
            SpriteHandler.dirt.setTexture(SpriteHandler.raindirt.getTexture());
            SpriteHandler.dirtBg.setTexture(SpriteHandler.raindirtBg.getTexture());
            SpriteHandler.dirtBg1.setTexture(SpriteHandler.raindirtBg1.getTexture());
            SpriteHandler.dirtBg2.setTexture(SpriteHandler.raindirtBg2.getTexture());
            SpriteHandler.dirtSt1.setTexture(SpriteHandler.raindirtSt1.getTexture());
            SpriteHandler.dirtSt2.setTexture(SpriteHandler.raindirtSt2.getTexture());
            SpriteHandler.dirtSt3.setTexture(SpriteHandler.raindirtSt3.getTexture());
            SpriteHandler.dirtSt4.setTexture(SpriteHandler.raindirtSt4.getTexture());
            
            SpriteHandler.bedrock.setTexture(SpriteHandler.rainbedrock.getTexture());
            SpriteHandler.bedrock2.setTexture(SpriteHandler.rainbedrock2.getTexture());
            
            SpriteHandler.ladder.setTexture(SpriteHandler.ladderNormal.getTexture());
            SpriteHandler.ladderFire.setTexture(SpriteHandler.ladderFireNormal.getTexture());
            SpriteHandler.support.setTexture(SpriteHandler.supportNormal.getTexture());
            SpriteHandler.supportTop.setTexture(SpriteHandler.supportTopNormal.getTexture());
            
            SpriteHandler.liftmoving.setTexture(SpriteHandler.liftmovingNormal.getTexture());
            SpriteHandler.liftShaft.setTexture(SpriteHandler.liftShaftNormal.getTexture());
            SpriteHandler.liftstopped.setTexture(SpriteHandler.liftstoppedNormal.getTexture());
            SpriteHandler.brokenLifta.setTexture(SpriteHandler.brokenLiftaNormal.getTexture());
            SpriteHandler.brokenLiftb.setTexture(SpriteHandler.brokenLiftbNormal.getTexture());
            SpriteHandler.coga.setTexture(SpriteHandler.cogaNormal.getTexture());
            SpriteHandler.cogb.setTexture(SpriteHandler.cogbNormal.getTexture());
            
            SpriteHandler.liftmoving.setTexture(SpriteHandler.liftmovingNormal.getTexture());
            SpriteHandler.liftShaft.setTexture(SpriteHandler.liftShaftNormal.getTexture());
            SpriteHandler.liftstopped.setTexture(SpriteHandler.liftstoppedNormal.getTexture());
            SpriteHandler.brokenLifta.setTexture(SpriteHandler.brokenLiftaNormal.getTexture());
            SpriteHandler.brokenLiftb.setTexture(SpriteHandler.brokenLiftbNormal.getTexture());
            SpriteHandler.coga.setTexture(SpriteHandler.cogaNormal.getTexture());
            SpriteHandler.cogb.setTexture(SpriteHandler.cogbNormal.getTexture());
            
            SpriteHandler.dirt_grass.setTexture(SpriteHandler.dirt_grass_rain.getTexture());
            SpriteHandler.grass_fore_a.setTexture(SpriteHandler.grass_fore_a_rain.getTexture());
            SpriteHandler.grass_fore_b.setTexture(SpriteHandler.grass_fore_b_rain.getTexture());
            SpriteHandler.grass_fore_bs.setTexture(SpriteHandler.grass_fore_bs_rain.getTexture());
            
            SpriteHandler.temple_single_seethru.setTexture(SpriteHandler.temple_single_dark_seethru.getTexture());
            SpriteHandler.temple_single.setTexture(SpriteHandler.temple_single_dark.getTexture());
            SpriteHandler.temple_single_broken.setTexture(SpriteHandler.temple_single_broken_dark.getTexture());
            
            SpriteHandler.temple_double_a.setTexture(SpriteHandler.temple_double_a_dark.getTexture());
            SpriteHandler.temple_double_b.setTexture(SpriteHandler.temple_double_b_dark.getTexture());
            SpriteHandler.temple_double_a_broken.setTexture(SpriteHandler.temple_double_a_broken_dark.getTexture());
            SpriteHandler.temple_double_b_broken.setTexture(SpriteHandler.temple_double_b_broken_dark.getTexture());
            
            SpriteHandler.mBgMountain.setTexture(SpriteHandler.mBgMountainRain.getTexture());
            SpriteHandler.mBgArch.setTexture(SpriteHandler.mBgArchRain.getTexture());
            SpriteHandler.mTreeTrunk.setTexture(SpriteHandler.mTreeTrunkRain.getTexture());
        }else{ //restore
            SpriteHandler.dirt.setTexture(SpriteHandler.normaldirt.getTexture());
            SpriteHandler.dirtBg.setTexture(SpriteHandler.normaldirtBg.getTexture());
            SpriteHandler.dirtBg1.setTexture(SpriteHandler.normaldirtBg1.getTexture());
            SpriteHandler.dirtBg2.setTexture(SpriteHandler.normaldirtBg2.getTexture());
            SpriteHandler.dirtSt1.setTexture(SpriteHandler.normaldirtSt1.getTexture());
            SpriteHandler.dirtSt2.setTexture(SpriteHandler.normaldirtSt2.getTexture());
            SpriteHandler.dirtSt3.setTexture(SpriteHandler.normaldirtSt3.getTexture());
            SpriteHandler.dirtSt4.setTexture(SpriteHandler.normaldirtSt4.getTexture());
            
            SpriteHandler.bedrock.setTexture(SpriteHandler.normalbedrock.getTexture());
            SpriteHandler.bedrock2.setTexture(SpriteHandler.normalbedrock2.getTexture());
            
            SpriteHandler.dirt_grass.setTexture(SpriteHandler.dirt_grass_normal.getTexture());
            SpriteHandler.grass_fore_a.setTexture(SpriteHandler.grass_fore_a_normal.getTexture());
            SpriteHandler.grass_fore_b.setTexture(SpriteHandler.grass_fore_b_normal.getTexture());
            SpriteHandler.grass_fore_bs.setTexture(SpriteHandler.grass_fore_bs_normal.getTexture());
            
            SpriteHandler.temple_single_seethru.setTexture(SpriteHandler.temple_single_light_seethru.getTexture());
            SpriteHandler.temple_single.setTexture(SpriteHandler.temple_single_light.getTexture());
            SpriteHandler.temple_single_broken.setTexture(SpriteHandler.temple_single_light.getTexture());
            
            SpriteHandler.temple_double_a.setTexture(SpriteHandler.temple_double_a_light.getTexture());
            SpriteHandler.temple_double_b.setTexture(SpriteHandler.temple_double_b_light.getTexture());
            SpriteHandler.temple_double_a_broken.setTexture(SpriteHandler.temple_double_a_light.getTexture());
            SpriteHandler.temple_double_b_broken.setTexture(SpriteHandler.temple_double_b_light.getTexture());
            
            SpriteHandler.mBgMountain.setTexture(SpriteHandler.mBgMountainNorm.getTexture());
            SpriteHandler.mBgArch.setTexture(SpriteHandler.mBgArchNorm.getTexture());
            SpriteHandler.mTreeTrunk.setTexture(SpriteHandler.mTreeTrunkNorm.getTexture());
            
            SpriteHandler.ladder.setTexture(SpriteHandler.ladderNormal.getTexture());
            SpriteHandler.ladderFire.setTexture(SpriteHandler.ladderFireNormal.getTexture());
            SpriteHandler.support.setTexture(SpriteHandler.supportNormal.getTexture());
            SpriteHandler.supportTop.setTexture(SpriteHandler.supportTopNormal.getTexture());
            
            SpriteHandler.liftmoving.setTexture(SpriteHandler.liftmovingNormal.getTexture());
            SpriteHandler.liftShaft.setTexture(SpriteHandler.liftShaftNormal.getTexture());
            SpriteHandler.liftstopped.setTexture(SpriteHandler.liftstoppedNormal.getTexture());
            SpriteHandler.brokenLifta.setTexture(SpriteHandler.brokenLiftaNormal.getTexture());
            SpriteHandler.brokenLiftb.setTexture(SpriteHandler.brokenLiftbNormal.getTexture());
            SpriteHandler.coga.setTexture(SpriteHandler.cogaNormal.getTexture());
            SpriteHandler.cogb.setTexture(SpriteHandler.cogbNormal.getTexture());
        }
    }

	/**
	 * Restores every per-game field, and rebuilds the stats, museum and inventory for a new run.
	 */
	private void resetGameState() {
		
		xOffset = 1760;
		yOffset = 1662;

		// The cast applies to xOffset before the division, so this is integer division: 1760 / 64
		// = 27 and 1662 / 64 = 25, the 64-unit cells that hold the start point.
		playerPosX = (int) xOffset / 64;
		playerPosY = (int) yOffset / 64;

		mPlaceLiftCount = 0;
		mPlaceLiftTimer = 0;

		shouldBeDucking = false;
		fakeStar = false;

		haveDoneCustom = 0;
		mStats = new StatKeeper(0, 0, 0);

		mJoystickYOffset = 0;
		mJoystickXOffset = 0;
		showJoystick = false;
		
		museum = new MuseumStatus(this);

		mLiftControlState = 0;
		if (mThumbpad_left) {
			// At the default width of 480 this puts the lift control at 520, past the right edge,
			// and -100 puts it past the left edge.
			mLiftControlOffset = mCanvasWidth + 40;
		} else {
			mLiftControlOffset = -100;
		}
		mCurrentTarget = null;
		mDy = 0;
		mOnGround = true;
		
		isParachute = false;

		mStarSize = 0;
		mStarSizeDir = true;
		mSunRot = 0;
		weatherRot = 1;
		treeRot = 1;
		treeRot2 = 1.5f;
		playerRot = 1f;
		mSleepTimer = 0;
		mSleepZTimer = 0;
		mOnLift = null;
		mLiftControlRot = 0;
		mLiftControlRotFade = 1;
		mLiftControlRotState = true;
		mPlayerIsOnFire = 0;
		lastSpark = 0;
		mDeathTime = 0;
		mSaveResult = false;
		mShowSaveResult = 0;
		mShowSaveLogo = false;
		mSpinner = 0;
		mPulserIcon = null;
		mPulserScale = 0;
		mPulserState = 0;
		specialQuestion = SPECIAL_CONV_NONE;
		
		mHaveMoved = true;
		mShoppingSpree = 0;
		mHaveBeenClimbingRecently = 0;
		mHaveBeenWalkingRecently = 0;
		mMetalDetectorAngle = -1000;
		mMetalDetectorDistance = -1000;
		mHaveShownStaminaEnd = false;
		xShakeOffset = 0;
		shakeLeft = false;
		
		// The particle handler may not exist yet on the first reset.
		if (particleHandler != null) particleHandler.reset();
		
		mInventory = new NewInventory();
		mInventory.addItem(new InventoryItem(new Tool(123)));
		mDisplayMaxStamina = mInventory.getMaxStamina();

		// Without a level starting inventory, a fixed default set of tools is given.
		if (levelSpec != null && levelSpec.getStartingInventory() != null) {
			// Each entry is {tool id, count}
			int[][] inv = levelSpec.getStartingInventory();
			for (int i = 0; i < inv.length; i++) {
				mInventory.addItem(new InventoryItem(new Tool(inv[i][0]), inv[i][1]));
			}
			if (levelSpec.getTheme() == 11) mInventory.upgradeMetalDetector(3);
			mInventory.setCampLevel(levelSpec.getCampLevel());
		} else {
			mInventory.addItem(new InventoryItem(new Tool(103), 2));
			mInventory.addItem(new InventoryItem(new Tool(102), 2));
			mInventory.addItem(new InventoryItem(new Tool(105), 20));
			mInventory.addItem(new InventoryItem(new Tool(108), 10));
		}

		// Stamina is reset only after every starting item is added, and the displayed value is set
		// to match so both start equal.
		mInventory.resetStamina(false);
		mActualStamina = mInventory.getStamina();
		mDisplayStamina = mActualStamina;
		
	}
	
	@Override
	protected void drawFrame(GL10 gl) {
		
		// While the canvas height is 1, the frame returns before even clearing the screen.
		if (mCanvasHeight == 1)
			return;

		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		gl.glColor4f(1, 1, 1, 1);

		// An empty stack, or a top state of 4, falls through to the main game view; any other top
		// state draws itself and the toast instead.
		if (!mStateStack.isEmpty()
				&& mStateStack.peek().getState() != 4) {
			mStateStack.peek().drawFrame(gl, mCanvasWidth, mCanvasHeight);
			
			if (mCurrentToast != null)
				mCurrentToast.draw(this, gl, mCanvasWidth, mCanvasHeight);
			
		} else {
			// Returning here also skips the toast, conversation and save indicator, so nothing but
			// the clear is drawn until a grid exists.
			if (mGrid == null)
				return;
			
			// The letterbox, photo and fade overlays are still drawn while allReady is false.
			if (allReady) drawMainGame(gl);
			
			if (mWidescreenOffset > 0) {
				// The tint reaches full black at an offset of 70, and at 35 it is half black.
				gl.glColor4f(0, 0, 0, 0 + (mWidescreenOffset / 70));
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0f, 1, 1);
				gl.glColor4f(0, 0, 0, 1);
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, mCanvasHeight - mWidescreenOffset,
						2, 0f, 1, 1);
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0 + mWidescreenOffset,
						3, 0f, 1, 1);
				gl.glColor4f(1, 1, 1, 1);
			}
			
			if (takingPhoto > 0) {
				
				float localOffset;
				
				if (takingPhoto > 500) {
					localOffset = (100 - takingPhoto) * ((mCanvasHeight/2) / 500);
				} else {
					// The bars grow with takingPhoto; at height 320 a value of 250 gives 250 *
					// (160 / 500) = 80 units.
					localOffset = takingPhoto * ((mCanvasHeight/2) / 500);
				}
				
				gl.glColor4f(0, 0, 0, 0.5f);
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0f, 1, 1);
				gl.glColor4f(0, 0, 0, 1);
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, mCanvasHeight - localOffset,
						2, 0f, 1, 1);
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0 + localOffset,
						3, 0f, 1, 1);
				gl.glColor4f(1, 1, 1, 1);
			}

			// Fade to and from black while dying
			if (mMainSubState == 13) {
				// Over 2000 units the screen darkens and then clears again: at 500 the alpha is
				// 0.5, at 1000 it is fully black, and at 1500 it is back to 0.5.
				if (mDeathTime > 1000) {
					gl.glColor4f(0, 0, 0, 1 - (float)((mDeathTime-1000) / 1000));
				} else {
					gl.glColor4f(0, 0, 0, (float)(mDeathTime / 1000));
				}
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, mCanvasHeight, 3, 0f,
						1, 1);
			}

			if (mCurrentToast != null)
				mCurrentToast.draw(this, gl, mCanvasWidth, mCanvasHeight);

			if (mMainSubState == 8) {
				// Sub-state 8 requires conversation to be set.
				conversation.draw(gl);
			}
			
			if (mStatusBarOffset > 0) {
				// The default offset of 50 gives a fully opaque bar, and it fades as the offset
				// falls to 0.
				gl.glColor4f(0, 0, 0, (mStatusBarOffset / 50));
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, mCanvasHeight, 3, 0f,
						1, 1);
				gl.glColor4f(0, 0, 0, 1);
			}

		}
		
		if (mShowSaveLogo) {
			
			// The spinner and label are drawn only when saving; while backing up, nothing is shown
			// here.
			if (!mBackingUp) {
				setBlend(gl, 1);
				gl.glColor4f(1, 1, 1, 0.5f);
				
				drawSprite(gl, mSaveCircle, mCanvasWidth - 38,
						1, mCanvasHeight - 80, 1, mSpinner, 1, 1);
				
				// One buffer is cleared and refilled instead of building a new string each frame.
				stringBuf.delete(0, stringBuf.length());
				if (mBackingUp) {
					stringBuf.insert(0, "Backing Up");
				} else {
					stringBuf.insert(0, "Saving");
				}

				drawString(gl, mCanvasWidth - 38, mCanvasHeight - 115,
						stringBuf, true, 0.4f);

				gl.glColor4f(1, 1, 1, 1);
				
				setBlend(gl, 0);
			}
					
		} else if (mShowSaveResult > 0) {
			
			setBlend(gl, 1);
			
			// The result fades with mShowSaveResult and is fully opaque from 500 up.
			gl.glColor4f(1, 1, 1, mShowSaveResult / 500);
			
			drawSprite(gl, mSaveCircle, mCanvasWidth - 38,
					1, mCanvasHeight - 80, 1, mSpinner, 1, 1);
			
			stringBuf.delete(0, stringBuf.length());
			if (mSaveResult) {
				if (mBackingUp) {
					stringBuf.insert(0, "*HBackup OK");
				} else {
					stringBuf.insert(0, "*HOK");
				}
			} else {
				stringBuf.insert(0, "*RError");
			}

			drawString(gl, mCanvasWidth - 38, mCanvasHeight - 115,
					stringBuf, true, 0.4f);

			gl.glColor4f(1, 1, 1, 1);
			
			setBlend(gl, 0);
			
		}

	}

	private void drawMainGame(GL10 gl) {
		// Any exception ends this frame's drawing where it happens, skipping later layers and the
		// UI, and nothing is reported.
		try {
			int tempX = getPlayerPosX();
			int tempY = getPlayerPosY();

			if (mControllingCrane != null) {
				// While a crane is controlled, the window centres on the tile of the crane's
				// parent instead of the player.
				tempX = (int) (mControllingCrane.getParent().getX() / 64.0f);
				tempY = (int) (mControllingCrane.getParent().getY() / 64.0f);
			}

			if (tempY < 8) {
				drawSurfaceBackground(tempX, tempY, gl);
			}

			/* BACKGROUND PASS */

			setBlend(gl, 1);
			gl.glColor4f(1, 1, 1, 1);

			float xOrig;
			float yOrig;
			if (mControllingCrane != null) {
				// Tile column k lands at screen x = width / 2 + 64k + 32 - xOffset -
				// mCameraXOffset + xShakeOffset, and the + 64 * 11 cancels the first step back of
				// each row. For example, with xOffset 640, no camera offset or shake and width
				// 480, column 10 sits at 240 + 640 + 32 - 640 = 272.
				xOrig = -(mControllingCrane.getParent().getX() + mControllingCrane.getXOffset(true)) + 32 + xShakeOffset + mCanvasWidth / 2 + ((tempX - 6) * 64) + 64 * 11;
				yOrig = mCanvasHeight - (-(mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true) + mSurfaceYOffset) + (mCanvasHeight / 2) + ((tempY - 4) * 64)) - 32;
			} else {
				xOrig = -(xOffset + mCameraXOffset) + 32 + xShakeOffset + mCanvasWidth / 2 + ((tempX - 6) * 64) + 64 * 11;
				// Row i lands at y = height / 2 + yOffset + mSurfaceYOffset - 64i - 32, so deeper
				// rows sit lower on screen. For example, with height 320, yOffset 320 and no
				// surface offset, row 5 sits at 160 + 320 - 320 - 32 = 128.
				yOrig = mCanvasHeight - (-(yOffset + mSurfaceYOffset) + (mCanvasHeight / 2) + ((tempY - 4) * 64)) - 32;
			}
			float x = xOrig;
			float y = yOrig;
			// The window is 7 rows by 11 columns around (tempX, tempY). y moves down 64 on every
			// row, even one out of range, but x only moves back 704 on rows in range. Eleven steps
			// of 64 then bring x back to xOrig.
			for (int i = tempY - 3; i <= tempY + 3; i++) {
				y -= 64;
				if (i < mGrid.length && i >= 0) {
					x -= 64 * 11;
					for (int k = tempX - 5; k <= tempX + 5; k++) {
						x += 64;
						if (k < mGrid[i].length && k >= 0) {
							// Row 5 draws its background even when undiscovered. Passable content
							// starts at row 4, faders at row 6, fades at row 5 and top borders at
							// row 6.
							if (i == 5 || mGrid[i][k].discovered) {
								mGrid[i][k].drawBackground(gl, this, x, 1, y, 1, 0, 1.0f, 1.0f);
								
								if (mGrid[i][k].needsBackground() && mGrid[i][k].getImpassableContent().getSuperType() == 6) {
									drawSprite(gl, mGrid[i][k].getBackground(), x, 1, y + mGrid[i][k].getYOffset(true), 1, 0, 1.0f, 1.0f);
								}
							}
						}
					}
				}
			}

			gl.glColor4f(1, 1, 1, 1);
			x = xOrig;
			y = yOrig;
			for (int i = tempY - 3; i <= tempY + 3; i++) {
				y -= 64;
				if (i < mGrid.length && i >= 4) {
					x -= 64 * 11;
					for (int k = tempX - 5; k <= tempX + 5; k++) {
						x += 64;
						if (k < mGrid[i].length && k >= 0) {
							if (i == 5 || mGrid[i][k].discovered) {
								mGrid[i][k].drawPassableContent(gl, this, x, 1, y, 1, 0, 1.0f, 1.0f);
							}
						}
					}
				}
			}

			gl.glColor4f(1, 1, 1, 1);
			if (mControllingCrane != null) {
				particleHandler.drawParticleBackground(gl, mControllingCrane.getParent().getX() + mControllingCrane.getXOffset(true), mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true), mSurfaceYOffset,
						mCanvasHeight, mCanvasWidth);
			} else {
				particleHandler.drawParticleBackground(gl, xOffset, yOffset, mSurfaceYOffset, mCanvasHeight, mCanvasWidth);
			}
			gl.glColor4f(1, 1, 1, 1);

			setBlend(gl, 0);

			// The player, the juggernaut and the midground particles are drawn only while
			// mSleepTimer is exactly 0.
			if (mSleepTimer == 0) {
				if (juggernautFuel >= 0) {

					// While juggernautFuel is non-negative, the juggernaut takes the screen centre
					// and the player is drawn at the tile it emerged from, converted to screen
					// coordinates.
					float xDiff = juggernautOrigX * 64 - xOffset;
					float yDiff = (juggernautOrigY + 1) * 64 - (yOffset);

					xDiff += (mCanvasWidth / 2) + 3 - mCameraXOffset;
					yDiff = mCanvasHeight / 2 + mSurfaceYOffset - yDiff;

					drawSprite(gl, SpriteHandler.playerStaticArm, xDiff + 20, 1, yDiff - 1 + getCurrentPlayerPerlin(), 2,
							0 + getCurrentPlayerPerlin() * 3, 1.0f, 1.0f);
					drawSprite(gl, SpriteHandler.playerStatic, xDiff + 20, 1, yDiff - 1, 2, 0, 1.0f, 1.0f);

					// The head blinks only when the perlin value is below -0.9. The arm rotates by
					// three times that value.
					if (getCurrentPlayerPerlin() < -0.9) {
						drawSprite(gl, SpriteHandler.playerStaticHeadBlink, xDiff + 20, 1, yDiff - 1 + getCurrentPlayerPerlin(), 2, 0, 1.0f, 1.0f);
					} else {
						drawSprite(gl, SpriteHandler.playerStaticHead, xDiff + 20, 1, yDiff - 1 + getCurrentPlayerPerlin(), 2, 0, 1.0f, 1.0f);
					}

					drawJuggernautAt(gl, (mCanvasWidth / 2) + 3, mCanvasHeight / 2 + mSurfaceYOffset, mLastXDir == 1 ? false : true, 1, 1);
				} else {
					if (mControllingCrane != null) {
						float xx2 = mControllingCrane.getParent().getX() + mControllingCrane.getXOffset(true) - xOffset;
						float yy2 = mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true) - yOffset;
						xx2 = (mCanvasWidth / 2) + 3 - mCameraXOffset - xx2;
						yy2 += mCanvasHeight / 2 + mSurfaceYOffset;

						drawSprite(gl, SpriteHandler.playerStaticArm, xx2, 1, yy2 - 1 + getCurrentPlayerPerlin(), 2,
								0 + getCurrentPlayerPerlin() * 3, 1.0f, 1.0f);
						drawSprite(gl, SpriteHandler.playerStatic, xx2, 1, yy2 - 1, 2, 0, 1.0f, 1.0f);

						if (getCurrentPlayerPerlin() < -0.9) {
							drawSprite(gl, SpriteHandler.playerStaticHeadBlink, xx2, 1, yy2 - 1 + getCurrentPlayerPerlin(), 2, 0, 1.0f, 1.0f);
						} else {
							drawSprite(gl, SpriteHandler.playerStaticHead, xx2, 1, yy2 - 1 + getCurrentPlayerPerlin(), 2, 0, 1.0f, 1.0f);
						}
					} else {
						drawPlayerAt(gl, (mCanvasWidth / 2) + 3 - mCameraXOffset, mCanvasHeight / 2 + mSurfaceYOffset, mLastXDir == 1 ? false : true, 1, 1);
					}
				}

				if (mControllingCrane != null) {
					particleHandler.drawParticleMidground(gl, mControllingCrane.getParent().getX() + mControllingCrane.getXOffset(true), mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true), mSurfaceYOffset,
							mCanvasHeight, mCanvasWidth);
				} else {
					particleHandler.drawParticleMidground(gl, xOffset, yOffset, mSurfaceYOffset, mCanvasHeight, mCanvasWidth);
				}
				gl.glColor4f(1, 1, 1, 1);
			}

			if (mBoulder != null) {
				mBoulder.drawForeground(gl, this, (mCanvasWidth / 2) + (mBoulder.getX() - xOffset - mCameraXOffset), 1,
						mCanvasHeight - ((mBoulder.getY() - (yOffset + mSurfaceYOffset)) + (mCanvasHeight / 2)) + 30, 1, 1, 1);
			}

			/* END OF BACKGROUND PASS */

			/* FOREGROUND PASS */

			x = xOrig;
			y = yOrig;

			setBlend(gl, 1);
			gl.glColor4f(1, 1, 1, 1);

			// Run through each tile and paint in the impassable content
			for (int i = tempY - 3; i <= tempY + 3; i++) {
				y -= 64;
				if (i < mGrid.length && i >= 0) {
					x -= 64 * 11;
					for (int k = tempX - 5; k <= tempX + 5; k++) {
						x += 64;
						if (k < mGrid[i].length && k >= 0) {
							if (mGrid[i][k].discovered) {
								// Darkroom tiles get a half-transparent red layer under their
								// foreground.
								if (isDarkroom) {
									gl.glColor4f(1, 0, 0, .5f);
									drawSprite(gl, SpriteHandler.sky, x, 1, y, 1, 0, 1.0f, 1.0f);
									gl.glColor4f(1, 1, 1, 1);
								}
								mGrid[i][k].drawForeground(gl, this, k % 2 == 0, x, 1, y, 1, 1.0f, 1.0f);
								float s;
								if (mGrid[i][k].getWaterLevel() != 0) {
									s = mGrid[i][k].getWaterLevel();
									
									// Skip a thin film of water that drains into a passable, not yet full tile below
									if (!(s < 2 && mGrid[i + 1][k].isPassable() && mGrid[i + 1][k].getWaterLevel() < 64)) {
										// The fan has five vertices in tile units: top centre (32,
										// s), left top, bottom left, bottom right, right top. The
										// last three floats are left unused. An edge beside a
										// passable tile takes the mean of both levels, so 20
										// beside 40 gives 30. Otherwise a full tile stays at 64, a
										// tile with water above stays at s, and any other rises to
										// s + 1.
										tempfloat[0] = 32;
										tempfloat[1] = s;
										tempfloat[2] = 0;
										tempfloat[3] = 0;
										tempfloat[4] = mGrid[i][k - 1].isPassable() ? (s + mGrid[i][k - 1].getWaterLevel()) / 2 : s == 64 ? 64 : mGrid[i - 1][k].getWaterLevel() > 0 ? s : 1 + s;
										tempfloat[5] = 0;
										tempfloat[6] = 0;
										tempfloat[7] = 0;
										tempfloat[8] = 0;
										tempfloat[9] = 64;
										tempfloat[10] = 0;
										tempfloat[11] = 0;
										tempfloat[12] = 64;
										tempfloat[13] = mGrid[i][k + 1].isPassable() ? (s + mGrid[i][k + 1].getWaterLevel()) / 2 : s == 64 ? 64 : mGrid[i - 1][k].getWaterLevel() > 0 ? s : 1 + s;
										tempfloat[14] = 0;
										resizeTempQuad(tempfloat);
										// Water uses blend mode 0 at 0.6 alpha, and blend mode 1
										// is put back for the tiles that follow.
										setBlend(gl, 0);
										gl.glColor4f(1, 1, 1, 0.6f);
										drawTempQuadFan(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
										gl.glColor4f(1, 1, 1, 1);
										setBlend(gl, 1);
									}
								}
							}
						}
					}
				}
			}

			gl.glColor4f(1, 1, 1, 1);

			// Shadows are drawn only below row 6, and the surface layers only above row 8.
			if (tempY > 6) {
				drawShadows(gl, tempX, tempY, xOrig, yOrig);
			}

			gl.glColor4f(1, 1, 1, 1);

			setBlend(gl, 1);

			// Flags are only ever set to 1, so they must be cleared every frame.
			for (int i = 0; i < mFaders.length; i++) {
				for (int j = 0; j < mFaders[i].length; j++) {
					for (int k = 0; k < mFaders[i][j].length; k++) {
						mFaders[i][j][k] = 0;
					}
				}
			}

			// Fader slots are offset by one. Row tempY - 3 + r uses index r + 1 and column tempX -
			// 5 + c uses c + 1, so neighbour writes reach indexes 0..8 and 0..12, and the last
			// index runs 0..7. Both counters also advance on skipped rows and columns, which keeps
			// each slot tied to a screen position.
			int xIter = 1;
			int yIter = 1;
			for (int i = tempY - 3; i <= tempY + 3; i++) {
				if (i < mGrid.length && i >= 6) {
					xIter = 1;
					for (int k = tempX - 5; k <= tempX + 5; k++) {
						if (k < mGrid[i].length && k >= 0) {
							if (!mGrid[i][k].discovered) {

								if (i == mGrid.length - 2 || i + 1 < mGrid.length && mGrid[i + 1][k].discovered) {
									// An undiscovered tile marks its neighbours with the side it
									// lies on: 2 above, 0 below, 3 left, 1 right, 6 up-left, 7
									// down-left, 5 up-right, 4 down-right.
									mFaders[yIter + 1][xIter][2] = 1;
								}
								if (i - 1 >= 0 && mGrid[i - 1][k].discovered) {
									mFaders[yIter - 1][xIter][0] = 1;
								}

								if (k == mGrid[i].length - 2 || k + 1 < mGrid[i].length && mGrid[i][k + 1].discovered) {
									mFaders[yIter][xIter + 1][3] = 1;
								}
								if (k == 1 || k - 1 >= 0 && mGrid[i][k - 1].discovered) {
									mFaders[yIter][xIter - 1][1] = 1;
								}

								// Diagonals
								if (i + 1 < mGrid.length && k + 1 < mGrid[i].length && mGrid[i + 1][k + 1].discovered) {
									mFaders[yIter + 1][xIter + 1][6] = 1;
								}
								if ((i - 1) > 0 && k + 1 < mGrid[i].length && mGrid[i - 1][k + 1].discovered) {
									mFaders[yIter - 1][xIter + 1][7] = 1;
								}
								if (i + 1 < mGrid.length && (k - 1) > 0 && mGrid[i + 1][k - 1].discovered) {
									mFaders[yIter + 1][xIter - 1][5] = 1;
								}
								if ((i - 1) > 0 && k - 1 >= 0 && mGrid[i - 1][k - 1].discovered) {
									mFaders[yIter - 1][xIter - 1][4] = 1;
								}
							}
							xIter++;
						} else {
							xIter++;
						}
					}
					yIter++;
				} else {
					yIter++;
				}
			}

			// From here on xIter walks the fader rows (bottom up) and yIter the columns
			xIter = 7;

			if (mControllingCrane != null) {
				// Starting one row below tempY + 3 and adding 64 before drawing puts each row at
				// the same y the top-down passes used.
				y = mCanvasHeight - (-(mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true) + mSurfaceYOffset) + (mCanvasHeight / 2) + ((tempY + 4) * 64)) - 32;
			} else {
				y = mCanvasHeight - (-(yOffset + mSurfaceYOffset) + (mCanvasHeight / 2) + ((tempY + 4) * 64)) - 32;
			}
			x = xOrig;

			for (int i = tempY + 3; i >= tempY - 3; i--) {
				y += 64;
				if (i < mGrid.length && i >= 0) {
					yIter = 1;
					x -= 64 * 11;
					for (int k = tempX - 5; k <= tempX + 5; k++) {
						x += 64;

						if (k < mGrid[i].length && k >= 0) {
							if (mGrid[i][k].discovered) {

								if (mGrid[i][k].getImpassableContent() != null && mGrid[i][k].getImpassableContent().isGlowing()) {
									// Glowing content is tinted by setting red and blue to its
									// glow factor, and the colour is reset after each tile.
									gl.glColor4f(mGrid[i][k].getImpassableContent().getGlowFactor(), 1, mGrid[i][k].getImpassableContent().getGlowFactor(), 1);
								}
								mGrid[i][k].drawSuperForeground(gl, this, k % 2 == 0, x, 1, y, 1, 1.0f, 1.0f);
								gl.glColor4f(1, 1, 1, 1);

								if (i > 4 && !mGrid[i][k].isPassable() && mGrid[i][k].getImpassableContent().needsBorder()) {
									if (k < mGrid[i].length - 1 && mGrid[i][k + 1].isPassable()) {
										// Even columns use decoBottom2 and odd columns decoBottom.
										// The rotation picks the side: 90 right, 270 left, 0
										// below, 180 above.
										if (k % 2 == 0) {
											drawSprite(gl, SpriteHandler.decoBottom2, x, 1, y, 1, 90, 1.0f, 1.0f);
										} else {
											drawSprite(gl, SpriteHandler.decoBottom, x, 1, y, 1, 90, 1.0f, 1.0f);
										}
									}
									if (k > 0 && mGrid[i][k - 1].isPassable()) {
										if (k % 2 == 0) {
											drawSprite(gl, SpriteHandler.decoBottom2, x, 1, y, 1, 270, 1.0f, 1.0f);
										} else {
											drawSprite(gl, SpriteHandler.decoBottom, x, 1, y, 1, 270, 1.0f, 1.0f);
										}
									}
									if (i < mGrid.length - 1 && mGrid[i + 1][k].isPassable()) {
										if (k % 2 == 0) {
											drawSprite(gl, SpriteHandler.decoBottom2, x, 1, y, 1, 0, 1.0f, 1.0f);
										} else {
											drawSprite(gl, SpriteHandler.decoBottom, x, 1, y, 1, 0, 1.0f, 1.0f);
										}
									}
									if (i > 5 && mGrid[i - 1][k].isPassable()) {
										if (k % 2 == 0) {
											drawSprite(gl, SpriteHandler.decoBottom2, x, 1, y, 1, 180, 1.0f, 1.0f);
										} else {
											drawSprite(gl, SpriteHandler.decoBottom, x, 1, y, 1, 180, 1.0f, 1.0f);
										}
									}
								}

								setBlend(gl, 0);

								if (i > 4) {
									// Fade rotation follows the dark side: 180 above, 0 below, 90
									// right, -90 left. The last column, the last row and column 0
									// get their edge fade even without a flag.
									if (mFaders[xIter][yIter][2] == 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, 180, 1.0f, 1.0f);
									}
									if (k == mGrid[0].length - 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, 90, 1.0f, 1.0f);
									} else if (mFaders[xIter][yIter][1] == 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, 90, 1.0f, 1.0f);
									}
									if (i == mGrid.length - 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, 0, 1.0f, 1.0f);
									} else if (mFaders[xIter][yIter][0] == 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, 0, 1.0f, 1.0f);
									}
									if (k == 0) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, -90, 1.0f, 1.0f);
									} else if (mFaders[xIter][yIter][3] == 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, -90, 1.0f, 1.0f);
									}

									if (mFaders[xIter][yIter][6] == 1) {
										drawSprite(gl, SpriteHandler.fadeC, x, 1, y, 1, 180, 1.0f, 1.0f);
									}
									if (mFaders[xIter][yIter][5] == 1) {
										drawSprite(gl, SpriteHandler.fadeC, x, 1, y, 1, 90, 1.0f, 1.0f);
									}
									if (mFaders[xIter][yIter][4] == 1) {
										drawSprite(gl, SpriteHandler.fadeC, x, 1, y, 1, 0, 1.0f, 1.0f);
									}
									if (mFaders[xIter][yIter][7] == 1) {
										drawSprite(gl, SpriteHandler.fadeC, x, 1, y, 1, -90, 1.0f, 1.0f);
									}

								}

								setBlend(gl, 1);

								gl.glColor4f(1, 1, 1, 1);
							}
							yIter++;
						} else {
							yIter++;
						}
					}
					xIter--;
				} else {
					xIter--;
				}
			}

			gl.glColor4f(1, 1, 1, 1);

			if (tempY < 8) {
				drawSurfaceForeground(tempX, tempY, gl);
			}
			if (mControllingCrane != null) {
				particleHandler.drawParticleForeground(gl, mControllingCrane.getParent().getX() + mControllingCrane.getXOffset(true), mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true), mSurfaceYOffset,
						mCanvasHeight, mCanvasWidth);
			} else {
				particleHandler.drawParticleForeground(gl, xOffset, yOffset, mSurfaceYOffset, mCanvasHeight, mCanvasWidth);
			}
			particleHandler.drawAbsoluteParticles(gl, mCanvasHeight, mCanvasWidth);

			// Darkness applies only below the surface and only while no flare is burning.
			if (levelSpec.isDark() && !onSurface() && mFlareTimer <= 0) {
				gl.glColor4f(1, 1, 1, 1);
				drawSprite(gl, mLightHalo, mCanvasWidth / 2, 1, mCanvasHeight / 2, 1, 0, 1.25f, 1.25f, false);

				// About one frame in ten darkens the overlay from 0.4 to 0.55 alpha, which makes
				// the dark flicker. The glows are drawn after it so they stay lit.
				if (Math.random() > 0.9) {
					gl.glColor4f(0, 0, 0, 0.55f);
				} else {
					gl.glColor4f(0, 0, 0, 0.4f);
				}

				drawSprite(gl, SpriteHandler.dirt, mCanvasWidth / 2, 1, mCanvasHeight / 2, 1, 0, 4.0f, 4.0f, false);
				gl.glColor4f(1, 1, 1, 1);

				x = xOrig;
				y = yOrig;
				// Run through each tile and paint its glow over the darkness
				for (int i = tempY - 3; i <= tempY + 3; i++) {
					y -= 64;
					if (i < mGrid.length && i >= 0) {
						x -= 64 * 11;
						for (int k = tempX - 5; k <= tempX + 5; k++) {
							x += 64;
							if (k < mGrid[i].length && k >= 0 && (i == 5 || mGrid[i][k].discovered)) {
								mGrid[i][k].drawGlowForeground(gl, this, k % 2 == 0, x, 1, y, 1, 1.0f, 1.0f);
							}
						}
					}
				}
			}

			drawUi(gl);
			
			/* END FOREGROUND PASS */

		} catch (Exception e) {
		}
	}
	
	/* Draw juggernaut at x,y */
	public void drawJuggernautAt(GL10 gl, float x, float y, boolean isRight, float xHeight, float yHeight)
	{
		
		// A negative fuel value means juggernaut has not started, so nothing is drawn.
		if (juggernautFuel < 0)
			return;
		// if we are mid jump
		if (!mOnGround)
		{
			// In the air the static juggernaut sprite is drawn with an 8 offset, its sign
			// following the last horizontal direction.
			if (mLastXDir == 1)
				drawSprite(gl, SpriteHandler.juggernaut,x,1,y,2,8,isRight?xHeight:-xHeight, yHeight);
			else
				drawSprite(gl, SpriteHandler.juggernaut,x,1,y,2,-8,isRight?xHeight:-xHeight, yHeight);
		}
		else
		{
			// Animated juggernaut frames are used only while a key is held on the ground.
			if (mInput != 0)
				drawSprite(gl, mPlayerJuggernaut[mCurrentPlayerAnimFrame],x,1,y,2,0,isRight?xHeight:-xHeight, yHeight);
			else
				drawSprite(gl, SpriteHandler.juggernaut,x,1,y,2,0,isRight?xHeight:-xHeight, yHeight);
		}
			
		
		
	}
	
	/* Draw the player at a specific place *******************************************************************************/

	public void drawPlayerAt(GL10 gl, float x, float y, boolean isRight, float xHeight, float yHeight) 
	{
		if (mInventory.getIrradiated()>0)
		{
			// The tint strength is capped at 0.5, so heavy irradiation never drops the red and
			// blue channels below half.
			float irradiationTint = (float) (mInventory.getIrradiated()/10000);
			if (irradiationTint > 0.5)
				irradiationTint = 0.5f;
			// Red and blue are lowered together while green stays full, which tints every
			// following sprite green until the colour is reset.
			gl.glColor4f(1-irradiationTint,1,1-irradiationTint,1);
		}
		// don't draw the player during the weird death animation.
		if (mDeathTime >500 && mDeathReason == 0 && mDeathTime <1500)
			return;

		// still playing the falling animation
		if (!mOnGround && mDy > 65)
		{
			if (!isRight)
			{
				// The parachute is drawn 50 above the player and before it, so the player sprite
				// lands on top.
				if (isParachute)
					drawSprite(gl, SpriteHandler.parachute,x,1, y+50, 2, 0, xHeight,yHeight);
				// Falling frames animate only once mDy passes 250; between 65 and 250 the first
				// frame is held.
				drawSprite(gl, mPlayerFall[(mDy > 250)?mCurrentPlayerAnimFrame:0],x,1, y, 2, 0, xHeight,yHeight);
			} else {
				if (isParachute)
					drawSprite(gl, SpriteHandler.parachute,x,1, y+50, 2, 0, -xHeight, yHeight);
				drawSprite(gl, mPlayerFall[(mDy > 250)?mCurrentPlayerAnimFrame:0],x,1, y, 2, 0, -xHeight, yHeight);
			}
			
		} else if (animFrameSet==5)
		{
			drawSprite(gl, mPlayerFall[0],x,1,y,2 ,0,isRight?-xHeight:xHeight, yHeight);

		// we aren't pressing any keys so default anim or climbing anim
		} else if (	((mInput == 0) || (mOnLift != null && mOnLift.isMoving()))
					&& animFrameSet != 1)
		{
			if (!isRight)
			{
				if (animFrameSet == 2)
					drawSprite(gl, mPlayerClimb[0],x,1,y,2 ,0,xHeight,yHeight);
				else if (animFrameSet == 4)
					drawSprite(gl, mPlayerGetUp[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,xHeight,yHeight);
				else
				{
					// The Perlin value bobs the head and arm vertically and turns the arm by three
					// times that value.
					drawSprite(gl, SpriteHandler.playerStaticArm,x,1,y-1+getCurrentPlayerPerlin(),2 ,0+getCurrentPlayerPerlin()*3,xHeight,yHeight);
					drawSprite(gl, SpriteHandler.playerStatic,x,1,y-1,2 ,0,xHeight,yHeight);
					// Values below -0.9 briefly show the blink head.
					if (getCurrentPlayerPerlin() < -0.9)
						drawSprite(gl, SpriteHandler.playerStaticHeadBlink,x,1,y-1+getCurrentPlayerPerlin(),2 ,0,xHeight,yHeight);
					else
						drawSprite(gl, SpriteHandler.playerStaticHead,x,1,y-1+getCurrentPlayerPerlin(),2 ,0,xHeight,yHeight);
					
				}
			} else 
				if (animFrameSet == 2)
					drawSprite(gl, mPlayerClimb[0],x,1,y,2 ,0,xHeight,yHeight);
				else if (animFrameSet == 4)
					drawSprite(gl, mPlayerGetUp[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,-xHeight,yHeight);
				else
				{
					drawSprite(gl, SpriteHandler.playerStaticArm,x,1,y-1+getCurrentPlayerPerlin(),2 ,0+getCurrentPlayerPerlin()*3,-xHeight,yHeight);
					drawSprite(gl, SpriteHandler.playerStatic,x,1,y-1,2 ,0,-xHeight,yHeight);
					if (getCurrentPlayerPerlin() < -0.9)
						drawSprite(gl, SpriteHandler.playerStaticHeadBlink,x,1,y-1+getCurrentPlayerPerlin(),2 ,0,-xHeight,yHeight);
					else
						drawSprite(gl, SpriteHandler.playerStaticHead,x,1,y-1+getCurrentPlayerPerlin(),2 ,0,-xHeight,yHeight);
				}
			
			// we are ducking.
		} else if (mInput==5)
		{
			// The shared frame counter can exceed the duck frame count, so it wraps to 0 first.
			if (mCurrentPlayerAnimFrame >= mPlayerDuck.length)
				mCurrentPlayerAnimFrame = 0;
			if (!isRight)
				drawSprite(gl, mPlayerDuck[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,xHeight,yHeight);
			else
				drawSprite(gl, mPlayerDuck[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,-xHeight,yHeight);
		} else
		{
			// Draw running frames, or still.
			if (!isRight)
			{
				if (animFrameSet == 1)
					drawSprite(gl, mPlayerCurrentAnimation[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,xHeight,yHeight);
				else if (animFrameSet == 2)
					drawSprite(gl, mPlayerClimb[mCurrentPlayerAnimFrame],x,1,y,2 ,0,xHeight,yHeight);
				else
					if ((mInput != 4)&&(mInventory.getStamina() != 0))
						drawSprite(gl, mPlayerL[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,xHeight,yHeight);
					else
					{
						drawSprite(gl, SpriteHandler.playerStaticArm,x,1,y-1,2 ,0,xHeight,yHeight);
						drawSprite(gl, SpriteHandler.playerStatic,x,1,y-1,2 ,0,xHeight,yHeight);
						drawSprite(gl, SpriteHandler.playerStaticHead,x,1,y-1,2 ,0,xHeight,yHeight);
						
					}
			} else
				if (animFrameSet == 1)
					drawSprite(gl, mPlayerCurrentAnimation[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,-xHeight,yHeight);
				else if (animFrameSet == 2)
					drawSprite(gl, mPlayerClimb[mCurrentPlayerAnimFrame],x,1,y,2 ,0,xHeight,yHeight);
				else
					if ((mInput != 4)&&(mInventory.getStamina() != 0))
						drawSprite(gl, mPlayerL[mCurrentPlayerAnimFrame],x,1,y-1,2 ,0,-xHeight,yHeight);
					else
					{
						drawSprite(gl, SpriteHandler.playerStaticArm,x,1,y-1,2 ,0,-xHeight,yHeight);
						drawSprite(gl, SpriteHandler.playerStatic,x,1,y-1,2 ,0,-xHeight,yHeight);
						drawSprite(gl, SpriteHandler.playerStaticHead,x,1,y-1,2 ,0,-xHeight,yHeight);
					}
		}
		
		// The GL colour persists across draw calls, so it is restored to white here; otherwise the
		// irradiation tint would carry over to later sprites.
		gl.glColor4f(1,1,1,1);
	}
	
	/** 0 = (770,771), alpha..
	 *  1 = (1,771) premultiplied alpha..
	 *  2 = (770,1) additive..
	 */
	public void setBlend(GL10 gl, final int blendType)
	{
		// Values other than 0, 1 and 2 leave the current blend function unchanged.
		switch (blendType)
		{
		case 0:
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA); /* Normal */	
			break;
		case 1:
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA); /* Premultiplied */
			break;
		case 2:
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE); /* Additive */
			break;
		}
	}
	
	private void drawSurfaceBackground(int playerPosX, int playerPosY, GL10 gl){

        // glColor4f is global state, so every sprite takes the colour last set. Each colour block
        // must stay ahead of the draws it is meant to tint.
        setBlend(gl, 1);
        if(mSunHeight > 0){

            float changeR, changeG, changeB;

            // Sky tint per theme. Theme 2 holds dark red above height 10 and fades to black below;
            // at height 10 both branches give (0.5, 0.1, 0.1). The default theme at height 5 gives
            // (0.5, 0.275, 0.275).
            if(mTheme == 2){
                if(mSunHeight > 10){
                    gl.glColor4f(0.5f,0.1f,0.1f,1);
                }else{
                    changeR = 0.5f * (mSunHeight/10);
                    changeG = (0 + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    changeB = (0 + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    if(changeR >1)changeR = 1;
                    if(changeG >1)changeG = 1;
                    if(changeB >1)changeB = 1;
                    gl.glColor4f(changeR,changeG,changeB,1);
                }
            }else if(mTheme == 11){
                if(mSunHeight > 10){
                    changeG = 0.3f + 0.5f * (mSunHeight/50);
                    changeB = 0.3f + 0.5f * (mSunHeight/50);
                    if(changeG >1)changeG = 1;
                    if(changeB >1)changeB = 1;
                    gl.glColor4f(1,changeG,changeB,1);
                }else{
                    changeR = 0.8f * (mSunHeight/10);
                    changeG = (0.3f + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    changeB = (0.3f + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    if(changeR >1)changeR = 1;
                    if(changeG >1)changeG = 1;
                    if(changeB >1)changeB = 1;
                    gl.glColor4f(changeR,changeG,changeB,1);
                }
            }else{
                if(mSunHeight > 10){
                    changeG = 0.5f + 0.5f * (mSunHeight/50);
                    changeB = 0.5f + 0.5f * (mSunHeight/50);
                    if(changeG >1)changeG = 1;
                    if(changeB >1)changeB = 1;
                    gl.glColor4f(1,changeG,changeB,1);
                }else{
                    changeR = 1 * (mSunHeight/10);
                    changeG = (0.5f + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    changeB = (0.5f + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    if(changeR >1)changeR = 1;
                    if(changeG >1)changeG = 1;
                    if(changeB >1)changeB = 1;
                    gl.glColor4f(changeR,changeG,changeB,1);
                }
            }

            drawSprite(gl, mSunBg, 0,0,yOffset+mSurfaceYOffset-180,2,0,1,1);

            setBlend(gl, 2);

            //Sun Rays (only drawn outside the tech theme)
            if(mTheme != 2 && mSunHeight > 30){
                // At sun height 75 with no rain the rays get alpha 0.5, and raininess 20 halves
                // that to 0.25. Only the upper end is clamped.
                float impactSun = 1 * ((mSunHeight-50)/50);
                impactSun *= (float)(1-mRaininess/40);
                if(impactSun > 1)impactSun = 1;

                gl.glColor4f(1,1,1, impactSun);

                if(mTheme != 11)
                    drawSprite(gl, SpriteHandler.sunBigRays, 600 - (xOffset / 4),1,yOffset+mSurfaceYOffset-(211-mSunHeight*2), 1, -mSunRot,1,1);
            }


            //Sun
            if(mTheme == 11){
                changeG = 0.5f + 0.5f * (mSunHeight/50);
                changeB = 0.5f + 0.5f * (mSunHeight/50);
                if(changeG >1)changeG = 1;
                if(changeB >1)changeB = 1;
                gl.glColor4f(1,changeG,changeB,1);

                setBlend(gl, 1);
                drawSprite(gl, SpriteHandler.sun, 600 - (xOffset / 4),1,yOffset+mSurfaceYOffset-(211-mSunHeight*2), 1, 0,1,1);

                gl.glColor4f(0,0,0,1);
                drawSprite(gl, SpriteHandler.cutoff, 0,0,yOffset+mSurfaceYOffset-(188),3,0,1,1);
            }else{
                changeG = 0.5f + 0.5f * (mSunHeight/50);
                changeB = 0.5f + 0.5f * (mSunHeight/50);
                if(changeG >1)changeG = 1;
                if(changeB >1)changeB = 1;
                gl.glColor4f(1,changeG,changeB,1);

                setBlend(gl, 2);
                drawSprite(gl, SpriteHandler.sun, 600 - (xOffset / 4),1,yOffset+mSurfaceYOffset-(211-mSunHeight*2), 1, 0,1,1);

                setBlend(gl, 1);
                drawSprite(gl, SpriteHandler.sun, 600 - (xOffset / 4),1,yOffset+mSurfaceYOffset-(211-mSunHeight*2), 1, 0,1,1);
            }

            // The black cutoff strip comes after the sun and rays, so it covers whatever of them
            // lies under it.
            gl.glColor4f(0,0,0,1);
            drawSprite(gl, SpriteHandler.cutoff, 0,0,yOffset+mSurfaceYOffset-(188),3,0,1,1);

        }

        if(mSunHeight < 15){
            // 0.067 is about 1/15, so this alpha reaches about 0 at the star cut-off height of 15.
            // The per-star colour below replaces it whenever the array holds stars.
            gl.glColor4f(1, 1, 1, 1.0f - mSunHeight*0.067f);

            setBlend(gl, 2);
            for(SimpleStar simpStar : mSimpleStars){
                if(mSunHeight > 0){
                    // Stars fade faster than the overall alpha: the factor is 0.5 at height 5 and
                    // 0 at height 10. At height 0 or below each star uses its own opacity
                    // unscaled. mSimpleStars must be non-null whenever the sun is below 15.
                    float opacity = simpStar.getOpacity() * (1.0f - mSunHeight*0.1f);
                    if(opacity > 1)
                        opacity = 1;
                    gl.glColor4f(1, 1, 1, opacity);
                }else
                    gl.glColor4f(1, 1, 1, simpStar.getOpacity());
                drawSprite(gl, SpriteHandler.starSprite, simpStar.getX(), 1, yOffset + mSurfaceYOffset + simpStar.getY(), 1, 0, simpStar.getSize(), simpStar.getSize());
            }
            
            //Darken the surface background when night only
            float blueModeAmount = 1 * ((mSunHeight)/30);
            float redModeAmount = 0.3f * ((mSunHeight)/30);
            blueModeAmount += 0.3f;
            redModeAmount += 0.3f;
            // The value named blueModeAmount goes into the red channel and redModeAmount into
            // green. Height 0 gives (0.3, 0.3, 0.6).
            gl.glColor4f(blueModeAmount, redModeAmount, 0.6f, 1);
        }
        
        
        setBlend(gl, 1);

        if(mMoonHeight > 0){
            gl.glColor4f(1, 1, 1, 1);
            drawSprite(gl, SpriteHandler.moon, 390, 1, yOffset+mSurfaceYOffset + 230 - (mMoonHeight*1.9f), 1, 0,1,1);
        }



        // hasWindTurbines() is read as three states: 0 draws the towers and smoke only, 1 draws
        // towers, smoke and turbines, and 2 draws the turbines with no towers or smoke.
        if(mTheme == 11 && levelSpec.hasWindTurbines() != 2){
            // The smoke uses the same 0.2 parallax and baseline as the towers so the two stay
            // together.
            particleHandler.drawSurfaceSmokeBackground(gl, -(xOffset*0.2f), (mCanvasHeight/2 - (330 - (yOffset + mSurfaceYOffset))));
        }

        //Sun colouring
        float changeR, changeG, changeB;
        // Hill tint: height 15 gives (0.8, 0.45, 0.6) and height 40 gives (1, 0.8, 0.8), and from
        // 50 up it is white. Both branches meet at height 30 with (1, 0.6, 0.6).
        if(mSunHeight < 30){
        	float blueModeAmount = 1 * (mSunHeight/30);
            float redModeAmount = 0.3f * ((mSunHeight)/30);
            blueModeAmount += 0.3f;
            redModeAmount += 0.3f;
            if(blueModeAmount > 1)blueModeAmount = 1;
            if(redModeAmount > 1)redModeAmount = 1;
            gl.glColor4f(blueModeAmount, redModeAmount, 0.6f, 1);
        }else{
            changeR = 1 * (mSunHeight/30);
            changeG = 1 * (mSunHeight/50);
            changeB = 1 * (mSunHeight/50);
            if(changeR >1)changeR = 1;
            if(changeG >1)changeG = 1;
            if(changeB >1)changeB = 1;
            gl.glColor4f(changeR,changeG,changeB,1);
        }



        //Hills
        if(mTheme == 11){
            if(levelSpec.hasWindTurbines() != 2){
                drawSprite(gl, SpriteHandler.mBgTechTower, 670 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (330 - (yOffset + mSurfaceYOffset))),2,0,1,1);
                drawSprite(gl, SpriteHandler.mBgTechTower, 480 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (330 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            }

            if(levelSpec.hasWindTurbines() > 0){
                drawSprite(gl, SpriteHandler.mBgTechWindTurbine, 626 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (315 - (yOffset + mSurfaceYOffset))),2,0,1,1.1f);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 670 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot,-32,-32,1,1);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 670 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot+120,-32,-32,1,1);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 670 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot+240,-32,-32,1,1);
                drawSprite(gl, SpriteHandler.mBgTechWindTurbineTop, 661 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (190 - (yOffset + mSurfaceYOffset))),2,0,1,1);

                drawSprite(gl, SpriteHandler.mBgTechWindTurbine, 336 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (315 - (yOffset + mSurfaceYOffset))),2,0,1,1.1f);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 380 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot,-32,-32,1,1);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 380 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot+120,-32,-32,1,1);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 380 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot+240,-32,-32,1,1);
                drawSprite(gl, SpriteHandler.mBgTechWindTurbineTop, 371 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (190 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            }
        }else{
            // Layers scroll at different fractions of xOffset: 0.2 for the hills, 0.3 for the
            // arch, 0.96 for the trees, and the full amount for buildings and camp.
            drawSprite(gl, SpriteHandler.mBgMountain, 670 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (330 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            drawSprite(gl, SpriteHandler.mBgArch, 500 - (xOffset*0.3f), 0,(mCanvasHeight/2 - (260 - (yOffset + mSurfaceYOffset))),2,0,1.5f,1.5f);
        }

        //Trees
        if(mTheme == 10){
            // Theme 10 places four trees 256 units apart.
            drawTree(gl, 1600 - (xOffset * 0.96f));
            drawTree(gl, 1856 - (xOffset * 0.96f));
            drawTree(gl, 2112 - (xOffset * 0.96f));
            drawTree(gl, 2368 - (xOffset * 0.96f));
        }else{
            drawTree(gl, 1088 - (xOffset * 0.96f));
            drawTree(gl, 1792 - (xOffset * 0.96f));
            drawTree(gl, 2176 - (xOffset * 0.96f));
        }


        //Shop, museum and/or biplane etc
        if(levelSpec.hasShop())
            drawSprite(gl, mShop, 2304 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        if(!mIsAdventure || levelSpec.hasMuseum())
            drawSprite(gl, mMuseum, 1408 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        if(levelSpec.hasBiplane() == 1){
            // For hasBiplane() == 1, mTransitionPlane drives the wreck. In (0, 4000] the intact
            // plane shows, in (4000, 8000) the two crossfade, and at 0 or below or at 8000 and
            // above only the wreck shows. At 6000 both sprites get alpha 0.5.
            if(mTransitionPlane > 0 && mTransitionPlane < 8000){
                if(mTransitionPlane > 4000){
                    setBlend(gl, 0);

                    gl.glColor4f(1,1,1,((mTransitionPlane - 4000)/4000));
                    drawSprite(gl, SpriteHandler.biplane_wreck, 1152 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
                    gl.glColor4f(1,1,1,1-((mTransitionPlane - 4000)/4000));
                    drawSprite(gl, SpriteHandler.biplane, 1152 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);

                    gl.glColor4f(1,1,1,1);

                    setBlend(gl, 1);
                }else{
                    drawSprite(gl, SpriteHandler.biplane, 1152 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
                }
            }else{
                drawSprite(gl, SpriteHandler.biplane_wreck, 1152 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            }
        }else if(levelSpec.hasBiplane() == 2){
            drawSprite(gl, SpriteHandler.biplane, 1152 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        }

        // hasTurbine() acts as a build stage: above 0 draws the tower, above 1 adds the first
        // blade and the top, above 2 the second blade, above 3 the third. These blades keep fixed
        // angles and do not follow mBladeRot.
        if(levelSpec.hasTurbine() > 0){
            drawSprite(gl, SpriteHandler.mBgTechWindTurbine, 2048 - (xOffset + 30), 0,(mCanvasHeight/2 - (315 - (yOffset + mSurfaceYOffset))),2,0,1,1.1f);
            if(levelSpec.hasTurbine() > 1)
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 2092 - (xOffset + 30), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,0,-32,-32,1,1);
            if(levelSpec.hasTurbine() > 2)
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 2092 - (xOffset + 30), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,120,-32,-32,1,1);
            if(levelSpec.hasTurbine() > 3)
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 2092 - (xOffset + 30), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,240,-32,-32,1,1);
            // The top is drawn after the blades so it lands over them.
            if(levelSpec.hasTurbine() > 1)
                drawSprite(gl, SpriteHandler.mBgTechWindTurbineTop, 2083 - (xOffset + 30), 0,(mCanvasHeight/2 - (190 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        }


        //Camp
        if(mIsAdventure || mInventory.getCampLevel() >= 1)
        	drawSprite(gl, mCampStore, 1792 - (xOffset + 60), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        // Camp level 1 adds the store, 2 the pot and 3 the line. The patch shows below level 4,
        // and adventure mode shows every piece. mInventory is only read outside adventure mode.
        if(mIsAdventure || mInventory.getCampLevel() >= 2)
            drawSprite(gl, mCampPot, 1792 - (xOffset - 67), 0,(mCanvasHeight/2 - (318 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        if(mIsAdventure || mInventory.getCampLevel() >= 3)
            drawSprite(gl, mCampLine, 1792 - (xOffset - 17), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        
        // The base camp is drawn after the store, pot and line, so it sits in front of them. The
        // patch is drawn after it and goes on top.
        drawSprite(gl, SpriteHandler.camp, 1792 - (xOffset + 64), 0,(mCanvasHeight/2 - (324 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        
        if(mIsAdventure || mInventory.getCampLevel() < 4)
            drawSprite(gl, mCampPatch, 1792 - (xOffset + 25), 0,(mCanvasHeight/2 - (314 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        

        // Night lights are drawn untinted over the tinted buildings. The camp light shows only
        // while mSleepTimer is exactly 0. The museum light uses the same condition as the museum
        // sprite.
        if(mSunHeight <= 0){
            gl.glColor4f(1, 1, 1, 1);
            setBlend(gl, 1);
            if(levelSpec.hasShop())
                drawSprite(gl, mShopLight, 2304 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            if(mSleepTimer == 0)
                drawSprite(gl, mCampLight, 1792 - (xOffset + 3), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            if(!mIsAdventure || levelSpec.hasMuseum())
                drawSprite(gl, mMuseumLight, 1408 - (xOffset + 55), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        }





        // With a canvas width of 480 and xOffset 0 this is 2096. The width scale of -1 below
        // mirrors the grass sprite.
        float grassForeX = 1856 - xOffset + (mCanvasWidth/2);
        // The foreground grass tint is the hill tint less 0.1. Height 0 gives (0.2, 0.2, 0.5), and
        // height 50 and up gives (0.9, 0.9, 0.9).
        if(mSunHeight > 30){
            changeG = 1 * ((mSunHeight)/50);
            changeB = 1 * ((mSunHeight)/50);
            if(changeG >1)changeG = 1;
            if(changeB >1)changeB = 1;
            gl.glColor4f(0.9f,changeG - 0.1f,changeB - 0.1f,1);
        }else{
        	float blueModeAmount = 1 * ((mSunHeight)/30);
            float redModeAmount = 0.3f * ((mSunHeight)/30);
            blueModeAmount += 0.3f;
            redModeAmount += 0.3f;
            if(blueModeAmount > 1)blueModeAmount = 1;
            if(redModeAmount > 1)redModeAmount = 1;
            gl.glColor4f(blueModeAmount - 0.1f, redModeAmount - 0.1f, 0.5f, 1);
        }


	    	if(mTheme == 1 || mTheme == 3){//Snow
	    		drawSprite(gl, mGrassForeSnowB, grassForeX, 0,(mCanvasHeight/2 - (321 - (yOffset + mSurfaceYOffset))),2,0,-1,1);
	    	}else{
	    		drawSprite(gl, SpriteHandler.grass_fore_b, grassForeX, 0,(mCanvasHeight/2 - (321 - (yOffset + mSurfaceYOffset))),2,0,-1,1);
	    	}
            
        if(mTheme == 11)
            drawSprite(gl, SpriteHandler.grass_fore_a, grassForeX+1472, 0,(mCanvasHeight/2 - (321 - (yOffset + mSurfaceYOffset))),2,0,-1,1);
        // Resets to white so draws after this method are not tinted.
        gl.glColor4f(1, 1, 1, 1);
    }

	/**
	 * Draws a tree from a given location down to the ground
	 * 
	 * @param gl
	 * @param xLoc
	 */
	private void drawTree(GL10 gl, float xLoc) {
		// Don't draw trees offscreen
		if (xLoc < -200 || xLoc > 600)
			return;

		// Snow themes use fir trees
		if (mTheme == 1 || mTheme == 3) {
			// Sway is blended between two neighbouring noise samples, so windPerlin1D must hold at
			// least floor(treeRot2) + 2 entries. With treeRot2 = 1.5, samples 1 and 2 are mixed
			// half and half.
			int treeRotFloorB = (int) FloatMath.floor(treeRot2);

			// Below a wind speed of 30 the fir trunk stays upright. From 30 up it tilts by a third
			// of the scaled noise, less than the halved tilt of the leafy canopies.
			if (mWindSpeed < 30)
				drawSprite(gl, mFirTreeTrunk, xLoc - 10, 0, yOffset
						+ mSurfaceYOffset - 180, 2, 0f,
						1.1f, 1.1f);
			else
				drawSprite(gl, mFirTreeTrunk, xLoc - 10, 0, yOffset
						+ mSurfaceYOffset - 180, 2,
						interpolateLinear(windPerlin1D[treeRotFloorB]
								* mWindSpeed / 3, windPerlin1D[treeRotFloorB + 1]
								* mWindSpeed / 3, treeRot2 % 1), 1.1f, 1.1f);

			// At night on the snow theme, draw the lit tree at full colour
			if (mTheme == 3 && mSunHeight < 5) {
				// Full white so the lit tree is not tinted by the sunset colour. The colour must
				// be put back afterwards for everything drawn later.
				gl.glColor4f(1f, 1f, 1f, 1f);

				if (mWindSpeed < 30) {
					// The pulser scale switches between the two lit sprites, giving a blinking
					// effect.
					if (mContinuousPulserScale > 1.5) {
						drawSprite(gl, mFirTreeTrunkX1, xLoc - 10, 0,
								yOffset + mSurfaceYOffset - 180,
								2, 0f, 1.1f, 1.1f);
					} else {
						drawSprite(gl, mFirTreeTrunkX2, xLoc - 10, 0,
								yOffset + mSurfaceYOffset - 180,
								2, 0f, 1.1f, 1.1f);

					}
				} else {
					if (mContinuousPulserScale > 1.5) {
						drawSprite(gl, mFirTreeTrunkX1, xLoc - 10, 0,
								yOffset + mSurfaceYOffset - 180,
								2, interpolateLinear(windPerlin1D[treeRotFloorB]
										* mWindSpeed / 3, windPerlin1D[treeRotFloorB + 1]
										* mWindSpeed / 3, treeRot2 % 1), 1.1f,
								1.1f);
					} else {
						drawSprite(gl, mFirTreeTrunkX2, xLoc - 10, 0,
								yOffset + mSurfaceYOffset - 180,
								2, interpolateLinear(windPerlin1D[treeRotFloorB]
										* mWindSpeed / 3, windPerlin1D[treeRotFloorB + 1]
										* mWindSpeed / 3, treeRot2 % 1), 1.1f,
								1.1f);
					}
				}

				// Restore the sunset colouring
				float redAmount = 0.3f + (1f * (mSunHeight / 30f));
				// With mSunHeight below 5 these stay under 1 without clamping. For example, a
				// height of 3 gives red 0.4 and green 0.33.
				float greenAmount = 0.3f + (0.3f * (mSunHeight / 30f));

				gl.glColor4f(redAmount, greenAmount, 0.6f, 1f);
			}

			// Snow themes stop here so the leafy tree code below is never reached for them.
			return;
		}

		int treeRotFloor = (int) FloatMath.floor(treeRot);
		int treeRotFloorB = (int) FloatMath.floor(treeRot2);

		// Draw appropriate tree for theme
		if (mTheme == 10) {
			// Rain tree
			drawSprite(gl, SpriteHandler.mTreeTrunk, xLoc - 10, 0, yOffset
					+ mSurfaceYOffset - 180, 2, 0, 1.3f,
					1.3f);

			// The first canopy follows treeRot and the other two follow treeRot2, so they sway out
			// of step.
			drawSprite(
					gl,
					SpriteHandler.mCanopyRain,
					xLoc - 20,
					0,
					yOffset + mSurfaceYOffset - 132,
					2,
					interpolateLinear(windPerlin1D[treeRotFloor]
							* mWindSpeed / 2,
							windPerlin1D[treeRotFloor + 1]
									* mWindSpeed / 2,
							treeRot % 1), 1.1f, 1.0f);

			drawSprite(
					gl,
					SpriteHandler.mCanopyRain,
					xLoc + 15,
					0,
					yOffset + mSurfaceYOffset - 130,
					2,
					interpolateLinear(windPerlin1D[treeRotFloorB]
							* mWindSpeed / 2,
							windPerlin1D[treeRotFloorB + 1]
									* mWindSpeed / 2,
							treeRot2 % 1), 1.3f, 1.2f);

			drawSprite(
					gl,
					SpriteHandler.mCanopyRain,
					xLoc + 60,
					0,
					yOffset + mSurfaceYOffset - 133,
					2,
					interpolateLinear(windPerlin1D[treeRotFloorB]
							* mWindSpeed / 2,
							windPerlin1D[treeRotFloorB + 1]
									* mWindSpeed / 2,
							treeRot2 % 1), 1.2f, 1.1f);

		} else {
			// Other trees
			// Drawing the canopies (over the trunk...) [going left to right]
			// No canopies for the gravestone theme, nor on theme 11 unless
			// hasWindTurbines() reports 2
			if (!(mTheme == 2 || (mTheme == 11 && levelSpec.hasWindTurbines() != 2)))
				drawSprite(gl, mTreeCanopy, xLoc - 45, 0, yOffset
						+ mSurfaceYOffset - 115, 2,
						interpolateLinear(windPerlin1D[treeRotFloor]
								* mWindSpeed / 2, windPerlin1D[treeRotFloor + 1]
								* mWindSpeed / 2, treeRot % 1), 1.5f, 1.5f);
			// Canopy 2
			if (!(mTheme == 2 || (mTheme == 11 && levelSpec
					.hasWindTurbines() != 2)))
				drawSprite(gl, mTreeCanopy, xLoc + 40, 0, yOffset
						+ mSurfaceYOffset - 95, 2,
						interpolateLinear(windPerlin1D[treeRotFloorB]
								* mWindSpeed / 2, windPerlin1D[treeRotFloorB + 1]
								* mWindSpeed / 2, treeRot2 % 1), 1.7f, 1.7f);

			// Draw tree trunk
			drawSprite(gl, SpriteHandler.mTreeTrunk, xLoc - 10, 0, yOffset
					+ mSurfaceYOffset - 180, 2, 0, 1.3f,
					1.3f);

		}
	}

	private void drawSurfaceForeground(int x, int y, GL10 gl) {
		// Set blend mode
		setBlend(gl, 1);

		// Set the norm colouring
		if (mSunHeight > 30) {

			// These scale with sun height and reach 1 at 50. For example, a height of 40 gives
			// 0.8.
			float greenAmount = 1f * (mSunHeight / 50f);
			float blueAmount = 1f * (mSunHeight / 50f);
			// Keep in a bound
			if (greenAmount > 1)
				greenAmount = 1f;
			if (blueAmount > 1)
				blueAmount = 1f;

			gl.glColor4f(1f, greenAmount, blueAmount, 1f);
		} else {
			// Set less brightness if the sun is setting

			// Keep in a bound
			float redAmount = 0.3f + (1f * (mSunHeight / 30f));
			// At height 30 red would be 1.3 and is clamped; at 0 both are 0.3. Blue stays fixed at
			// 0.6.
			float greenAmount = 0.3f + (0.3f * (mSunHeight / 30f));

			if (redAmount > 1)
				redAmount = 1f;
			if (greenAmount > 1)
				greenAmount = 1f;

			gl.glColor4f(redAmount, greenAmount, 0.6f, 1f);
		}
		
		// Draws the shop foreground, if present
		if (levelSpec.hasShop()) {
			// The shop sits at a fixed x of 32 * 72 = 2304, shifted by the camera offset.
			drawSprite(gl, mShopFore, 32 * 72 - (xOffset + 30), 0, mCanvasHeight
					/ 2 - (380 - 60 - (yOffset + mSurfaceYOffset)), 2, 0f, 1f,
					1f);

			if (mTheme == 3 && mSunHeight < 5) {

				gl.glColor4f(1f, 1f, 1f, 1f);

				if (mContinuousPulserScale > 1.5) {
					drawSprite(gl, mShopLightsA, 32 * 72 - (xOffset + 30), 0,
							mCanvasHeight / 2
									- (380 - 99 - (yOffset + mSurfaceYOffset)),
							2, 0f, 1f, 1f);
				} else {
					drawSprite(gl, mShopLightsB, 32 * 72 - (xOffset + 30), 0,
							mCanvasHeight / 2
									- (380 - 99 - (yOffset + mSurfaceYOffset)),
							2, 0f, 1f, 1f);
				}

				// Restore the sunset colouring
				float redAmount = 0.3f + (1f * (mSunHeight / 30f));
				float greenAmount = 0.3f + (0.3f * (mSunHeight / 30f));

				if (redAmount > 1)
					redAmount = 1f;
				if (greenAmount > 1)
					greenAmount = 1f;

				gl.glColor4f(redAmount, greenAmount, 0.6f, 1f);
			}
		}		

		// Draw flowers
		float flowerRot = interpolateLinear(
				windPerlin1D[(int) FloatMath.floor(treeRot)] * mWindSpeed,
				windPerlin1D[(int) Math.floor(treeRot) + 1] * mWindSpeed,
				treeRot % 1);

		// Flowers use the full wind speed rather than a fraction of it, so they sway more than
		// trees. The same index-bound rule as for the trees applies.
		float bulrushRot = interpolateLinear(
				windPerlin1D[(int) FloatMath.floor(treeRot2)] * mWindSpeed,
				windPerlin1D[(int) Math.floor(treeRot2) + 1] * mWindSpeed,
				treeRot2 % 1);

		// Skip offscreen flowers
		for (Flower flower : mFlowers) {
			// Plants more than one 64 px column off either side of the 480 px canvas are culled.
			float flowerX = flower.getX() - xOffset + mCanvasWidth / 2;
			if (flowerX < -0x40) {
				continue;
			} else if (flowerX > 544) {
				continue;
			}

			if (flower.isBullrush()) {
				if (flower.isFlipped()) {
					drawSpriteWithRotOffset(gl, SpriteHandler.bullrush, flowerX,
							0, mCanvasHeight
									/ 2
									- (380 - 55 - (yOffset + mSurfaceYOffset)),
							2, flowerRot, 0, -32, 1f, 1f);
				} else {
					// The unflipped bullrush is mirrored, sits 2 px lower and follows the other
					// noise phase.
					drawSpriteWithRotOffset(gl, SpriteHandler.bullrush, flowerX,
							0, mCanvasHeight
									/ 2
									- (380 - 53 - (yOffset + mSurfaceYOffset)),
							2, bulrushRot, 0, -32, -1f, 1f);
				}

			} else {
				if (mTheme == 2) {
					// Draw gravestone for graveyard
					drawSprite(gl, SpriteHandler.gravestone, flowerX, 0,
							mCanvasHeight
									/ 2
									- (380 - 60 - (yOffset + mSurfaceYOffset)),
							2, 0f, (flower.isFlipped()) ? -1f : 1f, 1f);
				} else if (mTheme == 3) {
					// Draw snowman for snow day
					drawSprite(gl, mSnowman, flowerX, 0, mCanvasHeight
							/ 2
							- (380 - 60 - (yOffset + mSurfaceYOffset)),
							2, 0f, (flower.isFlipped()) ? -1f : 1f, 1f);

				} else if (mTheme == 10) {
					drawSprite(gl, SpriteHandler.rain_bush_l, flowerX, 0,
							mCanvasHeight
									/ 2
									- (380 - 60 - (yOffset + mSurfaceYOffset)),
							2, 0f, (flower.isFlipped()) ? -1f : 1f, 1f);

				} else {
					// Head and base take opposite rotation sources in the two cases, so
					// neighbouring flowers do not move in unison.
					if (flower.isFlipped()) {
						// Draw flowers
						if (mTheme == 11) {
							drawSprite(gl, SpriteHandler.flower_b, flowerX, 0,
									mCanvasHeight
											/ 2
											- (380 - 55 - (yOffset + mSurfaceYOffset)),
									2, flowerRot, 1f, 1f);
						} else {
							drawSprite(gl, mFlowerHead, flowerX, 0,
									mCanvasHeight
											/ 2
											- (380 - 55 - (yOffset + mSurfaceYOffset)),
									2, flowerRot, 1f, 1f);
						}

						drawSprite(gl, SpriteHandler.flowerBaseSprite, flowerX,
								0, mCanvasHeight
										/ 2
										- (380 - 55 - (yOffset + mSurfaceYOffset)),
								2, bulrushRot, 1f, 1f);
					} else {
						// Draw flower stems

						if (mTheme == 11) {
							drawSprite(gl, SpriteHandler.flower_b, flowerX, 0,
									mCanvasHeight
											/ 2
											- (380 - 53 - (yOffset + mSurfaceYOffset)),
									2, bulrushRot, -1f, 1f);
						} else {
							drawSprite(gl, mFlowerHead, flowerX, 0,
									mCanvasHeight
											/ 2
											- (380 - 53 - (yOffset + mSurfaceYOffset)),
									2, bulrushRot, -1f, 1f); // Note: This is
							// bullrushRot...
						}

						drawSprite(gl, SpriteHandler.flowerBaseSprite, flowerX,
								0, mCanvasHeight
										/ 2
										- (380 - 53 - (yOffset + mSurfaceYOffset)),
								2, flowerRot, -1f, 1f);
					}

				}
			}
		}

		// Iterate through columns six either side of the player X pos
		int playerPosX = getPlayerPosX();

		// This covers 13 columns, centred on the player.
		for (int x2 = playerPosX - 6; x2 <= playerPosX + 6; x2++) {
			// Allow up to three columns beyond either edge of the grid;
			// column 29 gets no surface
			if (x2 >= mGrid[0].length + 3 || x2 < -3 || x2 == 29)
				continue;

			// Columns are 64 px wide. For example, x2 = 3 with xOffset = 100 lands at 3 * 64 - 100
			// + 240 = 332.
			float drawAtX = x2 * 0x40 - xOffset + mCanvasWidth / 2;
			// Don't draw surface over tiles whose content has super type 7
			if (x2 >= 0 && x2 < mGrid[0].length
					&& mGrid[5][x2].getImpassableContent() != null
					&& mGrid[5][x2].getImpassableContent().getSuperType() == 7)
				continue;
			// Don't draw the surface over column 52 on theme 11 once it is
			// passable
			if (mTheme == 11 && x2 == 52 && mGrid[0].length > 52
					&& mGrid[5][52].isPassable())
				continue;

			// Even columns use variant A, and odd multiples of 5 use Bs. Java's remainder keeps
			// negative columns consistent, since -2 % 2 == 0.
			if ((mTheme == 1 || mTheme == 3)) {
				// Snow level
				if (x2 % 2 == 0)
					drawSprite(gl, mGrassForeSnowA, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);
				else if (x2 % 5 == 0)
					drawSprite(gl, mGrassForeSnowBs, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);
				else
					drawSprite(gl, mGrassForeSnowB, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);

				// Draw surface strip below for snow levels (so you don't see a
				// sky
				// gap on screenshake, etc...)
				drawSprite(gl, SpriteHandler.dirt_grass_snow, drawAtX, 0,
						mCanvasHeight / 2
								- (380
										- 59
										- (yOffset + mSurfaceYOffset))
								- 0x40, 2, 0f, 1f, 1f);

			} else {
				// Normal level
				if (x2 % 2 == 0)
					drawSprite(gl, SpriteHandler.grass_fore_a, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);
				else if (x2 % 5 == 0)
					drawSprite(gl, SpriteHandler.grass_fore_bs, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);
				else
					drawSprite(gl, SpriteHandler.grass_fore_b, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);
				
				// Draw surface strip below for non snow levels (so you don't see a
				// sky
				// gap on screenshake, etc...)
				drawSprite(gl, SpriteHandler.dirt_grass, drawAtX, 0,
						mCanvasHeight
								/ 2
								- (380
										- 59
										- (yOffset + mSurfaceYOffset))
								- 0x40, 2, 0f, 1f, 1f);

			}
		}

		// Particles are drawn after the grass so that they appear on top of it.
		particleHandler.drawSurfaceForegroundParticles(gl, mTheme == 1
				|| mTheme == 3, mRaininess, mWindSpeed, mSunHeight, xOffset,
				yOffset, mSurfaceYOffset, mCanvasHeight, mCanvasWidth);

		// Draw smog over the top of the level if the level has smog, the
		// player is near the surface and hasWindTurbines() isn't 2
		// Fade it with the camera height
		if (levelSpec.hasSmog() && levelSpec.hasWindTurbines() != 2
				&& y < 10) {
			// Alpha fades with camera height. A sum of 200 gives 0.6 and 400 gives 0. Below 200
			// the value goes past 0.6, and above 400 it turns negative.
			setBlend(gl, 0);
			gl.glColor4f(1f, 1f, 1f,
					0.6f * ((400 - (yOffset + mSurfaceYOffset)) / 200f));
			drawSprite(gl, SpriteHandler.smog, mCanvasWidth / 2,
					1, mCanvasHeight / 2,
					1, 0f, 8f, 8f, false);
			// Restore white and blend mode 1, which the rest of this method assumes.
			gl.glColor4f(1f, 1f, 1f, 1f);
			setBlend(gl, 1);
		}
	}
	
	public int getPlayerPosY() {
		return playerPosY;
	}
	public int getPlayerPosX() {
		return playerPosX;
	}

	// Casts shadow quads from solid tiles that border light-passable tiles, pointing away from the player.
	private void drawShadows(GL10 gl, int playerPosX, int playerPosY, float x, float y) {
		// x must arrive shifted right by 11 tiles (11*64) and y one row (64) above the first row,
		// because each row rewinds x by 704 and steps y down first. The colour set here stays in
		// GL state for every quad below and after return.
		gl.glColor4f (0f, 0f, 0f, 0.6f );
        // Anchor the shadows point away from; y grows upward here, so meY is 20 px above the
        // canvas middle.
        float meX = mCanvasWidth / 2; float meY = mCanvasHeight / 2 + 20;
    	for (int i = playerPosY - 3; i <= playerPosY + 3; i++) {
    		// y steps before the bounds checks so skipped rows keep later rows aligned. x is
    		// rewound only for rows that reach the column loop, and those rows also step it 11
    		// times.
    		y = y - 64;
    		if (i >= mGrid.length) continue;
    		if (i < 0) continue;
    		// Rows 0 to 5 never get shadows.
    		if (i < 6) continue;
    		x = x - 11 * 64;
    		for (int k = playerPosX - 5; k <= playerPosX + 5; k++) {
		    	// x also steps before the checks, so an out-of-range column still uses its 64 px
		    	// slot.
		    	x = x + 64;
    			if (k >= mGrid[i].length) continue;
    			if (k < 0) continue;
		        Tile t = mGrid[i][k];
        			// Neighbour tiles can be null at grid edges, hence each null check.
        			if (!t.isLightPassable()) {
	    				// Each of the four blocks covers one quadrant around the anchor. A tile
	    				// straddling the anchor can pass several blocks and get more than one
	    				// quad.
	    				if (32.0f + x> meX && 32.0f + y > meY) {
	    					if ((t.tileAbove != null && t.tileAbove.isLightPassable()) || 
	    						(t.tileRight != null && t.tileRight.isLightPassable())) {
	    						if (t.tileAbove != null && t.tileAbove.isLightPassable() && x -32 > meX) {
	    							tempfloat [0] = 0; tempfloat [1] = 64; 
		    					} else {
		    						tempfloat [0] = 64; tempfloat [1] = 64; 
		    					}
	    						// Near vertices use tile-local 0 or 64. Far vertices push edge
	    						// offsets from the anchor out by 16, e.g. x=300, meX=240 gives
	    						// (300-32-240)*16 = 448.
	    						tempfloat [2] = 0; tempfloat [3] = (x - 32 - meX) * 16; tempfloat [4] = 64 + (y + 32 - meY) * 16; tempfloat [5] = 0;
	    						// The clamps keep a projected coordinate within the tile's local
	    						// edge at 0 or 64.
	    						if (tempfloat [3] < 0) tempfloat [3] = 0;
	    						tempfloat [6] = 64; tempfloat [7] = 64;
								tempfloat [8] = 0; tempfloat [9] = 64 + (x + 32 - meX) * 16; tempfloat [10] = 64 + (y + 32 - meY) * 16; tempfloat [11] = 0;
				        		if (t.tileRight != null && t.tileRight.isLightPassable()) {
				        			tempfloat [12] = 64; tempfloat [13] = 0;
					        		tempfloat [14] = 0; tempfloat [15] = 64 + (x + 32 - meX) * 16; tempfloat [16] = (y - 32 - meY) * 16; tempfloat [17] = 0;
				        		} else {
				        			tempfloat [12] = 64; tempfloat [13] = 64;
					        		tempfloat [14] = 0; tempfloat [15] = 64 + (x + 32 - meX) * 16; tempfloat [16] = 64; tempfloat [17] = 0;
					        	}
				        		if (tempfloat [16] < 0) tempfloat [16] = 0;
            					// tempfloat is shared by all four blocks and every call. Each
            					// block rewrites all 18 values before resizeTempQuad, and any new
            					// branch must do the same.
            					resizeTempQuad(tempfloat);
        						drawTempQuad(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
        					}
	    				}
        				if ((x - 32) < meX && 32.0f + y > meY) {
	    					if ((t.tileAbove != null && t.tileAbove.isLightPassable()) || 
	    						(t.tileLeft != null && t.tileLeft.isLightPassable())) {
	    						if (t.tileLeft != null && t.tileLeft.isLightPassable() && y - 32 > meY) {
	    							tempfloat [0] = 0; tempfloat [1] = 0; tempfloat [2] = 0; tempfloat [3] = -(meX - (x-32)) * 16; tempfloat [4] = (y - 32 - meY) * 16; tempfloat [5] = 0;
	    						} else {
	    							tempfloat [0] = 0; tempfloat [1] = 64; tempfloat [2] = 0; tempfloat [3] = -(meX - (x-32)) * 16; tempfloat [4] = 64; tempfloat [5] = 0;
	    						}
			    				if (tempfloat [4] < 0) tempfloat [4] = 0;
	    						tempfloat[6] = 0; tempfloat[7] = 64; tempfloat[8] = 0; tempfloat[9] = -(meX - (x-32)) * 16; tempfloat[10] = 64 + (y + 32 - meY) * 16; tempfloat[11] = 0;
	    						if (t.tileAbove != null && t.tileAbove.isLightPassable()) {
			    					tempfloat[12] = 64; tempfloat[13] = 64;
	    						} else {
			    					tempfloat[12] = 0; tempfloat[13] = 64;
	    						}
			    				tempfloat[14] = 0; tempfloat[15] = 64 + -(meX - (32 + x)) * 16; tempfloat[16] = 64 + (32 + y - meY) * 16; tempfloat[17] = 0;
			    				if (tempfloat[15] > 64) tempfloat[15] = 64;
		        				resizeTempQuad(tempfloat);
        						drawTempQuad(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
        					}
        				}
	        			if ((x + 32) > meX && (y - 32) < meY) {
	    					if ((t.tileBelow != null && t.tileBelow.isLightPassable()) || 
	    						(t.tileRight != null && t.tileRight.isLightPassable())) {
	    						if (t.tileRight != null && t.tileRight.isLightPassable() && (32 + y) < meY) {
	    							tempfloat [0] = 64; tempfloat [1] = 64; tempfloat [2] = 0; tempfloat [3] = 64 + (x + 32 - meX) * 16; tempfloat [4] = 64 + (y + 32 - meY) * 16; tempfloat [5] = 0;
	    						} else {
	    							tempfloat [0] = 64; tempfloat [1] = 0; tempfloat [2] = 0; tempfloat [3] = 64 + (x + 32 - meX) * 16; tempfloat [4] = 0; tempfloat [5] = 0;
	    						}
			    				if (tempfloat [4] > 64) tempfloat [4] = 64;
	    						tempfloat[6] = 64; tempfloat[7] = 0; tempfloat[8] = 0; tempfloat[9] = 64 + (x + 32 - meX) * 16; tempfloat[10] = (y - 32 - meY) * 16; tempfloat[11] = 0;
	    						if (t.tileBelow != null && t.tileBelow.isLightPassable()) {
			    					tempfloat[12] = 0; tempfloat[13] = 0; tempfloat[14] = 0; tempfloat[15] = (x - 32 - meX) * 16; tempfloat[16] = (y - 32 - meY) * 16;
	    						} else {
			    					tempfloat[12] = 64; tempfloat[13] = 0; tempfloat[14] = 0; tempfloat[15] = 64; tempfloat[16] = (y - 32 - meY) * 16;
	    						}
			    				tempfloat[17] = 0;
			    				if (tempfloat[15] < 0) tempfloat[15] = 0;
		        				resizeTempQuad(tempfloat);
        						drawTempQuad(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
        					}
	        			}
	        			if ((x - 32) < meX && (y - 32) < meY) {
	    					if ((t.tileBelow != null && t.tileBelow.isLightPassable()) || 
	    						(t.tileLeft != null && t.tileLeft.isLightPassable())) {
	    						if (t.tileBelow != null && t.tileBelow.isLightPassable() && (32 + x) < meX) {
	    							tempfloat [0] = 64; tempfloat [1] = 0; tempfloat [2] = 0; tempfloat [3] = 64 + -(meX - (32 + x)) * 16; tempfloat [4] = (y - 32 - meY) * 16; tempfloat [5] = 0;
	    						} else {
	    							tempfloat [0] = 0; tempfloat [1] = 0; tempfloat [2] = 0; tempfloat [3] = 0; tempfloat [4] = (y - 32 - meY) * 16; tempfloat [5] = 0;
	    						}
			    				if (tempfloat [3] > 64) tempfloat [3] = 64;
	        					tempfloat[6] = 0; tempfloat[7] = 0; tempfloat[8] = 0; tempfloat[9] = -(meX - (x - 32)) * 16; tempfloat [10] = (y - 32 - meY) * 16; tempfloat [11] = 0;
        						if (t.tileLeft != null && t.tileLeft.isLightPassable()) {
	    							tempfloat [12] = 0; tempfloat [13] = 64; tempfloat [14] = 0; tempfloat [15] = -(meX - (x - 32)) * 16; tempfloat [16] = 64 + (y + 32 - meY) * 16; tempfloat [17] = 0;
        						} else {
	    							tempfloat [12] = 0; tempfloat [13] = 0; tempfloat [14] = 0; tempfloat [15] = -(meX - (x - 32)) * 16; tempfloat [16] = 0; tempfloat [17] = 0;
        						}
			    				if (tempfloat [16] > 64) tempfloat [16] = 64;
					        	resizeTempQuad(tempfloat);
        						drawTempQuad(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
        					}
		                }
        			}
        		}
        	}
        }

	// Draws only the top-face shadow of solid tiles that have a light-passable tile above them.
	private void drawShadowsPerFace(GL10 gl, int playerPosX, int playerPosY) {
		gl.glColor4f (0f, 0f, 0f, 0.6f );
        float meX = mCanvasWidth / 2; float meY = mCanvasHeight / 2 + 20;
        // +11*64 cancels the first row's rewind, and playerPosX-6 plus the first +64 step lands on
        // column playerPosX-5. E.g. playerPosX=10, offsets 0, width 480 gives 1232, then 592 at
        // k=5.
        float x = ((playerPosX - 6) * 64 - (xOffset + mCameraXOffset)) + mCanvasWidth / 2 + 32 + xShakeOffset + 11 * 64;
        // Flips to bottom-up coordinates. Row playerPosY-4 is one above the first, undone by the
        // first -64 step.
        float y = mCanvasHeight - (((playerPosY - 4) * 64 - (yOffset + mSurfaceYOffset)) + mCanvasHeight / 2) - 32;
        for (int i = playerPosY - 3; i <= playerPosY + 3; i++) {
    		y = y - 64;
    		if (i >= mGrid.length) continue;
    		if (i < 0) continue;
    		if (i < 6) continue;
    		x = x - 11 * 64;
    		for (int k = playerPosX - 5; k <= playerPosX + 5; k++) {
		    	x = x + 64;
    			if (k >= mGrid[i].length) continue;
    			if (k < 0) continue;
    			// Only solid tiles cast a face shadow, and only in the upper-right quadrant
    			// checked below.
    			if (mGrid[i][k].isLightPassable()) continue;
   				if (32.0f + x> meX && 32.0f + y > meY) {
        			Tile t = mGrid[i][k].tileAbove;
					if (t != null && t.isLightPassable()) {
	    				tempfloatface [0] = 0; tempfloatface [1] = 64; tempfloatface [2] = 0; tempfloatface [3] = (x - 32 - meX) * 16; 
	    				tempfloatface [4] = 64 + (y + 32 - meY) * 16; tempfloatface [5] = 0;
	    				if (tempfloatface [3] < 0) tempfloatface [3] = 0;
	    				tempfloatface [6] = 64; tempfloatface [7] = 64;
						tempfloatface [8] = 0; tempfloatface [9] = 64 + (x + 32 - meX) * 16; 
						tempfloatface [10] = 64 + (y + 32 - meY) * 16; tempfloatface [11] = 0;
			        	resizeTempQuadFace(tempfloatface);
	    				drawTempQuad(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
	    			}
				}
            }
        }
	}

	/**
	 * Draws the HUD over the game view: joystick, crane/juggernaut exit, metal detector, corner
	 * panels, adventure objectives and timer, stamina, flare, scuba, insect repellant, ladder
	 * count, pulser and lift control. In adventure mode it returns early while a crane or
	 * juggernaut is driven, so everything after the fuel bar is skipped, including the closing
	 * setBlend(gl, 0).
	 */
	private void drawUi(GL10 gl) {
		// Back to normal blending
		float alphaLevel = 0.3f;
		setBlend(gl, 0);
		// Joystick graphics are drawn at 30% alpha.
		gl.glColor4f(1, 1, 1, alphaLevel);
		if (!isGoogleTV && !mSimpleControls) {
			if (mThumbpad_left) {
				// The four arrows on the axes sit 50 units from the joystick centre. The diagonals
				// sit 35 units on each axis (about 50 at 45°) and are drawn at 0.7 scale.
				drawSprite(gl, mJoystickArrow, 70, 1, 70 + 50, 1, 0, 1, 1);
				drawSprite(gl, mJoystickArrow, 70, 1, 70 - 50, 1, 180, 1, 1);
				drawSprite(gl, mJoystickArrow, 70 + 50, 1, 70, 1, 270, 1, 1);
				drawSprite(gl, mJoystickArrow, 70 - 50, 1, 70, 1, 90, 1, 1);
				drawSprite(gl, mJoystickArrow, 70 - 35, 1, 70 - 35, 1, 135,
						0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, 70 - 35, 1, 70 + 35, 1, 45,
						0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, 70 + 35, 1, 70 - 35, 1, 225,
								0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, 70 + 35, 1, 70 + 35, 1, 315,
								0.7f, 0.7f);
				drawSprite(gl, mJoystick, 70 + mJoystickXOffset, 1, 70
						+ mJoystickYOffset, 1, 0, 1, 1);
			} else {
				// This is the same layout mirrored around mCanvasWidth - 70 for a right-hand
				// thumbpad.
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 70, 1, 70 + 50, 1,
						0, 1, 1);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 70, 1, 70 - 50, 1,
						180, 1, 1);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 20, 1, 70, 1, 270,
						1, 1);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 120, 1, 70, 1, 90,
						1, 1);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 105, 1, 70 - 35,
						1, 135, 0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 105, 1, 70 + 35,
						1, 45, 0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 35, 1, 70 - 35, 1,
								225, 0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 35, 1, 70 + 35, 1,
								315, 0.7f, 0.7f);
				drawSprite(gl, mJoystick, mCanvasWidth - 70 + mJoystickXOffset,
						1, 70 + mJoystickYOffset, 1, 0, 1, 1);
			}
		}

		// Exit button for cranes
		if (mControllingCrane != null) {
			// Clears the shared buffer rather than allocating a new one each frame.
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, "*OEXIT");
			drawString(gl, 40, mCanvasHeight - 40, stringBuf, true, 0.7f);

			// The bucket buttons go on the side opposite the joystick, shifted by the widescreen
			// offset.
			drawSprite(gl, SpriteHandler.bucket_l, mThumbpad_left ? mCanvasWidth
					- 77 + mWidescreenOffset : -4 - mWidescreenOffset, 0, 15, 2, 0,
					0.6f, 0.6f, false);
			drawSprite(gl, SpriteHandler.bucket_r, mThumbpad_left ? mCanvasWidth
					- 45 + mWidescreenOffset : 26 - mWidescreenOffset, 0, 15, 2, 0,
					0.6f, 0.6f, false);
		}
		else if(juggernautFuel >= 0) {
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, "*OEXIT");
			drawString(gl, 40, mCanvasHeight - 40, stringBuf, true, 0.7f);
		}
			// METAL DETECTOR INDICATOR
			double angle = mMetalDetectorAngle;

			// -1000 is the "no reading" sentinel. The detector is only shown while mSurfaceYOffset
			// is exactly 0.
			if (mSurfaceYOffset == 0 && mMetalDetectorAngle != -1000) {
				//Draw a Rudolf detector instead for Christmas levels.
				if(mTheme == 3) {
					gl.glColor4f(1, 1, 1, 1);
					// Places the icon on a radius-50 circle whose centre is 32 units off the
					// canvas centre. The y value is subtracted from half the height.
					float xPos = 50 * FloatMath.cos((float) angle);
					float yPos = 50 * FloatMath.sin((float) angle) - 32;
					
					drawSprite(gl, SpriteHandler.rudolf, mCanvasWidth / 2 + xPos, 1,
							mCanvasHeight / 2 - yPos, 1, 0, 0.5f, 0.5f);
					// Alpha is the pulser scale minus 1, so this overlay is invisible while
					// mContinuousPulserScale is 1.
					gl.glColor4f(1, 1, 1, ((mContinuousPulserScale - 1)));
					drawSprite(gl, SpriteHandler.rudolf_r, mCanvasWidth / 2 + xPos, 1,
							mCanvasHeight / 2 - yPos, 1, 0, 0.5f, 0.5f);
				}
				else if(mTheme == 11) {
					gl.glColor4f(1, 1, 1, 1);
					float xPos = mCanvasWidth / 2;
					float yPos = 50;
					
					drawSprite(gl, SpriteHandler.g_counter, xPos, 1,
							yPos, 1, 0, 1, 1);
					float angleReading = 40;
					// Needle angle falls as the distance falls and is then clamped to ±40. For
					// example, distance 116 gives 40 - 140/3.5 = 0, distance 0 gives about -33.1,
					// and distance 256 gives 40, before angleWibble is added.
					angleReading -= (256 - mMetalDetectorDistance) / 3.5f;
					angleReading += angleWibble;
					
					if(angleReading < -40) {
						angleReading = -40;
					}
					if(angleReading > 40) {
						angleReading = 40;
					}
					drawSpriteWithRotOffset(gl, SpriteHandler.g_needle, xPos, 1,
							yPos + 13, 1, angleReading,
							0, -8, 1, 1);
				}
				else {
					gl.glColor4f(1, 1, 1, 1);
					float xPos = 32 * FloatMath.cos((float) angle);
					float yPos = 32 * FloatMath.sin((float) angle) - 32;
					drawSprite(gl, SpriteHandler.metalDetector, mCanvasWidth / 2 + xPos, 1,
							mCanvasHeight / 2 - yPos, 1, 0, 0.5f, 0.5f);
					// ... could optimise by allowing for doubling after the rot already calculated
					gl.glColor4f(mMetalDetectorDistance / (mInventory.getMetalDetectorPower()*64), 1, mMetalDetectorDistance / (mInventory.getMetalDetectorPower()*64), 1);
					xPos = 50 * FloatMath.cos((float) angle);
					yPos = 50 * FloatMath.sin((float) angle) - 32;
					drawSprite(gl, SpriteHandler.arrow, mCanvasWidth / 2 + xPos, 1,
							mCanvasHeight / 2 - yPos, 1, -(float) Math.toDegrees(angle), 0.6f, 0.6f);
				}
			}
			
			// Corner panels, shown when not driving a crane or juggernaut
			if (mControllingCrane == null && juggernautFuel < 0) {

				gl.glColor4f(1, 1, 1, 0.9f);
				
				if(levelSpec.getTheme() == 11) {
					drawSprite(gl, SpriteHandler.heatscan, 0, 0, mCanvasHeight + mWidescreenOffset, 3, 0, 1, 1);
				}
				else {
					drawSprite(gl, mCornerMap, 0, 0, mCanvasHeight + mWidescreenOffset, 3, 0, 1, 1);
				}
				drawSprite(gl, mCornerBag, mCanvasWidth, 2, mCanvasHeight + mWidescreenOffset, 3, 0, 1, 1);
				if(levelSpec.getTheme() == 11) {
					// With a left thumbpad, the ladder corner is anchored at the right edge and
					// flipped with an x scale of -1.
					drawSprite(gl, mCornerLadderTech, mThumbpad_left ? mCanvasWidth : 0, mThumbpad_left? 2 : 0, 0 - mWidescreenOffset, 2, 0, mThumbpad_left ? -1 : 1, 1, false);
				}
				else {
					drawSprite(gl, mCornerLadder, mThumbpad_left ? mCanvasWidth : 0, mThumbpad_left? 2 : 0, 0 - mWidescreenOffset, 2, 0, mThumbpad_left ? -1 : 1, 1, false);
				}
				gl.glColor4f(1, 1, 1, 1);
	
				stringBuf.delete(0, stringBuf.length());
				// The "*O" prefix is only added while the squish timer runs. The buffer is empty
				// here, so insert(0) acts as an append.
				if (mTextSquishTimer > 0) { // Bit of daft sloppy coding here
											// ... but works.
					stringBuf.insert(0, "*O");
					stringBuf.append(getInventory().getFreeOreSpace());
				} else {
					stringBuf.insert(0, getInventory().getFreeOreSpace());
				}
				mTextRenderer.drawString(gl, mCanvasWidth - 45, mCanvasHeight - 70 + mWidescreenOffset,
						stringBuf, false, mTextSquishWidth, mTextSquishHeight, false, 200, true);
				
				// Restores blend mode 1 after the corner panels and ore text.
				setBlend(gl, 1);

			}
				
			gl.glColor4f(1, 1, 1, 1);
			
			if (mIsAdventure) {
				// There is some complex progress display stuff needed here if
				// there are objectives
				
				// Draw the specialised objective and budget
				float factor = 0;
				// A progress of -1 marks a timer objective, so factor stays 0 and the main star
				// stays empty.
				if (mStats.getProgress() != -1) { // Not a timer objective
					factor = mStats.getProgress();
					if (factor > 1) {
						factor = 1;
					}
				}
				Objective[] sos = mStats.getSecondaryObjectives();
				if (sos != null && sos.length > 0) {
					// A finished objective's star spins at four times mSunRot. An unfinished one
					// stays still, with the fill scaled by progress.
					if (factor >= 1) {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 120 - 32, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 120 - 32, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, factor,
								factor);
					} else {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 120 - 32, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 120 - 32, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, factor,
								factor);
					}

					factor = sos[0].getProgress();
					if (factor >= 1) {
						factor = 1;
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 120, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 120, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, factor,
								factor);
					}
					else if(sos[0].isNegative() && !sos[0].isComplete()) {
						gl.glColor4f(0.5f, 0.5f, 0.5f, 1);
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 120, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
						gl.glColor4f(1, 1, 1, 1);
					}
					else {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 120, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 120, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, factor,
								factor);
					}
					
					// A level may set one bonus aim alone; then there is no second star.
					if (sos.length > 1) {
						factor = sos[1].getProgress();
						if (factor >= 1) {
							factor = 1;
							drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 88, 1,
									mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, 1, 1);
							drawSprite(gl, SpriteHandler.star, mCanvasWidth - 88, 1,
									mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, factor,
									factor);
						}
						else if(sos[1].isNegative() && !sos[1].isComplete()) {
							gl.glColor4f(0.5f, 0.5f, 0.5f, 1);
							drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 88, 1,
									mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
							gl.glColor4f(1, 1, 1, 1);
						}
						else {
							drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 88, 1,
									mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
							drawSprite(gl, SpriteHandler.star, mCanvasWidth - 88, 1,
									mCanvasHeight - 16 + mWidescreenOffset, 1, 0, factor,
									factor);
						}
					}
				} else {
					if (factor >= 1) {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, factor,
								factor);
					} else {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, factor,
								factor);
					}
				}
				
				// Juggernaut fuel bar
				if(juggernautFuel >= 0) {
					// The fuel bar is full at 40. For example, a fuel of 20 draws it at half
					// length.
					float fuelfactor = (float)juggernautFuel / 40f;
					drawSprite(gl, SpriteHandler.loadingBarBase, 92, 0, mCanvasHeight - 29 + mWidescreenOffset, 2, 0,
							1, 1, true);
					drawSprite(gl, SpriteHandler.loadingBar, 94.5f, 0, mCanvasHeight - 26.5f + mWidescreenOffset, 2, 0,
							fuelfactor, 1, true);
					drawSprite(gl, SpriteHandler.fuel, 91, 1, mCanvasHeight - 18 + mWidescreenOffset, 1, 0, 0.6f, 0.6f);
				}
				
				// Nothing more is drawn while driving a crane or juggernaut
				if (mControllingCrane != null || juggernautFuel >= 0) {
					return;
				}
				// ... AND THEN the timer
				long timeLeft = mStats.getTimeLeft();
				// A negative time left means there is no timer, so nothing is drawn.
				if (timeLeft >= 0) {
					stringBuf.delete(0, stringBuf.length());
					int mins = (int) (timeLeft / 60000);
					stringBuf.insert(0, mins);
					stringBuf.append(":");
					// Whole seconds left after taking out the whole minutes. For example, 125000
					// ms gives mins 2 and seconds 5, shown as "2:05". The zero case is padded to
					// "00" separately.
					int seconds = (int) ((timeLeft - (60000 * mins)) / 1000);
					if (seconds > 9) {
						stringBuf.append(seconds);
					} else if (seconds > 0) {
						stringBuf.append(0);
						stringBuf.append(seconds);
					} else {
						stringBuf.append(0);
						stringBuf.append(0);
					}
					mTextRenderer.drawString(gl, mCanvasWidth - 115,
							mCanvasHeight - 62 + mWidescreenOffset,
							stringBuf, false, 0.6f, false, true);
					// If we got to 0 and this is a timer level, we
					// automatically lose
					if (timeLeft == 0 && mStats.hasDedicatedTimer()
							&& mMainSubState != 8) {
						if(levelSpec.getTheme() == 11) {
							startConversation(R.array.conversation_tech_timer);
							mGrid[15][14].removePassableContentOfType(13);
						}
						else {
							specialQuestion = SPECIAL_CONV_MISSION_END;
							mInput = 0;
							startConversation(levelSpec.getTimerFailConversation());
						}
					}
				}
			}
		
		if(levelSpec.useStamina()) {
			float factor = mDisplayStamina / mDisplayMaxStamina;
			// The bar length follows max stamina: one unit per 5 stamina, capped at 200 in
			// adventure mode and 300 otherwise.
			float width = mDisplayMaxStamina / 5;
			if(mIsAdventure) {
				if(width > 200) width = 200;
			}
			else {
				if(width > 300) width = 300;
			}
			// The bar is built from a fixed left cap, a middle piece stretched in 32-unit steps,
			// and a right cap placed at 85 + width - 32. For example, max stamina 1000 gives width
			// 200, midFactor (200 - 64) / 32 = 4.25, and the right cap at 253.
			float midFactor = ((width - 64) / 32);
			drawSprite(gl, SpriteHandler.loadingBarBaseL, 85, 0, mCanvasHeight - 26 + mWidescreenOffset, 2, 0,
					1, 1, false);
			drawSprite(gl, SpriteHandler.loadingBarBaseM, 117, 0, mCanvasHeight - 26 + mWidescreenOffset, 2, 0,
					midFactor, 1, true);
			drawSprite(gl, SpriteHandler.loadingBarBaseR, 85 + (width - 32), 0, mCanvasHeight - 26 + mWidescreenOffset, 2, 0,
					1, 1, false);
			drawSprite(gl, SpriteHandler.loadingBarT, 88, 0, mCanvasHeight - 26 + mWidescreenOffset, 2, 0,
					((width - 7.5f) / 32) * factor, 1, true);
			if(mDisplayStamina < 100) {
				drawSprite(gl, mStaminaIcon, 82, 1, mCanvasHeight - 16 + mWidescreenOffset, 1, 0,
						0.5f + (mContinuousPulserScale / 2),
						0.5f + (mContinuousPulserScale / 2)
				);
			}
			else {
				drawSprite(gl, mStaminaIcon, 82, 1, mCanvasHeight - 16 + mWidescreenOffset, 1, 0,
						1, 1
				);
			}
		}

		// Flare icon and remaining time
		if (mFlareTimer > 0) {
			drawSprite(gl, SpriteHandler.flare, -5, 0, mCanvasHeight - 60,
					3, 0, 0.6f, 0.6f, false);
			drawSprite(gl, SpriteHandler.damageBarBase, 0, 0, mCanvasHeight - 118,
					2, 0, 1, .8f);
			drawSprite(gl, SpriteHandler.damageBar, 0, 0, mCanvasHeight - 109, 2, 0,
					1, .8f * (mFlareTimer / 30000), true);
		}
		
		gl.glColor4f(1, 1, 1, 1);
		
		if (mDisablePickaxe > 0) {
			// Mode 1 shows the active pickaxe unless it is locked. Mode 2 shows it only while
			// advanced-control digging is on.
			if((mDisablePickaxe == 1 && pickaxeLocked == false) || (mDisablePickaxe == 2 && mAdvancedControlDig))	{
				drawSprite(gl, SpriteHandler.pickaxe, mThumbpad_left ? mCanvasWidth
						- 61 + mWidescreenOffset : -6 - mWidescreenOffset, 0, 69.5f, 2, 0,
						0.6f, 0.6f, false);
			}
			else {
				drawSprite(gl, SpriteHandler.pickaxe_off, mThumbpad_left ? mCanvasWidth
						- 60 + mWidescreenOffset : -5 - mWidescreenOffset, 0, 70f, 2, 0,
						0.6f, 0.6f, false);
			}
		}
		// If diving, place a diving icon
		if (mMainSubState != 8) {
			// The grid is indexed [y][x]. Water deeper than 35 or any gas counts as being in a
			// pool.
			boolean standingInPool = (mGrid[getPlayerPosY()][getPlayerPosX()]
					.getWaterLevel() > 35 || 
					mGrid[getPlayerPosY()][getPlayerPosX()]
							.getGasLevel() > 0);
			if (standingInPool) {
				InventoryItem scuba = mInventory.getFirstItem(111);
				if (scuba != null && mFlareTimer <= 0) {
					// This restarts the fade at full strength every frame spent in a pool, so the
					// icon fades only after leaving.
					mScubaFade = 1000;
					// Damage 0–100 maps onto the 0.8-high bar. It is kept so the fade-out branch
					// can keep showing the last value.
					mLastScubaFactor = 0.8f * (scuba.getDamage() / 100f);
					drawSprite(gl, SpriteHandler.scuba, -5, 0, mCanvasHeight - 60,
							3, 0, 0.6f, 0.6f, false);
					drawSprite(gl, SpriteHandler.damageBarBase, 0, 0, mCanvasHeight - 118,
							2, 0, 1, .8f);
					drawSprite(gl, SpriteHandler.damageBar, 0, 0, mCanvasHeight - 109, 2,
							0, 1, mLastScubaFactor, true);
				} else if (mGrid[getPlayerPosY()][getPlayerPosX()]
						.getGasLevel() > 0) {
					// No scuba gear and poison gas
					long now = System.currentTimeMillis();
					// Coughs are at least 2500 ms apart, and each frame after that gives only a 5%
					// chance.
					if(now - lastCough > 2500 && Math.random() > 0.95) {
						lastCough = now;
						playSound(30, false);
					}
				}
			} else if (mScubaFade > 0 && mFlareTimer <= 0) {
				// Out of the water: fade the scuba icon away
				setBlend(gl, 0);
				gl.glColor4f(1, 1, 1, mScubaFade / 1000);
				drawSprite(gl, SpriteHandler.scuba, -5, 0, mCanvasHeight - 60,
						3, 0, 0.6f, 0.6f, false);
				drawSprite(gl, SpriteHandler.damageBarBase, 0, 0, mCanvasHeight - 118,
						2, 0, 1, .8f);
				drawSprite(gl, SpriteHandler.damageBar, 0, 0, mCanvasHeight - 109, 2,
						0, 1, mLastScubaFactor, true);
				gl.glColor4f(1, 1, 1, 1);
				setBlend(gl, 1);
			}
			// And there's also insect repellant, independent of the others
			if (mInsectFade > 0 && mFlareTimer <= 0) {
				// Below 1000 the icon fades with blend mode 0; at 1000 or more it is drawn opaque.
				if(mInsectFade < 1000) {
					setBlend(gl, 0);
					gl.glColor4f(1, 1, 1, mInsectFade / 1000);
				}
				else {
					gl.glColor4f(1, 1, 1, 1);
					setBlend(gl, 1);
				}
				drawSprite(gl, SpriteHandler.insect_repellant, -5, 0, mCanvasHeight - 60,
						3, 0, 0.6f, 0.6f, false);
				drawSprite(gl, SpriteHandler.damageBarBase, 0, 0, mCanvasHeight - 118,
						2, 0, 1, .8f);
				drawSprite(gl, SpriteHandler.damageBar, 0, 0, mCanvasHeight - 109, 2,
						0, 1, mLastInsectFactor, true);
				gl.glColor4f(1, 1, 1, 1);
				setBlend(gl, 1);
			}

			stringBuf.delete(0, stringBuf.length());

			if (mLadderTextSquishTimer > 0) { // Bit of daft sloppy coding here
												// ... but works.
				stringBuf.insert(0, "*O");
				stringBuf.append(mInventory.getItemCount(105));
			} else {
				stringBuf.insert(0, mInventory.getItemCount(105));
			}
			mTextRenderer.drawString(gl, mThumbpad_left ? mCanvasWidth - 45 : 22,
					28 - mWidescreenOffset, stringBuf, false, mLadderTextSquishWidth,
					mLadderTextSquishHeight, false, 100, true);
		}
		

		// Draw the pulser button if relevant
		
		if(mStateStack.peek().getState() == 4) {
			if(mPulserIcon != null) { 
				// The pulser is shown only while the camera has settled at offset 0. It sits 110
				// from the top on the surface and 40 below ground.
				if(mPulserState != 0 && mDesiredCameraXOffset == 0 && mDesiredCameraXOffset == mCameraXOffset) {
					drawSprite(gl, mPulserIcon, mCanvasWidth / 2, 1, mCanvasHeight - (onSurface() ? 110 : 40), 1, 0, mPulserScale, mPulserScale, false);
				}
			}
		}

		// Lift control
		if (mLiftControlState != 0) {
			drawSpriteWithRotOffset(gl, mLiftControl, mLiftControlOffset, 0, 50, 2, mLiftControlRot, 0, 200, 1, 1);
		}
		
		setBlend(gl, 0);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent msg) {
		
		// Touches are ignored until the game is ready and while a state change is pending. This
		// method always reports the event as consumed.
		if(!touchReady || mNextState != null) {
			return true;
		}
		float x = msg.getX();
		float y = msg.getY();
		
		// Touches are mapped onto the 480-wide virtual canvas. x is only scaled on wider screens,
		// and y always is. On a 960x640 screen with a 320-high canvas, both coordinates are
		// halved.
		if (mWidth > 480) {
			x *= 480.0f / mWidth;
			y *= mCanvasHeight / mHeight;
		} else {
			y *= mCanvasHeight / mHeight;
		}
		// Sub-state 8 is an open conversation, which takes every touch and reports its answer
		// through convoQuestionAction.
		if(mMainSubState == 8) {
			int res = conversation.onTouchEvent(msg.getAction(), x, y);
			convoQuestionAction(res);
		} else {
			// Any state on the stack other than 4 takes input itself, except while sprites are
			// reloading.
			if (!mStateStack.empty() && mStateStack.peek().getState() != 4) {
				if (!pleaseLoadSprites) {
					return mStateStack.peek().onTouchEvent(x, y, msg.getAction());
				}
				return true;
			}
			
			if (mSleepTimer > 0 || mDeathTime > 0) {
				// We are in the middle of a sound and light show, disregard touch input
				return true;
			} 
		
			if ((msg.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN ||
					(msg.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				// Just swap to multi-touch goodness
				x = msg.getX(getActionIndex(msg));
				y = msg.getY(getActionIndex(msg));
				
				if (mWidth > 480) {
					x *= 480.0f / mWidth;
					y *= mCanvasHeight / mHeight;
				} else {
					y *= mCanvasHeight / mHeight;
				}
				
				// Check lift above and/or below our current position
				if (mLiftControlState == 1 && 
						((!mThumbpad_left && x < 135 && x > 40) || (mThumbpad_left && x < mCanvasWidth - 40 && x > mCanvasWidth - 120))) {
					if (y < mCanvasHeight - 170 && y > mCanvasHeight - 220) {
						if (mOnLift == null) {
							// The lift is looked up lazily from the player's tile, and there may
							// be none.
							mOnLift = (Lift)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(3);
						}
						if (mOnLift != null) {
							if (!mOnLift.isBroken()) {
								// On dark theme-11 levels the lift won't move, but the lift sound
								// still plays.
								if ((levelSpec.getTheme() == 11) &&
										levelSpec.isDark()) {
									startConversation(R.array.conversation_power_out);
								} else {
									mOnLift.activate(this, 1, false);
								}
								playSound(11, false);
							} else {
								startConversation(R.array.conversation_lift_broken);
							}
							
						}
					} else if (y >= mCanvasHeight - 170 && y < mCanvasHeight - 130) {
						if (mOnLift == null) {
							mOnLift = (Lift)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(3);
						}
						if (mOnLift != null) {
							if (!mOnLift.isBroken()) {
								if (11 == levelSpec.getTheme() &&
										levelSpec.isDark()) {
									startConversation(R.array.conversation_power_out);
								} else {
									mOnLift.activate(this, 2, false);
								}
								playSound(11, false);
							} else {
								startConversation(R.array.conversation_lift_broken);
							}
							
						}
						
						
					} else if (y >= mCanvasHeight - 130 && y < mCanvasHeight - 65) {
						if (mOnLift != null) {
							mOnLift.stop(false);
							playSound(11, false);
						}
						
					}
					return true;
				}
				
				
			
				// Row-4 buildings are checked in order, first match wins: shop column 33, museum
				// 19, fuel 24, biplane 15, turbine 28. All use the top-centre band y<150,
				// 100<x<380. The general interaction below uses a narrower band.
				if (levelSpec.hasShop() && getPlayerPosX() == 33 && getPlayerPosY() == 4 && 
						y < 150 && x > 100 && x < 380) {
					if (levelSpec.getShopMessage() != null) {
						// Conversation to a salesman
						startConversation(levelSpec.getShopMessage());
					} else {
						// We are at the shop. The only interaction is via menu here...
						emptyInventory();
						// The inventory is emptied before the shop state opens.
						changeState(9);
					}
					// The museum is available in every mode except adventure levels without one.
					return true;
				} else if (!(mIsAdventure && !levelSpec.hasMuseum()) && getPlayerPosX() == 19 && getPlayerPosY() == 4 && 
						y < 150 && x > 100 && x < 380) {
					//  We're in the museum
					if (!mIsAdventure) {
						emptyInventoryOfArtifacts();
						changeState(10);
					} else {
						if (mTheme == 2) {
							emptyInventoryOfArtifacts();
							startConversation(R.array.museum_thanks_zombie);
						} else {
							// This returns whether anything was donated. The theme-2 branch
							// ignores it.
							if (emptyInventoryOfArtifacts()) {
								if (museum.itemHasBeenFound(237)) {
									startConversation(R.array.museum_thanks_mole);
								} else {
									startConversation(R.array.museum_thanks);
								}
							} else {
								startConversation(R.array.museum_nothing_to_donate);
							}
						}
					}
					return true;
				} else if (
					// Are we in the fuel man's area?
					(getPlayerPosX() == 24 && getPlayerPosY() == 4 || mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(43)) &&
										y < 150 && x > 100 && x < 380) {
					changeState(11);
					return true;
				} else if (mTransitionPlane == 0 && levelSpec.hasBiplane() == 1 && getPlayerPosX() == 15 && getPlayerPosY() == 4 && 
						y < 150 && x > 100 && x < 380) {
					
					// Planebuilding time
					if (mInventory.hasItems(1, 145) &&
							mInventory.hasItems(2, 146) &&
							mInventory.hasItems(4, 144)) {
						
						mInventory.removeItems(1, 145);
						mInventory.removeItems(2, 146);
						mInventory.removeItems(4, 144);
						
						mTransitionPlane = 9000;
						
						mLastLevelUpParticle = 10000;
						
						playSound(33, false);
						
					} else {
						startConversation(R.array.conversation_needplaneitems);
					}
					
				} else if (levelSpec.hasTurbine() > 0 && levelSpec.hasTurbine() < 4 && getPlayerPosX() == 28 && getPlayerPosY() == 4 && 
						y < 150 && x > 100 && x < 380) {
					// Turbine building
					
					if (mInventory.hasItems(1, 179)) {
						
						mInventory.removeItems(1, 179);
						levelSpec.setTurbine(levelSpec.hasTurbine() + 1);

						mStats.getPrimaryObjective().minerSaved();
						
						playSound(33, false);
						
					} else {
						startConversation(R.array.conversation_needturbineitems);
					}
				}
				
				else if (y < 150 && x > 130 && x < 350) {
					// Just check to see what the player's standing on
					if (mGrid[getPlayerPosY()][getPlayerPosX()].getPassableContent().length > 0) {
						Tile tt = mGrid[getPlayerPosY()][getPlayerPosX()];							
						
						if (mIsAdventure && tt.hasPassableObject(34)) {
							Guide t = (Guide)tt.getPassableObject(34);
							startConversation(t.getConversation());										
						} else if (tt.hasPassableObject(10)) {
							// Style-2 teleporters refuse while a pin is needed, and otherwise open
							// and teleport only when they have locks. Other styles teleport only
							// when unlocked.
							Teleporter t = (Teleporter)tt.getPassableObject(10);
							if (t.getStyle() == 2) {
								if (t.needsPin()) {
									startConversation(R.array.conversation_locked_tech);
								} else if (t.hasLocks()) {
									t.open();
									if (mTheme == 11) {
										playSound(46, false);
									}
									teleportPlayer(t.getDestinationX(),
											t.getDestinationY());
								}
							} else if (!t.hasLocks()) {
								teleportPlayer(t.getDestinationX(),
										t.getDestinationY());
							}
						} else if (mIsAdventure && tt.hasPassableObject(
								15)) {
							Switch t = (Switch)tt.getPassableObject(15);
							t.toggle(this);
						} else if (mIsAdventure && tt.hasPassableObject(64)) {
							useGrabber();
							
						} else if (mIsAdventure && tt.hasPassableObject(19)) {
							
							// A pickable pedestal object is the lock. Removing it triggers the
							// boulder, lights the pickaxe and completes objective 1.
							if (tt.getPassableObject(19).isPickable()) {
								tt.removeAndReturnPickablePassableContent(this);// Remove the LOCK
								activateBoulder();
								getInventory().setPickaxeOnFire(true);
								
								mStats.completeObjective(1);
								
								// Make the surrounding terrain 'discovered'
								int locX = playerPosX - 4;
								int locY = playerPosY - 1;
								for (int k = locX + 2; k >= locX - 2; k--) {
									if (k >= mGrid[locY].length) {
										continue;
									} else if (k < 0) {
										break;
									}
									for (int j = locY + 2; j >= locY - 2; j--) {
										mGrid[j][k].setDiscovered();
									}
								}
								
								startConversation(new String[] {"SM>What's that rumbling?*<"});
								
							} else {
								// put a skull on the pedestal
								if (mInventory.hasItems(1, 134) ||
										mInventory.hasItems(1, 141)) {
									if (!((Pedestal)tt.getPassableObject(19)).isFull()) {
										Pedestal p = (Pedestal)tt.getPassableObject(19);
										p.placeSkull(this);
										
										mInventory.removeItems(1, 134);
										mInventory.removeItems(1, 141);										
									}
								}
							}
						} else if (
								mIsAdventure && (tt.hasPassableObject(
										22) ||
										tt.hasPassableObject(42))) {
							useNet();
						} else if (!mIsAdventure || !tt.hasPassableObject(26)) {
							if (mIsAdventure && tt.hasPickablePassableObject()) {
							// Items are picked up only with free ore space. The "full" toast
							// replaces any current toast, while reward toasts never overwrite one.
							if (mInventory.getFreeOreSpace() > 0) {
								// pick up the item and display the right message
								PassableObject p = tt.removeAndReturnPickablePassableContent(this);
								
								if (p != null) {
									int typ = p.getPickableType();
									
									if (typ == 22) {
										
										getInventory().addItem(new InventoryItem(new Tool(148)));
										if (mCurrentToast == null) {
											mCurrentToast = new Toast(2, "*OFruit collected", "organic, tasty and almost certainly not poisonous", 0);
											mCurrentToast.setIcon(SpriteHandler.tomato);
										}
										
									// Do we need a mole doll for one of the side quests?
									} else if (typ == 237) {
										boolean foundObj = false;
										
										for (Objective o : mStats.getSecondaryObjectives()) {
											if (o.getType() == 27) {
												foundObj = true;
												MoleItemObjective mo = (MoleItemObjective)o;
												// Awesome, this is one that we're looking for.
												if (!o.isComplete()) {
													o.boughtTool(151);
													if (o.isComplete()) {
														mInventory.addItem(new InventoryItem(new Tool(mo.getReward())));
														// Success, we can give them the thing that they asked us for!
														startConversation(R.array.mole_success_convo);
													} else {
														// Don't need this right now :(
														startConversation(R.array.mole_failure_convo);
													}
													
												}
											}
										}
										if (!foundObj) {
											// No objective for this item.
											addOre(p.getPickableType());
										}
									} else {
										addOre(p.getPickableType());
									}
								}
							} else {
								mCurrentToast = new Toast(2, "*OInventory full!*W", "No more room!", 0);
								mCurrentToast.setIcon(SpriteHandler.backpack);
							}
						} else if (tt.hasPassableObject(12)) {
							Sign t = (Sign)tt.getPassableObject(12);
							startConversation(t.getConversation());
							
						} else if (tt.hasPassableObject(14)) {
							UserSign t = (UserSign)tt.getPassableObject(14);
							t.toggle();
						} else if (mIsAdventure && tt.hasPassableObject(33)) {
							HangingMan t = (HangingMan)tt.getPassableObject(33);
							startConversation(t.getConversation());
						} else if (mIsAdventure && tt.hasPassableObject(40)) {
							CompulsiveGambler t = (CompulsiveGambler)tt.getPassableObject(40);
							t.interact(this);
						} else if (mIsAdventure && tt.hasPassableObject(44)) {
							StarMan t = (StarMan)tt.getPassableObject(44);
							t.interact(this);
						} else if (tt.hasPassableObject(11)) {
							AlternativeMiner am = (AlternativeMiner)tt.getPassableObject(11);
							if (am != null && mIsAdventure) {
								if (am.getAlt() == 6) {
									if (am.getState() == 0) {
										// Give the player a pulser
										mInput = 0;
										startConversation(am.getConversation());
										mPulserState = 4;
										mStats.minerSaved();
										
										am.setState(3);
									}
								} else if (am.getAlt() != 2) {
									if (am.getConversation() != null) {
										// Objective has already been completed, no reward
										startConversation(am.getConversation());
									} else {
										am.setConversation(getResources().getStringArray(
												R.array.conversation_saved_miner_a_no_reward));
										mMainSubState = 8;
										mInput = 0;
										// For alt 7 and above the c conversation is started first
										// and the b conversation after it.
										if (am.getAlt() >= 7) {
											conversation.startConversation(getResources().getStringArray(
													R.array.conversation_saved_miner_c_no_reward), true, true);
										}
										if (am.getAlt() < 3 && am.getAlt() != 1) {
											if (am.getAlt() == 0) {
												conversation.startConversation(getResources().getStringArray(
														R.array.conversation_saved_miner_a_no_reward), true, true);
											}
										} else {
											conversation.startConversation(getResources().getStringArray(
													R.array.conversation_saved_miner_b_no_reward), true, true);
										}
										// Give the player a pulser
										mPulserState = 4;
										mStats.minerSaved();
										
										am.setState(3);
									}
								}
								
							} else if (am != null){
								// This branch is reached only outside adventure mode, so the inner
								// mIsAdventure check always passes. A miner in state 0 is rewarded
								// once and ends in state 3. Any other state gets the "can't help"
								// line.
								if (am.getState() == 0) {
									am.setState(1);
									if (!mIsAdventure) {
										am.setConversation(getResources().getStringArray(
												R.array.conversation_saved_miner));
										mMainSubState = 8;
										mInput = 0;
										// The reward roll is uniform on [0, 5). Each band above
										// 1.8 is 0.8 wide, a 16% chance for each of scan, saw,
										// dynamite and sandwiches. Anything under 1.8, a 36%
										// chance, gives flares.
										double res = Math.random() * 5.0;
										String[] conv;
										if (res > 4.2) {
											if (am.getAlt() == 7) {
												conv = getResources().
														getStringArray(
																R.array.conversation_saved_miner_c);
											} else if (am.getAlt() == 1) {
												conv = getResources().getStringArray(
														R.array.conversation_saved_miner_b);
											} else {
												conv = getResources().getStringArray(
														R.array.conversation_saved_miner);
											}
											// The reward text is appended to the second line, so
											// every saved-miner conversation array needs at least
											// two entries.
											conv[1] = conv[1].concat("Let me show you what I know about this area...");
											seismicScan();
										} else if (res > 3.4) {
											if (am.getAlt() == 7) {
												conv = getResources().
														getStringArray(
																R.array.conversation_saved_miner_c);
											} else if (am.getAlt() == 1) {
												conv = getResources().getStringArray(
														R.array.conversation_saved_miner_b);
											} else {
												conv = getResources().getStringArray(
														R.array.conversation_saved_miner);
											}
											conv[1] = conv[1].concat("I've nothing to give you in thanks except " +
													"this saw. I hope it's useful to you.");
											mInventory.addItem(new InventoryItem(new Tool(114), 1));
											if (mCurrentToast == null) {
												mCurrentToast = new Toast(2, "*OItem Received", "Saw", 0);
												mCurrentToast.setIcon(SpriteHandler.saw);
											}
										} else if (res > 2.6) {
											if (am.getAlt() == 7) {
												conv = getResources().
														getStringArray(
																R.array.conversation_saved_miner_c);
											} else if (am.getAlt() == 1) {
												conv = getResources().getStringArray(
														R.array.conversation_saved_miner_b);
											} else {
												conv = getResources().getStringArray(
														R.array.conversation_saved_miner);
											}
											conv[1] = conv[1].concat("You can have these sticks of dynamite, I'm" +
													" giving up mining for good!");
											mInventory.addItem(new InventoryItem(new Tool(102), 1));
											if (mCurrentToast == null) {
												mCurrentToast = new Toast(2, "*OItem Received", "Dynamite", 0);
												mCurrentToast.setIcon(SpriteHandler.dynamite);
											}
										} else if (res > 1.8) {
											if (am.getAlt() == 7) {
												conv = getResources().
														getStringArray(
																R.array.conversation_saved_miner_c);
											} else if (am.getAlt() == 1) {
												conv = getResources().getStringArray(
														R.array.conversation_saved_miner_b);
											} else {
												conv = getResources().getStringArray(
														R.array.conversation_saved_miner);
											}
											conv[1] = conv[1].concat("You can take the last of my rations, they'll " +
													"be more use to you now.");
											mInventory.addItem(new InventoryItem(new Tool(103), 2));
											if (mCurrentToast == null) {
												mCurrentToast = new Toast(2, "*OItem Received", "Sandwich x 2", 0);
												mCurrentToast.setIcon(SpriteHandler.survivalKit);
											}
										} else {
											if (am.getAlt() == 7) {
												conv = getResources().
														getStringArray(
																R.array.conversation_saved_miner_c);
											} else if (am.getAlt() == 1) {
												conv = getResources().getStringArray(
														R.array.conversation_saved_miner_b);
											} else {
												conv = getResources().getStringArray(
														R.array.conversation_saved_miner);
											}
											conv[1] = conv[1].concat("Please take these flares, I don't need them now you saved me!");
											mInventory.addItem(new InventoryItem(new Tool(126), 2));
											if (mCurrentToast == null) {
												mCurrentToast = new Toast(2, "*OItem Received", "Flare x 2", 0);
												mCurrentToast.setIcon(SpriteHandler.flare);
											}
										}
										conversation.startConversation(conv, 
												true, true);
										mStats.minerSaved();
										
										am.setState(3);
									}
									
								} else {
									String[] conv = getResources().
											getStringArray(
													R.array.conversation_saved_miner);
									conv[1] = conv[1].concat("I can't do any more to help you, sorry.");
									conversation.startConversation(conv, 
											true, true);
								}
								
							}
						} else if (mIsAdventure && mTheme == 11 && tt.hasPassableObject(49)) {
							// Controls are taken only when no crane is already being driven.
							if (mControllingCrane == null) {
								// Take control of the crane or juggernaut
								Tile target = ((Controls)tt.getPassableObject(49)).getTargetTile(mGrid);
								PassableObject obj = ((Controls)tt.getPassableObject(49)).getTarget(mGrid);
								if (obj != null) {
									if (obj instanceof Crane) {
										mControllingCrane = (Crane)obj;
									} else if (obj instanceof Juggernaut) {
										Juggernaut j = (Juggernaut)obj;
										if (j.getFuel() > 0) {
											// The return position and fuel are kept so
											// leaveJuggernaut can restore the player. A fuel value
											// of -1 means no juggernaut is being driven.
											juggernautOrigX = getPlayerPosX();
											juggernautOrigY = getPlayerPosY();
											xOffset = target.getX();
											// The camera is moved to the juggernaut tile, 32
											// pixels lower.
											yOffset = target.getY() + 32;
											target.removePassableContentOfType(26);
											juggernautFuel = j.getFuel();
										} else {
											startConversation(R.array.conversation_no_fuel);
										}
										
									}
								}
							}
				
						} else if (mIsAdventure && tt.hasPassableObject(35)) {
							
							PickyDemander pd = (PickyDemander)tt.getPassableObject(35);
							if (pd != null) {
								startConversation(pd.getConversation(getInventory()));
							}
						} else if (mIsAdventure && (tt.hasPassableObject(58) || tt.hasPassableObject(63))) {
							
							if (tt.hasPassableObject(58)) {
								PickyScientist pd = (PickyScientist)tt.getPassableObject(58);
								if (pd != null) {
									startConversation(pd.getConversation(getInventory()));
								}
							} else {
								PickyScientist2 pd = (PickyScientist2)tt.getPassableObject(63);
								if (pd != null) {
									startConversation(pd.getConversation(this));
								}
							}
						}
					}
					
					}
				}
						
				// Top-left corner: release the crane, else leave the juggernaut, else go to state
				// 5.
				if (y < 60 && x < 60) {
					if (mControllingCrane != null) {
						// Store crane's new location
						((Controls)mGrid[playerPosY][playerPosX].getPassableObject(49)).setTarget(
								(int) (mControllingCrane.getParent().getX() / 64), 
								(int) (mControllingCrane.getParent().getY() / 64));
						mControllingCrane = null;
						stopSoundLoops();
					} else if (juggernautFuel < 0) {
						// Return from whence we came
						changeState(5);
						
					} else {
						// We recorded where the juggernaut was and how much fuel it contains, now take player back there
						leaveJuggernaut();
					}
				} else if (y < 60 && x > 420) {
					// Top-right does nothing while a crane or juggernaut is being driven.
					if (mControllingCrane == null && juggernautFuel < 0) {
						changeState(3);
					}
				} else if (mIsAdventure && y < 40 && x > 325) {
					changeState(11, 1);
				} else if (y > mCanvasHeight - 65 && (mThumbpad_left ? x > mCanvasWidth - 60 : x < 60)) {
					
					if (mControllingCrane == null) {
					
					
						if (mInventory.hasItems(1, 105)) {
							
							if (placeLadder()){
								mInventory.removeItems(1, 105);
								mLadderTextSquishTimer = 400;
							}
						}
					} else {
						// Interact with the crane
						if (mControllingCrane.isCarryingPerson()) {
							// Only open the crane when it's over solid ground...
							if (hasLavaBelow(mControllingCrane.getParent())) {
								startConversation(R.array.conversation_nolavadrop);
							} else {
								playSound(43, mControllingCrane.toggleOpenClose() ? 0.9f : 0.7f);
							}
						} else {
							playSound(43, mControllingCrane.toggleOpenClose() ? 0.9f : 0.7f);
						}
					}
				} else if (y > mCanvasHeight - 125 && (mThumbpad_left ? x > mCanvasWidth - 60 : x < 60)) {
					
					// Make this work like left-thumbpad controls
					if (mDisablePickaxe == 2) {
						
						mAdvancedControlDig = true;
						mAdvancedControlDigPointer = msg.getPointerId(getActionIndex(msg));
						
						// The joystick offset is stored with y inverted, so values above +20 mean
						// up (jump, ground only), below -20 mean down, and |20| is the dead zone.
						if (mJoystickPointer != -1 && mInventory.getStamina() > 0) { 
							// Joystick is being controlled.... test it!!
							if (Math.abs(mJoystickYOffset) > Math.abs(mJoystickXOffset)) { 
								// JUMPING
								if (mJoystickYOffset > 20 && mOnGround) { 
									mInput = 4;
								} else if (mJoystickYOffset < -20) {
									mInput = 2; 
								} else { 
									mInput = 0;
								} 
							} else { 
								// LEFT OR RIGHT
								if (mJoystickXOffset > 20) {
									mInput = 3; 
								} else if (mJoystickXOffset < -20) { 
									mInput = 1; 
								} else { 
									mInput = 0;
								} 
							}
						} 
						
						
					} else if (mDisablePickaxe == 1) {
						pickaxeLocked = !pickaxeLocked;
					}
				}
				
				else {
					// Check for swipe up/down/left/right
					if (mSimpleControls) {
						parseSimpleControl(x, y, msg.getAction());
					} else if (y > 120 && (mThumbpad_left ? x < 130 : x > 350)) {
						// Control area
						
						mJoystickPointer = msg.getPointerId(getActionIndex(msg));
						float xDiff;
						if (mThumbpad_left) {
							xDiff = x - 60;
						} else {
							xDiff = x - 410;
						}
						float yDiff = y - (mCanvasHeight - 70);
						mJoystickXOffset = xDiff;
						mJoystickYOffset = -yDiff;
						
						if (mJoystickXOffset > 40) {
							mJoystickXOffset = 40;
						} else if (mJoystickXOffset < -40) {
							mJoystickXOffset = -40;
						}
						if (mJoystickYOffset > 40) {
							mJoystickYOffset = 40;
						} else if (mJoystickYOffset < -40) {
							mJoystickYOffset = -40;
						}
						
						// With no stamina the previous mInput is left as it was.
						if (mInventory.getStamina() > 0) {
						
							if (Math.abs(yDiff) > Math.abs(xDiff)) {
								// JUMPING
								if (yDiff < -20 && mOnGround) {
									mInput = 4;
								} else if (yDiff > 20) {
									mInput = 2;
								} else {
									mInput = 0;
								}
							} else {
								// LEFT OR RIGHT
								if (xDiff > 20) {
									mInput = 3;
								} else if (xDiff < -20) {
									mInput = 1;
								} else {
									mInput = 0;
								}
							}
						}
						
					}
					
				}
				
				
				
				return true;
			} else if ((msg.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP ||
					(msg.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
				
				// With simple controls any release stops movement. With the joystick only its own
				// finger does, so lifting the dig finger keeps the player walking.
				if (mSimpleControls || mJoystickPointer == msg.getPointerId(getActionIndex(msg))) {
					mInput = 0;
					showJoystick = false;
					mJoystickXOffset = 0;
					mJoystickYOffset = 0;
					mHaveBeenClimbingRecently = 0;
					mHaveBeenWalkingRecently = 0;
					
					mJoystickPointer = -1;
					
				}
				if (mAdvancedControlDigPointer == msg.getPointerId(getActionIndex(msg))) {
					mAdvancedControlDig = false;
					mAdvancedControlDigPointer = -1;
				}
				
				return true;
			} else if (!mSimpleControls && mJoystickPointer != -1) {
				// Follow the joystick pointer as it moves
				try {
				x = msg.getX(msg.findPointerIndex(mJoystickPointer));
				y = msg.getY(msg.findPointerIndex(mJoystickPointer));
				} catch (Exception e) {
					// Probably because we have dropped our control sprite
					mJoystickPointer = -1;
					return true;
				}
				
				
				if (mWidth > 480) {
					x *= 480.0f / mWidth;
					y *= mCanvasHeight / mHeight;
				} else {
					y *= mCanvasHeight / mHeight;
				}
				
				if (y > 120 && (mThumbpad_left ? x < 130 : x > 350)) {
					// Fine movement control area
					
					float xDiff;
					if (mThumbpad_left) {
						xDiff = x - 60;
					} else {
						xDiff = x - 410;
					}
					float yDiff = y - (mCanvasHeight - 70);
					mJoystickXOffset = xDiff;
					mJoystickYOffset = -yDiff;
					
					if (mJoystickXOffset > 40) {
						mJoystickXOffset = 40;
					} else if (mJoystickXOffset < -40) {
						mJoystickXOffset = -40;
					}
					if (mJoystickYOffset > 40) {
						mJoystickYOffset = 40;
					} else if (mJoystickYOffset < -40) {
						mJoystickYOffset = -40;
					}
					
					if (mInventory.getStamina() > 0) {
					
						if (Math.abs(yDiff) > Math.abs(xDiff)) {
							// JUMPING
							if (yDiff < -20 && mOnGround) {
								mInput = 4;
							} else if (yDiff > 20) {
								mInput = 2;
							} else {
								mInput = 0;
							}
						} else {
							// LEFT OR RIGHT
							if (xDiff > 20) {
								mInput = 3;
							} else if (xDiff < -20) {
								mInput = 1;
							} else {
								mInput = 0;
							}
						}
					}
				}
			} else if (mSimpleControls && msg.getAction() == MotionEvent.ACTION_MOVE) {
				
				parseSimpleControl(x, y, msg.getAction());
			}
		}
		
		return true;
	}
	
	/**
	 * Walks down the column while tiles are passable and reports lava (object 18) anywhere above
	 * the first solid tile. It relies on a solid tile being reached before tileBelow is null.
	 */
	private boolean hasLavaBelow(Tile parent) {
		if (!parent.isPassable()) {
			return false;
		} else {
			if(parent.hasPassableObject(18)) return true;
			else return hasLavaBelow(parent.tileBelow);
		}
	}
	
	

	/**
	 * Drops the juggernaut on the player's tile with its remaining fuel. Fuel -1 marks "not
	 * driving", which placeLadder checks.
	 */
	private void leaveJuggernaut() {
		Tile t = mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		t.addPassableObject(new Juggernaut(t, juggernautFuel));
		juggernautFuel = -1;
		// Returns the player to the tile they boarded from, using 64-pixel tiles. For example,
		// origin (3,7) gives offsets 212 and 511, which map back to tile (3,7).
		xOffset = juggernautOrigX*64+20;
		yOffset = juggernautOrigY*64+63;
		playerPosX = (int) xOffset/64;
		playerPosY = (int) yOffset/64;
		// The cast expects a Controls object (type 49) on the origin tile. It is pointed at the
		// tile where the juggernaut was left.
		Controls control = (Controls)mGrid[playerPosY][playerPosX].getPassableObject(49);
		control.setTarget((int)(t.getX()/64f), (int)(t.getY()/64f));
		startConversation(R.array.conversation_cool);
	}
	/**
	 * Before Froyo, the pointer index is packed into the action bits and is recovered with the
	 * mask and shift.
	 */
	@SuppressLint("NewApi")
	private int getActionIndex(MotionEvent event) {		
		if (isFroyo) {
			return event.getActionIndex();
		} else {
			return (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;			
		}
	}

	private void parseSimpleControl(float x, float y, int currentAction) {
		// Simple controls are ignored while a conversation (sub-state 8) or sub-state 13 is
		// active.
		if (mMainSubState == 8) {
			return;
		}
		if (mMainSubState == 13) {
			return;
		}
		// Horizontal distance is scaled by 0.7, so a sideways move needs a larger drag than a
		// vertical one. For example, a tap 60 to the right and 40 down gives 42 against 40 and
		// moves right.
		float xDiff = Math.abs(x - 240f)*0.7f;
		float yDiff = Math.abs(y - mCanvasHeight/2f);

		// Taps within 20 of the centre on both axes, or with no stamina left, leave mInput
		// unchanged.
		if ((xDiff > 20f || yDiff > 20f) && mInventory.getStamina() > 0f) {
			if (xDiff > yDiff) {
				if (x < 240f) {
					mInput = 1;
				} else {
					mInput = 3;
				}
			} else {
				if (y < mCanvasHeight/2f) {
					mInput = 4;
					if (currentAction == MotionEvent.ACTION_DOWN) {
						long now = System.currentTimeMillis();
						// a second tap within 400ms places a ladder
						if (now - mSimpleControlsDoubleTap < 400) {
							if (mInventory.hasItems(1, 105)) {
								if (this.placeLadder()) {
									mInventory.removeItems(1, 105);
									this.mLadderTextSquishTimer = 400;								
								}
							}
						} else {
							// The timestamp is only refreshed on a tap that is not a second tap,
							// so the 400ms window runs from the first tap.
							mSimpleControlsDoubleTap = System.currentTimeMillis();
						}
					}
				} else {
					mInput = 2;
				}
			}
		}
	}

	/**
	 * specialQuestion records which question is open. res is the chosen answer, where 1 and 2 are
	 * the two choices; questions 7 and 11 accept any answer of 0 or more.
	 */
	public void convoQuestionAction(int res) {
		if (specialQuestion == SPECIAL_CONV_MISSION_OUTRO && res >= 0) {
			if (mTheme == 11) {
				if ((mChapter == 22 || mChapter == 32)
						&& mLevelChoice == 14) {
					specialQuestion = SPECIAL_CONV_NONE;
					this.stopSoundLoops();
					conversation.end();
					mMainSubState = 4;
					if (mIsAdventure) {
						if (mStats.getObjectiveStars() == 3
								|| mStats.getSecondaryObjectives() == null) {
							FileAdaptor.deleteSaveFile(mChapter, mLevelChoice,
									true);
						}
					}
					mCurrentToast = null;
					popState();
					return;
				}
			}
			playSound(29, false);
			specialQuestion = SPECIAL_CONV_NONE;
			// specialQuestion is reset and then set to 4 or 5 before the next conversation starts,
			// so the reply is routed to the follow-up question.
			if (levelSpec.stopsOnPrimaryComplete() || mStats.getObjectiveStars() == 3 ) {
				specialQuestion = SPECIAL_CONV_MISSION_END;
				// The index is 0, 1 or 2, which picks one of three endings with equal chance.
				int index = (int) (Math.random() * 3);
				
				switch (index) {
					case 0:
						startConversation(R.array.conversation_objective_complete_end1);
						break;
					case 1:
						startConversation(R.array.conversation_objective_complete_end2);
						break;
					default:
						startConversation(R.array.conversation_objective_complete_end3);
						break;
				}
			} else {
				specialQuestion = SPECIAL_CONV_MISSION_END_CHOICE;
				startConversation(R.array.conversation_objective_complete_choice);
			}

		} else if (specialQuestion == SPECIAL_CONV_MAP_MARKERS && res >= 0) {
			specialQuestion = SPECIAL_CONV_NONE;
			conversation.end();

			changeState(5, levelSpec.getMapMarkers()[0],
					levelSpec.getMapMarkers()[1], 3);

		} else if (res == 1) {
			if (specialQuestion == SPECIAL_CONV_TUTORIAL) {
				Tutorial.setEnabled(true);
			} else if (specialQuestion == SPECIAL_CONV_DELETE_PROGRESS) { // Deleting all progress
				SharedPreferences prefs = this.getContext()
						.getSharedPreferences("levelProgress", 0);
				SharedPreferences.Editor editor = prefs.edit();
				// clear() is applied before the puts in the same edit, so the two keys written
				// here survive the wipe.
				editor.clear();
				editor.putInt("Level_0_4", 2);
				
				editor.putInt("lastversion", 32);
				editor.commit();
				mCurrentToast = new Toast(2,
						"*RMission progress deleted!", "", 0);
				mMainSubState = 4;
			} else if (specialQuestion == SPECIAL_CONV_SURE_DELETE_SAVE) {
				try {
					int state = mStateStack.peek().getState();
					if (state == 14) {
						((LoadSaveGameState) mStateStack.peek())
								.confirmDelete();
					} else if (state == 29) {
						((LoadSaveGameClassicState) mStateStack.peek())
								.confirmDelete();
					} else if (state == 15) {
						((AdventureState) mStateStack.peek()).confirmDelete();
					}
					mMainSubState = 4;
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				conversation.end();
			} else if (specialQuestion == SPECIAL_CONV_SURE_THROW_AWAY) {
				try {
					int state = mStateStack.peek().getState();
					if (state == 3) {
						((NewInventoryState) mStateStack.peek())
								.confirmThrowAway();
					}
					mMainSubState = 4;
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				specialQuestion = SPECIAL_CONV_NONE;
				conversation.end();
			} else if (specialQuestion == SPECIAL_CONV_SURE_RESCUE) {
				specialQuestion = SPECIAL_CONV_NONE;
				conversation.end();
				rescueCommit();
			} else if (specialQuestion == SPECIAL_CONV_RATE_ME) { 
				specialQuestion = SPECIAL_CONV_NONE;
				conversation.end();
			} else if (specialQuestion == SPECIAL_CONV_MISSION_END_CHOICE) { 
				specialQuestion = SPECIAL_CONV_NONE;
			} else {
				// While a save is still showing its logo, leaving is deferred and the player is
				// asked to wait instead.
				if (mShowSaveLogo) {
					startConversation(R.array.conversation_waitforsave);
				} else {
					this.stopSoundLoops();
					conversation.end();
					mMainSubState = 4;

					// A finished adventure level with all three objective stars has its save file
					// removed.
					if (mIsAdventure) {
						if (mStats.getObjectiveStars() == 3) {
							FileAdaptor.deleteSaveFile(mChapter, mLevelChoice,
							true);
						}
					}
					mCurrentToast = null;
					popState();
				}
			}
		} else if (res == 2) {
			if (specialQuestion == SPECIAL_CONV_TUTORIAL || specialQuestion == SPECIAL_CONV_DELETE_PROGRESS) {
				specialQuestion = SPECIAL_CONV_NONE;
				conversation.end();
				mMainSubState = 4;
			} else if (specialQuestion == SPECIAL_CONV_SURE_DELETE_SAVE) {
				conversation.end();
				mMainSubState = 4;

			} else if (specialQuestion == SPECIAL_CONV_MISSION_END_CHOICE) {
				this.stopSoundLoops();
				conversation.end();
				mMainSubState = 4;
				mCurrentToast = null;
				popState();
			}
			// Any second answer closes the question, even for codes not listed above.
			specialQuestion = SPECIAL_CONV_NONE;
		}

	}

	public void startConversation(int conversation_id) {
		// Sub-state 8 makes parseSimpleControl ignore touches, and clearing mInput stops any
		// movement that is under way.
		mMainSubState = 8;
		mInput = 0;
		conversation.startConversation(
				getResources().getStringArray(conversation_id), true, true);
	}

	public void startConversation(String[] conversation_string) {
		mMainSubState = 8;
		mInput = 0;
		conversation.startConversation(conversation_string, true, true);
	}

	private void emptyInventory() {
		mInventory.emptyGems(this, museum, shop, false);
	}

	private boolean emptyInventoryOfArtifacts() {
		return mInventory.emptyArtifacts(this, museum, false);
	}

	public void sleep() {
		mSleepTimer = 4000f;
		resetHealth(false);
	}

	public boolean placeDynamite() {
		Tile t = mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		// Row index (int)yOffset/64 must be greater than 5. Most placement methods here share this
		// check against the rows at and above 5.
		if ((int) yOffset / 64 > 5 && !t.hasPassableObject(2)) {
			t.addPassableObject(new Dynamite(t));
			mStats.dynamiteUsed();
			return true;
		}
		return false;
	}

	public boolean placeSupport() {
		Tile t = mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if (placeSupportAt(t, false)) {
			playSound(33, false);
			mStats.supportPlaced();
			return true;
		}

		return false;
	}

	public boolean placeSign() {
		Tile t = mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if ((int) yOffset / 64 > 5 && !t.hasPassableObject(14) && !t.hasPassableObject(4)) {
			t.addPassableObject(new UserSign(t));
			mStats.signPlaced(false);
			return true;
		}
		return false;
	}
	
	
	public boolean placeMissionSign() {
		Tile t = mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if (t.hasPassableObject(21)) {
			Placeholder ph = (Placeholder)t.getPassableObject(21);
			t.removePassableContentOfType(21);
			t.addPassableObject(new BackgroundTile(t, ph.getEndType()));
			playSound(33, false);
			mStats.signPlaced(true);
			return true;
		}	
		return false;
	}	
	public boolean placePipe() {
		Tile t = mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if (t.hasPassableObject(27)) {
			PassablePipe pipe = (PassablePipe)t.getPassableObject(27);
			if (pipe.getSubType() == 5) {
				t.removePassableContentOfType(27);
				t.addPassableObject(new PassablePipe(t, 4));
				playSound(33, false);
				mStats.pipePlaced();
				return true;
			}
		}	
		return false;
	}
	
	public boolean placeFuse() {
		Tile t = mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if (t.hasPassableObject(39)) {
			BackgroundTile fuse = (BackgroundTile)t.getPassableObject(39);
			if (fuse.getSubType() == 1) {
				fuse.setSubType(13);
				mStats.fusePlaced();
				playSound(50, false);
				
				Objective obj = mStats.getPrimaryObjective();
				if (obj instanceof FixFusesObjective) {
					//show toast
					float prog = obj.getProgress();
					// Remaining-fuse hint: 2 up to 50% progress, 1 up to 90%, and above that no
					// toast is shown.
					int count = 2;
					if (prog > 0.9f) {
						count = -1;
					} else if (prog > 0.5f) {
						count = 1;
					}
					if (mCurrentToast == null && count > 0) {
						mCurrentToast = new Toast(2, "*OFuse replaced", count + " more to go", 0);
						mCurrentToast.setIcon(SpriteHandler.fuse);
					}
				}
				// The bounds check keeps smaller maps from indexing tile [16][33].
				if (mGrid.length > 16 && mGrid[0].length > 33 && mGrid[16][33].hasPassableObject(61)) { 
					doCustom(1);
				}
				return true;
			}
		}
		return false;
	}

	public boolean fillGasBottle() {
		Tile t = mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if (t.getGasLevel() > 0) {
			t.setGasLevel(0);
			mStats.bottleFilled();
			if (mCurrentToast == null) {
				mCurrentToast = new Toast(2, "*OGas collected", "", 0);
				mCurrentToast.setIcon(SpriteHandler.gas_bottle);
			}
			return true;
		}
		return false;
	}
	public boolean placeSupportAt(Tile t, boolean damaged) {
		// A support spreads upward and downward from the player's tile through passable tiles that
		// have no support and no lift shaft.
		if ((int) yOffset / 64 > 5 && t.isPassable() && !t.hasPassableObject(6) && !t.hasPassableObject(4)) {
			PassableObject support = new Support(t);
			if (damaged) {
				support.blast(50f);
			}
			t.addPassableObject(support);
			recursiveSupportPlace(t, 4, damaged, 0);
			recursiveSupportPlace(t, 2, damaged, 0);
			return true;
		}
		return false;
	}

	private void recursiveSupportPlace(Tile t, int dir, boolean damaged,
			int count) {
		// Calls with count 0 to 25 can each place one support, so at most 26 are added in each
		// direction.
		if (count > 25) {
			return;
		}
		if (dir == 4) {
			if (t.tileAbove != null && t.tileAbove.isPassable()
					&& !t.tileAbove.hasPassableObject(6) && !t.tileAbove.hasPassableObject(4)) {
				// Upward spreading only happens from tiles in row 6 or deeper. Downward spreading
				// has no row limit.
				if (t.getY()/64f >= 6) {
					PassableObject support = new Support(t.tileAbove);
					if (damaged) {
						support.blast(50f);
					}
					t.tileAbove.addPassableObject(support);
					recursiveSupportPlace(t.tileAbove, 4, damaged,
							count + 1);
				}
			}
		} else {
			if (t.tileBelow != null && t.tileBelow.isPassable()
					&& !t.tileBelow.hasPassableObject(6) && !t.tileBelow.hasPassableObject(4)) {

				PassableObject support = new Support(t.tileBelow);
				if (damaged) {
					support.blast(50f);
				}
				t.tileBelow.addPassableObject(support);
				recursiveSupportPlace(t.tileBelow, 2, damaged,
						count + 1);
			}
		}
	}

	public boolean placeLadder() {
		// No ladder can be placed while driving the juggernaut.
		if (juggernautFuel >= 0) {
			return false;
		}
		Tile t = mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if (!t.hasPassableObject(1) && !t.hasPassableObject(4)
				&& (this.getPlayerPosY() > 5 || (this.getPlayerPosY() == 5 && (this.getPlayerPosX() == 29 || this.getPlayerPosX() == 52)))) {
			t.addPassableObject(new Ladder(t));
			mStats.ladderPlaced();
			// Placing a ladder ends a fall, with damage scaled by its speed. For example, mDy 600
			// costs 100 stamina and vibrates for 120.
			if (mDy > 450) {
				playSound(32, false);
				mStats.fall((int)mDy);
				removeStamina((float) (mDy / 6), false, true);
				vibrate((int)(mDy/5));
			} else if (mDy > 350) {
				playSound(31, false);
			}
			// Resetting mDy prevents the same fall from being charged again.
			mDy = 0;
			return true;
		}
		return false;
	}

	public boolean placeWalkway() {
		if (getPlayerPosY() > 5) {
			Tile t;
			// Direction 1 targets the tile on the left. Columns 0 and the last column are never
			// targeted.
			if (mLastXDir == 1) {
				if (getPlayerPosX() <= 1) {
					return false;
				} else {
					t = mGrid[this.getPlayerPosY()][this.getPlayerPosX() - 1];
				}
			} else {
				if (getPlayerPosX() > mGrid[0].length - 2) {
					return false;
				} else {
					t = mGrid[this.getPlayerPosY()][this.getPlayerPosX() + 1];
				}
			}
			if (t.isPassable() && !t.hasPassableObject(17) && !t.hasPassableObject(4)) {
				t.addPassableObject(new Walkway(t));
				return true;
			}
		}
		return false;
	}

	public void keyFireExtinguished() {
		mStats.keyFireExtinguished();
	}

	public void placeLadderAt(Tile t) {
		if ((int) yOffset / 64 > 5 && t.isPassable() && !t.hasPassableObject(1) && !t.hasPassableObject(4)) {
			PassableObject ladder = new Ladder(t);
			// Half of these ladders start damaged.
			if (Math.random() > 0.5) {
				ladder.blast(50f);
			}
			t.addPassableObject(ladder);
		}
	}

	public boolean placeLadderRecursively(Tile t, int dir) {
		// Every ladder placed this way is damaged. The chain continues in dir until a tile fails
		// these checks.
		if ((int) yOffset / 64 > 5 && t.isPassable() && t.tileAbove.isPassable() && !t.hasPassableObject(1) && !t.hasPassableObject(4)) {
			PassableObject ladder = new Ladder(t);
			ladder.blast(50f);
			t.addPassableObject(ladder);
			if (dir == 4) {
				placeLadderRecursively(t.tileAbove, dir);
			} else {
				placeLadderRecursively(t.tileBelow, dir);
			}
			return true;
		}
		return false;
	}

	public boolean placeLift() {
		int startY = getPlayerPosY();
		if (startY >= 5) {
			int x = this.getPlayerPosX();
			Tile t = mGrid[startY][x];
			mWasOnLiftToBegin = false;
			// A tile that already holds a shaft (type 4) reuses its lift and upgrades it to turbo
			// instead of building a new one.
			if (!t.hasPassableObject(4)) {
				
				// The tile's other contents are cleared before the shaft and lift are added.
				t.removePassableContent(this, true, false);
				LiftShaft ls = new LiftShaft(t);
				t.addPassableObject(ls);
				Lift lift = new Lift(t, false);
				mLifts.add(lift);
				mPlacementLift = lift;
				ls.setLift(lift);
				t.addPassableObject(lift);
				t.setImage(pickRandomBgTile());
				
				// A new lift placed directly under an existing shaft joins it. The lift becomes
				// turbo and takes over the shafts above.
				if (t.tileAbove != null && t.tileAbove.hasPassableObject(4)) {
					lift.setTurbo();
					reparentLiftShaftsAbove(t.tileAbove, lift);
				}
			} else {
				Lift oldLift = ((LiftShaft)t.getPassableObject(4)).getLift();
				oldLift.setTurbo();
				mPlacementLift = oldLift;
				mWasOnLiftToBegin = true;
			}
			
			mPlaceLiftX = x;
			// Later placement starts from the row below the player. The count is 10 here and 20
			// for a turbo lift.
			mPlaceLiftY = startY+1;
			mPlaceLiftTimer = 300f;
			mPlaceLiftCount = 10;
			mStats.liftPlaced();
			return true;
			
		}
		return false;
	}
	public boolean placeTurboLift() {
		int startY = getPlayerPosY();
		if (startY >= 5) {
			int x = this.getPlayerPosX();
			Tile t = mGrid[startY][x];
			mWasOnLiftToBegin = false;
			if (!t.hasPassableObject(4)) {
				t.removePassableContent(this, true, false);
				LiftShaft ls = new LiftShaft(t);
				t.addPassableObject(ls);
				Lift lift = new Lift(t, true);
				mLifts.add(lift);
				ls.setLift(lift);
				this.mPlacementLift = lift;			
				t.addPassableObject(lift);
				
				t.setImage(pickRandomBgTile());
				
				if (t.tileAbove != null && t.tileAbove.hasPassableObject(4)) {
					lift.setTurbo();
					reparentLiftShaftsAbove(t.tileAbove, lift);
				}
			} else {
				Lift oldLift = ((LiftShaft)t.getPassableObject(4)).getLift();
				// A shaft without a lift gets a new one, which is also registered in mLifts.
				if (oldLift == null) {
					oldLift = new Lift(t, true);
					mLifts.add(oldLift);
					((LiftShaft)t.getPassableObject(4)).setLift(oldLift);
				}
				oldLift.setTurbo();
				mPlacementLift = oldLift;
				mWasOnLiftToBegin = true;
			}
			mPlaceLiftX = x;
			mPlaceLiftY = startY+1;
			mPlaceLiftTimer = 300f;
			mPlaceLiftCount = 20;
			mStats.liftPlaced();
			return true;
			
		}
		return false;
	}

	public GLSprite pickRandomBgTile() {
		GLSprite result;
		// 70% plain dirt, and 15% each for the two variants.
		if (Math.random() > 0.7) {
			if (Math.random() > 0.5) {
				result = SpriteHandler.dirtBg1;
			} else {
				result = SpriteHandler.dirtBg2;
			}
		} else {
			result = SpriteHandler.dirtBg;
		}
		return result;
	}
	
	public void eatFruit() {
		mInventory.addStamina(100);
		playSound(15, true);
	}
	
	public void resetHealth(boolean isActualMedikit) {
		mInventory.resetStamina(isActualMedikit);
		// Clearing both flags lets the stamina warnings show again after the refill.
		mHaveShownStaminaEnd = false;
		mHaveShownStaminaWarning = false;
		if (isActualMedikit) {
			mStats.medikitUsed();
			playSound(15, true);
		} else {
			mStats.sleep();
		}
	}

	public void checkSoundLoops(boolean onSurface) {
		// The surface loop (sound 1) starts only once the sun is down and no loop is playing; -1
		// in mLoopId means none. A loop of -1 repeats until stopped.
		if (mSoundEnabled && onSurface && mSunHeight <= 0f
				&& mLoopId == -1) {
			mLoopId = mSoundPool.play(mSoundPoolMap.get(1), 1f,
					1f, 1, -1, 1f);
		} else if ((!onSurface || mSunHeight > 0f) && mLoopId != -1
				&& (mStateStack.empty() || mStateStack.peek().getState() != 33)) {
			stopSoundLoops();
		}
	}
	public void finishUp() {
		// Loops are stopped before the activity finishes so that no sound keeps playing.
		stopSoundLoops();
		mParent.finish();
	}

	public void setSaveSlot(SaveSlot saveSlot) {
		this.mSaveSlot = saveSlot;
	}

	public void setDifficulty(int difficulty) {
		this.mDifficulty = difficulty;
	}


	public boolean onKeyUp(int keyCode) {
		boolean used = true;
		// Keys arriving before touch is ready or during a state change are consumed and ignored.
		if (touchReady && mNextState == null) {


			if (keyCode == KeyEvent.KEYCODE_BACK ) {
				this.onBackPressed();
			} else {			
				used = false;
			}
		}
		return used;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean used = true;
		if (touchReady && mNextState == null) {

			// Held-key repeats are dropped so one press gives exactly one action.
			if (event.getRepeatCount() !=0) {
				return false;
			}			

			if (keyCode == KeyEvent.KEYCODE_BACK ) {
				// Back is only consumed on key down. Its action runs from onKeyUp(int), so it
				// fires once.
				return true;


			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				//allow the operating system to deal with these keys
				return false;
			} 
			/** STATE RUNNER  ****************************************************************/
			else {
				// Sub-state 8 is a running conversation. Left sends a fake touch at x 10, any
				// other key at x 300, both at y 201. Whatever answer that gives goes to
				// convoQuestionAction.
				if (this.mMainSubState == 8) {


					int ans;
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						ans = 10;
					} else {
						ans = 300;
					}

					ans = conversation.onTouchEvent(0,ans, 201);
					convoQuestionAction(ans);


				} else if (!mStateStack.empty() && mStateStack.peek().getState() != 4) {
					return mStateStack.peek().onKeyDown(keyCode);

				}else if (mSleepTimer > 0 || mDeathTime > 0) {
					return true;
				}
				/** HANDLE LIFT CONTROL **********************************************************/
				else if (this.mLiftControlState == 1 && (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode==KeyEvent.KEYCODE_DPAD_DOWN)) {

					// The lift is looked up once and then reused from mOnLift. Pressing the
					// direction opposite to the lift's motion (state 2 when going up, 1 when going
					// down) only stops it. The power outage check does not block stopping. The
					// sound plays in every non-broken case, including the outage message.
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						//find lift at player position and information if none already selected
						if (mOnLift == null) {
							mOnLift = (Lift) mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(3);
						}
						if (mOnLift == null) {
							return true;
						}

						if (! mOnLift.isBroken()) {
							//check if the lift is moving the other way
							if (mOnLift.getState() == 2) {
								//moving the other way so halt!
								mOnLift.stop(false);
							} else if (levelSpec.getTheme() == 11 && levelSpec.isDark()) {
								//check if there is a power outage
								startConversation(R.array.conversation_power_out);
							} else {
								//move up
								mOnLift.activate(this, 1, false);
							}
							playSound(11,false);
						} else {
							startConversation(R.array.conversation_lift_broken);						
						}


					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						//find lift at player position and information if none already selected
						if (mOnLift == null) {
							mOnLift = (Lift) mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(3);
						}
						if (mOnLift == null) {
							return true;
						}

						if (! mOnLift.isBroken()) {
							//check if the lift is moving the other way
							if (mOnLift.getState() == 1) {
								//moving the other way so halt!
								mOnLift.stop(false);
							} else if (levelSpec.getTheme() == 11 && levelSpec.isDark()) {
								//check if there is a power outage
								startConversation(R.array.conversation_power_out);
							} else {

								//move down
								mOnLift.activate(this, 2, false);
							}	
							playSound(11,false);
						}	else {
							startConversation(R.array.conversation_lift_broken);
						}
					}
					return true;

				} else if (keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {

					/** EXIT SHOP **************/
					if (levelSpec.hasShop() && getPlayerPosX() == 33 && getPlayerPosY() == 4) {
						// The inventory is emptied before the state changes.
						emptyInventory();
						changeState(9);
						return true;
					}
					/** EXIT WAREHOUSE/MUSEUM **************/
					else if ((!mIsAdventure || levelSpec.hasMuseum()) && getPlayerPosX() == 19 && getPlayerPosY() == 4) {
						//empty inventory of artifacts and goto warehouse!
						if (!mIsAdventure) {
							emptyInventoryOfArtifacts();
							this.changeState(10);
						} else {
							if (emptyInventoryOfArtifacts()) {
								startConversation(R.array.museum_thanks);
							} else if (mTheme != 2) {
								startConversation(R.array.museum_nothing_to_donate);
							}
						}
						return true;
					}
					/** EXIT LAB **************/
					else if ((getPlayerPosX() == 24 && getPlayerPosY() == 4) || mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(43)) {
						changeState(11);
						return true;
					}
					/** WARP PLATES **************/
					else if (mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(10)) {
						Teleporter t = (Teleporter)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(10);
						//if there are any locks close or working then there is no teleport
						if (!t.hasLocks()) {
							teleportPlayer(t.getDestinationX(), t.getDestinationY());
						}
					}
					/** PRESSURE SWITCHES **************/
					else if (mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(15)) {
						Switch t = (Switch)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(15);
						t.toggle(this);
					} else if (mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(12)) {
						Sign t = (Sign)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(12);
						startConversation(t.getConversation());
					} else if (mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(14)) {
						UserSign t = (UserSign)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(14);
						t.toggle();
					} else if (mIsAdventure && mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(33)) {
						HangingMan t = (HangingMan)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(33);
						startConversation(t.getConversation());
					} else if (mIsAdventure && mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(34)) {
						Guide t = (Guide)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(34);

						startConversation(t.getConversation());
					} else if (mIsAdventure && mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(40)) {
						CompulsiveGambler t = (CompulsiveGambler)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(40);

						t.interact(this);
					} else if (mIsAdventure && mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(44)) {
						StarMan t = (StarMan)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(44);

						t.interact(this);
					}
					/** RESCUE MINER **************/
					else if (mGrid[getPlayerPosY()][getPlayerPosX()].hasPassableObject(11)) {
						AlternativeMiner am = (AlternativeMiner)mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(11);

						//check for special reward
						if (am != null && mIsAdventure) {
							// Alt 6 rewards only once, while in state 0, and moves to state 3. Alt
							// 2 does nothing here.
							if (am.getAlt() == 6) {
								if (am.getState() == 0) {
									mInput = 0;
									startConversation(am.getConversation());

									mPulserState = 4;
									mStats.minerSaved();
									am.setState(3);
								}

							} else if (am.getAlt() != 2) {
								// A conversation set on an earlier visit is replayed. The first
								// visit stores one, so the save, mPulserState and stats happen
								// once.
								if (am.getConversation() != null) {
									startConversation(am.getConversation());
								} else {
									String[] conv = getResources().getStringArray(R.array.conversation_saved_miner_a_no_reward);
									am.setConversation(conv);	

									mMainSubState = 8;											
									mInput = 0;


									// Alt 7 and up start conversation c and then b. Alt 1 and alts
									// 3 to 5 start b only. Alt 0 starts a.
									if (am.getAlt() >= 7) {
										conversation.startConversation(getResources().getStringArray(R.array.conversation_saved_miner_c_no_reward),true, true);
									}

									if (am.getAlt() >= 3 || am.getAlt() == 1) {
										conversation.startConversation(getResources().getStringArray(R.array.conversation_saved_miner_b_no_reward),true, true);
									} else if (am.getAlt() == 0) {
										conversation.startConversation(getResources().getStringArray(R.array.conversation_saved_miner_a_no_reward),true, true);
									}


									mPulserState = 4;
									mStats.minerSaved();
									am.setState(3);								
								}
							}
						} else if (am != null && am.getState() == 0) {

							// Outside adventure only a miner in state 0 rewards. It ends in state
							// 3, so this runs once per miner.
							am.setState(1);
							am.setConversation(getResources().getStringArray(R.array.conversation_saved_miner));
							mMainSubState = 8;	
							mInput = 0;

							//give some EXTRA REWARD
							double rand = Math.random()*5;
							String[] conv;

							if (rand > 4) {
								//SEISMIC SCANNER
								conv = getResources().getStringArray(R.array.conversation_saved_miner);
								// Needs the resource array to hold at least two entries.
								conv[1] = conv[1].concat("I've no use for these seismic scanners, maybe you do?");
								mInventory.addItem(new InventoryItem(new Tool(120),2));
							} else if (rand > 3) {
								//SAW
								conv = getResources().getStringArray(R.array.conversation_saved_miner);
								conv[1] = conv[1].concat("I've nothing to give you in thanks except this saw. I hope it's useful to you.");
								mInventory.addItem(new InventoryItem(new Tool(114),1));
							} else if (rand > 2) {
								//DYNAMITE
								conv = getResources().getStringArray(R.array.conversation_saved_miner);
								conv[1] = conv[1].concat("You can have these sticks of dynamite, I'm giving up mining for good!");
								mInventory.addItem(new InventoryItem(new Tool(102),1));
							} else if (rand > 1) {
								//RATIONS
								conv = getResources().getStringArray(R.array.conversation_saved_miner);
								conv[1] = conv[1].concat("You can take the last of my rations, they'll be more use to you now.");
								mInventory.addItem(new InventoryItem(new Tool(103),2));
							} else {
								//LIFT
								conv = getResources().getStringArray(R.array.conversation_saved_miner);
								conv[1] = conv[1].concat("Please take this lift, it'll help you save others like me deeper down.");
								mInventory.addItem(new InventoryItem(new Tool(106),1));
							}


							conversation.startConversation(conv, true, true);

							mStats.minerSaved();
							am.setState(3);
						}
					}

				} else if (keyCode == KeyEvent.KEYCODE_M || keyCode == KeyEvent.KEYCODE_BUTTON_SELECT) {
					this.changeState(5);
				} else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
					this.changeState(3);
				}
				/** PLACE LADDER *******************************/
				else if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_BUTTON_X) {
					if (mInventory.hasItems(1, 105)) {
						// The ladder leaves the inventory only if placing it worked.
						if (placeLadder()) {
							//remove ladder from inventory and make "constructed" square
							mInventory.removeItems(1, 105);
							mLadderTextSquishTimer = 400;
						}
					}
				} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

					mJoystickXOffset = 0;
					mJoystickYOffset = 0;
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						mJoystickXOffset = -40;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						mJoystickXOffset = 40;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						mJoystickYOffset = 40;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						mJoystickYOffset = -40;
					}
					/** MOVE PLAYER **************/
					if (mInventory.getStamina() > 0) { 

						if (mJoystickXOffset == 0) {
							// Up only counts while on the ground. Any other vertical state gives
							// no input. With no stamina, mInput keeps its previous value.
							if (mJoystickYOffset == 40 && mOnGround) {
								mInput = 4;
							} else if (mJoystickYOffset == -40) {
								mInput = 2;
							} else {
								mInput = 0;
							}
						} else if (mJoystickXOffset == 40) {
							mInput = 3;
						} else if (mJoystickXOffset == -40) {
							mInput = 1;
						} else {
							mInput = 0;
						}
					}
				}

				// Every branch that doesn't return early reports the key as unused. Handled keys
				// such as movement therefore still pass on to default handling.
				used = false;
			}			
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			//allow the operating system to deal with these keys
			return false;
		}
		return used;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only releasing the key that set the current direction stops movement. Letting go of an
		// older key after pressing a new one leaves the new movement running.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && mInput == 1) {
			mJoystickXOffset = 0;
			mInput = 0;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && mInput == 3) {
			mJoystickXOffset = 0;
			mInput = 0;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && mInput == 2) {
			mJoystickYOffset = 0;
			mInput = 0;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && mInput == 4) {
			mJoystickYOffset = 0;
			mInput = 0;
		}
		return false;
	}
	public void resume() {

		//first get the sound engine!
		initSounds();
		initThemeSounds();
	}


	public void castRay(int direction, int x, int y, int rockPenetration) {
		castRay(direction, x, y, 5, rockPenetration);
	}
	/**
	 * Reveals tiles by recursive rays. Each call marks its tile discovered and hands propogate-1
	 * to its neighbours. A call with propogate below 0, or outside the grid, does nothing.
	 * Starting at 5 on open ground, a straight ray marks the origin plus 5 more tiles. Tiles are
	 * reached along many overlapping paths, so one tile can be marked many times.
	 */
	public void castRay(int direction, int x, int y, int propogate, int rockPenetration) {
		//if radius is out of bounds end
		if (x < 0 || y < 0 || y >= mGrid.length || x >= mGrid[0].length  || propogate < 0) {
			//finish...

		} else {
			mGrid[y][x].setDiscovered();
			propogate--;
			//check for rock!!
			if (!mGrid[y][x].isLightPassable()) {
				//check if we have penetration power left
				rockPenetration--;
				//inside rock the ray only carries as far as the penetration left
				propogate = rockPenetration;
				// A blocking tile is still marked before this return. With rockPenetration 0 the
				// first rock tile is seen but nothing behind it. With 1, the rock and one tile
				// past it are seen.
				if (rockPenetration < 0) {
					return;
				}
			}

			//now cast based on the direction
			//on straight directions, we cast in 3 directions
			switch (direction) {
			// Straight directions (0 west, 1 east, 2 north, 3 south) fan out three ways: straight
			// ahead plus both diagonals. Diagonals (4 NW, 5 NE, 6 SW, 7 SE) fan out two ways:
			// their vertical part and themselves. North is y-1, so row 0 is the top of the grid.
			case 0: //west
				//cast
				castRay(0, x-1, y, propogate, rockPenetration);
				castRay(6, x-1, y+1, propogate, rockPenetration);
				castRay(4, x-1, y-1, propogate, rockPenetration);

				break;
			case 1: //east
				//cast
				castRay(1, x+1, y, propogate, rockPenetration);
				castRay(7, x+1, y+1, propogate, rockPenetration);
				castRay(5, x+1, y-1, propogate, rockPenetration);
				break;
			case 2: //north
				//cast
				castRay(2, x, y-1, propogate, rockPenetration);
				castRay(4, x-1, y-1, propogate, rockPenetration);
				castRay(5, x+1, y-1, propogate, rockPenetration);
				break;
			case 3: //south
				//cast
				castRay(3, x, y+1, propogate, rockPenetration);
				castRay(6, x-1, y+1, propogate, rockPenetration);
				castRay(7, x+1, y+1, propogate, rockPenetration);
				break;
			case 4: //north west
				castRay(2, x, y-1, propogate, rockPenetration);
				castRay(4, x-1, y-1, propogate, rockPenetration);
				break;
			case 5: //north east
				castRay(2, x, y-1, propogate, rockPenetration);
				castRay(5, x+1, y-1, propogate, rockPenetration);
				break;
			case 6: //south west
				castRay(3, x, y+1, propogate, rockPenetration);
				castRay(6, x-1, y+1, propogate, rockPenetration);
				break;
			case 7: //south east
				castRay(3, x, y+1, propogate, rockPenetration);
				castRay(7, x+1, y+1, propogate, rockPenetration);
				break;
			default:
				break;
			}
		}		
	}


	public void damageAnythingInArea(float x, float y, int radius, int amount) {
		// Uses Manhattan distance and a strict bound. A point at (3,4) from the offset is 7 away:
		// it is not hit at radius 7 but is hit at radius 8.
		if (Math.abs(x - xOffset) + Math.abs(y - yOffset) < radius) {
			removeStamina(amount,false, true);
		}
	}

	public float interpolateLinear(double scale_start, double scale_stop, double unscaled_value) {
		// 0 gives scale_start and 1 gives scale_stop. For example, 0.25 between 10 and 20 gives
		// 12.5. Values outside 0..1 extrapolate, because nothing clamps them.
		return (float)((1.0-unscaled_value)*scale_start+unscaled_value*scale_stop);
	}






	public void buyItem(InventoryItem inventoryItem, float costMultiplier) {
		//check if we have enough money
		int realCost = (int)(inventoryItem.getValue(mInventory)*costMultiplier);
		boolean success;
		if (mInventory.getCash() >= realCost) {
			if (inventoryItem.getType() == 158) {
				inventoryItem = new InventoryItem(new Tool(105),1);
			} else if (inventoryItem.getType() == 159) {
				inventoryItem = new InventoryItem(new Tool(108),1);
			}
			//can we afford the item and can we add it to inventory?
			if (inventoryItem.getType() == 112) {
				success = mInventory.upgradeCamp();
				if (success) {
					if (mTheme == 10) {
						conversation.startConversation(getResources().getStringArray(R.array.rain_shop_upgraded_camp), false, false);
					} else {						
						conversation.startConversation(getResources().getStringArray(R.array.shop_upgraded_camp), false, false);
					}
				} else {
					if (mTheme == 10) {
						conversation.startConversation(getResources().getStringArray(R.array.rain_max_upgrade), false, false);
					} else {
						conversation.startConversation(getResources().getStringArray(R.array.max_upgrade), false, false);
					}
				}
			} else if (inventoryItem.getType() == 118) {
				success = mInventory.upgradeBag();
				if (success) {

					if (mTheme == 10) {
						conversation.startConversation(getResources().getStringArray(R.array.rain_shop_upgraded_bag), false, false);
					} else {
						conversation.startConversation(getResources().getStringArray(R.array.shop_upgraded_bag), false, false);
					}
				} else {
					if (mTheme == 10) {
						conversation.startConversation(getResources().getStringArray(R.array.rain_max_upgrade), false, false);
					} else {
						conversation.startConversation(getResources().getStringArray(R.array.max_upgrade), false, false);
					}
				}
			} else if (inventoryItem.getType() == 113) {
				if (this.mIsAdventure) {
					// In adventure mode the metal detector upgrades by 3 steps, otherwise by 1.
					success = mInventory.upgradeMetalDetector(3);
				} else {
					success = mInventory.upgradeMetalDetector(1);
				}
				if (success) {
					if (mTheme == 10) {

						conversation.startConversation(getResources().getStringArray(R.array.rain_shop_upgraded_metaldetector), false, false);
					} else {
						conversation.startConversation(getResources().getStringArray(R.array.shop_upgraded_metaldetector), false, false);
					}
				} else {
					if (mTheme == 10) {
						conversation.startConversation(getResources().getStringArray(R.array.rain_max_upgrade), false, false);
					} else {
						conversation.startConversation(getResources().getStringArray(R.array.max_upgrade), false, false);
					}
				}
			} else if (inventoryItem.getType() == 101) {
				success = mInventory.upgradePickaxe();				
				if (success) {
					if (mTheme == 10) {
						conversation.startConversation(getResources().getStringArray(R.array.rain_shop_upgraded_pickaxe), false, false);
					} else {
						conversation.startConversation(getResources().getStringArray(R.array.shop_upgraded_pickaxe), false, false);
					}
				} else {
					if (mTheme == 10) {
						conversation.startConversation(getResources().getStringArray(R.array.rain_max_upgrade), false, false);
					} else {
						conversation.startConversation(getResources().getStringArray(R.array.max_upgrade), false, false);
					}
				}
			} else { 

				success = mInventory.addItem(inventoryItem);
				if (success) {
					String[] conv;

					if (mTheme == 10) {
						conv = getResources().getStringArray(R.array.rain_shop_buy_item);
						// The count is read after the add, so it includes this purchase.
						conv[0] = conv[0].concat(mInventory.getItemCount(inventoryItem.getType()) + "*W of these.");
					} else if (this.levelSpec.hasLoyaltyCard()) {
						mStats.addLoyaltyPoints(realCost*2);

						conv = getResources().getStringArray(R.array.shop_loyalty_total);
						conv[0] = conv[0].concat(((LoyaltyObjective) mStats.getPrimaryObjective()).getLoyaltyTotal() + "*W loyalty points.");
					} else {

						conv = getResources().getStringArray(R.array.shop_buy_item);
						conv[0] = conv[0].concat(mInventory.getItemCount(inventoryItem.getType()) + "*W of these.");
					}
					conversation.startConversation(conv, false, false);
				} else {

					if (mTheme == 10) {
						conversation.startConversation(getResources().getStringArray(R.array.rain_shop_no_room_in_inventory), false, false);
					} else {
						conversation.startConversation(getResources().getStringArray(R.array.shop_no_room_in_inventory), false, false);
					}
				}			
			}


			// Cash is taken only on success, after the dialogue is chosen. Stats record the
			// swapped type.
			if (success) {
				playSound(16,false);
				mInventory.removeCash(realCost);

				mStats.boughtTool(inventoryItem.getType());

				mShoppingSpree+=realCost;
			} else {
				playSound(27,false);
			}
		} else {
			if (mTheme == 10) {
				conversation.startConversation(getResources().getStringArray(R.array.rain_shop_not_enough_cash), false, false);
			} else {
				conversation.startConversation(getResources().getStringArray(R.array.shop_not_enough_cash), false, false);
			}
		}
	}

	/*
	 * is called when a tile is blown up. Need to check if the player is in it and if so...
	 * if they're wearing a juggernaut, they are put back where the juggernaut was started
	 */
	public void killAnythingInTile(Tile tile,boolean inFlames) {
		tile.removePassableContent(this,true,false);
		
		// Tile coordinates are in pixels and grid cells are 64 pixels wide, so dividing by 64
		// gives the cell the player is compared against.
		if((int)tile.getX()/64==getPlayerPosX()
				&&(int)tile.getY()/64==getPlayerPosY()){
			// A negative juggernautFuel means no juggernaut is active. Otherwise the blast uses up
			// the juggernaut instead of killing the player.
			if(juggernautFuel<0){
				killPlayer(1);
			}else{
				juggernautFuel = -1;
				// This puts the player back at the juggernaut start cell. For example,
				// juggernautOrigX 3 gives 3*64+20 = 212 px, and 212/64 maps back to column 3.
				xOffset = juggernautOrigX*64+20;
				yOffset = juggernautOrigY*64+62;
				playerPosX = (int) xOffset / 64;
				playerPosY = (int) yOffset / 64;
				startConversation(R.array.conversation_oops);
			}
		}
	}

	private void killPlayer(int reason){
		// Sub-state 13 is the death/respawn transition, which runs for mDeathTime (2000) and then
		// moves the player to deathDestination.
		mMainSubState = 13;
		mDeathReason = reason;
		// The respawn target is the horizontal centre of the respawn cell (+32) and 62 px down,
		// near the bottom of the cell.
		deathDestinationX = levelSpec.getRespawnXPos() * 64+32;
		deathDestinationY = levelSpec.getRespawnYPos() * 64 + 62;
		mOnLift = null;
		if(mTheme==11){
			stopLiftSound();
		}
		mPulserScale = 0;
		mPulserState = 0;
		liftsToTop();
		mDeathTime = 2000;
		// Artifacts are kept on death in adventure mode. Gems are always lost, and the lost count
		// is recorded in the stats.
		if(!mIsAdventure){
			mInventory.emptyArtifacts(this,museum,true);
		}
		resetHealth(false);
		int gemsLost = mInventory.emptyGems(this,museum,shop,true);
		mStats.rescued(gemsLost);
		mInput = 0;
	}

	private void liftsToTop() {
		int len = mLifts.size();
		for(int i=0;i<len;i++){
			mLifts.get(i).activate(this,1,true);
		}
	}

	//moves the player to the given position using the death/respawn transition
	private void teleportPlayer(float x, float y) {
		mMainSubState = 13;
		deathDestinationX = x;
		deathDestinationY = y;
		// if returning to the top, assume this means a lift has been used and may need to come back down
		if((int)(deathDestinationY/64f)==4){
			liftsToTop();
		}
		mDeathReason = 0;
		mDeathTime = 2000;
		mInput = 0;
	}

	/*
	 * marks the player as ducking
	 */
	public void setUseDuckSprite(boolean useDuck){
		shouldBeDucking = true;
	}
	/*
	 * ends ducking and starts the duck-down animation set
	 */
	public void setUseDuckAfterSprite(){
		shouldBeDucking = false;
		// Input 5 is cleared here so the duck action does not repeat after ducking ends.
		if(mInput==5){mInput=0;}
		mCurrentPlayerAnimFrame = 0;
		mCurrentPlayerAnimFrameTimer = 500;
		animFrameSet = 4;
	}
	/*
	 * Adds wood fragments for a destroyed support, charred if it was burning
	 */
	public void addWoodenDebris(Tile parent,boolean onFire){
		if(onFire){
			particleHandler.addChip(parent, 1, 0, -1, SpriteHandler.woodFragmentCharred, 5, false,1,3,true,true);
		}else{
			particleHandler.addChip(parent, 1,0, -1, SpriteHandler.woodFragment, 5, false,1,3,true,false);
		}
	}

	/*
	 * Removes a support from the tile along with the supports joined to it above and below
	 */
	public boolean removeSupport(Tile tile,boolean onFire){
		boolean removed = true;
		// Passable type 6 is a support. If the tile has none, nothing else is removed and false is
		// returned.
		if(tile.removePassableContentOfType(6)){
			// The chain is walked both ways: direction 4 goes up and 2 goes down.
			recursiveSupportRemoval(tile,4,0);
			recursiveSupportRemoval(tile,2,0);
			playSound(8,true);
			addWoodenDebris(tile,onFire);
		}else{removed=false;}
		return removed;
	}
	
	private void recursiveSupportRemoval(Tile tile,int dir,int count){
		// This caps the walk at 26 tiles in each direction, which bounds the recursion depth.
		if(count>25){return;}
			// Direction 4 walks up, and any other value walks down.
			if(dir == 4){
				if(tile.tileAbove!=null){
					if(tile.tileAbove.removePassableContentOfType(6)){
						addWoodenDebris(tile.tileAbove,false);
						recursiveSupportRemoval(tile.tileAbove,4,count+1);
					}else{
						// Only the first tile above the chain that has no support is told its
						// support is gone. The downward walk informs no tile.
						tile.tileAbove.informOfSupportRemoval();
					}
				}
			}else{
				if(tile.tileBelow!=null){if(tile.tileBelow.removePassableContentOfType(6)){
					addWoodenDebris(tile.tileBelow,false);
					recursiveSupportRemoval(tile.tileBelow,2,count+1);
				}}
			}
	}

	public void explode(Tile tile) {
		playSound(6, true);
		((MineMain)mParent).lifxSetColour(340,1,1);
		mClearLfxTimer = 600;
		vibratePattern(1);
		damageAnythingInArea(tile.getX(),tile.getY(),150,20);
		particleHandler.addSmoke(tile.getX(), tile.getY()+10f);
		// The flames are scattered over a 192 px square spanning ±96 px around the tile position.
		for(int i=0;i<20;++i){
			particleHandler.addFlame((tile.getX()-96f)+(float)(Math.random()*192),(tile.getY()-96f)+(float)(Math.random()*192), 2, false,1.5f);
		}
		blowupTile(tile, 4);
		if(tile.tileAbove!=null){
			blowupTile(tile.tileAbove, 4);
			if(tile.tileAbove.tileLeft!=null){
				// Each diagonal neighbour is destroyed with a 60% chance, because Math.random()
				// must exceed 0.4.
				if(Math.random()>0.4){
					blowupTile(tile.tileAbove.tileLeft, 1);
				}
			}
			if(tile.tileAbove.tileRight!=null){
				if(Math.random()>0.4){
					blowupTile(tile.tileAbove.tileRight, 3);
				}
			}
		}
		if(tile.tileLeft!=null){
			blowupTile(tile.tileLeft, 1);
		}
		if(tile.tileRight!=null){
			blowupTile(tile.tileRight, 3);
		}
		if(tile.tileBelow!=null){
			blowupTile(tile.tileBelow, 4);
			if(tile.tileBelow.tileLeft!=null){
				if(Math.random()>0.4){
					blowupTile(tile.tileBelow.tileLeft, 1);
				}
			}
			if(tile.tileBelow.tileRight!=null){
				if(Math.random()>0.4){
					blowupTile(tile.tileBelow.tileRight, 3);
				}
			}
		}
		mStats.explosion();
	}

	private void blowupTile(Tile tile,int dir){
		if(tile.getImpassableContent()!=null){
			// supertypes 4 and 6 are not affected by explosions
			if(tile.getImpassableContent().getSuperType()==4||tile.getImpassableContent().getSuperType()==6){
				return;
			}
			// bedrock decides itself whether the explosion breaks it
			if(tile.getImpassableContent().getSuperType()==3){
				if(((Bedrock)tile.getImpassableContent()).explode()){
					removeImpassableBlock(tile, true, dir);
				}
				return;
			}
		}
		// gas in the tile sets off a chained explosion
		if(tile.getGasLevel()>0f){
			tile.setGasLevel(0);
			getStats().blowupGas();
			explode(tile);
		}
		if(tile.tileAbove!=null){
			// Each neighbour is hit with the direction the blast comes from, as seen from that
			// neighbour.
			tile.tileAbove.hit(1,(byte)2,false);
		}
		if(tile.tileBelow!=null){
			tile.tileBelow.hit(1,(byte)4,false);
		}
		if(tile.tileLeft!=null){
			tile.tileLeft.hit(1,(byte)3,false);
		}
		if(tile.tileRight!=null){
			tile.tileRight.hit(1,(byte)1,false);
		}
		particleHandler.addChip(tile, 1, dir, -1, SpriteHandler.basicChipSprite, 2f, false,0.3f+(float)(Math.random()*0.5),3,false,true);
		removeImpassableBlock(tile, true, dir);
	}
	
	public void autosaveStarted(){
		mShowSaveLogo = true;
		mBackingUp = false;
	}
	public void autosaveFinished(boolean success){
		mShowSaveLogo = false;
		mSaveResult = success;
		if(!mStateStack.isEmpty()){
			// The save result is only shown when the top state is 4, and it is shown for 1000.
			if(mStateStack.peek().getState()==4){
				mShowSaveResult = 1000f;
			}
		}
		mLastSaveTime = System.currentTimeMillis();
		// After a failed save, autosave is switched off so it does not keep failing.
		if(!success){
			startConversation(R.array.conversation_save_failed);
			mUseAutosave = false;
		}
	}

	public ParticleHandler getParticleHandler() {
		return particleHandler;
	}
	
	public static String readRawTextFile(Context ctx, int resId)
	{
	    InputStream inputStream = ctx.getResources().openRawResource(resId);

	    InputStreamReader inputreader = new InputStreamReader(inputStream);
	    BufferedReader buffreader = new BufferedReader(inputreader);
	    String line;
	    StringBuilder text = new StringBuilder();

	    try {
	        // readLine strips line terminators, so the lines are joined with no separator. An
	        // IOException returns null rather than partial text.
	        while (( line = buffreader.readLine()) != null) {
	            text.append(line);
	        }
	    } catch (IOException e) {
	        return null;
	    }
	    return text.toString();
	}
	
	@Override
	public void parachute() {
		isParachute = true;
	}

	@Override
	public void revealObjective(int objectiveIndex) {
		this.getStats().revealObjective(objectiveIndex);
		// Index 0 is the primary objective, and 1 and 2 map to secondary objectives 0 and 1. Any
		// other index only updates the stats, with no toast.
		if(objectiveIndex==0){
			if(mStats.getPrimaryObjective().hasHiddenMessage()){
				mCurrentToast = new Toast(9,"",mStats.getPrimaryObjectiveString(),0);
			}else{
				mCurrentToast = new Toast(4,"",mStats.getPrimaryObjectiveString(),0);
			}
		}else{
			if(objectiveIndex==1){
				if(mStats.getSecondaryObjectives()[0].hasHiddenMessage()){
					mCurrentToast = new Toast(10,"",mStats.getSecondaryObjectives()[0].getString(),0);
				}else{
					mCurrentToast = new Toast(5,"",mStats.getSecondaryObjectives()[0].getString(),0);
					if(mStats.getSecondaryObjectives()[0].isComplete()){
						mCurrentToast.setSupplementary(1);
					}
				}
			}else if(objectiveIndex==2){
				if(mStats.getSecondaryObjectives()[1].hasHiddenMessage()){
					mCurrentToast = new Toast(10,"",mStats.getSecondaryObjectives()[1].getString(),0);
				}else{
					mCurrentToast = new Toast(5,"",mStats.getSecondaryObjectives()[1].getString(),0);
					if(mStats.getSecondaryObjectives()[1].isComplete()){
						mCurrentToast.setSupplementary(1);
					}
				}
			}
		}
	}

	@Override
	public void completeObjective(int objectiveIndex) {
		this.getStats().completeObjective(objectiveIndex);		
	}

	@Override
	public void revealMapMarkers(boolean showMap) {
		levelSpec.revealMarkers();
		if(showMap){
			specialQuestion = SPECIAL_CONV_MAP_MARKERS;
		}
	}

	/*
	 * Activates the boulder found at the level's map marker, if there is one
	 */
	@Override
	public void activateBoulder() {
		// Map markers hold the column in [0] and the row in [1]. mGrid is indexed by row first.
		int[] loc = levelSpec.getMapMarkers();
		// Passable object 45 is the boulder. Without one at the marker, nothing happens.
		if(mGrid[loc[1]][loc[0]].hasPassableObject(45)){
			mBoulder =  (Boulder)mGrid[loc[1]][loc[0]].getPassableObject(45);
			mBoulder.activate();

			mEarthquakeTimer = 2000;
			vibratePattern(0);
		}
	}

	@Override
	public void donateItem() {
		//donation items above 1000 are ore resources
		if (levelSpec.getDonationItem()>1000){
			// Ore donations are not limited by hasDonated. They repeat whenever the player's
			// column differs from the column of the last ore donation.
			if(mLastDonationXpos!=getPlayerPosX()){
			mLastDonationXpos = getPlayerPosX();
			for(int i=0;i<levelSpec.getDonationQuantity();++i){
				// Subtracting 1000 gives the ore id. For example, donation item 1003 adds ore 3,
				// once per unit of quantity.
				addOre(levelSpec.getDonationItem()-1000);
			}
				// A toast is only shown when none is already on screen. The items are still given
				// either way.
				if(mCurrentToast==null){
					mCurrentToast = 
					new Toast(2,"*OItem Received","x "
					+levelSpec.getDonationQuantity(),0);
					mCurrentToast.setIcon(SpriteHandler.pickImageForItem(levelSpec.getDonationItem()-1000, false));
				}
			return;
			}
		}else{//give item
			if(!levelSpec.hasDonated()){
				levelSpec.setHasDonated(true);
				mInventory.addItem(new InventoryItem(new Tool(levelSpec.getDonationItem()),levelSpec.getDonationQuantity()));
				if(mCurrentToast==null){
					mCurrentToast = 
					new Toast(2,"*OItem Received","x "
					+levelSpec.getDonationQuantity(),0);
					mCurrentToast.setIcon(SpriteHandler.pickImageForItem(levelSpec.getDonationItem(), false));
				}
			}
		}
	}
	//give item
	@Override
	public void donateItem2() {
		// Each of the second and third donations is given at most once per level spec.
		if(!levelSpec.hasDonated2()){
			levelSpec.setHasDonated2(true);
			mInventory.addItem(new InventoryItem(new Tool(levelSpec.getDonationItem2()),levelSpec.getDonationQuantity2()));
			if(mCurrentToast==null){
				mCurrentToast = 
				new Toast(2,"*OItem Received","x "
				+levelSpec.getDonationQuantity2(),0);
				mCurrentToast.setIcon(SpriteHandler.pickImageForItem(levelSpec.getDonationItem2(), false));
			}
		}		
	}
	//give item
	@Override
	public void donateItem3() {
		if(!levelSpec.hasDonated3()){
			levelSpec.setHasDonated3(true);
			mInventory.addItem(new InventoryItem(new Tool(levelSpec.getDonationItem3()),levelSpec.getDonationQuantity3()));
			if(mCurrentToast==null){
				mCurrentToast = 
				new Toast(2,"*OItem Received","x "
				+levelSpec.getDonationQuantity3(),0);
				mCurrentToast.setIcon(SpriteHandler.pickImageForItem(levelSpec.getDonationItem3(), false));
			}
		}
		
	}
	
	/**
	 * Reads the map in a single pass, so order inside the file matters: map size, then level
	 * properties, then the main layer, then the other layers and objects.
	 */
	public void loadLevelFromXml(int levelFile) {
		int mWidth = 0, mHeight = 0;
		int mTileSize = 128;
		// Slot 0 feeds the primary objective and slots 1 and 2 the secondary ones; -1 means unset.
		// A numeric suffix above 3 in a property name throws ArrayIndexOutOfBoundsException.
		int[] aims = {-1,-1,-1,-1}, targets = {-1,-1,-1,-1}, targetTypes = {-1,-1,-1,-1};
		boolean[] objectiveHidden = {false,false,false,false};
		String[] objectiveHiddenMessage = {"", "", "", ""};
		String[] objectiveString = {"", "", "", ""};
		
		
		// temporary variables
		String objectType = null;
		int objectX = 0, objectY = 0, objectModifier = 0, objectModifierX = 0, objectModifierY = 0;
		HashMap<String, String> objectProperties = new HashMap<String, String>();
		
			XmlResourceParser parser = getContext().getResources().getXml(levelFile);
			boolean readingLevel = false;
			
			// parse the map
			try {
				int eventType = parser.getEventType();			
				while(eventType != XmlPullParser.END_DOCUMENT) {
					// This is reset on every parser event, so a property tag must carry its name
					// attribute before its value attribute, or the value is dropped.
					String loopPropertyName = null;
					switch (eventType) {
						case XmlPullParser.START_TAG:
							String name = parser.getName().toLowerCase();
							
							if (name.equals("map")) {
								for(int i = 0; i < parser.getAttributeCount(); i++) {
									String attName = parser.getAttributeName(i).toLowerCase();
									if (attName.equals("width")) mWidth = Integer.parseInt(parser.getAttributeValue(i));
									else if (attName.equals("height")) mHeight = Integer.parseInt(parser.getAttributeValue(i));
								}
							}
							
							else if (name.equals("polyline")) {
								for (int i = 0; i<parser.getAttributeCount(); i++) {
									String attName = parser.getAttributeName(i).toLowerCase();
									if (attName.equals("points")) {
										// Only the second point of the polyline is read, as an
										// offset in pixels from the object. The float is cast to
										// int before the division, so the division truncates
										// toward zero. With a tile size of 128, "0,0 256,-128"
										// links to objectX+2, objectY-1, and an offset of -64
										// moves nothing. A polyline with a single point throws
										// here.
										String[] coords = parser.getAttributeValue(i).split(" ")[1].split(",");
										int x2 = ((int) Float.parseFloat(coords[0])/mTileSize) + objectX;
										int y2 = ((int) Float.parseFloat(coords[1])/mTileSize) + objectY;
										
										// This inspects only what already sits on the tile: the
										// object from the enclosing element is added at its end
										// tag, which comes after this polyline. The checks run in
										// a fixed order, so only the first matching kind (10, 15,
										// 19, 30, then 13) gets the link.
										if (mGrid[objectY][objectX].hasPassableObject(10)) {
											((Teleporter) mGrid[objectY][objectX].getPassableObject(10)).setDestination(x2, y2);
											// if the destination is another teleporter, point it back here
											Teleporter tmpTp = ((Teleporter) mGrid[y2][x2].getPassableObject(10));
											// Linking back means a pair of teleporters needs only
											// one polyline between them.
											if (tmpTp != null) tmpTp.setDestination(objectX, objectY);
										} else if (mGrid[objectY][objectX].hasPassableObject(15)) {
											((Switch) mGrid[objectY][objectX].getPassableObject(15)).addTarget(x2, y2);
										} else if (mGrid[objectY][objectX].hasPassableObject(19)) {
											((Pedestal) mGrid[objectY][objectX].getPassableObject(19)).setTarget(x2, y2);
										} else if (mGrid[objectY][objectX].hasPassableObject(30)) {
											((Wheel) mGrid[objectY][objectX].getPassableObject(30)).setTarget(x2, y2);
										}
										else if (mGrid[objectY][objectX].hasPassableObject(13)) {
											((Trigger) mGrid[objectY][objectX].getPassableObject(13)).setConditionTarget(this, x2, y2);
										}
									}
								}
							}
																			
							else if (name.equals("property")) {
								// While an object is open, its properties go into that object's
								// own map. Otherwise they configure the whole level.
								if (objectType != null) {
									for (int i = 0; i<parser.getAttributeCount(); i++) {
										String attName = parser.getAttributeName(i).toLowerCase();
										if (attName.equals("name")) { 
											// Property names are lower-cased, so every comparison
											// below uses lower case. Values keep their case.
											loopPropertyName = parser.getAttributeValue(i).toLowerCase();
										} else if (attName.equals("value") && loopPropertyName != null) {
											String attValue = parser.getAttributeValue(i);
											objectProperties.put(loopPropertyName, attValue);
										}
									}
								}
								else {
									for (int i = 0; i<parser.getAttributeCount(); i++) {
										String attName = parser.getAttributeName(i).toLowerCase();
										if (attName.equals("name")) { 
											loopPropertyName = parser.getAttributeValue(i).toLowerCase();
										} else if (attName.equals("value") && loopPropertyName != null) {
											if (loopPropertyName.startsWith("aim")) {
												// The digit after the prefix picks the slot; "aim2"
												// gives slot 2. A non-numeric suffix throws
												// NumberFormatException.
												int thisAim = Integer.parseInt(loopPropertyName.substring(3));
												aims[thisAim] = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("targetnum")) {
												int thisTarget = Integer.parseInt(loopPropertyName.substring(9));
												targets[thisTarget] = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.equals("shop")) {
												levelSpec.setHasShop(parser.getAttributeBooleanValue(i, true));
											} else if (loopPropertyName.startsWith("stamina")) {
												levelSpec.setUseStamina(parser.getAttributeBooleanValue(i, true));
											} else if( loopPropertyName.equals("shopmessage")) {
												levelSpec.setShopMessage(parser.getAttributeValue(i));
											} else if( loopPropertyName.equals("shopwelcome")) {
												levelSpec.setShopWelcomeMessage(parser.getAttributeValue(i));
											} else if (loopPropertyName.equals("rightmove")) {
												levelSpec.setRightMoveConv(parser.getAttributeValue(i));
											} else if (loopPropertyName.equals("leftmove")) {
												levelSpec.setLeftMoveConv(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("nomuseum")) {
												levelSpec.setHasMuseum(false);
											} else if (loopPropertyName.startsWith("stoponprimarycomplete")) {
												levelSpec.setStopOnPrimaryComplete(parser.getAttributeBooleanValue(i, false));
											} else if (loopPropertyName.startsWith("noprimary")) {
												levelSpec.setNoPrimary(parser.getAttributeBooleanValue(i, false));
											} else if(loopPropertyName.startsWith("norescue")) {
												levelSpec.setNoRescue(parser.getAttributeBooleanValue(i, false));
											} else if (loopPropertyName.startsWith("consistenttoughness")) {
												levelSpec.setConsistentToughness(parser.getAttributeBooleanValue(i, false));
											} else if (loopPropertyName.equalsIgnoreCase("toughness")) {
												levelSpec.setToughnessFactor(parser.getAttributeFloatValue(i, 1f));
											} else if (loopPropertyName.startsWith("theme")) {
												levelSpec.setTheme(Integer.parseInt(parser.getAttributeValue(i)));
												// The theme is kept on this class as well as in the
												// level specification.
												mTheme = levelSpec.getTheme();
											} else if (loopPropertyName.equalsIgnoreCase("timer")) {
												levelSpec.setTimer(Integer.parseInt(parser.getAttributeValue(i)));
											} else if (loopPropertyName.startsWith("specialconditions")) {
												levelSpec.setSpecialConditions(Integer.parseInt(parser.getAttributeValue(i)));
											} else if (loopPropertyName.startsWith("donationitem")) {
												// A name ending in neither "3" nor "2" (for example
												// "donationitem" or "donationitem1") sets the first
												// item.
												if (loopPropertyName.endsWith("3")) {
													levelSpec.setDonationItem3(Integer.parseInt(parser.getAttributeValue(i)));
												} else if (loopPropertyName.endsWith("2")) {
													levelSpec.setDonationItem2(Integer.parseInt(parser.getAttributeValue(i)));
												} else {
													levelSpec.setDonationItem(Integer.parseInt(parser.getAttributeValue(i)));
												}
											} else if (loopPropertyName.startsWith("donationquantity")) {
												if (loopPropertyName.endsWith("3")) {
													levelSpec.setDonationQuantity3(Integer.parseInt(parser.getAttributeValue(i)));
												} else if (loopPropertyName.endsWith("2")) {
													levelSpec.setDonationQuantity2(Integer.parseInt(parser.getAttributeValue(i)));
												} else {
													levelSpec.setDonationQuantity(Integer.parseInt(parser.getAttributeValue(i)));
												}
											} else if (loopPropertyName.startsWith("locationobjectivemodifierx")) {
												objectModifierX = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("locationobjectivemodifiery")) {
												objectModifierY = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("locationobjectivemodifier")) {
												objectModifier = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("pinnumber")) {
												levelSpec.setPinNumber(Integer.parseInt(parser.getAttributeValue(i)));
											} else if (loopPropertyName.startsWith("camplevel")) {
												levelSpec.setCampLevel(Integer.parseInt(parser.getAttributeValue(i)));
											} else if (loopPropertyName.startsWith("startx")) {
												levelSpec.setStartXPos(parser.getAttributeIntValue(i, 27));
											} else if (loopPropertyName.startsWith("pricemultiplier")) {
												levelSpec.setPriceMultiplier(parser.getAttributeFloatValue(i, 1f));
											}
											else if (loopPropertyName.startsWith("starty")) {
												levelSpec.setStartYPos(parser.getAttributeIntValue(i, 4));											
											} else if (loopPropertyName.startsWith("respawnx")) {
												levelSpec.setRespawnXPos(parser.getAttributeIntValue(i, 0));
											} else if (loopPropertyName.startsWith("respawny")) {
												levelSpec.setRespawnYPos(parser.getAttributeIntValue(i, 0));
											} else if (loopPropertyName.startsWith("targettype")) {
												int thisTarget = Integer.parseInt(loopPropertyName.substring(10));
												targetTypes[thisTarget] = Integer.parseInt(parser.getAttributeValue(i));
											} else if (loopPropertyName.startsWith("objectivehidden")) {
												if (loopPropertyName.startsWith("objectivehiddenmessage")) {
													int thisObjective = Integer.parseInt(loopPropertyName.substring(22));
													objectiveHiddenMessage[thisObjective] = parser.getAttributeValue(i);
												} else {
													int thisObjective = Integer.parseInt(loopPropertyName.substring(15));
													objectiveHidden[thisObjective] = parser.getAttributeBooleanValue(i, true);
												}
											} else if (loopPropertyName.startsWith("mapmarkerx")) {
												int thisMarker = Integer.parseInt(loopPropertyName.substring(10));
												// Markers are stored as x,y pairs, so marker 3 uses
												// slots 6 and 7.
												levelSpec.setMapMarker(thisMarker*2, parser.getAttributeIntValue(i, -1));
											} else if (loopPropertyName.startsWith("mapmarkery")) {
												int thisMarker = Integer.parseInt(loopPropertyName.substring(10));
												levelSpec.setMapMarker(thisMarker*2+1, parser.getAttributeIntValue(i, -1));
											} else if (loopPropertyName.startsWith("objective")) {
												int thisObjective = Integer.parseInt(loopPropertyName.substring(9));
												objectiveString[thisObjective] = parser.getAttributeValue(i);
											} else if (loopPropertyName.startsWith("npcconv")) {
												int npcLevel = Integer.parseInt(loopPropertyName.substring(7));
												levelSpec.setNpcConv(npcLevel, parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("npcsuccess")) {
												int npcLevel = Integer.parseInt(loopPropertyName.substring(10));
												levelSpec.setNpcSuccessConv(npcLevel, parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("introconv")) {
												levelSpec.setStartConversation(parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("timerfailconv")) {
												levelSpec.setTimerFailConversation(parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("outroconv")) {
												levelSpec.setEndConversation(parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("fakeoutroconv")) {
												levelSpec.setFakeEndConversation(parser.getAttributeValue(i).split("\n"));
											} else if (loopPropertyName.startsWith("passagedestinationx")) {
												int passageNumber = Integer.parseInt(loopPropertyName.substring(19));
												levelSpec.setPassageDestinationX(passageNumber, parser.getAttributeIntValue(i, 1));
											} else if (loopPropertyName.startsWith("passagedestinationy")) {
												int passageNumber = Integer.parseInt(loopPropertyName.substring(19));
												levelSpec.setPassageDestinationY(passageNumber, parser.getAttributeIntValue(i, 1));
										    } else if (loopPropertyName.startsWith("switchx")) {
										    	int switchNumber = Integer.parseInt(loopPropertyName.substring(7));
										    	levelSpec.setSwitchX(switchNumber, parser.getAttributeIntValue(i, 1));
										    } else if (loopPropertyName.startsWith("switchy")) {
										    	int switchNumber = Integer.parseInt(loopPropertyName.substring(7));
										    	levelSpec.setSwitchY(switchNumber, parser.getAttributeIntValue(i, 1));
											} else if (loopPropertyName.equals("size")) { 
												// The tile size only affects coordinates parsed
												// after this property, so it has to appear before
												// any object.
												mTileSize = Integer.parseInt(parser.getAttributeValue(i));
										    }
										}
									}
								}
							}
							
							else if (name.equals("layer")) {
								for(int i = 0; i < parser.getAttributeCount(); i++) {
									String attName = parser.getAttributeName(i).toLowerCase();
									
									if (attName.equals("name")) {
										if (parser.getAttributeValue(i).equalsIgnoreCase("main")) {
											// The map tag must come before this layer, since its
											// width and height size the grid. A height of 0 fails
											// at mGrid[0].
											mGrid = new Tile[mHeight][mWidth];							
									
											mChunks = new Chunk[mGrid.length/25][mGrid[0].length/25];
											for (int m = 0; m < mChunks.length; m++) {
												for (int n = 0; n < mChunks[m].length; n++) {
													mChunks[m][n] = new Chunk();
												}
											}
											readingLevel = true;
										} else {
											// This runs for every later layer and needs every tile
											// of the main layer already created. Neighbour links
											// such as tileAbove are therefore only in place once a
											// second layer has started.
											readingLevel = false;
											
											// link each tile to its neighbours
											for (int i1 = 0; i1<mGrid.length; i1++) {
												for (int j = 0; j<mGrid[0].length; j++) {
													if (i1>0) mGrid[i1][j].setAbove(mGrid[i1-1][j]);
													if (i1+1<mGrid.length) mGrid[i1][j].setBelow(mGrid[i1+1][j]);
													if (j>0) mGrid[i1][j].setLeft(mGrid[i1][j-1]);
													if (j+1<mGrid[0].length) mGrid[i1][j].setRight(mGrid[i1][j+1]);
												}
											}
										}
									}
		
								}
							}
							
							else if (name.equals("object")) {
								for (int i = 0; i<parser.getAttributeCount(); i++) {
									name = parser.getAttributeName(i).toLowerCase();
									
									// A fresh map is made for every attribute of the object tag,
									// so properties never carry over from a previous object.
									objectProperties = new HashMap<String, String>();
									
									if ("type".equals(name)) {
										objectType = parser.getAttributeValue(i);
									}
									else if ("x".equals(name)) {
										// Pixel coordinates become tile indices by integer
										// division. With 128, x=400 gives column 3.
										objectX = Integer.parseInt(parser.getAttributeValue(i));
										objectX /= mTileSize;
									}
									else if ("y".equals(name)) {
										objectY = Integer.parseInt(parser.getAttributeValue(i));
										// One tile is subtracted before dividing, so with 128,
										// y=512 gives row 3.
										objectY -= mTileSize;
										objectY /= mTileSize;
									}
								}
							}
						break;
						
						case XmlPullParser.END_TAG:
							// Unlike start tags, this name is not lower-cased, so "object" must
							// match exactly.
							name = parser.getName();
							if (!name.equals("objectgroup")) {
								if (name.equals("object")) {
									// An unknown type adds nothing, and the object is dropped
									// without notice.
									if ("teleporter".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Teleporter(mGrid[objectY][objectX],false,objectProperties));
									else if ("controls".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Controls(mGrid[objectY][objectX],false,objectProperties));
									else if ("invisimarker".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Invisimarker(mGrid[objectY][objectX],objectProperties));
									else if ("wheel".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Wheel(mGrid[objectY][objectX],objectProperties));
									else if ("gambler".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new CompulsiveGambler(mGrid[objectY][objectX],objectProperties));
									else if ("starman".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new StarMan(mGrid[objectY][objectX],objectProperties));
									else if ("seedling".equals(objectType)) {
										mGrid[objectY][objectX].addPassableObject(new Seedling(mGrid[objectY][objectX],objectProperties));
									}
									else if ("decoration".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Decoration(mGrid[objectY][objectX],Math.random() > 0.5,objectProperties));
									else if ("tv".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Television(mGrid[objectY][objectX],objectProperties));
									else if ("light".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Light(mGrid[objectY][objectX],objectProperties));
									else if ("miner".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new AlternativeMiner(mGrid[objectY][objectX],objectProperties));
									else if ("juggernaut".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Juggernaut(mGrid[objectY][objectX],objectProperties));
									else if ("picky_demander".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new PickyDemander(mGrid[objectY][objectX],objectProperties));
									else if ("generator".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Generator(mGrid[objectY][objectX],objectProperties));
									else if ("hopper".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Hopper(mGrid[objectY][objectX],objectProperties));
									else if ("fan".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Fan(mGrid[objectY][objectX], objectProperties));
									else if ("miniturbine".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new MiniTurbine(mGrid[objectY][objectX], objectProperties));
									else if ("picky_scientist".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new PickyScientist(mGrid[objectY][objectX]));
									else if ("picky_scientist2".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new PickyScientist2(mGrid[objectY][objectX]));
									else if ("oil".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Oil(mGrid[objectY][objectX]));
									else if ("watersource".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new WaterSource(mGrid[objectY][objectX]));
									else if ("insect".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Insect(mGrid[objectY][objectX],objectProperties));
									else if ("frog".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Frog(mGrid[objectY][objectX], objectProperties));
									else if ("bg_tile".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new BackgroundTile(mGrid[objectY][objectX],objectProperties));
									else if ("rat".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Rat(mGrid[objectY][objectX])); 
									else if ("mole".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Mole(mGrid[objectY][objectX],objectProperties));
									else if ("boulder".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Boulder(mGrid[objectY][objectX],objectProperties));
									else if ("walkway".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Walkway(mGrid[objectY][objectX]));
									else if ("trash".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Trash(mGrid[objectY][objectX]));
									else if ("gift".equals(objectType)) mGrid[objectY][objectX].setImpassableObject(new Ore(Integer.parseInt(objectProperties.get("subtype"))));
									else if ("switch".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Switch(mGrid[objectY][objectX],objectProperties));
									else if ("pedestal".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Pedestal(mGrid[objectY][objectX],0,0,false,false));
									else if ("jade_pedestal".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Pedestal(mGrid[objectY][objectX],0,0,true,false));
									else if ("axe_pedestal".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Pedestal(mGrid[objectY][objectX],0,0,false,true));
									else if ("hangingman".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new HangingMan(mGrid[objectY][objectX],objectProperties));
									else if ("guide".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Guide(mGrid[objectY][objectX],objectProperties));
									else if ("statue".equals(objectType)) {
										// A statue fills its tile and the one above it, so it must
										// not sit in the top row and must come after the neighbour
										// links. Both halves share fHead so that they match.
										boolean fHead = (Math.random() > 0.5) ? true : false;
										mGrid[objectY][objectX].addPassableObject(new MoveableDecoration(mGrid[objectY][objectX],fHead,null,1,false));
										mGrid[objectY][objectX].tileAbove.addPassableObject(new MoveableDecoration(mGrid[objectY][objectX].tileAbove,fHead,null,2,false));	
									} else if ("gstatue".equals(objectType)) {
										boolean fHead = (Math.random() > 0.5) ? true : false;
										mGrid[objectY][objectX].addPassableObject(new MoveableDecoration(mGrid[objectY][objectX],fHead,null,1,true));
										mGrid[objectY][objectX].tileAbove.addPassableObject(new MoveableDecoration(mGrid[objectY][objectX].tileAbove,fHead,null,2,true));
									} else if ("beehive".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new BeeHive(mGrid[objectY][objectX]));
									else if ("pupa".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Pupa(mGrid[objectY][objectX]));	
									else if ("door".equals(objectType)) mGrid[objectY][objectX].setImpassableObject(new MultiLockedDoor(objectProperties));
									else if ("event".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Trigger(mGrid[objectY][objectX],objectProperties));
									else if ("sign".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Sign(mGrid[objectY][objectX],objectProperties));
									else if ("placeholder".equals(objectType)) mGrid[objectY][objectX].addPassableObject(new Placeholder(mGrid[objectY][objectX],objectProperties));
									
									// Clearing the type sends any following property tags back to
									// the level settings.
									objectType = null; // next object
								}
							}						
							break;			
														
						case XmlPullParser.TEXT:
							if (readingLevel) {
								// load content
								String[] dataArray = parser.getText().split(",");
								int x, y;			
								for(int p = 0; p<dataArray.length; p++) {
									// The layer data is comma-separated in row-major order. With a
									// width of 100, entry 250 is x=50, y=2.
									x = p%mWidth;
									y = p/mWidth;
										
									// Tile centres are placed on a fixed 64-unit spacing whatever
									// mTileSize is. Toughness settings must be read before the
									// main layer's data for them to apply here.
									mGrid[y][x] = new Tile(mChunks[y/25][x/25],x*64+32,y*64+32,(short) y, dataArray[p], levelSpec.isConsistentToughness(), levelSpec.getToughnessFactor());
								}
							} else {
								String[] dataArray = parser.getText().split(",");
								int x, y;
								for(int p = 0; p<dataArray.length; p++) {
									x = p%mWidth;
									y = p/mWidth;
									
									// now parse the objects on each tile
									mGrid[y][x].parseObjects(dataArray[p], levelSpec);
								}
							}
							break;					
					}
					eventType = parser.next();
				}
			} catch (XmlPullParserException e) {
				// Both parse failures surface as an unchecked exception with the same message.
				throw new RuntimeException("Cannot parse XML");
			} catch (IOException e) {
				throw new RuntimeException("Cannot parse XML");
			} finally {
				// The parser is closed on every path, including failures.
				parser.close();
			}
		
			// put lifts into lift array
			for (int i = 0; i<mGrid.length; i++) {
				for (int j = 0; j<mGrid[0].length; j++)
				{			
					// discover top few tiles
					if (i<6) mGrid[i][j].setDiscovered();
					
					// Lifts are collected in row-major order, top row first.
					if (mGrid[i][j].hasPassableObject(3)) {
						Lift lift = (Lift) mGrid[i][j].getPassableObject(3);
						mLifts.add(lift);
					}
					
					// rebuildTile takes the column first, then the row.
					rebuildTile(j, i, false);
				}
			}
			
			// start making objectives
			if (aims[0] != -1) {
				levelSpec.setPrimaryObjective(createObjective(aims[0],targetTypes[0],targets[0]));
				if (objectiveHidden[0]) levelSpec.getPrimaryObjective().setHiddenObjective(true);
				if (!"".equals(objectiveString[0])) levelSpec.getPrimaryObjective().setString(objectiveString[0]);
				if (!"".equals(objectiveHiddenMessage[0])) levelSpec.getPrimaryObjective().setHiddenString(objectiveHiddenMessage[0]);
				if (objectModifier != 0) {
					// The cast is only made when aim 13 is set, and only when a modifier was
					// given.
					if (aims[0] == 13) {
							((LocationObjective) levelSpec.getPrimaryObjective()).setCondition(objectModifier, objectModifierX, objectModifierY);
					}
				}
			}
			
			if (aims[1] != -1) {
				// A third aim is only read when the second is set, and slot 3 never becomes an
				// objective.
				if (aims[2] != -1)  {
					levelSpec.setSecondaryObjectives(new Objective[] {createObjective(aims[1],targetTypes[1],targets[1]), createObjective(aims[2],targetTypes[2],targets[2])});
					if (objectiveHidden[1]) levelSpec.getSecondaryObjectives()[0].setHiddenObjective(true);
					if (!"".equals(objectiveString[1])) levelSpec.getSecondaryObjectives()[0].setString(objectiveString[1]);
					if (!"".equals(objectiveHiddenMessage[1])) levelSpec.getSecondaryObjectives()[0].setHiddenString(objectiveHiddenMessage[1]);
					
					if (objectiveHidden[2]) levelSpec.getSecondaryObjectives()[1].setHiddenObjective(true);
					if (!"".equals(objectiveString[2])) levelSpec.getSecondaryObjectives()[1].setString(objectiveString[2]);
					if (!"".equals(objectiveHiddenMessage[2])) levelSpec.getSecondaryObjectives()[1].setHiddenString(objectiveHiddenMessage[2]);
				} else {
					levelSpec.setSecondaryObjectives(new Objective[] {createObjective(aims[1],targetTypes[1],targets[1])});
					if (objectiveHidden[1]) levelSpec.getSecondaryObjectives()[0].setHiddenObjective(true);
					if (!"".equals(objectiveString[1])) levelSpec.getSecondaryObjectives()[0].setString(objectiveString[1]);
					if (!"".equals(objectiveHiddenMessage[1])) levelSpec.getSecondaryObjectives()[0].setHiddenString(objectiveHiddenMessage[1]);
				}
			}
			
			// This runs only after the grid, lifts and objectives are all in place.
			finishCreateMap();
	}
	
	private void parentLiftShafts() {
		for(int i = mLifts.size() - 1; i >= 0; i--) {
			Lift lift = mLifts.get(i);
			if (lift != null) { //lift still exists
				try {
					// Pixel position to tile index at 64 pixels per tile, e.g. a parent at (200.7,
					// 130) truncates to 200 and maps to column 3, row 2.
					int x = (int) lift.getParent().getX() / 64;
					int y = (int) lift.getParent().getY() / 64;
					int j = y;
					// Walks up through connected shaft tiles from the lift's own row; row 0 is
					// never linked because the loop stops at j > 0.
					while (j > 0 && mGrid[j][x].hasPassableObject(4)) {
						((LiftShaft) mGrid[j][x].getPassableObject(4)).setLift(lift);
						j--;
					}
					y++;
					// walks down until the shaft ends or the grid runs out
					while (mGrid[y][x].hasPassableObject(4)) {
						((LiftShaft) mGrid[y][x].getPassableObject(4)).setLift(lift);
						y++;
					}
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Maps an objective aim id to its objective; unlisted ids, such as 4 or 9, return null. Note
	 * that LocationObjective and MoleItemObjective take amount before targetOre, unlike the other
	 * two-argument objectives.
	 */
	private Objective createObjective(int aim, int targetOre, int amount) {
		Objective objective = null;
		switch (aim) {
		case 1:
			objective = new EarnCashObjective(amount);
			break;
		case 2:
			objective = new FindItemsObjective(targetOre, amount);
			break;
		case 3:
			objective = new SellItemsObjective(targetOre, amount);
			break;
		case 5:
			objective = new LivesObjective(amount);
			break;
		case 6:
			objective = new FindMinersObjective(amount);
			break;
		case 7:
			objective = new ToolsObjective(targetOre, amount);
			break;
		case 8:
			objective = new TermitesObjective(amount);
			break;
		case 10:
			objective = new FiresObjective(amount);
			break;
		case 11:
			objective = new DepthObjective(amount);
			break;
		case 12:
			objective = new FrozenMinersObjective(amount);
			break;
		case 13:
			objective = new LocationObjective(amount, targetOre);
			break;
		case 14:
			objective = new PumpObjective(amount);
			break;
		case 15:
			objective = new GiftMinersObjective(targetOre, amount);
			break;
		case 16:
			objective = new TimeObjective(amount);
			break;
		case 17:
			objective = new FixLiftsObjective(amount);
			break;
		case 18:
			objective = new PlaceSignsObjective(amount);
			break;
		case 19:
			objective = new TrapObjective(amount);
			break;
		case 20:
			objective = new GrowPlantsObjective(amount);
			break;
		case 21:
			objective = new LoyaltyObjective(amount);
			break;
		case 22:
			objective = new BuyToolsObjective(targetOre, amount);
			break;
		case 23:
			objective = new FixPipes(amount);
			break;
		case 24:
			objective = new FixFusesObjective(amount);
			break;
		case 25:
			objective = new CollectGasObjective(amount);
			break;
		case 26:
			objective = new IrradiationObjective(amount);
			break;
		case 27:
			objective = new MoleItemObjective(amount, targetOre);
			break;
		case 28: 
			objective =new PlaceGeneratorsObjective(amount);
			break;
		}
		return objective;
	}
	
	/** Draws a string to the canvas */
	public void drawString(GL10 gl, float x, float y, StringBuilder string, boolean centered, float scale) {
		mTextRenderer.drawString(gl, x, y, string, centered, scale, false, true);
	}
	
	public void drawConversation(GL10 gl) {
		conversation.draw(gl);
	}
	
	public void changeState(int state) {
		changeState(state, 0, 0, 0);
	}
	
	public void changeState(int state, int extra) {
		changeState(state, extra, 0, 0);
	}
	
	public void changeState(int state, int extra1, int extra2, int extra3) {
		conversation.end();
		mMainSubState = 4;
		// The reset above runs even when the request is discarded, so a dropped request still ends
		// the current conversation; pushes onto the stack below are dropped too, since the return
		// comes before the switch.
		if(mNextState != null) //We're already queued up a state, throw this one away
			return;
		switch(state) {
		case 4:
			mNextState = new MainState(this);
			mStatusBarOffset = 0.0F;
			break;
		case 36:
			mNextState = new HeatSensorState(this, getPlayerPosX(), getPlayerPosY(), 0); 
			break;
		case 33: {
			mStateStack.push(new FlyingState(this, extra1, extra2));
			break;
		}
		case 35: {
			mStateStack.push(new BallooningState(this, extra1, extra2));
			break;
		}
		case 14: {
			mStateStack.push(new LoadSaveGameState(this));
			break;
		}
		case 29: {
			mStateStack.push(new LoadSaveGameClassicState(this));
			break;
		}
		case 12: {
			mStateStack.push(new TitleScreenState(this));
			break;
		}
		// STATUS
		case 3:
			// The inventory screen only opens while juggernautFuel is negative; otherwise this
			// request does nothing.
			if(juggernautFuel < 0) {
				mNextState = new NewInventoryState(this, mInventory);
			}
			break;
		case 5:
			// An extra1 of 0 means "centre on the player", so a requested target in column 0 also
			// falls back to the player's position.
			if(extra1 != 0) {
				mNextState = new MapState(this, extra1, extra2, extra3);
			} else {
				mNextState = new MapState(this, getPlayerPosX(), getPlayerPosY(), 0);
			}
			break;	
		case 17:
			mNextState = new AttributesState(this, mCanvasHeight);
			break;
		case 18:
			mNextState = new StatisticsState(this, mStats, mCanvasHeight);
			break;
		// ADVENTURE MODE
		case 15: {
			// Only these chapter ids queue a sprite theme reload before the state is pushed; any
			// other id keeps the sprites already loaded.
			if(extra1 == 21) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 10;
			} else if(extra1 == 13) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 3;
			} else if(extra1 == 11) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 1;
			} else if(extra1 == 12) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 2;
			}
			mStateStack.push(new AdventureState(this, extra1));
			break;
		}
		case 22: {
			mStateStack.push(new ChapterSelectState(this));
			break;
		}
		// CAMPAIGN MODE
		case 32: {
			mStateStack.push(new CampaignState(this));
			break;
		}
		case 37: {
			if(extra1 == 21) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 10;
			} else if(extra1 == 22) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 11;
			}
			mStateStack.push(new CampaignDifficultyState(this, extra1));
			break;
		}
		case 30: {
			mStateStack.push(new FreeplayState(this));
			break;
		}
		// DIFFICULTY/THEME
		case 24: {
			mStateStack.push(new ChooseDifficultyState(this, extra1, extra2));
			break;
		}	
		case 31: { 
			mStateStack.push(new ChooseDifficultyClassicState(this, extra1));
			break;
		}
		case 34: { 
			mStateStack.push(new ChooseThemeState(this, extra1));
			break;
		}
		// OPTIONS/MANUAL/EXTRAS
		case 25: {
			mStateStack.push(new OptionsState(
					this, 
					!mStateStack.empty() && mStateStack.peek().getState() == 4
				)
			);
			break;
		}
		case 26: {
			mStateStack.push(new ExtrasSelectState(this));
			break;
		}
		case 27: {
			mStateStack.push(new ManualState(this));
			break;
		}
		case 28: {
			mStateStack.push(new ServerState(this));
			break;
		}
		// SHOP
		case 9:
			((MineMain) mParent).lifxSetColour(340.0f, 0.3f, 1.0f);
			mNextState = new ShopState(this, shop, conversation);
			playSound(12, false);
			break;
		case 10:
			((MineMain) mParent).lifxSetColour(340.0f, 0.3f, 1.0f);
			mNextState = new MuseumState(this, museum, conversation);
			break;
		case 11:
			((MineMain) mParent).lifxSetColour(340.0f, 0.3f, 1.0f);
			mNextState = new CampState(this, camp, mCanvasHeight, mIsAdventure, extra1 == 1);
			break;
		// Unknown state ids change no state and only restore the status bar offset; case 4 alone
		// sets it to 0, and every other case leaves it as it was.
		default:
			mStatusBarOffset = 50.0f;
		}
	}
	
	
	public NewInventory getInventory() {
		return mInventory;
	}
	
	public TextRenderer getTextRenderer() {
		return mTextRenderer;
	}
	
	public Tile[][] getGrid() {
		return mGrid;
	}
	
	public Conversation getConversation() {
		return conversation;
	}
	
	public float getXOffset() {
		return xOffset;
	}

	public float getYOffset() {
		return yOffset;
	}
	
	public void popState() {
		// Throws if the stack is empty, so callers must only pop when a state is on it.
		GameState popped = mStateStack.pop(); //should be current state
		//if we popped a shop, add up the transactions
		if(popped.getState() == 9) {
			// Shop purchases build up in mShoppingSpree and are recorded to the stats once, when
			// the shop is popped, then cleared so they are not counted twice.
			mStats.cashSpent(mShoppingSpree);
			mShoppingSpree = 0;
		}
		//now call onResume on the top state so it can restart its timers, etc
		if(!mStateStack.isEmpty()) {
			mStateStack.peek().onResume();
		}
		
		mStatusBarOffset = 50.0f;
	}
	
	public boolean useSaw() {
		boolean success = true;
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		if(t.removeSawableContent(this)) {
			// Frame set 2 is reset to 0 on a successful cut; a tile with nothing sawable leaves
			// the animation untouched and reports failure.
			if (animFrameSet == 2) { 
				animFrameSet = 0;
			} 
			playSound(17, false);
			vibratePattern(2);
			addWoodenDebris(t, false);
			particleHandler.addChip(t, 36, 0, -1, SpriteHandler.woodOre, 5.0f, false, 1.0f, 1, true, false);
		} else {
			success = false;
		}
		return success;
	}
	
	public boolean useNet() {
		if((mGrid[playerPosY][playerPosX].hasPassableObject(22) || mGrid[playerPosY][playerPosX].hasPassableObject(42)) 
				&& mInventory.hasItems(1, 138)) {
			mCurrentAction = 12;
			mPlayerCurrentAnimation = mPlayerNetUp;
			setAnimation(1);
			mCurrentActionTimer = 600.0;
		}
		// Always reports false, even when the netting action has started; the action is then
		// driven by the timer set above.
		return false;
	}

	public boolean useBugSpray() {
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		Support support = (Support) t.getPassableObject(6);
		if (support != null) {
			if (support.hasTermites()) {
				// The stat is counted only when termites were actually present, but the spray
				// sound and gas are played either way.
				mStats.bugsprayUsed();
			} 
			support.setTermites(false);
		}
		playSound(23, true);
		getParticleHandler().addGas(t.getX(), t.getY(), 2);
		getParticleHandler().addGas(t.getX(), t.getY(), 2);
		return true;
	}

	public boolean useGrabber() {
		Tile tile = mGrid[getPlayerPosY()][getPlayerPosX()];
		Trash trash = (Trash) tile.getPassableObject(64);
		if(trash != null) {
			//Add the item to the player's inventory (if there's room)
			if(getInventory().getFreeOreSpace() == 0) {
				showInventoryFullToast();
			} else {
				addOre(240);
				tile.removePassableContentOfType(64);
				playSound(25, false);
			}
		}
		// Always reports success, even when there is no trash or the inventory is full.
		return true;
	}

	public boolean useKeycard() {
		Teleporter t = (Teleporter) mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(10);
		boolean success = true;
		if(t != null && t.hasLocks()) {
			t.toggleLock(true);
		} else {
			success = false;
		}
		return success;
	}
	
	public boolean usePerfume() {
		// Only on the surface does perfume report failure; underground it reports success whether
		// or not a mole is present.
		if(onSurface()) {
			// can't be used on the surface
			return false;
		}
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		if(t.hasPassableObject(52)) {
			Mole mole = (Mole) t.getPassableObject(52);
			if (mole != null) {
				mole.blast(1.0f);
			}
		} 
		playSound(23, true);
		getParticleHandler().addGas(t.getX(), t.getY(), 2);
		getParticleHandler().addGas(t.getX(), t.getY(), 2);
		return true;
	}
	
	public boolean useSpanner() {
		boolean success = true;
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		Lift lift = (Lift) t.getPassableObject(3);
		if(lift != null && lift.isBroken()) {
			mStats.spannerUsed();
			lift.setIsBroken(false);
			playSound(33, true);
		} else {
			success = false;
		}
		
		return success;
	}
	
	public boolean useSalt() {
		boolean success = false;
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		AlternativeMiner alt = (AlternativeMiner) t.getPassableObject(11);
		// Salt only acts on a miner in alt state 2, returning it to state 0.
		if(alt != null && (alt.getAlt() == 2)) {
			mStats.saltUsed();
			alt.setAlt(0);
			success = true;
		}
		return success;
	}
	
	public boolean useGift(int giftID) {
		boolean success = true;
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		AlternativeMiner alt = (AlternativeMiner) t.getPassableObject(11);
		if(alt != null && (alt.getAlt() == 3 ||
				alt.getAlt() == 4 || 
				alt.getAlt() == 8 || 
				alt.getAlt() == 13)) {
			mStats.giftUsed(giftID);
			// Each gift-ready alt state has a fixed successor: 3 becomes 0, 4 becomes 1, 13
			// becomes 10, and the else branch can only be 8, which becomes 7.
			if(alt.getAlt() == 3) {
				alt.setAlt(0);
			} else if(alt.getAlt() == 4) {
				alt.setAlt(1);
			} else if(alt.getAlt() == 13) {
				alt.setAlt(10);
			} else {
				alt.setAlt(7);
			}
			// The success conversation is both started and stored, so later talks with this miner
			// repeat it; miners without a conversation get none.
			if (alt.getConversation() != null) {
				startConversation(alt.getSuccessConversation());
				alt.setConversation(alt.getSuccessConversation());
			}
			
		} else {
			success = false;
		}
		return success;
	}
	
	/** Places a skull on a pedestal */
	public boolean placeSkull() {
		Pedestal pedestal = (Pedestal) mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(19);
		return pedestal != null ? pedestal.placeSkull(this) : false;
	}
	
	public boolean useSpear() {
		HangingMan man = (HangingMan) mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(33);
		boolean success;
		if(man != null) {
			man.setState(2);
			startConversation(man.getConversation());
			success = true;
		} else {
			success = false;
		}
		return success;
	}
	
	public boolean useGoldPan() {
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		OreDust sample = (OreDust) t.getPassableObject(53);
		if(sample != null) {
			// With a full inventory the dust sample stays on the tile so it can be panned later;
			// the method still reports success in every branch.
			if(mInventory.getFreeOreSpace() > 0) {
				addOre(48);
				t.removePassableContentOfType(53);
				mCurrentToast = new Toast(2, "*OPanning success!", "gold fragments found!", 0);
				mCurrentToast.setIcon(SpriteHandler.gold_dust);
			} else {
				startConversation(R.array.conversation_no_free_space);
			}
		} else {
			mCurrentToast = new Toast(2, "*OPanning failure", "no luck ... nothing but pebbles!", 0);
		}
		return true;
	}
	
	public float getPerlin1D() {
		return mGeneralPerlin;
	}

	public float getPerlinRot(boolean secondTree) {
		float answer;
		if(secondTree) {
			// Reads index floor + 1, so treeRot2 must stay at or above 0 and below
			// windPerlin1D.length - 1, and the array must be set first. For example, 1.5 blends
			// entries 1 and 2 by 0.5, each scaled by mWindSpeed / 2, which is 10 at the default
			// wind of 20.
			int value2 = (int) FloatMath.floor(treeRot2);
			answer = interpolateLinear(
					windPerlin1D[value2] * mWindSpeed / 2,
					windPerlin1D[value2 + 1] * mWindSpeed / 2, 
					treeRot2 % 1);
		} else {
			int value = (int) FloatMath.floor(treeRot);
			answer = interpolateLinear(
					windPerlin1D[value] * mWindSpeed / 2,
					windPerlin1D[value + 1] * mWindSpeed / 2, 
					treeRot % 1);
		}
		
		return answer;
	}
	
	public float getPlayerPosXOffset() {
		return xOffset;
	}

	public float getPlayerPosYOffset() {
		return yOffset;
	}
	
	/**
	 * Adds a star to the status bar given index
	 * @param starsToAdd index of the star to add
	 */
	public void addObjectiveStars(int starsToAdd) {
		Objective[] secondaryObjectives = mStats.getSecondaryObjectives();
		if(starsToAdd > 0 
				&& secondaryObjectives != null && secondaryObjectives.length > 0) {
			// starsToAdd is 1-based, so it must not exceed the number of secondary objectives.
			// With a 480 wide canvas, star 1 sits at x = 358 and star 2 at x = 388, and a star
			// only appears once that objective has some progress.
			if(secondaryObjectives[starsToAdd - 1].getProgress() != 0.0f) {
				particleHandler.addAbsoluteStar(mCanvasWidth - 152 + starsToAdd * 30, 16.0f);
			}
		} else {
			// With no secondary objectives the star goes to the slot-2 position, even when
			// starsToAdd is positive; starsToAdd of 0 or less with objectives uses the base x of
			// width - 152.
			if(secondaryObjectives == null || secondaryObjectives.length == 0) {
				particleHandler.addAbsoluteStar(mCanvasWidth - 152 + 2 * 30, 16.0f);
			} else {
				particleHandler.addAbsoluteStar(mCanvasWidth - 152, 16.0f);
			}
		}
	}

	public void quitLevel() {
		if (mMainSubState != 8) {
			// 120000 is measured in the same units as mLastTime. Adventure mode always gets the
			// plain confirmation.
			if (!mIsAdventure
					&& mLastTime - mLastSaveTime > 120000.0f) {
				// Not saved for a while, warn before quitting
				if (mShowSaveLogo) {
					startConversation(R.array.conversation_waitforsave);
				} else {
					startConversation(R.array.conversation_sure_no_save_for_while);
				}
			} else {
				startConversation(R.array.conversation_sure_quit);
			}
		} else {
			/* If we are already asking, then treat as a 'no' */
			if (conversation.isQuestion() && specialQuestion == SPECIAL_CONV_NONE) {
				conversation.end();
				mMainSubState = 4;
			}
		}
	}

	public float getCurrentPlayerPerlin() {
		return mPlayerPerlin;
	}

	public float getCurrentOrePerlin() {
		return mOrePerlin;
	}

	public void rescue() {
		// Ask for confirmation
		if (levelSpec != null && levelSpec.noRescueAvailable()) {
			startConversation(R.array.conversation_no_rescue_available);
		} else {
			// Set before starting, so the answer to this question can be told apart from ordinary
			// ones.
			specialQuestion = SPECIAL_CONV_SURE_RESCUE;
			startConversation(R.array.conversation_sure_rescue);
		}
	}

	public void rescueCommit() {
		// The player is only killed while the top state is 4.
		if (mStateStack.peek().getState() == 4) {
			killPlayer(2);
		}
	}

	public void loadFailed(String message) {
		// Removes the loading state and restores input and readiness so the previous screen works
		// again.
		mStateStack.pop();
		touchReady = true;
		mNextState = null;
		allReady = true;
		mCurrentToast = new Toast(2, "*RError",
				message, 0);
	}

	public void loadSuccess(SaveGame toLoad) {

		if (toLoad != null) {
			mGrid = toLoad.getGrid();
			mStats = toLoad.getStats();
			levelSpec = toLoad.getLevelSpec();
			mTheme = levelSpec.getTheme();
			if ((levelSpec.getTheme() == 10 || levelSpec.getTheme() == 11)
					&& !mIsAdventure) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0;
				pleaseLoadSpritesTheme = levelSpec.getTheme();
			}
			museum = toLoad.getMuseum();
			museum.reset(this);
			mInventory = toLoad.getInventory();
			mDifficulty = levelSpec.getDifficulty();
			// The fixed seed gives the same perlin arrays on every load.
			PerlinGenerator tg = new PerlinGenerator(789221);
			createPerlinArrays(tg);

			// Chunks cover 25 by 25 tiles, so a 100 by 200 grid gives 4 by 8 chunks. Any remainder
			// tiles get no chunk.
			int[] dims = {mGrid.length / 25, mGrid[0].length/25};
			mChunks = (Chunk[][]) Array.newInstance(Chunk.class, dims);
			
			int target = mChunks.length*mChunks[0].length;
			for(int i = 0; i < mChunks.length; i++) {
				for(int j=0;j<mChunks[i].length;j++) {
					mChunks[i][j] = new Chunk();
					// Arguments run column then row.
					if(loadChunk(j,i)==false) {
						// A single bad chunk abandons the load. The backup is tried, the loading
						// state is popped, and finishLoadPrep and the new backup are both skipped.
						if(FileAdaptor.restoreBackup(this, toLoad)) {
							// A toast that is already queued is kept rather than replaced.
							if(mCurrentToast == null) {
								mCurrentToast = new Toast(2, "*RCorrupt save file", "Backup restored, you may have lost recent progress. Please try again.", 0);
							}
						} else {
							if(mCurrentToast == null) {
								mCurrentToast = new Toast(2, "*RError loading", "Save file is corrupt, backup restore failed.", 0);
							}
						}
						
						popState();
						allReady=true;
						touchReady=true;
						return;
					} else {
						if(mLoadingListener!=null) {
							mLoadingListener.notifyProgress(i*mChunks[0].length+j, target);
						}
						
						// A freshly loaded chunk starts out unchanged.
						mChunks[i][j].setHasChanged(false);
					}
				}
			}
			
			
			// The backup is only written once every chunk has loaded.
			FileAdaptor.backupSaveGameFile(this, toLoad);
		}
		finishLoadPrep(toLoad);
	}

	public void backupStarted() {
		mShowSaveLogo = true;
		mBackingUp = true;
	}

	public void backupFinished(boolean success) {
		mShowSaveLogo = false;
		mShowSaveResult = 1000;
		mSaveResult = success;
		mShowSaveResult = 1000;
	}

	public void startSpecialConversation(int specialConv) {
		// Set before the conversation starts so its answer is handled as this special question.
		specialQuestion = specialConv;
		String[] tempConversationString = { "QI>Are you sure you want to delete this save game?" };
		startConversation(tempConversationString);
	}

	public void startSpecialConversationGeneral(int specialConv, int specialConvStr) {
		specialQuestion = specialConv;
		startConversation(specialConvStr);
	}

	public void loadPreferences() {
		SharedPreferences prefs = getContext().getSharedPreferences(
				"GM2Options", 0);
		setSound(prefs.getBoolean("sound", true));
		setVibration(prefs.getBoolean("vibration", true));
		mDisablePickaxe = prefs.getInt("pickaxe_button", 0);
		// 0 selects simple controls, 1 selects advanced with the joystick on the left, and any
		// other value selects advanced on the right. The default is 1.
		int controls = prefs.getInt("controls", 1);
		if (controls==0) {
			mThumbpad_left = true;
			mSimpleControls = true;
		} else {
			mThumbpad_left = (controls==1);
			mSimpleControls = false;
		}
	}

	@Override
	public void unlockInShop() {
		int item = levelSpec.getDonationItem();
		unlockItemInShop(item);
	}

	public void unlockItemInShop(int item) {
		// Items not listed are ignored. The second argument differs per item.
		switch (item) {
		case 106:
			shop.insertItem(item, 101);
			break;
		case 111:
			shop.insertItem(item, 101);
			break;
		case 113:
			shop.insertItem(item, 112);
			break;
		case 114:
			shop.insertItem(item, 101);
			break;
		case 115:
			shop.insertItem(item, 101);
			break;
		case 116:
			shop.insertItem(item, 101);
			break;
		case 117:
			shop.insertItem(item, 101);
			break;
		case 119:
			shop.insertItem(item, 101);
			break;
		case 120:
			shop.insertItem(item, 101);
			break;
		case 124:
			shop.insertItem(item, 102);
			break;
		case 125:
			shop.insertItem(item, 101);
			break;
		case 130:
			shop.insertItem(item, 102);
			break;
		case 147:
			shop.insertItem(item, 144);
			break;
		}
	}


	public int getStatus() {
		// Stack.peek throws on an empty stack, so 12 is only returned when the top element is
		// null.
		GameState thisState = mStateStack.peek();
		if (thisState != null) {
			return thisState.getState();
		}
		return 12;
	}

	@Override
	public void notifyProgress(int progress, int of) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		if (!hideProgressIntro) {
			drawSprite(gl, SpriteHandler.loading, mCanvasWidth / 2, 1,
					mCanvasHeight / 2, 1, 0, 1, 1, false); // Display
																					// logo
		
			drawSprite(gl, SpriteHandler.loadingBar, mCanvasWidth / 2 - 50, 0,
					48.5f, 2, 0.0f, progress / 100f, 1,
					true);
		}
		egl.eglSwapBuffers(dpy, surface);
		// At exactly 100 the listener is dropped, and later load progress no longer reaches it.
		if(progress==100) {
			mLoadingListener=null;
		}
	}

	public String getControlsString() {
		return (isGoogleTV ? "Use the *Hcursor keys*W on your controller to move around." : 
			(mSimpleControls ? "Just tap and hold in the direction you want to move." :
			(mThumbpad_left? "Use the joystick at the bottom left to move." : 
				"Use the joystick at the bottom right to move.")));
	}

	public String getInteractString() {
		return (isGoogleTV ? "Press *Hspace*W" :
			"Tap the icon above your head");
	}

	public String getOtherControlsString() {
		return (isGoogleTV ? "Off you go!" : 
			(mSimpleControls ? "You can choose a different control scheme from the *Hoptions menu*W." :
				"If you prefer the original Gem Miner controls you can change your control method from the *Hoptions menu*W"));
	}

	public String getMapString() {
		return (isGoogleTV ? "Press *Hm*W to bring up the *Hmap*W" :
			"Tap on the *Hmap*W at the *Htop left*W");
	}
	
	public String getMapScrollString() {
		return (isGoogleTV ? "using the cursor keys" :
			"by dragging it");
	}

	public String getLadderPlaceString() {
		return (isGoogleTV ? "pressing the *Hleft control*W key" :
			(mSimpleControls ? "tap the icon in the *Hbottom right*W corner, or *Hdouble tap up*W" :
			(mThumbpad_left ? "tap the icon in the *Hbottom right*W corner" : 
				"tap the icon in the *Hbottom left*W corner")));
	}
	
	public String getInventoryString() {
		return (isGoogleTV ? "press *Hleft shift*W" :
			"tap the icon at the *Htop right*W");
	}

	public String getLiftString() {
		return (isGoogleTV ? "*Hpress up or down*W" :
			"*Huse the controls*W");
	}

	public void lockPickaxe() {
		// Each call toggles the lock. Only locking shows a toast.
		pickaxeLocked = !pickaxeLocked;
		if (pickaxeLocked) {
			mCurrentToast = new Toast(2, "*RPickaxe disabled*W",
					"Press *Hmenu*W, or tap icon to enable", 0);
			mCurrentToast.setIcon(SpriteHandler.pickaxe_off);
		}
	}

	public boolean getLockedPickaxe() {
		return pickaxeLocked;
	}

	public void showInventoryFullToast() {
		// The flag stops this toast repeating until the inventory clears it.
		if (!getInventory().haveRecentlyToldAboutFullInventory()) {
			getInventory().setHaveRecentlyToldAboutFullInventory(true);
			mCurrentToast = new Toast(2, "*RInventory full",
					"Visit the shop to sell your loot!", 0);
			mCurrentToast.setIcon(SpriteHandler.backpack);
		}
	}

	public void setMainSubState(int menuStateMain) {
		mMainSubState = menuStateMain;
	}

	public boolean placeRocketLift() {
		boolean placed = false;
		if (mOnLift != null) {
			// A lift that is already a rocket returns false with no message.
			if (!mOnLift.isRocket()) {
				mOnLift.setRocket();
				placed = true;

				mCurrentToast = new Toast(2, "*RLift upgraded",
						"Press lift button *Htwice*W to activate rocket.", 0);
				mCurrentToast.setIcon(SpriteHandler.liftRocketa);
			}
		} else {
			mCurrentToast = new Toast(2, "*RNo lift here!",
					"You must be on a lift to place the rocket upgrade.", 0);
			mCurrentToast.setIcon(SpriteHandler.liftRocketa);
		}
		return placed;
	}

	public int getDifficulty() {
		return mDifficulty;
	}

	public void resetControls() {
		pickaxeLocked = false;
		mAdvancedControlDig = false;
		mAdvancedControlDigPointer = -1;
	}

	public boolean setoffFlare() {
		boolean playerIsUnderground = !onSurface();
		// A new flare starts only underground and after the previous 30000 timer has run out.
		if (playerIsUnderground && mFlareTimer <= 0) {
			playSound(35, false);
			((MineMain) mParent).lifxSetColour(320, 0, 1);
			mFlareTimer = 30 * 1000;
			return true;
		}
		return false;
	}

	public int[] getMapMarkers() {
		return levelSpec.getMapMarkers();
	}

	public boolean showMapMarkers() {
		return !levelSpec.markersAreHidden();
	}

	public boolean playerIsOnFire() {
		return mPlayerIsOnFire > 0;
	}

	public boolean playerIsZombie() {
		return mPlayerIsZombie;
	}

	public boolean fillBucket() {
		boolean filled = false;

		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];

		// Needs more than 15 water. Exactly 15 counts as not deep enough, and 16 leaves 1.
		if (t.getWaterLevel() > 15) {
			t.removeWater(15);
			playSound(22, false);
			filled = true;
		} else {
			if (t.getWaterLevel() > 0) {
				startConversation(R.array.water_not_deep_enough);
			} else {
				startConversation(R.array.water_none);
			}
		}
		return filled;
	}

	public boolean emptyBucket() {
		boolean emptied = false;
		// Rows 0 to 4 never accept water.
		if (getPlayerPosY() > 4) {
			mGrid[getPlayerPosY()][getPlayerPosX()].addWater(21);
			playSound(22, false);
			emptied = true;
		}
		return emptied;
	}

	public boolean onBackPressed() {
		if (!mStateStack.isEmpty()
				&& mStateStack.peek().getState() != 12) {
			if (mStateStack.peek().getState() == 4) {

				// While steering a crane, back hands control back. The Controls target is set to
				// the crane parent's tile, where pixels over 64 give the tile, so x 320 becomes
				// tile 5.
				if (mControllingCrane != null) {
					((Controls) mGrid[playerPosY][playerPosX]
							.getPassableObject(49))
							.setTarget((int) (mControllingCrane.getParent()
									.getX() / 64), (int) (mControllingCrane
									.getParent().getY() / 64));
					mControllingCrane = null;
					stopSoundLoops();
				} else {
					quitLevel();
				}
			} else {
				// The screen handles Back first (Options saves there), then ends as before.
				GameState top = mStateStack.peek();
				top.onKeyDown(KeyEvent.KEYCODE_BACK);
				top.endState();
			}
		} else {
			// An empty stack or state 12 ends the app. Back is always reported as handled.
			finishUp();
		}
		return true;
	}

	// Return a handle to the parent activity

	public Activity getActivityParent() {
		return mParent;
	}

	public boolean useExtinguisher() {
		boolean used = false;
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		playSound(18, false);
		for (int i = 0; i < 4; i++) {
			particleHandler.addExtinguish(
					this.xOffset + (float) (Math.random() * 10),
					this.yOffset + (float) (Math.random() * 10), mLastXDir == 1);
		}

		t.extinguishFire(this);
		// Only the neighbour on the facing side is extinguished, the left one when mLastXDir is 1.
		if (mLastXDir == 1) {
			t.tileLeft.extinguishFire(this);
		} else {
			t.tileRight.extinguishFire(this);
		}
		// Always reports use, even with no fire present.
		used = true;
		return used;
	}

	public int getTheme() {
		return mTheme;
	}


	@Override
	public void moveCameraLeft() {
		// The target offset moves by 150 per call and the camera follows it elsewhere.
		mDesiredCameraXOffset -= 150.0f;
	}

	@Override
	public void moveCameraRight() {
		mDesiredCameraXOffset += 150.0f;
	}

	@Override
	public void setDark(boolean b) {
		if (mTheme == 11) {
			// The sound plays only when going from light to dark. The dedicated timer is removed
			// on every call.
			if (b && !levelSpec.isDark()) {
				playSound(47, false);
			}
		}
		levelSpec.setDark(b);
		if (mStats.hasDedicatedTimer()) {
			mStats.removeDedicatedTimer();
		}
	}

	public boolean isDark() {
		return levelSpec.isDark();
	}


	public void startPlaneLoop() {
		if (mSoundEnabled && mSoundReady && mSoundPool != null
				&& mSoundPoolMap != null) {

			// -1 marks no loop playing, which stops a second plane loop from stacking. A loop
			// count of -1 in play repeats forever.
			if (mLoopId == -1) {
				// Load and start looping plane
				mLoopId = mSoundPool.play(mSoundPoolMap.get(39), 1.0f, 1.0f, 1,
						-1, 1.0f);

			}
		}
	}

	public LevelSpecification getLevelSpec() {
		return levelSpec;
	}

	
	public void removeBoulder() {
		mBoulder = null;
	}

	public void pokeForPurchases() {
		if (!mStateStack.empty()) {
			mStateStack.peek().pokeForPurchases();
		}
	}


	public boolean connectLifx(boolean forDance) {
		return ((MineMain) mParent).connectLifx(forDance);
	}
	
	public boolean disconnectLifx() {
		return ((MineMain) mParent).disconnectLifx();
	}

	public void setNearFire() {
		mNearFire = 4000;
	}

	public boolean useBlowTorch() {
		boolean placed = false;

		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];

		if (t.hasPassableObject(27)) {
			PassablePipe p = ((PassablePipe) t
					.getPassableObject(27));
			// Only subtype 9 pipes are replaced, and they become subtype 4.
			if (p.getSubType()==9) {
				t.removePassableContentOfType(27);
				t.addPassableObject(new PassablePipe(t, 4));
				mStats.pipePlaced();
				placed = true;
			}
		}

		return placed;
	}

	public boolean placeBattery() {
		boolean placed = false;

		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];

		// The battery object goes on the tile to the left, though it is built with the player's
		// tile.
		if (t.hasPassableObject(60)) {
			t.tileLeft.addPassableObject(new BackgroundTile(t,
					30));
			playSound(50, false);
			placed = true;
		}

		return placed;
	}


	public boolean placeFuel() {
		boolean placed = false;

		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];

		if (t.hasPassableObject(59)) {
			((Generator) t.getPassableObject(59))
					.addFuel(30);

			mCurrentToast = new Toast(2, "*OGenerator Fueled",
					"The power is back on", 0);
			mCurrentToast.setIcon(SpriteHandler.fuel);

			placed = true;
		}

		return placed;
	}

	public void setColorForCloth(GL10 gl, int i) {
		switch (i) {
		case 165:
			gl.glColor4f(.85f, .22f, .22f, 1);
			break;
		case 166:
			gl.glColor4f(0.35f, 0.80f, 0.35f, 1);
			break;
		case 167:
			gl.glColor4f(.90f, .70f, .05f, 1);
			break;
		case 168:
			gl.glColor4f(.37f, .37f, .98f, 1);
			break;
		case 2000:
			gl.glColor4f(0.5f, 0.85f, 0f, 1);
			break;
		case 169:
			gl.glColor4f(0.7f, 0.27f, 0.64f, 1);
			break;
		// Unlisted ids reset the colour to white, so a tint never carries over to the next draw.
		default:
			gl.glColor4f(1f, 1f, 1f, 1);
			break;
		}
	}


	public boolean useCameraFilm() {
		return false;
	}


	public boolean useCamera() {
		boolean used = true;
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];

		if (t.hasPassableObject(39)) {
			BackgroundTile ph = ((BackgroundTile) t
					.getPassableObject(39));
			if (ph.getSubType() == 28
					|| ph.getSubType() == 29) {
				if (museum.itemHasBeenFound(35)
						|| mInventory.hasOre(35)) {
					Tool cc = (Tool) mInventory.getFirstItem(
							172)
							.getWrappedItem();
					// Stored values 1, 2 and 3 develop into tools 174, 176 and 175. Any other
					// non-zero value adds nothing, but the film is still cleared and the toast is
					// shown.
					if (cc.getSuppl() == 2) {
						mInventory.addItem(new InventoryItem(new Tool(
								175)));
					} else if (cc.getSuppl() == 3) {
						mInventory.addItem(new InventoryItem(new Tool(
								176)));
					} else if (cc.getSuppl() == 1) {
						mInventory.addItem(new InventoryItem(new Tool(
								174)));
					} else if (cc.getSuppl() == 0){
						startConversation(R.array.conversation_nophotos);
						// In this branch used stays true on every path, including no photos and no
						// fixer.
						return used;
					}
					cc.setSuppl(0, true);

					mCurrentToast = new Toast(2,
							"*OPhotographer in training", "Photos developed", 0);
					mCurrentToast.setIcon(SpriteHandler.photos);

				} else {
					startConversation(R.array.conversation_nofixer);
				}
				return used;
			}
		}
		InventoryItem c = mInventory.getFirstItem(172);
		if (c.getDamage() > 0) {
			Tool cc = (Tool) c.getWrappedItem();
			int marker = getLocalInvisimarkers();
			
			// With no marker nearby, the photo is still stored as 1, so film that has been used is
			// never 0.
			if (marker==0) {
				marker=1;
			}
			cc.setSuppl(marker,false);
			takingPhoto = 1000;
			takingPhotoResult = marker;
		} else {
			used = false;
		}
		return used;
	}

	/**
	 * Scans a window from five rows below to six rows above the player and five columns either
	 * side, and returns the best marker code plus one, or 0 when none is found.
	 */
	private int getLocalInvisimarkers() {
		int x = getPlayerPosX();
		int y = getPlayerPosY();
		int bestCode = 0;
		int i = y + 5;
		try {
			// Rows are walked downward from the highest index, so the first negative row means
			// every remaining row is negative too.
			while (i >= y - 6) {
				if (i < 0) {
					break;
				}
				// Rows past the grid are skipped, not a reason to stop
				if (i < mGrid.length-1) {
					int k = x + 5;
					// Columns also run downward, so a negative column ends this row's scan.
					while (k >= x - 5) {
						if (k < 0) {
							break;
						}
						if (k < mGrid[i].length) {
							if (mGrid[i][k].hasPassableObject(57)) {
								int code = ((Invisimarker)mGrid[i][k].getPassableObject(
										57)).getSubType();
								if (code > bestCode) {
									bestCode = code;
								}
							} else if (mGrid[i][k].hasPassableObject(58)) {
								// A type 58 object sets the code to 8 even if a higher code was
								// already found, and a later higher type 57 subtype can replace
								// it.
								bestCode = 8;
							}
						}

						k--;
					}
				}
				i--;
			}
		} catch (Exception e) {
		}

		// The offset keeps 0 meaning no marker. A subtype of 3 gives 4, and a type 58 object gives
		// 9.
		if (bestCode > 0) {
			bestCode += 1;
		}

		return bestCode;
	}

	public boolean useBanana() {
		// The grid is indexed row first, so Y comes before X.
		Tile t = this.mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if (t.hasPassableObject(21)) {
			t.removePassableContentOfType(21);
			
			
			t.addPassableObject(new BackgroundTile(t, 26));
			//Also add the bonus one!
			t.addPassableObject(new Invisimarker(t, 2));
			
			return true;
		}
		return false;
	}
	
	public boolean placeGeogenerator() {
		Tile t = this.mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if (t.hasPassableObject(21)) {
			t.removePassableContentOfType(21);
			
			// This needs tiles to the left and below-left of the player; the flag is true only
			// when that tile holds object 18.
			t.addPassableObject(new Generator(t, t.tileLeft.tileBelow.hasPassableObject(
					18) ? true : false));
			this.mStats.generatorPlaced();
			return true;
		}
		return false;
	}

	@Override
	public void doCustom(int customId) {
		// Each custom event only runs once, and only in increasing order
		if (this.haveDoneCustom <= customId) {
		 this.haveDoneCustom = customId + 1;
		 if (levelSpec.getTheme() == 11) {
			if (customId==0) {
				// Whether object 57 is still at this cell decides between shutting the fans and
				// turbine down or starting the earthquake.
				if (this.mGrid[16][36].hasPassableObject(57)) {
					this.mGrid[16][31].removePassableContentOfType(57);
					this.mGrid[16][32].removePassableContentOfType(57);
					this.mGrid[16][36].removePassableContentOfType(57);
					this.mGrid[16][30].removePassableContentOfType(13);
					((BackgroundTile)this.mGrid[13][35].getPassableObject(39)).setSubType(1);
					((Fan)this.mGrid[16][33].getPassableObject(61)).setOn(false);
					((Fan)this.mGrid[15][33].getPassableObject(61)).setOn(false);
					((MiniTurbine)this.mGrid[16][31].getPassableObject(60)).setSpeed(0);
					playSound(47, false);
				} else {
					this.earthquakeFinishFlag = true;
					playSound(6, false);
					this.triggerEarthquake();
				}
			} else if (customId==1) {
				((Fan)this.mGrid[16][33].getPassableObject(61)).setOn(true);
				((Fan)this.mGrid[15][33].getPassableObject(61)).setOn(true);
				((MiniTurbine)this.mGrid[16][31].getPassableObject(60)).setSpeed(0.3f);
			}
		 } else {
			this.levelSpec.setHasSmog(true);
			this.mGrid[4][25].addPassableObject(new Trigger(this.mGrid[4][25], new String[] {
				"SC>Is that you? I can barely see anything!",
				"SM<What's going on with all this smog?",
				"SC>I don't know, but it's not natural, that's for sure.",
				"SM<This is looking suspiciously like one of those complications you said wasn't going to happen.",
				"SC>a complication leading to a protracted escapade in a new environment with hints of romantic tension?",
				"SM<Yeah, one of those.",
				"SC>I'm sure it's nothing.",
				"SC>it blew in from the north. I'm going to investigate further. you should carry on with your mission *L for now...*W"
			}));
		 }
		}
		
		
	}

	public void startLiftSound() {
		// A loop id of -1 means no lift loop is playing, so a second call never stacks another
		// endless loop.
		if (this.mSoundEnabled && this.mLocalLoopId == -1) {
			this.mLocalLoopId = this.mSoundPool.play(this.mSoundPoolMap.get(44), .75f, .75f, 1, -1, .15f);
		}
	}
	
	public void stopLiftSound() {
		if (this.mSoundPool != null && this.mLocalLoopId != -1) {
	        this.mSoundPool.stop(this.mLocalLoopId);
	        // Going back to -1 lets startLiftSound start the loop again.
	        this.mLocalLoopId = -1;
	        
	        playSound(45, 1, 0.3f);
		}
	}
	
	public void resetCamera() {
		// Only the target moves here; mCameraXOffset itself is left unchanged.
		if (this.mCameraXOffset != 0) {
			this.mDesiredCameraXOffset = 0;
		}
		
	}
}
