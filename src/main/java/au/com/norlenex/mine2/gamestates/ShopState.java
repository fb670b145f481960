/*
 * Runs the shop screen: the shared ShopStatus draws and animates the 3D view and handles buying,
 * while this state adds Buy, Info and Exit buttons, a conversation and keypad navigation. On
 * construction it sets the shop's price multiplier from the inventory and starts either the
 * level's own welcome message, which makes the screen modal, or a randomly chosen greeting. While
 * modal, drawing adds a dark mask and touch and key input are ignored until updateDelegate sees
 * the conversation has stopped running. Leaving through endState has the shop finish selling
 * before the base class ends the state.
 */
package au.com.norlenex.mine2.gamestates;

import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.ShopStatus;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

/**
 * This is an instance of the state that handles the player interacting with
 * the shop. In particular it includes a 3d view (using the shopstatus class
 * to draw and animate) and handles actually buying items.
 *
 */
public class ShopState extends GameState {

	private ShopStatus shop;
	private Conversation conversation;
	/**
	 * True only while the level's own welcome conversation runs; updateDelegate clears it once
	 * that conversation stops running.
	 */
	private boolean isModal=false;
	private static final int BUTTON_BUY=0;
	private static final int BUTTON_INFO=1;
	private static final int BUTTON_BACK=2;

	public ShopState(MineCore parent, ShopStatus shop, Conversation con) {
		super(parent);
		stateType = 9;
		this.shop = shop;
		this.conversation = con;
		buttons = new Button[3];
		
		// Y positions are offsets from mCanvasHeight, so the layout follows the canvas height; Buy
		// and Info share one row, 90 units apart in x.
		buttons[BUTTON_BUY] = new Button("*OBuy", "*RBuy", 0.9f, 105, (int) (parent.mCanvasHeight-170f));
		buttons[BUTTON_INFO] = new Button("*OInfo", "*RInfo", 0.9f, 195, (int) (parent.mCanvasHeight-170f));
		buttons[BUTTON_BACK] = new Button("*OExit", "*RExit", 0.9f, 40, (int) (parent.mCanvasHeight-40f));
		
		// The multiplier is taken from the inventory's cost multiplier each time a shop state is
		// constructed.
		shop.setPriceMultiplier(parent.getInventory().getCostMultiplier());
		String[] welcome = parent.getLevelSpec().getShopWelcomeMessage();
		// A non-null level welcome replaces the random greeting and blocks input until its
		// conversation stops running.
		if (welcome != null) {
			this.isModal = true;
			con.startConversation(welcome, true, true);
		}else{
			con.startConversation(getShopWelcomeMessage(), false, false);
		}
	}
	
	@Override
	public void drawFrameDelegate(GL10 gl, float width, float height) {
		shop.draw(gl, width, height);
		drawButtons(gl, 0f);
		
		// The mask is drawn after the shop and buttons at 0.7 alpha black so both show dimmed
		// behind the conversation; the colour is reset to opaque white so later sprites are not
		// tinted.
		if (isModal) {
			//draw a mask
			gl.glColor4f(0f, 0f, 0f, 0.7f);
			parent.drawSprite(gl, SpriteHandler.cutoff, 0f, 0, height, 3, 0f, 1f, 1f);
			gl.glColor4f(1f, 1f, 1f, 1f);

		}

	}

	@Override
	protected boolean touchEventsPassThrough() {
		return true;
	}
	
	@Override
	protected void buttonPressed(int id) {
		switch (id){
		case BUTTON_BACK:
			endState();
			break;
		case BUTTON_INFO:
			// Info replaces the current conversation with the description of the item currently
			// shown in the 3D view.
			conversation.startConversation(shop.getDescriptionOfCurrentObject(), false, false);
			break;
		case BUTTON_BUY:
			shop.buyPressed();			
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode){
		// Focus has two regions: when any button is focused, keys move between buttons or drop
		// focus (-1) back to the 3D view; with no button focused, left and right browse items
		// while up and down move focus to Exit or Buy. Returns false when modal and for unlisted
		// keys.
		boolean handled = true;
		if (!isModal) {
			if (buttons[BUTTON_BUY].isFocussed() || buttons[BUTTON_INFO].isFocussed() || buttons[BUTTON_BACK].isFocussed()) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if (buttons[BUTTON_BUY].isFocussed() || buttons[BUTTON_INFO].isFocussed()) {
						setButtonFocus(-1);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (buttons[BUTTON_INFO].isFocussed()) {
						setButtonFocus(BUTTON_BUY);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (buttons[BUTTON_BUY].isFocussed()) {
						setButtonFocus(BUTTON_INFO);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (buttons[BUTTON_BACK].isFocussed()) {
						setButtonFocus(-1);
					}
					break;
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					clickCurrentButton();
					// The key is reported as unhandled even though the focused button has been
					// clicked.
					handled = false;
					break;
				default: handled = false;
				}
			}else{
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					setButtonFocus(BUTTON_BACK);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					setButtonFocus(BUTTON_BUY);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					shop.prevItem();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					shop.nextItem();
					break;
				default: handled = false;
				}
			}
		}else{
			handled = false;
		}
		return handled;
	}

	@Override
	public void updateDelegate(double dT) {
		// Modal mode ends only once the conversation stops running, while the shop animation
		// updates every frame regardless.
		if (!conversation.isRunning()) {
			isModal = false;
		}
		shop.update(dT);
	}

	@Override
	public boolean onTouchEventDelegate(float x, float y, int action) {
		//this isn't supposed to interact with the user (just the 3d view)
		//so fall through on unhandled events
		if (! isModal) {
			// Buttons are hit-tested with y flipped to mCanvasHeight - y; a hit runs the button's
			// action, tells the shop a button was pressed and consumes the touch so the 3D view
			// never sees it.
			if (buttons != null) {
				for (int i = 0; i < buttons.length; i++) {
					if ((buttons[i] != null)
							&& (buttons[i].onTouchEvent(parent, x, (parent.mCanvasHeight-y), action)))
					{
						buttonPressed(i);
						shop.buttonPressed();
						return true;
					}
				}
			}
			
			// Touches that miss every button reach the shop with the original, unflipped y.
			shop.onTouchEvent(action, x, y);
		}
		// Always reports the touch handled, including while modal when nothing is done with it.
		return true;
	}
	
	@Override
	public void endState(){
		// Selling is finished before the base class ends the state, while the shop reference is
		// still in use here.
		shop.finishSelling();	//process buys
		System.gc();
		super.endState();
	}

	/**
	 * New stock takes priority; otherwise theme 10 picks one of five rain greetings and other
	 * themes one of five general ones, each band 0.2 wide on Math.random(). For example f = 0.65
	 * selects alt5, or alt6 in adventure mode outside theme 10.
	 */
	private String[] getShopWelcomeMessage(){
		int r;
		if (shop.checkNewStock()) {
			r = R.array.shop_new_stock;
		}else if (parent.getTheme() == 10) {
			double f = Math.random();
			if (f > .8) {
				r = R.array.rain_shop_welcome_alt1;
			}else if (f > .6) {
				r = R.array.rain_shop_welcome_alt5;
			}else if (f > .4) {
				r = R.array.rain_shop_welcome_alt3;
			}else if (f > .2) {
				r = R.array.rain_shop_welcome_alt4;
			}else{
				r = R.array.rain_shop_welcome_alt2;
			}
		}else{
			double f = Math.random();
			if (f > .8) {
				r = R.array.shop_welcome_alt1;
			}else if (f > .6) {
				if (parent.mIsAdventure) {
					r = R.array.shop_welcome_alt6;
				}else{
					r = R.array.shop_welcome_alt5;
				}
			}else if (f > .4) {
				r = R.array.shop_welcome_alt3;
			}else if (f > .2) {
				r = R.array.shop_welcome_alt4;
			}else{
				r = R.array.shop_welcome_alt2;
			}
		}
		return parent.getResources().getStringArray(r);
	}
}
