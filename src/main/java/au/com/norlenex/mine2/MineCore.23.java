package au.com.norlenex.mine2;
import android.app.Activity;
import android.content.SharedPreferences;

import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.filesystem.SaveGame;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.ShopStatus;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.PerlinGenerator;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.types.BackgroundTile;
import au.com.norlenex.mine2.types.Boulder;
import au.com.norlenex.mine2.types.Chunk;
import au.com.norlenex.mine2.types.Controls;
import au.com.norlenex.mine2.types.Crane;
import au.com.norlenex.mine2.types.Generator;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.Invisimarker;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.PassablePipe;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.Tool;
import java.lang.reflect.Array;
import java.util.Stack;
import javax.microedition.khronos.opengles.GL10;

public class MineCore extends AndroidGLGame implements LoadingListener {

	private Tile[][] mGrid;
	private GameState mNextState;
	float mFlareTimer = 0;

	private NewInventory mInventory;

	private Boulder mBoulder = null;
	public int mLastXDir;

	float xOffset = 0.0f;
	float yOffset = 0.0f;

	private StatKeeper mStats = new StatKeeper(0, 0, 0L);

	public float mCanvasHeight = 320;
	public float mCanvasWidth = 480;

	private float mLastSaveTime = 0;

	public float mDesiredCameraXOffset = 0;

	private LevelSpecification levelSpec;
	private Lift mOnLift = null;

	private boolean hideProgressIntro;

	private boolean touchReady = false;

	private double mPlayerIsOnFire = 0;
	private boolean mPlayerIsZombie = false;

	private boolean mSaveResult = false;
	private float mShowSaveResult = 0;
	private boolean mShowSaveLogo = false;
	public int specialQuestion = 0;

	private int mMainSubState = 4;
	private int mDifficulty = 1;

	private float mPlayerPerlin = 0;
	private float mOrePerlin = 0;

	 private Chunk[][] mChunks;

	private int playerPosX;

	private int playerPosY;

	private int mTheme = 0;

	private ParticleHandler particleHandler;

	private boolean mThumbpad_left = true;
	private boolean mSimpleControls = true;
	private boolean mAdvancedControlDig = false;
	private int mAdvancedControlDigPointer = -1;

	private LoadingListener mLoadingListener;

	public Toast mCurrentToast = null;

	private MuseumStatus museum;
	private ShopStatus shop;

	private boolean isGoogleTV = false;

	public boolean mIsAdventure;
	private long mLastTime;

	private boolean pickaxeLocked;

	private int mDisablePickaxe;
	private boolean mBackingUp;
	private int mNearFire;

	private Crane mControllingCrane;

	private float takingPhoto;

	private int takingPhotoResult;

	private Conversation conversation;
	private Stack<GameState> mStateStack;
	private Activity mParent;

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
			if (conversation.isQuestion() && specialQuestion == 0) {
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
			specialQuestion = 9;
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
			if (levelSpec.getTheme() == 10
					&& !mIsAdventure) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0;
				pleaseLoadSpritesTheme = 10;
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
				mStateStack.peek().endState();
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
}
