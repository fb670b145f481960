/*
 * Holds the game's fixed settings as static constants and turns numeric item and tool codes into
 * display names. Most fields are plain integer, byte, float or double codes grouped by prefix
 * (directions, animations, lights, sounds, menu states and so on), plus arrays of LevelPin
 * entries, one per chapter. getStringForType and getStringForToolType each map an int code to a
 * lowercase or capitalised name through a single switch, falling back to a generic word for
 * unknown codes. Nothing here changes at run time, so there is no shared state and no required
 * call order.
 */
package au.com.norlenex.mine2.constants;

import au.com.norlenex.mine2.framework.LevelPin;

/**
 * Application-wide constants.
 */

public class GameConstants {

    /**
     * Because this is a static final boolean set to a literal, Java inlines it into every class
     * that reads it. Any branch it guards is fixed when those classes are compiled, so flipping it
     * means recompiling them as well.
     */
    public static final boolean ALL_UNLOCK = false;

    /**
     * Each chapter array lists its levels in display order, and each title carries its own number
     * as text. Inserting or removing an entry therefore means renumbering the later titles by
     * hand. final fixes only the array reference, not its slots. Here the five second arguments
     * are all 1, for a total of 5.
     */
    public static final LevelPin[] pins1 = {
            new LevelPin("1. The Basics",1),
            new LevelPin("2. Inventory",1),
            new LevelPin("3. Shopping",1),
            new LevelPin("4. Stamina",1),
            new LevelPin("5. Hazards",1)
    };
    /**
     * Twenty levels: nine have a second argument of 1 and eleven have 3. That totals 9 + 33 = 42,
     * the same value as EASY_STARS.
     */
    public static final LevelPin[] pins2 = {
            new LevelPin("1. Setting out",1),
            new LevelPin("2. Castle Dig",3),
            new LevelPin("3. River Crossing",1),
            new LevelPin("4. Temple of Traps",1),
            new LevelPin("5. Tablet Hunt",1),
            new LevelPin("6. Rescue!",3),
            new LevelPin("7. Day Job",1),
            new LevelPin("8. Lost",1),
            new LevelPin("9. Tin Mine",1),
            new LevelPin("10. Flood",3),
            new LevelPin("11. Volcanic",1),
            new LevelPin("12. Ice Man",1),
            new LevelPin("13. Giving Back",3),
            new LevelPin("14. Errands",3),
            new LevelPin("15. Leaky mine",3),
            new LevelPin("16. Walkway Trial",3),
            new LevelPin("17. Temple of Rhymes",3),
            new LevelPin("18. Dynamite Hunt",3),
            new LevelPin("19. One bracelet",3),
            new LevelPin("20. Overrun",3)
    };
    /**
     * Twenty-four levels, each with second argument 3, giving 24 × 3 = 72. That equals
     * MEDIUM_STARS.
     */
    public static final LevelPin[] pins3 = {
            new LevelPin("1. Ice Cave",3),
            new LevelPin("2. Coal Choices",3),
            new LevelPin("3. Iron Miner",3),
            new LevelPin("4. Termite Trouble",3),
            new LevelPin("5. Bat Cave",3),
            new LevelPin("6. Shutdown",3),
            new LevelPin("7. Paleontology",3),
            new LevelPin("8. Frugality",3),
            new LevelPin("9. Help Harold!",3),
            new LevelPin("10. Lift Repair",3),
            new LevelPin("11. Fire Bucket",3),
            new LevelPin("12. Opal Rainbow",3),
            new LevelPin("13. Triple Temple",3),
            new LevelPin("14. Rescue Service",3),
            new LevelPin("15. Back to basics",3),
            new LevelPin("16. Swim Miner",3),
            new LevelPin("17. Prankster",3),
            new LevelPin("18. Hot and Cold",3),
            new LevelPin("19. Sale!",3),
            new LevelPin("20. Loyalty",3),
            new LevelPin("21. Topsy Turvy",3),
            new LevelPin("22. Old School",3),
            new LevelPin("23. Trash collector",3),
            new LevelPin("24. three chests",3)
    };
    /**
     * Eight levels at 3 each give 24, which equals HARD_STARS.
     */
    public static final LevelPin[] pins4 = {
            new LevelPin("1. A mine of my own",3),
            new LevelPin("2. Jade Temple",3),
            new LevelPin("3. New Toy",3),
            new LevelPin("4. Fire!",3),
            new LevelPin("5. Three Skulls",3),
            new LevelPin("6. Water Crisis",3),
            new LevelPin("7. Dark Times",3),
            new LevelPin("8. As seen on TV",3)
    };
    /**
     * Titles here are the spelled-out level numbers. Five entries at 3 each total 15.
     */
    public static final LevelPin[] pins5 = {
            new LevelPin("1. One",3),
            new LevelPin("2. Two",3),
            new LevelPin("3. Three",3),
            new LevelPin("4. Four",3),
            new LevelPin("5. Five",3)
    };

    // Technology themed chapter
    public static final LevelPin[] pinsTech = {
            new LevelPin("1. business as usual?",3),
            new LevelPin("2. preparation",3),
            new LevelPin("3. the trip",1),
            new LevelPin("4. safety first",3),
            new LevelPin("5. the professor",3),
            new LevelPin("6. security mole",3),
            new LevelPin("7. wild goose chase",3),
            new LevelPin("8. rat trap",3),
            new LevelPin("9. oil",3),
            new LevelPin("10. wind power",3),
            new LevelPin("11. connections",3),
            new LevelPin("12. photography club",1),
            new LevelPin("13. fused",3),
            new LevelPin("14. geo thermal",1),
            new LevelPin("15. epilogue i",1),
            new LevelPin("16. epilogue ii",1),
    };

    // Rainforest themed chapter
    public static final LevelPin[] pinsRain = {
            new LevelPin("1. Business as usual?",1),
            new LevelPin("2. Preparation",3),
            new LevelPin("3. The trip",1),
            new LevelPin("4. Welcome to the jungle",3),
            new LevelPin("5. The first map",3),
            new LevelPin("6. Tiktok's change of heart",3),
            new LevelPin("7. first gateway temple",3),
            new LevelPin("8. Entomology",3),
            new LevelPin("9. Lost",1),
            new LevelPin("10. second gateway temple",3),
            new LevelPin("11. beetle hunt",3),
            new LevelPin("12. Miner Inconvenience",3),
            new LevelPin("13. One way",3),
            new LevelPin("14. third gateway temple",3),
            new LevelPin("15. Naamio treasure",3),
            new LevelPin("16. Epilogue",1),
    };

    // Easter themed chapter
    public static final LevelPin[] pinsEaster = {
        new LevelPin("1. Oh bunny, where art thou?",1),
        new LevelPin("2. Easter Delivery",3),
        new LevelPin("3. Cold Storage",3),
        new LevelPin("4. Moldy Eggs",3),
        new LevelPin("5. Vault",3),
    };

    // Halloween themed chapter
    public static final LevelPin[] pinsHalloween = {
        new LevelPin("1. Zombie plague!",1),
        new LevelPin("2. A yummy recipe",3),
        new LevelPin("3. Scorpion hunt",3),
        new LevelPin("4. Pumpkins",3),
        new LevelPin("5. The Cure",3),
    };

    // Christmas themed chapter
    public static final LevelPin[] pinsChristmas = {
            new LevelPin("1. Rudolf",1),
            new LevelPin("2. Prancer and Vixen",3),
            new LevelPin("3. Comet and Cupid",3),
            new LevelPin("4. Donner and Blitzen",3),
            new LevelPin("5. Christmas spirit",1),
    };


    /**
     * Input directions are stored as bytes. NONE is 0, the no-input value, and the five actions
     * follow without gaps from 1 to 5.
     */
    public static final byte NONE = 0;
    public final static byte WALK_LEFT = 1;
    public final static byte WALK_DOWN = 2;
    public final static byte WALK_RIGHT = 3;
    public final static byte WALK_UP = 4;
    public final static byte DUCK = 5;


    /**
     * Climb input waits 50 units longer than walk input (500 against 450). Both are floats, while
     * the animation timings further down are doubles.
     */
    public static final float CLIMB_INPUT_TIMEOUT = 500;
    public static final float WALK_INPUT_TIMEOUT = 450;


    /**
     * The base size is 480 by 320, a 3:2 ratio.
     */
    public static final int MASTER_WIDTH = 480;
    public static final int MASTER_HEIGHT = 320;

    /**
     * Themes use 0 to 3 and then jump to 10 and 11, so a new theme must pick a value not already
     * listed here.
     */
    public static final int THEME_NORMAL = 0;
    public static final int THEME_WINTER = 1;
    public static final int THEME_SPOOKY = 2;
    public static final int THEME_XMAS = 3;
    public static final int THEME_RAINFOREST = 10;
    public static final int THEME_TECHMINE = 11;

    /**
     * 37 is 13 + 13 + 11, the sum of HALLOWEEN_STARS, EASTER_STARS and CHRISTMAS_STARS.
     */
    public static final int EXTRA_STARS = 37;
    /**
     * Matches the Christmas chapter array, whose second arguments are 1 + 3 + 3 + 3 + 1 = 11.
     */
    public static final int CHRISTMAS_STARS = 11;
    /**
     * Matches the Halloween chapter array: one level at 1 and four at 3 give 13. The Easter array
     * has the same pattern, which gives EASTER_STARS its value of 13.
     */
    public static final int HALLOWEEN_STARS = 13;
    public static final int EASTER_STARS = 13;
    public static final int EASY_STARS = 42;
    public static final int MEDIUM_STARS = 72;
    public static final int HARD_STARS = 24;
    /**
     * Walking up costs 1.5, half as much again as a level walk. Because that one value is a float,
     * any sum that includes it is promoted to float. A dig costs three times a walk, while
     * drilling costs the same as walking.
     */
    public static final int STAMINA_WALK = 1;
    public static final float STAMINA_WALK_UP = 1.5f;
    public static final int STAMINA_DIG = 3;
    public static final int STAMINA_DRILL = 1;

    /**
     * These two codes sit next to OUCH, which is 14.
     */
    public static final int NET_UP = 12;
    public static final int NET_DOWN = 13;

    public static final int JUMP_VELOCITY = -265;


    /**
     * The animation ids run from 0 to 6 with each value used once. ANIM_DIG, value 1, is declared
     * out of order below.
     */
    public static final int ANIM_WALK = 0;
    public static final int ANIM_CLIMB = 2;
    public static final int ANIM_DUCK = 3;
    public static final int ANIM_GETUP = 4;
    public static final int ANIM_OUCH = 5;
    public static final int ANIM_JUGGERNAUT = 6;
    public static final int ANIM_DIG = 1;
    public static final double ANIM_FRAME_TIME = 100;
    public static final double ANIM_DIG_TIME = 600;   // Duration of each dig sprite frame
    /**
     * 600 / 120 = 5, so a juggernaut dig frame advances five times as often as a normal dig frame.
     * A normal dig frame lasts six ANIM_FRAME_TIME periods.
     */
    public static final double ANIM_JUGGERNAUT_DIG_TIME = 120;   // dig frame time for juggernaut
    /**
     * This is three normal frames (3 × 100).
     */
    public static final double ANIM_OUCH_TIME = 300;
    /**
     * This code is separate from ANIM_OUCH, which is 5, so the two are not interchangeable.
     */
    public static final int OUCH = 14;

    /**
     * 1000 × 60 × 3 = 180000 ms, which is three minutes. The product fits easily in an int.
     */
    public static final int AUTOSAVE_FREQUENCY = 1000 * 60 * 3;  //Milliseconds


    /**
     * The dig directions take the values 5 to 8. DIG_RIGHT shares the value 5 with DUCK, so a bare
     * number does not say which group it came from.
     */
    public static final int DIG_RIGHT = 5;
    public static final int DIG_LEFT = 6;
    public static final int DIG_UP = 7;
    public static final int DIG_DOWN = 8;

    /**
     * There are four lift control states, numbered 0 to 3 in declaration order.
     */
    public static final int LIFT_CONTROL_AWAY = 0;
    public static final int LIFT_CONTROL_HERE = 1;
    public static final int LIFT_CONTROL_ENTERING = 2;
    public static final int LIFT_CONTROL_LEAVING = 3;


    public static final int LIFT_START_POS = 29;

    /**
     * The sun states run from 1 to 5 with no 0, so an int field left at its default of zero
     * matches none of them.
     */
    public static final int SUN_STATE_SETTING = 1;
    public static final int SUN_STATE_MOON_RISING = 2;
    public static final int SUN_STATE_MOON_SETTING = 3;
    public static final int SUN_STATE_RISING = 4;
    public static final int SUN_STATE_WAITING = 5;


    /**
     * 0.02 / 0.001 = 20, so the fast speed is twenty times the normal one.
     */
    public static final double DAY_SPEED_NORMAL = 0.001;
    public static final double DAY_SPEED_FAST = 0.02;

    public static final int LIGHTSOURCE_NATURAL = 0;
    public static final int LIGHTSOURCE_GREEN = 1;

    public static final float LIGHT_ATTENUATION = 0.1f;  //Amount a light decreases for each cell of distance to a light
    /**
     * A diagonal step costs 0.2, the same as two orthogonal steps at 0.1. For example, three
     * orthogonal cells take off 0.3, while one diagonal plus one orthogonal cell also takes off
     * 0.3.
     */
    public static final float LIGHT_DIAGONAL_ATTENUATION = 0.2f;

    /**
     * There are twelve contiguous direction values, from 0 to 11, so they can index a twelve-slot
     * array directly.
     */
    public static final int LIGHT_LEFT = 0;
    public static final int LIGHT_RIGHT = 1;
    public static final int LIGHT_UP = 2;
    public static final int LIGHT_DOWN = 3;
    public static final int LIGHT_UPLEFT = 4;
    public static final int LIGHT_UPRIGHT = 5;
    public static final int LIGHT_DOWNLEFT = 6;
    public static final int LIGHT_DOWNRIGHT = 7;
    public static final int LIGHT_UPUPLEFT = 8;
    public static final int LIGHT_UPUPRIGHT = 9;
    public static final int LIGHT_DOWNDOWNLEFT = 10;
    public static final int LIGHT_DOWNDOWNRIGHT = 11;

    /**
     * The pulser phases run from 0 to 4, with PULSER_NONE at 0 as the idle value.
     */
    public static final int PULSER_NONE = 0;
    public static final int PULSER_ARRIVING = 1;
    public static final int PULSER_PULSE_UP = 2;
    public static final int PULSER_PULSE_DOWN = 3;
    public static final int PULSER_LEAVING = 4;

    /**
     * The sound ids run from 1 to 52, each used once. No constant here uses 4, so a new sound must
     * avoid every listed value.
     */
    public static final int SOUND_NIGHTLOOP = 1;
    public static final int SOUND_PICKAXE_DIRT = 2;
    public static final int SOUND_PICKAXE_ROCK = 3;
    public static final int SOUND_FIRE_SPREAD = 5;
    public static final int SOUND_EXPLOSION = 6;
    public static final int SOUND_DRIP = 7;
    public static final int SOUND_CRASH = 8;
    public static final int SOUND_PICKUP = 9;
    public static final int SOUND_BATPOOP = 10;
    public static final int SOUND_CLICK = 11;
    public static final int SOUND_DING = 12;
    public static final int SOUND_PRIZE = 13;
    public static final int SOUND_LIFT = 14;
    public static final int SOUND_MUNCH = 15;
    public static final int SOUND_TILL = 16;
    public static final int SOUND_SAW = 17;
    public static final int SOUND_FIRE_QUENCH = 18;
    public static final int SOUND_PICKUP_SUPER = 19;
    public static final int SOUND_CLICK_UP = 20;
    public static final int SOUND_CHIMES = 21;
    public static final int SOUND_WATERWALK = 22;
    public static final int SOUND_BUGSPRAY = 23;
    public static final int SOUND_WOODTAP = 24;
    public static final int SOUND_PAGE_TURN = 25;
    public static final int SOUND_SWITCH = 26;
    public static final int SOUND_LOWHEALTH = 27;  // Ping
    public static final int SOUND_DIDDLE_UM = 28;  //Tiktok dance
    public static final int SOUND_YEEHAW = 29; //Tiktok hi
    public static final int SOUND_COUGH = 30;  // fire cough
    public static final int SOUND_OOF = 31;
    public static final int SOUND_OUCH = 32;
    public static final int SOUND_HAMMER = 33; // Hammer on rock sound loop
    public static final int SOUND_ROCKET = 34;  // Rocket
    public static final int SOUND_FLARE = 35;
    public static final int SOUND_PEACOCK = 36;
    public static final int SOUND_BIRDS = 37; // Bird song
    public static final int SOUND_RADIO = 38;
    public static final int SOUND_PLANE = 39;
    public static final int SOUND_PLANE_STOP = 40;
    public static final int SOUND_RIBBIT = 41; // Frog 'bite'
    public static final int SOUND_TRAP = 42; // Rat trap snapping
    public static final int SOUND_CRANE_START = 43; // Crane moving start
    public static final int SOUND_CRANE_MID = 44;  //Crane loop
    public static final int SOUND_CRANE_STOP = 45; //Crane moving end
    public static final int SOUND_TECH_DOOR = 46;  // Automatic door opening / closing
    public static final int SOUND_POWER_DOWN = 47;  // Lost power for a moment
    public static final int SOUND_GEIGER_MILD = 48;  // Slowish click
    public static final int SOUND_GEIGER_ANGRY = 49;  // Ramped up speed
    public static final int SOUND_KACHUNK = 50;  //Metal horizontal trigger
    public static final int SOUND_CLIMB = 51; // Ladder click
    public static final int SOUND_CAMERA = 52;




    public static final int CHUNK_SIZE = 25;

    /**
     * The thresholds rise strictly from -0.69 to 0.99: water, cave, ore, very ore, rock, then
     * artifact. All of them lie between -1 and 1.
     */
    public static final double WATER_NUM = -0.69;
    public static final double CAVE_NUM = -0.45;
    public static final double ORE_NUM = 0.47;
    public static final double VERY_ORE_NUM = 0.52;
    public static final double ROCK_NUM = 0.92;
    public static final double ARTIFACT_NUM = 0.99;

    public static final int CHARACTER_BUFFER_HORIZ = 20;
    public static final int CHARACTER_BUFFER_UP = 25;

    /**
     * The difficulties are six consecutive values from -1 to 4. Their numeric order matches the
     * declaration order, with KIDS below EASY so that EASY is 0.
     */
    public static final int DIFFICULTY_KIDS = -1;
    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_MEDIUM = 1;
    public static final int DIFFICULTY_HARD = 2;
    public static final int DIFFICULTY_EXTREME = 3;
    public static final int DIFFICULTY_PRO = 4;

    /**
     * STATE_RUNNING shares the value 4 with MENU_STATE_MAIN, so these two groups cannot be told
     * apart by value alone.
     */
    public static final int STATE_PAUSE = 2;
    public static final int STATE_RUNNING = 4;

    // Menu
    public static final int MENU_STATE_SHOP = 9;
    /**
     * The menu state values are all distinct but not in declaration order: SHOP is 9 and is
     * declared before TALK at 8, and INVENTORY, MAIN and MAP (3 to 5) come later. The values 6, 7,
     * 16, 19 to 21 and 23 are not taken here.
     */
    public static final int MENU_STATE_TALK = 8;
    public static final int MENU_STATE_MUSEUM = 10;
    public static final int MENU_STATE_CAMP = 11;
    public static final int MENU_STATE_TITLE = 12;
    public static final int MENU_STATE_DEATH = 13;
    public static final int MENU_STATE_LOAD_GAME = 14;
    public static final int MENU_STATE_CHOOSE_LEVEL = 15;
    public static final int MENU_STATE_INVENTORY = 3;
    public static final int MENU_STATE_MAIN = 4;
    public static final int MENU_STATE_MAP = 5;
    public static final int MENU_STATE_ATTRIBUTES = 17;
    public static final int MENU_STATE_STATISTICS = 18;
    public static final int MENU_STATE_CHAPTER_SELECT = 22;
    public static final int MENU_STATE_CHOOSE_DIFFICULTY = 24;
    public static final int MENU_STATE_OPTIONS = 25;
    public static final int MENU_STATE_EXTRAS_SELECT = 26;
    public static final int MENU_STATE_MANUAL = 27;
    public static final int MENU_STATE_SERVER = 28;
    public static final int MENU_STATE_LOAD_GAME_CLASSIC = 29;
    public static final int MENU_STATE_FREEPLAY = 30;
    public static final int MENU_STATE_CHOOSE_DIFFICULTY_CLASSIC = 31;
    public static final int MENU_STATE_CAMPAIGN = 32;
    public static final int MENU_STATE_FLYING = 33;
    public static final int MENU_STATE_CHOOSE_THEME = 34;
    public static final int MENU_STATE_BALLOONING = 35;
    public static final int MENU_STATE_HEAT_SENSOR = 36;
    public static final int MENU_STATE_CAMPAIGN_DIFFICULTY = 37;

    public static final String SKU_MINE = "gm2_mp_mine_1";
    public static final String SKU_RAIN = "gm2_mp_rain_1";


    //ToDo: translate
    private static final String COAL = "coal";
    /**
     * These are private, so only getStringForType in this class reads them. Mass nouns have a
     * single form, while countable ones come as singular and plural pairs that the method picks
     * between.
     */
    private static final String IRON_ORE = "iron ore";
    private static final String GREEN_OPAL = "green opal";
    private static final String WHITE_OPAL = "white opal";
    private static final String BLACK_OPAL = "black opal";
    private static final String COPPER = "copper";
    private static final String TIN = "tin";
    private static final String PLATINUM = "platinum";
    private static final String BAT_GUANO = "bat guano";
    private static final String URANIUM = "uranium";
    private static final String BAUXITE = "bauxite";
    private static final String SALT = "salt";
    private static final String EMERALD = "emerald";
    private static final String TOPAZ = "topaz";
    private static final String BLACK_SAPPHIRE = "black sapphire";
    private static final String BLACK_SAPPHIRES = "black sapphires";
    private static final String AMETHYST = "amethyst";
    private static final String AMETHYSTS = "amethysts";
    private static final String MANGANESE = "Manganese";
    private static final String GRAPHITE = "graphite";
    private static final String SILVER = "silver";
    private static final String SCRAP_WOOD = "scrap wood";
    private static final String PORPHYRY = "porphyry";
    private static final String QUARTZ = "quartz";
    private static final String JADE = "jade";
    private static final String AZURITE = "azurite";
    private static final String NICKEL = "nickel";
    private static final String BORAX = "borax";
    private static final String SULPHUR = "sulphur";
    private static final String MICA = "mica";
    private static final String HONEY = "honey";
    private static final String ZINC = "zinc";
    private static final String OBSIDIAN = "obsidian";
    private static final String FOSSIL = "fossil";
    private static final String FOSSILS = "fossils";
    private static final String MOLES = "moles";
    private static final String MOLE = "mole";
    private static final String BATTERY = "battery";
    private static final String BATTERIES = "batteries";
    private static final String TABLET_FRAGMENT = "tablet fragment";
    private static final String TABLET_FRAGMENTS = "tablet fragments";
    private static final String INSECTS_IN_AMBER = "insects in amber";
    private static final String ROMAN_MOSAIC = "roman mosaic";
    private static final String BUTTERFLY = "butterfly";
    private static final String BUTTERFLIES = "butterflies";
    private static final String GOLD = "gold";
    private static final String TRASH = "trash";
    private static final String PUMPKIN = "pumpkin";
    private static final String PUMPKINS = "pumpkins";
    private static final String PLANT = "plant";
    private static final String PLANTS = "plants";
    private static final String PUPA = "beetle pupa";
    private static final String MUSHROOM = "mushroom";
    private static final String MUSHROOMS = "mushrooms";
    private static final String BEE = "bee";
    private static final String BEES = "bees";
    private static final String BEETLE = "beetle";
    private static final String BEETLES = "beetles";
    private static final String FROG = "frog";
    private static final String FROGS = "frogs";
    private static final String RAT = "rat";
    private static final String RATS = "rats";
    private static final String NOTE = "note";
    private static final String NOTES = "notes";
    private static final String SCROLL = "scroll";
    private static final String SCROLLS = "scrolls";

    /**
     * Returns a lowercase display name for an item code in one switch lookup. The plural flag only
     * matters in the cases written as a ternary; mass nouns such as coal give the same text either
     * way. Unknown codes never yield null. For example, (27, true) gives "amethysts", (11, true)
     * gives "coal", and (999, false) falls to the default "item".
     */
    public static String getStringForType(int type, boolean plural){
        String name;
        // Stacked case labels fall through to one name, so several codes alias the same item. For
        // example, 12 and 48 both give gold.
        switch (type) {
            case 11:  name = COAL; break;
            case 12:
            case 48:  name = GOLD; break;
            case 15:  name = IRON_ORE; break;
            case 16:  name = GREEN_OPAL; break;
            case 17:  name = WHITE_OPAL; break;
            case 18:  name = BLACK_OPAL; break;
            case 19:  name = COPPER; break;
            case 20:  name = TIN; break;
            case 21:  name = PLATINUM; break;
            case 22:  name = BAT_GUANO; break;
            case 23:  name = URANIUM; break;
            case 24:  name = BAUXITE; break;
            case 25:  name = SALT; break;
            // Some names are written inline as literals instead of constants. Both forms produce
            // plain strings the same way.
            case 26:  name = plural?"rubies":"ruby"; break;
            case 27:  name = plural?AMETHYSTS:AMETHYST; break;
            case 28:  name = EMERALD; break;
            case 29:  name = TOPAZ; break;
            case 30:  name = plural?BLACK_SAPPHIRES:BLACK_SAPPHIRE; break;
            case 31:  name = plural?"diamonds":"diamond"; break;
            case 32:  name = MANGANESE; break;
            case 33:  name = GRAPHITE; break;
            // Both branches give the same text, so plural has no effect for code 34.
            case 34:  name = plural?"lead":"lead"; break;
            case 35:  name = SILVER; break;
            case 36:  name = SCRAP_WOOD; break;
            case 37:  name = PORPHYRY; break;
            case 38:  name = QUARTZ; break;
            case 39:  name = plural?"pink diamonds":"pink diamond"; break;
            case 40:  name = JADE; break;
            case 41:  name = AZURITE; break;
            case 42:  name = NICKEL; break;
            case 43:  name = BORAX; break;
            case 44:  name = SULPHUR; break;
            case 45:  name = MICA; break;
            case 46:  name = HONEY; break;
            case 47:  name = ZINC; break;
            case 49:  name = OBSIDIAN; break;
            // Each of these pairs (133/253, 134/254, 141/256, 142/257, 150/258) maps to one name.
            case 133:
            case 253: name = plural?"amber butterflies":"amber butterfly"; break;
            case 134:
            // These cases ignore plural and return the same fixed text for both flags.
            case 254: name = "skulls"; break;
            case 141:
            case 256: name = "jade skull"; break;
            case 142:
            case 257: name = "tiktok's spear"; break;
            case 150:
            case 258: name = "jade skull fragment"; break;
            // Code 152 also appears in getStringForToolType, where it returns the capitalised
            // "Gold pan".
            case 152: name = "gold pan"; break;
            case 201: name = plural?"arrowheads":"arrowhead"; break;
            case 205: name = plural?"ceramic vases":"ceramic vase"; break;
            case 206: name = plural?"ancient axes":"ancient axe"; break;
            case 207: name = plural?"war hammers":"war hammer"; break;
            case 208: name = plural?FOSSILS:FOSSIL; break;
            case 209: name = plural?"dinosaur fossils":"dinosaur fossil"; break;
            case 210:
            case 255: name = plural?"lost pendants":"lost pendant"; break;
            case 211: name = ROMAN_MOSAIC; break;
            case 213: name = INSECTS_IN_AMBER; break;
            case 214: name = plural?"amber insects":"amber insects"; break;
            case 215: name = plural?SCROLLS:SCROLL; break;
            case 216: name = plural?TABLET_FRAGMENTS:TABLET_FRAGMENT; break;
            case 219: name = plural?"swords":"sword"; break;
            case 220: name = plural?"bows":"bow"; break;
            case 221: name = plural?PUMPKINS:PUMPKIN; break;
            // Codes 222 and 235 share the mushroom names, and four codes from 225 to 228 share the
            // butterfly names below.
            case 222:
            case 235: name = plural?MUSHROOMS:MUSHROOM; break;
            case 223: name = plural?PLANTS:PLANT; break;
            case 224: name = plural?"map fragments":"map fragment"; break;
            case 225:
            case 226:
            case 227:
            case 228: name = plural?BUTTERFLIES:BUTTERFLY; break;
            case 229: name = plural?BEETLES:BEETLE; break;
            case 233: name = plural?BEES:BEE; break;
            case 234: name = PUPA; break;
            case 236: name = plural?FROGS:FROG; break;
            case 237: name = plural?MOLES:MOLE; break;
            case 238: name = plural?RATS:RAT; break;
            case 239: name = plural?NOTES:NOTE; break;
            case 240: name = TRASH; break;
            case 245:
            case 252: name = plural?"easter eggs":"easter egg"; break;
            case 251: name = plural?"pickaxes":"pickaxe"; break;
            case 259: name = "pocket watch"; break;
            case 260: name = "lunchbox"; break;
            case 261: name = plural?"keycards":"keycard"; break;
            case 262: name = plural?BATTERIES:BATTERY; break;
            // Any code not listed lands here, so callers always get a non-null word back.
            default: name = plural?"items":"item"; break;
        }
        return name;
    }


    /**
     * Returns a display name for a tool code. The plural parameter is never read, so both flags
     * return the same string. Most names are capitalised, but a few are lowercase, such as
     * keycard, fuel, battery, blowtorch and cloth bolt. For example, (137, true) and (124, false)
     * both give "Sign", while (999, true) gives "Tool".
     */
    public static String getStringForToolType(int type, boolean plural) {
        String name;

        // The case order is not numeric: 105 comes before 101, and 108 sits near the end. Each
        // label is unique, so the order has no effect on the result.
        switch (type) {
            case 105:
                name = "Ladder";
                break;
            case 101:
                name = "Pickaxe Upgrade";
                break;
            case 102:
                name = "Dynamite";
                break;
            case 103:
                name = "Sandwich";
                break;
            case 106:
                name = "Lift";
                break;
            case 111:
                name = "Breathing Apparatus";
                break;
            case 112:
                name = "Camp Upgrade";
                break;
            case 113:
                name = "Metal Detector";
                break;
            case 114:
                name = "Saw";
                break;
            case 115:
                name = "Lucky Clover";
                break;
            case 116:
                name = "Pump";
                break;
            case 117:
                name = "Turbo Lift";
                break;
            case 118:
                name = "Bag Upgrade";
                break;
            case 119:
                name = "Passage";
                break;
            case 120:
                name = "Seismic Scanner";
                break;
            case 121:
                name = "Bug Spray";
                break;
            // 137 is listed before 124, but both fall through to the same name.
            case 137:
            case 124:
                name = "Sign";
                break;
            case 125:
                name = "Rocket Upgrade";
                break;
            case 126:
                name = "Flare";
                break;
            case 129:
                name = "Wrench";
                break;
            case 130:
                name = "Walkway";
                break;
            case 131:
                name = "Bucket";
                break;
            case 108:
                name = "Support";
                break;
            case 138:
                name = "Net";
                break;
            case 139:
                name = "Pipe";
                break;
            case 140:
                name = "Fire Extinguisher";
                break;
            case 143:
                name = "Loyalty card";
                break;
            case 144:
                name = "Glue";
                break;
            case 145:
                name = "Propeller";
                break;
            case 146:
                name = "Paint";
                break;
            case 147:
                name = "Fluffy Dice";
                break;
            case 148:
                name = "Tomato";
                break;
            case 149:
                name = "Insect Repellant";
                break;
            case 151:
                name = "Eau de mole";
                break;
            // This shares the code used by getStringForType for "gold pan", but has different
            // capitalisation.
            case 152:
                name = "Gold pan";
                break;
            case 154:
                name = "Rat Trap";
                break;
            case 155:
                name = "Bottle of bubbly";
                break;
            // The lowercase "keycard" here differs from item code 261, which returns "keycard" or
            // "keycards" depending on plural.
            case 157:
                name = "keycard";
                break;
            case 160:
                name = "Fuse";
                break;
            case 161:
                name = "Gas Bottle";
                break;
            case 162:
                name = "fuel";
                break;
            case 163:
                name ="battery";
                break;
            case 164:
                name = "blowtorch";
                break;
            // All six consecutive codes, 165 to 170, give one name.
            case 165:
            case 166:
            case 167:
            case 168:
            case 169:
            case 170:
                name = "cloth bolt";
                break;
            case 171:
                name = "Banana";
                break;
            case 172:
                name = "Camera";
                break;
            case 173:
                name = "Camera Film";
                break;
            // Three codes, 174 to 176, share "Photos", which is already in plural form.
            case 174:
            case 175:
            case 176:
                name = "Photos";
                break;
            case 177:
                name = "Marshmellows";
                break;
            case 178:
                name = "Geo Generator";
                break;
            case 179:
                name = "Turbine Blade";
                break;
            case 180:
                name = "Trash Grabber";
                break;
            // This is the fallback for any tool code not listed above.
            default:
                name = "Tool";
                break;
        }
        return name;
    }


}
