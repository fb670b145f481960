/*
 * Plays a scripted balloon-flight cutscene as a game state, with one script for levels below
 * EPILOGUE and another for levels at or above it. updateDelegate moves everything along each
 * frame. It scrolls the scenery, bobs the balloon toward a target height and animates the birds
 * and falling items. It also advances `step` when `waitTimer` runs out or a conversation finishes.
 * drawFrameDelegate only reads those fields to paint the layered scene, so every state change
 * belongs in the update pass. Once `step` reaches `mLastState` and its timer expires,
 * endFlyingState records level progress in SharedPreferences and ends the state.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.SharedPreferences;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class BallooningState extends GameState {

	/**
	 * Last step of the epilogue script; once reached and its timer expires the state ends, and
	 * from this step the black fade overlay is drawn.
	 */
	private static final int LAST_STATE_EPLIOGUE = 11;
	/**
	 * Last step of the intro script, used the same way as the epilogue limit.
	 */
	private static final int LAST_STATE_INTRO = 18;
	/**
	 * Level numbers at or above this value play the epilogue script; lower ones play the intro
	 * script.
	 */
	private static final int EPILOGUE = 12;
	
	/**
	 * -2000 is a sentinel: the next drawn frame moves the item to the basket before it flies. The
	 * starting -1000 keeps it off-screen until the script sets the sentinel.
	 */
	private float luggageX = -1000;
	private float luggageY = -500;
	/**
	 * Velocities are in pixels per second and rotation in degrees per second, because updates
	 * scale them by elapsedMillis / 1000.
	 */
	private float luggageDx = 10;
	private float luggageDy = 100;
	private float luggageRot = 0;
	private float luggageDRot = 90;
	private float luggageSize = .6f;
	private GLSprite luggageImg = SpriteHandler.luggage;
	
	public float lastSmoke = 1000;	
	public float lastFlame = 100;
	/**
	 * Vertical offset of the balloon above half the screen height; it bobs toward `target` once
	 * `step` is above 0.
	 */
	public float flyingHeight = 100;
	public float flyingX = -200;
	/**
	 * Scroll offsets of the two cloud-band rows, wrapped into (-64, 0] and (-96, 0] so that tiling
	 * stays seamless.
	 */
	public float bgcX = 0;
	public float fgcX = 0;
	public float propTimer = 50;
	public boolean movingUp = true;
	public float yOffset = 0;

	private float mWigX = 0;
	private float mWigY = 0;
	private float mCloudX1 = -200;
	private float mCloudY1 = 0;
	private float mCloudSize1 = 1;
	private float mBirdX = 1000;
	private float mBirdY = 200;
	private boolean birdFlap = false;
	private double birdFlapTimer = 0;
	private float mCloudX2 = -200;
	private float mCloudY2 = 0;
	private float mCloudSize2 = 1;
	private float mBladeRot;
	/**
	 * Position in the current script; 0 means the balloon is still rising into view, and most draw
	 * and update branches key off it.
	 */
	private int step = 0;
	/**
	 * Milliseconds left before `step` may advance; steps without their own case leave it at or
	 * below zero, so they pass on the next frame.
	 */
	private int waitTimer = 2500;
	/**
	 * Countdown in milliseconds; the blinking head is drawn while it is below 100, then it resets
	 * to 600–1800 ms.
	 */
	private float blink = 1000;

	
	/**
	 * Height that flyingHeight moves toward; it is reassigned randomly each time it is reached.
	 */
	private int target = 80;
	private float mBgX = 500;
	private float mBgX2 = 300;
	/**
	 * While true the matching background sprite is not drawn, and its x still scrolls at the
	 * faster rate.
	 */
	private boolean bgIsTurbine = false;
	private boolean bg2IsTurbine = false;
	private int mLevelChoice;
	private boolean hasEnded = false;
	private int mLastState = LAST_STATE_INTRO;
	/**
	 * Subtracted from the curator's y; 85 is the normal pose and 103 is the ducked pose, and
	 * updates clamp it between the two.
	 */
	private float curatorOffset = 85;
	private int mChapter;
	/**
	 * Number of items that have fallen below the screen during intro step 11; the seventh one ends
	 * that step.
	 */
	private int luggageCount = 0;
	private float smogThickness = 0;
	private float fadeThickness = 0;

	private GLSprite bg;
	private GLSprite bg2;
	private int mBgYOffset;
	private int mBgYOffset2 = 0;
	private boolean wigToBird = false;
	private boolean isFlock = false;
	/**
	 * Colour code for the balloon cloth; 170 also switches to a different balloon sprite.
	 */
	private int material = 167;
	private boolean luggageIsBg = true; 	//should the luggage be drawn behind the
											//balloon or in front?
	private boolean holeInBalloon = false;
	private boolean movingFast = false;
	/**
	 * Separate black overlay used when the epilogue balloon leaves at step 7, distinct from
	 * fadeThickness.
	 */
	private float fade = 0;
	public BallooningState(MineCore parent, int chapter, int level) {
		super(parent);
		stateType = 35;
		bg = SpriteHandler.mBgMountainNorm;
		bg2 = SpriteHandler.mBgMountainNorm;
		step = 0;
		mLevelChoice = level;
		mChapter = chapter;
		// Reads the saved material, so the field's initial value is always overwritten, falling
		// back to 166 when no value is saved.
		SharedPreferences prefs = parent.getContext().getSharedPreferences("levelProgress", 0);
		material = prefs.getInt("Suppl_tech_material", 166);
		mLastState = LAST_STATE_INTRO;
		// Epilogue levels end at an earlier step and start with both backdrops flagged as
		// turbines, so no mountain sprite is drawn at first.
		if (mLevelChoice >= EPILOGUE) {
			mLastState = LAST_STATE_EPLIOGUE;
			bgIsTurbine = true;
			bg2IsTurbine = true;
		}
		hasEnded = false;
		waitTimer = 2500;
	}
	@Override
	public void drawFrameDelegate(GL10 gl, float screenWidth, float screenHeight) {

		// Respawns a thrown item at the basket. Before step 10 (the cork) it sits 6 px higher and
		// 10 px further right than the later thrown items.
		if (luggageX == -2000) {
			if (step < 10) {
				luggageX = (screenWidth / 2) - 30;
				luggageY = (screenHeight) / 2 + flyingHeight + 6 - curatorOffset;
			} else {
				luggageX = (screenWidth / 2) - 40;
				luggageY = (screenHeight) / 2 + flyingHeight - curatorOffset;
			}
		}
		
		gl.glClearColor(.8f, .8f, 1, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);
		
		parent.setBlend(gl, 1);
		// The sun moves against yOffset at half rate while the clouds use double rate, which gives
		// a parallax depth.
		parent.drawSprite(gl, SpriteHandler.sunBigRays, 150 + screenWidth / 2, 1, 100 + (screenHeight) / 2 - yOffset / 2, 1, 0, 1, 1, false);
		parent.drawSprite(gl, SpriteHandler.sun, 150 + screenWidth / 2, 1, 100 + (screenHeight) / 2 - yOffset / 2, 1, 0, 1, 1, false);
		gl.glClearColor(1,1,1,1);
		if (!bgIsTurbine) parent.drawSprite(gl, bg, mBgX, 1, 30, 1, 0, .7f, .7f, false);


		gl.glColor4f(.95f, .95f, .95f, 1);
		float yy;
		// Lifts the cloud bands when the balloon sinks low; for example flyingHeight 30 gives yy
		// 20, raising the back band 10 px and the front band 20 px.
		if (flyingHeight < 50) yy = (50 - flyingHeight);
		else yy = 0;
		// Tiles are 64 px apart with at most 10 drawn; the loop stops after the first tile that
		// starts past the right edge.
		for (int i = 0; i < 10; i++) {
			parent.drawSprite(gl, SpriteHandler.cloud_bottom, i * 64 + bgcX, 1, 24 + yy / 2, 1, 0, .5f, .5f, false);
			if (bgcX + i * 64 > screenWidth) break;
		}
		gl.glColor4f(1, 1, 1, 1);
		if (!bg2IsTurbine) parent.drawSprite(gl, bg2, mBgX2, 1, 30, 1, 0, .7f, .7f, false);
		parent.drawSprite(gl, SpriteHandler.cloud, mCloudX1, 1, mCloudY1 - yOffset * 2, 1, 0, mCloudSize1, mCloudSize1, false);
		if (luggageIsBg) parent.drawSprite(gl, luggageImg, luggageX, 1, luggageY, 1, luggageRot, luggageSize, luggageSize, false);
		// From epilogue step 8 the girl miner rides instead of the curator and player, drawn back,
		// body, front, then the balloon tinted with cloth code 2000.
		if (mLevelChoice >= EPILOGUE && step >= 8) {
			parent.drawSprite(gl, SpriteHandler.girlminer_bg, flyingX + (screenWidth / 2 - 43), 1, (screenHeight) / 2 + flyingHeight - 4 - curatorOffset, 1, 0, -.9f, .9f, false);			
			parent.drawSprite(gl, SpriteHandler.girlminer, flyingX + (screenWidth / 2 - 43), 1, (screenHeight) / 2 + flyingHeight - 4 - curatorOffset, 1, 0, -.9f, .9f, false);			
			parent.drawSprite(gl, SpriteHandler.girlminer_fg, flyingX + (screenWidth / 2 - 43), 1, (screenHeight) / 2 + flyingHeight - 4 - curatorOffset, 1, 0, -.9f, .9f, false);			
			parent.setColorForCloth(gl, 2000);
			parent.drawSprite(gl, SpriteHandler.balloon, flyingX + (screenWidth / 2 - 57), 1, (screenHeight / 2 - 3) + flyingHeight, 1, 0, 1, 1, false);
			gl.glColor4f(1, 1, 1, 1);
			parent.drawSprite(gl, SpriteHandler.balloon_bottom, flyingX + (screenWidth / 2 - 57), 1, (screenHeight / 2 - 67) + flyingHeight, 1, 0, 1, 1, false);
		} else {
			parent.drawSprite(gl, SpriteHandler.curatorTop, flyingX + (screenWidth / 2 - 43), 1, (screenHeight / 2 + flyingHeight) - curatorOffset, 1, 0, -.9f, .9f, false);
			// The ticket is shown during intro steps 6–9, with bubbles over it from step 7.
			if (mLevelChoice < EPILOGUE && step >= 6 && step < 10) {
				parent.drawSprite(gl, SpriteHandler.balloon_ticket, flyingX + (screenWidth / 2 - 30), 1, (screenHeight / 2 + flyingHeight - 7) - curatorOffset, 1, -4, .65f, .65f, false);
				if (step >= 7) {
					parent.drawSprite(gl, SpriteHandler.bubbles, flyingX + (screenWidth / 2 - 29), 1, (screenHeight / 2 + flyingHeight + 3) - curatorOffset, 1, -4, .65f, .65f, false);
				}
			}
			// The wig stays on the curator until the bird takes it, after which it is drawn at the
			// bird's position further down.
			if (mLevelChoice >= EPILOGUE && !wigToBird) {	
				parent.drawSprite(gl, SpriteHandler.curatorTop_wig, flyingX + (screenWidth / 2 - 44 + mWigX), 1, mWigY + (screenHeight / 2 + flyingHeight - (curatorOffset - 14)), 1, 0, -.9f, .9f, false);
			}
			parent.drawSprite(gl, SpriteHandler.playerStaticArm, flyingX + (screenWidth / 2 - 69), 1, (screenHeight / 2 + flyingHeight - 95), 1, 0, -.8f, .8f, false);
			parent.drawSprite(gl, SpriteHandler.playerStatic, flyingX + (screenWidth / 2 - 72 ), 1, (screenHeight / 2 + flyingHeight - 95), 1, 0, -.8f, .8f, false);
			if (blink < 100) {
				parent.drawSprite(gl, SpriteHandler.playerStaticHeadBlink, flyingX + (screenWidth / 2 - 72), 1, (screenHeight / 2 + flyingHeight - 95), 1, 0, -.8f, .8f, false);
			} else {
				parent.drawSprite(gl, SpriteHandler.playerStaticHead, flyingX + (screenWidth / 2 - 72), 1, (screenHeight / 2 + flyingHeight - 95), 1, 0, -.8f, .8f, false);
			}
			parent.setColorForCloth(gl, material);
			// Material 170 uses its own balloon sprite, still tinted by setColorForCloth just
			// above.
			if (material == 170) {
				parent.drawSprite(gl, SpriteHandler.balloon_uj, flyingX + (screenWidth / 2 - 57), 1, (screenHeight / 2 - 3) + flyingHeight, 1, 0, 1, 1, false);				
			} else {
				parent.drawSprite(gl, SpriteHandler.balloon, flyingX + (screenWidth / 2 - 57), 1, (screenHeight / 2 - 3) + flyingHeight, 1, 0, 1, 1, false);
			}
			gl.glColor4f(1, 1, 1, 1);
			parent.drawSprite(gl, SpriteHandler.balloon_bottom, flyingX + (screenWidth / 2 - 57), 1, (screenHeight / 2 - 67) + flyingHeight, 1, 0, 1, 1, false);				
			if (holeInBalloon) {
				parent.drawSprite(gl, SpriteHandler.hole, flyingX + (screenWidth / 2 - 28), 1, (screenHeight / 2 + 10) + flyingHeight, 1, 0, 1.3f, 1.3f, false);				
			}
		}
		// Items marked as foreground are drawn over the balloon; step 7 sets this flag for the
		// cork.
		if (!luggageIsBg) parent.drawSprite(gl, luggageImg, luggageX, 1, luggageY, 1, luggageRot, luggageSize, luggageSize, false);
		if (wigToBird) parent.drawSprite(gl, SpriteHandler.curatorTop_wig, 15 + mBirdX, 1, 5 + mBirdY, 1, 0, .9f, -.9f, false);
		// A flock adds two more geese offset behind the lead one, a smaller greyed one and a
		// larger one, sharing the same flap frame.
		if (isFlock) {
			gl.glColor4f(.9f, .9f, .9f, 1);
			parent.drawSprite(gl, birdFlap ? SpriteHandler.goose_flap : SpriteHandler.goose, mBirdX - 62, 1, mBirdY + 12, 1, 0, .8f, .8f, false);
			gl.glColor4f(.95f, .95f, .95f, 1);
		}
		parent.drawSprite(gl, birdFlap ? SpriteHandler.goose_flap : SpriteHandler.goose, mBirdX, 1, mBirdY, 1, 0, 1, 1, false);
		if (isFlock) {
			gl.glColor4f(1, 1, 1, 1);
			parent.drawSprite(gl, birdFlap ? SpriteHandler.goose_flap : SpriteHandler.goose, mBirdX - 70, 1, mBirdY - 18, 1, 0, 1.2f, 1.2f, false);
		}
		parent.setBlend(gl, 1);
		gl.glColor4f(1, 1, 1, .9f);
		parent.drawSprite(gl, SpriteHandler.cloud, mCloudX2, 1, mCloudY2 - yOffset * 2, 1, 0, mCloudSize2, mCloudSize2, false);
		for (int i = 0; i < 10; i++) {
			parent.drawSprite(gl, SpriteHandler.cloud_bottom, i * 96 + fgcX, 1, -10 + yy, 1, 0, .75f, .75f, false);
			if (fgcX + i * 96 > screenWidth) break;
		}
		parent.setBlend(gl, 0);
		// Smog covers the scene after step 11, with its alpha ramped in updateDelegate.
		if (step > 11) {
			gl.glColor4f(1, 1, 1, smogThickness);
			parent.drawSprite(gl, SpriteHandler.smog, (screenWidth) / 2, 1, (screenHeight) / 2, 1, 0, 8.0f, 8.0f, false);
		}
		
		// The closing fade is drawn from each script's last step, while fadeThickness ramps from 0
		// to 1.
		if ((mLevelChoice < EPILOGUE && step > LAST_STATE_INTRO - 1) || 
			(mLevelChoice >= EPILOGUE && step > LAST_STATE_EPLIOGUE - 1) ) {
			gl.glColor4f(0, 0, 0, fadeThickness);
			parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, (screenHeight), 3, 0, 1, 1, false);
		}
		
		if (fade > 0) {
			gl.glColor4f(0, 0, 0, fade);
			parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, (screenHeight), 3, 0, 1, 1, false);
			
		}
		// Restores white colour and blend mode 1 so later drawing is not tinted by the overlays.
		gl.glColor4f(1, 1, 1, 1);
		parent.setBlend(gl, 1);
	}
	
	/**
	 * Left empty; the state ends through endFlyingState, which calls the base endState after
	 * saving progress.
	 */
	@Override
	public void endState() {
		
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return true;
	}

	@Override
	protected boolean touchEventsPassThrough() {
		return true;
	}

	@Override
	public boolean onTouchEventDelegate(float screenX, float screenY, int action) {
		return true;
	}


	@Override
	public void updateDelegate(double elapsedMillis) {
		mBladeRot += elapsedMillis / 12;
		if (mBladeRot > 360) mBladeRot -= 360;
		
		// Epilogue exit: from step 7 the balloon drifts right at 1 px per 30 ms. At step 7 the
		// screen fades to black over 3 s, and once fully black x jumps to 330, so the crossing of
		// 370 comes soon after. That crossing wraps the balloon to -300, height 20, and moves on
		// to step 8, where the fade lifts over 2.5 s.
		if (mLevelChoice >= EPILOGUE && step >= 7 && flyingX < 370) {
			flyingX += elapsedMillis / 30;
			if (flyingX > 370 && step == 7) {
				flyingX = -300;
				flyingHeight = 20;
				step++;
			}
			if (step == 7) {
				fade += elapsedMillis / 3000;
				if (fade >= 1) {
					fade = 1;
					if (flyingX < 330) {
						flyingX = 330;
					}
				}
			} else {
				if (fade > 0) {
					fade -= elapsedMillis / 2500;
				}
			}
		}else if (flyingX < 0) {
			flyingX += elapsedMillis / 40;
			if (flyingX > 0) flyingX = 0;
		}
		if (step > 0) {
			if (movingUp) {
				// Within 3 units of the target the climb halves, for example 0.08 instead of 0.16
				// units in a 16 ms frame, so the balloon eases into each turn.
				if (flyingHeight > target - 3) flyingHeight += elapsedMillis / 200;
				else flyingHeight += elapsedMillis / 100;
				if (flyingHeight >= target) {
					flyingHeight = target;
					// During intro steps 9–11 and after 16, the balloon drops low to 10–19,
					// quickly when it turns from above 50 or late in the script. Otherwise it bobs
					// between 75–84 and 95–104.
					if (mLevelChoice < EPILOGUE && ((step >= 9 && (step <= 11 || (step == 11 && luggageCount > 2))) || (step > 16))) {
						if (target > 50 || step > 16) {
							movingFast = true;
						}
						target = (int) (Math.random() * 10.0) + 10;
						movingUp = false;
					} else {
						target = (int) (Math.random() * 10.0) + 75;
						movingUp = false;
					}
				}
			} else {
				if (flyingHeight < target + 3)
					flyingHeight -= elapsedMillis / 200;
				else 
					flyingHeight -= elapsedMillis / (movingFast ? 75 : 100);
				if (flyingHeight <= target) {
					movingFast = false;
					// A low dive then turns back up toward 20–29. Since the balloon is already at
					// or below the old 10–19 target, it always rises again.
					if (mLevelChoice < EPILOGUE && ((step >= 9 && (step <= 11 || (step == 11 && luggageCount > 2))) || (step > 16))) {
						target = (int) (Math.random() * 10.0) + 20;
						if (flyingHeight < target) {
							movingUp = true;
						} else {
							movingFast = true;
						}
						if (step > 16) movingFast = true;
					} else {
						target = (int) (Math.random() * 10.0) + 95;
						movingUp = true;
					}
				}
			}
			// Intro step 11: a thrown item falls under gravity. luggageDy loses 220 for every 900
			// ms, about 244 per second, starting from +100, so each item arcs up and then falls.
			if (mLevelChoice < EPILOGUE && step == 11) {
				luggageDy += -220 * (elapsedMillis / 900);
				luggageX += luggageDx * (elapsedMillis / 1000);
				luggageY += luggageDy * (elapsedMillis / 1000);
				luggageRot += luggageDRot * (elapsedMillis / 1000);
				if (luggageRot > 360) luggageRot -= 360;
				// Each item that drops below -35 counts. The seventh ends the step with a climb to
				// 95–104, and earlier ones respawn with a random sideways speed of -30..30 and a
				// sprite chosen by count.
				if (luggageY < -35) {
					luggageCount++;
					if (luggageCount > 6) {
						step++;
						target = (int) (Math.random() * 10.0) + 95;
						movingUp = true;
					} else {
						luggageX = -2000;
						luggageDy = 100;
						luggageDx = -30 + (float) (Math.random() * 60.0);
						if (luggageCount == 1) {
							luggageImg = SpriteHandler.balloon_ticket;
							luggageSize = .65f;
						} else if (luggageCount == 2 || luggageCount == 4) {
							luggageImg = SpriteHandler.luggage;
							luggageSize = .6f;
						} else if (luggageCount == 3) {
							luggageImg = SpriteHandler.pickaxe;
							luggageSize = .4f;
						} else if (luggageCount == 5) {
							double next = Math.random();
							if (next > .6) {
								luggageImg = SpriteHandler.thighBone;
								luggageSize = .5f;
							} else if (next > .3) {
								luggageImg = SpriteHandler.pottery;
								luggageSize = .4f;
							} else {
								luggageImg = SpriteHandler.bucket_empty;
								luggageSize = .6f;
							}
						} else {
							luggageImg = SpriteHandler.survivalKit;
							luggageSize = .4f;
						}
						// The spin direction follows the sideways direction, so items tumble the
						// way they travel.
						if (luggageDx > 0) luggageDRot = 90;
						else luggageDRot = -90;
					}
				}
				// The curator ducks to 103 while items are thrown, taking about 0.54 s for the 18
				// units.
				if (curatorOffset < 103) {
					curatorOffset += elapsedMillis / 30;
					if (curatorOffset > 103) curatorOffset = 103;
				}
			} else if (mLevelChoice < EPILOGUE && step == 14) {
				if (curatorOffset > 85) {
					curatorOffset -= elapsedMillis / 30;
					if (curatorOffset < 85) curatorOffset = 85;
				}				
			} else if (mLevelChoice < EPILOGUE && step == 5) {
				if (curatorOffset < 103) {
					curatorOffset += elapsedMillis / 50;
					if (curatorOffset > 103) curatorOffset = 103;
				}				
			} else if (mLevelChoice < EPILOGUE && step == 6) {
				if (curatorOffset > 85) {
					curatorOffset -= elapsedMillis / 50;
					if (curatorOffset < 85) curatorOffset = 85;
				}
			} else if (mLevelChoice < EPILOGUE && step == 7) {				
				luggageX += luggageDx * (elapsedMillis / 1000);
				luggageY += luggageDy * (elapsedMillis / 1000);
				luggageRot = 0;
				if (luggageY > 250) {
					luggageIsBg = true;
					luggageX = -3000;
					luggageY = -200;
					luggageDy = 0;
					holeInBalloon = true;
				}
			}
		}
		else flyingHeight += elapsedMillis / 40;
		propTimer -= elapsedMillis;
		if (propTimer < 0) if (step >= 4) propTimer = 34; else propTimer = 60;

		blink -= elapsedMillis;
		if (blink < 0) blink = 600 + (float) (Math.random() * 1200.0);
		
		// Intro birds cross repeatedly. Past the right edge they respawn off the left at a random
		// height of 100–250, with a 30% chance of a flock.
		if (mLevelChoice < EPILOGUE) {
			mBirdX += elapsedMillis / 14;
			if (mBirdX > parent.mCanvasWidth + 130) {				
				mBirdX = -60 - (float) (Math.random() * 300);
				mBirdY = 100 + (float) (Math.random() * 150);
				if (Math.random() > .7f) isFlock = true; else isFlock = false; 
			}
		} else {
			// In the epilogue a single bird flies in from step 5 and takes the wig when it passes
			// 55 px left of centre. It is then parked beyond the right edge.
			if (step >= 5) {
				mBirdX += elapsedMillis / 10;
				if (mBirdX > (parent.mCanvasWidth / 2f) - 55) {
					wigToBird = true;
				}
				if (mBirdX > parent.mCanvasWidth + 60) {				
					mBirdX = parent.mCanvasWidth + 100;
				}
			}
		}
		birdFlapTimer -= elapsedMillis;
		// Flaps last 250 ms. In the intro, 30% of rests become 1–4 s glides. In the epilogue the
		// bird flaps only after taking the wig or while it is below the balloon's level, so
		// otherwise it glides down toward the balloon.
		if (birdFlapTimer < 0) {
			if (birdFlap) {
				birdFlap = false;
				if (mLevelChoice < EPILOGUE) {
					if (Math.random() > .7f) birdFlapTimer = 1000 + (Math.random() * 3000); else birdFlapTimer = 250; 
				} else {
					birdFlapTimer = 250;
				}
			} else {
				birdFlap = true;				
				if (mLevelChoice < EPILOGUE) {
					birdFlapTimer = 250;
				} else {
					if (wigToBird || (parent.mCanvasHeight / 2f) - 80 + flyingHeight > mBirdY) {
						birdFlapTimer = 250;						
					} else {
						birdFlap = false;
						birdFlapTimer = 250;
					}
				}
			}
		}
		// Flapping lifts the bird 1 px per 30 ms and gliding sinks it 1 px per 100 ms.
		if (birdFlap) {
			mBirdY += elapsedMillis / 30;
		} else {
			mBirdY -= elapsedMillis / 100;
		}
		// Wrapping by exactly one tile width keeps the repeated bands seamless.
		fgcX -= elapsedMillis / 30;
		if (fgcX < -96) {
			fgcX += 96;
		}
		bgcX -= elapsedMillis / 50;
		if (bgcX < -64) {
			bgcX += 64;
		}
		// Each cloud that leaves on the left respawns past the right edge with a new random height
		// of 40–240 and a new size.
		mCloudX1 -= elapsedMillis / 25;
		if (mCloudX1 < -200) {
			mCloudX1 = parent.mCanvasWidth + 100;
			mCloudY1 = 40 + (float) (Math.random() * 200);
			mCloudSize1 = .7f + (float) (Math.random() * .25);
		}
		mCloudX2 -= elapsedMillis / 20;
		if (mCloudX2 < -200) {
			mCloudX2 = parent.mCanvasWidth + 100;
			mCloudY2 = 40 + (float) (Math.random() * 200);
			mCloudSize2 = .9f + (float) (Math.random() * .3f);
		}
		if (bgIsTurbine) {
			mBgX -= elapsedMillis / 30;
		} else {
			mBgX -= elapsedMillis / 60;
		}
		// On wrap the backdrop is chosen by script: tech towers after intro step 5, turbines (not
		// drawn) before epilogue step 3, and mountains otherwise.
		if (mBgX < -50) {
			mBgX = parent.mCanvasWidth + 80;
			if (mLevelChoice < EPILOGUE && step > 5) {
				bg = SpriteHandler.mBgTechTower;
				mBgYOffset = 21;
			} else if (mLevelChoice >= EPILOGUE && step < 3) {
				bgIsTurbine = true;
				mBgYOffset = 0;
			} else { 
				bg = SpriteHandler.mBgMountainNorm;
				bgIsTurbine = false;
				mBgYOffset = 0;
			}
		}
		if (bgIsTurbine) {
			mBgX2 -= elapsedMillis / 30;
		} else {
			mBgX2 -= elapsedMillis / 50;
		}
		// Same as above for the second backdrop, which switches to towers one step earlier, after
		// step 4.
		if (mBgX2 < -68) {
			mBgX2 = parent.mCanvasWidth + 80;
			if (mLevelChoice < EPILOGUE && step > 4) {
				bg2 = SpriteHandler.mBgTechTower;
				mBgYOffset2 = 45;
			} else if (mLevelChoice >= EPILOGUE && step < 3) {
				bg2IsTurbine = true;
				mBgYOffset2 = 0;
			} else { 
				bg2 = SpriteHandler.mBgMountainNorm;
				bg2IsTurbine = false;
				mBgYOffset2 = 0;
			}
		}
		// Smog thickens to 0.75 alpha over about 11 s.
		if (step > 11) {
			if (smogThickness < .75f) {
				smogThickness += elapsedMillis / 15000;
				if (smogThickness > .75f) smogThickness = .75f;
			}
		}
		// The closing fade reaches full black in 1.8 s, starting after intro step 17 or epilogue
		// step 10.
		if (mLevelChoice < EPILOGUE && step > 17 && fadeThickness < 1) {
			fadeThickness += elapsedMillis / 1800;
			if (fadeThickness > 1) {
				fadeThickness = 1;
			}
		}
		else if (mLevelChoice >= EPILOGUE && step > 10 && fadeThickness < 1) {
			fadeThickness += elapsedMillis / 1800;
			if (fadeThickness > 1) {
				fadeThickness = 1;
			}
		}
	
		if (step == 0) {
			if (flyingHeight > 75) {
				step++;
			}
		} else if ((mLevelChoice < EPILOGUE && step == 11) || (mLevelChoice >= EPILOGUE && step == 7) || 
					(parent.getConversation().isRunning())){ 
			// these steps advance on their own, and nothing moves on while a conversation runs
		} else {
			// When the timer expires the step advances. A case then either starts a conversation,
			// which holds the script until it stops running, or sets a pause. Because the timer
			// stays expired through a conversation, the next step follows on the first frame after
			// it ends.
			if (waitTimer <= 0) {
				if (step < mLastState){
					step++;
					if (mLevelChoice >= EPILOGUE) {
						switch (step) {
						
						case 2:				
							parent.startConversation(R.array.conversation_tech_epilog_1);	
							break;
						case 3:
							// Pauses are in milliseconds; for example step 3 holds 1.5 s before
							// step 4 starts the next conversation.
							waitTimer = 1500;
							break;
						case 4:
							parent.startConversation(R.array.conversation_tech_epilog_2);	
							break;
						case 5:
							// Places the bird at the left edge at mid-screen height for the wig
							// grab.
							mBirdY = parent.mCanvasHeight / 2f;
							mBirdX = -30;
							waitTimer = 4500;
							break;
						case 6:
							parent.startConversation(R.array.conversation_tech_epilog_3);	
							break;
						case 9:
							waitTimer = 3800;
							break;
						case 10:
							parent.startConversation(R.array.conversation_tech_epilog_4);	
							break;
						case 11:
							waitTimer = 2700;
							break;
						}
					} else {					
						switch (step) {
						case 2:
							parent.startConversation(R.array.conversation_tech_infight_0);
							break;
						case 3:
							waitTimer = 1100;
							break;
						case 4:
							waitTimer = 1100;
							break;
						case 5:
							waitTimer = 1100;
							break;
						case 6:
							parent.startConversation(R.array.conversation_tech_infight_4);
							break;
						case 7:
							// Queues the cork at the basket with a fast upward speed, drawn in
							// front of the balloon.
							luggageX = -2000;
							luggageDy = 220;
							luggageDx = 5;
							luggageIsBg = false;
							luggageImg = SpriteHandler.cork;
							luggageSize = .5f;
							waitTimer = 1800;
							break;
						case 8:
							parent.startConversation(R.array.conversation_tech_infight_5);
							break;
						case 9:
							// Step 9 waits only 100 ms; steps 10 and 12 have no case and pass
							// immediately, while step 11 runs on its own.
							waitTimer = 100;
						
							break;
						case 13:
							waitTimer = 1500;
							break;
						case 14:
							parent.startConversation(R.array.conversation_tech_infight_2);
							break;
						case 15:
							waitTimer = 2000;
							break;
						case 16:
							parent.startConversation(R.array.conversation_tech_infight_3);
							break;
						case 17:
							waitTimer = 1500;
							break;			
						case 18:
							waitTimer = 2000;
							break;
						}
					}
				} else { 
					// Reached on every later frame once the last step's timer has expired;
					// hasEnded keeps the progress write to a single time.
					endFlyingState(false);
				}
			} else {
				waitTimer -= elapsedMillis;
			}
		}
	}
	
	/**
	 * Stores 2 under this level's key, 1 under the next level's key and 1 under this level's "_b"
	 * key. commit writes synchronously before the base endState runs.
	 */
	private void endFlyingState(boolean playExplosion) {
		if (!hasEnded) {
			SharedPreferences prefs = parent.getContext().getSharedPreferences("levelProgress", 0);
			SharedPreferences.Editor sp = prefs.edit();
			sp.putInt("Level_" + mChapter + "_" + mLevelChoice, 2);
			sp.putInt("Level_" + mChapter + "_" + (mLevelChoice + 1), 1);
			sp.putInt("Level_" + mChapter + "_" + mLevelChoice + "_b", 1);
			sp.commit();
			hasEnded = true;
		}
		super.endState();
	}
}
