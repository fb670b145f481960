/*
 * A game state that draws an in-game mining manual as a book over a dimmed camp background, with
 * an index and chapters for ores and gems, hazards and tools. Buttons switch chapters through
 * changeChapter or turn pages through nextPage and prevPage, which only change mChapter, mPage and
 * the turning timer. drawFrameDelegate reads those fields every frame and picks which entries to
 * draw, while updateDelegate re-samples the book's vertical bob and counts the page-turn overlay
 * down. The page limits in nextPage must match the limits used to draw the right-hand page corner,
 * and both must match the last page case in each chapter's switch.
 */
package au.com.norlenex.mine2.gamestates;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.constants.GameConstants;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.InvOre;
import au.com.norlenex.mine2.types.Ore;

import javax.microedition.khronos.opengles.GL10;

public class ManualState extends GameState {

	// buttons
	private static final int BUTTON_TITLE = 0;
	/**
	 * These ids equal the indices the constructor fills in buttons, and buttonPressed and
	 * changeChapter rely on that match, so renumbering one side without the other sends presses to
	 * the wrong action.
	 */
	private static final int BUTTON_CONTROLS = 1;
	private static final int BUTTON_HAZARDS = 2;
	private static final int BUTTON_ITEMS = 3;
	private static final int BUTTON_ORES = 4;
	private static final int BUTTON_TIPS = 5;
	private static final int BUTTON_PREV = 6;
	private static final int BUTTON_NEXT = 7;
	private static final int BUTTON_BACK = 8;

	// states
	private int mPage = 0;
	/**
	 * Chapter 0 is the index, 2 hazards, 3 tools, 4 ores and gems; 1 and 5 are set by the controls
	 * and tips buttons but drawFrameDelegate has no content branch for them.
	 */
	private int mChapter = 0;
	/**
	 * Vertical offset added to every sprite, string and button y so the whole book moves together;
	 * it is re-read from parent.getPerlin1D() on each update and on resume.
	 */
	private float mBookPos;

	/**
	 * Page-turn overlay timer: set to 125 on a successful turn and reduced by elapsed each update;
	 * the overlay is drawn only while it is above zero.
	 */
	private float turning;

	public ManualState(MineCore parent) {
		super(parent);
		mBookPos = parent.getPerlin1D();
		stateType = 27;
		invertInput = true;
		buttons = new Button[9];

		// Despite the name, x holds a y coordinate measured down from the top of the canvas; on a
		// 480-high canvas this button sits at y 200.
		int x = (int) (parent.mCanvasHeight - 280);

		buttons[0] = new Button("*OReturn to Index", "*RReturn to Index", 0.5f, 240, x);

		x = (int) (parent.mCanvasHeight - 80);
		// Hazards and Controls share the same spot; Controls is disabled at the end of the
		// constructor and never re-enabled, so only Hazards responds there.
		buttons[2] = new Button("*OHazards", "*RHazards", 0.6f, 335, x);
		buttons[1] = new Button("*OControls", "*RControls", 0.6f, 335, x);

		x = (int) (parent.mCanvasHeight - 120);
		buttons[3] = new Button("*OTools", "*RTools", 0.6f, 335, x);

		x = (int) (parent.mCanvasHeight - 160);
		buttons[4] = new Button("*OOres and gems", "*ROres and gems", 0.6f, 335, x);

		x = (int) (parent.mCanvasHeight - 200);
		buttons[5] = new Button("*OTips", "*RTips", 0.6f, 335, x);

		x = (int) (parent.mCanvasHeight - 50);
		// Previous and next page hit areas at the left and right of the book near the top; they
		// are never disabled, so nextPage and prevPage do their own bounds checks.
		buttons[6] = new Button(50, 40, x, 40);
		buttons[7] = new Button(430, 40, x, 40);

		x = (int) (parent.mCanvasHeight - 234);
		buttons[8] = new Button("*OBack", "*RBack", 0.8f, 130, x);

		// The arrow buttons get setSounds(-1, -1), while nextPage and prevPage play sound 25 only
		// when a page actually turns.
		buttons[6].setSounds(-1, -1);
		buttons[7].setSounds(-1, -1);

		// Start on the index: Return to Index is hidden, and Tips and Controls are disabled,
		// leaving Hazards, Tools, Ores and Back active.
		buttons[0].setEnabled(false);
		buttons[0].setUseOffset(false);
		buttons[5].setEnabled(false);
		buttons[1].setEnabled(false);

	}

	@Override
	protected boolean startFades() {
		// The manual neither fades in nor out.
		return false;
	}

	@Override
	protected boolean endingFades() {
		return false;
	}

	@Override
	protected boolean updateConversation() {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		// Every key is reported as handled, whatever its code.
		return true;
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight) {
		// This blend adds the source colour at full weight and scales the destination by one minus
		// source alpha, which is why the tint below is given as black with alpha 0.7.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// background
		parent.drawSprite(gl, SpriteHandler.campBg, canvasWidth / 2, 1, canvasHeight, 3, 0, 1, 1);
		gl.glColor4f(0.0f, 0.0f, 0.0f, 0.7f);
		// Darken the camp background with a 70 percent black overlay so the book stands out.
		parent.drawSprite(gl, SpriteHandler.cutoff, 0, 0, 0, 2, 0, 1, 1);

		gl.glColor4f(1, 1, 1, 1);
		// The book sprite is offset by mBookPos like every later element, keeping text aligned
		// with the page.
		parent.drawSprite(gl, SpriteHandler.inventoryBg, canvasWidth / 2, 1, canvasHeight + mBookPos, 3, 0, 1, 1);
		gl.glColor4f(1, 1, 1, 1);
		parent.setBlend(gl, 1);

		// draw title
		try {
			// Each chapter's page 0 draws the chapter title on the left page and its entries only
			// in the right column (left is false), since the title occupies the left side.
			if (mChapter == 0) {
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, MANUAL);
				parent.getTextRenderer().drawString(gl, 140, mBookPos + (canvasHeight - 80), stringBuf, true, 0.6f, false, 160, true);
			}
			// ores
			else if (mChapter == 4) {
				switch (mPage) {
				case 0:
					stringBuf.delete(0, stringBuf.length());
					stringBuf.insert(0, ORES);
					parent.getTextRenderer().drawString(gl, 140, mBookPos + (canvasHeight - 80), stringBuf, true, 0.6f, false, 160, true);

					drawOreAt(gl, canvasHeight, SpriteHandler.coal, 11, 0, false, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.nickel, 42, 5, false, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.mica, 45, -1, false, 2);

					break;
				case 1:
					// Later pages fill both columns: three slots with left true, then three with
					// left false, slot 0 at the top.
					drawOreAt(gl, canvasHeight, SpriteHandler.obsidian, 49, -1, true, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.tin, 20, 10, true, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.bauxite, 24, 15, true, 2);

					drawOreAt(gl, canvasHeight, SpriteHandler.graphite, 33, 25, false, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.borax, 43, 30, false, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.iron, 15, 35, false, 2);

					break;
				case 2:
					drawOreAt(gl, canvasHeight, SpriteHandler.azurite, 41, 15, true, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.quartz, 24, 45, true, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.copper, 19, 50, true, 2);

					drawOreAt(gl, canvasHeight, SpriteHandler.whiteOpal, 17, 65, false, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.lead, 34, 80, false, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.salt, 25, 95, false, 2);

					break;
				case 3:
					drawOreAt(gl, canvasHeight, SpriteHandler.sulphur, 44, -1, true, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.zinc, 47, -1, true, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.greenOpal, 16, 110, true, 2);

					drawOreAt(gl, canvasHeight, SpriteHandler.manganese, 32, 125, false, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.topaz, 29, 140, false, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.jade, 40, 155, false, 2);

					break;
				case 4:
					drawOreAt(gl, canvasHeight, SpriteHandler.blackOpal, 18, 170, true, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.amethyst, 27, 185, true, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.silver, 35, 205, true, 2);

					drawOreAt(gl, canvasHeight, SpriteHandler.uranium, 23, 225, false, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.black_sapphire, 30, 245, false, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.emerald, 28, 275, false, 2);

					break;
				case 5:
					drawOreAt(gl, canvasHeight, SpriteHandler.gold, 12, 290, true, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.ruby, 26, 315, true, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.porphyry, 37, 335, true, 2);

					drawOreAt(gl, canvasHeight, SpriteHandler.platinum, 21, 355, false, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.diamond_a, 31, 385, false, 1);

					drawOreAt(gl, canvasHeight, SpriteHandler.pink_diamond_a, 39, 425, false, 2);

					break;
				case 6:
					// Page 6 is the last ores page, matching the mPage < 6 limits in nextPage and
					// the corner drawing; it holds just two entries in the left column.
					drawOreAt(gl, canvasHeight, SpriteHandler.guano_block, 22, 0, true, 0);

					drawOreAt(gl, canvasHeight, SpriteHandler.gold_dust, 48, -1, true, 1);

					break;

				}
			}
			// hazards
			else if (mChapter == 2) {
				switch (mPage) {
				case 0:
					stringBuf.delete(0, stringBuf.length());
					stringBuf.insert(0, HAZARDS);
					parent.getTextRenderer().drawString(gl, 140, mBookPos + (canvasHeight - 80), stringBuf, true, 0.6f, false, 160, true);

					// Hazards and tools show one entry per half page, so page 0 has one entry on
					// the right beside the title.
					drawHazardAt(gl, canvasHeight, SpriteHandler.rock, ROCK, -1, R.string.manual_hazard_rock, false);

					break;
				case 1:
					drawHazardAt(gl, canvasHeight, SpriteHandler.ladderFireNormal, FIRE, -1, R.string.manual_hazard_fire, true);

					drawHazardAt(gl, canvasHeight, SpriteHandler.water, WATER, -1, R.string.manual_hazard_water, false);

					break;
				case 2:
					drawHazardAt(gl, canvasHeight, SpriteHandler.coalgasSprite, GAS, -1, R.string.manual_hazard_gas, true);

					drawHazardAt(gl, canvasHeight, SpriteHandler.lava, LAVA, -1, R.string.manual_hazard_lava, false);

					break;
				case 3:
					drawHazardAt(gl, canvasHeight, SpriteHandler.dynamite, EXPLOSION, -1, R.string.manual_hazard_explosion, true);

					drawHazardAt(gl, canvasHeight, SpriteHandler.heart, EXHAUSTION, -1, R.string.manual_hazard_stamina, false);

					break;
				case 4:
					drawHazardAt(gl, canvasHeight, SpriteHandler.decoIceStal1, COLD, -1, R.string.manual_hazard_cold, true);

					drawHazardAt(gl, canvasHeight, SpriteHandler.lava, HEAT, -1, R.string.manual_hazard_heat, false);

					break;
				}
			}
			// items
			else if (mChapter == 3) {
				switch (mPage) {
				case 0:
					stringBuf.delete(0, stringBuf.length());
					stringBuf.insert(0, ITEMS);
					parent.getTextRenderer().drawString(gl, 140, mBookPos + (canvasHeight - 80), stringBuf, true, 0.6f, false, 160, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.ladderNormal, "5", GameConstants.getStringForToolType(105, false), -1, R.string.manual_ladder, false);

					break;
				case 1:
					drawItemAt(gl, canvasHeight, SpriteHandler.supportTopNormal, "7", GameConstants.getStringForToolType(108, false), -1, R.string.manual_support, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.sign, "10", GameConstants.getStringForToolType(124, false), R.string.manual_unlock_sign, R.string.manual_sign, false);

					break;
				case 2:
					drawItemAt(gl, canvasHeight, SpriteHandler.walkway, "20", GameConstants.getStringForToolType(130, false), -1, R.string.manual_walkway, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.dynamite, "30", GameConstants.getStringForToolType(102, false), -1, R.string.manual_dynamite, false);

					break;
				case 3:
					drawItemAt(gl, canvasHeight, SpriteHandler.survivalKit, "30", GameConstants.getStringForToolType(103, false), -1, R.string.manual_medikit, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.seismic_scanner, "25", GameConstants.getStringForToolType(120, false), R.string.manual_unlock_seismic, R.string.manual_seismic, false);

					break;
				case 4:
					drawItemAt(gl, canvasHeight, SpriteHandler.saw, "50", GameConstants.getStringForToolType(114, false), R.string.manual_unlock_saw, R.string.manual_saw, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.teleporter, "450", GameConstants.getStringForToolType(119, false), R.string.manual_unlock_teleporter, R.string.manual_teleporter, false);

					break;
				case 5:
					drawItemAt(gl, canvasHeight, SpriteHandler.liftmovingNormal, "100", GameConstants.getStringForToolType(106, false), R.string.manual_unlock_lift, R.string.manual_lift, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.liftRocketa, "600", GameConstants.getStringForToolType(125, false), R.string.manual_unlock_rocket, R.string.manual_rocket, false);

					break;
				case 6:
					drawItemAt(gl, canvasHeight, SpriteHandler.pump, "25", GameConstants.getStringForToolType(116, false), R.string.manual_unlock_pump, R.string.manual_pump, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.scuba, "75", GameConstants.getStringForToolType(111, false), R.string.manual_unlock_scuba, R.string.manual_scuba, false);

					break;
				case 7:
					drawItemAt(gl, canvasHeight, SpriteHandler.clover, "100", GameConstants.getStringForToolType(115, false), R.string.manual_unlock_clover, R.string.manual_clover, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.metalDetector, "1500", GameConstants.getStringForToolType(113, false), R.string.manual_unlock_metaldetector, R.string.manual_metaldetector, false);

					break;
				case 8:
					// Cost is passed as display text, so non-numeric values such as "free" and
					// "varies" are drawn unchanged after the "Cost: " label.
					drawItemAt(gl, canvasHeight, SpriteHandler.flare, "free", GameConstants.getStringForToolType(126, false), R.string.manual_unlock_flare, R.string.manual_flare, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.bucket_empty, "35", GameConstants.getStringForToolType(131, false), R.string.manual_unlock_bucket, R.string.manual_bucket, false);

					break;
				case 9:
					drawItemAt(gl, canvasHeight, SpriteHandler.spanner, "35", GameConstants.getStringForToolType(129, false), R.string.manual_unlock_spanner, R.string.manual_spanner, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.bug_spray, "10", GameConstants.getStringForToolType(121, false), R.string.manual_unlock_bugspray, R.string.manual_bugspray, false);

					break;
				case 10:
					drawItemAt(gl, canvasHeight, SpriteHandler.pan, "110", GameConstants.getStringForToolType(152, false), R.string.manual_unlock_goldpan, R.string.manual_goldpan, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.extinguisher, "30", GameConstants.getStringForToolType(140, false), R.string.manual_unlock_extinguisher, R.string.manual_extinguisher, false);

					break;
				case 11:
					drawItemAt(gl, canvasHeight, SpriteHandler.bag_upgrade, "varies", GameConstants.getStringForToolType(118, false), -1, R.string.manual_bag, true);

					drawItemAt(gl, canvasHeight, SpriteHandler.pickaxe_upgrade, "varies", GameConstants.getStringForToolType(101, false), -1, R.string.manual_pickaxe, false);

					break;
				case 12:
					// Page 12 is the last tools page and only has a left-hand entry, matching the
					// mPage < 12 limits.
					drawItemAt(gl, canvasHeight, SpriteHandler.camp_upgrade, "varies", GameConstants.getStringForToolType(112, false), -1, R.string.manual_camp, true);

					break;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// An out-of-range index raised while drawing the page content is only printed, so the
			// rest of the frame, including the page corners and buttons, still draws.
			e.printStackTrace();
		}

		gl.glColor4f(1, 1, 1, 1);
		// controls
		if (mChapter != 0) {
			// The top-left page corner shows whenever prevPage would succeed, i.e. on any page
			// after the first.
			if (mPage > 0) {
				parent.drawSprite(gl, SpriteHandler.inventoryPageTL, 61, 1, mBookPos + (canvasHeight - 47), 1, 0f, 1, 1);
			}

			// The top-right corner shows exactly when nextPage would advance; these three limits
			// must be kept equal to those in nextPage.
			if (mChapter == 4 && mPage < 6) {
				parent.drawSprite(gl, SpriteHandler.inventoryPageTR, canvasWidth - 71, 1, mBookPos + (canvasHeight - 39), 1, 0f, 1, 1);
			} else if (mChapter == 3 && mPage < 12) {
				parent.drawSprite(gl, SpriteHandler.inventoryPageTR, canvasWidth - 71, 1, mBookPos + (canvasHeight - 39), 1, 0f, 1, 1);
			} else if (mChapter == 2 && mPage < 4) {
				parent.drawSprite(gl, SpriteHandler.inventoryPageTR, canvasWidth - 71, 1, mBookPos + (canvasHeight - 39), 1, 0f, 1, 1);
			}

		}

		// The turn overlay covers the open book while the timer from a page turn is still running.
		if (turning > 0) {
			parent.drawSprite(gl, SpriteHandler.inventoryTurn, canvasWidth / 2, 1, canvasHeight + mBookPos, 3, 0, 1, 1);
		}

		// Buttons are drawn last and with the same book offset so their hit areas line up with the
		// moving page.
		drawButtons(gl, mBookPos);
	}

	private void drawOreAt(GL10 gl, float canvasHeight, GLSprite sprite, int oreNum, int depth, boolean left, int slot) {
		parent.drawSprite(gl, sprite, left ? 85 : 285, 1, canvasHeight - ((slot * 70) + 61) + mBookPos, 1, 0f, 0.8f, 0.8f, false);
		// name
		stringBuf.delete(0, stringBuf.length());
		// Every text line clears the shared stringBuf first; without the delete, the previous
		// string would remain in front of or behind the new text.
		stringBuf.insert(0, GameConstants.getStringForType(oreNum, false));
		parent.getTextRenderer().drawString(gl, left ? 115 : 315, mBookPos + (canvasHeight - ((slot * 70) + 61)), stringBuf, false, 0.4f, true, 130, true);

		// A depth of -1 omits the depth line; otherwise, for example, depth 35 renders as "35m and
		// deeper".
		if (depth != -1) {
			// depth
			stringBuf.delete(0, stringBuf.length());
			stringBuf.append(depth);
			stringBuf.append(METRES);
			parent.getTextRenderer().drawString(gl, left ? 115 : 315, mBookPos + (canvasHeight - ((slot * 70) + 76)), stringBuf, false, 0.35f, true, 130, true);
		}
		// toughness
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, TOUGHNESS);
		// Toughness and value are looked up by the same oreNum that names the ore, so one number
		// drives all four lines.
		stringBuf.append(Ore.getHealthForOre(oreNum));
		parent.getTextRenderer().drawString(gl, left ? 115 : 315, mBookPos + (canvasHeight - ((slot * 70) + 88)), stringBuf, false, 0.35f, true, 130, true);

		// value
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, VALUE);
		stringBuf.append(InvOre.getOreValue(oreNum));
		parent.getTextRenderer().drawString(gl, left ? 115 : 315, mBookPos + (canvasHeight - ((slot * 70) + 100)), stringBuf, false, 0.35f, true, 130, true);
	}

	/**
	 * Draws one tool filling a half page: sprite and name at the top, a cost line, the description
	 * from string resource descInt, and, when unlockInt is not -1, the unlock text 100 units
	 * lower.
	 */
	private void drawItemAt(GL10 gl, float canvasHeight, GLSprite sprite, String cost, String name, int unlockInt, int descInt, boolean left) {
		parent.drawSprite(gl, sprite, left ? 85 : 285, 1, canvasHeight - 80 + mBookPos, 1, 0f, 0.8f, 0.8f, false);
		// name
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, name);
		parent.getTextRenderer().drawString(gl, left ? 120 : 320, mBookPos + (canvasHeight - 85), stringBuf, false, 0.5f, true, 110, true);

		// cost
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, COST);
		stringBuf.append(cost);
		parent.getTextRenderer().drawString(gl, left ? 120 : 320, mBookPos + (canvasHeight - 115), stringBuf, false, 0.35f, true, 130, true);

		// desc
		stringBuf.delete(0, stringBuf.length());
		// descInt and unlockInt are Android string resource ids fetched through
		// parent.getResources(), so they must name existing strings.
		stringBuf.insert(0, parent.getResources().getString(descInt));
		parent.getTextRenderer().drawString(gl, left ? 75 : 265, mBookPos + (canvasHeight - 135), stringBuf, false, 0.35f, true, 130, true);

		if (unlockInt != -1) {
			// unlock
			stringBuf.delete(0, stringBuf.length());
			stringBuf.append(parent.getResources().getString(unlockInt));
			parent.getTextRenderer().drawString(gl, left ? 75 : 265, mBookPos + (canvasHeight - 235), stringBuf, false, 0.35f, true, 130, true);
		}
	}

	/**
	 * Same layout as drawItemAt without the cost line; the name is a literal label, and supplInt
	 * of -1 leaves out the lower text block.
	 */
	private void drawHazardAt(GL10 gl, float canvasHeight, GLSprite sprite, String name, int supplInt, int descInt, boolean left) {
		parent.drawSprite(gl, sprite, left ? 85 : 285, 1, canvasHeight - 80 + mBookPos, 1, 0f, 0.8f, 0.8f, false);
		// name
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, name);
		parent.getTextRenderer().drawString(gl, left ? 120 : 320, mBookPos + (canvasHeight - 85), stringBuf, false, 0.5f, true, 110, true);

		// desc
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, parent.getResources().getString(descInt));
		parent.getTextRenderer().drawString(gl, left ? 75 : 265, mBookPos + (canvasHeight - 135), stringBuf, false, 0.35f, true, 130, true);

		if (supplInt != -1) {
			// supplement
			stringBuf.delete(0, stringBuf.length());
			stringBuf.append(parent.getResources().getString(supplInt));
			parent.getTextRenderer().drawString(gl, left ? 75 : 265, mBookPos + (canvasHeight - 235), stringBuf, false, 0.35f, true, 130, true);
		}
	}

	@Override
	protected void buttonPressed(int id) {
		// Chapter numbers here are the values tested in drawFrameDelegate, nextPage and the corner
		// drawing.
		switch (id) {
		case BUTTON_TITLE:
			changeChapter(0);
			break;
		case BUTTON_ITEMS:
			changeChapter(3);
			break;
		case BUTTON_HAZARDS:
			changeChapter(2);
			break;
		case BUTTON_ORES:
			changeChapter(4);
			break;
		case BUTTON_CONTROLS:
			changeChapter(1);
			break;
		case BUTTON_TIPS:
			changeChapter(5);
			break;
		case BUTTON_PREV:
			prevPage();
			break;
		case BUTTON_NEXT:
			nextPage();
			break;
		case BUTTON_BACK:
			endState();
			break;
		}

	}

	/**
	 * Switching chapter always restarts at page 0, so a page index from a longer chapter can never
	 * carry over into a shorter one.
	 */
	private void changeChapter(int chap) {
		mChapter = chap;
		mPage = 0;
		// Returning to the index re-enables Ores, Tools, Hazards and Back but leaves Controls and
		// Tips disabled, keeping the constructor's starting set.
		if (chap == 0) {
			buttons[BUTTON_ORES].setEnabled(true);
			buttons[BUTTON_ITEMS].setEnabled(true);
			buttons[BUTTON_HAZARDS].setEnabled(true);
			buttons[BUTTON_BACK].setEnabled(true);

			buttons[BUTTON_TITLE].setEnabled(false);
		} else {
			// Inside a chapter every index entry and Back is disabled so only Return to Index and
			// the page arrows respond, leaving no way to exit the state without returning to the
			// index first.
			buttons[BUTTON_CONTROLS].setEnabled(false);
			buttons[BUTTON_ORES].setEnabled(false);
			buttons[BUTTON_ITEMS].setEnabled(false);
			buttons[BUTTON_HAZARDS].setEnabled(false);
			buttons[BUTTON_TIPS].setEnabled(false);
			buttons[BUTTON_BACK].setEnabled(false);

			buttons[BUTTON_TITLE].setEnabled(true);
		}
	}

	/**
	 * Advances only while below the chapter's last page (6 ores, 12 tools, 4 hazards); in any
	 * other chapter, or on the last page, nothing changes and no sound plays.
	 */
	private boolean nextPage() {
		if (mChapter == 4 && mPage < 6) {
			mPage++;
			// Restarting the timer at 125 shows the turn overlay until updateDelegate has counted
			// it back down.
			turning = 125;
			parent.playSound(25, false);
		} else if (mChapter == 3 && mPage < 12) {
			mPage++;
			turning = 125;
			parent.playSound(25, false);
		} else if (mChapter == 2 && mPage < 4) {
			mPage++;
			turning = 125;
			parent.playSound(25, false);

		}
		// Always true, whether or not the page changed; buttonPressed ignores the result.
		return true;
	}

	/**
	 * Page 0 is the floor for every chapter, so this needs no per-chapter limits.
	 */
	private boolean prevPage() {
		if (mPage > 0) {
			mPage--;
			turning = 125;
			parent.playSound(25, false);
		}
		return true;
	}

	@Override
	public void onResume() {
		// Re-sample the bob on resume so the first frame after returning does not draw the book at
		// a stale offset.
		mBookPos = parent.getPerlin1D();
	}

	@Override
	public void updateDelegate(double elapsed) {
		// The offset is recomputed each update rather than accumulated, so the book's position
		// follows parent.getPerlin1D() directly.
		this.mBookPos = parent.getPerlin1D();

		if (turning > 0) {
			turning -= elapsed;
			// Clamp at zero so the turning > 0 test in drawFrameDelegate switches the overlay off
			// exactly when the countdown runs out.
			if (turning < 0) turning = 0;
		}
	}

	/**
	 * Fixed English labels drawn directly, unlike the descriptions, which come from string
	 * resources.
	 */
	private static final String MANUAL = "Mining Manual";
	private static final String ORES = "Ores and gems";
	private static final String HAZARDS = "Hazards";
	private static final String COST = "Cost: ";
	private static final String VALUE = "Value: ";
	private static final String TOUGHNESS = "Toughness: ";
	/**
	 * Appended straight after the depth number with no space, giving text like "5m and deeper".
	 */
	private static final String METRES = "m and deeper";
	private static final String ROCK = "Rocks";
	private static final String FIRE = "Fire";
	private static final String WATER = "Water";
	private static final String GAS = "Gas";
	private static final String LAVA = "Lava";
	private static final String EXHAUSTION = "Exhaustion";
	private static final String EXPLOSION = "Explosion";
	private static final String HEAT = "Heat";
	private static final String COLD = "Cold";
	private static final String ITEMS = "Tools";
}
