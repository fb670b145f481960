/*
 * Shows three save slots, each with a delete button, plus a Back button, all drawn on a book
 * sprite that bobs with parent.getPerlin1D(). Choosing a slot either starts a new game or loads
 * the existing save. The constructor and onResume both read FileAdaptor.getSaveList() and rebuild
 * the seven buttons, labelled by whether each slot holds a save. Choosing an occupied slot sets
 * the parent's save slot, sets mLoading and passes this object to startMainGame as the
 * LoadingListener. notifyProgress then feeds the loading bar in drawFrameDelegate and the stat and
 * fade timers in updateDelegate. Delete buttons open a confirmation conversation and store the
 * slot number in mDeleteSlotID for confirmDelete to use.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.filesystem.SaveSlot;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

/**
 * state where the player can choose their save point and pick a difficulty level
 */
public class LoadSaveGameState extends GameState implements LoadingListener {

	/**
	 * Indices into buttons: slots 0-2 come first, then their delete buttons in the same order, so
	 * each delete index is its slot index plus 3.
	 */
	private static final int BUTTON_SLOT1 = 0;
	private static final int BUTTON_SLOT2 = 1;
	private static final int BUTTON_SLOT3 = 2;
	private static final int BUTTON_SLOT1_DEL = 3;
	private static final int BUTTON_SLOT2_DEL = 4;
	private static final int BUTTON_SLOT3_DEL = 5;
	/**
	 * Back sits in the last index, so all seven buttons fit an array of length 7.
	 */
	private static final int BUTTON_BACK = 6;

	private static final String LOADING = "Loading... ";
	private static final String NEW_GAME = "New Game";

	/**
	 * Upper bound for mWidescreenOffset, which grows only while a save is loading.
	 */
	private static final int WIDESCREEN_LIMIT = 45;

	/**
	 * An int, so the compound add in updateDelegate truncates each step; it starts at 0 and is
	 * never reset here.
	 */
	private int mWidescreenOffset;

	/**
	 * Vertical offset added to the book, the buttons and all text, so they move together.
	 */
	private float mBookPos;

	/**
	 * Array of valid save slots
	 */
	private SaveSlot[] saveList;
			
	/**
	 * Set by choosing an occupied slot and cleared by onResume; while true, drawFrameDelegate
	 * shows the progress bar instead of the buttons, and endingFades returns true.
	 */
	private boolean mLoading = false;
	
	/**
	 * Percentage from 0 to 100, written only by notifyProgress and reset by onResume.
	 */
	private int mLoadingPercentage = 0;
	
	/**
	 * random statistic on loading the world
	 */
	private String mRandomStat;
	/**
	 * Countdown until the next random stat; it starts at 0, so a stat is picked on the first
	 * update after progress passes 0.
	 */
	private float mRandomStatTimer;
	
	/**
	 * Fading in or out rendering
	 */
	private float mFade = 0f;
	
	/**
	 * save id to delete once the confirmation dialog is complete
	 */
	private int mDeleteSlotID = -1;

	/**
	 * difficulty level strings
	 */
	private String difficulties[] = {"Kids","Easy","Medium","Hard","Pro", "Extreme"};

	/**
	 * will become true if player has earned stars on any of the theme unlock levels
	 */
	private boolean themeUnlocked = false;
	
	public LoadSaveGameState(MineCore parent) {
		super(parent);

		// Set before the first update so the first frame already has the right offset.
		mBookPos = parent.getPerlin1D();
		stateType = 14;
		invertInput = true;
		
		// Entries 0-2 stand for slots 1-3, and a null entry is an empty slot; a null array means
		// the save directory could not be created.
		saveList = FileAdaptor.getSaveList();
		
		// Star counts from the "levelProgress" preferences for four level keys, each defaulting to
		// 0.
		SharedPreferences sp = parent.getContext().getSharedPreferences("levelProgress", 0);
		int stars = sp.getInt("Level_21_15_b", 0);
		int hstars = sp.getInt("Level_31_15_b", 0);
		int mstars = sp.getInt("Level_22_15_b", 0);
		int mhstars = sp.getInt("Level_32_15_b", 0);
		
		// Any non-zero count sends new games to state 34 instead of 24 in buttonPressed.
		themeUnlocked = stars > 0 || hstars > 0 || mstars > 0 || mhstars > 0;
		
		// The save list can't be indexed here, so every button is built with its empty-slot label;
		// endState is called and TV focus goes to Back.
		if(saveList == null) {
			parent.mCurrentToast = new Toast(2, "*RError", "Could not create save directory. " +
					"SD card permission problem?", 0);
			endState();
			buttons = new Button[7];
			buttons[BUTTON_SLOT1] = new Button("*GSLOT 1","*RSLOT 1",.8f,335,(int)(parent.mCanvasHeight - 78f));
			buttons[BUTTON_SLOT2] = new Button("*GSLOT 2","*RSLOT 2",.8f,335,(int)(parent.mCanvasHeight - 148f));
			buttons[BUTTON_SLOT3] = new Button("*GSLOT 3","*RSLOT 3",.8f,335,(int)(parent.mCanvasHeight - 218f));
			buttons[BUTTON_SLOT1_DEL] = new Button("*GX","*HX",.7f,400,(int)(parent.mCanvasHeight - 78f));
			buttons[BUTTON_SLOT2_DEL] = new Button("*GX","*HX",.7f,400,(int)(parent.mCanvasHeight - 148f));
			buttons[BUTTON_SLOT3_DEL] = new Button("*GX","*HX",.7f,400,(int)(parent.mCanvasHeight - 218f));
			buttons[BUTTON_BACK] = new Button("*OBack","*RBack",.8f,130,(int)(parent.mCanvasHeight - 238f));
			if(parent.isGoogleTV()) buttons[BUTTON_BACK].setFocussed(true);
			return;
		}
		
		buttons = new Button[7];
		// Occupied slots get a different label prefix from empty ones. The rows sit 78, 148 and
		// 218 below the canvas top, and each delete button shares its slot's row at x 400.
		buttons[BUTTON_SLOT1] = new Button((saveList[0] == null ? "*GSLOT 1":"*OSLOT 1"),"*RSLOT 1",.8f,335,(int)(parent.mCanvasHeight - 78f));
		buttons[BUTTON_SLOT2] = new Button((saveList[1] == null ? "*GSLOT 2":"*OSLOT 2"),"*RSLOT 2",.8f,335,(int)(parent.mCanvasHeight - 148f));
		buttons[BUTTON_SLOT3] = new Button((saveList[2] == null ? "*GSLOT 3":"*OSLOT 3"),"*RSLOT 3",.8f,335,(int)(parent.mCanvasHeight - 218f));
		buttons[BUTTON_SLOT1_DEL] = new Button((saveList[0] == null ? "*GX":"*RX"),"*HX",.7f,400,(int)(parent.mCanvasHeight - 78f));
		buttons[BUTTON_SLOT2_DEL] = new Button((saveList[1] == null ? "*GX":"*RX"),"*HX",.7f,400,(int)(parent.mCanvasHeight - 148f));
		buttons[BUTTON_SLOT3_DEL] = new Button((saveList[2] == null ? "*GX":"*RX"),"*HX",.7f,400,(int)(parent.mCanvasHeight - 218f));
		buttons[BUTTON_BACK] = new Button("*OBack","*RBack",.8f,130,(int)(parent.mCanvasHeight - 238f));
		// The constructor starts TV focus on slot 1, while onResume starts it on Back.
		if(parent.isGoogleTV()) buttons[BUTTON_SLOT1].setFocussed(true);
		
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight) {
		parent.setBlend(gl , 1);

		//draw save screen background

		parent.drawSprite(gl, SpriteHandler.campBg, canvasWidth / 2, 1,
				canvasHeight, 3, 0, 1f, 1f);

		//draw cutoff
		gl.glColor4f(0f, 0f, 0f, 0.7f);
		// The cutoff sprite is drawn with a black tint at 0.7 alpha; the colour is reset to opaque
		// white just after, so later sprites are not tinted.
		parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0,
				0, 2, 0, 1f, 1f);
		gl.glColor4f(1f, 1f, 1f, 1f); 


		parent.drawSprite(gl, SpriteHandler.inventoryBg, canvasWidth / 2, 1,
				canvasHeight + mBookPos, 3, 0, 1f, 1f);

		if(mLoading) {
			// The shared stringBuf is cleared and refilled for each string drawn.
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, LOADING);

			parent.drawSprite(gl, SpriteHandler.loadingBarBase, 275, 0, mBookPos + (canvasHeight - 150), 2, 0, 1f, 1f);
			// Bar width scales by percentage / 100 (40 gives 0.4), and the x position moves from
			// 278 to 277 once progress passes 10.
			parent.drawSprite(gl, SpriteHandler.loadingBar, (mLoadingPercentage > 10 ? 277 : 278), 0, mBookPos + (canvasHeight - 147.5f), 2, 0, (float)mLoadingPercentage / 100f, 1f, true);

			//draw loading text
			parent.drawString(gl, 335, mBookPos + (canvasHeight - 123), stringBuf, true, 0.6f);
			
			// A stat only appears after loading reports progress and updateDelegate has picked
			// one.
			if(mLoadingPercentage > 0 && mRandomStat != null) {
				//draw a random statistic
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, mRandomStat);
				parent.getTextRenderer().drawString(gl, 335, mBookPos + (canvasHeight - 193), stringBuf, true, 0.35f, true, 170, true);
			}
		} else {
			drawButtons(gl, mBookPos);

			//draw save slot names
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, saveList[0] == null ? NEW_GAME : saveList[0].getName());
			parent.getTextRenderer().drawString(gl, 330, mBookPos + (canvasHeight - 95), stringBuf, true, 0.4f, false, true);
			if(saveList[0] != null) {
				stringBuf.delete(0, stringBuf.length());
				// Stored difficulty plus one indexes difficulties, so -1 shows "Kids", 0 shows
				// "Easy", and 4 shows "Extreme".
				stringBuf.insert(0, difficulties[saveList[0].getDifficulty() + 1]);
				parent.getTextRenderer().drawString(gl, 330, mBookPos + (canvasHeight - 115), stringBuf, true, 0.4f, false, true);
			}

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, saveList[1] == null ? NEW_GAME : saveList[1].getName());
			parent.getTextRenderer().drawString(gl, 330, mBookPos + (canvasHeight - 165), stringBuf, true, 0.4f, false, true);
			if(saveList[1] != null) {
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, difficulties[saveList[1].getDifficulty() + 1]);
				parent.getTextRenderer().drawString(gl, 330, mBookPos + (canvasHeight - 185), stringBuf, true, 0.4f, false, true);
			}

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, saveList[2] == null ? NEW_GAME : saveList[2].getName());
			parent.getTextRenderer().drawString(gl, 330, mBookPos + (canvasHeight - 233), stringBuf, true, 0.4f, false, true);
			if(saveList[2] != null) {
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, difficulties[saveList[2].getDifficulty() + 1]);
				parent.getTextRenderer().drawString(gl, 330, mBookPos + (canvasHeight - 253), stringBuf, true, 0.4f, false, true);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// The D-pad moves focus over a grid with a slot column and a delete column, three rows
		// each, and Back to the left of both; moves that would leave the grid do nothing.
		switch(keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up and down stay within the focused column and stop at its first or last row.
			if(buttons[BUTTON_SLOT3_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2_DEL);
			} else if(buttons[BUTTON_SLOT2_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT1_DEL);
			} else if(buttons[BUTTON_SLOT3].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2);
			} else if(buttons[BUTTON_SLOT2].isFocussed()) {
				setButtonFocus(BUTTON_SLOT1);
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if(buttons[BUTTON_SLOT1_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2_DEL);
			} else if(buttons[BUTTON_SLOT2_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT3_DEL);
			} else if(buttons[BUTTON_SLOT1].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2);
			} else if(buttons[BUTTON_SLOT2].isFocussed()) {
				setButtonFocus(BUTTON_SLOT3);
			}
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left from a delete button goes to its own slot; from any other focus, or from no
			// focus, it goes to Back.
			if(buttons[BUTTON_SLOT1_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT1);
			} else if(buttons[BUTTON_SLOT2_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2);
			} else if(buttons[BUTTON_SLOT3_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT3);
			} else if(!buttons[BUTTON_BACK].isFocussed()) {
				setButtonFocus(BUTTON_BACK);
			}
			return true;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right from Back always goes to slot 1; from a slot it goes to that slot's delete
			// button.
			if(buttons[BUTTON_BACK].isFocussed()) {
				setButtonFocus(BUTTON_SLOT1);
			} else if(buttons[BUTTON_SLOT1].isFocussed()) {
				setButtonFocus(BUTTON_SLOT1_DEL);
			} else if(buttons[BUTTON_SLOT2].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2_DEL);
			} else if(buttons[BUTTON_SLOT3].isFocussed()) {
				setButtonFocus(BUTTON_SLOT3_DEL);
			}
			return true;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Fires whichever button holds focus, through the same buttonPressed path as touch.
			clickCurrentButton();	
			return true;
		}
		// Keys not listed are not consumed.
		return false;
	}

	@Override
	protected void buttonPressed(int id) {
		switch(id) {
		case BUTTON_SLOT1:
			// An empty slot opens new-game setup and passes the 1-based slot number as the second
			// changeState argument.
			if(saveList[0] == null) {
				if(themeUnlocked) {
					parent.changeState(34, 1);
				} else {
					parent.changeState(24, 1);
				}
			} else {
				// A fresh SaveSlot named "Slot N" with number N and the stored difficulty becomes
				// the parent's active slot before loading starts.
				parent.setSaveSlot(new SaveSlot("Slot 1", 1, false, saveList[0].getDifficulty()));
				mLoading = true;
				// Passing this as the listener makes notifyProgress drive the loading display.
				parent.startMainGame(-1,0,null,false, this);
			}
			break;

		case BUTTON_SLOT2:
			if(saveList[1] == null) {
				if(themeUnlocked) {
					parent.changeState(34, 2);
				} else {
					parent.changeState(24, 2);
				}
			} else {
				parent.setSaveSlot(new SaveSlot("Slot 2", 2, false, saveList[1].getDifficulty()));
				mLoading = true;
				parent.startMainGame(-1,0,null,false, this);
			}
			break;

		case BUTTON_SLOT3:
			if(saveList[2] == null) {
				if(themeUnlocked) {
					parent.changeState(34, 3);
				} else {
					parent.changeState(24, 3);
				}
			} else {
				parent.setSaveSlot(new SaveSlot("Slot 3", 3, false, saveList[2].getDifficulty()));
				mLoading = true;
				parent.startMainGame(-1,0,null,false, this);
			}
			break;

		case BUTTON_BACK:
			endState();
			break;

		case BUTTON_SLOT1_DEL:
			// Delete does nothing on an empty slot. Otherwise it records the 1-based slot number
			// and asks for confirmation.
			if(saveList[0]!= null) {
				mDeleteSlotID = 1;
				parent.startSpecialConversation(MineCore.SPECIAL_CONV_SURE_DELETE_SAVE);
			}
			break;

		case BUTTON_SLOT2_DEL:
			if(saveList[1]!= null) {
				mDeleteSlotID = 2;
				parent.startSpecialConversation(MineCore.SPECIAL_CONV_SURE_DELETE_SAVE);
			}
			break;

		case BUTTON_SLOT3_DEL:
			if(saveList[2]!= null) {
				mDeleteSlotID = 3;
				parent.startSpecialConversation(MineCore.SPECIAL_CONV_SURE_DELETE_SAVE);
			}
			break;

		}
	}

	@Override
	public void updateDelegate(double elapsed) {
		// Refreshed every update, loading or not, so the book keeps moving.
		mBookPos = parent.getPerlin1D();
		
		if(mLoading) {
			// With elapsed 16, each update computes (int)(offset + 1.6), adding 1 each time, so 45
			// is reached after 45 such updates; an elapsed under 10 adds nothing.
			if(mWidescreenOffset < WIDESCREEN_LIMIT) {
				mWidescreenOffset += (elapsed / 10);
				if(mWidescreenOffset > WIDESCREEN_LIMIT) mWidescreenOffset = WIDESCREEN_LIMIT;
			}
			
			if(mLoadingPercentage > 0) {
				mRandomStatTimer -= elapsed;
				if(mRandomStatTimer <= 0) {
					// Once set, the stat changes every 3000 units of elapsed.
					mRandomStatTimer = 3000f;
					mRandomStat = parent.getStats().getRandomStat();
				}
			}
			
			// Above 94 percent, mFade rises by elapsed / 1000 per update, so 500 adds 0.5; it is
			// not capped.
			if(mLoadingPercentage > 94) {
				mFade += (elapsed / 1000);
			} 

		}
	}

	@Override
	protected boolean startFades() {	
		return false;
	}

	@Override
	protected boolean endingFades() {
		// The ending fade is requested only while a save is loading.
		return mLoading;
	}

	@Override
	protected boolean updateConversation() {
		return true;
	}

	@Override
	public void notifyProgress(int progress, int target) {
		// Progress 1 of target 4 gives 25. The float product can land just under 100 at
		// completion, so progress == target forces exactly 100; this also turns 0 of 0 (NaN cast
		// to 0) into 100.
		mLoadingPercentage = (int)((100f / (float)target) * (float)progress);
		if(progress == target) mLoadingPercentage = 100;
	}
	
	@Override
	public void onResume() {
		//clear loading status
		mLoading = false;
		// Clearing the stat keeps an old one from showing when a later load begins.
		mRandomStat = null;
		
		buttons = new Button[7];

		mBookPos = parent.getPerlin1D();
		
		saveList = FileAdaptor.getSaveList();
		if(saveList == null) {
			parent.mCurrentToast = new Toast(2, "*RError", "Could not create save directory. " +
					"SD card permission problem?", 0);
			endState();
			// On failure, an empty three-entry array stands in for the list, so all slots are
			// built and drawn as New Game.
			saveList = new SaveSlot[3];
		}

		buttons[BUTTON_SLOT1] = new Button((saveList[0] == null ? "*GSLOT 1":"*OSLOT 1"),"*RSLOT 1",.8f,335,(int)(parent.mCanvasHeight - 78f));
		buttons[BUTTON_SLOT2] = new Button((saveList[1] == null ? "*GSLOT 2":"*OSLOT 2"),"*RSLOT 2",.8f,335,(int)(parent.mCanvasHeight - 148f));
		buttons[BUTTON_SLOT3] = new Button((saveList[2] == null ? "*GSLOT 3":"*OSLOT 3"),"*RSLOT 3",.8f,335,(int)(parent.mCanvasHeight - 218f));
		buttons[BUTTON_SLOT1_DEL] = new Button((saveList[0] == null ? "*GX":"*RX"),"*HX",.7f,400,(int)(parent.mCanvasHeight - 78f));
		buttons[BUTTON_SLOT2_DEL] = new Button((saveList[1] == null ? "*GX":"*RX"),"*HX",.7f,400,(int)(parent.mCanvasHeight - 148f));
		buttons[BUTTON_SLOT3_DEL] = new Button((saveList[2] == null ? "*GX":"*RX"),"*HX",.7f,400,(int)(parent.mCanvasHeight - 218f));
		buttons[BUTTON_BACK] = new Button("*OBack","*RBack",.8f,130,(int)(parent.mCanvasHeight - 238f));
		if(parent.isGoogleTV()) buttons[BUTTON_BACK].setFocussed(true);
		
		// Reset so a later load starts its bar and fade from zero.
		mLoadingPercentage = 0;
		mFade = 0f;
	}
	
	public void confirmDelete() {
		// Does nothing unless a delete button set mDeleteSlotID; resetting it to -1 afterwards
		// makes repeat calls no-ops.
		if(mDeleteSlotID != -1) {
			//delete function is static
			FileAdaptor.deleteSaveFile(0, mDeleteSlotID, false);
			// Re-reads the save list and rebuilds the buttons, so the deleted slot shows New Game
			// right away.
			onResume();
			mDeleteSlotID = -1;
		}
	}
}
