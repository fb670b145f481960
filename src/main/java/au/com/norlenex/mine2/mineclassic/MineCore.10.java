package au.com.norlenex.mine2.mineclassic;

import android.app.Activity;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.mineclassic.framework.AndroidGLGame;
import au.com.norlenex.mine2.mineclassic.types.KnapSack;
import au.com.norlenex.mine2.mineclassic.types.Tile;
import au.com.norlenex.mine2.tools.SpriteHandler;
import javax.microedition.khronos.opengles.GL10;

public class MineCore extends AndroidGLGame {
	private float mCanvasHeight = 320;
	private float mCanvasWidth = 480;
	private String[] showBubbleText;
	
	private float mMapTouchDownX = -1;
	private float mMapTouchDownY; //These are the last points added when the map scrolls
	
	private int doubleTap=0;
	
	private int lastDir;
	
	GLSprite mBubble;
	private GLSprite[] oreSprite;

	private long lastClicked;
	
	private Activity mParent;
	

	public void setSound(boolean hasSound){
		soundEnabled=hasSound;
	}
	
	private void finishUp() {
		// Pausing before finish() stops the game before the activity goes away.
		pause();
		mParent.finish();
	}

	/*
	 * This draws the speech bubble if it's needed
	 */
	private void drawBubble(GL10 gl){
		// Fades with the slide: bubbleSlide 201 gives alpha about 0 (hidden), 0 gives full
		// opacity.
		gl.glColor4f(1f, 1f, 1f, 1f-0.005f*bubbleSlide);
		drawSprite(gl, mBubble, 30, 0, 10-bubbleSlide, 2, 0, 1.1f, 1.0f);
		gl.glColor4f(1f, 1f, 1f, 1.0f);
		// Ore 0, 50 and 51 draw no ore icon, so the text starts further left.
		if(bubbleOre == 0||bubbleOre == 50||bubbleOre == 51){
			drawString(gl, 55, 190+bubbleSlide, showBubbleText[showBubblePosition], false, 0.7f, true);
		}else{
			drawSprite(gl, oreSprite[bubbleOre], 65, 0, 75-bubbleSlide, 2, 0, 1.0f, 1.0f);
			drawString(gl, 140, 200+bubbleSlide, showBubbleText[showBubblePosition], false, 0.7f, true);
		}
		drawString(gl, mCanvasWidth-150, mCanvasHeight-25+bubbleSlide, "ok", false, 1.0f);
	}
	
	/* This draws the stamina bar, map logo, backpack, pick mode, free space and cash. */
	private void drawUi(GL10 gl){	
		// Every UI element is offset by (201 - bubbleSlide): fully in place while the bubble is
		// hidden at 201, pushed 201 units off screen once it has slid in to 0.
		drawSprite(gl, SpriteHandler.staminaBarBase, 7, 0, mCanvasHeight-27+(201-bubbleSlide), 2, 0, 1.0f, 1.0f,true);
		//Low stamina makes the bar blink with the button pulser
		if(stamina > knapSack.getMax_stamina()/5 || buttonPulserUp){
			// Bar width scales with stamina / max, e.g. 100 of 400 draws a quarter bar.
			drawSprite(gl, SpriteHandler.staminaBar, 10, 0, mCanvasHeight-24.5f+(201-bubbleSlide), 2, 0, stamina/knapSack.getMax_stamina(), 1.0f,true);
		}
		
		drawSprite(gl, mMapLogo, mCanvasWidth-66, 0, mCanvasHeight+7+(201-bubbleSlide), 3, 0, 1.0f, 1.0f);
		
		
		drawSprite(gl, SpriteHandler.backpack, 0, 0, 0-(201-bubbleSlide), 2, 0, 1.0f, 1.0f);
		if (pickMode==1){
			drawSprite(gl, SpriteHandler.pickaxe, mCanvasWidth-74, 0, 5-(201-bubbleSlide), 2, 0, 1.0f, 1.0f);
		}else if (pickMode==2){
			drawSprite(gl, SpriteHandler.pickaxe_off, mCanvasWidth-72, 0, 5-(201-bubbleSlide), 2, 0, 1.0f, 1.0f);
		}else if (pickMode==3){
			drawSprite(gl, mDrill, mCanvasWidth-74, 0, 5-(201-bubbleSlide), 2, 0, 1.0f, 1.0f);
		}
			
		drawString(gl,72, mCanvasHeight-10+(201-bubbleSlide), ""+knapSack.getFreeSpace(), false, 1.0f);
		
		drawString(gl,mCanvasWidth-190, 38-(201-bubbleSlide), "$"+knapSack.getCash(), false, 1.0f);
	}

	@Override
	public boolean onTouchEvent(MotionEvent msg){
		long now = System.currentTimeMillis();
		//Start the long-press timer when the player has a saw or stands on tile type 19.
		if(inputMode != 9 && msg.getAction() == MotionEvent.ACTION_DOWN && (knapSack.hasSaw() || grid[playerCorseY][playerCorseX].getType()==19)){ 
			longpresstimer = now;
		}else if(msg.getAction() == MotionEvent.ACTION_UP){
			longpresstimer = -1;
			mMapTouchDownY = -1;
		}
		if(inputMode != 9 && msg.getAction() != MotionEvent.ACTION_UP){
			return true;
		}
		doubleTap = 0;
		// Distance from the screen centre on each axis; whichever is larger decides whether a tap
		// counts as horizontal or vertical.
		float scrollXChance = Math.abs((width/2) - msg.getX());
		float scrollYChance = Math.abs((height/2) - msg.getY());
		if(inputMode == 9){
			if(zoomIn){
				if(msg.getAction() == MotionEvent.ACTION_DOWN){
					// A press in the bottom-left corner (left 20%, lower 25%) clears the anchors
					// to -1, so its release closes the map instead of scrolling it.
					if((msg.getX() < width*0.2) && (msg.getY() > height*0.75)){
						mMapTouchDownX = -1;
						mMapTouchDownY = -1;
					}else{
						mMapTouchDownX = msg.getX();
						mMapTouchDownY = msg.getY();
					}
				} else if(msg.getAction() == MotionEvent.ACTION_MOVE && mMapTouchDownY != -1){
					// Scrolling waits for a 16-pixel drag; every 16 pixels moves the map one cell,
					// and the position stays at least 5 cells from each edge.
					if(Math.abs(mMapTouchDownY - msg.getY()) >= 16){
						mapY += (mMapTouchDownY - msg.getY())/16;
						if(mapY < 5){mapY = 5;}
						if(mapY > grid.length - 5 ){mapY = grid.length - 5;}
						mMapTouchDownY = msg.getY()-((mMapTouchDownY - msg.getY())%16);
					}
					if(Math.abs(mMapTouchDownX - msg.getX()) >= 16){
						mapX += (mMapTouchDownX - msg.getX())/16;
						if(mapX > grid[0].length - 5 ){mapX = grid[0].length - 5;}
						if(mapX < 5){mapX = 5;}
						mMapTouchDownX = msg.getX()-((mMapTouchDownX - msg.getX())%16);
					}
				} else if(msg.getAction() == MotionEvent.ACTION_UP){
					if(mMapTouchDownX == -1 && (msg.getX() < width*0.2) && (msg.getY() > height*0.75)){
						zoomIn = false;
						mMapTouchDownX = -1;
						mMapTouchDownY = -1;
						retractBubble(9);
					}else{
						mMapTouchDownX = -1;
						mMapTouchDownY = -1;
					}			
				}
			}
			return true;
		}else if(inputMode == 6 || inputMode == 4 || inputMode == 13){
			if(msg.getY() > height/2){
				if(msg.getX() > width/2){
					input = 1;
				}else{
					input = 2;
				}
			}
		}else if(inputMode == 5){
			if((msg.getX() < width*0.25) && (msg.getY() > height*0.75)){
				if(msg.getAction() == MotionEvent.ACTION_UP){
					input = 9;
				}
			}else if((msg.getX() > width*0.75) && (msg.getY() > height*0.75)){
				input = 10;
			}else if((msg.getX() > width*0.75) && (msg.getY() < height*0.25)){
				input = 11;
			}else if(scrollXChance > scrollYChance){
				if(msg.getX() > width/2){
					input = 1;
				}else{
					input = 2;
				}
			}else{
				if(msg.getY() > height/2){
					input = 4;
				}else{
					input = 3;
				}
			}
		}else if(inputMode == 2 || inputMode == 3){
			if((msg.getX() < width*0.2) && (msg.getY() > height*0.75)){
				input = 9;
			}else if((msg.getX() > width*0.8) && (msg.getY() > height*0.75)){
				input = 10;
			}else if((msg.getX() > width*0.8) && (msg.getY() < height*0.25)){
				input = 11;
			}else
			if(msg.getX() > width*0.75){
				input = 1;
			}else if(msg.getX() < width*0.25){
				input = 2;
			}else if(msg.getY() > height/2){
				input = 4;
			}else{
				input = 3;
			}
		}else{
			// The release that ends a long press is used up here and not read as a tap; the flag
			// is cleared either way.
			if(havelongpressed == false){
				if((msg.getX() < width*0.2) && (msg.getY() > height*0.75)){
					input = 9;
				}else if((msg.getX() > width*0.8) && (msg.getY() > height*0.75)){
					input = 10;
				}else if((msg.getX() > width*0.8) && (msg.getY() < height*0.25)){
					input = 11;
				}else if(scrollXChance > scrollYChance){
					if(msg.getX() > width/2){
						// A blocked direction sends 5 to 8 instead of 1 to 4 (right 1/5, left 2/6,
						// down 4/8, up 3/7).
						if(isWalkable(playerCorseX+1,playerCorseY)){
							input = 1;
						}else {input = 5;}
					}else{
						if(isWalkable(playerCorseX-1,playerCorseY)){
							input = 2;
						}else {input = 6;}
					}
				}else{
					if(msg.getY() > height/2){
						if(isWalkable(playerCorseX,playerCorseY+1)){
							input = 4;
						}else {input = 8;}
					}else{
						// A second upward tap within 300 ms of the last tap sets doubleTap and
						// sends no input.
						if(now-lastClicked< 300 && lastDir==3){
							doubleTap = 3;
						}else if(isWalkable(playerCorseX,playerCorseY-1)|| grid[playerCorseY-1][playerCorseX].getType()==10){
							input = 3;
						}else{input = 7;}
					}
				}
			}
			havelongpressed = false;
		}
		lastClicked = now;
		return true;
	}
	
	GLSprite mMapLogo;
	
	GLSprite mDrill;
	
	public void togglepause() {
	}
	public void setVibrator(Vibrator mVibrator) {
		vibrator = mVibrator;
	}
	public void setAim(GameSettings gameSettings){
			this.gameSettings = gameSettings;
		if(gameSettings == null){
			// With no settings a default object is used, so later reads of gameSettings need no
			// null check.
			this.gameSettings = new GameSettings(-1,"",1,0,0,0,"",0,0,0);
		}else{
			// The bronze aim is multiplied by 1000, e.g. 90 gives 90000.
			timeLeft = gameSettings.getAimBronze()*1000;
			if(gameSettings.getMode() == 3){
				knapSack.setTargetType(gameSettings.getTargetType());
			}
			if(gameSettings.getCondition() == 5){
				knapSack.addCash(5500);
			}
			if(gameSettings.getCondition() == 6){
				knapSack.setMaxTorchPulser(knapSack.getMaxTorchPulser()+0.2f);
			}
			
		}
	}
	GameSettings gameSettings;
	private int pickMode=1;
	private boolean buttonPulserUp = true;
	private long timeLeft;
	private Tile[][] grid;
	private boolean havelongpressed;
	private boolean soundEnabled = true;
	private int inputMode = 1;
	private int input;
	private int saveSlot = 1;
	private int difficulty = 1;
	private KnapSack knapSack = new KnapSack();
	private float stamina = 400;
	private int mapX;
	private int mapY;
	private int playerCorseX;
	private int playerCorseY;
	private int showBubblePosition=0;
	private float bubbleSlide = 201;
	private int mMode;
	private Vibrator vibrator = null;
	private int bubbleOre = 0;
	private long longpresstimer = -1;

	/**
	 * Turns a shop item's tile type into its bag index; a type not listed gives 0.
	 */
	private int getBagIndexForShopItem(int i){
		int type=0;
		switch(knapSack.SHOP_ITEMS[i].getType()){
		case 6:
			type = 2;
			break;
		case 8:
			type = 1;
			break;
		case 9:
			type = 3;
			break;
		case 12:
			type = 4;
			break;
		case 13:
			type = 5;
			break;
		case 14:
			type = 7;
			break;
		case 16:
			type = 8;
			break;
		case 17:
			type = 9;
			break;
		case 18:
			type = 10;
			break;
		}
		return type;
		
	}
	private boolean zoomIn = true;
	
	
	public void setSaveSlot(int saveSlot) {
		this.saveSlot=saveSlot;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty=difficulty;
	}
	
	public boolean onKeyDown(int keyCode){
		boolean succeed = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back in modes 2, 3 and 9 is sent as input 9; elsewhere it opens bubble 13 only once.
			if(inputMode ==2||inputMode ==3||inputMode ==9)
				input = 9;
			else	if(inputMode != 13){
				bringInBubble(13);
				inputMode = 13;
			}		
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
			// On the map (mode 9) a direction key always sends the plain move, never the blocked
			// variant.
			if(inputMode == 9 || isWalkable(playerCorseX,playerCorseY+1)){
				input = 4;
			}else {input = 8;}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
			if(inputMode == 9 || isWalkable(playerCorseX,playerCorseY-1)){
				input = 3;
			}else {input = 7;}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER){
			addLadder(false);
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
			if(inputMode == 9 || inputMode == 3 || isWalkable(playerCorseX-1,playerCorseY)){
				input = 2;
			}else {input = 6;}
		}else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
			if(inputMode == 9 ||inputMode == 3|| isWalkable(playerCorseX+1,playerCorseY)){
				input = 1;
			}else {input = 5;}
		}else {
			succeed = false;			
		}
		return succeed;
	}
	
	public void resume(){
		mMode = 4;
		initSounds();	
	}
	
}
