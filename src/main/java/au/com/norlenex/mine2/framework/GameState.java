/*
 * Serves as the base for game screens, wrapping each subclass's drawing, updating and touch
 * handling with a shared conversation overlay and black fades. drawFrame draws the subclass, then
 * any running conversation, then a fade layer; update counts the fade timers down, then runs the
 * subclass and the conversation. mEnding takes priority over mStarting: while a fade-out runs,
 * touches are dropped, and at zero the parent pops the state.
 */
package au.com.norlenex.mine2.framework;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public abstract class GameState {
	
	protected int stateType;
	private float mStarting = 0;
	protected float mEnding = 0;
	
	protected Button[] buttons;
	
	protected StringBuilder stringBuf;
	
	protected boolean invertInput = false;
	
	/**
	 * Pointer to the master
	 */
	protected MineCore parent;

	public GameState(final MineCore parent) {
		this.parent = parent;
		stringBuf = new StringBuilder();
		// A new state starts fully covered: the alpha mStarting/300 begins at 1 and falls to 0 as
		// update subtracts elapsed time.
		mStarting = 300f;
	}

	public abstract void drawFrameDelegate(GL10 gl, float mCanvasWidth,	float mCanvasHeight);

	protected void buttonPressed(int button) {}

	public final void drawFrame( final GL10 gl, final float mCanvasWidth,final float mCanvasHeight) {
		drawFrameDelegate(gl, mCanvasWidth, mCanvasHeight);
		if (parent.getConversation().isRunning()) {
			parent.getConversation().draw(gl);
		}
		//end / start 'sliders/scene changes'
		if (mEnding > 0 && endingFades()) {
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Alpha is 1-mEnding/300. Because endState sets 300, this begins transparent.
			gl.glColor4f(0, 0, 0, 1f - (mEnding / 300f));
			parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0,	mCanvasHeight, 3, 0,	1, 1);	
			gl.glColor4f(0, 0, 0, 1);	
		} else if (mStarting > 0 && startFades()) {
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(0,0,0, mStarting / 300f);
			parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, mCanvasHeight, 3, 0, 1, 1);	
			gl.glColor4f(0, 0, 0, 1);	
		}
	}
	
	protected void drawButtons(final GL10 gl, final float mScrollOffset) {
		if (buttons != null) 
			for (int i = 0; i < buttons.length; i++) 
				if (buttons[i] != null)
					buttons[i].draw(parent, gl, stringBuf, mScrollOffset);
	}

	protected boolean startFades() {
		return true;
	}
	
	protected boolean endingFades() {
		return true;
	}

	public abstract void updateDelegate(double elapsed);

	public final void update(double elapsed) {
		// While ending, the start timer is frozen, and popState runs once, on the update that
		// takes mEnding to zero or below.
		if (mEnding > 0) {
			mEnding -= elapsed;
			if (mEnding <= 0) {
				mEnding = 0;
				parent.popState();
			}
		} else if (mStarting > 0) {
			mStarting -= elapsed;
			if (mStarting <= 0) {
				mStarting = 0;
			}
		}
		
		updateDelegate(elapsed);
		
		if (updateConversation()) {
			if (parent.getConversation().update(elapsed)) {
				parent.setMainSubState(4);
			}
		}
	}
	
	protected boolean updateConversation() {
		return true;
	}

	/**
	 * Offers the event to buttons in order; the first whose onTouchEvent returns true has its
	 * index passed to buttonPressed, and later buttons do not see the event. Returns true in every
	 * case.
	 */
	public boolean onTouchEventDelegate(final float x,final float y,final int action) {
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i] != null) {
					if (buttons[i].onTouchEvent(parent, x, y, action)) {
						buttonPressed(i);
						return true;
					}
				}
			}
			return true;
		}
		return true;
	}

	public final boolean onTouchEvent(final float x,final float y,final int action) {
		boolean ret = true;
		// During a fade-out every touch is dropped and true is returned.
		if (!(mEnding > 0)) {
			//see if we're in a conversation
			if (parent.getConversation().isRunning()) {
				//if conversation hasn't blocked scroll and buttons
				if (touchEventsPassThrough()) {
					//if the touch is on the conversation area
					if (y  > 200) {
						int res = parent.getConversation().onTouchEvent(action, x, y);						
						parent.convoQuestionAction(res);
					} else //otherwise the touch goes to the state itself
						onTouchEventDelegate(x, y, action);
				} else {
					//conversation blocks scroll and buttons
					parent.getConversation().onTouchEvent(action, x, y);	
				}
			} else {
				//events are passed through to buttons etc
				final float y0;
				// Flips y against the canvas height, so with height 800 a touch at y 100 reaches
				// the delegate as 700. Touches routed during a conversation are not flipped.
				if (invertInput){
					y0 = parent.mCanvasHeight - y;					
				}else{
					y0 = y;
				}
				ret = onTouchEventDelegate(x,y0,action);
			}
		}		
		return ret;
	}
	
	protected boolean touchEventsPassThrough() {
		return false;
	}

	public void endState() {
		// The end fade runs over 300 units of elapsed time.
		mEnding = 300f;
	}
	
	/**
	 * With mEnding at 1, the next update with elapsed of at least 1 pops the state, and a frame
	 * drawn before then uses a fade alpha of about 1.
	 */
	public void endStateImmediately() {
		mEnding = 1f;
	}
	
	/**
	 * Joins two arrays with A's elements first, so {"a"} and {"b","c"} give {"a","b","c"}.
	 */
	protected static String[] concat(final String[] A,final String[] B) {
		int aLen = A.length;
		int bLen = B.length;
		String[] C= new String[aLen+bLen];
		System.arraycopy(A, 0, C, 0, aLen);
		System.arraycopy(B, 0, C, aLen, bLen);
		return C;
	}

	public void onResume() {
	}
	
	public int getState() {
		return stateType;
	}

	public boolean onKeyDown(int keyCode) {
		return false;
	}
	
	/**
	 * Moves focus to the previous button, wrapping from the first to the last; if no button is
	 * focussed, nothing changes. Every entry in buttons must be non-null here.
	 */
	protected void prevButtonFocus() {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isFocussed()) {
				buttons[i].setFocussed(false);
				
				if (i == 0) {
					buttons[buttons.length - 1].setFocussed(true);
				} else {
					buttons[i - 1].setFocussed(true);
				}
				return;
			}
		}
	}
	
	/**
	 * Moves focus the other way, wrapping from the last button to the first.
	 */
	protected void nextButtonFocus() {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isFocussed()) {
				buttons[i].setFocussed(false);
				
				if (i == buttons.length - 1) {
					buttons[0].setFocussed(true);
				} else {
					buttons[i + 1].setFocussed(true);
				}
				return;
			}
		}
	}
	
	/**
	 * Calls buttonPressed once for every focussed button, not just the first.
	 */
	protected void clickCurrentButton() {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].isFocussed()) {
				buttonPressed(i);
			}
		}
	}
	
	/**
	 * An index outside the array leaves every button unfocussed.
	 */
	protected void setButtonFocus(int index) {
		for (int i = 0; i < buttons.length; i++) {
			if (i == index) {
				buttons[i].setFocussed(true);
			} else {
				buttons[i].setFocussed(false);
			}
		}
		
	}

	public void pokeForPurchases() {}

}
