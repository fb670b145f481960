package au.com.norlenex.mine2.mineclassic;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.mineclassic.framework.AndroidGLGame;
import javax.microedition.khronos.opengles.GL10;

public class MineCore extends AndroidGLGame {
	
	private float mCanvasHeight = 320;
	
	GLSprite[] alphabet;  // a,b,c : 0,1,2
	GLSprite[] numbers;   // 0 - 9 
	
	GLSprite mDollar;
	GLSprite mComma;
	GLSprite mFs;
	GLSprite mEm;
	GLSprite mQm;
	
	private void drawString(GL10 gl, float x, float y, String strToDraw, boolean centered, float scale) {
		this.drawString(gl, x, y, strToDraw, centered, scale, false);
	}

	/**
	 * Draws glyph by glyph; only a-z, 0-9 and $ , . ! ? have sprites, and any other character is
	 * drawn as a 15*scale gap. Wrapping applies only when not centered.
	 */
	private void drawString(GL10 gl, float x, float y, String strToDraw, boolean centered, float scale, boolean wrap) {
		int i;
		float oldX = x;
		// indices at which a new line starts when wrapping
		int[] wrappedStr = new int[] { -1, -1, -1, -1, -1, -1, -1, -1 };
		if (centered) {
			for (i = 0; i < strToDraw.length(); i++) {
				if (strToDraw.charAt(i) >= 'a' && strToDraw.charAt(i) <= 'z') {
					x -= (alphabet[strToDraw.charAt(i) - 'a'].getWidth()/2) * scale;
				} else if (strToDraw.charAt(i) >= '0' && strToDraw.charAt(i) <= '9') {
					x -= (numbers[strToDraw.charAt(i) - '0'].getWidth() / 2) * scale;
				} else if (strToDraw.charAt(i) == '$') {
					x -= (mDollar.getWidth() / 2) * scale;
				} else if (strToDraw.charAt(i) == ',') {
					x -= (mComma.getWidth() / 2) * scale;
				} else if (strToDraw.charAt(i) == '.') {
					x -= (mFs.getWidth() / 2) * scale;
				} else if (strToDraw.charAt(i) == '!') {
					x -= (mEm.getWidth() / 2) * scale;
				} else if (strToDraw.charAt(i) == '?') {
					x -= (mQm.getWidth() / 2) * scale;
				} else {
					// Half of the 15*scale gap the draw loop advances for a character with no
					// sprite.
					x -= 7.5 * scale;
				}

			}
		} else if (wrap) {
			int wrappedSpot = 0;
			int oldI = 0;
			for (i = 0; i < strToDraw.length(); i++) {
				if (strToDraw.charAt(i) >= 'a' && strToDraw.charAt(i) <= 'z') {
					x += alphabet[strToDraw.charAt(i) - 'a'].getWidth() * scale;
				} else if (strToDraw.charAt(i) >= '0'
						&& strToDraw.charAt(i) <= '9') {
					x += numbers[strToDraw.charAt(i) - '0'].getWidth() * scale;
				} else if (strToDraw.charAt(i) == '$') {
					x += mDollar.getWidth() * scale;
				} else if (strToDraw.charAt(i) == '?') {
					x += mQm.getWidth() * scale;
				} else if (strToDraw.charAt(i) == '!') {
					x += mEm.getWidth() * scale;
				} else if (strToDraw.charAt(i) == ',') {
					x += mComma.getWidth() * scale;
				} else if (strToDraw.charAt(i) == '.') {
					x += mFs.getWidth() * scale;
				} else {
					// Remembers the last character with no sprite as the break point; a wrapped
					// line restarts just after it.
					oldI = i;
					x += 7.5 * scale;
				}
				// Lines wrap once the running x passes 375.
				if (x > 375) {
					wrappedStr[wrappedSpot] = oldI + 1;
					wrappedSpot++;
					i = oldI + 1;
					x = oldX;
				}
			}
			// The measuring pass moved x, so drawing starts again from the original position.
			x = oldX;
		}
		int wrappedSpot = 0;
		for (i = 0; i < strToDraw.length(); i++) {
			// Unused slots hold -1, which never equals an index, so they add no breaks.
			if (wrappedStr[wrappedSpot] == i){
				x = oldX;
				wrappedSpot++;
				y += 25;
			}
			
			
			if (strToDraw.charAt(i) >= 'a' && strToDraw.charAt(i) <= 'z') {
				// y grows downward; subtracting it from mCanvasHeight places larger y lower on
				// screen.
				drawSprite(gl, alphabet[strToDraw.charAt(i) - 'a'], x, 0, mCanvasHeight - y, 2, 0, scale, scale);
				x += alphabet[strToDraw.charAt(i) - 'a'].getWidth() * scale;
			} else if (strToDraw.charAt(i) >= '0' && strToDraw.charAt(i) <= '9') {
				drawSprite(gl, numbers[strToDraw.charAt(i) - '0'], x, 0, mCanvasHeight - y, 2, 0, scale, scale);
				x += numbers[strToDraw.charAt(i) - '0'].getWidth()*scale;
			} else if (strToDraw.charAt(i) == '$') {
				// '$' is drawn 5 lower and ',' 2 lower than other glyphs.
				drawSprite(gl, mDollar, x, 0,mCanvasHeight - (5 + y), 2, 0, scale, scale);
				x += mDollar.getWidth()*scale;
			} else if (strToDraw.charAt(i) == '!') {
				drawSprite(gl, mEm, x + 2, 0,mCanvasHeight - y, 2, 0, scale, scale);
				x += mEm.getWidth()*scale;
			} else if (strToDraw.charAt(i) == '?') {
				drawSprite(gl, mQm, x + 2, 0,mCanvasHeight - y, 2, 0, scale, scale);
				x += mQm.getWidth()*scale;
			} else if (strToDraw.charAt(i) == '.') {
				drawSprite(gl, mFs, x + 2, 0,mCanvasHeight - y, 2, 0, scale, scale);
				x += mFs.getWidth()*scale;
			} else if (strToDraw.charAt(i) == ',') {
				drawSprite(gl, mComma, x + 2, 0,mCanvasHeight - (2 + y), 2, 0, scale, scale);
				x += mComma.getWidth()*scale;
			} else {
				 x += 15*scale;
			}
			
		}

	}


}
