/*
 * Draws a text button through the parent's text renderer and turns a touch down followed by a
 * touch up inside its box into one press. onTouchEvent keeps the isDown flag between the two
 * events, and draw reads the same flag to nudge the label while it is held.
 */
package au.com.norlenex.mine2.framework;

import android.view.MotionEvent;

import au.com.norlenex.mine2.MineCore;

import javax.microedition.khronos.opengles.GL10;

public class Button {
	
	private boolean centre = true, enabled = true;
	boolean isDown, isFocussed = false;
	private float x,y;
	private int width, height;
	private String focussedLabel;
	private float scale;
	private boolean useOffset = true;

	/**
	 * A value of -1 for either sound turns that sound off in onTouchEvent.
	 */
	private int mSoundDown = 11;
	private int mSoundUp = 20;

	public boolean isFocussed() {
		return isFocussed;
	}
	
	public void setFocussed(boolean b) {
		isFocussed = b;
	}
	
	public void setCentre(boolean centre) {
		this.centre = centre;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Leaves label null, so draw shows nothing until a label is set, and leaves scale at 0, so the
	 * touch box is centred on y itself.
	 */
	public Button(int x, int width, int y, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public Button(String labelString, String labelStringSel, float scale, int x, int y) {
		this.x = x;
		this.y = y;
		this.scale = scale;
		this.label = labelString;
		this.focussedLabel = labelStringSel;
		// With scale 1 and the label "Play", width is 40 and height is 30.
		this.width = (int)(scale * labelString.length() * 10);
		this.height = (int)(scale * 30);
	}
	
	public void draw(MineCore parent, GL10 gl, StringBuilder stringBuf, float mScrollOffset) {
		if (label != null && enabled) {
			stringBuf.delete(0, stringBuf.length());
			if (isFocussed)
				stringBuf.insert(0, focussedLabel);
			else
				stringBuf.insert(0, label);
			// A held button is drawn shifted by -4*scale in y, and the scroll offset is added
			// unless setUseOffset(false) was called.
			parent.getTextRenderer().drawString(gl, x, 
										  y + (useOffset ? mScrollOffset : 0) + (isDown ? -4f * scale : 0), 
										  stringBuf, 
										  centre, 
										  scale,
										  false, 
										  true);
		}
	}

	public void setSounds(int down, int up) {
		mSoundDown = down;
		mSoundUp = up;
	}
	
	private String label;
	
	public void setLabel(String str) {
		label = str;
	}
	
	public void setLabels(String str, String focussed) {
		label = str;
		focussedLabel = focussed;
	}
	
	public void setUseOffset(boolean useOffset) {
		this.useOffset = useOffset;
	}
	
	public boolean onTouchEvent(MineCore parent, float x, float y, int action) {
		boolean ret = false;
		if (enabled) {
			if(action == MotionEvent.ACTION_DOWN) {
				boolean boundsCheck = false;
				// Width acts as a half-width: a centred button accepts x within width either side
				// of this.x, and a left-aligned one accepts x from this.x to this.x + 2*width.
				if (centre) {
					if ((x > this.x - width) && (x < this.x + width))
						boundsCheck = true;
				} else {
					if ((x > this.x) && (x < this.x + width * 2))
						boundsCheck = true;
				}
				if (boundsCheck) {
					// The vertical box is centred at this.y + 25*scale and reaches height each
					// way, so y 100, scale 1 and height 30 accept 95 to 155.
					if ((y < (this.y + (25f * scale)) + height) && (y > (this.y + (25f * scale)) - height)) {
						isDown = true;
						if (mSoundDown != -1) parent.playSound(mSoundDown, false);
					} else {
						isDown = false;
					}
				} 
			} else if(action == MotionEvent.ACTION_UP) {
				boolean boundsCheck = false;
				if (centre) {
					if ((x > this.x - width) && (x < this.x + width))
						boundsCheck = true;
				} else {
					if ((x > this.x) && (x < this.x + width * 2))
						boundsCheck = true;
				}
				if (boundsCheck) {
					// A press counts only after this button saw a down inside its box, and every
					// up clears isDown.
					if (isDown && (y < (this.y + (25f * scale)) + height) && (y > (this.y + (25f * scale)) - height)) {
						isDown = false;
						if (mSoundUp != -1) parent.playSound(mSoundUp, false);
						ret = true;
					} else {
						isDown = false;
					}
				} else {
					isDown = false;
				}
				
			}
		}
		return ret;
	}
	
}
