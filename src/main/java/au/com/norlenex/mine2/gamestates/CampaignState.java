/*
 * Lists the paid mission packs and lets the player open or buy them. drawFrameDelegate and
 * buttonPressed both ask MineMain for each pack's price string and treat the pack as owned only
 * when it equals "purchased". An owned pack calls changeState(37, 21) or (37, 22); 37 is the
 * stateType CampaignDifficultyState sets. An unowned one starts a purchase of its product id. A
 * details button opens a web page through an ACTION_VIEW intent, Back ends the state, and the page
 * bobs with parent.getPerlin1D() while d-pad keys move focus.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.MineMain;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class CampaignState extends GameState {
	private static final String COMING_SOON = "coming soon...";
	private static final String NOT_PURCHASED = "not purchased";
	private static final String PURCHASED = "purchased";
	private static final String CHECKING = "checking purchase...";
	private static final String PRICE = "Cost: ";
	private static final String CAMPAIGN_DESC = "Mission packs containing whole new areas, characters, objectives and items!";
	/**
	 * Rain and Mine are the two packs, 59 px apart on the right; Details sits lower in smaller
	 * text.
	 */
	private static final int BUTTON_RAIN = 0;
	private static final int BUTTON_MINE = 1;
	private static final int BUTTON_DETAILS = 2;
	private static final int BUTTON_BACK = 3;
	/**
	 * Vertical page offset from parent.getPerlin1D(), applied to the book, buttons and text alike.
	 */
	private float mBookPos;

	public CampaignState(MineCore callingTop) {
		super(callingTop);
		mBookPos = parent.getPerlin1D();
		stateType = 32;
		invertInput = true;

		buttons = new Button[4];
		buttons[BUTTON_RAIN] = new Button("*ORainforest", "*RRainforest",
				0.7f, 335, (int) (callingTop.mCanvasHeight - 84));
		buttons[BUTTON_MINE] = new Button("*OTech Mine", "*RTech Mine", 0.7f,
				335, (int) (callingTop.mCanvasHeight - 143));
		buttons[BUTTON_DETAILS] = new Button("*OWhat's All This about?", "*RWhat's All This about?", 0.4f,
				339, (int) (callingTop.mCanvasHeight - 230));
		buttons[BUTTON_BACK] = new Button("*OBack", "*RBack", 0.8f, 130,
				(int) (callingTop.mCanvasHeight - 238));

		if (callingTop.isGoogleTV()) {
			buttons[0].setFocussed(true);
		}
	}

	@Override
	protected boolean endingFades() {
		return false;
	}

	@Override
	protected boolean startFades() {
		return false;
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float width, float height) {
		parent.setBlend(gl, 1);

		parent.drawSprite(gl, SpriteHandler.campBg, width / 2.f, 1, height, 3,
				0.f, 1.f, 1.f);
		gl.glColor4f(0.f, 0.f, 0.f, 0.7f);
		parent.drawSprite(gl, SpriteHandler.cutoff, 0.f, 0,
				0.f, 2, 0.f, 1.f, 1.f);
		gl.glColor4f(1.f, 1.f, 1.f, 1.f);

		parent.drawSprite(gl, SpriteHandler.inventoryBg, width / 2.f, 1,
				height + mBookPos, 3, 0.f, 1.f, 1.f);

		drawButtons(gl, mBookPos);
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, CAMPAIGN_DESC);
		parent.getTextRenderer().drawString(gl, 138,
				mBookPos + (height - 75), stringBuf, true, 0.45f, true,
				150, true);
		
		stringBuf.delete(0, stringBuf.length());
		// Calling equals on the constant means a null price reads as not purchased instead of
		// throwing.
		if (PURCHASED.equals(((MineMain) parent.getActivityParent())
				.getRainPrice())) {
			stringBuf.insert(0, PURCHASED);
		} else {
			stringBuf.insert(0, NOT_PURCHASED);
		}
		// Each status line sits 12 px under its button: Rainforest at height - 84 gets its label
		// at - 96, and Tech Mine at - 143 gets - 155.
		parent.getTextRenderer().drawString(
				gl,
				335,
				mBookPos + (height - 96),
				stringBuf, true, 0.35f,
				true, 170, true);

		stringBuf.delete(0, stringBuf.length());
		if (PURCHASED.equals(((MineMain) parent.getActivityParent())
				.getMinePrice())) {
			stringBuf.insert(0, PURCHASED);
		} else {
			stringBuf.insert(0, NOT_PURCHASED);
		}
		parent.getTextRenderer().drawString(
				gl,
				335,
				mBookPos + (height - 155),
				stringBuf, true, 0.35f,
				true, 170, true);
	}

	@Override
	public void pokeForPurchases() {
	}

	@Override
	protected void buttonPressed(int buttonID) {
		switch (buttonID) {
		case BUTTON_RAIN:
			// Ownership is checked again at press time, using the same equals test as the drawn
			// label.
			if (PURCHASED.equals(((MineMain) parent.getActivityParent())
					.getRainPrice())) {
				// 21 here and 22 below are passed as the campaign id for state 37.
				parent.changeState(37, 21);
			} else {
				((MineMain) parent.getActivityParent())
						.purchaseItem("gm2_mp_rain_1");
			}
			break;

		case BUTTON_MINE:
			if (PURCHASED.equals(((MineMain) parent.getActivityParent())
					.getMinePrice())) {
				parent.changeState(37, 22);
			} else {
				((MineMain) parent.getActivityParent())
						.purchaseItem("gm2_mp_mine_1");
			}
			break;

		case BUTTON_DETAILS:
			// Hands the URI to whatever app handles ACTION_VIEW, outside the game's own states.
			parent.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.game-studio.example/missions.html")));
			break;

		case BUTTON_BACK:
			endState();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			prevButtonFocus();
			handled = true;
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			nextButtonFocus();
			handled = true;
			break;

		// Left and right jump between the column and Back as on the difficulty page, with
		// Rainforest as the return target.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!buttons[BUTTON_BACK].isFocussed()) {
				setButtonFocus(BUTTON_BACK);
			}
			handled = true;
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (buttons[BUTTON_BACK].isFocussed()) {
				setButtonFocus(BUTTON_RAIN);
			}
			handled = true;
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			clickCurrentButton();
			handled = true;
			break;
		}

		return handled;
	}

	@Override
	public void updateDelegate(double delta) {
		// The page follows the perlin value each tick and on resume, with no slide-in.
		mBookPos = parent.getPerlin1D();
	}

	@Override
	protected boolean updateConversation() {
		return true;
	}

	@Override
	public void onResume() {
		mBookPos = parent.getPerlin1D();
	}
}
