package au.com.norlenex.mine2;

import au.com.norlenex.mine2.filesystem.FileAdaptor;
import au.com.norlenex.mine2.filesystem.SaveGame;
import au.com.norlenex.mine2.filesystem.SaveSlot;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.ShopStatus;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.types.AlternativeMiner;
import au.com.norlenex.mine2.types.Chunk;
import au.com.norlenex.mine2.types.Crane;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.Tile;
import java.lang.reflect.Array;

public class MineCore extends AndroidGLGame implements LoadingListener {

    private Tile[][] mGrid;
    private NewInventory mInventory;
    public boolean mIsAdventure;
    private LevelSpecification levelSpec;
    private ShopStatus shop;
    private MuseumStatus museum;
    float xOffset = 0f;
    float yOffset = 0f;
    private StatKeeper mStats = new StatKeeper(0, 0, 0L);

    private SaveSlot mSaveSlot = null;

    private boolean mUseAutosave = false;
    private Chunk[][] mChunks;
    private boolean mShowSaveLogo = false;

    private float mMetalDetectorAngle = -1000f;
    private float mMetalDetectorDistance = -1000f;
    private float xShakeOffset = 0f;
    private boolean shakeLeft = false;

    private int mChapter = 0;

    private int mTheme = 0;

    private int mEarthquakeTimer = 0;

    private Crane mControllingCrane;

    private float mWind;
    private boolean isDarkroom;


    private void updateLocalArea(double elapsed) {
        int x = getPlayerPosX();
        int y = getPlayerPosY();
        if (mControllingCrane != null) {
            // When steering a crane, the scan centres on the crane's parent. Its pixel position is
            // divided by the 64-pixel tile size.
            x = (int) (mControllingCrane.getParent().getX() / 64f);
            y = (int) (mControllingCrane.getParent().getY() / 64f);
        }
        int minDist = 10;
        float minDistX = 10;
        float minDistY = 10;
        isDarkroom = false;
        mWind = 0;
        // Shake starts from the earthquake timer. Any tile whose update returns true raises it to
        // 500 for this frame.
        float shake = mEarthquakeTimer;

        try {
            // Rows are scanned from y+5 up to y-6. The last grid row is never updated, and since i
            // only decreases, the first negative row ends the scan.
            for (int i = y + 5; i >= y - 6; i--) {
                if (i >= mGrid.length - 1) {
                    continue;
                } else if (i < 0) {
                    break;
                }
                // Columns run from x+5 down to x-5. Columns past the right edge are skipped, and
                // the first negative column ends the row.
                for (int k = x + 5; k >= x - 5; k--) {
                    if (k >= mGrid[i].length) {
                        continue;
                    } else if (k < 0) {
                        break;
                    }
                    if (i == y - 6) {
//						Topmost row: only update ladders, walking upwards
//						until a tile reports no more ladders.
                        for (int ii = 0; ii < 10; ++ii) {
                            if (i - ii >= 0) {
                                boolean isRow = mGrid[i - ii][k].updateLaddersOnly(elapsed, this);
                                if (!isRow) {
                                    break;
                                }
                            }
                        }
                        continue;
                    }
                    if (mGrid[i][k].update(elapsed, this)) {
                        shake = 500;
                    }

                    if (mInventory.getMetalDetectorPower() != 0) {
                        if (mTheme == 11) {
                            if (mGrid[i][k].hasRadioactive()) {
                                // This is the Manhattan distance in tiles. Only a target strictly
                                // closer than the current best replaces it.
                                int dist = Math.abs(i - y) + Math.abs(k - x);
                                if (dist < minDist) {
                                    minDist = dist;
                                    // The target is the tile's horizontal centre at its bottom
                                    // edge, in screen pixels. For example, k=3 with xOffset=100
                                    // gives 3*64+32-100=124.
                                    minDistX = k * 64 + 32 - xOffset;
                                    minDistY = i * 64 + 64 - yOffset;
                                }
                            } else if (mGrid[i][k].getInvisimarker() <= 0) {
                                int typ = mGrid[i][k].getInvisimarker();
                                if (typ == 0) {
                                    isDarkroom = true;
                                } else if (typ == -1 && mWind > -0.1) {
                                    mWind = -0.07f;
                                } else if (typ == -2 && mWind > -0.2) {
                                    mWind = -0.12f;
                                } else if (typ == -3) {
                                    mWind = -0.2f;
                                }
                            }
                        } else if (mGrid[i][k].hasMetal()) {
                            int dist = Math.abs(i - y) + Math.abs(k - x);
                            if (dist < minDist) {
                                minDist = dist;
                                minDistX = k * 64 + 32 - xOffset;
                                minDistY = i * 64 + 64 - yOffset;
                            }
                        }
                    }

                    // Deer special case
                    // We need to search for objects, not tiles, for this one
                    if (mTheme == 3) {
                        AlternativeMiner deer = (AlternativeMiner) mGrid[i][k].getPassableObject(11);
                        if (deer != null) {
                            if (deer.getAlt() == 6 && deer.getState() == 0) {
                                int dist = Math.abs(i - y) + Math.abs(k - x);
                                if (dist < minDist) {
                                    minDist = dist;
                                    minDistX = k * 64 + 32 - xOffset;
                                    minDistY = i * 64 + 64 - yOffset;
                                }
                            }

                        }
                    }
                }
            }

            // calculate earthquake shake amount
            if (shake > 0) {
                if (shakeLeft) {
                    // The step divisor and the swing limit both grow with shake. At shake 500 the
                    // step is elapsed/100 and the swing limit is ±(0.7+500/800)=±1.325.
                    xShakeOffset -= (elapsed / (125f - (shake / 20f)));

                    if (xShakeOffset <= -0.7 - (shake / 800f)) {
                        xShakeOffset = -0.7f - (shake / 800f);
                        shakeLeft = !shakeLeft;
                    }
                } else {
                    xShakeOffset += (elapsed / (125f - (shake / 20f)));

                    if (xShakeOffset >= 0.7 + (shake / 800f)) {
                        xShakeOffset = 0.7f + (shake / 800f);
                        shakeLeft = !shakeLeft;
                    }
                }

            } else if (xShakeOffset != 0) {
                if (xShakeOffset > 0) {
                    xShakeOffset -= (elapsed / 1000);
                    if (xShakeOffset < 0) {
                        xShakeOffset = 0;
                    }
                } else {
                    xShakeOffset += (elapsed / 1000);
                    if (xShakeOffset > 0) {
                        xShakeOffset = 0;
                    }
                }
            }
        } catch (Exception e) {
        }

        // The pointer shows when the nearest target is within detector power. In theme 3 it also
        // shows when a deer is closer than 6 tiles.
        if ((minDist <= mInventory.getMetalDetectorPower()) || (mTheme == 3 && minDist < 6)) {
            mMetalDetectorAngle = (float) Math.atan2(minDistY, minDistX);
            mMetalDetectorDistance = (float) Math.hypot(minDistX, minDistY);
        } else {
            // Only the angle is reset. -1000 marks the pointer as hidden, and the distance keeps
            // its last value.
            mMetalDetectorAngle = -1000;
        }
    }

    public void saveGame(boolean autosave) {
        // No new save starts while the save logo is showing.
        if (!mShowSaveLogo) {
            SaveGame save = new SaveGame();

            save.setAutosave(autosave);
            save.setAdventure(mIsAdventure);
            if (mIsAdventure) {
                save.setId(levelSpec.getId());
            } else {
                save.setId(mSaveSlot.getId());
            }
            save.setChapter(mChapter);
            save.setGrid(mGrid);

            // The copy uses row 0's length for every row. Each copied chunk carries only the
            // changed flag. Clearing the live flags means the next save marks only chunks changed
            // since this one.
            int[] dims = {mChunks.length, mChunks[0].length};
            Chunk[][] chunkCopy = (Chunk[][]) Array.newInstance(Chunk.class, dims);

            for (int i = 0; i < mChunks.length; i++) {
                for (int j = 0; j < mChunks[i].length; j++) {
                    chunkCopy[i][j] = new Chunk();
                    chunkCopy[i][j].setHasChanged(mChunks[i][j].hasChanged());
                    mChunks[i][j].setHasChanged(false);
                }
            }

            save.setChunks(chunkCopy);

            // Shop contents are written into the level spec before it is attached to the save.
            levelSpec.setShopContents(shop.getItemTypeArray());
            save.setLevelSpec(levelSpec);
            save.setStats(mStats);
            save.setMuseum(museum);
            save.setInventory(mInventory);
            save.setDifficulty(1);
            save.setLocation(getPlayerPosX(), getPlayerPosY());

            // On a failed write the player is told, and autosave is switched off.
            if (!FileAdaptor.saveGameFile(this, save)) {
                startConversation(R.array.conversation_save_failed);
                mUseAutosave = false;
            }
        }
    }
}
