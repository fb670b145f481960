package au.com.norlenex.mine2;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.Tile;
import javax.microedition.khronos.opengles.GL10;

public class MineCore extends AndroidGLGame implements LoadingListener{

	private Tile [][] mGrid;
	
    private int playerPosX;
    private int playerPosY;
    private float xShakeOffset = 0.0f;
	
	public int getPlayerPosY() {
		return playerPosY;
	}
	public int getPlayerPosX() {
		return playerPosX;
	}

    float xOffset = 0.0f;
    float yOffset = 0.0f;
    float[] tempfloat = new float[18];

	// Casts shadow quads from solid tiles that border light-passable tiles, pointing away from the player.
	private void drawShadows(GL10 gl, int playerPosX, int playerPosY, float x, float y) {
		// x must arrive shifted right by 11 tiles (11*64) and y one row (64) above the first row,
		// because each row rewinds x by 704 and steps y down first. The colour set here stays in
		// GL state for every quad below and after return.
		gl.glColor4f (0f, 0f, 0f, 0.6f );
        // Anchor the shadows point away from; y grows upward here, so meY is 20 px above the
        // canvas middle.
        float meX = mCanvasWidth / 2; float meY = mCanvasHeight / 2 + 20;
    	for (int i = playerPosY - 3; i <= playerPosY + 3; i++) {
    		// y steps before the bounds checks so skipped rows keep later rows aligned. x is
    		// rewound only for rows that reach the column loop, and those rows also step it 11
    		// times.
    		y = y - 64;
    		if (i >= mGrid.length) continue;
    		if (i < 0) continue;
    		// Rows 0 to 5 never get shadows.
    		if (i < 6) continue;
    		x = x - 11 * 64;
    		for (int k = playerPosX - 5; k <= playerPosX + 5; k++) {
		    	// x also steps before the checks, so an out-of-range column still uses its 64 px
		    	// slot.
		    	x = x + 64;
    			if (k >= mGrid[i].length) continue;
    			if (k < 0) continue;
		        Tile t = mGrid[i][k];
        			// Neighbour tiles can be null at grid edges, hence each null check.
        			if (!t.isLightPassable()) {
	    				// Each of the four blocks covers one quadrant around the anchor. A tile
	    				// straddling the anchor can pass several blocks and get more than one
	    				// quad.
	    				if (32.0f + x> meX && 32.0f + y > meY) {
	    					if ((t.tileAbove != null && t.tileAbove.isLightPassable()) || 
	    						(t.tileRight != null && t.tileRight.isLightPassable())) {
	    						if (t.tileAbove != null && t.tileAbove.isLightPassable() && x -32 > meX) {
	    							tempfloat [0] = 0; tempfloat [1] = 64; 
		    					} else {
		    						tempfloat [0] = 64; tempfloat [1] = 64; 
		    					}
	    						// Near vertices use tile-local 0 or 64. Far vertices push edge
	    						// offsets from the anchor out by 16, e.g. x=300, meX=240 gives
	    						// (300-32-240)*16 = 448.
	    						tempfloat [2] = 0; tempfloat [3] = (x - 32 - meX) * 16; tempfloat [4] = 64 + (y + 32 - meY) * 16; tempfloat [5] = 0;
	    						// The clamps keep a projected coordinate within the tile's local
	    						// edge at 0 or 64.
	    						if (tempfloat [3] < 0) tempfloat [3] = 0;
	    						tempfloat [6] = 64; tempfloat [7] = 64;
								tempfloat [8] = 0; tempfloat [9] = 64 + (x + 32 - meX) * 16; tempfloat [10] = 64 + (y + 32 - meY) * 16; tempfloat [11] = 0;
				        		if (t.tileRight != null && t.tileRight.isLightPassable()) {
				        			tempfloat [12] = 64; tempfloat [13] = 0;
					        		tempfloat [14] = 0; tempfloat [15] = 64 + (x + 32 - meX) * 16; tempfloat [16] = (y - 32 - meY) * 16; tempfloat [17] = 0;
				        		} else {
				        			tempfloat [12] = 64; tempfloat [13] = 64;
					        		tempfloat [14] = 0; tempfloat [15] = 64 + (x + 32 - meX) * 16; tempfloat [16] = 64; tempfloat [17] = 0;
					        	}
				        		if (tempfloat [16] < 0) tempfloat [16] = 0;
            					// tempfloat is shared by all four blocks and every call. Each
            					// block rewrites all 18 values before resizeTempQuad, and any new
            					// branch must do the same.
            					resizeTempQuad(tempfloat);
        						drawTempQuad(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
        					}
	    				}
        				if ((x - 32) < meX && 32.0f + y > meY) {
	    					if ((t.tileAbove != null && t.tileAbove.isLightPassable()) || 
	    						(t.tileLeft != null && t.tileLeft.isLightPassable())) {
	    						if (t.tileLeft != null && t.tileLeft.isLightPassable() && y - 32 > meY) {
	    							tempfloat [0] = 0; tempfloat [1] = 0; tempfloat [2] = 0; tempfloat [3] = -(meX - (x-32)) * 16; tempfloat [4] = (y - 32 - meY) * 16; tempfloat [5] = 0;
	    						} else {
	    							tempfloat [0] = 0; tempfloat [1] = 64; tempfloat [2] = 0; tempfloat [3] = -(meX - (x-32)) * 16; tempfloat [4] = 64; tempfloat [5] = 0;
	    						}
			    				if (tempfloat [4] < 0) tempfloat [4] = 0;
	    						tempfloat[6] = 0; tempfloat[7] = 64; tempfloat[8] = 0; tempfloat[9] = -(meX - (x-32)) * 16; tempfloat[10] = 64 + (y + 32 - meY) * 16; tempfloat[11] = 0;
	    						if (t.tileAbove != null && t.tileAbove.isLightPassable()) {
			    					tempfloat[12] = 64; tempfloat[13] = 64;
	    						} else {
			    					tempfloat[12] = 0; tempfloat[13] = 64;
	    						}
			    				tempfloat[14] = 0; tempfloat[15] = 64 + -(meX - (32 + x)) * 16; tempfloat[16] = 64 + (32 + y - meY) * 16; tempfloat[17] = 0;
			    				if (tempfloat[15] > 64) tempfloat[15] = 64;
		        				resizeTempQuad(tempfloat);
        						drawTempQuad(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
        					}
        				}
	        			if ((x + 32) > meX && (y - 32) < meY) {
	    					if ((t.tileBelow != null && t.tileBelow.isLightPassable()) || 
	    						(t.tileRight != null && t.tileRight.isLightPassable())) {
	    						if (t.tileRight != null && t.tileRight.isLightPassable() && (32 + y) < meY) {
	    							tempfloat [0] = 64; tempfloat [1] = 64; tempfloat [2] = 0; tempfloat [3] = 64 + (x + 32 - meX) * 16; tempfloat [4] = 64 + (y + 32 - meY) * 16; tempfloat [5] = 0;
	    						} else {
	    							tempfloat [0] = 64; tempfloat [1] = 0; tempfloat [2] = 0; tempfloat [3] = 64 + (x + 32 - meX) * 16; tempfloat [4] = 0; tempfloat [5] = 0;
	    						}
			    				if (tempfloat [4] > 64) tempfloat [4] = 64;
	    						tempfloat[6] = 64; tempfloat[7] = 0; tempfloat[8] = 0; tempfloat[9] = 64 + (x + 32 - meX) * 16; tempfloat[10] = (y - 32 - meY) * 16; tempfloat[11] = 0;
	    						if (t.tileBelow != null && t.tileBelow.isLightPassable()) {
			    					tempfloat[12] = 0; tempfloat[13] = 0; tempfloat[14] = 0; tempfloat[15] = (x - 32 - meX) * 16; tempfloat[16] = (y - 32 - meY) * 16;
	    						} else {
			    					tempfloat[12] = 64; tempfloat[13] = 0; tempfloat[14] = 0; tempfloat[15] = 64; tempfloat[16] = (y - 32 - meY) * 16;
	    						}
			    				tempfloat[17] = 0;
			    				if (tempfloat[15] < 0) tempfloat[15] = 0;
		        				resizeTempQuad(tempfloat);
        						drawTempQuad(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
        					}
	        			}
	        			if ((x - 32) < meX && (y - 32) < meY) {
	    					if ((t.tileBelow != null && t.tileBelow.isLightPassable()) || 
	    						(t.tileLeft != null && t.tileLeft.isLightPassable())) {
	    						if (t.tileBelow != null && t.tileBelow.isLightPassable() && (32 + x) < meX) {
	    							tempfloat [0] = 64; tempfloat [1] = 0; tempfloat [2] = 0; tempfloat [3] = 64 + -(meX - (32 + x)) * 16; tempfloat [4] = (y - 32 - meY) * 16; tempfloat [5] = 0;
	    						} else {
	    							tempfloat [0] = 0; tempfloat [1] = 0; tempfloat [2] = 0; tempfloat [3] = 0; tempfloat [4] = (y - 32 - meY) * 16; tempfloat [5] = 0;
	    						}
			    				if (tempfloat [3] > 64) tempfloat [3] = 64;
	        					tempfloat[6] = 0; tempfloat[7] = 0; tempfloat[8] = 0; tempfloat[9] = -(meX - (x - 32)) * 16; tempfloat [10] = (y - 32 - meY) * 16; tempfloat [11] = 0;
        						if (t.tileLeft != null && t.tileLeft.isLightPassable()) {
	    							tempfloat [12] = 0; tempfloat [13] = 64; tempfloat [14] = 0; tempfloat [15] = -(meX - (x - 32)) * 16; tempfloat [16] = 64 + (y + 32 - meY) * 16; tempfloat [17] = 0;
        						} else {
	    							tempfloat [12] = 0; tempfloat [13] = 0; tempfloat [14] = 0; tempfloat [15] = -(meX - (x - 32)) * 16; tempfloat [16] = 0; tempfloat [17] = 0;
        						}
			    				if (tempfloat [16] > 64) tempfloat [16] = 64;
					        	resizeTempQuad(tempfloat);
        						drawTempQuad(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
        					}
		                }
        			}
        		}
        	}
        }

	public float mCanvasHeight = 320;
	public float mCanvasWidth = 480;
	public float mSurfaceYOffset = 0.0f;
	public float mCameraXOffset = 0.0f;
	float[] tempfloatface = new float[12];

	// Draws only the top-face shadow of solid tiles that have a light-passable tile above them.
	private void drawShadowsPerFace(GL10 gl, int playerPosX, int playerPosY) {
		gl.glColor4f (0f, 0f, 0f, 0.6f );
        float meX = mCanvasWidth / 2; float meY = mCanvasHeight / 2 + 20;
        // +11*64 cancels the first row's rewind, and playerPosX-6 plus the first +64 step lands on
        // column playerPosX-5. E.g. playerPosX=10, offsets 0, width 480 gives 1232, then 592 at
        // k=5.
        float x = ((playerPosX - 6) * 64 - (xOffset + mCameraXOffset)) + mCanvasWidth / 2 + 32 + xShakeOffset + 11 * 64;
        // Flips to bottom-up coordinates. Row playerPosY-4 is one above the first, undone by the
        // first -64 step.
        float y = mCanvasHeight - (((playerPosY - 4) * 64 - (yOffset + mSurfaceYOffset)) + mCanvasHeight / 2) - 32;
        for (int i = playerPosY - 3; i <= playerPosY + 3; i++) {
    		y = y - 64;
    		if (i >= mGrid.length) continue;
    		if (i < 0) continue;
    		if (i < 6) continue;
    		x = x - 11 * 64;
    		for (int k = playerPosX - 5; k <= playerPosX + 5; k++) {
		    	x = x + 64;
    			if (k >= mGrid[i].length) continue;
    			if (k < 0) continue;
    			// Only solid tiles cast a face shadow, and only in the upper-right quadrant
    			// checked below.
    			if (mGrid[i][k].isLightPassable()) continue;
   				if (32.0f + x> meX && 32.0f + y > meY) {
        			Tile t = mGrid[i][k].tileAbove;
					if (t != null && t.isLightPassable()) {
	    				tempfloatface [0] = 0; tempfloatface [1] = 64; tempfloatface [2] = 0; tempfloatface [3] = (x - 32 - meX) * 16; 
	    				tempfloatface [4] = 64 + (y + 32 - meY) * 16; tempfloatface [5] = 0;
	    				if (tempfloatface [3] < 0) tempfloatface [3] = 0;
	    				tempfloatface [6] = 64; tempfloatface [7] = 64;
						tempfloatface [8] = 0; tempfloatface [9] = 64 + (x + 32 - meX) * 16; 
						tempfloatface [10] = 64 + (y + 32 - meY) * 16; tempfloatface [11] = 0;
			        	resizeTempQuadFace(tempfloatface);
	    				drawTempQuad(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
	    			}
				}
            }
        }
	}

}
