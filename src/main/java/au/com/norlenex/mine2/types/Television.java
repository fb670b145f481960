/*
 * Draws a background-only television whose picture is fixed by its state, taken straight from the
 * subtype. Only a broken set animates: update advances random timers that getSprite reads to
 * flicker between fuzz and the CCTV picture.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

public class Television extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int STATE_BROKEN = 0;
	public static final int STATE_STATS = 1;
	public static final int STATE_GAME = 2;
	public static final int STATE_CCTV = 3;

	/**
	 * Transient, so both are 0 after deserialisation; a broken set then rerolls on its first
	 * update, once nextChange drops below 0.
	 */
	private transient float nextChange = 1;
	private transient float fuzzAmount = 1;
	/**
	 * One of the STATE_ constants; the subtype is not validated.
	 */
	private int state = 1;

	public Television(Tile parent, int subtype) {
		super(parent, true);
		state = subtype;
		type = 37;
	}

	public Television(Tile parent, HashMap<String, String> currentObjectProps) {
		super(parent, true);
		// "subtype" must be present and numeric.
		state = Integer.parseInt(currentObjectProps.get("subtype"));
		type = 37;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		if (state == STATE_BROKEN) { // Fuzz
			nextChange -= elapsed;

			if (nextChange < 0) { // This is for animating a particular flicker for what we go to
									// next
				nextChange = (float) (180D + (Math.random() * 700D));
				fuzzAmount = (float) (Math.random() * 150D);
			}
		}
	}

	@Override
	public boolean isBackground() {
		return true;
	}

	@Override
	public boolean isForeground() {
		return false;
	}

	@Override
	public float getXOffset(boolean foreground) {
		return 0;
	}

	@Override
	public float getYOffset(boolean foreground) {
		return 0;
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		GLSprite sprite;

		switch (state) {
			case STATE_BROKEN:
				// Fuzz shows during the last fuzzAmount units of each interval; for example, with
				// an interval of 500 and fuzz of 100, the CCTV picture shows for 400 units and
				// then fuzz for 100.
				sprite = nextChange < fuzzAmount ? SpriteHandler.tv_fuzz_a
						: SpriteHandler.tv_cctv;
				break;
			case STATE_GAME:
				sprite = SpriteHandler.tv_game;
				break;
			case STATE_CCTV:
				sprite = SpriteHandler.tv_cctv;
				break;
			// Covers STATE_STATS and any unrecognised state.
			default:
				sprite = SpriteHandler.tv_stats;
				break;
		}

		return sprite;
	}

	@Override
	public boolean isPickable() {
		return false;
	}

}
