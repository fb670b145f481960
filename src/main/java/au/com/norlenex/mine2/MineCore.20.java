package au.com.norlenex.mine2;
import android.app.Activity;
import android.content.Context;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.ShopStatus;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.types.Bedrock;
import au.com.norlenex.mine2.types.Boulder;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.Tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Stack;

public class MineCore extends AndroidGLGame implements LoadingListener {

	private float deathDestinationX,deathDestinationY;
	private ParticleHandler particleHandler;

	private double mDeathTime;

	private int mClearLfxTimer;
	private int mCurrentPlayerAnimFrame;
	private double mCurrentPlayerAnimFrameTimer;
	private int mLastDonationXpos;
	private int playerPosX;
	private int playerPosY;
	private boolean shouldBeDucking;

	//will hold all tiles - an array of rows, which hold arrays of tiles for its columns
	private Tile[][] mGrid;
	// the lifts in the level
	private ArrayList<Lift> mLifts = new ArrayList<Lift>();

	private Boulder mBoulder = null;
	private int animFrameSet = 0;
	float xOffset = 0;
	float yOffset = 0;

	private StatKeeper mStats = new StatKeeper(0,0,0);
	private boolean mUseAutosave = false;
	//if using autosave, store time of previous autosave in milliseconds
	private float mLastSaveTime = 0f;

	private Lift mOnLift = null;

	private int juggernautFuel = -1;
	private int juggernautOrigX = -1;
	private int juggernautOrigY = -1;

	//remember save result so can give feedback to player, did save succeed or not
	private boolean mSaveResult = false;
	private float mShowSaveResult = 0f;
	private boolean mShowSaveLogo = false;

	private float mPulserScale = 0;

	private int mPulserState = 0;
	
	public int specialQuestion = 0;

	private int mMainSubState = 4;
	private int mDeathReason = 0;
	
	private int mTheme = 0;
	
	private int mEarthquakeTimer = 0;

	public Toast mCurrentToast = null;

	private boolean mBackingUp;

	private boolean isParachute;

	private Stack<GameState> mStateStack;

	private Activity mParent;
	
	public boolean mIsAdventure;
	
	private LevelSpecification levelSpec;
	
	private MuseumStatus museum;
	
	private ShopStatus shop;

	private NewInventory mInventory;
	
	public int mInput;

	/*
	 * is called when a tile is blown up. Need to check if the player is in it and if so...
	 * if they're wearing a juggernaut, they are put back where the juggernaut was started
	 */
	public void killAnythingInTile(Tile tile,boolean inFlames) {
		tile.removePassableContent(this,true,false);
		
		// Tile coordinates are in pixels and grid cells are 64 pixels wide, so dividing by 64
		// gives the cell the player is compared against.
		if((int)tile.getX()/64==getPlayerPosX()
				&&(int)tile.getY()/64==getPlayerPosY()){
			// A negative juggernautFuel means no juggernaut is active. Otherwise the blast uses up
			// the juggernaut instead of killing the player.
			if(juggernautFuel<0){
				killPlayer(1);
			}else{
				juggernautFuel = -1;
				// This puts the player back at the juggernaut start cell. For example,
				// juggernautOrigX 3 gives 3*64+20 = 212 px, and 212/64 maps back to column 3.
				xOffset = juggernautOrigX*64+20;
				yOffset = juggernautOrigY*64+62;
				playerPosX = (int) xOffset / 64;
				playerPosY = (int) yOffset / 64;
				startConversation(R.array.conversation_oops);
			}
		}
	}

	private void killPlayer(int reason){
		// Sub-state 13 is the death/respawn transition, which runs for mDeathTime (2000) and then
		// moves the player to deathDestination.
		mMainSubState = 13;
		mDeathReason = reason;
		// The respawn target is the horizontal centre of the respawn cell (+32) and 62 px down,
		// near the bottom of the cell.
		deathDestinationX = levelSpec.getRespawnXPos() * 64+32;
		deathDestinationY = levelSpec.getRespawnYPos() * 64 + 62;
		mOnLift = null;
		if(mTheme==11){
			stopLiftSound();
		}
		mPulserScale = 0;
		mPulserState = 0;
		liftsToTop();
		mDeathTime = 2000;
		// Artifacts are kept on death in adventure mode. Gems are always lost, and the lost count
		// is recorded in the stats.
		if(!mIsAdventure){
			mInventory.emptyArtifacts(this,museum,true);
		}
		resetHealth(false);
		int gemsLost = mInventory.emptyGems(this,museum,shop,true);
		mStats.rescued(gemsLost);
		mInput = 0;
	}

	private void liftsToTop() {
		int len = mLifts.size();
		for(int i=0;i<len;i++){
			mLifts.get(i).activate(this,1,true);
		}
	}

	//moves the player to the given position using the death/respawn transition
	private void teleportPlayer(float x, float y) {
		mMainSubState = 13;
		deathDestinationX = x;
		deathDestinationY = y;
		// if returning to the top, assume this means a lift has been used and may need to come back down
		if((int)(deathDestinationY/64f)==4){
			liftsToTop();
		}
		mDeathReason = 0;
		mDeathTime = 2000;
		mInput = 0;
	}

	/*
	 * marks the player as ducking
	 */
	public void setUseDuckSprite(boolean useDuck){
		shouldBeDucking = true;
	}
	/*
	 * ends ducking and starts the duck-down animation set
	 */
	public void setUseDuckAfterSprite(){
		shouldBeDucking = false;
		// Input 5 is cleared here so the duck action does not repeat after ducking ends.
		if(mInput==5){mInput=0;}
		mCurrentPlayerAnimFrame = 0;
		mCurrentPlayerAnimFrameTimer = 500;
		animFrameSet = 4;
	}
	/*
	 * Adds wood fragments for a destroyed support, charred if it was burning
	 */
	public void addWoodenDebris(Tile parent,boolean onFire){
		if(onFire){
			particleHandler.addChip(parent, 1, 0, -1, SpriteHandler.woodFragmentCharred, 5, false,1,3,true,true);
		}else{
			particleHandler.addChip(parent, 1,0, -1, SpriteHandler.woodFragment, 5, false,1,3,true,false);
		}
	}

	/*
	 * Removes a support from the tile along with the supports joined to it above and below
	 */
	public boolean removeSupport(Tile tile,boolean onFire){
		boolean removed = true;
		// Passable type 6 is a support. If the tile has none, nothing else is removed and false is
		// returned.
		if(tile.removePassableContentOfType(6)){
			// The chain is walked both ways: direction 4 goes up and 2 goes down.
			recursiveSupportRemoval(tile,4,0);
			recursiveSupportRemoval(tile,2,0);
			playSound(8,true);
			addWoodenDebris(tile,onFire);
		}else{removed=false;}
		return removed;
	}
	
	private void recursiveSupportRemoval(Tile tile,int dir,int count){
		// This caps the walk at 26 tiles in each direction, which bounds the recursion depth.
		if(count>25){return;}
			// Direction 4 walks up, and any other value walks down.
			if(dir == 4){
				if(tile.tileAbove!=null){
					if(tile.tileAbove.removePassableContentOfType(6)){
						addWoodenDebris(tile.tileAbove,false);
						recursiveSupportRemoval(tile.tileAbove,4,count+1);
					}else{
						// Only the first tile above the chain that has no support is told its
						// support is gone. The downward walk informs no tile.
						tile.tileAbove.informOfSupportRemoval();
					}
				}
			}else{
				if(tile.tileBelow!=null){if(tile.tileBelow.removePassableContentOfType(6)){
					addWoodenDebris(tile.tileBelow,false);
					recursiveSupportRemoval(tile.tileBelow,2,count+1);
				}}
			}
	}

	public void explode(Tile tile) {
		playSound(6, true);
		((MineMain)mParent).lifxSetColour(340,1,1);
		mClearLfxTimer = 600;
		vibratePattern(1);
		damageAnythingInArea(tile.getX(),tile.getY(),150,20);
		particleHandler.addSmoke(tile.getX(), tile.getY()+10f);
		// The flames are scattered over a 192 px square spanning ±96 px around the tile position.
		for(int i=0;i<20;++i){
			particleHandler.addFlame((tile.getX()-96f)+(float)(Math.random()*192),(tile.getY()-96f)+(float)(Math.random()*192), 2, false,1.5f);
		}
		blowupTile(tile, 4);
		if(tile.tileAbove!=null){
			blowupTile(tile.tileAbove, 4);
			if(tile.tileAbove.tileLeft!=null){
				// Each diagonal neighbour is destroyed with a 60% chance, because Math.random()
				// must exceed 0.4.
				if(Math.random()>0.4){
					blowupTile(tile.tileAbove.tileLeft, 1);
				}
			}
			if(tile.tileAbove.tileRight!=null){
				if(Math.random()>0.4){
					blowupTile(tile.tileAbove.tileRight, 3);
				}
			}
		}
		if(tile.tileLeft!=null){
			blowupTile(tile.tileLeft, 1);
		}
		if(tile.tileRight!=null){
			blowupTile(tile.tileRight, 3);
		}
		if(tile.tileBelow!=null){
			blowupTile(tile.tileBelow, 4);
			if(tile.tileBelow.tileLeft!=null){
				if(Math.random()>0.4){
					blowupTile(tile.tileBelow.tileLeft, 1);
				}
			}
			if(tile.tileBelow.tileRight!=null){
				if(Math.random()>0.4){
					blowupTile(tile.tileBelow.tileRight, 3);
				}
			}
		}
		mStats.explosion();
	}

	private void blowupTile(Tile tile,int dir){
		if(tile.getImpassableContent()!=null){
			// supertypes 4 and 6 are not affected by explosions
			if(tile.getImpassableContent().getSuperType()==4||tile.getImpassableContent().getSuperType()==6){
				return;
			}
			// bedrock decides itself whether the explosion breaks it
			if(tile.getImpassableContent().getSuperType()==3){
				if(((Bedrock)tile.getImpassableContent()).explode()){
					removeImpassableBlock(tile, true, dir);
				}
				return;
			}
		}
		// gas in the tile sets off a chained explosion
		if(tile.getGasLevel()>0f){
			tile.setGasLevel(0);
			getStats().blowupGas();
			explode(tile);
		}
		if(tile.tileAbove!=null){
			// Each neighbour is hit with the direction the blast comes from, as seen from that
			// neighbour.
			tile.tileAbove.hit(1,(byte)2,false);
		}
		if(tile.tileBelow!=null){
			tile.tileBelow.hit(1,(byte)4,false);
		}
		if(tile.tileLeft!=null){
			tile.tileLeft.hit(1,(byte)3,false);
		}
		if(tile.tileRight!=null){
			tile.tileRight.hit(1,(byte)1,false);
		}
		particleHandler.addChip(tile, 1, dir, -1, SpriteHandler.basicChipSprite, 2f, false,0.3f+(float)(Math.random()*0.5),3,false,true);
		removeImpassableBlock(tile, true, dir);
	}
	
	public void autosaveStarted(){
		mShowSaveLogo = true;
		mBackingUp = false;
	}
	public void autosaveFinished(boolean success){
		mShowSaveLogo = false;
		mSaveResult = success;
		if(!mStateStack.isEmpty()){
			// The save result is only shown when the top state is 4, and it is shown for 1000.
			if(mStateStack.peek().getState()==4){
				mShowSaveResult = 1000f;
			}
		}
		mLastSaveTime = System.currentTimeMillis();
		// After a failed save, autosave is switched off so it does not keep failing.
		if(!success){
			startConversation(R.array.conversation_save_failed);
			mUseAutosave = false;
		}
	}

	public ParticleHandler getParticleHandler() {
		return particleHandler;
	}
	
	public static String readRawTextFile(Context ctx, int resId)
	{
	    InputStream inputStream = ctx.getResources().openRawResource(resId);

	    InputStreamReader inputreader = new InputStreamReader(inputStream);
	    BufferedReader buffreader = new BufferedReader(inputreader);
	    String line;
	    StringBuilder text = new StringBuilder();

	    try {
	        // readLine strips line terminators, so the lines are joined with no separator. An
	        // IOException returns null rather than partial text.
	        while (( line = buffreader.readLine()) != null) {
	            text.append(line);
	        }
	    } catch (IOException e) {
	        return null;
	    }
	    return text.toString();
	}
	
	@Override
	public void parachute() {
		isParachute = true;
	}

	@Override
	public void revealObjective(int objectiveIndex) {
		this.getStats().revealObjective(objectiveIndex);
		// Index 0 is the primary objective, and 1 and 2 map to secondary objectives 0 and 1. Any
		// other index only updates the stats, with no toast.
		if(objectiveIndex==0){
			if(mStats.getPrimaryObjective().hasHiddenMessage()){
				mCurrentToast = new Toast(9,"",mStats.getPrimaryObjectiveString(),0);
			}else{
				mCurrentToast = new Toast(4,"",mStats.getPrimaryObjectiveString(),0);
			}
		}else{
			if(objectiveIndex==1){
				if(mStats.getSecondaryObjectives()[0].hasHiddenMessage()){
					mCurrentToast = new Toast(10,"",mStats.getSecondaryObjectives()[0].getString(),0);
				}else{
					mCurrentToast = new Toast(5,"",mStats.getSecondaryObjectives()[0].getString(),0);
					if(mStats.getSecondaryObjectives()[0].isComplete()){
						mCurrentToast.setSupplementary(1);
					}
				}
			}else if(objectiveIndex==2){
				if(mStats.getSecondaryObjectives()[1].hasHiddenMessage()){
					mCurrentToast = new Toast(10,"",mStats.getSecondaryObjectives()[1].getString(),0);
				}else{
					mCurrentToast = new Toast(5,"",mStats.getSecondaryObjectives()[1].getString(),0);
					if(mStats.getSecondaryObjectives()[1].isComplete()){
						mCurrentToast.setSupplementary(1);
					}
				}
			}
		}
	}

	@Override
	public void completeObjective(int objectiveIndex) {
		this.getStats().completeObjective(objectiveIndex);		
	}

	@Override
	public void revealMapMarkers(boolean showMap) {
		levelSpec.revealMarkers();
		if(showMap){
			specialQuestion = 11;
		}
	}

	/*
	 * Activates the boulder found at the level's map marker, if there is one
	 */
	@Override
	public void activateBoulder() {
		// Map markers hold the column in [0] and the row in [1]. mGrid is indexed by row first.
		int[] loc = levelSpec.getMapMarkers();
		// Passable object 45 is the boulder. Without one at the marker, nothing happens.
		if(mGrid[loc[1]][loc[0]].hasPassableObject(45)){
			mBoulder =  (Boulder)mGrid[loc[1]][loc[0]].getPassableObject(45);
			mBoulder.activate();

			mEarthquakeTimer = 2000;
			vibratePattern(0);
		}
	}

	@Override
	public void donateItem() {
		//donation items above 1000 are ore resources
		if (levelSpec.getDonationItem()>1000){
			// Ore donations are not limited by hasDonated. They repeat whenever the player's
			// column differs from the column of the last ore donation.
			if(mLastDonationXpos!=getPlayerPosX()){
			mLastDonationXpos = getPlayerPosX();
			for(int i=0;i<levelSpec.getDonationQuantity();++i){
				// Subtracting 1000 gives the ore id. For example, donation item 1003 adds ore 3,
				// once per unit of quantity.
				addOre(levelSpec.getDonationItem()-1000);
			}
				// A toast is only shown when none is already on screen. The items are still given
				// either way.
				if(mCurrentToast==null){
					mCurrentToast = 
					new Toast(2,"*OItem Received","x "
					+levelSpec.getDonationQuantity(),0);
					mCurrentToast.setIcon(SpriteHandler.pickImageForItem(levelSpec.getDonationItem()-1000, false));
				}
			return;
			}
		}else{//give item
			if(!levelSpec.hasDonated()){
				levelSpec.setHasDonated(true);
				mInventory.addItem(new InventoryItem(new Tool(levelSpec.getDonationItem()),levelSpec.getDonationQuantity()));
				if(mCurrentToast==null){
					mCurrentToast = 
					new Toast(2,"*OItem Received","x "
					+levelSpec.getDonationQuantity(),0);
					mCurrentToast.setIcon(SpriteHandler.pickImageForItem(levelSpec.getDonationItem(), false));
				}
			}
		}
	}
	//give item
	@Override
	public void donateItem2() {
		// Each of the second and third donations is given at most once per level spec.
		if(!levelSpec.hasDonated2()){
			levelSpec.setHasDonated2(true);
			mInventory.addItem(new InventoryItem(new Tool(levelSpec.getDonationItem2()),levelSpec.getDonationQuantity2()));
			if(mCurrentToast==null){
				mCurrentToast = 
				new Toast(2,"*OItem Received","x "
				+levelSpec.getDonationQuantity2(),0);
				mCurrentToast.setIcon(SpriteHandler.pickImageForItem(levelSpec.getDonationItem2(), false));
			}
		}		
	}
	//give item
	@Override
	public void donateItem3() {
		if(!levelSpec.hasDonated3()){
			levelSpec.setHasDonated3(true);
			mInventory.addItem(new InventoryItem(new Tool(levelSpec.getDonationItem3()),levelSpec.getDonationQuantity3()));
			if(mCurrentToast==null){
				mCurrentToast = 
				new Toast(2,"*OItem Received","x "
				+levelSpec.getDonationQuantity3(),0);
				mCurrentToast.setIcon(SpriteHandler.pickImageForItem(levelSpec.getDonationItem3(), false));
			}
		}
		
	}
}
