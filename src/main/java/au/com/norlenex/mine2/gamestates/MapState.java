/*
 * Shows the mine grid around the player as a full-screen map with four zoom levels and panning by
 * D-pad or drag, plus optional map markers. For theme 11 it adds a row-by-row reveal and a
 * thermal-scan mode. The constructor records the player cell, builds buttons by theme, and may
 * start a 4000-unit timed sequence (a door animation or blinking markers) that ends the state. It
 * also precomputes a temperature grid over a fixed 37 by 24 window around the player.
 * buttonPressed changes scale and mode, drawFrameDelegate routes to drawMap or drawHeatMap, and
 * updateDelegate advances the reveal and the countdown. The heat view reads tempGrid at offsets
 * from the current centre, so it relies on the toggle recentring the view and on the input
 * handlers refusing to pan in heat mode.
 */
package au.com.norlenex.mine2.gamestates;

import android.view.KeyEvent;
import android.view.MotionEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.AlternativeMiner;
import au.com.norlenex.mine2.types.BackgroundTile;
import au.com.norlenex.mine2.types.Decoration;
import au.com.norlenex.mine2.types.LockedDoor;
import au.com.norlenex.mine2.types.MultiLockedDoor;
import au.com.norlenex.mine2.types.OpenDoor;
import au.com.norlenex.mine2.types.PassablePipe;
import au.com.norlenex.mine2.types.Rock;
import au.com.norlenex.mine2.types.Teleporter;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps the view centre (mapX, mapY) separate from the player cell (originalX, originalY), so
 * panning never moves the player; both start equal.
 */
public class MapState extends GameState {
	/**
	 * Indexes into buttons and ids passed to buttonPressed; index 3 exists only for theme 11,
	 * because the other themes build a three-entry array.
	 */
	private static final int BUTTON_BACK = 0;
	private static final int BUTTON_ZOOM_IN = 1;
	private static final int BUTTON_ZOOM_OUT = 2;
	private static final int BUTTON_TOGGLE_MODE = 3;
	/**
	 * Seven characters long, so the depth number inserted at offset 7 lands right after it.
	 */
	private static final String DEPTH = "Depth: ";
	
	/**
	 * Zoom levels: higher values show fewer cells at a larger tile size (SCALE_3 uses mapScale
	 * 0.25, SCALE_0 uses 0.05), and buttonPressed keeps scale within SCALE_0..SCALE_3.
	 */
	public static final int SCALE_0 = 0;
	public static final int SCALE_1 = 1;
	public static final int SCALE_2 = 2;
	public static final int SCALE_3 = 3;

	/**
	 * Values of mMode; heat mode is reachable only through the toggle button, which is created
	 * only for theme 11.
	 */
	private static int MODE_MAP = 0;
	private static int MODE_HEAT = 1;
	
	private static String LABEL_MAP = "*OMap";
	private static String LABEL_HEAT = "*OThermal Scan";
	private static String LABEL_MAP_SEL  = "*RMap";
	private static String LABEL_HEAT_SEL = "*RThermal Scan";

	/**
	 * Drag anchor in touch coordinates; -1 in both means no active drag, either because no press
	 * was seen or because the press began in the 60 by 60 corner kept for closing.
	 */
	private float mMapTouchDownY;
	/**
	 * Rows revealed so far by the theme 11 sweep, counted from the top of the window and capped at
	 * 100 by updateDelegate; other themes start at 100, and drawMap ignores it for them.
	 */
	private int sweepY = 100;
	/**
	 * Countdown in elapsed units until sweepY advances one row; it is reset to 10 after each step
	 * and on every zoom or mode change.
	 */
	private double sweepTimer = 10;
	
	/**
	 * Scratch vertex buffer reused for every water quad; drawMap fills only its first 15 floats
	 * (five x,y,z vertices).
	 */
	float [] tempfloat = new float[18];
	
	private float mMapTouchDownX = -1;
	private boolean showMapMarkers = false;
	/**
	 * Remaining time of the timed sequence; negative means none is running. While it is
	 * non-negative, dragging is blocked and the player sprite is not drawn, and reaching zero ends
	 * the state.
	 */
	private float doorOpen = -1;
	/**
	 * Sprite scale for one 64-unit tile; drawMap rewrites it from scale on every frame, and
	 * drawHeatMap forces it to 0.15.
	 */
	private float mapScale = 0.15f;
	public int scale = SCALE_2;
	private boolean doorOpening = false;
	
	/**
	 * Set when opened with isSpecialMessage 3; the countdown then blinks the markers instead of
	 * showing the door animation.
	 */
	private boolean mapMarking = false;
	
	private int mMode = MODE_MAP;
	
	private int theme;

	/**
	 * mapX/mapY is the cell drawn at the screen centre and moves with panning; originalX/originalY
	 * keep the player cell for the player sprite and for recentring in heat mode.
	 */
	private int mapX, originalX;

	private int mapY, originalY;

	/**
	 * Marker cells as flat x,y pairs, read up to three pairs; it may be null or short, and drawMap
	 * checks the length before each pair.
	 */
	private int [] mapMarkers;
	/**
	 * Temperatures for the 37 by 24 window around the player cell, indexed [row][column] relative
	 * to mapY-13 and mapX-18; 20 is neutral, and values stay within 0..100.
	 */
	float [][] tempGrid;
	
	/**
	 * isSpecialMessage 1 or 2 starts the door animation (2 selects the opening frame order), and 3
	 * starts the marker blink; any other value opens the map directly. getGrid() must return a
	 * non-null array, since it is read here.
	 */
	public MapState(MineCore parent, int playerX, int playerY, int isSpecialMessage) {
		super(parent);
		
		theme = parent.getTheme();
		
		stateType = 5;
		invertInput = true;
		
		// Theme 11 starts the sweep at row 0 and adds the mode toggle. Button positions come from
		// the canvas size at construction.
		if (theme == 11) {
			sweepY = 0;
			buttons = new Button[4];
			buttons[BUTTON_BACK] = new Button("*OBack", "*RBack", 0.9f, 40, (int)(parent.mCanvasHeight - 40));
			// The button at BUTTON_ZOOM_IN carries the Zoom Out label and lowers scale, which
			// widens the window; the one at BUTTON_ZOOM_OUT carries Zoom In and raises scale.
			buttons[BUTTON_ZOOM_IN] = new Button("*OZoom Out", "*RZoom Out", 0.5f, (int)(parent.mCanvasWidth / 2)+120, 40);
			buttons[BUTTON_ZOOM_OUT] = new Button("*OZoom In", "*RZoom In", 0.5f, (int)(parent.mCanvasWidth / 2)-120, 40);
			buttons[BUTTON_TOGGLE_MODE] = new Button(LABEL_HEAT, "*RThermalScan", 0.5f, (int)parent.mCanvasWidth - 80, (int)(parent.mCanvasHeight - 40));
		} else {
		
			sweepY = 100;
			buttons = new Button[3];
			buttons[BUTTON_BACK] = new Button("*OBack", "*RBack", 0.9f, 40, (int)(parent.mCanvasHeight - 40));
			buttons[BUTTON_ZOOM_IN] = new Button("*OZoom Out", "*RZoom Out", 0.5f, (int)(parent.mCanvasWidth / 2)+120, 40);
			buttons[BUTTON_ZOOM_OUT] = new Button("*OZoom In", "*RZoom In", 0.5f, (int)(parent.mCanvasWidth / 2)-120, 40);
			
		}
		
		mapX = playerX;
		originalX = mapX;
		mapY = playerY;
		originalY = mapY;
		
		// Both timed sequences start at 4000 and are counted down by updateDelegate, which ends
		// the state at zero.
		if (isSpecialMessage > 0 && isSpecialMessage < 3) {
			doorOpen = 4000;
			doorOpening = (isSpecialMessage > 1);
		} else if (isSpecialMessage == 3) {
			doorOpen = 4000;
			mapMarking = true;
			scale = SCALE_2;
		}
		
		mapMarkers = parent.getMapMarkers();
		showMapMarkers  = parent.showMapMarkers();
		mapScale = 0.15f;
		
		// Build the thermal scan grid around the player's position
		int minX = mapX-18, minY = mapY-13, maxX = mapX+18, maxY = mapY+10;

		// The bounds match drawHeatMap's window, so grid cell (i,k) maps to
		// tempGrid[i-minY][k-minX].
		tempGrid = new float[maxY - minY + 1][maxX - minX + 1];
		
		// Every entry starts at the neutral 20, so entries for off-grid cells stay neutral.
		for (int i = 0; i < tempGrid.length; i++) {
			for (int j = 0; j < tempGrid[i].length; j++) {
				tempGrid[i][j] = 20;
			}
		}
		
		
		// Rows and columns outside the grid are skipped, so a player near an edge leaves part of
		// tempGrid at 20.
		for (int i = minY; i <= maxY ; i++) {
			if (i >= parent.getGrid().length || i < 0) {
			} else {
				for (int k = minX; k <= maxX; k++) {
					if (k >= parent.getGrid()[i].length || k < 0) {
					} else {
						// The top five rows gain one degree; with t=1 the neighbour shares t/2 and
						// t/3 are 0, so only the cell itself changes (20 becomes 21).
						if (i < 5) setTemp(tempGrid, i-minY, k-minX, 1, false);
						// Each rule adds to or subtracts from the current value, so a cell
						// matching several rules takes all of them, and neighbours take spill from
						// every source.
						if (!parent.getGrid()[i][k].isPassable()) {
							int imp = parent.getGrid()[i][k].getImpassableContent().getSuperType();
							if (imp == 7) {
								// Cools the cell by 1; the neighbour share 1/3 is 0, so an
								// untouched cell goes from 20 to 19 and nothing spreads.
								setLowTemp(tempGrid, i-minY, k-minX, 1, 19, false);
							} else if (imp == 1) {
								// ice rock
								if (((Rock)parent.getGrid()[i][k].getImpassableContent()).getTheme() == 1) {
									// Strongest cooling: the cell drops from 20 to 0, orthogonal
									// neighbours lose 20/3 = 6 (20 to 14) and diagonal ones lose
									// 20/4 = 5 (20 to 15).
									setLowTemp(tempGrid, i-minY, k-minX, 20, 0, false);
								}
							} else if (imp == 3) {
								setLowTemp(tempGrid, i-minY, k-minX, 1, 19, false);
							}
						} else {
							
							// lava
							if (parent.getGrid()[i][k].hasPassableObject(18)) {
								// The only source strong enough to spread from neutral cells: the
								// cell rises from 20 to 80, orthogonal neighbours gain 30 (to 50)
								// and diagonal ones gain 20 (to 40), each capped at 60.
								setTemp(tempGrid, i-minY, k-minX, 60, false);
							}
							
							if (parent.getGrid()[i][k].hasPassableObject(39)) {
								if (((BackgroundTile)parent.getGrid()[i][k].getPassableObject(39)).getSubType() <= 1) {
									// With t of 5 or 10 the neighbour cap equals t, which is below
									// the neutral 20, so these sources warm only their own cell
									// unless a neighbour was first cooled below t.
									setTemp(tempGrid, i-minY, k-minX, 5, false);
								}
							}

							if (parent.getGrid()[i][k].hasPassableObject(0)) {
								if (((Decoration)parent.getGrid()[i][k].getPassableObject(0)).getTheme() == 1) {
									// Cools the cell from 20 to 10; orthogonal neighbours lose 3
									// and diagonal ones lose 2, never going below 10.
									setLowTemp(tempGrid, i-minY, k-minX, 10, 10, false);
								}
							}

							if (parent.getGrid()[i][k].hasPassableObject(10)) {
								setTemp(tempGrid, i-minY, k-minX, 5, false);
							}

							if (parent.getGrid()[i][k].hasPassableObject(27)) {
								setTemp(tempGrid, i-minY, k-minX, 10, false);
							}

							if (parent.getGrid()[i][k].hasPassableObject(11)) {
								setTemp(tempGrid, i-minY, k-minX, 10, false);
							}
							
							// A water level above 2 gives the same single-cell cooling as
							// impassable type 7.
							if (parent.getGrid()[i][k].getWaterLevel() > 2) {
								setLowTemp(tempGrid, i-minY, k-minX, 1, 19, false);
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Zoom and mode changes reset sweepY and sweepTimer, so theme 11 reveals the new view from the
	 * top. Each zoom press re-enables the opposite zoom button.
	 */
	@Override
	protected void buttonPressed(int id) {
		switch (id) {
		case BUTTON_BACK:
			endState();
			break;
		case BUTTON_ZOOM_OUT:
			if (scale < SCALE_3) {
				scale++;
				sweepY = 0;
				sweepTimer = 10;
				if (scale == SCALE_3) buttons[BUTTON_ZOOM_OUT].setEnabled(false);
			}
			buttons[BUTTON_ZOOM_IN].setEnabled(true);
			break;
		case BUTTON_ZOOM_IN:
			if (scale > SCALE_0) {
				scale--;
				sweepY = 0;
				sweepTimer = 10;
				if (scale == SCALE_0) buttons[BUTTON_ZOOM_IN].setEnabled(false);
			}
			buttons[BUTTON_ZOOM_OUT].setEnabled(true);
			break;
		case BUTTON_TOGGLE_MODE:
			sweepY = 0;
			sweepTimer = 10;
			// Entering heat mode disables zoom, forces SCALE_2 and snaps the view back to the
			// player cell. tempGrid was built around that cell and drawHeatMap indexes it relative
			// to mapX and mapY, so any offset would misalign the overlay.
			if (mMode == MODE_MAP) {
				buttons[BUTTON_TOGGLE_MODE].setLabels(LABEL_MAP, LABEL_MAP_SEL);
				buttons[BUTTON_ZOOM_IN].setEnabled(false);
				buttons[BUTTON_ZOOM_OUT].setEnabled(false);
				scale = SCALE_2;
				mapX = originalX;
				mapY = originalY;
				mMode = MODE_HEAT;
			} else {
				// Leaving heat mode enables both zoom buttons; scale is still SCALE_2 from
				// entering, so both directions are valid.
				buttons[BUTTON_TOGGLE_MODE].setLabels(LABEL_HEAT, LABEL_HEAT_SEL);
				buttons[BUTTON_ZOOM_IN].setEnabled(true);
				buttons[BUTTON_ZOOM_OUT].setEnabled(true);
				mMode = MODE_MAP;
			}
			break;
		}
		
	}

	/**
	 * Theme 11 draws heat mode alone and clears the colour buffer in neither mode. Other themes
	 * clear to a fixed colour and always use drawMap, since they have no toggle.
	 */
	@Override
	public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight) {
		if (theme == 11) {
			if (mMode == MODE_HEAT) {
				drawHeatMap(gl, canvasWidth, canvasHeight);
				return;
			}
		} else {
			gl.glClearColor(0.89f, 0.87f, 0.75f, 1.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}

		drawMap(gl, canvasWidth, canvasHeight);
	}
	
	/**
	 * Draws layers in order, each covering the last: discovered cells, markers on unseen cells,
	 * the player or the timed animation, a frame over the whole canvas, the depth label, and the
	 * buttons.
	 */
	private void drawMap(GL10 gl, float canvasWidth, float canvasHeight) {
		gl.glColor4f(1, 1, 1, 0.2f);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		int currentMapY = mapY;
		int currentMapX = mapX;
		
		// Window and tile scale per zoom: SCALE_3 shows 25 by 16 cells at 0.25, SCALE_2 shows 37
		// by 24 at 0.15, SCALE_1 shows 57 by 42 at 0.1, and SCALE_0 shows 77 by 71 at 0.05.
		int minX = mapX-18, minY = mapY-13, maxX = mapX+18, maxY = mapY+10;
		if (scale == SCALE_3) {
			minX = mapX-12; minY = mapY-8;
			maxX = mapX+12; maxY = mapY+7;
			mapScale = 0.25f;
		} else if (scale == SCALE_1) {
			minX = mapX-28; minY = mapY-23;
			maxX = mapX+28; maxY = mapY+18;
			mapScale = 0.1f;
		} else if (scale == SCALE_0) {
			minX = mapX-38; minY = mapY-38;
			maxX = mapX+38; maxY = mapY+32;
			mapScale = 0.05f;
		} else {
			mapScale = 0.15f;
		}
		// count is the 1-based row number within the window; it is incremented before the bounds
		// test, so off-grid rows still use up sweep steps.
		int count = 0;
		for (int i = minY; i <= maxY ; i++) {
			count++;
			if (i >= parent.getGrid().length || i < 0) {
			} else {
				// During the theme 11 sweep only the first sweepY window rows are drawn; at sweepY
				// 5 that is rows minY..minY+4.
				if (theme == 11 && sweepY < count) continue;
				for (int k = minX; k <= maxX; k++) {
					if (k >= parent.getGrid()[i].length || k < 0) {
					} else {
						if (parent.getGrid()[i][k] != null && parent.getGrid()[i][k].discovered) {
							// Tile centre: x = W/2 + 64*mapScale*(k-mapX) + 32*mapScale and y =
							// H/2 - 64*mapScale*(i-mapY) - 32*mapScale, so later rows sit lower on
							// screen. At 0.15 a tile is 9.6 units, and the cell right of centre
							// sits at W/2 + 14.4.
							float x = canvasWidth / 2 + (( (64*mapScale)*k) - ((64*currentMapX)*mapScale)) + (32*mapScale);
							float y = canvasHeight - ( (( (64*mapScale)*i) - ((64*currentMapY)*mapScale)) + (canvasHeight / 2) ) - (32*mapScale);
							gl.glColor4f(1, 1, 1, 0.7f);
							// The first five rows are drawn as sky whatever their content.
							if (i < 5) {
								parent.drawSprite(gl, SpriteHandler.sky, x, 1, y, 1, 0, mapScale, mapScale);
							} else if (!parent.getGrid()[i][k].isPassable()) {
								int imp = parent.getGrid()[i][k].getImpassableContent().getSuperType();
								if (imp == 7) {
									parent.drawSprite(gl, SpriteHandler.water, x, 1, y, 1, 0, mapScale, mapScale);
								} else if (imp == 1) {
									parent.drawSprite(gl, SpriteHandler.dirt, x, 1, y, 1, 0, mapScale, mapScale);
									if (((Rock)parent.getGrid()[i][k].getImpassableContent()).getTheme() == 1) {
										parent.drawSprite(gl, SpriteHandler.icerock, x, 1, y, 1, 0, mapScale, mapScale);
									} else {
										parent.drawSprite(gl, SpriteHandler.rock, x, 1, y, 1, 0, mapScale, mapScale);
									}
								} else if (imp == 3) {
									parent.drawSprite(gl, parent.getGrid()[i][k].getImpassableContent().getSprite(), x, 1, y, 1, 0, mapScale, mapScale);
								} else if (imp == 4) {
									parent.drawSprite(gl, SpriteHandler.dirtBg, x, 1, y, 1, 0, mapScale, mapScale);
									// Content of type 4 must be a LockedDoor or a MultiLockedDoor,
									// since anything else reaches the MultiLockedDoor cast.
									if (parent.getGrid()[i][k].getImpassableContent() instanceof LockedDoor) {
										parent.drawSprite(gl, ((LockedDoor)parent.getGrid()[i][k].getImpassableContent()).isVertical() ? SpriteHandler.locked_door_v : SpriteHandler.locked_door_h, x, 1, y, 1, 0, mapScale, mapScale);
									} else {
										parent.drawSprite(gl, ((MultiLockedDoor)parent.getGrid()[i][k].getImpassableContent()).isVertical() ? SpriteHandler.locked_door_v : SpriteHandler.locked_door_h, x, 1, y, 1, 0, mapScale, mapScale);
									}
								}  else {
									parent.drawSprite(gl, SpriteHandler.dirt, x, 1, y, 1, 0, mapScale, mapScale);
									if (imp == 2) {
										parent.drawSprite(gl, parent.getGrid()[i][k].getImpassableContent().getSprite(), x, 1, y, 1, 0, mapScale, mapScale);
									}
								}
							} else {
								parent.drawSprite(gl, SpriteHandler.dirtBg, x, 1, y, 1, 0, mapScale, mapScale);
								
								if (parent.getGrid()[i][k].hasLadder()) {
									parent.drawSprite(gl, SpriteHandler.ladder, x, 1, y, 1, 0, mapScale, mapScale);
								}
								
								if (parent.getGrid()[i][k].hasPassableObject(4)) {
									parent.drawSprite(gl, SpriteHandler.liftShaft, x, 1, y, 1, 0, mapScale, mapScale);
								}

								if (parent.getGrid()[i][k].hasPassableObject(18)) {
									parent.drawSprite(gl, SpriteHandler.lava, x, 1, y, 1, 0, mapScale, mapScale);
								}
								
								if (parent.getGrid()[i][k].hasPassableObject(39)) {
									if (((BackgroundTile)parent.getGrid()[i][k].getPassableObject(39)).getSubType() == 1) {
										parent.drawSprite(gl, SpriteHandler.industrial_b, x, 1, y, 1, 0, mapScale, mapScale);
									}
								}

								// At SCALE_0 only base tiles, ladders, lift shafts, lava,
								// background tiles and gas are drawn; the objects below need a
								// scale above SCALE_0.
								if (scale > SCALE_0) {
									if (parent.getGrid()[i][k].hasPassableObject(10)) {
										if (((Teleporter)parent.getGrid()[i][k].getPassableObject(10)).getStyle() == 2) {
											parent.drawSprite(gl, SpriteHandler.tech_passage_door_bottom_unlocked, x, 1, y, 1, 0, mapScale, mapScale);
											parent.drawSprite(gl, SpriteHandler.tech_passage_door_top, x, 1, y, 1, 0, mapScale, mapScale);
										} else {
											parent.drawSprite(gl, SpriteHandler.passage, x, 1, y, 1, 0, mapScale, mapScale);
										}
									}
									
									if (parent.getGrid()[i][k].hasPassableObject(17)) {
										parent.drawSprite(gl, SpriteHandler.walkway, x, 1, y, 1, 0, mapScale, mapScale);
									}

									if (parent.getGrid()[i][k].hasPassableObject(6)) {
										parent.drawSprite(gl, SpriteHandler.support, x, 1, y, 1, 0, mapScale, mapScale);
									}

									
									if (parent.getGrid()[i][k].hasPassableObject(27)) {
										int subType = ((PassablePipe)parent.getGrid()[i][k].getPassableObject(27)).getSubType();
										// Subtypes without a case, including 7, use the default
										// pipe sprite.
										switch (subType) {
										case 1: parent.drawSprite(gl, SpriteHandler.pipe_h, x, 1, y, 1, 0, mapScale, mapScale); break;
										case 2: parent.drawSprite(gl, SpriteHandler.pipe_h2, x, 1, y, 1, 0, mapScale, mapScale); break;
										case 3: parent.drawSprite(gl, SpriteHandler.pipe_v, x, 1, y, 1, 0, mapScale, mapScale); break;
										case 4: parent.drawSprite(gl, SpriteHandler.pipe_v2, x, 1, y, 1, 0, mapScale, mapScale); break;
										case 5: parent.drawSprite(gl, SpriteHandler.pipe_v_crack, x, 1, y, 1, 0, mapScale, mapScale); break;
										case 6: parent.drawSprite(gl, SpriteHandler.pipe_t_r, x, 1, y, 1, 0, mapScale, mapScale); break;
										case 8: parent.drawSprite(gl, SpriteHandler.pipe_wheel, x, 1, y, 1, 0, mapScale, mapScale); break;
										case 9: parent.drawSprite(gl, SpriteHandler.pipe_v_ice, x, 1, y, 1, 0, mapScale, mapScale); break;
										default: parent.drawSprite(gl, SpriteHandler.pipe_l_b, x, 1, y, 1, 0, mapScale, mapScale); break;
										}
									}

									if (parent.getGrid()[i][k].hasPassableObject(16)) {
										parent.drawSprite(gl, ((OpenDoor)parent.getGrid()[i][k].getPassableObject(16)).isVertical() ? SpriteHandler.open_door_v : SpriteHandler.open_door_h, x, 1, y, 1, 0, mapScale, mapScale);
									}

									if (parent.getGrid()[i][k].hasPassableObject(15)) {
										parent.drawSprite(gl, SpriteHandler.switch_off, x, 1, y, 1, 0, mapScale, mapScale);
									}
									
									if (parent.getGrid()[i][k].hasPassableObject(58)
											|| parent.getGrid()[i][k].hasPassableObject(63)) {
										parent.drawSprite(gl, SpriteHandler.scientist, x, 1, y, 1, 0, mapScale, mapScale);
									}

									if (parent.getGrid()[i][k].hasPassableObject(34)) {
										parent.drawSprite(gl, SpriteHandler.nativeBody, x, 1, y, 1, 0, mapScale, mapScale);
										parent.drawSpriteWithRotOffset(gl, SpriteHandler.nativeHand, x - 14, 1, y - 7, 1, 0, 8, -4, mapScale, mapScale);
									}
									
									if (parent.getGrid()[i][k].hasPassableObject(11)) {
										// alt picks the figure. For alt 3, 4 and 8 a cloud also
										// shows the item sprite for the stats' find-miners target,
										// and alt 6 is drawn only while its state is 0.
										int alt = ((AlternativeMiner)parent.getGrid()[i][k].getPassableObject(11)).getAlt();
										if (alt == 2) {
											parent.drawSprite(gl, SpriteHandler.altMinerIce, x, 1, y, 1, 0, mapScale, mapScale);
										} else if (alt == 1 || alt == 4) {
											parent.drawSprite(gl, SpriteHandler.altMiner2Body, x, 1, y - mapScale*16, 1, 0, mapScale, mapScale);
											parent.drawSprite(gl, SpriteHandler.altMiner2Head, x, 1, y, 1, 0, mapScale, mapScale);
											// show the item this miner is looking for
											if (alt == 4) {
												// The cloud and item use fixed scales rather than
												// mapScale, so they keep their size at every zoom;
												// the cloud adds getCurrentPlayerPerlin() to its y.
												parent.drawSprite(gl, SpriteHandler.needObjectCloud, x - 25, 1, 16 + y + parent.getCurrentPlayerPerlin(), 1, 0, 0.5f, 0.5f);
												parent.drawSprite(gl, SpriteHandler.pickImageForItem(parent.getStats().getFindMinersTargetType(), false), x - 25, 1, y + 20, 1, 0, 0.25f, 0.25f);
											}
										} else if (alt == 6) {
											if (((AlternativeMiner)parent.getGrid()[i][k].getPassableObject(11)).getState() == 0) {
												parent.drawSprite(gl, SpriteHandler.reindeer, x, 1, y, 1, 0, mapScale, mapScale);
											}
										} else if (alt == 7 || alt == 8) {
											parent.drawSprite(gl, SpriteHandler.altMiner3Body, x, 1, y - mapScale*16, 1, 0, mapScale, mapScale);
											parent.drawSprite(gl, SpriteHandler.altMiner3Head, x, 1, y, 1, 0, mapScale, mapScale);
											if (alt == 8) {
												parent.drawSprite(gl, SpriteHandler.needObjectCloud, x - 25, 1, 16 + y + parent.getCurrentPlayerPerlin(), 1, 0, 0.5f, 0.5f);
												parent.drawSprite(gl, SpriteHandler.pickImageForItem(parent.getStats().getFindMinersTargetType(), false), x - 25, 1, y + 20, 1, 0, 0.25f, 0.25f);
											}
										} else if (alt == 5 || alt == 15) {
											parent.drawSprite(gl, SpriteHandler.curatorBottom, x, 1, y - 16*mapScale, 1, 0, mapScale, mapScale);
											parent.drawSprite(gl, SpriteHandler.curatorTop, x, 1, y, 1, 0, mapScale, mapScale);
										} else if (alt == 10 || alt == 13) {
											parent.drawSprite(gl, SpriteHandler.bossminer_bg_nolunch, x, 1, y - 16*mapScale, 1, 0, mapScale, mapScale);
											parent.drawSprite(gl, SpriteHandler.bossminer, x, 1, y, 1, 0, mapScale, mapScale);
											parent.drawSprite(gl, SpriteHandler.bossminer_fg, x, 1, y, 1, 0, mapScale, mapScale);
										} else if (alt == 11) {
											parent.drawSprite(gl, SpriteHandler.girlminer_bg, x, 1, y - 16*mapScale, 1, 0, mapScale, mapScale);
											parent.drawSprite(gl, SpriteHandler.girlminer, x, 1, y, 1, 0, mapScale, mapScale);
											parent.drawSprite(gl, SpriteHandler.girlminer_fg, x, 1, y, 1, 0, mapScale, mapScale);
										} else if (alt == 12) {
											parent.drawSprite(gl, SpriteHandler.scientist, x, 1, y, 1, 0, mapScale, mapScale);
										} else if (alt == 9) {
											parent.drawSprite(gl, SpriteHandler.drstone, x, 1, y, 1, 0, mapScale, mapScale);
										} else {
											parent.drawSprite(gl, SpriteHandler.altMinerBody, x, 1, y - mapScale*16, 1, 0, mapScale, mapScale);
											parent.drawSprite(gl, SpriteHandler.altMinerHead, x, 1, y, 1, 0, mapScale, mapScale);
											if (alt == 3) {
												parent.drawSprite(gl, SpriteHandler.needObjectCloud, x - 25, 1, 16 + y + parent.getCurrentPlayerPerlin(), 1, 0, 0.5f, 0.5f);
												parent.drawSprite(gl, SpriteHandler.pickImageForItem(parent.getStats().getFindMinersTargetType(), false), x - 25, 1, y + 20, 1, 0, 0.25f, 0.25f);
											}
										}

									}
								
								}
								// Gas sits outside the zoom check, so it appears at every scale.
								if (parent.getGrid()[i][k].getGasLevel() > 0) {		
									parent.drawSprite(gl, SpriteHandler.coalgasSprite, x, 1, y, 1, 0, mapScale, mapScale);
								}
								
								// The water overlay is drawn only at SCALE_2 and SCALE_3.
								if (scale > SCALE_1) {
									if (parent.getGrid()[i][k].getWaterLevel() > 2) {

										float waterLevel = parent.getGrid()[i][k].getWaterLevel();
										
										// Five vertices form a fan with its hub at top centre,
										// outlining a rectangle 64*mapScale wide and
										// waterLevel*mapScale high. It is anchored at the tile's
										// lower-left corner, so a level of 32 fills the lower half
										// of a 64-unit tile.
										tempfloat[0] = 32 * mapScale; tempfloat[1] = waterLevel*mapScale; tempfloat[2] = 0;
										tempfloat[3] = 0; tempfloat[4] = waterLevel*mapScale; tempfloat[5] = 0;

										tempfloat[6] = 0; tempfloat[7] = 0; tempfloat[8] = 0;
										tempfloat[9] = 64*mapScale; tempfloat[10] = 0; tempfloat[11] = 0;

										tempfloat[12] = 64*mapScale; tempfloat[13] = waterLevel*mapScale; tempfloat[14] = 0;
										parent.resizeTempQuad(tempfloat);
										// The blend mode and colour are changed only for the quad
										// and restored afterwards (blend 1, full white), so later
										// sprites are unaffected.
										parent.setBlend(gl, 0);
										
										gl.glColor4f(1, 1, 1, 0.6f);
										parent.drawTempQuadFan(gl, x-(32*mapScale), 0, y-(32*mapScale), 2, SpriteHandler.sky.getTexture());	
										gl.glColor4f(1, 1, 1, 1);
										
										parent.setBlend(gl, 1);										
									}
								}
	
							}
						} else if (showMapMarkers && mapMarkers != null && mapMarkers.length > 1 && (
								(i == mapMarkers[1] && k == mapMarkers[0]) || 
								(mapMarkers.length > 3 && i == mapMarkers[3] && k == mapMarkers[2]) ||
								(mapMarkers.length > 5 && i == mapMarkers[5] && k == mapMarkers[4])
								)) {
							// Markers are drawn only on null or undiscovered cells. While
							// mapMarking they blink, showing when (int)(doorOpen/300) is even:
							// hidden at 4000 (13) and shown at 3800 (12).
							if (!mapMarking || (int)((doorOpen / 300)) % 2 == 0) {
								float x = canvasWidth / 2 + (( (64*mapScale)*k) - ((64*currentMapX)*mapScale)) + (32*mapScale);
								float y = canvasHeight - ( (( (64*mapScale)*i) - ((64*currentMapY)*mapScale)) + (canvasHeight / 2) ) - (32*mapScale);
								gl.glColor4f(1, 1, 1, 1);
								
								parent.drawSprite(gl, SpriteHandler.mapMarker, x, 1, y, 1, 0, mapScale*1.5f, mapScale*1.5f);
							}
						}
					}
				}
				
			}
			
		}
		
		// This reduces to the tile formula with k = originalX and i = originalY, so the player
		// stays on its own cell while the view pans.
		if (doorOpen < 0) {
			float x = canvasWidth / 2 + ( ((originalX+(originalX-currentMapX))*(64*mapScale)) - (originalX*64*mapScale)) + (32*mapScale);
			float y = canvasHeight - ( ((originalY+(originalY-currentMapY))*(64*mapScale)) - (originalY*64*mapScale) + (canvasHeight / 2) ) - (32*mapScale);
			gl.glColor4f(1, 1, 1, 1);
			parent.drawSprite(gl, SpriteHandler.playerStaticArm, x, 1, y, 1, 0, mapScale, mapScale);
			parent.drawSprite(gl, SpriteHandler.playerStatic, x, 1, y, 1, 0, mapScale, mapScale);
			parent.drawSprite(gl, SpriteHandler.playerStaticHead, x, 1, y, 1, 0, mapScale, mapScale);
		} else {
			gl.glColor4f(1, 1, 1, 1);
			if (!mapMarking) {
				// Frames change every 200 units. As doorOpen falls the index runs 0, 3, 2, 1, so
				// the opening order is doorOpen3, doorOpen3, doorOpen1, doorOpen2, and the other
				// order is doorOpen1, doorOpen1, doorOpen3, doorOpen2.
				int animFrame = (int)(doorOpen / 200) % 4;
				// Drawn at unit scale near the canvas centre, independent of zoom.
				float x = (canvasWidth / 2) - 22;
				float y = (canvasHeight / 2) - 28;
				if (doorOpening) {
					switch (animFrame) {
					case 1: parent.drawSprite(gl, SpriteHandler.doorOpen2, x, 1, y, 1, 0, 1, 1); break;
					case 2: parent.drawSprite(gl, SpriteHandler.doorOpen1, x, 1, y, 1, 0, 1, 1); break;
					default: parent.drawSprite(gl, SpriteHandler.doorOpen3, x, 1, y, 1, 0, 1, 1); break;
					}
				} else {
					switch (animFrame) {
					case 1: parent.drawSprite(gl, SpriteHandler.doorOpen2, x, 1, y, 1, 0, 1, 1); break;
					case 2: parent.drawSprite(gl, SpriteHandler.doorOpen3, x, 1, y, 1, 0, 1, 1); break;
					default: parent.drawSprite(gl, SpriteHandler.doorOpen1, x, 1, y, 1, 0, 1, 1); break;
					}
				}
			}
		}
		
		
		if (theme != 11) {
			// Scaled by canvasWidth/256 and canvasHeight/180 so the frame follows the canvas size.
			parent.drawSprite(gl, SpriteHandler.newMap,  canvasWidth / 2, 1, canvasHeight / 2, 1, 0, canvasWidth / 256, canvasHeight / 180);
		} else {
			parent.drawSprite(gl, SpriteHandler.map_tablet,  canvasWidth / 2, 1, canvasHeight / 2, 1, 0, canvasWidth / 256, canvasHeight / 180);
		}
		
		// Reuses the shared stringBuf: clear it, insert the label, then insert the number at
		// offset 7, the label's length; a player Y of 10 gives "Depth: 6".
		stringBuf.delete(0, stringBuf.length());
		stringBuf.insert(0, DEPTH);
		stringBuf.insert(7, parent.getPlayerPosY()-4);
		parent.drawString(gl, (canvasWidth / 2), 10, stringBuf, true, 0.7f);
		
		drawButtons(gl, 0);
		
	}

	/**
	 * Back ends the state but returns false, while D-pad keys return true even when heat mode or a
	 * bound blocks the move. Keys step one cell, keep mapY in 4..rows-4 and mapX in 4..columns-4,
	 * and read row 0 for the column count, so the grid needs at least one row.
	 */
	@Override
	public boolean onKeyDown(int keyCode) {
		boolean handled = false;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				endState();
				return handled;
			case KeyEvent.KEYCODE_DPAD_UP:
				handled = true;
				if (mMode != MODE_HEAT && mapY > 4) mapY--;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				handled = true;
				if (mMode != MODE_HEAT && mapY < parent.getGrid().length - 4) mapY++;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				handled = true;
				if (mMode != MODE_HEAT && mapX > 4) mapX--;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handled = true;
				if (mMode != MODE_HEAT && mapX < parent.getGrid()[0].length - 4) mapX++;
				break;
		}
		
		return handled;
	}

	/**
	 * Buttons get the event first, and the first that reports it is pressed ends handling. Drags
	 * pan only with no timed sequence running and in map mode. Always returns true.
	 */
	@Override
	public boolean onTouchEventDelegate(float x, float y, int action) {
		
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				if (buttons[i] != null) {
					if (buttons[i].onTouchEvent(parent, x, y, action)) {
						buttonPressed(i);
						return true;
					}
				}
			}
		}
		
		if (doorOpen < 0 && mMode != MODE_HEAT) {
			if (action == MotionEvent.ACTION_DOWN) {
				// A press inside the 60 by 60 corner at the touch origin starts no drag and arms
				// the close check made on release.
				if (y < 60 && x < 60) {
					mMapTouchDownX = -1;
					mMapTouchDownY = -1;
				} else {
					mMapTouchDownX = x;
					mMapTouchDownY = y;
				}
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (mMapTouchDownY != -1) {
					// Panning starts after 10 units of travel, then converts distance to cells
					// with divisor 5 at SCALE_0, 20 at SCALE_3, else 10. At SCALE_2 a move from y
					// 300 to 330 gives round(-30/10) = -3, so mapY grows by 3. The anchor then
					// moves to the current point, so each step counts only new travel.
					if (Math.abs(mMapTouchDownY - y) >= 10) {
						if (scale == SCALE_0) {
							mapY -= Math.round((mMapTouchDownY - y) / 5f);
						} else if (scale == SCALE_3) {
							mapY -= Math.round((mMapTouchDownY - y) / 20f);
						} else {
							mapY -= Math.round((mMapTouchDownY - y) / 10f);
						}
						// Dragging keeps the centre in 5..rows-5 and 5..columns-5, one cell
						// tighter than the D-pad limits.
						if (mapY < 5) mapY = 5;
						if (mapY > parent.getGrid().length - 5) mapY = parent.getGrid().length - 5;
						mMapTouchDownY = y;
					}
					if (Math.abs(mMapTouchDownX - x) >= 10) {
						if (scale == SCALE_0) {
							mapX += Math.round((mMapTouchDownX - x) / 5f);
						} else if (scale == SCALE_3) {
							mapX += Math.round((mMapTouchDownX - x) / 20f);
						} else {
						mapX += Math.round((mMapTouchDownX - x) / 10f);
						}
						if (mapX > parent.getGrid()[0].length - 5) mapX = parent.getGrid()[0].length - 5;
						if (mapX < 5) mapX = 5;
						mMapTouchDownX = x;
					}	
				}
			} else if (action == MotionEvent.ACTION_UP) {
				// Closes only if no drag anchor was recorded and the release is also in the
				// corner. mMapTouchDownX is -1 before any press, so a lone release there closes
				// too.
				if (mMapTouchDownX == -1 && y < 60 && x < 60) {
					mMapTouchDownX = -1;
					mMapTouchDownY = -1;
					endState();
				} else {
					mMapTouchDownX = -1;
					mMapTouchDownY = -1;
				}
			}
		} 
		return true;
	}

	/**
	 * The sweep advances at most one row per call however large elapsed is, and stops at 100.
	 * doorOpen stays non-negative until the countdown reaches zero, so it blocks drags until the
	 * state ends.
	 */
	@Override
	public void updateDelegate(double elapsed) {
		if (theme == 11) {
			sweepTimer -= elapsed;
			if (sweepTimer < 0) {
				sweepTimer = 10;
				if (sweepY < 100) {
					sweepY++;
				}
			}
		}
		if (doorOpen >= 0) {
			doorOpen -= elapsed;
			if (doorOpen <= 0) {
				endState();
			}
		}
	}
	

	/**
	 * Adds t to the cell, capped at 100, then spreads t/2 to the four orthogonal and t/3 to the
	 * four diagonal neighbours via incrementTemp, capped at t. Integer division means t of 1
	 * spreads nothing and t of 2 spreads only orthogonally.
	 */
	private void setTemp(float[][] tempGrid, int y, int x, int t, boolean allowOverMax) {
		tempGrid[y][x] = tempGrid[y][x] + t;
		if (tempGrid[y][x] > 100) tempGrid[y][x] = 100;
		incrementTemp(tempGrid, y, x+1, t/2, t, allowOverMax);
		incrementTemp(tempGrid, y, x-1, t/2, t, allowOverMax);
		incrementTemp(tempGrid, y-1, x, t/2, t, allowOverMax);
		incrementTemp(tempGrid, y+1, x, t/2, t, allowOverMax);
		incrementTemp(tempGrid, y+1, x+1, t/3, t, allowOverMax);
		incrementTemp(tempGrid, y-1, x-1, t/3, t, allowOverMax);
		incrementTemp(tempGrid, y-1, x+1, t/3, t, allowOverMax);
		incrementTemp(tempGrid, y+1, x-1, t/3, t, allowOverMax);
	}
	

	/**
	 * Cooling counterpart of setTemp: subtracts t with a floor of 0, then t/3 from orthogonal and
	 * t/4 from diagonal neighbours, floored at min. The centre ignores min, so a call with t=1,
	 * min=19 turns 19 into 18.
	 */
	private void setLowTemp(float[][] tempGrid, int y, int x, int t, int min, boolean allowOverMax) {
		tempGrid[y][x] = tempGrid[y][x] - t;
		if (tempGrid[y][x] < 0) tempGrid[y][x] = 0;
		decrementTemp(tempGrid, y, x+1, t/3, min, allowOverMax);
		decrementTemp(tempGrid, y, x-1, t/3, min, allowOverMax);
		decrementTemp(tempGrid, y-1, x, t/3, min, allowOverMax);
		decrementTemp(tempGrid, y+1, x, t/3, min, allowOverMax);
		decrementTemp(tempGrid, y+1, x+1, t/4, min, allowOverMax);
		decrementTemp(tempGrid, y-1, x-1, t/4, min, allowOverMax);
		decrementTemp(tempGrid, y-1, x+1, t/4, min, allowOverMax);
		decrementTemp(tempGrid, y+1, x-1, t/4, min, allowOverMax);
	}
	

	/**
	 * Ignores positions outside tempGrid, so edge cells spread only inward. With allowOverMax
	 * false, a neighbour at or above max is left alone, otherwise it rises to at most max; 100 is
	 * the hard cap. Every call here passes false.
	 */
	private void incrementTemp(float[][] tempGrid, int y, int x, int t, int max, boolean allowOverMax) {
		if (y >= 0 && y < tempGrid.length && x >= 0 && x < tempGrid[y].length) {
			if (allowOverMax || !(tempGrid[y][x] >= max)) {
				tempGrid[y][x] = tempGrid[y][x] + t;
				if (!allowOverMax && tempGrid[y][x] > max) tempGrid[y][x] = max;
				if (tempGrid[y][x] > 100) tempGrid[y][x] = 100;
			} 
		}
	}

	/**
	 * Same bounds check as incrementTemp; with allowOverMax false, neighbours at or below min are
	 * untouched and others stop at min, with 0 as the hard floor.
	 */
	private void decrementTemp(float[][] tempGrid, int y, int x, int t, int min, boolean allowOverMax) {
		if (y >= 0 && y < tempGrid.length && x >= 0 && x < tempGrid[y].length) {
			if (allowOverMax || !(tempGrid[y][x] <= min)) {
				tempGrid[y][x] = tempGrid[y][x] - t;
				if (!allowOverMax && tempGrid[y][x] < min) tempGrid[y][x] = min;
				if (tempGrid[y][x] < 0) tempGrid[y][x] = 0;
			} 
		}
	}

	/**
	 * Draws three passes: discovered cells at alpha 0.3 with a smaller sprite set, a tint from
	 * tempGrid, then the player, frame and buttons. It always uses the SCALE_2 window at 0.15,
	 * matching the bounds tempGrid was built with.
	 */
	public void drawHeatMap(GL10 gl, float canvasWidth, float canvasHeight) {
		gl.glColor4f(1, 1, 1, 0.2f);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		int currentMapY = mapY;
		int currentMapX = mapX;
		
		mapScale = 0.15f;
		int minX = mapX-18, minY = mapY-13, maxX = mapX+18, maxY = mapY+10;
		int count = 0;
		for (int i = minY; i <= maxY ; i++) {
			count++;
			if (i >= parent.getGrid().length || i < 0) {
			} else {
				// Same row-by-row reveal as drawMap.
				if (theme == 11 && sweepY < count) continue;
				for (int k = minX; k <= maxX; k++) {
					if (k >= parent.getGrid()[i].length || k < 0) {
					} else {
						if (parent.getGrid()[i][k] != null && parent.getGrid()[i][k].discovered) {
							float x = canvasWidth / 2 + (( (64*mapScale)*k) - ((64*currentMapX)*mapScale)) + (32*mapScale);
							float y = canvasHeight - ( (( (64*mapScale)*i) - ((64*currentMapY)*mapScale)) + (canvasHeight / 2) ) - (32*mapScale);
							gl.glColor4f(1, 1, 1, 0.3f);
							if (!parent.getGrid()[i][k].isPassable()) {
								int imp = parent.getGrid()[i][k].getImpassableContent().getSuperType();
								if (imp == 7) {
									parent.drawSprite(gl, SpriteHandler.water, x, 1, y, 1, 0, mapScale, mapScale);
								} else if (imp == 1) {
									parent.drawSprite(gl, SpriteHandler.dirt, x, 1, y, 1, 0, mapScale, mapScale);
									if (((Rock)parent.getGrid()[i][k].getImpassableContent()).getTheme() == 1) {
										parent.drawSprite(gl, SpriteHandler.icerock, x, 1, y, 1, 0, mapScale, mapScale);
									} else {
										parent.drawSprite(gl, SpriteHandler.rock, x, 1, y, 1, 0, mapScale, mapScale);
									}
								} else if (imp == 3) {
									parent.drawSprite(gl, parent.getGrid()[i][k].getImpassableContent().getSprite(), x, 1, y, 1, 0, mapScale, mapScale);
								}  else {
									parent.drawSprite(gl, SpriteHandler.dirt, x, 1, y, 1, 0, mapScale, mapScale);
								}
							} else {
								parent.drawSprite(gl, SpriteHandler.dirtBg, x, 1, y, 1, 0, mapScale, mapScale);
								if (parent.getGrid()[i][k].hasPassableObject(18)) {
									parent.drawSprite(gl, SpriteHandler.lava, x, 1, y, 1, 0, mapScale, mapScale);
								}
							}
						} 
					}
				}
			}
		}
		
		// Temperature overlay: blue below 20, red above
		for (int i = minY; i <= maxY ; i++) {
			if (i >= parent.getGrid().length || i < 0) {
			} else {
				// The tint trails the terrain by ten sweep steps: row offset r is tinted once
				// sweepY reaches r+10. At sweepY 15, terrain rows 0..14 show but only tint rows
				// 0..5.
				if (sweepY-10 < i-minY) continue;
				for (int k = minX; k <= maxX; k++) {
					if (k >= parent.getGrid()[i].length || k < 0) {
					} else {
						// This pass does not check discovered, so every in-grid cell of the window
						// is tinted.
						float x = canvasWidth / 2 + (( (64*mapScale)*k) - ((64*currentMapX)*mapScale)) + (32*mapScale);
						float y = canvasHeight - ( (( (64*mapScale)*i) - ((64*currentMapY)*mapScale)) + (canvasHeight / 2) ) - (32*mapScale);
						float temp = tempGrid[i-minY][k-minX];
						// Below 20 the tint is blue at (20-temp)/20, so 0 is full blue; above 20
						// it is red at temp/100, so 80 gives 0.8. Exactly 20 draws no tint.
						if (temp < 20) {
							gl.glColor4f(0, 0, (20 - temp)/20f, 0.6f);
							parent.drawSprite(gl, SpriteHandler.sky, x, 1, y, 1, 0, mapScale, mapScale);
						} else if (temp > 20) {
							gl.glColor4f(temp/100f, 0, 0, 0.6f);
							parent.drawSprite(gl, SpriteHandler.sky, x, 1, y, 1, 0, mapScale, mapScale);
						} 
					}
				}
			}
		}

		// currentMapX equals mapX here, so this reduces to the centre cell, which is the player
		// cell because heat mode recentres the view.
		float x = canvasWidth / 2 + (( (64*mapScale)*(mapX+(mapX-currentMapX))) - ((64*mapX)*mapScale)) + (32*mapScale);
		float y = canvasHeight - ( (( (64*mapScale)*(mapY+(mapY-currentMapY))) - ((64*mapY)*mapScale)) + (canvasHeight / 2) ) - (32*mapScale);
		gl.glColor4f(1, 1, 1, 1);
		parent.drawSprite(gl, SpriteHandler.playerStaticArm, x, 1, y, 1, 0, mapScale, mapScale);
		parent.drawSprite(gl, SpriteHandler.playerStatic, x, 1, y, 1, 0, mapScale, mapScale);
		parent.drawSprite(gl, SpriteHandler.playerStaticHead, x, 1, y, 1, 0, mapScale, mapScale);
		
		parent.drawSprite(gl, SpriteHandler.map_tablet,  canvasWidth / 2, 1, canvasHeight / 2, 1, 0, canvasWidth / 256, canvasHeight / 180);
		
		drawButtons(gl, 0);
		
	}


}
