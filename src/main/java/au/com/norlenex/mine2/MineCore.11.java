package au.com.norlenex.mine2;

import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.Boulder;
import au.com.norlenex.mine2.types.Crane;
import au.com.norlenex.mine2.types.Tile;
import javax.microedition.khronos.opengles.GL10;

public class MineCore extends AndroidGLGame implements LoadingListener {

	private int playerPosX;
	private int playerPosY;

	private LevelSpecification levelSpec;
	private ParticleHandler particleHandler;

	private Tile[][] mGrid;

	public int mLastXDir;

	GLSprite mLightHalo;

	float mFlareTimer = 0;

	private Boulder mBoulder = null;

	float xOffset = 0;
	float yOffset = 0;

	float[] tempfloat = new float[18];

	public float mCanvasHeight = 320;
	public float mCanvasWidth = 480;

	public float mSurfaceYOffset = 0;
	public float mCameraXOffset = 0;

	private float mSleepTimer = 0;

	private int juggernautFuel = -1;

	// The tile position the jg will emerge at
	private int juggernautOrigX = -1;
	private int juggernautOrigY = -1;

	private float xShakeOffset = 0;

	private int[][][] mFaders;

	private Crane mControllingCrane;

	private boolean isDarkroom;

	private void drawMainGame(GL10 gl) {
		// Any exception ends this frame's drawing where it happens, skipping later layers and the
		// UI, and nothing is reported.
		try {
			int tempX = getPlayerPosX();
			int tempY = getPlayerPosY();

			if (mControllingCrane != null) {
				// While a crane is controlled, the window centres on the tile of the crane's
				// parent instead of the player.
				tempX = (int) (mControllingCrane.getParent().getX() / 64.0f);
				tempY = (int) (mControllingCrane.getParent().getY() / 64.0f);
			}

			if (tempY < 8) {
				drawSurfaceBackground(tempX, tempY, gl);
			}

			/* BACKGROUND PASS */

			setBlend(gl, 1);
			gl.glColor4f(1, 1, 1, 1);

			float xOrig;
			float yOrig;
			if (mControllingCrane != null) {
				// Tile column k lands at screen x = width / 2 + 64k + 32 - xOffset -
				// mCameraXOffset + xShakeOffset, and the + 64 * 11 cancels the first step back of
				// each row. For example, with xOffset 640, no camera offset or shake and width
				// 480, column 10 sits at 240 + 640 + 32 - 640 = 272.
				xOrig = -(mControllingCrane.getParent().getX() + mControllingCrane.getXOffset(true)) + 32 + xShakeOffset + mCanvasWidth / 2 + ((tempX - 6) * 64) + 64 * 11;
				yOrig = mCanvasHeight - (-(mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true) + mSurfaceYOffset) + (mCanvasHeight / 2) + ((tempY - 4) * 64)) - 32;
			} else {
				xOrig = -(xOffset + mCameraXOffset) + 32 + xShakeOffset + mCanvasWidth / 2 + ((tempX - 6) * 64) + 64 * 11;
				// Row i lands at y = height / 2 + yOffset + mSurfaceYOffset - 64i - 32, so deeper
				// rows sit lower on screen. For example, with height 320, yOffset 320 and no
				// surface offset, row 5 sits at 160 + 320 - 320 - 32 = 128.
				yOrig = mCanvasHeight - (-(yOffset + mSurfaceYOffset) + (mCanvasHeight / 2) + ((tempY - 4) * 64)) - 32;
			}
			float x = xOrig;
			float y = yOrig;
			// The window is 7 rows by 11 columns around (tempX, tempY). y moves down 64 on every
			// row, even one out of range, but x only moves back 704 on rows in range. Eleven steps
			// of 64 then bring x back to xOrig.
			for (int i = tempY - 3; i <= tempY + 3; i++) {
				y -= 64;
				if (i < mGrid.length && i >= 0) {
					x -= 64 * 11;
					for (int k = tempX - 5; k <= tempX + 5; k++) {
						x += 64;
						if (k < mGrid[i].length && k >= 0) {
							// Row 5 draws its background even when undiscovered. Passable content
							// starts at row 4, faders at row 6, fades at row 5 and top borders at
							// row 6.
							if (i == 5 || mGrid[i][k].discovered) {
								mGrid[i][k].drawBackground(gl, this, x, 1, y, 1, 0, 1.0f, 1.0f);
								
								if (mGrid[i][k].needsBackground() && mGrid[i][k].getImpassableContent().getSuperType() == 6) {
									drawSprite(gl, mGrid[i][k].getBackground(), x, 1, y + mGrid[i][k].getYOffset(true), 1, 0, 1.0f, 1.0f);
								}
							}
						}
					}
				}
			}

			gl.glColor4f(1, 1, 1, 1);
			x = xOrig;
			y = yOrig;
			for (int i = tempY - 3; i <= tempY + 3; i++) {
				y -= 64;
				if (i < mGrid.length && i >= 4) {
					x -= 64 * 11;
					for (int k = tempX - 5; k <= tempX + 5; k++) {
						x += 64;
						if (k < mGrid[i].length && k >= 0) {
							if (i == 5 || mGrid[i][k].discovered) {
								mGrid[i][k].drawPassableContent(gl, this, x, 1, y, 1, 0, 1.0f, 1.0f);
							}
						}
					}
				}
			}

			gl.glColor4f(1, 1, 1, 1);
			if (mControllingCrane != null) {
				particleHandler.drawParticleBackground(gl, mControllingCrane.getParent().getX() + mControllingCrane.getXOffset(true), mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true), mSurfaceYOffset,
						mCanvasHeight, mCanvasWidth);
			} else {
				particleHandler.drawParticleBackground(gl, xOffset, yOffset, mSurfaceYOffset, mCanvasHeight, mCanvasWidth);
			}
			gl.glColor4f(1, 1, 1, 1);

			setBlend(gl, 0);

			// The player, the juggernaut and the midground particles are drawn only while
			// mSleepTimer is exactly 0.
			if (mSleepTimer == 0) {
				if (juggernautFuel >= 0) {

					// While juggernautFuel is non-negative, the juggernaut takes the screen centre
					// and the player is drawn at the tile it emerged from, converted to screen
					// coordinates.
					float xDiff = juggernautOrigX * 64 - xOffset;
					float yDiff = (juggernautOrigY + 1) * 64 - (yOffset);

					xDiff += (mCanvasWidth / 2) + 3 - mCameraXOffset;
					yDiff = mCanvasHeight / 2 + mSurfaceYOffset - yDiff;

					drawSprite(gl, SpriteHandler.playerStaticArm, xDiff + 20, 1, yDiff - 1 + getCurrentPlayerPerlin(), 2,
							0 + getCurrentPlayerPerlin() * 3, 1.0f, 1.0f);
					drawSprite(gl, SpriteHandler.playerStatic, xDiff + 20, 1, yDiff - 1, 2, 0, 1.0f, 1.0f);

					// The head blinks only when the perlin value is below -0.9. The arm rotates by
					// three times that value.
					if (getCurrentPlayerPerlin() < -0.9) {
						drawSprite(gl, SpriteHandler.playerStaticHeadBlink, xDiff + 20, 1, yDiff - 1 + getCurrentPlayerPerlin(), 2, 0, 1.0f, 1.0f);
					} else {
						drawSprite(gl, SpriteHandler.playerStaticHead, xDiff + 20, 1, yDiff - 1 + getCurrentPlayerPerlin(), 2, 0, 1.0f, 1.0f);
					}

					drawJuggernautAt(gl, (mCanvasWidth / 2) + 3, mCanvasHeight / 2 + mSurfaceYOffset, mLastXDir == 1 ? false : true, 1, 1);
				} else {
					if (mControllingCrane != null) {
						float xx2 = mControllingCrane.getParent().getX() + mControllingCrane.getXOffset(true) - xOffset;
						float yy2 = mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true) - yOffset;
						xx2 = (mCanvasWidth / 2) + 3 - mCameraXOffset - xx2;
						yy2 += mCanvasHeight / 2 + mSurfaceYOffset;

						drawSprite(gl, SpriteHandler.playerStaticArm, xx2, 1, yy2 - 1 + getCurrentPlayerPerlin(), 2,
								0 + getCurrentPlayerPerlin() * 3, 1.0f, 1.0f);
						drawSprite(gl, SpriteHandler.playerStatic, xx2, 1, yy2 - 1, 2, 0, 1.0f, 1.0f);

						if (getCurrentPlayerPerlin() < -0.9) {
							drawSprite(gl, SpriteHandler.playerStaticHeadBlink, xx2, 1, yy2 - 1 + getCurrentPlayerPerlin(), 2, 0, 1.0f, 1.0f);
						} else {
							drawSprite(gl, SpriteHandler.playerStaticHead, xx2, 1, yy2 - 1 + getCurrentPlayerPerlin(), 2, 0, 1.0f, 1.0f);
						}
					} else {
						drawPlayerAt(gl, (mCanvasWidth / 2) + 3 - mCameraXOffset, mCanvasHeight / 2 + mSurfaceYOffset, mLastXDir == 1 ? false : true, 1, 1);
					}
				}

				if (mControllingCrane != null) {
					particleHandler.drawParticleMidground(gl, mControllingCrane.getParent().getX() + mControllingCrane.getXOffset(true), mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true), mSurfaceYOffset,
							mCanvasHeight, mCanvasWidth);
				} else {
					particleHandler.drawParticleMidground(gl, xOffset, yOffset, mSurfaceYOffset, mCanvasHeight, mCanvasWidth);
				}
				gl.glColor4f(1, 1, 1, 1);
			}

			if (mBoulder != null) {
				mBoulder.drawForeground(gl, this, (mCanvasWidth / 2) + (mBoulder.getX() - xOffset - mCameraXOffset), 1,
						mCanvasHeight - ((mBoulder.getY() - (yOffset + mSurfaceYOffset)) + (mCanvasHeight / 2)) + 30, 1, 1, 1);
			}

			/* END OF BACKGROUND PASS */

			/* FOREGROUND PASS */

			x = xOrig;
			y = yOrig;

			setBlend(gl, 1);
			gl.glColor4f(1, 1, 1, 1);

			// Run through each tile and paint in the impassable content
			for (int i = tempY - 3; i <= tempY + 3; i++) {
				y -= 64;
				if (i < mGrid.length && i >= 0) {
					x -= 64 * 11;
					for (int k = tempX - 5; k <= tempX + 5; k++) {
						x += 64;
						if (k < mGrid[i].length && k >= 0) {
							if (mGrid[i][k].discovered) {
								// Darkroom tiles get a half-transparent red layer under their
								// foreground.
								if (isDarkroom) {
									gl.glColor4f(1, 0, 0, .5f);
									drawSprite(gl, SpriteHandler.sky, x, 1, y, 1, 0, 1.0f, 1.0f);
									gl.glColor4f(1, 1, 1, 1);
								}
								mGrid[i][k].drawForeground(gl, this, k % 2 == 0, x, 1, y, 1, 1.0f, 1.0f);
								float s;
								if (mGrid[i][k].getWaterLevel() != 0) {
									s = mGrid[i][k].getWaterLevel();
									
									// Skip a thin film of water that drains into a passable, not yet full tile below
									if (!(s < 2 && mGrid[i + 1][k].isPassable() && mGrid[i + 1][k].getWaterLevel() < 64)) {
										// The fan has five vertices in tile units: top centre (32,
										// s), left top, bottom left, bottom right, right top. The
										// last three floats are left unused. An edge beside a
										// passable tile takes the mean of both levels, so 20
										// beside 40 gives 30. Otherwise a full tile stays at 64, a
										// tile with water above stays at s, and any other rises to
										// s + 1.
										tempfloat[0] = 32;
										tempfloat[1] = s;
										tempfloat[2] = 0;
										tempfloat[3] = 0;
										tempfloat[4] = mGrid[i][k - 1].isPassable() ? (s + mGrid[i][k - 1].getWaterLevel()) / 2 : s == 64 ? 64 : mGrid[i - 1][k].getWaterLevel() > 0 ? s : 1 + s;
										tempfloat[5] = 0;
										tempfloat[6] = 0;
										tempfloat[7] = 0;
										tempfloat[8] = 0;
										tempfloat[9] = 64;
										tempfloat[10] = 0;
										tempfloat[11] = 0;
										tempfloat[12] = 64;
										tempfloat[13] = mGrid[i][k + 1].isPassable() ? (s + mGrid[i][k + 1].getWaterLevel()) / 2 : s == 64 ? 64 : mGrid[i - 1][k].getWaterLevel() > 0 ? s : 1 + s;
										tempfloat[14] = 0;
										resizeTempQuad(tempfloat);
										// Water uses blend mode 0 at 0.6 alpha, and blend mode 1
										// is put back for the tiles that follow.
										setBlend(gl, 0);
										gl.glColor4f(1, 1, 1, 0.6f);
										drawTempQuadFan(gl, x, 1, y, 1, SpriteHandler.sky.getTexture());
										gl.glColor4f(1, 1, 1, 1);
										setBlend(gl, 1);
									}
								}
							}
						}
					}
				}
			}

			gl.glColor4f(1, 1, 1, 1);

			// Shadows are drawn only below row 6, and the surface layers only above row 8.
			if (tempY > 6) {
				drawShadows(gl, tempX, tempY, xOrig, yOrig);
			}

			gl.glColor4f(1, 1, 1, 1);

			setBlend(gl, 1);

			// Flags are only ever set to 1, so they must be cleared every frame.
			for (int i = 0; i < mFaders.length; i++) {
				for (int j = 0; j < mFaders[i].length; j++) {
					for (int k = 0; k < mFaders[i][j].length; k++) {
						mFaders[i][j][k] = 0;
					}
				}
			}

			// Fader slots are offset by one. Row tempY - 3 + r uses index r + 1 and column tempX -
			// 5 + c uses c + 1, so neighbour writes reach indexes 0..8 and 0..12, and the last
			// index runs 0..7. Both counters also advance on skipped rows and columns, which keeps
			// each slot tied to a screen position.
			int xIter = 1;
			int yIter = 1;
			for (int i = tempY - 3; i <= tempY + 3; i++) {
				if (i < mGrid.length && i >= 6) {
					xIter = 1;
					for (int k = tempX - 5; k <= tempX + 5; k++) {
						if (k < mGrid[i].length && k >= 0) {
							if (!mGrid[i][k].discovered) {

								if (i == mGrid.length - 2 || i + 1 < mGrid.length && mGrid[i + 1][k].discovered) {
									// An undiscovered tile marks its neighbours with the side it
									// lies on: 2 above, 0 below, 3 left, 1 right, 6 up-left, 7
									// down-left, 5 up-right, 4 down-right.
									mFaders[yIter + 1][xIter][2] = 1;
								}
								if (i - 1 >= 0 && mGrid[i - 1][k].discovered) {
									mFaders[yIter - 1][xIter][0] = 1;
								}

								if (k == mGrid[i].length - 2 || k + 1 < mGrid[i].length && mGrid[i][k + 1].discovered) {
									mFaders[yIter][xIter + 1][3] = 1;
								}
								if (k == 1 || k - 1 >= 0 && mGrid[i][k - 1].discovered) {
									mFaders[yIter][xIter - 1][1] = 1;
								}

								// Diagonals
								if (i + 1 < mGrid.length && k + 1 < mGrid[i].length && mGrid[i + 1][k + 1].discovered) {
									mFaders[yIter + 1][xIter + 1][6] = 1;
								}
								if ((i - 1) > 0 && k + 1 < mGrid[i].length && mGrid[i - 1][k + 1].discovered) {
									mFaders[yIter - 1][xIter + 1][7] = 1;
								}
								if (i + 1 < mGrid.length && (k - 1) > 0 && mGrid[i + 1][k - 1].discovered) {
									mFaders[yIter + 1][xIter - 1][5] = 1;
								}
								if ((i - 1) > 0 && k - 1 >= 0 && mGrid[i - 1][k - 1].discovered) {
									mFaders[yIter - 1][xIter - 1][4] = 1;
								}
							}
							xIter++;
						} else {
							xIter++;
						}
					}
					yIter++;
				} else {
					yIter++;
				}
			}

			// From here on xIter walks the fader rows (bottom up) and yIter the columns
			xIter = 7;

			if (mControllingCrane != null) {
				// Starting one row below tempY + 3 and adding 64 before drawing puts each row at
				// the same y the top-down passes used.
				y = mCanvasHeight - (-(mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true) + mSurfaceYOffset) + (mCanvasHeight / 2) + ((tempY + 4) * 64)) - 32;
			} else {
				y = mCanvasHeight - (-(yOffset + mSurfaceYOffset) + (mCanvasHeight / 2) + ((tempY + 4) * 64)) - 32;
			}
			x = xOrig;

			for (int i = tempY + 3; i >= tempY - 3; i--) {
				y += 64;
				if (i < mGrid.length && i >= 0) {
					yIter = 1;
					x -= 64 * 11;
					for (int k = tempX - 5; k <= tempX + 5; k++) {
						x += 64;

						if (k < mGrid[i].length && k >= 0) {
							if (mGrid[i][k].discovered) {

								if (mGrid[i][k].getImpassableContent() != null && mGrid[i][k].getImpassableContent().isGlowing()) {
									// Glowing content is tinted by setting red and blue to its
									// glow factor, and the colour is reset after each tile.
									gl.glColor4f(mGrid[i][k].getImpassableContent().getGlowFactor(), 1, mGrid[i][k].getImpassableContent().getGlowFactor(), 1);
								}
								mGrid[i][k].drawSuperForeground(gl, this, k % 2 == 0, x, 1, y, 1, 1.0f, 1.0f);
								gl.glColor4f(1, 1, 1, 1);

								if (i > 4 && !mGrid[i][k].isPassable() && mGrid[i][k].getImpassableContent().needsBorder()) {
									if (k < mGrid[i].length - 1 && mGrid[i][k + 1].isPassable()) {
										// Even columns use decoBottom2 and odd columns decoBottom.
										// The rotation picks the side: 90 right, 270 left, 0
										// below, 180 above.
										if (k % 2 == 0) {
											drawSprite(gl, SpriteHandler.decoBottom2, x, 1, y, 1, 90, 1.0f, 1.0f);
										} else {
											drawSprite(gl, SpriteHandler.decoBottom, x, 1, y, 1, 90, 1.0f, 1.0f);
										}
									}
									if (k > 0 && mGrid[i][k - 1].isPassable()) {
										if (k % 2 == 0) {
											drawSprite(gl, SpriteHandler.decoBottom2, x, 1, y, 1, 270, 1.0f, 1.0f);
										} else {
											drawSprite(gl, SpriteHandler.decoBottom, x, 1, y, 1, 270, 1.0f, 1.0f);
										}
									}
									if (i < mGrid.length - 1 && mGrid[i + 1][k].isPassable()) {
										if (k % 2 == 0) {
											drawSprite(gl, SpriteHandler.decoBottom2, x, 1, y, 1, 0, 1.0f, 1.0f);
										} else {
											drawSprite(gl, SpriteHandler.decoBottom, x, 1, y, 1, 0, 1.0f, 1.0f);
										}
									}
									if (i > 5 && mGrid[i - 1][k].isPassable()) {
										if (k % 2 == 0) {
											drawSprite(gl, SpriteHandler.decoBottom2, x, 1, y, 1, 180, 1.0f, 1.0f);
										} else {
											drawSprite(gl, SpriteHandler.decoBottom, x, 1, y, 1, 180, 1.0f, 1.0f);
										}
									}
								}

								setBlend(gl, 0);

								if (i > 4) {
									// Fade rotation follows the dark side: 180 above, 0 below, 90
									// right, -90 left. The last column, the last row and column 0
									// get their edge fade even without a flag.
									if (mFaders[xIter][yIter][2] == 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, 180, 1.0f, 1.0f);
									}
									if (k == mGrid[0].length - 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, 90, 1.0f, 1.0f);
									} else if (mFaders[xIter][yIter][1] == 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, 90, 1.0f, 1.0f);
									}
									if (i == mGrid.length - 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, 0, 1.0f, 1.0f);
									} else if (mFaders[xIter][yIter][0] == 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, 0, 1.0f, 1.0f);
									}
									if (k == 0) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, -90, 1.0f, 1.0f);
									} else if (mFaders[xIter][yIter][3] == 1) {
										drawSprite(gl, SpriteHandler.fade, x, 1, y, 1, -90, 1.0f, 1.0f);
									}

									if (mFaders[xIter][yIter][6] == 1) {
										drawSprite(gl, SpriteHandler.fadeC, x, 1, y, 1, 180, 1.0f, 1.0f);
									}
									if (mFaders[xIter][yIter][5] == 1) {
										drawSprite(gl, SpriteHandler.fadeC, x, 1, y, 1, 90, 1.0f, 1.0f);
									}
									if (mFaders[xIter][yIter][4] == 1) {
										drawSprite(gl, SpriteHandler.fadeC, x, 1, y, 1, 0, 1.0f, 1.0f);
									}
									if (mFaders[xIter][yIter][7] == 1) {
										drawSprite(gl, SpriteHandler.fadeC, x, 1, y, 1, -90, 1.0f, 1.0f);
									}

								}

								setBlend(gl, 1);

								gl.glColor4f(1, 1, 1, 1);
							}
							yIter++;
						} else {
							yIter++;
						}
					}
					xIter--;
				} else {
					xIter--;
				}
			}

			gl.glColor4f(1, 1, 1, 1);

			if (tempY < 8) {
				drawSurfaceForeground(tempX, tempY, gl);
			}
			if (mControllingCrane != null) {
				particleHandler.drawParticleForeground(gl, mControllingCrane.getParent().getX() + mControllingCrane.getXOffset(true), mControllingCrane.getParent().getY() - mControllingCrane.getYOffset(true), mSurfaceYOffset,
						mCanvasHeight, mCanvasWidth);
			} else {
				particleHandler.drawParticleForeground(gl, xOffset, yOffset, mSurfaceYOffset, mCanvasHeight, mCanvasWidth);
			}
			particleHandler.drawAbsoluteParticles(gl, mCanvasHeight, mCanvasWidth);

			// Darkness applies only below the surface and only while no flare is burning.
			if (levelSpec.isDark() && !onSurface() && mFlareTimer <= 0) {
				gl.glColor4f(1, 1, 1, 1);
				drawSprite(gl, mLightHalo, mCanvasWidth / 2, 1, mCanvasHeight / 2, 1, 0, 1.25f, 1.25f, false);

				// About one frame in ten darkens the overlay from 0.4 to 0.55 alpha, which makes
				// the dark flicker. The glows are drawn after it so they stay lit.
				if (Math.random() > 0.9) {
					gl.glColor4f(0, 0, 0, 0.55f);
				} else {
					gl.glColor4f(0, 0, 0, 0.4f);
				}

				drawSprite(gl, SpriteHandler.dirt, mCanvasWidth / 2, 1, mCanvasHeight / 2, 1, 0, 4.0f, 4.0f, false);
				gl.glColor4f(1, 1, 1, 1);

				x = xOrig;
				y = yOrig;
				// Run through each tile and paint its glow over the darkness
				for (int i = tempY - 3; i <= tempY + 3; i++) {
					y -= 64;
					if (i < mGrid.length && i >= 0) {
						x -= 64 * 11;
						for (int k = tempX - 5; k <= tempX + 5; k++) {
							x += 64;
							if (k < mGrid[i].length && k >= 0 && (i == 5 || mGrid[i][k].discovered)) {
								mGrid[i][k].drawGlowForeground(gl, this, k % 2 == 0, x, 1, y, 1, 1.0f, 1.0f);
							}
						}
					}
				}
			}

			drawUi(gl);
			
			/* END FOREGROUND PASS */

		} catch (Exception e) {
		}
	}
}
