package au.com.norlenex.mine2;
import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.opengl.GLU;
import android.os.Build;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.CampStatus;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.ShopStatus;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.types.SimpleStar;
import au.com.norlenex.mine2.types.Tile;
import java.util.Stack;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Core of the GL game. It is also its own LoadingListener, so startup progress is reported back
 * into this object.
 */
public class MineCore extends AndroidGLGame implements LoadingListener{
	private boolean isFroyo;
	private boolean isHd;
	
	private CampStatus camp;
	private MuseumStatus museum;
	private ShopStatus shop;
	private Tile[][] mGrid;
	
	private LoadingListener mLoadingListener;
	
	public float mCanvasHeight = 320;
	public float mCanvasWidth = 480;
	
	private SimpleStar[] mSimpleStars;
	
	/**
	 * 0 falls through to the normal texture set in checkThemeSprites.
	 */
	private int mTheme = 0;
	
	private boolean hideProgressIntro;

	/**
	 * Survives re-creation of the GL context, so init treats a non-empty stack as a restart, not a
	 * first start.
	 */
	private Stack<GameState> mStateStack;

	private Activity mParent;
	@Override
	protected void init(GL10 gl, EGL10 egl, EGLDisplay display, EGLSurface surface) {
	    
        int apiVersion = Build.VERSION.SDK_INT; 
        isFroyo = apiVersion >= Build.VERSION_CODES.FROYO;
        
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE); // Set Texture Environment
		gl.glEnable(GL10.GL_TEXTURE_2D);
		
        /* Point to our buffers */
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
        /* Enable the texture state */
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        
		gl.glDisable(GL10.GL_DEPTH_TEST); //GL_DEPTH_TEST
		gl.glDisable(GL10.GL_LIGHTING); //Turn Off light
		gl.glEnable(GL10.GL_BLEND);
		// Blend mode 0 is used for setup, and mode 1 is set before the loading frame is drawn.
		setBlend(gl, 0);
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();		
		
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        
        // A non-empty state stack means the GL context is being recreated
        boolean isRestart = false;
        // This is a restart. From here on init only ever sets hideProgressIntro to true, so the
        // white intro screen and progress bar appear on a first start only.
        if (!mStateStack.empty()){
        	isRestart = true;
        	hideProgressIntro = true;
        }
        
        // Set before the progress call further down, so that call reaches this object.
        mLoadingListener = this;
        
        // The loading sprites are created before setupSprites, so a frame can be shown while the
        // full sprite set loads.
        SpriteHandler.loading = createSprite(gl, getContext(), R.drawable.loading, 128, 128, false);
        SpriteHandler.loadingBar = createSprite(gl, getContext(), R.drawable.prog_bar, 100, 26, false);
        SpriteHandler.loadingBarBase = createSprite(gl, getContext(), R.drawable.prog_bar_base, 107, 28, false);
        
        // Matrix mode is still MODELVIEW here, left by the reset above. The ortho mapping
        // therefore goes into the identity modelview matrix: x runs 0..480 and y 0..320, with the
        // origin at the bottom left.
        GLU.gluOrtho2D(gl, 0, mCanvasWidth, 0, mCanvasHeight); // set to screen dimensions
        
        // The clear colour is black on restarts and white on a first start.
        if (hideProgressIntro){
        	gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        }else{
        	gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
        setBlend(gl, 1); 

        // Centred on the 480x320 canvas, at (240, 160).
        drawSprite(gl, SpriteHandler.loading, mCanvasWidth / 2, 1, mCanvasHeight / 2, 1, 0.0f, 1.0f, 1.0f, false);
        // The left edge is at 240 - 50 = 190, half of the 100-pixel bar width left of centre.
        if (!hideProgressIntro)
        	drawSprite(gl, SpriteHandler.loadingBarBase, mCanvasWidth / 2 - 50, 0, 50.0f, 2, 0.0f, 1.0f, 1.0f);
        
        // Shows the loading frame now, before the slow sprite setup below.
        egl.eglSwapBuffers(display, surface);
        
        // Reads the options file in mode 0, which is private to the app.
        SharedPreferences prefs = getContext().getSharedPreferences("GM2Options", 0);  
        
        // When the "lifx" option is on, the parent activity must be a MineMain for this cast to
        // hold.
        boolean lifx = prefs.getBoolean("lifx", false);
        if (lifx){
            ((MineMain) mParent).connectLifx(false);
        }
        
        boolean sound = prefs.getBoolean("sound", true);
        setSound(sound);
        
        // Stays null on a restart, with sound off, or if MediaPlayer.create fails, so the release
        // below is skipped.
        MediaPlayer mp = null; 
        // The intro sound plays only on a first start with sound enabled. It runs while the
        // sprites load and is released once they are done.
        if (sound && !isRestart){
        	mp = MediaPlayer.create(getContext(), R.raw.psymintro);
        	if (mp != null){
	            mp.start();
        	}
        }
        
        // HD defaults to on when the option has never been saved.
        isHd = prefs.getBoolean("hd", true);
        
        // Runs on restarts too, because the textures belong to the GL context that is being set
        // up.
        setupSprites(gl, 0, isHd, getContext());
        checkSprites(gl, getContext(), false);
        
        // Stars, shop, museum and camp are built only on a first start. A restart keeps the
        // existing objects and their state.
        if(!isRestart){
	        mSimpleStars = new SimpleStar[12];
	        // The x positions lie within the 480-wide canvas. The last argument comes from
	        // Math.random, so it lies in [0, 1).
	        mSimpleStars[0] = new SimpleStar(240, 0, 0.8f, (float) Math.random());
	        mSimpleStars[1] = new SimpleStar(140, 50, 0.6f, (float) Math.random());
	        mSimpleStars[2] = new SimpleStar(80, 10, 0.4f, (float) Math.random());
	        mSimpleStars[3] = new SimpleStar(440, -20, 0.8f, (float) Math.random());
	        mSimpleStars[4] = new SimpleStar(320, -80, 0.3f, (float) Math.random());
	        mSimpleStars[5] = new SimpleStar(60, -10, 0.6f, (float) Math.random());
	        mSimpleStars[6] = new SimpleStar(300, 40, 0.8f, (float) Math.random());
	        mSimpleStars[7] = new SimpleStar(270, -10, 0.3f, (float) Math.random());
	        mSimpleStars[8] = new SimpleStar(360, -70, 0.4f, (float) Math.random());
	        mSimpleStars[9] = new SimpleStar(210, 70, 0.6f, (float) Math.random());
	        mSimpleStars[10] = new SimpleStar(50, -100, 0.5f, (float) Math.random());
	        mSimpleStars[11] = new SimpleStar(160, -50, 0.7f, (float) Math.random());        
	        
	    	// Passes the shop's list of thirteen ids.
	    	shop = new ShopStatus(this, new int[]{105, 108, 130, 102, 103, 101, 118, 120, 106, 117, 111, 124, 112});
	    	museum = new MuseumStatus(this);
	    	camp = new CampStatus(this);
        }
        if (mp != null){
        	mp.release();
        }
        
        // Reports 88 of 100 before the grid is rebuilt or the game state is reset.
        if (mLoadingListener != null)
        	mLoadingListener.notifyProgress(88, 100);
        
        // A restart with an existing grid keeps the game and only rebuilds visuals. Theme textures
        // are reapplied before tiles are rebuilt, so tiles pick up the current theme. Any other
        // case, including a restart with a null grid, resets the game state.
        if(isRestart && mGrid != null){
            checkThemeSprites();
        	// Rows come from mGrid.length and columns from mGrid[0].length, so every row must be
        	// as long as the first. An empty grid skips the loop, so mGrid[0] is never read.
        	// rebuildTile takes the column first, then the row.
        	for(int i = 0; i < mGrid.length; i++){
        		for(int j = 0; j < mGrid[0].length; j++){
        			rebuildTile(j, i, true);
        		}
        	}
        }else{
        	resetGameState();
        }
	}
	
    /**
     * The dirt, bedrock, ladder, lift, grass, temple and background sprites are shared slots whose
     * textures are swapped per theme. Themes 11 and 10 have their own sets, and any other value
     * restores the normal set. Each branch reassigns the slots, so a theme change does not leave
     * textures from the previous theme behind.
     */
    private void checkThemeSprites(){
        if (mTheme == 11){
            SpriteHandler.dirt.setTexture(SpriteHandler.techdirt.getTexture());
            SpriteHandler.dirtBg.setTexture(SpriteHandler.techdirtBg.getTexture());
            SpriteHandler.dirtBg1.setTexture(SpriteHandler.techdirtBg1.getTexture());
            SpriteHandler.dirtBg2.setTexture(SpriteHandler.techdirtBg2.getTexture());
            SpriteHandler.dirtSt1.setTexture(SpriteHandler.techdirtSt1.getTexture());
            SpriteHandler.dirtSt2.setTexture(SpriteHandler.techdirtSt2.getTexture());
            SpriteHandler.dirtSt3.setTexture(SpriteHandler.techdirtSt3.getTexture());
            SpriteHandler.dirtSt4.setTexture(SpriteHandler.techdirtSt4.getTexture());
            
            // Theme 11 uses the rain bedrock textures as well.
            SpriteHandler.bedrock.setTexture(SpriteHandler.rainbedrock.getTexture());
            SpriteHandler.bedrock2.setTexture(SpriteHandler.rainbedrock2.getTexture());
            
            SpriteHandler.liftmoving.setTexture(SpriteHandler.liftmovingTech.getTexture());
            SpriteHandler.liftShaft.setTexture(SpriteHandler.liftShaftTech.getTexture());
            SpriteHandler.liftstopped.setTexture(SpriteHandler.liftstoppedTech.getTexture());
            SpriteHandler.brokenLifta.setTexture(SpriteHandler.brokenLiftaTech.getTexture());
            SpriteHandler.brokenLiftb.setTexture(SpriteHandler.brokenLiftbTech.getTexture());
            SpriteHandler.coga.setTexture(SpriteHandler.cogaTech.getTexture());
            SpriteHandler.cogb.setTexture(SpriteHandler.cogbTech.getTexture());
            
            SpriteHandler.ladder.setTexture(SpriteHandler.ladderTech.getTexture());
            SpriteHandler.ladderFire.setTexture(SpriteHandler.ladderTech.getTexture());
            SpriteHandler.support.setTexture(SpriteHandler.supportTech.getTexture());
            SpriteHandler.supportTop.setTexture(SpriteHandler.supportTopTech.getTexture());
            
            SpriteHandler.dirt_grass.setTexture(SpriteHandler.dirt_grass_normal.getTexture());
            SpriteHandler.grass_fore_a.setTexture(SpriteHandler.grass_fore_a_normal.getTexture());
            SpriteHandler.grass_fore_b.setTexture(SpriteHandler.grass_fore_b_normal.getTexture());
            SpriteHandler.grass_fore_bs.setTexture(SpriteHandler.grass_fore_bs_normal.getTexture());
            
            SpriteHandler.temple_single_seethru.setTexture(SpriteHandler.temple_single_light_seethru.getTexture());
            SpriteHandler.temple_single.setTexture(SpriteHandler.temple_single_light.getTexture());
            SpriteHandler.temple_single_broken.setTexture(SpriteHandler.temple_single_light.getTexture());
            
            SpriteHandler.temple_double_a.setTexture(SpriteHandler.temple_double_a_light.getTexture());
            SpriteHandler.temple_double_b.setTexture(SpriteHandler.temple_double_b_light.getTexture());
            SpriteHandler.temple_double_a_broken.setTexture(SpriteHandler.temple_double_a_light.getTexture());
            SpriteHandler.temple_double_b_broken.setTexture(SpriteHandler.temple_double_b_light.getTexture());
            
            SpriteHandler.mBgMountain.setTexture(SpriteHandler.mBgMountainNorm.getTexture());
            SpriteHandler.mBgArch.setTexture(SpriteHandler.mBgArchNorm.getTexture());
            SpriteHandler.mTreeTrunk.setTexture(SpriteHandler.mTreeTrunkNorm.getTexture());
            
            // For theme 11, mBgMountain ends with the tech tower texture, because this comes after
            // the assignment above.
            SpriteHandler.mBgMountain.setTexture(SpriteHandler.mBgTechTower.getTexture());
            
        }else if (mTheme == 10){
            SpriteHandler.dirt.setTexture(SpriteHandler.raindirt.getTexture());
            SpriteHandler.dirtBg.setTexture(SpriteHandler.raindirtBg.getTexture());
            SpriteHandler.dirtBg1.setTexture(SpriteHandler.raindirtBg1.getTexture());
            SpriteHandler.dirtBg2.setTexture(SpriteHandler.raindirtBg2.getTexture());
            SpriteHandler.dirtSt1.setTexture(SpriteHandler.raindirtSt1.getTexture());
            SpriteHandler.dirtSt2.setTexture(SpriteHandler.raindirtSt2.getTexture());
            SpriteHandler.dirtSt3.setTexture(SpriteHandler.raindirtSt3.getTexture());
            SpriteHandler.dirtSt4.setTexture(SpriteHandler.raindirtSt4.getTexture());
            
            SpriteHandler.bedrock.setTexture(SpriteHandler.rainbedrock.getTexture());
            SpriteHandler.bedrock2.setTexture(SpriteHandler.rainbedrock2.getTexture());
            
            SpriteHandler.ladder.setTexture(SpriteHandler.ladderNormal.getTexture());
            SpriteHandler.ladderFire.setTexture(SpriteHandler.ladderFireNormal.getTexture());
            SpriteHandler.support.setTexture(SpriteHandler.supportNormal.getTexture());
            SpriteHandler.supportTop.setTexture(SpriteHandler.supportTopNormal.getTexture());
            
            SpriteHandler.liftmoving.setTexture(SpriteHandler.liftmovingNormal.getTexture());
            SpriteHandler.liftShaft.setTexture(SpriteHandler.liftShaftNormal.getTexture());
            SpriteHandler.liftstopped.setTexture(SpriteHandler.liftstoppedNormal.getTexture());
            SpriteHandler.brokenLifta.setTexture(SpriteHandler.brokenLiftaNormal.getTexture());
            SpriteHandler.brokenLiftb.setTexture(SpriteHandler.brokenLiftbNormal.getTexture());
            SpriteHandler.coga.setTexture(SpriteHandler.cogaNormal.getTexture());
            SpriteHandler.cogb.setTexture(SpriteHandler.cogbNormal.getTexture());
            
            SpriteHandler.liftmoving.setTexture(SpriteHandler.liftmovingNormal.getTexture());
            SpriteHandler.liftShaft.setTexture(SpriteHandler.liftShaftNormal.getTexture());
            SpriteHandler.liftstopped.setTexture(SpriteHandler.liftstoppedNormal.getTexture());
            SpriteHandler.brokenLifta.setTexture(SpriteHandler.brokenLiftaNormal.getTexture());
            SpriteHandler.brokenLiftb.setTexture(SpriteHandler.brokenLiftbNormal.getTexture());
            SpriteHandler.coga.setTexture(SpriteHandler.cogaNormal.getTexture());
            SpriteHandler.cogb.setTexture(SpriteHandler.cogbNormal.getTexture());
            
            SpriteHandler.dirt_grass.setTexture(SpriteHandler.dirt_grass_rain.getTexture());
            SpriteHandler.grass_fore_a.setTexture(SpriteHandler.grass_fore_a_rain.getTexture());
            SpriteHandler.grass_fore_b.setTexture(SpriteHandler.grass_fore_b_rain.getTexture());
            SpriteHandler.grass_fore_bs.setTexture(SpriteHandler.grass_fore_bs_rain.getTexture());
            
            SpriteHandler.temple_single_seethru.setTexture(SpriteHandler.temple_single_dark_seethru.getTexture());
            SpriteHandler.temple_single.setTexture(SpriteHandler.temple_single_dark.getTexture());
            SpriteHandler.temple_single_broken.setTexture(SpriteHandler.temple_single_broken_dark.getTexture());
            
            SpriteHandler.temple_double_a.setTexture(SpriteHandler.temple_double_a_dark.getTexture());
            SpriteHandler.temple_double_b.setTexture(SpriteHandler.temple_double_b_dark.getTexture());
            SpriteHandler.temple_double_a_broken.setTexture(SpriteHandler.temple_double_a_broken_dark.getTexture());
            SpriteHandler.temple_double_b_broken.setTexture(SpriteHandler.temple_double_b_broken_dark.getTexture());
            
            SpriteHandler.mBgMountain.setTexture(SpriteHandler.mBgMountainRain.getTexture());
            SpriteHandler.mBgArch.setTexture(SpriteHandler.mBgArchRain.getTexture());
            SpriteHandler.mTreeTrunk.setTexture(SpriteHandler.mTreeTrunkRain.getTexture());
        }else{ //restore
            SpriteHandler.dirt.setTexture(SpriteHandler.normaldirt.getTexture());
            SpriteHandler.dirtBg.setTexture(SpriteHandler.normaldirtBg.getTexture());
            SpriteHandler.dirtBg1.setTexture(SpriteHandler.normaldirtBg1.getTexture());
            SpriteHandler.dirtBg2.setTexture(SpriteHandler.normaldirtBg2.getTexture());
            SpriteHandler.dirtSt1.setTexture(SpriteHandler.normaldirtSt1.getTexture());
            SpriteHandler.dirtSt2.setTexture(SpriteHandler.normaldirtSt2.getTexture());
            SpriteHandler.dirtSt3.setTexture(SpriteHandler.normaldirtSt3.getTexture());
            SpriteHandler.dirtSt4.setTexture(SpriteHandler.normaldirtSt4.getTexture());
            
            SpriteHandler.bedrock.setTexture(SpriteHandler.normalbedrock.getTexture());
            SpriteHandler.bedrock2.setTexture(SpriteHandler.normalbedrock2.getTexture());
            
            SpriteHandler.dirt_grass.setTexture(SpriteHandler.dirt_grass_normal.getTexture());
            SpriteHandler.grass_fore_a.setTexture(SpriteHandler.grass_fore_a_normal.getTexture());
            SpriteHandler.grass_fore_b.setTexture(SpriteHandler.grass_fore_b_normal.getTexture());
            SpriteHandler.grass_fore_bs.setTexture(SpriteHandler.grass_fore_bs_normal.getTexture());
            
            SpriteHandler.temple_single_seethru.setTexture(SpriteHandler.temple_single_light_seethru.getTexture());
            SpriteHandler.temple_single.setTexture(SpriteHandler.temple_single_light.getTexture());
            SpriteHandler.temple_single_broken.setTexture(SpriteHandler.temple_single_light.getTexture());
            
            SpriteHandler.temple_double_a.setTexture(SpriteHandler.temple_double_a_light.getTexture());
            SpriteHandler.temple_double_b.setTexture(SpriteHandler.temple_double_b_light.getTexture());
            SpriteHandler.temple_double_a_broken.setTexture(SpriteHandler.temple_double_a_light.getTexture());
            SpriteHandler.temple_double_b_broken.setTexture(SpriteHandler.temple_double_b_light.getTexture());
            
            SpriteHandler.mBgMountain.setTexture(SpriteHandler.mBgMountainNorm.getTexture());
            SpriteHandler.mBgArch.setTexture(SpriteHandler.mBgArchNorm.getTexture());
            SpriteHandler.mTreeTrunk.setTexture(SpriteHandler.mTreeTrunkNorm.getTexture());
            
            SpriteHandler.ladder.setTexture(SpriteHandler.ladderNormal.getTexture());
            SpriteHandler.ladderFire.setTexture(SpriteHandler.ladderFireNormal.getTexture());
            SpriteHandler.support.setTexture(SpriteHandler.supportNormal.getTexture());
            SpriteHandler.supportTop.setTexture(SpriteHandler.supportTopNormal.getTexture());
            
            SpriteHandler.liftmoving.setTexture(SpriteHandler.liftmovingNormal.getTexture());
            SpriteHandler.liftShaft.setTexture(SpriteHandler.liftShaftNormal.getTexture());
            SpriteHandler.liftstopped.setTexture(SpriteHandler.liftstoppedNormal.getTexture());
            SpriteHandler.brokenLifta.setTexture(SpriteHandler.brokenLiftaNormal.getTexture());
            SpriteHandler.brokenLiftb.setTexture(SpriteHandler.brokenLiftbNormal.getTexture());
            SpriteHandler.coga.setTexture(SpriteHandler.cogaNormal.getTexture());
            SpriteHandler.cogb.setTexture(SpriteHandler.cogbNormal.getTexture());
        }
    }
}
