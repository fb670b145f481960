/*
 * Draws a ceiling strip light that lives only while the tile above is solid; once it loses that
 * support it drops as a particle chip and is marked dead. nudge sets a swing amplitude that decays
 * on each update, and the swing is drawn as a rotation about a point 32 px down. A nudge can also
 * break the light: a broken light flickers and returns to normal once the swing dies out. On dark
 * levels it is forced off.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Light extends PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int STATE_NORMAL = 0;
	public static final int STATE_BROKEN = 1;
	public static final int STATE_OFF = 2;
	
	private transient float nextChange = 1;
	private int state = 0;
	private double mLiftControlRot;
	private double mLiftControlRotFade = 0;
	private boolean mLiftControlRotState;

	public Light(Tile parent, HashMap<String, String>currentObjectProps) {
		super(parent, true);
		// The initial state comes from the "subtype" property parsed as an int, so 0, 1 or 2 map
		// to the STATE constants.
		state = Integer.parseInt(currentObjectProps.get("subtype"));
		type = 38;
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		if (parent.tileAbove == null || !parent.tileAbove.isPassable()) {
			
			if (mineCore.getLevelSpec().isDark()) {
				state = STATE_OFF;
			}
			
			if (state == STATE_BROKEN) {
				nextChange -= elapsed;
				if (nextChange < 0) {
					// Each cycle gets a random length of 50 to 450. getSprite shows the light on
					// only while nextChange is below 70, giving brief flashes.
					nextChange = 50f + (float)(Math.random() * 400f);
				}
			}
			
			if (mLiftControlRotFade > 0.01) {
			
				// The amplitude shrinks by elapsed/1000 on each update. The rotation swings toward
				// ±2 times the amplitude and reverses direction at each limit.
				mLiftControlRotFade -= (elapsed / 1000);
				
				// ROT
				if (mLiftControlRotState) {
					mLiftControlRot += (elapsed / 150) * mLiftControlRotFade;
					if (mLiftControlRot >= (2 * mLiftControlRotFade)) {
						mLiftControlRot = (2 * mLiftControlRotFade);
						mLiftControlRotState = false;
					}
				} else {
					mLiftControlRot -= (elapsed / 150)* mLiftControlRotFade;
					if (mLiftControlRot <= (-2 * mLiftControlRotFade)) {
						mLiftControlRot = (-2 * mLiftControlRotFade);
						mLiftControlRotState = true;
					}
				}
			} else {
				// A broken light is restored once the swing has decayed to 0.01 or less, but an
				// off light stays off.
				mLiftControlRot = 0;
				if (state != STATE_OFF) {
					state = STATE_NORMAL;
				}
			}
			
		} else {
			mineCore.getParticleHandler().addChip(parent, 0, 2, -1, SpriteHandler.strip_light_off, 3, false, 1, 1, true, false);
			state = STATE_OFF;
			isDead = true;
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

		GLSprite newSprite;
		
		switch(state) {
			case STATE_BROKEN: newSprite = nextChange < 70 ? SpriteHandler.strip_light_on : SpriteHandler.strip_light_off;
				break;
			case STATE_OFF: newSprite = SpriteHandler.strip_light_off;
				break;
			case STATE_NORMAL:
			default:
				newSprite = SpriteHandler.strip_light_on;
		}		
		
		return newSprite;
	}

	
	@Override
	public boolean isPickable() {
		return false;
	}
	
	public double getRot() {
		return mLiftControlRot;
	}	
	
	/*
	 * Shake the light
	 */
	public void nudge(boolean direction) {
		// Amplitude is random in 1..4; direction picks which way the first swing goes. A light
		// that is not off has a 25% chance to break.
		mLiftControlRotFade = ((Math.random()* 3)+ 1);
		mLiftControlRotState = direction;
		if (state != STATE_OFF) {
			if (Math.random() > 0.75) {
				state = STATE_BROKEN;
			}
		}
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void drawBackground(GL10 gl, MineCore mineCore, float x,
			int srcMaskWidth, float y, int srcMaskHeight, float zDepth, 
			float scale, float scaleY) {
		
			// Rotation offset is Y:32
			mineCore.drawSpriteWithRotOffset(gl, getSprite(false), 
					x + getXOffset(false), srcMaskWidth, y + getYOffset(false), srcMaskHeight, 
					(float)getRot(), 0, 32, scale, scaleY);
	}

	
}
