package au.com.norlenex.mine2.mineclassic;

import android.content.Context;

import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.framework.GLSprite;
import au.com.norlenex.mine2.mineclassic.framework.AndroidGLGame;
import au.com.norlenex.mine2.tools.SpriteHandler;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class holds the player animation frames, the bitmap font and the menu and camp sprites as
 * instance fields. Item, ore and terrain sprites are stored as statics on SpriteHandler by the
 * same loader.
 */
public class MineCore extends AndroidGLGame {

    public GLSprite mPlayerL[];
    public GLSprite mPlayerFall[];
    public GLSprite mPlayerClimb[];
    public GLSprite mPlayerDigDown[];
    public GLSprite mPlayerDigUp[];
    public GLSprite mPlayerDigLeft[];

    GLSprite mBigGem;
    GLSprite mPlayerStatic;

    GLSprite alphabet[];
    GLSprite numbers[];
    GLSprite mComma;
    GLSprite mQm;
    GLSprite mDollar;
    GLSprite mFs;
    GLSprite mEm;
    GLSprite mTorch;
    GLSprite mSmallDrill;
    GLSprite mDrill;

    /**
     * This sparse lookup is filled only by setupSprites. Reading an index it never sets yields
     * null, and any index of 60 or more throws.
     */
    private GLSprite oreSprite[];

    GLSprite mSaving;
    GLSprite mShop;
    GLSprite mShopLogo;
    GLSprite mCampLogo;
    GLSprite mBubble;
    GLSprite mMapLogo;
    GLSprite mCamp;
    GLSprite mGrassA;
    GLSprite mGrassB;

    // Loads the player, font, UI and world sprites into this class and SpriteHandler.
    private boolean setupSprites(GL10 gl, int theme, Context context) {
        // All player frames share a height of 50, and the width follows the pose: 46 standing or
        // walking, 64 climbing, 78 digging down, 104 digging left or up, and 128 falling. Frame
        // counts differ too, with 7 here against 6 for up and down and 4 for walk, climb and fall.
        mPlayerDigLeft = new GLSprite[7];
        mPlayerDigLeft[0] = createSprite(gl, context, R.drawable.miner_hl_1, 104, 50);
        mPlayerDigLeft[1] = createSprite(gl, context, R.drawable.miner_hl_2, 104, 50);
        mPlayerDigLeft[2] = createSprite(gl, context, R.drawable.miner_hl_3, 104, 50);
        mPlayerDigLeft[3] = createSprite(gl, context, R.drawable.miner_hl_4, 104, 50);
        mPlayerDigLeft[4] = createSprite(gl, context, R.drawable.miner_hl_5, 104, 50);
        mPlayerDigLeft[5] = createSprite(gl, context, R.drawable.miner_hl_6, 104, 50);
        mPlayerDigLeft[6] = createSprite(gl, context, R.drawable.miner_hl_7, 104, 50);

        mPlayerStatic = createSprite(gl, context, R.drawable.miner3_l, 46, 50);
        mPlayerL = new GLSprite[4];
        mPlayerL[0] = createSprite(gl, context, R.drawable.miner3_l2, 46, 50);
        mPlayerL[1] = createSprite(gl, context, R.drawable.miner3_l3, 46, 50);
        mPlayerL[2] = createSprite(gl, context, R.drawable.miner3_l4, 46, 50);
        mPlayerL[3] = createSprite(gl, context, R.drawable.miner3_l5, 46, 50);
        mPlayerDigDown = new GLSprite[6];
        mPlayerDigDown[0] = createSprite(gl, context, R.drawable.miner_hd_1, 78, 50);
        mPlayerDigDown[1] = createSprite(gl, context, R.drawable.miner_hd_2, 78, 50);
        mPlayerDigDown[2] = createSprite(gl, context, R.drawable.miner_hd_3, 78, 50);
        mPlayerDigDown[3] = createSprite(gl, context, R.drawable.miner_hd_4, 78, 50);
        mPlayerDigDown[4] = createSprite(gl, context, R.drawable.miner_hd_5, 78, 50);
        // The sixth dig-down frame is the same object as the second, so the array has 6 entries
        // backed by 5 distinct sprites. Anything done to the sprite at index 1 also shows at index
        // 5.
        mPlayerDigDown[5] = mPlayerDigDown[1];
        mPlayerDigUp = new GLSprite[6];
        mPlayerDigUp[0] = createSprite(gl, context, R.drawable.miner_hu_1, 104, 50);
        mPlayerDigUp[1] = createSprite(gl, context, R.drawable.miner_hu_2, 104, 50);
        mPlayerDigUp[2] = createSprite(gl, context, R.drawable.miner_hu_3, 104, 50);
        mPlayerDigUp[3] = createSprite(gl, context, R.drawable.miner_hu_4, 104, 50);
        mPlayerDigUp[4] = createSprite(gl, context, R.drawable.miner_hu_5, 104, 50);
        mPlayerDigUp[5] = createSprite(gl, context, R.drawable.miner_hu_6, 104, 50);
        mPlayerClimb = new GLSprite[4];
        // These frames come from climb images 2, 3, 5 and 6 in that order. Images 1 and 4 are not
        // loaded.
        mPlayerClimb[0] = createSprite(gl, context, R.drawable.miner_climb_2, 64, 50);
        mPlayerClimb[1] = createSprite(gl, context, R.drawable.miner_climb_3, 64, 50);
        mPlayerClimb[2] = createSprite(gl, context, R.drawable.miner_climb_5, 64, 50);
        mPlayerClimb[3] = createSprite(gl, context, R.drawable.miner_climb_6, 64, 50);
        mPlayerFall = new GLSprite[4];
        mPlayerFall[0] = createSprite(gl, context, R.drawable.miner_fall_1, 128, 50);
        mPlayerFall[1] = createSprite(gl, context, R.drawable.miner_fall_2, 128, 50);
        mPlayerFall[2] = createSprite(gl, context, R.drawable.miner_fall_3, 128, 50);
        mPlayerFall[3] = createSprite(gl, context, R.drawable.miner_fall_4, 128, 50);

        // Any index from 0 to 51 is valid, and index i and i + 26 always give the same sprite, so
        // both halves draw the same glyph at the same width.
        alphabet = new GLSprite[52];
        // Every glyph here and in numbers is 32 high. Only the width varies per character, from 10
        // for i up to 28 for w, so text layout cannot assume a fixed advance.
        alphabet[0] = createSprite(gl, context, R.drawable.cw_a, 21, 32);
        alphabet[1] = createSprite(gl, context, R.drawable.cw_b, 18, 32);
        alphabet[2] = createSprite(gl, context, R.drawable.cw_c, 17, 32);
        alphabet[3] = createSprite(gl, context, R.drawable.cw_d, 19, 32);
        alphabet[4] = createSprite(gl, context, R.drawable.cw_e, 16, 32);
        alphabet[5] = createSprite(gl, context, R.drawable.cw_f, 17, 32);
        alphabet[6] = createSprite(gl, context, R.drawable.cw_g, 20, 32);
        alphabet[7] = createSprite(gl, context, R.drawable.cw_h, 19, 32);
        alphabet[8] = createSprite(gl, context, R.drawable.cw_i, 10, 32);
        alphabet[9] = createSprite(gl, context, R.drawable.cw_j, 16, 32);
        alphabet[10] = createSprite(gl, context, R.drawable.cw_k, 19, 32);
        alphabet[11] = createSprite(gl, context, R.drawable.cw_l, 15, 32);
        alphabet[12] = createSprite(gl, context, R.drawable.cw_m, 27, 32);
        alphabet[13] = createSprite(gl, context, R.drawable.cw_n, 21, 32);
        alphabet[14] = createSprite(gl, context, R.drawable.cw_o, 19, 32);
        alphabet[15] = createSprite(gl, context, R.drawable.cw_p, 20, 32);
        alphabet[16] = createSprite(gl, context, R.drawable.cw_q, 20, 32);
        alphabet[17] = createSprite(gl, context, R.drawable.cw_r, 18, 32);
        alphabet[18] = createSprite(gl, context, R.drawable.cw_s, 19, 32);
        alphabet[19] = createSprite(gl, context, R.drawable.cw_t, 19, 32);
        alphabet[20] = createSprite(gl, context, R.drawable.cw_u, 20, 32);
        alphabet[21] = createSprite(gl, context, R.drawable.cw_v, 18, 32);
        alphabet[22] = createSprite(gl, context, R.drawable.cw_w, 28, 32);
        alphabet[23] = createSprite(gl, context, R.drawable.cw_x, 19, 32);
        alphabet[24] = createSprite(gl, context, R.drawable.cw_y, 18, 32);
        alphabet[25] = createSprite(gl, context, R.drawable.cw_z, 16, 32);

        // The second half of the alphabet reuses the first 26 letter sprites.
        alphabet[26] = alphabet[0];
        alphabet[27] = alphabet[1];
        alphabet[28] = alphabet[2];
        alphabet[29] = alphabet[3];
        alphabet[30] = alphabet[4];
        alphabet[31] = alphabet[5];
        alphabet[32] = alphabet[6];
        alphabet[33] = alphabet[7];
        alphabet[34] = alphabet[8];
        alphabet[35] = alphabet[9];
        alphabet[36] = alphabet[10];
        alphabet[37] = alphabet[11];
        alphabet[38] = alphabet[12];
        alphabet[39] = alphabet[13];
        alphabet[40] = alphabet[14];
        alphabet[41] = alphabet[15];
        alphabet[42] = alphabet[16];
        alphabet[43] = alphabet[17];
        alphabet[44] = alphabet[18];
        alphabet[45] = alphabet[19];
        alphabet[46] = alphabet[20];
        alphabet[47] = alphabet[21];
        alphabet[48] = alphabet[22];
        alphabet[49] = alphabet[23];
        alphabet[50] = alphabet[24];
        alphabet[51] = alphabet[25];


        // numbers[d] holds the glyph for digit d, from 0 to 9. One is the narrowest at 8 wide,
        // against 20 for zero.
        numbers = new GLSprite[10];

        numbers[0] = createSprite(gl, context, R.drawable.cw_zero, 20, 32);
        numbers[1] = createSprite(gl, context, R.drawable.cw_one, 8, 32);
        numbers[2] = createSprite(gl, context, R.drawable.cw_two, 17, 32);
        numbers[3] = createSprite(gl, context, R.drawable.cw_three, 17, 32);
        numbers[4] = createSprite(gl, context, R.drawable.cw_four, 19, 32);
        numbers[5] = createSprite(gl, context, R.drawable.cw_five, 17, 32);
        numbers[6] = createSprite(gl, context, R.drawable.cw_six, 17, 32);
        numbers[7] = createSprite(gl, context, R.drawable.cw_seven, 18, 32);
        numbers[8] = createSprite(gl, context, R.drawable.cw_eight, 18, 32);
        numbers[9] = createSprite(gl, context, R.drawable.cw_nine, 17, 32);


        mComma = createSprite(gl, context, R.drawable.cw_comma, 9, 32);
        mQm = createSprite(gl, context, R.drawable.cw_qm, 19, 32);
        // This and SpriteHandler.cash below load the same drawable as two separate sprites. This
        // one is 30 by 32 so it sits in a line of 32-high glyphs, and the other is 64 by 64.
        mDollar = createSprite(gl, context, R.drawable.cash, 30, 32);
        mFs = createSprite(gl, context, R.drawable.cw_fs, 8, 32);
        mEm = createSprite(gl, context, R.drawable.cw_em, 10, 32);
        mTorch = createSprite(gl, context, R.drawable.torchlight, 512, 512);

        SpriteHandler.cracksSprite = createSprite(gl, context, R.drawable.o_cracks_c, 64, 64);
        SpriteHandler.cracksSprite_b = createSprite(gl, context, R.drawable.o_cracks, 64, 64);
        SpriteHandler.cracksSprite_c = createSprite(gl, context, R.drawable.o_cracks_b, 64, 64);
        mSaving = createSprite(gl, context, R.drawable.save_circle, 64, 64);
        mShopLogo = createSprite(gl, context, R.drawable.goin_shop, 64, 64);
        mCampLogo = createSprite(gl, context, R.drawable.goin_camp, 64, 64);
        mSmallDrill = createSprite(gl, context, R.drawable.drill_l, 64, 64);
        mDrill = createSprite(gl, context, R.drawable.drill, 64, 64);
        mBigGem = createSprite(gl, context, R.drawable.biggem, 128, 128);
        SpriteHandler.backpack = createSprite(gl, context, R.drawable.backpack, 64, 64);
        SpriteHandler.upgrade_arrow = createSprite(gl, context, R.drawable.upgrade_arrow, 32, 32);
        SpriteHandler.staminaBarBase = createSprite(gl, context, R.drawable.prog_bar_base, 128, 128);
        SpriteHandler.staminaBar = createSprite(gl, context, R.drawable.prog_bar, 128, 128);
        SpriteHandler.starOut = createSprite(gl, context, R.drawable.objective_symbol, 32, 32);
        SpriteHandler.star = createSprite(gl, context, R.drawable.objective_symbol_interior, 32, 32);
        SpriteHandler.ladder = createSprite(gl, context, R.drawable.ladder2, 64, 64);
        SpriteHandler.support = createSprite(gl, context, R.drawable.support, 64, 64);
        SpriteHandler.supportTop = createSprite(gl, context, R.drawable.support_top, 64, 64);
        // Apart from the player and font sprites, the map is the only non-square sprite loaded
        // here, at 512 by 366.
        SpriteHandler.newMap = createSprite(gl, context, R.drawable.map, 512, 366);
        SpriteHandler.survivalKit = createSprite(gl, context, R.drawable.medikit, 64, 64);
        SpriteHandler.saw = createSprite(gl, context, R.drawable.saw, 64, 64);
        SpriteHandler.cash = createSprite(gl, context, R.drawable.cash, 64, 64);
        SpriteHandler.teleporter = createSprite(gl, context, R.drawable.teleporter, 64, 64);
        SpriteHandler.passage = createSprite(gl, context, R.drawable.passage, 64, 64);
        SpriteHandler.seismic_scanner = createSprite(gl, context, R.drawable.seismic, 64, 64);
        SpriteHandler.bag_upgrade = createSprite(gl, context, R.drawable.upgrade_bag, 64, 64);
        SpriteHandler.camp_upgrade = createSprite(gl, context, R.drawable.camp_upgrade, 64, 64);
        SpriteHandler.pickaxe_upgrade = createSprite(gl, context, R.drawable.pickaxe_upgrade, 64, 64);
        SpriteHandler.pickaxe_off = createSprite(gl, context, R.drawable.pickaxe_off, 64, 64);
        SpriteHandler.pickaxe = createSprite(gl, context, R.drawable.pickaxe, 64, 64);
        // Unlike mPlayerStatic, this uses the no-arm drawable. The two are separate sprites of the
        // same 46 by 50 size.
        SpriteHandler.playerStatic = createSprite(gl, context, R.drawable.miner3_l_noarm, 46, 50);
        SpriteHandler.bat = createSprite(gl, context, R.drawable.bat, 64, 64);
        SpriteHandler.rock_deco = createSprite(gl, context, R.drawable.deco_rock, 64, 64);
        SpriteHandler.neckBone = createSprite(gl, context, R.drawable.vertibra, 64, 64);
        SpriteHandler.liftShaft = createSprite(gl, context, R.drawable.lift_shaft, 64, 64);
        SpriteHandler.liftmoving = createSprite(gl, context, R.drawable.liftstopped, 64, 64);
        SpriteHandler.liftstopped = createSprite(gl, context, R.drawable.liftmoving, 64, 64);
        SpriteHandler.sign = createSprite(gl, context, R.drawable.sign, 64, 64);
        SpriteHandler.sign_excl = createSprite(gl, context, R.drawable.sign_excl, 64, 64);
        SpriteHandler.sign_right = createSprite(gl, context, R.drawable.sign_right, 64, 64);
        SpriteHandler.sign_left = createSprite(gl, context, R.drawable.sign_left, 64, 64);
        SpriteHandler.sign_up = createSprite(gl, context, R.drawable.sign_up, 64, 64);
        SpriteHandler.sign_down = createSprite(gl, context, R.drawable.sign_down, 64, 64);
        SpriteHandler.filler = createSprite(gl, context, R.drawable.filler, 8, 8);


        SpriteHandler.liftRocketa = createSprite(gl, context, R.drawable.lifta_r, 64, 64);
        SpriteHandler.liftRocketb = createSprite(gl, context, R.drawable.liftb_r, 64, 64);

        SpriteHandler.gold = createSprite(gl, context, R.drawable.gold_inv, 64, 64);

        SpriteHandler.diamond_a = createSprite(gl, context, R.drawable.diamond_1, 64, 64);
        SpriteHandler.diamond_b = createSprite(gl, context, R.drawable.diamond_2, 64, 64);
        SpriteHandler.pink_diamond_a = createSprite(gl, context, R.drawable.p_diamond_1, 64, 64);
        SpriteHandler.pink_diamond_b = createSprite(gl, context, R.drawable.p_diamond_2, 64, 64);
        SpriteHandler.coal = createSprite(gl, context, R.drawable.coal_inv, 64, 64);
        SpriteHandler.iron = createSprite(gl, context, R.drawable.iron, 64, 64);
        SpriteHandler.tin = createSprite(gl, context, R.drawable.tin, 64, 64);
        SpriteHandler.amethyst = createSprite(gl, context, R.drawable.amethyst, 64, 64);
        SpriteHandler.topaz = createSprite(gl, context, R.drawable.topaz, 64, 64);
        SpriteHandler.emerald = createSprite(gl, context, R.drawable.emerald, 64, 64);
        SpriteHandler.black_sapphire = createSprite(gl, context, R.drawable.black_sapphire, 64, 64);
        SpriteHandler.copper = createSprite(gl, context, R.drawable.copper, 64, 64);
        SpriteHandler.platinum = createSprite(gl, context, R.drawable.platinum, 64, 64);
        SpriteHandler.silver = createSprite(gl, context, R.drawable.silver, 64, 64);
        SpriteHandler.skullBone = createSprite(gl, context, R.drawable.skull, 64, 64);
        SpriteHandler.blackOpal = createSprite(gl, context, R.drawable.black_opal, 64, 64);
        SpriteHandler.whiteOpal = createSprite(gl, context, R.drawable.white_opal, 64, 64);
        SpriteHandler.greenOpal = createSprite(gl, context, R.drawable.green_opal, 64, 64);
        SpriteHandler.uranium = createSprite(gl, context, R.drawable.uranium, 64, 64);
        SpriteHandler.ruby = createSprite(gl, context, R.drawable.ruby, 64, 64);
        SpriteHandler.amber_beetle = createSprite(gl, context, R.drawable.amber_beetle, 64, 64);
        SpriteHandler.scroll = createSprite(gl, context, R.drawable.scroll, 64, 64);
        SpriteHandler.azurite = createSprite(gl, context, R.drawable.azurite, 64, 64);

        SpriteHandler.starSprite = createSprite(gl, context, R.drawable.star, 16, 16);
        SpriteHandler.starAward = createSprite(gl, context, R.drawable.star_big, 64, 64);
        SpriteHandler.starAwardOff = createSprite(gl, context, R.drawable.star_big_off, 64, 64);

        SpriteHandler.slot = createSprite(gl, context, R.drawable.slot, 128, 128);
        SpriteHandler.slotfocus = createSprite(gl, context, R.drawable.slotfocus, 128, 128);

        SpriteHandler.dirt = createSprite(gl, context, R.drawable.stripe_dirt, 64, 64);
        SpriteHandler.dirt_grass = createSprite(gl, context, R.drawable.stripe_dirt_gr, 64, 64);
        SpriteHandler.dirtSt1 = createSprite(gl, context, R.drawable.stripe_dirt2, 64, 64);
        SpriteHandler.dirtSt2 = createSprite(gl, context, R.drawable.stripe_dirt3, 64, 64);
        SpriteHandler.dirtSt3 = createSprite(gl, context, R.drawable.stripe_dirt4, 64, 64);
        SpriteHandler.dirtSt4 = createSprite(gl, context, R.drawable.stripe_dirt5, 64, 64);
        SpriteHandler.dirtBg = createSprite(gl, context, R.drawable.stripe_dirt_bg, 64, 64);
        SpriteHandler.dirtBg1 = createSprite(gl, context, R.drawable.rocks_bg1, 64, 64);
        SpriteHandler.dirtBg2 = createSprite(gl, context, R.drawable.rocks_bg2, 64, 64);

        SpriteHandler.flare = createSprite(gl, context, R.drawable.flare, 64, 64);
        SpriteHandler.decoStal1 = createSprite(gl, context, R.drawable.stalagtite, 64, 64);
        SpriteHandler.decoStal2 = createSprite(gl, context, R.drawable.stalatite, 64, 64);
        SpriteHandler.decoStal3 = createSprite(gl, context, R.drawable.stalagmite, 64, 64);
        SpriteHandler.water_bubble = createSprite(gl, context, R.drawable.water_bubble, 16, 16);
        SpriteHandler.water_bubble_burst = createSprite(gl, context, R.drawable.water_bubble_burst, 16, 16);
        SpriteHandler.icerock = createSprite(gl, context, R.drawable.rock_ice, 64, 64);
        SpriteHandler.rock = createSprite(gl, context, R.drawable.rock, 64, 64);
        SpriteHandler.rock2 = createSprite(gl, context, R.drawable.rock2, 64, 64);
        SpriteHandler.rock3 = createSprite(gl, context, R.drawable.rock3, 64, 64);
        SpriteHandler.torch = createSprite(gl, context, R.drawable.torch, 64, 64);
        SpriteHandler.sky = createSprite(gl, context, R.drawable.sky, 64, 64);
        SpriteHandler.walkway = createSprite(gl, context, R.drawable.walkway, 128, 128);


        // oreSprite copies references out of SpriteHandler, so these assignments must stay after
        // the SpriteHandler fields above are created. Moved earlier, they would pick up null or
        // the sprites from a previous load. Of the 60 slots, only 35 to 49 and 52 are set here.
        // Every other index, including 50 and 51, stays null.
        oreSprite = new GLSprite[60];

        oreSprite[45] = SpriteHandler.blackOpal;
        oreSprite[42] = SpriteHandler.whiteOpal;
        oreSprite[35] = SpriteHandler.black_sapphire;
        oreSprite[36] = SpriteHandler.emerald;
        oreSprite[37] = SpriteHandler.ruby;
        oreSprite[38] = SpriteHandler.gold;
        oreSprite[46] = SpriteHandler.coal;
        oreSprite[44] = SpriteHandler.topaz;
        oreSprite[43] = SpriteHandler.greenOpal;
        oreSprite[39] = SpriteHandler.silver;
        oreSprite[40] = SpriteHandler.iron;
        oreSprite[47] = SpriteHandler.skullBone;
        oreSprite[48] = SpriteHandler.scroll;
        // Only diamond_a goes into the ore table. diamond_b and both pink diamond sprites are
        // reachable only through SpriteHandler.
        oreSprite[41] = SpriteHandler.diamond_a;
        oreSprite[49] = SpriteHandler.uranium;
        oreSprite[52] = SpriteHandler.platinum;


        mShop = createSprite(gl, context, R.drawable.shop, 256, 256);
        mBubble = createSprite(gl, context, R.drawable.bubble, 512, 512);
        mMapLogo = createSprite(gl, context, R.drawable.map_logo, 64, 64);
        mCamp = createSprite(gl, context, R.drawable.campsite, 256, 256);
        mGrassA = createSprite(gl, context, R.drawable.newgrass_a, 64, 64);
        mGrassB = createSprite(gl, context, R.drawable.newgrass_b, 64, 64);


        return true;
    }
}
