package au.com.norlenex.mine2.mineclassic;
import android.os.Vibrator;

import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.mineclassic.framework.AndroidGLGame;
import au.com.norlenex.mine2.mineclassic.types.KnapSack;
import au.com.norlenex.mine2.mineclassic.types.Tile;

/**
 * Game state and per-frame logic. Positions are grid cells indexed grid[y][x]. inputMode selects
 * which handler reads the player's input.
 */
public class MineCore extends AndroidGLGame {
	
	GameSettings gameSettings; //holds the game settings
	
	private Tile[][] grid;	

	private int mMode; //routine control (stoped etc)	
	private long mLastTime;
	private int input; //storage for the player input
	private int suggestedInput; 
	private int forcedInput;
	
	private int mapX,mapY; //centre of the map x,y
        /**
         * Full size is 1. The map view zooms down to mapScaleLimit.
         */
        private float mapScale = 1f; //for zoom effect	
        private float mapScaleLimit = 0.25f;
        private boolean tutorial = false;
        
        private float mCanvasHeight = 320;
	private float mCanvasWidth = 480;
	private float rotator = 0; //animation controller
        private float animating = 0;
        private int animateAction = 0;
        private int playerCorseX;
        private int playerCorseY;
        private int playerLastX;
        private int seismicRange = 0;
        private float seismicRangeCounter = 0;
	private int pickMode = 1;
	private float torchPulser = 4;
	private boolean torchPulserUp = true;
        private float buttonPulser = 1.1f;
	private boolean buttonPulserUp = true;
        private int inputMode = 1;//Controls alternative input modes
        private String text; //any text to display
        private int textX,textY; //text location
        private float textSize = 1f; //text size
        private boolean textToCorner = false;
        private int textLife; //how long to show the text for
        private KnapSack knapSack = new KnapSack();
        private int dropDistance = 0;
        private boolean onLift = false;
        private boolean turboLift;
        private float stamina = 400;
        private float maxButtonPulser = 1.1f;
	private float minButtonPulser = 1f;
        private int bagIndex = 0; //used for the backpack system
        private int showBubblePosition = 0;
        /**
         * 0 is fully shown, 200 hidden, and 201 means no slide is in progress.
         */
        private float bubbleSlide = 201;
	private int afterBubbleState = 1;
        private boolean bubbleSlideDown = true;
	private Vibrator vibrator = null;
        private int shake;
        private double nextShake;
        private double nextDrip;
        private int difficulty = 1;
        private double downTimer = 0;
	private String[] showBubbleText;
	private int downButton = 0;
	private double deathCounter;
        private int doubleTap = 0;
        private boolean haveShownLowStaminaMessage = false;
	private boolean haveShownNoStaminaMessage = false;
	private boolean haveShownLiftMessage = false;
	private boolean haveShownSeismicMessage = false;
	private boolean haveShownShopMessage = false;
	private boolean haveShownBackpackMessage = false;
        private boolean haveStolenFromShop = false;
        private boolean loadstamina = false;
	private float staminaTarget = 0;
        /**
         * -1 means no long press is being timed.
         */
        private long longpresstimer = -1;
        private boolean havelongpressed;
        /**
         * -1 means no held direction.
         */
        private int keepGoing = -1; //direction the player keeps moving in
        /**
         * Once true, a held direction that hits a wall stops instead of digging.
         */
        private boolean haveWalked; //helps the joystick to just work
        private long joystickPressTimer = 0;
        
        //zooming
	private boolean zoomIn = true;
        
        private int lastXDir;
        private int lastDir;
	
	

        
	@Override
        protected void updatePhysics() {
            // While mMode is 2 nothing advances, and mLastTime is not updated either.
            if (mMode != 2) {
                long now = System.currentTimeMillis();
                double elapsedTime = now - mLastTime;
                
                // 201 marks "no bubble moving". The bubble slides one unit per 1.5 ms, so the full
                // 200-unit trip takes 300 ms. Sliding down stops at 0 and stays shown. Sliding up
                // past 200 parks it at 201 and hands control to afterBubbleState.
                if (bubbleSlide != 201.0f) { //logic for the show bubble slideup effect.
                    if (bubbleSlide > 0) {
                        if (bubbleSlideDown) {
                            bubbleSlide -= elapsedTime / 1.5;
                            if(bubbleSlide < 0){bubbleSlide = 0;}
                        } else {
                            bubbleSlide += elapsedTime / 1.5;
                            if (bubbleSlide > 200) {
                                bubbleSlide = 201.0f; 
                                inputMode = afterBubbleState;
                                // afterBubbleState 20 defers opening the map until the bubble has
                                // gone. It enters map mode 9 centred on the player, the same way
                                // input 11 does.
                                if (inputMode == 20) {
                                    inputMode = 9;
                                    mapX = playerCorseX; mapY = playerCorseY; 
                                    input = 0;
                                    zoomIn = true;
				    bringInBubble(9);
                                }
                            }
                        }
                    }
                }
                // Zooming in shrinks mapScale by 1 per second down to mapScaleLimit, so 1.0 to
                // 0.25 takes 750 ms. Zooming out grows it back while panning mapX/mapY back to the
                // player.
                if (inputMode == 9) {
                    if (zoomIn) {
                        mapScale -= elapsedTime / 1000;
                        if (mapScale < mapScaleLimit) {mapScale = mapScaleLimit;}
                    } else {
                        mapScale += elapsedTime / 1000;
                        if (mapX > playerCorseX){
                            // A gap of 1 halves to 0 under integer division and would never close,
                            // so it snaps instead.
                            if (mapX - playerCorseX == 1) {
                                mapX = playerCorseX;
                            } else {
                                // Integer division halves the gap, scaling by elapsedTime / 500
                                // makes it frame-rate relative, and the compound assignment
                                // truncates the double back to int. For example, mapX 20, player
                                // 10, a 16 ms frame: 5 * 0.032 = 0.16, and (int)(19.84) is 19.
                                mapX -= ((mapX - playerCorseX) / 2) * (elapsedTime / 500);
                            }
                        }else if (mapX < playerCorseX) {
                            if (playerCorseX - mapX == 1) {
                                mapX = playerCorseX;
                            } else {
                                // Math.ceil makes every frame move at least one cell toward the
                                // player, even when the scaled step is below 1.
                                mapX += Math.ceil(((playerCorseX - mapX) / 2) * (elapsedTime / 500));
                            }
                        }
                        if (mapY > playerCorseY){
                            if (mapY - playerCorseY == 1) {
                                mapY = playerCorseY;
                            }
                            mapY -= ((mapY - playerCorseY) / 2) * (elapsedTime / 500);
                        }else if (mapY < playerCorseY) {
                            if (playerCorseY - mapY == 1) {
                                mapY = playerCorseY;
                            }
                            mapY += Math.ceil(((playerCorseY - mapY) / 2) * (elapsedTime / 500));
                        }
                        // Map mode ends only when the zoom is back at full size, whether or not
                        // the pan has reached the player.
                        if (mapScale > 1f) {
                            mapScale = 1f;
                            inputMode = 1;
                        }
                    }
                }
                
                // A touch long press over 700 ms removes once, guarded by havelongpressed and the
                // -1 reset. The joystick timer is not cleared here, so that path runs on every
                // frame while joystickPressTimer stays set.
                if (inputMode == 1 && longpresstimer != -1 && !havelongpressed && now - longpresstimer > 700) {
                    removeLadderOrSupportOrWalkway();
                    havelongpressed = true;
                    longpresstimer = -1;
		} else if(inputMode == 1 && joystickPressTimer != 0 && now - joystickPressTimer > 700){
                    removeLadderOrSupportOrWalkway();
                }
                
                if (textLife > 0){
                    textLife -= elapsedTime;
                    if (textLife < 0) {textLife = 0;}
                    if (textToCorner) {
                        textY += elapsedTime / 8;
                        textX -= elapsedTime / 6;
                        textSize -= elapsedTime / 3000;
                    } else {
                        textY -= elapsedTime / 12;
                    }
                    
                }

                // Each step is about 500 ms. The reveal radius grows by one until it would reach
                // 5, and then the pulse switches off. Started at 1, it reveals 2, 3 and 4, then
                // stops at roughly 2 s.
                if (seismicRange > 0) {
                    seismicRangeCounter += elapsedTime;
                    if (seismicRangeCounter > 500 ) {
                        seismicRangeCounter = 0;
                        seismicRange++;
                        if (seismicRange >= 5) {seismicRange = 0;}
                        else {
                            discoverLocalArea(seismicRange);
                        }
                    }
                }
                
                // Refills at 1 per 5 ms, that is 200 per second, and is clamped to staminaTarget
                // so it never overshoots.
                if (loadstamina) {
                    stamina += elapsedTime / 5;
                    if (stamina >= staminaTarget) {
                        loadstamina = false;
                        stamina =  staminaTarget;
                    }
                }
                
                if (downTimer > 0) {
                    downTimer -= elapsedTime;
                    if (downTimer <= 0) {
                        downTimer = 0;
                        downButton = 0;
                    }
                }
                
                // The vibration lasts shake * 10 ms. The next one comes 500 - shake * 100 ms plus
                // up to 400 ms later. For example, shake 3 gives a 30 ms buzz every 200 to 600 ms.
                nextShake -= elapsedTime;
                if (nextShake <= 0 && shake > 0){
                    if (vibrator != null) {
                        vibrator.vibrate(shake * 10);
                    }
                    nextShake = (Math.random() * 400) + 500 - (shake * 100);
                }
                
                // Drip sounds come at random intervals of up to 30 s and only play when the player
                // is off the turf.
                nextDrip -= elapsedTime;
                if (nextDrip <= 0) {
                    nextDrip = Math.random() * 30000;
                    if (!isTurf(playerCorseX,playerCorseY)) {
                        if (Math.random() > 0.5) {
                            playSound(1);
                        } else {
                            playSound(2);
                        }
                    }
                }
		
                if (tutorial) {
                    if (playerCorseY > 15) {
                        if (!haveShownSeismicMessage) {
                            showBubble(getResources().getStringArray(R.array.tutorial_seismic),1);
                            haveShownSeismicMessage = true;
                        }
                    }
                }
                
                
                if (inputMode == 1) {
                    updateLocalArea(elapsedTime);
                }
                
                // Mode 12 (death) and mode 16 (shuttle) share this timer. From 2 s to 4 s the
                // player is put back at (18, 3) on every frame. A death also refills stamina and
                // empties the knapsack. At 4 s play resumes in mode 1.
                if (inputMode == 12 || inputMode == 16) {
                    deathCounter += elapsedTime;
                    if (deathCounter >= 2000) {
                        if (inputMode == 12) {
                            stamina = knapSack.getMax_stamina();
                             knapSack.empty(false);
                        }
                        playerCorseX = 18; playerCorseY = 3; dropDistance = 0; onLift = false; turboLift = false;
                    }
                    if (deathCounter >= 4000) {
                        deathCounter = 0; inputMode = 1;
                        if (inputMode == 12) {
                            showBubble(getResources().getStringArray(R.array.tutorial_stuck),1);
                        }
                    }
                } else if (inputMode == 17) {
                    // Mode 17 waits 2 s, then shows the message with afterBubbleState 18, which
                    // leads to finishUp.
                    if (deathCounter <= 2000) {
                        deathCounter += elapsedTime;
                    } else {
                        showBubble(new String[]{"oh no, you died! because you are playing on extreme difficulty your save game was deleted!"}, 18);
                    }
                }
                
                if (stamina <= 0) {
                    if (tutorial) {
                        if (!haveShownNoStaminaMessage) {
                            showBubble(getResources().getStringArray(R.array.tutorial_stamina),1);
                            haveShownNoStaminaMessage = true;
                        }
                    }
                } else {
                    // The low-stamina hint fires at one fifth of the maximum or below, and only
                    // when no floating text is showing.
                    if (stamina <= knapSack.getMax_stamina() / 5 && (textLife == 0)) {
                        if (tutorial) {
                            if (!haveShownLowStaminaMessage) {
                                showBubble(getResources().getStringArray(R.array.tutorial_low_stamina),1);
                                haveShownLowStaminaMessage = true;
                            }
                        }
                    }
                }
                
                // A double tap with code 3 adds a ladder and one with code 4 adds a support, in
                // play mode only. The gesture is consumed in any mode, so taps made during a menu
                // are dropped.
                if (doubleTap == 3 ) {
                    if (inputMode == 1) addLadder(false);
                    doubleTap = 0;
                } else if (doubleTap == 4) {
                    if (inputMode == 1)addSupport();
                    doubleTap = 0;
                }
                
                // Pulses between min and max at 0.0002 per ms, so 1.0 to 1.1 takes 500 ms. An
                // overshoot is capped at 0.1 past the bound before the direction flips.
                if (buttonPulserUp) {
                    buttonPulser += 0.0002 * elapsedTime;
                    if (buttonPulser > maxButtonPulser) {
                        if (buttonPulser > maxButtonPulser + 0.1) {
                                buttonPulser = maxButtonPulser + 0.1f;
                        }
                        buttonPulserUp = false;
                    }
                }else {
                    buttonPulser -= 0.0002 * elapsedTime;
                    if (buttonPulser < minButtonPulser) {
                        if (buttonPulser < minButtonPulser - 0.1) {
                            buttonPulser = minButtonPulser - 0.1f;
                        }
                        buttonPulserUp = true;
                    }
                }
                
                // On turf the torch brightens at 1 per second up to 4.5. Underground it oscillates
                // around the knapsack's torch maximum.
                if (isTurf(playerCorseX,playerCorseY)) {
                    torchPulser += 0.001 * elapsedTime;
                    if (torchPulser > 4.5) {
                            torchPulser = 4.5f;
                    }
                }else {
                    if (torchPulserUp) {
                        torchPulser += 0.0002 * elapsedTime;
                        if (torchPulser > knapSack.getMaxTorchPulser()) {
                            if (torchPulser > knapSack.getMaxTorchPulser() + 0.1) {
                                    torchPulser = knapSack.getMaxTorchPulser() + 0.125f;
                            }
                            torchPulserUp = false;
                        }
                    }else {
                        // After coming down from the turf level of 4.5, the torch drops ten times
                        // faster until it is back within 0.1 of the maximum.
                        if (torchPulser > knapSack.getMaxTorchPulser() + 0.1) {
                            torchPulser -= 0.002 * elapsedTime;
                        } else {
                            torchPulser -= 0.0002 * elapsedTime;
                        }
                        if (torchPulser < knapSack.getMaxTorchPulser() - 0.1) {
                            // Both clamps only ever raise the value, so the floor is the larger of
                            // 1.15 and the maximum minus 0.2.
                            if (torchPulser < 1.15f){torchPulser = 1.15f;}
                            if (torchPulser < knapSack.getMaxTorchPulser() - 0.2) {torchPulser = knapSack.getMaxTorchPulser() - 0.2f;}
                            torchPulserUp = true;
                        }
                    }
                }

                // Turns at 10 degrees per second and wraps so it stays below 360.
                rotator += 0.01 * elapsedTime;
                
                if (rotator > 360) {rotator -= 360f;}

                // Standing just right of a shop tile (type 5) sells the whole knapsack and floats
                // the earnings at screen centre for 1 s. The playerCorseX check keeps the
                // left-neighbour index in range.
                if (playerCorseX > 1 && grid[playerCorseY][playerCorseX - 1].getType() == 5 && !knapSack.isEmpty()) {
                    playSound(3);
                    text = "$" + knapSack.empty(true);
                    textX = (int) (mCanvasWidth / 2); textY = (int) (mCanvasHeight / 2);
                    textSize = 1.0f; textToCorner = false; textLife = 1000;
                }
                
                if (inputMode == 1) {
                    // A type 10 tile kills. On difficulty 4 killme is called as well.
                    if (grid[playerCorseY][playerCorseX].getType() == 10) {
                        inputMode = 12; //death
			if(difficulty == 4){
				killme();
			}
                    }
                    if (animating == 0) {
			if(input == 0){
				// Holding a direction repeats it through keepGoing. Each walk direction (1 right,
				// 2 left, 3 up, 4 down) becomes its dig (5, 6, 7, 8) while the way is blocked, but
				// only until a walk has succeeded. After that, a blocked hold just stops and does
				// not start digging.
				if(keepGoing != -1){
					input = keepGoing;
					//dig instead of walking when the way is blocked
					if(input == 4){
						if(!isWalkable(playerCorseX, playerCorseY+1) && haveWalked == false){
							input = 8;
						} else {
							haveWalked = true;
						}
					}else if(input == 3){
						if(!isWalkable(playerCorseX, playerCorseY-1) && haveWalked == false){
							input = 7;
						} else {
							haveWalked = true;
						}
					}else if(input == 2){
						if(!isWalkable(playerCorseX-1, playerCorseY) && haveWalked == false){
							input = 6;
						}else {
							haveWalked = true;
						}
					}else if(input == 1){
						if(!isWalkable(playerCorseX+1, playerCorseY) && haveWalked == false){
							input = 5;
						}else {
							haveWalked = true;
						}
					}
				}
			}
                        // Types 7, 8, 9, 16 and 17 keep onLift set, but only 8, 9, 16 and 17 can
                        // set it, so arriving on a type 7 tile does not start a lift ride.
                        if (onLift && grid[playerCorseY][playerCorseX].getType() != 8 && grid[playerCorseY][playerCorseX].getType() != 9 && grid[playerCorseY][playerCorseX].getType() != 7 && grid[playerCorseY][playerCorseX].getType() != 17 && grid[playerCorseY][playerCorseX].getType() != 16) {
                            //reset if we are not on the lift anymore
                            onLift = false; turboLift = false;
                        } else {
                            if (grid[playerCorseY][playerCorseX].getType() == 8 || grid[playerCorseY][playerCorseX].getType() == 9) {
                                //place us on the lift if we have just got on
                                onLift = true;
                                if (tutorial) {
                                    if (!haveShownLiftMessage) {
                                        showBubble(getResources().getStringArray(R.array.tutorial_lift),1);
                                        haveShownLiftMessage = true;
                                    }
                                }
                            } else {
                                if (grid[playerCorseY][playerCorseX].getType() == 17 || grid[playerCorseY][playerCorseX].getType() == 16) {
                                    //fast lift
                                    onLift = true;
                                    turboLift = true;
                                }
                            }
                        }
                        // Backpack, map and pick-mode inputs are checked ahead of the lift, fall
                        // and move branches, so they take the frame even while falling.
                        if (input == 9) { //backpack
                            if (tutorial) {
                                if (!haveShownBackpackMessage) {
                                    // On the first tutorial press, the explanation bubble comes
                                    // first. afterBubbleState 3 opens the backpack once the bubble
                                    // retracts.
                                    showBubble(getResources().getStringArray(R.array.tutorial_inventory),3);
                                    haveShownBackpackMessage = true;
                                } else {
                                    bringInBubble(3);
                                    inputMode = 3;
                                }
                            } else {
                                bringInBubble(3);
                                inputMode = 3;
                            }
                            bagIndex = 0;
                            input = 0;
                        } else if (input == 11) { //map
                            inputMode = 9;
                            mapX = playerCorseX; mapY = playerCorseY;
                            input = 0;
                            zoomIn = true;
			    bringInBubble(9);
                        } else if (input == 10) { //switch pick mode
                            // Cycles 1 -> 2 -> 3 -> 1. Mode 3 is skipped while the knapsack has no
                            // drill power.
                            pickMode++;
                            if (pickMode > 2 && knapSack.getCurrentDrillPower() == 0) {
                                pickMode = 1;
                            } else if (pickMode > 3) {
                                pickMode = 1;
                            }
                            input = 0;
                        } else if (onLift) {
                            // Landing on a lift after more than 4 rows of falling is fatal too.
                            // Difficulty 3 is exempt, and difficulty 4 also calls killme.
                            if((dropDistance > 4) && difficulty != 3){
                                //dead!
                                inputMode = 12;
				if(difficulty == 4){
					killme();
				}
                            }
                            playerLastX = playerCorseX;
				// suggestedInput is used only when there is no direct input, and it is cleared
				// either way, so it never outlives one frame.
				if(input == 0 && suggestedInput != 0){
					input = suggestedInput;
					suggestedInput = 0;
				} else {
					suggestedInput = 0;
				}
				switch (input) {
                            case 1: //right
                                if(grid[playerCorseY][playerCorseX].getType() == 7) {/*boulder*/                                }
                                else if (isWalkable(playerCorseX + 1, playerCorseY) && stamina >= 1) {
                                    animating = 64;
                                    animateAction = 1;
                                    if(difficulty != 3) stamina = stamina-1;
                                    playerCorseX += 1;
                                    onLift = false; turboLift = false;
                                    lastXDir = input;
                                    input = 0;
                                    
                                }
                                lastDir = input;
                                break;
                            case 2: //left
                                if(grid[playerCorseY][playerCorseX].getType() == 7) {/*boulder*/                                }
                                else if (isWalkable(playerCorseX - 1, playerCorseY) && stamina >= 1) {
                                    animating = 64; if(difficulty != 3) stamina = stamina-1;
                                    animateAction = 2;
                                    playerCorseX -= 1;
                                    onLift = false; turboLift = false;
                                    lastXDir = input;
                                    input = 0;
                                    
                                }
                                lastDir = input;
                                break;
                            case 3: //up
                                if (isLift(playerCorseX, playerCorseY - 1)) {
                                    animating = 64;
                                    animateAction = 3;
                                    if (grid[playerCorseY][playerCorseX].getType() == 9) {
                                        playSound(6); //play up sound
                                    }
                                    if (grid[playerCorseY][playerCorseX].getType() == 16) {
                                        playSound(6); //play up sound
                                    }
                                    playerCorseY -= 1;
                                } else {
                                    input = 0;
                                }
                                lastDir = input;
                                break;
                            case 4: //down
                                if (isLift(playerCorseX, playerCorseY + 1)) {
                                   animating = 64;
                                   animateAction = 4;
                                    if (grid[playerCorseY][playerCorseX].getType() == 8) {
                                        playSound(6); //play down sound
                                    }
                                   if (grid[playerCorseY][playerCorseX].getType() == 17) {
                                        playSound(6); //play down sound
                                    }
                                    playerCorseY += 1; 
                                } else {
                                    input = 0;
                                }
                                lastDir = input;
                                break;
                            case 5: //dig right
                                if(grid[playerCorseY][playerCorseX].getType() == 7) {/*boulder*/
                                    input = 0;
                                }
                                else {
                                    // When dig returns true, the lift flags are cleared.
                                    if (dig(playerCorseX + 1, playerCorseY,true,5,1)) {onLift = false; turboLift = false;}
                                    input = 0;
                                }
                                break;
                            case 6: //dig left
                                if(grid[playerCorseY][playerCorseX].getType() == 7) {/*boulder*/
                                    input = 0;
                                }
                                else {
                                    if (dig(playerCorseX - 1, playerCorseY,true,6,2)) {onLift = false; turboLift = false;}
                                    input = 0;
                                }
                                break;
			    case 7:
				input = 0;
				break;
			    case 8:
				input = 0;
				break;
                        }
                    } else if (!onLift && !isTurf(playerCorseX,playerCorseY) && isWalkable(playerCorseX, playerCorseY + 1) && forcedInput != 3 && grid[playerCorseY + 1][playerCorseX].getType() != 13 && grid[playerCorseY][playerCorseX].getType() != 18) {
                        //falling
                        playerLastX = playerCorseX;
                        animating = 64;
                        animateAction = 4;
                        // Counts rows fallen. Landing with more than 4, so 5 or more rows, kills
                        // the player unless difficulty is 3.
                        dropDistance ++;
                        playerCorseY += 1;
                    } else {
                        // This is the landing check. dropDistance is reset right after it, so
                        // every fall is judged on its own.
                        if ((dropDistance > 4) && difficulty != 3) {
                            //death
                            inputMode = 12;
			    if(difficulty == 4){
				    killme();
			    }
                        }
                        dropDistance = 0;
                        if(input == 0 && suggestedInput != 0){
							input = suggestedInput;
							suggestedInput = 0;
				} else {
							suggestedInput = 0;
				}
				// forcedInput overrides both the player's input and suggestedInput, and is
				// consumed after one use.
				if(forcedInput != 0) {
						input = forcedInput;
						forcedInput = 0;
				}
				playerLastX = playerCorseX;
                        switch (input) {
                            case 1:
                                // Walking needs at least 1 stamina and costs 1, except on
                                // difficulty 3.
                                if (isWalkable(playerCorseX + 1, playerCorseY) && stamina >= 1) {
                                    animating = 64; /* right */
                                    animateAction = 1; if(difficulty != 3) stamina = stamina-1;
                                    playerCorseX += 1;
                                }
                                lastDir = input;lastXDir = input;
                                break;
                            case 2:
                                if (isWalkable(playerCorseX - 1, playerCorseY) && stamina >= 1) {
                                    animating = 64; /* left */
                                    animateAction = 2; if(difficulty != 3) stamina = stamina-1;
                                    playerCorseX -= 1;
                                }
                                lastDir = input;lastXDir = input;
                                break;
                            case 3: //up
                                // Up beside a shop opens it. Up beside a shop tile that is
                                // above-left pays 20 cash, once only. A camp opens only in game
                                // mode 1. Type 15 opens the shuttle menu.
                                if(grid[playerCorseY][playerCorseX - 1].getType() == 5) { //Corner shop
                                    //do shopy stuff
                                    if(tutorial) { 
                                        if (!haveShownShopMessage) {
                                            showBubble(getResources().getStringArray(R.array.tutorial_shop),2);
                                            haveShownShopMessage = true;
                                        } else {
                                            bringInBubble(2);
                                            inputMode = 2;
                                        }
                                    } else {
                                        bringInBubble(2);
                                        inputMode = 2;
                                    }
                                } else if(grid[playerCorseY - 1][playerCorseX - 1].getType() == 5) {
                                    if (!haveStolenFromShop) {
                                        showBubble(getResources().getStringArray(R.array.steal_from_shop),1);
                                        haveStolenFromShop = true;
                                        knapSack.addCash(20);
                                    }
                                } else if(grid[playerCorseY][playerCorseX].getType() == 4 && gameSettings.getMode() == 1){ //camp
                                    inputMode = 4;
                                    bringInBubble(4);
                                }else if(grid[playerCorseY][playerCorseX].getType() == 15) { //shuttle
                                    inputMode = 16; //shuttle menu
                                }
                                else if(grid[playerCorseY][playerCorseX].getType() == 19) { //button
                                    // Each press advances the button's sprite in the fixed cycle
                                    // 57, 59, 58, 60, 61, and back to 57.
                                    switch (grid[playerCorseY][playerCorseX].getSprite()){
                                        case 57: grid[playerCorseY][playerCorseX].setSprite(59);break;
                                        case 59: grid[playerCorseY][playerCorseX].setSprite(58); break;
                                        case 58: grid[playerCorseY][playerCorseX].setSprite(60);break;
                                        case 60: grid[playerCorseY][playerCorseX].setSprite(61);break;
                                        case 61: grid[playerCorseY][playerCorseX].setSprite(57); break;
                                    }
                                }
                                else if(grid[playerCorseY][playerCorseX].getType() == 13 && isWalkable(playerCorseX, playerCorseY - 1) && stamina >= 1.5) {/*Ladder*/
                                    animating = 64;
                                    animateAction = 3; if(difficulty != 3) stamina = stamina-1.5f;
                                    playerCorseY -= 1;
                                }
                                lastDir = input;
                                break;
                            case 4: //down
                                // Stepping down costs no stamina and is not possible from the
                                // turf.
                                if ((!isTurf(playerCorseX,playerCorseY)) && isWalkable(playerCorseX,playerCorseY + 1)) {
                                    animating = 64;
                                    animateAction = 4;
                                    playerCorseY += 1;
                                }
                                lastDir = input;
                                break;
                            case 5: //dig right
                                dig(playerCorseX + 1, playerCorseY,true,5,1);
                                lastXDir = 1;
                                break;
                            case 6: //dig left
                                dig(playerCorseX - 1, playerCorseY,true,6,2);
                                lastXDir = 2;
                                break;
                            case 7: //dig up
                                if(grid[playerCorseY][playerCorseX - 1].getType() == 5) { //Corner shop
                                    //do shopy stuff
                                    if(tutorial) { 
                                        if (!haveShownShopMessage) {
                                            showBubble(getResources().getStringArray(R.array.tutorial_shop),2);
                                            haveShownShopMessage = true;
                                        } else {
                                            inputMode = 2;
                                        }
                                    } else {
                                        inputMode = 2;
                                    }
                                }
				else if(grid[playerCorseY][playerCorseX].getType() == 15) { //shuttle
                                    inputMode = 16; //shuttle menu
                                }
				else if(grid[playerCorseY][playerCorseX].getType() == 4 && gameSettings.getMode() == 1){ //camp
                                    inputMode = 4;
                                }
                                else {
                                    // Digging up or down is not possible from the turf.
                                    if (!isTurf(playerCorseX,playerCorseY)) dig(playerCorseX, playerCorseY - 1,false,7,3);
                                }
								input = 0;
                                break;
								case 8: //dig down
                                if (!isTurf(playerCorseX,playerCorseY)) dig(playerCorseX, playerCorseY + 1,false,8,4);
								input = 0;
								break;
                        }
                        // Each direction press gives at most one step. Continuous movement comes
                        // only from keepGoing.
                        input = 0;
                    }
                    } else {
                        //advance the current animation
                        if (animateAction == 4) {
                            if (onLift && turboLift) {
                                animating -= 3 * elapsedTime;
                            } else {
                                animating -= elapsedTime;
                            }
                        } else if (animateAction == 3 && playerLastX == playerCorseX) {
                            if (onLift && turboLift) {
                                animating -= 3 * elapsedTime;
                            } else {
                                animating -= elapsedTime / 1.5;
                            }
                        } else if (animateAction == 3) {
                            if (onLift && turboLift) {
                                animating -= 3 * elapsedTime;
                            } else {
                                animating -= elapsedTime / 3;
                            }
                        } else if (animateAction == 7 || animateAction == 8 || animateAction == 5 || animateAction == 6) {
                            animating -= elapsedTime / 6;
                        } else {
                            animating -= elapsedTime / 4;
                        }
                        if (animating < 0) {animating = 0;}
                    }
                } else if (inputMode == 2) { //shop
                    handleShopInput();
                    input = 0;
                } else if (inputMode == 13) { //Quit mode
                    handleQuitInput();
                    input = 0;
                } else if (inputMode == 18 || inputMode == 14) { //game finished and finishing up
                    finishUp();
                    input = 0;
                } else if (inputMode == 4) { //camp
                    handleCampInput();
                    input = 0;
                } else if (inputMode == 6) { //tutorial
                    handleTutorialInput();
                    input = 0;
                } else if(inputMode == 19 || inputMode == 10 || inputMode == 11 || inputMode == 15 || inputMode == 5) { //text message. showBubblePosition
                    // Input 10 pages through the bubble text. On the last page, mode 10 goes to
                    // the shop, 11 to the backpack, 15 retracts into 14, 19 retracts into 18, and
                    // any other mode retracts into play.
                    if (input == 10) {
                        if(showBubblePosition < showBubbleText.length - 1) {
                            showBubblePosition++;
                        } else {
                            if(inputMode == 10) inputMode = 2;
                            else if(inputMode == 11) inputMode = 3;
                            else if(inputMode == 15) retractBubble(14);
                            else if(inputMode == 19) retractBubble(18);
                            else retractBubble(1);
                        }
                    }
                    input = 0;
                } else if (inputMode == 3) { //backpack
                    handleBackpackInput();
                    input = 0;
                }
                // Stored last so the next frame's elapsedTime measures from this one.
                mLastTime = now;
            }
	}




}
