/*
 * Base item whose defaults describe an inert thing: use fails, it does not stack, its type is -1,
 * and it has no damage, value, power or description. Subclasses override the parts that apply to
 * them.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;

import java.io.Serializable;

public class Item implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean use(MineCore mineCore, double time) {
		return false;
	}

	public boolean isStackable() {
		return false;
	}

	public int getType() {
		return -1;
	}

	public boolean hasDamage() {
		return false;
	}

	public int getValue(NewInventory inv) {
		return 0;
	}
	
	public float getDamage() {
		return 0f;
	}
	
	public int getPower() {
		return 0;
	}

	/**
	 * Takes a float; InventoryItem.damage passes an int, which is widened.
	 */
	public boolean damage(float f) {
		return false;
	}
	
	public int getDescription() {
		return 0;
	}
}
