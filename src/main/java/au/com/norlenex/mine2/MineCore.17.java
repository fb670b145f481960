package au.com.norlenex.mine2;
import android.view.MotionEvent;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.tools.objectives.MoleItemObjective;
import au.com.norlenex.mine2.tools.objectives.Objective;
import au.com.norlenex.mine2.types.AlternativeMiner;
import au.com.norlenex.mine2.types.CompulsiveGambler;
import au.com.norlenex.mine2.types.Controls;
import au.com.norlenex.mine2.types.Crane;
import au.com.norlenex.mine2.types.Guide;
import au.com.norlenex.mine2.types.HangingMan;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.Juggernaut;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.PassableObject;
import au.com.norlenex.mine2.types.Pedestal;
import au.com.norlenex.mine2.types.PickyDemander;
import au.com.norlenex.mine2.types.PickyScientist;
import au.com.norlenex.mine2.types.PickyScientist2;
import au.com.norlenex.mine2.types.Sign;
import au.com.norlenex.mine2.types.StarMan;
import au.com.norlenex.mine2.types.Switch;
import au.com.norlenex.mine2.types.Teleporter;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.Tool;
import au.com.norlenex.mine2.types.UserSign;
import java.util.Stack;

public class MineCore extends AndroidGLGame implements LoadingListener {
	
	private LevelSpecification levelSpec;
	
	// Level data
	private Tile[][] mGrid;
	
	// Input
	public int mInput;
	float mJoystickXOffset;
	float mJoystickYOffset;
	
	float mLadderTextSquishTimer = 0.0f;
	
	float xOffset = 0.0f;
	float yOffset = 0.0f;
	
	boolean showJoystick = false;
	
	private int playerPosX;

	
	private int playerPosY;
	
	private StatKeeper mStats = new StatKeeper(0, 0, 0);
	
	private int mLiftControlState = 0;

	public float mCanvasHeight = 320;
	public float mCanvasWidth = 480;
	private float mHeight	= 320;
	private float mWidth	= 480;
	
	private boolean mOnGround = true;
	
	private float mSleepTimer = 0;
	
	private double mDeathTime;
	
	private Lift mOnLift = null;
	
	private boolean touchReady = false;
	
	/**
	 * -1 means the player is not driving a juggernaut.
	 */
	private int juggernautFuel = -1;
	private int juggernautOrigX = -1;
	private int juggernautOrigY = -1;
	
	private int mPulserState = 0;
	
	private int mLastLevelUpParticle;
	
	private float mHaveBeenClimbingRecently = 0;
	private float mHaveBeenWalkingRecently = 0;
	
	/**
	 * 8 means a conversation is open and takes all touches.
	 */
	private int mMainSubState = 4;
	
	private int mTheme = 0;
	
	private boolean mThumbpad_left = true;
	
	private NewInventory mInventory;
	
	private boolean mSimpleControls = true;
	
	private boolean mAdvancedControlDig = false;
	/**
	 * Id of the finger holding the dig button, -1 when none.
	 */
	private int mAdvancedControlDigPointer = -1;
	
	/**
	 * Id of the finger driving the joystick, -1 when none.
	 */
	private int mJoystickPointer = -1;
	
	public Toast mCurrentToast = null;
	
	// Boolean flags
	public boolean mIsAdventure;
	
	private boolean pickaxeLocked;

	private int mDisablePickaxe;
	
	/**
	 * 0 means no plane transition is running, and building the plane sets 9000.
	 */
	private float mTransitionPlane;
	
	private Crane mControllingCrane;
	
	private Conversation conversation;
	
	private GameState mNextState;
	
	private MuseumStatus museum;
	
	private Stack<GameState> mStateStack;
	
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

}
