/*
 * Wraps an Item with a count to form one inventory slot and passes type, damage, power and
 * description queries through to the wrapped item. use() runs the item's own action and then
 * decides whether to take one off the count, and getValue multiplies the item's unit value by the
 * count.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class InventoryItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private Item item;
	/**
	 * Starts at 1 with the one-argument constructor; addNumber and setNumber place no upper limit
	 * on it.
	 */
	private int count;
	public InventoryItem(Item item) {
		this.item = item;
		count = 1;
	}
	
	public InventoryItem(Item item, int number) {
		this.item = item;
		count = number;
	}
	public void setNumber(int count) {
		this.count = count;
	}
	public int getNumber() {
		return count;
	}
	public void addNumber(int inc) {
		count += inc;
	}
	/**
	 * Subtracts dec, clamps the count at zero and returns how many were really removed. Example:
	 * with count 3 and dec 5, the count becomes -2, dec becomes 5 - 2 = 3, the count is set to 0,
	 * and 3 is returned.
	 */
	public int removeNumber(int dec) {
		count -= dec;
		if (count < 0) {
			dec = dec - (0 - count);
			count = 0;
		}
		return dec;
	}

	public GLSprite getImage() {
		return SpriteHandler.pickImageForItem(item.getType(), false);
	}
	
	/**
	 * Returns true only when the item's own use succeeds. An item without damage loses one from
	 * the count on every use. An item with damage loses one only once its damage is 0 or below,
	 * and that also spawns a chip particle at the player's tile, with a direction of 3 when
	 * mLastXDir is 1 and 1 otherwise.
	 */
	public boolean use(MineCore mineCore, double time, boolean fromInv) {
		// Items of type 115 can't be used straight from the inventory
		if (!fromInv || item.getType() != 115) {
			if (item.use(mineCore, time)) {
				if (!item.hasDamage()) {
					this.removeNumber(1);
				} else {
					if (item.getDamage() <= 0) {
						this.removeNumber(1);
						mineCore
								.getParticleHandler()
								.addChip(
										mineCore.getGrid()[mineCore
												.getPlayerPosY()][mineCore.getPlayerPosX()],
										0,
										mineCore.mLastXDir == 1 ? 3 : 1,
										2,
										SpriteHandler.pickImageForItem(
												item.getType(), false), 3f, false,
										0.6f, 1, true, false);
					}
				}
				return true;
			}
		}
		return false;
	}

	public boolean isStackable() {
		return item.isStackable();
	}

	public int getType() {
		return item.getType();
	}

	public boolean hasDamage() {
		return item.hasDamage();
	}

	/**
	 * Example: a unit value of 37 with a count of 4 gives 148.
	 */
	public int getValue(NewInventory inv) {
		return item.getValue(inv) * count;
	}

	public float getDamage() {
		return item.getDamage();
	}

	public boolean damage(int dmg) {
		return item.damage(dmg);
	}

	public int getPower() {
		return item.getPower();
	}
	
	public int getDescription() {
		return item.getDescription();
	}

	public Item getWrappedItem() {
		return item;
	}
}
