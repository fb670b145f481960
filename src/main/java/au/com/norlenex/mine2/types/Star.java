/*
 * Holds the state of one short-lived drifting star. A Star is dead until reset gives it a
 * position, size, spin and lifetime. Each update then ages, spins, grows, fades and moves it until
 * its age reaches zero, and then it marks itself dead again, ready to be reset. Equality and
 * hashing use only type and position, so two stars of the same type at the same spot compare equal
 * whatever their other state.
 */
package au.com.norlenex.mine2.types;

public class Star { 
	
	private int type;
	private float x;
	private float y;
	private float size;
	private float age;
	private float opacity;
	private double dy;
	private double spin;
	private double rot;
	
	public boolean dead = true;

	public Star() {
		this.dead = true;
	}

	public boolean isDead() {
		return dead;
	}

	public void setDead(boolean dead) {
		this.dead = dead;
	}

	public void reset(int type, float x, float y, float size, double spin, float age) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.spin = spin;
		this.opacity = 1f;
		// A dy of -10 lowers y by 10 for every unit of elapsed time.
		this.dy = -10;
		this.size = size;
		this.age = age;
		dead = false;
	}
	
	public void update(final double elapsed, final Tile[][] grid) {
		
		// Age
		age -= elapsed;
		// Clamping to zero means the age check at the end fires on the update where the lifetime
		// runs out. Opacity falls by 2 per unit once less than half a unit of age remains.
		if(age < 0) age = 0;
		
		// Spin
		rot += (spin * elapsed);
		// Only one 360 is removed per update, which is enough while a single step turns less than
		// a full circle.
		if(rot > 360) rot -= 360;

		// Fade out
		if(age < 0.5) opacity -= 2 * elapsed;
			
		// Grow
		size += 0.5 * elapsed;

		// Move
		y += dy * elapsed;
		
		if(age <= 0) {
			setDead(true);
		}
	}
	
	public float getOpacity() {
		return opacity;
	}
	
	public float getY() {
		return y;
	}
	
	public float getX() {
		return x;
	}
	
	public double getRot() {
		return rot;
	}
	
	public float getSize() {
		return size;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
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
		Star other = (Star) obj;
		if (type != other.type)
			return false;
		if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
			return false;
		if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
			return false;
		return true;
	}
}
