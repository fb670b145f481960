/*
 * Plays a scripted biplane cutscene: updateDelegate moves the scenery, bobs the plane and runs the
 * blink, propeller and smoke timers, then steps through a numbered script once no conversation is
 * running and the wait timer has run out. drawFrameDelegate reads the same fields to draw either a
 * sunlit scene or, for the epilogue level, a dark scene tinted by mFading. The normal script stops
 * advancing at step 7, where the plane sinks until its height drops below -150. The epilogue fades
 * to black at step 5 and finishes at step 8. Both endings go through endFlyingState, which records
 * level progress once and stops the sound loops.
 */
package au.com.norlenex.mine2.gamestates;

import android.content.SharedPreferences;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.tools.SpriteHandler;

import javax.microedition.khronos.opengles.GL10;

public class FlyingState extends GameState{

	/**
	 * Step numbers at which the script stops advancing: 7 for the normal flight and 8 for the
	 * epilogue.
	 */
	private static final int LAST_STATE_INTRO = 7;
	private static final int LAST_STATE_EPILOG = 8;
	/**
	 * Level number that selects the epilogue script, the dark drawing path and the rain
	 * background.
	 */
	private static final int EPILOGUE = 15;
	public boolean isOnFire = false;
	private GLSprite bg;
	/**
	 * Millisecond countdowns, plus flyingHeight, the plane's vertical offset from screen centre,
	 * which bobs between random targets and later falls.
	 */
	public float lastSmoke=1000,lastFlame=100,flyingHeight=70,propTimer=50;
	public boolean movingUp=true;
	/**
	 * Alpha of the two cloud overlays drawn in the epilogue from step 4, raised from 0 to 1 over
	 * one second.
	 */
	private float fadeInCloud = 0;
	
	/**
	 * Only ever lowered, during the final dive; the sun, ground and clouds subtract fractions of
	 * it, so each layer scrolls at its own rate.
	 */
	public float yOffset = 0;
	private float mSmokeX = 0;
	private float mSmokeOpacity = 0;
	private float mSmokeY = 0;
	
	private float mCloudX1 = -200;
	private float mCloudY1 = 0;
	private float mCloudSize1 = 1;
	private float mCloudX2 = -200;
	private float mCloudY2 = 0;
	private float mCloudSize2 = 1;
	private int mLevelChoice;
	private int mChapter;
	private int step = 0;
	private int waitTimer = 2500;
	/**
	 * Milliseconds until the next blink; the blinking head is drawn while this is below 100.
	 */
	private float blink = 1000;
	/**
	 * Height the plane is bobbing toward; it is first 80, then alternates between random values in
	 * 40–50 and 75–85.
	 */
	private int target = 80;
	private float mBgX = 500;
	private boolean hasEnded = false;
	private int mLastState = LAST_STATE_INTRO;
	/**
	 * Brightness multiplier for the epilogue: 1 is full colour and 0 is black.
	 */
	private float mFading = 1.0f;
	
	/**
	 * The plane loop sound starts here and is stopped by endFlyingState or by the normal script at
	 * step 6.
	 */
	public FlyingState(MineCore parent,int chapter,int level) {
		super(parent);
		stateType = 33;
		bg = SpriteHandler.mBgMountainNorm;
		step = 0;
		parent.startPlaneLoop();

		this.mLevelChoice = level;
		this.mChapter = chapter;
		
		//default to normal speech - last state is after biplane has started
		mLastState = LAST_STATE_INTRO;
		
		if (mLevelChoice == EPILOGUE)
		{
			mLastState = LAST_STATE_EPILOG;
			bg = SpriteHandler.mBgMountainRain;
		}
		
		hasEnded = false;
		mFading = 1f;
		waitTimer = 2500;
	}

	public void drawFrameDelegate(GL10 gl,float canvasWidth, float canvasHeight) {
		//silhouette level?
		if (mLevelChoice == EPILOGUE)
		{
			// Every colour in this branch is scaled by mFading, so the whole scene, including the
			// clear colour, darkens together as the fade runs.
			gl.glClearColor(0.1f*mFading, 0.1f*mFading, 0.15f*mFading, 1f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			parent.setBlend(gl,1);
			gl.glColor4f(mFading,mFading,mFading, 1);
			parent.drawSprite(gl,SpriteHandler.moon, 150+canvasWidth/2, 1, 100+canvasHeight/2-(yOffset/2), 1, 0, 1, 1, false);
			//ground
			gl.glColor4f(0.4f*mFading,0.4f*mFading,0.6f*mFading, 1);
			parent.drawSprite(gl,bg, mBgX, 1, canvasHeight/2-80-(yOffset/4), 1, 0,.75f,.75f, false);
			parent.drawSprite(gl,SpriteHandler.cloud, mCloudX1,1,mCloudY1-yOffset*2, 1, 0,mCloudSize1,mCloudSize1, false);
			parent.drawSprite(gl,SpriteHandler.curatorTop,  (canvasWidth/2) - 8, 1, (canvasHeight/2)+flyingHeight-50, 1, 0,-.9f,.9f, false);
			
			// Cloud overlays appear from step 4 onward, with their alpha taken from fadeInCloud.
			if (step >=4)
			{
				parent.setBlend(gl, GL10.GL_ZERO);
				gl.glColor4f(0.4f,0.4f,0.6f, fadeInCloud);
				parent.drawSprite(gl,SpriteHandler.needObjectCloud, (canvasWidth/2) - 114, 1, (canvasHeight/2)+flyingHeight-14, 1, 0,1,1, false);
				parent.drawSprite(gl,SpriteHandler.shopkeeperCloud, (canvasWidth/2) -117, 1, (canvasHeight/2)+flyingHeight-9, 1, 0,1,1, false);
				parent.setBlend(gl,1);
			}
			
			gl.glColor4f(0.4f*mFading,0.4f*mFading,0.6f*mFading, 1);
			parent.drawSprite(gl,SpriteHandler.playerStaticArm, (canvasWidth/2) - 60, 1, (canvasHeight/2)+flyingHeight-62, 1, 0,-.8f,.8f, false);
			parent.drawSprite(gl,SpriteHandler.playerStatic, (canvasWidth/2) - 60, 1, (canvasHeight/2)+flyingHeight-62, 1, 0,-.8f,.8f, false);
			if (blink < 100)
			{
				parent.drawSprite(gl,SpriteHandler.playerStaticHeadBlink, (canvasWidth/2) - 60, 1, (canvasHeight/2)+flyingHeight-62, 1, 0,-.8f,.8f, false);
			} else {
				
				parent.drawSprite(gl,SpriteHandler.playerStaticHead, (canvasWidth/2) - 60, 1, (canvasHeight/2)+flyingHeight-62, 1, 0,-.8f,.8f, false);
			}
			
			parent.drawSprite(gl,SpriteHandler.biplane, (canvasWidth/2), 1, canvasHeight/2+flyingHeight, 1, -10, 1, 1, false);
			parent.drawSprite(gl,SpriteHandler.rain_gold_bp, canvasWidth/2-14, 1, canvasHeight/2+flyingHeight+19, 1, -10, 1, 1, false);
			
			//clouds in front
			parent.drawSprite(gl,SpriteHandler.cloud, mCloudX2,1,mCloudY2-yOffset*2, 1, 0,mCloudSize2,mCloudSize2, false);
			
			gl.glColor4f(1, 1, 1, 1);
		} else {
			gl.glClearColor(0.8F, 0.8F, 1F, 1f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			parent.setBlend(gl,1);
			
			//sun behind
			parent.drawSprite(gl,SpriteHandler.sunBigRays, 150+canvasWidth/2, 1, 100+canvasHeight/2-(yOffset/2), 1, 0, 1, 1, false);
			parent.drawSprite(gl,SpriteHandler.sun, 150+canvasWidth/2, 1, 100+canvasHeight/2-(yOffset/2), 1, 0, 1, 1, false);
			//ground
			parent.drawSprite(gl,bg, mBgX, 1, canvasHeight/2-80-(yOffset/4), 1, 0,.75f,.75f, false);
			parent.drawSprite(gl,SpriteHandler.cloud, mCloudX1,1,mCloudY1-yOffset*2, 1, 0,mCloudSize1,mCloudSize1, false);
			
			// Final step of the normal script: different sprites and offsets are drawn for the
			// dive, and the propeller is always shown.
			if (step == mLastState)
			{
				parent.drawSprite(gl,SpriteHandler.curatorTop,  (canvasWidth/2) - 17, 1, (canvasHeight/2)+flyingHeight-48, 1, -10,-.9f,.9f, false);
				parent.drawSprite(gl,parent.mPlayerFall[0],   (canvasWidth/2) - 68, 1, (canvasHeight/2)+flyingHeight-51, 1, -10,-.8f,.8f, false);
				
				parent.drawSprite(gl,SpriteHandler.biplane_prop, 99+(canvasWidth/2), 1, canvasHeight/2+flyingHeight-86, 1, -20, 1, 1, false);
				parent.drawSprite(gl,SpriteHandler.biplane, (canvasWidth/2), 1, canvasHeight/2+flyingHeight, 1, -20, 1, 1, false);
			} else {
				parent.drawSprite(gl,SpriteHandler.curatorTop, (canvasWidth/2) - 8, 1, (canvasHeight/2)+flyingHeight-50, 1, 0,-.9f,.9f, false);
				parent.drawSprite(gl,SpriteHandler.playerStaticArm, (canvasWidth/2) - 60, 1, (canvasHeight/2)+flyingHeight-62, 1, 0,-.8f,.8f, false);
				parent.drawSprite(gl,SpriteHandler.playerStatic, (canvasWidth/2) - 60, 1, (canvasHeight/2)+flyingHeight-62, 1, 0,-.8f,.8f, false);
				if (blink < 100)
				{
					parent.drawSprite(gl,SpriteHandler.playerStaticHeadBlink, (canvasWidth/2) - 60, 1, (canvasHeight/2)+flyingHeight-62, 1, 0,-.8f,.8f, false);
				} else {
					
					parent.drawSprite(gl,SpriteHandler.playerStaticHead, (canvasWidth/2) - 60, 1, (canvasHeight/2)+flyingHeight-62, 1, 0,-.8f,.8f, false);
				}
				
				// propTimer counts down from 60 (before step 4) or 34 (after), so the blade is
				// drawn for roughly half the cycle at first and for most of it later.
				if (propTimer < 30 || step == mLastState)
				{
					parent.drawSprite(gl,SpriteHandler.biplane_prop, 113+(canvasWidth/2), 1, canvasHeight/2+flyingHeight-67, 1, -10, 1, 1, false);
				}
				
				parent.drawSprite(gl,SpriteHandler.biplane, (canvasWidth/2), 1, canvasHeight/2+flyingHeight, 1, -10, 1, 1, false);
			}
			
			if (isOnFire)
			{
				// The smoke alpha comes from mSmokeOpacity, which updateDelegate lowers after each
				// puff.
				gl.glColor4f(1, 1, 1, mSmokeOpacity);
				parent.setBlend(gl, GL10.GL_ZERO);
				parent.drawSprite(gl,SpriteHandler.smokeSprite, mSmokeX, 1, mSmokeY-yOffset*2, 1, 0,-1,1, false);
				gl.glColor4f(1, 1, 1, 1);
				parent.setBlend(gl,1);
			}
			
			parent.drawSprite(gl,SpriteHandler.cloud, mCloudX2,1,mCloudY2-yOffset*2, 1, 0,mCloudSize2,mCloudSize2, false);
			
			// Rain is drawn at three offsets behind each cloud's x, so it follows the clouds; its
			// height depends on flyingHeight, not on yOffset.
			parent.drawSprite(gl,SpriteHandler.mCanopyRain, mCloudX2,1,-65-flyingHeight/2, 1, 0,1,1, false);
			parent.drawSprite(gl,SpriteHandler.mCanopyRain, mCloudX2+80,1,-65-flyingHeight/2, 1, 0,1,1, false);
			parent.drawSprite(gl,SpriteHandler.mCanopyRain, mCloudX2+30,1,-65-flyingHeight/2, 1, 0,1,1, false);
			
			parent.drawSprite(gl,SpriteHandler.mCanopyRain, mCloudX1,1,-65-flyingHeight/2, 1, 0,1,1, false);
			parent.drawSprite(gl,SpriteHandler.mCanopyRain, mCloudX1+90,1,-65-flyingHeight/2, 1, 0,1,1, false);
			parent.drawSprite(gl,SpriteHandler.mCanopyRain, mCloudX1+50,1,-65-flyingHeight/2, 1, 0,1,1, false);
			
		}
	}

	@Override
	public void endState() {
	}

	@Override
	public boolean onTouchEventDelegate(float homeX, float homeY, int eventAction) {
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return true;
	}

	@Override
	protected boolean touchEventsPassThrough() {
		return true;
	}
	
	@Override
	public void updateDelegate(double elapsedMilis) {

		// After the last normal step the plane only descends, at elapsed/30 per update; otherwise
		// it bobs toward target.
		if (step >= mLastState && mLevelChoice != EPILOGUE)
		{
			flyingHeight -= elapsedMilis/30;
		} else {
			if (step >= 4 && fadeInCloud < 1)
			{
				fadeInCloud += elapsedMilis/1000.0f;
				if (fadeInCloud > 1)
				{
					fadeInCloud = 1;
				}
			}
			if (movingUp)
			{
				// Within 3 units of the target the climb rate halves: at 16 ms a frame it moves
				// 0.32 units far away and 0.16 units near the target.
				if (flyingHeight > target-3)
				{
					flyingHeight += elapsedMilis/100;
				} else {
					flyingHeight += elapsedMilis/50;
				}
				// The overshoot is clamped to the target, and a new target is picked in the
				// opposite band so the bobbing reverses.
				if (flyingHeight > target)
				{
					flyingHeight = target;
					target = (int) (40+Math.random()*10);
					movingUp=false;
				}
			} else {
				if (flyingHeight < target+3)
				{
					flyingHeight -= elapsedMilis/100;
				} else {
					flyingHeight -= elapsedMilis/50;
				}
				if (flyingHeight < target)
				{
					flyingHeight = target;
					target = (int) (75+Math.random()*10);
					movingUp=true;
				}
			}
		}
		propTimer -= elapsedMilis;
		// The reset value sets the propeller flicker period: 34 ms from step 4 onward, 60 ms
		// before.
		if (propTimer < 0)
		{
			if (step >= 4)
			{
				propTimer = 34;
			} else {
				propTimer = 60;
			}
		}

		blink -= elapsedMilis;
		if (blink < 0)
		{
			blink = (float) (400+Math.random()*1200);
		}
		
		if (isOnFire)
		{
			lastSmoke -= elapsedMilis;
			// A new puff is spawned every 600–1300 ms at full or near-full opacity.
			if (lastSmoke <= 0)
			{
				lastSmoke = (float) (600+Math.random()*700);
				
				mSmokeX = parent.mCanvasWidth/2+60;
				// yOffset*2 is added here because the draw subtracts the current yOffset*2, so the
				// puff appears next to the plane and then drifts with the scrolling view.
				mSmokeY = parent.mCanvasHeight/2+(flyingHeight-74)+yOffset*2;
				mSmokeOpacity = (float) (0.8f + Math.random()*0.2);
				
			}
		}
		
		//move cloud
		mCloudX1 -=(elapsedMilis/12);
		// Once a cloud passes x -200 it restarts off the right edge with a new random height and
		// size; cloud 2 moves faster (elapsed/8 against elapsed/12) and is drawn in front.
		if (mCloudX1 < -200)
		{
			mCloudX1 = parent.mCanvasWidth+100;
			mCloudY1 = (float) (40+Math.random()*200);
			mCloudSize1 = (float) (0.7f + Math.random()*0.25f);
		}
		//move cloud 2
		mCloudX2 -=(elapsedMilis/8);
		if (mCloudX2 < -200)
		{
			mCloudX2 = parent.mCanvasWidth+100;
			mCloudY2 = (float) (40+Math.random()*200);
			mCloudSize2 = (float) (0.9f + Math.random()*0.3f);
		}
		
		mBgX -=(elapsedMilis/30);
		// Each time the ground wraps, it switches to the rain mountains after step 2 or in the
		// epilogue.
		if (mBgX < -100)
		{
			mBgX = parent.mCanvasWidth+80;
			if (step > 2 || mLevelChoice == EPILOGUE)
			{
				bg = SpriteHandler.mBgMountainRain;
			} else {
				bg = SpriteHandler.mBgMountainNorm;
			}
		}
		
		if (isOnFire)
		{
			mSmokeX -=(elapsedMilis/4);
			if (mSmokeOpacity > 0)
			{
				// Opacity drops by 1 every 500 ms, so a 0.8 puff vanishes after about 400 ms; it
				// may go slightly below zero before the check stops it.
				mSmokeOpacity -=(elapsedMilis/500);
			}
		}
		
		// Neither the script nor waitTimer advances while a conversation runs, so each step waits
		// until the dialogue started by the previous step has finished.
		if (!parent.getConversation().isRunning())
		{
			if (waitTimer <= 0)
			{
				//move to next step
				if (step < mLastState)
				{
					// fade to black for epilog
					if (step == 5 && mLevelChoice == EPILOGUE) {
						// While fading, waitTimer stays at or below zero, so this runs every
						// update; mFading drops from 1 to 0 in about 7 seconds before the script
						// moves to step 6.
						mFading -= elapsedMilis / 7000f;
						if (mFading <= 0) {
							step++;
						}
					} else {
						step++;
						
						if (mLevelChoice == EPILOGUE)
						{
							switch (step)
							{
								case 1:
									//start epilog
									parent.startConversation(R.array.conversation_rain_epilogue_1);
									break;
								case 2:
									waitTimer = 2500;
									break;
								case 3:
									//start epilog
									parent.startConversation(R.array.conversation_rain_epilogue_2);
									break;
								case 4:
									waitTimer = 1500;
									break; 
								case 7:
									// Full brightness is restored for the last conversation after
									// the fade.
									mFading = 1.0f;
									parent.startConversation(R.array.conversation_rain_epilogue_3);
									break;
								case 8:
									parent.playSound(40,false);
									parent.stopSoundLoops();
									endFlyingState(false);
									break;
							}
						} else { 
							switch (step) {
							case 1:
								// start conversation
								parent.startConversation(R.array.conversation_rain_infight_1);
								break;

							case 2:
								waitTimer = 1500;
								break;
							case 3:
								// start Conversation
								parent.startConversation(R.array.conversation_rain_infight_2);
								break;
							case 4:
								waitTimer = 1500;
								break;
							case 5:
								//lets freak em out :D
								isOnFire = true;

								parent.startConversation(R.array.conversation_rain_infight_3);
								break;
							case 6:
								this.waitTimer = 200;
								parent.playSound(40, false);
								parent.stopSoundLoops();
							}
						}
					}
				} else {
					//end state
					if (mLevelChoice != EPILOGUE)
					{
						// The view scrolls while the plane falls; the state ends once flyingHeight
						// drops below -150.
						yOffset -= (elapsedMilis/50);
						if (flyingHeight < -150)
						{
							endFlyingState(true);
						}
					}
				}
			} else {
				waitTimer -= elapsedMilis;
			}
			
		}
	}
	
	private void endFlyingState(boolean withExplosionSound)
	{
		// hasEnded keeps the preferences from being written and the explosion sound from playing
		// more than once, even though this method can be reached on more than one update.
		if (!hasEnded)
		{
			//level complete save
			SharedPreferences highScoreSettings = parent.getContext().getSharedPreferences("levelProgress", 0);
			SharedPreferences.Editor prefsEditor = highScoreSettings.edit();
			// Example: chapter 3, level 4 writes "Level_3_4"=2, "Level_3_5"=1 and "Level_3_4_b"=1.
			prefsEditor.putInt("Level_"+mChapter+"_"+mLevelChoice, 2);
			
			//next level available
			prefsEditor.putInt("Level_"+mChapter+"_"+(mLevelChoice+1), 1);
			
			//bonus available
			prefsEditor.putInt("Level_"+mChapter+"_"+mLevelChoice+"_b", 1);
			
			// commit writes the preferences synchronously before the state ends.
			prefsEditor.commit();	
			
			hasEnded = true;
			if (withExplosionSound)
			{
				parent.playSound(6,false);
			}
		}
		
		// Sound loops are stopped and the state ended on every call, even when hasEnded was
		// already set.
		parent.stopSoundLoops();
		
		super.endState();
	}
}
