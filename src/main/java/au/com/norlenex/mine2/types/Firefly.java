/*
 * A drifting firefly. Each update moves it diagonally by 30 per elapsed unit, turning horizontally
 * every 0.6 and vertically every 0.4. A brightness value swings between 0 and 0.7 and is handed
 * back as its size. The constructor picks random starting phases and directions so fireflies don't
 * move in step.
 */
package au.com.norlenex.mine2.types;

public class Firefly {
	// counters
    private float oscillateRightTimer = 0, oscillateUpTimer = 0, oscillateAlpha = 0;
    private boolean oscillateRight = true, oscillateUp = true, oscillateAlphaUp = true;

    public static final int SPEED = 20;
    float x, y;
    
    public Firefly(float x, float y) {
    	this.x = x;
    	this.y = y;
        // start positions
        oscillateAlpha = (float) Math.random() * 0.7f;
        oscillateAlphaUp = Math.random() > 0.5;
        oscillateRightTimer = (float) Math.random() * 0.6f;
        oscillateRight = Math.random() > 0.5;
        oscillateUpTimer = (float) Math.random() * 0.4f;
        oscillateUp = Math.random() > 0.5;
    }
    
	public void update(double elapsed) {
        // oscillate
        oscillateRightTimer -= elapsed;
        if (oscillateRightTimer < 0) {
            oscillateRight = !oscillateRight;
            // Adding the period instead of resetting keeps the overshoot, so a timer at -0.1
            // becomes 0.5 and the rhythm doesn't drift.
            oscillateRightTimer += 0.6;
        }
        if (oscillateRight) x += elapsed * 30;
        else x -= elapsed * 30;

        oscillateUpTimer -= elapsed;
        if (oscillateUpTimer < 0) {
            oscillateUp = !oscillateUp;
            oscillateUpTimer += 0.4;
        }
        if (oscillateUp) y += elapsed * 30;
        else y -= elapsed * 30;

        // The value can pass 0.7 or drop below 0 by one update's elapsed before it turns.
        if (oscillateAlphaUp) {
            oscillateAlpha += elapsed;
            if (oscillateAlpha >= 0.7f) oscillateAlphaUp = false;
        } else {
            oscillateAlpha -= elapsed;
            if (oscillateAlpha <= 0) oscillateAlphaUp = true;
        }
	}

	public float getSize() {
		return oscillateAlpha;
	}

	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	
}
