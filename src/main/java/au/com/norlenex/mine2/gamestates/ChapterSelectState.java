/*
 * Shows the chapter menu: Easy, Medium, Hard, Extras and Back buttons, each with a star tally read
 * from the "levelProgress" shared preferences. The book sprite, buttons and text sit at a vertical
 * offset, mBookPos, which is refreshed from parent.getPerlin1D() on construction, on every update
 * and on resume. The star totals and the Medium and Hard labels are recomputed in both the
 * constructor and onResume. They are then read each frame by drawFrameDelegate. Button presses
 * become parent.changeState calls, or endState for Back.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class ChapterSelectState extends GameState
{
	/**
	 * Vertical offset added to the book sprite, button and text positions. The initializer is
	 * replaced by parent.getPerlin1D() before any frame is drawn.
	 */
	private float mBookPos = -100.f * 3.2f;
	/**
	 * starTotal1 to starTotal3 hold the summed stars of chapters 1 to 3, and starTotal4 those of
	 * level groups 11 to 13. All four are zeroed and summed again on construction and on resume.
	 */
	private int starTotal1 = 0;
	private int starTotal2 = 0;
	private int starTotal3 = 0;
	private int starTotal4 = 0;
	private final static Object OF_TEXT = " of ";
	private final static Object EXPEDITIONS_TEXT = "Expeditions";
	private final static Object MISSIONS_TEXT = "individual missions with special objectives";

	/**
	 * Indices into buttons, matching the order in which the constructor builds them. buttonPressed
	 * and onKeyDown switch on these values.
	 */
	private static final int BUTTON_EASY = 0;
	private static final int BUTTON_MEDIUM = 1;
	private static final int BUTTON_HARD = 2;
	private static final int BUTTON_EXTRAS = 3;
	private static final int BUTTON_BACK = 4;
	
	public ChapterSelectState(MineCore parent)
	{
		super(parent);
		mBookPos = parent.getPerlin1D();
		stateType = 22;
		invertInput = true;
		
		// The four chapter buttons stack downward 55 pixels apart from canvas height minus 70, all
		// at x 335. Back sits alone at x 130.
		buttons = new Button[5];
		buttons[BUTTON_EASY] = new Button("*OEasy", "*REasy", 0.8f, 335, (int)(parent.mCanvasHeight - 70));
		buttons[BUTTON_MEDIUM] = new Button("*GMedium", "*RMedium", 0.8f, 335, (int)(parent.mCanvasHeight - 125));
		buttons[BUTTON_HARD] = new Button("*GHard", "*RHard", 0.8f, 335, (int)(parent.mCanvasHeight - 180));
		buttons[BUTTON_EXTRAS] = new Button("*OExtras", "*RExtras", 0.8f, 335, (int)(parent.mCanvasHeight - 235));
		buttons[BUTTON_BACK] = new Button("*OBack", "*RBack", 0.8f, 130, 40);
		// Easy starts with focus only on Google TV, giving D-pad keys a button to act on.
		if (parent.isGoogleTV())
			buttons[BUTTON_EASY].setFocussed(true);
		
		SharedPreferences sp = parent.getContext().getSharedPreferences("levelProgress", Context.MODE_PRIVATE);
		
		starTotal1 = 0;
		starTotal2 = 0;
		starTotal3 = 0;
		starTotal4 = 0;
		
		int stars = 0;
		// Keys have the form "Level_<chapter>_<level>_b"; for example, j=2 and i=7 reads
		// "Level_2_7_b". A missing key counts as 0, so no saved progress gives totals of 0.
		for (int j=1; j < 4; j++)
		{
			for (int i=0; i < 25; i++)
			{
				stars = sp.getInt("Level_" + j + "_" + i + "_b", 0);
				if (j == 1) starTotal1 += stars;
				else if (j==2) starTotal2 += stars;
				else if (j==3) starTotal3 += stars;
			}
		}
		// level 11-13
		for (int i=0; i < 6; i++)
		{
			// The fourth total reads 18 keys: levels 0 to 5 of groups 11, 12 and 13.
			stars = sp.getInt("Level_11_" + i +"_b", 0);
			starTotal4 += stars;
			stars = sp.getInt("Level_12_" + i +"_b", 0);
			starTotal4 += stars;
			stars = sp.getInt("Level_13_" + i +"_b", 0);
			starTotal4 += stars;
		}
		
		// Medium turns from the *G to the *O label once chapter 1 has at least 10 stars. For
		// example, 9 keeps "*GMedium" and 10 gives "*OMedium". Hard follows chapter 2's total the
		// same way.
		buttons[BUTTON_MEDIUM].setLabel(starTotal1 < 10 ? "*GMedium" : "*OMedium");
		buttons[BUTTON_HARD].setLabel(starTotal2 < 10 ? "*GHard" : "*OHard");
	}
	
	@Override
	public void updateDelegate(double elapsed)
	{
		mBookPos = parent.getPerlin1D();
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight)
	{
		// Uses premultiplied-alpha blending for this frame. The last line restores SRC_ALPHA
		// blending so later drawing gets the usual mode.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Draw background
		parent.drawSprite(gl, SpriteHandler.campBg, canvasWidth / 2, 1, canvasHeight, 3, 0, 1, 1);
		// Below an offset of -20 the shade's alpha follows mBookPos; for example, -150 gives 0.7 -
		// 0.5 = 0.2. Otherwise it stays at 0.7.
		gl.glColor4f(0.0f, 0.0f, 0.0f, (mBookPos < -20.0f ? 0.7f + mBookPos / 300.0f : 0.7f));

		parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0, 1, 1);

		// Back to opaque white so the following sprites and text are not tinted black.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

		parent.drawSprite(gl, SpriteHandler.inventoryBg, canvasWidth / 2, 1, canvasHeight + mBookPos, 3, 0, 1, 1);

		drawButtons(gl, mBookPos);
		
		parent.drawSprite(gl, SpriteHandler.starAward, 305f, 1, mBookPos + (canvasHeight - 70), 1, 0, 0.2f, 0.2f);
		// stringBuf is shared, so it is cleared before each line. Each tally reads "<total> of
		// <max>"; for example, starTotal2 = 15 prints "15 of 72". Text sits 15 pixels below its
		// star icon.
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, starTotal1);
		stringBuf.append(OF_TEXT);
		stringBuf.append(42);
		
		parent.getTextRenderer().drawString(gl, 318f, mBookPos + (canvasHeight - 85), stringBuf, false, 0.4f, false, true);
		
		parent.drawSprite(gl, SpriteHandler.starAward, 305f, 1, mBookPos + (canvasHeight - 125), 1, 0, 0.2f, 0.2f);
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, starTotal2);
		stringBuf.append(OF_TEXT);
		stringBuf.append(50+18+4);
		
		parent.getTextRenderer().drawString(gl, 318f, mBookPos + (canvasHeight - 140), stringBuf, false, 0.4f, false, true);
		
		stringBuf.delete(0, stringBuf.length());
		
		parent.drawSprite(gl, SpriteHandler.starAward, 305f, 1, mBookPos + (canvasHeight - 180), 1, 0, 0.2f, 0.2f);
		stringBuf.insert(0, starTotal3);
		stringBuf.append(OF_TEXT);
		stringBuf.append(24);

		parent.getTextRenderer().drawString(gl, 318f, mBookPos + (canvasHeight - 195), stringBuf, false, 0.4f, false, true);
		
		stringBuf.delete(0, stringBuf.length());

		parent.drawSprite(gl, SpriteHandler.starAward, 305f, 1, mBookPos + (canvasHeight - 235), 1, 0, 0.2f, 0.2f);
		stringBuf.insert(0, starTotal4);
		stringBuf.append(OF_TEXT);
		// The fourth maximum is 6+18+13 = 37.
		stringBuf.append(6+18+13);
		parent.getTextRenderer().drawString(gl, 318f, mBookPos + (canvasHeight - 250), stringBuf, false, 0.4f, false, true);

		stringBuf.delete(0, stringBuf.length());
		
		stringBuf.insert(0, EXPEDITIONS_TEXT);	
		parent.getTextRenderer().drawString(gl, 134f, mBookPos + (canvasHeight - 80), stringBuf, true, 0.7f, true, 150, true);
		
		stringBuf.delete(0, stringBuf.length());
		
		stringBuf.insert(0, MISSIONS_TEXT);	
		parent.getTextRenderer().drawString(gl, 138f, mBookPos + (canvasHeight - 145), stringBuf, true, 0.45f, true, 150, true);

		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override
	protected void buttonPressed(int index)
	{
		// The three difficulty buttons call state 15 with chapter 1, 2 or 3. Extras calls state
		// 26.
		switch (index)
		{
		case BUTTON_EASY:
			parent.changeState(15, 1);
			break;
		case BUTTON_MEDIUM:
			parent.changeState(15, 2);
			break;
		case BUTTON_HARD:
			parent.changeState(15, 3);
			break;
		case BUTTON_EXTRAS:
			parent.changeState(26);
			break;
		case BUTTON_BACK:
			endState();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode)
	{
		// Handled keys return true and any other key returns false. Left jumps to Back, and right
		// leaves Back for index 0 (Easy).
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
	public void onResume()
	{
		// Repeats the constructor's counting, so totals and labels pick up stars saved after
		// construction.
		mBookPos = parent.getPerlin1D();
		
		SharedPreferences sp = parent.getContext().getSharedPreferences("levelProgress", Context.MODE_PRIVATE);
		
		starTotal1 = 0;
		starTotal2 = 0;
		starTotal3 = 0;
		starTotal4 = 0;
		
		int stars = 0;
		for (int j=1; j < 4; j++)
		{
			for (int i=0; i < 25; i++)
			{
				stars = sp.getInt("Level_" + j + "_" + i + "_b", 0);
				if (j == 1) starTotal1 += stars;
				else if (j==2) starTotal2 += stars;
				else if (j==3) starTotal3 += stars;
			}
		}
		// level 11-13
		for (int i=0; i < 6; i++)
		{
			stars = sp.getInt("Level_11_" + i +"_b", 0);
			starTotal4 += stars;
			stars = sp.getInt("Level_12_" + i +"_b", 0);
			starTotal4 += stars;
			stars = sp.getInt("Level_13_" + i +"_b", 0);
			starTotal4 += stars;
		}
		
		if (starTotal1 < 10)
			buttons[BUTTON_MEDIUM].setLabel("*GMedium");
		else
		{
			buttons[BUTTON_MEDIUM].setLabel("*OMedium");
		}
		if (starTotal2 < 10)
			buttons[BUTTON_HARD].setLabel("*GHard");
		else
		{
			buttons[BUTTON_HARD].setLabel("*OHard");
		}
	}
	
	@Override
	protected boolean startFades()
	{
		return false;
	}

	@Override
	protected boolean endingFades()
	{
		return false;
	}
}
