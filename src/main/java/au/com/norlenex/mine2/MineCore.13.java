package au.com.norlenex.mine2;

import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.SimpleStar;
import javax.microedition.khronos.opengles.GL10;

public class MineCore extends AndroidGLGame implements LoadingListener {

    GLSprite mCampStore;
    GLSprite mCampPot;
    GLSprite mCampLine;
    GLSprite mCampPatch;
    GLSprite mMuseum;
    GLSprite mShop;
    GLSprite mCampLight;
    GLSprite mMuseumLight;
    GLSprite mShopLight;
    GLSprite mSunBg;
    float xOffset = 0;
    float yOffset = 0;
    public float mCanvasHeight = 320, mCanvasWidth = 480;
    private float mSunRot = 0;
    private float mBladeRot = 0;
    public float mSurfaceYOffset = 0;
    private float mSunHeight = 100;
    private float mMoonHeight = 0;
    private double mRaininess = 0;
    private float mSleepTimer = 0;
    private SimpleStar[] mSimpleStars;
    private NewInventory mInventory;
    private LevelSpecification levelSpec;
    private int mTheme = 0;
    public boolean mIsAdventure;
    private float mTransitionPlane;
    private ParticleHandler particleHandler;
    
    GLSprite mGrassForeSnowB;
	
	private void drawSurfaceBackground(int playerPosX, int playerPosY, GL10 gl){

        // glColor4f is global state, so every sprite takes the colour last set. Each colour block
        // must stay ahead of the draws it is meant to tint.
        setBlend(gl, 1);
        if(mSunHeight > 0){

            float changeR, changeG, changeB;

            // Sky tint per theme. Theme 2 holds dark red above height 10 and fades to black below;
            // at height 10 both branches give (0.5, 0.1, 0.1). The default theme at height 5 gives
            // (0.5, 0.275, 0.275).
            if(mTheme == 2){
                if(mSunHeight > 10){
                    gl.glColor4f(0.5f,0.1f,0.1f,1);
                }else{
                    changeR = 0.5f * (mSunHeight/10);
                    changeG = (0 + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    changeB = (0 + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    if(changeR >1)changeR = 1;
                    if(changeG >1)changeG = 1;
                    if(changeB >1)changeB = 1;
                    gl.glColor4f(changeR,changeG,changeB,1);
                }
            }else if(mTheme == 11){
                if(mSunHeight > 10){
                    changeG = 0.3f + 0.5f * (mSunHeight/50);
                    changeB = 0.3f + 0.5f * (mSunHeight/50);
                    if(changeG >1)changeG = 1;
                    if(changeB >1)changeB = 1;
                    gl.glColor4f(1,changeG,changeB,1);
                }else{
                    changeR = 0.8f * (mSunHeight/10);
                    changeG = (0.3f + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    changeB = (0.3f + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    if(changeR >1)changeR = 1;
                    if(changeG >1)changeG = 1;
                    if(changeB >1)changeB = 1;
                    gl.glColor4f(changeR,changeG,changeB,1);
                }
            }else{
                if(mSunHeight > 10){
                    changeG = 0.5f + 0.5f * (mSunHeight/50);
                    changeB = 0.5f + 0.5f * (mSunHeight/50);
                    if(changeG >1)changeG = 1;
                    if(changeB >1)changeB = 1;
                    gl.glColor4f(1,changeG,changeB,1);
                }else{
                    changeR = 1 * (mSunHeight/10);
                    changeG = (0.5f + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    changeB = (0.5f + 0.5f * (mSunHeight/50)) * (mSunHeight/10);
                    if(changeR >1)changeR = 1;
                    if(changeG >1)changeG = 1;
                    if(changeB >1)changeB = 1;
                    gl.glColor4f(changeR,changeG,changeB,1);
                }
            }

            drawSprite(gl, mSunBg, 0,0,yOffset+mSurfaceYOffset-180,2,0,1,1);

            setBlend(gl, 2);

            //Sun Rays (only drawn outside the tech theme)
            if(mTheme != 2 && mSunHeight > 30){
                // At sun height 75 with no rain the rays get alpha 0.5, and raininess 20 halves
                // that to 0.25. Only the upper end is clamped.
                float impactSun = 1 * ((mSunHeight-50)/50);
                impactSun *= (float)(1-mRaininess/40);
                if(impactSun > 1)impactSun = 1;

                gl.glColor4f(1,1,1, impactSun);

                if(mTheme != 11)
                    drawSprite(gl, SpriteHandler.sunBigRays, 600 - (xOffset / 4),1,yOffset+mSurfaceYOffset-(211-mSunHeight*2), 1, -mSunRot,1,1);
            }


            //Sun
            if(mTheme == 11){
                changeG = 0.5f + 0.5f * (mSunHeight/50);
                changeB = 0.5f + 0.5f * (mSunHeight/50);
                if(changeG >1)changeG = 1;
                if(changeB >1)changeB = 1;
                gl.glColor4f(1,changeG,changeB,1);

                setBlend(gl, 1);
                drawSprite(gl, SpriteHandler.sun, 600 - (xOffset / 4),1,yOffset+mSurfaceYOffset-(211-mSunHeight*2), 1, 0,1,1);

                gl.glColor4f(0,0,0,1);
                drawSprite(gl, SpriteHandler.cutoff, 0,0,yOffset+mSurfaceYOffset-(188),3,0,1,1);
            }else{
                changeG = 0.5f + 0.5f * (mSunHeight/50);
                changeB = 0.5f + 0.5f * (mSunHeight/50);
                if(changeG >1)changeG = 1;
                if(changeB >1)changeB = 1;
                gl.glColor4f(1,changeG,changeB,1);

                setBlend(gl, 2);
                drawSprite(gl, SpriteHandler.sun, 600 - (xOffset / 4),1,yOffset+mSurfaceYOffset-(211-mSunHeight*2), 1, 0,1,1);

                setBlend(gl, 1);
                drawSprite(gl, SpriteHandler.sun, 600 - (xOffset / 4),1,yOffset+mSurfaceYOffset-(211-mSunHeight*2), 1, 0,1,1);
            }

            // The black cutoff strip comes after the sun and rays, so it covers whatever of them
            // lies under it.
            gl.glColor4f(0,0,0,1);
            drawSprite(gl, SpriteHandler.cutoff, 0,0,yOffset+mSurfaceYOffset-(188),3,0,1,1);

        }

        if(mSunHeight < 15){
            // 0.067 is about 1/15, so this alpha reaches about 0 at the star cut-off height of 15.
            // The per-star colour below replaces it whenever the array holds stars.
            gl.glColor4f(1, 1, 1, 1.0f - mSunHeight*0.067f);

            setBlend(gl, 2);
            for(SimpleStar simpStar : mSimpleStars){
                if(mSunHeight > 0){
                    // Stars fade faster than the overall alpha: the factor is 0.5 at height 5 and
                    // 0 at height 10. At height 0 or below each star uses its own opacity
                    // unscaled. mSimpleStars must be non-null whenever the sun is below 15.
                    float opacity = simpStar.getOpacity() * (1.0f - mSunHeight*0.1f);
                    if(opacity > 1)
                        opacity = 1;
                    gl.glColor4f(1, 1, 1, opacity);
                }else
                    gl.glColor4f(1, 1, 1, simpStar.getOpacity());
                drawSprite(gl, SpriteHandler.starSprite, simpStar.getX(), 1, yOffset + mSurfaceYOffset + simpStar.getY(), 1, 0, simpStar.getSize(), simpStar.getSize());
            }
            
            //Darken the surface background when night only
            float blueModeAmount = 1 * ((mSunHeight)/30);
            float redModeAmount = 0.3f * ((mSunHeight)/30);
            blueModeAmount += 0.3f;
            redModeAmount += 0.3f;
            // The value named blueModeAmount goes into the red channel and redModeAmount into
            // green. Height 0 gives (0.3, 0.3, 0.6).
            gl.glColor4f(blueModeAmount, redModeAmount, 0.6f, 1);
        }
        
        
        setBlend(gl, 1);

        if(mMoonHeight > 0){
            gl.glColor4f(1, 1, 1, 1);
            drawSprite(gl, SpriteHandler.moon, 390, 1, yOffset+mSurfaceYOffset + 230 - (mMoonHeight*1.9f), 1, 0,1,1);
        }



        // hasWindTurbines() is read as three states: 0 draws the towers and smoke only, 1 draws
        // towers, smoke and turbines, and 2 draws the turbines with no towers or smoke.
        if(mTheme == 11 && levelSpec.hasWindTurbines() != 2){
            // The smoke uses the same 0.2 parallax and baseline as the towers so the two stay
            // together.
            particleHandler.drawSurfaceSmokeBackground(gl, -(xOffset*0.2f), (mCanvasHeight/2 - (330 - (yOffset + mSurfaceYOffset))));
        }

        //Sun colouring
        float changeR, changeG, changeB;
        // Hill tint: height 15 gives (0.8, 0.45, 0.6) and height 40 gives (1, 0.8, 0.8), and from
        // 50 up it is white. Both branches meet at height 30 with (1, 0.6, 0.6).
        if(mSunHeight < 30){
        	float blueModeAmount = 1 * (mSunHeight/30);
            float redModeAmount = 0.3f * ((mSunHeight)/30);
            blueModeAmount += 0.3f;
            redModeAmount += 0.3f;
            if(blueModeAmount > 1)blueModeAmount = 1;
            if(redModeAmount > 1)redModeAmount = 1;
            gl.glColor4f(blueModeAmount, redModeAmount, 0.6f, 1);
        }else{
            changeR = 1 * (mSunHeight/30);
            changeG = 1 * (mSunHeight/50);
            changeB = 1 * (mSunHeight/50);
            if(changeR >1)changeR = 1;
            if(changeG >1)changeG = 1;
            if(changeB >1)changeB = 1;
            gl.glColor4f(changeR,changeG,changeB,1);
        }



        //Hills
        if(mTheme == 11){
            if(levelSpec.hasWindTurbines() != 2){
                drawSprite(gl, SpriteHandler.mBgTechTower, 670 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (330 - (yOffset + mSurfaceYOffset))),2,0,1,1);
                drawSprite(gl, SpriteHandler.mBgTechTower, 480 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (330 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            }

            if(levelSpec.hasWindTurbines() > 0){
                drawSprite(gl, SpriteHandler.mBgTechWindTurbine, 626 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (315 - (yOffset + mSurfaceYOffset))),2,0,1,1.1f);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 670 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot,-32,-32,1,1);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 670 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot+120,-32,-32,1,1);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 670 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot+240,-32,-32,1,1);
                drawSprite(gl, SpriteHandler.mBgTechWindTurbineTop, 661 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (190 - (yOffset + mSurfaceYOffset))),2,0,1,1);

                drawSprite(gl, SpriteHandler.mBgTechWindTurbine, 336 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (315 - (yOffset + mSurfaceYOffset))),2,0,1,1.1f);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 380 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot,-32,-32,1,1);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 380 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot+120,-32,-32,1,1);
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 380 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,mBladeRot+240,-32,-32,1,1);
                drawSprite(gl, SpriteHandler.mBgTechWindTurbineTop, 371 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (190 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            }
        }else{
            // Layers scroll at different fractions of xOffset: 0.2 for the hills, 0.3 for the
            // arch, 0.96 for the trees, and the full amount for buildings and camp.
            drawSprite(gl, SpriteHandler.mBgMountain, 670 - (xOffset*0.2f), 0,(mCanvasHeight/2 - (330 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            drawSprite(gl, SpriteHandler.mBgArch, 500 - (xOffset*0.3f), 0,(mCanvasHeight/2 - (260 - (yOffset + mSurfaceYOffset))),2,0,1.5f,1.5f);
        }

        //Trees
        if(mTheme == 10){
            // Theme 10 places four trees 256 units apart.
            drawTree(gl, 1600 - (xOffset * 0.96f));
            drawTree(gl, 1856 - (xOffset * 0.96f));
            drawTree(gl, 2112 - (xOffset * 0.96f));
            drawTree(gl, 2368 - (xOffset * 0.96f));
        }else{
            drawTree(gl, 1088 - (xOffset * 0.96f));
            drawTree(gl, 1792 - (xOffset * 0.96f));
            drawTree(gl, 2176 - (xOffset * 0.96f));
        }


        //Shop, museum and/or biplane etc
        if(levelSpec.hasShop())
            drawSprite(gl, mShop, 2304 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        if(!mIsAdventure || levelSpec.hasMuseum())
            drawSprite(gl, mMuseum, 1408 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        if(levelSpec.hasBiplane() == 1){
            // For hasBiplane() == 1, mTransitionPlane drives the wreck. In (0, 4000] the intact
            // plane shows, in (4000, 8000) the two crossfade, and at 0 or below or at 8000 and
            // above only the wreck shows. At 6000 both sprites get alpha 0.5.
            if(mTransitionPlane > 0 && mTransitionPlane < 8000){
                if(mTransitionPlane > 4000){
                    setBlend(gl, 0);

                    gl.glColor4f(1,1,1,((mTransitionPlane - 4000)/4000));
                    drawSprite(gl, SpriteHandler.biplane_wreck, 1152 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
                    gl.glColor4f(1,1,1,1-((mTransitionPlane - 4000)/4000));
                    drawSprite(gl, SpriteHandler.biplane, 1152 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);

                    gl.glColor4f(1,1,1,1);

                    setBlend(gl, 1);
                }else{
                    drawSprite(gl, SpriteHandler.biplane, 1152 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
                }
            }else{
                drawSprite(gl, SpriteHandler.biplane_wreck, 1152 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            }
        }else if(levelSpec.hasBiplane() == 2){
            drawSprite(gl, SpriteHandler.biplane, 1152 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        }

        // hasTurbine() acts as a build stage: above 0 draws the tower, above 1 adds the first
        // blade and the top, above 2 the second blade, above 3 the third. These blades keep fixed
        // angles and do not follow mBladeRot.
        if(levelSpec.hasTurbine() > 0){
            drawSprite(gl, SpriteHandler.mBgTechWindTurbine, 2048 - (xOffset + 30), 0,(mCanvasHeight/2 - (315 - (yOffset + mSurfaceYOffset))),2,0,1,1.1f);
            if(levelSpec.hasTurbine() > 1)
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 2092 - (xOffset + 30), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,0,-32,-32,1,1);
            if(levelSpec.hasTurbine() > 2)
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 2092 - (xOffset + 30), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,120,-32,-32,1,1);
            if(levelSpec.hasTurbine() > 3)
                drawSpriteWithRotOffset(gl, SpriteHandler.mBgTechWindBlade, 2092 - (xOffset + 30), 0,(mCanvasHeight/2 - (180 - (yOffset + mSurfaceYOffset))),2,240,-32,-32,1,1);
            // The top is drawn after the blades so it lands over them.
            if(levelSpec.hasTurbine() > 1)
                drawSprite(gl, SpriteHandler.mBgTechWindTurbineTop, 2083 - (xOffset + 30), 0,(mCanvasHeight/2 - (190 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        }


        //Camp
        if(mIsAdventure || mInventory.getCampLevel() >= 1)
        	drawSprite(gl, mCampStore, 1792 - (xOffset + 60), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        // Camp level 1 adds the store, 2 the pot and 3 the line. The patch shows below level 4,
        // and adventure mode shows every piece. mInventory is only read outside adventure mode.
        if(mIsAdventure || mInventory.getCampLevel() >= 2)
            drawSprite(gl, mCampPot, 1792 - (xOffset - 67), 0,(mCanvasHeight/2 - (318 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        if(mIsAdventure || mInventory.getCampLevel() >= 3)
            drawSprite(gl, mCampLine, 1792 - (xOffset - 17), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        
        // The base camp is drawn after the store, pot and line, so it sits in front of them. The
        // patch is drawn after it and goes on top.
        drawSprite(gl, SpriteHandler.camp, 1792 - (xOffset + 64), 0,(mCanvasHeight/2 - (324 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        
        if(mIsAdventure || mInventory.getCampLevel() < 4)
            drawSprite(gl, mCampPatch, 1792 - (xOffset + 25), 0,(mCanvasHeight/2 - (314 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        

        // Night lights are drawn untinted over the tinted buildings. The camp light shows only
        // while mSleepTimer is exactly 0. The museum light uses the same condition as the museum
        // sprite.
        if(mSunHeight <= 0){
            gl.glColor4f(1, 1, 1, 1);
            setBlend(gl, 1);
            if(levelSpec.hasShop())
                drawSprite(gl, mShopLight, 2304 - (xOffset + 30), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            if(mSleepTimer == 0)
                drawSprite(gl, mCampLight, 1792 - (xOffset + 3), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
            if(!mIsAdventure || levelSpec.hasMuseum())
                drawSprite(gl, mMuseumLight, 1408 - (xOffset + 55), 0,(mCanvasHeight/2 - (320 - (yOffset + mSurfaceYOffset))),2,0,1,1);
        }





        // With a canvas width of 480 and xOffset 0 this is 2096. The width scale of -1 below
        // mirrors the grass sprite.
        float grassForeX = 1856 - xOffset + (mCanvasWidth/2);
        // The foreground grass tint is the hill tint less 0.1. Height 0 gives (0.2, 0.2, 0.5), and
        // height 50 and up gives (0.9, 0.9, 0.9).
        if(mSunHeight > 30){
            changeG = 1 * ((mSunHeight)/50);
            changeB = 1 * ((mSunHeight)/50);
            if(changeG >1)changeG = 1;
            if(changeB >1)changeB = 1;
            gl.glColor4f(0.9f,changeG - 0.1f,changeB - 0.1f,1);
        }else{
        	float blueModeAmount = 1 * ((mSunHeight)/30);
            float redModeAmount = 0.3f * ((mSunHeight)/30);
            blueModeAmount += 0.3f;
            redModeAmount += 0.3f;
            if(blueModeAmount > 1)blueModeAmount = 1;
            if(redModeAmount > 1)redModeAmount = 1;
            gl.glColor4f(blueModeAmount - 0.1f, redModeAmount - 0.1f, 0.5f, 1);
        }


	    	if(mTheme == 1 || mTheme == 3){//Snow
	    		drawSprite(gl, mGrassForeSnowB, grassForeX, 0,(mCanvasHeight/2 - (321 - (yOffset + mSurfaceYOffset))),2,0,-1,1);
	    	}else{
	    		drawSprite(gl, SpriteHandler.grass_fore_b, grassForeX, 0,(mCanvasHeight/2 - (321 - (yOffset + mSurfaceYOffset))),2,0,-1,1);
	    	}
            
        if(mTheme == 11)
            drawSprite(gl, SpriteHandler.grass_fore_a, grassForeX+1472, 0,(mCanvasHeight/2 - (321 - (yOffset + mSurfaceYOffset))),2,0,-1,1);
        // Resets to white so draws after this method are not tinted.
        gl.glColor4f(1, 1, 1, 1);
    }
	
	
	
}
