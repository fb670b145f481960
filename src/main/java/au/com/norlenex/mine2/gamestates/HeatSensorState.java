/*
 * Shows a heat-sensor view of the map window around a given tile. The constructor builds a
 * temperature grid once from the parent's map cells. Each frame then draws the discovered tiles,
 * tinted temperature overlays, the player at the centre and a tablet frame over everything.
 * Temperatures start at 20, and nearby features raise or lower cells through setTemp and
 * setLowTemp, which also bleed a smaller change into the eight neighbours. updateDelegate advances
 * sweepY, which reveals the overlay one row at a time from the top, and the back button or back
 * key ends the state.
 */
package au.com.norlenex.mine2.gamestates;

import android.view.KeyEvent;
import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.BackgroundTile;
import au.com.norlenex.mine2.types.Decoration;
import au.com.norlenex.mine2.types.Rock;

import javax.microedition.khronos.opengles.GL10;

public class HeatSensorState extends GameState {

	public static final int SCALE_0 = 0,
							SCALE_1 = 1,
							SCALE_2 = 2,
							SCALE_3 = 3;
	
	private static final int BUTTON_BACK = 0;
	
	/**
	 * Map row and column the view is centred on; the window spans 13 rows above to 10 below and 18
	 * columns either side.
	 */
	private int mapX, mapY;
	/**
	 * Tiles are drawn 64 * mapScale pixels square, so 9.6 at 0.15; drawFrameDelegate resets it to
	 * 0.15 every frame.
	 */
	private float mapScale = 0.15f;
	public  int scale = 2;
	/**
	 * Offset of the last overlay row shown, counted from the window's top row; it starts at 0, so
	 * the top row shows at once.
	 */
	private int 	sweepY = 0;
	/**
	 * Counts down by elapsed time; the first row advance waits for 200, each later one for 50.
	 */
	private double	sweepTimer = 200;
	
	/**
	 * Indexed [map row - (mapY-13)][map column - (mapX-18)]; cells that fall off the map edge are
	 * never adjusted and keep 20.
	 */
	float[][] tempGrid;
		
	public HeatSensorState(MineCore parent, int mapX, int mapY, int scale) {
		super(parent);
		
		stateType = 36;
		
		invertInput = true;
		buttons = new Button[1];
		buttons[BUTTON_BACK] = new Button("*OBack","*RBack",0.9f,40,(int)(parent.mCanvasHeight-40));

		this.mapX = mapX;
		this.mapY = mapY;
		this.mapScale = 0.15f;
				
		// Both bounds are inclusive, giving 24 rows by 37 columns whatever mapX and mapY are.
		tempGrid = new float[(mapY+10)-(mapY-13)+1][(mapX+18)-(mapX-18)+1];
		
		// Start every cell at normal temperature
		for (int y = 0; y < tempGrid.length; y++) {
			for (int x = 0; x < tempGrid[y].length; x++) {	
				tempGrid[y][x] = 20.0f;
			}
		}
		
		// Cells are visited top to bottom, left to right, and changes accumulate, so a cell's
		// spread is limited by temperatures already set by earlier cells.
		for (int y = mapY-13; y <= mapY +10; y++) {
			if (y >= parent.getGrid().length || y < 0) continue;
			
			for (int x = mapX-18; x <= mapX+18; x++) {
				if (x >= parent.getGrid()[y].length || x < 0) continue;
				
				// Check the sky first
				if (y < 5) setTemp(tempGrid,y-(mapY-13),x-(mapX-18),1,false); 
				
				if (!parent.getGrid()[y][x].isPassable()) 
				{
					int superType = parent.getGrid()[y][x].getImpassableContent().getSuperType();
					// drawFrameDelegate draws super type 7 with the water sprite and type 1 with
					// dirt and rock; type 1 only cools when its Rock theme is 1.
					if (superType == 7) {
						setLowTemp(tempGrid,y-(mapY-13),x-(mapX-18),1,false);
					}
					else if (superType == 1) {	
						if (((Rock)parent.getGrid()[y][x].getImpassableContent()).getTheme() == 1) {
							setLowTemp(tempGrid,y-(mapY-13),x-(mapX-18),20,false);
						}
					}
					else if (superType == 3) {
						setLowTemp(tempGrid,y-(mapY-13),x-(mapX-18),1,false);
					}
				} 
				else 
				{
					// A passable cell can collect several of these adjustments; object 18, drawn
					// as lava below, is the largest heat source.
					if (parent.getGrid()[y][x].hasPassableObject(18)) {
						setTemp(tempGrid,y-(mapY-13),x-(mapX-18),60,false);
					}
						
					if (parent.getGrid()[y][x].hasPassableObject(39)) { 
					if (((BackgroundTile)parent.getGrid()[y][x].getPassableObject(39)).getSubType() <= 1) {
							setTemp(tempGrid,y-(mapY-13),x-(mapX-18),5,false);
						}
					}
					if (parent.getGrid()[y][x].hasPassableObject(0)) {
						if (((Decoration)parent.getGrid()[y][x].getPassableObject(0)).getTheme() == 1) {
							setLowTemp(tempGrid,y-(mapY-13),x-(mapX-18),10,false);
						}
					}					
					if (parent.getGrid()[y][x].hasPassableObject(10)) {
						setTemp(tempGrid,y-(mapY-13),x-(mapX-18),5,false);
					}					
					if (parent.getGrid()[y][x].hasPassableObject(27)) {
						setTemp(tempGrid,y-(mapY-13),x-(mapX-18),10,false);
					}
					if (parent.getGrid()[y][x].hasPassableObject(11)) {
						setLowTemp(tempGrid,y-(mapY-13),x-(mapX-18),15,false);
					}
					if (parent.getGrid()[y][x].getWaterLevel() > 2.0f) {
						setLowTemp(tempGrid,y-(mapY-13),x-(mapX-18),1,false);
					}
				}

			}
		}
	}
	
	@Override
	protected void buttonPressed(int which) {
		switch (which) {
		case BUTTON_BACK:
			endState();
			break;
		}
		
	}
	
	@Override
	public void drawFrameDelegate(GL10 gl, float width, float height) {
		// Premultiplied-alpha blending: the source colour is added unscaled and the destination is
		// scaled by one minus source alpha.
		gl.glColor4f(1f, 1f, 1f, 0.20f);
		gl.glBlendFunc(GL10.GL_ONE,GL10.GL_ONE_MINUS_SRC_ALPHA); 
		
		int mapy = mapY;
	    int row = mapY;
	    int mapx = mapX;
	    int column = mapX;
	    
	    mapScale = 0.15f;

	    int startColumn  = column-18;
	    int endColumn    = column+18;
	    int startRow     = row-13;
	    int endRow       = row+10;
	    
		for (int i = startRow; i <= endRow; i++) {
			if (i < 0 || i >= parent.getGrid().length) continue;

			for (int j = startColumn; j <= endColumn; j++) {
				if (j < 0 || j >= parent.getGrid()[i].length) continue;
				
				if (parent.getGrid()[i][j] == null) continue;
				// Undiscovered tiles are left blank here, but the overlay pass below still tints
				// them.
				if (!parent.getGrid()[i][j].discovered) continue;
				
				// Position relative to the centre tile: at mapScale 0.15, j = mapX + 1 gives
				// width/2 + 9.6 + 4.8. Screen y falls as i rises, so higher row numbers appear
				// lower.
				float x = ((width/2) + ((((j)*(64.0f*mapScale))-(mapx*(64*mapScale)))+((32.0f*mapScale))));
				float y = height - (((i)*(64.0f*mapScale))-(mapy*(64*mapScale))+(height/2))-((32.0f*mapScale));
				
				gl.glColor4f(1f, 1f, 1f, 0.3f);
				
				// Does this have an impassable object?
				if (!parent.getGrid()[i][j].isPassable()) {
					// What sort of impassable object?
					int superType = parent.getGrid()[i][j].getImpassableContent().getSuperType();
					if (superType == 7) {
						// TODO::: This assumes water is completely full
						// Water
						parent.drawSprite(gl, SpriteHandler.water, x, 1, y,1,0, mapScale,mapScale);
					}
					else if (superType == 1) {	
						// Dirt
						parent.drawSprite(gl,SpriteHandler.dirt,  x, 1, y,1,0, mapScale,mapScale);
						// Rock
						parent.drawSprite(gl,SpriteHandler.rock, x, 1, y,1,0, mapScale,mapScale);
					}
					else if (superType == 3) {
						parent.drawSprite(gl, parent.getGrid()[i][j].getImpassableContent().getSprite(),
								x, 1, y,1,0, mapScale,mapScale);								
					}
					else {
						// Dirt
						parent.drawSprite(gl,SpriteHandler.dirt,  x, 1, y,1,0, mapScale,mapScale);
					}
				}
				else {
					// Background 
					parent.drawSprite(gl,SpriteHandler.dirtBg,  x, 1, y,1,0, mapScale,mapScale);
					
					if (parent.getGrid()[i][j].hasPassableObject(18)) {
						// Lava
						parent.drawSprite(gl, SpriteHandler.lava, x, 1, y,1,0, mapScale,mapScale);
					}
				}
			}
		}
		
		// Draw temperatures
		for (int i = startRow; i <= endRow; i++) {
			if (i < 0 || i >= parent.getGrid().length) continue;
			
			// Only rows whose offset from the top is at most sweepY are tinted; with sweepY 3, the
			// first four rows.
			if (sweepY < i-startRow) continue;

			for (int j = startColumn; j <= endColumn; j++) {
				if (j < 0 || j >= parent.getGrid()[i].length) continue;
				
				float x = ((width/2) + ((((j)*(64.0f*mapScale))-(mapx*(64*mapScale)))+((32.0f*mapScale))));
				float y = height - (((i)*(64.0f*mapScale))-(mapy*(64*mapScale))+(height/2))-((32.0f*mapScale));
				
				float temp = tempGrid[i-startRow][j-startColumn];
				// Blue grows as it cools: 5 gives 0.75, 0 gives full blue. A cell at exactly 20
				// gets no overlay.
				if (temp < 20.0f) {
					// CHILLY
					gl.glColor4f(0f, 0f, (20.0f-temp)/20, 0.60f);
					parent.drawSprite(gl,SpriteHandler.sky,  x, 1, y,1,0, mapScale,mapScale);
				}
				else if (temp > 20.0f) {
					// WARM
					gl.glColor4f(temp/100, 0f, 0f, 0.60f);
					parent.drawSprite(gl,SpriteHandler.sky,  x, 1, y,1,0, mapScale,mapScale);
				}
			}
		}
		
		// Draw the player
		float x   = ((width/2) + ((((mapX + (mapX-column))*(64.0f*mapScale ))-(mapX*(64*mapScale)))+((32.0f*mapScale))));
		float y   = height - (((mapY + (mapY-row))*(64.0f*mapScale ))-(mapY*(64*mapScale))+(height/2))-((32.0f*mapScale));
		gl.glColor4f(1f, 1f, 1f, 1f);
		parent.drawSprite(gl, SpriteHandler.playerStaticArm, x, 1, y,1,0, mapScale,mapScale);
		parent.drawSprite(gl, SpriteHandler.playerStatic, x, 1, y,1,0, mapScale,mapScale);
		parent.drawSprite(gl, SpriteHandler.playerStaticHead, x, 1, y,1,0, mapScale,mapScale);
		
		// Tablet frame
		parent.drawSprite(gl, SpriteHandler.map_tablet, width/2, 1, height/2,1,0, width/256,height/183);
		
		drawButtons(gl, 0);	
	}
	
	/**
	 * Adds amount and caps the cell at 100, then gives orthogonal neighbours amount/3 and
	 * diagonals amount/5 by integer division. Neighbours are capped at amount itself, and any
	 * already at or above amount are untouched, so small sources do not spread onto cells at 20.
	 * Amount 60 on cells at 20 gives 80 at the centre, 40 at the sides and 32 at the corners,
	 * while amount 5 changes only the centre.
	 */
	private void setTemp(float[][] tempGrid, int y, int x, int amount, boolean bloodTemp) {
		// Set the main deal
		tempGrid[y][x] = tempGrid[y][x] + amount;
		// Snap off at 100 degrees
		if (tempGrid[y][x] > 100.0f) tempGrid[y][x] = 100.0f;
		
		// try other squares around it
		incrementTemp(tempGrid,y,x+1,amount/3,amount,bloodTemp);
		incrementTemp(tempGrid,y,x-1,amount/3,amount,bloodTemp);
		incrementTemp(tempGrid,y-1,x,amount/3,amount,bloodTemp);
		incrementTemp(tempGrid,y+1,x,amount/3,amount,bloodTemp);
		
		incrementTemp(tempGrid,y+1,x+1,amount/5,amount,bloodTemp);
		incrementTemp(tempGrid,y-1,x-1,amount/5,amount,bloodTemp);
		incrementTemp(tempGrid,y-1,x+1,amount/5,amount,bloodTemp);
		incrementTemp(tempGrid,y+1,x-1,amount/5,amount,bloodTemp);
	}
	
	/**
	 * Subtracts amount and floors at 0, then lowers orthogonal neighbours by amount/3 and
	 * diagonals by amount/5, never below the centre's new temperature truncated to an int. Amount
	 * 20 on cells at 20 gives 0 centre, 14 sides and 16 corners; amount 1 lowers only the centre,
	 * to 19.
	 */
	private void setLowTemp(float[][] tempGrid, int y, int x, int amount, boolean bloodTemp) {
		// Set the main deal
		tempGrid[y][x] = tempGrid[y][x] - amount;
		// Snap off at 0 degrees
		if (tempGrid[y][x] < 0.0f) tempGrid[y][x] = 0.0f;	
		
		// try other squares around it
		decrementTemp(tempGrid,y,x+1,amount/3,(int)tempGrid[y][x],bloodTemp);
		decrementTemp(tempGrid,y,x-1,amount/3,(int)tempGrid[y][x],bloodTemp);
		decrementTemp(tempGrid,y-1,x,amount/3,(int)tempGrid[y][x],bloodTemp);
		decrementTemp(tempGrid,y+1,x,amount/3,(int)tempGrid[y][x],bloodTemp);
		
		decrementTemp(tempGrid,y+1,x+1,amount/5,(int)tempGrid[y][x],bloodTemp);
		decrementTemp(tempGrid,y-1,x-1,amount/5,(int)tempGrid[y][x],bloodTemp);
		decrementTemp(tempGrid,y-1,x+1,amount/5,(int)tempGrid[y][x],bloodTemp);
		decrementTemp(tempGrid,y+1,x-1,amount/5,(int)tempGrid[y][x],bloodTemp);
	}
	
	/**
	 * Out-of-grid neighbours are ignored, which lets setTemp run on edge cells. With bloodTemp
	 * true only the 100 cap applies; every call in this class passes false.
	 */
	private void incrementTemp(float[][] tempGrid, int y, int x, int amount, int maxTemp, boolean bloodTemp) {
		// Range checking
		if (y < 0 || y >= tempGrid.length) return;
		if (x < 0 || x >= tempGrid[y].length) return;

		// Don't overwrite anything above the source temp
		if (!bloodTemp)	if (tempGrid[y][x] >= maxTemp) return;
		
		tempGrid[y][x] = tempGrid[y][x] + amount;
		// Don't go above the source temp
		if (!bloodTemp) if (tempGrid[y][x] > maxTemp) tempGrid[y][x] = maxTemp;
		if (tempGrid[y][x] > 100.0f) tempGrid[y][x] = 100.0f;
	}	
	
	/**
	 * Mirror of incrementTemp: skips cells already at or below minTemp, clamps to minTemp and
	 * floors at 0.
	 */
	private void decrementTemp(float[][] tempGrid, int y, int x, int amount, int minTemp, boolean bloodTemp) {
		// Range checking
		if (y < 0 || y >= tempGrid.length) return;
		if (x < 0 || x >= tempGrid[y].length) return;

		// Don't overwrite anything below the source temp
		if (!bloodTemp) if (tempGrid[y][x] <= minTemp) return;

		tempGrid[y][x] = tempGrid[y][x] - amount;
		// Don't go below the source temp
		if (!bloodTemp) if (tempGrid[y][x] < minTemp) tempGrid[y][x] = minTemp;
		if (tempGrid[y][x] < 0.0f) tempGrid[y][x] = 0.0f;
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		boolean result = false;
		
		switch (keyCode) {
		// Only the back key is handled; any other key returns false.
		case KeyEvent.KEYCODE_BACK:
			endState();
			result = true;
			break;
		}
		
		return result;
	}		

	@Override
	public boolean onTouchEventDelegate(float x, float y, int event) {
		
		// Touches are always reported as handled, even when no button is hit.
		if (buttons == null) return true;
		
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == null) continue;
			
			// The first button that reports the touch wins; later buttons are not asked.
			if (buttons[i].onTouchEvent(parent, x, y, event)) {
				buttonPressed(i);
				return true;
			}
		}
		
		return true;
	}

	@Override
	public void updateDelegate(double elapsedTimeSeconds) {
		sweepTimer -= elapsedTimeSeconds;
		if (sweepTimer < 0.0) {
			// NOTE: Theoretically SHOULD subtract the overage if there is one
			sweepTimer = 50.0;
			// The cap of 50 exceeds the 24 rows, so the whole grid shows once sweepY reaches 23.
			if (sweepY < 50) sweepY++;
		}
	}
}
