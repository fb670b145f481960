/*
 * Lets the player pick a difficulty for a new game in a save slot and then shows map-generation
 * progress while the game is built. The constructor reads which tiers are unlocked from the
 * "freeplayProgress" preferences and lays out seven buttons. buttonPressed turns a choice into a
 * save slot, a difficulty and an optional themed level spec, then starts the game with this object
 * as the loading listener. notifyProgress feeds mLoadingPercentage, which updateDelegate and
 * drawFrameDelegate read; mLoading switches drawing from the menu to the progress bar. When the
 * state is resumed, onResume clears the loading fields and ends the state at once.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.filesystem.SaveSlot;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.objectives.FindItemsObjective;

import javax.microedition.khronos.opengles.GL10;

public class ChooseDifficultyState extends GameState implements LoadingListener{

	private static final int BUTTON_KIDS=0;
	private static final int BUTTON_EASY=1;
	private static final int BUTTON_MEDIUM=2;
	private static final int BUTTON_HARD=3;
	private static final int BUTTON_EXTREME=4;
	private static final int BUTTON_PRO=5;
	private static final int BUTTON_BACK=6;

	private static final String EASY_DESC="More ores, fewer rocks";

	private static final String KIDS_DESC="infinite stamina";

	private static final String MEDIUM_DESC="Standard";

	private static final String HARD_DESC="More rocks, fewer ores";
	private static final String EXTREME_DESC="a real challenge!";
	private static final String PRO_DESC="good luck!";
	private static final String HARD_LOCKED="Beat easy to unlock";
	private static final String EXTREME_LOCKED="Beat hard to unlock";
	private static final String PRO_LOCKED="Beat pro to unlock";
	private static final String LOADING="Generating Map... ";

	private boolean mLoading=false;
	
	private static final int WIDESCREEN_LIMIT=45;
	private int mWidescreenOffset;
	private int mLoadingPercentage=0;
	private float mFade=0;
	
	/**
	 * Save slot index that is passed on to every SaveSlot this screen creates.
	 */
	private int slotID=0;
	/**
	 * Zero means no theme, so the game starts with a null level specification; any other value is
	 * copied into a LevelSpecification.
	 */
	private int theme=0;
	boolean hardUnlocked=false;
	boolean extremeUnlocked=false;
	boolean proUnlocked=false;
	private float mBookPos;
	
	public ChooseDifficultyState(MineCore parent,int inSlotID,int inTheme) {
		super(parent);
		this.mBookPos = parent.getPerlin1D();
		this.stateType=24;
		invertInput=true;

		if(inTheme!=0){
			theme=inTheme;
		}
		
		SharedPreferences sp=parent.getContext().getSharedPreferences("freeplayProgress", Context.MODE_PRIVATE);

		hardUnlocked=sp.getBoolean("hard_unlocked", false);
		extremeUnlocked=sp.getBoolean("extreme_unlocked", false);
		proUnlocked=sp.getBoolean("pro_unlocked", false);
		
		this.slotID=inSlotID;
		buttons = new Button[7];
		// Button rows start 64 units below the top of the canvas and step down by 39, giving
		// offsets of 64, 103, 142, 181, 220 and 259 for kids through pro.
		int xPos=335;
		int yPos=64;
		int yStep=39;
		
		buttons[BUTTON_KIDS]=new Button("*OKIDS","*RKIDS",0.7f, xPos, (int)(parent.mCanvasHeight-yPos));
		yPos+=yStep;
		buttons[BUTTON_EASY]=new Button("*OEASY","*REASY",0.7f, xPos, (int)(parent.mCanvasHeight-yPos));
		yPos+=yStep;
		buttons[BUTTON_MEDIUM]=new Button("*OMEDIUM","*RMEDIUM",0.7f, xPos, (int)(parent.mCanvasHeight-yPos));
		yPos+=yStep;
		buttons[BUTTON_HARD]=new Button(hardUnlocked?"*OHARD":"*GHARD","*RHARD",0.7f, xPos, (int)(parent.mCanvasHeight-yPos));
		yPos+=yStep;
		buttons[BUTTON_EXTREME]=new Button(extremeUnlocked?"*OPRO":"*GPRO","*RPRO",0.7f, xPos, (int)(parent.mCanvasHeight-yPos));
		yPos+=yStep;
		buttons[BUTTON_PRO]=new Button(proUnlocked?"*OEXTREME":"*GEXTREME","*REXTREME",0.7f, xPos, (int)(parent.mCanvasHeight-yPos));
		// Back sits apart from the column at x 130, at the same height in both screens.
		buttons[6]=new Button("*OBack", "*RBack", 0.7f, 130, (int)(parent.mCanvasHeight-238));
		if(parent.isGoogleTV()){
			// Presets focus so D-pad navigation has a starting button.
			buttons[BUTTON_EASY].setFocussed(true);		
		}
	}

	
	@Override
	protected boolean endingFades() {
		// The screen fades out only when leaving to load a game, not when going back.
		return mLoading;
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
		
		if(mLoading){
			// stringBuf is shared and reused, so it is emptied before each new text is written
			// into it.
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, LOADING);
			parent.drawSprite(gl,SpriteHandler.loadingBarBase,275f,0,mBookPos+(canvasHeight-150),2,0,1,1);
			// The bar's horizontal scale is the percentage over 100, so 50 percent draws it at
			// half width.
			parent.drawSprite(gl,SpriteHandler.loadingBar,mLoadingPercentage>10?277:278,0,mBookPos+(canvasHeight-147.5f),2,0,(mLoadingPercentage/100f),1,true);
			parent.drawString(gl,335f,mBookPos+(canvasHeight-123),stringBuf,true,0.45f);
		}
		else{
			drawButtons(gl,mBookPos);
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, KIDS_DESC);
			// Each description is drawn 12 units below its button's row (76 against 64, 115
			// against 103, and so on), so it follows the same 39-unit step.
			parent.getTextRenderer().drawString(gl,335f,mBookPos+(canvasHeight-76),stringBuf,true,0.30f,true,170,true);
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, EASY_DESC);
			parent.getTextRenderer().drawString(gl,335f,mBookPos+(canvasHeight-115),stringBuf,true,0.30f,true,170,true);
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, MEDIUM_DESC);
			parent.getTextRenderer().drawString(gl,330f,mBookPos+(canvasHeight-154),stringBuf,true,0.30f,true,170,true);
			stringBuf.delete(0, stringBuf.length());
			// Locked tiers show an unlock hint instead of a description.
			if(hardUnlocked){
				stringBuf.insert(0, HARD_DESC);
			}
			else{
				stringBuf.insert(0, HARD_LOCKED);
			}
			parent.getTextRenderer().drawString(gl,335f,mBookPos+(canvasHeight-193),stringBuf,true,0.30f,true,170,true);

			stringBuf.delete(0, stringBuf.length());
			if(extremeUnlocked){
				stringBuf.insert(0, EXTREME_DESC);
			}
			else{
				stringBuf.insert(0, EXTREME_LOCKED);
			}
			
			parent.getTextRenderer().drawString(gl,335f,mBookPos+(canvasHeight-232),stringBuf,true,0.30f,true,170,true);

			stringBuf.delete(0, stringBuf.length());
			if(proUnlocked){
				stringBuf.insert(0, PRO_DESC);
			}
			else{
				stringBuf.insert(0, PRO_LOCKED);
			}
			
			parent.getTextRenderer().drawString(gl,335f,mBookPos+(canvasHeight-271),stringBuf,true,0.30f,true,170,true);

		}
	}

	@Override
	protected void buttonPressed(int id) {
		// Kids through pro map to difficulty values -1 to 4. Each case builds a save slot with
		// that value, sets mLoading so the frame switches to the progress bar, and passes this
		// object to startMainGame so notifyProgress receives generation progress.
		switch(id){
		case BUTTON_KIDS:
			parent.setSaveSlot(new SaveSlot("Slot X",slotID,false,-1));
			mLoading=true;
			parent.setDifficulty(-1);
			if(theme!=0){
				LevelSpecification l=new LevelSpecification(-1, "None", "None");
				l.setPrimaryObjective(new FindItemsObjective(39, 1));
				l.setDifficulty(-1);
				l.setTheme(theme);
				parent.startMainGame(-1, 0, l,false,this);	
			}
			else{
				parent.startMainGame(-1, 0, null,false,this);
			}
			break;
		case BUTTON_EASY:
			parent.setSaveSlot(new SaveSlot("Slot X",slotID,false,0));
			mLoading=true;
			parent.setDifficulty(0);
			if(theme!=0){
				LevelSpecification l=new LevelSpecification(-1, "None", "None");
				l.setPrimaryObjective(new FindItemsObjective(39, 1));
				l.setDifficulty(0);
				l.setTheme(theme);
				parent.startMainGame(-1, 0, l,false,this);	
			}
			else{
				parent.startMainGame(-1, 0, null,false,this);
			}
			break;
		case BUTTON_MEDIUM:

			parent.setSaveSlot(new SaveSlot("Slot X",slotID,false,1));
			mLoading=true;
			parent.setDifficulty(1);
			if(theme!=0){
				LevelSpecification l=new LevelSpecification(-1, "None", "None");
				l.setPrimaryObjective(new FindItemsObjective(39, 1));
				l.setDifficulty(1);
				l.setTheme(theme);
				parent.startMainGame(-1, 0, l,false,this);	
			}
			else{
				parent.startMainGame(-1, 0, null,false,this);
			}
			break;
		case BUTTON_HARD:
			// A press on a locked tier does nothing, so mLoading stays false and the menu stays on
			// screen.
			if(hardUnlocked){
				parent.setSaveSlot(new SaveSlot("Slot X",slotID,false,2));
				mLoading=true;
				parent.setDifficulty(2);
				if(theme!=0){
					LevelSpecification l=new LevelSpecification(-1, "None", "None");
					l.setPrimaryObjective(new FindItemsObjective(39, 1));
					l.setDifficulty(2);
					l.setTheme(theme);
					parent.startMainGame(-1, 0, l,false,this);	
				}
				else{
					parent.startMainGame(-1, 0, null,false,this);
				}
			}
			break;
		case BUTTON_EXTREME:
			if(extremeUnlocked){
				parent.setSaveSlot(new SaveSlot("Slot X",slotID,false,3));
				mLoading=true;
				parent.setDifficulty(3);
				if(theme!=0){
					LevelSpecification l=new LevelSpecification(-1, "None", "None");
					l.setPrimaryObjective(new FindItemsObjective(39, 1));
					l.setDifficulty(3);
					l.setTheme(theme);
					parent.startMainGame(-1, 0, l,false,this);	
				}
				else{
					parent.startMainGame(-1, 0, null,false,this);
				}
			}
			break;
		case BUTTON_PRO:
			if(proUnlocked){
				parent.setSaveSlot(new SaveSlot("Slot X",slotID,false,4));
				mLoading=true;
				parent.setDifficulty(4);
				if(theme!=0){
					LevelSpecification l=new LevelSpecification(-1, "None", "None");
					l.setPrimaryObjective(new FindItemsObjective(39, 1));
					l.setDifficulty(4);
					l.setTheme(theme);
					parent.startMainGame(-1, 0, l,false,this);	
				}
				else{
					parent.startMainGame(-1, 0, null,false,this);
				}
			}
			break;
		case BUTTON_BACK:
			endState();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Keys that are not listed return false so the caller can handle them, and every listed
		// key returns true.
		boolean handled=false;
		switch(keyCode){
			case KeyEvent.KEYCODE_DPAD_DOWN:
				nextButtonFocus();
			break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if(!buttons[BUTTON_BACK].isFocussed()){
					// Left moves focus to Back from any other button; right goes from Back to the
					// kids button.
					setButtonFocus(6);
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
		// The panel's vertical offset follows the parent's 1D Perlin value each frame, so the
		// panel and everything drawn on it drift together.
		mBookPos = parent.getPerlin1D();
		
		if(mLoading){
			if(mWidescreenOffset<WIDESCREEN_LIMIT){
				// The compound assignment truncates to int: with mWidescreenOffset at 0, a 16 ms
				// frame adds 1.6 and stores 1. The value stops at WIDESCREEN_LIMIT.
				mWidescreenOffset+=(elapsedMS/10);
				if(mWidescreenOffset>WIDESCREEN_LIMIT){
					mWidescreenOffset=WIDESCREEN_LIMIT;
				}
			}
			
			if(mLoadingPercentage>94){
				// mFade grows by one per second of elapsed time once loading passes 94 percent.
				mFade+=(elapsedMS/1000);
				
			}
		}
		
	}

	@Override
	protected boolean updateConversation() {
		return true;
	}

	@Override
	public void notifyProgress(int numerator, int denominator) {
		// For example, 1 of 3 gives 33.33 and truncates to 33.
		mLoadingPercentage=(int)((100f/denominator)*numerator);
		// Finished work is forced to exactly 100 whatever the float product truncates to. With a
		// denominator of 0, a numerator of 0 also lands here.
		if(numerator==denominator){
			mLoadingPercentage=100;
		}
	}

	@Override
	public void onResume(){
		mBookPos = parent.getPerlin1D();

		// The loading fields are reset before the state closes so that no leftover progress
		// carries over.
		mLoading=false;
		mLoadingPercentage=0;
		mFade=(float)0;
		endStateImmediately();
	}

}
