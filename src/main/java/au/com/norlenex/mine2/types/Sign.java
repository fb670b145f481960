/*
 * Runs a sign or corkboard that holds conversation lines. A subtype-1 corkboard never falls. Any
 * other sign drops into the tile below once that tile is passable, using the same 640 fall
 * countdown that update lowers and getYOffset turns into a draw offset. The drop moves the same
 * object to the tile below, and sounds mark the landing.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

public class Sign extends PassableObject implements Serializable {
	
	public static final int STATE_NEW = 0;
	public static final int STATE_HAVE_SPOKEN = 1;
	public static final int STATE_DONE = 2;
	
	private static final long serialVersionUID = 1L;

	private transient float falling = 0;
	private int subtype = 0; 
	private String[] conversation;
	
	public Sign(Tile parent, HashMap<String, String> props) {
		super(parent);
		type = 12;
		// A missing "convo" key makes get return null, so split throws.
		conversation = props.get("convo").split("\n");
	}
	
	public Sign(Tile parent, String[] convo, int subtype) {
		super(parent);
		type = 12;
		conversation = convo;
		this.subtype = subtype;
	}

	public String[] getConversation(){
		return conversation;
	}
	
	public GLSprite getSprite(){
		return (subtype == 1 ? SpriteHandler.corkboard : SpriteHandler.sign);
	}
	
	public boolean isFlammable(){
		return true;
	}
	
	public float getYOffset(boolean foreground){
		// Traced offsets: 640 gives 64, 400 gives 16, 240 gives 8, 80 gives 8, and 0 gives 0.
		return (falling != 0 ? (falling > 320 ? (falling - 320) * 2 / 10f : falling > 160 ? 16-(falling - 160) / 10f : falling/10 - 0f) : 0);
	}
	
	@Override
	public GLSprite getSprite(boolean foreground){
		return (subtype == 1 ? SpriteHandler.corkboard : SpriteHandler.sign);
	}
	
	@Override
	public void update(double elapsed, MineCore mineCore){
		if (falling != 0){
			float beforeFall = falling;
			// At a loss of 1.25 per unit, a 640 fall lasts 512 units. Hitting 0 plays the landing
			// sound.
			falling -= 1.25 * elapsed;
			
			if (falling <= 0){
				mineCore.playSound(24, 1f);
				falling = 0;
			}else if (beforeFall > 320 && falling < 320){
				// We've fallen from the top of the board to the middle...
				if (!parent.tileBelow.isPassable(2, false)){
					// This sound plays when the sign passes the midpoint with a solid tile below,
					// meaning this is its last drop.
					mineCore.playSound(24, 1.1f);
				}
			}
		}
		// The check also passes at rest (falling 0), so a sign drops as soon as the tile below
		// opens.
		if (subtype != 1 && falling <= 320){	// Halfway down...
			if (parent.tileBelow.isPassable(2, false)){
				falling = 640;
				setDead(true);
				parent.tileBelow.addPassableObject(this);
			}
		}
	}
		
	public int getIcon(MineCore mineCore){
		return (subtype == 1 ? 11 : 12);
	}
}
