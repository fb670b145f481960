/*
 * Runs an attribute screen where the player spreads unassigned points over four rows, each holding
 * an actual and a desired level in the parent's inventory. Each frame, drawFrameDelegate reads
 * both levels for every row and draws eleven squares plus a minus and a plus sprite. Touches and
 * D-pad left/right call the inventory's increment or decrement method for one row. A touch that
 * changes a level also stores the returned level and starts a pulse that updateDelegate shrinks
 * back to 1. Leaving through the Back button or Back key runs endState, which calls the
 * inventory's commitPoints.
 */
package au.com.norlenex.mine2.gamestates;

import android.view.KeyEvent;
import android.view.MotionEvent;
import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class AttributesState extends GameState {
	/**
	 * Indices into buttons; 1 to 4 also serve as the row numbers stored in mLevelPostSelection and
	 * matched in the key handlers.
	 */
	private static final int BUTTON_BACK = 0;
	private static final int BUTTON_STRENGTH = 1;
	private static final int BUTTON_AGILITY = 2;
	private static final int BUTTON_STAMINA = 3;
	private static final int BUTTON_CHARISMA = 4;

	private static final String LEVEL_UP = "Level Up!";
	private static final String POINTS_TO_ALLOCATE = " points to allocate";
	private static final String EXPERIENCE_TO_NEXT_LEVEL = " experience to next level";
	/**
	 * Number of squares drawn per row; a desired level equal to this draws the plus sprite plain
	 * white.
	 */
	public static final int MAX_LEVEL = 11;

	/**
	 * Last value returned by an inventory increment or decrement; after a touch, -1 means nothing
	 * changed and no pulse starts.
	 */
	private int mLevelSelection = -1;
	/**
	 * Row (1 strength, 2 agility, 3 stamina, 4 the intelligence row) whose pulse square is drawn;
	 * stays -1 until a touch changes a level.
	 */
	private int mLevelPostSelection = -1;
	/**
	 * Scale of the pulse square; it is drawn only while above 1.0.
	 */
	private float mLevelPulse;

	/**
	 * Reused for every text line and cleared before each use.
	 */
	private StringBuilder stringBuf;
	/**
	 * Set once from the unassigned points, so the banner stays for this state's life even after
	 * all points are spent.
	 */
	private boolean isLevelUp;
	/**
	 * Used only for touch hit testing; drawing uses its own canvasHeight parameter, and the
	 * buttons use parent.mCanvasHeight.
	 */
	private float canvasHeight;

	public AttributesState(MineCore parent, float canvasHeight) {
		super(parent);
		this.stateType = 17;
		this.stringBuf = new StringBuilder();
		this.isLevelUp = parent.getInventory().getUnassignedPoints() != 0;
		this.invertInput = true;
		this.canvasHeight = canvasHeight;

		this.buttons = new Button[5];
		this.buttons[BUTTON_BACK] = new Button("*OBack", "*RBack", 0.9f, 40, (int) (parent.mCanvasHeight - 40f));
		// Attribute buttons share x=123 and sit 35 apart, the same spacing as the rows drawn 75,
		// 110, 145 and 180 below the canvas height.
		this.buttons[BUTTON_STRENGTH] = new Button("*OStrength", "*RStrength", 0.5f, 123, (int) (parent.mCanvasHeight - 91f));
		this.buttons[BUTTON_AGILITY] = new Button("*OAgility", "*RAgility", 0.5f, 123, (int) (parent.mCanvasHeight - 126f));
		this.buttons[BUTTON_STAMINA] = new Button("*OStamina", "*RStamina", 0.5f, 123, (int) (parent.mCanvasHeight - 161f));
		this.buttons[BUTTON_CHARISMA] = new Button("*OCharisma", "*RCharisma", 0.5f, 123, (int) (parent.mCanvasHeight - 196f));

		// Gives D-pad input a focused row to start from, since the key handlers act only on the
		// focused button.
		if (parent.isGoogleTV()) {
			buttons[BUTTON_STRENGTH].setFocussed(true);
		}
	}

	@Override
	public void drawFrameDelegate (GL10 gl, final float canvasWidth, float canvasHeight) {
		gl.glClearColor(0.89f, 0.87f, 0.75f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);

		// Draws "Level Up!" centred, 60 below the canvas height.
		if (isLevelUp) {
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, LEVEL_UP);
			parent.getTextRenderer().drawString (gl, canvasWidth/2.0f, canvasHeight - 60, stringBuf, true, 0.7f, false, true);
		}

		int actualLevel;
		int desiredLevel;
		int i;

		// Squares below the actual level keep this darker tint, squares from the actual level up
		// to the desired level use the lighter one, and the rest are white. For example, with
		// actual 3 and desired 5, squares 0 to 2 are dark, 3 and 4 are light, and 5 to 10 are
		// white.
		gl.glColor4f (0.7f, 0.3f, 0.3f, 1.0f);
		actualLevel = parent.getInventory().getStrengthLevel();
		desiredLevel = parent.getInventory().getDesiredStrengthLevel();
		for (i = 0; i < MAX_LEVEL; i ++) {
			if (i == actualLevel) {
				gl.glColor4f (0.9f, 0.7f, 0.7f, 1.0f);
			}

			if (i == desiredLevel) {
				gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
			}

			parent.drawSprite(gl, SpriteHandler.attributeSquare, 205 + i*17, 1, canvasHeight - 75, 1, 0, 1.0f, 1.0f);
		}
		// The minus turns gold only when some desired points sit above the actual level, so there
		// is something to take back.
		if (actualLevel < desiredLevel) {
			gl.glColor4f (0.96f, 0.82f, 0.25f, 1.0f);
		}
		else {
			gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
		}

		parent.drawSprite(gl, SpriteHandler.minus, 188.0f, 1, canvasHeight - 75, 1, 0, 1.0f, 1.0f);

		// The plus turns gold only while the row is below MAX_LEVEL and points remain.
		if (desiredLevel == MAX_LEVEL || parent.getInventory().getUnassignedPoints() <= 0) {
			gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
		}
		else {
			gl.glColor4f (0.96f, 0.82f, 0.25f, 1.0f);
		}

		parent.drawSprite(gl, SpriteHandler.plus, 402.0f, 1, canvasHeight - 75, 1, 0, 1.0f, 1.0f);

		if (mLevelPostSelection == 1) {
			if (mLevelPulse > 1.0f) {
				gl.glColor4f (0.8f, 1.0f, 0.8f, 0.5f);
				// Sits on square mLevelSelection - 1; for mLevelSelection 4 this is x = 205 + 3*17
				// = 256, scaled up by the shrinking pulse.
				parent.drawSprite(gl, SpriteHandler.attributeSquare, 205 + (mLevelSelection - 1)*17, 1, canvasHeight - 75, 1, 0, mLevelPulse, mLevelPulse);
			}
		}

		gl.glColor4f (0.8f, 0.8f, 0.4f, 1.0f);
		actualLevel = parent.getInventory().getAgilityLevel();
		desiredLevel = parent.getInventory().getDesiredAgilityLevel();
		for (i = 0; i < MAX_LEVEL; i ++) {
			if (i == actualLevel) {
				gl.glColor4f (0.9f, 0.9f, 0.7f, 1.0f);
			}

			if (i == desiredLevel) {
				gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
			}

			parent.drawSprite(gl, SpriteHandler.attributeSquare, 205 + i*17, 1, canvasHeight - 110, 1, 0, 1.0f, 1.0f);
		}
		if (actualLevel < desiredLevel) {
			gl.glColor4f (0.96f, 0.82f, 0.25f, 1.0f);
		}
		else {
			gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
		}

		parent.drawSprite(gl, SpriteHandler.minus, 188.0f, 1, canvasHeight - 110, 1, 0, 1.0f, 1.0f);

		if (desiredLevel == MAX_LEVEL || parent.getInventory().getUnassignedPoints() <= 0) {
			gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
		}
		else {
			gl.glColor4f (0.96f, 0.82f, 0.25f, 1.0f);
		}

		parent.drawSprite(gl, SpriteHandler.plus, 402.0f, 1, canvasHeight - 110, 1, 0, 1.0f, 1.0f);

		if (mLevelPostSelection == 2) {
			if (mLevelPulse > 1.0f) {
				gl.glColor4f (0.8f, 1.0f, 0.8f, 0.5f);
				parent.drawSprite(gl, SpriteHandler.attributeSquare, 205 + (mLevelSelection - 1)*17, 1, canvasHeight - 110, 1, 0, mLevelPulse, mLevelPulse);
			}
		}

		gl.glColor4f (0.3f, 0.7f, 0.3f, 1.0f);
		actualLevel = parent.getInventory().getStaminaLevel();
		desiredLevel = parent.getInventory().getDesiredStaminaLevel();
		for (i = 0; i < MAX_LEVEL; i ++) {
			if (i == actualLevel) {
				gl.glColor4f (0.7f, 0.9f, 0.7f, 1.0f);
			}

			if (i == desiredLevel) {
				gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
			}

			parent.drawSprite(gl, SpriteHandler.attributeSquare, 205 + i*17, 1, canvasHeight - 145, 1, 0, 1.0f, 1.0f);
		}
		if (actualLevel < desiredLevel) {
			gl.glColor4f (0.96f, 0.82f, 0.25f, 1.0f);
		}
		else {
			gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
		}

		parent.drawSprite(gl, SpriteHandler.minus, 188.0f, 1, canvasHeight - 145, 1, 0, 1.0f, 1.0f);

		if (desiredLevel == MAX_LEVEL || parent.getInventory().getUnassignedPoints() <= 0) {
			gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
		}
		else {
			gl.glColor4f (0.96f, 0.82f, 0.25f, 1.0f);
		}

		parent.drawSprite(gl, SpriteHandler.plus, 402.0f, 1, canvasHeight - 145, 1, 0, 1.0f, 1.0f);

		if (mLevelPostSelection == 3) {
			if (mLevelPulse > 1.0f) {
				gl.glColor4f (0.8f, 1.0f, 0.8f, 0.5f);
				parent.drawSprite(gl, SpriteHandler.attributeSquare, 205 + (mLevelSelection - 1)*17, 1, canvasHeight - 145, 1, 0, mLevelPulse, mLevelPulse);
			}
		}

		// This fourth row reads and changes the intelligence levels, though its button and index
		// are BUTTON_CHARISMA.
		gl.glColor4f (0.4f, 0.4f, 0.8f, 1.0f);
		actualLevel = parent.getInventory().getIntelligenceLevel();
		desiredLevel = parent.getInventory().getDesiredIntelligenceLevel();
		for (i = 0; i < MAX_LEVEL; i ++) {
			if (i == actualLevel) {
				gl.glColor4f (0.7f, 0.7f, 0.9f, 1.0f);
			}

			if (i == desiredLevel) {
				gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
			}

			parent.drawSprite(gl, SpriteHandler.attributeSquare, 205 + i*17, 1, canvasHeight - 180, 1, 0, 1.0f, 1.0f);
		}
		if (actualLevel < desiredLevel) {
			gl.glColor4f (0.96f, 0.82f, 0.25f, 1.0f);
		}
		else {
			gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
		}

		parent.drawSprite(gl, SpriteHandler.minus, 188.0f, 1, canvasHeight - 180, 1, 0, 1.0f, 1.0f);

		if (desiredLevel == MAX_LEVEL || parent.getInventory().getUnassignedPoints() <= 0) {
			gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
		}
		else {
			gl.glColor4f (0.96f, 0.82f, 0.25f, 1.0f);
		}

		parent.drawSprite(gl, SpriteHandler.plus, 402.0f, 1, canvasHeight - 180, 1, 0, 1.0f, 1.0f);

		if (mLevelPostSelection == 4) {
			if (mLevelPulse > 1.0f) {
				gl.glColor4f (0.8f, 1.0f, 0.8f, 0.5f);
				parent.drawSprite(gl, SpriteHandler.attributeSquare, 205 + (mLevelSelection - 1)*17, 1, canvasHeight - 180, 1, 0, mLevelPulse, mLevelPulse);
			}
		}

		gl.glColor4f (1.0f, 1.0f, 1.0f, 1.0f);
		// While points remain, the bottom line shows their count; otherwise it shows the
		// experience needed for the next level.
		if (parent.getInventory().getUnassignedPoints() > 0) {
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, parent.getInventory().getUnassignedPoints());
			stringBuf.append(POINTS_TO_ALLOCATE);
			parent.getTextRenderer().drawString (gl, canvasWidth/2.0f, 55.0f, stringBuf, true, 0.5f, false, true);
		}
		else {
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, parent.getInventory().getExperienceToNextLevel());
			stringBuf.append(EXPERIENCE_TO_NEXT_LEVEL);
			parent.getTextRenderer().drawString (gl, 10.0f + canvasWidth/2.0f, 55.0f, stringBuf, true, 0.5f, false, true);
		}

		// Stretched over the whole canvas; a 480x320 canvas gives scales 1.875 and about 1.78.
		parent.drawSprite(gl, SpriteHandler.newMap, canvasWidth / 2.0f, 1, canvasHeight / 2.0f, 1, 0, canvasWidth/256f, canvasHeight/180f);

		// Buttons are drawn last, so they appear over everything above.
		drawButtons(gl, 0.0f);
	}

	@Override
	protected void buttonPressed(int id) {
		switch (id) {
		case BUTTON_BACK:
			endState();
			break;
		case BUTTON_STRENGTH:
            parent.getConversation().startConversation(parent.getResources().getStringArray(au.com.norlenex.mine2.R.array.strength_desc), true, true);
			break;
		case BUTTON_AGILITY:
			parent.getConversation().startConversation(parent.getResources().getStringArray(au.com.norlenex.mine2.R.array.agility_desc), true, true);
			break;
		case BUTTON_STAMINA:
			parent.getConversation().startConversation(parent.getResources().getStringArray(au.com.norlenex.mine2.R.array.stamina_desc), true, true);
			break;
		case BUTTON_CHARISMA:
			parent.getConversation().startConversation(parent.getResources().getStringArray(au.com.norlenex.mine2.R.array.charisma_desc), true, true);
			break;
		}
	}

	@Override
	public boolean onKeyDown (int keyCode) {
		// Returns true for handled keys and false for all others, so those are left to other
		// handlers.
		switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            endState();
            // Ends the state, and so commits points, yet still returns false.
            return false;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Changes only the focused row; if Back holds focus, nothing changes. Key changes set
			// mLevelSelection but not mLevelPulse or mLevelPostSelection, so no pulse is drawn.
			for (int i = 0; i < buttons.length; i ++) {
				if (buttons[i].isFocussed()) {
					switch (i) {
					case BUTTON_STRENGTH:
						mLevelSelection = parent.getInventory().decrementDesiredStrengthLevel();
						break;
					case BUTTON_AGILITY:
						mLevelSelection = parent.getInventory().decrementDesiredAgilityLevel();
						break;
					case BUTTON_STAMINA:
						mLevelSelection = parent.getInventory().decrementDesiredStaminaLevel();
						break;
					case BUTTON_CHARISMA:
						mLevelSelection = parent.getInventory().decrementDesiredIntelligenceLevel();
						break;
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			for (int i = 0; i < buttons.length; i ++) {
				if (buttons[i].isFocussed()) {
					switch (i) {
					case BUTTON_STRENGTH:
						mLevelSelection = parent.getInventory().incrementDesiredStrengthLevel();
						break;
					case BUTTON_AGILITY:
						mLevelSelection = parent.getInventory().incrementDesiredAgilityLevel();
						break;
					case BUTTON_STAMINA:
						mLevelSelection = parent.getInventory().incrementDesiredStaminaLevel();
						break;
					case BUTTON_CHARISMA:
						mLevelSelection = parent.getInventory().incrementDesiredIntelligenceLevel();
						break;
					}
				}
			}
			break;
		// Down and up move focus between the five buttons.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			nextButtonFocus();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			prevButtonFocus();
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void endState () {
		super.endState();
		parent.getInventory().commitPoints();
	}

	@Override
	public boolean onTouchEventDelegate(float x, float y, int action) {
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i ++) {
				if (buttons[i] != null) {
					// A button hit takes priority, and returning here keeps the same touch from
					// also changing a level row.
					if (buttons[i].onTouchEvent(parent, x, y, action)) {
						buttonPressed(i);
						return true;
					}
				}
			}
		}

		// Touching a row changes its level: left of x=220 lowers it, right of it raises it
		if (action == MotionEvent.ACTION_DOWN) {
			// Each band is about 35 tall around a drawn row; for strength, a canvas height of 320
			// gives y between 223 and 257, around the row drawn at 245.
			if (y > canvasHeight - 97 && y < canvasHeight - 63) {
				if (x < 220) {
					mLevelSelection = parent.getInventory().decrementDesiredStrengthLevel();
				}
				else {
					mLevelSelection = parent.getInventory().incrementDesiredStrengthLevel();
				}
				// The pulse restarts at full size on every change that does not return -1,
				// replacing any pulse still running on another row.
				if (mLevelSelection != -1) {
					mLevelPulse = 2.0f;
					mLevelPostSelection = 1;
				}
			}
			else if (y > canvasHeight - 132 && y < canvasHeight - 97) {
				if (x < 220) {
					mLevelSelection = parent.getInventory().decrementDesiredAgilityLevel();
				}
				else {
					mLevelSelection = parent.getInventory().incrementDesiredAgilityLevel();
				}
				if (mLevelSelection != -1) {
					mLevelPulse = 2.0f;
					mLevelPostSelection = 2;
				}
			}
			else if (y > canvasHeight - 167 && y < canvasHeight - 132) {
				if (x < 220) {
					mLevelSelection = parent.getInventory().decrementDesiredStaminaLevel();
				}
				else {
					mLevelSelection = parent.getInventory().incrementDesiredStaminaLevel();
				}
				if (mLevelSelection != -1) {
					mLevelPulse = 2.0f;
					mLevelPostSelection = 3;
				}
			}
			else if (y > canvasHeight - 202 && y < canvasHeight - 167) {
				if (x < 220) {
					mLevelSelection = parent.getInventory().decrementDesiredIntelligenceLevel();
				}
				else {
					mLevelSelection = parent.getInventory().incrementDesiredIntelligenceLevel();
				}
				if (mLevelSelection != -1) {
					mLevelPulse = 2.0f;
					mLevelPostSelection = 4;
				}
			}
		}
		// Every touch is reported as handled, even one outside all rows and buttons.
		return true;
	}

	@Override
	public void updateDelegate (double elapsed) {
		// Shrinks the pulse by elapsed/200, so it goes from 2.0 to its floor of 1.0 over 200 units
		// of elapsed time; for example, steps of 16 take 13 calls.
		if (mLevelPulse > 1.0f) {
			this.mLevelPulse -= elapsed / 200.0;
			if (this.mLevelPulse < 1.0f) {
				this.mLevelPulse = 1.0f;
			}
		}
	}
}
