/*
 * Shows a chapter's levels as a two-page book: page mPage has level (mPage*2)-1 on the left and
 * level mPage*2 on the right, except page 0, whose left side shows the chapter title. The
 * constructor and onResume read each level's status and best star count from the "levelProgress"
 * preferences, then enable the Start, Continue or Restart button on each side depending on whether
 * a save slot exists. nextPage and prevPage move the page and redo that button setup. Pressing
 * Start or Continue sets mLoading, which turns on ending fades and makes the frame draw a loading
 * bar that notifyProgress feeds. Restart asks for confirmation first and finishes in
 * confirmDelete.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.constants.GameConstants;
import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.filesystem.SaveSlot;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelPin;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class AdventureState extends GameState implements LoadingListener {
	private static final String LOADING = "Loading... ";
	private static final int BUTTON_STARTR = 0;
	private static final int BUTTON_STARTL = 1;
	private static final int BUTTON_RESTARTR = 2;
	private static final int BUTTON_RESTARTL = 3;
	private static final int BUTTON_CONTINUER = 4;
	private static final int BUTTON_CONTINUEL = 5;
	private static final int BUTTON_PREV = 6;
	private static final int BUTTON_NEXT = 7;
	private static final int BUTTON_BACK = 8;
	private static final int BUTTON_SKIP_TUTORIAL = 9;
	/**
	 * Current spread; 0 is the title page. Its highest value is set by the bound in nextPage.
	 */
	private int mPage = 0;
	/**
	 * Milliseconds left on the page-turn overlay; the page methods set it to 125 and
	 * updateDelegate counts it down to 0.
	 */
	private int turning;
	private boolean mLoading = false;
	/**
	 * Vertical bob of the book, read from the parent's 1D noise on each update and added to every
	 * y coordinate drawn.
	 */
	private float mBookPos;
	/**
	 * 0 to 100, written by notifyProgress while a level loads and reset in onResume.
	 */
	private int mLoadingPercentage = 0;
	
	/**
	 * Sum of the best star counts over this chapter's levels, recomputed whenever progress is
	 * reloaded.
	 */
	private int starTotal = 0;
	
	private int chapter=0;
	
	/**
	 * Counts down from 1000 while cornerFlash is set; the right page corner on page 0 is drawn
	 * only while it is below 500, so it blinks at half duty. When flashing is off it stays 0, and
	 * the corner then shows steadily.
	 */
	private float cornerFlashTimer = 0;
	private boolean cornerFlash = false;
	/**
	 * Levels of the chosen chapter, indexed by level number. The arrays come from GameConstants
	 * and are shared, so setting status or best here changes them for every holder.
	 */
	private LevelPin[] pins = new LevelPin[0];
	
	private GLSprite starOff;
	private GLSprite starOn;

	/**
	 * Level whose save waits for delete confirmation; -1 means none is pending.
	 */
	private int mDeleteSlotID = -1;
	
	private static final boolean TEST_LEVELS = false;

	private static final String MISSIONS_STRING = "Expeditions";
	private static final String TECHMINE_STRING = "Tech Mine Mission Pack";
	private static final String RAINFOREST_STRING = "Rainforest Mission Pack";
	private static final String EGGSPEDITIONS_STRING = "Eggspeditions";
	private static final String EXPOHOHODITIONS_STRING = "Exspohohoditions";
	private static final String EXSPOOKDITIONS_STRING = "Exspookditions";
	private static final String EASTER_STRING = "Easter";
	private static final String HALLOWEEN_STRING = "Halloween";
	private static final String TUTORIAL_DESCRIPTION1 = "Complete these levels to unlock other modes";
	private static final String STRING_DESCRIPTION1 = "Select a level to play";
	private static final String TUTORIAL_STRING = "Tutorial";
	private static final String EASY_STRING = "Easy";
	private static final String MEDIUM_STRING = "Medium";
	private static final String HARD_STRING = "Hard";
	private static final String STRING_MORE_SOON = "More levels coming soon!";
	private static final String STRING_MORE_EXTRAS_SOON = "More bonus levels soon!";
	
	
	public AdventureState(MineCore parent, int chap) {
		super(parent);
		mBookPos = parent.getPerlin1D();
		stateType = 15;
		invertInput = true;
		
		starOff = SpriteHandler.starAwardOff;
		starOn = SpriteHandler.starAward;
		
		chapter = chap;
		// Chapters that match no case, including 0, fall to the default and use pins1. The
		// seasonal chapters also swap the award sprites.
		switch (chapter)
		{
		default:
			pins = GameConstants.pins1;
			break;
		case 1:
			pins = GameConstants.pins2;
			break;
		case 2:
			pins = GameConstants.pins3;
			break;
		case 3:
			pins = GameConstants.pins4;
			break;
		case 4:
			pins = GameConstants.pins5;
			break;
		case 11:
			pins = GameConstants.pinsEaster;
			starOff = SpriteHandler.easterAwardOff;
			starOn = SpriteHandler.easterAward;
			break;
		case 12:
			pins = GameConstants.pinsHalloween;
			starOff = SpriteHandler.halloweenAwardOff;
			starOn = SpriteHandler.halloweenAward;
			break;
		case 13:
			pins = GameConstants.pinsChristmas;
			starOff = SpriteHandler.xmasAwardOff;
			starOn = SpriteHandler.xmasAward;
			break;
		case 21:
			pins = GameConstants.pinsRain;
			starOff = SpriteHandler.starAwardOff;
			starOn = SpriteHandler.starAward;
			break;
		case 22:
			pins = GameConstants.pinsTech;
			starOff = SpriteHandler.starAwardOff;
			starOn = SpriteHandler.starAward;
			break;
		case 31:
			pins = GameConstants.pinsRain;
			starOff = SpriteHandler.starAwardOff;
			starOn = SpriteHandler.starAward;
			break;
		case 32:
			pins = GameConstants.pinsTech;
			starOff = SpriteHandler.starAwardOff;
			starOn = SpriteHandler.starAward;
			break;
		
		}
		
		buttons = new Button[10];
		buttons[BUTTON_STARTR] = new Button("*OStart","*RStart",1f,335,(int)(parent.mCanvasHeight - 240));
		buttons[BUTTON_RESTARTR] = new Button("*ORestart","*RRestart",0.6f,335,(int)(parent.mCanvasHeight - 261));
		buttons[BUTTON_CONTINUER] = new Button("*OContinue","*RContinue",0.8f,335,(int)(parent.mCanvasHeight - 230));
		buttons[BUTTON_STARTL] = new Button("*OStart","*RStart",1f,140,(int)(parent.mCanvasHeight - 240));
		buttons[BUTTON_RESTARTL] = new Button("*ORestart","*RRestart",0.6f,140,(int)(parent.mCanvasHeight - 261));
		buttons[BUTTON_CONTINUEL] = new Button("*OContinue","*RContinue",0.8f,140,(int)(parent.mCanvasHeight - 230));
		buttons[BUTTON_PREV] = new Button(50,40,(int)(parent.mCanvasHeight - 50),40);
		buttons[BUTTON_NEXT] = new Button(430,40,(int)(parent.mCanvasHeight - 50),40);
		buttons[BUTTON_SKIP_TUTORIAL] = new Button("*OSkip Tutorial","*RSkip Tutorial",0.6f,133,(int)(parent.mCanvasHeight - 208));
		
		buttons[BUTTON_BACK] = new Button("*OBack","*RBack",0.8f,130,(int)(parent.mCanvasHeight - 250));
		
		// Both page-turn methods play sound 25 themselves, so these two buttons are given -1 for
		// their own sounds.
		buttons[BUTTON_PREV].setSounds(-1, -1);
		buttons[BUTTON_NEXT].setSounds(-1, -1);
		
		// Keys are "Level_<chapter>_<index>" for status and the same with "_b" for the best star
		// count. A missing key reads as 0, which is locked with no stars.
		SharedPreferences sp = parent.getContext().getSharedPreferences("levelProgress", 0);
		starTotal = 0;
		for (int i=0; i<pins.length; i++) {
			pins[i].setStatus(sp.getInt("Level_"+chapter+"_"+i, 0));
			// Every level of chapter 4 is treated as unlocked, whatever was stored.
			if (chapter == 4) {
				pins[i].setStatus(1);
			}
			int stars = sp.getInt("Level_"+chapter+"_"+i+"_b", 0);
			pins[i].setBest(stars);
			starTotal += stars;
		}
		
		// Skip Tutorial is offered only on the tutorial chapter, and only while level 4 there has
		// not reached status 2.
		if(chapter != 0 || pins[4].getStatus() == 2)buttons[BUTTON_SKIP_TUTORIAL].setEnabled(false);
		// Level 1 unlocked while level 2 is still locked means the player has not yet turned a
		// page, so the corner blinks and a toast explains how to turn pages. An existing toast is
		// never replaced here.
		if(chapter == 0 && (pins[2].getStatus() == 0 && pins[1].getStatus() == 1)){ 
			cornerFlash = true;
			if(parent.mCurrentToast == null){
				if(parent.isGoogleTV()){
					parent.mCurrentToast = new Toast(2,"*HNext level unlocked!","Use *Hleft*W and *Hright*W to move between levels",0);
				} else {
					parent.mCurrentToast = new Toast(2,"*HNext level unlocked!","Tap the *Hpage corners*W to move between levels",0);
				}
			}
		}
		else cornerFlash = false;
		// The first level is always playable, even with no saved progress.
		if (pins[0].getStatus() == 0) pins[0].setStatus(1);

		
		// mPage is still 0 here, so the right side is level 0 and the left side shows the title,
		// which leaves all left buttons disabled.
		boolean hasSlotR = FileAdaptor.hasSaveSlot(chapter,mPage*2,true);
		if (mPage==0 || pins[(mPage*2)-1].getStatus()==0) {
			buttons[BUTTON_CONTINUER].setEnabled(hasSlotR);
			buttons[BUTTON_STARTR].setEnabled(!hasSlotR);
			buttons[BUTTON_RESTARTR].setEnabled(hasSlotR);
			if (parent.isGoogleTV()){
				if(hasSlotR)buttons[BUTTON_CONTINUER].setFocussed(true);
				else buttons[BUTTON_STARTR].setFocussed(true);
			}
		} else {
			buttons[BUTTON_CONTINUER].setEnabled(false);
			buttons[BUTTON_STARTR].setEnabled(false);
			buttons[BUTTON_RESTARTR].setEnabled(false);
		}
		
		if(mPage == 0 || pins[(mPage*2)-1].getStatus()==0) {
			buttons[BUTTON_CONTINUEL].setEnabled(false);
			buttons[BUTTON_STARTL].setEnabled(false);
			buttons[BUTTON_RESTARTL].setEnabled(false);
		} else {
			boolean hasSlotL = FileAdaptor.hasSaveSlot(chapter,(mPage*2) - 1,true);
			buttons[BUTTON_CONTINUEL].setEnabled(hasSlotL);
			buttons[BUTTON_STARTL].setEnabled(!hasSlotL);
			buttons[BUTTON_RESTARTL].setEnabled(hasSlotL);
		}

	}

	@Override
	protected boolean startFades() {
		return false;
	}

	@Override
	protected boolean endingFades() {
		return mLoading;
	}

	/**
	 * Always reports true, with no other work.
	 */
	@Override
	protected boolean updateConversation() {
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode) {
		boolean handled = true;
		switch(keyCode){
		case KeyEvent.KEYCODE_DPAD_CENTER:
		// 66 is handled the same as the centre key.
		case 66:
			clickCurrentButton();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			focusRightButton();
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// On page 0 there is no left level, so the first Left press focuses Back. Pressing
			// Left again while Back has focus does nothing.
			if((mPage == 0) && (!buttons[BUTTON_BACK].isFocussed())){
				setButtonFocus(BUTTON_BACK);
			} else if(mPage != 0){
				focusLeftButton();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if(buttons[BUTTON_RESTARTL].isFocussed()){
				setButtonFocus(BUTTON_CONTINUEL);
			} else if(buttons[BUTTON_RESTARTR].isFocussed()){
				setButtonFocus(BUTTON_CONTINUER);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if(buttons[BUTTON_CONTINUEL].isFocussed()){
				setButtonFocus(BUTTON_RESTARTL);
			} else if(buttons[BUTTON_CONTINUER].isFocussed()){
				setButtonFocus(BUTTON_RESTARTR);
			}
			break;
		default:
			handled = false;
		}
		return handled;
	}
	
	/**
	 * If no right-side button has focus, focus moves to Continue or Start on the right, depending
	 * on the save slot. Otherwise the page turns forward and the left side of the new spread gets
	 * focus. At the last page nextPage returns false and focus stays put.
	 */
	private void focusRightButton() {
		if(!buttons[BUTTON_RESTARTR].isFocussed() && !buttons[BUTTON_STARTR].isFocussed() && !buttons[BUTTON_CONTINUER].isFocussed()){
			boolean hasSlotR = FileAdaptor.hasSaveSlot(chapter,mPage*2,true);
			if(hasSlotR){
				setButtonFocus(BUTTON_CONTINUER);
			} else {
				setButtonFocus(BUTTON_STARTR);
			}
		}
		else if(nextPage()){
			boolean hasSlotL = FileAdaptor.hasSaveSlot(chapter,(mPage*2) - 1,true);
			if(hasSlotL){
				setButtonFocus(BUTTON_CONTINUEL);
			} else {
				setButtonFocus(BUTTON_STARTL);
			}
		}
	}

	/**
	 * Mirror of focusRightButton: focus goes to the left side first, then Left again turns back a
	 * page and focuses the right side. From the left side of page 0 nothing happens, because
	 * prevPage refuses.
	 */
	private void focusLeftButton() {
		if(!buttons[BUTTON_RESTARTL].isFocussed() && !buttons[BUTTON_STARTL].isFocussed() && !buttons[BUTTON_CONTINUEL].isFocussed()){
			boolean hasSlotL = FileAdaptor.hasSaveSlot(chapter,(mPage*2) - 1,true);
			if(hasSlotL){
				setButtonFocus(BUTTON_CONTINUEL);
			} else {
				setButtonFocus(BUTTON_STARTL);
			}
		}
		else if(prevPage()){
			boolean hasSlotR = FileAdaptor.hasSaveSlot(chapter,mPage*2,true);
			if(hasSlotR){
				setButtonFocus(BUTTON_CONTINUER);
			} else {
				setButtonFocus(BUTTON_STARTR);
			}
		}
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight) {

		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		// Background first, then a 70% black overlay, then the book. Drawing order sets the
		// layering.
		parent.drawSprite(gl, SpriteHandler.campBg, canvasWidth/2, 1, canvasHeight, 3, 0f, 1f, 1f);
		gl.glColor4f(0f, 0f, 0f, 0.7f);
		parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0f, 1f, 1f);
		
		gl.glColor4f(1f, 1f, 1f, 1f);
		parent.drawSprite(gl, SpriteHandler.inventoryBg, canvasWidth/2, 1, canvasHeight + mBookPos, 3, 0f, 1f, 1f);
		gl.glColor4f(1f, 1f, 1f, 1f);
		
		parent.setBlend(gl,GL10.GL_ONE);
		
		if(mLoading){
			stringBuf.delete(0,stringBuf.length());
			stringBuf.insert(0,LOADING);
			parent.drawSprite(gl, SpriteHandler.loadingBarBase,275,0, canvasHeight-150+mBookPos,2, 0f, 1f,1f);
			// Bar width scales with the percentage, so 40 gives a scale of 0.4. Its x shifts by
			// one pixel once the value passes 10.
			parent.drawSprite(gl, SpriteHandler.loadingBar,mLoadingPercentage>10?277:278,0, canvasHeight-147.5f+mBookPos,2, 0f, mLoadingPercentage/(float)100,1f,true);
			parent.drawString(gl, 330+5, canvasHeight-123 + mBookPos, stringBuf, true, 0.6f);
		} else {
			// The left page shows level (mPage*2)-1, the right page level mPage*2
			try {
				if (mPage == 0) {
					stringBuf.delete(0,stringBuf.length());
					// Title for the title page. Chapters 31 and 32 reuse the pack names of 21 and
					// 22, and anything not listed, including 0, is titled Tutorial.
					switch (chapter) {
					case 1:
						stringBuf.insert(0,EASY_STRING);
						break;
					case 2:
						stringBuf.insert(0,MEDIUM_STRING);
						break;
					case 3:
						stringBuf.insert(0,HARD_STRING);
						break;
					case 11:
						stringBuf.insert(0,EASTER_STRING);
						break;
					case 12:
						stringBuf.insert(0,HALLOWEEN_STRING);
						break;
					case 21:
						stringBuf.insert(0,RAINFOREST_STRING);
						break;
					case 22:
						stringBuf.insert(0,TECHMINE_STRING);
						break;
					case 31:
						stringBuf.insert(0,RAINFOREST_STRING);
						break;
					case 32:
						stringBuf.insert(0,TECHMINE_STRING);
						break;
					default:
						stringBuf.insert(0,TUTORIAL_STRING);
					}
					parent.getTextRenderer().drawString(gl, 135, canvasHeight-80 + mBookPos, stringBuf, true, 0.7f, true,160,true);
					
					stringBuf.delete(0,stringBuf.length());
					// Subtitle is Eggspeditions for chapter 11, blank for chapter 0 and for
					// chapters 21 and up, and Expeditions otherwise.
					if(chapter == 11) stringBuf.insert(0,EGGSPEDITIONS_STRING);
					else if(chapter >= 21 || chapter == 0) {}
					else stringBuf.insert(0,MISSIONS_STRING);
					parent.getTextRenderer().drawString(gl, 135, canvasHeight-105 + mBookPos, stringBuf, true, 0.7f,false,160,true);
					
					stringBuf.delete(0,stringBuf.length());
					if (chapter == 0) stringBuf.insert(0,TUTORIAL_DESCRIPTION1);
					else stringBuf.insert(0,STRING_DESCRIPTION1);
					if(chapter == 0) parent.getTextRenderer().drawString(gl, 135, canvasHeight-125 + mBookPos, stringBuf, true, 0.45f,true,135,true);
					else parent.getTextRenderer().drawString(gl, 135, canvasHeight-140 + mBookPos, stringBuf, true, 0.5f,true,130,true);
					
				} else {

					// The left level index runs past the chapter on the last spread of an
					// odd-sized chapter. Example: 5 pins and page 3 gives left index 5, so a "more
					// soon" note is shown instead of a level.
					if ((mPage*2) -1 >= pins.length) {
						stringBuf.delete(0,stringBuf.length());

						// Chapters below 11 get the regular note, 11 to 20 the bonus note, and 21
						// and up an empty string.
						if(chapter < 21){
							if (chapter >= 11) {
								stringBuf.insert(0,STRING_MORE_EXTRAS_SOON);
							}else {
								stringBuf.insert(0,STRING_MORE_SOON);
							}
						}
						
						parent.getTextRenderer().drawString(gl, 148, canvasHeight-80 + mBookPos, stringBuf, true, 0.5f,true,120,true);
					} else {
						stringBuf.delete(0,stringBuf.length());
						stringBuf.insert(0,pins[(mPage*2) -1].getName());
						parent.getTextRenderer().drawString(gl, 148, canvasHeight-80 + mBookPos, stringBuf, true, 0.5f,true,200,true);
						
						// Levels with more than one star show two small stars, lit at best 2 and
						// best 3, beside the main star, which is lit at best 1. Example: best 2
						// lights the main and the 115 star and leaves the 175 star off.
						if (pins[(mPage*2) -1].getStarCount()>1) {
							if (pins[(mPage*2) -1].getBest()<3) parent.drawSprite(gl, starOff, 175, 1, canvasHeight-130 + mBookPos, 1, 0f, 0.8f, 0.8f);
							else parent.drawSprite(gl, starOn, 175, 1, canvasHeight-130 + mBookPos, 1, 0f, 0.8f, 0.8f);
							if (pins[(mPage*2) -1].getBest()<2) parent.drawSprite(gl, starOff, 115, 1, canvasHeight-130 + mBookPos, 1, 0f, 0.8f, 0.8f);
							else parent.drawSprite(gl, starOn, 115, 1, canvasHeight-130 + mBookPos, 1, 0f, 0.8f, 0.8f);
						} 
						if (pins[(mPage*2) -1].getBest()<1) parent.drawSprite(gl, starOff, 145, 1, canvasHeight-120 + mBookPos, 1, 0f, 1f, 1f);
						else parent.drawSprite(gl, starOn, 145, 1, canvasHeight-120 + mBookPos, 1, 0f, 1f, 1f);
					}
				}

				// The right page shows a level only while its index mPage*2 is inside pins.
				if (pins.length > mPage*2 ) {

					stringBuf.delete(0,stringBuf.length());
					stringBuf.insert(0,pins[mPage*2].getName());
					parent.getTextRenderer().drawString(gl, 342, canvasHeight-80 + mBookPos, stringBuf, true, 0.5f,true,200,true);
					
					if (pins[mPage*2].getStarCount()>1) {
						if (pins[mPage*2].getBest()<3) parent.drawSprite(gl, starOff, canvasWidth-115, 1, canvasHeight-130 + mBookPos, 1, 0f, 0.8f, 0.8f);
						else parent.drawSprite(gl, starOn, canvasWidth-115, 1, canvasHeight-130 + mBookPos, 1, 0f, 0.8f, 0.8f);
						if (pins[mPage*2].getBest()<2) parent.drawSprite(gl, starOff, canvasWidth-175, 1, canvasHeight-130 + mBookPos, 1, 0f, 0.8f, 0.8f);
						else parent.drawSprite(gl, starOn, canvasWidth-175, 1, canvasHeight-130 + mBookPos, 1, 0f, 0.8f, 0.8f);
					} 
					if (pins[mPage*2].getBest()<1) parent.drawSprite(gl, starOff, canvasWidth-145, 1, canvasHeight-120 + mBookPos, 1, 0f, 1f, 1f);
					else parent.drawSprite(gl, starOn, canvasWidth-145, 1, canvasHeight-120 + mBookPos, 1, 0f, 1f, 1f);
				} 
				else if( chapter != 0 && (mPage*2)-1 < pins.length){

					stringBuf.delete(0,stringBuf.length());
					if(chapter < 21){
						if (chapter >= 11) {
							stringBuf.insert(0,STRING_MORE_EXTRAS_SOON);
						}else {
							stringBuf.insert(0,STRING_MORE_SOON);
						}
					}
					
					parent.getTextRenderer().drawString(gl, 342, canvasHeight-80 + mBookPos, stringBuf, true, 0.5f,true,120,true);
				}
			}catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			drawButtons(gl, mBookPos);
			gl.glColor4f(1f, 1f, 1f, 1f);

			if (mPage>0) parent.drawSprite(gl, SpriteHandler.inventoryPageTL, 61, 1, canvasHeight-47 + mBookPos, 1, 0f, 1f, 1f);
			// The right corner appears while nextPage can still advance, using the same bound as
			// nextPage. On page 0 it follows the blink timer.
			if (mPage < (pins.length/2) +(chapter != 0 && pins.length%2!=0?1:0) && (mPage != 0 || cornerFlashTimer < 500)) parent.drawSprite(gl, SpriteHandler.inventoryPageTR, canvasWidth-71, 1, canvasHeight-39 + mBookPos, 1, 0f, 1f, 1f);
			if (turning>0) parent.drawSprite(gl, SpriteHandler.inventoryTurn, canvasWidth/2, 1, canvasHeight+mBookPos, 3, 0f, 1f, 1f);
		}
	
	}

	@Override
	protected void buttonPressed(int id) {

		switch (id) {
		case BUTTON_STARTR:
			mLoading = true;
			// The level's specification decides the route. Cut-scene levels switch to state 35
			// when the theme is 11 and to state 33 otherwise. Other levels start directly with no
			// save slot, and this state receives load progress.
			LevelSpecification ls = LevelPin.populateLevelSpecification(chapter, (mPage*2), parent.isGoogleTV());

			if(ls.isCutScene()){
				if(ls.getTheme() == 11){
					parent.changeState(35,chapter,(mPage*2),0);
				}
				else{
					parent.changeState(33,chapter,(mPage*2),0);
				}
			} else {

				parent.setSaveSlot(null);
				parent.startMainGame((mPage*2), chapter, ls, true,this);
			}
			break;
		case BUTTON_STARTL:
			mLoading = true;
			ls = LevelPin.populateLevelSpecification(chapter, (mPage*2) - 1, parent.isGoogleTV());

			if(ls.isCutScene()){
				parent.setSaveSlot(null);
				if(ls.getTheme() == 11){
					parent.changeState(35,chapter,(mPage*2) - 1,0);
				} 
				else{
					parent.changeState(33,chapter,(mPage*2) - 1,0);
				}
			} else {
				parent.setSaveSlot(null);
				parent.startMainGame((mPage*2) - 1, chapter, ls, true,this);
			}
			break;
		case BUTTON_RESTARTR:
			// Only records which level to wipe and opens the confirmation conversation; the delete
			// and restart happen in confirmDelete.
			mDeleteSlotID = (mPage * 2);
			parent.startSpecialConversation(MineCore.SPECIAL_CONV_SURE_DELETE_SAVE);
			break;
		case BUTTON_RESTARTL:
			mDeleteSlotID = (mPage * 2) - 1;
			parent.startSpecialConversation(MineCore.SPECIAL_CONV_SURE_DELETE_SAVE);
			break;			
		case BUTTON_CONTINUER:
			mLoading = true;
			// Continue passes a save slot for the level and a null specification, so the level is
			// resumed from the save rather than built fresh.
			parent.setSaveSlot(new SaveSlot("Slot 1",(mPage*2),false,0));
			parent.startMainGame(mPage*2, chapter,null,true,this);
			break;
		case BUTTON_CONTINUEL:
			mLoading = true;
			parent.setSaveSlot(new SaveSlot("Slot 1",(mPage*2) - 1,false,0));
			parent.startMainGame((mPage*2) -1, chapter,null,true,this);
			break;
		case BUTTON_NEXT:
			nextPage();
			break;
		case BUTTON_PREV:
			prevPage();
			break;

		case BUTTON_BACK:
			endState();
			break;
		case BUTTON_SKIP_TUTORIAL:
			// Writing status 2 for tutorial level 4 is the same check the constructor and onResume
			// use for a finished tutorial. commit writes synchronously before the state ends.
			SharedPreferences prefs = parent.getContext().getSharedPreferences("levelProgress", 0);
			SharedPreferences.Editor sp = prefs.edit();
			sp.putInt("Level_0_4", 2);
			sp.commit();
			parent.mCurrentToast = new Toast(2,"*HTutorial Skipped*W","Freeplay and Expeditions now unlocked",0);
			buttons[BUTTON_SKIP_TUTORIAL].setEnabled(false);
			endState();
			break;
		
		}

	}

	/**
	 * Advances one spread if allowed and rebuilds both sides' buttons. The last page is
	 * pins.length/2, plus one for an odd count outside the tutorial. Example: 5 pins in chapter 1
	 * allow pages 0 to 3, but only 0 to 2 in chapter 0. Back and Skip Tutorial are disabled on
	 * every page after the first. Returns whether the page moved.
	 */
	private boolean nextPage() {
		boolean moved = true;
		if (mPage < (pins.length/2) +(chapter != 0 && pins.length%2!=0?1:0))  {
			mPage++; turning = 125;
			// A right index past the end, or a locked level, disables all right buttons. The
			// bounds check comes first, so pins is never read out of range.
			if ((mPage*2)<pins.length && pins[mPage*2].getStatus()!=0) {
				
				boolean hasSlotR = FileAdaptor.hasSaveSlot(chapter,mPage*2,true);
				buttons[BUTTON_CONTINUER].setEnabled(hasSlotR);
				buttons[BUTTON_STARTR].setEnabled(!hasSlotR);
				buttons[BUTTON_RESTARTR].setEnabled(hasSlotR);
			} else {
				buttons[BUTTON_CONTINUER].setEnabled(false);
				buttons[BUTTON_STARTR].setEnabled(false);
				buttons[BUTTON_RESTARTR].setEnabled(false);
			}
			
			if(mPage == 0 || (mPage*2)-1 >= pins.length || pins[(mPage*2)-1].getStatus()==0) {
				buttons[BUTTON_CONTINUEL].setEnabled(false);
				buttons[BUTTON_STARTL].setEnabled(false);
				buttons[BUTTON_RESTARTL].setEnabled(false);
			} else {
				boolean hasSlotL = FileAdaptor.hasSaveSlot(chapter,(mPage*2) - 1,true);
				buttons[BUTTON_CONTINUEL].setEnabled(hasSlotL);
				buttons[BUTTON_STARTL].setEnabled(!hasSlotL);
				buttons[BUTTON_RESTARTL].setEnabled(hasSlotL);
			}
			
			buttons[BUTTON_BACK].setEnabled(false);
			buttons[BUTTON_SKIP_TUTORIAL].setEnabled(false);
			
			parent.playSound(25,false);
		} else {
			moved = false;
		}
		return moved;
	}

	/**
	 * Steps back one spread and rebuilds the buttons. Landing on page 0 brings back Back and, for
	 * an unfinished tutorial, Skip Tutorial. Returns false on page 0 without changing anything.
	 */
	private boolean prevPage() {
		boolean moved = true;
		if (mPage > 0) {
			mPage--; turning = 125;
			// After moving back, the right index is below the old one, so it is read without a
			// bounds check.
			if (pins[(mPage*2)].getStatus()==0) {
				buttons[BUTTON_CONTINUER].setEnabled(false);
				buttons[BUTTON_STARTR].setEnabled(false);
				buttons[BUTTON_RESTARTR].setEnabled(false);
			} else {
				boolean hasSlotR = FileAdaptor.hasSaveSlot(chapter,(mPage*2),true);
				buttons[BUTTON_CONTINUER].setEnabled(hasSlotR);
				buttons[BUTTON_STARTR].setEnabled(!hasSlotR);
				buttons[BUTTON_RESTARTR].setEnabled(hasSlotR);
			}
		 
			if(mPage == 0 || pins[(mPage*2)-1].getStatus()==0) {
				buttons[BUTTON_CONTINUEL].setEnabled(false);
				buttons[BUTTON_STARTL].setEnabled(false);
				buttons[BUTTON_RESTARTL].setEnabled(false);
			} else {
				boolean hasSlotL = FileAdaptor.hasSaveSlot(chapter,(mPage*2) - 1,true);
				buttons[BUTTON_CONTINUEL].setEnabled(hasSlotL);
				buttons[BUTTON_STARTL].setEnabled(!hasSlotL);
				buttons[BUTTON_RESTARTL].setEnabled(hasSlotL);
			}				

			if (mPage == 0){ 
				buttons[BUTTON_BACK].setEnabled(true);
				if(chapter == 0 && pins[4].getStatus() != 2)buttons[BUTTON_SKIP_TUTORIAL].setEnabled(true);
			}
			
			parent.playSound(25,false);
		} else {
			moved = false;
		}
		return moved;
	}
	
	@Override
	public void onResume() 
	{
		// Coming back from a level or cut scene: clear the loading screen and reload progress,
		// since the level may have changed status or stars.
		mLoading = false;
		mBookPos = parent.getPerlin1D();
		// Tutorial completion is sampled before the reload, so the toast below shows only for the
		// resume in which level 4 first reaches status 2.
		boolean tutWasComplete = true;
		if(chapter == 0 && pins[4].getStatus() != 2){
			tutWasComplete = false;
		}
		SharedPreferences sp = parent.getContext().getSharedPreferences("levelProgress", 0);
		starTotal = 0;
		for (int i=0; i<pins.length; i++) {
			pins[i].setStatus(sp.getInt("Level_"+chapter+"_"+i, 0));
			if (chapter == 4) {
				pins[i].setStatus(1);
			}
			int stars = sp.getInt("Level_"+chapter+"_"+i+"_b", 0);
			pins[i].setBest(stars);
			starTotal += stars;
		}
		// Unlike the constructor, this replaces any current toast.
		if(chapter == 0 && pins[2].getStatus() == 0 && pins[1].getStatus() == 1){ 
			cornerFlash = true;
			if(parent.isGoogleTV()){
				parent.mCurrentToast = new Toast(2,"*HNext level unlocked!","Use *Hleft*W and *Hright*W to move between levels",0);
			} else {
				parent.mCurrentToast = new Toast(2,"*HNext level unlocked!","Tap the *Hpage corners*W to move between levels",0);
			}
		}
		else{
			cornerFlash = false;
			cornerFlashTimer = 0;
		}
		
		if (pins[0].getStatus() == 0) pins[0].setStatus(1);

		if ((mPage*2)<pins.length && pins[mPage*2].getStatus()!=0) {
			
			boolean hasSlotR = FileAdaptor.hasSaveSlot(chapter,mPage*2,true);
			buttons[BUTTON_CONTINUER].setEnabled(hasSlotR);
			buttons[BUTTON_STARTR].setEnabled(!hasSlotR);
			buttons[BUTTON_RESTARTR].setEnabled(hasSlotR);
			
			if (parent.isGoogleTV()){
				// On a TV device focus goes to Restart when a save exists, while the constructor
				// picks Continue.
				if(hasSlotR)buttons[BUTTON_RESTARTR].setFocussed(true);
				else buttons[BUTTON_STARTR].setFocussed(true);
			}
		} else {
			buttons[BUTTON_CONTINUER].setEnabled(false);
			buttons[BUTTON_STARTR].setEnabled(false);
			buttons[BUTTON_RESTARTR].setEnabled(false);
		}
		
		// Same three-way check as nextPage: title page, an index past the end, or a locked level
		// all disable the left side.
		if(mPage == 0 || (mPage*2)-1 >= pins.length || pins[(mPage*2)-1].getStatus()==0) {
			buttons[BUTTON_CONTINUEL].setEnabled(false);
			buttons[BUTTON_STARTL].setEnabled(false);
			buttons[BUTTON_RESTARTL].setEnabled(false);
		} else {
			boolean hasSlotL = FileAdaptor.hasSaveSlot(chapter,(mPage*2) - 1,true);
			buttons[BUTTON_CONTINUEL].setEnabled(hasSlotL);
			buttons[BUTTON_STARTL].setEnabled(!hasSlotL);
			buttons[BUTTON_RESTARTL].setEnabled(hasSlotL);
			if (parent.isGoogleTV()){
				if(hasSlotL)buttons[BUTTON_RESTARTL].setFocussed(true);
				else buttons[BUTTON_STARTL].setFocussed(true);
			}
		}	
		
		mLoadingPercentage = 0;
		if(!tutWasComplete && pins[4].getStatus() == 2){
			parent.mCurrentToast = new Toast(2,"*HTutorial Complete*W","Freeplay and Expeditions now unlocked",0);
		}
	}

	@Override
	public void updateDelegate(double elapsed) {
		mBookPos = parent.getPerlin1D();
		if (turning>0) {
			// elapsed is subtracted from an int, so any fraction is dropped. The clamp keeps the
			// value at 0 or above.
			turning -= elapsed;
			if (turning <0) turning = 0;
		}
		if(cornerFlash){
			cornerFlashTimer -= elapsed;
			// When the timer runs out it reloads to 1000, so the corner blink repeats for as long
			// as cornerFlash stays set.
			if(cornerFlashTimer<=0)cornerFlashTimer = 1000;
		}
	}

	@Override
	public void notifyProgress(int progress, int target) {
		// Converts loader progress to a percentage. Example: 3 of 8 gives 12.5 × 3 = 37.5, cast to
		// 37.
		mLoadingPercentage = (int)(100f/target * progress);
		
		// The final step is set to exactly 100, so rounding cannot leave the bar short when
		// loading completes.
		if(progress == target) mLoadingPercentage = 100;
		
	}

	/**
	 * Runs after the player confirms the Restart conversation. It deletes the pending level's
	 * save, then starts that level fresh from its specification with no save slot. Resetting to -1
	 * afterwards makes a second call do nothing.
	 */
	public void confirmDelete() {
		if(mDeleteSlotID != -1){
			mLoading = true;
			FileAdaptor.deleteSaveFile(chapter,mDeleteSlotID,true);
			LevelSpecification rls = LevelPin.populateLevelSpecification(chapter, mDeleteSlotID, parent.isGoogleTV());
			parent.setSaveSlot(null);
			parent.startMainGame((mDeleteSlotID), chapter,rls,true,this);
			mDeleteSlotID = -1;
		}
	}

}
