/*
 * Stores a destination tile and animates doorOffset over a window sprite. update lowers doorOffset
 * from 64 toward 0 while the player stands on the parent tile, adding two breath particles the
 * moment it reaches 0, and raises it back to 64 once the player leaves. drawForeground draws the
 * window shifted by doorOffset, then the frame sprite, and the destination getters turn the stored
 * tile indices into pixel coordinates.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class Transporter
	extends PassableObject
	implements Serializable {
	
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Transient, so it is not saved; a deserialized instance holds 0 rather than 64, since field
	 * initializers do not run then, until update moves it.
	 */
	private transient float		doorOffset			= 64.0f;
	private int					destinationX;
	private int					destinationY;
	
	public Transporter(Tile parent, int x, int y) {
		super(parent);
		type = 46;
		destinationX = x;
		destinationY = y;
	}
	
	public Transporter(Tile parent, boolean isFlipped, HashMap<String, String> currentObjectProps) {
		super(parent);
		type = 46;
		// The destination is read only when an x property exists, and y must then also be present
		// and numeric or Integer.parseInt throws NumberFormatException. Without x the destination
		// stays at tile 0, 0.
		if (currentObjectProps.get("x") != null) {
			destinationX = Integer.parseInt(currentObjectProps.get("x"));
			destinationY = Integer.parseInt(currentObjectProps.get("y"));
		}
	}

	@Override
	public float getYOffset(boolean light) {
		return 0.0f;
	}
	
	@Override
	public boolean isFlammable() {
		return false;
	}
	
	@Override
	public void update(double delta, MineCore mineCore) {
		
		// Parent coordinates are divided by 64 so they can be compared as tile indices with the
		// player's position.
		if ((mineCore.getPlayerPosX() == (int) (parent.getX() / 64.0f))
			&& (mineCore.getPlayerPosY() == (int) (parent.getY() / 64.0f))) {
			if (doorOffset > 0.0f) {
				// Moves by delta / 8 per call: with delta 16 it falls by 2, so covering the full
				// 64 takes 32 calls.
				doorOffset = (float) (doorOffset - (delta / 8.0f));
				if (doorOffset <= 0) {
					doorOffset = 0.0f;
					mineCore.getParticleHandler().addBreath(parent.getX() - 20, parent.getY() + 50, true);
					mineCore.getParticleHandler().addBreath(parent.getX() + 15, parent.getY() + 50, false);
				}
			}
		} else {
			if (doorOffset < 64.0f) {
				doorOffset = (float) (doorOffset + (delta / 8.0f));
				if (doorOffset > 64.0f) {
					doorOffset = 64.0f;
				}
			}
		}
	}
	
	/**
	 * Converts the stored tile index to a pixel point at the horizontal centre and bottom row of
	 * that tile; for example tile (3, 5) gives (224, 383) together with getDestinationY.
	 */
	public int getDestinationX() {
		return destinationX * 64 + 32;
	}
	
	public int getDestinationY() {
		return destinationY * 64 + 63;
	}
	
	@Override
	public GLSprite getSprite(boolean foreground) {
		return SpriteHandler.transporter;
	}
	
	@Override
	public boolean isBackground() {
		return false;
	}
	
	@Override
	public boolean isForeground() {
		return true;
	}
	
	public void setDestination(int destX, int destY) {
		destinationX = destX;
		destinationY = destY;
	}
	
	@Override
	public int getIcon(MineCore mineCore) {
		return 46;
	}
	
	public float getDoorOffset() {
		return doorOffset;
	}
	
	@Override
	public void drawForeground(GL10 gl, MineCore mineCore, float playerOffsetX, int screenWidth, float playerOffsetY, int screenHeight, float levelZoom, float aspectRatio)  {
		// The window is drawn first, so the frame sprite drawn afterwards sits on top of it;
		// flipped instances pass the zoom negated.
		mineCore.drawSprite(gl, SpriteHandler.transporter_window, playerOffsetX, screenWidth, playerOffsetY + getDoorOffset(), screenHeight, 0, levelZoom, aspectRatio);
		if (isFlipped()) {
			mineCore.drawSprite(gl, getSprite(false), playerOffsetX + getXOffset(false), screenWidth, playerOffsetY + getYOffset(false), screenHeight, 0, -levelZoom, aspectRatio);
		} else {
			mineCore.drawSprite(gl, getSprite(false), playerOffsetX + getXOffset(false), screenWidth, playerOffsetY + getYOffset(false), screenHeight, 0, levelZoom, aspectRatio);
		}
	}
	
	@Override
	public boolean isDestroyable() {
		return false;
	}
	
}
