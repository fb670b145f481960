/*
 * Shows the main menu on a book panel that drifts with a vertical offset from the parent, and
 * sends each button to another game state or to quitting. Construction first merges a backup
 * progress file into the "levelProgress" preferences, then reads Level_0_4: only when it equals 2
 * are Freeplay, Expeditions and Multiplayer enabled and Tutorial disabled. onResume repeats that
 * check, and in both places a pending conversation resource from the activity is started once the
 * tutorial is complete. Key presses move focus between buttons or press the focused one.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.MineMain;
import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Title screen menu: expeditions, freeplay, tutorial, multiplayer,
 * options, help and quit
 */

public class NewTitleScreenState extends GameState {
	
	private static final String TITLE_DESC = "GEM MINER 2";
	/**
	 * True when Level_0_4 holds 2; set in the constructor and onResume, and decides which buttons
	 * are enabled.
	 */
	private boolean tutorialComplete;
	
	private static final int BUTTON_ADVENTURE = 0;
	private static final int BUTTON_FREEPLAY = 1;
	private static final int BUTTON_TUTORIAL = 2;
	private static final int BUTTON_MULTIPLAYER = 3;
	private static final int BUTTON_OPTIONS = 4;
	private static final int BUTTON_MANUAL = 5;
	private static final int BUTTON_BACK = 6;
	private float mBookPos = 0;

	public NewTitleScreenState(MineCore parent) {
		super(parent);
		mBookPos = parent.getPerlin1D();
		this.stateType = 12;
		invertInput = true;
		buttons = new Button[7];
		buttons[BUTTON_FREEPLAY] = new Button("*OFREEPLAY", "*HFREEPLAY", 0.65f,
				335,(int)(parent.mCanvasHeight - 173f));
		
		buttons[BUTTON_ADVENTURE] = new Button("*OExpeditions", "*HExpeditions", 0.65f,
				335,(int)(parent.mCanvasHeight - 123f));
		
		buttons[BUTTON_MULTIPLAYER] = new Button("*OMultiplayer", "*HMultiplayer", 0.65f,
				335,(int)(parent.mCanvasHeight - 223f));
		
		// Placed at the same spot as Expeditions (canvas height minus 123); after the tutorial is
		// complete Tutorial is disabled and Expeditions enabled.
		buttons[BUTTON_TUTORIAL] = new Button("*OTutorial", "*HTutorial", 0.65f,
				335,(int)(parent.mCanvasHeight - 123f));

		buttons[BUTTON_OPTIONS] = new Button("*OOPTIONS", "*HOPTIONS", 0.6f,
				130,(int)(parent.mCanvasHeight - 143f));
		
		buttons[BUTTON_MANUAL] = new Button("*Ohelp", "*Hhelp", 0.6f,
				130,(int)(parent.mCanvasHeight - 183f));
		
		buttons[BUTTON_BACK] = new Button("*OQuit", "*HQuit", 0.6f,
				130,(int)(parent.mCanvasHeight - 243f));
		
		// Runs before the tutorial check so a Level_0_4 value restored from backup can already
		// unlock the menu.
		checkSaveFileProgress();		
		
		tutorialComplete = parent.getContext().getSharedPreferences("levelProgress", 0).getInt("Level_0_4", 0)==2;
		if(!tutorialComplete){
			buttons[BUTTON_FREEPLAY].setEnabled(false);
			buttons[BUTTON_ADVENTURE].setEnabled(false);
			buttons[BUTTON_MULTIPLAYER].setEnabled(false);
		}else{
			buttons[BUTTON_FREEPLAY].setEnabled(true);
			buttons[BUTTON_ADVENTURE].setEnabled(true);
			buttons[BUTTON_MULTIPLAYER].setEnabled(true);
			//disable the tutorial button
			buttons[BUTTON_TUTORIAL].setEnabled(false);
			
			//check if conversations are pending
			int convoResource = ((MineMain)parent.getActivityParent()).getRequestConversationResource();
			if(convoResource != -1){
				parent.startConversation(convoResource);
			}
		}
		
		if(parent.isGoogleTV()){
			//set initial focus
			if(tutorialComplete){				
				buttons[BUTTON_ADVENTURE].setFocussed(true);
			}else{
				buttons[BUTTON_TUTORIAL].setFocussed(true);
			}
		}
   }
	
	/**
	 * Checks for saved current progress and updates it when found
	 */
	private void checkSaveFileProgress(){
		
		// For each key the larger value wins: a backup value of 3 over a stored 2 is written,
		// while an equal or lower value is skipped. The editor is created on the first change
		// only, commit runs once at the end, and the toast appears only if commit succeeds. Any
		// exception, such as a value that is not an Integer, ends the method with no toast.
		try{
			Map<String, ?> prog = FileAdaptor.loadSavedProgressFile();
			Editor spe;
			SharedPreferences sp = parent.getContext().getSharedPreferences("levelProgress", 0);
			spe = null;
			boolean haveUpdated = false;
			// A null map means no backup was loaded, so nothing is written.
			if(prog != null){				
				Set<String> keys = prog.keySet();
				for(String key: keys){
					int saved = sp.getInt(key,0);
					if(((Integer)prog.get(key)).intValue() > saved){
						if(spe == null){
							spe = sp.edit();
						}
						spe.putInt(key, (Integer)prog.get(key));
						haveUpdated = true;
					}
				}
			}

			if(haveUpdated){
				if(spe.commit()){
					//insert a toast
					parent.mCurrentToast = new Toast(
							2,
							"*HProgress Updated*W",
							"Saved progress loaded from backup",
							0);		
					
				}

			}
		}catch(Exception e){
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
	public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight) {
	
		// This blend treats colours as premultiplied by alpha; the method sets it back to the
		// usual source-alpha blend at its end so later drawing is unaffected.
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA);
		parent.drawSprite(gl, SpriteHandler.campBg, canvasWidth/2,1, canvasHeight,3, 0, 1, 1);
		
		//fade everything
		gl.glColor4f(0f, 0f, 0f, ((mBookPos < -20f)?(0.7f+(float)mBookPos/300f):0.7f));
		// The alpha set just above eases with the book once the offset drops below -20: at -60 it
		// is 0.7 - 60/300 = 0.5.
		parent.drawSprite(gl, SpriteHandler.cutoff, 0,0, 0,2, 0, 1, 1);
		
		gl.glColor4f(1, 1, 1, 1);
		parent.drawSprite(gl, SpriteHandler.inventoryBg, canvasWidth/2,1, canvasHeight+mBookPos,3, 0, 1, 1);

		drawButtons(gl,mBookPos);

		
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0,NewTitleScreenState.TITLE_DESC);
		// The title moves with mBookPos like the book and buttons.
		parent.getTextRenderer().drawString(gl, 340, mBookPos+(canvasHeight-75f), stringBuf, true, 0.75f,false,150, true);
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);

	}	
	
	@Override
	public boolean onKeyDown(int keyCode) {
		
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			clickCurrentButton();
			result = true;
		    break;

		case KeyEvent.KEYCODE_DPAD_UP:
			prevButtonFocus();
		    result = true;
		    break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			nextButtonFocus();
		    result = true;
		    break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left focuses Options and Right focuses Expeditions, whichever button had focus
			// before.
			setButtonFocus(BUTTON_OPTIONS);
		    result = true;
		    break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			setButtonFocus(BUTTON_ADVENTURE);
		    result = true;
		    break;
		}
		return result;
	}

	@Override
	protected void buttonPressed(int id) {
		
		
		switch(id){
		// While the activity reports a pending conversation resource (anything but -1), Freeplay
		// and Expeditions call requestStoragePermission instead of changing state.
		case BUTTON_FREEPLAY:
			//check for pending conversations
			int convoResource = ((MineMain)parent.getActivityParent()).getRequestConversationResource();
			if(convoResource != -1){
				((MineMain)parent.getActivityParent()).requestStoragePermission();
			}else{
				parent.changeState(30);
			}
			break;
		case BUTTON_ADVENTURE:
			//check for pending conversations
			int convoResource2 = ((MineMain)parent.getActivityParent()).getRequestConversationResource();
			if(convoResource2 != -1){
				((MineMain)parent.getActivityParent()).requestStoragePermission();
			}else{
				parent.changeState(22);
			}


			break;
		case BUTTON_TUTORIAL:
			parent.changeState(15, 0);
			break;
		case BUTTON_OPTIONS:
			parent.changeState(25);
			break;
		case BUTTON_MULTIPLAYER:
			parent.changeState(28, 0);
			break;
		case BUTTON_MANUAL:
			parent.changeState(27, 0);
			break;
		// Quit calls finishUp on the parent rather than endState.
		case BUTTON_BACK:
			parent.finishUp();
			break;
		}	
	}
	
	@Override
	public void updateDelegate(double elapsed) {
		// Only the book offset changes per frame; this screen has no bars to advance.
		mBookPos = parent.getPerlin1D();
	}
	
	@Override
	public void onResume(){
		mBookPos = parent.getPerlin1D();
		// Repeats the constructor's tutorial check without the backup merge, so a change to
		// Level_0_4 since construction updates the buttons.
		tutorialComplete = parent.getContext().getSharedPreferences("levelProgress", 0).getInt("Level_0_4", 0)==2;
		if(!tutorialComplete){
			buttons[BUTTON_FREEPLAY].setEnabled(false);
			buttons[BUTTON_ADVENTURE].setEnabled(false);
			buttons[BUTTON_MULTIPLAYER].setEnabled(false);
		}else{
			buttons[BUTTON_FREEPLAY].setEnabled(true);
			buttons[BUTTON_ADVENTURE].setEnabled(true);
			buttons[BUTTON_MULTIPLAYER].setEnabled(true);
			//disable the tutorial button
			buttons[BUTTON_TUTORIAL].setEnabled(false);
			
			//check if conversations are pending
			int convoResource = ((MineMain)parent.getActivityParent()).getRequestConversationResource();
			if(convoResource != -1){
				parent.startConversation(convoResource);
			}
		}
	}

}
