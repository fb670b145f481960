/*
 * Keeps the parent game object and, on each draw call, draws the camp background sprite through it
 * at the origin; update does nothing.
 */
package au.com.norlenex.mine2.framework;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class CampStatus {

	private MineCore parent;

	public CampStatus(MineCore parent){
		this.parent = parent;
	}

	public void update(double elapsed) {
	}

	public void draw(GL10 gl, float w, float h) {
		parent.drawSprite(gl, SpriteHandler.campBg, 0, 0, h, 3, 0, 1, 1);
	}
}
