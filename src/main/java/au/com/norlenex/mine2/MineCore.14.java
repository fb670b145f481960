package au.com.norlenex.mine2;
import android.util.FloatMath;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.Flower;
import au.com.norlenex.mine2.types.Tile;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the surface scene: trees, plants, grass strip, shop and smog, tinted by sun height and
 * swayed by wind noise.
 */
public class MineCore extends AndroidGLGame implements LoadingListener {

	private LevelSpecification levelSpec;

	GLSprite mFirTreeTrunk;
	GLSprite mFirTreeTrunkX1;
	GLSprite mFirTreeTrunkX2;
	GLSprite mTreeCanopy;
	GLSprite mFlowerHead;

	GLSprite mGrassForeSnowA;
	GLSprite mGrassForeSnowBs;
	GLSprite mGrassForeSnowB;
	GLSprite mSnowman;
	GLSprite mShopFore;
	GLSprite mShopLightsA;
	GLSprite mShopLightsB;


	float xOffset = 0;
	float yOffset = 0;

	private ParticleHandler particleHandler;

	public float mCanvasHeight = 320;
	public float mCanvasWidth = 480;

	public float mSurfaceYOffset = 0;

	private float mSunHeight = 100;

	private double mWindSpeed = 20.0;

	private double mRaininess = 0;

	// Perlin noise used to sway trees and flowers in the wind
	float[] windPerlin1D = null;

	private float treeRot = 1f;
	private float treeRot2 = 1.5f;

	private float mContinuousPulserScale = 1f;

	/**
	 * The first index is the row and the second the column. mGrid[0].length is the column count,
	 * and row 5 is read for surface checks, so at least six rows are needed.
	 */
	private Tile[][] mGrid;

	private Flower[] mFlowers;

	private int mTheme = 0;

	/**
	 * Draws a tree from a given location down to the ground
	 * 
	 * @param gl
	 * @param xLoc
	 */
	private void drawTree(GL10 gl, float xLoc) {
		// Don't draw trees offscreen
		if (xLoc < -200 || xLoc > 600)
			return;

		// Snow themes use fir trees
		if (mTheme == 1 || mTheme == 3) {
			// Sway is blended between two neighbouring noise samples, so windPerlin1D must hold at
			// least floor(treeRot2) + 2 entries. With treeRot2 = 1.5, samples 1 and 2 are mixed
			// half and half.
			int treeRotFloorB = (int) FloatMath.floor(treeRot2);

			// Below a wind speed of 30 the fir trunk stays upright. From 30 up it tilts by a third
			// of the scaled noise, less than the halved tilt of the leafy canopies.
			if (mWindSpeed < 30)
				drawSprite(gl, mFirTreeTrunk, xLoc - 10, 0, yOffset
						+ mSurfaceYOffset - 180, 2, 0f,
						1.1f, 1.1f);
			else
				drawSprite(gl, mFirTreeTrunk, xLoc - 10, 0, yOffset
						+ mSurfaceYOffset - 180, 2,
						interpolateLinear(windPerlin1D[treeRotFloorB]
								* mWindSpeed / 3, windPerlin1D[treeRotFloorB + 1]
								* mWindSpeed / 3, treeRot2 % 1), 1.1f, 1.1f);

			// At night on the snow theme, draw the lit tree at full colour
			if (mTheme == 3 && mSunHeight < 5) {
				// Full white so the lit tree is not tinted by the sunset colour. The colour must
				// be put back afterwards for everything drawn later.
				gl.glColor4f(1f, 1f, 1f, 1f);

				if (mWindSpeed < 30) {
					// The pulser scale switches between the two lit sprites, giving a blinking
					// effect.
					if (mContinuousPulserScale > 1.5) {
						drawSprite(gl, mFirTreeTrunkX1, xLoc - 10, 0,
								yOffset + mSurfaceYOffset - 180,
								2, 0f, 1.1f, 1.1f);
					} else {
						drawSprite(gl, mFirTreeTrunkX2, xLoc - 10, 0,
								yOffset + mSurfaceYOffset - 180,
								2, 0f, 1.1f, 1.1f);

					}
				} else {
					if (mContinuousPulserScale > 1.5) {
						drawSprite(gl, mFirTreeTrunkX1, xLoc - 10, 0,
								yOffset + mSurfaceYOffset - 180,
								2, interpolateLinear(windPerlin1D[treeRotFloorB]
										* mWindSpeed / 3, windPerlin1D[treeRotFloorB + 1]
										* mWindSpeed / 3, treeRot2 % 1), 1.1f,
								1.1f);
					} else {
						drawSprite(gl, mFirTreeTrunkX2, xLoc - 10, 0,
								yOffset + mSurfaceYOffset - 180,
								2, interpolateLinear(windPerlin1D[treeRotFloorB]
										* mWindSpeed / 3, windPerlin1D[treeRotFloorB + 1]
										* mWindSpeed / 3, treeRot2 % 1), 1.1f,
								1.1f);
					}
				}

				// Restore the sunset colouring
				float redAmount = 0.3f + (1f * (mSunHeight / 30f));
				// With mSunHeight below 5 these stay under 1 without clamping. For example, a
				// height of 3 gives red 0.4 and green 0.33.
				float greenAmount = 0.3f + (0.3f * (mSunHeight / 30f));

				gl.glColor4f(redAmount, greenAmount, 0.6f, 1f);
			}

			// Snow themes stop here so the leafy tree code below is never reached for them.
			return;
		}

		int treeRotFloor = (int) FloatMath.floor(treeRot);
		int treeRotFloorB = (int) FloatMath.floor(treeRot2);

		// Draw appropriate tree for theme
		if (mTheme == 10) {
			// Rain tree
			drawSprite(gl, SpriteHandler.mTreeTrunk, xLoc - 10, 0, yOffset
					+ mSurfaceYOffset - 180, 2, 0, 1.3f,
					1.3f);

			// The first canopy follows treeRot and the other two follow treeRot2, so they sway out
			// of step.
			drawSprite(
					gl,
					SpriteHandler.mCanopyRain,
					xLoc - 20,
					0,
					yOffset + mSurfaceYOffset - 132,
					2,
					interpolateLinear(windPerlin1D[treeRotFloor]
							* mWindSpeed / 2,
							windPerlin1D[treeRotFloor + 1]
									* mWindSpeed / 2,
							treeRot % 1), 1.1f, 1.0f);

			drawSprite(
					gl,
					SpriteHandler.mCanopyRain,
					xLoc + 15,
					0,
					yOffset + mSurfaceYOffset - 130,
					2,
					interpolateLinear(windPerlin1D[treeRotFloorB]
							* mWindSpeed / 2,
							windPerlin1D[treeRotFloorB + 1]
									* mWindSpeed / 2,
							treeRot2 % 1), 1.3f, 1.2f);

			drawSprite(
					gl,
					SpriteHandler.mCanopyRain,
					xLoc + 60,
					0,
					yOffset + mSurfaceYOffset - 133,
					2,
					interpolateLinear(windPerlin1D[treeRotFloorB]
							* mWindSpeed / 2,
							windPerlin1D[treeRotFloorB + 1]
									* mWindSpeed / 2,
							treeRot2 % 1), 1.2f, 1.1f);

		} else {
			// Other trees
			// Drawing the canopies (over the trunk...) [going left to right]
			// No canopies for the gravestone theme, nor on theme 11 unless
			// hasWindTurbines() reports 2
			if (!(mTheme == 2 || (mTheme == 11 && levelSpec.hasWindTurbines() != 2)))
				drawSprite(gl, mTreeCanopy, xLoc - 45, 0, yOffset
						+ mSurfaceYOffset - 115, 2,
						interpolateLinear(windPerlin1D[treeRotFloor]
								* mWindSpeed / 2, windPerlin1D[treeRotFloor + 1]
								* mWindSpeed / 2, treeRot % 1), 1.5f, 1.5f);
			// Canopy 2
			if (!(mTheme == 2 || (mTheme == 11 && levelSpec
					.hasWindTurbines() != 2)))
				drawSprite(gl, mTreeCanopy, xLoc + 40, 0, yOffset
						+ mSurfaceYOffset - 95, 2,
						interpolateLinear(windPerlin1D[treeRotFloorB]
								* mWindSpeed / 2, windPerlin1D[treeRotFloorB + 1]
								* mWindSpeed / 2, treeRot2 % 1), 1.7f, 1.7f);

			// Draw tree trunk
			drawSprite(gl, SpriteHandler.mTreeTrunk, xLoc - 10, 0, yOffset
					+ mSurfaceYOffset - 180, 2, 0, 1.3f,
					1.3f);

		}
	}

	private void drawSurfaceForeground(int x, int y, GL10 gl) {
		// Set blend mode
		setBlend(gl, 1);

		// Set the norm colouring
		if (mSunHeight > 30) {

			// These scale with sun height and reach 1 at 50. For example, a height of 40 gives
			// 0.8.
			float greenAmount = 1f * (mSunHeight / 50f);
			float blueAmount = 1f * (mSunHeight / 50f);
			// Keep in a bound
			if (greenAmount > 1)
				greenAmount = 1f;
			if (blueAmount > 1)
				blueAmount = 1f;

			gl.glColor4f(1f, greenAmount, blueAmount, 1f);
		} else {
			// Set less brightness if the sun is setting

			// Keep in a bound
			float redAmount = 0.3f + (1f * (mSunHeight / 30f));
			// At height 30 red would be 1.3 and is clamped; at 0 both are 0.3. Blue stays fixed at
			// 0.6.
			float greenAmount = 0.3f + (0.3f * (mSunHeight / 30f));

			if (redAmount > 1)
				redAmount = 1f;
			if (greenAmount > 1)
				greenAmount = 1f;

			gl.glColor4f(redAmount, greenAmount, 0.6f, 1f);
		}
		
		// Draws the shop foreground, if present
		if (levelSpec.hasShop()) {
			// The shop sits at a fixed x of 32 * 72 = 2304, shifted by the camera offset.
			drawSprite(gl, mShopFore, 32 * 72 - (xOffset + 30), 0, mCanvasHeight
					/ 2 - (380 - 60 - (yOffset + mSurfaceYOffset)), 2, 0f, 1f,
					1f);

			if (mTheme == 3 && mSunHeight < 5) {

				gl.glColor4f(1f, 1f, 1f, 1f);

				if (mContinuousPulserScale > 1.5) {
					drawSprite(gl, mShopLightsA, 32 * 72 - (xOffset + 30), 0,
							mCanvasHeight / 2
									- (380 - 99 - (yOffset + mSurfaceYOffset)),
							2, 0f, 1f, 1f);
				} else {
					drawSprite(gl, mShopLightsB, 32 * 72 - (xOffset + 30), 0,
							mCanvasHeight / 2
									- (380 - 99 - (yOffset + mSurfaceYOffset)),
							2, 0f, 1f, 1f);
				}

				// Restore the sunset colouring
				float redAmount = 0.3f + (1f * (mSunHeight / 30f));
				float greenAmount = 0.3f + (0.3f * (mSunHeight / 30f));

				if (redAmount > 1)
					redAmount = 1f;
				if (greenAmount > 1)
					greenAmount = 1f;

				gl.glColor4f(redAmount, greenAmount, 0.6f, 1f);
			}
		}		

		// Draw flowers
		float flowerRot = interpolateLinear(
				windPerlin1D[(int) FloatMath.floor(treeRot)] * mWindSpeed,
				windPerlin1D[(int) Math.floor(treeRot) + 1] * mWindSpeed,
				treeRot % 1);

		// Flowers use the full wind speed rather than a fraction of it, so they sway more than
		// trees. The same index-bound rule as for the trees applies.
		float bulrushRot = interpolateLinear(
				windPerlin1D[(int) FloatMath.floor(treeRot2)] * mWindSpeed,
				windPerlin1D[(int) Math.floor(treeRot2) + 1] * mWindSpeed,
				treeRot2 % 1);

		// Skip offscreen flowers
		for (Flower flower : mFlowers) {
			// Plants more than one 64 px column off either side of the 480 px canvas are culled.
			float flowerX = flower.getX() - xOffset + mCanvasWidth / 2;
			if (flowerX < -0x40) {
				continue;
			} else if (flowerX > 544) {
				continue;
			}

			if (flower.isBullrush()) {
				if (flower.isFlipped()) {
					drawSpriteWithRotOffset(gl, SpriteHandler.bullrush, flowerX,
							0, mCanvasHeight
									/ 2
									- (380 - 55 - (yOffset + mSurfaceYOffset)),
							2, flowerRot, 0, -32, 1f, 1f);
				} else {
					// The unflipped bullrush is mirrored, sits 2 px lower and follows the other
					// noise phase.
					drawSpriteWithRotOffset(gl, SpriteHandler.bullrush, flowerX,
							0, mCanvasHeight
									/ 2
									- (380 - 53 - (yOffset + mSurfaceYOffset)),
							2, bulrushRot, 0, -32, -1f, 1f);
				}

			} else {
				if (mTheme == 2) {
					// Draw gravestone for graveyard
					drawSprite(gl, SpriteHandler.gravestone, flowerX, 0,
							mCanvasHeight
									/ 2
									- (380 - 60 - (yOffset + mSurfaceYOffset)),
							2, 0f, (flower.isFlipped()) ? -1f : 1f, 1f);
				} else if (mTheme == 3) {
					// Draw snowman for snow day
					drawSprite(gl, mSnowman, flowerX, 0, mCanvasHeight
							/ 2
							- (380 - 60 - (yOffset + mSurfaceYOffset)),
							2, 0f, (flower.isFlipped()) ? -1f : 1f, 1f);

				} else if (mTheme == 10) {
					drawSprite(gl, SpriteHandler.rain_bush_l, flowerX, 0,
							mCanvasHeight
									/ 2
									- (380 - 60 - (yOffset + mSurfaceYOffset)),
							2, 0f, (flower.isFlipped()) ? -1f : 1f, 1f);

				} else {
					// Head and base take opposite rotation sources in the two cases, so
					// neighbouring flowers do not move in unison.
					if (flower.isFlipped()) {
						// Draw flowers
						if (mTheme == 11) {
							drawSprite(gl, SpriteHandler.flower_b, flowerX, 0,
									mCanvasHeight
											/ 2
											- (380 - 55 - (yOffset + mSurfaceYOffset)),
									2, flowerRot, 1f, 1f);
						} else {
							drawSprite(gl, mFlowerHead, flowerX, 0,
									mCanvasHeight
											/ 2
											- (380 - 55 - (yOffset + mSurfaceYOffset)),
									2, flowerRot, 1f, 1f);
						}

						drawSprite(gl, SpriteHandler.flowerBaseSprite, flowerX,
								0, mCanvasHeight
										/ 2
										- (380 - 55 - (yOffset + mSurfaceYOffset)),
								2, bulrushRot, 1f, 1f);
					} else {
						// Draw flower stems

						if (mTheme == 11) {
							drawSprite(gl, SpriteHandler.flower_b, flowerX, 0,
									mCanvasHeight
											/ 2
											- (380 - 53 - (yOffset + mSurfaceYOffset)),
									2, bulrushRot, -1f, 1f);
						} else {
							drawSprite(gl, mFlowerHead, flowerX, 0,
									mCanvasHeight
											/ 2
											- (380 - 53 - (yOffset + mSurfaceYOffset)),
									2, bulrushRot, -1f, 1f); // Note: This is
							// bullrushRot...
						}

						drawSprite(gl, SpriteHandler.flowerBaseSprite, flowerX,
								0, mCanvasHeight
										/ 2
										- (380 - 53 - (yOffset + mSurfaceYOffset)),
								2, flowerRot, -1f, 1f);
					}

				}
			}
		}

		// Iterate through columns six either side of the player X pos
		int playerPosX = getPlayerPosX();

		// This covers 13 columns, centred on the player.
		for (int x2 = playerPosX - 6; x2 <= playerPosX + 6; x2++) {
			// Allow up to three columns beyond either edge of the grid;
			// column 29 gets no surface
			if (x2 >= mGrid[0].length + 3 || x2 < -3 || x2 == 29)
				continue;

			// Columns are 64 px wide. For example, x2 = 3 with xOffset = 100 lands at 3 * 64 - 100
			// + 240 = 332.
			float drawAtX = x2 * 0x40 - xOffset + mCanvasWidth / 2;
			// Don't draw surface over tiles whose content has super type 7
			if (x2 >= 0 && x2 < mGrid[0].length
					&& mGrid[5][x2].getImpassableContent() != null
					&& mGrid[5][x2].getImpassableContent().getSuperType() == 7)
				continue;
			// Don't draw the surface over column 52 on theme 11 once it is
			// passable
			if (mTheme == 11 && x2 == 52 && mGrid[0].length > 52
					&& mGrid[5][52].isPassable())
				continue;

			// Even columns use variant A, and odd multiples of 5 use Bs. Java's remainder keeps
			// negative columns consistent, since -2 % 2 == 0.
			if ((mTheme == 1 || mTheme == 3)) {
				// Snow level
				if (x2 % 2 == 0)
					drawSprite(gl, mGrassForeSnowA, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);
				else if (x2 % 5 == 0)
					drawSprite(gl, mGrassForeSnowBs, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);
				else
					drawSprite(gl, mGrassForeSnowB, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);

				// Draw surface strip below for snow levels (so you don't see a
				// sky
				// gap on screenshake, etc...)
				drawSprite(gl, SpriteHandler.dirt_grass_snow, drawAtX, 0,
						mCanvasHeight / 2
								- (380
										- 59
										- (yOffset + mSurfaceYOffset))
								- 0x40, 2, 0f, 1f, 1f);

			} else {
				// Normal level
				if (x2 % 2 == 0)
					drawSprite(gl, SpriteHandler.grass_fore_a, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);
				else if (x2 % 5 == 0)
					drawSprite(gl, SpriteHandler.grass_fore_bs, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);
				else
					drawSprite(gl, SpriteHandler.grass_fore_b, drawAtX, 0, mCanvasHeight
							/ 2
							- (380 - 59 - (yOffset + mSurfaceYOffset)), 2, 0f,
							1f, 1f);
				
				// Draw surface strip below for non snow levels (so you don't see a
				// sky
				// gap on screenshake, etc...)
				drawSprite(gl, SpriteHandler.dirt_grass, drawAtX, 0,
						mCanvasHeight
								/ 2
								- (380
										- 59
										- (yOffset + mSurfaceYOffset))
								- 0x40, 2, 0f, 1f, 1f);

			}
		}

		// Particles are drawn after the grass so that they appear on top of it.
		particleHandler.drawSurfaceForegroundParticles(gl, mTheme == 1
				|| mTheme == 3, mRaininess, mWindSpeed, mSunHeight, xOffset,
				yOffset, mSurfaceYOffset, mCanvasHeight, mCanvasWidth);

		// Draw smog over the top of the level if the level has smog, the
		// player is near the surface and hasWindTurbines() isn't 2
		// Fade it with the camera height
		if (levelSpec.hasSmog() && levelSpec.hasWindTurbines() != 2
				&& y < 10) {
			// Alpha fades with camera height. A sum of 200 gives 0.6 and 400 gives 0. Below 200
			// the value goes past 0.6, and above 400 it turns negative.
			setBlend(gl, 0);
			gl.glColor4f(1f, 1f, 1f,
					0.6f * ((400 - (yOffset + mSurfaceYOffset)) / 200f));
			drawSprite(gl, SpriteHandler.smog, (float) mCanvasWidth / 2,
					1, (float) mCanvasHeight / 2,
					1, 0f, 8f, 8f, false);
			// Restore white and blend mode 1, which the rest of this method assumes.
			gl.glColor4f(1f, 1f, 1f, 1f);
			setBlend(gl, 1);
		}
	}

}
