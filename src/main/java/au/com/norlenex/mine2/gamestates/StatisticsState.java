/*
 * Shows every statistic from a StatKeeper in a GlList with a single Back button. The list is built
 * once at construction from getAllStats and the given height, and update does nothing. Each touch
 * goes first to the Back button and otherwise to the list, and each frame clears the screen, draws
 * the list, overlays a map sprite and then the button.
 */
package au.com.norlenex.mine2.gamestates;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.Button;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.GlList;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;

import javax.microedition.khronos.opengles.GL10;

public class StatisticsState extends GameState {
	private static final int BUTTON_BACK=0;
	private GlList currentList;

	public StatisticsState(MineCore parent, StatKeeper stats, float height) {
		super(parent);
		stateType = 18;
		currentList = new GlList(stats.getAllStats(), height, false);
		invertInput = true;
		
		buttons = new Button[1];
		buttons[BUTTON_BACK] = new Button("*OBack", "*RBack", 0.9f, 40, (int) (parent.mCanvasHeight-40f));
		// On Google TV the Back button starts focused so the keypad has a button to act on.
		if (parent.isGoogleTV()) {
			buttons[BUTTON_BACK].setFocussed(true);
		}
	}
	
	@Override
	protected void buttonPressed(int id) {
		switch (id) {
		case BUTTON_BACK:
				endState();
			break;
		}
	}
	
	@Override
	public boolean onTouchEventDelegate(float x, float y, int action) {
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				if ((buttons[i] != null)
						&& (buttons[i].onTouchEvent(parent, x, y, action)))
				{
					buttonPressed(i);
					return true;
				}
			}
		}
		if (currentList!= null) {
			currentList.onTouchEvent(action, x, parent.mCanvasHeight-y);
		}
		
		return true;
	}


	@Override
	public void updateDelegate(double REALdT) {
	
		
	}

	@Override
	public void drawFrameDelegate(GL10 gl, float width, float height) {

		gl.glClearColor(0.89f, 0.87f, 0.75f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		
		if (currentList != null) {
			currentList.draw(gl, parent, parent.getTextRenderer());
		}
		
		
		// The map is drawn after the list with premultiplied-alpha blending and scaled to the
		// screen, e.g. a 512 by 360 screen gives scale 2 on both axes; standard alpha blending is
		// restored before the buttons.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		parent.drawSprite(gl, SpriteHandler.newMap, width/2f, 1, height/2f, 1, 0f, width/256f, height/180f);
		
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		drawButtons(gl, 0f);
		
	}

}
