package au.com.norlenex.mine2.types;

/**
 * A background star fixed on the sky. Its opacity twinkles up and down between MIN_OPACITY and 1,
 * starting from the opacity it is given.
 */
public class SimpleStar {

	private static final float MIN_OPACITY = 0.2f;
	// Opacity change per second.
	private static final float TWINKLE_SPEED = 0.5f;

	private float x;
	private float y;
	private float size;
	private float opacity;
	private boolean brightening = true;

	public SimpleStar(float x, float y, float size, float opacity) {
		this.x = x;
		this.y = y;
		this.size = size;
		this.opacity = opacity;
	}

	public void update(double elapsed) {
		if (brightening) {
			opacity += TWINKLE_SPEED * elapsed;
			if (opacity >= 1) {
				opacity = 1;
				brightening = false;
			}
		} else {
			opacity -= TWINKLE_SPEED * elapsed;
			if (opacity <= MIN_OPACITY) {
				opacity = MIN_OPACITY;
				brightening = true;
			}
		}
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getSize() {
		return size;
	}

	public float getOpacity() {
		return opacity;
	}
}
