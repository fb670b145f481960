/*
 * Shows a settings page that loads values from the "GM2Options" shared preferences, lets the
 * player change them with touch or D-pad buttons, and writes them back only when leaving. Two
 * button arrays share the inherited buttons slot: mainButtons for the main page and altButtons for
 * a LIFX detail page. buttonPressed swaps them when showingLifx flips, and drawFrameDelegate and
 * onKeyDown branch on the same flag. pickaxe and controls are codes from 0 to 2 that cycle, and
 * the code keeps the Hold pickaxe mode out of Simple controls.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class OptionsState extends GameState {
	private static final String LIFX = "LIFX Lights";
	private static final String LIFX_DESC = "click to learn more";
	private static final String LIFX_DETAILS_DESC = "lifx bulbs are networked multi-colored led lights that can be controlled from your phone. gem miner can link to lifx lights so your room lighting matches gameplay.";
	private static final String LIFX_LINK_DESC = "This feature is experimental and may cause crashes!";
	private static final String SOUND = "sound";
	private static final String SOUND_DESC = "toggles Sound effects";
	private static final String VIBRATION = "vibration";
	private static final String VIBRATION_DESC = "toggles vibration effects";
	private static final String PICKAXE = "pickaxe";
	private static final String PICKAXE_DESC_OFF = "pickaxe always enabled";
	private static final String PICKAXE_DESC_TAP = "tap to toggle pickaxe";
	private static final String PICKAXE_DESC_HOLD = "hold to enable pickaxe";
	private static final String CONTROLS = "control type";
	private static final String CONTROLS_DESC_SIMPLE = "Gem Miner 1 style controls";
	private static final String CONTROLS_DESC_LEFT = "Joystick control on left";
	private static final String CONTROLS_DESC_RIGHT = "Joystick control on right";
	
	private static final String STRING_DESCRIPTION1 = "Options";

	/**
	 * These are the mainButtons slots the constructor fills, and buttonPressed switches on the
	 * same values while the main page is shown.
	 */
	private static final int BUTTON_BACK = 0;
	private static final int BUTTON_LIFX = 1;
	private static final int BUTTON_SOUND = 2;
	private static final int BUTTON_VIBRATION = 3;
	private static final int BUTTON_PICKAXE = 4;
	private static final int BUTTON_THUMBPAD = 5;
	private static final int BUTTON_CLEAR = 6;
	
	/**
	 * These are the altButtons slots for the LIFX page; the values overlap the main ids and only
	 * mean these buttons while showingLifx is true.
	 */
	private static final int BUTTON_LIFX_BACK = 0;
	private static final int BUTTON_LIFX_TOGGLE = 1;
	private static final int BUTTON_LIFX_LINK = 2;
	
	/**
	 * Offset added to the book sprite, buttons and text. It is refreshed from parent.getPerlin1D()
	 * in the constructor, updateDelegate and onResume.
	 */
	private float mBookPos;
	private boolean showingLifx;
	private boolean sound;
	/**
	 * Read by saveAndEnd to choose between resetting controls with an immediate end and a normal
	 * endState.
	 */
	private boolean fromGame;
	/**
	 * 0 means Auto, 1 Toggle and 2 Hold, matching the button labels and the description switch in
	 * drawFrameDelegate.
	 */
	private int pickaxe;
	private boolean vibration;
	private boolean lifx;
	/**
	 * 0 means Simple, 1 Left and 2 Right.
	 */
	private int controls;
	
	protected Button[] altButtons;
	protected Button[] mainButtons;
	
	public OptionsState(MineCore parent, boolean fromGame) {
		super(parent);
		// Each of these starting values is replaced by a preference read below; a missing lifx key
		// yields false.
		showingLifx = false;
		sound = true;
		this.fromGame = false;
		pickaxe = 0;
		vibration = true;
		lifx = true;
		controls = 1;
		
		mBookPos = parent.getPerlin1D();
		stateType = 25;
		invertInput = true;
		
		this.fromGame = fromGame;
		
        // Uses the same file name and keys that saveAndEnd writes, so the page opens with the last
        // committed values.
        SharedPreferences preferences = parent.getContext().getSharedPreferences("GM2Options", Context.MODE_PRIVATE);
        lifx = preferences.getBoolean("lifx", false);
        sound = preferences.getBoolean("sound", true);
        vibration = preferences.getBoolean("vibration", true);
        pickaxe = preferences.getInt("pickaxe_button", 0);
        controls = preferences.getInt("controls", 1);

		// The LIFX page's back button uses the same size and position as the main back button, so
		// it stays in place when pages swap.
		altButtons = new Button[2];
		altButtons[0] = new Button("*OBack", "*RBack", 0.8f, 130, (int)(parent.mCanvasHeight-234));
		altButtons[1] = new Button(lifx?"*OOn":"*OOff", lifx?"*ROn":"*ROff", 0.5f, 370, (int)(parent.mCanvasHeight-(90+63)));
		
		mainButtons = new Button[7];
		mainButtons[1] = new Button("*Olifx", "*Rlifx", 0.5f, 370, (int)(parent.mCanvasHeight-(90+153)));
		mainButtons[1].setCentre(false);
		mainButtons[2] = new Button(sound?"*OOn":"*OOff", sound?"*ROn":"*ROff", 0.5f, 370, (int)(parent.mCanvasHeight-63));
		mainButtons[2].setCentre(false);
		mainButtons[3] = new Button(vibration?"*OOn":"*OOff", vibration?"*ROn":"*ROff", 0.5f, 370, (int)(parent.mCanvasHeight-108));
		mainButtons[3].setCentre(false);
		// Any stored value above 1 gets the Hold label.
		if (pickaxe == 0) {
			mainButtons[4] = new Button("*OAuto", "*RAuto", 0.5f, 345, (int)(parent.mCanvasHeight-153));
		} else if (pickaxe == 1) {
			mainButtons[4] = new Button("*OToggle", "*RToggle", 0.5f, 345, (int)(parent.mCanvasHeight-153));
		} else {
			mainButtons[4] = new Button("*OHold", "*RHold", 0.5f, 345, (int)(parent.mCanvasHeight-153));
		}
		mainButtons[4].setCentre(false);
		
		// Any stored value above 1 gets the Right label.
		if (controls == 0) {
			mainButtons[5] = new Button("*OSimple", "*RSimple", 0.5f, 370, (int)(parent.mCanvasHeight-198));
		} else if (controls == 1) {
			mainButtons[5] = new Button("*OLeft", "*RLeft", 0.5f, 370, (int)(parent.mCanvasHeight-198));
		} else {
			mainButtons[5] = new Button("*ORight", "*RRight", 0.5f, 370, (int)(parent.mCanvasHeight-198));
		}
		mainButtons[5].setCentre(false);
		mainButtons[0] = new Button("*OBack", "*RBack", 0.8f, 130, (int)(parent.mCanvasHeight-234));
		mainButtons[6] = new Button("*OReset Mission Progress", "*RReset Mission Progress", 0.4f, 140, (int)(parent.mCanvasHeight-143));
		
		// Gives the LIFX button initial D-pad focus when running on Google TV.
		if (parent.isGoogleTV()) {
			mainButtons[BUTTON_LIFX].setFocussed(true);
		}

        // The main page is shown first; buttonPressed reassigns this reference to switch pages.
        buttons = mainButtons;
	}
	
	@Override
	protected boolean endingFades() {
		return false;
	}

	@Override
	protected boolean startFades() {
		return false;
	}

	/**
	 * Draws back to front: the camp background, a 70% black cutoff layer, the swaying book, the
	 * buttons, the page text, and finally the hands overlay.
	 */
	@Override
	public void drawFrameDelegate(GL10 gl, float currentWidth, float currentHeight) {
		parent.setBlend(gl, 1);
		parent.drawSprite(gl, SpriteHandler.campBg, currentWidth/2, 1, currentHeight, 3, 0, 1, 1);
		gl.glColor4f(0,0,0,0.7f);
		parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0, 1, 1);
		// Resets the tint to opaque white; without it, the book and everything after it would be
		// drawn with the 70% black colour.
		gl.glColor4f(1, 1, 1, 1);
		parent.drawSprite(gl, SpriteHandler.inventoryBg, currentWidth/2, 1, currentHeight + mBookPos, 3, 0, 1, 1);
		
		drawButtons(gl, mBookPos);
		
		if (showingLifx) {
			// stringBuf is shared by every label, so it is emptied before each insert.
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, LIFX);
			// On the detail page the LIFX title moves up to the row where the pickaxe label sits
			// on the main page.
			parent.getTextRenderer().drawString(gl, 255, currentHeight-153 + mBookPos, stringBuf, false, 0.5f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, LIFX_DETAILS_DESC);
			parent.getTextRenderer().drawString(gl, currentWidth/2+20, currentHeight-80 + mBookPos, stringBuf, false, 0.3f, true, 170, true);
	
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, LIFX_LINK_DESC);
			parent.getTextRenderer().drawString(gl, currentWidth/2+20, currentHeight-195 + mBookPos, stringBuf, false, 0.3f, true, 160, true);
		} else {
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, LIFX);
			parent.getTextRenderer().drawString(gl, 255, currentHeight-243 + mBookPos, stringBuf, false, 0.5f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, SOUND);
			parent.getTextRenderer().drawString(gl, 255, currentHeight-63 + mBookPos, stringBuf, false, 0.5f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, VIBRATION);
			parent.getTextRenderer().drawString(gl, 255, currentHeight-108 + mBookPos, stringBuf, false, 0.5f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, PICKAXE);
			parent.getTextRenderer().drawString(gl, 255, currentHeight-153 + mBookPos, stringBuf, false, 0.5f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, CONTROLS);
			parent.getTextRenderer().drawString(gl, 255, currentHeight-198 + mBookPos, stringBuf, false, 0.5f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, LIFX_DESC);
			parent.getTextRenderer().drawString(gl, currentWidth/2+20, currentHeight-260 + mBookPos, stringBuf, false, 0.3f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, SOUND_DESC);
			parent.getTextRenderer().drawString(gl, currentWidth/2+20, currentHeight-80 + mBookPos, stringBuf, false, 0.3f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, VIBRATION_DESC);
			parent.getTextRenderer().drawString(gl, currentWidth/2+20, currentHeight-125 + mBookPos, stringBuf, false, 0.3f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			switch(pickaxe) {
			case 0:
				stringBuf.insert(0, PICKAXE_DESC_OFF);
				break;
			case 2:
				stringBuf.insert(0, PICKAXE_DESC_HOLD);
				break;
			case 1:
			// Code 1 and any unknown value both show the tap text.
			default:
				stringBuf.insert(0, PICKAXE_DESC_TAP);
				break;
			}
			parent.getTextRenderer().drawString(gl, currentWidth/2+20, currentHeight-170 + mBookPos, stringBuf, false, 0.3f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			switch(controls) {
			case 0:
				stringBuf.insert(0, CONTROLS_DESC_SIMPLE);
				break;
			case 2:
				stringBuf.insert(0, CONTROLS_DESC_RIGHT);
				break;
			case 1:
			// Code 1 and any unknown value both show the left-joystick text.
			default:
				stringBuf.insert(0, CONTROLS_DESC_LEFT);
				break;
			}
			parent.getTextRenderer().drawString(gl, currentWidth/2+20, currentHeight-215 + mBookPos, stringBuf, false, 0.3f, true, 170, true);
			
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, STRING_DESCRIPTION1);
			parent.getTextRenderer().drawString(gl, 134, currentHeight-80 + mBookPos, stringBuf, true, 0.7f, true, 150, true);
		}
		// Drawn last so the hands overlap the book, buttons and text.
		parent.drawSprite(gl, SpriteHandler.hands_overlay, currentWidth/2, 1, currentHeight + mBookPos, 3, 0, 1, 1);
		
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		if (showingLifx) {
			switch(keyCode) {
			case 4:
				//BACK
				saveAndEnd();
				return false;
			case 19:
		        //DPAD UP
				prevButtonFocus();
		        break;
		    case 20:
		        //DPAD DOWN
		    	nextButtonFocus();
		        break;
		    case 21:
		        //DPAD LEFT
		    	if (!buttons[0].isFocussed())
		    		setButtonFocus(0);
		        break;
		    case 22:
		        //DPAD RIGHT
		        if (buttons[0].isFocussed())
		        	setButtonFocus(BUTTON_LIFX);
		        break;
		    case 66:
		    case 23:
		    	clickCurrentButton();
		    	break;
		    default:
		    	return false;
			}
			return true;
		} else {
			switch(keyCode) {
			case 4:
				//BACK
				saveAndEnd();
				return false;
			case 19:
		        //DPAD UP
				prevButtonFocus();
		        break;
		    case 20:
		        //DPAD DOWN
		    	nextButtonFocus();
		        break;
		    case 21:
		        //DPAD LEFT
		    	if (!buttons[0].isFocussed())
		    		setButtonFocus(0);
		        break;
		    case 22:
		        //DPAD RIGHT
		        if (buttons[0].isFocussed())
		        	setButtonFocus(BUTTON_LIFX);
		        break;
		    case 66:
		    case 23:
		    	clickCurrentButton();
		    	break;
		    default:
		    	return false;
			}
			return true;
		}
	}
	
	/**
	 * Writes every field plus "hd" as true, then reloads the parent's preferences and leaves the
	 * state.
	 */
	private void saveAndEnd() {
		SharedPreferences settings = parent.getContext().getSharedPreferences("GM2Options", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("hd", true);
		editor.putBoolean("lifx", lifx);
		editor.putBoolean("sound", sound);
		editor.putBoolean("vibration", vibration);
		editor.putInt("pickaxe_button", pickaxe);
		editor.putInt("controls", controls);
		// commit() finishes writing before it returns, so the values are stored by the time
		// parent.loadPreferences() runs.
		editor.commit();
		
		parent.loadPreferences();
		if (fromGame) {
			parent.resetControls();
			endStateImmediately();
		} else {
			endState();
		}
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The same id names a different button depending on showingLifx, so the page flag must be
		// checked first.
		if (showingLifx) {
			switch (buttonId) {
			case BUTTON_LIFX_BACK:
				showingLifx = false;
				buttons = mainButtons;
				break;
			case BUTTON_LIFX_TOGGLE:
				// The LIFX toggle connects or disconnects at once, but the flag is only persisted
				// by saveAndEnd. A toast appears only when disconnectLifx returns true.
				lifx = !lifx;
				buttons[BUTTON_LIFX_TOGGLE].setLabels(lifx?"*OOn":"*OOff", lifx?"*ROn":"*ROff");
				if (lifx) {
					parent.connectLifx(true);
				} else {
					if (parent.disconnectLifx()) {
						parent.mCurrentToast = new Toast(2, "*HDisconnected from lifx", "", 0);
					}
				}
				break;
			case BUTTON_LIFX_LINK:
				parent.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://store.lifx.co/")));
				break;
			}
		} else {
			switch(buttonId) {
			case BUTTON_BACK:
				saveAndEnd();
				break;
			case BUTTON_LIFX:
				showingLifx = true;
				buttons = altButtons;
				break;
			case BUTTON_SOUND:
				sound = !sound;
				buttons[BUTTON_SOUND].setLabels(sound?"*OOn":"*OOff", sound?"*ROn":"*ROff");
				break;
			case BUTTON_VIBRATION:
				vibration = !vibration;
				buttons[BUTTON_VIBRATION].setLabels(vibration?"*OOn":"*OOff", vibration?"*ROn":"*ROff");
				break;
			// Starts a confirmation conversation through the parent; no progress is changed here.
			case BUTTON_CLEAR:
				parent.startSpecialConversationGeneral(MineCore.SPECIAL_CONV_DELETE_PROGRESS, R.array.conversation_sure_del_progress);
				break;
			case BUTTON_PICKAXE:
				// Cycles 0, 1, 2, 0 in general. With Simple controls (0), the step to 2 is turned
				// back into 0, so the cycle is 0, 1, 0.
				if (pickaxe < 2) {
					pickaxe++;
				} else {
					pickaxe = 0;
				}
				if (pickaxe == 2 && controls == 0) { //simple
					pickaxe = 0;
				}
				if (pickaxe == 0) {
					buttons[BUTTON_PICKAXE].setLabels("*OAuto", "*RAuto");
				} else if (pickaxe == 1) {
					buttons[BUTTON_PICKAXE].setLabels("*OToggle", "*RToggle");
				} else {
					buttons[BUTTON_PICKAXE].setLabels("*OHold", "*RHold");
				}
				break;
			case BUTTON_THUMBPAD:
				// Cycles 0, 1, 2, 0. For example, controls 2 with pickaxe 2 becomes controls 0,
				// which forces pickaxe to 0 and updates its label, keeping the same rule as the
				// pickaxe cycle.
				if (controls < 2) {
					controls++;
				} else {
					controls = 0;
				}
				if (controls == 0) {
					buttons[BUTTON_THUMBPAD].setLabels("*OSimple", "*RSimple");
					if (pickaxe == 2) { //if hold
						//hold is not offered with simple controls
						buttons[BUTTON_PICKAXE].setLabels("*OAuto", "*RAuto");
						pickaxe = 0;
					}
				} else if (controls == 1) {
					buttons[BUTTON_THUMBPAD].setLabels("*OLeft", "*RLeft");
				} else {
					buttons[BUTTON_THUMBPAD].setLabels("*ORight", "*RRight");
				}
				break;
			}
		}
	}

	@Override
	public void updateDelegate(double elapsed) {
		// Refreshes the book offset on every update so each frame uses a new value.
		mBookPos = parent.getPerlin1D();
	}
	
	@Override
	protected boolean updateConversation() {
		return true;
	}

	@Override
	public void onResume() {
		// Refreshes the offset so the first frame after resuming does not use a stale value.
		mBookPos = parent.getPerlin1D();
	}
}
