/*
 * Runs the museum screen on top of a MuseumStatus, passing drawing, updates and touches through to
 * it. Exit, Prev and Next buttons leave the screen or move between collections. Each update
 * enables Prev and Next from the museum's first- and last-collection flags and disables all three
 * buttons while getHasDonated is true; in that state touches only speed up the donation. A shared
 * Conversation shows a welcome or thanks message at construction unless an unlock is pending, and
 * shows the current object's description whenever museum.update returns true. Leaving shows a
 * reward toast when getQuitUnlock returns anything but -1.
 */
package au.com.norlenex.mine2.gamestates;

import android.view.KeyEvent;
import android.view.MotionEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.Toast;

import javax.microedition.khronos.opengles.GL10;

/**
 * State for interacting with museum mode. Basically just a wrapper around a museum status
 */
public class MuseumState extends GameState {
	
	private static final int BUTTON_BACK = 0;
	private static final int BUTTON_PREV = 1;
	private static final int BUTTON_NEXT = 2;

	private MuseumStatus museum;
	private Conversation conversation;

	public MuseumState(MineCore parent, MuseumStatus museum, Conversation conversation) {
		super(parent);
		
		stateType = 10;
		
		this.museum = museum;
		this.conversation = conversation;
		
		//only show the welcome message straight away if there is no unlock pending
		if(!museum.unlockPending()) {
			conversation.startConversation(getMuseumWelcomeMessage(), false, false);
		}
		
		buttons = new Button[3];
		buttons[BUTTON_BACK] = new Button("*OExit","*RExit",0.9f,40,(int)(parent.mCanvasHeight - 40));
		// Prev and Next sit 105 units left and 100 units right of the canvas centre. Their first
		// enabled state comes from the museum, and updateDelegate keeps it current afterwards.
		buttons[BUTTON_PREV] = new Button("*OPrev","*RPrev",0.5f,(int)(parent.mCanvasWidth / 2) - 105,(int)(parent.mCanvasHeight - 30));
		buttons[BUTTON_NEXT] = new Button("*ONext","*RNext",0.5f,(int)(parent.mCanvasWidth / 2) + 100,(int)(parent.mCanvasHeight - 30));
		buttons[BUTTON_PREV].setEnabled(museum.prevEnabled());
		buttons[BUTTON_NEXT].setEnabled(museum.nextEnabled());
		if(parent.isGoogleTV()) buttons[BUTTON_BACK].setFocussed(true);
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight) {
		museum.draw(gl, canvasWidth, canvasHeight);
		drawButtons(gl, 0f);
	}

	@Override
	protected void buttonPressed(int id) {
		switch(id) {
		case BUTTON_BACK:
			endState();
			break;
		case BUTTON_PREV:
			museum.prevCollection();
			break;
		case BUTTON_NEXT:
			museum.nextCollection();
			break;
		}
	}
	
	@Override
	public void endState() {
		// Stops the parent's conversation from bouncing before the state ends.
		if(parent.getConversation() != null) parent.getConversation().setBouncing(false);
		
		//has a reward been unlocked for this collection for completing?
		int quitunlock = museum.getQuitUnlock();
		// -1 means no reward; any other value becomes the toast's last argument.
		if(quitunlock != -1) {
			parent.mCurrentToast = new Toast(6, null, "Collection complete reward", quitunlock);
		}
		super.endState();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Back always leaves, whatever holds focus.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			endState();
			return true;
		}
		
		// With no button focused, the D-pad moves mCurrentItemPos over two rows of three: items
		// 0-2 on top and 3-5 below. Up from the top row focuses Exit and sets the position to -1;
		// left stops at 0 and 3, right stops at 2 and 5. For example, up from 4 goes to 1, and up
		// from 1 goes to Exit.
		if(!buttons[BUTTON_BACK].isFocussed() &&
		   !buttons[BUTTON_NEXT].isFocussed() && 
		   !buttons[BUTTON_PREV].isFocussed()) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if(museum.mCurrentItemPos > 2) {
					museum.mCurrentItemPos -= 3;
				} else {
					setButtonFocus(BUTTON_BACK);
					museum.mCurrentItemPos = -1;
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if(museum.mCurrentItemPos < 3) {
					museum.mCurrentItemPos += 3;
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(museum.mCurrentItemPos > 0 && museum.mCurrentItemPos != 3) {
					museum.mCurrentItemPos--;
				} 		
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(museum.mCurrentItemPos != 2 && museum.mCurrentItemPos < 5) {
					museum.mCurrentItemPos++;
				}
				return true;
			}
			
		} else {
			// With a button focused, Enter clicks it, left and right walk the Exit-Prev-Next row,
			// and down drops focus back to the items.
			switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				clickCurrentButton();
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				setButtonFocus(-1);
				// Coming from Exit the position is -1, so down selects item 0.
				if(museum.mCurrentItemPos < 0) museum.mCurrentItemPos = 0;
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(buttons[BUTTON_NEXT].isFocussed()) {
					setButtonFocus(BUTTON_PREV);
				} else if(buttons[BUTTON_PREV].isFocussed()) {
					setButtonFocus(BUTTON_BACK);
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(buttons[BUTTON_BACK].isFocussed()) {
					setButtonFocus(BUTTON_PREV);
				} else if(buttons[BUTTON_PREV].isFocussed()) {
					setButtonFocus(BUTTON_NEXT);
				}
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean onTouchEventDelegate(float x, float y, int action) {
		// While getHasDonated is true, buttons ignore touches, and only ACTION_DOWN speeds up the
		// donation.
		if(museum.getHasDonated()) {
			if(action == MotionEvent.ACTION_DOWN) {
				museum.speedUpDonation();
			}
			return true;
		}
		
		if(buttons != null) {
			for(int i = 0; i < buttons.length; i++) {
				// Button hit tests use the y value flipped to canvasHeight - y, while
				// museum.onTouchEvent gets the raw y; the first button that reports a hit wins.
				if(buttons[i] != null && buttons[i].onTouchEvent(parent, x, parent.mCanvasHeight -y,action)) {
					buttonPressed(i);
					return true;
				}
			}
		}
		
		// The museum's return value is not used, and the method returns true either way.
		if(museum.onTouchEvent(action, x, y)) {
			
		}
		
		return true;
	}

	@Override
	public void updateDelegate(double elapsed) {
		// A true result means the selected object changed, so its description string array is
		// shown.
		if(museum.update(elapsed)) {
			//show the description of the current object
			conversation.startConversation(parent.getResources().getStringArray(museum.getDescriptionOfCurrentObject()),
					false, false);
		}
		
		//make sure correct buttons are enabled depending on where user is in collections
		if(museum.isFirstCollection()) {
			buttons[BUTTON_PREV].setEnabled(false);
		} else {
			buttons[BUTTON_PREV].setEnabled(true);
		}
		
		if(museum.isLastCollection()) {
			buttons[BUTTON_NEXT].setEnabled(false);
		} else {
			buttons[BUTTON_NEXT].setEnabled(true);
		}
		
		// Donation disables all three buttons; otherwise only Exit is forced back on, and Prev and
		// Next keep the state set just above.
		if(museum.getHasDonated()) {
			buttons[BUTTON_PREV].setEnabled(false);
			buttons[BUTTON_NEXT].setEnabled(false);
			buttons[BUTTON_BACK].setEnabled(false);
		} else {
			buttons[BUTTON_BACK].setEnabled(true);
		}
	}
	
	private String[] getMuseumWelcomeMessage() {
		// Called every time a welcome message is built, before the message is chosen.
		museum.setJumpToCollection();
		int res;
		// Thanks for a donation comes before thanks for a duplicate, and both come before the
		// random welcome.
		if(museum.getHasDonated()) {
			res = R.array.museum_thanks;
		} else if(museum.getHasDonatedDuplicate()) {
			res = R.array.museum_thanks_again;
		} else {
			//welcome intro, picked at random
			double choice = Math.random();
			if(choice > 0.8) {
				res = R.array.museum_welcome_alt1;
			} else if (choice > 0.6) {
				res = R.array.museum_welcome_alt2;
			} else if (choice > 0.4) {
				res = R.array.museum_welcome_alt3;
			} else if (choice > 0.2) {
				res = R.array.museum_welcome_alt5;
			} else {
				res = R.array.museum_welcome_alt4;
			}
		}
		
		return parent.getResources().getStringArray(res);
	}
	
	@Override
	protected boolean touchEventsPassThrough() {
		return true;
	}
}
