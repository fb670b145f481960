/*
 * A reusable bubble that starts dead, is revived by reset with a position, size and vertical
 * speed, and moves by dy per unit of diff. Once the water in its grid cell no longer reaches its
 * height, it enters a 0.1 dying countdown, stops moving and is then marked dead. Equality and hash
 * use only x and y.
 */
package au.com.norlenex.mine2.types;

public class Bubble {
	double dy;
	float size, x, y;
	public boolean dead = true;
	float dying = -1;
	
	public Bubble() {
		dead = true;
	}

	public boolean isDead() {
		return dead;
	}


	public void setDead(boolean dead) {
		this.dead = dead;
	}


	public void reset(float x, float y, float size, float dy){
		this.x = x;
		this.y = y;	
		this.dy = dy;
		this.size = size;
		this.dead = false;
		dying = -1;
	}

	public void update(double diff, Tile[][] grid){

		if(dying > 0){
			dying -= diff;
			if(dying <= 0){
				dying = -1;
				setDead(true);
			}
		} else {
			y += dy * diff;
		}
		
		
		
		// 64 - (y % 64) is the distance from y down to the bottom of its 64-pixel tile, e.g. 28 at
		// y = 100, so the bubble pops once the water level there is below 28. The dying == -1
		// check starts the countdown only once.
		if(dying == -1 && grid[(int)y / 64][(int)x / 64].getWaterLevel() < 64 - (y % 64)){
			// Time to pop!
			dying = 0.1f;
		}
		
	}

	public float getY() {
		return y;
	}

	public float getX() {
		return x;
	}

	public float getSize() {
		return size;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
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
		Bubble other = (Bubble) obj;
		if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x))
			return false;
		if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y))
			return false;
		return true;
	}

	public boolean isDying() {
		return dying >= 0;
	}

}
