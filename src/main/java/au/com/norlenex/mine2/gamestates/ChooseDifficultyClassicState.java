/*
 * Offers six buttons: Kids, Easy, Medium, Hard, Extreme and Back, each difficulty with a one-line
 * description. A difficulty press starts an activity, named by explicit class, with the save slot
 * and a difficulty code as Intent extras. Loading fields are advanced by notifyProgress and
 * updateDelegate, and endingFades reports mLoading. onResume resets those fields and then calls
 * endStateImmediately. mBookPos is refreshed from parent.getPerlin1D() on construction, update and
 * resume.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.Intent;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class ChooseDifficultyClassicState extends GameState implements LoadingListener
{
	/**
	 * mLoading gates the offset and fade growth in updateDelegate and the result of endingFades.
	 * mLoadingPercentage comes from notifyProgress.
	 */
	private boolean mLoading = false;
	private int mLoadingPercentage = 0;
	private float mFade = 0.f;
	private int mWidescreenOffset;
	private static final int WIDESCREEN_LIMIT = 45;
	/**
	 * Passed unchanged as the "saveSlot" Intent extra.
	 */
	private int slotID = 0;
	private float mBookPos;
	
	private static final String KIDS_DESC = "infinite stamina";
	private static final String EASY_DESC = "More ores, fewer rocks";
	private static final String MEDIUM_DESC = "Standard";
	private static final String HARD_DESC = "More rocks, fewer ores";
	private static final String EXTREME_DESC = "a real challenge!";

	/**
	 * Button indices in top-to-bottom order, with Back last.
	 */
	private static final int BUTTON_KIDS = 0;
	private static final int BUTTON_EASY = 1;
	private static final int BUTTON_MEDIUM = 2;
	private static final int BUTTON_HARD = 3;
	private static final int BUTTON_EXTREME = 4;
	private static final int BUTTON_BACK = 5;
	
	public ChooseDifficultyClassicState(MineCore parent, int slotID)
	{
		super(parent);
		mBookPos = parent.getPerlin1D(); 
		stateType = 31;
		invertInput = true;
		this.slotID = slotID;
		
		buttons = new Button[6];
		// Buttons step down 39 pixels from canvas height minus 64, all at x 335. Back is at x 130.
		buttons[BUTTON_KIDS] = new Button("*OKIDS", "*RKIDS", 0.7f, 335, (int)(parent.mCanvasHeight - 64));
		buttons[BUTTON_EASY] = new Button("*OEASY", "*REASY", 0.7f, 335, (int)(parent.mCanvasHeight - 103));
		buttons[BUTTON_MEDIUM] = new Button("*OMEDIUM", "*RMEDIUM", 0.7f, 335, (int)(parent.mCanvasHeight - 142));
		buttons[BUTTON_HARD] = new Button("*OHARD", "*RHARD", 0.7f, 335, (int)(parent.mCanvasHeight - 181));
		buttons[BUTTON_EXTREME] = new Button("*OEXTREME", "*REXTREME", 0.7f, 335, (int)(parent.mCanvasHeight - 220));
		buttons[BUTTON_BACK] = new Button("*OBack", "*RBack", 0.7f, 130, (int)(parent.mCanvasHeight - 238));
		// On Google TV, focus starts on Easy (index 1), not on the first button.
		if (parent.isGoogleTV())
			buttons[BUTTON_EASY].setFocussed(true);
	}

	@Override
	protected boolean updateConversation()
	{
		return true;
	}
	
	@Override
	protected boolean endingFades()
	{
		return mLoading;
	}
	
	@Override
	protected boolean startFades()
	{
		return false;
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight)
	{
		parent.setBlend(gl, 1);
		
		parent.drawSprite(gl, SpriteHandler.campBg, canvasWidth / 2f, 1, canvasHeight, 3, 0, 1, 1);
		
		gl.glColor4f(0.0f, 0.0f, 0.0f, 0.7f);

		parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0, 1, 1);

		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

		parent.drawSprite(gl, SpriteHandler.inventoryBg, canvasWidth / 2, 1, canvasHeight + mBookPos, 3, 0, 1, 1);

		drawButtons(gl, mBookPos);
		
		// Each description is drawn 12 pixels below its button, at scale 0.3 with width argument
		// 170. The shared buffer is cleared between lines.
		stringBuf.delete(0, stringBuf.length());

		stringBuf.insert(0, KIDS_DESC);
		parent.getTextRenderer().drawString(gl, 335f, mBookPos + (canvasHeight - 76), stringBuf, true, 0.3f, true, 170, true);
		stringBuf.delete(0, stringBuf.length());
		
		stringBuf.insert(0, EASY_DESC);
		parent.getTextRenderer().drawString(gl, 335f, mBookPos + (canvasHeight - 115), stringBuf, true, 0.3f, true, 170, true);
		stringBuf.delete(0, stringBuf.length());
		
		stringBuf.insert(0, MEDIUM_DESC);
		parent.getTextRenderer().drawString(gl, 330f, mBookPos + (canvasHeight - 154), stringBuf, true, 0.3f, true, 170, true);
		stringBuf.delete(0, stringBuf.length());
		
		stringBuf.insert(0, HARD_DESC);
		parent.getTextRenderer().drawString(gl, 335f, mBookPos + (canvasHeight - 193), stringBuf, true, 0.3f, true, 170, true);
		stringBuf.delete(0, stringBuf.length());
		
		stringBuf.insert(0, EXTREME_DESC);
		parent.getTextRenderer().drawString(gl, 335f, mBookPos + (canvasHeight - 232), stringBuf, true, 0.3f, true, 170, true);
	}

	@Override
	protected void buttonPressed(int index)
	{
		// Difficulty codes do not follow button order: Easy 0, Medium 1, Hard 2, Kids 3 and
		// Extreme 4. The target is named by package and class string, so renaming that class
		// breaks the launch.
		switch (index)
		{
		case BUTTON_EXTREME:
			{
				Intent intent = new Intent();
				intent.setClassName("au.com.norlenex.mine2", "au.com.norlenex.mine2.mineclassic.MineClassicMain");
				intent.putExtra("saveSlot", slotID);
				intent.putExtra("difficulty", 4);
				parent.getActivityParent().startActivity(intent);
			}
			break;
		case BUTTON_EASY:
			{
				Intent intent = new Intent();
				intent.setClassName("au.com.norlenex.mine2", "au.com.norlenex.mine2.mineclassic.MineClassicMain");
				intent.putExtra("saveSlot", slotID);
				intent.putExtra("difficulty", 0);
				parent.getActivityParent().startActivity(intent);
			}
			break;
		case BUTTON_MEDIUM:
			{
				Intent intent = new Intent();
				intent.setClassName("au.com.norlenex.mine2", "au.com.norlenex.mine2.mineclassic.MineClassicMain");
				intent.putExtra("saveSlot", slotID);
				intent.putExtra("difficulty", 1);
				parent.getActivityParent().startActivity(intent);
			}
			break;
		case BUTTON_HARD:
			{
				Intent intent = new Intent();
				intent.setClassName("au.com.norlenex.mine2", "au.com.norlenex.mine2.mineclassic.MineClassicMain");
				intent.putExtra("saveSlot", slotID);
				intent.putExtra("difficulty", 2);
				parent.getActivityParent().startActivity(intent);
			}
			break;
		case BUTTON_KIDS:
			{
				Intent intent = new Intent();
				intent.setClassName("au.com.norlenex.mine2", "au.com.norlenex.mine2.mineclassic.MineClassicMain");
				intent.putExtra("saveSlot", slotID);
				intent.putExtra("difficulty", 3);
				parent.getActivityParent().startActivity(intent);
			}
			break;
		case BUTTON_BACK:
			endState();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode)
	{
		// Key handling matches the chapter menu. Right leaves Back for index 0, which here is
		// Kids.
		boolean ret = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			clickCurrentButton();
			ret = true;
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			prevButtonFocus();
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			nextButtonFocus();
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (buttons[BUTTON_BACK].isFocussed() == false)
			{
				setButtonFocus(BUTTON_BACK);
			}
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (buttons[BUTTON_BACK].isFocussed() == true)
			{
				setButtonFocus(0);
			}
			ret = true;
			break;
		}
		return ret;
	}
	
	@Override
	public void updateDelegate(double elapsed)
	{
		mBookPos = parent.getPerlin1D();
		if (mLoading)
		{
			if (mWidescreenOffset < WIDESCREEN_LIMIT)
			{
				// Compound assignment narrows to int; for example, offset 40 with elapsed 16 gives
				// 41.6, stored as 41. The result is then clamped to 45.
				mWidescreenOffset += (elapsed / 10);
				if (mWidescreenOffset > WIDESCREEN_LIMIT)
					mWidescreenOffset = WIDESCREEN_LIMIT;
			}

			// The fade grows only after loading passes 94%; for example, elapsed 500 adds 0.5.
			if (mLoadingPercentage > 94)
				mFade += (elapsed / 1000);
		}
	}
	
	public void notifyProgress(int progress, int total)
	{
		// For example, progress 1 of 4 gives 25. Float rounding can leave the last step short of
		// 100, so equality forces 100. A total of 0 with progress 0 gives NaN, cast to 0, then
		// forced to 100.
		mLoadingPercentage = (int) ((100.f / total) * progress);
		if (progress == total)
			mLoadingPercentage = 100;
	}
	
	@Override
	public void onResume()
	{
		// Clears the loading state before endStateImmediately runs.
		mBookPos = parent.getPerlin1D();
		mLoading = false;
		mLoadingPercentage = 0;
		mFade = 0;
		endStateImmediately();
	}
}
