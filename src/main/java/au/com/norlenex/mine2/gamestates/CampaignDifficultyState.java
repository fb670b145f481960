/*
 * Asks which difficulty to play a campaign on, with Normal, Hard and Back on a page over the
 * dimmed camp backdrop. targetCampaign from the constructor goes to changeState(15, ...) unchanged
 * for Normal and plus 10 for Hard. The page follows parent.getPerlin1D() on each update and on
 * resume, so it bobs without sliding in.
 */
package au.com.norlenex.mine2.gamestates;

import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class CampaignDifficultyState extends GameState {
	private static final String DIFFICULTY_DESC = "Choose campaign difficulty level";
	private static final int BUTTON_NORMAL = 0;
	private static final int BUTTON_HARD = 1;
	private static final int BUTTON_BACK = 2;
	private float mBookPos;
	/**
	 * Campaign id from the caller; CampaignState calls changeState with 37, the stateType set
	 * here, and id 21 or 22.
	 */
	private int targetCampaign = 0;

	public CampaignDifficultyState(MineCore callingTop, int target) {
		super(callingTop);
		mBookPos = parent.getPerlin1D();
		this.targetCampaign = target;
		stateType = 37;
		invertInput = true;

		buttons = new Button[3];
		// Normal and Hard sit 59 px apart on the right; Back is lower left at x 130.
		buttons[BUTTON_NORMAL] = new Button("*ONormal", "*RNormal", 0.7f, 335,
				(int) (callingTop.mCanvasHeight - 84));
		buttons[BUTTON_HARD] = new Button("*OHard", "*RHard", 0.7f, 335,
				(int) (callingTop.mCanvasHeight - 143));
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
		stringBuf.insert(0, DIFFICULTY_DESC);
		// The prompt is placed relative to mBookPos so it moves with the page.
		parent.getTextRenderer().drawString(gl, 138,
				mBookPos + (height - 75), stringBuf, true, 0.45f, true,
				150, true);
	}

	@Override
	protected void buttonPressed(int buttonID) {
		switch (buttonID) {
		case BUTTON_NORMAL:
			// Campaign 21, for example, opens as 21 here and as 31 through Hard.
			parent.changeState(15, targetCampaign);
			break;

		case BUTTON_HARD:
			// hard variants of a campaign are offset by 10
			parent.changeState(15, targetCampaign + 10);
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

		// Left jumps to Back and right returns from Back to Normal; both report handled even when
		// focus does not move.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!buttons[BUTTON_BACK].isFocussed()) {
				setButtonFocus(BUTTON_BACK);
			}
			handled = true;
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (buttons[BUTTON_BACK].isFocussed()) {
				setButtonFocus(BUTTON_NORMAL);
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
		// No slide animation: the page just follows the perlin value each tick.
		mBookPos = parent.getPerlin1D();
	}

	@Override
	protected boolean updateConversation() {
		return true;
	}

	@Override
	public void onResume() {
		// Resync on resume so the page does not draw at a stale position.
		mBookPos = parent.getPerlin1D();
	}
}
