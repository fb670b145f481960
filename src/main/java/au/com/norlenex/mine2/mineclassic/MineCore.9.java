package au.com.norlenex.mine2.mineclassic;

import android.util.FloatMath;

import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.mineclassic.framework.AndroidGLGame;
import au.com.norlenex.mine2.mineclassic.types.KnapSack;
import au.com.norlenex.mine2.mineclassic.types.Tile;
import au.com.norlenex.mine2.tools.SpriteHandler;
import javax.microedition.khronos.opengles.GL10;

/**
 * Game view for the classic mode. drawFrame renders either the zoomed-out map (inputMode 9) or the
 * play view centred on the player, then the overlay chosen by inputMode.
 */
public class MineCore extends AndroidGLGame {

	private Tile[][] grid; //map

	//map position and zoom
	private int mapX;
	private int mapY;
	/**
	 * Zoom factor for the map view. Cells are 64*mapScale pixels, so 0.25 gives 16-pixel cells.
	 */
	private float mapScale=1;
	/**
	 * The map view shows "back" only while mapScale compares exactly equal to this value.
	 */
	private float mapScaleLimit=0.25f;
	private boolean tutorial=false;
	private int playerCorseX;
	private int playerCorseY;	
	private int playerLastX;
	private int lastXDir;
	private int mMode;
	
	//size of drawing area
	private float mCanvasHeight=320;
	private float mCanvasWidth=480;

	//animation and effect vars
	private float animating=0;
	private int animateAction=0;
	private int shake;							//screen shake
	private int pickMode=1;						//used to decide tool sprite
	private double deathCounter;
	private float torchPulser = 4;
	private float buttonPulser = 1.1f;

	//sprites global reference

	GLSprite mTorch;
	GLSprite mShopLogo;
	GLSprite mCampLogo;
	GLSprite mShop;
	GLSprite mCamp;
	GLSprite mSmallDrill;
	GLSprite mGrassA, mGrassB;
	GLSprite mSaving;

	private GLSprite[] oreSprite;

	//handle input

	private int inputMode=1;

	private String text;							//msg to display
	private int textX;
	private int textY;
	private int textLife;
	private boolean textCentre=true;
	private float textSize=1;

	private long timeLeft;
	
	// handle inv and shop
	private KnapSack knapSack = new KnapSack();
	private int dropDistance=0;
	private boolean onLift=false;
		
	private int shopIndex=0;
	private int bagIndex=0;
	
	/**
	 * 201 is the rest value. drawFrame treats any other value as a bubble that is still showing or
	 * moving.
	 */
	private float bubbleSlide = 201;
	private int bubbleTarget;
		
	private boolean debug=false;
	
	private double downTimer=0;
	private int downButton=0;

	private boolean haveShownSaveMessage=false;

	private boolean loadstamina=false;
	private float staminaTarget=0;
	
	private boolean turboLift;
	
	public GLSprite[] mPlayerL;
	public GLSprite[] mPlayerClimb;
	public GLSprite[] mPlayerFall;
	public GLSprite[] mPlayerDigLeft;
	public GLSprite[] mPlayerDigUp;
	public GLSprite[] mPlayerDigDown;
	GLSprite mBubble;
	GLSprite mBigGem;
	GLSprite mPlayerStatic;
	
	GameSettings gameSettings;

	@Override
	protected void drawFrame(GL10 gl) {

		//canvas not sized yet
		if (mCanvasHeight==1) return;
		//do nothing if in menu
		if (mMode==2) return;
		if (grid == null) return;

		// These offsets are added to tile positions only. The player, torch and UI stay at fixed
		// screen positions.
		float screenMoveX=0;
		float screenMoveY=0;
		if (shake > 0) {
			// This adds random horizontal jitter in [0, shake) pixels. Vertical position is
			// untouched.
			screenMoveX += ((Math.random()*shake));
		}

		//handle animation screen offsets; animOffset only marks a digging swing
		float animOffset=0;
		// Walking cases 1–4 offset the world by the remaining animation distance, so the view
		// glides to the new cell. Case 3 also slides sideways when the column changed. Digging
		// cases 5–8 set animOffset only with pickMode 1. Otherwise they jitter the view by
		// animating%3, which is 0 to 2 pixels.
		if (animating > 0) {
			switch (animateAction) {
			case 1: 
				screenMoveX=animating;
				break;
			case 2: 
				screenMoveX=-animating;
				break;
			case 3:
				if (playerLastX<playerCorseX) {
					screenMoveX = animating;
				} else if (playerLastX>playerCorseX) {
					screenMoveX = -animating;
				}
				screenMoveY=animating; 
				break;
			case 4:
				screenMoveY=-animating; 
				break;
			case 5:
				if (pickMode == 1) {
					// animOffset is only read as a non-zero flag when the player is drawn. If
					// animating is exactly 64 here it is 0, and the walk or idle sprite is drawn
					// instead of a dig frame.
					animOffset = 64-animating;
				} else {
					screenMoveX = animating%3;
				} 
				break;
			case 6:
				if (pickMode == 1) {
					animOffset = animating-64;
				} else {
					screenMoveX = animating%3;
				}
				break;
			case 7: 
				if (pickMode == 1) {
					animOffset = animating;
				} else {
					screenMoveY = animating%3;
				}
				break;

			case 8: 
				if (pickMode == 1) {
					animOffset = animating;
				} else {
					screenMoveY = animating%3;
				}
				break;
			}
		}

//#########################DRAW MAP
		if (inputMode == 9) {
			gl.glClearColor(0,0,0,1);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);			
			// This is the map cell size. With the default 480x320 canvas and mapScale 0.25 it
			// gives 16-pixel cells and 30x20 visible cells.
			float gridHeight=64*mapScale;
			float gridWidth=64*mapScale;
			int x=0,y=0;

			int viewCellsWidth=(int)(mCanvasWidth/gridWidth);
			int viewCellsHeight=(int)(mCanvasHeight/gridHeight);

			//background pass covers two extra cells on each side
			int mapTop=mapY-(viewCellsHeight/2)-2;
			if (mapTop<0) mapTop=0;
			int mapLeft=mapX-(viewCellsWidth/2)-2;
			if (mapLeft<0) mapLeft=0;
			int mapRight=mapX+(viewCellsWidth/2)+2;
			// The right and bottom clamps use row 0's length for every row, so this pass relies on
			// all rows being that long.
			if (mapRight>=grid[0].length) mapRight=grid[0].length-1;
			int mapBottom=mapY+(viewCellsHeight/2)+2;
			if (mapBottom>=grid.length) mapBottom=grid.length-1;

			for (y=mapTop;y<=mapBottom;y++) {
				// Columns run right to left. Camp and shop extras drawn at +64 to +192 then land
				// on top of neighbour cells that were already drawn.
				for (x=mapRight;x>=mapLeft;x--) {

					float xLoc=(mCanvasWidth/2)+((x-mapX)*gridWidth)+screenMoveX-32;
					float yLoc=(mCanvasHeight/2)-((y-mapY)*gridHeight)+screenMoveY-32;
					GLSprite booKey=null;
					// Rows 0–4 are always drawn. Deeper cells are drawn only once discovered.
					if (y<=4||grid[y][x].isDiscovered()) {
					switch (grid[y][x].getSprite()) {
					case 1:
						booKey=SpriteHandler.sky;
						break;
					case 2:
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						booKey=mGrassA;
						break;
					case 3:
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						booKey=mGrassB;
						break;
					case 4:
					case 8:
					case 10:
					case 12:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						break;
					case 18:
						//camp
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						// At mapScale 1 the shift is 0. At 0.25 it is 72 pixels on each axis.
						drawSprite(gl, mCamp, xLoc-(96*(1-mapScale)), 0, yLoc-(96*(1-mapScale)), 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassB, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassA, xLoc+(64*mapScale), 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassB, xLoc+(128*mapScale), 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 19:
						//shop
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mShop, xLoc-(96*(1-mapScale)), 0, yLoc-(96*(1-mapScale)), 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassA, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassB, xLoc+(64*mapScale), 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassA, xLoc+(128*mapScale), 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, mGrassB, xLoc+(192*mapScale), 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 22:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						booKey=SpriteHandler.liftShaft;
						break;
					case 23:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, mapScale, mapScale);
						booKey=SpriteHandler.liftmoving;
						break;
					case 24:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						booKey=SpriteHandler.liftmoving;
						break;
					case 31:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						booKey=SpriteHandler.ladder;
						break;
					case 32:
						drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						booKey=mGrassA;
						break;
					case 33:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						booKey=SpriteHandler.teleporter;
						break;
					case 54:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, mapScale, mapScale);
						booKey=SpriteHandler.liftRocketa;
						break;
					case 55:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						booKey=SpriteHandler.liftRocketa;
						break;
					case 56:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.walkway, xLoc-32, 0, yLoc-32, 2, 0, mapScale, mapScale);
						booKey=null;
						break;
					case 57:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.sign_down, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 58:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.sign_left, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 59:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.sign_right, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 60:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.sign_up, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					case 61:
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						if (grid[y][x].hasSupport()) {
							drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						}
						drawSprite(gl, SpriteHandler.sign_down, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						break;
					default:
						booKey=SpriteHandler.dirtBg;
						break;
					}
					if (booKey != null) {
						drawSprite(gl, booKey, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, mapScale, mapScale);
					}
					}
				}
			}

			//foreground pass covers one extra cell on each side
			int detailLeft=mapX-(viewCellsWidth/2)-1;
			if (detailLeft<0) detailLeft=0;
			for (y=mapTop;y<=mapBottom;y++) {
				// Unlike the background pass, the right edge here is clamped against each row's
				// own length.
				int detailRight=mapX+(viewCellsWidth/2)+1;
				if (detailRight>=grid[y].length) detailRight=grid[y].length-1;
				for (x=detailRight;x>=detailLeft;x--) {
					GLSprite booKey=null;
					float xLoc=(mCanvasWidth/2)+((x-mapX)*gridWidth)+screenMoveX-32;
					float yLoc=(mCanvasHeight/2)-((y-mapY)*gridHeight)+screenMoveY-32;
					if (y<=4||grid[y][x].isDiscovered()) {
					switch (grid[y][x].getSprite()) {
					case 15:
						booKey=SpriteHandler.dirt;
						break;
					case 20:
						drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						booKey=SpriteHandler.rock;
						break;
					case 25:
						booKey=SpriteHandler.dirtSt2;
						break;
					case 26:
						booKey=SpriteHandler.dirtSt1;
						break;
					case 35:
					case 36:
					case 37:
					case 38:
					case 39:
					case 40:
					case 41:
					case 42:
					case 43:
					case 44:
					case 45:
					case 46:
					case 47:
					case 48:
					case 49:
					case 52:
						drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						booKey=oreSprite[grid[y][x].getSprite()];
						break;
					case 50:
						drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc, 2, 0, mapScale, mapScale);
						booKey=mBigGem;
						break;
					default:
						break;
					}
					// The player is drawn before this cell's own foreground sprite, so anything in
					// that cell covers the marker.
					if (playerCorseX==x && playerCorseY==y) {
						float playerX=xLoc+9;
						// This adds (1-mapScale)*5 to the height, which is 0 at mapScale 1 and
						// 3.75 pixels at 0.25.
						float playerY=yLoc+grid[y][x].getOffset()-(mapScale-1)*5;
						if (lastXDir==2) {
							drawSprite(gl, mPlayerStatic, playerX, 0, playerY, 2, 0, mapScale, mapScale);	
						} else {

							// Any lastXDir other than 2 mirrors the sprite through a negative x
							// scale.
							drawSprite(gl, mPlayerStatic, playerX, 0, playerY, 2, 0, -mapScale, mapScale);
						}
					}
					if (booKey != null) {
						drawSprite(gl, booKey, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, mapScale, mapScale);
					}
					}
				}
			}

			if (torchPulser < 4.5&&!debug) {
				// The torch grows as the map zooms out. Its factor is 1 at mapScale 1 and 3.25 at
				// 0.25.
				drawSprite(gl, mTorch, mCanvasWidth/2, 1, (mCanvasHeight/2)-12, 1, 0, torchPulser*(4-(mapScale*3)), torchPulser*(4-(mapScale*3)));
			}
			if (mapScale==mapScaleLimit) {
				drawString(gl, 10, mCanvasHeight-20, "back", false, 1);
			}
			drawUi(gl);	
			// The map view ends here. None of the play-view drawing or overlays below run while
			// inputMode is 9.
			return;
		}

		// Clears to a brown that shows wherever no background tile is drawn.
		gl.glClearColor((float)0.33,(float)0.176,(float)0.039,1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		int x=0,y=0;
		// Background covers 3 rows above and below the player, and columns from 7 left to 6 right.
		// The foreground pass covers 5 columns each side. Cells outside the grid are skipped.
		for (y=playerCorseY-3;y<=playerCorseY+3;y++) {
			if (y<0||y>=grid.length) continue;
			for (x=playerCorseX+6;x>=playerCorseX-7;x--) {
				if (x<0||x>=grid[y].length) continue;

				// The play view is always at scale 1, with 64 pixels per cell and the player's
				// cell centred.
				float xLoc=(mCanvasWidth/2)+((x-playerCorseX)*64)+screenMoveX-32;
				float yLoc=(mCanvasHeight/2)-((y-playerCorseY)*64)+screenMoveY-32;
				GLSprite booKey = null;
				switch (grid[y][x].getSprite()) {
				case 1:
					booKey=SpriteHandler.sky;
					break;
				case 2:
					drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, 1, 1);
					booKey=mGrassA;
					break;
				case 3:
					drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, 1, 1);
					booKey=mGrassB;
					break;
				case 18:
					drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mCamp, xLoc, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mGrassA, xLoc+64, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mGrassB, xLoc+128, 0, yLoc, 2, 0, 1, 1);
					booKey=mGrassB;
					break;
				case 19:
					drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mShop, xLoc, 0, yLoc, 2, 0, 1, 1);					
					drawSprite(gl, mGrassB, xLoc+64, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mGrassA, xLoc+128, 0, yLoc, 2, 0, 1, 1);
					drawSprite(gl, mGrassB, xLoc+192, 0, yLoc, 2, 0, 1, 1);
					booKey=mGrassA;
					break;
				case 22:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					booKey=SpriteHandler.liftShaft;
					break;
				case 23:
				case 24:
					//the lift the player rides is drawn separately
					if (onLift && playerCorseX==x) {
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						booKey=SpriteHandler.liftShaft;
					} else {
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						booKey=SpriteHandler.liftmoving;
					}
					break;
				case 31:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {

						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
					booKey=SpriteHandler.ladder;
					break;
				case 32:
					drawSprite(gl, SpriteHandler.sky, xLoc, 0, yLoc, 2, 0, 1, 1);
					booKey=mGrassA;
					break;
				case 33:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
						
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
					booKey=SpriteHandler.teleporter;
					
					break;
				case 54:
				case 55:
					if (onLift && playerCorseX==x) {
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						booKey=SpriteHandler.liftShaft;
					} else {
						drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						drawSprite(gl, SpriteHandler.liftShaft, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
						booKey=SpriteHandler.liftRocketa;
					}	
					break;
				case 57:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
	
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
				
					booKey=SpriteHandler.sign_excl;
					break;
				case 58:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
	
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
				
					booKey=SpriteHandler.sign_left;
					break;
				case 59:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
	
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
				
					booKey=SpriteHandler.sign_right;
					break;
				case 60:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
	
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
				
					booKey=SpriteHandler.sign_up;
					break;
				case 61:
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {
	
						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
						
					booKey=SpriteHandler.sign_down;
					break;
				default:
					// Any sprite not listed gets the plain background. The foreground pass draws
					// solid tiles over it.
					drawSprite(gl, SpriteHandler.dirtBg, xLoc, 0, yLoc, 2, 0, 1, 1);
					if (grid[y][x].hasSupport()) {

						drawSprite(gl, SpriteHandler.support, xLoc, 0, yLoc, 2, 0, 1, 1);
					}
					break;

				}
				
				if (booKey != null) {
					drawSprite(gl, booKey, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
				}
			}
		}
		// With lastXDir 2 sprites are drawn at positive x scale. The else branch is the mirrored
		// set, with its own offsets.
		if (lastXDir==2) {

			if (animOffset != 0)
				switch (animateAction) {					
				// Dig frame is 6-floor(animating/10). animating 0–9 gives frame 6 and 60–69 gives
				// frame 0.
				case 5: drawSprite(gl, mPlayerDigLeft[6-((int)FloatMath.floor(animating/10))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
				break;
				case 6: drawSprite(gl, mPlayerDigLeft[6-((int)FloatMath.floor(animating/10))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
				break;
				// Dig-up and dig-down frames are 5-floor(animating/11), giving frames 5 down to 0
				// for animating 0–65.
				case 7: drawSprite(gl, mPlayerDigUp[5-((int)FloatMath.floor(animating/11))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
				break;
				case 8: drawSprite(gl, mPlayerDigDown[5-((int)FloatMath.floor(animating/11))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
				break;
				} else {
					// Only this walking and idle branch is inside the try. The dig frames in the
					// switch above are indexed outside it.
					try { if (dropDistance > 0) {
						drawSprite(gl, mPlayerFall[1], mCanvasWidth/2+32, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
					} else if (animating == 0 && grid[playerCorseY][playerCorseX].getType() == 13 && this.isWalkable(playerCorseX, playerCorseY+1)) {
						drawSprite(gl, mPlayerClimb[0], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
					} else if (onLift || animating == 0) {
						drawSprite(gl, mPlayerStatic, mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
					} else {
						if (animateAction == 3 || animateAction == 4) { 
							// Walk and climb frame is 3-floor(animating/17). animating 0–16 gives
							// frame 3 and 51–67 gives frame 0. At 68 or more the index is -1, and
							// the catch below draws the static sprite instead.
							drawSprite(gl, mPlayerClimb[(3-((int)FloatMath.floor(animating/17)))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
						} else {
							drawSprite(gl, mPlayerL[(3-((int)FloatMath.floor(animating/17)))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
						}
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					drawSprite(gl, mPlayerStatic, mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, 1, 1); 
				} 
				// The drill overlay is drawn only while digging with pickMode 3.
				if (pickMode == 3&&animating!=0) {
					switch (animateAction) {					
					case 5: 
						drawSprite(gl, mSmallDrill, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, 1, 1); 
					break;
					case 6: drawSprite(gl, mSmallDrill, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, 1, 1); 
					break;
					case 7: drawSprite(gl, mSmallDrill, (mCanvasWidth/2)-5, 1, (mCanvasHeight/2)-5, 1, -90, 1, 1); 
					break;
					case 8: drawSprite(gl, mSmallDrill, (mCanvasWidth/2)-15, 1, (mCanvasHeight/2)-5, 1, 90, 1, 1); 
					break;
					}
				}
				}
			
				
				
		} else {
			if (animOffset != 0)
				switch (animateAction) {					
				case 5: drawSprite(gl, mPlayerDigLeft[6-((int)FloatMath.floor(animating/10))], mCanvasWidth/2+15, 1, (mCanvasHeight/2)-10, 1, 0, -1, 1); 
				break;
				case 6: drawSprite(gl, mPlayerDigLeft[6-((int)FloatMath.floor(animating/10))], mCanvasWidth/2-20, 1, (mCanvasHeight/2)-10, 1, 0, 1, 1); 
				break;
				case 7: drawSprite(gl, mPlayerDigUp[5-((int)FloatMath.floor(animating/11))], mCanvasWidth/2+15, 1, (mCanvasHeight/2)-5, 1, 0, -1, 1); 
				break;
				case 8: drawSprite(gl, mPlayerDigDown[5-((int)FloatMath.floor(animating/11))], mCanvasWidth/2+15, 1, (mCanvasHeight/2)-15, 1, 0, -1, 1); 
				break;
				} else {
					try { if (dropDistance > 0) {
						drawSprite(gl, mPlayerFall[1], mCanvasWidth/2-32, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
					} else if (animating == 0 && grid[playerCorseY][playerCorseX].getType() == 13 && this.isWalkable(playerCorseX, playerCorseY+1)) {
						drawSprite(gl, mPlayerClimb[0], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
					} else if (onLift || animating == 0) {
						drawSprite(gl, mPlayerStatic, mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
					} else {
						if (animateAction == 3 || animateAction == 4) { 
							drawSprite(gl, mPlayerClimb[(3-((int)FloatMath.floor(animating/17)))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
						} else {
							drawSprite(gl, mPlayerL[(3-((int)FloatMath.floor(animating/17)))], mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
						}
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					drawSprite(gl, mPlayerStatic, mCanvasWidth/2, 1, (mCanvasHeight/2)-7, 1, 0, -1, 1); 
				} 
				if (pickMode == 3&&animating!=0) {
					switch (animateAction) {					
					case 5: 
						drawSprite(gl, mSmallDrill, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, -1, 1); 
					break;
					case 6: drawSprite(gl, mSmallDrill, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, 1, 1); 
					break;
					case 7: drawSprite(gl, mSmallDrill, (mCanvasWidth/2)+20, 1, (mCanvasHeight/2)-5, 1, -90, 1, 1); 
					break;
					case 8: drawSprite(gl, mSmallDrill, (mCanvasWidth/2)+5, 1, (mCanvasHeight/2)-5, 1, 90, 1, 1); 
					break;
					}
				}
				}
				
		

		}

		// The foreground pass runs after the player sprite, so solid tiles, ore and cracks are
		// layered over the player.
		for (y=playerCorseY-3;y<=playerCorseY+3;y++) {
			if (y<0||y>=grid.length) continue;
			for (x=playerCorseX+5;x>=playerCorseX-5;x--) {
				if (x<0||x>=grid[y].length) continue;
				GLSprite booKey=null;
				float xLoc=(mCanvasWidth/2)+((x-playerCorseX)*64)+screenMoveX-32;
				float yLoc=(mCanvasHeight/2)-((y-playerCorseY)*64)+screenMoveY-32;

				switch (grid[y][x].getSprite()) {
				case 15:
					booKey=SpriteHandler.dirt;
					break;
				case 20:
					drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc, 2, 0, 1, 1);
					booKey=SpriteHandler.rock;
					break;
				case 25:
					booKey=SpriteHandler.dirtSt2;
					break;
				case 26:
					booKey=SpriteHandler.dirtSt1;
					break;
				case 35:
				case 36:
				case 37:
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:
				case 43:
				case 44:
				case 45:
				case 46:
				case 47:
				case 48:
				case 49:
				case 52:
					drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					booKey=oreSprite[grid[y][x].getSprite()];
					break;
				case 50:
					drawSprite(gl, SpriteHandler.dirt, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
					booKey=mBigGem;
					break;
				case 56:
					drawSprite(gl, SpriteHandler.walkway, xLoc-32, 0, yLoc-32, 2, 0, 1, 1);
					break;
				default:
					break;
				}
				if (booKey != null) {
					drawSprite(gl, booKey, xLoc, 0, yLoc+grid[y][x].getOffset(), 2, 0, 1, 1);
				}
				// Cracks go on top of the tile. Levels 1–3 each pick a sprite, and other values
				// draw nothing.
				if (grid[y][x].hasCracks() == 1) {
					drawSprite(gl, SpriteHandler.cracksSprite, xLoc, 0, yLoc, 2, 0, 1, 1);
				} else if (grid[y][x].hasCracks() == 2) {
					drawSprite(gl, SpriteHandler.cracksSprite_b, xLoc, 0, yLoc, 2, 0, 1, 1);
				} else if (grid[y][x].hasCracks() == 3) {
					drawSprite(gl, SpriteHandler.cracksSprite_c, xLoc, 0, yLoc, 2, 0, 1, 1);
				}
					
			}
		}

		if (torchPulser < 4.5&&!debug) {
			drawSprite(gl, mTorch, mCanvasWidth/2, 1, (mCanvasHeight/2)-12, 1, 0, torchPulser, torchPulser);
		}

		// The ridden lift is drawn at screen centre, matching the shaft-only tiles in the player's
		// column.
		if (onLift) {
			if (turboLift) {
				drawSprite(gl, SpriteHandler.liftRocketa, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, 1, 1);
			} else {
				drawSprite(gl, SpriteHandler.liftmoving, mCanvasWidth/2, 1, (mCanvasHeight/2), 1, 0, 1, 1);
			}
		}
		
		//shop gate to the left or standing in camp
		if (playerCorseX>1&&grid[playerCorseY][playerCorseX-1].getType() == 5||grid[playerCorseY][playerCorseX].getType() == 4) {
			if(grid[playerCorseY][playerCorseX].getType() == 4) {
				// The save hint is shown at most once, and only when cash is above 0.
				if (tutorial&&haveShownSaveMessage==false&&knapSack.getCash()>0) {
					String[] tutorialStrings = getResources().getStringArray(R.array.tutorial_save);
					showBubble(tutorialStrings, 1);
					haveShownSaveMessage=true;
				}
				
				// This is set on every frame while the player stands on a type 4 cell.
				staminaTarget=knapSack.getMax_stamina();
				loadstamina=true;
			} 
			// The shop logo takes priority over the camp logo. The camp logo is drawn only when
			// the game mode is 1.
			if (grid[playerCorseY][playerCorseX-1].getType() == 5) {
				drawSprite(gl, mShopLogo, mCanvasWidth/2, 1, (mCanvasHeight/2)+80, 1, 0, buttonPulser, buttonPulser);
			} else {
				if (gameSettings.getMode() == 1) {
					drawSprite(gl, mCampLogo, mCanvasWidth/2, 1, (mCanvasHeight/2)+80, 1, 0, buttonPulser, buttonPulser);
				}
			}
		}
//#########################DRAW UI
		if (inputMode == 7) {
			// The saving sprite is drawn this frame and saveGame runs on the next one. This gets
			// the sprite onto the screen before the save starts.
			drawSprite(gl, mSaving, mCanvasWidth/2, 1, mCanvasHeight/2, 1, 0, 1, 1);
			inputMode=8;
		} else if (inputMode == 8) {
			saveGame();
		} else if (inputMode == 2 || inputMode == 10) {
			//shop screen
			drawUi(gl);
			// bubbleSlide*2 slides the panel, so at the rest value 201 it sits 402 pixels off. The
			// scale factors stretch newMap to the canvas, about 0.94 by 0.87 for 480x320.
			drawSprite(gl, SpriteHandler.newMap, mCanvasWidth/2, 1, (mCanvasHeight/2)-(bubbleSlide*2), 1, 0, (float)(mCanvasWidth/512), (float)(mCanvasHeight/366));		
			drawSprite(gl, SpriteHandler.slot, 147, 1, 215-(bubbleSlide*2), 1, 0, 1, 1);	
			drawSprite(gl, knapSack.SHOP_ITEMS[shopIndex].getImage(), 147, 1, 215-(bubbleSlide*2), 1, 0, 1, 1);	
			drawString(gl, 304, 147+(bubbleSlide*2),knapSack.SHOP_ITEMS[shopIndex].getShopText(), true,(float)0.7);
			gl.glColor4f((float)0.5,1,(float)0.5,1);
			// A held button, where downButton matches and downTimer>0, is drawn 2 pixels shifted
			// as press feedback.
			if (downButton == 3&&downTimer>0) {
				drawString(gl, mCanvasWidth/2, (mCanvasHeight/2)+70+(bubbleSlide*2)+2, "buy item", true, 1);
			} else {
				drawString(gl, mCanvasWidth/2, (mCanvasHeight/2)+70+(bubbleSlide*2), "buy item", true, 1);
			}
			gl.glColor4f(1, 1, 1, 1);	
			// An arrow is shown only when there is an item in that direction.
			if (shopIndex > 0) {
				if (downButton == 1&&downTimer>0) {
					drawSprite(gl, SpriteHandler.upgrade_arrow, 40, 1, ((mCanvasHeight/2)-(bubbleSlide*2))-2, 1, 90, (float)1.5, (float)1.5);
				} else {
					drawSprite(gl, SpriteHandler.upgrade_arrow, 40, 1, ((mCanvasHeight/2)-(bubbleSlide*2)), 1, 90, (float)1.5, (float)1.5);
				}
			}
			if (shopIndex < knapSack.SHOP_ITEMS.length-1) {
				if (downButton == 2&&downTimer>0) {
					drawSprite(gl, SpriteHandler.upgrade_arrow, mCanvasWidth-40, 1, ((mCanvasHeight/2)-(bubbleSlide*2))-2, 1, -90, (float)1.5, (float)1.5);		
				} else {
					drawSprite(gl, SpriteHandler.upgrade_arrow, mCanvasWidth-40, 1, ((mCanvasHeight/2)-(bubbleSlide*2)), 1, -90, (float)1.5, (float)1.5);		
				}
			}
			drawString(gl, 10, (mCanvasHeight-20)+(bubbleSlide*2), "back", false, 1);
			// A cost of -1 hides the price.
			if (knapSack.SHOP_ITEMS[shopIndex].getCost() != -1) {
				drawString(gl, 303, 90+(bubbleSlide*2), "$"+knapSack.SHOP_ITEMS[shopIndex].getCost(), true, 1);
			}
			drawString(gl, mCanvasWidth-100, 308+(bubbleSlide*2), "$"+knapSack.getCash(), false, 1);
			// Stage-type items show no owned count.
			if (!knapSack.SHOP_ITEMS[shopIndex].isStageType()) {
				drawString(gl, mCanvasWidth/2, 197+(bubbleSlide*2), "(you currently own "+knapSack.BAG_ITEMS[getBagIndexForShopItem(shopIndex)].getNumber()+")", true, (float)0.6);
			}
			if (inputMode == 10) {
				drawBubble(gl);
			}
			if (textLife > 0) {
				// Message alpha is textLife/1000, so a textLife of 500 gives half opacity.
				gl.glColor4f(1, 1, 1, (float)((float)textLife/1000));
				drawString(gl, textX, textY, text,textCentre,textSize);
				gl.glColor4f(1, 1, 1, 1);
			}
		} else if (inputMode == 3 || inputMode == 11) {
			//bag screen
			drawUi(gl);
			if (textLife > 0) {
				gl.glColor4f(1, 1, 1, (float)((float)textLife/1000));
				drawString(gl, textX, textY, text,true,textSize);
				gl.glColor4f(1, 1, 1, 1);
			}
			drawSprite(gl, SpriteHandler.newMap, mCanvasWidth/2, 1, (mCanvasHeight/2)-(bubbleSlide*2), 1, 0, (float)(mCanvasWidth/512), (float)(mCanvasHeight/366));		
			drawSprite(gl, SpriteHandler.slot, 147, 1, 215-(bubbleSlide*2), 1, 0, 1, 1);	
			drawSprite(gl, knapSack.BAG_ITEMS[bagIndex].getImage(), 147, 1, 215-(bubbleSlide*2), 1, 0, 1, 1);	
			drawString(gl, 304, 147+(bubbleSlide*2),knapSack.BAG_ITEMS[bagIndex].getBagText(), true,(float)0.8);
			if (bagIndex > 0) {
				if (downButton == 1&&downTimer>0) {
					drawSprite(gl, SpriteHandler.upgrade_arrow, 40, 1, ((mCanvasHeight/2)-(bubbleSlide*2))-2, 1, 90, (float)1.5, (float)1.5);
				} else {
					drawSprite(gl, SpriteHandler.upgrade_arrow, 40, 1, ((mCanvasHeight/2)-(bubbleSlide*2)), 1, 90, (float)1.5, (float)1.5);
				}
			}
			if (bagIndex < knapSack.BAG_ITEMS.length-1) {
				if (downButton == 2&&downTimer>0) {
					drawSprite(gl, SpriteHandler.upgrade_arrow, mCanvasWidth-40, 1, ((mCanvasHeight/2)-(bubbleSlide*2))-2, 1, -90, (float)1.5, (float)1.5);		
				} else {
					drawSprite(gl, SpriteHandler.upgrade_arrow, mCanvasWidth-40, 1, ((mCanvasHeight/2)-(bubbleSlide*2)), 1, -90, (float)1.5, (float)1.5);		
				}
			}
			drawString(gl, 10, (mCanvasHeight-20)+(bubbleSlide*2), "back", false, 1);
			gl.glColor4f((float)0.5,1,(float)0.5,1);
			if (downButton == 3&&downTimer>0) {
				drawString(gl, mCanvasWidth/2, (mCanvasHeight/2)+70+(bubbleSlide*2)+2, "use item", true, 1);
			} else {
				drawString(gl, mCanvasWidth/2, (mCanvasHeight/2)+70+(bubbleSlide*2), "use item", true, 1);
			}
			gl.glColor4f(1, 1, 1, 1);	
			drawString(gl, 303, 90+(bubbleSlide*2),""+ knapSack.BAG_ITEMS[bagIndex].getNumber(), false, 1);
			if (inputMode == 11) {		
				drawBubble(gl);
			}
		} else if (inputMode == 4) {
			// The dim overlay follows the bubble. Alpha is 0.75 at bubbleSlide 0 and 0 at
			// bubbleSlide 200.
			gl.glColor4f(1, 1, 1, 0.75f-(0.00375f*bubbleSlide));
			drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
			gl.glColor4f(1, 1, 1, 1);
			drawUi(gl);
			drawSprite(gl, mBubble, 30, 0, 10-bubbleSlide, 2, 0, 1.1f, 1);
			gl.glColor4f((float)0.5,1,(float)0.5,1);
			drawString(gl, 30, (mCanvasHeight-25)+bubbleSlide, "save", false, 1);
			gl.glColor4f(1, 1, 1, 1);
			drawString(gl, mCanvasWidth-195, (mCanvasHeight-25)+bubbleSlide, "cancel", false, 1);
			drawString(gl, 55, 190+bubbleSlide, getContext().getString(R.string.suresave), false, (float)0.7,true);	
		} else if (inputMode == 13) {
			gl.glColor4f(1, 1, 1, 0.75f-(0.00375f*bubbleSlide));
			drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
			gl.glColor4f(1, 1, 1, 1);
			drawUi(gl);
			
			drawSprite(gl, mBubble, 30, 0, 10-bubbleSlide, 2, 0, 1.1f, 1);
			gl.glColor4f(1,(float)0.3,(float)0.3,1);
			drawString(gl, 30, (mCanvasHeight-25)+bubbleSlide, "quit", false, 1);
			gl.glColor4f(1, 1, 1, 1);
			drawString(gl, mCanvasWidth-195, (mCanvasHeight-25)+bubbleSlide, "cancel", false, 1);
			drawString(gl, 55, 190+bubbleSlide, getContext().getString(R.string.surequit), false, (float)0.7,true);	
		} else if(inputMode == 6) {
			gl.glColor4f(1, 1, 1, 0.75f-(0.00375f*bubbleSlide));
			drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
			gl.glColor4f(1, 1, 1, 1);
			drawUi(gl);
			drawSprite(gl, mBubble, 30, 0, 10-bubbleSlide, 2, 0, 1.1f, 1);
			gl.glColor4f((float)0.5,1,(float)0.5,1);
			drawString(gl, 30, (mCanvasHeight-25)+bubbleSlide, "ok", false, 1);
			gl.glColor4f(1, 1, 1, 1);
			drawString(gl, mCanvasWidth-195, (mCanvasHeight-25)+bubbleSlide, "cancel", false, 1);
			drawString(gl, 55, 190+bubbleSlide, getContext().getString(R.string.enable_tutorial), false, (float)0.7,true);	
		} else if (inputMode == 5 || inputMode == 15 || inputMode == 19) {
			if (inputMode == 19) {
				gl.glColor4f(1, 1, 1, 0.75f-(0.00375f*bubbleSlide));
				drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
				gl.glColor4f(1, 1, 1, 1);
			}

			drawUi(gl);
			
			drawBubble(gl);
		} else {
			drawUi(gl);
			if (textLife > 0) {
				gl.glColor4f(1, 1, 1, (float)((float)textLife/1000));
				drawString(gl, textX, textY, text,true,textSize);
				gl.glColor4f(1, 1, 1, 1);
			}

			if (inputMode == 12 || inputMode == 16) {
				//fade out then back in
				animating=0;
				// While deathCounter runs 0–2000, alpha rises from 0 to 1 (0.0005*2000). From 2000
				// to 4000 it falls back, so 3000 gives 0.5. animating is cleared so later frames
				// apply no movement offsets during the fade.
				if (deathCounter<2000) {
					gl.glColor4f(1, 1, 1, (float)(0.0005)*((float)(deathCounter)));
					drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
					gl.glColor4f(1, 1, 1, 1);
				} else {
					gl.glColor4f(1, 1, 1, (float)(0.0005)*((float)(2000-(deathCounter-2000))));
					drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
					gl.glColor4f(1, 1, 1, 1);
				}
			} else if (inputMode == 17) {
				animating=0;
				// Mode 17 only fades in, reaching full alpha at deathCounter 2000.
				gl.glColor4f(1, 1, 1, (float)(0.0005)*((float)(deathCounter)));
				drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
				gl.glColor4f(1, 1, 1, 1);
			} else if (inputMode == 18) {
				gl.glColor4f(1, 1, 1, (float)(0));
				drawSprite(gl, mTorch, mCanvasWidth+50, 0, mCanvasHeight+50, 2, 0, 4, 4);	
				gl.glColor4f(1, 1, 1, 1);
			}

			// In the default view the bubble is drawn only while it is away from its rest value
			// and bubbleTarget is 5.
			if (bubbleSlide != 201&&bubbleTarget==5) {
				drawBubble(gl);
			}
		}

		if (gameSettings.getAimBronze() > 0) {
			// timeLeft is in milliseconds, and integer division shows whole seconds, so 12999
			// shows 12.
			drawString(gl, 390, 88, getContext().getString(R.string.time)+" "+(timeLeft/1000), false, (float)0.7, false);
		}
	}
	}
