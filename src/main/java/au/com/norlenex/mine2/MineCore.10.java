package au.com.norlenex.mine2;

import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.Tool;
import java.util.Stack;
import javax.microedition.khronos.opengles.GL10;

public class MineCore extends AndroidGLGame implements LoadingListener {

	private boolean isParachute;
	
	private int haveDoneCustom;
	private float takingPhoto;
	private boolean fakeStar;
	
	GLSprite mSaveCircle;
	
	public float mCanvasHeight = 320;
	public float mCanvasWidth = 480;

	float mJoystickXOffset;

	float mJoystickYOffset;
	
	private boolean shouldBeDucking;

	private float mActualStamina = 1;
	
	private Conversation conversation;

	private ParticleHandler particleHandler;
	
	private NewInventory mInventory;

	private Stack<GameState> mStateStack;

	private Tile mCurrentTarget;
	private double mDeathTime;
	private double mDy;
	private Tile[][] mGrid;
	private boolean mHaveShownStaminaEnd;
	private int mPlaceLiftCount;
	private MuseumStatus museum;
	private int playerPosX;
	private int playerPosY;
	StringBuilder stringBuf = new StringBuilder();
	float xOffset = 0;
	float mStatusBarOffset = 50;
	float yOffset = 0;
	boolean showJoystick = false;
	private StatKeeper mStats = new StatKeeper(0, 0, 0);
	private int mLiftControlState = 0;
	private float mLiftControlOffset = -100;
	private boolean mOnGround = true;
	private float mStarSize = 0;
	private boolean mStarSizeDir = true;
	private float mSunRot = 0;
	private float mDisplayStamina = 1;
	private float mDisplayMaxStamina = 1;
	private float weatherRot = 1;
	private float treeRot = 1;
	private float treeRot2 = 1.5f;
	private float playerRot = 1.5f;
	private float mSleepTimer = 0;
	private float mSleepZTimer = 0;
	private Lift mOnLift = null;
	private float mLiftControlRot = 0;
	private float mLiftControlRotFade = 1;
	private boolean mLiftControlRotState = true;
	private float mPlaceLiftTimer = 0;
	private double mPlayerIsOnFire = 0;
	private double lastSpark = 0;
	private boolean mSaveResult = false;
	private float mShowSaveResult = 0;
	private boolean mShowSaveLogo = false;
	private float mSpinner = 0;
	private GLSprite mPulserIcon = null;
	private float mPulserScale = 0;
	private int mPulserState = 0;
	public int specialQuestion = 0;
	private boolean mHaveMoved = true;
	private int mShoppingSpree = 0;
	private float mHaveBeenClimbingRecently = 0;
	private float mHaveBeenWalkingRecently = 0;
	private float mMetalDetectorAngle = -1000;
	private float mMetalDetectorDistance = -1000;
	private int mMainSubState = 4;
	private float xShakeOffset = 0;
	private boolean shakeLeft = false;
	private float mWidescreenOffset = 0;
	private boolean mThumbpad_left = true;
	public Toast mCurrentToast = null;
	private boolean mBackingUp;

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
		specialQuestion = 0;
		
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

	private LevelSpecification levelSpec;
	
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

}
