package au.com.norlenex.mine2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.ShopStatus;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.gamestates.AdventureState;
import au.com.norlenex.mine2.gamestates.LoadSaveGameClassicState;
import au.com.norlenex.mine2.gamestates.LoadSaveGameState;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.gamestates.NewInventoryState;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.tools.Tutorial;
import au.com.norlenex.mine2.tools.objectives.FixFusesObjective;
import au.com.norlenex.mine2.tools.objectives.Objective;
import au.com.norlenex.mine2.types.BackgroundTile;
import au.com.norlenex.mine2.types.Controls;
import au.com.norlenex.mine2.types.Dynamite;
import au.com.norlenex.mine2.types.Juggernaut;
import au.com.norlenex.mine2.types.Ladder;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.LiftShaft;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.PassableObject;
import au.com.norlenex.mine2.types.PassablePipe;
import au.com.norlenex.mine2.types.Placeholder;
import au.com.norlenex.mine2.types.Support;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.UserSign;
import au.com.norlenex.mine2.types.Walkway;
import java.util.ArrayList;
import java.util.Stack;

public class MineCore extends AndroidGLGame implements LoadingListener
{
	public boolean mIsAdventure;

	private long mSimpleControlsDoubleTap;

	float xOffset = 0f;
	float yOffset = 0f;
	public int mInput;

	private StatKeeper mStats = new StatKeeper(0, 0, 0L);

	float mLadderTextSquishTimer = 0f;

	private ArrayList<Lift> mLifts = new ArrayList<>();

	private int playerPosX;
	private int playerPosY;

	public int mLastXDir;
	private double mDy;

	public float mCanvasHeight = 320f;

	private float mSunHeight = 100f;

	private Tile[][] mGrid;

	private float mSleepTimer = 0f;

	private float mPlaceLiftTimer = 0f;
	private boolean mWasOnLiftToBegin;
	
	private Lift mPlacementLift;

	private int mPlaceLiftX;

	private int mPlaceLiftY;

	private int mPlaceLiftCount;

	private int juggernautFuel = -1;
	private int juggernautOrigX = -1;
	private int juggernautOrigY = -1;

	private boolean mShowSaveLogo = false;

	public int specialQuestion = 0;

	private int mMainSubState = 4;

	private int mLevelChoice;
	private int mChapter = 0;
	private int mTheme = 0;

	private Conversation conversation;

	public Toast mCurrentToast = null;
	private boolean mHaveShownStaminaWarning = false;
	private boolean mHaveShownStaminaEnd = false;

	private Stack<GameState> mStateStack;
	private NewInventory mInventory;


	private MuseumStatus museum;
	private ShopStatus shop;

	private LevelSpecification levelSpec;
	private Activity mParent;

	private boolean isFroyo;
	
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
		if (specialQuestion == 7 && res >= 0) {
			if (mTheme == 11) {
				if ((mChapter == 22 || mChapter == 32)
						&& mLevelChoice == 14) {
					specialQuestion = 0;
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
			specialQuestion = 0;
			// specialQuestion is reset and then set to 4 or 5 before the next conversation starts,
			// so the reply is routed to the follow-up question.
			if (levelSpec.stopsOnPrimaryComplete() || mStats.getObjectiveStars() == 3 ) {
				specialQuestion = 4;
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
				specialQuestion = 5;
				startConversation(R.array.conversation_objective_complete_choice);
			}

		} else if (specialQuestion == 11 && res >= 0) {
			specialQuestion = 0;
			conversation.end();

			changeState(5, levelSpec.getMapMarkers()[0],
					levelSpec.getMapMarkers()[1], 3);

		} else if (res == 1) {
			if (specialQuestion == 1) {
				Tutorial.setEnabled(true);
			} else if (specialQuestion == 12) { // Deleting all progress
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
			} else if (specialQuestion == 6) {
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
			} else if (specialQuestion == 8) {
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
				specialQuestion = 0;
				conversation.end();
			} else if (specialQuestion == 9) {
				specialQuestion = 0;
				conversation.end();
				rescueCommit();
			} else if (specialQuestion == 10) { 
				specialQuestion = 0;
				conversation.end();
			} else if (specialQuestion == 5) { 
				specialQuestion = 0;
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
			if (specialQuestion == 1 || specialQuestion == 12) {
				specialQuestion = 0;
				conversation.end();
				mMainSubState = 4;
			} else if (specialQuestion == 6) {
				conversation.end();
				mMainSubState = 4;

			} else if (specialQuestion == 5) {
				this.stopSoundLoops();
				conversation.end();
				mMainSubState = 4;
				mCurrentToast = null;
				popState();
			}
			// Any second answer closes the question, even for codes not listed above.
			specialQuestion = 0;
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
}
