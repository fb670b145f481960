package au.com.norlenex.mine2.tools;

import android.view.MotionEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.filesystem.SaveSlot;
import au.com.norlenex.mine2.framework.TextRenderer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * Encapsulates behaviour for presenting a scrollable list of things to the user,
 * such as save 'slots'
 */
public class GlList {
	
	public static final int MARGIN_Y = 20;
	public static final int MARGIN_X = 80;
	public static final int WIDTH = 300;
	public static final int HEIGHT = 140;
	public static final int LARGE_MARGIN_Y = 100;
	private static final int ROW_HEIGHT = 30;
	
	float currentScrollOffset = 0.0f;
	/**
	 * -1 means no touch is in progress. MOVE events are ignored until an ACTION_DOWN sets this.
	 */
	private float touchDownY = -1.0f;
	private float originalDownY = -1.0f;
	private boolean haveMoved = false;
	private boolean useSelection = false;
	
	private GlListItem[] items;
	
	private float screenHeight;

	public GlList(SaveSlot[] saveList, float screenHeight, boolean useSelection) {
		items = new GlListItem[saveList.length];
		for (int i=0; i<items.length; i++){
			items[i] = new GlListItem(saveList[i]);
		}
		this.screenHeight = screenHeight;
		this.useSelection = useSelection;
	}
	
	public GlList(GlListItem[] items, float screenHeight, boolean useSelection) {
		this.items = items;
		this.screenHeight = screenHeight;
		this.useSelection = useSelection;
	}

	public GlList(String[] stringList, float screenHeight, boolean useSelection) {
		items = new GlListItem[stringList.length];
		for (int i=0; i<items.length; i++){
			items[i] = new GlListItem(stringList[i]);
		}
		this.screenHeight = screenHeight;
		this.useSelection = useSelection;
	}
	
	public void draw (GL10 gl, MineCore parent, TextRenderer tr) {
		
		// Only rows inside the visible band are drawn
		for (int i=0; i<items.length; i++){
			// Rows go down by 30 each and move up as the offset grows. With offset 0, row 0 is at
			// screenHeight-100 and row 1 at screenHeight-130.
			float y = screenHeight - ((i * ROW_HEIGHT) + LARGE_MARGIN_Y - currentScrollOffset);
			// y only falls as i grows, so once a row is below screenHeight-300 every later row is
			// too.
			if (y < screenHeight - WIDTH) {
				break;
			}
			// A row above the top is skipped, but later rows may still be visible.
			if (y > screenHeight) {
				continue;
			}
			items[i].draw(gl, parent, tr, MARGIN_X,
					y,
					false);
		}
		//Finally restoring white for displaying
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		
	}

	public SaveSlot onTouchEvent (int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			touchDownY = y;
			originalDownY = touchDownY;
			haveMoved = false;
		} else if (action == MotionEvent.ACTION_MOVE && touchDownY != -1.0f) {
			// Dragging down (y increasing) lowers the offset.
			this.currentScrollOffset -= (y - touchDownY);
			//Keep the offset inside bounds;
			// The maximum is rows*30-140. Ten items give 160. Below five items it is negative, so
			// the zero clamp comes after it and a short list stays at 0.
			if (this.currentScrollOffset > items.length * ROW_HEIGHT - HEIGHT) {
				this.currentScrollOffset = items.length * ROW_HEIGHT - HEIGHT;
			}
			if (this.currentScrollOffset < 0.0f) {
				this.currentScrollOffset = 0.0f;
			}
			
			touchDownY = y;
			// Set once the drag has moved more than 20 from the original down point.
			if (Math.abs(y - originalDownY) > MARGIN_Y) {
				haveMoved = true;
				
			}

		} else if (action == MotionEvent.ACTION_UP) {
			touchDownY = -1.0f;
			originalDownY = -1.0f;
			haveMoved = false;
		}
		// Every branch returns null.
		return null;
	}
}
