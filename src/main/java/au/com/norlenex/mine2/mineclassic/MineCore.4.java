package au.com.norlenex.mine2.mineclassic;

import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.mineclassic.filesystem.FileAdaptor;
import au.com.norlenex.mine2.mineclassic.framework.AndroidGLGame;
import au.com.norlenex.mine2.mineclassic.types.KnapSack;
import au.com.norlenex.mine2.mineclassic.types.Tile;

public class MineCore extends AndroidGLGame {
	private int bubbleTarget;
	private Tile[][] grid;
	private int input;
	private int lastXDir;

	// Map and sonar details
	private int mapX;
	private int mapY;

	// details of player in game
	private int playerCorseX;
	private int playerCorseY;
	private int shake;
	private boolean turboLift;

	// Tutorial mode details
	private boolean tutorial = false;

	private int seismicRange = 0;
	private float seismicRangeCounter = 0.0F;
	private int inputMode = 1;
	private KnapSack knapSack = new KnapSack();
	private boolean onLift = false;
	private float stamina = 400.0F;

	// CONTROLS
	private int bagIndex = 0;
	/**
	 * 201 lies outside the 1..200 sliding range, so the first retract or bring-in starts from its
	 * own end.
	 */
	private float bubbleSlide = 201.0F;
	private int afterBubbleState = 1;
	private boolean bubbleSlideDown = true;

	// Button animation
	private double downTimer = 0.0;
	private int downButton = 0;

	private int saveSlot = 1;
	private boolean haveShownDigUnderMessage = false;
	private boolean haveShownQuickLadderMessage = false;
	private boolean loadstamina = false;
	private float staminaTarget = 0.0F;

	/**
	 * A bubbleSlide outside 1..200 means no slide is in progress, so the retraction starts from 1.
	 * A slide already under way keeps its current position and only reverses direction. newMode is
	 * kept in afterBubbleState.
	 */
	private void retractBubble(int newMode) {
		if (bubbleSlide < 1.0F
				|| bubbleSlide > 200.0F)
			bubbleSlide = 1.0F;

		bubbleSlideDown = false;
		afterBubbleState = newMode;
	}

	/**
	 * This mirrors retractBubble. An idle bubble (outside 1..200) starts sliding in from 200, and
	 * one already moving just reverses from where it is.
	 */
	private void bringInBubble(int startMode) {
		this.bubbleTarget = startMode;
		if (bubbleSlide < 1.0F
				|| bubbleSlide > 200.0F)
			bubbleSlide = 200.0F;
		bubbleSlideDown = true;
	}

	/**
	 * Sets input mode 17 and deletes the save in the current slot.
	 */
	private void killme() {
		inputMode = 17;
		FileAdaptor.deleteSaveFile(saveSlot);
	}

	/**
	 * Handles input while the backpack is shown. Inputs 1 and 2 step through BAG_ITEMS and stop at
	 * either end. Input 3 describes the selected item, 4 uses it and 9 closes the bubble.
	 */
	private void handleBackpackInput() {
		switch (input) {
		case 1:
			if (bagIndex < knapSack.BAG_ITEMS.length - 1) {
				bagIndex = bagIndex + 1;
				playSound(7);
				// Presses the "next" button graphic for 120 of downTimer; "previous" uses 1 and
				// "use" uses 3.
				downButton = 2;
				downTimer = 120.0;
			}
			break;
		case 2:
			if (bagIndex > 0) {
				bagIndex = bagIndex - 1;
				playSound(7);
				downButton = 1;
				downTimer = 120.0;
			}
			break;
		case 3:
			showBubble(knapSack.BAG_ITEMS[bagIndex].getShopDesc(), 3, false);
			break;
		case 4:
			downButton = 3;
			downTimer = 120.0;
			switch (knapSack.BAG_ITEMS[bagIndex].getType()) {
			case 6:
				if (knapSack.BAG_ITEMS[bagIndex].getNumber() > 0) {
					knapSack.BAG_ITEMS[bagIndex].useNumber(1);
					retractBubble(1);

					// Dig a lift shaft of 12 tiles below the player
					if (!isTurf(playerCorseX, playerCorseY)) {
						grid[playerCorseY][playerCorseX].setType(8, grid);
						for (int i = 1; i < 12; i++) {
							if (playerCorseY + i < grid.length - 4) {
								grid[playerCorseY + i][playerCorseX]
										.setType(7, grid);
							}
						}

						// Example: with 100 rows and the player on row 90, rows 91..95 become
						// shaft and the bottom is clamped to row 96.
						if (playerCorseY + 12 >= grid.length - 4) {
							grid[grid.length - 4][playerCorseX].setType(9, grid);
							// Neighbouring 10 tiles beside the new bottom turn into 11, with
							// toughness taken from that depth.
							if (grid[grid.length - 4][playerCorseX + 1]
									.getType() == 10) {
								grid[grid.length - 4][playerCorseX + 1]
										.setType(11,
												getToughnessForDepth(grid.length - 4),
												grid);
							}
							if (grid[grid.length - 4][playerCorseX - 1]
									.getType() == 10) {
								grid[grid.length - 4][playerCorseX - 1]
										.setType(11,
												getToughnessForDepth(grid.length - 4),
												grid);
							}
						} else {
							// If row +12 is already type 7, it is part of an existing shaft, so no
							// new bottom is placed there.
							if (grid[playerCorseY + 12][playerCorseX]
									.getType() != 7) {
								grid[playerCorseY + 12][playerCorseX]
										.setType(9, grid);

								if (grid[playerCorseY + 12][playerCorseX + 1]
										.getType() == 10) {
									grid[playerCorseY + 12][playerCorseX + 1]
											.setType(11,
													getToughnessForDepth(playerCorseY + 12),
													grid);
								}
								if (grid[playerCorseY + 12][playerCorseX - 1]
										.getType() == 10) {
									grid[playerCorseY + 12][playerCorseX - 1]
											.setType(11,
													getToughnessForDepth(playerCorseY + 12),
													grid);
								}
								// The tile under the new bottom is set to 10.
								grid[playerCorseY + 13][playerCorseX]
										.setType(10, grid);

							}
						}
					}
				}
				break;
			case 7:
				retractBubble(12);
				break;
			case 8:
				addLadder(true);
				break;
			case 9:
				if (knapSack.BAG_ITEMS[bagIndex].getNumber() > 0) {
					knapSack.BAG_ITEMS[bagIndex].useNumber(1);
					retractBubble(1);

					// Dig a lift shaft of 24 tiles below the player
					if (!isTurf(playerCorseX, playerCorseY)) {
						grid[playerCorseY][playerCorseX].setType(8, grid);
						for (int i = 1; i < 24; i++) {
							if (playerCorseY + i < grid.length - 4) {
								grid[playerCorseY + i][playerCorseX]
										.setType(7, grid);
							}
						}

						if (playerCorseY + 24 >= grid.length - 4) {
							grid[grid.length - 4][playerCorseX].setType(9, grid);
							if (grid[grid.length - 4][playerCorseX + 1]
									.getType() == 10) {
								grid[grid.length - 4][playerCorseX + 1]
										.setType(11,
												getToughnessForDepth(grid.length - 4),
												grid);
							}
							if (grid[grid.length - 4][playerCorseX - 1]
									.getType() == 10) {
								grid[grid.length - 4][playerCorseX - 1]
										.setType(11,
												getToughnessForDepth(grid.length - 4),
												grid);
							}
						} else {
							if (grid[playerCorseY + 24][playerCorseX]
									.getType() != 7) {
								grid[playerCorseY + 24][playerCorseX]
										.setType(9, grid);

								if (grid[playerCorseY + 24][playerCorseX + 1]
										.getType() == 10) {
									grid[playerCorseY + 24][playerCorseX + 1]
											.setType(11,
													getToughnessForDepth(playerCorseY + 24),
													grid);
								}
								if (grid[playerCorseY + 24][playerCorseX - 1]
										.getType() == 10) {
									grid[playerCorseY + 24][playerCorseX - 1]
											.setType(11,
													getToughnessForDepth(playerCorseY + 24),
													grid);
								}
								grid[playerCorseY + 25][playerCorseX]
										.setType(10, grid);

							}
						}
					}
				}
				break;
			case 10:
				addSupport();
				break;
			case 12:
				if (knapSack.BAG_ITEMS[bagIndex].getNumber() > 0) {
					knapSack.BAG_ITEMS[bagIndex].useNumber(1);
					// The seismic scan restarts from range 1, and the map is centred on where it
					// was used.
					seismicRange = 1;
					seismicRangeCounter = 0.0F;
					retractBubble(20);
					playSound(9);
					mapX = playerCorseX;
					mapY = playerCorseY;
				}
				break;
			case 13:
				if (knapSack.BAG_ITEMS[bagIndex].getNumber() > 0) {
					knapSack.BAG_ITEMS[bagIndex].useNumber(1);
					retractBubble(1);
					// Stamina is not raised here. The target is capped at the bag's maximum, and
					// loadstamina marks that stamina should move toward it. Example: with stamina
					// 350 and a maximum of 400, the target is 400.
					staminaTarget = stamina + 120.0F;
					if (staminaTarget > knapSack.getMax_stamina())
						staminaTarget = knapSack.getMax_stamina();
					loadstamina = true;
				}
				break;
			case 14:
				addBeacon();
				break;
			case 16:
				// This only works on a lift that is not already turbo, so one item upgrades a lift
				// once.
				if (knapSack.BAG_ITEMS[bagIndex].getNumber() > 0
						&& onLift && !turboLift) {
					knapSack.BAG_ITEMS[bagIndex].useNumber(1);
					retractBubble(1);
					turboLift = true;

					// Find lift bottom below
					int i = 0;
					while ((playerCorseY + i) < grid.length) {
						if (grid[playerCorseY + i][playerCorseX]
								.getType() == 9) {
							grid[playerCorseY + i][playerCorseX]
									.setType(16, grid);
							break;
						}
						i++;
					}
					i = 0;
					// Find lift top above
					while ((playerCorseY + i) > 0) {
						if (grid[playerCorseY + i][playerCorseX]
								.getType() == 8) {
							grid[playerCorseY + i][playerCorseX]
									.setType(17, grid);
							break;
						}
						i--;
					}
				}
				break;
			case 17:
				addWalkway();
				break;
			case 18:
				addSign();
				break;
			default:
				break;
			}
			break;
		case 9:
			retractBubble(1);
			break;
		default:
			break;
		}
	}

	private void addLadder(boolean doRetract) {
		// BAG_ITEMS[1] holds the ladders. A ladder is placed on the player's tile only if the tile
		// above is walkable and not turf, the player is off any lift, and the tile does not
		// already hold a ladder, walkway, beacon or sign.
		if (knapSack != null && knapSack.BAG_ITEMS[1] != null
				&& knapSack.BAG_ITEMS[1].getNumber() > 0) {
			if (doRetract)
				retractBubble(1);
			if (!isTurf(playerCorseX, playerCorseY)
					&& !onLift
					&& !isLift(playerCorseX, playerCorseY)
					&& isWalkable(playerCorseX, playerCorseY - 1)
					&& !isTurf(playerCorseX, playerCorseY - 1)
					&& grid[playerCorseY][playerCorseX].getType() != 13
					&& grid[playerCorseY][playerCorseX].getType() != 18
					&& grid[playerCorseY][playerCorseX].getType() != 15
					&& grid[playerCorseY][playerCorseX].getType() != 19) {
					
				knapSack.BAG_ITEMS[1].useNumber(1);
				grid[playerCorseY][playerCorseX].setType(13, grid);
				
				showMessage(
						knapSack.BAG_ITEMS[1].getNumber()
								+ " "
								+ getContext().getString(R.string.remaining),
						false, 0.8f);
				
				// TUTORIAL CODE REQUIRES ME TO KNOW IF THEY PRESSED LADDER HERE
				if (tutorial && !haveShownQuickLadderMessage) {
					showBubble(
							getResources().getStringArray(R.array.tutorial_ladder), 1);
					haveShownQuickLadderMessage = true;
				}
			}
		}
		// input is set to 3 whether or not a ladder was placed.
		input = 3;
	}

	private void addWalkway() {
		if (knapSack != null && knapSack.BAG_ITEMS[9] != null
				&& knapSack.BAG_ITEMS[9].getNumber() > 0) {
			// The bubble closes even when the walkway cannot be placed.
			retractBubble(1);

			// Place the walkway on the side the player last moved towards
			int xPosToUse = playerCorseX;
			if (lastXDir == 2)
				xPosToUse = xPosToUse - 1;
			else if(lastXDir == 1)
				xPosToUse = xPosToUse + 1;

			if(xPosToUse >= 0 && xPosToUse < grid.length - 1) {
				if (!isTurf(xPosToUse, playerCorseY)
						&& !isLift(xPosToUse, playerCorseY)
						&& isWalkable(xPosToUse, playerCorseY)
						&& isWalkable(xPosToUse, playerCorseY + 1)
						&& !isTurf(xPosToUse, playerCorseY + 1)
						&& grid[playerCorseY][xPosToUse].getType() != 13
						&& grid[playerCorseY][xPosToUse].getType() != 18
						&& grid[playerCorseY][xPosToUse].getType() != 15
						&& grid[playerCorseY][xPosToUse].getType() != 19) {
					
					knapSack.BAG_ITEMS[9].useNumber(1);
					grid[playerCorseY][xPosToUse].setType(18, grid);
					playSound(10);
				}
			}
		}
	}

	private void addSign() {
		if (knapSack != null && knapSack.BAG_ITEMS[10] != null
				&& knapSack.BAG_ITEMS[10].getNumber() > 0) {
			retractBubble(1);

			// Check we can place sign here
			if (!isTurf(playerCorseX, playerCorseY)
					&& !isLift(playerCorseX, playerCorseY)
					&& isWalkable(playerCorseX, playerCorseY)
					&& grid[playerCorseY][playerCorseX].getType() != 13
					&& grid[playerCorseY][playerCorseX].getType() != 18
					&& grid[playerCorseY][playerCorseX].getType() != 15
					&& grid[playerCorseY][playerCorseX].getType() != 19) {
				
				knapSack.BAG_ITEMS[10].useNumber(1);
				grid[playerCorseY][playerCorseX].setType(19, grid);
				playSound(10);
			}
		}
	}

	/**
	 * A sign can always be picked up. Ladders, supports and walkways need a saw, and they are
	 * checked in that order, so only one item comes back per call.
	 */
	private void removeLadderOrSupportOrWalkway() {

		// Remove Sign any time
		if (grid[playerCorseY][playerCorseX].getType() == 19) {
			knapSack.BAG_ITEMS[10].addNumber(1);
			grid[playerCorseY][playerCorseX].setType(3,
					grid);
			showMessage(getContext().getString(R.string.sign), true, 0.8f);
		} else if (knapSack.hasSaw()) {
			if (grid[playerCorseY][playerCorseX].getType() == 13) {
				knapSack.BAG_ITEMS[1].addNumber(1);
				grid[playerCorseY][playerCorseX].setType(3,
						grid);
				showMessage(getContext().getString(R.string.ladder), true, 0.8f);
				playSound(12);
			} else if (grid[playerCorseY][playerCorseX]
					.hasSupport()) {
				knapSack.BAG_ITEMS[0].addNumber(1);
				grid[playerCorseY][playerCorseX]
						.setHasSupport(false);

				// Remove All the Supports Up
				int i = 0;
				while (playerCorseY - i >= 0) {
					if (grid[playerCorseY - i][playerCorseX]
							.getType() == 3
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 13
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 18
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 19) {
						grid[playerCorseY - i][playerCorseX]
								.setHasSupport(false);
					} else {
						// When the upward walk reaches a rock (10), it starts that rock's timer,
						// so the rock can begin its fall countdown once unsupported. The downward
						// walk starts no timer.
						if (grid[playerCorseY - i][playerCorseX]
								.getType() == 10) {
							grid[playerCorseY - i][playerCorseX]
									.setTimer();
						}
						break;
					}
					i++;
				}

				// Remove All the Supports Down
				i = 0;
				while (playerCorseY + i <= grid.length - 1) {
					if (grid[playerCorseY + i][playerCorseX]
							.getType() == 3
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 13
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 18
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 19)
						grid[playerCorseY + i][playerCorseX]
								.setHasSupport(false);
					else
						break;
					i++;
				}
				showMessage(getContext().getString(R.string.support), true,
						0.8f);
				playSound(12);
			} else if (grid[playerCorseY][playerCorseX].getType() == 18) {
				knapSack.BAG_ITEMS[9].addNumber(1);
				grid[playerCorseY][playerCorseX].setType(3,
						grid);
				showMessage(getContext().getString(R.string.walkway), true,
						0.8f);
				playSound(12);
			}
		}

	}

	private void addBeacon() {
		if (knapSack.BAG_ITEMS[7].getNumber() > 0) {
			retractBubble(1);
			if (!isTurf(playerCorseX, playerCorseY) && !onLift
					&& !isLift(playerCorseX, playerCorseY)
					&& isWalkable(playerCorseX, playerCorseY)
					&& grid[playerCorseY][playerCorseX].getType() != 13
					&& grid[playerCorseY][playerCorseX]
							.getType() != 18
					&& grid[playerCorseY][playerCorseX]
							.getType() != 15
					&& grid[playerCorseY][playerCorseX]
							.getType() != 19) {
				knapSack.BAG_ITEMS[7].useNumber(1);
				grid[playerCorseY][playerCorseX].setType(
						15, grid);
			}
		}
	}

	/**
	 * One support item props the whole open column through the player's row. It spreads up and
	 * down over 3/13/18/19 tiles and stops at the first tile of any other type.
	 */
	private void addSupport() {
		if (knapSack.BAG_ITEMS[0].getNumber() > 0) {
			retractBubble(1);

			if (!isTurf(playerCorseX, playerCorseY)) {
				knapSack.BAG_ITEMS[0].useNumber(1);
				playSound(10);

				// ADD SUPPORT UP
				int i = 0;
				while (playerCorseY - i >= 0) {
					if (grid[playerCorseY - i][playerCorseX]
							.getType() == 3
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 13
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 18
							|| grid[playerCorseY - i][playerCorseX]
									.getType() == 19)
						grid[playerCorseY - i][playerCorseX]
								.setHasSupport(true);
					else
						break;
					i++;
				}

				// ADD SUPPORT DOWN
				i = 0;
				while (playerCorseY + i <= grid.length - 1) {
					if (grid[playerCorseY + i][playerCorseX]
							.getType() == 3
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 13
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 18
							|| grid[playerCorseY + i][playerCorseX]
									.getType() == 19)
						grid[playerCorseY + i][playerCorseX]
								.setHasSupport(true);
					else
						break;
					i++;
				}

				showMessage(
						knapSack.BAG_ITEMS[0].getNumber()
								+ " " + getContext().getString(R.string.remaining),
						false, 0.8f);
			}
		}
	}

	private void updateLocalArea(double deltaTime) {
		// shake is rebuilt every call as the strongest shake of any nearby rock that is counting
		// down.
		shake = 0;

		// A torch pulser of at least 1.375 reveals radius 2 instead of 1.
		if(knapSack.getMaxTorchPulser() < 1.375)
			discoverLocalArea(1);
		else
			discoverLocalArea(2);

		// Look in area around the player
		for (int i = playerCorseY - 5; i <= playerCorseY + 4; i++) {
			if (i < grid.length - 1 && i >= 0) {
				for (int k = playerCorseX + 6; k >= playerCorseX - 6; k--) {
					if (k < grid[i].length && k >= 0) {
						grid[i][k].update(deltaTime);

						// LADDERS: fall down
						if (grid[i][k].getType() == 13) {
							if (grid[i + 1][k].getType() == 3) {
								grid[i][k].setType(3, grid);
								grid[i + 1][k].setType(13, grid);
								grid[i + 1][k].setFalling();
							}
						} else if (grid[i][k].getType() == 19) {
							if (grid[i + 1][k].getType() == 3) {
								grid[i][k].setType(3, grid);
								grid[i + 1][k].setType(19, grid);
								grid[i + 1][k].setFalling();
							}
						} else if (grid[i][k].getType() == 10) {
							// A rock without a support beneath it counts down and falls one tile
							// when its timer reaches 0. Until then it contributes its shake.
							if (!grid[i + 1][k].hasSupport()) {
								// SUPPORTS: Countdown
								if (grid[i + 1][k].getType() == 3) {
									if (grid[i][k].getTimer() == 0.0F) {
										grid[i + 1][k].setType(10,
												grid);
										grid[i][k].setType(3, grid);
										grid[i + 1][k].setFalling();
										playSound(11);
									} else if (grid[i][k].getShake() > shake) {
										shake = grid[i][k].getShake();
										
										// TUTORIAL
										if (tutorial
												&& !haveShownDigUnderMessage) {
											showBubble(getResources()
													.getStringArray(R.array.tutorial_rock), 1);
											haveShownDigUnderMessage = true;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * This overload calls the three-argument showBubble with true as the last argument.
	 */
	private void showBubble(String[] string, int nextInputMode) {
		showBubble(string, nextInputMode, true);
	}

}
