/*
 * Lets the player pick a map theme before choosing a difficulty. The constructor unlocks the
 * rainforest and tech mine themes from star counts stored in the "levelProgress" preferences, and
 * greys out locked buttons. A press on an unlocked theme moves to state type 24 (the type
 * ChooseDifficultyState gives itself) with the slot id, passing theme value 10 or 11 when a
 * special theme is chosen. When the state is resumed, it closes at once.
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

public class ChooseThemeState extends GameState{

	private static final int BUTTON_NORMAL=0;
	private static final int BUTTON_RAIN=1;
	private static final int BUTTON_MINE=2;
	private static final int BUTTON_BACK=3;
	private int slotID=0;
	
	boolean rainUnlocked=false;
	boolean mineUnlocked=false;
	
	private float mBookPos;
	
	public ChooseThemeState(MineCore parent,int inSlotID) {
		super(parent);
		this.mBookPos = parent.getPerlin1D();
		this.stateType=34;
		invertInput=true;

		slotID=inSlotID;
		SharedPreferences sp=parent.getContext().getSharedPreferences("levelProgress", Context.MODE_PRIVATE);		
		// Keys are built by concatenation, so the first reads "Level_21_15_b"; a missing key
		// counts as zero stars.
		int stars=sp.getInt("Level_" + 21 + "_15" + "_b",0);
		int hstars=sp.getInt("Level_" + 31 + "_15" + "_b",0);
		int mstars=sp.getInt("Level_" + 22 + "_15" + "_b",0);
		int mhstars=sp.getInt("Level_" + 32 + "_15" + "_b",0);

		// A theme unlocks once its final level has been beaten on either difficulty
		rainUnlocked=stars>0||hstars>0;
		mineUnlocked=mstars>0||mhstars>0;

		buttons = new Button[4];
		int xPos=335;
		int yPos=84;
		// Normal sits at 84 and rainforest 59 lower at 143. Tech mine is placed with a literal 58
		// at 201.
		int yStep=39+20;
		
		buttons[BUTTON_NORMAL]=new Button("*ONormal","*RNormal",0.7f, xPos, (int)(parent.mCanvasHeight-yPos));
		yPos+=yStep;
		buttons[BUTTON_RAIN]=new Button(rainUnlocked?"*ORainforest":"*GRainforest","*RRainforest",0.7f, xPos, (int)(parent.mCanvasHeight-yPos));
		yPos+=58;
		buttons[BUTTON_MINE]=new Button(mineUnlocked?"*OTech Mine":"*GTech Mine","*RTech Mine",0.7f, xPos, (int)(parent.mCanvasHeight-yPos));
		buttons[BUTTON_BACK]=new Button("*OBack", "*RBack", 0.7f, 130, (int)(parent.mCanvasHeight-238));
		if(parent.isGoogleTV()){
			buttons[BUTTON_NORMAL].setFocussed(true);		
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
	public void drawFrameDelegate(GL10 gl,float canvasWidth,float canvasHeight) {
		parent.setBlend(gl,1);
		parent.drawSprite(gl,SpriteHandler.campBg,canvasWidth/2,1,canvasHeight,3,0,1,1);
		gl.glColor4f(0, 0, 0,0.7f);
		parent.drawSprite(gl,SpriteHandler.cutoff,0,0,0,2,0,1,1);
		gl.glColor4f(1, 1, 1,1);
		parent.drawSprite(gl,SpriteHandler.inventoryBg,canvasWidth/2,1,canvasHeight+mBookPos,3,0,1,1);
		
		drawButtons(gl,mBookPos);
		

	}

	@Override
	protected void buttonPressed(int id) {
		switch(id){
		case BUTTON_NORMAL:
			// Normal passes no theme, so the difficulty screen keeps its theme at zero and starts
			// without a level specification.
			parent.changeState(24,slotID);
			break;
		case BUTTON_RAIN:
			// A locked theme ignores the press and the screen stays open.
			if(rainUnlocked){
				parent.changeState(24,slotID,10,0);
			}
			break;
		case BUTTON_MINE:
			if(mineUnlocked){
				parent.changeState(24,slotID,11,0);
			}
			break;
		case BUTTON_BACK:
			endState();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Left and right toggle focus between Back and the first button. Listed keys return true
		// and any other key returns false.
		boolean handled=false;
		switch(keyCode){
			case KeyEvent.KEYCODE_DPAD_DOWN:
				nextButtonFocus();
			break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(!buttons[BUTTON_BACK].isFocussed()){
					setButtonFocus(BUTTON_BACK);
				}
			break;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if(buttons[BUTTON_BACK].isFocussed()){
					setButtonFocus(0);
				}
			break;

			case KeyEvent.KEYCODE_DPAD_UP:
				prevButtonFocus();
			break;

			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				clickCurrentButton();
			break;
			default:
				return handled;
		}
		return true;
	}

	@Override
	public void updateDelegate(double elapsedMS) {
		mBookPos = parent.getPerlin1D();

	}

	@Override
	protected boolean updateConversation() {
		return true;
	}

	@Override
	public void onResume(){
		mBookPos = parent.getPerlin1D();

		// Returning to this state closes it immediately rather than showing the theme list again.
		endStateImmediately();
	}

}
