package au.com.norlenex.mine2;
import android.app.Activity;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.types.ImpassableObject;
import au.com.norlenex.mine2.types.InvOre;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.LiftShaft;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.Pump;
import au.com.norlenex.mine2.types.RatTrap;
import au.com.norlenex.mine2.types.Rock;
import au.com.norlenex.mine2.types.Teleporter;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.Tool;
import java.util.ArrayList;

public class MineCore extends AndroidGLGame implements LoadingListener {

	private Tile[][] mGrid;

	private ArrayList<Lift> mLifts = new ArrayList<Lift>();
	private Lift mOnLift = null;
	private MuseumStatus museum;
	private LevelSpecification levelSpec;

	float yOffset = 0,xOffset = 0;

	private StatKeeper mStats = new StatKeeper(0,0,0);

	private NewInventory mInventory;

	private float mDisplayStamina = 1;
	private float mActualStamina = 1; // adjusted after events
	private int mDifficulty = 1;

	// tile currently being dug
	private Tile mCurrentTarget;

	private float mSunHeight = 100;
	private float mMoonHeight = 0;

	private Conversation conversation;
	private Activity mParent;

	// player state machine
	private int mMainSubState = 4;

	public int mInput;

	public int mLastXDir;

	// current player animation set
	private int animFrameSet = 0;
	private int mCurrentPlayerAnimFrame;
	private double mCurrentPlayerAnimFrameTimer;

	public boolean mIsAdventure;

	public Toast mCurrentToast = null;
	float mTextSquishTimer = 0;
	GLSprite mStaminaIcon;
	private int mLevelUpTimer = 0;
	private ParticleHandler particleHandler;

	private boolean mHaveDestroyed = true;
	private boolean mHaveShownStaminaWarning = false;
	private boolean mHaveShownStaminaEnd = false;

	private int mTilesMovedSinceDig;

	private int juggernautFuel = -1;
	private int mLastLevelUpParticle;

	private int mEarthquakeTimer = 0;
	private int mEarthquakeX;
	private int mEarthquakeY;

	private long mLifxLastTime;

	private boolean mLifxWasUnderground;

	private boolean mLifxOscillator;

	private int mClearLfxTimer;

	private int mNearFire;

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
				Lift take = (Lift)search.getPassableObject(3);
				if (take != null) {
					if (take == mOnLift) {
						mOnLift = null;
					}
					mLifts.remove(take);
					if (take.isRocket()) {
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
				// juggernaut fuel.
				if (mInventory.isPickaxeOnFire() && mCurrentTarget.getImpassableContent().getSuperType() == 1 && ((Rock)mCurrentTarget.getImpassableContent()).getTheme() == 1) {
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

	private int mSeismicCountdown = 0;
	private int mSeismicLocationX = 0;
	private int mSeismicLocationY = 0;
	private int mSeismicCount = 0;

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

}
