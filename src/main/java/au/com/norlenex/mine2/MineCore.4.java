package au.com.norlenex.mine2;
import android.content.SharedPreferences;
import android.util.FloatMath;

import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.types.Boulder;
import au.com.norlenex.mine2.types.Insect;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.LiftShaft;
import au.com.norlenex.mine2.types.Light;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.SimpleStar;
import au.com.norlenex.mine2.types.SprungTrap;
import au.com.norlenex.mine2.types.Teleporter;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.Trigger;
import java.util.ArrayList;

public class MineCore extends AndroidGLGame implements LoadingListener
{        
	//:: performance
	private long mLastTime = 0;
	private ArrayList<Lift> mLifts = new ArrayList<Lift>();
	public int mInput = 0;
	private Tile mCurrentTarget;
	private Tile[][] mGrid;
	private GameState mNextState;
	private LevelSpecification levelSpec;
	private ParticleHandler particleHandler;

	//:: tools
	private int mCurrentAction;
	private double mCurrentActionTimer;
	private Boulder mBoulder = null;
		
	//:: graphics
	//Player
	public GLSprite[] mPlayerCurrentAnimation;
	public GLSprite[] mPlayerClimb;
	public GLSprite[] mPlayerDigDown;
	public GLSprite[] mPlayerDigLeft;
	public GLSprite[] mPlayerDigUp;
	public GLSprite[] mPlayerDuck;
	public GLSprite[] mPlayerFall;
	public GLSprite[] mPlayerGetUp;
	public GLSprite[] mPlayerJuggernaut;
	public GLSprite[] mPlayerL;
	private int mCurrentPlayerAnimFrame;
	private double mCurrentPlayerAnimFrameTimer;
	private int animFrameSet = 0;
	public int mLastXDir;
	private int playerPosX;
	private int playerPosY;
	private double mDy;
	private boolean shouldBeDucking;
	
	//Pulser icons
	GLSprite mCampLogo;
	GLSprite mFixLogo;
	GLSprite mMuseumLogo;
	GLSprite mNetLogo;
	GLSprite mPickPlantLogo;
	GLSprite mRainShopLogo;
	GLSprite mShopLogo;
	GLSprite mSignLogo;
	GLSprite mSkullLogo;
	GLSprite mSwitchLogo;
	GLSprite mTalkLogo;
	GLSprite mTeleportLogo;
	GLSprite mTeleportLogoStone;
	GLSprite mTeleportLogoTech;
	
	//Inventory
	private NewInventory mInventory;
		
	//Environment specs
	public double DAY_SPEED = 0.001;
	float xOffset = 0;
	float yOffset = 0;
	float mStatusBarOffset = 50;
	public boolean mIsAdventure;
	private int mNearFire;
	private boolean mLifxWasUnderground;
	
	//Stats
	private StatKeeper mStats = new StatKeeper(0,0,0);
	private boolean mUseAutosave = false;
	private float mLastSaveTime;

	//Lift stuff
	private int mLiftControlState = 0;
	/**
	 * -100 is the hidden position on the left side.
	 */
	private float mLiftControlOffset = -100;
	private Lift mOnLift = null;
	private float mLiftControlRot = 0;
	private float mLiftControlRotFade = 1;
	private boolean mLiftControlRotState = true;

	public float mCanvasWidth = 480;
	
	//Joystick
	float mJoystickXOffset;
	float mJoystickYOffset;
	
	//Player control
	private boolean mOnGround = true;
	
	//Rotational variables
	private float mSunRot = 0;
	private float mBladeRot = 0;

	//Stars
	private float mStarSize = 0;
	private boolean mStarSizeDir = true;
	private SimpleStar[] mSimpleStars;
	
	//Stamina display
	private float mDisplayStamina = 1;
	private float mDisplayMaxStamina = 1;
	private float mActualStamina = 1;
	
	//Camera
	public float mSurfaceYOffset = 0;
	public float mCameraXOffset = 0;
	public float mDesiredCameraXOffset = 0;
	
	//Surface weather
	private int mSunState = 1;
	private float mSunHeight = 100;
	private float mMoonHeight = 0;
	private float mSunTimer = 0;
		
	//Wind
	private float mCloudX = 420;
	private float mCloudX2 = 120;
	private double mWindSpeed = 20;
	private double mRaininess = 0;
	/**
	 * Null until weather is set up. Only the general-rotation block checks for that.
	 */
	float[] windPerlin1D = null;
	float[] rainPerlin1D;

	private float weatherRot = 1;
	private float generalRot = 1;
	private float mGeneralPerlin = 0;
	
	private float treeRot = 1;
	private float treeRot2 = 1.5f;
	
	private float playerRot = 1.5f;

	//Sleeping
	private float mSleepTimer = 0;
	private float mSleepZTimer = 0;
	
	//Elevator shaft placement
	private int mPlaceLiftCount;
	private int mPlaceLiftY;
	private int mPlaceLiftX;
	private float mPlaceLiftTimer = 0;
	private boolean mWasOnLiftToBegin;

	//On-fire
	private double mPlayerIsOnFire = 0;
	
	//Surface smoke
	private float lastSmoke1;
	private float lastSmoke2;
	
	//:: squishy text
	float mTextSquishWidth = 1f;
	float mTextSquishHeight = 1f;
	float mTextSquishTimer = 0f;
	
	//:: squishy ladder text
	float mLadderTextSquishWidth = 1f;
	float mLadderTextSquishHeight = 1f;
	float mLadderTextSquishTimer = 0f;
	/**
	 * Shared by the level-up stars and the biplane smoke as a timer mark.
	 */
	private int mLastLevelUpParticle;
	private int mClearLfxTimer;
		
	//Effect rising
	float mFlareTimer = 0f;
	
	//Fades
	private float mScubaFade;
	private float mInsectFade;
	private float mLastInsectFactor;
	
	//Death
	private double mDeathTime;
	private float deathDestinationX;
	private float deathDestinationY;
	
	//Earthquake
	private boolean earthquakeFinishFlag;
	private int mEarthquakeX;
	private int mEarthquakeY;
	
	//Tilt
	private boolean touchReady = false;
	
	//Juggernaut
	private int juggernautFuel = -1;
		
	//Exiting levels
	private int mLevelChoice = 0;

		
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
				GameState sto = mNextState;
				mStateStack.push(sto);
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
				specialQuestion = 3;
				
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
						if(specialQuestion == 3) { //INTROLUDE
							mMainSubState = 4;
							specialQuestion = 0;
						}
						else if(specialQuestion == 4) { 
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
			if(mMetalDetectorAngle > 0) {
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
						specialQuestion = 7;
						mCurrentToast = null;
													
						//Record level completion
						SharedPreferences prefs = getContext().getSharedPreferences("levelProgress", 0);
						SharedPreferences.Editor sp = prefs.edit();
						// The level is marked 2, the next is opened with 1, and the best secondary
						// star count is kept.
						sp.putInt("Level_" + mChapter + "_" + mLevelChoice, 2);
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
						
						if(mChapter == 21 && mLevelChoice == 15) {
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
					specialQuestion = 4;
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
	
	
}
