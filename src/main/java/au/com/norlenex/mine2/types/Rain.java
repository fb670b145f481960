package au.com.norlenex.mine2.types;

/**
 * A rain drop or snow flake. x runs across the screen and y grows downward; a drop falls at
 * ySpeed, drifts at xSpeed and is blown left by the wind (units per second). A drop that leaves
 * the box x -50 to 600, y 0 to 300 comes back in on the other side.
 */
public class Rain {

	private static final float MIN_X = -50, MAX_X = 600, MAX_Y = 300;

	private float x;
	private float y;
	private double xSpeed;
	private double ySpeed;

	public Rain(float x, float y, double xSpeed, double ySpeed) {
		this.x = x;
		this.y = y;
		this.xSpeed = xSpeed;
		this.ySpeed = ySpeed;
	}

	public void update(double elapsed, double windSpeed) {
		x += (xSpeed - windSpeed) * elapsed;
		y += ySpeed * elapsed;
		if (y > MAX_Y) {
			y -= MAX_Y;
		}
		if (x < MIN_X) {
			x += MAX_X - MIN_X;
		} else if (x > MAX_X) {
			x -= MAX_X - MIN_X;
		}
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
