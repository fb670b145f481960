/*
 * Runs a grid-based mining game drawn with OpenGL ES 1.0. doStart builds a 50-column Tile grid,
 * either at random through createMap or from a SaveGame whose cell codes carry flag offsets, and
 * places the player at cell (18,3). Touch and key handlers only record an action code in the
 * shared input field, along with long-press and double-tap timers. updatePhysics, run once per
 * step, reads that code according to inputMode: it moves, digs, rides lifts, falls, collapses rock
 * and runs menus, then resets input to 0. drawFrame renders the zoomed map or the view around the
 * player, then the overlay for inputMode, using sprites that init loads before finishInit builds
 * the knapsack's shop and bag catalogues. setAim must supply gameSettings before doStart or init,
 * since both read it.
 */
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
import au.com.norlenex.mine2.mineclassic.filesystem.FileAdaptor;
import au.com.norlenex.mine2.mineclassic.filesystem.SaveGame;
import java.lang.reflect.Array;
import au.com.norlenex.mine2.mineclassic.types.Ore;
import au.com.norlenex.mine2.tools.SpriteHandler;
import javax.microedition.khronos.opengles.GL10;
import android.opengl.GLU;
import au.com.norlenex.mine2.mineclassic.types.ShopItem;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Game state and per-frame logic. Positions are grid cells indexed grid[y][x]. inputMode selects
 * which handler reads the player's input.
 *
 * This class holds the player animation frames, the bitmap font and the menu and camp sprites as
 * instance fields. Item, ore and terrain sprites are stored as statics on SpriteHandler by the
 * same loader.
 *
 * Game entry point that sets up the GL state, shows a loading frame, loads sprites and builds or
 * upgrades the knapsack catalogues.
 *
 * Game view for the classic mode. drawFrame renders either the zoomed-out map (inputMode 9) or the
 * play view centred on the player, then the overlay chosen by inputMode.
 */
public class MineCore extends AndroidGLGame {

	/**
	 * Difficulty codes index the CHANCE_ arrays below, and other code compares them as raw
	 * numbers. Difficulty 3 removes stamina costs, fall deaths and the starting rocks near the
	 * spawn. Difficulty 4 deletes the save file whenever the player is crushed or killed by a
	 * fall.
	 */
	public static final int DIFFICULTY_EASY = 0;
	public static final int DIFFICULTY_MEDIUM = 1;
	public static final int DIFFICULTY_HARD = 2;
	public static final int DIFFICULTY_KIDS = 3;
	public static final int DIFFICULTY_EXTREME = 4;

	/**
	 * createMap only rolls against this value after the repeat check fails, and places ore when
	 * Math.random() is higher. On easy (0.85) about 15% of those remaining cells become ore, whose
	 * type pickOreBasedOnDepth chooses.
	 */
	private static final double[] CHANCE_OF_ORE = { 0.85, 0.88, 0.90, 0.83,
			0.90 };

	/**
	 * A cell copies the type of the cell generated just before it when Math.random() exceeds this
	 * value, unless that previous type was 11, 47 or 48. On hard (0.62) the copy happens about 38%
	 * of the time, which grows runs of ore and rock.
	 */
	private static final double[] CHANCE_OF_SAME = { 0.57, 0.59, 0.62, 0.57,
			0.62 };

	/**
	 * For cells that are neither copies nor ore, a roll above this value makes rock (type 10). The
	 * kids entry is 1.00, and Math.random() is always below 1, so the kids map gets no random
	 * rock.
	 */
	private static final double[] CHANCE_OF_ROCK = { 0.94, 0.90, 0.87, 1.00,
			0.87 };

	/**
	 * For every row from 20 down, a roll above this value cuts a vertical open shaft of type 3
	 * cells. Medium (0.60) gives a 40% chance per row, and the kids value of 1.00 never cuts one.
	 */
	private static final double[] CHANCE_OF_PIT_AT_THIS_LEVEL = { 0.70, 0.60,
			0.50, 1.00, 0.50 };

	/**
	 * Shares the value 6 with SOUND_TURBO_LIFT. initSounds loads key 6 only once, from the lift
	 * sample, so both names play the same sound.
	 */
	public static final int SOUND_LIFT = 6;

	/**
	 * These sound keys are the soundPoolMap keys filled in initSounds. Callers in this class pass
	 * the numbers directly; for example, playSound(3) plays both when ore is sold and when an item
	 * is bought.
	 */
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

	/**
	 * updatePhysics and dig charge the same amounts, written as literals: 1 per step, 1.5 per
	 * ladder rung, 3 per pickaxe swing and 1 per drill pass. None of these is charged on
	 * difficulty 3.
	 */
	private static final int STAMINA_WALK = 1;
	private static final float STAMINA_WALK_UP = 1.5f;
	private static final int STAMINA_DIG = 3;

	private static final int STAMINA_DRILL = 1;

	// game state
	private static final int STATE_PAUSE = 2;
	/**
	 * mMode holds 2 while paused and 4 while running. updatePhysics and drawFrame return at once
	 * when it is 2, and pause only moves it from 4 to 2.
	 */
	private static final int STATE_RUNNING = 4;

	// input modes
	private static final int INPUT_MODE_NORMAL = 1;
	/**
	 * inputMode picks which branch of updatePhysics consumes input and which overlay drawFrame
	 * draws. The code compares it to these values as literals, for example 1 for walking and
	 * digging, 2 for the shop and 9 for the map.
	 */
	private static final int INPUT_MODE_SHOP = 2;
	private static final int INPUT_MODE_BACKPACK = 3;
	private static final int INPUT_MODE_CAMP = 4;
	private static final int INPUT_MODE_BUBBLE = 5;
	private static final int INPUT_MODE_TUTORIAL = 6;
	private static final int INPUT_MODE_READY_TO_SAVE = 7;
	private static final int INPUT_MODE_SAVING = 8;
	private static final int INPUT_MODE_MAP = 9;
	/**
	 * Modes 10, 11, 15 and 19 are message bubbles shown over the shop, the backpack, a forced quit
	 * and a permanent death. showBubble picks them when asked to return to 2, 3, 14 or 18.
	 * Finishing the last page in mode 10 or 11 returns to its panel without a slide.
	 */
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
	/**
	 * Mode 20 is only ever used as a retract target. When the bubble finishes sliding out,
	 * updatePhysics turns it into map mode 9 centred on the player, which is how a seismic charge
	 * shows its result.
	 */
	private static final int INPUT_MODE_START_MAP = 20;

	/**
	 * pickMode 1 digs with the pickaxe and 3 with the drill. Mode 2 makes dig do nothing, because
	 * only modes 1 and 3 pass its stamina test.
	 */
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

	/**
	 * Action codes written to input: 1 to 4 walk right, left, up and down; 5 to 8 dig right, left,
	 * up and down; 9 opens the backpack or goes back; 10 switches pick mode or advances a bubble;
	 * 11 opens the map. Menus reuse the same numbers with their own meanings.
	 */
	public static final int DIG_RIGHT = 5;
	public static final int DIG_LEFT = 6;
	public static final int DIG_UP = 7;
	public static final int DIG_DOWN = 8;

	private static final int WALK_RIGHT = 1;
	private static final int WALK_LEFT = 2;
	private static final int WALK_UP = 3;

	private static final int WALK_DOWN = 4;
	/**
	 * Bundle keys used by saveState and restoreState. The tile grid is not stored under any of
	 * them.
	 */
	private static final String KEY_STAMINA = "stamina";
	private static final String KEY_KNAPSACK = "knapsack";
	private static final String KEY_PLAYER_CORSEX = "playerX";
	private static final String KEY_PLAYER_CORSEY = "playerY";
	private static final String KEY_TUTORIAL = "tutorial";

	/**
	 * Indexed grid[row][column], with row 0 at the top. createMap makes 50 columns and 350 rows,
	 * or 300 rows when a smaller save is loaded. Rows 0 to 3 are sky and surface; below them,
	 * column 0, the last column and the last row are rock.
	 */
	private Tile[][] grid;

	/**
	 * Set by setAim. createMap, pickOreBasedOnDepth, doStart, finishInit, dig and the shop read
	 * its condition and mode codes, so it must be set before any of them runs.
	 */
	GameSettings gameSettings;

	/**
	 * Holds the one pending action code. onTouchEvent and onKeyDown write it, and updatePhysics
	 * consumes it and sets it back to 0. In normal mode a code that arrives during an animation
	 * waits until animating reaches 0.
	 */
	private int input;
	/**
	 * The player's cell column and row. The map and every local check use them, and doStart, a
	 * death or a teleport puts the player back at (18,3).
	 */
	private int playerCorseX;
	private int playerCorseY;
	float scrollXOffset;
	float scrollYOffset;
	int scrollXDir;
	int scrollYDir;
	/**
	 * The strongest shake value among the rocks counting down near the player, recomputed by
	 * updateLocalArea each normal-mode step. It sets the vibration rhythm and a random sideways
	 * screen jitter of up to shake pixels.
	 */
	private int shake;
	private int mMode;// Specifies current state
	/**
	 * Centre cell of the zoomed-out map. It starts at the player's cell and moves when the map is
	 * dragged.
	 */
	private int mapX;
	private int mapY;
	/**
	 * Scale of the map view. 1 is the play view; opening the map shrinks it by 0.001 per ms down
	 * to mapScaleLimit, so cells go from 64 to 16 pixels over 750 ms.
	 */
	private float mapScale = 1;
	private float mapScaleLimit = 0.25f;
	private boolean tutorial = false;
	private String text; // Show on screen.
	private int textX;
	private int textY;
	/**
	 * Remaining life of the floating text in ms. drawFrame uses textLife/1000 as the text's alpha,
	 * so a 1000 ms message fades linearly to nothing.
	 */
	private int textLife; // Used to determine how long text should show.
	/**
	 * Milliseconds since the death, teleport or permanent-death fade began. Both the fade and the
	 * respawn are timed from it.
	 */
	private double deathCounter;
	private float mCanvasHeight = 320f;
	private float mCanvasWidth = 480f;
	/**
	 * Countdowns in ms to the next drip sound and the next vibration pulse. updatePhysics
	 * subtracts the elapsed time and draws a new random delay when each one runs out.
	 */
	private double nextDrip;
	private double nextShake;

	/**
	 * Advanced by 0.01 per ms, which is 10 units a second, and wrapped back below 360.
	 */
	private float rotator = 0;
	/**
	 * Pixels of the current move or swing still to play. It is set to 64, one cell, when an action
	 * starts and runs down to 0. The player's cell changes at the start, drawFrame offsets the
	 * world by this value, and normal mode only takes new input while it is 0. animateAction
	 * records which of the action codes 1 to 8 is playing.
	 */
	private float animating = 0;
	private int animateAction = 0;
	/**
	 * Seismic charge progress. Using a charge sets it to 1; it grows by one every 500 ms to reveal
	 * a wider square and resets to 0 when it reaches 5.
	 */
	private int seismicRange = 0;
	private float seismicRangeCounter = 0;

	private int pickMode = PICKMODE_PICKAXE;

	/**
	 * Scale of the torch light sprite drawn over the play view. On the surface it climbs to 4.5,
	 * where drawFrame stops drawing it. Underground it swings about 0.1 around the knapsack's
	 * maximum torch scale, and torchPulserUp gives the direction of the swing.
	 */
	private float torchPulser = 4;
	private boolean torchPulserUp = true;
	/**
	 * Pulse scale for the shop and camp icons, swinging between about 1.0 and 1.1. buttonPulserUp
	 * also decides when the low-stamina bar is visible.
	 */
	private float buttonPulser = 1.1f;
	private boolean buttonPulserUp = true;

	/**
	 * Frame arrays for walking, digging, falling and climbing, filled by setupSprites. drawFrame
	 * picks a frame from the value of animating.
	 */
	public GLSprite[] mPlayerL;

	public GLSprite[] mPlayerDigLeft;

	public GLSprite[] mPlayerDigUp;

	public GLSprite[] mPlayerDigDown;

	public GLSprite[] mPlayerFall;

	public GLSprite[] mPlayerClimb;

	// Tracks pause time.
	private long mPausedTime = 0;
	/**
	 * Time of the previous physics step; each step's elapsed time is measured from it. doStart and
	 * unpause set it 100 ms into the future.
	 */
	private long mLastTime;
	/**
	 * Milliseconds left for a timed aim. setAim starts it at the bronze aim times 1000, and
	 * drawFrame shows it in whole seconds.
	 */
	private long timeLeft;

	/**
	 * Last touch position of a map drag. -1 marks a press that began in the back corner, so only
	 * that press can close the map on release.
	 */
	private float mMapTouchDownX = -1;
	private float mMapTouchDownY;

	/**
	 * Glyph sprites for drawString: numbers indexed by digit value, alphabet by letter position
	 * counted from 'a'.
	 */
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
	/**
	 * Ore sprites indexed by tile sprite code, filled for codes 35 to 49 and 52 in setupSprites.
	 * The big gem (50) is drawn from mBigGem instead.
	 */
	private GLSprite[] oreSprite;
	private boolean soundEnabled = true;
	/**
	 * Current UI mode. See the INPUT_MODE values; the code compares against them as literals.
	 */
	private int inputMode = INPUT_MODE_NORMAL;
	/**
	 * true makes the floating text drift down and left and shrink instead of rising. textCentre
	 * centres the text on textX, and textSize is its glyph scale.
	 */
	private boolean textToCorner = false;
	private boolean textCentre = true;
	private float textSize = 1;
	GLSprite mBubble;
	/**
	 * Carries cash, ore, stamina limits, tool powers and the SHOP_ITEMS and BAG_ITEMS catalogues.
	 * doStart replaces it wholesale from a save, and restoreState from a Bundle. finishInit fills
	 * or extends its catalogues.
	 */
	private KnapSack knapSack = new KnapSack();
	/**
	 * Rows fallen in the current drop. Landing after more than 4 kills the player unless
	 * difficulty is 3, so a 5-row fall is the shortest deadly one.
	 */
	private int dropDistance = 0;
	/**
	 * onLift is true while the player stands in a lift cell (types 7, 8, 9, 16 and 17). turboLift
	 * marks a turbo lift, which makes vertical moves three times faster.
	 */
	private boolean onLift = false;
	private boolean turboLift;
	/**
	 * Current stamina. Walking, climbing and digging draw from it. While loadstamina is set it is
	 * refilled toward staminaTarget at 200 per second.
	 */
	private float stamina = 400;
	private float maxButtonPulser = 1.1f;

	private float minButtonPulser = 1.0f;
	/**
	 * When nonzero, forcedInput overrides the next action once the player is on firm ground.
	 * suggestedInput is queued by dig so the player follows up after an animation; it is used only
	 * when no new input has arrived.
	 */
	private int forcedInput;
	private int suggestedInput;
	private long joystickPressTimer;
	/**
	 * Set when a long press has removed an item, so the finger's release produces no action.
	 * onTouchEvent clears it on that release.
	 */
	private boolean havelongpressed;
	private boolean haveWalked;
	/**
	 * The column before the last step. drawFrame compares it with the current column to slant a
	 * climb, and the climb speed depends on whether the column changed.
	 */
	private int playerLastX;
	/**
	 * Time of the previous touch release, and the last action code tried. An up tap within 300 ms
	 * of an up action counts as a double tap.
	 */
	private long lastClicked;
	private int lastDir;
	GLSprite mGrassA;
	GLSprite mGrassB;
	/**
	 * Selected entries in SHOP_ITEMS and BAG_ITEMS, kept within the array lengths by the handlers.
	 * bagIndex resets to 0 each time the backpack opens.
	 */
	private int shopIndex = 0;
	private int bagIndex = 0;
	/**
	 * Pages of the current message bubble, and the page on screen. Action 10 advances the page.
	 */
	private String[] showBubbleText;
	private int showBubblePosition = 0;

	/**
	 * Vertical slide of bubbles and panels in pixels: 0 is fully shown, 200 is off screen and 201
	 * means idle. It moves 1 pixel per 1.5 ms, so a full slide takes 300 ms. drawUi uses 201 minus
	 * this value to push the HUD away while a bubble is up.
	 */
	private float bubbleSlide = 201;

	/**
	 * Mode applied once a retracting bubble slides past 200.
	 */
	private int afterBubbleState = INPUT_MODE_NORMAL;
	private boolean bubbleSlideDown = true;
	/**
	 * Mode passed to the last bringInBubble call. drawFrame's default branch draws the plain
	 * message bubble only while this is 5.
	 */
	private int bubbleTarget;

	private boolean debug = false;

	private Activity mParent;

	/**
	 * Optional. updatePhysics vibrates only after setVibrator has supplied one.
	 */
	private Vibrator vibrator = null;

	private SoundPool soundPool;
	/**
	 * Maps this class's sound keys to the ids returned by SoundPool.load.
	 */
	private HashMap<Integer, Integer> soundPoolMap;
	/**
	 * Difficulty code 0 to 4, used as an index into the CHANCE_ arrays. A loaded save replaces it.
	 */
	private int difficulty = 1;
	GLSprite mBigGem;
	/**
	 * Press highlight for 120 ms after a menu button acts. downButton 1 is the left arrow, 2 the
	 * right arrow and 3 the buy or use button; drawFrame lowers that item by 2 pixels while
	 * downTimer is positive.
	 */
	private double downTimer = 0;
	private int downButton = 0;
	/**
	 * Save slot to load and write. -1 turns off both loading in doStart and writing in saveGame.
	 */
	private int saveSlot = 1;
	/**
	 * Deferred gesture: 3 makes the next physics step place a ladder and 4 a support, in normal
	 * mode only. updatePhysics resets it to 0 after acting.
	 */
	private int doubleTap = 0;

	/**
	 * Last horizontal direction, 1 for right or 2 for left. It sets which way the player faces and
	 * which side a walkway goes on.
	 */
	private int lastXDir;

	GLSprite mSaving;

	/**
	 * One-shot flags, so each tutorial bubble appears at most once.
	 */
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
	/**
	 * Set after the one-time $20 paid for pressing up while the shop is diagonally up and to the
	 * left.
	 */
	private boolean haveStolenFromShop = false;

	/**
	 * Ore type to show beside the bubble text. 0, 50 and 51 show text only.
	 */
	private int bubbleOre = 0;

	GLSprite mQm;

	/**
	 * While set, updatePhysics raises stamina by elapsed/5 each step until it reaches
	 * staminaTarget; for example, 120 extra stamina takes 600 ms.
	 */
	private boolean loadstamina = false;

	private float staminaTarget = 0;

	/**
	 * Time the finger went down for a possible long press, or -1 when none is pending.
	 */
	private long longpresstimer = -1;

	/**
	 * Direction code to repeat when no new input arrives, or -1 for none.
	 */
	private int keepGoing = -1;

	/**
	 * true while the map is opening or open, false while it zooms back to the play view.
	 */
	private boolean zoomIn = true;

	GLSprite mMapLogo;

	/**
	 * Renders at a fixed height of 320 units with the width scaled to the screen's aspect ratio,
	 * so an 800 by 480 canvas gives 320 / 0.6 = 533.3 units across. The same width goes to
	 * AndroidGLGame and is kept in mCanvasWidth for layout.
	 */
	public MineCore(Activity context, float canvasWidth, float canvasHeight) {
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
	 * Restores the player position, tutorial flag, stamina and knapsack. The Bundle holds no grid,
	 * so when the grid is gone the activity is closed through finishUp. The sound pool is rebuilt
	 * because it is not part of the saved state.
	 */
	public synchronized void restoreState(Bundle bundle) {
		playerCorseX = bundle.getInt(KEY_PLAYER_CORSEX);
		playerCorseY = bundle.getInt(KEY_PLAYER_CORSEY);
		tutorial = bundle.getBoolean(KEY_TUTORIAL);
		if (grid == null) {
			finishUp();
		}
		stamina = bundle.getFloat(KEY_STAMINA);
		knapSack = (KnapSack) bundle.getSerializable(KEY_KNAPSACK);
		initSounds();

	}

	/**
	 * Writes the fields that restoreState reads back, the knapsack as a Serializable. The tile
	 * grid is not saved here, only through saveGame.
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
	 * Creates a pool of at most four streams and loads each sample under its key. Each call
	 * creates a new pool, and resume and restoreState both call it.
	 */
	private void initSounds() {
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();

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
	 * Plays at the music stream's current volume index from AudioManager, with priority 1, no loop
	 * and normal rate. It does nothing while sound is disabled or before initSounds has run. snd
	 * must be one of the keys loaded there.
	 */
	public void playSound(int snd) {
		if (soundEnabled && soundPool != null && soundPoolMap != null) {
			AudioManager mgr = (AudioManager) getContext().getSystemService(
					Context.AUDIO_SERVICE);
			int streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			soundPool.play(soundPoolMap.get(snd), streamVolumeCurrent,
					streamVolumeCurrent, 1, 0, 1f);
		}
	}

    /**
     * Builds a fresh random grid, then either overwrites every cell from the save in saveSlot, or
     * lays out the start area and any set pieces for the current condition. It then chooses the
     * opening bubble and puts the player at (18,3) in the running state. setAim and setDifficulty
     * must be called first.
     */
    public void doStart() {
        SaveGame save = null;
        if(saveSlot != -1)
            save = FileAdaptor.loadSaveFromFile(saveSlot);
        // Grids have 350 rows. A save with fewer than 310 rows gets a 300-row grid, so its rows
        // can be copied one to one.
        int size = 350;
        if(save != null && save.getGridTypes().length < 310) {
            size = 300;
        }
        // The random map is built with the difficulty set before this call. A save then replaces
        // the type of every cell it covers.
        createMap(size);
        if(save != null) {
            difficulty = save.getDifficulty();
            int[][] gridTypes = save.getGridTypes();
            // saved types carry flags: +1000 = discovered, +100 = has support
            for(int y = 0; y < gridTypes.length; ++y) {
                for(int x = 0; x < gridTypes[0].length; ++x) {
                    // Saved codes add 1000 when the cell was discovered and 100 when it had
                    // support. For example, 1113 decodes as discovered, supported, type 13. 1121
                    // decodes as discovered and supported with 21, which lies in 20 to 24, so it
                    // becomes a type 19 sign with sprite 21 - 19 + 56 = 58.
                    if(gridTypes[y][x] >= 1000) {
                        if(gridTypes[y][x] - 1000 >= 100) {
                            // Codes 20 to 24 keep a sign's facing: they restore as type 19 with
                            // sprites 57 to 61, the same set the up action cycles through.
                            if(gridTypes[y][x] - 1100 > 19 && gridTypes[y][x] - 1100 <= 24) {
                                grid[y][x].setType(19, getToughnessForDepth(y), grid);
                                grid[y][x].setSprite(gridTypes[y][x] - 1100 - 19 + 56);
                            } else {
                                grid[y][x].setType(gridTypes[y][x] - 1100, getToughnessForDepth(y), grid);
                            }
                            grid[y][x].setHasSupport(true);
                            grid[y][x].setDiscovered(true);
                        } else {
                            if(gridTypes[y][x] - 1000 > 19 && gridTypes[y][x] - 1000 <= 24) {
                                grid[y][x].setType(19, getToughnessForDepth(y), grid);
                                grid[y][x].setSprite(gridTypes[y][x] - 1000 - 19 + 56);
                            } else {
                                grid[y][x].setType(gridTypes[y][x] - 1000, getToughnessForDepth(y), grid);
                            }
                            grid[y][x].setDiscovered(true);
                        }
                    } else if(gridTypes[y][x] >= 100) {
                        grid[y][x].setType(gridTypes[y][x] - 100, getToughnessForDepth(y), grid);
                        grid[y][x].setHasSupport(true);
                    } else {
                        grid[y][x].setType(gridTypes[y][x], getToughnessForDepth(y), grid);
                    }
                }
            }
            // The knapsack contents come from the save, replacing the knapsack held until now.
            knapSack = save.getKnapsack();
        } else { //not a savegame
            // New game: the rocks around the spawn and the lift are left out on difficulty 3.
            if(difficulty != 3) {
                grid[4][24].setType(10, grid);
                grid[4][23].setType(10, grid);
                grid[11][25].setType(10, grid);
                grid[11][24].setType(10, grid);
                grid[11][26].setType(10, grid);
            }
            grid[3][22].setType(14, grid);
            grid[2][23].setType(14, grid);
            grid[3][23].setType(3, grid);
            grid[3][24].setType(3, grid);
            // The big gem is a 2 by 2 block two rows above the bottom, with type 50 at its lower
            // left and 51 in the other three cells. Its left column is between 2 and 41, so the
            // block never reaches the right border.
            int bigGemPos = (int) (40 * Math.random()) + 2;
            grid[grid.length - 2][bigGemPos].setType(50, grid);
            grid[grid.length - 2][bigGemPos + 1].setType(51, grid);
            grid[grid.length - 3][bigGemPos].setType(51, grid);
            grid[grid.length - 3][bigGemPos + 1].setType(51, grid);
            // Surface fixtures on row 3: a camp (type 4) at column 19, the shop (type 5) at column
            // 14, and the top (8) of a starter lift in column 25. The lift's shaft (7) fills rows
            // 4 to 9 and its bottom (9) is at row 10.
            grid[3][19].setType(4, grid);
            grid[3][14].setType(5, grid);
            grid[3][25].setType(8, grid);
            grid[4][25].setType(7, grid);
            grid[5][25].setType(7, grid);
            grid[6][25].setType(7, grid);
            grid[7][25].setType(7, grid);
            grid[8][25].setType(7, grid);
            grid[9][25].setType(7, grid);
            grid[10][25].setType(9, grid);
            // Open, supported cells on either side of the lift bottom, with diggable type 11
            // beyond them at row 10's toughness of 2.
            grid[10][24].setType(3, grid);
            grid[10][24].setHasSupport(true);
            grid[10][26].setType(3, grid);
            grid[10][26].setHasSupport(true);
            grid[10][27].setType(11, getToughnessForDepth(10), grid);
            grid[10][23].setType(11, getToughnessForDepth(10), grid);
            int i;
            // Condition 6 puts a big gem just below the surface at columns 19 and 20, walled in
            // with rock. Rows 4 and 5 to its left are dirt, and a rock column runs down column 15
            // to row 19.
            if(gameSettings.getCondition() == 6) {
                grid[5][19].setType(50, grid);
                grid[5][20].setType(51, grid);
                grid[4][19].setType(51, grid);
                grid[4][20].setType(51, grid);

                grid[4][21].setType(10, grid);
                grid[5][21].setType(10, grid);
                grid[6][21].setType(10, grid);
                grid[7][21].setType(10, grid);

                grid[4][22].setType(10, grid);
                grid[5][22].setType(10, grid);
                grid[6][22].setType(10, grid);
                grid[7][22].setType(10, grid);

                grid[6][20].setType(10, grid);
                grid[7][20].setType(10, grid);

                grid[6][19].setType(10, grid);
                grid[7][19].setType(10, grid);

                for(i = 18; i > 14; --i) {
                    grid[7][i].setType(10, grid);
                    grid[6][i].setType(10, grid);
                    grid[5][i].setType(11, grid);
                    grid[4][i].setType(11, grid);
                }
                for(i = 7; i < 20; ++i) {
                    grid[i][15].setType(10, grid);
                }
            }
            // Condition 7 opens a discovered gallery across columns 26 to 30 of rows 3 and 4, and
            // an open block from row 5 to 29 in columns 27 to 30. A big gem sits in rows 2 and 3
            // at columns 31 and 32.
            if(gameSettings.getCondition() == 7) {
                grid[3][31].setType(50, grid);
                grid[3][32].setType(51, grid);
                grid[2][31].setType(51, grid);
                grid[2][32].setType(51, grid);

                grid[3][26].setType(3, grid);
                grid[3][26].setDiscovered(true);
                grid[2][26].setDiscovered(true);
                grid[3][27].setType(3, grid);
                grid[3][27].setDiscovered(true);
                grid[2][27].setDiscovered(true);
                grid[3][28].setType(3, grid);
                grid[3][28].setDiscovered(true);
                grid[2][28].setDiscovered(true);
                grid[3][29].setType(3, grid);
                grid[3][29].setDiscovered(true);
                grid[2][29].setDiscovered(true);
                grid[3][30].setType(3, grid);
                grid[3][30].setDiscovered(true);
                grid[2][30].setDiscovered(true);
                grid[4][28].setType(3, grid);
                grid[4][28].setDiscovered(true);
                grid[4][29].setType(3, grid);
                grid[4][29].setDiscovered(true);
                grid[4][30].setType(3, grid);
                grid[4][30].setDiscovered(true);
                for(i = 5; i < 30; ++i) {
                    grid[i][27].setType(3, grid);
                    grid[i][28].setType(3, grid);
                    grid[i][29].setType(3, grid);
                    grid[i][30].setType(3, grid);
                }
            }
            // Condition 2 adds a second lift in column 28 from row 10 to 21, laid out at its sides
            // like the starter lift. This condition also starts without ladders, and the shop
            // refuses to sell them.
            if(gameSettings.getCondition() == 2) {
                grid[10][28].setType(8, grid);
                grid[11][28].setType(7, grid);
                grid[12][28].setType(7, grid);
                grid[13][28].setType(7, grid);
                grid[14][28].setType(7, grid);
                grid[15][28].setType(7, grid);
                grid[16][28].setType(7, grid);
                grid[17][28].setType(7, grid);
                grid[18][28].setType(7, grid);
                grid[19][28].setType(7, grid);
                grid[20][28].setType(7, grid);
                grid[21][28].setType(9, grid);
                grid[21][27].setType(3, grid);
                grid[21][27].setHasSupport(true);
                grid[21][29].setType(3, grid);
                grid[21][29].setHasSupport(true);
                grid[21][30].setType(11, getToughnessForDepth(21), grid);
                grid[21][26].setType(11, getToughnessForDepth(21), grid);
            }
            // In mode 1 the game opens with the extreme warning on difficulty 4, otherwise with
            // the tutorial question (mode 6). Modes 2 and 3 open with the aim text. Setting
            // bubbleSlide to 0 shows the bubble at once instead of sliding it in.
            if(gameSettings.getMode() == 1) {
                if(difficulty == 4) {
                    showBubble(new String[]{"warning, if you die in extreme mode your save game will be deleted! no second chances!",
                            "if you run out of stamina or get stuck you can still be rescued from the mine as normal.",
                            "...but if you fall too far or get crushed your game will end permanently!"
                    }, 1);
                    bubbleSlide = 0;
                } else {
                    bubbleSlide = 0;
                    inputMode = 6;
                }
            } else {
                switch(gameSettings.getMode()) {
                    case 2:
                    case 3:
                        showBubble(new String[]{gameSettings.getAimString().toLowerCase()}, 1);
                        bubbleSlide = 0;
                        break;
                    default:
                        inputMode = 1;
                        break;
                }
            }
        }
        // Every start, loaded or new, puts the player on surface row 3 at column 18.
        playerCorseX = 18;
        playerCorseY = 3;
        playerLastX = 0;
        initSounds();
        // Set 100 ms ahead, as in unpause.
        mLastTime = System.currentTimeMillis() + 100;
        setState(4);
    }

    /**
     * Fills the grid row by row. Rows 0 to 3 are fixed sky and surface. Below them the borders are
     * rock, and each interior cell repeats the previous cell or becomes ore, rock or diggable dirt
     * according to the CHANCE_ tables. Random vertical pits are then cut from row 20 down.
     */
    private void createMap(int size) {
        int[] dimensions = {size, 50};
        grid = (Tile[][]) Array.newInstance(Tile.class, dimensions);
        int last = 11;
        int i;
        for(i = 0; i < grid.length; ++i) {
            for(int j = 0; j < grid[i].length; ++j) {
                grid[i][j] = new Tile(j, i);
                // Row 0 is type 1. Row 1 is type 1 left of column 24 and type 2 from there. Row 2
                // is type 1 left of column 23, type 2 at 23 and dirt beyond it. Row 3 is type 2
                // left of 23 and dirt from 23. Both dirt runs have toughness 2, and the last
                // column is rock.
                if(i < 1) {
                    grid[i][j].setType(1, grid);
                } else if(i == 1) {
                    if(j >= 24) {
                        grid[i][j].setType(2, grid);
                    } else {
                        grid[i][j].setType(1, grid);
                    }
                } else if(i == 2) {
                    if(j == grid[0].length - 1) {
                        grid[i][j].setType(10, grid);
                    } else if(j == 23) {
                        grid[i][j].setType(2, grid);
                    } else if(j < 23) {
                        grid[i][j].setType(1, grid);
                    } else {
                        grid[i][j].setType(11, getToughnessForDepth(3), grid);
                    }
                } else if(i == 3) {
                    if(j == grid[0].length - 1) {
                        grid[i][j].setType(10, grid);
                    } else if(j < 23) {
                        grid[i][j].setType(2, grid);
                    } else {
                        grid[i][j].setType(11, getToughnessForDepth(3), grid);
                    }
                } else if(j == grid[0].length - 1 || j == 0 || i == grid.length - 1) {
                    grid[i][j].setType(10, grid);
                } else {
                    // last carries across rows, so each row's first interior cell can repeat the
                    // rock of the left border. Example on easy: a roll above 0.57 repeats last;
                    // failing that, a roll above 0.85 gives ore; failing that, a roll above 0.94
                    // gives rock; otherwise the cell is dirt at the row's toughness, or type 46
                    // under condition 4.
                    if(11 != last
                            && 47 != last
                            && 48 != last
                            && Math.random() > CHANCE_OF_SAME[difficulty]) {
                        grid[i][j].setType(last, grid);
                    } else if(Math.random() > CHANCE_OF_ORE[difficulty]) {
                        grid[i][j].setType(pickOreBasedOnDepth(i), grid);
                    } else if(Math.random() > CHANCE_OF_ROCK[difficulty]) {
                        grid[i][j].setType(10, grid);
                    } else {
                        if(gameSettings.getCondition() == 4) {
                            grid[i][j].setType(46, grid);
                        } else {
                            grid[i][j].setType(11, getToughnessForDepth(i), grid);
                        }
                    }
                }
                // Recorded after placement, so the next cell's repeat check sees this cell's final
                // type.
                last = grid[i][j].getType();
            }
        }

        // Pits: each row from 20 down rolls once. A hit picks a column, keeps it only if it is
        // between 1 and 47, and opens 3 to 8 cells downward, stopping above the bottom row.
        // Example: a hit at row 100 with depth 5 opens rows 100 to 104.
        for(i = 20; i < grid.length; ++i) {
            if(Math.random() > CHANCE_OF_PIT_AT_THIS_LEVEL[difficulty]) {
                int xLoc = (int) (Math.random() * grid[0].length);
                if(xLoc > 0 && xLoc < grid[0].length - 2) {
                    int maxDepth = (int) (Math.random() * 6 + 3);
                    for(int j = 0; j < maxDepth && i + j < grid.length - 1; ++j) {
                        grid[i + j][xLoc].setType(3, grid);
                    }
                }

            }
        }
    }

    /**
     * Picks an ore type that improves with depth. rand is uniform between 0 and depth, and the
     * thresholds map it to a type, so deeper rows reach higher bands. Example at row 100: rand
     * stays below 100, giving 39, 42, 43 or 40 at 20% each, or 46 for the lowest 20%.
     */
    private int pickOreBasedOnDepth(int depth) {
        int ore = 47;
        // In mode 1, type 47 is first given with 1.5% chance, then type 48 with about 1.5%. Games
        // whose target type is 47 give it 7% of the time.
        if(gameSettings.getMode() == 1) {
            if(Math.random() > .985) {
                return 47;
            } else if(Math.random() > .985) {
                return 48;
            }
        } else if(gameSettings.getTargetType() == 47) {
            if(Math.random() > .93) {
                return 47;
            }
        }
        // Type 52 needs rand above 300, so it can only appear below row 300.
        double rand = Math.random() * depth;
        if(rand > 300) {
            ore = 52;
        } else if(rand > 250) {
            if(Math.random() > .5) {
                ore = 41;
            } else {
                ore = 49;
            }
        } else if(rand > 225) {
            ore = 35;
        } else if(rand > 200) {
            ore = 36;
        } else if(rand > 175) {
            ore = 45;
        } else if(rand > 150) {
            ore = 37;
        } else if(rand > 125) {
            ore = 44;
        } else if(rand > 100) {
            ore = 38;
        } else if(rand > 80) {
            ore = 39;
        } else if(rand > 60) {
            ore = 42;
        } else if(rand > 40) {
            ore = 43;
        } else if(rand > 20) {
            ore = 40;
        } else {
            ore = 46;
        }
        return ore;
    }

    /**
     * Only a running game is paused; in any other state the call has no effect.
     */
    public void pause() {
        if(mMode == 4) {
            setState(2);
        }
    }

    public void setState(int mode) {
        mMode = mode;
    }

    /**
     * Adds the time since the last step to mPausedTime and resumes 100 ms later, so the first step
     * after resuming measures from that point.
     */
    public void unpause() {
        long now = System.currentTimeMillis();
        mPausedTime += (now - mLastTime);
        //pause for 100ms before starting up again
        mLastTime = System.currentTimeMillis() + 100;
        setState(4);
    }

	/**
	 * Runs one game step. It computes the ms since the previous step, advances timers, slides,
	 * fades and the torch, then acts on input for the current inputMode. In normal mode it handles
	 * crushing, lifts, falling, walking, climbing and digging, one cell per action and only while
	 * no animation is playing. mLastTime is updated last, so every part of a step sees the same
	 * elapsedTime.
	 */
	@Override
        protected void updatePhysics() {
            if (mMode != 2) {
                long now = System.currentTimeMillis();
                // Kept as a double because several rates divide it; for example, bubbles move
                // elapsedTime / 1.5 pixels.
                double elapsedTime = now - mLastTime;
                
                // Sliding in stops at 0. Sliding out only runs from values above 0, which is why
                // retractBubble starts at 1. Past 200 the bubble becomes idle at 201 and
                // afterBubbleState takes over.
                if (bubbleSlide != 201.0f) { //logic for the show bubble slideup effect.
                    if (bubbleSlide > 0) {
                        if (bubbleSlideDown) {
                            bubbleSlide -= elapsedTime / 1.5;
                            if(bubbleSlide < 0){bubbleSlide = 0;}
                        } else {
                            bubbleSlide += elapsedTime / 1.5;
                            if (bubbleSlide > 200) {
                                bubbleSlide = 201.0f; 
                                inputMode = afterBubbleState;
                                // Retract target 20 opens the map centred on the player.
                                if (inputMode == 20) {
                                    inputMode = 9;
                                    mapX = playerCorseX; mapY = playerCorseY; 
                                    input = 0;
                                    zoomIn = true;
				    bringInBubble(9);
                                }
                            }
                        }
                    }
                }
                // Opening the map shrinks the scale by 0.001 per ms down to mapScaleLimit. Closing
                // grows it while mapX and mapY step back to the player, and at scale 1 play
                // resumes in mode 1.
                if (inputMode == 9) {
                    if (zoomIn) {
                        mapScale -= elapsedTime / 1000;
                        if (mapScale < mapScaleLimit) {mapScale = mapScaleLimit;}
                    } else {
                        mapScale += elapsedTime / 1000;
                        if (mapX > playerCorseX){
                            if (mapX - playerCorseX == 1) {
                                mapX = playerCorseX;
                            } else {
                                // The int field takes the float step through the compound
                                // assignment. With mapX 30, the player at 18 and a 16 ms step, the
                                // step is 6 × 0.032 = 0.192, and (int)(30 − 0.192) = 29, so it
                                // closes in by whole cells. A gap of 1 would halve to 0, so it
                                // snaps straight to the player.
                                mapX -= ((mapX - playerCorseX) / 2) * (elapsedTime / 500);
                            }
                        }else if (mapX < playerCorseX) {
                            if (playerCorseX - mapX == 1) {
                                mapX = playerCorseX;
                            } else {
                                mapX += Math.ceil(((playerCorseX - mapX) / 2) * (elapsedTime / 500));
                            }
                        }
                        if (mapY > playerCorseY){
                            if (mapY - playerCorseY == 1) {
                                mapY = playerCorseY;
                            }
                            mapY -= ((mapY - playerCorseY) / 2) * (elapsedTime / 500);
                        }else if (mapY < playerCorseY) {
                            if (playerCorseY - mapY == 1) {
                                mapY = playerCorseY;
                            }
                            mapY += Math.ceil(((playerCorseY - mapY) / 2) * (elapsedTime / 500));
                        }
                        if (mapScale > 1f) {
                            mapScale = 1f;
                            inputMode = 1;
                        }
                    }
                }
                
                // A touch held for 700 ms in normal mode removes a sign, or with the saw a ladder,
                // support or walkway, once per press. havelongpressed then swallows the release.
                if (inputMode == 1 && longpresstimer != -1 && !havelongpressed && now - longpresstimer > 700) {
                    removeLadderOrSupportOrWalkway();
                    havelongpressed = true;
                    longpresstimer = -1;
		} else if(inputMode == 1 && joystickPressTimer != 0 && now - joystickPressTimer > 700){
                    removeLadderOrSupportOrWalkway();
                }
                
                // Per ms, corner text moves 1/8 pixel down and 1/6 pixel left and shrinks by
                // 1/3000. Over its 1000 ms life it travels roughly 125 by 166 pixels and loses a
                // third of its size. Other text rises 1/12 pixel per ms, a little faster in
                // practice because each step truncates to whole pixels.
                if (textLife > 0){
                    textLife -= elapsedTime;
                    if (textLife < 0) {textLife = 0;}
                    if (textToCorner) {
                        textY += elapsedTime / 8;
                        textX -= elapsedTime / 6;
                        textSize -= elapsedTime / 3000;
                    } else {
                        textY -= elapsedTime / 12;
                    }
                    
                }

                // Every 500 ms the charge reveals a square of radius 2, then 3, then 4. It stops
                // when the range reaches 5, 2000 ms after use.
                if (seismicRange > 0) {
                    seismicRangeCounter += elapsedTime;
                    if (seismicRangeCounter > 500 ) {
                        seismicRangeCounter = 0;
                        seismicRange++;
                        if (seismicRange >= 5) {seismicRange = 0;}
                        else {
                            discoverLocalArea(seismicRange);
                        }
                    }
                }
                
                if (loadstamina) {
                    stamina += elapsedTime / 5;
                    if (stamina >= staminaTarget) {
                        loadstamina = false;
                        stamina =  staminaTarget;
                    }
                }
                
                // Clears the button highlight once its 120 ms have run out.
                if (downTimer > 0) {
                    downTimer -= elapsedTime;
                    if (downTimer <= 0) {
                        downTimer = 0;
                        downButton = 0;
                    }
                }

                // A timed aim's clock (set from its bronze aim) runs down to 0.
                if (timeLeft > 0) {
                    timeLeft -= elapsedTime;
                    if (timeLeft < 0) {timeLeft = 0;}
                }
                
                // Pulses vibrate for shake × 10 ms, with gaps of 500 to 900 ms minus 100 × shake.
                // Shake 3 gives 30 ms buzzes 200 to 600 ms apart.
                nextShake -= elapsedTime;
                if (nextShake <= 0 && shake > 0){
                    if (vibrator != null) {
                        vibrator.vibrate(shake * 10);
                    }
                    nextShake = (Math.random() * 400) + 500 - (shake * 100);
                }
                
                // A drip plays at random intervals of up to 30 s, only while the player is below
                // the surface, choosing one of the two drip keys.
                nextDrip -= elapsedTime;
                if (nextDrip <= 0) {
                    nextDrip = Math.random() * 30000;
                    if (!isTurf(playerCorseX,playerCorseY)) {
                        if (Math.random() > 0.5) {
                            playSound(1);
                        } else {
                            playSound(2);
                        }
                    }
                }
		
                if (tutorial) {
                    if (playerCorseY > 15) {
                        if (!haveShownSeismicMessage) {
                            showBubble(getResources().getStringArray(R.array.tutorial_seismic),1);
                            haveShownSeismicMessage = true;
                        }
                    }
                }
                
                
                if (inputMode == 1) {
                    updateLocalArea(elapsedTime);
                }
                
                // Death (12) and teleport (16) share a 4 s fade. From 2 s on, every step puts the
                // player back at (18,3) with fall and lift state cleared, until 4 s. A death also
                // refills stamina and calls knapSack.empty(false). At 4 s play resumes, and a
                // death shows the stuck message.
                if (inputMode == 12 || inputMode == 16) {
                    deathCounter += elapsedTime;
                    if (deathCounter >= 2000) {
                        if (inputMode == 12) {
                            stamina = knapSack.getMax_stamina();
                             knapSack.empty(false);
                        }
                        playerCorseX = 18; playerCorseY = 3; dropDistance = 0; onLift = false; turboLift = false;
                    }
                    if (deathCounter >= 4000) {
                        boolean wasDeath = inputMode == 12;
                        deathCounter = 0; inputMode = 1;
                        if (wasDeath) {
                            showBubble(getResources().getStringArray(R.array.tutorial_stuck),1);
                        }
                    }
                } else if (inputMode == 17) {
                    if (deathCounter <= 2000) {
                        deathCounter += elapsedTime;
                    } else {
                        showBubble(new String[]{"oh no, you died! because you are playing on extreme difficulty your save game was deleted!"}, 18);
                    }
                }
                
                // Tutorial warnings fire once each: at 0 stamina, and at a fifth of the maximum
                // while no floating text is showing.
                if (stamina <= 0) {
                    if (tutorial) {
                        if (!haveShownNoStaminaMessage) {
                            showBubble(getResources().getStringArray(R.array.tutorial_stamina),1);
                            haveShownNoStaminaMessage = true;
                        }
                    }
                } else {
                    if (stamina <= knapSack.getMax_stamina() / 5 && (textLife == 0)) {
                        if (tutorial) {
                            if (!haveShownLowStaminaMessage) {
                                showBubble(getResources().getStringArray(R.array.tutorial_low_stamina),1);
                                haveShownLowStaminaMessage = true;
                            }
                        }
                    }
                }
                
                // Double-tap actions run before the normal-mode block below, so the up action that
                // addLadder queues is handled in this same step.
                if (doubleTap == 3 ) {
                    if (inputMode == 1) addLadder(false);
                    doubleTap = 0;
                } else if (doubleTap == 4) {
                    if (inputMode == 1)addSupport();
                    doubleTap = 0;
                }
                
                // Moves 0.0002 per ms, so 0.1 takes 500 ms. Overshoot is clamped to 0.1 past each
                // limit before the direction flips.
                if (buttonPulserUp) {
                    buttonPulser += 0.0002 * elapsedTime;
                    if (buttonPulser > maxButtonPulser) {
                        if (buttonPulser > maxButtonPulser + 0.1) {
                                buttonPulser = maxButtonPulser + 0.1f;
                        }
                        buttonPulserUp = false;
                    }
                }else {
                    buttonPulser -= 0.0002 * elapsedTime;
                    if (buttonPulser < minButtonPulser) {
                        if (buttonPulser < minButtonPulser - 0.1) {
                            buttonPulser = minButtonPulser - 0.1f;
                        }
                        buttonPulserUp = true;
                    }
                }
                
                // On the surface the light grows by 0.001 per ms up to 4.5, the value at which
                // drawFrame stops drawing it.
                if (isTurf(playerCorseX,playerCorseY)) {
                    torchPulser += 0.001 * elapsedTime;
                    if (torchPulser > 4.5) {
                            torchPulser = 4.5f;
                    }
                }else {
                    if (torchPulserUp) {
                        torchPulser += 0.0002 * elapsedTime;
                        if (torchPulser > knapSack.getMaxTorchPulser()) {
                            if (torchPulser > knapSack.getMaxTorchPulser() + 0.1) {
                                    torchPulser = knapSack.getMaxTorchPulser() + 0.125f;
                            }
                            torchPulserUp = false;
                        }
                    }else {
                        // Coming down from the surface, the scale is far above the torch maximum,
                        // so it shrinks ten times faster (0.002 per ms) until it is within 0.1.
                        // The low end is clamped to 1.15 and to 0.2 below the maximum. Example:
                        // with a maximum of 1.25, going from 4.5 to 1.35 takes about 1.6 s.
                        if (torchPulser > knapSack.getMaxTorchPulser() + 0.1) {
                            torchPulser -= 0.002 * elapsedTime;
                        } else {
                            torchPulser -= 0.0002 * elapsedTime;
                        }
                        if (torchPulser < knapSack.getMaxTorchPulser() - 0.1) {
                            if (torchPulser < 1.15f){torchPulser = 1.15f;}
                            if (torchPulser < knapSack.getMaxTorchPulser() - 0.2) {torchPulser = knapSack.getMaxTorchPulser() - 0.2f;}
                            torchPulserUp = true;
                        }
                    }
                }

                rotator += 0.01 * elapsedTime;
                
                if (rotator > 360) {rotator -= 360f;}

                // Standing just right of the shop with anything in the knapsack sells it all, in
                // any mode. The sale sound plays, and '$' followed by the value returned by
                // knapSack.empty(true) floats up from the screen centre.
                if (playerCorseX > 1 && grid[playerCorseY][playerCorseX - 1].getType() == 5 && !knapSack.isEmpty()) {
                    playSound(3);
                    text = "$" + knapSack.empty(true);
                    textX = (int) (mCanvasWidth / 2); textY = (int) (mCanvasHeight / 2);
                    textSize = 1.0f; textToCorner = false; textLife = 1000;
                }
                
                if (inputMode == 1) {
                    // Being inside a rock cell, for example after a rock falls into the player's
                    // cell, means death. On difficulty 4, killme then replaces mode 12 with 17 and
                    // deletes the save.
                    if (grid[playerCorseY][playerCorseX].getType() == 10) {
                        inputMode = 12; //death
			if(difficulty == 4){
				killme();
			}
                    }
                    if (animating == 0) {
			// With keepGoing set, an idle step repeats that direction. Until one step has
			// succeeded, a blocked direction becomes the matching dig (for example, 4 down becomes
			// 8); after one walk, haveWalked keeps it a walk.
			if(input == 0){
				if(keepGoing != -1){
					input = keepGoing;
					//dig instead of walking when the way is blocked
					if(input == 4){
						if(!isWalkable(playerCorseX, playerCorseY+1) && haveWalked == false){
							input = 8;
						} else {
							haveWalked = true;
						}
					}else if(input == 3){
						if(!isWalkable(playerCorseX, playerCorseY-1) && haveWalked == false){
							input = 7;
						} else {
							haveWalked = true;
						}
					}else if(input == 2){
						if(!isWalkable(playerCorseX-1, playerCorseY) && haveWalked == false){
							input = 6;
						}else {
							haveWalked = true;
						}
					}else if(input == 1){
						if(!isWalkable(playerCorseX+1, playerCorseY) && haveWalked == false){
							input = 5;
						}else {
							haveWalked = true;
						}
					}
				}
			}
                        // Lift cells are types 7, 8, 9, 16 and 17. Types 8 and 9 are a lift's top
                        // and bottom, and 17 and 16 are their turbo forms; a turbo top or bottom
                        // also sets turboLift.
                        if (onLift && grid[playerCorseY][playerCorseX].getType() != 8 && grid[playerCorseY][playerCorseX].getType() != 9 && grid[playerCorseY][playerCorseX].getType() != 7 && grid[playerCorseY][playerCorseX].getType() != 17 && grid[playerCorseY][playerCorseX].getType() != 16) {
                            //reset if we are not on the lift anymore
                            onLift = false; turboLift = false;
                        } else {
                            if (grid[playerCorseY][playerCorseX].getType() == 8 || grid[playerCorseY][playerCorseX].getType() == 9) {
                                //place us on the lift if we have just got on
                                onLift = true;
                                if (tutorial) {
                                    if (!haveShownLiftMessage) {
                                        showBubble(getResources().getStringArray(R.array.tutorial_lift),1);
                                        haveShownLiftMessage = true;
                                    }
                                }
                            } else {
                                if (grid[playerCorseY][playerCorseX].getType() == 17 || grid[playerCorseY][playerCorseX].getType() == 16) {
                                    //fast lift
                                    onLift = true;
                                    turboLift = true;
                                }
                            }
                        }
                        // The first time the backpack opens in the tutorial, its help bubble
                        // appears and ends in the backpack through mode 11; otherwise the panel
                        // slides in directly. bagIndex restarts at the first item.
                        if (input == 9) { //backpack
                            if (tutorial) {
                                if (!haveShownBackpackMessage) {
                                    showBubble(getResources().getStringArray(R.array.tutorial_inventory),3);
                                    haveShownBackpackMessage = true;
                                } else {
                                    bringInBubble(3);
                                    inputMode = 3;
                                }
                            } else {
                                bringInBubble(3);
                                inputMode = 3;
                            }
                            bagIndex = 0;
                            input = 0;
                        } else if (input == 11) { //map
                            inputMode = 9;
                            mapX = playerCorseX; mapY = playerCorseY;
                            input = 0;
                            zoomIn = true;
			    bringInBubble(9);
                        } else if (input == 10) { //switch pick mode
                            pickMode++;
                            if (pickMode > 2 && knapSack.getCurrentDrillPower() == 0) {
                                pickMode = 1;
                            } else if (pickMode > 3) {
                                pickMode = 1;
                            }
                            input = 0;
                        } else if (onLift) {
                            if((dropDistance > 4) && difficulty != 3){
                                //dead!
                                inputMode = 12;
				if(difficulty == 4){
					killme();
				}
                            }
                            playerLastX = playerCorseX;
				// A follow-up queued by dig is used only when no new action has arrived; either
				// way it is cleared.
				if(input == 0 && suggestedInput != 0){
					input = suggestedInput;
					suggestedInput = 0;
				} else {
					suggestedInput = 0;
				}
				switch (input) {
                            case 1: //right
                                // Inside the shaft (type 7) the player cannot step or dig
                                // sideways, so a lift can only be left from its top or bottom.
                                if(grid[playerCorseY][playerCorseX].getType() == 7) {/*boulder*/                                }
                                else if (isWalkable(playerCorseX + 1, playerCorseY) && stamina >= 1) {
                                    animating = 64;
                                    animateAction = 1;
                                    if(difficulty != 3) stamina = stamina-1;
                                    playerCorseX += 1;
                                    onLift = false; turboLift = false;
                                    lastXDir = input;
                                    input = 0;
                                    
                                }
                                // After a successful step input is already 0, so lastDir records
                                // 0; a blocked step records the direction.
                                lastDir = input;
                                break;
                            case 2: //left
                                if(grid[playerCorseY][playerCorseX].getType() == 7) {/*boulder*/                                }
                                else if (isWalkable(playerCorseX - 1, playerCorseY) && stamina >= 1) {
                                    animating = 64; if(difficulty != 3) stamina = stamina-1;
                                    animateAction = 2;
                                    playerCorseX -= 1;
                                    onLift = false; turboLift = false;
                                    lastXDir = input;
                                    input = 0;
                                    
                                }
                                lastDir = input;
                                break;
                            // On a lift, up and down move one cell and cost no stamina. The lift
                            // sound plays when leaving the bottom (9 or 16) upward or the top (8
                            // or 17) downward.
                            case 3: //up
                                if (isLift(playerCorseX, playerCorseY - 1)) {
                                    animating = 64;
                                    animateAction = 3;
                                    if (grid[playerCorseY][playerCorseX].getType() == 9) {
                                        playSound(6); //play up sound
                                    }
                                    if (grid[playerCorseY][playerCorseX].getType() == 16) {
                                        playSound(6); //play up sound
                                    }
                                    playerCorseY -= 1;
                                } else {
                                    input = 0;
                                }
                                lastDir = input;
                                break;
                            case 4: //down
                                if (isLift(playerCorseX, playerCorseY + 1)) {
                                   animating = 64;
                                   animateAction = 4;
                                    if (grid[playerCorseY][playerCorseX].getType() == 8) {
                                        playSound(6); //play down sound
                                    }
                                   if (grid[playerCorseY][playerCorseX].getType() == 17) {
                                        playSound(6); //play down sound
                                    }
                                    playerCorseY += 1; 
                                } else {
                                    input = 0;
                                }
                                lastDir = input;
                                break;
                            case 5: //dig right
                                if(grid[playerCorseY][playerCorseX].getType() == 7) {/*boulder*/
                                    input = 0;
                                }
                                else {
                                    if (dig(playerCorseX + 1, playerCorseY,true,5,1)) {onLift = false; turboLift = false;}
                                    input = 0;
                                }
                                break;
                            case 6: //dig left
                                if(grid[playerCorseY][playerCorseX].getType() == 7) {/*boulder*/
                                    input = 0;
                                }
                                else {
                                    if (dig(playerCorseX - 1, playerCorseY,true,6,2)) {onLift = false; turboLift = false;}
                                    input = 0;
                                }
                                break;
			    // Digging up or down is not possible from a lift.
			    case 7:
				input = 0;
				break;
			    case 8:
				input = 0;
				break;
                        }
                    } else if (!onLift && !isTurf(playerCorseX,playerCorseY) && isWalkable(playerCorseX, playerCorseY + 1) && forcedInput != 3 && grid[playerCorseY + 1][playerCorseX].getType() != 13 && grid[playerCorseY][playerCorseX].getType() != 18) {
                        //falling
                        playerLastX = playerCorseX;
                        animating = 64;
                        animateAction = 4;
                        dropDistance ++;
                        playerCorseY += 1;
                    } else {
                        // Landing: a dropDistance of 5 or more kills unless difficulty is 3, and
                        // the count then resets.
                        if ((dropDistance > 4) && difficulty != 3) {
                            //death
                            inputMode = 12;
			    if(difficulty == 4){
				    killme();
			    }
                        }
                        dropDistance = 0;
                        if(input == 0 && suggestedInput != 0){
							input = suggestedInput;
							suggestedInput = 0;
				} else {
							suggestedInput = 0;
				}
				// forcedInput takes priority over both new and queued input, once.
				if(forcedInput != 0) {
						input = forcedInput;
						forcedInput = 0;
				}
				playerLastX = playerCorseX;
                        switch (input) {
                            case 1:
                                // Walking on firm ground costs 1 stamina per cell and also records
                                // the facing.
                                if (isWalkable(playerCorseX + 1, playerCorseY) && stamina >= 1) {
                                    animating = 64; /* right */
                                    animateAction = 1; if(difficulty != 3) stamina = stamina-1;
                                    playerCorseX += 1;
                                }
                                lastDir = input;lastXDir = input;
                                break;
                            case 2:
                                if (isWalkable(playerCorseX - 1, playerCorseY) && stamina >= 1) {
                                    animating = 64; /* left */
                                    animateAction = 2; if(difficulty != 3) stamina = stamina-1;
                                    playerCorseX -= 1;
                                }
                                lastDir = input;lastXDir = input;
                                break;
                            // Up first checks for the shop to the left; in the tutorial its help
                            // bubble shows once and ends in the shop through mode 10. It then
                            // checks, in order, for the shop diagonally up-left, the camp in mode
                            // 1, a beacon and a sign, and finally tries a ladder climb costing 1.5
                            // stamina.
                            case 3: //up
                                if(grid[playerCorseY][playerCorseX - 1].getType() == 5) { //Corner shop
                                    //do shopy stuff
                                    if(tutorial) { 
                                        if (!haveShownShopMessage) {
                                            showBubble(getResources().getStringArray(R.array.tutorial_shop),2);
                                            haveShownShopMessage = true;
                                        } else {
                                            bringInBubble(2);
                                            inputMode = 2;
                                        }
                                    } else {
                                        bringInBubble(2);
                                        inputMode = 2;
                                    }
                                } else if(grid[playerCorseY - 1][playerCorseX - 1].getType() == 5) {
                                    if (!haveStolenFromShop) {
                                        showBubble(getResources().getStringArray(R.array.steal_from_shop),1);
                                        haveStolenFromShop = true;
                                        knapSack.addCash(20);
                                    }
                                } else if(grid[playerCorseY][playerCorseX].getType() == 4 && gameSettings.getMode() == 1){ //camp
                                    inputMode = 4;
                                    bringInBubble(4);
                                }else if(grid[playerCorseY][playerCorseX].getType() == 15) { //shuttle
                                    inputMode = 16; //shuttle menu
                                }
                                else if(grid[playerCorseY][playerCorseX].getType() == 19) { //button
                                    // Each up press turns a sign to its next sprite: 57, 59, 58,
                                    // 60, 61, then back to 57.
                                    switch (grid[playerCorseY][playerCorseX].getSprite()){
                                        case 57: grid[playerCorseY][playerCorseX].setSprite(59);break;
                                        case 59: grid[playerCorseY][playerCorseX].setSprite(58); break;
                                        case 58: grid[playerCorseY][playerCorseX].setSprite(60);break;
                                        case 60: grid[playerCorseY][playerCorseX].setSprite(61);break;
                                        case 61: grid[playerCorseY][playerCorseX].setSprite(57); break;
                                    }
                                }
                                else if(grid[playerCorseY][playerCorseX].getType() == 13 && isWalkable(playerCorseX, playerCorseY - 1) && stamina >= 1.5) {/*Ladder*/
                                    animating = 64;
                                    animateAction = 3; if(difficulty != 3) stamina = stamina-1.5f;
                                    playerCorseY -= 1;
                                }
                                lastDir = input;
                                break;
                            case 4: //down
                                // Down moves into an open cell below without counting a fall. This
                                // is how the player steps down onto a ladder, since a ladder
                                // underneath stops the falling branch.
                                if ((!isTurf(playerCorseX,playerCorseY)) && isWalkable(playerCorseX,playerCorseY + 1)) {
                                    animating = 64;
                                    animateAction = 4;
                                    playerCorseY += 1;
                                }
                                lastDir = input;
                                break;
                            case 5: //dig right
                                dig(playerCorseX + 1, playerCorseY,true,5,1);
                                lastXDir = 1;
                                break;
                            case 6: //dig left
                                dig(playerCorseX - 1, playerCorseY,true,6,2);
                                lastXDir = 2;
                                break;
                            // Dig up doubles as an action key: at the shop, a beacon or the camp
                            // it opens them just as up does. Otherwise it digs the cell above, but
                            // never from a surface cell. These mode switches do not call
                            // bringInBubble.
                            case 7: //dig up
                                if(grid[playerCorseY][playerCorseX - 1].getType() == 5) { //Corner shop
                                    //do shopy stuff
                                    if(tutorial) { 
                                        if (!haveShownShopMessage) {
                                            showBubble(getResources().getStringArray(R.array.tutorial_shop),2);
                                            haveShownShopMessage = true;
                                        } else {
                                            inputMode = 2;
                                        }
                                    } else {
                                        inputMode = 2;
                                    }
                                }
				else if(grid[playerCorseY][playerCorseX].getType() == 15) { //shuttle
                                    inputMode = 16; //shuttle menu
                                }
				else if(grid[playerCorseY][playerCorseX].getType() == 4 && gameSettings.getMode() == 1){ //camp
                                    inputMode = 4;
                                }
                                else {
                                    if (!isTurf(playerCorseX,playerCorseY)) dig(playerCorseX, playerCorseY - 1,false,7,3);
                                }
								input = 0;
                                break;
								// Digging down is not allowed from a surface cell.
								case 8: //dig down
                                if (!isTurf(playerCorseX,playerCorseY)) dig(playerCorseX, playerCorseY + 1,false,8,4);
								input = 0;
								break;
                        }
                        // Clears any action this branch did not use, so a blocked direction is not
                        // retried on the next step.
                        input = 0;
                    }
                    } else {
                        //advance the current animation
                        if (animateAction == 4) {
                            // Animation speeds in pixels per ms: falling or moving down 1 (64 ms a
                            // cell); straight climbing 1/1.5 (96 ms); a climb that also changed
                            // column 1/3 (192 ms); digging 1/6 (384 ms); walking 1/4 (256 ms).
                            // Vertical moves on a turbo lift run at 3.
                            if (onLift && turboLift) {
                                animating -= 3 * elapsedTime;
                            } else {
                                animating -= elapsedTime;
                            }
                        } else if (animateAction == 3 && playerLastX == playerCorseX) {
                            if (onLift && turboLift) {
                                animating -= 3 * elapsedTime;
                            } else {
                                animating -= elapsedTime / 1.5;
                            }
                        } else if (animateAction == 3) {
                            if (onLift && turboLift) {
                                animating -= 3 * elapsedTime;
                            } else {
                                animating -= elapsedTime / 3;
                            }
                        } else if (animateAction == 7 || animateAction == 8 || animateAction == 5 || animateAction == 6) {
                            animating -= elapsedTime / 6;
                        } else {
                            animating -= elapsedTime / 4;
                        }
                        if (animating < 0) {animating = 0;}
                    }
                } else if (inputMode == 2) { //shop
                    // Each menu handler sees the action once; clearing it afterwards keeps one tap
                    // from acting twice.
                    handleShopInput();
                    input = 0;
                } else if (inputMode == 13) { //Quit mode
                    handleQuitInput();
                    input = 0;
                } else if (inputMode == 18 || inputMode == 14) { //game finished and finishing up
                    finishUp();
                    input = 0;
                } else if (inputMode == 4) { //camp
                    handleCampInput();
                    input = 0;
                } else if (inputMode == 6) { //tutorial
                    handleTutorialInput();
                    input = 0;
                } else if(inputMode == 19 || inputMode == 10 || inputMode == 11 || inputMode == 15 || inputMode == 5) { //text message. showBubblePosition
                    if (input == 10) {
                        if(showBubblePosition < showBubbleText.length - 1) {
                            showBubblePosition++;
                        } else {
                            if(inputMode == 10) inputMode = 2;
                            else if(inputMode == 11) inputMode = 3;
                            else if(inputMode == 15) retractBubble(14);
                            else if(inputMode == 19) retractBubble(18);
                            else retractBubble(1);
                        }
                    }
                    input = 0;
                } else if (inputMode == 3) { //backpack
                    handleBackpackInput();
                    input = 0;
                }
                // The time is read at the top of the step and stored here, so time spent inside
                // this step counts toward the next one.
                mLastTime = now;
            }
	}

	/**
	 * Starts a bubble or panel sliding out and sets the mode to enter once it is gone. A fully
	 * shown (0) or idle (201) slide restarts from 1, so the >0 test in updatePhysics lets it
	 * climb. A slide already between 1 and 200 continues from where it is.
	 */
	private void retractBubble(int newMode) {
		if (bubbleSlide < 1.0F
				|| bubbleSlide > 200.0F)
			bubbleSlide = 1.0F;

		bubbleSlideDown = false;
		afterBubbleState = newMode;
	}

	/**
	 * Starts a bubble or panel sliding in from 200; a slide already between 1 and 200 continues
	 * from where it is. bubbleTarget records which overlay the slide is for.
	 */
	private void bringInBubble(int startMode) {
		this.bubbleTarget = startMode;
		if (bubbleSlide < 1.0F
				|| bubbleSlide > 200.0F)
			bubbleSlide = 200.0F;
		bubbleSlideDown = true;
	}

	/**
	 * Extreme-difficulty death: enters mode 17 and deletes this slot's save at once, before the
	 * closing message appears.
	 */
	private void killme() {
		inputMode = 17;
		FileAdaptor.deleteSaveFile(saveSlot);
	}

	/**
	 * Backpack menu: 1 and 2 step through BAG_ITEMS with a page sound and an arrow highlight. 3
	 * shows the item's description over the panel (mode 11), 4 uses the selected item according to
	 * its type, and 9 closes the panel.
	 */
	private void handleBackpackInput() {
		switch (input) {
		case 1:
			if (bagIndex < knapSack.BAG_ITEMS.length - 1) {
				bagIndex = bagIndex + 1;
				playSound(7);
				downButton = 2;
				downTimer = 120.0;
			}
			break;
		case 2:
			if (bagIndex > 0) {
				bagIndex = bagIndex - 1;
				playSound(7);
				downButton = 1;
				downTimer = 120.0;
			}
			break;
		case 3:
			// false keeps the panel where it is instead of sliding a fresh bubble in.
			showBubble(knapSack.BAG_ITEMS[bagIndex].getShopDesc(), 3, false);
			break;
		// The use button is highlighted for 120 ms whether or not the item can be used.
		case 4:
			downButton = 3;
			downTimer = 120.0;
			switch (knapSack.BAG_ITEMS[bagIndex].getType()) {
			// Short lift: the player's cell becomes the top (8), the 11 cells below become shaft
			// (7), and the bottom (9) goes at row +12. Rock is placed under the bottom, and any
			// rock beside it is turned into dirt. Example from row 20: shaft in rows 21 to 31,
			// bottom at 32, rock at 33.
			case 6:
				if (knapSack.BAG_ITEMS[bagIndex].getNumber() > 0) {
					knapSack.BAG_ITEMS[bagIndex].useNumber(1);
					retractBubble(1);

					// Dig a lift shaft of 12 tiles below the player
					if (!isTurf(playerCorseX, playerCorseY)) {
						grid[playerCorseY][playerCorseX].setType(8, grid);
						for (int i = 1; i < 12; i++) {
							if (playerCorseY + i < grid.length - 4) {
								grid[playerCorseY + i][playerCorseX]
										.setType(7, grid);
							}
						}

						// Near the bottom of the grid the shaft stops 4 rows above the last row,
						// and the lift bottom goes on that row instead. With 350 rows this happens
						// from row 334 down, putting the bottom at row 346.
						if (playerCorseY + 12 >= grid.length - 4) {
							grid[grid.length - 4][playerCorseX].setType(9, grid);
							if (grid[grid.length - 4][playerCorseX + 1]
									.getType() == 10) {
								grid[grid.length - 4][playerCorseX + 1]
										.setType(11,
												getToughnessForDepth(grid.length - 4),
												grid);
							}
							if (grid[grid.length - 4][playerCorseX - 1]
									.getType() == 10) {
								grid[grid.length - 4][playerCorseX - 1]
										.setType(11,
												getToughnessForDepth(grid.length - 4),
												grid);
							}
						} else {
							// If row +12 is already shaft, for example another lift's, no bottom
							// or rock is placed there.
							if (grid[playerCorseY + 12][playerCorseX]
									.getType() != 7) {
								grid[playerCorseY + 12][playerCorseX]
										.setType(9, grid);

								if (grid[playerCorseY + 12][playerCorseX + 1]
										.getType() == 10) {
									grid[playerCorseY + 12][playerCorseX + 1]
											.setType(11,
													getToughnessForDepth(playerCorseY + 12),
													grid);
								}
								if (grid[playerCorseY + 12][playerCorseX - 1]
										.getType() == 10) {
									grid[playerCorseY + 12][playerCorseX - 1]
											.setType(11,
													getToughnessForDepth(playerCorseY + 12),
													grid);
								}
								grid[playerCorseY + 13][playerCorseX]
										.setType(10, grid);

							}
						}
					}
				}
				break;
			// The rescue item (type 7) is not used up. Sliding the panel out toward mode 12 runs
			// the death sequence, which refills stamina and returns the player to the surface.
			case 7:
				retractBubble(12);
				break;
			case 8:
				addLadder(true);
				break;
			case 9:
				// Long lift: built like the short lift but with 23 shaft cells, the bottom at row
				// +24 and rock at row +25. From row 20, the bottom lands at row 44.
				if (knapSack.BAG_ITEMS[bagIndex].getNumber() > 0) {
					knapSack.BAG_ITEMS[bagIndex].useNumber(1);
					retractBubble(1);

					// Dig a lift shaft of 24 tiles below the player
					if (!isTurf(playerCorseX, playerCorseY)) {
						grid[playerCorseY][playerCorseX].setType(8, grid);
						for (int i = 1; i < 24; i++) {
							if (playerCorseY + i < grid.length - 4) {
								grid[playerCorseY + i][playerCorseX]
										.setType(7, grid);
							}
						}

						if (playerCorseY + 24 >= grid.length - 4) {
							grid[grid.length - 4][playerCorseX].setType(9, grid);
							if (grid[grid.length - 4][playerCorseX + 1]
									.getType() == 10) {
								grid[grid.length - 4][playerCorseX + 1]
										.setType(11,
												getToughnessForDepth(grid.length - 4),
												grid);
							}
							if (grid[grid.length - 4][playerCorseX - 1]
									.getType() == 10) {
								grid[grid.length - 4][playerCorseX - 1]
										.setType(11,
												getToughnessForDepth(grid.length - 4),
												grid);
							}
						} else {
							if (grid[playerCorseY + 24][playerCorseX]
									.getType() != 7) {
								grid[playerCorseY + 24][playerCorseX]
										.setType(9, grid);

								if (grid[playerCorseY + 24][playerCorseX + 1]
										.getType() == 10) {
									grid[playerCorseY + 24][playerCorseX + 1]
											.setType(11,
													getToughnessForDepth(playerCorseY + 24),
													grid);
								}
								if (grid[playerCorseY + 24][playerCorseX - 1]
										.getType() == 10) {
									grid[playerCorseY + 24][playerCorseX - 1]
											.setType(11,
													getToughnessForDepth(playerCorseY + 24),
													grid);
								}
								grid[playerCorseY + 25][playerCorseX]
										.setType(10, grid);

							}
						}
					}
				}
				break;
			case 10:
				addSupport();
				break;
			// Seismic charge: starts the reveal in updatePhysics, plays the sonar sound and closes
			// the panel toward mode 20, which opens the map at the player's cell.
			case 12:
				if (knapSack.BAG_ITEMS[bagIndex].getNumber() > 0) {
					knapSack.BAG_ITEMS[bagIndex].useNumber(1);
					seismicRange = 1;
					seismicRangeCounter = 0.0F;
					retractBubble(20);
					playSound(9);
					mapX = playerCorseX;
					mapY = playerCorseY;
				}
				break;
			// Survival kit: sets a target 120 above current stamina, capped at the maximum, and
			// lets updatePhysics raise stamina toward it gradually.
			case 13:
				if (knapSack.BAG_ITEMS[bagIndex].getNumber() > 0) {
					knapSack.BAG_ITEMS[bagIndex].useNumber(1);
					retractBubble(1);
					staminaTarget = stamina + 120.0F;
					if (staminaTarget > knapSack.getMax_stamina())
						staminaTarget = knapSack.getMax_stamina();
					loadstamina = true;
				}
				break;
			case 14:
				addBeacon();
				break;
			// Lift upgrade: works only while standing on a normal lift. It searches down the
			// player's column for the lift bottom (9) and up for its top (8), and turns them into
			// 16 and 17.
			case 16:
				if (knapSack.BAG_ITEMS[bagIndex].getNumber() > 0
						&& onLift && !turboLift) {
					knapSack.BAG_ITEMS[bagIndex].useNumber(1);
					retractBubble(1);
					turboLift = true;

					// Find lift bottom below
					int i = 0;
					while ((playerCorseY + i) < grid.length) {
						if (grid[playerCorseY + i][playerCorseX]
								.getType() == 9) {
							grid[playerCorseY + i][playerCorseX]
									.setType(16, grid);
							break;
						}
						i++;
					}
					// The upward search checks rows down to row 1 and stops before row 0.
					i = 0;
					// Find lift top above
					while ((playerCorseY + i) > 0) {
						if (grid[playerCorseY + i][playerCorseX]
								.getType() == 8) {
							grid[playerCorseY + i][playerCorseX]
									.setType(17, grid);
							break;
						}
						i--;
					}
				}
				break;
			case 17:
				addWalkway();
				break;
			case 18:
				addSign();
				break;
			default:
				break;
			}
			break;
		case 9:
			retractBubble(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Places a ladder in the player's cell when one is in stock (BAG_ITEMS[1]). The cell must be
	 * below the surface, not a lift, and not already a ladder, walkway, beacon or sign, and the
	 * cell above must be open and not surface.
	 */
	private void addLadder(boolean doRetract) {
		if (knapSack != null && knapSack.BAG_ITEMS[1] != null
				&& knapSack.BAG_ITEMS[1].getNumber() > 0) {
			if (doRetract)
				retractBubble(1);
			if (!isTurf(playerCorseX, playerCorseY)
					&& !onLift
					&& !isLift(playerCorseX, playerCorseY)
					&& isWalkable(playerCorseX, playerCorseY - 1)
					&& !isTurf(playerCorseX, playerCorseY - 1)
					&& grid[playerCorseY][playerCorseX].getType() != 13
					&& grid[playerCorseY][playerCorseX].getType() != 18
					&& grid[playerCorseY][playerCorseX].getType() != 15
					&& grid[playerCorseY][playerCorseX].getType() != 19) {
					
				knapSack.BAG_ITEMS[1].useNumber(1);
				grid[playerCorseY][playerCorseX].setType(13, grid);
				
				showMessage(
						knapSack.BAG_ITEMS[1].getNumber()
								+ " "
								+ getContext().getString(R.string.remaining),
						false, 0.8f);
				
				// TUTORIAL CODE REQUIRES ME TO KNOW IF THEY PRESSED LADDER HERE
				if (tutorial && !haveShownQuickLadderMessage) {
					showBubble(
							getResources().getStringArray(R.array.tutorial_ladder), 1);
					haveShownQuickLadderMessage = true;
				}
			}
		}
		// Always queues an up action, so a newly placed ladder is climbed as soon as the next
		// physics step runs.
		input = 3;
	}

	/**
	 * Places a walkway (type 18) beside the player, on the side given by lastXDir. The target must
	 * be open and have an open cell below it, such as the edge of a shaft; for example, at column
	 * 10 facing left it goes in column 9. When lastXDir is neither 1 nor 2, the player's own cell
	 * is used.
	 */
	private void addWalkway() {
		if (knapSack != null && knapSack.BAG_ITEMS[9] != null
				&& knapSack.BAG_ITEMS[9].getNumber() > 0) {
			retractBubble(1);

			// Place the walkway on the side the player last moved towards
			int xPosToUse = playerCorseX;
			if (lastXDir == 2)
				xPosToUse = xPosToUse - 1;
			else if(lastXDir == 1)
				xPosToUse = xPosToUse + 1;

			if(xPosToUse >= 0 && xPosToUse < grid.length - 1) {
				if (!isTurf(xPosToUse, playerCorseY)
						&& !isLift(xPosToUse, playerCorseY)
						&& isWalkable(xPosToUse, playerCorseY)
						&& isWalkable(xPosToUse, playerCorseY + 1)
						&& !isTurf(xPosToUse, playerCorseY + 1)
						&& grid[playerCorseY][xPosToUse].getType() != 13
						&& grid[playerCorseY][xPosToUse].getType() != 18
						&& grid[playerCorseY][xPosToUse].getType() != 15
						&& grid[playerCorseY][xPosToUse].getType() != 19) {
					
					knapSack.BAG_ITEMS[9].useNumber(1);
					grid[playerCorseY][xPosToUse].setType(18, grid);
					playSound(10);
				}
			}
		}
	}

	/**
	 * Places a sign (type 19) in the player's open cell when one is in stock. Pressing up on it
	 * later cycles its sprite.
	 */
	private void addSign() {
		if (knapSack != null && knapSack.BAG_ITEMS[10] != null
				&& knapSack.BAG_ITEMS[10].getNumber() > 0) {
			retractBubble(1);

			// Check we can place sign here
			if (!isTurf(playerCorseX, playerCorseY)
					&& !isLift(playerCorseX, playerCorseY)
					&& isWalkable(playerCorseX, playerCorseY)
					&& grid[playerCorseY][playerCorseX].getType() != 13
					&& grid[playerCorseY][playerCorseX].getType() != 18
					&& grid[playerCorseY][playerCorseX].getType() != 15
					&& grid[playerCorseY][playerCorseX].getType() != 19) {
				
				knapSack.BAG_ITEMS[10].useNumber(1);
				grid[playerCorseY][playerCorseX].setType(19, grid);
				playSound(10);
			}
		}
	}

	/**
	 * Long-press removal from the player's cell. A sign can always be picked up; a ladder, support
	 * or walkway only with the saw. Each item goes back into its BAG_ITEMS count, and a removed
	 * sign, ladder or walkway leaves an open cell (type 3).
	 */
	private void removeLadderOrSupportOrWalkway() {

		// Remove Sign any time
		if (grid[playerCorseY][playerCorseX].getType() == 19) {
			knapSack.BAG_ITEMS[10].addNumber(1);
			grid[playerCorseY][playerCorseX].setType(3,
					grid);
			showMessage(getContext().getString(R.string.sign), true, 0.8f);
		} else if (knapSack.hasSaw()) {
			if (grid[playerCorseY][playerCorseX].getType() == 13) {
				knapSack.BAG_ITEMS[1].addNumber(1);
				grid[playerCorseY][playerCorseX].setType(3,
						grid);
				showMessage(getContext().getString(R.string.ladder), true, 0.8f);
				playSound(12);
			} else if (grid[playerCorseY][playerCorseX]
					.hasSupport()) {
				// Taking a support clears the flag along the whole run of open cells above and
				// below. A rock just above the run has its timer set, which updateLocalArea checks
				// before dropping it.
				knapSack.BAG_ITEMS[0].addNumber(1);
				grid[playerCorseY][playerCorseX]
						.setHasSupport(false);

				// Remove All the Supports Up
				int i = 0;
				while (playerCorseY - i >= 0) {
					if (grid[playerCorseY - i][playerCorseX]
							.getType() == 3
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 13
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 18
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 19) {
						grid[playerCorseY - i][playerCorseX]
								.setHasSupport(false);
					} else {
						if (grid[playerCorseY - i][playerCorseX]
								.getType() == 10) {
							grid[playerCorseY - i][playerCorseX]
									.setTimer();
						}
						break;
					}
					i++;
				}

				// Remove All the Supports Down
				i = 0;
				while (playerCorseY + i <= grid.length - 1) {
					if (grid[playerCorseY + i][playerCorseX]
							.getType() == 3
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 13
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 18
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 19)
						grid[playerCorseY + i][playerCorseX]
								.setHasSupport(false);
					else
						break;
					i++;
				}
				showMessage(getContext().getString(R.string.support), true,
						0.8f);
				playSound(12);
			} else if (grid[playerCorseY][playerCorseX].getType() == 18) {
				knapSack.BAG_ITEMS[9].addNumber(1);
				grid[playerCorseY][playerCorseX].setType(3,
						grid);
				showMessage(getContext().getString(R.string.walkway), true,
						0.8f);
				playSound(12);
			}
		}

	}

	/**
	 * Places a beacon (type 15) in the player's open cell, but not on a lift. Standing on it and
	 * pressing up teleports the player to the surface.
	 */
	private void addBeacon() {
		if (knapSack.BAG_ITEMS[7].getNumber() > 0) {
			retractBubble(1);
			if (!isTurf(playerCorseX, playerCorseY) && !onLift
					&& !isLift(playerCorseX, playerCorseY)
					&& isWalkable(playerCorseX, playerCorseY)
					&& grid[playerCorseY][playerCorseX].getType() != 13
					&& grid[playerCorseY][playerCorseX]
							.getType() != 18
					&& grid[playerCorseY][playerCorseX]
							.getType() != 15
					&& grid[playerCorseY][playerCorseX]
							.getType() != 19) {
				knapSack.BAG_ITEMS[7].useNumber(1);
				grid[playerCorseY][playerCorseX].setType(
						15, grid);
			}
		}
	}

	/**
	 * One support marks the whole unbroken run of open, ladder, walkway and sign cells above and
	 * below the player as supported. Example: with open rows 10 to 15 in the player's column and
	 * the player at row 12, rows 10 to 15 are marked. Both loops start from the player's own cell.
	 */
	private void addSupport() {
		if (knapSack.BAG_ITEMS[0].getNumber() > 0) {
			retractBubble(1);

			if (!isTurf(playerCorseX, playerCorseY)) {
				knapSack.BAG_ITEMS[0].useNumber(1);
				playSound(10);

				// ADD SUPPORT UP
				int i = 0;
				while (playerCorseY - i >= 0) {
					if (grid[playerCorseY - i][playerCorseX]
							.getType() == 3
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 13
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 18
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 19)
						grid[playerCorseY - i][playerCorseX]
								.setHasSupport(true);
					else
						break;
					i++;
				}

				// ADD SUPPORT DOWN
				i = 0;
				while (playerCorseY + i <= grid.length - 1) {
					if (grid[playerCorseY + i][playerCorseX]
							.getType() == 3
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 13
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 18
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 19)
						grid[playerCorseY + i][playerCorseX]
								.setHasSupport(true);
					else
						break;
					i++;
				}

				showMessage(
						knapSack.BAG_ITEMS[0].getNumber()
								+ " " + getContext().getString(R.string.remaining),
						false, 0.8f);
			}
		}
	}

	/**
	 * Updates the world near the player on each normal-mode step. It reveals cells within radius
	 * 1, or 2 with a stronger torch, and updates every tile from 5 rows above to 4 below and 6
	 * columns either side. It drops ladders and signs into open cells, drops unsupported rocks
	 * whose timer is 0, and records the strongest shake.
	 */
	private void updateLocalArea(double deltaTime) {
		shake = 0;

		// From a torch scale of 1.375 up, a 5 by 5 square is revealed instead of 3 by 3.
		if(knapSack.getMaxTorchPulser() < 1.375)
			discoverLocalArea(1);
		else
			discoverLocalArea(2);

		// Look in area around the player
		for (int i = playerCorseY - 5; i <= playerCorseY + 4; i++) {
			// The last row is skipped, so grid[i + 1] always exists.
			if (i < grid.length - 1 && i >= 0) {
				for (int k = playerCorseX + 6; k >= playerCorseX - 6; k--) {
					if (k < grid[i].length && k >= 0) {
						grid[i][k].update(deltaTime);

						// LADDERS: fall down
						if (grid[i][k].getType() == 13) {
							// Rows are scanned downward, so a ladder or sign moved to row i + 1 is
							// checked again on the next row. It can therefore fall several rows in
							// one step within the scanned band.
							if (grid[i + 1][k].getType() == 3) {
								grid[i][k].setType(3, grid);
								grid[i + 1][k].setType(13, grid);
								grid[i + 1][k].setFalling();
							}
						} else if (grid[i][k].getType() == 19) {
							if (grid[i + 1][k].getType() == 3) {
								grid[i][k].setType(3, grid);
								grid[i + 1][k].setType(19, grid);
								grid[i + 1][k].setFalling();
							}
						} else if (grid[i][k].getType() == 10) {
							// Handles an open, unsupported cell under a rock. When the rock's
							// timer reads 0, the rock moves down into the cell with a crash sound.
							// Otherwise its shake feeds the vibration, and the tutorial explains
							// it once.
							if (!grid[i + 1][k].hasSupport()) {
								// SUPPORTS: Countdown
								if (grid[i + 1][k].getType() == 3) {
									if (grid[i][k].getTimer() == 0.0F) {
										grid[i + 1][k].setType(10,
												grid);
										grid[i][k].setType(3, grid);
										grid[i + 1][k].setFalling();
										playSound(11);
									} else if (grid[i][k].getShake() > shake) {
										shake = grid[i][k].getShake();
										
										// TUTORIAL
										if (tutorial
												&& !haveShownDigUnderMessage) {
											showBubble(getResources()
													.getStringArray(R.array.tutorial_rock), 1);
											haveShownDigUnderMessage = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the message bubble, sliding it in.
	 */
	private void showBubble(String[] string, int nextInputMode) {
		showBubble(string, nextInputMode, true);
	}

    /**
     * Resets to the first page and plain text, then sets the bubble mode according to where to go
     * afterwards: 2 gives 10, 3 gives 11, 14 gives 15, 18 gives 19, and anything else gives mode
     * 5, which ends in normal mode.
     */
    private void showBubble(String[] text, int nextInput, boolean bringItIn) {
        showBubbleText = text;
        showBubblePosition = 0;
        bubbleOre = 0;
        if (bringItIn) {
            bringInBubble(5);
        }
        if (nextInput == 2)
            inputMode = 10;
        else if (nextInput == 3)
            inputMode = 11;
        else if (nextInput == 14)
            inputMode = 15;
        else if (nextInput == 18)
            inputMode = 19;
        else
            inputMode = 5;
    }

    /**
     * Writes the grid, difficulty and knapsack to the slot's file. On success play resumes with
     * the bubble idle; on failure an error bubble appears.
     */
    private void saveGame() {
        if (saveSlot != -1) {
            SaveGame sg = new SaveGame();
            sg.setId(saveSlot);
            sg.setGrid(grid);
            sg.setDifficulty(difficulty);
            sg.setKnapsack(knapSack);
            boolean result = FileAdaptor.saveGameFile(sg);
            if (!result) {
                showBubble(getResources().getStringArray(R.array.save_failed),
                        1);
            } else {
                inputMode = 1;
                bubbleTarget = 1;
                bubbleSlide = 201;
            }
        }
    }

    /**
     * Centres the text on the screen at scale textSize for 1000 ms.
     */
    private void showMessage(String message, boolean toCorner, float textSize) {
        showMessage(message, toCorner, textSize, (int) (mCanvasWidth / 2),
                textY = (int) (mCanvasHeight / 2), true);
    }

    /**
     * y here is measured from the top of the screen, as drawString expects.
     */
    private void showMessage(String message, boolean toCorner,
                             float textSize, final int x, final int y, boolean centred) {
        textCentre = centred;
        this.text = message;
        this.textX = x;
        this.textY = y;
        this.textToCorner = toCorner;
        this.textSize = textSize;
        this.textLife = 1000;
    }

    /**
     * Dirt toughness by 20-row depth band: rows 0 to 19 give 2, rows 20 to 39 give 5, row 100
     * gives 17 and row 349 gives 53.
     */
    private int getToughnessForDepth(int depth) {
        return (depth / 20) * 3 + 2;
    }

    /**
     * Quit dialog: 1 (right half) cancels, and 2 (left half, drawn as 'quit') ends the activity.
     */
    private void handleQuitInput() {
        switch (input) {
            case 1:
                retractBubble(1);
                break;
            case 2:
                finishUp();
                break;
            default:
                break;
        }
    }

    /**
     * Shop menu: 1 and 2 browse SHOP_ITEMS, 3 shows the description over the panel (mode 10), 4
     * buys and 9 closes.
     */
    private void handleShopInput() {
        switch (input) {
            case 1:
                if (shopIndex < knapSack.SHOP_ITEMS.length - 1) {
                    shopIndex++;
                    playSound(7);
                    downButton = 2;
                    downTimer = 120;
                }
                break;
            case 2:
                if (shopIndex > 0) {
                    shopIndex--;
                    playSound(7);
                    downButton = 1;
                    downTimer = 120;
                }
                break;
            case 3:
                showBubble(knapSack.SHOP_ITEMS[shopIndex].getShopDesc(),
                        2, false);
                break;
            case 4:
                // Buying needs a cost other than -1 and enough cash.
                if (knapSack.SHOP_ITEMS[shopIndex].getCost() != -1
                        && knapSack.getCash() >= knapSack.SHOP_ITEMS[shopIndex]
                        .getCost()) {
                    playSound(3);
                    downButton = 3;
                    downTimer = 120;
                    // Under condition 1 supports, and under condition 2 ladders, are refused at
                    // this point: after the sound and highlight, but before any cash is taken.
                    if ((gameSettings.getCondition() == 1
                            && knapSack.SHOP_ITEMS[shopIndex].getType() == 10)
                            || (gameSettings.getCondition() == 2
                            && knapSack.SHOP_ITEMS[shopIndex].getType() == 8)) {
                        return;
                    }
                    knapSack.removeCash(knapSack.SHOP_ITEMS[shopIndex].getCost());
                    showMessage("$" + knapSack.SHOP_ITEMS[shopIndex].getCost(),
                            false, 1, 350, 308, false);
                    // Stock items add to the matching BAG_ITEMS count, with ladders coming in
                    // fives. Upgrades advance their stage when isUpgradable allows.
                    if (!knapSack.SHOP_ITEMS[shopIndex].isStageType()) {
                        switch (knapSack.SHOP_ITEMS[shopIndex].getType()) {
                            case 6:
                                knapSack.BAG_ITEMS[2].addNumber(1);
                                break;
                            case 8:
                                knapSack.BAG_ITEMS[1].addNumber(5);
                                break;
                            case 9:
                                knapSack.BAG_ITEMS[3].addNumber(1);
                                break;
                            case 10:
                                knapSack.BAG_ITEMS[0].addNumber(1);
                                break;
                            case 12:
                                knapSack.BAG_ITEMS[4].addNumber(1);
                                break;
                            case 13:
                                knapSack.BAG_ITEMS[5].addNumber(1);
                                break;
                            case 14:
                                knapSack.BAG_ITEMS[7].addNumber(1);
                                break;
                            case 16:
                                knapSack.BAG_ITEMS[8].addNumber(1);
                                break;
                            case 17:
                                knapSack.BAG_ITEMS[9].addNumber(1);
                                break;
                            case 18:
                                knapSack.BAG_ITEMS[10].addNumber(1);
                                if (knapSack.BAG_ITEMS[10].getNumber() == 1) {
                                    showBubble(getResources().getStringArray(R.array.tutorial_sign), 2, false);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (knapSack.SHOP_ITEMS[shopIndex].isUpgradable()) {
                            knapSack.SHOP_ITEMS[shopIndex].incrementStage();
                        }
                    }
                    // Upgrade effects by type: lantern +0.1 torch scale, pickaxe +2 power, camp
                    // +200 maximum stamina, drill +4 power, bag one size up. Buying the saw shows
                    // its help text.
                    switch (knapSack.SHOP_ITEMS[shopIndex].getType()) {
                        case 1:
                            knapSack.setMaxTorchPulser(knapSack
                                    .getMaxTorchPulser() + 0.1f);
                            break;
                        case 2:
                            knapSack.setCurrentAxePower(knapSack
                                    .getCurrentAxePower() + 2);
                            break;
                        case 3:
                            knapSack.setMax_stamina(knapSack.getMax_stamina() + 200);
                            break;
                        case 4:
                            knapSack.setCurrentDrillPower(knapSack
                                    .getCurrentDrillPower() + 4);
                            break;
                        case 5:
                            knapSack.incrementSize();
                            break;
                        case 15:
                            showBubble(getResources().getStringArray(R.array.saw_message),
                                    2, false);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 9:
                retractBubble(1);
                break;
            default:
                break;
        }
    }

    /**
     * Camp dialog: 1 cancels and 2 chooses save, which drawFrame carries out through modes 7 and
     * 8.
     */
    private void handleCampInput() {
        switch (input) {
            case 1:
                retractBubble(1);
                break;
            case 2:
                // drawFrame picks up mode 7 and shows the saving icon before the save starts.
                inputMode = 7;
                break;
            default:
                break;
        }
    }

    /**
     * Tutorial question: 2 (left, 'ok') turns the tutorial on and shows its opening; 1 (right,
     * 'cancel') turns it off. Difficulty 3 gets its own freeplay messages.
     */
    private void handleTutorialInput() {
        switch (input) {
            case 1:
                this.tutorial = false;
                retractBubble(1);
                if (difficulty == 3) {
                    showBubble(getResources().getStringArray(
                            R.array.tutorial_freeplay), 1);
                }
                break;
            case 2:
                this.tutorial = true;
                inputMode = 1;
                if (difficulty == 3) {
                    showBubble(getResources().getStringArray(
                            R.array.tutorial_freeplay_start), 1);
                } else {
                    showBubble(getResources().getStringArray(
                            R.array.tutorial_start), 1);
                }
                break;
            default:
                break;
        }
    }

    // Digs the tile at the given position; returns true when the player should follow into it
    private boolean dig(int horizontal, int vertical, boolean proceedAfter,
                        int direction, int nextInput) {
        // Targets outside the grid do nothing and return false.
        if (vertical < 0 || vertical >= grid.length) {
            return false;
        }
        if (horizontal < 0 || horizontal >= grid[vertical].length) {
            return false;
        }
        // The pickaxe needs 3 stamina and the drill 1; with pickMode 2 nothing happens.
        if ((pickMode == 1 && stamina >= 3)
                || (pickMode == 3 && stamina >= 1)) {
            if (pickMode == 1) {
                if (Math.random() > 0.5) {
                    playSound(4);
                } else {
                    playSound(5);
                }
            } else {
                playSound(8);
            }

            // Digs with the drill or pickaxe power. The last argument is false only under
            // condition 3, and only for digs other than upward.
            int result = grid[vertical][horizontal].dig(getContext(),
                    (pickMode == 3 ? knapSack.getCurrentDrillPower()
                            : knapSack.getCurrentAxePower()), knapSack, grid,
                    ((gameSettings.getCondition() != 3) || direction == 7));
            // A positive result charges the swing's stamina. Results of 2 and above open the cell
            // and can move the player in; a result of 1 replays the swing.
            if (result > 0) {

                if (difficulty != 3)
                    stamina -= (pickMode == 3 ? 1 : 3);


                // After a cell opens, a rock directly above it has its timer set.
                if (result >= 2) {
                    if (grid[vertical - 1][horizontal].getType() == 10) {
                        grid[vertical - 1][horizontal].setTimer();
                    }

                    // Result 9 reveals a radius of 5 around the player and shows the scroll
                    // message; result 3 collects ore.
                    if (result == 9) {
                        discoverLocalArea(5);
                        showBubble(getResources().getStringArray(R.array.scroll), 1);
                    }

                    if (result == 3) {
                        if (knapSack.getFreeSpace() == 0) {
                            showMessage("backpack full", false, 1);
                            if (tutorial && !haveShownFullMessage) {
                                showBubble(getResources().getStringArray(R.array.tutorial_backpack_full), 1);
                                haveShownFullMessage = true;
                            }
                        } else {
                            Ore ore = knapSack.getLastOre();
                            // When setDiscoveredOre returns true, a discovery bubble follows. The
                            // first time in the tutorial it is the ore lesson. After that, in mode
                            // 1, it is a completion message for the big-gem types 50 and 51 (easy
                            // text for difficulties 0, 1 and 3) or the ore's name and price.
                            if (knapSack.setDiscoveredOre(ore.getType())) {
                                if (tutorial && !haveShownOreMessage) {
                                    showBubble(new String[]{
                                            "well done, you found some " + ore.getName() + "! you can sell it at the shop on the surface for $" + ore.getValue() + ".",
                                            "your inventory has limited space, the number next to the minecart shows you have 9 spaces left.",
                                            "you can increase the space in your inventory by buying bigger bags at the shop."}, 1);

                                    haveShownOreMessage = true;
                                } else {
                                    if ((ore.getType() == 50 || ore.getType() == 51) &&
                                            gameSettings.getMode() == 1) {
                                        if (difficulty == 3) {
                                            showBubble(getResources().getStringArray(R.array.complete_easy), 1);
                                        } else if (difficulty == 0 || difficulty == 1) {
                                            showBubble(getResources().getStringArray(R.array.complete_easy), 1);
                                        } else
                                            showBubble(getResources().getStringArray(R.array.complete_hard), 1);
                                    } else if (gameSettings.getMode() == 1) {
                                        showBubble(new String[]{
                                                getContext().getString(R.string.discovered) + " " + ore.getName() + "! " + getContext().getString(R.string.sell_for) + " $" +
                                                        ore.getValue() + "."
                                        }, 1);
                                    }
                                    bubbleOre = ore.getType();
                                }

                            }
                            showMessage(ore.getName(), true, 0.8f);
                        }
                    }

                    if (tutorial && direction == 8 && !haveShownDigDownMessage) {
                        showBubble(getResources().getStringArray(R.array.tutorial_dig_down), 1);
                        haveShownDigDownMessage = true;
                    }

                    // Follow-up into the opened cell. For nextInput 4 the animation is cleared.
                    // Otherwise, with more than 1 stamina, the swing plays, 1 more stamina is
                    // taken and the walk is queued; for example, dig right plays swing 5 and then
                    // walks right (1).
                    if (proceedAfter) {
                        if (nextInput == 4) {
                            animating = 0;
                        } else {
                            if (stamina > 1) {
                                animating = 64;
                                if (difficulty != 3) {
                                    stamina -= 1;
                                }
                                animateAction = direction;
                                suggestedInput = nextInput;
                            }
                        }
                        onLift = false;
                        turboLift = false;
                    }
                    return true;
                } else if (result == 1) {
                    animating = 64;
                    animateAction = direction;
                    suggestedInput = direction;
                }
            } else {
                // A result of 0 or below charges nothing; a nonzero one moves the player straight
                // into the target cell with the dig animation.
                if (result != 0) {
                    animating = 64;
                    animateAction = direction;
                    playerCorseX = horizontal;
                    playerCorseY = vertical;
                }
            }
        }
        return false;
    }

    /**
     * Marks a (2 × size + 1) square around the player as discovered, clipped to the grid; size 2
     * covers 25 cells.
     */
    private void discoverLocalArea(int size) {
        for (int y = (playerCorseY - size); y <= (playerCorseY + size); y++) {
            if (y < grid.length && y >= 0) {
                for (int x = (playerCorseX + size); x >= (playerCorseX - size); x--) {
                    if (x < grid[y].length && x >= 0) {
                        grid[y][x].setDiscovered(true);
                    }
                }
            }
        }
    }

    /**
     * Surface test for a (column, row) pair, as every caller passes x then y. Types 2, 4, 5 and 14
     * count; cells outside the grid do not.
     */
    private boolean isTurf(int vertical, int horizontal) {
        return horizontal >= 0
                && horizontal < grid.length
                && vertical >= 0
                && vertical < grid[horizontal].length
                && (grid[horizontal][vertical].getType() == 2
                || grid[horizontal][vertical].getType() == 4 || grid[horizontal][vertical]
                .getType() == 14 || grid[horizontal][vertical].getType() == 5);
    }

    /**
     * Lift test for a (column, row) pair: true for types 7, 8, 9, 16 and 17, false outside the
     * grid.
     */
    private boolean isLift(int vertical, int horizontal) {
        return horizontal >= 0
                && horizontal < grid.length
                && vertical >= 0
                && vertical < grid[horizontal].length
                && (grid[horizontal][vertical].getType() == 17
                || grid[horizontal][vertical].getType() == 16 || grid[horizontal][vertical]
                .getType() == 9 || grid[horizontal][vertical].getType() == 7 || grid[horizontal][vertical]
                .getType() == 8);
    }

    /**
     * Open-cell test for a (column, row) pair. Types 1 to 5, 7 to 9 and 13 to 19 can be entered;
     * cells outside the grid and a null grid cannot.
     */
    private boolean isWalkable(int vertical, int horizontal) {
        return grid != null
                && horizontal >= 0
                && horizontal < grid.length
                && vertical >= 0
                && vertical < grid[horizontal].length
                && (grid[horizontal][vertical].getType() == 3
                || grid[horizontal][vertical].getType() == 2
                || grid[horizontal][vertical].getType() == 14
                || grid[horizontal][vertical].getType() == 4
                || grid[horizontal][vertical].getType() == 5
                || grid[horizontal][vertical].getType() == 7
                || grid[horizontal][vertical].getType() == 17
                || grid[horizontal][vertical].getType() == 16
                || grid[horizontal][vertical].getType() == 8
                || grid[horizontal][vertical].getType() == 9
                || grid[horizontal][vertical].getType() == 13
                || grid[horizontal][vertical].getType() == 15
                || grid[horizontal][vertical].getType() == 1
                || grid[horizontal][vertical].getType() == 18 || grid[horizontal][vertical]
                .getType() == 19);
    }

    // Loads the player, font, UI and world sprites into this class and SpriteHandler.
    private boolean setupSprites(GL10 gl, int theme, Context context) {
        mPlayerDigLeft = new GLSprite[7];
        mPlayerDigLeft[0] = createSprite(gl, context, R.drawable.miner_hl_1, 104, 50);
        mPlayerDigLeft[1] = createSprite(gl, context, R.drawable.miner_hl_2, 104, 50);
        mPlayerDigLeft[2] = createSprite(gl, context, R.drawable.miner_hl_3, 104, 50);
        mPlayerDigLeft[3] = createSprite(gl, context, R.drawable.miner_hl_4, 104, 50);
        mPlayerDigLeft[4] = createSprite(gl, context, R.drawable.miner_hl_5, 104, 50);
        mPlayerDigLeft[5] = createSprite(gl, context, R.drawable.miner_hl_6, 104, 50);
        mPlayerDigLeft[6] = createSprite(gl, context, R.drawable.miner_hl_7, 104, 50);

        mPlayerStatic = createSprite(gl, context, R.drawable.miner3_l, 46, 50);
        mPlayerL = new GLSprite[4];
        mPlayerL[0] = createSprite(gl, context, R.drawable.miner3_l2, 46, 50);
        mPlayerL[1] = createSprite(gl, context, R.drawable.miner3_l3, 46, 50);
        mPlayerL[2] = createSprite(gl, context, R.drawable.miner3_l4, 46, 50);
        mPlayerL[3] = createSprite(gl, context, R.drawable.miner3_l5, 46, 50);
        mPlayerDigDown = new GLSprite[6];
        mPlayerDigDown[0] = createSprite(gl, context, R.drawable.miner_hd_1, 78, 50);
        mPlayerDigDown[1] = createSprite(gl, context, R.drawable.miner_hd_2, 78, 50);
        mPlayerDigDown[2] = createSprite(gl, context, R.drawable.miner_hd_3, 78, 50);
        mPlayerDigDown[3] = createSprite(gl, context, R.drawable.miner_hd_4, 78, 50);
        mPlayerDigDown[4] = createSprite(gl, context, R.drawable.miner_hd_5, 78, 50);
        // The sixth dig-down frame reuses the second.
        mPlayerDigDown[5] = mPlayerDigDown[1];
        mPlayerDigUp = new GLSprite[6];
        mPlayerDigUp[0] = createSprite(gl, context, R.drawable.miner_hu_1, 104, 50);
        mPlayerDigUp[1] = createSprite(gl, context, R.drawable.miner_hu_2, 104, 50);
        mPlayerDigUp[2] = createSprite(gl, context, R.drawable.miner_hu_3, 104, 50);
        mPlayerDigUp[3] = createSprite(gl, context, R.drawable.miner_hu_4, 104, 50);
        mPlayerDigUp[4] = createSprite(gl, context, R.drawable.miner_hu_5, 104, 50);
        mPlayerDigUp[5] = createSprite(gl, context, R.drawable.miner_hu_6, 104, 50);
        mPlayerClimb = new GLSprite[4];
        mPlayerClimb[0] = createSprite(gl, context, R.drawable.miner_climb_2, 64, 50);
        mPlayerClimb[1] = createSprite(gl, context, R.drawable.miner_climb_3, 64, 50);
        mPlayerClimb[2] = createSprite(gl, context, R.drawable.miner_climb_5, 64, 50);
        mPlayerClimb[3] = createSprite(gl, context, R.drawable.miner_climb_6, 64, 50);
        mPlayerFall = new GLSprite[4];
        mPlayerFall[0] = createSprite(gl, context, R.drawable.miner_fall_1, 128, 50);
        mPlayerFall[1] = createSprite(gl, context, R.drawable.miner_fall_2, 128, 50);
        mPlayerFall[2] = createSprite(gl, context, R.drawable.miner_fall_3, 128, 50);
        mPlayerFall[3] = createSprite(gl, context, R.drawable.miner_fall_4, 128, 50);

        alphabet = new GLSprite[52];
        alphabet[0] = createSprite(gl, context, R.drawable.cw_a, 21, 32);
        alphabet[1] = createSprite(gl, context, R.drawable.cw_b, 18, 32);
        alphabet[2] = createSprite(gl, context, R.drawable.cw_c, 17, 32);
        alphabet[3] = createSprite(gl, context, R.drawable.cw_d, 19, 32);
        alphabet[4] = createSprite(gl, context, R.drawable.cw_e, 16, 32);
        alphabet[5] = createSprite(gl, context, R.drawable.cw_f, 17, 32);
        alphabet[6] = createSprite(gl, context, R.drawable.cw_g, 20, 32);
        alphabet[7] = createSprite(gl, context, R.drawable.cw_h, 19, 32);
        alphabet[8] = createSprite(gl, context, R.drawable.cw_i, 10, 32);
        alphabet[9] = createSprite(gl, context, R.drawable.cw_j, 16, 32);
        alphabet[10] = createSprite(gl, context, R.drawable.cw_k, 19, 32);
        alphabet[11] = createSprite(gl, context, R.drawable.cw_l, 15, 32);
        alphabet[12] = createSprite(gl, context, R.drawable.cw_m, 27, 32);
        alphabet[13] = createSprite(gl, context, R.drawable.cw_n, 21, 32);
        alphabet[14] = createSprite(gl, context, R.drawable.cw_o, 19, 32);
        alphabet[15] = createSprite(gl, context, R.drawable.cw_p, 20, 32);
        alphabet[16] = createSprite(gl, context, R.drawable.cw_q, 20, 32);
        alphabet[17] = createSprite(gl, context, R.drawable.cw_r, 18, 32);
        alphabet[18] = createSprite(gl, context, R.drawable.cw_s, 19, 32);
        alphabet[19] = createSprite(gl, context, R.drawable.cw_t, 19, 32);
        alphabet[20] = createSprite(gl, context, R.drawable.cw_u, 20, 32);
        alphabet[21] = createSprite(gl, context, R.drawable.cw_v, 18, 32);
        alphabet[22] = createSprite(gl, context, R.drawable.cw_w, 28, 32);
        alphabet[23] = createSprite(gl, context, R.drawable.cw_x, 19, 32);
        alphabet[24] = createSprite(gl, context, R.drawable.cw_y, 18, 32);
        alphabet[25] = createSprite(gl, context, R.drawable.cw_z, 16, 32);

        // The second half of the alphabet reuses the first 26 letter sprites.
        alphabet[26] = alphabet[0];
        alphabet[27] = alphabet[1];
        alphabet[28] = alphabet[2];
        alphabet[29] = alphabet[3];
        alphabet[30] = alphabet[4];
        alphabet[31] = alphabet[5];
        alphabet[32] = alphabet[6];
        alphabet[33] = alphabet[7];
        alphabet[34] = alphabet[8];
        alphabet[35] = alphabet[9];
        alphabet[36] = alphabet[10];
        alphabet[37] = alphabet[11];
        alphabet[38] = alphabet[12];
        alphabet[39] = alphabet[13];
        alphabet[40] = alphabet[14];
        alphabet[41] = alphabet[15];
        alphabet[42] = alphabet[16];
        alphabet[43] = alphabet[17];
        alphabet[44] = alphabet[18];
        alphabet[45] = alphabet[19];
        alphabet[46] = alphabet[20];
        alphabet[47] = alphabet[21];
        alphabet[48] = alphabet[22];
        alphabet[49] = alphabet[23];
        alphabet[50] = alphabet[24];
        alphabet[51] = alphabet[25];


        numbers = new GLSprite[10];

        numbers[0] = createSprite(gl, context, R.drawable.cw_zero, 20, 32);
        numbers[1] = createSprite(gl, context, R.drawable.cw_one, 8, 32);
        numbers[2] = createSprite(gl, context, R.drawable.cw_two, 17, 32);
        numbers[3] = createSprite(gl, context, R.drawable.cw_three, 17, 32);
        numbers[4] = createSprite(gl, context, R.drawable.cw_four, 19, 32);
        numbers[5] = createSprite(gl, context, R.drawable.cw_five, 17, 32);
        numbers[6] = createSprite(gl, context, R.drawable.cw_six, 17, 32);
        numbers[7] = createSprite(gl, context, R.drawable.cw_seven, 18, 32);
        numbers[8] = createSprite(gl, context, R.drawable.cw_eight, 18, 32);
        numbers[9] = createSprite(gl, context, R.drawable.cw_nine, 17, 32);


        mComma = createSprite(gl, context, R.drawable.cw_comma, 9, 32);
        mQm = createSprite(gl, context, R.drawable.cw_qm, 19, 32);
        mDollar = createSprite(gl, context, R.drawable.cash, 30, 32);
        mFs = createSprite(gl, context, R.drawable.cw_fs, 8, 32);
        mEm = createSprite(gl, context, R.drawable.cw_em, 10, 32);
        // The torch sprite serves two purposes: it is the light around the player, and, scaled by
        // 4 and tinted by alpha, it is the fade used for dialogs, deaths and teleports.
        mTorch = createSprite(gl, context, R.drawable.torchlight, 512, 512);

        SpriteHandler.cracksSprite = createSprite(gl, context, R.drawable.o_cracks_c, 64, 64);
        SpriteHandler.cracksSprite_b = createSprite(gl, context, R.drawable.o_cracks, 64, 64);
        SpriteHandler.cracksSprite_c = createSprite(gl, context, R.drawable.o_cracks_b, 64, 64);
        mSaving = createSprite(gl, context, R.drawable.save_circle, 64, 64);
        mShopLogo = createSprite(gl, context, R.drawable.goin_shop, 64, 64);
        mCampLogo = createSprite(gl, context, R.drawable.goin_camp, 64, 64);
        mSmallDrill = createSprite(gl, context, R.drawable.drill_l, 64, 64);
        mDrill = createSprite(gl, context, R.drawable.drill, 64, 64);
        mBigGem = createSprite(gl, context, R.drawable.biggem, 128, 128);
        SpriteHandler.backpack = createSprite(gl, context, R.drawable.backpack, 64, 64);
        SpriteHandler.upgrade_arrow = createSprite(gl, context, R.drawable.upgrade_arrow, 32, 32);
        SpriteHandler.staminaBarBase = createSprite(gl, context, R.drawable.prog_bar_base, 128, 128);
        SpriteHandler.staminaBar = createSprite(gl, context, R.drawable.prog_bar, 128, 128);
        SpriteHandler.starOut = createSprite(gl, context, R.drawable.objective_symbol, 32, 32);
        SpriteHandler.star = createSprite(gl, context, R.drawable.objective_symbol_interior, 32, 32);
        SpriteHandler.ladder = createSprite(gl, context, R.drawable.ladder2, 64, 64);
        SpriteHandler.support = createSprite(gl, context, R.drawable.support, 64, 64);
        SpriteHandler.supportTop = createSprite(gl, context, R.drawable.support_top, 64, 64);
        SpriteHandler.newMap = createSprite(gl, context, R.drawable.map, 512, 366);
        SpriteHandler.survivalKit = createSprite(gl, context, R.drawable.medikit, 64, 64);
        SpriteHandler.saw = createSprite(gl, context, R.drawable.saw, 64, 64);
        SpriteHandler.cash = createSprite(gl, context, R.drawable.cash, 64, 64);
        SpriteHandler.teleporter = createSprite(gl, context, R.drawable.teleporter, 64, 64);
        SpriteHandler.passage = createSprite(gl, context, R.drawable.passage, 64, 64);
        SpriteHandler.seismic_scanner = createSprite(gl, context, R.drawable.seismic, 64, 64);
        SpriteHandler.bag_upgrade = createSprite(gl, context, R.drawable.upgrade_bag, 64, 64);
        SpriteHandler.camp_upgrade = createSprite(gl, context, R.drawable.camp_upgrade, 64, 64);
        SpriteHandler.pickaxe_upgrade = createSprite(gl, context, R.drawable.pickaxe_upgrade, 64, 64);
        SpriteHandler.pickaxe_off = createSprite(gl, context, R.drawable.pickaxe_off, 64, 64);
        SpriteHandler.pickaxe = createSprite(gl, context, R.drawable.pickaxe, 64, 64);
        SpriteHandler.playerStatic = createSprite(gl, context, R.drawable.miner3_l_noarm, 46, 50);
        SpriteHandler.bat = createSprite(gl, context, R.drawable.bat, 64, 64);
        SpriteHandler.rock_deco = createSprite(gl, context, R.drawable.deco_rock, 64, 64);
        SpriteHandler.neckBone = createSprite(gl, context, R.drawable.vertibra, 64, 64);
        SpriteHandler.liftShaft = createSprite(gl, context, R.drawable.lift_shaft, 64, 64);
        SpriteHandler.liftmoving = createSprite(gl, context, R.drawable.liftstopped, 64, 64);
        SpriteHandler.liftstopped = createSprite(gl, context, R.drawable.liftmoving, 64, 64);
        SpriteHandler.sign = createSprite(gl, context, R.drawable.sign, 64, 64);
        SpriteHandler.sign_excl = createSprite(gl, context, R.drawable.sign_excl, 64, 64);
        SpriteHandler.sign_right = createSprite(gl, context, R.drawable.sign_right, 64, 64);
        SpriteHandler.sign_left = createSprite(gl, context, R.drawable.sign_left, 64, 64);
        SpriteHandler.sign_up = createSprite(gl, context, R.drawable.sign_up, 64, 64);
        SpriteHandler.sign_down = createSprite(gl, context, R.drawable.sign_down, 64, 64);
        SpriteHandler.filler = createSprite(gl, context, R.drawable.filler, 8, 8);


        SpriteHandler.liftRocketa = createSprite(gl, context, R.drawable.lifta_r, 64, 64);
        SpriteHandler.liftRocketb = createSprite(gl, context, R.drawable.liftb_r, 64, 64);

        SpriteHandler.gold = createSprite(gl, context, R.drawable.gold_inv, 64, 64);

        SpriteHandler.diamond_a = createSprite(gl, context, R.drawable.diamond_1, 64, 64);
        SpriteHandler.diamond_b = createSprite(gl, context, R.drawable.diamond_2, 64, 64);
        SpriteHandler.pink_diamond_a = createSprite(gl, context, R.drawable.p_diamond_1, 64, 64);
        SpriteHandler.pink_diamond_b = createSprite(gl, context, R.drawable.p_diamond_2, 64, 64);
        SpriteHandler.coal = createSprite(gl, context, R.drawable.coal_inv, 64, 64);
        SpriteHandler.iron = createSprite(gl, context, R.drawable.iron, 64, 64);
        SpriteHandler.tin = createSprite(gl, context, R.drawable.tin, 64, 64);
        SpriteHandler.amethyst = createSprite(gl, context, R.drawable.amethyst, 64, 64);
        SpriteHandler.topaz = createSprite(gl, context, R.drawable.topaz, 64, 64);
        SpriteHandler.emerald = createSprite(gl, context, R.drawable.emerald, 64, 64);
        SpriteHandler.black_sapphire = createSprite(gl, context, R.drawable.black_sapphire, 64, 64);
        SpriteHandler.copper = createSprite(gl, context, R.drawable.copper, 64, 64);
        SpriteHandler.platinum = createSprite(gl, context, R.drawable.platinum, 64, 64);
        SpriteHandler.silver = createSprite(gl, context, R.drawable.silver, 64, 64);
        SpriteHandler.skullBone = createSprite(gl, context, R.drawable.skull, 64, 64);
        SpriteHandler.blackOpal = createSprite(gl, context, R.drawable.black_opal, 64, 64);
        SpriteHandler.whiteOpal = createSprite(gl, context, R.drawable.white_opal, 64, 64);
        SpriteHandler.greenOpal = createSprite(gl, context, R.drawable.green_opal, 64, 64);
        SpriteHandler.uranium = createSprite(gl, context, R.drawable.uranium, 64, 64);
        SpriteHandler.ruby = createSprite(gl, context, R.drawable.ruby, 64, 64);
        SpriteHandler.amber_beetle = createSprite(gl, context, R.drawable.amber_beetle, 64, 64);
        SpriteHandler.scroll = createSprite(gl, context, R.drawable.scroll, 64, 64);
        SpriteHandler.azurite = createSprite(gl, context, R.drawable.azurite, 64, 64);

        SpriteHandler.starSprite = createSprite(gl, context, R.drawable.star, 16, 16);
        SpriteHandler.starAward = createSprite(gl, context, R.drawable.star_big, 64, 64);
        SpriteHandler.starAwardOff = createSprite(gl, context, R.drawable.star_big_off, 64, 64);

        SpriteHandler.slot = createSprite(gl, context, R.drawable.slot, 128, 128);
        SpriteHandler.slotfocus = createSprite(gl, context, R.drawable.slotfocus, 128, 128);

        SpriteHandler.dirt = createSprite(gl, context, R.drawable.stripe_dirt, 64, 64);
        SpriteHandler.dirt_grass = createSprite(gl, context, R.drawable.stripe_dirt_gr, 64, 64);
        SpriteHandler.dirtSt1 = createSprite(gl, context, R.drawable.stripe_dirt2, 64, 64);
        SpriteHandler.dirtSt2 = createSprite(gl, context, R.drawable.stripe_dirt3, 64, 64);
        SpriteHandler.dirtSt3 = createSprite(gl, context, R.drawable.stripe_dirt4, 64, 64);
        SpriteHandler.dirtSt4 = createSprite(gl, context, R.drawable.stripe_dirt5, 64, 64);
        SpriteHandler.dirtBg = createSprite(gl, context, R.drawable.stripe_dirt_bg, 64, 64);
        SpriteHandler.dirtBg1 = createSprite(gl, context, R.drawable.rocks_bg1, 64, 64);
        SpriteHandler.dirtBg2 = createSprite(gl, context, R.drawable.rocks_bg2, 64, 64);

        SpriteHandler.flare = createSprite(gl, context, R.drawable.flare, 64, 64);
        SpriteHandler.decoStal1 = createSprite(gl, context, R.drawable.stalagtite, 64, 64);
        SpriteHandler.decoStal2 = createSprite(gl, context, R.drawable.stalatite, 64, 64);
        SpriteHandler.decoStal3 = createSprite(gl, context, R.drawable.stalagmite, 64, 64);
        SpriteHandler.water_bubble = createSprite(gl, context, R.drawable.water_bubble, 16, 16);
        SpriteHandler.water_bubble_burst = createSprite(gl, context, R.drawable.water_bubble_burst, 16, 16);
        SpriteHandler.icerock = createSprite(gl, context, R.drawable.rock_ice, 64, 64);
        SpriteHandler.rock = createSprite(gl, context, R.drawable.rock, 64, 64);
        SpriteHandler.rock2 = createSprite(gl, context, R.drawable.rock2, 64, 64);
        SpriteHandler.rock3 = createSprite(gl, context, R.drawable.rock3, 64, 64);
        SpriteHandler.torch = createSprite(gl, context, R.drawable.torch, 64, 64);
        SpriteHandler.sky = createSprite(gl, context, R.drawable.sky, 64, 64);
        SpriteHandler.walkway = createSprite(gl, context, R.drawable.walkway, 128, 128);


        oreSprite = new GLSprite[60];

        oreSprite[45] = SpriteHandler.blackOpal;
        oreSprite[42] = SpriteHandler.whiteOpal;
        oreSprite[35] = SpriteHandler.black_sapphire;
        oreSprite[36] = SpriteHandler.emerald;
        oreSprite[37] = SpriteHandler.ruby;
        oreSprite[38] = SpriteHandler.gold;
        oreSprite[46] = SpriteHandler.coal;
        oreSprite[44] = SpriteHandler.topaz;
        oreSprite[43] = SpriteHandler.greenOpal;
        oreSprite[39] = SpriteHandler.silver;
        oreSprite[40] = SpriteHandler.iron;
        oreSprite[47] = SpriteHandler.skullBone;
        oreSprite[48] = SpriteHandler.scroll;
        oreSprite[41] = SpriteHandler.diamond_a;
        oreSprite[49] = SpriteHandler.uranium;
        oreSprite[52] = SpriteHandler.platinum;


        mShop = createSprite(gl, context, R.drawable.shop, 256, 256);
        mBubble = createSprite(gl, context, R.drawable.bubble, 512, 512);
        mMapLogo = createSprite(gl, context, R.drawable.map_logo, 64, 64);
        mCamp = createSprite(gl, context, R.drawable.campsite, 256, 256);
        mGrassA = createSprite(gl, context, R.drawable.newgrass_a, 64, 64);
        mGrassB = createSprite(gl, context, R.drawable.newgrass_b, 64, 64);


        return true;
    }

	/**
	 * Releases the sound pool; sounds can only play again after initSounds creates a new one.
	 */
	public void releaseResources()
	{
	    soundPool.release();
	}

	/**
	 * Called with a live GL context. It sets up texturing and blending, shows the loading sprite,
	 * loads all sprites and then runs finishInit, which needs those sprites for the knapsack
	 * catalogues.
	 */
	@Override
	protected void init(GL10 gl, EGL10 egl, EGLDisplay dpy, EGLSurface surface)
	{
		// set up gl environment
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		// GL_MODULATE multiplies the texture colour by the current glColor, which is how drawFrame
		// fades sprites with glColor4f.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
		// These calls used the 'texBuff' buffer object
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
		// Texture coordinates come from texBuff for every sprite drawn afterwards.
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		gl.glEnableClientState (GL10.GL_VERTEX_ARRAY);

		// This second blend function replaces the first one: source colour is added unscaled and
		// the destination is scaled by one minus source alpha, which is premultiplied-alpha
		// blending.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// Load loading sprite
		GLSprite spr = createSprite(gl, getContext(), R.drawable.loading, 128, 128);

		// set up the 2D projection to the canvas size
		GLU.gluOrtho2D(gl, 0.0f, mCanvasWidth, 0.0f, mCanvasHeight);

		// clear the color buffer and show the loading graphic before drawing anything else.
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		// Drawn and swapped straight away, so the loading image is on screen while setupSprites
		// runs.
		drawSprite(gl, spr, mCanvasWidth / 2.0f, 1, mCanvasHeight / 2.0f, 1, 0.0f, 1.0f, 1.0f, false);
		egl.eglSwapBuffers(dpy, surface);

		// Brown background for later frames; drawFrame also sets its own clear colour for each
		// view.
		gl.glClearColor(0.33f, 0.176f, 0.039f, 1.0f); // brown
		gl.glLoadIdentity();

		// Must come before finishInit, because the catalogue entries take their sprites from
		// SpriteHandler and mDrill.
		setupSprites(gl, 0, getContext());

		finishInit();
	}

	/**
	 * Builds the shop and bag catalogues for a new knapsack. For a restored one, it grows the
	 * arrays to 16 shop and 11 bag entries and reattaches sprites. Bag positions are fixed and
	 * used by index elsewhere: 0 supports, 1 ladders, 7 beacons, 9 walkways, 10 signs.
	 * getBagIndexForShopItem maps shop types onto these slots.
	 */
	private void finishInit()
	{
		if (knapSack.SHOP_ITEMS == null)
		{
			// Shop order sets the browse order: supports, ladders, lantern, bag, pickaxe, camp,
			// two lifts, seismic charge, survival kit, drill, beacon, saw, lift upgrade, walkway,
			// sign.
			knapSack.SHOP_ITEMS = new ShopItem[16];
			knapSack.SHOP_ITEMS[0] = new ShopItem(10, SpriteHandler.support, new int[] {10}, new String[] {"support"}, new String[] {"use supports to stop rocks from collapsing in your mine."});
			knapSack.SHOP_ITEMS[1] = new ShopItem(8, SpriteHandler.ladder, new int[] {50}, new String[] {"5 ladders"}, new String[] {"ladders let your move upwards in the mine, make sure you always carry plenty!"});
			knapSack.SHOP_ITEMS[2] = new ShopItem(1, SpriteHandler.flare, new int[] {200,300,450,650,900,1200,1800,2200}, new String[] {"small lantern","medium lantern","large lantern","small torch","medium torch","large torch","huge torch","light pro 3000"}, new String[] {"upgrading your lantern lets you see a larger area around you."});
			knapSack.SHOP_ITEMS[3] = new ShopItem(5,SpriteHandler.bag_upgrade, new int[] {220,450,650,1000,1500,2000,2500,3000,5000}, new String[] {"compact bag","small bag","canvas bag","medium bag","large bag","huge bag","bag 5000"}, new String[] {"a larger bag lets you carry more ore, metals and gems up from the mine."});
			knapSack.SHOP_ITEMS[4] = new ShopItem(2, SpriteHandler.pickaxe_upgrade, new int[] {450,800,1400,2000,3200,4000,5000}, new String[] {"wooden pickaxe","balanced pickaxe","steel pickaxe","titanium pickaxe","diamond tipped","pick 2000 lite","pick 2000 pro"}, new String[] {"upgrading your pickaxe makes it quicker and easier to dig, saving you time and stamina."});
			knapSack.SHOP_ITEMS[5] = new ShopItem(3, SpriteHandler.camp_upgrade, new int[] {350,700,1200,1600,2000,3000,5000}, new String[] {"sleeping bag","camp fire","hammock","camp bed","small bed","comfy bed","coffee machine"}, new String[] {"upgrading your camp lets you rest better, increasing your maximum stamina."});
			knapSack.SHOP_ITEMS[6] = new ShopItem(6, SpriteHandler.liftmoving, new int[] {500}, new String[] {"short lift"}, new String[] {"lifts let you move up and down the mine quicker and easier. you do not use stamina on a lift."});
			knapSack.SHOP_ITEMS[7] = new ShopItem(9, SpriteHandler.liftmoving, new int[] {1200}, new String[] {"long lift"}, new String[] {"lifts let you move up and down the mine quicker and easier. you do not use stamina on a lift."});
			knapSack.SHOP_ITEMS[8] = new ShopItem(12, SpriteHandler.seismic_scanner, new int[] {150}, new String[] {"seismic charge"}, new String[] {"seismic analysis reveals an area of the map around you."});
			knapSack.SHOP_ITEMS[9] = new ShopItem(13 ,SpriteHandler.survivalKit, new int[] {180}, new String[] {"survival kit"}, new String[] {"a survival kit replenishes a small amount of your stamina. useful in case you get stuck down the mine."});
			knapSack.SHOP_ITEMS[10] = new ShopItem(4, mDrill, new int[] {2000,3000,5000,10000}, new String[] {"basic drill","advanced drill","diamond tipped","drillomatic 5000"}, new String[] {"drills are more powerful than pickaxes and require less stamina to use."});
			knapSack.SHOP_ITEMS[11] = new ShopItem(14, SpriteHandler.teleporter, new int[] {2000}, new String[] {"beacon"}, new String[] {"beacons allow you to teleport back to the surface."});
			knapSack.SHOP_ITEMS[12] = new ShopItem(15, SpriteHandler.saw, new int[] {2000}, new String[] {"saw"}, new String[] {"the saw allows you to remove and reuse ladders and supports."});
			knapSack.SHOP_ITEMS[13] = new ShopItem(16, SpriteHandler.liftmoving, new int[] {1000}, new String[] {"lift upgrade"}, new String[] {"the lift upgrade converts a single lift into a turbo elevator,", "travelling much quicker than a standard lift."});
			knapSack.SHOP_ITEMS[14] = new ShopItem(17, SpriteHandler.walkway, new int[] {50}, new String[] {"walkway"}, new String[] {"walkways allow you to cross over chasms"});
			knapSack.SHOP_ITEMS[15] = new ShopItem(18, SpriteHandler.sign, new int[] {20}, new String[] {"sign"}, new String[] {"use signs to remind yourself which way to go or indicate danger"});

			// Items set to false are stock goods counted in the bag; the rest are staged upgrades.
			knapSack.SHOP_ITEMS[0].setStageType(false); // support
			knapSack.SHOP_ITEMS[1].setStageType(false); // ladders
			knapSack.SHOP_ITEMS[6].setStageType(false); // short lift
			knapSack.SHOP_ITEMS[7].setStageType(false); // long lift
			knapSack.SHOP_ITEMS[8].setStageType(false); // seismic charge
			knapSack.SHOP_ITEMS[9].setStageType(false); // survival kit
			knapSack.SHOP_ITEMS[11].setStageType(false); // beacon
			knapSack.SHOP_ITEMS[13].setStageType(false); // lift upgrade
			knapSack.SHOP_ITEMS[14].setStageType(false); // walkway
			knapSack.SHOP_ITEMS[15].setStageType(false); // sign

			// Bag slots 2 to 10 hold short lifts, long lifts, seismic charges, survival kits, the
			// rescue item, beacons, lift upgrades, walkways and signs.
			knapSack.BAG_ITEMS = new ShopItem[11];
			knapSack.BAG_ITEMS[0] = new ShopItem(10, SpriteHandler.support, new int[] {100}, null, new String[] {"use supports to stop rocks from collapsing in your mine."});
			knapSack.BAG_ITEMS[1] = new ShopItem(8, SpriteHandler.ladder, new int[] {100}, null, new String[] {"ladders let your move upwards in the mine, make sure you always carry plenty!"});
			knapSack.BAG_ITEMS[2] = new ShopItem(6, SpriteHandler.liftmoving, new int[] {100}, null, new String[] {"lifts let you move up and down the mine quicker and easier. you do not use stamina on a lift.","stand where you want to place the top of your lift before using."});
			knapSack.BAG_ITEMS[3] = new ShopItem(9, SpriteHandler.liftmoving, new int[] {100}, null, new String[] {"lifts let you move up and down the mine quicker and easier. you do not use stamina on a lift.","stand where you want to place the top of your lift before using."});
			knapSack.BAG_ITEMS[4] = new ShopItem(12, SpriteHandler.seismic_scanner, new int[] {100}, null, new String[] {"seismic analysis reveals an area of the map around you."});
			knapSack.BAG_ITEMS[5] = new ShopItem(13, SpriteHandler.survivalKit, new int[] {100}, null, new String[] {"use this if you run out of stamina down the mine."});
			knapSack.BAG_ITEMS[6] = new ShopItem(7, mPlayerStatic, new int[] {100}, null, new String[] {"if you have no survival kits left and run out of stamina, your only choice is to use this!","you will lose any discoveries you picked up on this trip."});
			knapSack.BAG_ITEMS[7] = new ShopItem(14, SpriteHandler.teleporter, new int[] {100}, null, new String[] {"set this down to teleport to the surface. tap up when in front of one to use it."});
			knapSack.BAG_ITEMS[8] = new ShopItem(16, SpriteHandler.liftRocketa, new int[] {100}, null, new String[] {"use this when standing on a lift to upgrade it to a turbo elevator."});
			knapSack.BAG_ITEMS[9] = new ShopItem(17, SpriteHandler.walkway, new int[] {100}, null, new String[] {"walkways allow you to cross chasms. stand one space in front of the chasm before using."});
			knapSack.BAG_ITEMS[10] = new ShopItem(18, SpriteHandler.sign, new int[] {100}, null, new String[] {"use signs to remind yourself which way to go or indicate danger"});

			// Starting stock: 10 supports unless condition 1, 20 ladders unless condition 2, 2
			// seismic charges, a survival kit, the rescue item and a walkway.
			if (gameSettings.getCondition() != 1)
			{
				knapSack.BAG_ITEMS[0].addNumber(10); // 10 support
			}

			if (gameSettings.getCondition() != 2)
			{
				knapSack.BAG_ITEMS[1].addNumber(20);// 20 ladders
			}

			knapSack.BAG_ITEMS[4].addNumber(2); // 2 seismic charges
			knapSack.BAG_ITEMS[5].addNumber(1); // 1 survival kit
			knapSack.BAG_ITEMS[6].addNumber(1);
			knapSack.BAG_ITEMS[9].addNumber(1); // 1 walkway

		}
		else
		{
			// Restored knapsack: shorter arrays are copied into larger ones, and any missing
			// entries are then created, so a smaller knapsack gains the beacon, saw, lift upgrade,
			// walkway and sign.
			ShopItem tempShopItem[];

			// handle shop items
			if (knapSack.SHOP_ITEMS.length < 16)
			{
				tempShopItem = knapSack.SHOP_ITEMS;
				knapSack.SHOP_ITEMS = new ShopItem[16];
				for (int i = 0; i < tempShopItem.length; i++)
					knapSack.SHOP_ITEMS[i] = tempShopItem[i];

				// new shopItems
				if (knapSack.SHOP_ITEMS[11] == null)
				{
					knapSack.SHOP_ITEMS[11] = new ShopItem(14, SpriteHandler.teleporter, new int[] {2000}, new String[] {"beacon"}, new String[] {"beacons allow you to teleport back to the surface."});
					knapSack.SHOP_ITEMS[11].setStageType(false); // beacon
				}

				if (knapSack.SHOP_ITEMS[12] == null)
				{
					knapSack.SHOP_ITEMS[12] = new ShopItem(15, SpriteHandler.saw, new int[] {2000}, new String[] {"saw"}, new String[] {"the saw allows you to reuse ladders and supports."});
				}

				if (knapSack.SHOP_ITEMS[13] == null)
				{
					knapSack.SHOP_ITEMS[13] = new ShopItem(16, SpriteHandler.liftRocketa, new int[] {1000}, new String[] {"lift upgrade"}, new String[] {"the lift upgrade converts a single lift into a turbo elevator,", "travelling much quicker than a standard lift."});
					knapSack.SHOP_ITEMS[13].setStageType(false); // lift upgrade
				}

				if (knapSack.SHOP_ITEMS[14] == null)
				{
					knapSack.SHOP_ITEMS[14] = new ShopItem(17, SpriteHandler.walkway, new int[] {50}, new String[] {"walkway"}, new String[] {"walkways allow you to cross over chasms"});
					knapSack.SHOP_ITEMS[14].setStageType(false); // walkway
				}

				if (knapSack.SHOP_ITEMS[15] == null)
				{
					knapSack.SHOP_ITEMS[15] = new ShopItem(18, SpriteHandler.sign, new int[] {20}, new String[] {"sign"}, new String[] {"use signs to remind yourself which way to go or indicate danger"});
					knapSack.SHOP_ITEMS[15].setStageType(false); // sign
				}
			}
			else
			{
				// Full-length arrays can still have empty slots, which are filled the same way.
				if (knapSack.SHOP_ITEMS[11] == null)
				{
					knapSack.SHOP_ITEMS[11] = new ShopItem(14, SpriteHandler.teleporter, new int[] {2000}, new String[] {"beacon"}, new String[] {"beacons allow you to teleport back to the surface."});
					knapSack.SHOP_ITEMS[11].setStageType(false); // beacon
				}

				if (knapSack.SHOP_ITEMS[12] == null)
				{
					knapSack.SHOP_ITEMS[12] = new ShopItem(15, SpriteHandler.saw, new int[] {2000}, new String[] {"saw"}, new String[] {"the saw allows you to reuse ladders and supports."});
				}

				if (knapSack.SHOP_ITEMS[13] == null)
				{
					knapSack.SHOP_ITEMS[13] = new ShopItem(16, SpriteHandler.liftRocketa, new int[] {1000}, new String[] {"lift upgrade"}, new String[] {"the lift upgrade converts a single lift into a turbo elevator,", "travelling much quicker than a standard lift."});
					knapSack.SHOP_ITEMS[13].setStageType(false); // lift upgrade
				}

				if (knapSack.SHOP_ITEMS[14] == null)
				{
					knapSack.SHOP_ITEMS[14] = new ShopItem(17, SpriteHandler.walkway, new int[] {50}, new String[] {"walkway"}, new String[] {"walkways allow you to cross over chasms"});
					knapSack.SHOP_ITEMS[14].setStageType(false); // walkway
				}

				if (knapSack.SHOP_ITEMS[15] == null)
				{
					knapSack.SHOP_ITEMS[15] = new ShopItem(18, SpriteHandler.sign, new int[] {20}, new String[] {"sign"}, new String[] {"use signs to remind yourself which way to go or indicate danger"});
					knapSack.SHOP_ITEMS[15].setStageType(false); // sign
				}
			}

			// ensure all ShopItems have their correct sprite
			knapSack.SHOP_ITEMS[0].setSprite(SpriteHandler.support);
			// Sprites are reattached on every init, because setupSprites has just created new
			// GLSprite objects.
			knapSack.SHOP_ITEMS[1].setSprite(SpriteHandler.ladder);
			knapSack.SHOP_ITEMS[2].setSprite(SpriteHandler.flare);
			knapSack.SHOP_ITEMS[3].setSprite(SpriteHandler.bag_upgrade);
			knapSack.SHOP_ITEMS[4].setSprite(SpriteHandler.pickaxe_upgrade);
			knapSack.SHOP_ITEMS[5].setSprite(SpriteHandler.camp_upgrade);
			knapSack.SHOP_ITEMS[6].setSprite(SpriteHandler.liftmoving);
			knapSack.SHOP_ITEMS[7].setSprite(SpriteHandler.liftmoving);
			knapSack.SHOP_ITEMS[8].setSprite(SpriteHandler.seismic_scanner);
			knapSack.SHOP_ITEMS[9].setSprite(SpriteHandler.survivalKit);
			knapSack.SHOP_ITEMS[10].setSprite(mDrill);
			knapSack.SHOP_ITEMS[11].setSprite(SpriteHandler.teleporter);
			knapSack.SHOP_ITEMS[12].setSprite(SpriteHandler.saw);
			knapSack.SHOP_ITEMS[13].setSprite(SpriteHandler.liftRocketa);
			knapSack.SHOP_ITEMS[14].setSprite(SpriteHandler.walkway);
			knapSack.SHOP_ITEMS[15].setSprite(SpriteHandler.sign);

			// handle bag items
			if (knapSack.BAG_ITEMS.length < 11)
			{
				// Bag arrays shorter than 11 gain slots 7 to 10 the same way.
				tempShopItem = knapSack.BAG_ITEMS;
				knapSack.BAG_ITEMS = new ShopItem[11];
				for (int i = 0; i < tempShopItem.length; i++)
					knapSack.BAG_ITEMS[i] = tempShopItem[i];

				if (knapSack.BAG_ITEMS[7] == null)
				{
					knapSack.BAG_ITEMS[7] = new ShopItem(14, SpriteHandler.teleporter, new int[] {100}, null, new String[] {"set this down to teleport to the surface. tap up when in front of one to use it."});
				}

				if (knapSack.BAG_ITEMS[8] == null)
				{
					knapSack.BAG_ITEMS[8] = new ShopItem(16, SpriteHandler.liftRocketa, new int[] {100}, null, new String[] {"use this when standing on a lift to upgrade it to a turbo elevator."});
				}

				if (knapSack.BAG_ITEMS[9] == null)
				{
					knapSack.BAG_ITEMS[9] = new ShopItem(17, SpriteHandler.walkway, new int[] {100}, null, new String[] {"walkways allow you to cross chasms. stand one space in front of the chasm before using."});
				}

				if (knapSack.BAG_ITEMS[10] == null)
				{
					knapSack.BAG_ITEMS[10] = new ShopItem(18, SpriteHandler.sign, new int[] {100}, null, new String[] {"use signs to remind yourself which way to go or indicate danger"});
				}
			}


			// ensure all ShopItems have their correct sprite
			knapSack.BAG_ITEMS[0].setSprite(SpriteHandler.support);
			knapSack.BAG_ITEMS[1].setSprite(SpriteHandler.ladder);
			knapSack.BAG_ITEMS[2].setSprite(SpriteHandler.liftmoving);
			knapSack.BAG_ITEMS[3].setSprite(SpriteHandler.liftmoving);
			knapSack.BAG_ITEMS[4].setSprite(SpriteHandler.seismic_scanner);
			knapSack.BAG_ITEMS[5].setSprite(SpriteHandler.survivalKit);
			knapSack.BAG_ITEMS[6].setSprite(mPlayerStatic);
			knapSack.BAG_ITEMS[7].setSprite(SpriteHandler.teleporter);
			knapSack.BAG_ITEMS[8].setSprite(SpriteHandler.liftRocketa);
			knapSack.BAG_ITEMS[9].setSprite(SpriteHandler.walkway);
			knapSack.BAG_ITEMS[10].setSprite(SpriteHandler.sign);

			// update torch beam
			if (knapSack.getMaxTorchPulser() < 1.25)
				knapSack.setMaxTorchPulser(1.25f);
		}
	}

	/**
	 * Draws the string without wrapping.
	 */
	private void drawString(GL10 gl, float x, float y, String strToDraw, boolean centered, float scale) {
		this.drawString(gl, x, y, strToDraw, centered, scale, false);
	}

	private void drawString(GL10 gl, float x, float y, String strToDraw, boolean centered, float scale, boolean wrap) {
		int i;
		float oldX = x;
		// indices at which a new line starts when wrapping
		int[] wrappedStr = new int[] { -1, -1, -1, -1, -1, -1, -1, -1 };
		// Centring measures each gap as 7.5 × scale, half the 15 used when drawing, just as glyphs
		// count at half their width. Example: "ok" at scale 1 moves left by about half of 19 + 19
		// pixels.
		if (centered) {
			for (i = 0; i < strToDraw.length(); i++) {
				if (strToDraw.charAt(i) >= 'a' && strToDraw.charAt(i) <= 'z') {
					x -= (alphabet[strToDraw.charAt(i) - 'a'].getWidth()/2) * scale;
				} else if (strToDraw.charAt(i) >= '0' && strToDraw.charAt(i) <= '9') {
					x -= (numbers[strToDraw.charAt(i) - '0'].getWidth() / 2) * scale;
				} else if (strToDraw.charAt(i) == '$') {
					x -= (mDollar.getWidth() / 2) * scale;
				} else if (strToDraw.charAt(i) == ',') {
					x -= (mComma.getWidth() / 2) * scale;
				} else if (strToDraw.charAt(i) == '.') {
					x -= (mFs.getWidth() / 2) * scale;
				} else if (strToDraw.charAt(i) == '!') {
					x -= (mEm.getWidth() / 2) * scale;
				} else if (strToDraw.charAt(i) == '?') {
					x -= (mQm.getWidth() / 2) * scale;
				} else {
					x -= 7.5 * scale;
				}

			}
		} else if (wrap) {
			// oldI remembers the last gap. On overflow, the next line's start is recorded just
			// after that gap and measuring restarts from there. wrappedStr holds up to eight such
			// starts.
			int wrappedSpot = 0;
			int oldI = 0;
			for (i = 0; i < strToDraw.length(); i++) {
				if (strToDraw.charAt(i) >= 'a' && strToDraw.charAt(i) <= 'z') {
					x += alphabet[strToDraw.charAt(i) - 'a'].getWidth() * scale;
				} else if (strToDraw.charAt(i) >= '0'
						&& strToDraw.charAt(i) <= '9') {
					x += numbers[strToDraw.charAt(i) - '0'].getWidth() * scale;
				} else if (strToDraw.charAt(i) == '$') {
					x += mDollar.getWidth() * scale;
				} else if (strToDraw.charAt(i) == '?') {
					x += mQm.getWidth() * scale;
				} else if (strToDraw.charAt(i) == '!') {
					x += mEm.getWidth() * scale;
				} else if (strToDraw.charAt(i) == ',') {
					x += mComma.getWidth() * scale;
				} else if (strToDraw.charAt(i) == '.') {
					x += mFs.getWidth() * scale;
				} else {
					oldI = i;
					x += 7.5 * scale;
				}
				// 375 is an absolute x, so the starting x counts toward the limit.
				if (x > 375) {
					wrappedStr[wrappedSpot] = oldI + 1;
					wrappedSpot++;
					i = oldI + 1;
					x = oldX;
				}
			}
			x = oldX;
		}
		// Drawing pass: moves to a new line at each recorded start.
		int wrappedSpot = 0;
		for (i = 0; i < strToDraw.length(); i++) {
			if (wrappedStr[wrappedSpot] == i){
				x = oldX;
				wrappedSpot++;
				y += 25;
			}
			
			
			// drawSprite works in GL coordinates with y pointing up, hence mCanvasHeight − y.
			if (strToDraw.charAt(i) >= 'a' && strToDraw.charAt(i) <= 'z') {
				drawSprite(gl, alphabet[strToDraw.charAt(i) - 'a'], x, 0, mCanvasHeight - y, 2, 0, scale, scale);
				x += alphabet[strToDraw.charAt(i) - 'a'].getWidth() * scale;
			} else if (strToDraw.charAt(i) >= '0' && strToDraw.charAt(i) <= '9') {
				drawSprite(gl, numbers[strToDraw.charAt(i) - '0'], x, 0, mCanvasHeight - y, 2, 0, scale, scale);
				x += numbers[strToDraw.charAt(i) - '0'].getWidth()*scale;
			} else if (strToDraw.charAt(i) == '$') {
				// $ sits 5 pixels lower and the comma 2 lower; punctuation glyphs are nudged 2
				// pixels right.
				drawSprite(gl, mDollar, x, 0,mCanvasHeight - (5 + y), 2, 0, scale, scale);
				x += mDollar.getWidth()*scale;
			} else if (strToDraw.charAt(i) == '!') {
				drawSprite(gl, mEm, x + 2, 0,mCanvasHeight - y, 2, 0, scale, scale);
				x += mEm.getWidth()*scale;
			} else if (strToDraw.charAt(i) == '?') {
				drawSprite(gl, mQm, x + 2, 0,mCanvasHeight - y, 2, 0, scale, scale);
				x += mQm.getWidth()*scale;
			} else if (strToDraw.charAt(i) == '.') {
				drawSprite(gl, mFs, x + 2, 0,mCanvasHeight - y, 2, 0, scale, scale);
				x += mFs.getWidth()*scale;
			} else if (strToDraw.charAt(i) == ',') {
				drawSprite(gl, mComma, x + 2, 0,mCanvasHeight - (2 + y), 2, 0, scale, scale);
				x += mComma.getWidth()*scale;
			} else {
				 x += 15*scale;
			}
			
		}

	}

	/**
	 * Draws one frame. It does nothing while paused or before a grid exists. Otherwise it draws
	 * either the zoomed map (mode 9) or the play view: background cells, the player, foreground
	 * cells and cracks, the torch, and then the overlay for inputMode. Saving in mode 8 and the
	 * camp stamina refill also start here.
	 */
	@Override
	protected void drawFrame(GL10 gl) {

		//canvas not sized yet
		if (mCanvasHeight==1) return;
		//do nothing if in menu
		if (mMode==2) return;
		if (grid == null) return;

		float screenMoveX=0;
		float screenMoveY=0;
		// Camera jitter of up to shake pixels sideways.
		if (shake > 0) {
			screenMoveX += ((Math.random()*shake));
		}

		//handle animation screen offsets; animOffset only marks a digging swing
		float animOffset=0;
		// The player's cell already changed when the move began, so the world is drawn offset by
		// the remaining animating pixels and slides into place. Walking right, the new cell starts
		// 64 pixels right of centre, which puts the old cell at the centre, and drifts to 0.
		if (animating > 0) {
			switch (animateAction) {
			case 1: 
				screenMoveX=animating;
				break;
			case 2: 
				screenMoveX=-animating;
				break;
			case 3:
				if (playerLastX<playerCorseX) {
					screenMoveX = animating;
				} else if (playerLastX>playerCorseX) {
					screenMoveX = -animating;
				}
				screenMoveY=animating; 
				break;
			case 4:
				screenMoveY=-animating; 
				break;
			case 5:
				// Pickaxe digs leave the world still and only flag a swing for the frame choice
				// below; drill digs jitter the view by animating mod 3.
				if (pickMode == 1) {
					animOffset = 64-animating;
				} else {
					screenMoveX = animating%3;
				} 
				break;
			case 6:
				if (pickMode == 1) {
					animOffset = animating-64;
				} else {
					screenMoveX = animating%3;
				}
				break;
			case 7: 
				if (pickMode == 1) {
					animOffset = animating;
				} else {
					screenMoveY = animating%3;
				}
				break;

			case 8: 
				if (pickMode == 1) {
					animOffset = animating;
				} else {
					screenMoveY = animating%3;
				}
				break;
			}
		}

//#########################DRAW MAP
		if (inputMode == 9) {
			// Map view: cells are 64 × mapScale pixels around (mapX, mapY). Only rows 0 to 4 and
			// discovered cells are drawn, in a background pass two cells beyond the screen and a
			// foreground pass one cell beyond.
			gl.glClearColor(0,0,0,1);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);			
			float gridHeight=64*mapScale;
			float gridWidth=64*mapScale;
			int x=0,y=0;

			// Example: a 533-unit-wide view at scale 0.25 has 16-pixel cells and 33 columns
			// across, so the background pass covers mapX − 18 to mapX + 18, clipped to the grid.
			int viewCellsWidth=(int)(mCanvasWidth/gridWidth);
			int viewCellsHeight=(int)(mCanvasHeight/gridHeight);

			//background pass covers two extra cells on each side
			int mapTop=mapY-(viewCellsHeight/2)-2;
			if (mapTop<0) mapTop=0;
			int mapLeft=mapX-(viewCellsWidth/2)-2;
			if (mapLeft<0) mapLeft=0;
			int mapRight=mapX+(viewCellsWidth/2)+2;
			if (mapRight>=grid[0].length) mapRight=grid[0].length-1;
			int mapBottom=mapY+(viewCellsHeight/2)+2;
			if (mapBottom>=grid.length) mapBottom=grid.length-1;

			for (y=mapTop;y<=mapBottom;y++) {
				for (x=mapRight;x>=mapLeft;x--) {

					float xLoc=(mCanvasWidth/2)+((x-mapX)*gridWidth)+screenMoveX-32;
					float yLoc=(mCanvasHeight/2)-((y-mapY)*gridHeight)+screenMoveY-32;
					GLSprite cellSprite=null;
					if (y<=4||grid[y][x].isDiscovered()) {
					switch (grid[y][x].getSprite()) {
					case 1:
						cellSprite=SpriteHandler.sky;
						break;
					case 2:
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						cellSprite=mGrassA;
						break;
					case 3:
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						cellSprite=mGrassB;
						break;
					case 4:
					case 8:
					case 10:
					case 12:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						break;
					case 18:
						//camp
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mCamp, xLoc-(96*(1-mapScale)), 0, yLoc-(96*(1-mapScale)), 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassB, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassA, xLoc+(64*mapScale), 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassB, xLoc+(128*mapScale), 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 19:
						//shop
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mShop, xLoc-(96*(1-mapScale)), 0, yLoc-(96*(1-mapScale)), 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassA, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassB, xLoc+(64*mapScale), 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassA, xLoc+(128*mapScale), 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassB, xLoc+(192*mapScale), 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 22:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						cellSprite=SpriteHandler.liftShaft;
						break;
					case 23:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, mapScale, mapScale);
						cellSprite=SpriteHandler.liftmoving;
						break;
					case 24:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						cellSprite=SpriteHandler.liftmoving;
						break;
					case 31:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						cellSprite=SpriteHandler.ladder;
						break;
					case 32:
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						cellSprite=mGrassA;
						break;
					case 33:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						cellSprite=SpriteHandler.teleporter;
						break;
					case 54:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, mapScale, mapScale);
						cellSprite=SpriteHandler.liftRocketa;
						break;
					case 55:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						cellSprite=SpriteHandler.liftRocketa;
						break;
					case 56:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.walkway, xLoc-32, 0, yLoc-32, 2, 0, mapScale, mapScale);
						cellSprite=null;
						break;
					case 57:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.sign_down, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 58:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.sign_left, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 59:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.sign_right, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 60:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.sign_up, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 61:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.sign_down, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					default:
						cellSprite=SpriteHandler.dirtBg;
						break;
					}
					if (cellSprite != null) {
						drawSprite(gl, cellSprite, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, mapScale, mapScale);
					}
					}
				}
			}

			//foreground pass covers one extra cell on each side
			int detailLeft=mapX-(viewCellsWidth/2)-1;
			// The foreground pass is one cell narrower at each side than the background pass, but
			// covers the same rows.
			if (detailLeft<0) detailLeft=0;
			for (y=mapTop;y<=mapBottom;y++) {
				int detailRight=mapX+(viewCellsWidth/2)+1;
				if (detailRight>=grid[y].length) detailRight=grid[y].length-1;
				for (x=detailRight;x>=detailLeft;x--) {
					GLSprite cellSprite=null;
					float xLoc=(mCanvasWidth/2)+((x-mapX)*gridWidth)+screenMoveX-32;
					float yLoc=(mCanvasHeight/2)-((y-mapY)*gridHeight)+screenMoveY-32;
					if (y<=4||grid[y][x].isDiscovered()) {
					switch (grid[y][x].getSprite()) {
					case 15:
						cellSprite=SpriteHandler.dirt;
						break;
					case 20:
						drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						cellSprite=SpriteHandler.rock;
						break;
					case 25:
						cellSprite=SpriteHandler.dirtSt2;
						break;
					case 26:
						cellSprite=SpriteHandler.dirtSt1;
						break;
					case 35:
					case 36:
					case 37:
					case 38:
					case 39:
					case 40:
					case 41:
					case 42:
					case 43:
					case 44:
					case 45:
					case 46:
					case 47:
					case 48:
					case 49:
					case 52:
						drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						cellSprite=oreSprite[grid[y][x].getSprite()];
						break;
					case 50:
						drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						cellSprite=mBigGem;
						break;
					default:
						break;
					}
					// The player is drawn in the foreground pass before the cell's own sprite, and
					// mirrored with a negative x scale unless facing left.
					if (playerCorseX==x && playerCorseY==y) {
						float playerX=xLoc+9;
						float playerY=yLoc+grid[y][x].getOffset()-(mapScale-1)*5;
						if (lastXDir==2) {
							drawSprite(gl, mPlayerStatic, playerX, 0, playerY, 2, 0, mapScale, mapScale);	
						} else {

							drawSprite(gl, mPlayerStatic, playerX, 0, playerY, 2, 0, -mapScale, mapScale);
						}
					}
					if (cellSprite != null) {
						drawSprite(gl, cellSprite, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, mapScale, mapScale);
					}
					}
				}
			}

			if (torchPulser < 4.5&&!debug) {
				// The torch light grows as the map zooms out: torchPulser × (4 − 3 × mapScale),
				// which is × 1 at mapScale 1 and × 3.25 at 0.25.
				drawSprite(gl, mTorch, mCanvasWidth/2, 1, (mCanvasHeight/2)-12, 1, 0, torchPulser*(4-(mapScale*3)), torchPulser*(4-(mapScale*3)));
			}
			// 'back' appears only when fully zoomed out, in the bottom-left zone that onTouchEvent
			// treats as the back tap.
			if (mapScale==mapScaleLimit) {
				drawString(gl, 10, mCanvasHeight-20, "back", false, 1);
			}
			drawUi(gl);	
			return;
		}

		// Play view: 7 rows and the columns from 7 left to 6 right of the player, in 64-pixel
		// cells, background first.
		gl.glClearColor((float)0.33,(float)0.176,(float)0.039,1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		int x=0,y=0;
		for (y=playerCorseY-3;y<=playerCorseY+3;y++) {
			if (y<0||y>=grid.length) continue;
			// Columns are drawn from right to left.
			for (x=playerCorseX+6;x>=playerCorseX-7;x--) {
				if (x<0||x>=grid[y].length) continue;

				float xLoc=(mCanvasWidth/2)+((x-playerCorseX)*64)+screenMoveX-32;
				float yLoc=(mCanvasHeight/2)-((y-playerCorseY)*64)+screenMoveY-32;
				GLSprite cellSprite = null;
				switch (grid[y][x].getSprite()) {
				case 1:
					cellSprite=SpriteHandler.sky;
					break;
				case 2:
					drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, 1, 1);
					cellSprite=mGrassA;
					break;
				case 3:
					drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, 1, 1);
					cellSprite=mGrassB;
					break;
				case 18:
					drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mCamp, xLoc, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mGrassA, xLoc+64, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mGrassB, xLoc+128, 0, yLoc, 2, 0, 1, 1);
					cellSprite=mGrassB;
					break;
				case 19:
					drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mShop, xLoc, 0, yLoc, 2, 0, 1, 1);					
					drawSprite(gl, mGrassB, xLoc+64, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mGrassA, xLoc+128, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mGrassB, xLoc+192, 0, yLoc, 2, 0, 1, 1);
					cellSprite=mGrassA;
					break;
				case 22:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					cellSprite=SpriteHandler.liftShaft;
					break;
				case 23:
				case 24:
					//the lift the player rides is drawn separately
					if (onLift && playerCorseX==x) {
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						cellSprite=SpriteHandler.liftShaft;
					} else {
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						cellSprite=SpriteHandler.liftmoving;
					}
					break;
				case 31:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {

						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
					cellSprite=SpriteHandler.ladder;
					break;
				case 32:
					drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, 1, 1);
					cellSprite=mGrassA;
					break;
				case 33:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
						
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
					cellSprite=SpriteHandler.teleporter;
					
					break;
				case 54:
				case 55:
					if (onLift && playerCorseX==x) {
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						cellSprite=SpriteHandler.liftShaft;
					} else {
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						cellSprite=SpriteHandler.liftRocketa;
					}	
					break;
				case 57:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
	
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
				
					cellSprite=SpriteHandler.sign_excl;
					break;
				case 58:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
	
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
				
					cellSprite=SpriteHandler.sign_left;
					break;
				case 59:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
	
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
				
					cellSprite=SpriteHandler.sign_right;
					break;
				case 60:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
	
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
				
					cellSprite=SpriteHandler.sign_up;
					break;
				case 61:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
	
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
						
					cellSprite=SpriteHandler.sign_down;
					break;
				default:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {

						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
					break;

				}
				
				if (cellSprite != null) {
					drawSprite(gl, cellSprite, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
				}
			}
		}
		// Facing left (lastXDir 2) uses the sprites as drawn; any other direction mirrors them
		// with x scale −1 and shifted offsets.
		if (lastXDir==2) {

			if (animOffset != 0)
				switch (animateAction) {					
				// Dig frames advance as animating falls: 6 − floor(animating / 10) is 0 at 64 and
				// 6 below 10. The dig-up and dig-down arrays use 5 − floor(animating / 11), which
				// is 0 at 64 and 5 below 11.
				case 5: drawSprite(gl, mPlayerDigLeft[6-((int)FloatMath.floor(animating/10))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
				break;
				case 6: drawSprite(gl, mPlayerDigLeft[6-((int)FloatMath.floor(animating/10))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
				break;
				case 7: drawSprite(gl, mPlayerDigUp[5-((int)FloatMath.floor(animating/11))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
				break;
				case 8: drawSprite(gl, mPlayerDigDown[5-((int)FloatMath.floor(animating/11))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
				break;
				} else {
					// Frame choice when not swinging, in order: falling; resting on a ladder over
					// an open cell; standing still or riding a lift; otherwise a climb or walk
					// frame from 3 − floor(animating / 17), which is 0 at 64 and 3 below 17.
					try { if (dropDistance > 0) {
						drawSprite(gl, mPlayerFall[1], mCanvasWidth/2+32, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
					} else if (animating == 0 && grid[playerCorseY][playerCorseX].getType() == 13 && this.isWalkable(playerCorseX, playerCorseY+1)) {
						drawSprite(gl, mPlayerClimb[0], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
					} else if (onLift || animating == 0) {
						drawSprite(gl, mPlayerStatic, mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
					} else {
						if (animateAction == 3 || animateAction == 4) { 
							drawSprite(gl, mPlayerClimb[(3-((int)FloatMath.floor(animating/17)))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
						} else {
							drawSprite(gl, mPlayerL[(3-((int)FloatMath.floor(animating/17)))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
						}
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					// A frame index outside its array falls back to the standing sprite.
					drawSprite(gl, mPlayerStatic, mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
				} 
				// While a drill dig animates, the drill is drawn over the player, rotated for
				// vertical digs.
				if (pickMode == 3&&animating!=0) {
					switch (animateAction) {					
					case 5: 
						drawSprite(gl, mSmallDrill, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, 1, 1); 
					break;
					case 6: drawSprite(gl, mSmallDrill, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, 1, 1); 
					break;
					case 7: drawSprite(gl, mSmallDrill, (mCanvasWidth/2)-5, 1, (mCanvasHeight/2)-5, 1, -90, 1, 1); 
					break;
					case 8: drawSprite(gl, mSmallDrill, (mCanvasWidth/2)-15, 1, (mCanvasHeight/2)-5, 1, 90, 1, 1); 
					break;
					}
				}
				}
			
				
				
		} else {
			if (animOffset != 0)
				switch (animateAction) {					
				case 5: drawSprite(gl, mPlayerDigLeft[6-((int)FloatMath.floor(animating/10))], mCanvasWidth/2+15, 1, (mCanvasHeight/2)-10, 1, 0, -1, 1); 
				break;
				case 6: drawSprite(gl, mPlayerDigLeft[6-((int)FloatMath.floor(animating/10))], mCanvasWidth/2-20, 1, (mCanvasHeight/2)-10, 1, 0, 1, 1); 
				break;
				case 7: drawSprite(gl, mPlayerDigUp[5-((int)FloatMath.floor(animating/11))], mCanvasWidth/2+15, 1, (mCanvasHeight/2)-5, 1, 0, -1, 1); 
				break;
				case 8: drawSprite(gl, mPlayerDigDown[5-((int)FloatMath.floor(animating/11))], mCanvasWidth/2+15, 1, (mCanvasHeight/2)-15, 1, 0, -1, 1); 
				break;
				} else {
					try { if (dropDistance > 0) {
						drawSprite(gl, mPlayerFall[1], mCanvasWidth/2-32, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
					} else if (animating == 0 && grid[playerCorseY][playerCorseX].getType() == 13 && this.isWalkable(playerCorseX, playerCorseY+1)) {
						drawSprite(gl, mPlayerClimb[0], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
					} else if (onLift || animating == 0) {
						drawSprite(gl, mPlayerStatic, mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
					} else {
						if (animateAction == 3 || animateAction == 4) { 
							drawSprite(gl, mPlayerClimb[(3-((int)FloatMath.floor(animating/17)))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
						} else {
							drawSprite(gl, mPlayerL[(3-((int)FloatMath.floor(animating/17)))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
						}
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					drawSprite(gl, mPlayerStatic, mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
				} 
				if (pickMode == 3&&animating!=0) {
					switch (animateAction) {					
					case 5: 
						drawSprite(gl, mSmallDrill, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, -1, 1); 
					break;
					case 6: drawSprite(gl, mSmallDrill, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, 1, 1); 
					break;
					case 7: drawSprite(gl, mSmallDrill, (mCanvasWidth/2)+20, 1, (mCanvasHeight/2)-5, 1, -90, 1, 1); 
					break;
					case 8: drawSprite(gl, mSmallDrill, (mCanvasWidth/2)+5, 1, (mCanvasHeight/2)-5, 1, 90, 1, 1); 
					break;
					}
				}
				}
				
		

		}

		// Foreground pass, drawn after the player: ore, rock, dirt edges, walkways and crack
		// overlays for the 5 columns on each side.
		for (y=playerCorseY-3;y<=playerCorseY+3;y++) {
			if (y<0||y>=grid.length) continue;
			for (x=playerCorseX+5;x>=playerCorseX-5;x--) {
				if (x<0||x>=grid[y].length) continue;
				GLSprite cellSprite=null;
				float xLoc=(mCanvasWidth/2)+((x-playerCorseX)*64)+screenMoveX-32;
				float yLoc=(mCanvasHeight/2)-((y-playerCorseY)*64)+screenMoveY-32;

				switch (grid[y][x].getSprite()) {
				case 15:
					cellSprite=SpriteHandler.dirt;
					break;
				case 20:
					drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc, 2, 0, 1, 1);
					cellSprite=SpriteHandler.rock;
					break;
				case 25:
					cellSprite=SpriteHandler.dirtSt2;
					break;
				case 26:
					cellSprite=SpriteHandler.dirtSt1;
					break;
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
				case 52:
					drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					cellSprite=oreSprite[grid[y][x].getSprite()];
					break;
				case 50:
					drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					cellSprite=mBigGem;
					break;
				case 56:
					drawSprite(gl, SpriteHandler.walkway, xLoc-32, 0, yLoc-32, 2, 0, 1, 1);
					break;
				default:
					break;
				}
				if (cellSprite != null) {
					drawSprite(gl, cellSprite, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
				}
				// hasCracks values 1, 2 and 3 select cracksSprite, cracksSprite_b and
				// cracksSprite_c.
				if (grid[y][x].hasCracks() == 1) {
					drawSprite(gl, SpriteHandler.cracksSprite, xLoc, 0, yLoc, 2, 0, 1, 1);
				} else if (grid[y][x].hasCracks() == 2) {
					drawSprite(gl, SpriteHandler.cracksSprite_b, xLoc, 0, yLoc, 2, 0, 1, 1);
				} else if (grid[y][x].hasCracks() == 3) {
					drawSprite(gl, SpriteHandler.cracksSprite_c, xLoc, 0, yLoc, 2, 0, 1, 1);
				}
					
			}
		}

		// The torch sprite is drawn centred on the player at scale torchPulser; from 4.5 up it is
		// skipped.
		if (torchPulser < 4.5&&!debug) {
			drawSprite(gl, mTorch, mCanvasWidth/2, 1, (mCanvasHeight/2)-12, 1, 0, torchPulser, torchPulser);
		}

		// On a lift, a cage sprite is drawn at the player, in its rocket form on a turbo lift; the
		// cell under the player shows only its shaft.
		if (onLift) {
			if (turboLift) {
				drawSprite(gl, SpriteHandler.liftRocketa, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, 1, 1);
			} else {
				drawSprite(gl, SpriteHandler.liftmoving, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, 1, 1);
			}
		}
		
		//shop gate to the left or standing in camp
		if (playerCorseX>1&&grid[playerCorseY][playerCorseX-1].getType() == 5||grid[playerCorseY][playerCorseX].getType() == 4) {
			// The shop or camp icon pulses above the player with buttonPulser; the camp icon
			// appears only in mode 1.
			if(grid[playerCorseY][playerCorseX].getType() == 4) {
				if (tutorial&&haveShownSaveMessage==false&&knapSack.getCash()>0) {
					String[] tutorialStrings = getResources().getStringArray(R.array.tutorial_save);
					showBubble(tutorialStrings, 1);
					haveShownSaveMessage=true;
				}
				
				// The refill target is set here, in drawFrame, so it applies in every mode while
				// the player stands on the camp. In the tutorial the save hint shows once there is
				// cash.
				staminaTarget=knapSack.getMax_stamina();
				loadstamina=true;
			} 
			if (grid[playerCorseY][playerCorseX-1].getType() == 5) {
				drawSprite(gl, mShopLogo, mCanvasWidth/2, 1, (mCanvasHeight/2)+80, 1, 0, buttonPulser, buttonPulser);
			} else {
				if (gameSettings.getMode() == 1) {
					drawSprite(gl, mCampLogo, mCanvasWidth/2, 1, (mCanvasHeight/2)+80, 1, 0, buttonPulser, buttonPulser);
				}
			}
		}
//#########################DRAW UI
		if (inputMode == 7) {
			// Saving takes two frames: mode 7 draws the saving icon and moves to mode 8, and the
			// next frame calls saveGame, so the icon is on screen while the file is written.
			drawSprite(gl, mSaving, mCanvasWidth/2, 1, mCanvasHeight/2, 1, 0, 1, 1);
			inputMode=8;
		} else if (inputMode == 8) {
			saveGame();
		} else if (inputMode == 2 || inputMode == 10) {
			//shop screen
			drawUi(gl);
			// Shop panel: every element is shifted by bubbleSlide × 2, so the panel enters from
			// 400 pixels away.
			drawSprite(gl, SpriteHandler.newMap, mCanvasWidth/2, 1, (mCanvasHeight/2)-(bubbleSlide*2), 1, 0, mCanvasWidth/512, mCanvasHeight/366);		
			drawSprite(gl, SpriteHandler.slot, 147, 1, 215-(bubbleSlide*2), 1, 0, 1, 1);	
			drawSprite(gl, knapSack.SHOP_ITEMS[shopIndex].getImage(), 147, 1, 215-(bubbleSlide*2), 1, 0, 1, 1);	
			drawString(gl, 304, 147+(bubbleSlide*2),knapSack.SHOP_ITEMS[shopIndex].getShopText(), true,(float)0.7);
			gl.glColor4f((float)0.5,1,(float)0.5,1);
			if (downButton == 3&&downTimer>0) {
				drawString(gl, mCanvasWidth/2, (mCanvasHeight/2)+70+(bubbleSlide*2)+2, "buy item", true, 1);
			} else {
				drawString(gl, mCanvasWidth/2, (mCanvasHeight/2)+70+(bubbleSlide*2), "buy item", true, 1);
			}
			gl.glColor4f(1, 1, 1, 1);	
			if (shopIndex > 0) {
				if (downButton == 1&&downTimer>0) {
					drawSprite(gl, SpriteHandler.upgrade_arrow, 40, 1, ((mCanvasHeight/2)-(bubbleSlide*2))-2, 1, 90, (float)1.5, (float)1.5);
				} else {
					drawSprite(gl, SpriteHandler.upgrade_arrow, 40, 1, ((mCanvasHeight/2)-(bubbleSlide*2)), 1, 90, (float)1.5, (float)1.5);
				}
			}
			if (shopIndex < knapSack.SHOP_ITEMS.length-1) {
				if (downButton == 2&&downTimer>0) {
					drawSprite(gl, SpriteHandler.upgrade_arrow, mCanvasWidth-40, 1, ((mCanvasHeight/2)-(bubbleSlide*2))-2, 1, -90, (float)1.5, (float)1.5);		
				} else {
					drawSprite(gl, SpriteHandler.upgrade_arrow, mCanvasWidth-40, 1, ((mCanvasHeight/2)-(bubbleSlide*2)), 1, -90, (float)1.5, (float)1.5);		
				}
			}
			drawString(gl, 10, (mCanvasHeight-20)+(bubbleSlide*2), "back", false, 1);
			if (knapSack.SHOP_ITEMS[shopIndex].getCost() != -1) {
				drawString(gl, 303, 90+(bubbleSlide*2), "$"+knapSack.SHOP_ITEMS[shopIndex].getCost(), true, 1);
			}
			drawString(gl, mCanvasWidth-100, 308+(bubbleSlide*2), "$"+knapSack.getCash(), false, 1);
			if (!knapSack.SHOP_ITEMS[shopIndex].isStageType()) {
				// Stock items show how many the bag holds, found through getBagIndexForShopItem.
				drawString(gl, mCanvasWidth/2, 197+(bubbleSlide*2), "(you currently own "+knapSack.BAG_ITEMS[getBagIndexForShopItem(shopIndex)].getNumber()+")", true, (float)0.6);
			}
			if (inputMode == 10) {
				drawBubble(gl);
			}
			if (textLife > 0) {
				gl.glColor4f(1, 1, 1, (float)((float)textLife/1000));
				drawString(gl, textX, textY, text,textCentre,textSize);
				gl.glColor4f(1, 1, 1, 1);
			}
		} else if (inputMode == 3 || inputMode == 11) {
			//bag screen
			drawUi(gl);
			if (textLife > 0) {
				gl.glColor4f(1, 1, 1, (float)((float)textLife/1000));
				drawString(gl, textX, textY, text,true,textSize);
				gl.glColor4f(1, 1, 1, 1);
			}
			drawSprite(gl, SpriteHandler.newMap, mCanvasWidth/2, 1, (mCanvasHeight/2)-(bubbleSlide*2), 1, 0, mCanvasWidth/512, mCanvasHeight/366);		
			drawSprite(gl, SpriteHandler.slot, 147, 1, 215-(bubbleSlide*2), 1, 0, 1, 1);	
			drawSprite(gl, knapSack.BAG_ITEMS[bagIndex].getImage(), 147, 1, 215-(bubbleSlide*2), 1, 0, 1, 1);	
			drawString(gl, 304, 147+(bubbleSlide*2),knapSack.BAG_ITEMS[bagIndex].getBagText(), true,(float)0.8);
			if (bagIndex > 0) {
				if (downButton == 1&&downTimer>0) {
					drawSprite(gl, SpriteHandler.upgrade_arrow, 40, 1, ((mCanvasHeight/2)-(bubbleSlide*2))-2, 1, 90, (float)1.5, (float)1.5);
				} else {
					drawSprite(gl, SpriteHandler.upgrade_arrow, 40, 1, ((mCanvasHeight/2)-(bubbleSlide*2)), 1, 90, (float)1.5, (float)1.5);
				}
			}
			if (bagIndex < knapSack.BAG_ITEMS.length-1) {
				if (downButton == 2&&downTimer>0) {
					drawSprite(gl, SpriteHandler.upgrade_arrow, mCanvasWidth-40, 1, ((mCanvasHeight/2)-(bubbleSlide*2))-2, 1, -90, (float)1.5, (float)1.5);		
				} else {
					drawSprite(gl, SpriteHandler.upgrade_arrow, mCanvasWidth-40, 1, ((mCanvasHeight/2)-(bubbleSlide*2)), 1, -90, (float)1.5, (float)1.5);		
				}
			}
			drawString(gl, 10, (mCanvasHeight-20)+(bubbleSlide*2), "back", false, 1);
			gl.glColor4f((float)0.5,1,(float)0.5,1);
			if (downButton == 3&&downTimer>0) {
				drawString(gl, mCanvasWidth/2, (mCanvasHeight/2)+70+(bubbleSlide*2)+2, "use item", true, 1);
			} else {
				drawString(gl, mCanvasWidth/2, (mCanvasHeight/2)+70+(bubbleSlide*2), "use item", true, 1);
			}
			gl.glColor4f(1, 1, 1, 1);	
			drawString(gl, 303, 90+(bubbleSlide*2),""+ knapSack.BAG_ITEMS[bagIndex].getNumber(), false, 1);
			if (inputMode == 11) {		
				drawBubble(gl);
			}
		} else if (inputMode == 4) {
			// Dialogs dim the game with the scaled torch sprite at alpha 0.75 − 0.00375 ×
			// bubbleSlide, which is 0.75 when shown and 0 at 200.
			gl.glColor4f(1, 1, 1, 0.75f-(0.00375f*bubbleSlide));
			drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
			gl.glColor4f(1, 1, 1, 1);
			drawUi(gl);
			drawSprite(gl, mBubble, 30, 0, 10-bubbleSlide, 2, 0, 1.1f, 1);
			gl.glColor4f((float)0.5,1,(float)0.5,1);
			drawString(gl, 30, (mCanvasHeight-25)+bubbleSlide, "save", false, 1);
			gl.glColor4f(1, 1, 1, 1);
			drawString(gl, mCanvasWidth-195, (mCanvasHeight-25)+bubbleSlide, "cancel", false, 1);
			drawString(gl, 55, 190+bubbleSlide, getContext().getString(R.string.suresave), false, (float)0.7,true);	
		} else if (inputMode == 13) {
			gl.glColor4f(1, 1, 1, 0.75f-(0.00375f*bubbleSlide));
			drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
			gl.glColor4f(1, 1, 1, 1);
			drawUi(gl);
			
			drawSprite(gl, mBubble, 30, 0, 10-bubbleSlide, 2, 0, 1.1f, 1);
			gl.glColor4f(1,(float)0.3,(float)0.3,1);
			drawString(gl, 30, (mCanvasHeight-25)+bubbleSlide, "quit", false, 1);
			gl.glColor4f(1, 1, 1, 1);
			drawString(gl, mCanvasWidth-195, (mCanvasHeight-25)+bubbleSlide, "cancel", false, 1);
			drawString(gl, 55, 190+bubbleSlide, getContext().getString(R.string.surequit), false, (float)0.7,true);	
		} else if(inputMode == 6) {
			gl.glColor4f(1, 1, 1, 0.75f-(0.00375f*bubbleSlide));
			drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
			gl.glColor4f(1, 1, 1, 1);
			drawUi(gl);
			drawSprite(gl, mBubble, 30, 0, 10-bubbleSlide, 2, 0, 1.1f, 1);
			gl.glColor4f((float)0.5,1,(float)0.5,1);
			drawString(gl, 30, (mCanvasHeight-25)+bubbleSlide, "ok", false, 1);
			gl.glColor4f(1, 1, 1, 1);
			drawString(gl, mCanvasWidth-195, (mCanvasHeight-25)+bubbleSlide, "cancel", false, 1);
			drawString(gl, 55, 190+bubbleSlide, getContext().getString(R.string.enable_tutorial), false, (float)0.7,true);	
		} else if (inputMode == 5 || inputMode == 15 || inputMode == 19) {
			if (inputMode == 19) {
				gl.glColor4f(1, 1, 1, 0.75f-(0.00375f*bubbleSlide));
				drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
				gl.glColor4f(1, 1, 1, 1);
			}

			drawUi(gl);
			
			drawBubble(gl);
		} else {
			drawUi(gl);
			if (textLife > 0) {
				gl.glColor4f(1, 1, 1, (float)((float)textLife/1000));
				drawString(gl, textX, textY, text,true,textSize);
				gl.glColor4f(1, 1, 1, 1);
			}

			if (inputMode == 12 || inputMode == 16) {
				//fade out then back in
				animating=0;
				// Death and teleport fade: alpha 0.0005 × deathCounter rises to 1 over 2 s, while
				// the player is moved back, then falls to 0 by 4 s.
				if (deathCounter<2000) {
					gl.glColor4f(1, 1, 1, (float)(0.0005)*((float)(deathCounter)));
					drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
					gl.glColor4f(1, 1, 1, 1);
				} else {
					gl.glColor4f(1, 1, 1, (float)(0.0005)*((float)(2000-(deathCounter-2000))));
					drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
					gl.glColor4f(1, 1, 1, 1);
				}
			} else if (inputMode == 17) {
				animating=0;
				gl.glColor4f(1, 1, 1, (float)(0.0005)*((float)(deathCounter)));
				drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
				gl.glColor4f(1, 1, 1, 1);
			} else if (inputMode == 18) {
				gl.glColor4f(1, 1, 1, (float)(0));
				drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
				gl.glColor4f(1, 1, 1, 1);
			}

			// In any other mode the message bubble is still drawn while a slide whose target is 5
			// is in progress.
			if (bubbleSlide != 201&&bubbleTarget==5) {
				drawBubble(gl);
			}
		}

		// Timed aims show whole seconds left; 59999 ms shows as 59.
		if (gameSettings.getAimBronze() > 0) {
			drawString(gl, 390, 88, getContext().getString(R.string.time)+" "+(timeLeft/1000), false, (float)0.7, false);
		}
	}

	public void setSound(boolean hasSound){
		soundEnabled=hasSound;
	}

	/**
	 * Pauses the game, then closes the hosting activity.
	 */
	private void finishUp() {
		pause();
		mParent.finish();
	}

	/*
	 * This draws the speech bubble if it's needed
	 */
	private void drawBubble(GL10 gl){
		// Bubble alpha is 1 − 0.005 × bubbleSlide: opaque when shown, clear at 200.
		gl.glColor4f(1f, 1f, 1f, 1f-0.005f*bubbleSlide);
		drawSprite(gl, mBubble, 30, 0, 10-bubbleSlide, 2, 0, 1.1f, 1.0f);
		gl.glColor4f(1f, 1f, 1f, 1.0f);
		// An ore bubble shows the ore sprite on the left and moves the text right. The big-gem
		// types have no oreSprite entry and stay text-only.
		if(bubbleOre == 0||bubbleOre == 50||bubbleOre == 51){
			drawString(gl, 55, 190+bubbleSlide, showBubbleText[showBubblePosition], false, 0.7f, true);
		}else{
			drawSprite(gl, oreSprite[bubbleOre], 65, 0, 75-bubbleSlide, 2, 0, 1.0f, 1.0f);
			drawString(gl, 140, 200+bubbleSlide, showBubbleText[showBubblePosition], false, 0.7f, true);
		}
		// 'ok' sits at the bottom right, in the zone onTouchEvent turns into action 10.
		drawString(gl, mCanvasWidth-150, mCanvasHeight-25+bubbleSlide, "ok", false, 1.0f);
	}

	/* This draws the stamina bar, map logo, backpack, pick mode, free space and cash. */
	private void drawUi(GL10 gl){	
		// HUD items are offset by 201 − bubbleSlide: in place while no bubble is up (201), pushed
		// off screen while one is fully shown (0).
		drawSprite(gl, SpriteHandler.staminaBarBase, 7, 0, mCanvasHeight-27+(201-bubbleSlide), 2, 0, 1.0f, 1.0f,true);
		//Low stamina makes the bar blink with the button pulser
		if(stamina > knapSack.getMax_stamina()/5 || buttonPulserUp){
			// The bar's x scale is the stamina fraction; for example, 100 of 400 draws it at a
			// quarter of its length.
			drawSprite(gl, SpriteHandler.staminaBar, 10, 0, mCanvasHeight-24.5f+(201-bubbleSlide), 2, 0, stamina/knapSack.getMax_stamina(), 1.0f,true);
		}
		
		drawSprite(gl, mMapLogo, mCanvasWidth-66, 0, mCanvasHeight+7+(201-bubbleSlide), 3, 0, 1.0f, 1.0f);
		
		
		drawSprite(gl, SpriteHandler.backpack, 0, 0, 0-(201-bubbleSlide), 2, 0, 1.0f, 1.0f);
		if (pickMode==1){
			drawSprite(gl, SpriteHandler.pickaxe, mCanvasWidth-74, 0, 5-(201-bubbleSlide), 2, 0, 1.0f, 1.0f);
		}else if (pickMode==2){
			drawSprite(gl, SpriteHandler.pickaxe_off, mCanvasWidth-72, 0, 5-(201-bubbleSlide), 2, 0, 1.0f, 1.0f);
		}else if (pickMode==3){
			drawSprite(gl, mDrill, mCanvasWidth-74, 0, 5-(201-bubbleSlide), 2, 0, 1.0f, 1.0f);
		}
			
		// The free-space count is drawn beside the backpack at the bottom left, and the cash near
		// the top right.
		drawString(gl,72, mCanvasHeight-10+(201-bubbleSlide), ""+knapSack.getFreeSpace(), false, 1.0f);
		
		drawString(gl,mCanvasWidth-190, 38-(201-bubbleSlide), "$"+knapSack.getCash(), false, 1.0f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent msg){
		// Touches become a single action code on release; map mode also uses press and move.
		// Corners: bottom left gives 9, bottom right 10 and top right 11. Elsewhere the direction
		// is the axis on which the touch lies further from the screen centre. width and height are
		// the view's size in touch coordinates.
		long now = System.currentTimeMillis();
		//Start the long-press timer when the player has a saw or stands on tile type 19.
		if(inputMode != 9 && msg.getAction() == MotionEvent.ACTION_DOWN && (knapSack.hasSaw() || grid[playerCorseY][playerCorseX].getType()==19)){ 
			// A long press only starts when it could remove something: with the saw, or while
			// standing on a sign.
			longpresstimer = now;
		}else if(msg.getAction() == MotionEvent.ACTION_UP){
			longpresstimer = -1;
			mMapTouchDownY = -1;
		}
		// Outside the map, only the release of a touch sets an action.
		if(inputMode != 9 && msg.getAction() != MotionEvent.ACTION_UP){
			return true;
		}
		// Any touch that reaches here cancels a pending double tap.
		doubleTap = 0;
		// Distance from the centre on each axis; the larger one decides between a horizontal and a
		// vertical action.
		float scrollXChance = Math.abs((width/2) - msg.getX());
		float scrollYChance = Math.abs((height/2) - msg.getY());
		if(inputMode == 9){
			if(zoomIn){
				// A press that starts in the bottom-left corner is marked with -1, so it cannot
				// drag the map.
				if(msg.getAction() == MotionEvent.ACTION_DOWN){
					if((msg.getX() < width*0.2) && (msg.getY() > height*0.75)){
						mMapTouchDownX = -1;
						mMapTouchDownY = -1;
					}else{
						mMapTouchDownX = msg.getX();
						mMapTouchDownY = msg.getY();
					}
				} else if(msg.getAction() == MotionEvent.ACTION_MOVE && mMapTouchDownY != -1){
					// Each 16 pixels of drag move the map one cell, and the remainder is kept in
					// the stored touch point. mapY stays between 5 and rows − 5, and mapX between
					// 5 and 45. Example: dragging up 40 pixels adds 2.5, which truncates to 2
					// cells and keeps 8 pixels.
					if(Math.abs(mMapTouchDownY - msg.getY()) >= 16){
						mapY += (mMapTouchDownY - msg.getY())/16;
						if(mapY < 5){mapY = 5;}
						if(mapY > grid.length - 5 ){mapY = grid.length - 5;}
						mMapTouchDownY = msg.getY()-((mMapTouchDownY - msg.getY())%16);
					}
					// Horizontal drags work the same way on mapX.
					if(Math.abs(mMapTouchDownX - msg.getX()) >= 16){
						mapX += (mMapTouchDownX - msg.getX())/16;
						if(mapX > grid[0].length - 5 ){mapX = grid[0].length - 5;}
						if(mapX < 5){mapX = 5;}
						mMapTouchDownX = msg.getX()-((mMapTouchDownX - msg.getX())%16);
					}
				} else if(msg.getAction() == MotionEvent.ACTION_UP){
					// The map closes only when both the press and the release are in the
					// bottom-left corner.
					if(mMapTouchDownX == -1 && (msg.getX() < width*0.2) && (msg.getY() > height*0.75)){
						zoomIn = false;
						mMapTouchDownX = -1;
						mMapTouchDownY = -1;
						retractBubble(9);
					}else{
						mMapTouchDownX = -1;
						mMapTouchDownY = -1;
					}			
				}
			}
			return true;
		}else if(inputMode == 6 || inputMode == 4 || inputMode == 13){
			// Dialogs: the lower right half gives 1 and the lower left half gives 2; taps on the
			// upper half do nothing.
			if(msg.getY() > height/2){
				if(msg.getX() > width/2){
					input = 1;
				}else{
					input = 2;
				}
			}
		}else if(inputMode == 5){
			// Message bubbles only act on 10; the other zones still write codes, which the bubble
			// branch ignores.
			if((msg.getX() < width*0.25) && (msg.getY() > height*0.75)){
				if(msg.getAction() == MotionEvent.ACTION_UP){
					input = 9;
				}
			}else if((msg.getX() > width*0.75) && (msg.getY() > height*0.75)){
				input = 10;
			}else if((msg.getX() > width*0.75) && (msg.getY() < height*0.25)){
				input = 11;
			}else if(scrollXChance > scrollYChance){
				if(msg.getX() > width/2){
					input = 1;
				}else{
					input = 2;
				}
			}else{
				if(msg.getY() > height/2){
					input = 4;
				}else{
					input = 3;
				}
			}
		}else if(inputMode == 2 || inputMode == 3){
			// Shop and backpack: the outer quarters browse (1 right, 2 left), and the middle half
			// gives 4 below centre (buy or use) or 3 above it (description).
			if((msg.getX() < width*0.2) && (msg.getY() > height*0.75)){
				input = 9;
			}else if((msg.getX() > width*0.8) && (msg.getY() > height*0.75)){
				input = 10;
			}else if((msg.getX() > width*0.8) && (msg.getY() < height*0.25)){
				input = 11;
			}else
			if(msg.getX() > width*0.75){
				input = 1;
			}else if(msg.getX() < width*0.25){
				input = 2;
			}else if(msg.getY() > height/2){
				input = 4;
			}else{
				input = 3;
			}
		}else{
			// The release that ends a long press makes no action.
			if(havelongpressed == false){
				if((msg.getX() < width*0.2) && (msg.getY() > height*0.75)){
					input = 9;
				}else if((msg.getX() > width*0.8) && (msg.getY() > height*0.75)){
					input = 10;
				}else if((msg.getX() > width*0.8) && (msg.getY() < height*0.25)){
					input = 11;
				}else if(scrollXChance > scrollYChance){
					// Horizontal taps walk when the neighbouring cell is open and dig otherwise.
					// Example on an 800 by 480 screen: a release at (700, 250) is 300 pixels off
					// centre across and 10 down, so it walks or digs right.
					if(msg.getX() > width/2){
						if(isWalkable(playerCorseX+1,playerCorseY)){
							input = 1;
						}else {input = 5;}
					}else{
						if(isWalkable(playerCorseX-1,playerCorseY)){
							input = 2;
						}else {input = 6;}
					}
				}else{
					if(msg.getY() > height/2){
						if(isWalkable(playerCorseX,playerCorseY+1)){
							input = 4;
						}else {input = 8;}
					}else{
						// A second up tap within 300 ms of an up action places a ladder through
						// doubleTap instead of moving.
						if(now-lastClicked< 300 && lastDir==3){
							doubleTap = 3;
						}else if(isWalkable(playerCorseX,playerCorseY-1)|| grid[playerCorseY-1][playerCorseX].getType()==10){
							input = 3;
						}else{input = 7;}
					}
				}
			}
			// Every other release clears the flag, so only the one release right after a long
			// press is ignored.
			havelongpressed = false;
		}
		lastClicked = now;
		return true;
	}

	public void togglepause() {
	}

	public void setVibrator(Vibrator mVibrator) {
		vibrator = mVibrator;
	}

	/**
	 * Stores the game's aim settings, falling back to defaults when none are given. Timed aims get
	 * timeLeft in ms, mode 3 sets the knapsack's target type, condition 5 adds $5500 and condition
	 * 6 widens the torch by 0.2. These changes go to the current knapsack, which a save or a
	 * restored Bundle later replaces.
	 */
	public void setAim(GameSettings gameSettings){
			this.gameSettings = gameSettings;
		if(gameSettings == null){
			this.gameSettings = new GameSettings(-1,"",1,0,0,0,"",0,0,0);
		}else{
			// Bronze aim seconds become ms; for example, 90 becomes 90000.
			timeLeft = gameSettings.getAimBronze()*1000;
			if(gameSettings.getMode() == 3){
				knapSack.setTargetType(gameSettings.getTargetType());
			}
			if(gameSettings.getCondition() == 5){
				knapSack.addCash(5500);
			}
			if(gameSettings.getCondition() == 6){
				knapSack.setMaxTorchPulser(knapSack.getMaxTorchPulser()+0.2f);
			}
			
		}
	}

	/**
	 * Maps a stock shop item's type to its BAG_ITEMS slot, e.g. ladders (8) to 1 and beacons (14)
	 * to 7. Other types, including supports (10), give 0, which is the support slot.
	 */
	private int getBagIndexForShopItem(int i){
		int type=0;
		switch(knapSack.SHOP_ITEMS[i].getType()){
		case 6:
			type = 2;
			break;
		case 8:
			type = 1;
			break;
		case 9:
			type = 3;
			break;
		case 12:
			type = 4;
			break;
		case 13:
			type = 5;
			break;
		case 14:
			type = 7;
			break;
		case 16:
			type = 8;
			break;
		case 17:
			type = 9;
			break;
		case 18:
			type = 10;
			break;
		}
		return type;
		
	}

	/**
	 * -1 means no save file is loaded or written.
	 */
	public void setSaveSlot(int saveSlot) {
		this.saveSlot=saveSlot;
	}

	/**
	 * Must be 0 to 4, because createMap indexes the CHANCE_ arrays with it.
	 */
	public void setDifficulty(int difficulty) {
		this.difficulty=difficulty;
	}

	/**
	 * Maps hardware keys onto the same action codes as touches, and returns false for keys it does
	 * not handle. Up and down dig when the way is blocked; in the map and the backpack, left and
	 * right always navigate.
	 */
	public boolean onKeyDown(int keyCode){
		boolean succeed = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back in modes 2 and 3 is sent as input 9; in map mode 9 it closes the map as the
			// map's back tap does; elsewhere it opens bubble 13 only once.
			if(inputMode ==2||inputMode ==3)
				input = 9;
			else if(inputMode ==9){
				zoomIn = false;
				retractBubble(9);
			}else	if(inputMode != 13){
				bringInBubble(13);
				inputMode = 13;
			}		
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			// In the map, up and down never become digs.
			if(inputMode == 9 || isWalkable(playerCorseX,playerCorseY+1)){
				input = 4;
			}else {input = 8;}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
			if(inputMode == 9 || isWalkable(playerCorseX,playerCorseY-1)){
				input = 3;
			}else {input = 7;}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			// The centre key places a ladder, and addLadder then queues an up action.
			addLadder(false);
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			if(inputMode == 9 || inputMode == 3 || isWalkable(playerCorseX-1,playerCorseY)){
				input = 2;
			}else {input = 6;}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			if(inputMode == 9 ||inputMode == 3|| isWalkable(playerCorseX+1,playerCorseY)){
				input = 1;
			}else {input = 5;}
		}else {
			// Returning false lets the caller handle any other key.
			succeed = false;			
		}
		return succeed;
	}

	/**
	 * Resumes running at once, without unpause's 100 ms offset or pause-time tracking, and builds
	 * a fresh sound pool.
	 */
	public void resume(){
		mMode = 4;
		initSounds();	
	}

}
