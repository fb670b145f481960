/*
 * Shows the camp screen: a book page slides in over the dimmed camp scene and lists the mission's
 * objectives with progress stars, a difficulty line outside adventure mode, and buttons to save
 * and sleep, open other screens or exit. updateDelegate moves mBookSlideIn each tick, and
 * drawFrameDelegate adds it to every y position, so the page, buttons and text move as one. Theme
 * 11 replaces the scene and book with a black backdrop and a tablet overlay. With noSave only a
 * Back button exists, at index 0, and it shares the save button's handler, which then skips
 * saving.
 */
package au.com.norlenex.mine2.gamestates;

import android.view.KeyEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.CampStatus;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.objectives.Objective;

import javax.microedition.khronos.opengles.GL10;

public class CampState extends GameState {
	/**
	 * The switch in drawFrameDelegate picks one of these labels from parent.getDifficulty(), for
	 * codes -1 to 4.
	 */
	private static final String PRO_DIFFICULTY = "extreme difficulty";
	private static final String EXTREME_DIFFICULTY = "pro difficulty";
	private static final String HARD_DIFFICULTY = "hard difficulty";
	private static final String MEDIUM_DIFFICULTY = "medium difficulty";
	private static final String EASY_DIFFICULTY = "easy difficulty";
	private static final String KIDS_DIFFICULTY = "kids difficulty";
	private static final String YOU_ARE_PLAYING_ON = "you are playing on";
	private static final String OBJECTIVE = "Objective";
	private static final String BONUS = "Bonus";
	private static final String OBJECTIVES = "Objectives";
	/**
	 * Indices into buttons and the ids buttonPressed receives; with noSave only index 0 exists.
	 */
	private static final int BUTTON_SLEEP = 0;
	private static final int BUTTON_CHARACTER = 1;
	private static final int BUTTON_STATISTICS = 2;
	private static final int BUTTON_END_MISSION = 3;
	private CampStatus camp;
	/**
	 * Vertical offset of the page, added to every y in drawFrameDelegate; it starts 320 below the
	 * resting place and climbs in updateDelegate.
	 */
	private float mBookSlideIn = -320.f;
	/**
	 * True until the slide-in first reaches the perlin value; after that the offset just follows
	 * it.
	 */
	private boolean mBookArriving = true;
	/**
	 * Kept so buttonPressed can skip saving when the single Back button is pressed.
	 */
	private boolean noSave = false;

	public CampState(MineCore callingTop, CampStatus camp, float canvasHeight,
			boolean freeMode, boolean noSave) {
		super(callingTop);
		stateType = 11;
		this.camp = camp;
		invertInput = true;
		this.noSave = noSave;

		// The lone Back button sits at index 0, which equals BUTTON_SLEEP, so pressing it runs
		// that case without saving.
		if (noSave) {
			buttons = new Button[1];
			buttons[0] = new Button("*OBack", "*RBack", 0.6f, 340,
					(int) (callingTop.mCanvasHeight - 100));
		} else {
			buttons = new Button[4];
			// Buttons stack upward from the bottom in 45 px steps: canvas height minus 100, 145,
			// 190 and 235.
			buttons[BUTTON_SLEEP] = new Button("*OSave Progress",
					"*RSave Progress", 0.6f, 340,
					(int) (callingTop.mCanvasHeight - 100));
			buttons[BUTTON_CHARACTER] = new Button("*OCharacter",
					"*RCharacter", 0.6f, 335,
					(int) (callingTop.mCanvasHeight - 145));
			buttons[BUTTON_STATISTICS] = new Button("*OStatistics",
					"*RStatistics", 0.6f, 335,
					(int) (callingTop.mCanvasHeight - 190));
			// In free mode the character and statistics buttons are still drawn but disabled.
			if (freeMode) {
				buttons[BUTTON_CHARACTER].setEnabled(false);
				buttons[BUTTON_STATISTICS].setEnabled(false);
				buttons[BUTTON_END_MISSION] = new Button("*OExit to menu",
						"*RExit to menu", 0.6f, 335,
						(int) (callingTop.mCanvasHeight - 235));
			} else {
				buttons[BUTTON_END_MISSION] = new Button("*OExit to menu",
						"*RExit to menu", 0.6f, 340,
						(int) (callingTop.mCanvasHeight - 235));
			}
		}

		// The first button starts focused so a d-pad can act at once; onKeyDown moves the focus
		// from there.
		if (callingTop.isGoogleTV()) {
			buttons[0].setFocussed(true);
		}
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float width, float height) {
		// Outside theme 11 the camp scene is drawn, dimmed, and the book background is laid on
		// top; theme 11 only gets an opaque black backdrop.
		if (parent.getTheme() != 11) {
			camp.draw(gl, width, height);

			// Dims less while the page is far down: at offset -170 the alpha is 0.7 - 170/300,
			// about 0.13, and from -20 upward it is a flat 0.7.
			gl.glColor4f(
					0.f,
					0.f,
					0.f,
					mBookSlideIn < -20.f ? 0.7f + mBookSlideIn / 300.f : 0.7f);
			parent.drawSprite(gl, SpriteHandler.cutoff, 0.f, 0,
					0.f, 2, 0.f, 1.f, 1.f);
			gl.glColor4f(1.f, 1.f, 1.f, 1.f);

			parent.drawSprite(gl, SpriteHandler.inventoryBg, width / 2.f, 1,
					height + mBookSlideIn, 3, 0.f, 1.f, 1.f);
		} else {
			gl.glColor4f(0.f, 0.f, 0.f, 1.f);
			parent.drawSprite(gl, SpriteHandler.cutoff, 0.f, 0,
					0.f, 2, 0.f, 1.f, 1.f);
			gl.glColor4f(1.f, 1.f, 1.f, 1.f);
		}

		// Buttons take the same offset so they ride with the page.
		drawButtons(gl, mBookSlideIn);

		float xPos = 80;
		float yPos = height - 70 + mBookSlideIn;
		parent.setBlend(gl, 1);
		// Theme 11 starts the text at x 100 instead of 80.
		if (parent.getTheme() == 11)
			xPos = 100;
		// Without a primary objective every goal goes under one Objectives heading in 52 px rows;
		// otherwise the else branch draws an Objective heading and tighter Bonus rows.
		if (parent.getStats().hasNoPrimary()) {
			// stringBuf is shared by every string drawn here, so it is emptied before each insert.
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, OBJECTIVES);
			parent.getTextRenderer().drawString(gl, xPos, yPos - 2, stringBuf,
					false, 0.6f, false, true);

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, parent.getStats().getPrimaryObjectiveString());
			parent.drawSprite(gl, SpriteHandler.starOut, xPos - 10, 1,
					yPos - 12, 1, 0.f, 0.5f, 0.5f);
			// Progress is capped at 1 so the filled star, scaled prog * 0.5, never outgrows its
			// 0.5 outline; progress 0.4 gives a 0.2 star.
			float prog = parent.getStats().getProgress();
			if (prog > 1.0f) {
				prog = 1.0f;
			}
			parent.drawSprite(gl, SpriteHandler.star, xPos - 10, 1, yPos - 12,
					1, 0.f, prog * 0.5f, prog * 0.5f);
			parent.getTextRenderer().drawString(gl, xPos + 2, yPos - 30,
					stringBuf, false, 0.5f, true, 150, true);

			Objective[] secondaries = parent.getStats()
					.getSecondaryObjectives();

			// A null array means no secondaries; row i sits at yPos - (64 + 52i), so the first two
			// stars land 64 and 116 px below, with text 18 px under each star.
			if (secondaries != null) {
				for (int i = 0; i < secondaries.length; i++) {
					parent.drawSprite(gl, SpriteHandler.starOut, xPos - 10, 1,
							yPos - (64 + i * 52), 1, 0.f, 0.5f, 0.5f);
					prog = secondaries[i].getProgress();
					if (prog > 1.0f) {
						prog = 1.0f;
					}
					parent.drawSprite(gl, SpriteHandler.star, xPos - 10, 1,
							yPos - (64 + i * 52), 1, 0.f, prog * 0.5f,
							prog * 0.5f);
					stringBuf.delete(0, stringBuf.length());
					stringBuf.insert(0, secondaries[i].getString());
					parent.getTextRenderer().drawString(gl, xPos + 2,
							yPos - (82 + i * 52), stringBuf, false, 0.5f, true,
							150, true);
				}
			}
		} else {
			// This layout starts 15 px lower than the no-primary one.
			yPos = height - 85 + mBookSlideIn;
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, OBJECTIVE);
			parent.getTextRenderer().drawString(gl, xPos, yPos, stringBuf,
					false, 0.6f, false, true);

			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, parent.getStats().getPrimaryObjectiveString());
			parent.drawSprite(gl, SpriteHandler.starOut, xPos - 10, 1,
					yPos - 12, 1, 0.f, 0.5f, 0.5f);
			float prog = parent.getStats().getProgress();
			if (prog > 1.0f) {
				prog = 1.0f;
			}
			parent.drawSprite(gl, SpriteHandler.star, xPos - 10, 1, yPos - 12,
					1, 0.f, prog * 0.5f, prog * 0.5f);
			parent.getTextRenderer().drawString(gl, xPos + 2, yPos - 30,
					stringBuf, false, 0.5f, true, 150, true);

			Objective[] secondaries = parent.getStats()
					.getSecondaryObjectives();

			// The Bonus heading appears only when secondaries exist; rows are 30 px apart at yPos
			// - (95 + 30i) with text at scale 0.4.
			if (secondaries != null) {
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, BONUS);
				parent.getTextRenderer().drawString(gl, xPos, yPos - 85,
						stringBuf, false, 0.6f, false, true);

				for (int i = 0; i < secondaries.length; i++) {
					parent.drawSprite(gl, SpriteHandler.starOut, xPos - 10, 1,
							yPos - (95 + i * 30), 1, 0.f, 0.5f, 0.5f);
					prog = secondaries[i].getProgress();
					if (prog > 1.0f) {
						prog = 1.0f;
					}
					parent.drawSprite(gl, SpriteHandler.star, xPos - 10, 1,
							yPos - (95 + i * 30), 1, 0.f, prog * 0.5f,
							prog * 0.5f);
					stringBuf.delete(0, stringBuf.length());
					stringBuf.insert(0, secondaries[i].getString());
					parent.getTextRenderer().drawString(gl, xPos + 2,
							yPos - (111 + i * 30), stringBuf, false, 0.4f,
							true, 150, true);
				}
			}
		}

		// The difficulty lines are drawn only outside adventure mode, 110 and 130 px below yPos.
		if (!parent.mIsAdventure) {
			stringBuf.delete(0, stringBuf.length());
			stringBuf.insert(0, YOU_ARE_PLAYING_ON);
			parent.getTextRenderer().drawString(gl, xPos + 65, yPos - 110,
					stringBuf, true, 0.4f, false, true);

			stringBuf.delete(0, stringBuf.length());

			// A code outside -1 to 4 leaves stringBuf empty, so the second line draws nothing.
			switch (parent.getDifficulty()) {
			case 0:
				stringBuf.insert(0, EASY_DIFFICULTY);
				break;

			case -1:
				stringBuf.insert(0, KIDS_DIFFICULTY);
				break;

			case 1:
				stringBuf.insert(0, MEDIUM_DIFFICULTY);
				break;

			case 2:
				stringBuf.insert(0, HARD_DIFFICULTY);
				break;

			case 3:
				stringBuf.insert(0, EXTREME_DIFFICULTY);
				break;

			case 4:
				stringBuf.insert(0, PRO_DIFFICULTY);
				break;
			}
			parent.getTextRenderer().drawString(gl, xPos + 65, yPos - 130,
					stringBuf, true, 0.4f, false, true);
		}

		// The overlay is drawn last so it covers page and text; the tablet is stretched to the
		// screen by width/256 and height/183.
		if (parent.getTheme() == 11) {
			parent.drawSprite(gl, SpriteHandler.map_tablet, width / 2.f, 1,
					height - 50 + mBookSlideIn, 3, 0.f, width / 256.f, height
							/ 183.0f);
		} else {
			parent.drawSprite(gl, SpriteHandler.hands_overlay, width / 2.f, 1,
					height + mBookSlideIn, 3, 0.f, 1.f, 1.f);
		}
	}

	@Override
	protected void buttonPressed(int buttonID) {
		switch (buttonID) {
		case BUTTON_SLEEP:
			// Saves and then sleeps before ending; in noSave mode this case only closes the state.
			if (!noSave) {
				parent.saveGame(false);
				parent.sleep();
			}
			endState();
			break;

		case BUTTON_STATISTICS:
			parent.changeState(18);
			break;

		case BUTTON_CHARACTER:
			parent.changeState(17);
			break;

		case BUTTON_END_MISSION:
			endState();
			parent.quitLevel();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			endState();
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			prevButtonFocus();
			handled = true;
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			nextButtonFocus();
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
		// The camp scene keeps animating every tick, even while the page slides.
		camp.update(delta);

		if (mEnding > 0) {
			// When ending, the page drops by delta/2 per tick, faster than its delta/3 arrival.
			mBookSlideIn -= delta / 2;
		} else {
			if (mBookArriving) {
				mBookSlideIn += delta / 3;
				// Clamp to the perlin value so the arrival never overshoots, then switch to
				// tracking it.
				if (mBookSlideIn > parent.getPerlin1D()) {
					mBookSlideIn = parent.getPerlin1D();
					mBookArriving = false;
				}
			} else {
				mBookSlideIn = parent.getPerlin1D();
			}
		}
	}
}
