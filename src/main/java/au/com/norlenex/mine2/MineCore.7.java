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
 * The game core loads sprites for the theme in pleaseLoadSpritesTheme. Most sprites are stored in
 * static SpriteHandler fields, and a few are kept on this instance.
 */
public class MineCore extends AndroidGLGame implements LoadingListener {

	/**
	 * Default canvas height, used here to place the loading overlay and to centre the loading
	 * text.
	 */
	public float mCanvasHeight = 320.0F;
	/**
	 * Default canvas width, used to centre the loading text horizontally.
	 */
	public float mCanvasWidth = 480.0F;
	/**
	 * Draws the loading message in the theme 10 and theme 11 branches. It must be set before
	 * checkSprites runs with showLoading true.
	 */
	private TextRenderer mTextRenderer;

	
	public GLSprite mPlayerNetUp[]; // net frames of the rain theme player
	public GLSprite mPlayerJuggernaut[]; // Juggernaut tech miner states
	
	
	
	
	/** The game conversation */
	private Conversation conversation;
	
	/**
	 * In this method it is only assigned by the theme 10 branch.
	 */
	GLSprite mNetLogo;
	/**
	 * In this method it is only assigned by the theme 10 branch.
	 */
	GLSprite mRainShopLogo;
	GLSprite mFixLogo;
	/**
	 * In this method it is only assigned by the theme 11 branch.
	 */
	GLSprite mTeleportLogoTech;
	GLSprite mFirTreeTrunkX1;
	GLSprite mFirTreeTrunkX2;
	/**
	 * In this method it is only assigned by the theme 3 branch.
	 */
	GLSprite mSnowman;
	/**
	 * In this method it is only assigned by the theme 3 branch, together with mShopLightsB.
	 */
	GLSprite mShopLightsA;
	GLSprite mShopLightsB;

	
	/** Pre-allocate string builder for various text operations*/
	StringBuilder stringBuf = new StringBuilder();

	/**
	 * Sprite creation here receives the inverse of this flag, while conversation.setupSprites
	 * receives it unchanged.
	 */
	private boolean isHd;

	
	/**
	 * load the required sprites for the given theme
	 * 
	 * @param showLoading draw a loading message before the rain and tech sprites are loaded
	 * @return always true
	 */
	@Override
	public boolean checkSprites( GL10 gl, Context context, boolean showLoading ) {
		// This local copy of the field is what the rest of the method passes as !isHd. It is
		// interchangeable with !this.isHd, which other lines use, because nothing here changes the
		// field.
		boolean isHd;
		isHd = this.isHd;
		
		// Only theme codes 1, 3, 10 and 11 load anything here. Any other value loads no sprites in
		// this method, yet still reaches conversation.setupSprites and clears the load request at
		// the end.
		if (pleaseLoadSpritesTheme == 1) {

			// Theme 1 loads only the six 64 by 64 egg sprites.
			SpriteHandler.egg1 = createSprite(gl, context, R.drawable.egg_1, 64, 64, !this.isHd );
			SpriteHandler.egg2 = createSprite(gl, context, R.drawable.egg_2, 64, 64, !this.isHd );
			SpriteHandler.egg3 = createSprite(gl, context, R.drawable.egg_3, 64, 64, !this.isHd );
			SpriteHandler.egg4 = createSprite(gl, context, R.drawable.egg_4, 64, 64, !this.isHd );
			SpriteHandler.egg5 = createSprite(gl, context, R.drawable.egg_5, 64, 64, !this.isHd );
			SpriteHandler.egg6 = createSprite(gl, context, R.drawable.egg_6, 64, 64, !this.isHd );

		}
		else if (pleaseLoadSpritesTheme == 3) {

			//
			// Christmas sprites
			//
			mShopLightsA = createSprite(gl, context, R.drawable.shop_lights_a, 128, 128, !this.isHd);
			mShopLightsB = createSprite(gl, context, R.drawable.shop_lights_b, 128, 128, !this.isHd);
			SpriteHandler.reindeer = createSprite(gl, context, R.drawable.reindeer, 64, 64, !this.isHd);
			SpriteHandler.rudolf = createSprite(gl, context, R.drawable.rudolf, 64, 64, !this.isHd);
			SpriteHandler.rudolf_r = createSprite(gl, context, R.drawable.rudolf_r, 64, 64, !this.isHd);
			mSnowman = createSprite(gl, context, R.drawable.snowman, 64, 64, !this.isHd);
			// The trunk strips are 128 by 10, much shallower than the square sprites around them.
			mFirTreeTrunkX1 = createSprite(gl, context, R.drawable.fir_tree_l1, 128, 10, !this.isHd);
			mFirTreeTrunkX2 = createSprite(gl, context, R.drawable.fir_tree_l2, 128, 10, !this.isHd);
			SpriteHandler.present = createSprite(gl, context, R.drawable.xmas_pressie, 64, 64, !this.isHd);
		}		
		
		else if (pleaseLoadSpritesTheme == 10) {

	
			//
			// PROGRESS DISPLAY FOR HEAVY RAIN THEME
			//
			if( showLoading) {
				// Black at 0.7 alpha dims whatever was last drawn, so the loading text stands out.
				gl.glColor4f(0, 0, 0, 0.7f);
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, mCanvasHeight, 3, 0, 1f, 1);
				setBlend(gl, 1);
				
				// The shared builder is cleared and refilled rather than replaced, so showing the
				// message creates no new builder.
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, "loading ...");
				// White at full alpha replaces the 0.7 black tint set for the overlay. Without it
				// the text would be drawn with that dark tint.
				gl.glColor4f(1, 1, 1, 1);
				// With the default 480 by 320 canvas the text is placed at x = 240 + 5 = 245 and y
				// = 160 - 15 = 145.
				mTextRenderer.drawString(gl, ( ( mCanvasWidth / 2) + 5 ), (mCanvasHeight / 2) - 15, stringBuf, true, 0.7f, 0.7f,
						false, 100, true);

				// The swap puts the overlay and message on screen now. Every createSprite call
				// below runs before this frame ends, so without the swap the message would only
				// appear after the loading it announces.
				egl.eglSwapBuffers(dpy, surface);
			}
			
		
			SpriteHandler.drstone = createSprite(gl, context, R.drawable.drstone_small, 64, 64, !this.isHd );			
			SpriteHandler.drstone_b = createSprite(gl, context, R.drawable.drstone_small_b, 64, 64, !this.isHd );
			SpriteHandler.grass_fore_a_rain = createSprite(gl, context, R.drawable.newgrass_a_rain, 64, 64, !this.isHd );
			SpriteHandler.grass_fore_b_rain = createSprite(gl, context, R.drawable.newgrass_b_rain, 64, 64, !this.isHd );
			SpriteHandler.grass_fore_bs_rain = createSprite(gl, context, R.drawable.newgrass_b_s_rain, 64, 64, !this.isHd );
			
			SpriteHandler.temple_double_a_gold = createSprite(gl, context, R.drawable.temple_double_l_gold, 64, 64, !isHd );
			SpriteHandler.temple_double_b_gold = createSprite(gl, context, R.drawable.temple_double_r_gold, 64, 64, !isHd );

			SpriteHandler.seedling = createSprite(gl, context, R.drawable.seedling, 32, 32, !isHd );

			mNetLogo = createSprite(gl, context, R.drawable.goin_net, 128, 128, !this.isHd);

			SpriteHandler.featherYellow = createSprite(gl, context, R.drawable.feather_y, 16, 16, !isHd );
			SpriteHandler.featherRed = createSprite(gl, context, R.drawable.feather_r, 16, 16, !isHd );
			
			SpriteHandler.insect_repellant = createSprite(gl, context, R.drawable.insect_repellant, 64, 64, !isHd );

			
			// paths n altar
			SpriteHandler.temple_single_dark = createSprite(gl, context, R.drawable.temple_single_bl, 64, 64, !this.isHd );
			SpriteHandler.temple_double_a_dark = createSprite(gl, context, R.drawable.temple_double_a_bl, 64, 64, !this.isHd );
			SpriteHandler.temple_double_b_dark = createSprite(gl, context, R.drawable.temple_double_b_bl, 64, 64, !this.isHd );

			// This uses the same image as temple_single_dark but creates a separate sprite object.
			SpriteHandler.temple_single_broken_dark = createSprite(gl, context, R.drawable.temple_single_bl, 64, 64, !this.isHd );
			SpriteHandler.temple_double_a_broken_dark = createSprite(gl, context, R.drawable.temple_double_a_bl_borked, 64, 64, !this.isHd );
			SpriteHandler.temple_double_b_broken_dark = createSprite(gl, context, R.drawable.temple_double_b_bl_borked, 64, 64, !this.isHd );

			SpriteHandler.temple_single_dark_seethru = createSprite(gl, context, R.drawable.temple_single_seethru, 64, 64, !this.isHd );

			
			SpriteHandler.pedestal_full_j = createSprite(gl, context, R.drawable.temple_pedestal_full_j, 64, 64, !this.isHd );
			SpriteHandler.pedestal_full_x = createSprite(gl, context, R.drawable.temple_pedestal_axe, 64, 64, !this.isHd );
			
			// end paths n altar
			
			// stone
			SpriteHandler.rainbedrock = createSprite(gl, context, R.drawable.bedrock_rain, 64, 64, !isHd );
			SpriteHandler.rainbedrock2 = createSprite(gl, context, R.drawable.rain_bedrock2, 64, 64, !isHd );
			
			// Beam in passage
			SpriteHandler.stone_passage_bg = createSprite(gl, context, R.drawable.stone_tp_bg, 64, 64, !this.isHd );
			SpriteHandler.stone_passage_fg = createSprite(gl, context, R.drawable.stone_tp_fg, 64, 64, !this.isHd );
			SpriteHandler.stone_passage_door = createSprite(gl, context, R.drawable.stone_tp_door, 64, 64, !this.isHd );
			
			// J skull
			SpriteHandler.j_skull = createSprite(gl, context, R.drawable.j_skull, 64, 64, !this.isHd );
			SpriteHandler.j_skull_fragment = createSprite(gl, context, R.drawable.j_skull_fragment, 64, 64, !this.isHd );

			// spear
			SpriteHandler.spear = createSprite(gl, context, R.drawable.spear, 64, 64, !this.isHd );

			// beehive
			SpriteHandler.beehive = createSprite(gl, context, R.drawable.beehive, 64, 64, !this.isHd );

			
			// beetle pupa
			SpriteHandler.beetle_pupa = createSprite(gl, context, R.drawable.beetle_pupa, 64, 64, !this.isHd );
			// parachute
			SpriteHandler.parachute = createSprite(gl, context, R.drawable.parachute, 64, 64, !this.isHd );

			
			SpriteHandler.beetle_a = createSprite(gl, context, R.drawable.beetle_a, 16, 16, !this.isHd );
			SpriteHandler.beetle_b = createSprite(gl, context, R.drawable.beetle_b, 16, 16, !this.isHd );

			SpriteHandler.bee_a = createSprite(gl, context, R.drawable.bee_a, 16, 16, !this.isHd );
			SpriteHandler.bee_b = createSprite(gl, context, R.drawable.bee_b, 16, 16, !this.isHd );

			SpriteHandler.bigbee_a = createSprite(gl, context, R.drawable.bigbee_a, 32, 32, !this.isHd );
			SpriteHandler.bigbee_b = createSprite(gl, context, R.drawable.bigbee_b, 32, 32, !this.isHd );
			
			SpriteHandler.frog = createSprite(gl, context, R.drawable.frog, 32, 32, !this.isHd );
			SpriteHandler.frogJump = createSprite(gl, context, R.drawable.frog_jump, 32, 32, !this.isHd );
			SpriteHandler.frogBlink = createSprite(gl, context, R.drawable.frog_blink, 32, 32, !this.isHd );
						
			SpriteHandler.bigbeetle_a = createSprite(gl, context, R.drawable.big_beetle_a, 64, 64, !this.isHd );
			SpriteHandler.bigbeetle_b = createSprite(gl, context, R.drawable.big_beetle_b, 64, 64, !this.isHd );
			
			SpriteHandler.butterfly_a = createSprite(gl, context, R.drawable.butterfly_a, 16, 16, !this.isHd );
			SpriteHandler.butterfly_b = createSprite(gl, context, R.drawable.butterfly_b, 16, 16, !this.isHd );
			
			SpriteHandler.moth_a = createSprite(gl, context, R.drawable.moth_a, 16, 16, !this.isHd );
			SpriteHandler.moth_b = createSprite(gl, context, R.drawable.moth, 16, 16, !this.isHd );

			SpriteHandler.mozzie_a = createSprite(gl, context, R.drawable.mozzie_a, 16, 16, !this.isHd );
			SpriteHandler.mozzie_b = createSprite(gl, context, R.drawable.mozzie, 16, 16, !this.isHd );

			SpriteHandler.butterfly_pink_a = createSprite(gl, context, R.drawable.butterfly_pink_a, 16, 16, !this.isHd );
			SpriteHandler.butterfly_pink_b = createSprite(gl, context, R.drawable.butterfly_pink_b, 16, 16, !this.isHd );
			
			SpriteHandler.butterfly_red_a = createSprite(gl, context, R.drawable.butterfly_red_a, 16, 16, !this.isHd );
			SpriteHandler.butterfly_red_b = createSprite(gl, context, R.drawable.butterfly_red_b, 16, 16, !this.isHd );
			
			SpriteHandler.butterfly_yellow_a = createSprite(gl, context, R.drawable.butterfly_yellow_a, 16, 16, !this.isHd );
			SpriteHandler.butterfly_yellow_b = createSprite(gl, context, R.drawable.butterfly_yellow_b, 16, 16, !this.isHd );
			
			SpriteHandler.rain_bigleaf_b_bg = createSprite(gl, context, R.drawable.large_palm_bottom_bg, 64, 64, !this.isHd );
			SpriteHandler.rain_bigleaf_b_fore = createSprite(gl, context, R.drawable.large_palm_bottom_fore, 64, 64, !this.isHd );
			
			SpriteHandler.rain_bigleaf_t = createSprite(gl, context, R.drawable.large_palm_top, 32, 32, !this.isHd );

			SpriteHandler.rain_bamboo_t = createSprite(gl, context, R.drawable.bamboo_t, 64, 64, !this.isHd );
			SpriteHandler.rain_bamboo_b = createSprite(gl, context, R.drawable.bamboo_b, 64, 64, !this.isHd );
			
			SpriteHandler.rain_redfower = createSprite(gl, context, R.drawable.red_berry, 64, 64, !this.isHd );
			SpriteHandler.rain_redfrong_bg = createSprite(gl, context, R.drawable.rain_redfrond_bg, 32, 32, !this.isHd );
			SpriteHandler.rain_redfrong_fore = createSprite(gl, context, R.drawable.rain_redfrond_fore, 64, 64, !this.isHd );
			
			SpriteHandler.rain_yellowfrond = createSprite(gl, context, R.drawable.yellow_frond, 64, 64, !this.isHd );
			SpriteHandler.rain_fern = createSprite(gl, context, R.drawable.fern, 64, 64, !this.isHd );
			SpriteHandler.rain_dandylion = createSprite(gl, context, R.drawable.dandylion, 64, 64, !this.isHd );
			SpriteHandler.rain_bush_l = createSprite(gl, context, R.drawable.green_bush_1, 32, 32, !this.isHd );
			
			SpriteHandler.rain_fungus_fore = createSprite(gl, context, R.drawable.fungus_fore, 32, 32, !this.isHd );
			SpriteHandler.rain_fungus_bg = createSprite(gl, context, R.drawable.fungus_bg, 32, 32, !this.isHd );

			SpriteHandler.rain_bush_s = createSprite(gl, context, R.drawable.green_bush_2, 64, 64, !this.isHd );
			SpriteHandler.rain_vine_cut = createSprite(gl, context, R.drawable.vine_cut, 64, 64, !this.isHd );
			SpriteHandler.rain_vine_l = createSprite(gl, context, R.drawable.vine_left, 64, 64, !this.isHd );
			SpriteHandler.rain_vine_r = createSprite(gl, context, R.drawable.vine_right, 64, 64, !this.isHd );
			
			SpriteHandler.rain_orchid = createSprite(gl, context, R.drawable.orchid, 64, 64, !this.isHd );
			
			SpriteHandler.dirt_grass_rain = createSprite(gl, context, R.drawable.stripe_dirt_gr_rain, 32, 32, !this.isHd );

			// grass clump on the surface
			SpriteHandler.rain_grassclump_a = createSprite(gl, context, R.drawable.grass_clump, 32, 32, !this.isHd );			
			SpriteHandler.rain_grassclump_b = createSprite(gl, context, R.drawable.grass_clump_2, 64, 64, !this.isHd );
			
			
			SpriteHandler.trap_base = createSprite(gl, context, R.drawable.trap_base, 64, 64, !this.isHd );
			SpriteHandler.trap_fore = createSprite(gl, context, R.drawable.trap_fore, 64, 64, !this.isHd );
			SpriteHandler.trap_fore_set = createSprite(gl, context, R.drawable.trap_fore_set, 64, 64, !this.isHd );
			SpriteHandler.trap_bg = createSprite(gl, context, R.drawable.trap_bg, 64, 64, !this.isHd );
			
			
			SpriteHandler.rain_sand_plant = createSprite(gl, context, R.drawable.tomato_plant, 64, 64, !this.isHd );
			SpriteHandler.boulder = createSprite(gl, context, R.drawable.boulder, 128, 128, !isHd );
			
			
			SpriteHandler.wheel_base = createSprite(gl, context, R.drawable.wheel_base, 64, 64, !this.isHd );
			SpriteHandler.wheel_front = createSprite(gl, context, R.drawable.wheel_front, 64, 64, !this.isHd );
			SpriteHandler.sunlight_opening_ray = createSprite(gl, context, R.drawable.sunlight_ray_opening_new_top_overlay, 64, 64, !this.isHd );
			SpriteHandler.sunlight_opening = createSprite(gl, context, R.drawable.sunlight_ray_opening_new_top, 64, 64, !this.isHd );
			SpriteHandler.sunlight = createSprite(gl, context, R.drawable.sunlight_ray_opening_new_rays, 64, 64, !this.isHd );
			
			SpriteHandler.shopkeeperCloud = createSprite(gl, context, R.drawable.shopkeeper_cloud, 32, 32, !this.isHd );
			// The biplane and its wreck are the largest sprites in this branch at 256 by 256.
			SpriteHandler.biplane = createSprite(gl, context, R.drawable.biplane, 256, 256, !this.isHd );
			SpriteHandler.rain_gold_bp = createSprite(gl, context, R.drawable.biplane_gold, 128, 128, !this.isHd );
		
			SpriteHandler.biplane_prop = createSprite(gl, context, R.drawable.biplane_prop, 128, 128, !this.isHd );
			SpriteHandler.biplane_wreck = createSprite(gl, context, R.drawable.biplane_wreck, 256, 256, !this.isHd );
			
			SpriteHandler.raindirt = createSprite(gl, context, R.drawable.rain_dirt, 64, 64, !isHd );			
			SpriteHandler.raindirtSt1 = createSprite(gl, context, R.drawable.rain_dirt_st1, 64, 64, !isHd );
			SpriteHandler.raindirtSt2 = createSprite(gl, context, R.drawable.rain_dirt_st2, 64, 64, !isHd );
			SpriteHandler.raindirtSt3 = createSprite(gl, context, R.drawable.rain_dirt_st3, 64, 64, !isHd );
			// raindirtSt4 is made from the same image as raindirtSt1. Editing rain_dirt_st1
			// changes both stages.
			SpriteHandler.raindirtSt4 = createSprite(gl, context, R.drawable.rain_dirt_st1, 64, 64, !isHd );			
			SpriteHandler.raindirtBg = createSprite(gl, context, R.drawable.rain_dirt_bg, 64, 64, !isHd );
			SpriteHandler.raindirtBg1 = createSprite(gl, context, R.drawable.rain_dirt_bg_st1, 64, 64, !isHd );
			SpriteHandler.raindirtBg2 = createSprite(gl, context, R.drawable.rain_dirt_bg_st2, 64, 64, !isHd );
			
			SpriteHandler.log_deco = createSprite(gl, context, R.drawable.log, 64, 64, !isHd );
			SpriteHandler.tool_glue = createSprite(gl, context, R.drawable.glue, 64, 64, !isHd );
			SpriteHandler.tool_prop = createSprite(gl, context, R.drawable.prop, 64, 64, !isHd );
			SpriteHandler.tool_paint = createSprite(gl, context, R.drawable.paint, 64, 64, !isHd );
			SpriteHandler.tool_fluffy_dice = createSprite(gl, context, R.drawable.fluffy, 64, 64, !isHd );
			SpriteHandler.tomato = createSprite(gl, context, R.drawable.tomato, 64, 64, !isHd );
			
			SpriteHandler.nativeHang = createSprite(gl, context, R.drawable.native_hang, 64, 64, !isHd );
			SpriteHandler.nativeHand = createSprite(gl, context, R.drawable.native_hand, 16, 16, !isHd );
			SpriteHandler.nativeBody = createSprite(gl, context, R.drawable.native_body, 64, 64, !isHd );
			
			SpriteHandler.water_source_a = createSprite(gl, context, R.drawable.water_source_a, 64, 64, !isHd );
			SpriteHandler.water_source_b = createSprite(gl, context, R.drawable.water_source_b, 64, 64, !isHd );
			SpriteHandler.water_source_c = createSprite(gl, context, R.drawable.water_source_c, 64, 64, !isHd );
			
			SpriteHandler.stonehead_b_gold = createSprite(gl, context, R.drawable.head_bottom_gold, 64, 64, !isHd );
			SpriteHandler.stonehead_t_gold = createSprite(gl, context, R.drawable.head_top_gold, 64, 64, !isHd );

			SpriteHandler.stonehead_b = createSprite(gl, context, R.drawable.head_bottom, 64, 64, !isHd );
			SpriteHandler.stonehead_t = createSprite(gl, context, R.drawable.head_top, 64, 64, !isHd );
			SpriteHandler.stonehead_tv = createSprite(gl, context, R.drawable.head_top_vine, 64, 64, !isHd );
			
			mRainShopLogo = createSprite(gl, context, R.drawable.goin_shop_rain, 128, 128, !isHd);
			mFixLogo = createSprite(gl, context, R.drawable.goin_fix, 128, 128, !isHd);
			
			// The rain background rocks are 256 by 256.
			SpriteHandler.mBgMountainRain = createSprite(gl, context, R.drawable.bg_rock_rain, 256, 256, !isHd);
			SpriteHandler.mBgArchRain = createSprite(gl, context, R.drawable.bg_rock_arch_rain, 256, 256, !isHd);
			
			// NET
			mPlayerNetUp = new GLSprite[6];			
			// Each load builds a new six-frame array, replacing any earlier one. All frames share
			// the 104 by 50 size passed here.
			mPlayerNetUp[0] = createSprite(gl, context, R.drawable.miner_net_1, 104, 50, !isHd);
			mPlayerNetUp[1] = createSprite(gl, context, R.drawable.miner_net_2, 104, 50, !isHd);
			mPlayerNetUp[2] = createSprite(gl, context, R.drawable.miner_net_3, 104, 50, !isHd);
			mPlayerNetUp[3] = createSprite(gl, context, R.drawable.miner_net_4, 104, 50, !isHd);
			mPlayerNetUp[4] = createSprite(gl, context, R.drawable.miner_net_5, 104, 50, !isHd);
			mPlayerNetUp[5] = createSprite(gl, context, R.drawable.miner_net_6, 104, 50, !isHd);
			
			// tree
			SpriteHandler.mTreeTrunkRain = createSprite(gl, context, R.drawable.trunk_rain, 128, 10, !isHd);
			SpriteHandler.mCanopyRain = createSprite(gl, context, R.drawable.canopy_rain, 64, 64, !isHd);
			
		} else if (pleaseLoadSpritesTheme == 11) {
		
			//
			// PROGRESS DISPLAY FOR HEAVY TECH THEME
			//
			if( showLoading ) {
				gl.glColor4f(0, 0, 0, 0.7f);
				drawSprite(gl, SpriteHandler.cutoff, 0, 0, mCanvasHeight, 3, 0, 1f, 1);
				
				setBlend(gl, 1);
				stringBuf.delete(0, stringBuf.length());
				stringBuf.insert(0, "loading ...");
				gl.glColor4f(1, 1, 1, 1);
				mTextRenderer.drawString(gl, ( ( mCanvasWidth / 2) + 5 ), (mCanvasHeight / 2) - 15, stringBuf, true, 0.7f, 0.7f,
						false, 100, true);
				egl.eglSwapBuffers(dpy, surface);
			}
			
			
			// Unlike most sprites here this one is not square: it is 17 wide by 22 high.
			SpriteHandler.flower_b = createSprite(gl, context, R.drawable.flower_head_yell, 17, 22, !this.isHd);

			SpriteHandler.heatscan = createSprite(gl, context, R.drawable.corner_tablet, 64, 64, !this.isHd);
			SpriteHandler.blowtorch = createSprite(gl, context, R.drawable.blowtorch, 64, 64, !this.isHd);
			SpriteHandler.material = createSprite(gl, context, R.drawable.material, 64, 64, !this.isHd);
			SpriteHandler.material_polka = createSprite(gl, context, R.drawable.material_uj, 64, 64, !this.isHd);
			SpriteHandler.battery = createSprite(gl, context, R.drawable.battery, 64, 64, !this.isHd);
			SpriteHandler.fuel = createSprite(gl, context, R.drawable.jerry_can, 64, 64, !this.isHd);
			SpriteHandler.note = createSprite(gl, context, R.drawable.notes, 64, 64, !this.isHd);


			// cloud_bottom is 128 by 128, larger than the 64 by 64 sprites around it.
			SpriteHandler.cloud_bottom = createSprite(gl, context, R.drawable.cloud_bottom, 128, 128, !isHd );
			// Exit passage
			SpriteHandler.tech_passage_bg = createSprite(gl, context, R.drawable.tech_door_bg, 64, 64, !this.isHd );
			SpriteHandler.tech_passage_fg = createSprite(gl, context, R.drawable.tech_door_frame, 64, 64, !this.isHd );
			
			SpriteHandler.tech_passage_door_top = createSprite(gl, context, R.drawable.tech_door_top, 64, 64, !this.isHd );
			SpriteHandler.tech_passage_door_bottom_unlocked = createSprite(gl, context, R.drawable.tech_door_unlocked, 64, 64, !this.isHd );
			SpriteHandler.tech_passage_door_bottom_locked = createSprite(gl, context, R.drawable.tech_door_bottom, 64, 64, !this.isHd );
			SpriteHandler.tech_passage_door_bottom_open = createSprite(gl, context, R.drawable.tech_door_opening, 64, 64, !this.isHd );
			
			mTeleportLogoTech = createSprite(gl, context, R.drawable.goin_tech, 128, 128, !isHd);
			
			// balloon
			SpriteHandler.balloon = createSprite(gl, context, R.drawable.ballon_top, 128, 128, !this.isHd );
			SpriteHandler.balloon_uj = createSprite(gl, context, R.drawable.baloon_uj, 128, 128, !this.isHd );

			SpriteHandler.balloon_bottom = createSprite(gl, context, R.drawable.baloon_bottom, 128, 128, !this.isHd );
			SpriteHandler.balloon_ticket = createSprite(gl, context, R.drawable.bubbly, 64, 64, !this.isHd );
			SpriteHandler.cork = createSprite(gl, context, R.drawable.cork, 8, 8, !this.isHd );
			SpriteHandler.hole = createSprite(gl, context, R.drawable.ballon_hole, 8, 8, !this.isHd );
			SpriteHandler.bubbles = createSprite(gl, context, R.drawable.bubbles, 16, 16, !this.isHd );
			SpriteHandler.toilet = createSprite(gl, context, R.drawable.toilet, 64, 64, !this.isHd );

			SpriteHandler.extinguisher_bg = createSprite(gl, context, R.drawable.extinguisher_bg, 64, 64, !this.isHd );
			SpriteHandler.exit_glow = createSprite(gl, context, R.drawable.exit, 64, 64, !isHd );
			// The scientist sprites use their own widths, 42 and 54, with a 64 height.
			SpriteHandler.scientist = createSprite(gl, context, R.drawable.scientist, 42, 64, !this.isHd );
			SpriteHandler.scientist_mm = createSprite(gl, context, R.drawable.scientist_mm, 54, 64, !this.isHd );

			SpriteHandler.girlminer = createSprite(gl, context, R.drawable.miner_girl, 32, 64, !this.isHd );
			SpriteHandler.girlminer_bg = createSprite(gl, context, R.drawable.miner_girl_bg, 32, 64, !this.isHd );
			SpriteHandler.girlminer_fg = createSprite(gl, context, R.drawable.miner_girl_fg, 32, 64, !this.isHd );
			SpriteHandler.girlminer_fg_b = createSprite(gl, context, R.drawable.miner_girl_fg_b, 32, 64, !this.isHd );
			
			SpriteHandler.bossminer = createSprite(gl, context, R.drawable.boss_miner, 50, 64, !this.isHd );
			SpriteHandler.bossminer_fg = createSprite(gl, context, R.drawable.boss_miner_fg, 50, 64, !this.isHd );
			SpriteHandler.bossminer_fg_b = createSprite(gl, context, R.drawable.boss_miner_fg_blink, 50, 64, !this.isHd );
			SpriteHandler.bossminer_bg = createSprite(gl, context, R.drawable.boss_miner_bg, 50, 64, !this.isHd );
			SpriteHandler.bossminer_bg_nolunch = createSprite(gl, context, R.drawable.boss_miner_bg_nolunch, 50, 64, !this.isHd );

			
			SpriteHandler.industrial_a = createSprite(gl, context, R.drawable.tech_bg_cable, 64, 64, !isHd );
			SpriteHandler.industrial_b = createSprite(gl, context, R.drawable.tech_bg_cable_terminator, 64, 64, !isHd );
			SpriteHandler.industrial_c = createSprite(gl, context, R.drawable.tech_bg_cable_s, 64, 64, !isHd );
			
			// mFixLogo is loaded by both theme 10 and theme 11 from the same image. The most
			// recent load replaces the previous sprite.
			mFixLogo = createSprite(gl, context, R.drawable.goin_fix, 128, 128, !isHd);

			SpriteHandler.strip_light_off = createSprite(gl, context, R.drawable.light_tech_off, 64, 64, !isHd );
			SpriteHandler.strip_light_on = createSprite(gl, context, R.drawable.light_tech, 64, 64, !isHd );

			SpriteHandler.water_cooler = createSprite(gl, context, R.drawable.water_cooler, 64, 64, !isHd );			
			
			
			// tool_glue is loaded by both theme 10 and theme 11 from the same image. Either theme
			// leaves it set.
			SpriteHandler.tool_glue = createSprite(gl, context, R.drawable.glue, 64, 64, !isHd );
			SpriteHandler.fuse = createSprite(gl, context, R.drawable.fuse, 64, 64, !isHd );
			SpriteHandler.banana = createSprite(gl, context, R.drawable.banana, 64, 64, !isHd );
			SpriteHandler.camera = createSprite(gl, context, R.drawable.camera, 64, 64, !isHd );
			SpriteHandler.goose_pic = createSprite(gl, context, R.drawable.goose_pic, 64, 64, !isHd );
			SpriteHandler.photos = createSprite(gl, context, R.drawable.photos, 64, 64, !isHd );
			SpriteHandler.gas_bottle = createSprite(gl, context, R.drawable.gas_bottle, 64, 64, !isHd );
			SpriteHandler.marshmellows = createSprite(gl, context, R.drawable.marshmellows, 64, 64, !isHd );
			SpriteHandler.hopper_a = createSprite(gl, context, R.drawable.conveyor_a, 64, 64, !isHd );
			SpriteHandler.hopper_b = createSprite(gl, context, R.drawable.conveyor_b, 64, 64, !isHd );
			SpriteHandler.generator = createSprite(gl, context, R.drawable.generator, 64, 64, !isHd );
			SpriteHandler.generator_b = createSprite(gl, context, R.drawable.generator_b, 32, 32, !isHd );
			SpriteHandler.gas_bottle_bg = createSprite(gl, context, R.drawable.gas_bottle_bg, 64, 64, !isHd );
			SpriteHandler.keycard = createSprite(gl, context, R.drawable.keycard, 64, 64, !isHd );
			SpriteHandler.steel = createSprite(gl, context, R.drawable.steel, 64, 64, !isHd );
			SpriteHandler.gantry = createSprite(gl, context, R.drawable.gantry, 64, 64, !isHd );
			SpriteHandler.steel_l = createSprite(gl, context, R.drawable.steel_l, 64, 64, !isHd );
			SpriteHandler.steel_r = createSprite(gl, context, R.drawable.steel_r, 64, 64, !isHd );
			SpriteHandler.steel_t = createSprite(gl, context, R.drawable.steel_top, 64, 64, !isHd );
			SpriteHandler.steel_b = createSprite(gl, context, R.drawable.steel_bottom, 64, 64, !isHd );
			SpriteHandler.lunchbox = createSprite(gl, context, R.drawable.lunchbox, 64, 64, !isHd );
			SpriteHandler.oil = createSprite(gl, context, R.drawable.oil, 64, 64, !isHd );
			SpriteHandler.pipe_l_b = createSprite(gl, context, R.drawable.pipe_turn_l_b, 64, 64, !isHd );
			SpriteHandler.pipe_t_r = createSprite(gl, context, R.drawable.pipe_turn, 64, 64, !isHd );
			SpriteHandler.pipe_v_crack = createSprite(gl, context, R.drawable.pipe_crack, 64, 64, !isHd );
			SpriteHandler.pipe_v2 = createSprite(gl, context, R.drawable.pipe_v_joint, 64, 64, !isHd );
			SpriteHandler.pipe_v_ice = createSprite(gl, context, R.drawable.pipe_ice, 64, 64, !isHd );			
			SpriteHandler.pipe_wheel = createSprite(gl, context, R.drawable.pipe_wheel, 64, 64, !isHd );
			SpriteHandler.pipe_v = createSprite(gl, context, R.drawable.pipe_v, 64, 64, !isHd );			
			SpriteHandler.pipe_h2 = createSprite(gl, context, R.drawable.pipe_h_joint, 64, 64, !isHd );
			SpriteHandler.pipe_h = createSprite(gl, context, R.drawable.pipe_h, 64, 64, !isHd );
			SpriteHandler.pipe_elbow = createSprite(gl, context, R.drawable.pipe_elbow, 64, 64, !isHd );
			
			SpriteHandler.tv_fuzz_a = createSprite(gl, context, R.drawable.tv_fuzz_a, 64, 64, !isHd );			
			SpriteHandler.tv_cctv = createSprite(gl, context, R.drawable.tv_cctv, 64, 64, !isHd );

			SpriteHandler.sofa_l = createSprite(gl, context, R.drawable.sofa_l, 64, 64, !isHd );
			SpriteHandler.sofa_r = createSprite(gl, context, R.drawable.sofa_r, 64, 64, !isHd );
			SpriteHandler.controls = createSprite(gl, context, R.drawable.control_panel, 64, 64, !isHd );			

			SpriteHandler.goose_flap = createSprite(gl, context, R.drawable.goose_flap, 64, 64, !isHd );
			SpriteHandler.goose = createSprite(gl, context, R.drawable.goose, 64, 64, !isHd );

			SpriteHandler.bunting = createSprite(gl, context, R.drawable.bunting, 64, 64, !isHd );
			
			// The tablet background is 256 by 183, which is not square.
			SpriteHandler.map_tablet = createSprite(gl, context, R.drawable.tablet_bg, 256, 183, !isHd );
						
			SpriteHandler.tv_game = createSprite(gl, context, R.drawable.tv_game, 64, 64, !isHd );			
			SpriteHandler.tv_stats = createSprite(gl, context, R.drawable.tv_stats, 64, 64, !isHd );
			SpriteHandler.smog = createSprite(gl, context, R.drawable.smog, 64, 64, !isHd );
			SpriteHandler.rat_a = createSprite(gl, context, R.drawable.rat_a, 32, 32, !isHd );
			SpriteHandler.rat_b = createSprite(gl, context, R.drawable.rat_b, 32, 32, !isHd );
			SpriteHandler.rat_s = createSprite(gl, context, R.drawable.rat_surprise, 32, 32, !isHd );
			SpriteHandler.rat_trap = createSprite(gl, context, R.drawable.rat_trap, 64, 64, !isHd );
			SpriteHandler.rat_trap_gone = createSprite(gl, context, R.drawable.rat_trap_done, 64, 64, !isHd );
			
			SpriteHandler.cctv = createSprite(gl, context, R.drawable.cctv, 64, 64, !isHd );
			
			SpriteHandler.pile_o_coal_l = createSprite(gl, context, R.drawable.big_pile_o_coal_l, 64, 64, !isHd );
			SpriteHandler.pile_o_coal_r = createSprite(gl, context, R.drawable.big_pile_o_coal_r, 64, 64, !isHd );

			SpriteHandler.techdirt = createSprite(gl, context, R.drawable.tech_dirt, 64, 64, !isHd );			
			SpriteHandler.techdirtSt1 = createSprite(gl, context, R.drawable.tech_dirt_st1, 64, 64, !isHd );
			SpriteHandler.techdirtSt2 = createSprite(gl, context, R.drawable.tech_dirt_st2, 64, 64, !isHd );
			SpriteHandler.techdirtSt3 = createSprite(gl, context, R.drawable.tech_dirt_st3, 64, 64, !isHd );
			// techdirtSt4 is made from the same image as techdirtSt1. Editing tech_dirt_st1
			// changes both stages.
			SpriteHandler.techdirtSt4 = createSprite(gl, context, R.drawable.tech_dirt_st1, 64, 64, !isHd );
			SpriteHandler.techdirtBg = createSprite(gl, context, R.drawable.tech_dirt_bg, 64, 64, !isHd );
			SpriteHandler.techdirtBg1 = createSprite(gl, context, R.drawable.tech_dirt_bg_st1, 64, 64, !isHd );
			SpriteHandler.techdirtBg2 = createSprite(gl, context, R.drawable.tech_dirt_bg_st2, 64, 64, !isHd );
			
			
			// The tech theme also loads the rain grass and bedrock sprites. Whichever of themes 10
			// and 11 was loaded last has set these shared SpriteHandler fields.
			SpriteHandler.grass_fore_a_rain = createSprite(gl, context, R.drawable.newgrass_a_rain, 64, 64, !this.isHd );
			SpriteHandler.grass_fore_b_rain = createSprite(gl, context, R.drawable.newgrass_b_rain, 64, 64, !this.isHd );
			SpriteHandler.grass_fore_bs_rain = createSprite(gl, context, R.drawable.newgrass_b_s_rain, 64, 64, !this.isHd );
			SpriteHandler.rainbedrock = createSprite(gl, context, R.drawable.bedrock_rain, 64, 64, !isHd );
			SpriteHandler.rainbedrock2 = createSprite(gl, context, R.drawable.rain_bedrock2, 64, 64, !isHd );

			SpriteHandler.supportTech = createSprite(gl, context, R.drawable.support_steel, 64, 64, !isHd );
			SpriteHandler.ladderTech = createSprite(gl, context, R.drawable.ladder_steel, 64, 64, !isHd );
			SpriteHandler.supportTopTech = createSprite(gl, context, R.drawable.support_top_steel, 64, 64, !isHd );
			
			SpriteHandler.liftmovingTech = createSprite(gl, context, R.drawable.lift_moving_tech, 64, 64, !isHd );
			SpriteHandler.liftstoppedTech = createSprite(gl, context, R.drawable.lift_stopped_tech, 64, 64, !isHd );
			SpriteHandler.brokenLiftaTech = createSprite(gl, context, R.drawable.lift_broken_a_tech, 64, 64, !isHd );
			SpriteHandler.brokenLiftbTech = createSprite(gl, context, R.drawable.lift_broken_b_tech, 64, 64, !isHd );
			
			SpriteHandler.liftShaftTech = createSprite(gl, context, R.drawable.lift_shaft_tech, 64, 64, !isHd );
			
			SpriteHandler.cogaTech = createSprite(gl, context, R.drawable.cog_tech, 32, 32, !isHd );
			SpriteHandler.cogbTech = createSprite(gl, context, R.drawable.cogb_t, 32, 32, !isHd );
			
			SpriteHandler.curatorTop_wig = createSprite(gl, context, R.drawable.curator_small_top_wig, 32, 32, !this.isHd );
			
			// Luggage

			SpriteHandler.luggage = createSprite(gl, context, R.drawable.luggage, 64, 64, !isHd );
			

			SpriteHandler.chalkboard = createSprite(gl, context, R.drawable.chalkboard, 64, 64, !isHd );			
			SpriteHandler.corkboard = createSprite(gl, context, R.drawable.corkboard, 64, 64, !isHd );
			
			SpriteHandler.restricted = createSprite(gl, context, R.drawable.warning_sign, 64, 64, !isHd );
			SpriteHandler.radiation_sign = createSprite(gl, context, R.drawable.radiation_sign, 64, 64, !isHd );
			SpriteHandler.rock_sign = createSprite(gl, context, R.drawable.sign_rocks, 64, 64, !isHd );
			SpriteHandler.slip_sign = createSprite(gl, context, R.drawable.sign_slip, 64, 64, !isHd );
			SpriteHandler.cliff_sign = createSprite(gl, context, R.drawable.sign_cliff, 64, 64, !isHd );

			SpriteHandler.sector_a = createSprite(gl, context, R.drawable.sector_a, 64, 64, !isHd );
			SpriteHandler.sector_dir_a = createSprite(gl, context, R.drawable.sector_dir_a, 64, 64, !isHd );
			SpriteHandler.sector_b = createSprite(gl, context, R.drawable.sector_b, 64, 64, !isHd );
			SpriteHandler.sector_dir_b = createSprite(gl, context, R.drawable.sector_dir_b, 64, 64, !isHd );			
			SpriteHandler.sector_c = createSprite(gl, context, R.drawable.sector_c, 64, 64, !isHd );
			SpriteHandler.sector_dir_c = createSprite(gl, context, R.drawable.sector_dir_c, 64, 64, !isHd );
						
			SpriteHandler.lab_a = createSprite(gl, context, R.drawable.lab_a, 64, 64, !isHd );
			SpriteHandler.lab_b = createSprite(gl, context, R.drawable.lab_b, 64, 64, !isHd );
			
			SpriteHandler.photo_a = createSprite(gl, context, R.drawable.photo_lab_a, 64, 64, !isHd );
			SpriteHandler.photo_b = createSprite(gl, context, R.drawable.photo_lab_b, 64, 64, !isHd );
			
			SpriteHandler.lockers = createSprite(gl, context, R.drawable.lockers, 64, 64, !isHd );
			SpriteHandler.door_bg = createSprite(gl, context, R.drawable.lab_bg, 64, 64, !isHd );
			
			// teleporters
			SpriteHandler.transporter = createSprite(gl, context, R.drawable.teleport, 64, 64, !isHd );
			SpriteHandler.transporter_window = createSprite(gl, context, R.drawable.teleport_window, 64, 64, !isHd );
			
			// radioactive
			SpriteHandler.radioactive_a = createSprite(gl, context, R.drawable.radioactive_barrel, 64, 64, !isHd );
			SpriteHandler.radioactive_b_b = createSprite(gl, context, R.drawable.radioactive_barrel2, 64, 64, !isHd );
			SpriteHandler.radioactive_b_f = createSprite(gl, context, R.drawable.radioactive_barrel2_f, 64, 64, !isHd );

			// boxes
			SpriteHandler.box_front = createSprite(gl, context, R.drawable.box_front, 64, 64, !isHd );			
			SpriteHandler.box_back = createSprite(gl, context, R.drawable.box_back, 64, 64, !isHd );
			
			SpriteHandler.g_counter = createSprite(gl, context, R.drawable.geiger_counter, 64, 64, !isHd );			
			SpriteHandler.g_needle = createSprite(gl, context, R.drawable.geiger_needle, 16, 16, !isHd );

			// crane
			// bucket tip
			SpriteHandler.bucket_tip = createSprite(gl, context, R.drawable.crane_tip, 32, 32, !isHd );
			// bucket chain
			SpriteHandler.bucket_line = createSprite(gl, context, R.drawable.cranes_line, 16, 16, !isHd );		
			// bucket
			SpriteHandler.bucket_l = createSprite(gl, context, R.drawable.crane_b_l, 64, 64, !isHd );
			SpriteHandler.bucket_r = createSprite(gl, context, R.drawable.crane_b_r, 64, 64, !isHd );

			// crane rail
			SpriteHandler.crane_rail = createSprite(gl, context, R.drawable.crane_rail, 64, 64, !isHd );
			
			// Juggernaut
			SpriteHandler.juggernaut = createSprite(gl, context, R.drawable.juggernaut, 64, 64, !isHd );
			// Set drill frame for juggernaut player
			mPlayerJuggernaut = new GLSprite[2];
			// Frame 0 is the same object as SpriteHandler.juggernaut, not a second sprite.
			// Anything that changes SpriteHandler.juggernaut afterwards does not update this
			// array.
			mPlayerJuggernaut[0] = SpriteHandler.juggernaut;
			mPlayerJuggernaut[1] = createSprite(gl, context, R.drawable.juggernaut_b, 64, 64, !isHd );		
	
			// The cooling tower and turbine tower are 128 by 128. The turbine top is 16 by 16.
			SpriteHandler.mBgTechTower = createSprite(gl, context, R.drawable.bg_cooling_tower, 128, 128, !isHd);
			SpriteHandler.mBgTechWindBlade = createSprite(gl, context, R.drawable.wind_turbine, 64, 64, !isHd);
			SpriteHandler.mBgTechWindTurbine = createSprite(gl, context, R.drawable.wind_turbine_tower, 128, 128, !isHd);
			SpriteHandler.mBgTechWindTurbineTop = createSprite(gl, context, R.drawable.wind_turbine_top, 16, 16, !isHd);
						
			SpriteHandler.miniTurbine = createSprite(gl, context, R.drawable.mini_turbine, 64, 64, !isHd);
			SpriteHandler.fan_1 = createSprite(gl, context, R.drawable.fan_1, 64, 64, !isHd);
			SpriteHandler.fan_2 = createSprite(gl, context, R.drawable.fan_2, 64, 64, !isHd);
			
			
		}	
		
		
		// let the conversation load its sprites for this theme
		conversation.setupSprites( gl, isHd, pleaseLoadSpritesTheme );
		
		// Clearing the request flag means the load runs once per request rather than on every
		// call. Progress goes back to zero together with the flag.
		pleaseLoadSprites = false;
		pleaseLoadSpritesProgress = 0.0f;
		
		// Every path returns true. Callers cannot learn from the result whether anything was
		// loaded.
		return true;
	}
}
