package au.com.norlenex.mine2.mineclassic;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;

import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.mineclassic.framework.AndroidGLGame;
import au.com.norlenex.mine2.mineclassic.types.KnapSack;
import au.com.norlenex.mine2.mineclassic.types.Tile;
import java.util.HashMap;

public class MineCore extends AndroidGLGame {

	public static final int DIFFICULTY_EASY = 0;
	public static final int DIFFICULTY_MEDIUM = 1;
	public static final int DIFFICULTY_HARD = 2;
	public static final int DIFFICULTY_KIDS = 3;
	public static final int DIFFICULTY_EXTREME = 4;

	/**
	 * These per-difficulty tables are indexed by the DIFFICULTY_ constants, so each needs exactly
	 * five entries in the order easy, medium, hard, kids, extreme.
	 */
	private static final double[] CHANCE_OF_ORE = { 0.85, 0.88, 0.90, 0.83,
			0.90 };

	private static final double[] CHANCE_OF_SAME = { 0.57, 0.59, 0.62, 0.57,
			0.62 };

	private static final double[] CHANCE_OF_ROCK = { 0.94, 0.90, 0.87, 1.00,
			0.87 };

	private static final double[] CHANCE_OF_PIT_AT_THIS_LEVEL = { 0.70, 0.60,
			0.50, 1.00, 0.50 };

	/**
	 * Shares key 6 with SOUND_TURBO_LIFT, so both play the one sound loaded for that key.
	 */
	public static final int SOUND_LIFT = 6;

	public static final int SOUND_BUY = 3;
	public static final int SOUND_DRIP = 1;

	public static final int SOUND_PICKAXE = 4;

	public static final int SOUND_PICKAXE2 = 5;

	public static final int SOUND_TURBO_LIFT = 6;

	public static final int SOUND_TURN = 7;

	public static final int SOUND_HAMMER = 10;

	public static final int SOUND_CRASH = 11;

	public static final int SOUND_DRIP2 = 2;

	public static final int SOUND_DRILL = 8;

	public static final int SOUND_SONAR = 9;

	public static final int SOUND_SAW = 12;

	private static final String YOU_CURRENTLY_OWN = "(you currently own ";
	private static final String CLOSE_BRACKET = ")";
	private static final String BUY_ITEM = "buy item";
	private static final String USE_ITEM = "use item";
	private static final String CANCEL = "cancel";
	private static final String BACK = "back";
	private static final String OK = "ok";
	private static final int BUTTON_DOWN_TIME = 120;

	private static final int STAMINA_WALK = 1;
	/**
	 * Climbing costs half again the stamina of a level walk.
	 */
	private static final float STAMINA_WALK_UP = 1.5f;
	private static final int STAMINA_DIG = 3;

	private static final int STAMINA_DRILL = 1;

	// game state
	private static final int STATE_PAUSE = 2;
	private static final int STATE_RUNNING = 4;

	// input modes
	private static final int INPUT_MODE_NORMAL = 1;
	private static final int INPUT_MODE_SHOP = 2;
	private static final int INPUT_MODE_BACKPACK = 3;
	private static final int INPUT_MODE_CAMP = 4;
	private static final int INPUT_MODE_BUBBLE = 5;
	private static final int INPUT_MODE_TUTORIAL = 6;
	private static final int INPUT_MODE_READY_TO_SAVE = 7;
	private static final int INPUT_MODE_SAVING = 8;
	private static final int INPUT_MODE_MAP = 9;
	private static final int INPUT_MODE_BUBBLE_SHOP = 10;
	private static final int INPUT_MODE_BUBBLE_BACKPACK = 11;
	private static final int INPUT_MODE_DEATH = 12;
	private static final int INPUT_MODE_QUIT = 13;
	private static final int INPUT_MODE_FORCE_QUIT = 14;
	private static final int INPUT_MODE_BUBBLE_FORCE_QUIT = 15;
	private static final int INPUT_MODE_TELEPORT_SURFACE = 16;
	private static final int INPUT_MODE_PERMANENT_DEATH = 17;
	private static final int INPUT_MODE_FORCE_QUIT_DEATH = 18;
	private static final int INPUT_MODE_BUBBLE_FORCE_QUIT_DEATH = 19;
	private static final int INPUT_MODE_START_MAP = 20;

	private static final int PICKMODE_PICKAXE = 1;
	private static final int PICKMODE_NONE = 2;

	private static final int PICKMODE_DRILL = 3;

	private static final String SAVE = "save";

	private static final String QUIT = "quit";
	// controls
	private static final int BUTTON_LEFT = 1;
	private static final int BUTTON_MAIN = 3;
	private static final int BUTTON_RIGHT = 2;
	private static final int LEFT_CORNER_PRESS = 9;
	private static final int RIGHT_CORNER_PRESS = 10;
	private static final int RIGHT_UPPER_CORNER_PRESS = 11;

	public static final int DIG_RIGHT = 5;
	public static final int DIG_LEFT = 6;
	public static final int DIG_UP = 7;
	public static final int DIG_DOWN = 8;

	private static final int WALK_RIGHT = 1;
	private static final int WALK_LEFT = 2;
	private static final int WALK_UP = 3;

	private static final int WALK_DOWN = 4;
	private static final String KEY_STAMINA = "stamina";
	private static final String KEY_KNAPSACK = "knapsack";
	private static final String KEY_PLAYER_CORSEX = "playerX";
	private static final String KEY_PLAYER_CORSEY = "playerY";
	private static final String KEY_TUTORIAL = "tutorial";

	private Tile[][] grid;

	GameSettings gameSettings;

	private int input;
	private int playerCorseX;
	private int playerCorseY;
	float scrollXOffset;
	float scrollYOffset;
	int scrollXDir;
	int scrollYDir;
	private int shake;
	private int mMode;// Specifies current state
	private int mapX;
	private int mapY;
	private float mapScale = 1;
	private float mapScaleLimit = 0.25f;
	private boolean tutorial = false;
	private String text; // Show on screen.
	private int textX;
	private int textY;
	private int textLife; // Used to determine how long text should show.
	private double deathCounter;
	/**
	 * Defaults only; the constructor always replaces both with the 320-high render size.
	 */
	private float mCanvasHeight = 320f;
	private float mCanvasWidth = 480f;
	private double nextDrip;
	private double nextShake;

	private float rotator = 0;
	private float animating = 0;
	private int animateAction = 0;
	private int seismicRange = 0;
	private float seismicRangeCounter = 0;

	private int pickMode = PICKMODE_PICKAXE;

	private float torchPulser = 4;
	private boolean torchPulserUp = true;
	private float buttonPulser = 1.1f;
	private boolean buttonPulserUp = true;

	public GLSprite[] mPlayerL;

	public GLSprite[] mPlayerDigLeft;

	public GLSprite[] mPlayerDigUp;

	public GLSprite[] mPlayerDigDown;

	public GLSprite[] mPlayerFall;

	public GLSprite[] mPlayerClimb;

	// Tracks pause time.
	private long mPausedTime = 0;
	private long mLastTime;
	private long timeLeft;

	private float mMapTouchDownX = -1;
	private float mMapTouchDownY;

	GLSprite[] numbers;
	GLSprite[] alphabet;

	GLSprite mPlayerStatic;
	GLSprite mCamp;
	GLSprite mCampLogo;

	GLSprite mShopLogo;
	GLSprite mComma;
	GLSprite mShop;
	/**
	 * Keeps refrences to main graphics.
	 */
	GLSprite mEm;
	GLSprite mFs;
	GLSprite mTorch;
	GLSprite mDrill;
	GLSprite mSmallDrill;
	GLSprite mDollar;
	private GLSprite[] oreSprite;
	private boolean soundEnabled = true;
	private int inputMode = INPUT_MODE_NORMAL;
	private boolean textToCorner = false;
	private boolean textCentre = true;
	private float textSize = 1;
	GLSprite mBubble;
	private KnapSack knapSack = new KnapSack();
	private int dropDistance = 0;
	private boolean onLift = false;
	private boolean turboLift;
	private float stamina = 400;
	private float maxButtonPulser = 1.1f;

	private float minButtonPulser = 1.0f;
	private int forcedInput;
	private int suggestedInput;
	private long joystickPressTimer;
	private boolean havelongpressed;
	private boolean haveWalked;
	private int playerLastX;
	private long lastClicked;
	private int lastDir;
	GLSprite mGrassA;
	GLSprite mGrassB;
	private int shopIndex = 0;
	private int bagIndex = 0;
	private String[] showBubbleText;
	private int showBubblePosition = 0;

	private float bubbleSlide = 201;

	private int afterBubbleState = INPUT_MODE_NORMAL;
	private boolean bubbleSlideDown = true;
	private int bubbleTarget;

	private boolean debug = false;

	private Activity mParent;

	private Vibrator vibrator = null;

	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private int difficulty = 1;
	GLSprite mBigGem;
	private double downTimer = 0;
	private int downButton = 0;
	private int saveSlot = 1;
	private int doubleTap = 0;

	private int lastXDir;

	GLSprite mSaving;

	private boolean haveShownDigUnderMessage = false;

	private boolean haveShownSaveMessage = false;

	private boolean haveShownDigDownMessage = false;

	private boolean haveShownLowStaminaMessage = false;

	private boolean haveShownNoStaminaMessage = false;

	private boolean haveShownOreMessage = false;

	private boolean haveShownFullMessage = false;

	private boolean haveShownLiftMessage = false;

	private boolean haveShownSeismicMessage = false;

	private boolean haveShownShopMessage = false;

	private boolean haveShownQuickLadderMessage = false;

	private boolean haveShownBackpackMessage = false;
	private boolean haveStolenFromShop = false;

	private int bubbleOre = 0;

	GLSprite mQm;

	private boolean loadstamina = false;

	private float staminaTarget = 0;

	private long longpresstimer = -1;

	private int keepGoing = -1;

	private boolean zoomIn = true;

	GLSprite mMapLogo;

	public MineCore(Activity context, float canvasWidth, float canvasHeight) {
		// The game renders at a fixed 320 units high; the width keeps the canvas aspect ratio,
		// e.g. an 800x480 canvas gives 320 / (480 / 800) = 533.33 wide.
		super(context, 60, 320 / (canvasHeight / canvasWidth), 320); // render in
																		// 320
																		// high
																		// landscape
		mCanvasWidth = 320 / (canvasHeight / canvasWidth);
		mCanvasHeight = 320;
		mParent = context;
		scrollXOffset = 0;
		scrollYOffset = 0;
		scrollXDir = 0;
		scrollYDir = 0;

	}

	/**
	 * Reads back exactly the keys written by saveState; a key added to one must be added to the
	 * other.
	 */
	public synchronized void restoreState(Bundle bundle) {
		playerCorseX = bundle.getInt(KEY_PLAYER_CORSEX);
		playerCorseY = bundle.getInt(KEY_PLAYER_CORSEY);
		tutorial = bundle.getBoolean(KEY_TUTORIAL);
		// finishUp runs only when no grid exists yet.
		if (grid == null) {
			finishUp();
		}
		// Stamina and the knapsack are read after the finishUp call, so within this method the
		// bundle values are the last ones assigned to them.
		stamina = bundle.getFloat(KEY_STAMINA);
		knapSack = (KnapSack) bundle.getSerializable(KEY_KNAPSACK);
		initSounds();

	}

	/**
	 * The knapsack is stored with putSerializable, so KnapSack and everything it holds must stay
	 * serializable.
	 */
	public Bundle saveState(Bundle bundle) {
		bundle.putInt(KEY_PLAYER_CORSEX, playerCorseX);
		bundle.putInt(KEY_PLAYER_CORSEY, playerCorseY);
		bundle.putFloat(KEY_STAMINA, stamina);
		bundle.putBoolean(KEY_TUTORIAL, tutorial);
		bundle.putSerializable(KEY_KNAPSACK, knapSack);

		return bundle;
	}

	/**
	 * Builds a new pool on every call. Each load is asynchronous, so a sound played right after
	 * this may not be ready yet. The pool plays at most 4 streams at once.
	 */
	private void initSounds() {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();

		// SOUND_DRIP and SOUND_DRIP2 load the same clip under separate keys, as do SOUND_PICKAXE
		// and SOUND_PICKAXE2.
		soundPoolMap.put(SOUND_DRIP, soundPool.load(getContext(), R.raw.drip2,
				1));
		soundPoolMap.put(SOUND_DRIP2, soundPool.load(getContext(), R.raw.drip2,
				1));

		soundPoolMap.put(SOUND_TURBO_LIFT, soundPool.load(getContext(),
				R.raw.lift, 1));

		soundPoolMap.put(SOUND_BUY, soundPool.load(getContext(), R.raw.till, 1));

		soundPoolMap.put(SOUND_PICKAXE, soundPool.load(getContext(),
				R.raw.pickaxe_dirt, 1));

		soundPoolMap.put(SOUND_PICKAXE2, soundPool.load(getContext(),
				R.raw.pickaxe_dirt, 1));

		soundPoolMap.put(SOUND_TURN, soundPool.load(getContext(),
				R.raw.page_turn, 1));
		soundPoolMap.put(SOUND_HAMMER, soundPool.load(getContext(),
				R.raw.hammer, 1));
		soundPoolMap.put(SOUND_CRASH,
				soundPool.load(getContext(), R.raw.crash, 1));

		soundPoolMap.put(SOUND_DRILL, soundPool.load(getContext(),
				R.raw.drill, 1));
		soundPoolMap.put(SOUND_SONAR, soundPool.load(getContext(),
				R.raw.spread, 1));
		soundPoolMap.put(SOUND_SAW, soundPool.load(getContext(),
				R.raw.saw, 1));
		
	}

	/**
	 * Does nothing until initSounds has built the pool and map, so it can be called before
	 * restoreState without a null check by the caller.
	 */
	public void playSound(int snd) {
		if (soundEnabled && soundPool != null && soundPoolMap != null) {
			AudioManager mgr = (AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE);
			int streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			// The map value is an Integer unboxed to int here, so a snd with no entry in
			// soundPoolMap throws a NullPointerException rather than staying silent.
			soundPool.play(soundPoolMap.get(snd), streamVolumeCurrent,
					streamVolumeCurrent, 1, 0, 1f);
		}
	}

}
