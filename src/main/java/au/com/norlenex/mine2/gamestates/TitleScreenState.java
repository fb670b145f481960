/*
 * Runs the main menu: four play buttons, Options, Reference and Quit drawn on a book that bobs by
 * a Perlin offset each update. Construction first merges the backup progress file into the
 * "levelProgress" preferences, then reads tutorial completion from them, which unlocks freeplay,
 * expeditions and mission packs and relabels their buttons. A one-off conversation about mission
 * packs is started once the tutorial is complete. onResume re-reads completion so the labels
 * update on return, and start and end fades are switched off.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.SharedPreferences;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelPin;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * This is the main app screen, the one with the book on it.
 *
 */
public class TitleScreenState extends GameState {

	private static final int BUTTON_FREEPLAY=0;
	private static final int BUTTON_ADVENTURE=1;
	private static final int BUTTON_TUTORIAL=2;
	private static final int BUTTON_CAMPAIGN=3;
	private static final int BUTTON_OPTIONS=4;
	private static final int BUTTON_MANUAL=5;
	private static final int BUTTON_BACK=6;
	
	
	private boolean tutorialComplete;
	
	private static final String TITLE_DESC="GEM MINER 2";

	/**
	 * Offset from getPerlin1D, refreshed each update and on resume, added to the y of the book,
	 * buttons and title.
	 */
	private float mBookPos=0;
	
	public TitleScreenState(MineCore parent) {
		super(parent);
		mBookPos = parent.getPerlin1D();
		stateType = 12;
		invertInput = true;
		// Indices follow the BUTTON_ constants, not the layout: the play column at x 335 runs
		// Freeplay, Expeditions, Mission Packs, Tutorial in 40-unit steps, with the other three at
		// x 130.
		buttons = new Button[7];
		buttons[BUTTON_FREEPLAY] = new Button("*GFREEPLAY", "*RFREEPLAY", 0.65f, 335, (int) (parent.mCanvasHeight-123f));
		buttons[BUTTON_ADVENTURE] = new Button("*GExpeditions", "*RExpeditions", 0.65f, 335, (int) (parent.mCanvasHeight-163f));
		buttons[BUTTON_CAMPAIGN] = new Button("*GMission Packs", "*RMission Packs", 0.65f, 335, (int) (parent.mCanvasHeight-203f));
		buttons[BUTTON_TUTORIAL] = new Button("*OTutorial", "*RTutorial", 0.65f, 335, (int) (parent.mCanvasHeight-243f));
		buttons[BUTTON_OPTIONS] = new Button("*OOPTIONS", "*ROPTIONS", 0.6f, 130, (int) (parent.mCanvasHeight-163f));
		buttons[BUTTON_MANUAL] = new Button("*OReference", "*RReference", 0.6f, 130, (int) (parent.mCanvasHeight-193f));
		buttons[BUTTON_BACK] = new Button("*OQuit", "*RQuit", 0.6f, 130, (int) (parent.mCanvasHeight-243f));
		
		checkSaveFileProgress();
		
		SharedPreferences preferences = parent.getContext().getSharedPreferences("levelProgress", 0);
		// Only a stored value of exactly 2 counts as complete; a missing key reads as 0.
		tutorialComplete = preferences.getInt("Level_0_4", 0) == 2;
		if (tutorialComplete) {
			// Unlocked labels switch from the *G prefix to the *O prefix that the always-available
			// buttons use.
			buttons[BUTTON_FREEPLAY].setLabel("*OFREEPLAY");
			buttons[BUTTON_ADVENTURE].setLabel("*OEXPEDITIONS");
			buttons[BUTTON_CAMPAIGN].setLabel("*OMission Packs");
		}
		if (parent.isGoogleTV()) {
			//this is so the screen functions on google tv
			if (tutorialComplete) {
				buttons[BUTTON_FREEPLAY].setFocussed(true);
			}else{
				buttons[BUTTON_TUTORIAL].setFocussed(true);
			}
		}
		
		//test if we have a new version that has become unlocked
		int lastKnownVersion = preferences.getInt("lastversion", 0);
		// The conversation shows once: lastversion is raised to 36 and committed before it starts,
		// and nothing is written until the tutorial is complete.
		if (lastKnownVersion < 36 && tutorialComplete) {
			SharedPreferences.Editor ed = preferences.edit();
			ed.putInt("lastversion", 36);
			ed.commit();
			parent.startConversation(R.array.conversation_missionpacks);	//advise users to try a mission pack			
		}
	}
	
	@SuppressWarnings("unused")
	private void unlockLevels(SharedPreferences.Editor edit, LevelPin pins[], int len, int pack){
		for (int i=0; i<len; i++){
			edit.putInt("Level_"+pack+"_"+i,2);
			edit.putInt("Level_"+pack+"_"+i+"_b",pins[i].getStarCount());
		}			
	}
	
	/**
	 * Backup values are written only where they exceed the stored int (missing counts as 0), so
	 * loading a backup never lowers progress. The editor is created lazily, and any exception,
	 * including a failed Integer cast, is swallowed so construction continues.
	 */
	private void checkSaveFileProgress(){
		try {
			Map<String, ?> savedProgress = FileAdaptor.loadSavedProgressFile();		//may be null if none is found
			SharedPreferences preferences = parent.getContext().getSharedPreferences("levelProgress", 0);
	
			SharedPreferences.Editor edit = null;
			boolean hasUpdated = false;
			if (savedProgress != null) {
				Set<String> set = savedProgress.keySet();
				for (String key : set) {
					int current = preferences.getInt(key, 0);
					if ((Integer) savedProgress.get(key) > current) {
						if (edit == null) {
							edit = preferences.edit();
						}
						edit.putInt(key, (Integer) savedProgress.get(key));
						hasUpdated = true;
					}
				}
			}
			// hasUpdated guarantees edit is non-null here, and the toast appears only if the
			// commit succeeds.
			if (hasUpdated && edit.commit()) {
				parent.mCurrentToast = new Toast(2, "*HProgress Updated*W", "Saved progress loaded from backup", 0);
			}
		}catch(Exception e){
			//never throw out of here
		}
	}
	
	@Override
	protected boolean startFades() {
		return false;
	}
	
	@Override
	protected boolean endingFades() {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode){
		// Up and down cycle focus; left jumps from any play button to Options and right from the
		// side column to Freeplay. Every listed key reports handled even when focus does not
		// change.
		boolean hasHandled=false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			prevButtonFocus();
			hasHandled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			nextButtonFocus();
			hasHandled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (buttons[BUTTON_FREEPLAY].isFocussed() || buttons[BUTTON_ADVENTURE].isFocussed() || buttons[BUTTON_CAMPAIGN].isFocussed() || buttons[BUTTON_TUTORIAL].isFocussed()) {
				setButtonFocus(BUTTON_OPTIONS);	
			}
			hasHandled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (buttons[BUTTON_BACK].isFocussed() || buttons[BUTTON_OPTIONS].isFocussed() || buttons[BUTTON_MANUAL].isFocussed()) {
				setButtonFocus(BUTTON_FREEPLAY);
			}
			hasHandled = true;
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			clickCurrentButton();
			hasHandled = true;
			break;
		}
		return hasHandled;
	}

	@Override
	protected void buttonPressed(int id) {
		// Play modes need tutorialComplete and an SD card: a locked mode shows a toast, and a
		// missing card shows an error and returns before any state change. Tutorial, Options and
		// Reference open unconditionally, and Quit calls finishUp.
		switch (id){
		case BUTTON_FREEPLAY:
			if (tutorialComplete) {
				if (!FileAdaptor.hasSDCard()) {
					parent.mCurrentToast = new Toast(2, "*RError*W", "You need an SD card to play Gem Miner 2", 0); return;
				}

				parent.changeState(30);
			}else{
				parent.mCurrentToast = new Toast(2, "*RLocked", "Complete the tutorial to unlock freeplay!", 0);
			}
			break;
		case BUTTON_ADVENTURE:
			if (tutorialComplete) {
				if (!FileAdaptor.hasSDCard()) {
					parent.mCurrentToast = new Toast(2, "*RError*W", "You need an SD card to play Gem Miner 2", 0); return;
				}
				
				parent.changeState(22);
			}else{
				parent.mCurrentToast = new Toast(2, "*RLocked", "Complete the tutorial to unlock expeditions!", 0);
			}
			break;
		case BUTTON_TUTORIAL:
			parent.changeState(15, 0);
			break;
		case BUTTON_CAMPAIGN:
			if (tutorialComplete) {
				if (!FileAdaptor.hasSDCard()) {
					parent.mCurrentToast = new Toast(2, "*RError*W", "You need an SD card to play Gem Miner 2", 0); return;
				}
				
				parent.changeState(32, 0);
			}else{
				parent.mCurrentToast = new Toast(2, "*RLocked", "Complete the tutorial first!", 0);
			}
			break;
		case BUTTON_OPTIONS:
			parent.changeState(25);
			break;
		case BUTTON_MANUAL:
			parent.changeState(27, 0);
			break;
		case BUTTON_BACK:
			parent.finishUp();
			break;
		}
	}

	
	@Override
	public void updateDelegate(double dT) {
		mBookPos = parent.getPerlin1D();
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float width, float height) {
		
		//draw map bg
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		parent.drawSprite(gl, SpriteHandler.campBg, width/2f, 1, height, 3, 0f, 1f, 1f);
		
		//draw a mask over the background
		gl.glColor4f(0f, 0f, 0f, mBookPos<-20f?0.7f+(mBookPos/300f):0.7f);
		parent.drawSprite(gl, SpriteHandler.cutoff, 0f, 0, 0f, 2, 0f, 1f, 1f);	
		gl.glColor4f(1f, 1f, 1f, 1f);
		
		//draw the inventory background
		parent.drawSprite(gl, SpriteHandler.inventoryBg, width/2f, 1, height+mBookPos, 3, 0f, 1f, 1f);
		
		drawButtons(gl, mBookPos);

		// The shared buffer is emptied and refilled with the title on every frame before drawing.
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, TITLE_DESC);
		parent.getTextRenderer().drawString(gl, 340f, mBookPos +(height-75f) ,
				stringBuf, true,
				0.75f, false, 150, true);
		
		// Restores standard alpha blending after the premultiplied drawing above.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override
	public void onResume(){
		// Re-reads completion on resume; labels are only ever switched to the unlocked form here,
		// never back.
		mBookPos = parent.getPerlin1D();
		SharedPreferences preferences = parent.getContext().getSharedPreferences("levelProgress", 0);
		tutorialComplete = preferences.getInt("Level_0_4", 0) == 2;
		if (tutorialComplete) {
			buttons[BUTTON_FREEPLAY].setLabel("*OFREEPLAY");
			buttons[BUTTON_ADVENTURE].setLabel("*OEXPEDITIONS");
			buttons[BUTTON_CAMPAIGN].setLabel("*OMission Packs");
		}
	}
}
