/*
 * A non-destroyable pipe segment whose subType picks its background sprite. Only the cracked
 * vertical variant does anything during update: it drips water at random intervals onto the tile
 * below.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;

public class PassablePipe extends PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_H = 1, TYPE_H2 = 2, TYPE_V = 3, TYPE_V2 = 4,
			TYPE_V_CRACK = 5, TYPE_T_R = 6, TYPE_L_B = 7, TYPE_WHEEL = 8,
			TYPE_V_ICE = 9;

	private int subType = TYPE_H;

	/**
	 * The first drip needs 1000 units of elapsed time to pass.
	 */
	private transient float nextDrip = 1000;

	public PassablePipe(Tile parent, int subType) {
		super(parent);
		type = TYPE_PIPE;

		this.subType = subType;
	}

	public boolean explode() {
		return false;
	}

	@Override
	public void update(double elapsedGameTime, MineCore M) {

		// A cracked pipe drips water onto a discovered tile below it
		if (subType == TYPE_V_CRACK) {
			nextDrip -= elapsedGameTime;
			// Without a discovered tile below, nextDrip keeps dropping below zero, so a drip fires
			// on the first update after that tile is discovered.
			if (nextDrip < 0 && (parent.tileBelow != null
					&& parent.tileBelow.discovered)) {
				M.getParticleHandler().addWaterChipAt(parent,
						SpriteHandler.rainSprite);
				// The next delay is random in [0, 1000), so drips come at least as often as the
				// first.
				nextDrip = (float) Math.random() * 1000f;
			}
		}

	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		// No foreground sprite exists. TYPE_H and any unmatched subtype fall through to pipe_h.
		return foreground ? null :
				subType == TYPE_H2 ? SpriteHandler.pipe_h2
						: subType == TYPE_V ? SpriteHandler.pipe_v2
								: subType == TYPE_V2 ? SpriteHandler.pipe_v
										: subType == TYPE_V_CRACK ? SpriteHandler.pipe_v_crack
												: subType == TYPE_T_R ? SpriteHandler.pipe_t_r
														: subType == TYPE_L_B ? SpriteHandler.pipe_l_b
																: subType == TYPE_WHEEL ? SpriteHandler.pipe_wheel
																		: subType == TYPE_V_ICE ? SpriteHandler.pipe_v_ice
																				: SpriteHandler.pipe_h;
	}

	public int getSubType() {
		return subType;
	}

	@Override
	public boolean isDestroyable() {
		return false;
	}

}
