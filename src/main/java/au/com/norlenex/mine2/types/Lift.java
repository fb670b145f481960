/*
 * Models a lift car that travels row by row through tiles holding a lift shaft (passable type 4),
 * carrying an offset relative to its current tile. activate, sendToPosition and stop only set the
 * direction, speed and stop flags; update then applies them each tick. update accelerates the car,
 * moves offset by speed times elapsed, and re-parents the car onto the next tile once offset
 * passes half a tile (32), shifting offset by 64 so the drawn position stays continuous. While the
 * level's theme is 11 and dark, activate, sendToPosition and update all do nothing.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public class Lift extends PassableObject implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Per-instance caps so setTurbo or the constructor can raise them; MIN_SPEED is the floor used
	 * while decelerating to a stop.
	 */
	private int MAX_SPEED = 250;
	private int MIN_SPEED = 40;
	private int ACCEL = 2000;
	private boolean isBroken = false;
	/**
	 * Countdown timer shared by the rocket flame spawner and the broken-lift flicker; lastSparkAlt
	 * flips each time it expires.
	 */
	private transient double lastSpark = 0;
	private transient boolean lastSparkAlt;
	/**
	 * Vertical draw offset from the parent tile, kept roughly within -32..32 while moving and
	 * reset to 0 at rest.
	 */
	private transient float offset=0;
	/**
	 * stopping means decelerate and halt at the next zero offset; stopAtNext is copied into
	 * stopping when the car enters a new tile.
	 */
	private transient boolean stopping = false;
	private transient boolean stopAtNext = false;
	/**
	 * Wraps at 16 and drives the cog animation frame; starting a move at 9 makes the first frame
	 * coga.
	 */
	private transient float distanceMoved = 0;
	
	private static transient int MAX_ROCKET_SPEED = 950;
	private static transient int MAX_SOUND_SPEED = 360;
	private static transient int ROCKET_ACCEL = 5000;
	
	public static final int STATE_MOVING_UP = 1;
	public static final int STATE_MOVING_DOWN = 2;
	public static final int STATE_STATIONARY = 0;
	
	transient int mState=STATE_STATIONARY;	
	private transient float speed=0;
	/**
	 * Cleared at the end of every active update, so sendToPosition can teleport at most once per
	 * update.
	 */
	private boolean haveTeleported = false;
	private transient float lastTick;
	private boolean isRocket = false;
	private transient boolean rocketActive = false;

	public Lift(Tile parent, boolean isTurbo) {
		super(parent);
		type = 3;
		
		if (isTurbo) {
			MAX_SPEED = 350;
			ACCEL = 3500;
		}
	}
	
	public void setTurbo() {
		MAX_SPEED = 350;
		ACCEL = 3500;
	}
	
	@Override
	public void drawBackground(GL10 gl, MineCore mineCore, float x, int mask,
			float y, int frame, float zDepth,
			float zoomX, float zoomY) {

		GLSprite spr = SpriteHandler.coga;
		// The cog sprite alternates every 8 units of travel: cogb while distanceMoved is 0..8,
		// coga while it is 8..16.
		if (mState != STATE_STATIONARY && distanceMoved <= 8) {
			spr = SpriteHandler.cogb;
		}
		
		float yy = y + getYOffset(false) + 22;
		
		if (mineCore.getTheme() == 11) {
			mineCore.drawSprite(gl, spr, x + getXOffset(false) + 21, mask, yy, frame, 0, zoomX, zoomY);
			mineCore.drawSprite(gl, spr, x + getXOffset(false) - 20, mask, yy, frame, 0, zoomX, zoomY);
		} else {
			mineCore.drawSprite(gl, spr, x + getXOffset(false) + 17, mask, yy, frame, 0, zoomX, zoomY);
			mineCore.drawSprite(gl, spr, x + getXOffset(false) - 16, mask, yy, frame, 0, zoomX, zoomY);
		}
		
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		// Foreground picks flickering broken sprites, rocket sprites or plain lift sprites by
		// state; the background always uses coga.
		return foreground ? 
				(isBroken ? 
					(lastSparkAlt ? SpriteHandler.brokenLifta : SpriteHandler.brokenLiftb )
					: 
					(isRocket ? 
							mState == STATE_STATIONARY ? SpriteHandler.liftRocketa : SpriteHandler.liftRocketb
							:
							( mState == STATE_STATIONARY ? SpriteHandler.liftstopped : SpriteHandler.liftmoving )
					)	
				)				
				: SpriteHandler.coga;
	}
	
	public void activate(MineCore mineCore, int direction, boolean skipsound) {
		if (!isBroken) {
			// Only starts moving when the neighbouring tile in the requested direction holds a
			// shaft.
			if ((mineCore.getLevelSpec().getTheme() != 11 || !mineCore.getLevelSpec().isDark())
					&& (direction != STATE_MOVING_DOWN || parent.tileBelow.hasPassableObject(4))
					&& (direction != STATE_MOVING_UP || parent.tileAbove.hasPassableObject(4))) {
			
				if (mineCore.getTheme() == 11 && !skipsound) {
					mineCore.startLiftSound();
				}
				
				// Repeating the current direction boosts a rocket lift; a different direction
				// first cancels an active rocket boost, and only a later call reverses or starts
				// the car from speed 0.
				if (direction == mState) {
					if (isRocket && !rocketActive && !stopping) {
						rocketActive = true;
						mineCore.playSound(34, false);
					}
				} else {					
					if (rocketActive) {
						rocketActive = false;
					} else {
						speed = 0;
						mState = direction;
						distanceMoved = 9;
					}
				}
			}
			
		}
	}
	
	public Tile getParent() {
		return parent;
	}
	
	public void stop(boolean stopNow) {
		// While a rocket boost is active, the boost is cancelled and the lift halts at the next
		// tile whatever stopNow says.
		if (mState != STATE_STATIONARY) {
			if (rocketActive) {
				rocketActive = false;
				stopAtNext = true;
			} else {
				if (stopNow) {
					stopping = true;
				} else {
					stopAtNext = true;
				}
			}
		}
	}
	

	@Override
	public void update(double elapsed, MineCore mineCore) {
		
		if (mineCore.getLevelSpec().getTheme() != 11 || !mineCore.getLevelSpec().isDark()) {
		
			if (rocketActive) { // ROCKET
				lastSpark -= elapsed;
				if (lastSpark < 0) {
					lastSparkAlt = !lastSparkAlt;
					float currentOffset = (float) (mineCore.getXOffset() % 64) - 32f;
					ParticleHandler particleHandler = mineCore.getParticleHandler();
					// Flames are placed in screen coordinates around the canvas centre,
					// alternating 22 px left and right with up to 4 px of jitter, every 0.07 s.
					particleHandler.addAbsoluteFlame((float) (Math.random() * 4) + ((lastSparkAlt ? -22 : 22) + ((mineCore.mCanvasWidth / 2f) - currentOffset)), (mineCore.mCanvasHeight / 2f) - mineCore.mSurfaceYOffset + (mState == STATE_MOVING_DOWN ? -30 : -5), mState == STATE_MOVING_UP);
					lastSpark = 0.07;
				}
			}
			
			if (isBroken) {
				lastSpark -= elapsed;
				if (lastSpark < 0) {
					lastSparkAlt = !lastSparkAlt;
					lastSpark = 0.5;
				}
			}
			
			if (mState != STATE_STATIONARY) {						
				if (stopping) {
					// Braking uses the full ACCEL but never drops below MIN_SPEED, so the car
					// still reaches offset 0 and halts there.
					speed = (float) (speed - (ACCEL * elapsed));
					if (speed < MIN_SPEED) {
						speed = (float)MIN_SPEED;
					}
				} else {		
					if (rocketActive && speed < MAX_ROCKET_SPEED) {
						// ACCEL and ROCKET_ACCEL are divided by 10 in integer maths: a normal lift
						// gains 200 per second and reaches 250 in 1.25 s, turbo gains 350 and
						// reaches 350 in 1 s, and a rocket gains 500 up to 950.
						speed = (float) (speed + ((ROCKET_ACCEL / 10) * elapsed) );
						if (speed > MAX_ROCKET_SPEED) {
							speed = MAX_ROCKET_SPEED;
							if (Math.random() > 0.6) {
								mineCore.playSound(29, false);
							}
						}
					// NORMAL
					} else if (speed < MAX_SPEED) {
						speed = (float) (speed + ((ACCEL / 10) * elapsed) );
						if (speed > MAX_SPEED) {
							speed = (float)MAX_SPEED;
						}
					// SLOWING
					} else if (speed > MAX_SPEED && !rocketActive) {
						// After a rocket boost ends the car is above MAX_SPEED, and it sheds
						// ACCEL/2 (1000 for a normal lift) per second until it is back under.
						speed = (float) (speed - ((ACCEL / 2) * elapsed) );
					}
				}
				
				// Cog animation distance
				distanceMoved =  (float) (distanceMoved + (speed * elapsed));
				if (distanceMoved > 16) {
					distanceMoved -= 16;
				}
				
			}
			
			if (mState == STATE_MOVING_DOWN) {
				
				// The car keeps descending while a shaft lies below, or while it still sits above
				// its tile (offset > 0) after entering it.
				if (parent.tileBelow.hasPassableObject(4) || offset > 0) {
			
					offset = (float) (offset - (speed * elapsed));
					
					// With no shaft below, or when braking, the car halts as soon as offset
					// reaches 0 and all motion flags are cleared.
					if (!parent.tileBelow.hasPassableObject(4) || stopping) {
						if (offset <= 0) {
							offset = 0;
							mState = STATE_STATIONARY;
							rocketActive = false;
							stopping = false;
							stopAtNext = false;
							speed=0;
							if (mineCore.getTheme() == 11) {
								mineCore.stopLiftSound();
							}
						}
					} else {
						
						// Crossing -32 moves the car to the tile below: an offset of -33 becomes
						// 31, so the car appears above its new tile and keeps descending.
						if (offset <= -32) {
							offset +=64;
							parent.removePassableContentOfType(3);
							parent.tileBelow.addPassableObject(this);
							
							
							stopping = stopAtNext;
							// Braking starts on entry when stopAtNext was set, when no shaft
							// continues below, or when the player's row equals this tile's row
							// (parent.getY() / 64) and this is not the current lift.
							if (parent.tileBelow == null || !parent.tileBelow.hasPassableObject(4)) {
								stopping = true;
							} else {
								
								// If player is on destination then stop now
								if (mineCore.getPlayerPosY() == ((int)parent.getY() / 64)) {
									if (!equals(mineCore.getCurrentLift())) {
										stopping = true;
									}
								}
							}														
							
							if (!(mineCore.getTheme() == 11) && Math.abs(mineCore.getYOffset() - parent.getY()) < 540 ) {
								if (speed < MAX_SOUND_SPEED) {
									if (stopping) {
										// Volume fades with distance from the view: (540 -
										// distance) / 540, so 270 px away gives 0.5. Pitch is
										// speed/300 while running, or 0.5 while braking.
										mineCore.playSound(14, 0.5f, (540f - Math.abs(mineCore.getYOffset() - parent.getY())) / 540f);
									} else {
										mineCore.playSound(14, speed/300f, (540f - Math.abs(mineCore.getYOffset() - parent.getY())) / 540f);
									}
								}
							}
						}
					}
				} else {
					offset = 0;
				}
				// Above MAX_SOUND_SPEED the per-tile clicks are replaced by a fixed tick every
				// 0.25 s.
				if (speed > MAX_SOUND_SPEED) {
					lastTick -= elapsed;
					if (lastTick < 0) {
						if (!(mineCore.getTheme() == 11)) {
							mineCore.playSound(14, 1.16666666f, 1f);
						}
						lastTick = 0.25f;
					}
					
				}
			} else if (mState == STATE_MOVING_UP) {

				if (parent.tileAbove.hasPassableObject(4) || offset < 0) {
					
					offset = (float) (offset + (speed * elapsed));
					
					if (!parent.tileAbove.hasPassableObject(4) || stopping) {
						if (offset >= 0) {
							offset = 0;
							mState = STATE_STATIONARY;
							rocketActive = false;
							stopping = false;
							stopAtNext = false;
							speed=0;
							if (mineCore.getTheme() == 11) {
								mineCore.stopLiftSound();
							}
						}
					} else {
					
						if (offset >= 32) {
							// When already braking and crossing +32, the car halts with offset 0
							// at once instead of shifting offset by -64.
							if (stopping) {								
								offset = 0;
								mState = STATE_STATIONARY;
								rocketActive = false;
								stopping = false;
								stopAtNext = false;
							} else {
								offset -=64;
							}
							parent.removePassableContentOfType(3);
							parent.tileAbove.addPassableObject(this);
						
							stopping = stopAtNext;
							if (parent.tileAbove == null || !parent.tileAbove.hasPassableObject(4)) {
								stopping = true;
							} else {
								
								// If player is on destination then stop now
								if (mineCore.getPlayerPosY() == ((int)parent.getY() / 64)) {
									if (!equals(mineCore.getCurrentLift())) {
										stopping = true;
									}
								}
							}
							
							if (!(mineCore.getTheme() == 11) && Math.abs(mineCore.getYOffset() - parent.getY()) < 540 ) {								
								if (speed < MAX_SOUND_SPEED) {
									if (stopping) {
										mineCore.playSound(14, 0.5f, (540f - Math.abs(mineCore.getYOffset() - parent.getY())) / 540f);
									} else {
										mineCore.playSound(14, speed/300f, (540f - Math.abs(mineCore.getYOffset() - parent.getY())) / 540f);
									}
								}
							}
						}
					}
				
				} else {
					offset = 0;
				}
				if (speed > MAX_SOUND_SPEED) {
					lastTick -= elapsed;
					if (lastTick < 0) {
						if (!(mineCore.getTheme() == 11)) {
							mineCore.playSound(14, 1.16666666f, 1f);
						}
						lastTick = 0.25f;
					}
				}
			}
			
			haveTeleported = false;
		
		}
		
	}

	@Override
	public boolean isDestroyable() {
		return false;
	}

	@Override
	public float getYOffset(boolean foreground) {
		return offset;
	}

	public boolean isMoving() {
		return (mState != STATE_STATIONARY);
	}
	

	@Override
	public boolean isBackground() {
		return true;
	}
	
	public int getState() {
		return mState;
	}

	@Override
	public boolean isForeground() {
		return true;
	}
	
	public void sendToPosition(MineCore mineCore, int level) {
		if (!isBroken) {
			if (mineCore.getLevelSpec().getTheme() != 11 || !mineCore.getLevelSpec().isDark()) {
		
				// Rows are 64 px tall. When the target is more than 12 rows away, the car jumps to
				// 9 rows short of it if that row is above 5, inside the grid and has a shaft in
				// this column. Example: from row 30 to row 10, the jump lands on row 19.
				int currentPos = (int)(parent.getY() / 64f);
				
				if (Math.abs(currentPos - level) > 12 && !haveTeleported) {
					// TELEPORT
					level = (currentPos > level) ? level + 9 : level - 9;
					if (level > 5 && level < mineCore.getGrid().length && mineCore.getGrid()[level][(int)parent.getX() / 64].hasPassableObject(4)) {
						haveTeleported = true;
						parent.removePassableContentOfType(3);
						Tile target = mineCore.getGrid()[level][(int)parent.getX() / 64];
						target.addPassableObject(this);				
					}
					
				} else {				
				
					// A target with a smaller row index lies above, so the car moves up. Asking
					// for the direction already in progress changes nothing.
					if (currentPos > level && mState != STATE_MOVING_UP) {
						mState = STATE_MOVING_UP;
						if (mineCore.getTheme() == 11) {
							mineCore.startLiftSound();
						}
						speed = 0;
						distanceMoved = 9;
						
					} else if (currentPos < level && mState != STATE_MOVING_DOWN) {
						mState = STATE_MOVING_DOWN;
						if (mineCore.getTheme() == 11) {
							mineCore.startLiftSound();
						}
						speed = 0;
						distanceMoved = 9;
					}
				}
			
			}
		}
		
	}

	@Override
	public boolean equals(Object o) {
		
		// Two lifts count as equal when they have the same state and their parent tiles have the
		// same coordinates.
		boolean result = false;
		
		if (o != null) {
			Lift l = (Lift)o;
			if (l.getState() == mState) {
				if (l.getParent().getX() == getParent().getX()) {
					if (l.getParent().getY() == getParent().getY()) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	public void setRocket() {
		isRocket = true;
	}
	
	public boolean isRocket() {
		return isRocket;
	}

	public void setIsBroken(boolean bool) {
		isBroken = bool;
		
	}

	public boolean isBroken() {
		return isBroken;
	}
}
