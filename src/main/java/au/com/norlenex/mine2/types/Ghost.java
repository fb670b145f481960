/*
 * A floating ghost whose drawn height bobs, moving 1 per 100 elapsed units. It climbs to at least
 * 10, then sinks to at most -5, and turns each time. The bob state is transient and comes back as
 * 0 and false, so a loaded ghost starts at 0 moving down.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class Ghost extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private transient float offset = 0;
	private transient boolean up = true;

	public Ghost(Tile parent) {
		super(parent);
		type = 7;
	}

	public void update(double elapsed, MineCore mineCore) {
		if (up) {
			offset += elapsed / 100;
			if (offset >= 10) up = false;
		} else {
			offset -= elapsed / 100;
			if (offset <= -5) up = true;
		}
	}

	public boolean isFlammable() {
		return false;
	}

	public float getYOffset(boolean drawFlipped) {
		return offset;
	}

	public GLSprite getSprite(boolean drawFlipped) {
		return SpriteHandler.ghost;
	}
}
