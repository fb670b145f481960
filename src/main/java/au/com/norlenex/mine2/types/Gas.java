/*
 * A reusable gas puff that starts out dead. Reset brings it back with a type, position, size, spin
 * and lifetime. Update then spins it, grows it, fades it in and then out, and marks it dead again
 * when age reaches zero. Equality and hashing use only type and position, so two puffs of one type
 * at the same spot are equal whatever their age.
 */
package au.com.norlenex.mine2.types;

public class Gas {
	int type;
	float x, y, size, opacity, age;
	double spin, rot, dy;
	public boolean dead = true;
	
	public Gas() {
		dead = true;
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
		// A revived puff starts faint at 0.1 opacity.
		opacity = 0.1f;
		dy = -25;
		this.size = size;
		this.age = age;
		dead = false;
	}

	public int getType() {
		return type;
	}

	public void update(double elapsed, Tile[][] grid) {
		// Age is clamped at 0, so the puff is marked dead in the same update that uses up its
		// lifetime.
		age -= elapsed;
		if (age < 0) age = 0;
		rot += spin * elapsed;
		// One wrap step keeps rot within 0 to 360 as long as spin times elapsed stays under 360.
		if (rot > 360) rot -= 360;
		else if (rot < 0) rot += 360;
		// Opacity changes by 0.15 per elapsed unit, rising while age is above 3 and falling after
		// that; at age 5 with elapsed 1 it gains 0.15.
		if (age > 3) opacity += elapsed * 0.15;
		else opacity -= elapsed * 0.15;
		size += elapsed / 10;
		if (age <= 0) setDead(true);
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
		// floatToIntBits matches the check in equals, so equal puffs hash the same.
		result = prime * result + Float.floatToIntBits(x);
		result = prime * result + Float.floatToIntBits(y);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null) return false;
            if (getClass() != obj.getClass()) return false;
            Gas other = (Gas) obj;
            if (type != other.type) return false;
            if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x)) return false;
            if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y)) return false;
            return true;
    }
	
}
