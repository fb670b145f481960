/*
 * Shows three save slots for the classic game, each as a row with a slot button and an X delete
 * button, plus a Back button. A slot with a save starts a separate activity that resumes it, and
 * an empty slot switches to state 31 with that slot number. Delete records the slot in
 * mDeleteSlotID and opens a confirmation conversation, and confirmDelete later removes the file
 * and calls onResume. The constructor and onResume both read slot presence from FileAdaptor and
 * build the buttons from it. While mLoading is set, the frame shows a progress bar driven by
 * notifyProgress and rotating stats instead of the buttons.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.Intent;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.mineclassic.filesystem.FileAdaptor;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class LoadSaveGameClassicState extends GameState implements LoadingListener {

	/**
	 * Indices into the seven-element buttons array; onKeyDown treats slots and deletes as two
	 * columns of three rows, with Back to the left.
	 */
	private static final int	BUTTON_SLOT1	= 0;
	private static final int	BUTTON_SLOT2	= 1;
	private static final int	BUTTON_SLOT3	= 2;
	private static final int	BUTTON_SLOT1_DEL=3;
	private static final int	BUTTON_SLOT2_DEL=4;
	private static final int	BUTTON_SLOT3_DEL=5;
	private static final int	BUTTON_BACK		= 6;
	/**
	 * Vertical offset taken from the parent's 1D Perlin value and added to every book-relative y
	 * position, so the book and its contents move together.
	 */
	private float				mBookPos;
	private boolean				hasSaveSlot1	= false;
	private boolean				hasSaveSlot2	= false;
	private boolean				hasSaveSlot3	= false;

	private static final String SLOT_1			=	"Slot 1";
	private static final String SLOT_2			=	"Slot 2";
	private static final String SLOT_3			=	"Slot 3";
	private static final String NEW_GAME		=	"New Game";
	private static final String LOADING			=	"Loading... ";

	/**
	 * Cap for mWidescreenOffset, which grows by elapsed/10 per update while loading; at elapsed
	 * 100 it gains 10 a frame and stops at 45 on the fifth.
	 */
	private static final int WIDESCREEN_LIMIT		=	45;
	private int				 mWidescreenOffset		=   0;
	private boolean			 mLoading				= false;
	private int			 	 mLoadingPercentage		= 0;
	private String			 mRandomStat;
	private float			 mRandomStatTimer;
	private float			 mFade					= 0.0f;


	public LoadSaveGameClassicState(MineCore parent) {
		super(parent);
		mBookPos = parent.getPerlin1D();
		stateType = 29;
		invertInput = true;

		hasSaveSlot1 = FileAdaptor.hasSaveSlot(1);
		hasSaveSlot2 = FileAdaptor.hasSaveSlot(2);
		hasSaveSlot3 = FileAdaptor.hasSaveSlot(3);
		buttons = new Button[7];
		// Rows sit 70 pixels apart (78, 148, 218 below the canvas top); the first label differs
		// for slots with and without a save.
		buttons[BUTTON_SLOT1] = new Button (hasSaveSlot1 ? "*OSLOT 1" : "*GSLOT 1", "*RSLOT 1", 0.8f, 335, (int) (parent.mCanvasHeight - 78) );
		buttons[BUTTON_SLOT2] = new Button (hasSaveSlot2 ? "*OSLOT 2" : "*GSLOT 2", "*RSLOT 2", 0.8f, 335, (int) (parent.mCanvasHeight - 148) );
		buttons[BUTTON_SLOT3] = new Button (hasSaveSlot3 ? "*OSLOT 3" : "*GSLOT 3", "*RSLOT 3", 0.8f, 335, (int) (parent.mCanvasHeight - 218) );
		buttons[BUTTON_SLOT1_DEL] = new Button (hasSaveSlot1 ? "*RX" : "*GX", "*HX", 0.7f, 400, (int) (parent.mCanvasHeight - 78) );
		buttons[BUTTON_SLOT2_DEL] = new Button (hasSaveSlot2 ? "*RX" : "*GX", "*HX", 0.7f, 400, (int) (parent.mCanvasHeight - 148) );
		buttons[BUTTON_SLOT3_DEL] = new Button (hasSaveSlot3 ? "*RX" : "*GX", "*HX", 0.7f, 400, (int) (parent.mCanvasHeight - 218) );
		buttons[BUTTON_BACK] = new Button ("*OBack", "*RBack", 0.8f, 130, (int) (parent.mCanvasHeight - 238) );

		// Focus starts on slot 1 for D-pad input here, whereas onResume focuses Back instead.
		if (parent.isGoogleTV())
			buttons[BUTTON_SLOT1].setFocussed(true);
	}

	@Override
	protected boolean endingFades() {
		return mLoading;
	}

	@Override
	protected boolean startFades() {
		return false;
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float width, float height) {
		// The overlay is drawn with 0.7 black, and the colour must go back to opaque white before
		// the book, or the book would be tinted too.
		parent.setBlend (gl, 1);
		parent.drawSprite (gl, SpriteHandler.campBg, width / 2, 1, height , 3, 0, 1, 1);
		gl.glColor4f(0, 0, 0, 0.7f);
		parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0 , 2, 0, 1, 1);
		gl.glColor4f(1, 1, 1, 1);
		parent.drawSprite (gl, SpriteHandler.inventoryBg, width / 2, 1, (height + mBookPos), 3, 0, 1, 1);

		if (mLoading) {
			// stringBuf is shared across draws, so it is emptied before each new text is inserted.
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0,LOADING);
			parent.drawSprite(gl, SpriteHandler.loadingBarBase, 275, 0, (height - 150) + mBookPos, 2, 0, 1, 1);
			// Bar width scales by percentage/100, and its x moves from 278 to 277 once progress
			// passes 10.
			parent.drawSprite(gl, SpriteHandler.loadingBar, mLoadingPercentage > 10 ? 277 : 278 , 0, (height - 147.5f) + mBookPos, 2, 0, mLoadingPercentage/100.0f, 1, true);
			parent.drawString(gl, 335, (height - 123) + mBookPos, stringBuf, true, 0.6f);

			// A stat appears only after progress has begun, because updateDelegate picks
			// mRandomStat only then.
			if (mLoadingPercentage > 0 && mRandomStat != null) {
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0,mRandomStat);
				parent.getTextRenderer().drawString(gl, 335, (height - 193) + mBookPos, stringBuf, true, 0.35f, true, 170, true);

			}
		} else {
			drawButtons (gl, mBookPos);

			stringBuf.delete(0, stringBuf.length());
			// Each row reads "Slot N" when a save exists and "New Game" otherwise.
			stringBuf.insert(0, hasSaveSlot1 ? SLOT_1 : NEW_GAME);
			parent.getTextRenderer().drawString(gl, 330, (height - 105) + mBookPos, stringBuf, true, 0.5f, false, true);

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, hasSaveSlot2 ? SLOT_2 : NEW_GAME);
			parent.getTextRenderer().drawString(gl, 330, (height - 175) + mBookPos, stringBuf, true, 0.5f, false, true);

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, hasSaveSlot3 ? SLOT_3 : NEW_GAME);
			parent.getTextRenderer().drawString(gl, 330, (height - 245) + mBookPos, stringBuf, true, 0.5f, false, true);
		}
	}

	@Override
	public boolean onKeyDown (int keyCode) {
		// Returns true for the five handled keys even when focus does not move, and false for all
		// other keys.
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			clickCurrentButton();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up and Down move within a column; the top and bottom rows leave focus unchanged.
			if (buttons[BUTTON_SLOT3_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2_DEL);
			} else if (buttons[BUTTON_SLOT2_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT1_DEL);
			} else if (buttons[BUTTON_SLOT3].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2);
			} else if (buttons[BUTTON_SLOT2].isFocussed()) {
				setButtonFocus(BUTTON_SLOT1);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (buttons[BUTTON_SLOT1_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2_DEL);
			} else if (buttons[BUTTON_SLOT2_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT3_DEL);
			} else if (buttons[BUTTON_SLOT1].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2);
			} else if (buttons[BUTTON_SLOT2].isFocussed()) {
				setButtonFocus(BUTTON_SLOT3);
			}
			break;
		// Left from a delete button goes to its slot; from anything else that is not Back,
		// including no focus, it goes to Back.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (buttons[BUTTON_SLOT1_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT1);
			} else if (buttons[BUTTON_SLOT2_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2);
			} else if (buttons[BUTTON_SLOT3_DEL].isFocussed()) {
				setButtonFocus(BUTTON_SLOT3);
			} else if (!buttons[BUTTON_BACK].isFocussed()){
				setButtonFocus(BUTTON_BACK);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right from Back always lands on slot 1, whichever row was used before.
			if (buttons[BUTTON_BACK].isFocussed()) {
				setButtonFocus(BUTTON_SLOT1);
			} else if (buttons[BUTTON_SLOT1].isFocussed()) {
				setButtonFocus(BUTTON_SLOT1_DEL);
			} else if (buttons[BUTTON_SLOT2].isFocussed()) {
				setButtonFocus(BUTTON_SLOT2_DEL);
			} else if (buttons[BUTTON_SLOT3].isFocussed()) {
				setButtonFocus(BUTTON_SLOT3_DEL);
			}
			break;
		default:
			return handled;
		}

		return true;

	}

	@Override
	protected void buttonPressed (int butPressed) {
		switch (butPressed) {
		case BUTTON_BACK:
			endState ();
			break;
		case BUTTON_SLOT1:
			// With a save the game is resumed in its own activity; without one, state 31 receives
			// the slot number.
			if (hasSaveSlot1) {
				initMineBlox(1);
			} else {
				parent.changeState(31, 1);
			}

			break;
		case BUTTON_SLOT2:
			if (hasSaveSlot2) {
				initMineBlox(2);
			} else {
				parent.changeState(31, 2);
			}
			break;
		case BUTTON_SLOT3:
			if (hasSaveSlot3) {
				initMineBlox(3);
			} else {
				parent.changeState(31, 3);
			}
			break;
		case BUTTON_SLOT1_DEL:
			// Delete acts only on occupied slots; the slot is stored first so confirmDelete knows
			// which file to remove once the user agrees.
			if (hasSaveSlot1) {
				mDeleteSlotID = 1;
				parent.startSpecialConversation(MineCore.SPECIAL_CONV_SURE_DELETE_SAVE);
			}
			break;
		case BUTTON_SLOT2_DEL:
			if (hasSaveSlot2) {
				mDeleteSlotID = 2;
				parent.startSpecialConversation(MineCore.SPECIAL_CONV_SURE_DELETE_SAVE);
			}
			break;
		case BUTTON_SLOT3_DEL:
			if (hasSaveSlot3) {
				mDeleteSlotID = 3;
				parent.startSpecialConversation(MineCore.SPECIAL_CONV_SURE_DELETE_SAVE);
			}
			break;
		}
	}

	private void initMineBlox(int slotID) {
		Intent intent = new Intent();
		// Explicit intent naming the classic game activity, passing the slot and a difficulty of
		// 0.
		intent.setClassName("au.com.norlenex.mine2", "au.com.norlenex.mine2.mineclassic.MineClassicMain");
		intent.putExtra("saveSlot", slotID);
		intent.putExtra(	"difficulty", 0);
		parent.getActivityParent().startActivity(intent);
	}

	@Override
	public void updateDelegate(double elapsed) {
		mBookPos = parent.getPerlin1D();

		if (mLoading) {
			if (mWidescreenOffset < WIDESCREEN_LIMIT) {
				mWidescreenOffset += (elapsed / 10);
				if (mWidescreenOffset > WIDESCREEN_LIMIT) {
					mWidescreenOffset = WIDESCREEN_LIMIT;
				}
			}
			if (mLoadingPercentage > 0) {
				mRandomStatTimer -= elapsed;
				// mRandomStatTimer starts at 0, so the first stat is picked on the first update
				// after progress begins, then every 3000 units of elapsed.
				if (mRandomStatTimer <= 0) {
					mRandomStatTimer = 3000f;
					mRandomStat = parent.getStats().getRandomStat();
				}
			}
			// mFade rises by elapsed/1000 per update only after progress passes 94.
			if (mLoadingPercentage > 94) {
				mFade += (elapsed / 1000.0f);
			}
		}
	}

	@Override
	protected boolean updateConversation() {
			return true;
	}

	@Override
	public void notifyProgress(int currentValue, int targetValue) {
		// For example, 3 of 7 gives 100/7*3 = 42.86, cast down to 42; equal values are forced to
		// 100 so float rounding cannot leave the bar at 99.
		mLoadingPercentage = (int) (100 / (float) targetValue * currentValue);
		if (currentValue == targetValue) {
			mLoadingPercentage = 100;
		}
	}

	/**
	 * Slot awaiting confirmation, or -1 when none; buttonPressed sets it and confirmDelete
	 * consumes it.
	 */
	private int mDeleteSlotID = -1;
	/**
	 * Deletes the stored slot, rebuilds the buttons through onResume to show the empty slot, then
	 * clears the id so a second call does nothing.
	 */
	public void confirmDelete() {
		if (mDeleteSlotID != -1) {
			FileAdaptor.deleteSaveFile(mDeleteSlotID);
			onResume();

			mDeleteSlotID = -1;
		}
	}

	@Override
	public void onResume() {
		// Clears loading state and rebuilds every button from the current save files, so labels
		// match what is on disk after returning or deleting.
		mLoading = false;
		mRandomStat = null;
		buttons = new Button[7];
		mBookPos = parent.getPerlin1D();
		hasSaveSlot1 = FileAdaptor.hasSaveSlot(1);
		hasSaveSlot2 = FileAdaptor.hasSaveSlot(2);
		hasSaveSlot3 = FileAdaptor.hasSaveSlot(3);
		buttons[BUTTON_SLOT1] = new Button (hasSaveSlot1 ? "*OSLOT 1" : "*GSLOT 1", "*RSLOT 1", 0.8f, 335, (int) (parent.mCanvasHeight - 78) );
		buttons[BUTTON_SLOT2] = new Button (hasSaveSlot2 ? "*OSLOT 2" : "*GSLOT 2", "*RSLOT 2", 0.8f, 335, (int) (parent.mCanvasHeight - 148) );
		buttons[BUTTON_SLOT3] = new Button (hasSaveSlot3 ? "*OSLOT 3" : "*GSLOT 3", "*RSLOT 3", 0.8f, 335, (int) (parent.mCanvasHeight - 218) );
		buttons[BUTTON_SLOT1_DEL] = new Button (hasSaveSlot1 ? "*RX" : "*GX", "*HX", 0.7f, 400, (int) (parent.mCanvasHeight - 78) );
		buttons[BUTTON_SLOT2_DEL] = new Button (hasSaveSlot2 ? "*RX" : "*GX", "*HX", 0.7f, 400, (int) (parent.mCanvasHeight - 148) );
		buttons[BUTTON_SLOT3_DEL] = new Button (hasSaveSlot3 ? "*RX" : "*GX", "*HX", 0.7f, 400, (int) (parent.mCanvasHeight - 218) );
		buttons[BUTTON_BACK] = new Button ("*OBack", "*RBack", 0.8f, 130, (int) (parent.mCanvasHeight - 238) );
		if (parent.isGoogleTV())
			buttons[BUTTON_BACK].setFocussed(true);
		mLoadingPercentage = 0;
		mFade = 0;
	}
}
