/*
 * A passable object of type 57 that draws nothing (a null sprite and an empty background), cannot
 * burn and cannot be destroyed. Its only state is a subtype code and an optional conversation,
 * which other code reads through getSubType and getConversation. The subtype comes either straight
 * from the constructor or from a "subtype" property.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Invisimarker extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int TYPE_WIND_MILD = -1;
	public static final int TYPE_WIND_MEDIUM = -2;
	public static final int TYPE_WIND_STRONG = -3;
	public static final int TYPE_DARKROOM = 0;
	public static final int TYPE_PHOTO_1 = 1;
	public static final int TYPE_PHOTO_2 = 2;
	/**
	 * Takes the TYPE_* constants; the three wind kinds use negative values and the others zero or
	 * positive.
	 */
	private int subtype = 0;
	/**
	 * Stays null unless the object is built from properties that contain a "convo" key.
	 */
	private String[] conv;
	
	public Invisimarker(Tile parent, int type) {
		super(parent);
		this.type = 57;
		subtype = type;
	}

  /**
   * Integer.parseInt throws NumberFormatException if "subtype" is missing or not a number. The
   * convo text is split on newline characters, one array entry per line.
   */
  public Invisimarker(Tile parent, HashMap<String, String> properties) {
    super(parent);
    this.type = 57;
    subtype = Integer.parseInt(properties.get("subtype"));
    if (properties.containsKey("convo")) {
      conv = properties.get("convo").split("\n");
    }
  }
	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public void drawBackground(GL10 gl, MineCore mineCore, float scrollX, int xx,
			float scrollY, int yy, float tileRot, float scaleX, float scaleY) {

	}

	@Override
	public GLSprite getSprite(boolean isForeground) {
		return null;
	}

	@Override
	public void update(double time, MineCore mineCore) {

	}
	
	/**
	 * May return null; see conv.
	 */
	public String[] getConversation() {
	  return conv;
	}
	
	@Override 
	public boolean isDestroyable() {
	  return false;
	}
	
	public int getSubType() {
		return subtype;
	}
}
