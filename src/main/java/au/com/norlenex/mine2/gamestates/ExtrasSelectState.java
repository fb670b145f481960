/*
 * Shows the extras menu: a panel listing three seasonal mission sets with their star totals and a
 * back button, drawn over a camp background. The star totals are summed from the "levelProgress"
 * shared preferences in the constructor and again in onResume, then drawn each frame beside the
 * matching award icon. The panel's vertical offset mBookPos comes from the core's getPerlin1D on
 * construction, on each update and on resume, and it moves the panel, buttons, text and dimming
 * together. Touch or d-pad button presses either change to state 15 with the set number or end
 * this state.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class ExtrasSelectState extends GameState {	
	
	private static final boolean ALL_UNLOCK = false;
	/**
	 * Vertical offset added to every panel element; the constructor replaces this start value
	 * before any frame is drawn.
	 */
	private float mBookPos = -320;
	
	private static final Object STRING_OF = " of ";
	private static final Object STRING_DESCRIPTION1 = "Extras";
	private static final Object STRING_DESCRIPTION2 = "seasonal missions with special objectives";
	
	private static final int BUTTON_EASTER = 0;
	private static final int BUTTON_HALLOWEEN = 1;
	private static final int BUTTON_CHRISTMAS = 2;
	private static final int BUTTON_BACK = 3;
	
	/**
	 * Star sums for the Easter, Halloween and Christmas sets, in that order.
	 */
	private int starTotal1 = 0, starTotal2 = 0, starTotal3 = 0, starTotal4 = 0;

	public ExtrasSelectState(MineCore mineCore) {
		super(mineCore);
		mBookPos = mineCore.getPerlin1D();
		this.stateType = 26;
		
		invertInput = true;
		
		// Array indices match the BUTTON_ constants, which buttonPressed and the key handling rely
		// on; set rows sit 50 pixels apart, measured down from the canvas top.
		buttons = new Button[4];		
		buttons[BUTTON_EASTER] = new Button("*OEaster", "*REaster", 0.6f, 335, (int)(mineCore.mCanvasHeight - 75));
		buttons[BUTTON_HALLOWEEN] = new Button("*OHalloween", "*RHalloween", 0.6f, 335, (int)(mineCore.mCanvasHeight - 125));
		buttons[BUTTON_CHRISTMAS] = new Button("*OChristmas", "*RChristmas", 0.6f, 335, (int)(mineCore.mCanvasHeight - 175));
		buttons[BUTTON_BACK] = new Button("*OBack", "*RBack", 0.8f, 130, 40);
		
		// Gives d-pad navigation a starting focus on the first set.
		if (mineCore.isGoogleTV()) {
			buttons[0].setFocussed(true);
		}
		
		SharedPreferences sp = mineCore.getContext().getSharedPreferences("levelProgress", Context.MODE_PRIVATE);

		starTotal1 = 0;
		starTotal2 = 0;
		starTotal3 = 0;
		starTotal4 = 0;
		// Sums six levels per set from keys of the form "Level_<set>_<index>_b"; a missing key
		// counts as 0, so an unplayed set totals 0.
		for (int i = 0; i < 6; i ++) {
			int stars1 = sp.getInt("Level_11_" + i + "_b", 0);
			int stars2 = sp.getInt("Level_12_" + i + "_b", 0);
			int stars3 = sp.getInt("Level_13_" + i + "_b", 0);
			starTotal1 = starTotal1 + stars1;
			starTotal2 = starTotal2 + stars2;
			starTotal3 = starTotal3 + stars3;
		}
		
	}
	
	@Override
	protected boolean startFades() {
		return false;
	}
	
	@Override
	protected boolean endingFades() {
		return false;
	}
	
	@Override
	public void drawFrameDelegate(GL10 gl, float width, float height) {
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
		parent.drawSprite(gl, SpriteHandler.campBg, width / 2, 1, height, 3, 0, 1, 1);
    	
    	//draw background
    	gl.glColor4f(0f, 0f, 0f, mBookPos < -20 ? 0.7f + mBookPos/300 : 0.7f);
    	parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0, 1, 1);
    	// Resets the tint to opaque white so the dimming colour doesn't carry over to the panel
    	// and the later sprites.
    	gl.glColor4f(1, 1, 1, 1);
    	parent.drawSprite(gl, SpriteHandler.inventoryBg, width / 2, 1, height + mBookPos, 3, 0, 1, 1);
    	
    	drawButtons(gl, mBookPos);
    	
    	parent.drawSprite(gl, SpriteHandler.easterAward, 293, 1, mBookPos + (height - 75), 1, 0, 0.25f, 0.25f);
    	// The shared buffer is cleared before each string so earlier text doesn't leak in; each
    	// line reads as earned of a fixed maximum, e.g. "7 of 13".
    	stringBuf.delete(0, stringBuf.length());
    	stringBuf.insert(0, starTotal1);
    	stringBuf.append(STRING_OF);
    	stringBuf.append(13);
    	// Each total is drawn 20 pixels below its award icon.
    	parent.getTextRenderer().drawString(gl, 305.0f, mBookPos + (height - 95), stringBuf, false, 0.65f, false, true);
    	
    	parent.drawSprite(gl, SpriteHandler.halloweenAward, 293, 1, mBookPos + (height - 125), 1, 0, 0.3f, 0.3f);
    	stringBuf.delete(0, stringBuf.length());
    	stringBuf.insert(0, starTotal2);
    	stringBuf.append(STRING_OF);
    	stringBuf.append(13);
    	parent.getTextRenderer().drawString(gl, 305.0f, mBookPos + (height - 145), stringBuf, false, 0.65f, false, true);
    	
    	parent.drawSprite(gl, SpriteHandler.xmasAward, 293, 1, mBookPos + (height - 175), 1, 0, 0.3f, 0.3f);
    	stringBuf.delete(0, stringBuf.length());
    	stringBuf.insert(0, starTotal3);
    	stringBuf.append(STRING_OF);
    	stringBuf.append(11);
    	parent.getTextRenderer().drawString(gl, 305.0f, mBookPos + (height - 195), stringBuf, false, 0.65f, false, true);
    	
    	stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, STRING_DESCRIPTION1);
		parent.getTextRenderer().drawString(gl, 134.0f, mBookPos + (height - 80), stringBuf, true, 0.7f, true, 150, true);
    	stringBuf.delete(0, stringBuf.length());
    	stringBuf.insert(0, STRING_DESCRIPTION2);
    	parent.getTextRenderer().drawString(gl, 138.0f, mBookPos + (height - 145), stringBuf, true, 0.45f, true, 150, true);
    	
        // Restores the standard alpha blend in place of the premultiplied blend set at the top.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	@Override
	protected void buttonPressed(int id) {
		switch (id) {
			// The second argument is the set number, which also prefixes that set's preference
			// keys.
			case BUTTON_EASTER: parent.changeState(15, 11); break;
			
			case BUTTON_HALLOWEEN: parent.changeState(15, 12); break;
			
			case BUTTON_CHRISTMAS: parent.changeState(15, 13); break;
			
			case BUTTON_BACK: endState(); break;		
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		switch (keyCode) {
	    case KeyEvent.KEYCODE_DPAD_CENTER:
	    case KeyEvent.KEYCODE_ENTER:
	    	clickCurrentButton();
	        return true;
	    case KeyEvent.KEYCODE_DPAD_DOWN:
	    	nextButtonFocus();
	        return true;
	    case KeyEvent.KEYCODE_DPAD_UP:
	    	prevButtonFocus();
	        return true;
	    // Left jumps straight to Back, and right from Back returns to the first set; a press in
	    // any other position leaves focus where it is.
	    case KeyEvent.KEYCODE_DPAD_LEFT:
	    	if (!buttons[BUTTON_BACK].isFocussed()) {
	    		setButtonFocus(BUTTON_BACK);
	    	}
	        return true;
	    case KeyEvent.KEYCODE_DPAD_RIGHT:
	    	if (buttons[BUTTON_BACK].isFocussed()) {
	    		setButtonFocus(BUTTON_EASTER);
	    	}
	        return true;
	    default: return false;
	    }
	}

	/**
	 * Runs on every update, so the panel follows the core's shared value each frame.
	 */
	public void updateDelegate(double elapsedSecs) {
		mBookPos = parent.getPerlin1D();
	}
	
	/**
	 * Re-reads the totals so any change to the stored stars since construction shows when this
	 * state resumes.
	 */
	public void onResume() {
		mBookPos = parent.getPerlin1D();
		SharedPreferences sp = parent.getContext().getSharedPreferences("levelProgress", Context.MODE_PRIVATE);
		
		starTotal1 = 0;
		starTotal2 = 0;
		starTotal3 = 0;
		
		for (int i = 0; i < 6; i ++) {
			int stars1 = sp.getInt("Level_11_" + i + "_b", 0);
			int stars2 = sp.getInt("Level_12_" + i + "_b", 0);
			int stars3 = sp.getInt("Level_13_" + i + "_b", 0);
			starTotal1 = starTotal1 + stars1;
			starTotal2 = starTotal2 + stars2;
			starTotal3 = starTotal3 + stars3;
		}
	}

}
