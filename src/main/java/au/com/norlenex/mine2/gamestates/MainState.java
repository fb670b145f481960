/*
 * A game state of type 4 that draws and updates nothing and swallows every touch by returning true
 * from its touch handler.
 */
package au.com.norlenex.mine2.gamestates;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GameState;

import javax.microedition.khronos.opengles.GL10;

public class MainState extends GameState {

	public MainState(MineCore parent) {
		super(parent);
		stateType = 4;
	}
	

	@Override
	public void drawFrameDelegate(GL10 gl, float canvasWidth, float canvasHeight) {
		
	}

	@Override
	public boolean onTouchEventDelegate(float x, float y, int action) {
		return true;
	}

	@Override
	public void updateDelegate(double elapsed) {
		
	}

}
