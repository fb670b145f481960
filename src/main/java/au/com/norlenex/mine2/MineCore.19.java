package au.com.norlenex.mine2;
import android.view.KeyEvent;
import au.com.norlenex.mine2.filesystem.SaveSlot;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.tools.objectives.LoyaltyObjective;
import au.com.norlenex.mine2.types.AlternativeMiner;
import au.com.norlenex.mine2.types.CompulsiveGambler;
import au.com.norlenex.mine2.types.Guide;
import au.com.norlenex.mine2.types.HangingMan;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.Sign;
import au.com.norlenex.mine2.types.StarMan;
import au.com.norlenex.mine2.types.Switch;
import au.com.norlenex.mine2.types.Teleporter;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.Tool;
import au.com.norlenex.mine2.types.UserSign;
import java.util.Stack;

public class MineCore extends AndroidGLGame implements LoadingListener {
	public boolean mIsAdventure;
	float mJoystickXOffset, mJoystickYOffset;

	//player input: 0 none, 1 left, 2 down, 3 right, 4 up
	public int mInput;
	float mLadderTextSquishTimer = 0;
	private int mPulserState = 0;
	float xOffset = 0.0f;
	float yOffset = 0.0f;
	private Tile[][] mGrid;
	private NewInventory mInventory;
	private StatKeeper mStats = new StatKeeper(0,0,0);

	private int mLiftControlState = 0;

	private LevelSpecification levelSpec;

	private SaveSlot mSaveSlot = null;
	private double mDeathTime;

	private boolean mOnGround = true;


	private float mSleepTimer = 0;
	
	private Lift mOnLift = null;

	private GameState mNextState;
	private boolean touchReady = false;
	private int mShoppingSpree = 0;
	private int mMainSubState = 4;
	private int mDifficulty = 1;
	private int mTheme = 0;
	private Conversation conversation;
	private Stack<GameState> mStateStack;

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








}
