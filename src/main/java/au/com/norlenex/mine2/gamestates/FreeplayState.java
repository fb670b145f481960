/*
 * Shows a freeplay menu with two game modes and a Back button over a page whose vertical offset,
 * mBookPos, comes from parent.getPerlin1D() and is refreshed on creation, on each update and on
 * resume. The buttons and the two description lines are all drawn shifted by that offset, so they
 * move together. Choosing the classic mode first checks through the package manager whether
 * another package is installed, and shows a toast when it is not. D-pad keys move focus between
 * the buttons and activate the focused one.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class FreeplayState extends GameState{

	private final static int BUTTON_GM2 = 0;
	private final static int BUTTON_CLASSIC = 1;
	private final static int BUTTON_BACK = 2;

	private final static String GM2_DESC = "Gem Miner 2";
	private final static String CLASSIC_DESC = "Gem Miner 1 with new graphics";
	private float mBookPos;
	
	public FreeplayState(MineCore parent) {
		super(parent);
		// The offset is read here as well as in updateDelegate and onResume, so the first frame
		// and the first frame after resuming both have a current value.
		mBookPos = parent.getPerlin1D();
		stateType = 30;
		
		super.invertInput = true;
		buttons = new Button[3];
		buttons[BUTTON_GM2] = new Button("*OFreeplay","*RFreeplay",.6f,335,(int) (parent.mCanvasHeight-84));
		buttons[BUTTON_CLASSIC] = new Button("*OClassic Freeplay","*RClassic Freeplay",.6f,335,(int) (parent.mCanvasHeight-143));
		buttons[BUTTON_BACK] = new Button("*OBack","*RBack",.8f,130,(int) (parent.mCanvasHeight-238));

		// A focused starting button lets D-pad users activate a button without first moving focus.
		if (parent.isGoogleTV())
		{
			buttons[BUTTON_GM2].setFocussed(true);
		}
	}
	
	@Override
	protected boolean startFades() {
		return false;
	}
	
	@Override
	protected boolean endingFades() {
		return false; //skip both fades!
	}

	public void drawFrameDelegate(GL10 gl,float canvasWidth, float canvasHeight) {

		parent.setBlend(gl,1);
		
		//bg back
		parent.drawSprite(gl,SpriteHandler.campBg, canvasWidth/2, 1, canvasHeight, 3, 0, 1, 1);
		gl.glColor4f(0, 0, 0, 0.7f);
		parent.drawSprite(gl,SpriteHandler.cutoff, 0, 0, 0, 2, 0, 1, 1);
		
		gl.glColor4f(1, 1, 1, 1);
		parent.drawSprite(gl,SpriteHandler.inventoryBg, canvasWidth/2, 1, canvasHeight+mBookPos, 3, 0, 1, 1);
		
		this.drawButtons(gl, mBookPos);
		
		// stringBuf is shared, so it is emptied before each string is inserted.
		stringBuf.delete(0,stringBuf.length());
		stringBuf.insert(0, GM2_DESC);
		 // Each description sits 12 units below its button: the button is at canvasHeight-84 and
		 // its text at canvasHeight-96 (143 and 155 for the classic button).
		 parent.getTextRenderer().drawString(gl, 335, mBookPos+(canvasHeight-96), stringBuf, true , .3f,true , 170, true);
		 
		 stringBuf.delete(0,stringBuf.length());
			stringBuf.insert(0, CLASSIC_DESC);
			 parent.getTextRenderer().drawString(gl, 335, mBookPos+(canvasHeight-155), stringBuf, true , .3f,true , 170, true);
	}
	
	
	@Override
	protected void buttonPressed(int id) 
	{
		switch (id)
		{
		case BUTTON_GM2:
			parent.changeState(14);
			break;
		case BUTTON_CLASSIC:
			boolean classicAvailable = false;
			// check whether the classic game is installed
			try {
				PackageInfo packageInfo = parent.getActivityParent()
						.getPackageManager()
						.getPackageInfo("au.com.norlenex.mine", 0);
				// getPackageInfo throws when the package is absent, and the catch leaves
				// classicAvailable false, so the toast is shown in that case.
				if (packageInfo != null) {
					classicAvailable = true;
				} else {
					classicAvailable = false;
				}

			} catch (Exception e) {
			}
			
			if (classicAvailable)
			{
				parent.changeState(29);
			} else {
				parent.mCurrentToast = new Toast(2, "*RDig Deeper not found", "You need to have Gem Miner Dig Deeper "+"*H"+"installed*"+"W to play classic mode!", 0);
			}
			break;
		case BUTTON_BACK:
			endState();
			break;
		}
	}

	@Override
	protected boolean updateConversation() {
		return true;
	}
	
	@Override
	public void updateDelegate(double elapsedMilis) {
		mBookPos = parent.getPerlin1D();
	}
	
	@Override
	public void onResume() {
		mBookPos = parent.getPerlin1D();
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			prevButtonFocus();
			return true;
			
		case KeyEvent.KEYCODE_DPAD_DOWN:
			nextButtonFocus();
			return true;
			
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left always moves focus to Back, and Right from Back returns focus to the first
			// button; Up and Down step through the buttons in order.
			if (!buttons[BUTTON_BACK].isFocussed()) {
				setButtonFocus(BUTTON_BACK);
			}
			return true;
			
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (buttons[BUTTON_BACK].isFocussed()) {
				setButtonFocus(BUTTON_GM2);
			}
			return true;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			clickCurrentButton();
			return true;
		}
		// Keys not handled above return false, so they are not consumed here.
		return false;
	}
}
