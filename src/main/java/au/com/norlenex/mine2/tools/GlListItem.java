package au.com.norlenex.mine2.tools;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.filesystem.SaveSlot;
import au.com.norlenex.mine2.framework.TextRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * Represents an item within a list, as used by the item 'slot' list
 * And any textual menu (without menu images etc.)
 */
public class GlListItem {

	private static final float MARGIN_X = 15.0f;
	SaveSlot save;
	/**
	 * The text is copied here, so later changes to the slot name are not shown.
	 */
	private StringBuilder text;
	
	
	public GlListItem(String text) {
		this.text = new StringBuilder(text);
	}

	/**
	 * saveSlot must be non-null.
	 */
	public GlListItem(SaveSlot saveSlot) {
		this.save = saveSlot;
		this.text = new StringBuilder(saveSlot.getName());
	}

	/**
	 * 
	 * @param x left-most 
	 * @param y top-most		for  the row
	 * @param selected drawn slightly larger when true
	 */
	public void draw (GL10 gl, MineCore parent, TextRenderer tr, float x, float y, boolean selected) {
		// The text is inset 15 from x and drawn at scale 0.5, or 0.6 when selected.
		if (!selected) {
			tr.drawString (gl, x + MARGIN_X, y, text, false, 0.5f, false, true );
		} else {
			tr.drawString (gl, x + MARGIN_X, y, text, false, 0.6f, false, true );
		}
	}
	
	public boolean onTouchEvent (int action) {
		
		
		return false;
	}
	
	/**
	 * This is null for items built from a String.
	 */
	public SaveSlot getSaveSlot() {
		return save;
	}
	
}
