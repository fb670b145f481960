/*
 * Invisible, non-pickable passable marker that drops star particles at random points around its
 * parent tile. The gap between stars is random, between 1000 and 2000 units of elapsed game time.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;

import java.io.Serializable;

public class OreDust extends PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int SUBTYPE_GOLD = 0;

	private int subtype = 0;

	/**
	 * The first star appears after 1000 units of elapsed time, because lastStar starts at that
	 * value.
	 */
	private transient float lastStar = 1000;

	public OreDust(Tile parent, int subType) {
		super(parent);
		type = TYPE_OREDUST;

		subtype = subType;
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		return null;
	}

	@Override
	public void update(double elapsedGameTime, MineCore M) {

		lastStar -= elapsedGameTime;
		if (lastStar <= 0) {
			// Stars land within 20 units either side of the tile's x, and between 10 and 32 above
			// its y.
			M.getParticleHandler().addStar(
					parent.getX() - 20f + (float) (Math.random() * 40.0),
					parent.getY() + 10f + (float) (Math.random() * 22.0), 0.25f);

			lastStar = 1000f + (float) (Math.random() * 1000.0);
		}

	}

	@Override
	public boolean isPickable() {
		return false;
	}

}
