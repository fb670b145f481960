/*
 * A map object of type 21 that carries an end type read from level properties and draws a sign
 * sprite for its default subtype.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

public class Placeholder extends PassableObject implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 124 is the default and the only subtype given a sprite; any other makes getSprite return
	 * null.
	 */
	private int	subtype = 124;
	private int	endtype = 1;

	public Placeholder(Tile parent) {
		super(parent);
		this.type = 21;
	}

	public Placeholder(Tile parent, HashMap<String,String> props) {
		super(parent);
		this.type = 21;
		// endtype is required here and type is optional. The constructor without props keeps
		// endtype 1 and subtype 124.
		this.endtype = Integer.parseInt(props.get("endtype"));
		if (props.containsKey("type")) {
			this.subtype = Integer.parseInt(props.get("type"));
		}
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public GLSprite getSprite(boolean foreground) {
		GLSprite sprite = null;
		if (subtype == 124) {
			sprite = SpriteHandler.sign_placeholder;
		} else if (subtype == 139 ) {
		}			
		return sprite;
	}

	@Override
	public void update(double elapsed,MineCore game) {
	}

	public int getEndType() {
		return endtype;
	}

	@Override
	public boolean isDestroyable() {
		return false;
	}

}
