package au.com.norlenex.mine2;
import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.filesystem.SaveGame;
import au.com.norlenex.mine2.filesystem.SaveSlot;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.ShopStatus;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.PerlinGenerator;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.tools.objectives.FindItemsObjective;
import au.com.norlenex.mine2.tools.objectives.TimeObjective;
import au.com.norlenex.mine2.types.Boulder;
import au.com.norlenex.mine2.types.Chunk;
import au.com.norlenex.mine2.types.Crane;
import au.com.norlenex.mine2.types.Flower;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.LiftShaft;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.Tile;
import java.util.ArrayList;
import java.util.Stack;

public class MineCore extends AndroidGLGame implements LoadingListener {
	private LevelSpecification levelSpec;

	private Tile[][] mGrid;
	private Chunk[][] mChunks;
	private Flower[] mFlowers;

	private NewInventory mInventory;
	private ArrayList<Lift> mLifts = new ArrayList<Lift>();
	private Boulder mBoulder = null;
	float xOffset = 0, yOffset = 0;

	private StatKeeper mStats = new StatKeeper(0, 0, 0);
	private SaveSlot mSaveSlot = null;
	private float mDisplayMaxStamina = 1f;
	private float mLastSaveTime = 0;

	public float mSurfaceYOffset = 0f;
	public float mCameraXOffset = 0f;

	private float mSunHeight = 100;
	private float mMoonHeight = 0;
	private int mSunState = 1;
	private boolean touchReady = false;
	private boolean mPlayerIsZombie = false;

	private float mWidescreenOffset = 0;
	private long mLastTime;
	private int lastObjectiveStars = 0;
	private int mChapter = 0;
	private int mLevelChoice;
	private int mDifficulty = 1;
	private int mTheme = 0;
	private float mStartIntroConvTimer = 0;

	private int[][][] mFaders;

	private int playerPosX;
	private int playerPosY;

	public boolean mIsAdventure;

	private Activity mParent;

	private ShopStatus shop;

	private boolean pickaxeLocked;

	private ParticleHandler particleHandler;

	private LoadingListener mLoadingListener;

	private Crane mControllingCrane;

	private Stack<GameState> mStateStack;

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
			for (int i = mLifts.size() - 1; i > 0; i--) {
				for (int k = mLifts.size() - 1; k > 0; k--) {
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
		checkThemeSprites();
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

}
