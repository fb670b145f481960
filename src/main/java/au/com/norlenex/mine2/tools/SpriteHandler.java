/*
 * Keeps a global set of GLSprite references in public static fields and maps integer item type
 * codes to them. The fields start as null, as Java static object fields do, and hold whatever
 * value code later assigns. Both lookup methods read the fields at call time, so a lookup returns
 * the current assignment, or null for a field not yet set. pickImageForItem gives one sprite for
 * each type code and falls back to basicChipSprite for unknown codes. pickAnimateImageForItem
 * gives a second sprite for eight mineral codes and null for every other code. Neither method
 * keeps state between calls, so they may be called in any order.
 */
package au.com.norlenex.mine2.tools;

import au.com.norlenex.mine2.framework.GLSprite;

/**
 * Every member is static and there is no instance state, so all access goes through the class name
 * and creating an instance gains nothing.
 */
public class SpriteHandler {
    /**
     * Like every group below, these fields are public and not final, so any code may replace a
     * sprite and all later readers see the new one, including both lookup methods. bucket_empty
     * and bucket_full supply codes 131 and 132 in pickImageForItem. How the declarations are
     * grouped has no effect on behaviour.
     */
    public static GLSprite
        arrow,
        bucket_empty,
        bucket_full,
        playerStatic,
        playerStaticHead,
        playerStaticHeadBlink,
        playerStaticArm,
        cracksSprite_c,
        cracksSprite_cm,
        cracksSprite2,
        cracksSprite2_b,
        cracksSprite2_bm,
        cracksSprite2_c,
        cracksSprite2_cm,
        girlminer_bg,
        girlminer_fg,
        girlminer_fg_b,
        girlminer,
        bossminer_bg_nolunch,

        needObjectCloud,
        shopkeeperCloud,

        backpack;
    
    // a-b alternate animation
    public static GLSprite
        altMinerHead,
        altMinerHead_b,
        altMinerArm,
        altMinerBody,
        altMiner2Head,
        altMiner2Head_b,
        altMiner2Arm,
        altMiner2Body,
        altMiner3Head,
        altMiner3Head_b,
        altMiner3Arm,
        altMiner3Body,
        altMinerIce;

    // basic
    public static GLSprite
        coal,
        iron,
        copper,
        tin,
        platinum,
        gold,
        uranium,
        manganese,
        graphite,
        lead,
        nickel,
        silver,
        zinc,

        obsidian,
        porphyry,
        guano_block,
        bauxite,
        salt,
        pottery,
        jade,
        pink_diamond_a,
        quartz,
        azurite,
        woodOre,
        topaz,

        greenOpal,
        whiteOpal,
        blackOpal,

        ruby,
        ruby_b,
        amethyst,
        amethyst_b,
        emerald,
        emerald_b,
        topaz_b,
        pink_diamond_b,
        black_sapphire,
        black_sapphire_b,
        diamond_a,
        diamond_b,
        quartz_b,
        
        mica,
        borax,
        sulphur,
        beehive,
        gold_dust;

    /**
     * Several fields here are shared by more than one item code, so replacing one changes the
     * image for each of those codes. egg1 serves 128, 245 and 252. pendant serves 135, 210 and
     * 255. amber_butterfly serves 133, 218 and 253. h_skull serves 134 and 254, j_skull serves 141
     * and 256, and j_skull_fragment serves 150 and 258.
     */
    public static GLSprite 
        asSeenOnTV,
        brokenheartb,
        cash,
        chalkboard,
        egg1,
        egg2,
        egg3,
        egg4,
        egg5,
        egg6,
        gravestone,
        pendant,
        photo_a,
        photo_b,
        photos,

        h_skull,
        j_skull,
        j_skull_fragment,
        
        amber_butterfly,
        amber_beetle,
        amber_scorpion,
        amber_mosquito,
        amber_spider,

        reindeer,
        rudolf,
        rudolf_r,

        pumpkin,

        goose,
        goose_flap,
        goose_pic,

        bullrush,

        sleepSprite,

        map_fragment,

        moon,

        easterAward,
        easterAwardOff,
        starAward,
        starAwardOff,
        xmasAward,
        xmasAwardOff;
    
    // powerups
    public static GLSprite
        balloon,
        balloon_bottom,
        balloon_uj,
        ghost,
        juggernaut,
        parachute,
        lunchbox,
        present,
        balloon_ticket,
        star;
    
    // camp upgrades
    public static GLSprite
        bag_upgrade,
        pickaxe_upgrade,
        camp_upgrade,
        fuel,
        fuse;
    
    // useable items
    public static GLSprite
        camera,
        dynamite,
        teleporter,
        bug_spray,
        cctv,
        clover,
        saw,
        metalDetector,
        metalDetector_upgrade,
        scuba,
        battery,
        generator,
        generator_b,
        survivalKit,
        seismic_scanner,
        extinguisher,
        extinguisher_bg,
        blowtorch,
        insect_repellant,
        keycard,
        pocket_watch,
        pump;
    
    // crafting ingredients / useable items
    public static GLSprite
        arrowhead,
        thighBone,
        clawBone,
        neckBone,
        skullBone,
        staminaBarBase,
        staminaBar,
        axe,
        warhammer,
        fossils,
        mosaic,
        scroll,
        tablet,
        web,
        sign,
        pan,
        liftRocketa,
        spear,
        sword,
        bow,

        grabber,

        marshmellows,

        banana;

    /**
     * These are the only array-valued fields in the class, so readers index into them. Their
     * length and element order come from whatever array is assigned.
     */
    public static GLSprite[]
        numbers,
        alphabet;

    // basic tools
    public static GLSprite
        pickaxe,
        pickaxe_off,
        spanner;

    /**
     * ladder backs codes 105 and 158, liftstopped backs 106 and 117, and supportTop backs 108 and
     * 159. material backs the five codes 165 to 169, material_polka backs 170, walkway backs 130,
     * net backs 138 and gas_bottle backs 161.
     */
    public static GLSprite 
        rock,
        rock3,
        dirt,
        bedrock,
        bedrock2,
        gas_bottle,
        ladder,
        material,
        material_polka,
        support,
        supportTop,
        walkway,
        walkway_fire,
        liftstopped,
        net,
        bunting;
    
    /**
     * sparkSprite is the image for type code 1, the only code below the mineral range with its own
     * case. flare backs 126, cliff_sign backs 137 and mBgTechWindBlade backs 179.
     */
    public static GLSprite 
        smokeSprite,
        sparkSprite,
        fade,
        fadeC,
        filler,
        damageBarBase,
        damageBar,
        dustSprite,
        cracksSprite,
        cracksSprite_b,
        cracksSprite_bm,
        water_bubble,
        decoBottom,
        decoBottom2,
        decoChipIce,
        decoChipStal,
        decoChipStone,
        decoChipMush,
        decoChipMushRed,
        decoChipIvy,
        decoChipLeaf,
        decoStal1,
        decoStal2,
        decoStal3,
        decoIceStal1,
        decoIceStal3,
        cork,
        cloud,
        rock_sign,
        
        mTreeTrunk,
        mTreeTrunkNorm,
        mTreeTrunkRain,
        mBgMountain,
        mBgMountainNorm,
        mBgMountainRain,
        mBgArch, 
        mBgArchNorm,
        mBgArchRain,
        mBgTechTower, 
        mBgTechWindTurbine, 
        mBgTechWindTurbineTop,
        mBgTechWindBlade,
        mCanopyRain,

        lockers,
        rat_trap,
        rat_trap_gone,
        sofa_l,
        sofa_r,
        transporter,
        ladderNormal,
        ladderTech,
        ladderFire,
        liftShaft,
        liftShaftNormal,
        liftShaftTech,
        liftmoving,
        liftmovingNormal,
        liftmovingTech,
        liftstoppedNormal,
        liftstoppedTech,
        liftRocketb,

        door_bg,
        passage,
        stone_passage_bg,
        stone_passage_fg,
        stone_passage_door,
        tech_passage_bg,
        tech_passage_fg,
        tech_passage_door_bottom_open,
        tech_passage_door_bottom_unlocked,
        tech_passage_door_bottom_locked,
        tech_passage_door_top,
        open_door_h,
        open_door_v,
        locked_door_h,
        locked_door_v,

        supportNormal,
        supportFireDamaged,
        supportTech,
        supportTopNormal,
        supportTopFireDamaged,
        supportTopTech,
        supportTopTermite1,
        supportTopTermite2,
        supportTopTermite3,
        trap_base,
        trap_bg,
        trap_fore_set,
        radioactive_a,
        radioactive_b_b,
        radioactive_b_f,
        hopper_a,
        hopper_b,
        temple_double_a,
        temple_double_a_light,
        temple_double_a_dark,
        temple_double_a_broken,
        temple_double_a_broken_dark,
        temple_double_a_gold,
        temple_double_b,
        temple_double_b_light,
        temple_double_b_dark,
        temple_double_b_broken,
        temple_double_b_broken_dark,
        temple_double_b_gold,
        temple_single,
        temple_single_light,
        temple_single_dark,
        temple_single_seethru,
        temple_single_light_seethru,
        temple_single_dark_seethru,
        temple_single_broken,
        temple_single_broken_dark,
        temple_single_breakable,
        pedestal,
        pedestal_full,
        pedestal_full_j,
        pedestal_full_x,
        sun,
        sunBigRays,
        sunlight,
        sunlight_opening,
        sunlight_opening_ray,
        techdirt,
        techdirtBg,
        techdirtBg1,
        techdirtBg2,
        techdirtSt1,
        techdirtSt2,
        techdirtSt3,
        techdirtSt4,
        dirt_grass,
        dirt_grass_snow,
        dirt_grass_normal,
        dirt_grass_rain,
        grass_fore_a,
        grass_fore_a_normal,
        grass_fore_a_rain,
        grass_fore_b,
        grass_fore_b_normal,
        grass_fore_b_rain,
        grass_fore_bs,
        grass_fore_bs_normal,
        grass_fore_bs_rain,
        raindirt,
        raindirtBg,
        raindirtBg1,
        raindirtBg2,
        raindirtSt1,
        raindirtSt2,
        raindirtSt3,
        raindirtSt4,
        rainbedrock,
        rainbedrock2,
        dirtBg,
        dirtSt4,
        dirtSt3,
        dirtSt2,
        dirtSt1,
        dirtBg2,
        dirtBg1,
        normalbedrock,
        normalbedrock2,
        normaldirtBg,
        normaldirt,
        normaldirtSt4,
        normaldirtSt3,
        normaldirtSt2,
        normaldirtSt1,
        normaldirtBg2,
        normaldirtBg1,
        brokenhearta,
        rain_sand_plant,
        rain_gold_bp,
        sign_up,
        sign_down,
        sign_left,
        sign_right,
        sign_excl,
        sign_placeholder,
        rock_deco,
        moth_a,
        moth_b,
        gantry,
        rock2,
        trap_fore,
        flare,
        exit_glow,
        cliff_sign;
    
    /**
     * pipe_v2 is the image pickImageForItem returns for code 139.
     */
    public static GLSprite
        pipe_v,
        pipe_v_crack,
        pipe_v_ice,
        pipe_h,
        pipe_wheel,
        pipe_t_r,
        pipe_h2,
        pipe_v2,
        pipe_elbow,
        pipe_l_b,
        radiation_sign,
        gas_bottle_bg,
        tv_game,
        tv_cctv,
        tv_stats,
        tv_fuzz_a,
        box_front,
        box_back,
        wheel_base,
        wheel_front,
        fan_1,
        fan_2,
        transporter_window,
        strip_light_on,
        strip_light_off,
        switch_on,
        switch_off,
        pile_o_coal_l,
        pile_o_coal_r,
        toilet,
        water,
        water_source_a,
        water_source_b,
        water_source_c;
    
    /**
     * Several treasure codes draw from this group. Code 222 gives mushroom_red_bg and 225 to 228
     * give the four butterfly first frames. 229 gives beetle_a, the three codes 230 to 232 all
     * give bigbeetle_a, and 233 gives bee_a. 234 gives beetle_pupa, 235 gives mushroom_glow and
     * 148 gives tomato.
     */
    public static GLSprite
        steel,
        steel_t,
        steel_b,
        steel_l,
        steel_r,
        bubbles,
        flowerBaseSprite,
        flower_b,
        snowSprite,
        starOut,
        sector_a,
        sector_b,
        sector_c,
        sector_dir_a,
        sector_dir_b,
        sector_dir_c,
        bigbeetle_a,
        bigbeetle_b,
        beetle_a,
        beetle_b,
        beetle_pupa,
        bat,
        bee_a,
        bee_b,
        bigbee_a,
        bigbee_b,
        butterfly_a,
        butterfly_b,
        butterfly_red_a,
        butterfly_red_b,
        butterfly_pink_a,
        butterfly_pink_b,
        butterfly_yellow_a,
        butterfly_yellow_b,
        mushroom,
        mushroom_fg,
        mushroom_glow,
        mushroom_red_bg,
        mushroom_red_fg,
        mozzie_a,
        mozzie_b,
        bossminer_bg,
        bossminer,
        bossminer_fg,
        bossminer_fg_b,
        water_bubble_burst,
        scientist,
        scientist_mm,
        smog,
        seedling,
        cogaNormal,
        cogaTech,
        coga,
        cogbNormal,
        cogbTech,
        cogb,
        ladderFireNormal,
        tomato,
        water_cooler,
        bucket_tip,
        bucket_line,
        bucket_r,
        bucket_l,
        bones,
        ivy,
        coalgasSprite,
        stonehead_tv,
        stonehead_t,
        stonehead_t_gold,
        stonehead_b,
        stonehead_b_gold,
        curatorTop,
        curatorTop_wig,
        curatorTop_b,
        curatorBottom,
        slot,
        heart,
        slotfocus,
        brokenLiftaNormal,
        brokenLiftbNormal,
        brokenLiftaTech,
        brokenLiftbTech,
        brokenLifta,
        brokenLiftb,
        cloud_bottom;

    public static GLSprite
        halloweenAward,
        halloweenAwardOff,
        doorOpen1,
        doorOpen2,
        doorOpen3;

    /**
     * basicChipSprite is the fallback for any code without a case in pickImageForItem. That
     * includes gaps inside the labelled ranges, such as 13, 14, 104 or 151, as well as 0,
     * negatives and anything above 262. If this field is null, those codes also get null.
     */
    public static GLSprite
        inventoryBg,
        inventoryTurn,
        inventoryPageTL,
        inventoryPageTR,
        basicChipSprite,
        chipSpriteTR,
        chipSpriteBL,
        chipSpriteTL,
        chipSpriteBR,
        crane_rail;

    /**
     * These four fields are independent references, and setting one of them does not affect the
     * others.
     */
    public static GLSprite
        chest,
        chest_done,
        w_chest,
        w_chest_done;

    // mole whack
    public static GLSprite
            mole_mound, mole_hands, mole_char, mole_cross, hands_overlay, mole_right, mole_left;
    
    public static GLSprite
        lava;

    public static GLSprite
        pump_anim;

    /**
     * rat_s is the image for treasure code 238, while rat_trap, declared in another group, backs
     * code 154.
     */
    public static GLSprite
        rat_a,
        rat_b,
        rat_s;

    /**
     * Codes 144 to 147 map here: 144 to tool_glue, 145 to tool_prop, 146 to tool_paint and 147 to
     * tool_fluffy_dice. The numeric order of the codes differs from the declaration order.
     */
    public static GLSprite
        tool_glue,
        tool_fluffy_dice,
        tool_paint,
        tool_prop;

    /**
     * frog backs treasure code 236.
     */
    public static GLSprite
        frog,
        frogJump,
        frogBlink,
        sky;

    public static GLSprite
        minus,
        plus;

    public static GLSprite
        titleBg,
        shopBg,
        campBg,
        camp,
        museumBg,
        museumPicker,
        controls,
        loading,
        loadingBar,
        loadingBarBase,
        loadingBarBaseL,
        loadingBarBaseM,
        loadingBarBaseR,
        loadingBarT,
        loadingBarTY,
        attributeSquare,
        upgrade_arrow,
        cutoff;

    public static GLSprite
        levelMap1,
        levelMap2,
        levelMap3,
        levelMap4,
        levelPin_off,
        levelPin_on,
        mapMarker,
        map_tablet,
        newMap;

    /**
     * rain_redfower supplies the image for treasure code 223.
     */
    public static GLSprite
        rainSprite,
        rain_bamboo_b,
        rain_bamboo_t,
        rain_bigleaf_b_bg,
        rain_bigleaf_b_fore,
        rain_bigleaf_t,
        rain_bush_l,
        rain_bush_s,
        rain_dandylion,
        rain_fern,
        rain_fungus_bg,
        rain_fungus_fore,
        rain_grassclump_a,
        rain_grassclump_b,
        rain_orchid,
        rain_redfower,
        rain_redfrong_bg,
        rain_redfrong_fore,
        rain_vine_cut,
        rain_vine_l,
        rain_vine_r,
        rain_yellowfrond;

    /**
     * From this group, loyalty backs code 143, note backs 239 and rubbish_a backs 240. These are
     * the only codes in pickImageForItem that use it.
     */
    public static GLSprite
        biplane,
        biplane_prop,
        biplane_wreck,
        bottle,
        boulder,
        breathSprite,
        corkboard,
        drstone,
        drstone_b,
        featherRed,
        featherYellow,
        flameSprite,
        g_counter,
        g_needle,
        greenBubble,
        guano,
        heatscan,
        hole,
        icerock,
        industrial_a,
        industrial_b,
        industrial_c,
        insecticideSprite,
        lab_a,
        lab_b,
        log_deco,
        loyalty,
        luggage,
        miniTurbine,
        nativeBody,
        nativeHand,
        nativeHang,
        note,
        oil,
        restricted,
        rubbish_a,
        rubbish_b,
        rubbish_c,
        rubbish_d,
        slip_sign,
        starSprite,
        torch,
        woodFragment,
        woodFragmentCharred;
    
    /**
     * Maps an item type code to one sprite with a single switch, where each case assigns img and
     * breaks. Codes that share an image are stacked as fall-through labels ahead of one
     * assignment. isShop only matters for code 113, and every other code returns the same sprite
     * whatever it is. For example, type 27 returns amethyst, type 158 returns ladder, and type 241
     * matches no case and returns basicChipSprite.
     */
    public static GLSprite pickImageForItem(int type, boolean isShop) {
        GLSprite img;
        // img is assigned on every path, including default, so the compiler accepts the later
        // return without an initialiser.
        switch (type) {
            // Code 1 is handled on its own, and codes 2 to 10 fall to the default.
            case 1: img = sparkSprite; break;
            
            // minerals
            case 11: img = coal; break;
            // The mineral cases cover 11, 12 and 15 to 49. Codes 13 and 14 have no case and so get
            // basicChipSprite.
            case 12: img = gold; break;
            case 15: img = iron; break;
            // The three opal codes sit between iron (15) and copper (19), so the numbering does
            // not follow the order of the field declarations.
            case 16: img = greenOpal; break;
            case 17: img = whiteOpal; break;
            case 18: img = blackOpal; break;
            case 19: img = copper; break;
            case 20: img = tin; break;
            case 21: img = platinum; break;
            case 22: img = guano_block; break;
            case 23: img = uranium; break;
            case 24: img = bauxite; break;
            case 25: img = salt; break;
            // Codes 26 to 31, 38 and 39 are the eight that pickAnimateImageForItem also answers.
            // Each one pairs the sprite chosen here with its second frame, for example 26 gives
            // ruby here and ruby_b there.
            case 26: img = ruby; break;
            case 27: img = amethyst; break;
            case 28: img = emerald; break;
            case 29: img = topaz; break;
            case 30: img = black_sapphire; break;
            case 31: img = diamond_a; break;
            case 32: img = manganese; break;
            case 33: img = graphite; break;
            case 34: img = lead; break;
            case 35: img = silver; break;
            case 36: img = woodOre; break;
            case 37: img = porphyry; break;
            case 38: img = quartz; break;
            case 39: img = pink_diamond_a; break;
            case 40: img = jade; break;
            case 41: img = azurite; break;
            case 42: img = nickel; break;
            case 43: img = borax; break;
            case 44: img = sulphur; break;
            case 45: img = mica; break;
            case 46: img = beehive; break;
            case 47: img = zinc; break;
            case 48: img = gold_dust; break;
            case 49: img = obsidian; break;

            // tools
            case 101: img = pickaxe_upgrade; break;
            // The tool cases run from 101 to 180. Codes 104, 107, 109, 110, 151 and 173 are
            // skipped and go to the default.
            case 102: img = dynamite; break;
            case 103: img = survivalKit; break;
            // The stacked labels make 105 and 158 share ladder. The next two pairs work the same
            // way: 106 and 117 share liftstopped, and 108 and 159 share supportTop.
            case 105:
            case 158: img = ladder; break;
            case 106:
            case 117: img = liftstopped; break;
            case 108:
            case 159: img = supportTop; break;
            case 111: img = scuba; break;
            case 112: img = camp_upgrade; break;
            
            // This is the only case that reads isShop. With type 113, true gives
            // metalDetector_upgrade and false gives metalDetector.
            case 113:
                if (isShop)
                    img = metalDetector_upgrade;
                else
                    img = metalDetector;
                break;
            
            case 114: img = saw; break;
            case 115: img = clover; break;
            case 116: img = pump; break;
            case 118: img = bag_upgrade; break;
            case 119: img = teleporter; break;
            case 120: img = seismic_scanner; break;
            case 121: img = bug_spray; break;
            // Code 122 reuses salt, the same sprite as mineral code 25, so the two items look the
            // same.
            case 122: img = salt; break;
            case 123: img = cash; break;
            case 124: img = sign; break;
            case 125: img = liftRocketa; break;
            case 126: img = flare; break;
            // Code 127 returns pickaxe, the same sprite as treasure-range code 251.
            case 127: img = pickaxe; break;
            case 128: img = egg1; break;
            case 129: img = spanner; break;
            case 130: img = walkway; break;
            case 131: img = bucket_empty; break;
            case 132: img = bucket_full; break;
            // Three labels fall through to one assignment, so 133, 218 and 253 all give
            // amber_butterfly. The label pairs below that mix a 100-range code with a 250-range
            // code work the same way.
            case 133:
            case 218:
            case 253: img = amber_butterfly; break;
            case 134:
            case 254: img = h_skull; break;
            case 135:
            case 210:
            case 255: img = pendant; break;
            case 136: img = present; break;
            case 137: img = cliff_sign; break;
            case 138: img = net; break;
            case 139: img = pipe_v2; break;
            case 140: img = extinguisher; break;
            case 141:
            case 256: img = j_skull; break;
            case 142:
            case 257: img = spear; break;
            case 143: img = loyalty; break;
            case 144: img = tool_glue; break;
            case 145: img = tool_prop; break;
            case 146: img = tool_paint; break;
            case 147: img = tool_fluffy_dice; break;
            case 148: img = tomato; break;
            case 149: img = insect_repellant; break;
            case 150:
            case 258: img = j_skull_fragment; break;
            case 152: img = pan; break;
            case 153:
            case 259: img = pocket_watch; break;
            case 154: img = rat_trap; break;
            case 155: img = balloon_ticket; break;
            case 156:
            case 260: img = lunchbox; break;
            case 157:
            case 261: img = keycard; break;
            case 160: img = fuse; break;
            case 161: img = gas_bottle; break;
            case 162: img = fuel; break;
            case 163:
            case 262: img = battery; break;
            case 164: img = blowtorch; break;
            case 165:
            case 166:
            case 167:
            case 168:
            // The five codes 165 to 169 all return material, and only 170 gets the polka variant.
            case 169: img = material; break;
            case 170: img = material_polka; break;
            case 171: img = banana; break;
            case 172: img = camera; break;
            // Codes 174 to 176 share photos, and the photo_a and photo_b fields are not chosen by
            // any case.
            case 174:
            case 175:
            case 176: img = photos; break;
            case 177: img = marshmellows; break;
            case 178: img = generator; break;
            case 179: img = mBgTechWindBlade; break;
            case 180: img = grabber; break;

            // treasures
            case 201: img = arrowhead; break;
            // The treasure cases cover 201 to 240, then 245 and 251 to 262. Codes 241 to 244 and
            // 246 to 250 fall to the default.
            case 202: img = thighBone; break;
            case 203: img = clawBone; break;
            case 204: img = neckBone; break;
            case 205: img = pottery; break;
            case 206: img = axe; break;
            case 207: img = warhammer; break;
            case 208: img = fossils; break;
            case 209: img = skullBone; break;
            case 211: img = mosaic; break;
            case 212: img = amber_mosquito; break;
            case 213: img = amber_beetle; break;
            case 214: img = amber_scorpion; break;
            case 215: img = scroll; break;
            case 216: img = tablet; break;
            case 217: img = amber_spider; break;
            case 219: img = sword; break;
            case 220: img = bow; break;
            case 221: img = pumpkin; break;
            case 222: img = mushroom_red_bg; break;
            case 223: img = rain_redfower; break;
            case 224: img = map_fragment; break;
            case 225: img = butterfly_a; break;
            case 226: img = butterfly_pink_a; break;
            case 227: img = butterfly_red_a; break;
            case 228: img = butterfly_yellow_a; break;
            case 229: img = beetle_a; break;
            // The three codes 230, 231 and 232 all give bigbeetle_a, so they cannot be told apart
            // by image.
            case 230:
            case 231:
            case 232: img = bigbeetle_a; break;
            case 233: img = bee_a; break;
            case 234: img = beetle_pupa; break;
            case 235: img = mushroom_glow; break;
            case 236: img = frog; break;
            case 237: img = mole_cross; break;
            case 238: img = rat_s; break;
            case 239: img = note; break;
            case 240: img = rubbish_a; break;
            // Codes 245 and 252 return egg1, the same as tools-range code 128.
            case 245:
            case 252: img = egg1; break;
            case 251: img = pickaxe; break;
            
            // Any code without a case falls here, which keeps the result non-null as long as
            // basicChipSprite has been assigned.
            default: img = basicChipSprite; break;
        }

        // The value returned is the field's content at this moment, so a field that has not been
        // assigned yet yields null.
        return img;
    }
    
    /**
     * Returns the second sprite for the eight gem codes 26 to 31, 38 and 39, and null for any
     * other code. A caller must check for null before drawing. For example, 31 returns diamond_b
     * while 11 returns null. The cases are written out of numeric order, but no code appears
     * twice.
     */
    public static GLSprite pickAnimateImageForItem(int type) {
        // The null initialiser is the result for every code the switch does not match, because
        // there is no default branch.
        GLSprite img = null;

        // The switch has no isShop parameter, so the second frame does not depend on shop context.
        // Even a matched case returns null if its field has not been assigned yet.
        switch (type) {
            case 26: 
                img = ruby_b;
                break;
            case 31: 
                img = diamond_b;
                break;
            case 27: 
                img = amethyst_b;
                break;
            case 28: 
                img = emerald_b;
                break;
            case 29: 
                img = topaz_b;
                break;
            case 39: 
                img = pink_diamond_b;
                break;
            case 30: 
                img = black_sapphire_b;
                break;
            case 38: 
                img = quartz_b;
                break;
        }
        
        // For a matched code this is the current value of the _b field. Otherwise it is the null
        // from the initialiser.
        return img;
    }
}
