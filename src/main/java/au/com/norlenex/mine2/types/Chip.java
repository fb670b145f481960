/*
 * A reusable particle for debris and items. reset revives it with a sprite, position, velocity,
 * size, spin and lifetime, and each update applies one of three gravity modes, stops at impassable
 * tiles, spins, may throw flames while on fire, and marks it dead when age reaches maxage.
 * sendToInventory and sendToHopper switch it into a short scripted flight. getOpacity and getSize
 * fade and shrink it over its last unit of life.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;

public class Chip {

	public static final int	GRAVITY_NORMAL	= 0, GRAVITY_LIGHT = 1, GRAVITY_NONE = 2;

	private GLSprite		image;
	float					y;
	private boolean			sendToInventory	= false, sendToHopper = false;
	private boolean			foreground;
	public boolean			dead			= true;
	private float			size, rot, rotSpeed, age, maxage;
	float					x;
	private double			dx, dy;
	private float			prevY, prevX;
	private boolean			shrink			= false;
	int						type;
	/**
	 * Remaining burn time, set to half of maxage when a chip is reset on fire, e.g. 2 for a
	 * lifetime of 4.
	 */
	private double			fireCounter		= 0;
	private double			lastSpark		= 0;
	private int				useGravity		= 0;
	private float			oscillateTimer	= 0;
	private boolean			oscillateRight	= true;
	private float			oscillateAmount	= 0.3f;

	public Chip() {
		dead = true;
	}


	public void reset(int type, boolean foreground, GLSprite image, float x, float y, double dx, double dy, float size, float newRot, float maxage, boolean shrink,
			boolean onFire, int useGravity) {
		this.type = type;
		this.x = x;
		this.rot = 0;
		this.y = y;
		this.prevY = y;
		this.prevX = x;
		this.foreground = foreground;
		this.image = image;
		this.shrink = shrink;
		this.dx = dx;
		this.dy = dy;
		this.rotSpeed = newRot;
		sendToInventory = false;
		sendToHopper = false;
		this.size = size;
		this.age = 0;
		this.maxage = maxage;
		dead = false;

		// oscillateTimer and oscillateRight are not reset, so a reused chip continues its previous
		// sway phase.
		if (onFire) {
			fireCounter = maxage / 2;
		} else {
			fireCounter = 0;
		}

		this.useGravity = useGravity;
		this.lastSpark = 0;

		// Adjust oscillations
		if (useGravity == GRAVITY_LIGHT) {
			oscillateAmount = 0.5f;
		} else {
			oscillateAmount = 0.3f;
		}
	}


	/**
	 * The short form always uses normal gravity, no fire and a sway amount of 0.3.
	 */
	public void reset(int type, boolean foreground, GLSprite image, float x, float y, double dx, double dy, float size, float newRot, float maxage, boolean shrink) {
		this.type = type;
		this.x = x;
		this.rot = 0;
		this.y = y;
		this.prevY = y;
		this.prevX = x;
		this.foreground = foreground;
		this.image = image;
		this.shrink = shrink;
		this.dx = dx;
		this.dy = dy;
		this.rotSpeed = newRot;
		sendToInventory = false;
		sendToHopper = false;
		this.size = size;
		this.age = 0;
		this.maxage = maxage;
		dead = false;
		fireCounter = 0;
		useGravity = 0;
		this.lastSpark = 0;
		// Adjust oscillations
		this.oscillateAmount = 0.3f;
	}


	public void setOscillateAmount(float newAmount) {
		this.oscillateAmount = newAmount;
	}


	public void update(MineCore mineCore, double timeElapsed, Tile[][] grid) {
		// Any exception in the step, such as a grid index outside the array, simply marks the chip
		// dead.
		try {
			if (!dead) {
				// Expire gracefully
				age += timeElapsed;
				if (sendToHopper) {

					// Die quick
					if (age >= 1) {
						// A hopper-bound chip dies after 1 unit of age even though its maxage is
						// 2, drifting 64 per unit to the right meanwhile.
						setDead(true);
					}

					// And fly into the hopper.
					x += 64d * timeElapsed;

				} else {

					// Fly normally

					// Move it.
					prevY = y;

					if (useGravity == GRAVITY_NORMAL) {
						// Use normal
						dy += (300 * timeElapsed);
					} else if (useGravity == GRAVITY_LIGHT) {
						// Lighter, and bobby
						dy += (150 * timeElapsed);
						// The timer counts down and, on crossing zero, flips the sway direction
						// and adds oscillateAmount, so each sway lasts about oscillateAmount; the
						// sideways speed is 100 times that amount, e.g. 50 for 0.5.
						oscillateTimer -= timeElapsed;
						if (oscillateTimer < 0) {
							oscillateRight = !oscillateRight;
							oscillateTimer += oscillateAmount;
						}

						if (oscillateRight) {
							x += 100f * oscillateAmount * timeElapsed;
						} else {
							x -= 100f * oscillateAmount * timeElapsed;
						}
					} else {
						// No gravity, but float

						// For last bit, bobble
						if (maxage - age < 0.8) {
							// Bobble
							oscillateTimer -= timeElapsed;
							// With no gravity there is no vertical acceleration, and the sway runs
							// only during the last 0.8 of life.
							if (oscillateTimer < 0) {
								oscillateRight = !oscillateRight;
								oscillateTimer += oscillateAmount;
							}

							if (oscillateRight) {
								x += 100f * oscillateAmount * timeElapsed;
							} else {
								x -= 100f * oscillateAmount * timeElapsed;
							}
						}
					}

					// Move horizontally
					prevX = x;
					// prevX is taken after the sway, so the wall check below undoes only the dx
					// step.
					x += dx * timeElapsed;

					// Test movement for sanity:
					if (!sendToInventory && useGravity != GRAVITY_NONE) {
						// Probes a point 13 - 10*size below y (3 for size 1, 8 for size 0.5),
						// guarded against leaving the grid; a solid tile reverses dx at 70
						// percent. Chips flying to the inventory or without gravity skip this.
						if (grid.length > (y + (13 - (10 * size))) / 64 && grid[0].length > x / 64d && y + (13 - (10 * size)) > 0 && x > 0
								&& !grid[(int) (y + (13 - (10 * size))) / 64][(int) x / 64].isPassable()) {
							dx = -dx * 0.7;
							x = prevX;
						}
					}

					y += dy * timeElapsed;

					// Test for impact
					if (!sendToInventory) {

						// A solid tile 2 pixels below y restores the previous y, zeroes vertical
						// speed and spin, and keeps 70 percent of dx.
						if (!grid[(int) ((y + 2) / 64d)][(int) x / 64].isPassable()) {

							// Reset:
							y = prevY;
							// and stop:
							dy = 0;
							rotSpeed = 0;

							// Simple reflect:
							dy = -dy * 0.7;
							dx = dx * 0.7;

							// Apply small corrections to avoid bounce issues.
							if (dy < 0) {
								float diff = (y + 6) % 64f;

								if (diff < 32) {
									y -= 1;
								} else {
									y -= (64f - diff) + 1;
								}
								if (dy < -10) {
									dy = 0;
								}
							}
						}
					}

					// Stop tiny movements.
					if (Math.abs(dy) < 3) {
						// Speeds under 3 vertically or 2 horizontally snap to zero so resting
						// chips stop drifting.
						dy = 0;
					}
					if (Math.abs(dx) < 2) {
						dx = 0;
					}

					rot = (float) (rot + rotSpeed * timeElapsed);
					if (rot > 360 && rotSpeed > 0) {
						rot -= 360;
					} else if (rot < 0 && rotSpeed < 0) {
						rot += 360;
					}

					// Should I be on fire?
					if (fireCounter > 0) {
						fireCounter -= timeElapsed;
						lastSpark -= timeElapsed;

						// Choose a spark frequency:
						if (lastSpark < 0) {
							// Flames appear within 5 pixels either side of x, every 0.13 while
							// more than 1 unit of fire remains, then at 1.15 - fireCounter, e.g.
							// 0.65 at 0.5.
							mineCore.getParticleHandler().addFlame((float) (x - 5 + (Math.random() * 10)), y, 1, false, 0.85f);

							// Sparks come less often as the fire dies down.
							if (fireCounter > 1) {
								lastSpark = 0.13d;
							} else {
								lastSpark = 1.15d - fireCounter;
							}
						}

					}

					if (age >= maxage) {
						setDead(true);
					}
				}
			}
		} catch (Exception ex) {
			setDead(true);
		}
	}


	public float getOpacity() {
		if (age < maxage - 1) {
			return 1;
		}
		// Full opacity until the last unit of life, then the remaining time, e.g. 0.4 with 0.4
		// left.
		return maxage - age;
	}


	public float getY() {
		return y;
	}


	public float getX() {
		return x;
	}


	public float getPrevY() {
		return prevY;
	}


	public float getPrevX() {
		return prevX;
	}


	public float getSize() {
		if (shrink) {
			if (age < maxage - 1) {
				return size;
			} else {
				// Shrink over the last second of life.
				float score = (maxage - age);
				return size * score;
			}
		}
		return size;
	}


	public float getRot() {
		return rot;
	}


	public boolean pickUppable() {
		// Only chips of type above 1 that are older than 0.07 and not already flying to the
		// inventory can be picked up.
		return !sendToInventory && type > 1 && age > 0.07;
	}


	public boolean hopperable() {
		return !sendToHopper;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// x and y change on every update, so a chip's hash changes as it moves.
		result = prime * result + type;
		result = prime * result + Float.floatToIntBits(x);
		result = prime * result + Float.floatToIntBits(y);
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Chip other = (Chip) obj;
		if (type != other.type)
			return false;
		if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
			return false;
		if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
			return false;
		return true;
	}


	public GLSprite getImage() {
		return image;
	}


	public int getType() {
		return type;
	}


	/**
	 * Marks this for deletion so that it can fly to the inventory.
	 */
	public void sendToInventory() {
		this.sendToInventory = true;
		this.maxage = 1f;
		this.age = 0;
		this.dx = 0;
		// The chip lives 1 more unit, starts upward at 170 with spin 50, and skips collisions
		// while gravity still pulls it.
		this.dy = -170;
		this.rotSpeed = 50;
	}


	public void sendToHopper(float newY) {
		this.sendToHopper = true;
		this.maxage = 2f;
		this.age = 0;
		this.dx = 0;
		this.dy = 0;
		// The chip jumps to newY and stops moving and spinning; update then only drifts it right.
		this.y = newY;
		this.rotSpeed = 0;
	}


	public boolean isBeingSentToInventory() {
		return sendToInventory;
	}


	public void setDead(boolean dead) {
		this.dead = dead;
	}


	public boolean isForeground() {
		return foreground;
	}


	public boolean getYMov() {

		// Returns the current sideways sway direction flag.
		return oscillateRight;
	}

}
