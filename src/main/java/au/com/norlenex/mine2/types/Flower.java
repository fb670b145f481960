/*
 * Holds a flower's x location, whether it is drawn flipped and whether it is a bullrush; only the
 * bullrush flag changes after construction.
 */
package au.com.norlenex.mine2.types;

public class Flower {
	private boolean isBullrush = false;
	
	private int xLoc;
	private boolean flip;
	
	public Flower(int x, boolean flipped) {
		xLoc = x;
		flip = flipped;
	}

	public boolean isBullrush() {
		return isBullrush;
	}

	public void setBullrush(boolean isBullrush) {
		this.isBullrush = isBullrush;
	}

	public float getX() {
		return xLoc;
	}
	
	public boolean isFlipped() {
		return flip;
	}
}
