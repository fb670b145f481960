/*
 * Moves a spinning marker left by dx per elapsed unit and shifts it 3500 to the right once it
 * passes -50, setting alive to the wrap argument at that moment. Equality and hash use only x and
 * y.
 */
package au.com.norlenex.mine2.types;

public class WindIndicator {
	private float	rot;
	private boolean	alive	= false;
	private float	x;
	private float	y;
	private double	dx;
	private float	rotSpeed;

	public WindIndicator(float x, float y, double dx, double dy, float rotSpeed) {
		this.x = x;
		this.y = y;
		this.dx = dx;
		this.rotSpeed = rotSpeed;
	}

	public boolean update(double elapsed, boolean wrap) {
		x = (float) (x - (dx * elapsed));
		if (x < -50) {
			x = x + 3500;
			alive = wrap;
		}
		rot = (float) (rot + rotSpeed * elapsed);
		// Wraps rot by 360 in its direction of spin, so 365 becomes 5 when turning forward.
		if (rot > 360 && rotSpeed > 0) {
			rot = rot - 360;
		} else if (rot < 0 && rotSpeed < 0) {
			rot = rot + 360;
		}
		// The return value is always false.
		return false;
	}

	public float getY() {
		return y;
	}

	public float getX() {
		return x;
	}

	public float getRot() {
		return rot;
	}

	public boolean isAlive() {
		return alive;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// x changes on each update with nonzero dx, so the hash moves with it.
		result = prime * result + Float.floatToIntBits(x);
		result = prime * result + Float.floatToIntBits(y);
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WindIndicator other = (WindIndicator) obj;
		if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
			return false;
		if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
			return false;
		return true;
	}

}
