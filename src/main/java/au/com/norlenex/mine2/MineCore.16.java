package au.com.norlenex.mine2;

import android.util.FloatMath;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.TextRenderer;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.tools.objectives.Objective;
import au.com.norlenex.mine2.types.Crane;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.Tile;
import java.util.Stack;
import javax.microedition.khronos.opengles.GL10;

public class MineCore extends AndroidGLGame implements LoadingListener {

	// Screen elements
	GLSprite mCornerBag, mCornerLadder, mCornerMap, mJoystick,
			mJoystickArrow, mCornerLadderTech;
	GLSprite mLiftControl, mStaminaIcon;
	float mJoystickXOffset, mJoystickYOffset;

	// General drawing variables
	// ... for string rendering, to avoid repeated StringBuilder allocation
	StringBuilder stringBuf = new StringBuilder();
	// ... for number squish animations
	float mTextSquishWidth = 1.0f, mTextSquishHeight = 1.0f,
			mTextSquishTimer = 0.0f, mFlareTimer = 0.0f;
	// ... for building number squish animations
	float mLadderTextSquishWidth = 1.0f, mLadderTextSquishHeight = 1.0f,
			mLadderTextSquishTimer = 0.0f;

	private float mInsectFade, mLastInsectFactor;
	private float mScubaFade, mLastScubaFactor;
	// Last time the player coughed in poison gas
	private long lastCough;
		// Key play parameters
	private StatKeeper mStats = new StatKeeper(0, 0, 0); // Adventure mode
															// objectives

	// Level specification
	private LevelSpecification levelSpec;

	public boolean mIsAdventure;

	// Lift control animation variables
	private int mLiftControlState = 0;
	private float mLiftControlOffset = -100;
	private float mLiftControlRot = 0;
	// ... used for aspect ratio independence
	public float mCanvasHeight = 320, mCanvasWidth = 480;

	// Set when a crane is being controlled, so we can handle input properly
	private Crane mControllingCrane;

	private NewInventory mInventory;
	private Tile[][] mGrid;

	// Rotation of the animated stars
	private float mSunRot = 0;

	
	
	private float mDisplayStamina = 1, mDisplayMaxStamina = 1;
	

	// Some defaults here.
	public float mSurfaceYOffset = 0, mCameraXOffset = 0, mDesiredCameraXOffset = 0;

	// Juggernaut bar
	private int juggernautFuel = -1;

	// What do we need to do with our input?
	public int mInput;

	private GLSprite mPulserIcon = null;
	
	private float mPulserScale = 0;
	private int mPulserState = 0;
	private float mContinuousPulserScale = 1;

	public int specialQuestion = 0;
	/**
	 * -1000 in either value hides the detector.
	 */
	private float mMetalDetectorAngle = -1000, mMetalDetectorDistance = -1000; // -1000
																				// means
																				// we
																				// don't
																				// display

	private int mMainSubState = 4;

	/**
	 * Draws the HUD over the game view: joystick, crane/juggernaut exit, metal detector, corner
	 * panels, adventure objectives and timer, stamina, flare, scuba, insect repellant, ladder
	 * count, pulser and lift control. In adventure mode it returns early while a crane or
	 * juggernaut is driven, so everything after the fuel bar is skipped, including the closing
	 * setBlend(gl, 0).
	 */
	private void drawUi(GL10 gl) {
		// Back to normal blending
		float alphaLevel = 0.3f;
		setBlend(gl, 0);
		// Joystick graphics are drawn at 30% alpha.
		gl.glColor4f(1, 1, 1, alphaLevel);
		if (!isGoogleTV && !mSimpleControls) {
			if (mThumbpad_left) {
				// The four arrows on the axes sit 50 units from the joystick centre. The diagonals
				// sit 35 units on each axis (about 50 at 45°) and are drawn at 0.7 scale.
				drawSprite(gl, mJoystickArrow, 70, 1, 70 + 50, 1, 0, 1, 1);
				drawSprite(gl, mJoystickArrow, 70, 1, 70 - 50, 1, 180, 1, 1);
				drawSprite(gl, mJoystickArrow, 70 + 50, 1, 70, 1, 270, 1, 1);
				drawSprite(gl, mJoystickArrow, 70 - 50, 1, 70, 1, 90, 1, 1);
				drawSprite(gl, mJoystickArrow, 70 - 35, 1, 70 - 35, 1, 135,
						0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, 70 - 35, 1, 70 + 35, 1, 45,
						0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, 70 + 35, 1, 70 - 35, 1, 225,
								0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, 70 + 35, 1, 70 + 35, 1, 315,
								0.7f, 0.7f);
				drawSprite(gl, mJoystick, 70 + mJoystickXOffset, 1, 70
						+ mJoystickYOffset, 1, 0, 1, 1);
			} else {
				// This is the same layout mirrored around mCanvasWidth - 70 for a right-hand
				// thumbpad.
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 70, 1, 70 + 50, 1,
						0, 1, 1);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 70, 1, 70 - 50, 1,
						180, 1, 1);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 20, 1, 70, 1, 270,
						1, 1);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 120, 1, 70, 1, 90,
						1, 1);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 105, 1, 70 - 35,
						1, 135, 0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 105, 1, 70 + 35,
						1, 45, 0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 35, 1, 70 - 35, 1,
								225, 0.7f, 0.7f);
				drawSprite(gl, mJoystickArrow, mCanvasWidth - 35, 1, 70 + 35, 1,
								315, 0.7f, 0.7f);
				drawSprite(gl, mJoystick, mCanvasWidth - 70 + mJoystickXOffset,
						1, 70 + mJoystickYOffset, 1, 0, 1, 1);
			}
		}

		// Exit button for cranes
		if (mControllingCrane != null) {
			// Clears the shared buffer rather than allocating a new one each frame.
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, "*OEXIT");
			drawString(gl, 40, mCanvasHeight - 40, stringBuf, true, 0.7f);

			// The bucket buttons go on the side opposite the joystick, shifted by the widescreen
			// offset.
			drawSprite(gl, SpriteHandler.bucket_l, mThumbpad_left ? mCanvasWidth
					- 77 + mWidescreenOffset : -4 - mWidescreenOffset, 0, 15, 2, 0,
					0.6f, 0.6f, false);
			drawSprite(gl, SpriteHandler.bucket_r, mThumbpad_left ? mCanvasWidth
					- 45 + mWidescreenOffset : 26 - mWidescreenOffset, 0, 15, 2, 0,
					0.6f, 0.6f, false);
		}
		else if(juggernautFuel >= 0) {
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, "*OEXIT");
			drawString(gl, 40, mCanvasHeight - 40, stringBuf, true, 0.7f);
		}
			// METAL DETECTOR INDICATOR
			double angle = mMetalDetectorAngle;

			// -1000 is the "no reading" sentinel. The detector is only shown while mSurfaceYOffset
			// is exactly 0.
			if (mSurfaceYOffset == 0 && mMetalDetectorAngle != -1000) {
				//Draw a Rudolf detector instead for Christmas levels.
				if(mTheme == 3) {
					gl.glColor4f(1, 1, 1, 1);
					// Places the icon on a radius-50 circle whose centre is 32 units off the
					// canvas centre. The y value is subtracted from half the height.
					float xPos = 50 * FloatMath.cos((float) angle);
					float yPos = 50 * FloatMath.sin((float) angle) - 32;
					
					drawSprite(gl, SpriteHandler.rudolf, mCanvasWidth / 2 + xPos, 1,
							mCanvasHeight / 2 - yPos, 1, 0, 0.5f, 0.5f);
					// Alpha is the pulser scale minus 1, so this overlay is invisible while
					// mContinuousPulserScale is 1.
					gl.glColor4f(1, 1, 1, ((mContinuousPulserScale - 1)));
					drawSprite(gl, SpriteHandler.rudolf_r, mCanvasWidth / 2 + xPos, 1,
							mCanvasHeight / 2 - yPos, 1, 0, 0.5f, 0.5f);
				}
				else if(mTheme == 11) {
					gl.glColor4f(1, 1, 1, 1);
					float xPos = mCanvasWidth / 2;
					float yPos = 50;
					
					drawSprite(gl, SpriteHandler.g_counter, xPos, 1,
							yPos, 1, 0, 1, 1);
					float angleReading = 40;
					// Needle angle falls as the distance falls and is then clamped to ±40. For
					// example, distance 116 gives 40 - 140/3.5 = 0, distance 0 gives about -33.1,
					// and distance 256 gives 40, before angleWibble is added.
					angleReading -= (256 - mMetalDetectorDistance) / 3.5f;
					angleReading += angleWibble;
					
					if(angleReading < -40) {
						angleReading = -40;
					}
					if(angleReading > 40) {
						angleReading = 40;
					}
					drawSpriteWithRotOffset(gl, SpriteHandler.g_needle, xPos, 1,
							yPos + 13, 1, angleReading,
							0, -8, 1, 1);
				}
				else {
					gl.glColor4f(1, 1, 1, 1);
					float xPos = 32 * FloatMath.cos((float) angle);
					float yPos = 32 * FloatMath.sin((float) angle) - 32;
					drawSprite(gl, SpriteHandler.metalDetector, mCanvasWidth / 2 + xPos, 1,
							mCanvasHeight / 2 - yPos, 1, 0, 0.5f, 0.5f);
					// ... could optimise by allowing for doubling after the rot already calculated
					gl.glColor4f(mMetalDetectorDistance / (mInventory.getMetalDetectorPower()*64), 1, mMetalDetectorDistance / (mInventory.getMetalDetectorPower()*64), 1);
					xPos = 50 * FloatMath.cos((float) angle);
					yPos = 50 * FloatMath.sin((float) angle) - 32;
					drawSprite(gl, SpriteHandler.arrow, mCanvasWidth / 2 + xPos, 1,
							mCanvasHeight / 2 - yPos, 1, -(float) Math.toDegrees(angle), 0.6f, 0.6f);
				}
			}
			
			// Corner panels, shown when not driving a crane or juggernaut
			if (mControllingCrane == null && juggernautFuel < 0) {

				gl.glColor4f(1, 1, 1, 0.9f);
				
				if(levelSpec.getTheme() == 11) {
					drawSprite(gl, SpriteHandler.heatscan, 0, 0, mCanvasHeight + mWidescreenOffset, 3, 0, 1, 1);
				}
				else {
					drawSprite(gl, mCornerMap, 0, 0, mCanvasHeight + mWidescreenOffset, 3, 0, 1, 1);
				}
				drawSprite(gl, mCornerBag, mCanvasWidth, 2, mCanvasHeight + mWidescreenOffset, 3, 0, 1, 1);
				if(levelSpec.getTheme() == 11) {
					// With a left thumbpad, the ladder corner is anchored at the right edge and
					// flipped with an x scale of -1.
					drawSprite(gl, mCornerLadderTech, mThumbpad_left ? mCanvasWidth : 0, mThumbpad_left? 2 : 0, 0 - mWidescreenOffset, 2, 0, mThumbpad_left ? -1 : 1, 1, false);
				}
				else {
					drawSprite(gl, mCornerLadder, mThumbpad_left ? mCanvasWidth : 0, mThumbpad_left? 2 : 0, 0 - mWidescreenOffset, 2, 0, mThumbpad_left ? -1 : 1, 1, false);
				}
				gl.glColor4f(1, 1, 1, 1);
	
				stringBuf.delete(0, stringBuf.length());
				// The "*O" prefix is only added while the squish timer runs. The buffer is empty
				// here, so insert(0) acts as an append.
				if (mTextSquishTimer > 0) { // Bit of daft sloppy coding here
											// ... but works.
					stringBuf.insert(0, "*O");
					stringBuf.append(getInventory().getFreeOreSpace());
				} else {
					stringBuf.insert(0, getInventory().getFreeOreSpace());
				}
				mTextRenderer.drawString(gl, mCanvasWidth - 45, mCanvasHeight - 70 + mWidescreenOffset,
						stringBuf, false, mTextSquishWidth, mTextSquishHeight, false, 200, true);
				
				// Restores blend mode 1 after the corner panels and ore text.
				setBlend(gl, 1);

			}
				
			gl.glColor4f(1, 1, 1, 1);
			
			if (mIsAdventure) {
				// There is some complex progress display stuff needed here if
				// there are objectives
				
				// Draw the specialised objective and budget
				float factor = 0;
				// A progress of -1 marks a timer objective, so factor stays 0 and the main star
				// stays empty.
				if (mStats.getProgress() != -1) { // Not a timer objective
					factor = mStats.getProgress();
					if (factor > 1) {
						factor = 1;
					}
				}
				Objective[] sos = mStats.getSecondaryObjectives();
				if (sos != null && sos.length > 0) {
					// A finished objective's star spins at four times mSunRot. An unfinished one
					// stays still, with the fill scaled by progress.
					if (factor >= 1) {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 120 - 32, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 120 - 32, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, factor,
								factor);
					} else {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 120 - 32, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 120 - 32, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, factor,
								factor);
					}

					factor = sos[0].getProgress();
					if (factor >= 1) {
						factor = 1;
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 120, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 120, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, factor,
								factor);
					}
					else if(sos[0].isNegative() && !sos[0].isComplete()) {
						gl.glColor4f(0.5f, 0.5f, 0.5f, 1);
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 120, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
						gl.glColor4f(1, 1, 1, 1);
					}
					else {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 120, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 120, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, factor,
								factor);
					}
					
					factor = sos[1].getProgress();
					if (factor >= 1) {
						factor = 1;
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, factor,
								factor);
					}
					else if(sos[1].isNegative() && !sos[1].isComplete()) {
						gl.glColor4f(0.5f, 0.5f, 0.5f, 1);
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
						gl.glColor4f(1, 1, 1, 1);
					}
					else {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, factor,
								factor);
					}
				} else {
					if (factor >= 1) {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, mSunRot * 4, factor,
								factor);
					} else {
						drawSprite(gl, SpriteHandler.starOut, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, 1, 1);
						drawSprite(gl, SpriteHandler.star, mCanvasWidth - 88, 1,
								mCanvasHeight - 16 + mWidescreenOffset, 1, 0, factor,
								factor);
					}
				}
				
				// Juggernaut fuel bar
				if(juggernautFuel >= 0) {
					// The fuel bar is full at 40. For example, a fuel of 20 draws it at half
					// length.
					float fuelfactor = (float)juggernautFuel / 40f;
					drawSprite(gl, SpriteHandler.loadingBarBase, 92, 0, mCanvasHeight - 29 + mWidescreenOffset, 2, 0,
							1, 1, true);
					drawSprite(gl, SpriteHandler.loadingBar, 94.5f, 0, mCanvasHeight - 26.5f + mWidescreenOffset, 2, 0,
							fuelfactor, 1, true);
					drawSprite(gl, SpriteHandler.fuel, 91, 1, mCanvasHeight - 18 + mWidescreenOffset, 1, 0, 0.6f, 0.6f);
				}
				
				// Nothing more is drawn while driving a crane or juggernaut
				if (mControllingCrane != null || juggernautFuel >= 0) {
					return;
				}
				// ... AND THEN the timer
				long timeLeft = mStats.getTimeLeft();
				// A negative time left means there is no timer, so nothing is drawn.
				if (timeLeft >= 0) {
					stringBuf.delete(0, stringBuf.length());
					int mins = (int) (timeLeft / 60000);
					stringBuf.insert(0, mins);
					stringBuf.append(":");
					// Whole seconds left after taking out the whole minutes. For example, 125000
					// ms gives mins 2 and seconds 5, shown as "2:05". The zero case is padded to
					// "00" separately.
					int seconds = (int) ((timeLeft - (60000 * mins)) / 1000);
					if (seconds > 9) {
						stringBuf.append(seconds);
					} else if (seconds > 0) {
						stringBuf.append(0);
						stringBuf.append(seconds);
					} else {
						stringBuf.append(0);
						stringBuf.append(0);
					}
					mTextRenderer.drawString(gl, mCanvasWidth - 115,
							mCanvasHeight - 62 + mWidescreenOffset,
							stringBuf, false, 0.6f, false, true);
					// If we got to 0 and this is a timer level, we
					// automatically lose
					if (timeLeft == 0 && mStats.hasDedicatedTimer()
							&& mMainSubState != 8) {
						if(levelSpec.getTheme() == 11) {
							startConversation(R.array.conversation_tech_timer);
							mGrid[15][14].removePassableContentOfType(13);
						}
						else {
							specialQuestion = 4;
							mInput = 0;
							startConversation(levelSpec.getTimerFailConversation());
						}
					}
				}
			}
		
		if(levelSpec.useStamina()) {
			float factor = mDisplayStamina / mDisplayMaxStamina;
			// The bar length follows max stamina: one unit per 5 stamina, capped at 200 in
			// adventure mode and 300 otherwise.
			float width = mDisplayMaxStamina / 5;
			if(mIsAdventure) {
				if(width > 200) width = 200;
			}
			else {
				if(width > 300) width = 300;
			}
			// The bar is built from a fixed left cap, a middle piece stretched in 32-unit steps,
			// and a right cap placed at 85 + width - 32. For example, max stamina 1000 gives width
			// 200, midFactor (200 - 64) / 32 = 4.25, and the right cap at 253.
			float midFactor = ((width - 64) / 32);
			drawSprite(gl, SpriteHandler.loadingBarBaseL, 85, 0, mCanvasHeight - 26 + mWidescreenOffset, 2, 0,
					1, 1, false);
			drawSprite(gl, SpriteHandler.loadingBarBaseM, 117, 0, mCanvasHeight - 26 + mWidescreenOffset, 2, 0,
					midFactor, 1, true);
			drawSprite(gl, SpriteHandler.loadingBarBaseR, 85 + (width - 32), 0, mCanvasHeight - 26 + mWidescreenOffset, 2, 0,
					1, 1, false);
			drawSprite(gl, SpriteHandler.loadingBarT, 88, 0, mCanvasHeight - 26 + mWidescreenOffset, 2, 0,
					((width - 7.5f) / 32) * factor, 1, true);
			if(mDisplayStamina < 100) {
				drawSprite(gl, mStaminaIcon, 82, 1, mCanvasHeight - 16 + mWidescreenOffset, 1, 0,
						0.5f + (mContinuousPulserScale / 2),
						0.5f + (mContinuousPulserScale / 2)
				);
			}
			else {
				drawSprite(gl, mStaminaIcon, 82, 1, mCanvasHeight - 16 + mWidescreenOffset, 1, 0,
						1, 1
				);
			}
		}

		// Flare icon and remaining time
		if (mFlareTimer > 0) {
			drawSprite(gl, SpriteHandler.flare, -5, 0, mCanvasHeight - 60,
					3, 0, 0.6f, 0.6f, false);
			drawSprite(gl, SpriteHandler.damageBarBase, 0, 0, mCanvasHeight - 118,
					2, 0, 1, .8f);
			drawSprite(gl, SpriteHandler.damageBar, 0, 0, mCanvasHeight - 109, 2, 0,
					1, .8f * ((float) mFlareTimer / 30000), true);
		}
		
		gl.glColor4f(1, 1, 1, 1);
		
		if (mDisablePickaxe > 0) {
			// Mode 1 shows the active pickaxe unless it is locked. Mode 2 shows it only while
			// advanced-control digging is on.
			if((mDisablePickaxe == 1 && pickaxeLocked == false) || (mDisablePickaxe == 2 && mAdvancedControlDig))	{
				drawSprite(gl, SpriteHandler.pickaxe, mThumbpad_left ? mCanvasWidth
						- 61 + mWidescreenOffset : -6 - mWidescreenOffset, 0, 69.5f, 2, 0,
						0.6f, 0.6f, false);
			}
			else {
				drawSprite(gl, SpriteHandler.pickaxe_off, mThumbpad_left ? mCanvasWidth
						- 60 + mWidescreenOffset : -5 - mWidescreenOffset, 0, 70f, 2, 0,
						0.6f, 0.6f, false);
			}
		}
		// If diving, place a diving icon
		if (mMainSubState != 8) {
			// The grid is indexed [y][x]. Water deeper than 35 or any gas counts as being in a
			// pool.
			boolean standingInPool = (mGrid[getPlayerPosY()][getPlayerPosX()]
					.getWaterLevel() > 35 || 
					mGrid[getPlayerPosY()][getPlayerPosX()]
							.getGasLevel() > 0);
			if (standingInPool) {
				InventoryItem scuba = mInventory.getFirstItem(111);
				if (scuba != null && mFlareTimer <= 0) {
					// This restarts the fade at full strength every frame spent in a pool, so the
					// icon fades only after leaving.
					mScubaFade = 1000;
					// Damage 0–100 maps onto the 0.8-high bar. It is kept so the fade-out branch
					// can keep showing the last value.
					mLastScubaFactor = 0.8f * (scuba.getDamage() / 100f);
					drawSprite(gl, SpriteHandler.scuba, -5, 0, mCanvasHeight - 60,
							3, 0, 0.6f, 0.6f, false);
					drawSprite(gl, SpriteHandler.damageBarBase, 0, 0, mCanvasHeight - 118,
							2, 0, 1, .8f);
					drawSprite(gl, SpriteHandler.damageBar, 0, 0, mCanvasHeight - 109, 2,
							0, 1, mLastScubaFactor, true);
				} else if (mGrid[getPlayerPosY()][getPlayerPosX()]
						.getGasLevel() > 0) {
					// No scuba gear and poison gas
					long now = System.currentTimeMillis();
					// Coughs are at least 2500 ms apart, and each frame after that gives only a 5%
					// chance.
					if(now - lastCough > 2500 && Math.random() > 0.95) {
						lastCough = now;
						playSound(30, false);
					}
				}
			} else if (mScubaFade > 0 && mFlareTimer <= 0) {
				// Out of the water: fade the scuba icon away
				setBlend(gl, 0);
				gl.glColor4f(1, 1, 1, mScubaFade / 1000);
				drawSprite(gl, SpriteHandler.scuba, -5, 0, mCanvasHeight - 60,
						3, 0, 0.6f, 0.6f, false);
				drawSprite(gl, SpriteHandler.damageBarBase, 0, 0, mCanvasHeight - 118,
						2, 0, 1, .8f);
				drawSprite(gl, SpriteHandler.damageBar, 0, 0, mCanvasHeight - 109, 2,
						0, 1, mLastScubaFactor, true);
				gl.glColor4f(1, 1, 1, 1);
				setBlend(gl, 1);
			}
			// And there's also insect repellant, independent of the others
			if (mInsectFade > 0 && mFlareTimer <= 0) {
				// Below 1000 the icon fades with blend mode 0; at 1000 or more it is drawn opaque.
				if(mInsectFade < 1000) {
					setBlend(gl, 0);
					gl.glColor4f(1, 1, 1, mInsectFade / 1000);
				}
				else {
					gl.glColor4f(1, 1, 1, 1);
					setBlend(gl, 1);
				}
				drawSprite(gl, SpriteHandler.insect_repellant, -5, 0, mCanvasHeight - 60,
						3, 0, 0.6f, 0.6f, false);
				drawSprite(gl, SpriteHandler.damageBarBase, 0, 0, mCanvasHeight - 118,
						2, 0, 1, .8f);
				drawSprite(gl, SpriteHandler.damageBar, 0, 0, mCanvasHeight - 109, 2,
						0, 1, mLastInsectFactor, true);
				gl.glColor4f(1, 1, 1, 1);
				setBlend(gl, 1);
			}

			stringBuf.delete(0, stringBuf.length());

			if (mLadderTextSquishTimer > 0) { // Bit of daft sloppy coding here
												// ... but works.
				stringBuf.insert(0, "*O");
				stringBuf.append(mInventory.getItemCount(105));
			} else {
				stringBuf.insert(0, mInventory.getItemCount(105));
			}
			mTextRenderer.drawString(gl, mThumbpad_left ? mCanvasWidth - 45 : 22,
					28 - mWidescreenOffset, stringBuf, false, mLadderTextSquishWidth,
					mLadderTextSquishHeight, false, 100, true);
		}
		

		// Draw the pulser button if relevant
		
		if(mStateStack.peek().getState() == 4) {
			if(mPulserIcon != null) { 
				// The pulser is shown only while the camera has settled at offset 0. It sits 110
				// from the top on the surface and 40 below ground.
				if(mPulserState != 0 && mDesiredCameraXOffset == 0 && mDesiredCameraXOffset == mCameraXOffset) {
					drawSprite(gl, mPulserIcon, mCanvasWidth / 2, 1, mCanvasHeight - (onSurface() ? 110 : 40), 1, 0, mPulserScale, mPulserScale, false);
				}
			}
		}

		// Lift control
		if (mLiftControlState != 0) {
			drawSpriteWithRotOffset(gl, mLiftControl, mLiftControlOffset, 0, 50, 2, mLiftControlRot, 0, 200, 1, 1);
		}
		
		setBlend(gl, 0);
	}

	private float mWidescreenOffset = 0;

	private int mTheme = 0;

	// Control prefs
	private boolean mThumbpad_left = true, mSimpleControls = true, mAdvancedControlDig = false;
	private boolean isGoogleTV = false;
	private boolean pickaxeLocked;
	private int mDisablePickaxe;

	

    private double angleWibble;

    private TextRenderer mTextRenderer;
    private Stack<GameState> mStateStack;

	


}
