package au.com.norlenex.mine2.mineclassic;

import au.com.norlenex.mine2.mineclassic.filesystem.FileAdaptor;
import au.com.norlenex.mine2.mineclassic.filesystem.SaveGame;
import au.com.norlenex.mine2.mineclassic.framework.AndroidGLGame;
import au.com.norlenex.mine2.mineclassic.types.KnapSack;
import au.com.norlenex.mine2.mineclassic.types.Tile;

import java.lang.reflect.Array;

public class MineCore extends AndroidGLGame {
    /**
     * Every CHANCE_ array is indexed by difficulty, so difficulty must stay between 0 and 4.
     */
    private static final double[] CHANCE_OF_ORE = {.85, .88, .9, .83, .9};
    private static final double[] CHANCE_OF_SAME = {.57, .59, .62, .57, .62};
    private static final double[] CHANCE_OF_ROCK = {.94, .9, .87, 1, .87};
    private static final double[] CHANCE_OF_PIT_AT_THIS_LEVEL = {.7, .6, .5, 1, .5};
    private Tile[][] grid;
    GameSettings gameSettings;
    private long mPausedTime = 0;
    private long mLastTime;
    private int mMode;
    private int playerCorseX;
    private int playerCorseY;
    private int playerLastX;

    private int inputMode = 1;
    private KnapSack knapSack = new KnapSack();
    private float bubbleSlide = 201;
    private int difficulty = 1;
    private int saveSlot = 1;

    public void doStart() {
        SaveGame save = null;
        if(saveSlot != -1)
            save = FileAdaptor.loadSaveFromFile(saveSlot);
        int size = 350;
        // The map height follows the save's row count: saves with fewer than 310 rows get a
        // 300-row map, and all others get 350 rows.
        if(save != null && save.getGridTypes().length < 310) {
            size = 300;
        }
        // The grid must exist before saved types or fixed features are written onto it.
        createMap(size);
        if(save != null) {
            difficulty = save.getDifficulty();
            int[][] gridTypes = save.getGridTypes();
            // saved types carry flags: +1000 = discovered, +100 = has support
            for(int y = 0; y < gridTypes.length; ++y) {
                for(int x = 0; x < gridTypes[0].length; ++x) {
                    if(gridTypes[y][x] >= 1000) {
                        if(gridTypes[y][x] - 1000 >= 100) {
                            if(gridTypes[y][x] - 1000 > 19 && gridTypes[y][x] - 1000 <= 24) {
                                grid[y][x].setType(19, getToughnessForDepth(y), grid);
                                grid[y][x].setSprite(gridTypes[y][x] - 1100 - 19 + 56);
                            } else {
                                grid[y][x].setType(gridTypes[y][x] - 1100, getToughnessForDepth(y), grid);
                            }
                            grid[y][x].setHasSupport(true);
                            grid[y][x].setDiscovered(true);
                        } else {
                            // Discovered types 20 to 24 are restored as type 19, with the offset
                            // kept as the sprite. For example, 1021 becomes type 19 with sprite
                            // 58.
                            if(gridTypes[y][x] - 1000 > 19 && gridTypes[y][x] - 1000 <= 24) {
                                grid[y][x].setType(19, getToughnessForDepth(y), grid);
                                grid[y][x].setSprite(gridTypes[y][x] - 1000 - 19 + 56);
                            } else {
                                grid[y][x].setType(gridTypes[y][x] - 1000, getToughnessForDepth(y), grid);
                            }
                            grid[y][x].setDiscovered(true);
                        }
                    } else if(gridTypes[y][x] >= 100) {
                        // Codes from 100 to 999 are supported but not discovered.
                        grid[y][x].setType(gridTypes[y][x] - 100, getToughnessForDepth(y), grid);
                        grid[y][x].setHasSupport(true);
                    } else {
                        grid[y][x].setType(gridTypes[y][x], getToughnessForDepth(y), grid);
                    }
                }
            }
            knapSack = save.getKnapsack();
        } else { //not a savegame
            // At difficulty 3 these type 10 cells are left out of the fixed layout.
            if(difficulty != 3) {
                grid[4][24].setType(10, grid);
                grid[4][23].setType(10, grid);
                grid[11][25].setType(10, grid);
                grid[11][24].setType(10, grid);
                grid[11][26].setType(10, grid);
            }
            grid[3][22].setType(14, grid);
            grid[2][23].setType(14, grid);
            grid[3][23].setType(3, grid);
            grid[3][24].setType(3, grid);
            // The position is between 2 and 41, so the 2x2 block at bigGemPos and bigGemPos+1
            // stays clear of both edge columns.
            int bigGemPos = (int) (40 * Math.random()) + 2;
            // This 2x2 block sits in the two rows just above the bottom edge row.
            grid[grid.length - 2][bigGemPos].setType(50, grid);
            grid[grid.length - 2][bigGemPos + 1].setType(51, grid);
            grid[grid.length - 3][bigGemPos].setType(51, grid);
            grid[grid.length - 3][bigGemPos + 1].setType(51, grid);
            grid[3][19].setType(4, grid);
            grid[3][14].setType(5, grid);
            grid[3][25].setType(8, grid);
            grid[4][25].setType(7, grid);
            grid[5][25].setType(7, grid);
            grid[6][25].setType(7, grid);
            grid[7][25].setType(7, grid);
            grid[8][25].setType(7, grid);
            grid[9][25].setType(7, grid);
            grid[10][25].setType(9, grid);
            grid[10][24].setType(3, grid);
            grid[10][24].setHasSupport(true);
            grid[10][26].setType(3, grid);
            grid[10][26].setHasSupport(true);
            grid[10][27].setType(11, getToughnessForDepth(10), grid);
            grid[10][23].setType(11, getToughnessForDepth(10), grid);
            int i;
            // Conditions 6, 7 and 2 each add their own fixed layout on top of the common one. They
            // run after it, so they overwrite any shared cells.
            if(gameSettings.getCondition() == 6) {
                grid[5][19].setType(50, grid);
                grid[5][20].setType(51, grid);
                grid[4][19].setType(51, grid);
                grid[4][20].setType(51, grid);

                grid[4][21].setType(10, grid);
                grid[5][21].setType(10, grid);
                grid[6][21].setType(10, grid);
                grid[7][21].setType(10, grid);

                grid[4][22].setType(10, grid);
                grid[5][22].setType(10, grid);
                grid[6][22].setType(10, grid);
                grid[7][22].setType(10, grid);

                grid[6][20].setType(10, grid);
                grid[7][20].setType(10, grid);

                grid[6][19].setType(10, grid);
                grid[7][19].setType(10, grid);

                for(i = 18; i > 14; --i) {
                    grid[7][i].setType(10, grid);
                    grid[6][i].setType(10, grid);
                    grid[5][i].setType(11, grid);
                    grid[4][i].setType(11, grid);
                }
                for(i = 7; i < 20; ++i) {
                    grid[i][15].setType(10, grid);
                }
            }
            if(gameSettings.getCondition() == 7) {
                grid[3][31].setType(50, grid);
                grid[3][32].setType(51, grid);
                grid[2][31].setType(51, grid);
                grid[2][32].setType(51, grid);

                grid[3][26].setType(3, grid);
                grid[3][26].setDiscovered(true);
                grid[2][26].setDiscovered(true);
                grid[3][27].setType(3, grid);
                grid[3][27].setDiscovered(true);
                grid[2][27].setDiscovered(true);
                grid[3][28].setType(3, grid);
                grid[3][28].setDiscovered(true);
                grid[2][28].setDiscovered(true);
                grid[3][29].setType(3, grid);
                grid[3][29].setDiscovered(true);
                grid[2][29].setDiscovered(true);
                grid[3][30].setType(3, grid);
                grid[3][30].setDiscovered(true);
                grid[2][30].setDiscovered(true);
                grid[4][28].setType(3, grid);
                grid[4][28].setDiscovered(true);
                grid[4][29].setType(3, grid);
                grid[4][29].setDiscovered(true);
                grid[4][30].setType(3, grid);
                grid[4][30].setDiscovered(true);
                for(i = 5; i < 30; ++i) {
                    grid[i][27].setType(3, grid);
                    grid[i][28].setType(3, grid);
                    grid[i][29].setType(3, grid);
                    grid[i][30].setType(3, grid);
                }
            }
            if(gameSettings.getCondition() == 2) {
                grid[10][28].setType(8, grid);
                grid[11][28].setType(7, grid);
                grid[12][28].setType(7, grid);
                grid[13][28].setType(7, grid);
                grid[14][28].setType(7, grid);
                grid[15][28].setType(7, grid);
                grid[16][28].setType(7, grid);
                grid[17][28].setType(7, grid);
                grid[18][28].setType(7, grid);
                grid[19][28].setType(7, grid);
                grid[20][28].setType(7, grid);
                grid[21][28].setType(9, grid);
                grid[21][27].setType(3, grid);
                grid[21][27].setHasSupport(true);
                grid[21][29].setType(3, grid);
                grid[21][29].setHasSupport(true);
                grid[21][30].setType(11, getToughnessForDepth(21), grid);
                grid[21][26].setType(11, getToughnessForDepth(21), grid);
            }
            if(gameSettings.getMode() == 1) {
                if(difficulty == 4) {
                    showBubble(new String[]{"warning, if you die in extreme mode your save game will be deleted! no second chances!",
                            "if you run out of stamina or get stuck you can still be rescued from the mine as normal.",
                            "...but if you fall too far or get crushed your game will end permanently!"
                    }, 1);
                    bubbleSlide = 0;
                } else {
                    bubbleSlide = 0;
                    inputMode = 6;
                }
            } else {
                switch(gameSettings.getMode()) {
                    case 2:
                    case 3:
                        showBubble(new String[]{gameSettings.getAimString().toLowerCase()}, 1);
                        bubbleSlide = 0;
                        break;
                    default:
                        inputMode = 1;
                        break;
                }
            }
        }
        playerCorseX = 18;
        playerCorseY = 3;
        playerLastX = 0;
        initSounds();
        // Setting the clock 100 ms ahead gives a short delay before state 4 begins, the same as
        // after an unpause.
        mLastTime = System.currentTimeMillis() + 100;
        setState(4);
    }

    private void createMap(int size) {
        int[] dimensions = {size, 50};
        // This builds Tile[size][50]. The first index is depth (y) and the second is the column
        // (x), so grid[0].length is always 50.
        grid = (Tile[][]) Array.newInstance(Tile.class, dimensions);
        // Starting with 11 means the first cell can never copy a previous type. The value is not
        // reset per row, so a run can carry over from the end of one row to the start of the next.
        int last = 11;
        int i;
        for(i = 0; i < grid.length; ++i) {
            for(int j = 0; j < grid[i].length; ++j) {
                grid[i][j] = new Tile(j, i);
                if(i < 1) {
                    grid[i][j].setType(1, grid);
                } else if(i == 1) {
                    if(j >= 24) {
                        grid[i][j].setType(2, grid);
                    } else {
                        grid[i][j].setType(1, grid);
                    }
                } else if(i == 2) {
                    if(j == grid[0].length - 1) {
                        grid[i][j].setType(10, grid);
                    } else if(j == 23) {
                        grid[i][j].setType(2, grid);
                    } else if(j < 23) {
                        grid[i][j].setType(1, grid);
                    } else {
                        grid[i][j].setType(11, getToughnessForDepth(3), grid);
                    }
                } else if(i == 3) {
                    if(j == grid[0].length - 1) {
                        grid[i][j].setType(10, grid);
                    } else if(j < 23) {
                        grid[i][j].setType(2, grid);
                    } else {
                        grid[i][j].setType(11, getToughnessForDepth(3), grid);
                    }
                } else if(j == grid[0].length - 1 || j == 0 || i == grid.length - 1) {
                    grid[i][j].setType(10, grid);
                } else {
                    // Copying stops after types 11, 47 and 48, so these never form runs this way.
                    // At difficulty 1, about 41% of cells repeat the previous type.
                    if(11 != last
                            && 47 != last
                            && 48 != last
                            && Math.random() > CHANCE_OF_SAME[difficulty]) {
                        grid[i][j].setType(last, grid);
                    } else if(Math.random() > CHANCE_OF_ORE[difficulty]) {
                        grid[i][j].setType(pickOreBasedOnDepth(i), grid);
                    } else if(Math.random() > CHANCE_OF_ROCK[difficulty]) {
                        grid[i][j].setType(10, grid);
                    } else {
                        if(gameSettings.getCondition() == 4) {
                            grid[i][j].setType(46, grid);
                        } else {
                            grid[i][j].setType(11, getToughnessForDepth(i), grid);
                        }
                    }
                }
                last = grid[i][j].getType();
            }
        }

        for(i = 20; i < grid.length; ++i) {
            // Each row from 20 down may start a vertical run of type 3. At difficulty 3 the chance
            // is 1, so no runs are made.
            if(Math.random() > CHANCE_OF_PIT_AT_THIS_LEVEL[difficulty]) {
                int xLoc = (int) (Math.random() * grid[0].length);
                // The column lands between 1 and 47, which keeps it off both edge columns.
                if(xLoc > 0 && xLoc < grid[0].length - 2) {
                    // A run is 3 to 8 cells long. It stops before the last row so the bottom edge
                    // stays intact.
                    int maxDepth = (int) (Math.random() * 6 + 3);
                    for(int j = 0; j < maxDepth && i + j < grid.length - 1; ++j) {
                        grid[i + j][xLoc].setType(3, grid);
                    }
                }

            }
        }
    }

    private int pickOreBasedOnDepth(int depth) {
        int ore = 47;
        if(gameSettings.getMode() == 1) {
            // In mode 1, about 1.5% of picks give 47 and about 1.5% of the rest give 48.
            // Everything else falls through to the depth roll.
            if(Math.random() > .985) {
                return 47;
            } else if(Math.random() > .985) {
                return 48;
            }
        } else if(gameSettings.getTargetType() == 47) {
            if(Math.random() > .93) {
                return 47;
            }
        }
        // The roll is uniform in [0, depth), so a tier is only reachable below its threshold row.
        // For example, type 52 needs a depth above 300, which only a 350-row map has.
        double rand = Math.random() * depth;
        if(rand > 300) {
            ore = 52;
        } else if(rand > 250) {
            if(Math.random() > .5) {
                ore = 41;
            } else {
                ore = 49;
            }
        } else if(rand > 225) {
            ore = 35;
        } else if(rand > 200) {
            ore = 36;
        } else if(rand > 175) {
            ore = 45;
        } else if(rand > 150) {
            ore = 37;
        } else if(rand > 125) {
            ore = 44;
        } else if(rand > 100) {
            ore = 38;
        } else if(rand > 80) {
            ore = 39;
        } else if(rand > 60) {
            ore = 42;
        } else if(rand > 40) {
            ore = 43;
        } else if(rand > 20) {
            ore = 40;
        } else {
            ore = 46;
        }
        return ore;
    }

    public void pause() {
        // Only state 4 can be paused. Any other state is left unchanged.
        if(mMode == 4) {
            setState(2);
        }
    }

    public void setState(int mode) {
        mMode = mode;
    }

    public void unpause() {
        long now = System.currentTimeMillis();
        // The time since mLastTime is added to the paused total before the clock is reset, so time
        // spent paused can be accounted for.
        mPausedTime += (now - mLastTime);
        //pause for 100ms before starting up again
        mLastTime = System.currentTimeMillis() + 100;
        setState(4);
    }


}
