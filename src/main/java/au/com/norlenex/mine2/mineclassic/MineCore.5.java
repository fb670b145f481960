package au.com.norlenex.mine2.mineclassic;

import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.mineclassic.filesystem.FileAdaptor;
import au.com.norlenex.mine2.mineclassic.filesystem.SaveGame;
import au.com.norlenex.mine2.mineclassic.framework.AndroidGLGame;
import au.com.norlenex.mine2.mineclassic.types.KnapSack;
import au.com.norlenex.mine2.mineclassic.types.Ore;
import au.com.norlenex.mine2.mineclassic.types.Tile;

public class MineCore extends AndroidGLGame {
    private int bubbleTarget;
    GameSettings gameSettings;
    private Tile[][] grid;
    private int input;
    private int playerCorseX;
    private int playerCorseY;
    private String[] showBubbleText;
    private int suggestedInput;
    private String text;
    private int textLife;
    private int textX;
    private int textY;
    private boolean turboLift;
    private boolean tutorial = false;
    private float mCanvasHeight = 320;
    private float mCanvasWidth = 480;
    private float animating = 0;
    private int animateAction = 0;
    private int pickMode = 1;
    private int inputMode = 1;
    private boolean textToCorner = false;
    private boolean textCentre = true;
    private float textSize = 1;
    private KnapSack knapSack = new KnapSack();
    private boolean onLift = false;
    private float stamina = 400;
    private int shopIndex = 0;
    private int showBubblePosition = 0;
    private float bubbleSlide = 201;
    private int difficulty = 1;
    private double downTimer = 0;
    private int downButton = 0;
    private int saveSlot = 1;
    private boolean haveShownDigDownMessage = false;
    private boolean haveShownOreMessage = false;
    private boolean haveShownFullMessage = false;
    private int bubbleOre = 0;

    private void showBubble(String[] text, int nextInput, boolean bringItIn) {
        showBubbleText = text;
        showBubblePosition = 0;
        bubbleOre = 0;
        if (bringItIn) {
            bringInBubble(5);
        }
        // The next-input codes 2, 3, 14 and 18 map to input modes 10, 11, 15 and 19. Every other
        // code maps to mode 5.
        if (nextInput == 2)
            inputMode = 10;
        else if (nextInput == 3)
            inputMode = 11;
        else if (nextInput == 14)
            inputMode = 15;
        else if (nextInput == 18)
            inputMode = 19;
        else
            inputMode = 5;
    }

    private void saveGame() {
        // A save slot of -1 turns saving off entirely.
        if (saveSlot != -1) {
            SaveGame sg = new SaveGame();
            sg.setId(saveSlot);
            sg.setGrid(grid);
            sg.setDifficulty(difficulty);
            sg.setKnapsack(knapSack);
            boolean result = FileAdaptor.saveGameFile(sg);
            if (!result) {
                showBubble(getResources().getStringArray(R.array.save_failed),
                        1);
            } else {
                // On success the bubble is reset to its starting state, with bubbleSlide back at
                // its initial 201.
                inputMode = 1;
                bubbleTarget = 1;
                bubbleSlide = 201;
            }
        }
    }

    private void showMessage(String message, boolean toCorner, float textSize) {
        // The assignment to textY inside the argument list is overwritten by the call it feeds,
        // which sets textY to the same value. With the default 480x320 canvas the text is centred
        // at (240, 160).
        showMessage(message, toCorner, textSize, (int) (mCanvasWidth / 2),
                textY = (int) (mCanvasHeight / 2), true);
    }

    /**
     * Every message starts with a life of 1000, whichever overload is used.
     */
    private void showMessage(String message, boolean toCorner,
                             float textSize, final int x, final int y, boolean centred) {
        textCentre = centred;
        this.text = message;
        this.textX = x;
        this.textY = y;
        this.textToCorner = toCorner;
        this.textSize = textSize;
        this.textLife = 1000;
    }

    private int getToughnessForDepth(int depth) {
        // Toughness rises by 3 every 20 rows because of integer division. Depths 0 to 19 give 2,
        // 20 to 39 give 5, and 45 gives 8.
        return (depth / 20) * 3 + 2;
    }

    private void handleQuitInput() {
        switch (input) {
            case 1:
                // Input 1 closes the quit bubble and input 2 ends the game.
                retractBubble(1);
                break;
            case 2:
                finishUp();
                break;
            default:
                break;
        }
    }

    private void handleShopInput() {
        switch (input) {
            case 1:
                // The index stays within 0 to SHOP_ITEMS.length - 1. Moving forward sets
                // downButton to 2 and moving back sets it to 1, each with a 120 timer.
                if (shopIndex < knapSack.SHOP_ITEMS.length - 1) {
                    shopIndex++;
                    playSound(7);
                    downButton = 2;
                    downTimer = 120;
                }
                break;
            case 2:
                if (shopIndex > 0) {
                    shopIndex--;
                    playSound(7);
                    downButton = 1;
                    downTimer = 120;
                }
                break;
            case 3:
                showBubble(knapSack.SHOP_ITEMS[shopIndex].getShopDesc(),
                        2, false);
                break;
            case 4:
                // An item whose cost is -1 can never be bought, however much cash is held.
                if (knapSack.SHOP_ITEMS[shopIndex].getCost() != -1
                        && knapSack.getCash() >= knapSack.SHOP_ITEMS[shopIndex]
                        .getCost()) {
                    playSound(3);
                    downButton = 3;
                    downTimer = 120;
                    // Under condition 1 item type 10 cannot be bought, and under condition 2 type
                    // 8 cannot. The sound and the button timer have already fired, but no cash is
                    // taken.
                    if ((gameSettings.getCondition() == 1
                            && knapSack.SHOP_ITEMS[shopIndex].getType() == 10)
                            || (gameSettings.getCondition() == 2
                            && knapSack.SHOP_ITEMS[shopIndex].getType() == 8)) {
                        return;
                    }
                    knapSack.removeCash(knapSack.SHOP_ITEMS[shopIndex].getCost());
                    showMessage("$" + knapSack.SHOP_ITEMS[shopIndex].getCost(),
                            false, 1, 350, 308, false);
                    // Non-stage items add to a bag slot chosen by the item type. Stage items only
                    // advance their stage, and only while they are upgradable.
                    if (!knapSack.SHOP_ITEMS[shopIndex].isStageType()) {
                        switch (knapSack.SHOP_ITEMS[shopIndex].getType()) {
                            case 6:
                                knapSack.BAG_ITEMS[2].addNumber(1);
                                break;
                            case 8:
                                // Type 8 adds five units per purchase, while the other types add
                                // one.
                                knapSack.BAG_ITEMS[1].addNumber(5);
                                break;
                            case 9:
                                knapSack.BAG_ITEMS[3].addNumber(1);
                                break;
                            case 10:
                                knapSack.BAG_ITEMS[0].addNumber(1);
                                break;
                            case 12:
                                knapSack.BAG_ITEMS[4].addNumber(1);
                                break;
                            case 13:
                                knapSack.BAG_ITEMS[5].addNumber(1);
                                break;
                            case 14:
                                knapSack.BAG_ITEMS[7].addNumber(1);
                                break;
                            case 16:
                                knapSack.BAG_ITEMS[8].addNumber(1);
                                break;
                            case 17:
                                knapSack.BAG_ITEMS[9].addNumber(1);
                                break;
                            case 18:
                                knapSack.BAG_ITEMS[10].addNumber(1);
                                // The sign bubble appears only on the purchase that brings the
                                // count to exactly 1.
                                if (knapSack.BAG_ITEMS[10].getNumber() == 1) {
                                    showBubble(getResources().getStringArray(R.array.tutorial_sign), 2, false);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (knapSack.SHOP_ITEMS[shopIndex].isUpgradable()) {
                            knapSack.SHOP_ITEMS[shopIndex].incrementStage();
                        }
                    }
                    // This switch runs for every successful purchase, whether or not the item is a
                    // stage type or was upgradable.
                    switch (knapSack.SHOP_ITEMS[shopIndex].getType()) {
                        case 1:
                            // Each purchase adds 0.1 as a float, so after three purchases the
                            // total can differ slightly from an exact 0.3 step.
                            knapSack.setMaxTorchPulser(knapSack
                                    .getMaxTorchPulser() + 0.1f);
                            break;
                        case 2:
                            knapSack.setCurrentAxePower(knapSack
                                    .getCurrentAxePower() + 2);
                            break;
                        case 3:
                            knapSack.setMax_stamina(knapSack.getMax_stamina() + 200);
                            break;
                        case 4:
                            knapSack.setCurrentDrillPower(knapSack
                                    .getCurrentDrillPower() + 4);
                            break;
                        case 5:
                            knapSack.incrementSize();
                            break;
                        case 15:
                            showBubble(getResources().getStringArray(R.array.saw_message),
                                    2, false);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 9:
                retractBubble(1);
                break;
            default:
                break;
        }
    }

    private void handleCampInput() {
        switch (input) {
            case 1:
                retractBubble(1);
                break;
            case 2:
                inputMode = 7;
                break;
            default:
                break;
        }
    }

    private void handleTutorialInput() {
        switch (input) {
            case 1:
                // Declining the tutorial still shows the freeplay note on difficulty 3.
                this.tutorial = false;
                retractBubble(1);
                if (difficulty == 3) {
                    showBubble(getResources().getStringArray(
                            R.array.tutorial_freeplay), 1);
                }
                break;
            case 2:
                this.tutorial = true;
                inputMode = 1;
                if (difficulty == 3) {
                    showBubble(getResources().getStringArray(
                            R.array.tutorial_freeplay_start), 1);
                } else {
                    showBubble(getResources().getStringArray(
                            R.array.tutorial_start), 1);
                }
                break;
            default:
                break;
        }
    }

    // Digs the tile at the given position; returns true when the player should follow into it
    private boolean dig(int horizontal, int vertical, boolean proceedAfter,
                        int direction, int nextInput) {
        // Coordinates outside the grid are ignored and cost no stamina.
        if (vertical < 0 || vertical >= grid.length) {
            return false;
        }
        if (horizontal < 0 || horizontal >= grid[vertical].length) {
            return false;
        }
        // Digging with pickMode 1 needs 3 stamina and digging with pickMode 3 needs 1. Any other
        // pickMode never digs.
        if ((pickMode == 1 && stamina >= 3)
                || (pickMode == 3 && stamina >= 1)) {
            if (pickMode == 1) {
                if (Math.random() > 0.5) {
                    playSound(4);
                } else {
                    playSound(5);
                }
            } else {
                playSound(8);
            }

            // The last argument is always true unless condition is 3, in which case it is true
            // only for direction 7.
            int result = grid[vertical][horizontal].dig(getContext(),
                    (pickMode == 3 ? knapSack.getCurrentDrillPower()
                            : knapSack.getCurrentAxePower()), knapSack, grid,
                    ((gameSettings.getCondition() != 3) || direction == 7));
            if (result > 0) {

                // On difficulty 3 digging never costs stamina.
                if (difficulty != 3)
                    stamina -= (pickMode == 3 ? 1 : 3);


                // A result of 2 or more means the tile was opened. Any type 10 tile directly above
                // it gets its timer set.
                if (result >= 2) {
                    if (grid[vertical - 1][horizontal].getType() == 10) {
                        grid[vertical - 1][horizontal].setTimer();
                    }

                    if (result == 9) {
                        discoverLocalArea(5);
                        showBubble(getResources().getStringArray(R.array.scroll), 1);
                    }

                    // A result of 3 is an ore find. With no free space the ore is not taken, and
                    // only the full-backpack message shows.
                    if (result == 3) {
                        if (knapSack.getFreeSpace() == 0) {
                            showMessage("backpack full", false, 1);
                            if (tutorial && !haveShownFullMessage) {
                                showBubble(getResources().getStringArray(R.array.tutorial_backpack_full), 1);
                                haveShownFullMessage = true;
                            }
                        } else {
                            Ore ore = knapSack.getLastOre();
                            // The discovery bubbles appear only when setDiscoveredOre returns
                            // true. The ore name at the end is shown either way.
                            if (knapSack.setDiscoveredOre(ore.getType())) {
                                if (tutorial && !haveShownOreMessage) {
                                    showBubble(new String[]{
                                            "well done, you found some " + ore.getName() + "! you can sell it at the shop on the surface for $" + ore.getValue() + ".",
                                            "your inventory has limited space, the number next to the minecart shows you have 9 spaces left.",
                                            "you can increase the space in your inventory by buying bigger bags at the shop."}, 1);

                                    haveShownOreMessage = true;
                                } else {
                                    // Ore types 50 and 51 in mode 1 end the game with a completion
                                    // bubble. Difficulty 3 gets the same bubble as difficulties 0
                                    // and 1.
                                    if ((ore.getType() == 50 || ore.getType() == 51) &&
                                            gameSettings.getMode() == 1) {
                                        if (difficulty == 3) {
                                            showBubble(getResources().getStringArray(R.array.complete_easy), 1);
                                        } else if (difficulty == 0 || difficulty == 1) {
                                            showBubble(getResources().getStringArray(R.array.complete_easy), 1);
                                        } else
                                            showBubble(getResources().getStringArray(R.array.complete_hard), 1);
                                    } else if (gameSettings.getMode() == 1) {
                                        showBubble(new String[]{
                                                getContext().getString(R.string.discovered) + " " + ore.getName() + "! " + getContext().getString(R.string.sell_for) + " $" +
                                                        ore.getValue() + "."
                                        }, 1);
                                    }
                                    // This is set whenever the tutorial ore bubble is not shown,
                                    // even in modes that showed no bubble.
                                    bubbleOre = ore.getType();
                                }

                            }
                            showMessage(ore.getName(), true, 0.8f);
                        }
                    }

                    if (tutorial && direction == 8 && !haveShownDigDownMessage) {
                        showBubble(getResources().getStringArray(R.array.tutorial_dig_down), 1);
                        haveShownDigDownMessage = true;
                    }

                    // When nextInput is 4 the player stays put. Otherwise following into the tile
                    // needs more than 1 stamina and costs one more, except on difficulty 3.
                    if (proceedAfter) {
                        if (nextInput == 4) {
                            animating = 0;
                        } else {
                            if (stamina > 1) {
                                animating = 64;
                                if (difficulty != 3) {
                                    stamina -= 1;
                                }
                                animateAction = direction;
                                suggestedInput = nextInput;
                            }
                        }
                        onLift = false;
                        turboLift = false;
                    }
                    return true;
                } else if (result == 1) {
                    animating = 64;
                    animateAction = direction;
                    suggestedInput = direction;
                }
            } else {
                // Any negative result moves the player's position onto the target tile.
                if (result != 0) {
                    animating = 64;
                    animateAction = direction;
                    playerCorseX = horizontal;
                    playerCorseY = vertical;
                }
            }
        }
        return false;
    }

    private void discoverLocalArea(int size) {
        // This marks a square of side 2*size+1 around the player, clipped at the grid edges. With
        // size 5 that is up to 11x11 = 121 tiles.
        for (int y = (playerCorseY - size); y <= (playerCorseY + size); y++) {
            if (y < grid.length && y >= 0) {
                for (int x = (playerCorseX + size); x >= (playerCorseX - size); x--) {
                    if (x < grid[y].length && x >= 0) {
                        grid[y][x].setDiscovered(true);
                    }
                }
            }
        }
    }

    /**
     * The first parameter is used as the column index and the second as the row, because grid is
     * indexed [row][column]. Out-of-range positions return false.
     */
    private boolean isTurf(int vertical, int horizontal) {
        return horizontal >= 0
                && horizontal < grid.length
                && vertical >= 0
                && vertical < grid[horizontal].length
                && (grid[horizontal][vertical].getType() == 2
                || grid[horizontal][vertical].getType() == 4 || grid[horizontal][vertical]
                .getType() == 14 || grid[horizontal][vertical].getType() == 5);
    }

    private boolean isLift(int vertical, int horizontal) {
        return horizontal >= 0
                && horizontal < grid.length
                && vertical >= 0
                && vertical < grid[horizontal].length
                && (grid[horizontal][vertical].getType() == 17
                || grid[horizontal][vertical].getType() == 16 || grid[horizontal][vertical]
                .getType() == 9 || grid[horizontal][vertical].getType() == 7 || grid[horizontal][vertical]
                .getType() == 8);
    }

    private boolean isWalkable(int vertical, int horizontal) {
        // Unlike isTurf and isLift, this also returns false when no grid has been loaded yet.
        return grid != null
                && horizontal >= 0
                && horizontal < grid.length
                && vertical >= 0
                && vertical < grid[horizontal].length
                && (grid[horizontal][vertical].getType() == 3
                || grid[horizontal][vertical].getType() == 2
                || grid[horizontal][vertical].getType() == 14
                || grid[horizontal][vertical].getType() == 4
                || grid[horizontal][vertical].getType() == 5
                || grid[horizontal][vertical].getType() == 7
                || grid[horizontal][vertical].getType() == 17
                || grid[horizontal][vertical].getType() == 16
                || grid[horizontal][vertical].getType() == 8
                || grid[horizontal][vertical].getType() == 9
                || grid[horizontal][vertical].getType() == 13
                || grid[horizontal][vertical].getType() == 15
                || grid[horizontal][vertical].getType() == 1
                || grid[horizontal][vertical].getType() == 18 || grid[horizontal][vertical]
                .getType() == 19);
    }
}
