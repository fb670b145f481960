package au.com.norlenex.mine2;

import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.types.BackgroundTile;
import au.com.norlenex.mine2.types.Fan;
import au.com.norlenex.mine2.types.Generator;
import au.com.norlenex.mine2.types.Invisimarker;
import au.com.norlenex.mine2.types.MiniTurbine;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.Trigger;

public class MineCore extends AndroidGLGame implements LoadingListener {

	private LevelSpecification levelSpec;
	private Tile[][] mGrid;

	//Camera fields
	public float mCameraXOffset = 0;
	public float mDesiredCameraXOffset = 0;

	//Tools
	private StatKeeper mStats = new StatKeeper(0,0,0);
	
	//Progress flags
	private boolean earthquakeFinishFlag;
	
	//Progress checks - used to trigger custom events
	private int haveDoneCustom;

	public boolean useBanana() {
		// The grid is indexed row first, so Y comes before X.
		Tile t = this.mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if (t.hasPassableObject(21)) {
			t.removePassableContentOfType(21);
			
			
			t.addPassableObject(new BackgroundTile(t, 26));
			//Also add the bonus one!
			t.addPassableObject(new Invisimarker(t, 2));
			
			return true;
		}
		return false;
	}
	
	public boolean placeGeogenerator() {
		Tile t = this.mGrid[this.getPlayerPosY()][this.getPlayerPosX()];
		if (t.hasPassableObject(21)) {
			t.removePassableContentOfType(21);
			
			// This needs tiles to the left and below-left of the player; the flag is true only
			// when that tile holds object 18.
			t.addPassableObject(new Generator(t, t.tileLeft.tileBelow.hasPassableObject(
					18) ? true : false));
			this.mStats.generatorPlaced();
			return true;
		}
		return false;
	}

	@Override
	public void doCustom(int customId) {
		// Each custom event only runs once, and only in increasing order
		if (this.haveDoneCustom <= customId) {
		 this.haveDoneCustom = customId + 1;
		 if (levelSpec.getTheme() == 11) {
			if (customId==0) {
				// Whether object 57 is still at this cell decides between shutting the fans and
				// turbine down or starting the earthquake.
				if (this.mGrid[16][36].hasPassableObject(57)) {
					this.mGrid[16][31].removePassableContentOfType(57);
					this.mGrid[16][32].removePassableContentOfType(57);
					this.mGrid[16][36].removePassableContentOfType(57);
					this.mGrid[16][30].removePassableContentOfType(13);
					((BackgroundTile)this.mGrid[13][35].getPassableObject(39)).setSubType(1);
					((Fan)this.mGrid[16][33].getPassableObject(61)).setOn(false);
					((Fan)this.mGrid[15][33].getPassableObject(61)).setOn(false);
					((MiniTurbine)this.mGrid[16][31].getPassableObject(60)).setSpeed(0);
					playSound(47, false);
				} else {
					this.earthquakeFinishFlag = true;
					playSound(6, false);
					this.triggerEarthquake();
				}
			} else if (customId==1) {
				((Fan)this.mGrid[16][33].getPassableObject(61)).setOn(true);
				((Fan)this.mGrid[15][33].getPassableObject(61)).setOn(true);
				((MiniTurbine)this.mGrid[16][31].getPassableObject(60)).setSpeed(0.3f);
			}
		 } else {
			this.levelSpec.setHasSmog(true);
			this.mGrid[4][25].addPassableObject(new Trigger(this.mGrid[4][25], new String[] {
				"SC>Is that you? I can barely see anything!",
				"SM<What's going on with all this smog?",
				"SC>I don't know, but it's not natural, that's for sure.",
				"SM<This is looking suspiciously like one of those complications you said wasn't going to happen.",
				"SC>a complication leading to a protracted escapade in a new environment with hints of romantic tension?",
				"SM<Yeah, one of those.",
				"SC>I'm sure it's nothing.",
				"SC>it blew in from the north. I'm going to investigate further. you should carry on with your mission *L for now...*W"
			}));
		 }
		}
		
		
	}

	public void startLiftSound() {
		// A loop id of -1 means no lift loop is playing, so a second call never stacks another
		// endless loop.
		if (this.mSoundEnabled && this.mLocalLoopId == -1) {
			this.mLocalLoopId = this.mSoundPool.play(this.mSoundPoolMap.get(44), .75f, .75f, 1, -1, .15f);
		}
	}
	
	public void stopLiftSound() {
		if (this.mSoundPool != null && this.mLocalLoopId != -1) {
	        this.mSoundPool.stop(this.mLocalLoopId);
	        // Going back to -1 lets startLiftSound start the loop again.
	        this.mLocalLoopId = -1;
	        
	        playSound(45, 1, 0.3f);
		}
	}
	
	public void resetCamera() {
		// Only the target moves here; mCameraXOffset itself is left unchanged.
		if (this.mCameraXOffset != 0) {
			this.mDesiredCameraXOffset = 0;
		}
		
	}

}
