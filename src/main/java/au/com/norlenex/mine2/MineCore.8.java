package au.com.norlenex.mine2;
import android.content.Context;
import au.com.norlenex.mine2.framework.AndroidGLGame;
import au.com.norlenex.mine2.framework.Conversation;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.framework.TextRenderer;
import au.com.norlenex.mine2.gamestates.LoadingListener;
import au.com.norlenex.mine2.tools.SpriteHandler;
import javax.microedition.khronos.opengles.GL10;

/**
 * Game class that loads the sprite set. Player animation frames and scene pieces live in instance
 * fields here. Most tile, item and effect sprites go into static fields of SpriteHandler, so they
 * are shared by everything that reads SpriteHandler and are replaced each time the sprites are set
 * up again.
 */
public class MineCore extends AndroidGLGame implements LoadingListener
{
	/** Graphics */
		
	//player animation frames
	public GLSprite[] mPlayerL;
	/**
	 * mPlayerL, this array and those below stay null until setupSprites runs. Their lengths are
	 * fixed there: walk 4, dig down 6, dig left 7, dig up 6, climb 4, duck 2, get up 2, fall 4. An
	 * index past those lengths throws ArrayIndexOutOfBoundsException.
	 */
	public GLSprite[] mPlayerDigDown;
	public GLSprite[] mPlayerDigLeft;
	public GLSprite[] mPlayerDigUp;
	public GLSprite[] mPlayerClimb;
	public GLSprite[] mPlayerDuck;
	public GLSprite[] mPlayerGetUp;
	public GLSprite[] mPlayerFall;
	
	//backgrounds
	GLSprite mSaveCircle; //big circle for store / sign /save
	GLSprite mSunBg;
	GLSprite mShopFore;
	GLSprite mShop;
	GLSprite mShopLight;
	GLSprite mCampLight;
	GLSprite mCampStore;
	GLSprite mCampPatch;
	GLSprite mCampLine;
	GLSprite mCampPot;
		
	GLSprite mMuseum;
	GLSprite mMuseumLight;
	GLSprite mTreeCanopy;
	GLSprite mFirTreeTrunk;
	GLSprite mCornerLadder;
	GLSprite mCornerLadderTech;
	GLSprite mCornerMap;
	GLSprite mCornerBag;
	
	GLSprite mFlowerHead;
	
	/** Backpack icons */
	GLSprite mStaminaIcon;
	
	/** Joystick */
	GLSprite mJoystick;
	GLSprite mJoystickArrow;
	
	//camp stuff
	GLSprite mShopLogo;
	GLSprite mCampLogo;
	GLSprite mMuseumLogo;
	//goin logos
	GLSprite mPickPlantLogo;
	
	GLSprite mTalkLogo;
	GLSprite mTalkLogoStone;
	
	GLSprite mSignLogo;
	
	GLSprite mSwitchLogo;
	GLSprite mSkullLogo;

	
	GLSprite mTeleportLogo;
	GLSprite mTeleportLogoStone;
	
	GLSprite mLightHalo;
	GLSprite mGrassForeSnowA;
	GLSprite mGrassForeSnowB;
	GLSprite mGrassForeSnowBs;
	
	GLSprite mLiftControl;
	
	//utility
	private TextRenderer mTextRenderer;
	
	/**
	 * Optional. Every progress report in setupSprites checks it for null, so loading does the same
	 * work with or without a listener.
	 */
	private LoadingListener mLoadingListener;
	
	/**
	 * conversation and mTextRenderer must be non-null before setupSprites runs. Both are called
	 * there without a null check, and a null one stops loading with a NullPointerException just
	 * after the dig-left frames are made.
	 */
	private Conversation conversation;
	
	/**
	 * Starts false. Many createSprite calls in setupSprites pass !isHd rather than !hd. For those
	 * sprites this field decides the last flag, not the hd argument, so while it is false they
	 * always pass true.
	 */
	private boolean isHd = false;
	
	
	/**
	 * Creates every sprite in a fixed order and reports progress in rising steps from 5 to 82 out
	 * of 100. Most sprites take their last flag from !hd, and some blocks take it from !isHd
	 * instead. Calling it again replaces every instance field and SpriteHandler static with newly
	 * created sprites.
	 */
	private boolean setupSprites(GL10 gl, int theme, boolean hd, Context context) {

		/** Load Graphics */

		mPlayerDigLeft = new GLSprite[7];
		// Seven dig-left frames, each 104 by 50, the same size as the dig-up frames. They are made
		// before the first progress report, so a listener sees nothing until all seven exist.
		mPlayerDigLeft[0] = createSprite(gl, context, R.drawable.miner_hl_1, 104, 50, !hd);
		mPlayerDigLeft[1] = createSprite(gl, context, R.drawable.miner_hl_2, 104, 50, !hd);
		mPlayerDigLeft[2] = createSprite(gl, context, R.drawable.miner_hl_3, 104, 50, !hd);
		mPlayerDigLeft[3] = createSprite(gl, context, R.drawable.miner_hl_4, 104, 50, !hd);
		mPlayerDigLeft[4] = createSprite(gl, context, R.drawable.miner_hl_5, 104, 50, !hd);
		mPlayerDigLeft[5] = createSprite(gl, context, R.drawable.miner_hl_6, 104, 50, !hd);
		mPlayerDigLeft[6] = createSprite(gl, context, R.drawable.miner_hl_7, 104, 50, !hd);

		// Progress always goes out as a value over 100, and the values only rise through the
		// method. A listener can therefore treat each call as the new fraction done, e.g. 5 of 100
		// is 5%.
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(5, 100);
		}
		
		/** Text Images */
		mTextRenderer.setupImages(gl, hd);
		
		// Text images and conversation sprites take the hd argument directly, not the isHd field.
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(8, 100);
		}
		
		/** Text */
		conversation.setupSprites(gl, hd);
		
		
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(10, 100);
		}
		
		/** Attribute building sprites */
		SpriteHandler.attributeSquare = createSprite(gl, context, R.drawable.attrib_block, 32, 32, !isHd);
		SpriteHandler.plus = createSprite(gl, context, R.drawable.cw_plus, 32, 32, !isHd); //plus and minus buttons
		SpriteHandler.minus = createSprite(gl, context, R.drawable.cw_minus, 32, 32, !isHd); //plus and minus buttons
		
		/** Label sprites */
		SpriteHandler.doorOpen1 = createSprite(gl, context, R.drawable.label_door_0, 64, 64, !isHd); //stages when opening door with key
		SpriteHandler.doorOpen2 = createSprite(gl, context, R.drawable.label_door_1, 64, 64, !isHd);
		SpriteHandler.doorOpen3 = createSprite(gl, context, R.drawable.label_door_2, 64, 64, !isHd);
		
		//insecticide + termites	
		SpriteHandler.insecticideSprite = createSprite(gl, context, R.drawable.smoke_green, 64, 64, !isHd);
		
		SpriteHandler.supportTopTermite1 = createSprite(gl, context, R.drawable.support_top_termite_1, 64, 64, !isHd);
		SpriteHandler.supportTopTermite2 = createSprite(gl, context, R.drawable.support_top_termite_2, 64, 64, !isHd);
		SpriteHandler.supportTopTermite3 = createSprite(gl, context, R.drawable.support_top_termite_3, 64, 64, !isHd);
		
		//water block
		SpriteHandler.bucket_full = createSprite(gl, context, R.drawable.bucket_full, 64, 64, !isHd); 
		
		//attribute UI
		SpriteHandler.starOut  = createSprite(gl, context, R.drawable.objective_symbol, 32, 32, !isHd);
		SpriteHandler.star  = createSprite(gl, context, R.drawable.objective_symbol_interior, 32, 32, !isHd);
		
		SpriteHandler.needObjectCloud  = createSprite(gl, context, R.drawable.need_cloud, 64, 64, !isHd);
		SpriteHandler.mapMarker  = createSprite(gl, context, R.drawable.map_marker, 64, 64, !isHd);
		
		
		//leap of faith
		mSwitchLogo = createSprite(gl, context, R.drawable.goin_switch, 128, 128, !isHd);
		mSkullLogo = createSprite(gl, context, R.drawable.goin_skull, 128, 128, !isHd);

		//driller switches
		SpriteHandler.switch_on = createSprite(gl, context, R.drawable.switch_on, 64, 64, !isHd);
		SpriteHandler.switch_off = createSprite(gl, context, R.drawable.switch_off, 64, 64, !isHd);
		
		//locked doors
		SpriteHandler.locked_door_h = createSprite(gl, context, R.drawable.locked_door_h, 64, 64, !isHd);
		SpriteHandler.locked_door_v = createSprite(gl, context, R.drawable.locked_door_v, 64, 64, !isHd);
		
		//open doors
		SpriteHandler.open_door_h = createSprite(gl, context, R.drawable.open_door_h, 64, 64, !isHd);
		SpriteHandler.open_door_v = createSprite(gl, context, R.drawable.open_door_v, 64, 64, !isHd);
		
		//curator
		SpriteHandler.curatorBottom = createSprite(gl, context, R.drawable.curator_small, 32, 32, !isHd);
		SpriteHandler.curatorTop = createSprite(gl, context, R.drawable.curator_small_top, 64, 64, !isHd);
		SpriteHandler.curatorTop_b = createSprite(gl, context, R.drawable.curator_small_top_b, 64, 64, !isHd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(14, 100);
		}
		
		//temples
		SpriteHandler.h_skull= createSprite(gl, context, R.drawable.h_skull, 64, 64, !isHd);
		SpriteHandler.pedestal= createSprite(gl, context, R.drawable.temple_pedestal, 64, 64, !isHd);
		SpriteHandler.pedestal_full= createSprite(gl, context, R.drawable.temple_pedestal_full, 64, 64, !isHd);
		
		// cloud is the one sprite in this block that uses hd instead of isHd.
		SpriteHandler.cloud = createSprite(gl, context, R.drawable.cloud, 128, 128, !hd);
		
		SpriteHandler.temple_single_light = createSprite(gl, context, R.drawable.temple_single, 64, 64, !isHd);
		SpriteHandler.temple_double_a_light = createSprite(gl, context, R.drawable.temple_double_a, 64, 64, !isHd);
		SpriteHandler.temple_double_b_light = createSprite(gl, context, R.drawable.temple_double_b, 64, 64, !isHd);
		
		SpriteHandler.temple_single_light_seethru = createSprite(gl, context, R.drawable.temple_single_l_seethru, 64, 64, !isHd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(18, 100);
		}

		
		// These three temple fields are assigned again near the end with resource id -1. Once the
		// method returns, SpriteHandler holds those later sprites, and the ones made here are no
		// longer referenced from it.
		SpriteHandler.temple_single = createSprite(gl, context, R.drawable.temple_single_bl, 64, 64, !isHd);
		SpriteHandler.temple_double_a = createSprite(gl, context, R.drawable.temple_double_a_bl, 64, 64, !isHd);
		SpriteHandler.temple_double_b = createSprite(gl, context, R.drawable.temple_double_b_bl, 64, 64, !isHd);
		
		SpriteHandler.temple_single_breakable = createSprite(gl, context, R.drawable.temple_single_bl_breakable, 64, 64, !isHd);
		
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(22, 100);
		}
		
		//pick plant
		mPickPlantLogo = createSprite(gl, context, R.drawable.goin_pickplant, 128, 128, !isHd);
		
		//talk
		mTalkLogoStone = createSprite(gl, context, R.drawable.goin_drstone, 128, 128, !isHd);
		
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(26, 100);
		}
		
		//torch halo light
		mLightHalo = createSprite(gl, context, R.drawable.torchlight, 512, 512, !isHd);
		
		//***************================== NORMALS ================*****************
		
		SpriteHandler.grass_fore_a_normal = createSprite(gl, context, R.drawable.newgrass_a, 64, 64, !hd);
		SpriteHandler.grass_fore_b_normal = createSprite(gl, context, R.drawable.newgrass_b, 64, 64, !hd);
		SpriteHandler.grass_fore_bs_normal = createSprite(gl, context, R.drawable.newgrass_b_s, 64, 64, !hd);
		
		// Resource id -1 makes a sprite with no drawable of its own. Each such field has a
		// drawable-backed partner of the same size, e.g. grass_fore_a and grass_fore_a_normal,
		// dirt_grass and dirt_grass_normal, ladder and ladderNormal, bedrock and normalbedrock. In
		// every pair shown the width and height match.
		SpriteHandler.dirt_grass = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.grass_fore_a = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.grass_fore_b = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.grass_fore_bs = createSprite(gl, context, -1, 64, 64, !hd);
				
		// The snow grass variants use isHd and have no -1 twin, unlike the normal foreground grass
		// above.
		mGrassForeSnowA = createSprite(gl, context, R.drawable.newgrass_a_s, 64, 64, !isHd);
		mGrassForeSnowB = createSprite(gl, context, R.drawable.newgrass_b_snow, 64, 64, !isHd);
		mGrassForeSnowBs = createSprite(gl, context, R.drawable.newgrass_b_s_snow, 64, 64, !isHd);
		// This fir trunk is 128 by 10, while mTreeTrunkNorm and mTreeTrunk are 105 by 10.
		mFirTreeTrunk = createSprite(gl, context, R.drawable.fir_tree, 128, 10, !isHd);
		
		SpriteHandler.dirt_grass_snow = createSprite(gl, context, R.drawable.stripe_dirt_gr_snow, 64, 64, !isHd);
		
		SpriteHandler.gravestone = createSprite(gl, context, R.drawable.gravestone, 32, 32, !isHd);
		SpriteHandler.pumpkin = createSprite(gl, context, R.drawable.pumpkin, 64, 64, !isHd);
		
		SpriteHandler.mole_mound = createSprite(gl, context, R.drawable.mole_dirt, 64, 64, !hd);
		SpriteHandler.mole_hands = createSprite(gl, context, R.drawable.mole_hands, 64, 64, !hd);
		SpriteHandler.mole_left = createSprite(gl, context, R.drawable.mole_body_a, 64, 64, !hd);
		SpriteHandler.mole_right = createSprite(gl, context, R.drawable.mole_body_b, 64, 64, !hd);
		SpriteHandler.mole_cross = createSprite(gl, context, R.drawable.mole_body_cross, 64, 64, !hd);
		SpriteHandler.mole_char = createSprite(gl, context, R.drawable.mole_body_char, 64, 64, !hd);
		
		SpriteHandler.greenBubble = createSprite(gl, context, R.drawable.bubble_green, 8, 8, !hd);

		SpriteHandler.w_chest = createSprite(gl, context, R.drawable.wooden_chest, 64, 64, !hd);
		SpriteHandler.w_chest_done = createSprite(gl, context, R.drawable.wooden_chest_open, 64, 64, !hd);
		SpriteHandler.chest = createSprite(gl, context, R.drawable.chest, 64, 64, !hd);
		SpriteHandler.chest_done = createSprite(gl, context, R.drawable.chest_open, 64, 64, !hd);
		
		SpriteHandler.cracksSprite = createSprite(gl, context, R.drawable.cracks_n_1, 64, 64, !hd);
		SpriteHandler.cracksSprite_bm = createSprite(gl, context, R.drawable.cracks_n_2m, 64, 64, !hd);
		SpriteHandler.cracksSprite_b = createSprite(gl, context, R.drawable.cracks_n_2, 64, 64, !hd);
		SpriteHandler.cracksSprite_cm = createSprite(gl, context, R.drawable.cracks_n_3m, 64, 64, !hd);
		SpriteHandler.cracksSprite_c = createSprite(gl, context, R.drawable.cracks_n_3, 64, 64, !hd);
		SpriteHandler.cracksSprite2 = createSprite(gl, context, R.drawable.cracks_n_b_1, 64, 64, !hd);
		SpriteHandler.cracksSprite2_bm = createSprite(gl, context, R.drawable.cracks_n_b_2m, 64, 64, !hd);
		SpriteHandler.cracksSprite2_b = createSprite(gl, context, R.drawable.cracks_n_b_2, 64, 64, !hd);
		SpriteHandler.cracksSprite2_cm = createSprite(gl, context, R.drawable.cracks_n_b_3m, 64, 64, !hd);
		SpriteHandler.cracksSprite2_c = createSprite(gl, context, R.drawable.cracks_n_b_3, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(30, 100);
		}
		
		//corner icons
		mCornerMap = createSprite(gl, context, R.drawable.corner_map_n, 64, 64, !hd);
		mCornerBag = createSprite(gl, context, R.drawable.corner_bag_n, 64, 64, !hd);

		mCornerLadder = createSprite(gl, context, R.drawable.corner_ladder, 64, 64, !hd);
		mCornerLadderTech = createSprite(gl, context, R.drawable.corner_ladder_tech, 64, 64, !hd);

		SpriteHandler.backpack = createSprite(gl, context, R.drawable.backpack, 64, 64, !hd);
		SpriteHandler.upgrade_arrow= createSprite(gl, context, R.drawable.upgrade_arrow, 32, 32, !hd);
		
		mJoystick = createSprite(gl, context, R.drawable.joystick2, 64, 64, !hd);
		mJoystickArrow = createSprite(gl, context, R.drawable.joystick_arrow, 16, 16, !hd);

		SpriteHandler.basicChipSprite = createSprite(gl, context, R.drawable.chip, 64, 64, !hd);
		SpriteHandler.chipSpriteTL = createSprite(gl, context, R.drawable.chip_tl, 64, 64, !hd);
		SpriteHandler.chipSpriteTR = createSprite(gl, context, R.drawable.chip_tr, 64, 64, !hd);
		SpriteHandler.chipSpriteBL = createSprite(gl, context, R.drawable.chip_bl, 64, 64, !hd);
		SpriteHandler.chipSpriteBR = createSprite(gl, context, R.drawable.chip_br, 64, 64, !hd);

		SpriteHandler.smokeSprite = createSprite(gl, context, R.drawable.smoke_black, 64, 64, !hd);
		SpriteHandler.dustSprite = createSprite(gl, context, R.drawable.smoke_brown, 64, 64, !hd);
		SpriteHandler.breathSprite = createSprite(gl, context, R.drawable.smoke_white, 32, 32, !hd);
		SpriteHandler.coalgasSprite = createSprite(gl, context, R.drawable.smoke_purple, 64, 64, !hd);
		SpriteHandler.sparkSprite = createSprite(gl, context, R.drawable.spark, 16, 16, !hd);
		SpriteHandler.flameSprite = createSprite(gl, context, R.drawable.flame, 16, 16, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(32, 100);
		}
		
		mStaminaIcon = createSprite(gl, context, R.drawable.heart, 32, 32, !hd);
		SpriteHandler.heart = createSprite(gl, context, R.drawable.heart_interior, 32, 32, !hd);
		SpriteHandler.brokenhearta= createSprite(gl, context, R.drawable.brokenhearta, 32, 32, !hd);
		SpriteHandler.brokenheartb= createSprite(gl, context, R.drawable.brokenheartb, 32, 32, !hd);
		SpriteHandler.damageBar= createSprite(gl, context, R.drawable.progress_bar_s, 64, 64, !hd);
		SpriteHandler.damageBarBase= createSprite(gl, context, R.drawable.progress_base_s, 64, 64, !hd);
		SpriteHandler.loadingBarBaseL= createSprite(gl, context, R.drawable.prog_bar_base_l, 32, 32, !hd);
		SpriteHandler.loadingBarBaseM= createSprite(gl, context, R.drawable.prog_bar_base_m, 32, 32, !hd);
		SpriteHandler.loadingBarBaseR= createSprite(gl, context, R.drawable.prog_bar_base_r, 32, 32, !hd);
		SpriteHandler.loadingBarT= createSprite(gl, context, R.drawable.prog_bar_top, 32, 32, !hd);
		SpriteHandler.map_fragment= createSprite(gl, context, R.drawable.map_fragment, 64, 64, !hd);

		SpriteHandler.ladderNormal = createSprite(gl, context, R.drawable.ladder2, 64, 64, !hd);
		SpriteHandler.ladderFireNormal= createSprite(gl, context, R.drawable.ladder_fire, 64, 64, !hd);
		SpriteHandler.supportNormal = createSprite(gl, context, R.drawable.support, 64, 64, !hd);
		SpriteHandler.supportTopNormal = createSprite(gl, context, R.drawable.support_top, 64, 64, !hd);
		// These four -1 sprites match ladderNormal, ladderFireNormal, supportNormal and
		// supportTopNormal at 64 by 64.
		SpriteHandler.ladder = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.ladderFire= createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.support = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.supportTop = createSprite(gl, context, -1, 64, 64, !hd);

		SpriteHandler.liftmovingNormal = createSprite(gl, context, R.drawable.liftmoving, 64, 64, !hd);
		SpriteHandler.liftShaftNormal = createSprite(gl, context, R.drawable.lift_shaft, 64, 64, !hd);
		SpriteHandler.liftstoppedNormal = createSprite(gl, context, R.drawable.liftstopped, 64, 64, !hd);
		SpriteHandler.brokenLiftaNormal = createSprite(gl, context, R.drawable.lift_broken_a, 64, 64, !hd);
		SpriteHandler.brokenLiftbNormal = createSprite(gl, context, R.drawable.lift_broken_b, 64, 64, !hd);
		SpriteHandler.cogaNormal = createSprite(gl, context, R.drawable.cog, 32, 32, !hd);
		SpriteHandler.cogbNormal = createSprite(gl, context, R.drawable.cogb_n, 32, 32, !hd);
		
		// coga and cogb are 32 by 32 to match cogaNormal and cogbNormal. The other -1 lift sprites
		// are 64 by 64 like their Normal partners.
		SpriteHandler.liftmoving = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.liftShaft = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.liftstopped = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.brokenLifta = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.brokenLiftb = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.coga = createSprite(gl, context, -1, 32, 32, !hd);
		SpriteHandler.cogb = createSprite(gl, context, -1, 32, 32, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(34, 100);
		}
		
		
		SpriteHandler.supportFireDamaged= createSprite(gl, context, R.drawable.support_charred, 64, 64, !hd);
		SpriteHandler.supportTopFireDamaged= createSprite(gl, context, R.drawable.support_top_charred, 64, 64, !hd);

		// The journal background, page turn and hands overlay share one size, 512 by 356.
		SpriteHandler.inventoryBg= createSprite(gl, context, R.drawable.journal, 512, 356, !hd);
		SpriteHandler.inventoryTurn= createSprite(gl, context, R.drawable.journal_page_turn, 512, 356, !hd);
		SpriteHandler.hands_overlay= createSprite(gl, context, R.drawable.hands_overlay, 512, 356, !hd);
		SpriteHandler.bug_spray= createSprite(gl, context, R.drawable.bug_spray, 64, 64, !hd);
		SpriteHandler.spanner = createSprite(gl, context, R.drawable.spanner, 64, 64, !hd);
		SpriteHandler.bucket_empty = createSprite(gl, context, R.drawable.bucket, 64, 64, !hd);

		SpriteHandler.inventoryPageTL= createSprite(gl, context, R.drawable.journal_page_tl, 64, 64, !hd);
		SpriteHandler.inventoryPageTR= createSprite(gl, context, R.drawable.journal_page_tr, 64, 64, !hd);

		SpriteHandler.newMap= createSprite(gl, context, R.drawable.map_overlay_new, 256, 183, !hd);
		mTeleportLogo = createSprite(gl, context, R.drawable.goin_passage, 128, 128, !hd);
		mTeleportLogoStone = createSprite(gl, context, R.drawable.goin_stone, 128, 128, !hd);

		SpriteHandler.snowSprite = createSprite(gl, context, R.drawable.snow, 8, 8, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(36, 100);
		}
		SpriteHandler.rainSprite = createSprite(gl, context, R.drawable.rain, 16, 16, !hd);
		mLiftControl = createSprite(gl, context, R.drawable.lift_control, 70, 256, !hd);
		SpriteHandler.survivalKit= createSprite(gl, context, R.drawable.medikit, 64, 64, !hd);
		SpriteHandler.museumPicker= createSprite(gl, context, R.drawable.museum_picker, 128, 128, !hd);
		SpriteHandler.metalDetector= createSprite(gl, context, R.drawable.metal_detector, 64, 64, !hd);

		SpriteHandler.scuba= createSprite(gl, context, R.drawable.scuba, 64, 64, !hd);
		
		SpriteHandler.woodFragment= createSprite(gl, context, R.drawable.wood_fragment, 64, 64, !hd);
		SpriteHandler.woodOre= createSprite(gl, context, R.drawable.wood_ore, 64, 64, !hd);
		SpriteHandler.woodFragmentCharred= createSprite(gl, context, R.drawable.wood_fragment_charred, 64, 64, !hd);

		SpriteHandler.sleepSprite= createSprite(gl, context, R.drawable.z_sleep, 64, 64, !hd);

		//camp circle
		mShopLogo = createSprite(gl, context, R.drawable.goin_shop, 128, 128, !hd);
		mCampLogo = createSprite(gl, context, R.drawable.goin_camp, 128, 128, !hd);
		mMuseumLogo = createSprite(gl, context, R.drawable.goin_museum, 128, 128, !hd);
		mSignLogo = createSprite(gl, context, R.drawable.goin_sign, 128, 128, !hd);
		
		//miner talk
		mTalkLogo = createSprite(gl, context, R.drawable.goin_chat, 128, 128, !hd);

		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(38, 100);
		}
		
		//power ups
		SpriteHandler.dynamite= createSprite(gl, context, R.drawable.dynamite, 64, 64, !hd);
		SpriteHandler.extinguisher= createSprite(gl, context, R.drawable.extinguisher, 64, 64, !hd);
		SpriteHandler.grabber= createSprite(gl, context, R.drawable.grabber, 64, 64, !hd);
		SpriteHandler.saw= createSprite(gl, context, R.drawable.saw, 64, 64, !hd);
		SpriteHandler.net= createSprite(gl, context, R.drawable.net, 64, 64, !hd);
		SpriteHandler.cash= createSprite(gl, context, R.drawable.cash, 64, 64, !hd);
		SpriteHandler.teleporter= createSprite(gl, context, R.drawable.teleporter, 64, 64, !hd);
		SpriteHandler.passage= createSprite(gl, context, R.drawable.passage, 64, 64, !hd);
		SpriteHandler.seismic_scanner= createSprite(gl, context, R.drawable.seismic, 64, 64, !hd);

		SpriteHandler.bag_upgrade= createSprite(gl, context, R.drawable.upgrade_bag, 64, 64, !hd);
		SpriteHandler.pump= createSprite(gl, context, R.drawable.pump, 32, 32, !hd);
		SpriteHandler.pump_anim= createSprite(gl, context, R.drawable.pump_anim, 32, 32, !hd);

		
		SpriteHandler.clover= createSprite(gl, context, R.drawable.clover, 64, 64, !hd);
		SpriteHandler.loyalty= createSprite(gl, context, R.drawable.loyalty, 64, 64, !hd);
		SpriteHandler.metalDetector_upgrade= createSprite(gl, context, R.drawable.metal_detector_upgrade, 64, 64, !hd);
		SpriteHandler.camp_upgrade= createSprite(gl, context, R.drawable.camp_upgrade, 64, 64, !hd);
		SpriteHandler.pickaxe_upgrade= createSprite(gl, context, R.drawable.pickaxe_upgrade, 64, 64, !hd);
		SpriteHandler.pickaxe_off= createSprite(gl, context, R.drawable.pickaxe_off, 64, 64, !hd);
		SpriteHandler.pickaxe= createSprite(gl, context, R.drawable.pickaxe, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(41, 100);
		}

		//player continued
		mPlayerL = new GLSprite[4];
		mPlayerL[0] = createSprite(gl, context, R.drawable.miner3_l2, 46, 50, !hd);
		mPlayerL[1] = createSprite(gl, context, R.drawable.miner3_l3, 46, 50, !hd);
		mPlayerL[2] = createSprite(gl, context, R.drawable.miner3_l4, 46, 50, !hd);
		mPlayerL[3] = createSprite(gl, context, R.drawable.miner3_l5, 46, 50, !hd);

		mPlayerDigDown = new GLSprite[6];
		mPlayerDigDown[0] = createSprite(gl, context, R.drawable.miner_hd_1, 78, 50, !hd);
		mPlayerDigDown[1] = createSprite(gl, context, R.drawable.miner_hd_2, 78, 50, !hd);
		mPlayerDigDown[2] = createSprite(gl, context, R.drawable.miner_hd_3, 78, 50, !hd);
		mPlayerDigDown[3] = createSprite(gl, context, R.drawable.miner_hd_4, 78, 50, !hd);
		mPlayerDigDown[4] = createSprite(gl, context, R.drawable.miner_hd_5, 78, 50, !hd);
		// Frame 5 reuses the frame-1 object instead of loading a sixth image. The dig-down cycle
		// therefore has 6 entries but only 5 distinct sprites, and any change made through one
		// entry shows in the other.
		mPlayerDigDown[5] = mPlayerDigDown[1];
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(43, 100);
		}

		mPlayerDigUp = new GLSprite[6];
		mPlayerDigUp[0] = createSprite(gl, context, R.drawable.miner_hu_1, 104, 50, !hd);
		mPlayerDigUp[1] = createSprite(gl, context, R.drawable.miner_hu_2, 104, 50, !hd);
		mPlayerDigUp[2] = createSprite(gl, context, R.drawable.miner_hu_3, 104, 50, !hd);
		mPlayerDigUp[3] = createSprite(gl, context, R.drawable.miner_hu_4, 104, 50, !hd);
		mPlayerDigUp[4] = createSprite(gl, context, R.drawable.miner_hu_5, 104, 50, !hd);
		mPlayerDigUp[5] = createSprite(gl, context, R.drawable.miner_hu_6, 104, 50, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(45, 100);
		}

		mPlayerClimb = new GLSprite[4];
		mPlayerClimb[0] = createSprite(gl, context, R.drawable.miner_climb_2, 64, 50, !hd);
		mPlayerClimb[1] = createSprite(gl, context, R.drawable.miner_climb_3, 64, 50, !hd);
		mPlayerClimb[2] = createSprite(gl, context, R.drawable.miner_climb_5, 64, 50, !hd);
		mPlayerClimb[3] = createSprite(gl, context, R.drawable.miner_climb_6, 64, 50, !hd);

		mPlayerDuck = new GLSprite[2];
		// The duck sequence runs from image 3 to image 1, and the get-up sequence from image 2 to
		// image 3. Standing up therefore ends on the image that ducking starts from. miner_duck_3
		// is loaded once for each array, as two separate sprites.
		mPlayerDuck[0] = createSprite(gl, context, R.drawable.miner_duck_3, 50, 50, !hd);
		mPlayerDuck[1] = createSprite(gl, context, R.drawable.miner_duck_1, 50, 50, !hd);
		
		mPlayerGetUp = new GLSprite[2];
		mPlayerGetUp[0] = createSprite(gl, context, R.drawable.miner_duck_2, 50, 50, !hd);
		mPlayerGetUp[1] = createSprite(gl, context, R.drawable.miner_duck_3, 50, 50, !hd);

		// The static pose is split into body, arm, head and blinking-head sprites. All are 46 by
		// 50, the same size as the walk frames.
		SpriteHandler.playerStatic = createSprite(gl, context, R.drawable.miner3_l_noarm, 46, 50, !hd);
		SpriteHandler.playerStaticArm = createSprite(gl, context, R.drawable.miner3_larm, 46, 50, !hd);
		SpriteHandler.playerStaticHead = createSprite(gl, context, R.drawable.miner3_l_head, 46, 50, !hd);
		SpriteHandler.playerStaticHeadBlink = createSprite(gl, context, R.drawable.miner3_l_head_blink, 46, 50, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(47, 100);
		}
		

		SpriteHandler.ghost = createSprite(gl, context, R.drawable.ghost, 64, 64, !hd);
		// The alternate miners are split the same way: heads 46 by 64, bodies 32 by 32, arms 16 by
		// 16, each head with a _b variant.
		SpriteHandler.altMinerHead= createSprite(gl, context, R.drawable.alternate_miner_head, 46, 64, !hd);
		SpriteHandler.altMinerHead_b= createSprite(gl, context, R.drawable.alternate_miner_head_b, 46, 64, !hd);
		SpriteHandler.altMinerBody= createSprite(gl, context, R.drawable.alternate_miner_body, 32, 32, !hd); 
		SpriteHandler.altMinerArm= createSprite(gl, context, R.drawable.alternate_miner_arm, 16, 16, !hd); 
		SpriteHandler.altMiner2Head= createSprite(gl, context, R.drawable.alternate_miner_2_head, 46, 64, !hd);
		SpriteHandler.altMiner2Head_b= createSprite(gl, context, R.drawable.alternate_miner_2_head_b, 46, 64, !hd);
		SpriteHandler.altMiner2Body= createSprite(gl, context, R.drawable.alternate_miner_2_body, 32, 32, !hd); 
		SpriteHandler.altMiner2Arm= createSprite(gl, context, R.drawable.alternate_miner_2_arm, 16, 16, !hd); 
		SpriteHandler.altMiner3Head= createSprite(gl, context, R.drawable.alternate_miner_3_head, 46, 64, !hd);
		SpriteHandler.altMiner3Head_b= createSprite(gl, context, R.drawable.alternate_miner_3_head_b, 46, 64, !hd);
		SpriteHandler.altMiner3Body= createSprite(gl, context, R.drawable.alternate_miner_3_body, 32, 32, !hd); 
		SpriteHandler.altMiner3Arm= createSprite(gl, context, R.drawable.alternate_miner_3_arm, 16, 16, !hd); 
		SpriteHandler.altMinerIce= createSprite(gl, context, R.drawable.miner_ice, 64, 64, !hd); 
		
		SpriteHandler.bat= createSprite(gl, context, R.drawable.bat, 32, 32, !hd); 
		SpriteHandler.rock_deco= createSprite(gl, context, R.drawable.deco_rock, 32, 32, !hd); 
		SpriteHandler.ivy= createSprite(gl, context, R.drawable.ivy, 64, 64, !hd); 

		mPlayerFall = new GLSprite[4];
		mPlayerFall[0] = createSprite(gl, context, R.drawable.miner_fall_1, 65, 60, !hd);
		mPlayerFall[1] = createSprite(gl, context, R.drawable.miner_fall_2, 65, 60, !hd);
		mPlayerFall[2] = createSprite(gl, context, R.drawable.miner_fall_3, 65, 60, !hd);
		mPlayerFall[3] = createSprite(gl, context, R.drawable.miner_fall_4, 65, 60, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(49, 100);
		}

		
		SpriteHandler.neckBone = createSprite(gl, context, R.drawable.vertibra, 64, 64, !hd);
		SpriteHandler.thighBone = createSprite(gl, context, R.drawable.thigh_bone, 64, 64, !hd);
		
		SpriteHandler.clawBone = createSprite(gl, context, R.drawable.vel_claw, 64, 64, !hd);
		
		SpriteHandler.sign = createSprite(gl, context, R.drawable.sign, 64, 64, !hd);
		SpriteHandler.sign_excl = createSprite(gl, context, R.drawable.sign_excl, 64, 64, !hd);
		SpriteHandler.sign_placeholder = createSprite(gl, context, R.drawable.sign_placeholder, 64, 64, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(51, 100);
		}
		SpriteHandler.sign_right = createSprite(gl, context, R.drawable.sign_right, 64, 64, !hd);
		SpriteHandler.sign_left = createSprite(gl, context, R.drawable.sign_left, 64, 64, !hd);
		SpriteHandler.sign_up = createSprite(gl, context, R.drawable.sign_up, 64, 64, !hd);
		SpriteHandler.sign_down = createSprite(gl, context, R.drawable.sign_down, 64, 64, !hd);

		mSunBg = createSprite(gl, context, R.drawable.sun_bg, 1024, 1024, !hd); //sun rays
		SpriteHandler.sun = createSprite(gl, context, R.drawable.sun, 128, 128, !hd);
		// cutoff and the later sky field both come from the sky drawable, at 1024 and 64 square.
		// They are separate sprites.
		SpriteHandler.cutoff =  createSprite(gl, context, R.drawable.sky, 1024, 1024, !hd);
			
		SpriteHandler.moon = createSprite(gl, context, R.drawable.moon, 128, 128, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(53, 100);
		}
		SpriteHandler.sunBigRays = createSprite(gl, context, R.drawable.sunbigrays, 256, 256, !hd);
		mTreeCanopy = createSprite(gl, context, R.drawable.canopy, 64, 64, !hd);

		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(56, 100);
		}

		// The shop, camp and museum backgrounds share one size, 480 by 288.
		SpriteHandler.shopBg= createSprite(gl, context, R.drawable.shop_bg, 480, 288, !hd);
		SpriteHandler.campBg= createSprite(gl, context, R.drawable.camp_bg, 480, 288, !hd);
		SpriteHandler.museumBg= createSprite(gl, context, R.drawable.museum_bg, 480, 288, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(58, 100);
		}
		mShop= createSprite(gl, context, R.drawable.shop, 256, 256, !hd);
		mShopFore = createSprite(gl, context, R.drawable.shop_fore, 128, 128, !hd);
		mShopLight = createSprite(gl, context, R.drawable.shop_light, 256, 256, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(60, 100);
		}

		SpriteHandler.filler= createSprite(gl, context, R.drawable.filler, 8, 8, !hd);
		
		mCampLight = createSprite(gl, context, R.drawable.campsite_overlay, 128, 128, !hd);
		mMuseumLight = createSprite(gl, context, R.drawable.museum_overlay, 128, 128, !hd);
		mMuseum = createSprite(gl, context, R.drawable.museum, 256, 256, !hd);
		SpriteHandler.camp = createSprite(gl, context, R.drawable.campsite, 256, 256, !hd);
		mCampStore = createSprite(gl, context, R.drawable.camp_store, 64, 64, !hd);
		mCampPatch = createSprite(gl, context, R.drawable.campsite_patch, 64, 64, !hd);
		mCampLine = createSprite(gl, context, R.drawable.camp_line, 128, 128, !hd);
		mCampPot = createSprite(gl, context, R.drawable.camp_pot, 32, 32, !hd);
		
		SpriteHandler.mBgMountainNorm = createSprite(gl, context, R.drawable.bg_rock, 256, 256, !hd);
		SpriteHandler.mBgArchNorm = createSprite(gl, context, R.drawable.bg_rock_arch, 256, 256, !hd);
		
		SpriteHandler.mTreeTrunkNorm = createSprite(gl, context, R.drawable.trunk, 105, 10, !hd);//TREE!
		
		SpriteHandler.bullrush= createSprite(gl, context, R.drawable.bullrush, 17, 22, !hd);
		SpriteHandler.flowerBaseSprite = createSprite(gl, context, R.drawable.flower_base, 17, 22, !hd);
		mFlowerHead = createSprite(gl, context, R.drawable.flower_head, 17, 22, !hd);
		mSaveCircle = createSprite(gl, context, R.drawable.save_circle, 32, 32, !hd);
		

		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(62, 100);
		}
		SpriteHandler.liftRocketa = createSprite(gl, context, R.drawable.lifta_r, 64, 64, !hd);
		SpriteHandler.liftRocketb = createSprite(gl, context, R.drawable.liftb_r, 64, 64, !hd);
		SpriteHandler.gold_dust = createSprite(gl, context, R.drawable.gold_dust, 64, 64, !hd);
		SpriteHandler.pan = createSprite(gl, context, R.drawable.pan, 64, 64, !hd);
		
		SpriteHandler.asSeenOnTV = createSprite(gl, context, R.drawable.as_seen_on, 64, 64, !hd);
		
		
		SpriteHandler.gold = createSprite(gl, context, R.drawable.gold_inv, 64, 64, !hd);
		SpriteHandler.diamond_a = createSprite(gl, context, R.drawable.diamond_1, 64, 64, !hd);
		SpriteHandler.diamond_b = createSprite(gl, context, R.drawable.diamond_2, 64, 64, !hd);
		SpriteHandler.pink_diamond_a = createSprite(gl, context, R.drawable.p_diamond_1, 64, 64, !hd);
		SpriteHandler.pink_diamond_b = createSprite(gl, context, R.drawable.p_diamond_2, 64, 64, !hd);
		SpriteHandler.arrowhead = createSprite(gl, context, R.drawable.arrowhead_inv, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(64, 100);
		}
		SpriteHandler.pottery = createSprite(gl, context, R.drawable.pottery, 64, 64, !hd);
		SpriteHandler.coal = createSprite(gl, context, R.drawable.coal_inv, 64, 64, !hd);
		SpriteHandler.iron = createSprite(gl, context, R.drawable.iron, 64, 64, !hd);
		SpriteHandler.tin = createSprite(gl, context, R.drawable.tin, 64, 64, !hd);
		SpriteHandler.quartz = createSprite(gl, context, R.drawable.quartz, 64, 64, !hd);
		SpriteHandler.quartz_b = createSprite(gl, context, R.drawable.quartz_a, 64, 64, !hd);
		SpriteHandler.amethyst = createSprite(gl, context, R.drawable.amethyst, 64, 64, !hd);
		SpriteHandler.amethyst_b = createSprite(gl, context, R.drawable.amethyst_a, 64, 64, !hd);
		SpriteHandler.topaz = createSprite(gl, context, R.drawable.topaz, 64, 64, !hd);
		SpriteHandler.topaz_b = createSprite(gl, context, R.drawable.topaz_a, 64, 64, !hd);
		SpriteHandler.emerald = createSprite(gl, context, R.drawable.emerald, 64, 64, !hd);
		SpriteHandler.emerald_b = createSprite(gl, context, R.drawable.emerald_b, 64, 64, !hd);
		SpriteHandler.black_sapphire = createSprite(gl, context, R.drawable.black_sapphire, 64, 64, !hd);
		SpriteHandler.black_sapphire_b = createSprite(gl, context, R.drawable.black_sapphire_a, 64, 64, !hd);

		
		SpriteHandler.copper = createSprite(gl, context, R.drawable.copper, 64, 64, !hd);
		SpriteHandler.platinum = createSprite(gl, context, R.drawable.platinum, 64, 64, !hd);
		SpriteHandler.silver = createSprite(gl, context, R.drawable.silver, 64, 64, !hd);
		SpriteHandler.axe = createSprite(gl, context, R.drawable.axe, 64, 64, !hd);
		SpriteHandler.fossils = createSprite(gl, context, R.drawable.fossils, 64, 64, !hd);
		SpriteHandler.mosaic = createSprite(gl, context, R.drawable.mosaic, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(66, 100);
		}
		SpriteHandler.pocket_watch = createSprite(gl, context, R.drawable.pocket_watch, 64, 64, !hd);
		SpriteHandler.pendant = createSprite(gl, context, R.drawable.pendant, 64, 64, !hd);
		
		SpriteHandler.skullBone = createSprite(gl, context, R.drawable.skull, 64, 64, !hd);

		SpriteHandler.sword = createSprite(gl, context, R.drawable.sword, 64, 64, !hd);
		SpriteHandler.bow = createSprite(gl, context, R.drawable.bow, 64, 64, !hd);
		SpriteHandler.warhammer = createSprite(gl, context, R.drawable.warhammer, 64, 64, !hd);

		SpriteHandler.guano = createSprite(gl, context, R.drawable.guano_fall, 16, 16, !hd);

		SpriteHandler.bottle = createSprite(gl, context, R.drawable.bottle, 64, 64, !hd);
		SpriteHandler.guano_block = createSprite(gl, context, R.drawable.guano, 64, 64, !hd);
		
		SpriteHandler.blackOpal = createSprite(gl, context, R.drawable.black_opal, 64, 64, !hd);
		SpriteHandler.whiteOpal = createSprite(gl, context, R.drawable.white_opal, 64, 64, !hd);
		SpriteHandler.greenOpal = createSprite(gl, context, R.drawable.green_opal, 64, 64, !hd);
		SpriteHandler.obsidian = createSprite(gl, context, R.drawable.obsidian, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(68, 100);
		}	
		
		
		SpriteHandler.uranium = createSprite(gl, context, R.drawable.uranium, 64, 64, !hd);
		SpriteHandler.bauxite = createSprite(gl, context, R.drawable.bauxite, 64, 64, !hd);
		SpriteHandler.salt = createSprite(gl, context, R.drawable.salt, 64, 64, !hd);
		SpriteHandler.ruby = createSprite(gl, context, R.drawable.ruby, 64, 64, !hd);
		SpriteHandler.ruby_b = createSprite(gl, context, R.drawable.ruby_a, 64, 64, !hd);
		SpriteHandler.lead = createSprite(gl, context, R.drawable.lead, 64, 64, !hd);
		SpriteHandler.graphite = createSprite(gl, context, R.drawable.graphite, 64, 64, !hd);
		SpriteHandler.manganese = createSprite(gl, context, R.drawable.manganese, 64, 64, !hd);
		SpriteHandler.jade = createSprite(gl, context, R.drawable.jade, 64, 64, !hd);
		SpriteHandler.porphyry = createSprite(gl, context, R.drawable.porphyry, 64, 64, !hd);
		SpriteHandler.amber_beetle = createSprite(gl, context, R.drawable.amber_beetle, 64, 64, !hd);
		SpriteHandler.amber_mosquito = createSprite(gl, context, R.drawable.amber_mosquito, 64, 64, !hd);
		SpriteHandler.amber_scorpion = createSprite(gl, context, R.drawable.amber_scorpion, 64, 64, !hd);
		SpriteHandler.amber_spider = createSprite(gl, context, R.drawable.amber_spider, 64, 64, !hd);
		SpriteHandler.amber_butterfly = createSprite(gl, context, R.drawable.amber_butterfly, 64, 64, !hd);

		SpriteHandler.tablet = createSprite(gl, context, R.drawable.tablet, 64, 64, !hd);
		SpriteHandler.scroll = createSprite(gl, context, R.drawable.scroll, 64, 64, !hd);

		SpriteHandler.azurite = createSprite(gl, context, R.drawable.azurite, 64, 64, !hd);
		SpriteHandler.borax = createSprite(gl, context, R.drawable.borax, 64, 64, !hd);
		SpriteHandler.nickel = createSprite(gl, context, R.drawable.nickel, 64, 64, !hd);
		SpriteHandler.zinc = createSprite(gl, context, R.drawable.zinc, 64, 64, !hd);
		SpriteHandler.sulphur = createSprite(gl, context, R.drawable.sulphur, 64, 64, !hd);
		SpriteHandler.mica = createSprite(gl, context, R.drawable.mica, 64, 64, !hd);

		//screens
		SpriteHandler.starSprite = createSprite(gl, context, R.drawable.star, 16, 16, !hd);
		SpriteHandler.starAward = createSprite(gl, context, R.drawable.star_big, 64, 64, !hd);
		SpriteHandler.starAwardOff = createSprite(gl, context, R.drawable.star_big_off, 64, 64, !hd);
		
		SpriteHandler.easterAward = createSprite(gl, context, R.drawable.easter_star_on, 64, 64, !hd);
		SpriteHandler.easterAwardOff = createSprite(gl, context, R.drawable.easter_star_off, 64, 64, !hd);
		SpriteHandler.halloweenAward = createSprite(gl, context, R.drawable.halloween_star_on, 64, 64, !hd);
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(71, 100);
		}
		SpriteHandler.halloweenAwardOff = createSprite(gl, context, R.drawable.halloween_star_off, 64, 64, !hd);
		SpriteHandler.xmasAward = createSprite(gl, context, R.drawable.xmas_star_on, 64, 64, !hd);
		SpriteHandler.xmasAwardOff = createSprite(gl, context, R.drawable.xmas_star_off, 64, 64, !hd);

		

		//single slot
		SpriteHandler.slot= createSprite(gl, context, R.drawable.slot, 128, 128, !hd);
		SpriteHandler.slotfocus= createSprite(gl, context, R.drawable.slotfocus, 128, 128, !hd);
		
		SpriteHandler.normaldirt = createSprite(gl, context, R.drawable.stripe_dirt, 64, 64, !hd);
		SpriteHandler.dirt_grass_normal = createSprite(gl, context, R.drawable.stripe_dirt_gr, 64, 64, !hd);
		// mBgMountain, mBgArch and mTreeTrunk repeat the sizes of mBgMountainNorm, mBgArchNorm and
		// mTreeTrunkNorm. The dirt and stripe fields below are 64 by 64 like normaldirt,
		// normaldirtBg and normaldirtSt1 to St4.
		SpriteHandler.mBgMountain = createSprite(gl, context, -1, 256, 256, !hd);
		SpriteHandler.mBgArch = createSprite(gl, context, -1, 256, 256, !hd);
		SpriteHandler.mTreeTrunk = createSprite(gl, context, -1, 105, 10, !hd);
		
		SpriteHandler.dirt = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtBg = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtBg1 = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtBg2 = createSprite(gl, context, -1, 64, 64, !hd);
		
		SpriteHandler.dirtSt1 = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtSt2 = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtSt3 = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.dirtSt4 = createSprite(gl, context, -1, 64, 64, !hd);
		
		SpriteHandler.temple_single_seethru = createSprite(gl, context, -1, 64, 64, !hd);
		// This overwrites the drawable-backed temple_single made earlier; temple_double_a and
		// temple_double_b are overwritten the same way below. The seethru and broken variants are
		// assigned only here.
		SpriteHandler.temple_single = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.temple_single_broken = createSprite(gl, context, -1, 64, 64, !hd);
		
		SpriteHandler.temple_double_a = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.temple_double_b = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.temple_double_a_broken = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.temple_double_b_broken = createSprite(gl, context, -1, 64, 64, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(74, 100);
		}
		
		SpriteHandler.normaldirtSt1 = createSprite(gl, context, R.drawable.stripe_dirt2, 64, 64, !hd);
		SpriteHandler.normaldirtSt2 = createSprite(gl, context, R.drawable.stripe_dirt3, 64, 64, !hd);
		SpriteHandler.normaldirtSt3 = createSprite(gl, context, R.drawable.stripe_dirt4, 64, 64, !hd);
		SpriteHandler.normaldirtSt4 = createSprite(gl, context, R.drawable.stripe_dirt5, 64, 64, !hd);
		SpriteHandler.normaldirtBg = createSprite(gl, context, R.drawable.stripe_dirt_bg, 64, 64, !hd);
		
		SpriteHandler.normaldirtBg1 = createSprite(gl, context, R.drawable.rocks_bg1, 64, 64, !hd);
		SpriteHandler.normaldirtBg2 = createSprite(gl, context, R.drawable.rocks_bg2, 64, 64, !hd);

		SpriteHandler.rubbish_a = createSprite(gl, context, R.drawable.rubbish_a, 32, 32, !hd);
		SpriteHandler.rubbish_b = createSprite(gl, context, R.drawable.rubbish_b, 32, 32, !hd);
		SpriteHandler.rubbish_c = createSprite(gl, context, R.drawable.rubbish_c, 32, 32, !hd);
		SpriteHandler.rubbish_d = createSprite(gl, context, R.drawable.rubbish_d, 32, 32, !hd);

		SpriteHandler.bones = createSprite(gl, context, R.drawable.skull_bones, 64, 64, !hd);

		SpriteHandler.mushroom = createSprite(gl, context, R.drawable.mushrooms, 32, 32, !hd);
		SpriteHandler.mushroom_fg = createSprite(gl, context, R.drawable.mushrooms_fg, 16, 16, !hd);
		SpriteHandler.mushroom_red_bg= createSprite(gl, context, R.drawable.mushrooms_r_bg, 32, 32, !hd);
		SpriteHandler.mushroom_red_fg = createSprite(gl, context, R.drawable.mushrooms_red_fg, 16, 16, !hd);
		SpriteHandler.mushroom_glow= createSprite(gl, context, R.drawable.glow_mushrooms, 32, 32, !hd);
		
		SpriteHandler.fade = createSprite(gl, context, R.drawable.fade, 64, 64, !hd);
		SpriteHandler.fadeC = createSprite(gl, context, R.drawable.fade_c, 64, 64, !hd);
		SpriteHandler.flare = createSprite(gl, context, R.drawable.flare, 64, 64, !hd);


		SpriteHandler.decoStal1 = createSprite(gl, context, R.drawable.stalagtite, 64, 64, !hd);
		SpriteHandler.decoStal2 = createSprite(gl, context, R.drawable.stalatite, 32, 32, !hd);
		SpriteHandler.decoStal3 = createSprite(gl, context, R.drawable.stalagmite, 16, 16, !hd);
		SpriteHandler.decoIceStal1 = createSprite(gl, context, R.drawable.stalagtite_ice, 64, 64, !hd);

		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(77, 100);
		}
		
		SpriteHandler.decoChipIce = createSprite(gl, context, R.drawable.chip_stalagtite_ice, 16, 16, !hd);
		SpriteHandler.decoChipStal = createSprite(gl, context, R.drawable.chip_stalagtite, 16, 16, !hd);
		SpriteHandler.decoChipStone = createSprite(gl, context, R.drawable.chip_stone , 16, 16, !hd);
		SpriteHandler.decoChipIvy= createSprite(gl, context, R.drawable.chip_ivy , 32, 32, !hd);
		SpriteHandler.decoChipLeaf = createSprite(gl, context, R.drawable.chip_leaf, 16, 16, !hd);
		SpriteHandler.decoChipMush = createSprite(gl, context, R.drawable.chip_mushroom, 16, 16, !hd);
		// Same drawable as mushroom_red_fg, loaded as a separate sprite.
		SpriteHandler.decoChipMushRed = createSprite(gl, context, R.drawable.mushrooms_red_fg, 16, 16, !hd);
			
		SpriteHandler.decoIceStal3 = createSprite(gl, context, R.drawable.stalagmite_ice, 64, 64, !hd);
		
		SpriteHandler.decoBottom = createSprite(gl, context, R.drawable.dirt_bottomedge, 64, 64, !hd);
		SpriteHandler.decoBottom2 = createSprite(gl, context, R.drawable.dirt_bottomedge2, 64, 64, !hd);
		
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(79, 100);
		}

		SpriteHandler.water = createSprite(gl, context, R.drawable.water, 64, 64, !hd);
		SpriteHandler.arrow = createSprite(gl, context, R.drawable.arrow, 32, 32, !hd);
		SpriteHandler.water_bubble = createSprite(gl, context, R.drawable.water_bubble, 16, 16, !hd);
		SpriteHandler.water_bubble_burst = createSprite(gl, context, R.drawable.water_bubble_burst, 16, 16, !hd);

		SpriteHandler.icerock = createSprite(gl, context, R.drawable.rock_ice, 64, 64, !hd);
		SpriteHandler.rock = createSprite(gl, context, R.drawable.rock, 64, 64, !hd);
		SpriteHandler.rock2 = createSprite(gl, context, R.drawable.rock2, 64, 64, !hd);
		SpriteHandler.rock3 = createSprite(gl, context, R.drawable.rock3, 64, 64, !hd);
		
		SpriteHandler.normalbedrock = createSprite(gl, context, R.drawable.bedrock, 64, 64, !hd);
		SpriteHandler.normalbedrock2 = createSprite(gl, context, R.drawable.bedrock2, 64, 64, !hd);
		SpriteHandler.bedrock = createSprite(gl, context, -1, 64, 64, !hd);
		SpriteHandler.bedrock2 = createSprite(gl, context, -1, 64, 64, !hd);
		
		SpriteHandler.torch = createSprite(gl, context, R.drawable.torch, 32, 32, !hd);
		SpriteHandler.web = createSprite(gl, context, R.drawable.web, 64, 64, !hd);
		SpriteHandler.sky = createSprite(gl, context, R.drawable.sky, 64, 64, !hd);
		SpriteHandler.lava = createSprite(gl, context, R.drawable.lava, 64, 64, !hd);
	
		SpriteHandler.walkway = createSprite(gl, context, R.drawable.walkway, 128, 128, !hd);
		SpriteHandler.walkway_fire = createSprite(gl, context, R.drawable.walkway_fire, 128, 128, !hd);
		// The last report is 82. This method never reports 100.
		if (mLoadingListener != null) {
			mLoadingListener.notifyProgress(82, 100);
		}

		// Every path that reaches the end returns true; the method has no false return.
		return true;
	}

	
}
