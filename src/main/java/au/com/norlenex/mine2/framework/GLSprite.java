/*
 * Holds what is needed to draw one textured sprite: a float buffer describing its quad, a texture
 * number, the sprite's width and height, and a quad height. Only the texture can be changed after
 * construction.
 */
package au.com.norlenex.mine2.framework;

import java.nio.FloatBuffer;

public class GLSprite {
	
	public int getTexture() {
		return texture;
	}
	
	public void setTexture(int texture) {
		this.texture = texture;
	}
	
	public FloatBuffer getQuad() {
		return quad;
	}
	
	private FloatBuffer quad;
	int width, height, texture;
	
	private int quadHeight;

	public GLSprite(FloatBuffer quad, int texture, int spriteWidth, int spriteHeight, int quadHeight) {
		this.quad = quad;
		this.width = spriteWidth;
		this.height = spriteHeight;
		this.texture = texture;
		this.quadHeight = quadHeight;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public int getQuadHeight() {
		return quadHeight;
	}
	
}
