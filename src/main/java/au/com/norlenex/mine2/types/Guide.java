/*
 * A game character that waits at one grid location after another, as listed in a property map. It
 * keeps its hand swinging and its facing set from the player's position. Reading its conversation
 * at any location but the last puts it in the leaving state. update then runs leaveTimer down,
 * throws dust and feathers to one side, takes the guide off its tile and adds it to the tile at
 * the next coordinates. The arrays are read by the shared index currentLoc, which only moves
 * forward.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Guide extends PassableObject implements Serializable {

	public static final int STATE_WAITING = 0;
	public static final int STATE_LEAVING = 1;

	private static final long serialVersionUID = 1L;

	private int state = STATE_WAITING;
	/**
	 * The four arrays run in parallel. Index i holds the popup lines, grid column, grid row and
	 * departure direction for location i. All four are sized by the "locations" property.
	 */
	private String[][] conversation;
	private int[] xLocs;
	private int[] yLocs;
	private int[] dirs;

	private transient float rotAngle = 0;
	private transient boolean rotLeft = false;
	
	private int currentLoc = 0;
	private transient float leaveTimer = 200;

	public Guide(Tile parent, HashMap<String, String> props) {
		super(parent);
		type = 34;

		// props must have "locations" plus convo, x, y and dir keys for every index from 0 to
		// num-1. For example, num=2 needs convo0, convo1, x0, x1, y0, y1, dir0 and dir1. A missing
		// key makes split or parseInt throw.
		int num = Integer.parseInt(props.get("locations"));
		conversation = new String[num][];
		xLocs = new int[num];
		yLocs = new int[num];
		dirs = new int[num];
		
		for (int i = 0; i < num; i++) {
			// Each location's conversation is stored as one string and split at newline characters
			// into separate popup lines.
			conversation[i] = props.get("convo" + i).split("\n");
			xLocs[i] = Integer.parseInt(props.get("x" + i));
			yLocs[i] = Integer.parseInt(props.get("y" + i));
			dirs[i] = Integer.parseInt(props.get("dir" + i));
		}

		currentLoc = 0;
		state = STATE_WAITING;
	}

	/**
	 * 
	 * @return the string to display in the popup when the user next talks to
	 *         this guide; starts the guide leaving unless this is its last location
	 */
	public String[] getConversation() {
		// With three locations, talking at location 0 or 1 starts a departure. At location 2 the
		// state is left alone, so the guide stays and keeps returning conversation[2].
		if (currentLoc < xLocs.length - 1) {
			state = STATE_LEAVING;
		}
		return conversation[currentLoc];
	}

	@Override
	public void update(double elapsed, MineCore mineCore) {
		if (state == STATE_WAITING) {
			leaveTimer = 200;
			// rightFacing is true only when the player's x offset is less than the tile's x. Equal
			// or greater gives false.
			if (mineCore.getPlayerPosXOffset() < parent.getX()) {
				rightFacing = true;
			} else {
				rightFacing = false;
			}

			// The hand angle moves by elapsed/15 per update between -9 and 9. It is clamped at
			// each bound and then reverses, so any overshoot is dropped. With elapsed 30 it moves
			// 2 per update, so a sweep from -9 to 9 takes 9 updates.
			if (rotLeft) {
				rotAngle -= elapsed / 15d;
				if (rotAngle < -9) {
					rotAngle = -9;
					rotLeft = false;
				}
			} else {
				rotAngle += elapsed / 15d;
				if (rotAngle > 9) {
					rotAngle = 9;
					rotLeft = true;
				}
			}
		} else {
			// This counts down from 200. Being transient, it is 0 after deserialization, so it
			// is reset to 200 on every waiting update before a departure begins.
			leaveTimer -= elapsed;
			if (leaveTimer <= 0) {
				// Direction 3 sends the dust and feathers out at positive x offsets of up to 150
				// from the tile. Any other direction value mirrors them to negative offsets.
				if (dirs[currentLoc] == 3) {
					mineCore.getParticleHandler().addDust(parent.getX(), parent.getY(), false, false);
					mineCore.getParticleHandler().addDust(parent.getX() + 30f, parent.getY(), false, true);
					mineCore.getParticleHandler().addDust(parent.getX() + 80f, parent.getY(), false, true);
					mineCore.getParticleHandler().addDust(parent.getX() + 150f, parent.getY(), false, true);
					mineCore.getParticleHandler().addFallingFeather(parent.getX() + 50f, parent.getY() - 20f, true);
					mineCore.getParticleHandler().addFallingFeather(parent.getX() + 90f, parent.getY() - 10f, false);
				} else {
					mineCore.getParticleHandler().addDust(parent.getX(), parent.getY(), false, false);
					mineCore.getParticleHandler().addDust(parent.getX() - 30f, parent.getY(), true, true);
					mineCore.getParticleHandler().addDust(parent.getX() - 80f, parent.getY(), true, true);
					mineCore.getParticleHandler().addDust(parent.getX() - 150f, parent.getY(), true, true);
					mineCore.getParticleHandler().addFallingFeather(parent.getX() - 50f, parent.getY() - 20f, true);
					mineCore.getParticleHandler().addFallingFeather(parent.getX() - 90f, parent.getY() - 10f, false);
				}

				// move this guide to its next location
				parent.removePassableContentOfType(34);
				// The guide must be removed from the old tile before currentLoc advances, because
				// the new index picks the destination cell. It returns to waiting so the next
				// conversation can start the next departure.
				currentLoc++;
				state = STATE_WAITING;
				// The grid is indexed row first, so yLocs selects the row and xLocs the column.
				mineCore.getGrid()[yLocs[currentLoc]][xLocs[currentLoc]].addPassableObject(this);
			}
		}
	}

	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float scaleFactor, int xDif, float xOffset, int yDif,
			float widScale, float heiScale) {
	
	}

	@Override
	public void drawBackground(GL10 gl, MineCore mineCore, float scaleFactor, int xDif, float xOffset, int yDif,
			float rot, float widScale, float heiScale) {
		// The body is drawn unrotated and mirrored by negating widScale. The hand is drawn over
		// it, turned by rotAngle about offset (8,-4), or (-8,-4) when flipped. The hand is also
		// shifted by 14 in opposite directions on the first position argument.
		mineCore.drawSprite(gl, SpriteHandler.nativeBody, scaleFactor, xDif, xOffset + getYOffset(false), yDif, 0,
				isFlipped() ? -widScale : widScale, heiScale);
		if (isFlipped()) {
			mineCore.drawSpriteWithRotOffset(gl, SpriteHandler.nativeHand, scaleFactor + 14, xDif, getYOffset(false)
					+ xOffset - 7, yDif, rotAngle, -8, -4, -widScale, heiScale);
		} else {
			mineCore.drawSpriteWithRotOffset(gl, SpriteHandler.nativeHand, scaleFactor - 14, xDif, getYOffset(false)
					+ xOffset - 7, yDif, rotAngle, 8, -4, isFlipped() ? -widScale : widScale, heiScale);
		}

	}

	@Override
	public GLSprite getSprite(boolean fore) {
		return SpriteHandler.nativeBody;
	}

	@Override
	public boolean isFlammable() {
		return false;
	}

	@Override
	public int getIcon(MineCore mineCore) {
		return 34;
	}

	@Override
	public float getYOffset(boolean backGround) {
		return 0;
	}

	/**
	 * Unlike the state changes made in getConversation and update, this also marks the parent tile
	 * as changed.
	 */
	public void setState(int newState) {
		state = newState;
		parent.markChanged();
	}

	public int getState() {
		return state;
	}

	@Override
	public boolean isForeground() {
		return false;
	}
	
	/**
	 * This only sets the leaving state. The move itself happens in update once leaveTimer runs
	 * out.
	 */
	public void movetoNextTarget(MineCore mineCore) {
		state = STATE_LEAVING;
		
	}

}
