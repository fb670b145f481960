package au.com.norlenex.mine2;
import android.app.Activity;
import android.util.FloatMath;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.CampStatus;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.framework.ShopStatus;
import au.com.norlenex.mine2.framework.TextRenderer;
import au.com.norlenex.mine2.framework.Toast;
import au.com.norlenex.mine2.gamestates.AdventureState;
import au.com.norlenex.mine2.gamestates.AttributesState;
import au.com.norlenex.mine2.gamestates.BallooningState;
import au.com.norlenex.mine2.gamestates.CampState;
import au.com.norlenex.mine2.gamestates.CampaignDifficultyState;
import au.com.norlenex.mine2.gamestates.CampaignState;
import au.com.norlenex.mine2.gamestates.ChapterSelectState;
import au.com.norlenex.mine2.gamestates.ChooseDifficultyClassicState;
import au.com.norlenex.mine2.gamestates.ChooseDifficultyState;
import au.com.norlenex.mine2.gamestates.ChooseThemeState;
import au.com.norlenex.mine2.gamestates.ExtrasSelectState;
import au.com.norlenex.mine2.gamestates.FlyingState;
import au.com.norlenex.mine2.gamestates.FreeplayState;
import au.com.norlenex.mine2.gamestates.HeatSensorState;
import au.com.norlenex.mine2.gamestates.LoadSaveGameClassicState;
import au.com.norlenex.mine2.gamestates.LoadSaveGameState;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.gamestates.MainState;
import au.com.norlenex.mine2.gamestates.ManualState;
import au.com.norlenex.mine2.gamestates.MapState;
import au.com.norlenex.mine2.gamestates.MuseumState;
import au.com.norlenex.mine2.gamestates.NewInventoryState;
import au.com.norlenex.mine2.gamestates.OptionsState;
import au.com.norlenex.mine2.gamestates.ServerState;
import au.com.norlenex.mine2.gamestates.ShopState;
import au.com.norlenex.mine2.gamestates.StatisticsState;
import au.com.norlenex.mine2.gamestates.TitleScreenState;
import au.com.norlenex.mine2.tools.ParticleHandler;
import au.com.norlenex.mine2.tools.SpriteHandler;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.tools.objectives.BuyToolsObjective;
import au.com.norlenex.mine2.tools.objectives.CollectGasObjective;
import au.com.norlenex.mine2.tools.objectives.DepthObjective;
import au.com.norlenex.mine2.tools.objectives.EarnCashObjective;
import au.com.norlenex.mine2.tools.objectives.FindItemsObjective;
import au.com.norlenex.mine2.tools.objectives.FindMinersObjective;
import au.com.norlenex.mine2.tools.objectives.FiresObjective;
import au.com.norlenex.mine2.tools.objectives.FixFusesObjective;
import au.com.norlenex.mine2.tools.objectives.FixLiftsObjective;
import au.com.norlenex.mine2.tools.objectives.FixPipes;
import au.com.norlenex.mine2.tools.objectives.FrozenMinersObjective;
import au.com.norlenex.mine2.tools.objectives.GiftMinersObjective;
import au.com.norlenex.mine2.tools.objectives.GrowPlantsObjective;
import au.com.norlenex.mine2.tools.objectives.IrradiationObjective;
import au.com.norlenex.mine2.tools.objectives.LivesObjective;
import au.com.norlenex.mine2.tools.objectives.LocationObjective;
import au.com.norlenex.mine2.tools.objectives.LoyaltyObjective;
import au.com.norlenex.mine2.tools.objectives.MoleItemObjective;
import au.com.norlenex.mine2.tools.objectives.Objective;
import au.com.norlenex.mine2.tools.objectives.PlaceGeneratorsObjective;
import au.com.norlenex.mine2.tools.objectives.PlaceSignsObjective;
import au.com.norlenex.mine2.tools.objectives.PumpObjective;
import au.com.norlenex.mine2.tools.objectives.SellItemsObjective;
import au.com.norlenex.mine2.tools.objectives.TermitesObjective;
import au.com.norlenex.mine2.tools.objectives.TimeObjective;
import au.com.norlenex.mine2.tools.objectives.ToolsObjective;
import au.com.norlenex.mine2.tools.objectives.TrapObjective;
import au.com.norlenex.mine2.types.AlternativeMiner;
import au.com.norlenex.mine2.types.HangingMan;
import au.com.norlenex.mine2.types.Lift;
import au.com.norlenex.mine2.types.LiftShaft;
import au.com.norlenex.mine2.types.Mole;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.OreDust;
import au.com.norlenex.mine2.types.Pedestal;
import au.com.norlenex.mine2.types.Support;
import au.com.norlenex.mine2.types.Teleporter;
import au.com.norlenex.mine2.types.Tile;
import au.com.norlenex.mine2.types.Trash;
import java.util.ArrayList;
import java.util.Stack;
import javax.microedition.khronos.opengles.GL10;

public class MineCore extends AndroidGLGame implements LoadingListener {
	/**
	 * Sub state starts at 4, and every changeState call resets it back to 4.
	 */
	private int mMainSubState = 4;
	private GameState mNextState;
	private Stack<GameState> mStateStack;
	
	public boolean mIsAdventure = false;
	private CampStatus camp;
	private ShopStatus shop;
	private MuseumStatus museum;
	private Conversation conversation;
	private Activity mParent;

	private Tile mGrid[][] = null;
	private NewInventory mInventory;
	private StatKeeper mStats = new StatKeeper(0, 0, 0L);
	/**
	 * Running total of shop spending, recorded to the stats and reset by popState.
	 */
	private int mShoppingSpree = 0;
	private ParticleHandler particleHandler;
	
	private int mCurrentAction;
	private double mCurrentActionTimer;
	private int playerPosX, playerPosY;
	private ArrayList<Lift> mLifts = new ArrayList<Lift>();
	public GLSprite mPlayerNetUp[], mPlayerCurrentAnimation[];
	
	//game info
	public float mCanvasHeight = 320.0f;
	public float mCanvasWidth = 480.0f;
	
	private double mWindSpeed = 20;
	private int animFrameSet = 0;
	float xOffset = 0.0f;
	/**
	 * 50 while the status bar is shown; MainState sets it to 0 and popState restores 50.
	 */
	float mStatusBarOffset = 50.0f;
	float yOffset = 0.0f;

	// wind state
	float[] windPerlin1D = null;
	
	private float mGeneralPerlin = 0.f;
	
	private float treeRot = 1.0f;
	private float treeRot2 = 1.5f;

	/**
	 * Negative means the inventory screen may open; see changeState case 3.
	 */
	private int juggernautFuel = -1;
	
	public Toast mCurrentToast = null;
	private TextRenderer mTextRenderer;
	
	private void parentLiftShafts() {
		for(int i = mLifts.size() - 1; i >= 0; i--) {
			Lift lift = mLifts.get(i);
			if (lift != null) { //lift still exists
				try {
					// Pixel position to tile index at 64 pixels per tile, e.g. a parent at (200.7,
					// 130) truncates to 200 and maps to column 3, row 2.
					int x = (int) lift.getParent().getX() / 64;
					int y = (int) lift.getParent().getY() / 64;
					int j = y;
					// Walks up through connected shaft tiles from the lift's own row; row 0 is
					// never linked because the loop stops at j > 0.
					while (j > 0 && mGrid[j][x].hasPassableObject(4)) {
						((LiftShaft) mGrid[j][x].getPassableObject(4)).setLift(lift);
						j--;
					}
					y++;
					// walks down until the shaft ends or the grid runs out
					while (mGrid[y][x].hasPassableObject(4)) {
						((LiftShaft) mGrid[y][x].getPassableObject(4)).setLift(lift);
						y++;
					}
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Maps an objective aim id to its objective; unlisted ids, such as 4 or 9, return null. Note
	 * that LocationObjective and MoleItemObjective take amount before targetOre, unlike the other
	 * two-argument objectives.
	 */
	private Objective createObjective(int aim, int targetOre, int amount) {
		Objective objective = null;
		switch (aim) {
		case 1:
			objective = new EarnCashObjective(amount);
			break;
		case 2:
			objective = new FindItemsObjective(targetOre, amount);
			break;
		case 3:
			objective = new SellItemsObjective(targetOre, amount);
			break;
		case 5:
			objective = new LivesObjective(amount);
			break;
		case 6:
			objective = new FindMinersObjective(amount);
			break;
		case 7:
			objective = new ToolsObjective(targetOre, amount);
			break;
		case 8:
			objective = new TermitesObjective(amount);
			break;
		case 10:
			objective = new FiresObjective(amount);
			break;
		case 11:
			objective = new DepthObjective(amount);
			break;
		case 12:
			objective = new FrozenMinersObjective(amount);
			break;
		case 13:
			objective = new LocationObjective(amount, targetOre);
			break;
		case 14:
			objective = new PumpObjective(amount);
			break;
		case 15:
			objective = new GiftMinersObjective(targetOre, amount);
			break;
		case 16:
			objective = new TimeObjective(amount);
			break;
		case 17:
			objective = new FixLiftsObjective(amount);
			break;
		case 18:
			objective = new PlaceSignsObjective(amount);
			break;
		case 19:
			objective = new TrapObjective(amount);
			break;
		case 20:
			objective = new GrowPlantsObjective(amount);
			break;
		case 21:
			objective = new LoyaltyObjective(amount);
			break;
		case 22:
			objective = new BuyToolsObjective(targetOre, amount);
			break;
		case 23:
			objective = new FixPipes(amount);
			break;
		case 24:
			objective = new FixFusesObjective(amount);
			break;
		case 25:
			objective = new CollectGasObjective(amount);
			break;
		case 26:
			objective = new IrradiationObjective(amount);
			break;
		case 27:
			objective = new MoleItemObjective(amount, targetOre);
			break;
		case 28: 
			objective =new PlaceGeneratorsObjective(amount);
			break;
		}
		return objective;
	}
	
	/** Draws a string to the canvas */
	public void drawString(GL10 gl, float x, float y, StringBuilder string, boolean centered, float scale) {
		mTextRenderer.drawString(gl, x, y, string, centered, scale, false, true);
	}
	
	public void drawConversation(GL10 gl) {
		conversation.draw(gl);
	}
	
	public void changeState(int state) {
		changeState(state, 0, 0, 0);
	}
	
	public void changeState(int state, int extra) {
		changeState(state, extra, 0, 0);
	}
	
	public void changeState(int state, int extra1, int extra2, int extra3) {
		conversation.end();
		mMainSubState = 4;
		// The reset above runs even when the request is discarded, so a dropped request still ends
		// the current conversation; pushes onto the stack below are dropped too, since the return
		// comes before the switch.
		if(mNextState != null) //We're already queued up a state, throw this one away
			return;
		switch(state) {
		case 4:
			mNextState = new MainState(this);
			mStatusBarOffset = 0.0F;
			break;
		case 36:
			mNextState = new HeatSensorState(this, getPlayerPosX(), getPlayerPosY(), 0); 
			break;
		case 33: {
			mStateStack.push(new FlyingState(this, extra1, extra2));
			break;
		}
		case 35: {
			mStateStack.push(new BallooningState(this, extra1, extra2));
			break;
		}
		case 14: {
			mStateStack.push(new LoadSaveGameState(this));
			break;
		}
		case 29: {
			mStateStack.push(new LoadSaveGameClassicState(this));
			break;
		}
		case 12: {
			mStateStack.push(new TitleScreenState(this));
			break;
		}
		// STATUS
		case 3:
			// The inventory screen only opens while juggernautFuel is negative; otherwise this
			// request does nothing.
			if(juggernautFuel < 0) {
				mNextState = new NewInventoryState(this, mInventory);
			}
			break;
		case 5:
			// An extra1 of 0 means "centre on the player", so a requested target in column 0 also
			// falls back to the player's position.
			if(extra1 != 0) {
				mNextState = new MapState(this, extra1, extra2, extra3);
			} else {
				mNextState = new MapState(this, getPlayerPosX(), getPlayerPosY(), 0);
			}
			break;	
		case 17:
			mNextState = new AttributesState(this, mCanvasHeight);
			break;
		case 18:
			mNextState = new StatisticsState(this, mStats, mCanvasHeight);
			break;
		// ADVENTURE MODE
		case 15: {
			// Only these chapter ids queue a sprite theme reload before the state is pushed; any
			// other id keeps the sprites already loaded.
			if(extra1 == 21) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 10;
			} else if(extra1 == 13) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 3;
			} else if(extra1 == 11) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 1;
			} else if(extra1 == 12) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 2;
			}
			mStateStack.push(new AdventureState(this, extra1));
			break;
		}
		case 22: {
			mStateStack.push(new ChapterSelectState(this));
			break;
		}
		// CAMPAIGN MODE
		case 32: {
			mStateStack.push(new CampaignState(this));
			break;
		}
		case 37: {
			if(extra1 == 21) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 10;
			} else if(extra1 == 22) {
				pleaseLoadSprites = true;
				pleaseLoadSpritesProgress = 0.0f;
				pleaseLoadSpritesTheme = 11;
			}
			mStateStack.push(new CampaignDifficultyState(this, extra1));
			break;
		}
		case 30: {
			mStateStack.push(new FreeplayState(this));
			break;
		}
		// DIFFICULTY/THEME
		case 24: {
			mStateStack.push(new ChooseDifficultyState(this, extra1, extra2));
			break;
		}	
		case 31: { 
			mStateStack.push(new ChooseDifficultyClassicState(this, extra1));
			break;
		}
		case 34: { 
			mStateStack.push(new ChooseThemeState(this, extra1));
			break;
		}
		// OPTIONS/MANUAL/EXTRAS
		case 25: {
			mStateStack.push(new OptionsState(
					this, 
					!mStateStack.empty() && mStateStack.peek().getState() == 4
				)
			);
			break;
		}
		case 26: {
			mStateStack.push(new ExtrasSelectState(this));
			break;
		}
		case 27: {
			mStateStack.push(new ManualState(this));
			break;
		}
		case 28: {
			mStateStack.push(new ServerState(this));
			break;
		}
		// SHOP
		case 9:
			((MineMain) mParent).lifxSetColour(340.0f, 0.3f, 1.0f);
			mNextState = new ShopState(this, shop, conversation);
			playSound(12, false);
			break;
		case 10:
			((MineMain) mParent).lifxSetColour(340.0f, 0.3f, 1.0f);
			mNextState = new MuseumState(this, museum, conversation);
			break;
		case 11:
			((MineMain) mParent).lifxSetColour(340.0f, 0.3f, 1.0f);
			mNextState = new CampState(this, camp, mCanvasHeight, mIsAdventure, extra1 == 1);
			break;
		// Unknown state ids change no state and only restore the status bar offset; case 4 alone
		// sets it to 0, and every other case leaves it as it was.
		default:
			mStatusBarOffset = 50.0f;
		}
	}
	
	
	public NewInventory getInventory() {
		return mInventory;
	}
	
	public TextRenderer getTextRenderer() {
		return mTextRenderer;
	}
	
	public Tile[][] getGrid() {
		return mGrid;
	}
	
	public Conversation getConversation() {
		return conversation;
	}
	
	public float getXOffset() {
		return xOffset;
	}

	public float getYOffset() {
		return yOffset;
	}
	
	public void popState() {
		// Throws if the stack is empty, so callers must only pop when a state is on it.
		GameState popped = mStateStack.pop(); //should be current state
		//if we popped a shop, add up the transactions
		if(popped.getState() == 9) {
			// Shop purchases build up in mShoppingSpree and are recorded to the stats once, when
			// the shop is popped, then cleared so they are not counted twice.
			mStats.cashSpent(mShoppingSpree);
			mShoppingSpree = 0;
		}
		//now call onResume on the top state so it can restart its timers, etc
		if(!mStateStack.isEmpty()) {
			mStateStack.peek().onResume();
		}
		
		mStatusBarOffset = 50.0f;
	}
	
	public boolean useSaw() {
		boolean success = true;
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		if(t.removeSawableContent(this)) {
			// Frame set 2 is reset to 0 on a successful cut; a tile with nothing sawable leaves
			// the animation untouched and reports failure.
			if (animFrameSet == 2) { 
				animFrameSet = 0;
			} 
			playSound(17, false);
			vibratePattern(2);
			addWoodenDebris(t, false);
			particleHandler.addChip(t, 36, 0, -1, SpriteHandler.woodOre, 5.0f, false, 1.0f, 1, true, false);
		} else {
			success = false;
		}
		return success;
	}
	
	public boolean useNet() {
		if((mGrid[playerPosY][playerPosX].hasPassableObject(22) || mGrid[playerPosY][playerPosX].hasPassableObject(42)) 
				&& mInventory.hasItems(1, 138)) {
			mCurrentAction = 12;
			mPlayerCurrentAnimation = mPlayerNetUp;
			setAnimation(1);
			mCurrentActionTimer = 600.0;
		}
		// Always reports false, even when the netting action has started; the action is then
		// driven by the timer set above.
		return false;
	}

	public boolean useBugSpray() {
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		Support support = (Support) t.getPassableObject(6);
		if (support != null) {
			if (support.hasTermites()) {
				// The stat is counted only when termites were actually present, but the spray
				// sound and gas are played either way.
				mStats.bugsprayUsed();
			} 
			support.setTermites(false);
		}
		playSound(23, true);
		getParticleHandler().addGas(t.getX(), t.getY(), 2);
		getParticleHandler().addGas(t.getX(), t.getY(), 2);
		return true;
	}

	public boolean useGrabber() {
		Tile tile = mGrid[getPlayerPosY()][getPlayerPosX()];
		Trash trash = (Trash) tile.getPassableObject(64);
		if(trash != null) {
			//Add the item to the player's inventory (if there's room)
			if(getInventory().getFreeOreSpace() == 0) {
				showInventoryFullToast();
			} else {
				addOre(240);
				tile.removePassableContentOfType(64);
				playSound(25, false);
			}
		}
		// Always reports success, even when there is no trash or the inventory is full.
		return true;
	}

	public boolean useKeycard() {
		Teleporter t = (Teleporter) mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(10);
		boolean success = true;
		if(t != null && t.hasLocks()) {
			t.toggleLock(true);
		} else {
			success = false;
		}
		return success;
	}
	
	public boolean usePerfume() {
		// Only on the surface does perfume report failure; underground it reports success whether
		// or not a mole is present.
		if(onSurface()) {
			// can't be used on the surface
			return false;
		}
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		if(t.hasPassableObject(52)) {
			Mole mole = (Mole) t.getPassableObject(52);
			if (mole != null) {
				mole.blast(1.0f);
			}
		} 
		playSound(23, true);
		getParticleHandler().addGas(t.getX(), t.getY(), 2);
		getParticleHandler().addGas(t.getX(), t.getY(), 2);
		return true;
	}
	
	public boolean useSpanner() {
		boolean success = true;
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		Lift lift = (Lift) t.getPassableObject(3);
		if(lift != null && lift.isBroken()) {
			mStats.spannerUsed();
			lift.setIsBroken(false);
			playSound(33, true);
		} else {
			success = false;
		}
		
		return success;
	}
	
	public boolean useSalt() {
		boolean success = false;
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		AlternativeMiner alt = (AlternativeMiner) t.getPassableObject(11);
		// Salt only acts on a miner in alt state 2, returning it to state 0.
		if(alt != null && (alt.getAlt() == 2)) {
			mStats.saltUsed();
			alt.setAlt(0);
			success = true;
		}
		return success;
	}
	
	public boolean useGift(int giftID) {
		boolean success = true;
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		AlternativeMiner alt = (AlternativeMiner) t.getPassableObject(11);
		if(alt != null && (alt.getAlt() == 3 ||
				alt.getAlt() == 4 || 
				alt.getAlt() == 8 || 
				alt.getAlt() == 13)) {
			mStats.giftUsed(giftID);
			// Each gift-ready alt state has a fixed successor: 3 becomes 0, 4 becomes 1, 13
			// becomes 10, and the else branch can only be 8, which becomes 7.
			if(alt.getAlt() == 3) {
				alt.setAlt(0);
			} else if(alt.getAlt() == 4) {
				alt.setAlt(1);
			} else if(alt.getAlt() == 13) {
				alt.setAlt(10);
			} else {
				alt.setAlt(7);
			}
			// The success conversation is both started and stored, so later talks with this miner
			// repeat it; miners without a conversation get none.
			if (alt.getConversation() != null) {
				startConversation(alt.getSuccessConversation());
				alt.setConversation(alt.getSuccessConversation());
			}
			
		} else {
			success = false;
		}
		return success;
	}
	
	/** Places a skull on a pedestal */
	public boolean placeSkull() {
		Pedestal pedestal = (Pedestal) mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(19);
		return pedestal != null ? pedestal.placeSkull(this) : false;
	}
	
	public boolean useSpear() {
		HangingMan man = (HangingMan) mGrid[getPlayerPosY()][getPlayerPosX()].getPassableObject(33);
		boolean success;
		if(man != null) {
			man.setState(2);
			startConversation(man.getConversation());
			success = true;
		} else {
			success = false;
		}
		return success;
	}
	
	public boolean useGoldPan() {
		Tile t = mGrid[getPlayerPosY()][getPlayerPosX()];
		OreDust sample = (OreDust) t.getPassableObject(53);
		if(sample != null) {
			// With a full inventory the dust sample stays on the tile so it can be panned later;
			// the method still reports success in every branch.
			if(mInventory.getFreeOreSpace() > 0) {
				addOre(48);
				t.removePassableContentOfType(53);
				mCurrentToast = new Toast(2, "*OPanning success!", "gold fragments found!", 0);
				mCurrentToast.setIcon(SpriteHandler.gold_dust);
			} else {
				startConversation(R.array.conversation_no_free_space);
			}
		} else {
			mCurrentToast = new Toast(2, "*OPanning failure", "no luck ... nothing but pebbles!", 0);
		}
		return true;
	}
	
	public float getPerlin1D() {
		return mGeneralPerlin;
	}

	public float getPerlinRot(boolean secondTree) {
		float answer;
		if(secondTree) {
			// Reads index floor + 1, so treeRot2 must stay at or above 0 and below
			// windPerlin1D.length - 1, and the array must be set first. For example, 1.5 blends
			// entries 1 and 2 by 0.5, each scaled by mWindSpeed / 2, which is 10 at the default
			// wind of 20.
			int value2 = (int) FloatMath.floor(treeRot2);
			answer = interpolateLinear(
					windPerlin1D[value2] * mWindSpeed / 2,
					windPerlin1D[value2 + 1] * mWindSpeed / 2, 
					treeRot2 % 1);
		} else {
			int value = (int) FloatMath.floor(treeRot);
			answer = interpolateLinear(
					windPerlin1D[value] * mWindSpeed / 2,
					windPerlin1D[value + 1] * mWindSpeed / 2, 
					treeRot % 1);
		}
		
		return answer;
	}
	
	public float getPlayerPosXOffset() {
		return xOffset;
	}

	public float getPlayerPosYOffset() {
		return yOffset;
	}
	
	/**
	 * Adds a star to the status bar given index
	 * @param starsToAdd index of the star to add
	 */
	public void addObjectiveStars(int starsToAdd) {
		Objective[] secondaryObjectives = mStats.getSecondaryObjectives();
		if(starsToAdd > 0 
				&& secondaryObjectives != null && secondaryObjectives.length > 0) {
			// starsToAdd is 1-based, so it must not exceed the number of secondary objectives.
			// With a 480 wide canvas, star 1 sits at x = 358 and star 2 at x = 388, and a star
			// only appears once that objective has some progress.
			if(secondaryObjectives[starsToAdd - 1].getProgress() != 0.0f) {
				particleHandler.addAbsoluteStar(mCanvasWidth - 152 + starsToAdd * 30, 16.0f);
			}
		} else {
			// With no secondary objectives the star goes to the slot-2 position, even when
			// starsToAdd is positive; starsToAdd of 0 or less with objectives uses the base x of
			// width - 152.
			if(secondaryObjectives == null || secondaryObjectives.length == 0) {
				particleHandler.addAbsoluteStar(mCanvasWidth - 152 + 2 * 30, 16.0f);
			} else {
				particleHandler.addAbsoluteStar(mCanvasWidth - 152, 16.0f);
			}
		}
	}
}
