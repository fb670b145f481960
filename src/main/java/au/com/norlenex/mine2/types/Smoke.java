/*
 * Holds one reusable smoke puff. It starts dead; reset fills every field and revives it. update
 * ages, fades, grows and moves the puff, and marks it dead only when age reaches 0, so the fade
 * and death run independently.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.framework.GLSprite;

public class Smoke {

	private int type;
	
	public boolean dead = true;
	private float x;
	private float y;
	private double dy;
	private double dx;

	private float opacity;
	private float size;
	private float age;
	private GLSprite sprite;
	
	public Smoke(){
		this.dead = true;
	}
	
	public boolean isDead() {
		return dead;
	}

	public void setDead(boolean isDead){
		this.dead = isDead;
	}

	/**
	 * Opacity always restarts at 0.5. age is the lifetime left.
	 */
	public void reset(int type, GLSprite sprite, float x, float y, float dx, float dy, float size, double rotation, float age) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.sprite = sprite;
		this.opacity = 0.5f;
		this.dy = dy;
		this.dx = dx;
		this.size = size;
		this.age = age;
		this.dead = false;
	}
	
	public void setOpacity(float opacity){
		this.opacity = opacity;
	}
	
	public void update(double elapsed, Tile[][] grid) {
		age -= elapsed;
		if (age < 0){
			age = 0;
		}
		if (type == 1){
			// Starting from 0.5, type 1 fades to 0 after 10 units and other types after 2.5.
			// Opacity is not clamped, so it can go below 0 while the puff is still alive.
			opacity -= 0.05 * elapsed;
		}else{
			opacity -= 0.2 * elapsed;
		}
		// Size grows by 1 every 5 units; dx and dy are per unit of elapsed.
		size += elapsed / 5;
		y += dy * elapsed;
		x += dx * elapsed;
		
		if (age <= 0){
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
		boolean same = true;
		if (this == obj) {
			same = true;
		}else if (obj == null) {
			same = false;
		}else if (getClass() != obj.getClass()) {
			same = false;
		}else{
		
			Smoke other = (Smoke) obj;
			
			if (type != other.type) {
				same = false;
			}else if (Float.floatToIntBits(x) != Float.floatToIntBits(other.x)) {
				same = false;
			}else if (Float.floatToIntBits(y) != Float.floatToIntBits(other.y)) {
				same = false;
			}
		}
		return same;
	}

	public GLSprite getSprite() {
		return sprite;
	}

	
}
