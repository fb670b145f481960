/*
 * Runs a scripted dialogue scene: each string in the source array is one line whose first
 * characters choose a yes/no flag, a speaker code, a screen side and an optional pointer, and
 * parseLine turns the current string into speaker sprites, bubble text and a new state. The owner
 * calls update each frame to advance timers, slide offsets and the text reveal, draw to render the
 * result, and onTouchEvent to skip ahead, advance a line or answer a question. currentState is a
 * small state machine: transitioning states slide the layout between sides, writing lasts until
 * the TextRenderer has revealed the whole text, waiting holds for a tap, and leaving slides off
 * until update returns true. Speaker sprites come from fields that the two setupSprites methods
 * fill, so those run before lines are parsed; per-speaker effects (blinks, stars, flames, a cry
 * overlay, a peeking second face) are chosen in setCharacterSprites and animated by timers shared
 * in update.
 */
package au.com.norlenex.mine2.framework;

import android.content.Context;
import android.view.MotionEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;

import javax.microedition.khronos.opengles.GL10;

/**
 * A running conversation. A conversation is a series of lines displayed as
 * speech bubbles on screen, with the speaker of the line either in the left
 * half of the screen or the right half.
 * <p>
 * A line is of the form
 * <ul>
 * <li>A flag indicating if a yes/no response is expected ('Q')</li>
 * <li>Character ID</li>
 * <li>Speaker position (left, right)</li>
 * <li>The line of text itself, or a pointer line of the form
 * "&gt;;x;y;text" / "&lt;;x;y;text"</li>
 * </ul>
 * The conversation uses {@link TextRenderer} to render the text itself.
 * </p>
 * 
 */
public class Conversation {

	/**
	 * Host object used for every sprite and sound call, particle effects, canvas size, player
	 * condition checks, theme lookup and the replacement strings for "[" markers.
	 */
	private MineCore parent;

	/**
	 * Values held by currentState. STATE_TRANSITIONING_LEFT is also stored in mPointerDir by
	 * parseLine for '>' pointer lines, where draw takes it to mean "draw the pointer unmirrored".
	 */
	private static final int STATE_WAITING = 1;
	private static final int STATE_TRANSITIONING_LEFT = 3;
	private static final int STATE_TRANSITIONING_RIGHT = 4;
	private static final int STATE_LEAVING_RIGHT = 7;
	private static final int STATE_LEAVING_LEFT = 6;
	private static final int STATE_WRITING = 5;
	/**
	 * STATE_ENDED is the start state and the only one for which isRunning is false;
	 * STATE_ENDED_UNTERMINATED is entered when a non-terminating conversation is advanced past its
	 * last line and keeps isRunning true.
	 */
	private static final int STATE_ENDED = 8;
	private static final int STATE_ENDED_UNTERMINATED = 9;
	/**
	 * Location codes are character values compared with the third character of a line and with
	 * showStars. The two fire codes ('3' = 51, '2' = 50) sit below LOCATION_LEFT ('<' = 60), so
	 * "showStars < LOCATION_LEFT" selects fire mode, while LOCATION_NONE ('?' = 63) and
	 * LOCATION_RIGHT ('>' = 62) do not pass that test.
	 */
	private static final int LOCATION_FIRE_LEFT = '3';
	private static final int LOCATION_FIRE_RIGHT = '2';
	private static final int LOCATION_LEFT = '<';
	private static final int LOCATION_NONE = '?';
	private static final int LOCATION_RIGHT = '>';

	/**
	 * A "[" in a line's text plus the letter after it is replaced in parseLine by a string from
	 * the host; only the first marker in a line is handled.
	 */
	private static final String REPLACEABLE_CHAR = "[";

	/**
	 * Speaker codes compared with the second character of a line. Case matters: 'S' selects the
	 * shopkeeper and 's' the scientist, 'C' and 'c' differ too.
	 */
	private static final int CHARACTER_MINER = 'M';
	private static final int CHARACTER_SHOPKEEPER = 'S';
	private static final int CHARACTER_SHOPKEEPER_EASTER = 'E';
	private static final int CHARACTER_CURATOR = 'C';
	private static final int CHARACTER_GHOST = 'G';
	/**
	 * Shares its letter with the question flag, but the flag is read from the first character and
	 * speakers from the second, so the two never clash.
	 */
	private static final int CHARACTER_BLUSH = 'Q';
	private static final int CHARACTER_FOREMAN = 'f';
	private static final int CHARACTER_SCIENTIST = 's';
	private static final int CHARACTER_ME = 'I';
	private static final int CHARACTER_DRSTONE = 'D';
	private static final int CHARACTER_RUDOLF = 'R';
	private static final int CHARACTER_POSTCARD = 'P';
	private static final int CHARACTER_RADIO = 'O';
	private static final int CHARACTER_SIGN = 'T';
	private static final int CHARACTER_ALTERNATIVE_MINER = 'A';
	private static final int CHARACTER_MINER_ZOMBIE = 'Y';
	private static final int CHARACTER_CURATOR_ZOMBIE = 'Z';
	private static final int CHARACTER_NATIVE_B = 'V';
	private static final int CHARACTER_UPDSIDEDOWN_SHOPKEEPER = 'U';
	private static final int CHARACTER_ALTERNATIVE_MINER_B = 'B';
	private static final int CHARACTER_ALTERNATIVE_MINER_C = 'W';
	private static final int CHARACTER_MINER_FIRE = 'F';
	private static final int CHARACTER_MINERGIRL = 'g';
	private static final int CHARACTER_CURATOR_WIG = 'w';

	private static final int CHARACTER_MINER_CURATOR = 'm';

	private static final int CHARACTER_CURATOR_MINER = 'd';
	private static final int CHARACTER_MINER_CRY = 'N';
	private static final int CHARACTER_CORKBOARD = 'c';

	/**
	 * Whole-speaker sprites. Some are loaded by the theme-specific setupSprites only, so a speaker
	 * code whose sprite was not loaded for the current theme assigns null as the speaker.
	 */
	private GLSprite mHeadShoulderMiner, mHeadShoulderMinerFire,
			mHeadShoulderMinerZombie, mHeadShoulderMinerG,
			mHeadShoulderMinerBlush, mHeadShoulderShopKeeper,
			mHeadShoulderShopKeeperEaster, mHeadShoulderCurator,
			mHeadShoulderCuratorWig, mHeadShoulderCuratorZombie,
			mHeadShoulderDrStone, mHeadShoulderRudolf, mHeadShoulderGhost,
			mHeadShoulderForeman, mHeadShoulderScientist, mHeadShoulderTiktok,
			mHeadShoulderTiktokB, mHeadShoulderTiktokBlink, mHeadShoulderAltMiner,
			mHeadShoulderAltMinerB, mHeadShoulderAltMinerC;

	private static final int CHARACTER_MINER_CURATORW = 'n';

	/**
	 * Eye overlays drawn on top of a speaker at mLeftBlinkX/mLeftBlinkY or
	 * mRightBlinkX/mRightBlinkY while the blink countdown is below BLINK_TIME.
	 */
	private GLSprite mShopKeeperBlink, mCuratorBlink, mMinerBlink,
			mDrStoneBlink, mRudolfBlink, mScientistBlink, mMinerGirlBlink,
			mRadioBlink, mForemanBlink;

	/**
	 * mNull is a 1x1 filler used as the speaker for CHARACTER_ME, so the bubble still draws (draw
	 * only returns early when both speaker sprites are null).
	 */
	private GLSprite mSign, mCry, mBubble, mNull, mRadio, mPostcard, mStar,
			mTriangle, mPointer, mCorkboard;

	private TextRenderer textRenderer;

	/**
	 * The blink overlay shows during the last 200 units of each mBlinking countdown, in the same
	 * time units update receives.
	 */
	private static final float BLINK_TIME = 200f;

	/**
	 * curLine is the index of the line on screen; it is advanced only by onTouchEvent and then
	 * parsed.
	 */
	private String[] source;
	private int curLine;

	// current state
	private int currentState = STATE_ENDED;
	/**
	 * Horizontal layout offset between 0 and 300. At 0 the right-speaker layout is in place and at
	 * 300 the left-speaker one is: bubble text sits at y 79 in both cases (79 - 0 for right, -221
	 * + 300 for left).
	 */
	private float mSlideOffset = 0;
	private boolean isUpsideDown;
	/**
	 * Texts drawn under a question line in the waiting or ended state.
	 */
	private StringBuilder mYes, mNo;
	private boolean isQuestion;
	private int mPointerX, mPointerY;
	private int mPointerDir;
	/**
	 * Set by a tap while a line is still being written; update then feeds the text renderer six
	 * times the elapsed time. parseLine clears it for each new line.
	 */
	private boolean speedUp;

	/**
	 * Kept across lines, so the previous speaker on the other side can still be drawn while the
	 * layout slides away from it.
	 */
	private GLSprite rightCharacter;
	private GLSprite leftCharacter;

	private GLSprite rightCharacterBlink;
	private GLSprite leftCharacterBlink;

	/**
	 * Text of the current line after marker replacement, revealed gradually by textRenderer; its
	 * length decides when writing ends.
	 */
	StringBuilder currentText = new StringBuilder();
	private GLSprite curatorPeekSpr; // One of the Curator sprites, to toggle
										// peeking out from behind a corner

	private int currentLocation;
	/**
	 * Copy of the previous line's text, drawn in the old bubble while a side change slides it off.
	 */
	StringBuilder lastText = new StringBuilder();
	private int lastLocation;
	/**
	 * Countdown to the next blink, reloaded in update whenever it goes below zero.
	 */
	private float mBlinking = 0f;
	/**
	 * zoomCry scales a crying left speaker from 1 to 1.8; only once it reaches 1.8 does mCryFade
	 * rise from 0 to 1 as the cry overlay's alpha.
	 */
	private float zoomCry = 1f;
	private float mCryFade = 0f;
	private float mRightBlinkX;
	private float mRightBlinkY;
	private float mLeftBlinkX;
	private float mLeftBlinkY;

	/**
	 * Wraps every 1000 units; draw dims the continue triangle when it is above 500, so the
	 * triangle flashes on and off once per cycle.
	 */
	private float mSecondTimer = 0f;
	/**
	 * Vertical bounce offset, oscillating between -20 and 0. bouncingUp is also used by the
	 * pointer bounce in update.
	 */
	private float bouncingOffset = 0f;
	private boolean bouncingUp = true;
	/**
	 * Tilt of the upside-down shopkeeper, rocking up past 2 and down past -7 before turning.
	 */
	private float rotAngle;
	private boolean rotLeft = false;
	/**
	 * Horizontal progress of a peeking face: up to 100 for a curator peeking behind the miner, up
	 * to 150 when the curator pushes the miner aside.
	 */
	private float curatorPeekX = 0.0f;
	private boolean curatorPeek = false; // Peek a Curator out from
											// behind the miner
	private float pointerOffset = 0f;
	/**
	 * Position of the star sprite, picked at random near the speaker's side each time the star
	 * fades out.
	 */
	private float mStarX;
	private float mStarY;
	private boolean isBouncing;

	/**
	 * Speaker code of the last parsed line, or -1 after leaving or end; used so the radio sound
	 * plays only when the radio starts speaking.
	 */
	private int lastCharacter;

	private boolean starUp;
	private boolean terminates;
	/**
	 * Side on which the cry effect runs (only LOCATION_LEFT is ever set) or LOCATION_NONE.
	 */
	private int showCry;

	/**
	 * LOCATION_LEFT or LOCATION_RIGHT show a fading star, the fire codes spawn flames,
	 * LOCATION_NONE shows neither. mStarOpacity is the star alpha in star mode but a countdown in
	 * units between flame bursts in fire mode.
	 */
	private int showStars;
	private float mStarOpacity;
	/**
	 * mQuickBlink allows short gaps between blinks; transitionPeek draws the curator pushing the
	 * miner off the left side.
	 */
	private boolean mQuickBlink;
	private boolean transitionPeek;

	/**
	 * Leaves currentState at STATE_ENDED from its initializer, so isRunning is false until
	 * startConversation is called. An mPointerDir of -1 means no pointer and -1 for lastCharacter
	 * matches no speaker code.
	 */
	public Conversation(MineCore parent, TextRenderer textRenderer) {
		this.parent = parent;
		this.textRenderer = textRenderer;

		curatorPeekSpr = null;
		curatorPeekX = 0.0f;
		curatorPeek = false;
		transitionPeek = false;
		showStars = LOCATION_NONE;
		showCry = LOCATION_NONE;
		mQuickBlink = false;
		starUp = false;
		isUpsideDown = false;
		terminates = true;
		mStarX = -30;
		mStarY = 80;
		mStarOpacity = 0f;
		isBouncing = false;
		mPointerDir = -1;
		lastCharacter = -1;
		rotAngle = 0;
		rotLeft = false;
		mYes = new StringBuilder("*OYes");
		mNo = new StringBuilder("*ONo");

	}

	/**
	 * Start the conversation
	 * 
	 * @param text
	 *            The lines of dialogue in this conversation.
	 * @param terminates
	 *            Does the conversation terminate after the last line?
	 * @param slideIn
	 *            Do we slide the first line in from the side?
	 */
	public void startConversation(String[] text, boolean terminates,
			boolean slideIn) {

		// The array is kept by reference and each element is read again whenever its line is
		// parsed.
		source = text;
		// Zero matches neither side code, so the first parsed line always counts as a side change
		// and gets a transitioning state.
		currentLocation = 0;
		currentText.delete(0, currentText.length());

		// reset entities
		rightCharacter = null;
		leftCharacter = null;

		lastLocation = 0;
		lastText.delete(0, lastText.length());

		curLine = 0;

		if (!slideIn) {
			mSlideOffset = 0;
		} else {
			// Starting at 300 makes a right-side first line slide from 300 down to 0; for a
			// left-side first line parseLine resets this to 0 so it slides up to 300 instead.
			mSlideOffset = 300;
		}

		this.terminates = terminates;

		parseLine();
		if (slideIn) {
			parent.playSound(28, false);
		}
		// If we don't want to slide on-screen, just skip to running the
		// dialog
		if (!slideIn) {
			// Overrides the transitioning state parseLine chose, so the first line starts writing
			// at once with offset 0.
			mSlideOffset = 0;
			currentState = STATE_WRITING;
		}

	}

	/**
	 * Update this conversation.
	 * 
	 * @param elapsedSeconds
	 *            Time elapsed since last update.
	 * @return If this conversation has ended.
	 */
	public boolean update(double elapsedSeconds) {

		// Update all timers and scene changes etc

		if (curatorPeek) {
			// Peek slides in at elapsed/30 per update and stops at 100; with 16 units per frame
			// that is about 188 frames.
			if (curatorPeekX != 100) {

				curatorPeekX += elapsedSeconds / 30;
				if (curatorPeekX > 100) {
					curatorPeekX = 100;
				}
			}
		}

		// The push moves at 0.25 per unit and stops at 150; draw only moves the miner once
		// curatorPeekX passes 100.
		if (transitionPeek) {
			if (curatorPeekX != 150) {

				curatorPeekX += elapsedSeconds * 0.25f;
				if (curatorPeekX > 150) {
					curatorPeekX = 150;
				}
			}
		}

		// Countdown to next blink
		mBlinking = mBlinking - (float) elapsedSeconds;
		// With mQuickBlink, half the reloads give a 200–400 gap, so the overlay appears again at
		// once; otherwise the gap is 1000–4000. Because every reload is at least BLINK_TIME, each
		// blink lasts about 200 units.
		if (mBlinking < 0) {
			if (mQuickBlink && Math.random() > 0.5f) {
				mBlinking = BLINK_TIME + (float) (Math.random() * 200);
			} else
				mBlinking = 1000 + (float) (Math.random() * 3000);
		}

		// Rocks the upside-down shopkeeper at 1/200 degree per unit between the turning points.
		if (isUpsideDown) {
			if (rotLeft) {
				rotAngle = rotAngle - (float) (elapsedSeconds / 200);
				if (rotAngle < -7) {
					rotLeft = false;
				}
			} else {

				rotAngle = rotAngle + (float) (elapsedSeconds / 200);
				if (rotAngle > 2) {
					rotLeft = true;
				}
			}

		}

		mSecondTimer += elapsedSeconds;
		// Subtracting rather than zeroing keeps the flash phase steady when a frame overshoots
		// 1000.
		if (mSecondTimer > 1000) {
			mSecondTimer -= 1000;
		}
		// Also runs while bouncingOffset is non-zero, so after setBouncing(false) the sprite
		// finishes its swing back to 0. Each half swing of 20 at elapsed/8 takes 160 units.
		if (bouncingOffset != 0 || isBouncing) {
			if (bouncingUp) {
				bouncingOffset += (float) (elapsedSeconds / 8);
				if (bouncingOffset > 0) {
					bouncingOffset = 0;
					bouncingUp = false;
				}
			} else {
				bouncingOffset -= (float) (elapsedSeconds / 8);
				if (bouncingOffset < -20) {
					bouncingOffset = -20;
					bouncingUp = true;
				}

			}
		}

		// Pointer bounces half as fast as the sprites, between -20 and 0, and only while a pointer
		// line is shown.
		if (mPointerDir != -1) {
			if (bouncingUp) {
				pointerOffset += (float) (elapsedSeconds / 16);
				if (pointerOffset > 0) {
					pointerOffset = 0;
					bouncingUp = false;
				}
			} else {
				pointerOffset -= (float) (elapsedSeconds / 16);
				if (pointerOffset < -20) {
					pointerOffset = -20;
					bouncingUp = true;
				}

			}
		}

		// Zoom from 1 to 1.8 at elapsed/5000 takes 4000 units; the fade to full alpha then takes
		// 2500 more. Both clamp exactly, which draw relies on when testing zoomCry == 1.8f.
		if (showCry != LOCATION_NONE) {
			if (zoomCry < 1.8f) {
				zoomCry += (float) (elapsedSeconds / 5000);
				if (zoomCry > 1.8f) {
					zoomCry = 1.8f;
				}
			} else if (mCryFade < 1f) {
				mCryFade += (float) (elapsedSeconds / 2500);
				if (mCryFade > 1f) {
					mCryFade = 1f;
				}

			}

		}
		if (showStars != LOCATION_NONE) {
			// Fire mode: every 150 units two flames are added near the burning speaker, offset by
			// mSlideOffset/2 like the sprites, but only while that speaker's side is the current
			// location.
			if (showStars < LOCATION_LEFT) { // i.e. a speaker on either side
												// is on fire
				mStarOpacity -= elapsedSeconds;
				if (mStarOpacity <= 0) {
					mStarOpacity = 150;
					if (showStars == LOCATION_FIRE_LEFT) {
						if (currentLocation == LOCATION_LEFT) {
							parent.getParticleHandler().addAbsoluteFlame(
									(float) (Math.random() * 15) + 0f
											+ mSlideOffset / 2, 140, false);
							parent.getParticleHandler()
									.addAbsoluteFlame(
											-125 + (float) (Math.random() * 15)
													+ mSlideOffset / 2, 230,
											false);
						}
					} else {
						if (currentLocation == LOCATION_RIGHT) {
							parent.getParticleHandler()
									.addAbsoluteFlame(
											330 + (float) (Math.random() * 15)
													+ mSlideOffset / 2, 140,
											false);
							parent.getParticleHandler()
									.addAbsoluteFlame(
											445 + (float) (Math.random() * 15)
													+ mSlideOffset / 2, 230,
											false);
						}
					}
				}

			} else {
				// Star mode: fades in over 300 units and out over 1000; each time it reaches zero
				// it moves to a random spot near the speaker's side before fading in again.
				if (starUp) {
					mStarOpacity += elapsedSeconds / 300;
					if (mStarOpacity > 1.0f) {
						mStarOpacity = 1.0f;
						starUp = false;
					}
				} else {
					mStarOpacity -= elapsedSeconds / 1000.0f;
					if (mStarOpacity < 0) {
						mStarOpacity = 0f;
						starUp = true;
						if (showStars == LOCATION_LEFT) {
							mStarX = -10 + (float) (Math.random() * 30);
							mStarY = 75 + (float) (Math.random() * 20);
						} else {
							mStarX = 300 + (float) (Math.random() * 30);
							mStarY = 75 + (float) (Math.random() * 20);

						}

					}
				}

			}

		}

		// Handle the hide/show of all elements
		if (currentState == STATE_TRANSITIONING_LEFT) {
			// Slides toward the left layout and begins writing when the offset reaches 300. Text
			// reveal only ends WRITING below, so a slide always finishes before waiting.
			mSlideOffset += elapsedSeconds;
			if (mSlideOffset > 300) {
				mSlideOffset = 300;

				currentState = STATE_WRITING;

			}
		} else if (currentState == STATE_TRANSITIONING_RIGHT) {
			mSlideOffset -= elapsedSeconds;
			if (mSlideOffset < 0) {
				mSlideOffset = 0;
				currentState = STATE_WRITING;
			}

		}

		// The renderer advances its reveal every frame; the returned count is compared with the
		// text length to know when the whole line is shown.
		int last = textRenderer.update(speedUp ? elapsedSeconds * 6
				: elapsedSeconds);

		// Only WRITING moves to WAITING, so a reveal that finishes during a slide waits for the
		// slide to end first.
		if (currentState == STATE_WRITING && last >= currentText.length()) {

			currentState = STATE_WAITING;

		}

		// Slide off-screen when leaving

		if (currentState == STATE_LEAVING_RIGHT) {
			// Leaving slides the layout the same way a side change would and returns true once, on
			// the frame the slide ends, after setting STATE_ENDED.
			mSlideOffset += elapsedSeconds;
			if (mSlideOffset > 300) {
				mSlideOffset = 300;

				currentState = STATE_ENDED;
				lastCharacter = -1;

				return true;

			}
		} else if (currentState == STATE_LEAVING_LEFT) {
			mSlideOffset -= elapsedSeconds;
			if (mSlideOffset < 0) {
				mSlideOffset = 0;

				currentState = STATE_ENDED;
				lastCharacter = -1;

				return true;
			}

		}

		return false;

	}

	/**
	 * Render this conversation.
	 * 
	 * @param gl
	 *            GL10 instance.
	 */
	public void draw(GL10 gl) {
		// Nothing is drawn before the first line is parsed or after finishConversation clears both
		// speakers.
		if (leftCharacter == null && rightCharacter == null) {
			return;
		}
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		// Sprites are drawn with premultiplied-alpha blending; it is switched to source-alpha
		// blending for the cry overlay, the pointer and the particles.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Any location other than '>' uses the left-speaker layout in the else branch.
		if (currentLocation == LOCATION_RIGHT) {
			// While sliding from left to right, the old left speaker and its bubble with lastText
			// are drawn too, so they move off as the new layout moves in.
			if (currentState == STATE_TRANSITIONING_RIGHT
					&& lastLocation == LOCATION_LEFT) { // was on left, now on
				// right

				parent.drawSprite(gl, leftCharacter, -150 + mSlideOffset / 2,
						0, 0, 2, 0, -1,
						1);

				parent.drawSprite(gl, mBubble, 50, 0,
						-345 + mSlideOffset, 2, 0, -0.6f,
						0.6f);
				textRenderer.drawString(gl, 185, -221 + mSlideOffset, lastText,
						false, 0.55f, true, true);
				// Triangle is drawn at 0.3 alpha during the second half of each 1000-unit timer
				// cycle and at full alpha during the first, giving a flashing hint.
				if (mSecondTimer > 500) {

					gl.glColor4f(1.0f, 1.0f, 1.0f, 0.3f);
					parent.drawSprite(gl, mTriangle, 430, 0,
							-285 + mSlideOffset, 2, 0, 1f,
							1f);

					gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				} else
					parent.drawSprite(gl, mTriangle, 430, 0,
							-285 + mSlideOffset, 2, 0, 1f,
							1f);

			}
			// Upside-down speakers are drawn with rotation about an offset point using rotAngle,
			// and skip the blink overlay and stars.
			if (isUpsideDown) {
				parent.drawSpriteWithRotOffset(gl, rightCharacter, 50
						+ (parent.mCanvasWidth + mSlideOffset / 2),
						2, 10 + parent.mCanvasHeight,
						3, rotAngle, 60, 200, 1,
						-1);

			} else {
				parent.drawSprite(gl, rightCharacter, parent.mCanvasWidth
						+ mSlideOffset / 2, 2, 0
						+ bouncingOffset, 2, 0, 1f, 1f);

				if (mBlinking < BLINK_TIME && rightCharacterBlink != null) {
					parent.drawSprite(gl, rightCharacterBlink, mRightBlinkX
							+ mSlideOffset / 2, 2,
							mRightBlinkY + bouncingOffset,
							2, 0, 1f, 1f);

				}
				if (showStars == LOCATION_RIGHT) {

					parent.drawSprite(gl, mStar, mStarX + mSlideOffset / 2,
							1, mStarY,
							1, 0, mStarOpacity,
							mStarOpacity);
				}

			}

			parent.drawSprite(gl, mBubble, -80, 0, -45
					- mSlideOffset, 2, 0, 0.6f, 0.6f);

			textRenderer.drawString(gl, 30, 79 - mSlideOffset, currentText,
					false, 0.55f, true, false);
			// Yes/no texts replace the continue triangle for questions. STATE_ENDED_UNTERMINATED
			// is not listed here, so neither is drawn after a non-terminating conversation runs
			// out.
			if (currentState == STATE_WAITING || currentState == STATE_ENDED) {
				if (isQuestion) {
					textRenderer.drawString(gl, 30, 12 - mSlideOffset, mYes,
							false, 0.55f, false, true);
					textRenderer.drawString(gl, 160, 12 - mSlideOffset, mNo,
							false, 0.55f, false, true);
				} else {
					if (mSecondTimer > 500) {
						// No continue triangle on the last line, since another tap would end or
						// hold the conversation.
						if (curLine != source.length - 1) {
							gl.glColor4f(1.0f, 1.0f, 1.0f, 0.3f);
							parent.drawSprite(gl, mTriangle, 273,
									0, 15 - mSlideOffset,
									2, 0, 1f, 1f);

							gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
						}
					} else {
						if (curLine != source.length - 1) {
							parent.drawSprite(gl, mTriangle, 273,
									0, 15 - mSlideOffset,
									2, 0, 1f, 1f);
						}
					}
				}
			}

		} else {
			// Mirror of the left-to-right case: the old right speaker and lastText slide off while
			// the new left layout arrives.
			if (currentState == STATE_TRANSITIONING_LEFT
					&& lastLocation == LOCATION_RIGHT) { // was on right, now on
															// left
				if (isUpsideDown) {
					parent.drawSpriteWithRotOffset(gl, rightCharacter, 50
							+ (parent.mCanvasWidth + mSlideOffset / 2),
							2, 10 + parent.mCanvasHeight,
							3, rotAngle, 60, 200,
							1, -1);

				} else {
					parent.drawSprite(gl, rightCharacter, parent.mCanvasWidth
							+ mSlideOffset / 2, 2, 0,
							2, 0, 1f, 1f);

				}

				parent.drawSprite(gl, mBubble, -80, 0,
						-48 - mSlideOffset, 2, 0, 0.6f,
						0.6f);
				textRenderer.drawString(gl, 30, 79 - mSlideOffset, lastText,
						false, 0.55f, true, true);
				if (mSecondTimer > 500) {
					if (curLine != source.length - 1) {

						gl.glColor4f(1.0f, 1.0f, 1.0f, 0.3f);
						parent.drawSprite(gl, mTriangle, 273,
								0, 15 - mSlideOffset,
								2, 0, 1f, 1f);

						gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
					}
				} else {
					if (curLine != source.length - 1) {
						parent.drawSprite(gl, mTriangle, 273,
								0, 15 - mSlideOffset,
								2, 0, 1f, 1f);
					}
				}
			}

			// Crying speaker is drawn mirrored and scaled by zoomCry instead of at normal size.
			if (showCry == LOCATION_LEFT) {

				parent.drawSprite(gl, leftCharacter, mSlideOffset / 2 + (-150),
						0, 0, 2, 0,
						-zoomCry, zoomCry);
			} else if (transitionPeek) {
				// At curatorPeekX 150 the extra part is 50, so rotation is -15 + 15 = 0, vertical
				// -40 + 40 = 0 and the miner moves 200 left, while the curator at -300 + 150 =
				// -150 lands upright where a normal left speaker stands.
				float rotation = -15;
				float vertical = -40;
				float horizontal = 0;
				if (curatorPeekX > 100) {
					rotation += (curatorPeekX - 100) / 3.3333333f;
					vertical += (curatorPeekX - 100) / 1.25f;
					horizontal -= (curatorPeekX - 100) / 0.25f;
				}
				parent.drawSprite(gl, mHeadShoulderMiner, -150 + mSlideOffset
						/ 2 + horizontal, 0, 0,
						2, 0, -1, 1);

				parent.drawSprite(gl, leftCharacter, -300 + mSlideOffset / 2
						+ (curatorPeekX), 0, vertical,
						2, rotation, -1, 1);

			} else {

				parent.drawSprite(gl, leftCharacter, -150 + mSlideOffset / 2,
						0, 0, 2, 0, -1, 1);
			}

			// The blink overlay is skipped during the push, since its position is for a speaker
			// standing still.
			if (mBlinking < BLINK_TIME && leftCharacterBlink != null
					&& !transitionPeek) {
				parent.drawSprite(gl, leftCharacterBlink, mLeftBlinkX
						+ mSlideOffset / 2, 0, mLeftBlinkY,
						2, 0, -1, 1);

			}

			// Peeking curator is drawn after the miner, tilted -15, at -300 + curatorPeekX; at the
			// 100 limit that is -200, partly behind the miner.
			if (curatorPeek) {

				parent.drawSprite(gl, curatorPeekSpr, -300 + mSlideOffset / 2
						+ (curatorPeekX), 0, -40,
						2, -15, -1, 1);
			}

			if (showStars == LOCATION_LEFT) {

				parent.drawSprite(gl, mStar, mStarX + mSlideOffset / 2,
						1, mStarY, 1, 0,
						mStarOpacity, mStarOpacity);
			}

			// Cry overlay starts only when the zoom has finished; source-alpha blending lets
			// mCryFade fade it in, and the default blending and color are restored after.
			if (showCry == LOCATION_LEFT && zoomCry == 1.8f) {

				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				gl.glColor4f(1.0f, 1.0f, 1.0f, mCryFade);
				parent.drawSprite(gl, mCry, -222 + mSlideOffset,
						1, 87, 1, 0,
						-1.8f, 1.8f);

				gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
				gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			}

			// Left-layout bubble and text sit at the same spot as the right layout once
			// mSlideOffset is 300.
			parent.drawSprite(gl, mBubble, 50, 0, -345
					+ mSlideOffset, 2, 0, -0.6f, 0.6f);
			textRenderer.drawString(gl, 185, -221 + mSlideOffset, currentText,
					false, 0.55f, true, false);

			if (currentState == STATE_WAITING || currentState == STATE_ENDED) {
				if (isQuestion) {
					textRenderer.drawString(gl, 185, -288 + mSlideOffset, mYes,
							false, 0.55f, false, true);
					textRenderer.drawString(gl, 315, -288 + mSlideOffset, mNo,
							false, 0.55f, false, true);
				} else if (curLine != source.length - 1) {
					if (mSecondTimer > 500) {

						gl.glColor4f(1.0f, 1.0f, 1.0f, 0.3f);
						parent.drawSprite(gl, mTriangle, 430,
								0, -285 + mSlideOffset,
								2, 0, 1f, 1f);

						gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
					} else
						parent.drawSprite(gl, mTriangle, 430,
								0, -285 + mSlideOffset,
								2, 0, 1f, 1f);

				}

			}

		}

		// Source-alpha blending stays on after this call for the rest of the frame.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		if (mPointerDir != -1) {
			// '>' pointer lines draw the arrow unmirrored and '<' lines mirrored; pointerOffset
			// moves it along x only.
			if (mPointerDir == STATE_TRANSITIONING_LEFT)

			{

				parent.drawSprite(gl, mPointer, mPointerX + pointerOffset,
						1, mPointerY,
						1, 0, 1, 1);
			} else {

				parent.drawSprite(gl, mPointer, mPointerX + pointerOffset,
						1, mPointerY,
						1, 0, -1, 1);

			}
		}

		// Only in fire mode are the flames added in update drawn, in canvas coordinates.
		if (showStars < LOCATION_LEFT) {
			parent.getParticleHandler().drawAbsoluteParticles(gl,
					parent.mCanvasHeight, parent.mCanvasWidth);
		}

	}

	/**
	 * Graphic setup special to themes.
	 * 
	 * @param gl
	 *            GL10 instance.
	 * @param hd
	 *            High-definition textures?
	 * @param theme
	 *            The current theme.
	 */
	public void setupSprites(GL10 gl, boolean hd, int theme) {
		// Loads only the sprites a theme needs; unlisted themes load nothing, and fields from
		// other themes keep whatever they held before.
		Context newContext = parent.getContext();
		switch (theme) {
		case 1: // Easter theme

			mHeadShoulderShopKeeperEaster = parent.createSprite(gl, newContext,
					R.drawable.easter_shopkeeper, 256, 256, !hd);

			break;
		case 2:
			mHeadShoulderCuratorZombie = parent.createSprite(gl, newContext,
					R.drawable.curator_zombie, 256, 256, !hd);
			mHeadShoulderMinerZombie = parent.createSprite(gl, newContext,
					R.drawable.miner_zombie, 256, 256, !hd);

			break;
		case 3:
			mHeadShoulderRudolf = parent.createSprite(gl, newContext,
					R.drawable.reindeer_sketch, 256, 256, !hd);
			mRudolfBlink = parent.createSprite(gl, newContext,
					R.drawable.reindeer_blink, 32, 32, !hd);

			break;
		// Tiktok sprites loaded here are chosen for the shopkeeper codes only when the host
		// reports theme 10.
		case 10:
			mRadio = parent.createSprite(gl, newContext, R.drawable.radio, 128,
					128, !hd);
			mRadioBlink = parent.createSprite(gl, newContext,
					R.drawable.radio_blink, 16, 16, !hd);

			mHeadShoulderTiktokB = parent.createSprite(gl, newContext,
					R.drawable.rain_sketch, 256, 256, !hd);

			mHeadShoulderTiktok = parent.createSprite(gl, newContext,
					R.drawable.rain_sketch_2, 256, 256, !hd);

			mHeadShoulderTiktokBlink = parent.createSprite(gl, newContext,
					R.drawable.rain_blink, 128, 128, !hd);

			mHeadShoulderDrStone = parent.createSprite(gl, newContext,
					R.drawable.drstone_sketch, 256, 256, !hd);
			mHeadShoulderMinerBlush = parent.createSprite(gl, newContext,
					R.drawable.miner_sketch_blush, 256, 256, !hd);
			mDrStoneBlink = parent.createSprite(gl, newContext,
					R.drawable.drstone_blink, 128, 128, !hd);
			mPostcard = parent.createSprite(gl, newContext, R.drawable.postcard,
					128, 128, !hd);

			break;
		case 11:
			mRadio = parent.createSprite(gl, newContext, R.drawable.radio, 128,
					128, !hd);
			mRadioBlink = parent.createSprite(gl, newContext,
					R.drawable.radio_blink, 16, 16, !hd);

			mHeadShoulderCuratorWig = parent.createSprite(gl, newContext,
					R.drawable.curator_wig, 256, 256, !hd);

			mHeadShoulderForeman = parent.createSprite(gl, newContext,
					R.drawable.foreman_sketch, 256, 256, !hd);

			mHeadShoulderMinerG = parent.createSprite(gl, newContext,
					R.drawable.minerg_sketch, 256, 256, !hd);
			mHeadShoulderScientist = parent.createSprite(gl, newContext,
					R.drawable.scientist_sketch, 256, 256, !hd);
			mScientistBlink = parent.createSprite(gl, newContext,
					R.drawable.scientist_wink, 64, 64, !hd);
			mMinerGirlBlink = parent.createSprite(gl, newContext,
					R.drawable.minerg_sketch_blink, 128, 128, !hd);
			mForemanBlink = parent.createSprite(gl, newContext,
					R.drawable.boss_blink, 128, 128, !hd);

			mCorkboard = parent.createSprite(gl, newContext,
					R.drawable.corkboard_sketch, 256, 256, !hd);

			break;

		}

	}

	/**
	 * All the graphic setup that would apply to any theme.
	 * 
	 * @param gl
	 *            GL10 instance.
	 * @param hd
	 *            High-definition textures?
	 */
	public void setupSprites(GL10 gl, boolean hd) {
		// Sprites used by every theme, including the bubble and triangle that every drawn line
		// uses, and the pointer that a pointer line shows.
		Context newContext = parent.getContext();

		// Star, bubble, triangle and pointer are used by draw for every line, so this method runs
		// before any line is parsed.
		mStar = parent.createSprite(gl, newContext, R.drawable.shop_star, 32,
				32, !hd);
		mBubble = parent.createSprite(gl, newContext, R.drawable.bubble, 512,
				256, !hd);
		mSign = parent.createSprite(gl, newContext, R.drawable.sign_sketch,
				128, 128, !hd);

		mHeadShoulderMiner = parent.createSprite(gl, newContext,
				R.drawable.miner_sketch, 256, 256, !hd);
		mHeadShoulderMinerFire = parent.createSprite(gl, newContext,
				R.drawable.miner_sketch_fire, 256, 256, !hd);

		mHeadShoulderAltMiner = parent.createSprite(gl, newContext,
				R.drawable.alt_miner_sketch, 256, 256, !hd);
		mHeadShoulderAltMinerB = parent.createSprite(gl, newContext,
				R.drawable.alt_miner_2_sketch, 256, 256, !hd);
		mHeadShoulderAltMinerC = parent.createSprite(gl, newContext,
				R.drawable.alt_miner_3_sketch, 256, 256, !hd);

		mCry = parent.createSprite(gl, newContext, R.drawable.miner_cry, 64,
				64, !hd);
		// A 1x1 sprite used as the speaker for CHARACTER_ME lines.
		mNull = parent.createSprite(gl, newContext, R.drawable.filler, 1, 1,
				!hd);

		mHeadShoulderShopKeeper = parent.createSprite(gl, newContext,
				R.drawable.shopkeeper_sketch, 256, 256, !hd);

		mHeadShoulderCurator = parent.createSprite(gl, newContext,
				R.drawable.curator_sketch, 256, 256, !hd);

		mHeadShoulderGhost = parent.createSprite(gl, newContext,
				R.drawable.ghost_sketch, 256, 256, !hd);
		mShopKeeperBlink = parent.createSprite(gl, newContext,
				R.drawable.shopkeeper_sketch_blink, 128, 128, !hd);
		mCuratorBlink = parent.createSprite(gl, newContext,
				R.drawable.curator_sketch_blink, 128, 128, !hd);
		mMinerBlink = parent.createSprite(gl, newContext,
				R.drawable.miner_sketch_blink, 128, 128, !hd);
		mTriangle = parent.createSprite(gl, newContext, R.drawable.triangle, 16,
				16, !hd);
		mPointer = parent.createSprite(gl, newContext, R.drawable.arrow, 32, 32,
				!hd);

	}

	/**
	 * Reads source[curLine]: character 0 'Q' makes a question, 1 is the speaker, 2 the side, and
	 * from 3 the text or a pointer line. A line shorter than four characters makes charAt throw.
	 */
	private void parseLine() {
		// Past the end: a terminating conversation slides off toward its current side and update
		// later reports the end; otherwise curLine is clamped to the last line and the state
		// holds, so the last line stays shown.
		if (curLine >= source.length) {
			if (terminates) {
				if (currentLocation == LOCATION_RIGHT) {

					currentState = STATE_LEAVING_RIGHT;
				} else {
					currentState = STATE_LEAVING_LEFT;

				}
			} else {
				curLine = source.length - 1;
				currentState = STATE_ENDED_UNTERMINATED;
			}

			parent.resetCamera();
		} else {

			speedUp = false;

			// Previous side and text are saved before being overwritten so draw can slide the old
			// bubble away on a side change.
			lastLocation = currentLocation;

			lastText.delete(0, lastText.length());
			lastText.append(currentText.toString());

			// Example: "QM<Go on?" is a question spoken by 'M' on the left with text "Go on?".
			isQuestion = source[curLine].charAt(0) == 'Q';
			currentLocation = source[curLine].charAt(2);

			setCharacterSprites(currentLocation, source[curLine].charAt(1));

			currentText.delete(0, currentText.length());
			char pointerFlag = source[curLine].charAt(3);
			// Pointer line example: "xM<>;120;40;Look" splits into four parts, giving a '>'
			// pointer at x 120, y 40 with text "Look". Fewer parts or non-integer coordinates
			// throw, a ';' inside the text cuts it short, and pointer lines skip "[" replacement.
			if (pointerFlag == LOCATION_RIGHT || pointerFlag == LOCATION_LEFT) {
				String split[] = source[curLine].split(";");
				if (pointerFlag == LOCATION_RIGHT) {
					mPointerDir = STATE_TRANSITIONING_LEFT;
				} else {
					// Any value other than -1 and STATE_TRANSITIONING_LEFT makes draw mirror the
					// pointer.
					mPointerDir = 1;
				}
				mPointerX = Integer.parseInt(split[1]);
				mPointerY = Integer.parseInt(split[2]);
				currentText.append(split[3]);
			} else {
				mPointerDir = -1;

				currentText.append(source[curLine].substring(3));

				if (currentText.indexOf(REPLACEABLE_CHAR) != -1) {
					int loc = currentText.indexOf(REPLACEABLE_CHAR);
					char c = currentText.charAt(loc + 1);
					String replaceString = "";
					switch (c) {
					case 'S':
						replaceString = parent.getMapScrollString();
						break;
					case 'T':
						replaceString = parent.getInteractString();
						break;
					case 'C':
						replaceString = parent.getControlsString();
						
						break;
					case 'M':
						replaceString = parent.getMapString();
						break;

					case 'I':
						replaceString = parent.getInventoryString();
						break;
					case 'L':
						replaceString = parent.getLadderPlaceString();
						break;
					case 'K':
						replaceString = parent.getLiftString();
						break;
					case 'O':
						replaceString = parent.getOtherControlsString();
						break;
					}

					currentText.replace(loc, loc + 2, replaceString);

				}
			}
			// Restarts the renderer's reveal so the new text writes in from the beginning.
			textRenderer.resetTalk();
			// If the speaker changes side, slide the bubbles across;
			// otherwise start writing straight away
			if (currentLocation != lastLocation) {
				// Speaker changed side
				if (currentLocation == LOCATION_RIGHT) {

					currentState = STATE_TRANSITIONING_RIGHT;
				} else {
					currentState = STATE_TRANSITIONING_LEFT;

				}
				// A first line on the left started with slideIn has offset 300, which is already
				// the left layout's place; resetting to 0 makes it slide in like a right-side
				// first line does.
				if (curLine == 0 && currentState == STATE_TRANSITIONING_LEFT
						&& mSlideOffset == 300) {
					mSlideOffset = 0;
				}
			} else {
				// Can go straight to playing out the dialog
				currentState = STATE_WRITING;

			}

			// Requests a garbage collection once, when the final line is parsed.
			if (curLine == source.length - 1) {
				System.gc();
			}
		}

	}

	/**
	 * End this conversation.
	 */
	public void finishConversation() {
		// Clears the speakers so draw shows nothing, and resets the cry zoom; currentState is not
		// changed.
		leftCharacter = null;
		rightCharacter = null;
		zoomCry = 1.0f;

		this.isBouncing = false;
	}

	/**
	 * loc and type are the side and speaker characters of a line. Each case sets that side's
	 * sprite, blink overlay and blink position and clears stars on that side unless the speaker
	 * keeps them. A speaker code with no case keeps the side's previous sprite, and a side other
	 * than '<' or '>' changes no sprite.
	 */
	private void setCharacterSprites(int loc, int type) {

		// Reset all auxiliarrrrries
		mQuickBlink = false;
		curatorPeek = false;
		transitionPeek = false;
		if (loc == LOCATION_LEFT) {
			// Any left-side line clears the cry effect; only CHARACTER_MINER_CRY sets it again.
			showCry = LOCATION_NONE;
			switch (type) {

			case CHARACTER_ME:
				zoomCry = 1.0f;
				leftCharacter = mNull;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = null;
				mLeftBlinkX = -139f;
				mLeftBlinkY = 87;
				break;
			case CHARACTER_MINER_CRY:
				
				// zoomCry and mCryFade are not reset here, so a cry already in progress carries on
				// from its current zoom and alpha.
				leftCharacter = mHeadShoulderMiner;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}
				showCry = LOCATION_LEFT;
				leftCharacterBlink = null;
				mLeftBlinkX = -139f;
				mLeftBlinkY = 87;
				break;
			case CHARACTER_ALTERNATIVE_MINER_C:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderAltMinerC;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = null;
				mLeftBlinkX = -139f;
				mLeftBlinkY = 87;
				break;
			case CHARACTER_ALTERNATIVE_MINER_B:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderAltMinerB;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = null;
				mLeftBlinkX = -139f;
				mLeftBlinkY = 87;
				break;
			case CHARACTER_ALTERNATIVE_MINER:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderAltMiner;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = null;
				mLeftBlinkX = -139f;
				mLeftBlinkY = 87;
				break;
			// Stars and blink position are left untouched, so stars from an earlier line on this
			// side keep showing.
			case CHARACTER_MINER_ZOMBIE:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderMinerZombie;

				leftCharacterBlink = null;
				break;
			case CHARACTER_MINER: {
				zoomCry = 1.0f;
				this.mCryFade = 0f;

				// Player condition decides the sprite: fire wins over zombie, and only the plain
				// miner gets a blink overlay. Fire mode sets showStars so update spawns flames
				// beside the left speaker.
				if (parent.playerIsOnFire()) {
					leftCharacter = mHeadShoulderMinerFire;

					showStars = LOCATION_FIRE_LEFT;

					leftCharacterBlink = null;
				} else if (parent.playerIsZombie()) {
					leftCharacter = mHeadShoulderMinerZombie;

					leftCharacterBlink = null;
				} else {
					leftCharacter = mHeadShoulderMiner;

					if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
						showStars = LOCATION_NONE;
					}

					leftCharacterBlink = mMinerBlink;
					mLeftBlinkX = -139f;
					mLeftBlinkY = 87;
				}

				break;
			}
			case CHARACTER_MINER_CURATOR:
				// Miner speaks with the curator peeking out; curatorPeekX restarts at 0 so the
				// peek slides in from off-side.
				this.curatorPeek = true;
				this.curatorPeekSpr = this.mHeadShoulderCurator;
				curatorPeekX = 0.0f;
				zoomCry = 1.0f;
				this.mCryFade = 0f;

				if (parent.playerIsOnFire()) {
					leftCharacter = mHeadShoulderMinerFire;

					showStars = LOCATION_FIRE_LEFT;

					leftCharacterBlink = null;
				} else if (parent.playerIsZombie()) {
					leftCharacter = mHeadShoulderMinerZombie;

					leftCharacterBlink = null;
				} else {
					leftCharacter = mHeadShoulderMiner;

					if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
						showStars = LOCATION_NONE;
					}

					leftCharacterBlink = mMinerBlink;
					mLeftBlinkX = -139f;
					mLeftBlinkY = 87;
				}
				break;
			case CHARACTER_MINER_CURATORW:

				this.curatorPeek = true;
				this.curatorPeekSpr = this.mHeadShoulderCuratorWig;
				curatorPeekX = 0.0f;
				zoomCry = 1.0f;
				this.mCryFade = 0f;

				if (parent.playerIsOnFire()) {
					leftCharacter = mHeadShoulderMinerFire;

					showStars = LOCATION_FIRE_LEFT;

					leftCharacterBlink = null;
				} else if (parent.playerIsZombie()) {
					leftCharacter = mHeadShoulderMinerZombie;

					leftCharacterBlink = null;
				} else {
					leftCharacter = mHeadShoulderMiner;

					if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
						showStars = LOCATION_NONE;
					}

					leftCharacterBlink = mMinerBlink;
					mLeftBlinkX = -139f;
					mLeftBlinkY = 87;
				}
				break;
			case CHARACTER_CURATOR_MINER:
				// Curator pushes the miner out of the way
				transitionPeek = true;
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderCurator;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = mCuratorBlink;
				mLeftBlinkX = -135;
				mLeftBlinkY = 124;
				break;
			case CHARACTER_MINERGIRL:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderMinerG;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = mMinerGirlBlink;
				mLeftBlinkX = -146.5f;
				mLeftBlinkY = 83.5f;
				break;
			case CHARACTER_GHOST:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderGhost;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = null;
				mLeftBlinkX = -139f;
				mLeftBlinkY = 87;
				break;
			case CHARACTER_DRSTONE:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderDrStone;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}
				// Zeroing the opacity means that if stars are shown later, they start from
				// invisible.
				this.mStarOpacity = 0f;

				leftCharacterBlink = mDrStoneBlink;
				mLeftBlinkX = -128.5f;
				mLeftBlinkY = 50;
				break;
			case CHARACTER_BLUSH:
				leftCharacter = mHeadShoulderMinerBlush;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = null;
				mLeftBlinkX = -139f;
				mLeftBlinkY = 87;
				break;
			case CHARACTER_SCIENTIST:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderScientist;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = mScientistBlink;
				mLeftBlinkX = -86f;
				mLeftBlinkY = 97;
				// Scientist lines allow short gaps between blinks; every other speaker clears this
				// at the top of the method.
				mQuickBlink = true;
				break;
			case CHARACTER_FOREMAN:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderForeman;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = mForemanBlink;
				mLeftBlinkX = -160f;
				mLeftBlinkY = 92.5f;
				break;
			case CHARACTER_CURATOR:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderCurator;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = mCuratorBlink;
				mLeftBlinkX = -135;
				mLeftBlinkY = 124;
				break;
			case CHARACTER_CURATOR_ZOMBIE:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderCuratorZombie;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = null;
				mLeftBlinkX = -135;
				mLeftBlinkY = 124;
				break;
			case CHARACTER_CURATOR_WIG:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderCuratorWig;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = mCuratorBlink;
				mLeftBlinkX = -135;
				mLeftBlinkY = 124;
				break;

			case CHARACTER_SHOPKEEPER_EASTER:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderShopKeeperEaster;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}

				leftCharacterBlink = null;
				mLeftBlinkX = -139;
				mLeftBlinkY = 124;
				break;
			case CHARACTER_SHOPKEEPER:
				zoomCry = 1.0f;
				// Under theme 10 the shopkeeper codes use the alternate face and blink overlay
				// loaded by the theme 10 setup.
				if (parent.getTheme() == 10) {

					leftCharacter = mHeadShoulderTiktok;
					leftCharacterBlink = mHeadShoulderTiktokBlink;

					if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
						showStars = LOCATION_NONE;
					}
					this.mStarOpacity = 0f;
					mLeftBlinkX = -134f;
					mLeftBlinkY = 21.5f;

				} else {

					leftCharacter = mHeadShoulderShopKeeper;

					if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
						showStars = LOCATION_NONE;
					}
					this.mStarOpacity = 0f;

					leftCharacterBlink = mShopKeeperBlink;
					mLeftBlinkX = -139;
					mLeftBlinkY = 124;
				}
				break;

			case CHARACTER_NATIVE_B:

				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderTiktokB;
				leftCharacterBlink = mHeadShoulderTiktokBlink;
				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}
				this.mStarOpacity = 0f;

				mLeftBlinkX = -134f;
				mLeftBlinkY = 21.5f;

				break;
			case CHARACTER_RADIO:
				zoomCry = 1.0f;
				leftCharacter = mRadio;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}
				this.mStarOpacity = 0f;

				leftCharacterBlink = mRadioBlink;
				mLeftBlinkX = -134;
				mLeftBlinkY = 112;
				// Sound 38 plays only when the previous line's speaker was not the radio, so
				// consecutive radio lines play it once.
				if (lastCharacter != CHARACTER_RADIO) {
					parent.playSound(38, false);
				}
				break;
			case CHARACTER_RUDOLF:
				zoomCry = 1.0f;
				leftCharacter = mHeadShoulderRudolf;

				if (showStars == LOCATION_LEFT || showStars == LOCATION_FIRE_LEFT) {
					showStars = LOCATION_NONE;
				}
				this.mStarOpacity = 0f;

				leftCharacterBlink = mRudolfBlink;
				mLeftBlinkX = -139;
				mLeftBlinkY = 124;
				break;

			default:
				break;

			}

		} else if (loc == LOCATION_RIGHT) {
			// Reset for every right-side line; only the 'U' code sets it back to true.
			isUpsideDown = false;

			switch (type) {

			case CHARACTER_ME:
				rightCharacter = mNull;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = null;
				mRightBlinkX = -139;
				mRightBlinkY = 87;
				break;
			case CHARACTER_ALTERNATIVE_MINER:
				rightCharacter = mHeadShoulderAltMiner;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = null;
				mRightBlinkX = 469;
				mRightBlinkY = 87;
				break;
			case CHARACTER_ALTERNATIVE_MINER_B:
				rightCharacter = mHeadShoulderAltMinerB;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = null;
				mRightBlinkX = 469;
				mRightBlinkY = 87;
				break;
			case CHARACTER_ALTERNATIVE_MINER_C:
				rightCharacter = mHeadShoulderAltMinerC;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = null;
				mRightBlinkX = 469;
				mRightBlinkY = 87;
				break;

			case CHARACTER_MINER_ZOMBIE:
				rightCharacter = mHeadShoulderMinerZombie;

				rightCharacterBlink = null;
				break;
			case CHARACTER_MINERGIRL:
				rightCharacter = mHeadShoulderMinerG;

				rightCharacterBlink = mMinerGirlBlink;
				mRightBlinkX = 476.5f;
				mRightBlinkY = 83.5f;
				break;
			case CHARACTER_SCIENTIST:
				rightCharacter = mHeadShoulderScientist;

				rightCharacterBlink = mScientistBlink;
				mRightBlinkX = 416;
				mRightBlinkY = 97;
				mQuickBlink = true;
				break;
			case CHARACTER_CURATOR:
				rightCharacter = mHeadShoulderCurator;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = mCuratorBlink;
				mRightBlinkX = 465;
				mRightBlinkY = 124;
				break;
			case CHARACTER_CURATOR_WIG:
				rightCharacter = mHeadShoulderCuratorWig;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = mCuratorBlink;
				mRightBlinkX = 465;
				mRightBlinkY = 124;
				break;
			case CHARACTER_FOREMAN:
				rightCharacter = mHeadShoulderForeman;

				rightCharacterBlink = mForemanBlink;
				mRightBlinkX = 490;
				mRightBlinkY = 92.5f;
				break;
			case CHARACTER_CURATOR_ZOMBIE:
				rightCharacter = mHeadShoulderCuratorZombie;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = null;
				mRightBlinkX = 465;
				mRightBlinkY = 124;
				break;
			case CHARACTER_MINER:
				if (parent.playerIsOnFire()) {
					rightCharacter = mHeadShoulderMinerFire;

					showStars = LOCATION_FIRE_RIGHT;

					rightCharacterBlink = null;

				} else if (parent.playerIsZombie()) {
					rightCharacter = mHeadShoulderMinerZombie;

					rightCharacterBlink = null;
				} else {

					rightCharacter = mHeadShoulderMiner;

					if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
						showStars = LOCATION_NONE;
					}

					rightCharacterBlink = mMinerBlink;
					mRightBlinkX = 469;
					mRightBlinkY = 87;
				}
				break;
			case CHARACTER_RUDOLF:
				rightCharacter = mHeadShoulderRudolf;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}
				this.mStarOpacity = 0f;

				rightCharacterBlink = mRudolfBlink;
				mRightBlinkX = 408;
				mRightBlinkY = 49.5f;
				break;
			case CHARACTER_DRSTONE:
				rightCharacter = mHeadShoulderDrStone;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}
				this.mStarOpacity = 0f;

				rightCharacterBlink = mDrStoneBlink;
				mRightBlinkX = 458.5f;
				mRightBlinkY = 50;
				break;
			case CHARACTER_SHOPKEEPER_EASTER:
				rightCharacter = mHeadShoulderShopKeeperEaster;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = null;
				mRightBlinkX = 469;
				mRightBlinkY = 124;
				break;
			case CHARACTER_NATIVE_B:

				rightCharacter = mHeadShoulderTiktokB;
				rightCharacterBlink = mHeadShoulderTiktokBlink;
				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}
				this.mStarOpacity = 0f;

				mRightBlinkX = 463.5f;
				mRightBlinkY = 21.5f;

				break;
			case CHARACTER_UPDSIDEDOWN_SHOPKEEPER:

				isUpsideDown = true;

				// falls through to the regular shopkeeper
			case CHARACTER_SHOPKEEPER:
				if (parent.getTheme() == 10) {

					rightCharacter = mHeadShoulderTiktok;
					rightCharacterBlink = mHeadShoulderTiktokBlink;

					if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
						showStars = LOCATION_NONE;
					}
					this.mStarOpacity = 0f;
					mRightBlinkX = 463.5f;
					mRightBlinkY = 21.5f;
				} else {

					rightCharacter = mHeadShoulderShopKeeper;

					if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
						showStars = LOCATION_NONE;
					}

					rightCharacterBlink = mShopKeeperBlink;
					mRightBlinkX = 469;
					mRightBlinkY = 124;
				}
				break;
			case CHARACTER_RADIO:
				rightCharacter = mRadio;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}
				this.mStarOpacity = 0f;

				rightCharacterBlink = mRadioBlink;
				mRightBlinkX = 464.5f;
				mRightBlinkY = 112;
				if (lastCharacter != CHARACTER_RADIO) {
					parent.playSound(38, false);
				}
				break;
			case CHARACTER_POSTCARD:
				rightCharacter = mPostcard;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = null;
				mRightBlinkX = 469;
				mRightBlinkY = 87;
				break;
			case CHARACTER_CORKBOARD:
				rightCharacter = mCorkboard;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = null;
				mRightBlinkX = 469;
				mRightBlinkY = 87;
				break;

			case CHARACTER_SIGN:
				rightCharacter = mSign;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = null;
				mRightBlinkX = 469;
				mRightBlinkY = 87;
				break;

			case CHARACTER_GHOST:
				rightCharacter = mHeadShoulderGhost;

				if (showStars == LOCATION_RIGHT || showStars == LOCATION_FIRE_RIGHT) {
					showStars = LOCATION_NONE;
				}

				rightCharacterBlink = null;
				mRightBlinkX = 469;
				mRightBlinkY = 87;
				break;
			}
		}

		// Updated for every call, whichever side spoke, so the radio check compares against the
		// immediately previous line.
		lastCharacter = type;

	}

	/**
	 * Handles only ACTION_DOWN. A tap below y 200 while waiting advances a line; on a question it
	 * returns 2 when x > 100 and 1 otherwise. It returns 0 when the tap makes a terminating
	 * conversation start leaving, and -1 for every other tap, which also speeds up the text
	 * reveal.
	 */
	public int onTouchEvent(int state, float x, float y) {
		if (state == MotionEvent.ACTION_DOWN) {
			if (currentState == STATE_WAITING && isQuestion && y > 200) {
				if (x > 100) {
					// Answering a question also advances to the next line; if the question was the
					// last line, the conversation starts leaving but the answer value is returned,
					// not 0.
					curLine++;

					parseLine();
					return 2;

				} else {
					curLine++;
					parseLine();
					return 1;
				}
			} else if (currentState == STATE_WAITING && y > 200) {
				curLine++;
				parseLine();
				if (currentState == STATE_LEAVING_LEFT
						|| currentState == STATE_LEAVING_RIGHT) {
					return 0;

				}

			} else {

				// Runs for taps in any other state, including taps above the threshold while
				// waiting; speedUp only affects how fast the renderer reveals text.
				speedUp = true;

			}
		}
		return -1;
	}

	/**
	 * Is this conversation still running?
	 * 
	 * @return True if the conversation is running.
	 */
	public boolean isRunning() {
		// True during transitions, leaving and STATE_ENDED_UNTERMINATED; becomes false when a
		// leave slide finishes, or after end().
		return currentState != STATE_ENDED;
	}

	/**
	 * Set whether this conversation's sprites should bounce.
	 * 
	 * @param bouncing
	 *            Bounce?
	 */
	public void setBouncing(boolean bouncing) {
		isBouncing = bouncing;
	}

	/**
	 * Completely end this conversation.
	 */
	public void end() {
		// Stops at once without a leave slide; the speaker sprites remain set, so draw keeps
		// drawing them until finishConversation clears them.
		currentState = Conversation.STATE_ENDED;
		setBouncing(false);
		showStars = LOCATION_NONE;
		showCry = LOCATION_NONE;
		mQuickBlink = false;
		lastCharacter = -1;
	}

	/**
	 * Is this conversation asking a question?
	 * 
	 * @return True if yes/no choice.
	 */
	public boolean isQuestion() {
		return isQuestion;
	}
}
