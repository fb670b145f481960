/*
 * Represents one inventory tool by an integer type code and answers the Item queries overridden
 * here: whether it stacks, whether it wears out, its power, its price, its description resource
 * and what using it does. Behaviour comes from switches on the type code rather than from
 * subclasses, so a new tool needs a constant plus a case in each switch it belongs to. use
 * forwards most types to a MineCore action and, for wearing types, subtracts from the per-instance
 * health that damage clamps at zero. The static getValue prices a bare type code from an
 * inventory's upgrade levels without building an instance.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;

import java.io.Serializable;

/**
 * Each instance keeps its own type, health and suppl, and the type can change after construction
 * because use swaps buckets between their empty and full codes.
 */
public class Tool
	extends Item
	implements Serializable {
	
	private static final long	serialVersionUID			= 1L;
	
	/**
	 * PHOTO_* values form their own small range starting at 0, separate from the item type codes,
	 * which lie between 101 and 180.
	 */
	public static final int		PHOTO_NONE					= 0;
	public static final int		PHOTO_NOTHING				= 1;
	public static final int		PHOTO_LAVA					= 2;
	public static final int		PHOTO_BANANA				= 3;
	
	/**
	 * Item type codes stored in type and matched by the switches below; they must stay distinct,
	 * since two equal case labels in one switch do not compile.
	 */
	public static final int		PICKAXE						= 101;
	public static final int		METAL_DETECTOR				= 113;
	public static final int		CASH_PLACEHOLDER			= 123;
	public static final int		WATCH_GIFT					= 153;
	public static final int		BAG_UPGRADE					= 118;
	public static final int		EXTINGUISHER				= 140;
	public static final int		SKULL_GIFT_JADE				= 141;
	public static final int		SPEAR						= 142;
	public static final int		RAT_TRAP					= 154;
	public static final int		BUBBLY						= 155;
	public static final int		KEYCARD						= 157;
	public static final int		LADDER_TECH					= 158;
	public static final int		SUPPORT_TECH				= 159;
	public static final int		FUSE						= 160;
	public static final int		GAS_BOTTLE					= 161;
	public static final int		JERRY_CAN					= 162;
	public static final int		BATTERY						= 163;
	public static final int		BLOWTORCH					= 164;
	public static final int		MATERIAL_RED				= 165;
	public static final int		MATERIAL_GREEN				= 166;
	public static final int		MATERIAL_ORANGE				= 167;
	public static final int		MATERIAL_BLUE				= 168;
	public static final int		MATERIAL_PURPLE				= 169;
	public static final int		MATERIAL_POLKA				= 170;
	public static final int		BANANA						= 171;
	public static final int		CAMERA						= 172;
	public static final int		CAMERA_FILM					= 173;
	public static final int		PHOTOS_NI					= 174;
	public static final int		PHOTOS_1					= 175;
	public static final int		PHOTOS_2					= 176;
	public static final int		MARSHMELLOWS				= 177;
	public static final int		GEO_GENERATOR				= 178;
	public static final int		TURBINE_BLADE				= 179;
	public static final int		GRABBER						= 180;
	
	public static final int		CAMP_UPGRADE				= 112;
	
	public static final int		DYNAMITE					= 102;
	public static final int		MEDIKIT						= 103;
	public static final int		LADDER						= 105;
	public static final int		LIFT						= 106;
	public static final int		SUPPORT						= 108;
	public static final int		SCUBA_GEAR					= 111;
	public static final int		SAW							= 114;
	public static final int		LUCKY_CLOVER				= 115;
	public static final int		PUMP						= 116;
	public static final int		TURBO_LIFT					= 117;
	public static final int		TELEPORTER					= 119;
	public static final int		SEISMIC_SCANNER				= 120;
	public static final int		BUG_SPRAY					= 121;
	public static final int		SALT						= 122;
	public static final int		FLARE						= 126;
	public static final int		PICKAXE_GIFT				= 127;
	public static final int		EGG_GIFT					= 128;
	public static final int		SPANNER						= 129;
	public static final int		WALKWAY						= 130;
	public static final int		BUCKET_EMPTY				= 131;
	public static final int		BUCKET_FULL					= 132;
	public static final int		AMBER_BUTTERFLY_GIFT		= 133;
	public static final int		SKULL_GIFT					= 134;
	public static final int		PENDANT_GIFT				= 135;
	public static final int		PRESENT_GIFT				= 136;
	public static final int		SIGN_MISSION				= 137;
	public static final int		NET							= 138;
	public static final int		PIPE						= 139;
	public static final int		SKULL_GIFT_JADE_FRAGMENT	= 150;
	public static final int		LUNCHBOX_GIFT				= 156;
	
	public static final int		SIGN						= 124;
	public static final int		ROCKET_LIFT					= 125;
	
	public static final int		FLUFFY_DICE					= 147;
	public static final int		TOMATO						= 148;
	public static final int		INSECT_REPELLANT			= 149;
	public static final int		EAU_DE_MOLE					= 151;
	public static final int		GOLD_PAN					= 152;
	public static final int		LOYALTY_CARD				= 143;
	public static final int		GLUE						= 144;
	public static final int		PROPELLER					= 145;
	public static final int		PAINT						= 146;
	
	/**
	 * Starts at 0 and only rises through setSuppl unless forced there or cleared by resetSuppl.
	 */
	private int					suppl						= 0;
	/**
	 * Remaining wear for damage-tracked types, from 100 when new down to 0; getDamage returns this
	 * remaining amount, not the amount lost.
	 */
	private float				health						= 100.0f;
	/**
	 * Not final, because use rewrites it when a bucket is filled or emptied.
	 */
	private int					type;
	
	public Tool(int type) {
		super();
		this.type = type;
	}
	
	/**
	 * Any type not named here reports false, including every damage-tracked type except
	 * EAU_DE_MOLE.
	 */
	@Override
	public boolean isStackable() {
		switch (type) {
			case MEDIKIT:
			case DYNAMITE:
			case LADDER:
			case LIFT:
			case TURBO_LIFT:
			case SUPPORT:
			case TELEPORTER:
			case SEISMIC_SCANNER:
			case BUG_SPRAY:
			case SALT:
			case PUMP:
			case RAT_TRAP:
			case BUBBLY:
			case WALKWAY:
			case ROCKET_LIFT:
			case EGG_GIFT:
			case SIGN:
			case FLARE:
			case PICKAXE_GIFT:
			case SPANNER:
			case SIGN_MISSION:
			case PIPE:
			case FUSE:
			case GAS_BOTTLE:
			case JERRY_CAN:
			case BATTERY:
			case TOMATO:
			case MARSHMELLOWS:
			case KEYCARD:
			case CAMERA_FILM:
			case PHOTOS_NI:
			case PAINT:
			case GLUE:
			case SKULL_GIFT_JADE_FRAGMENT:
			case EAU_DE_MOLE:
				return true;
		}
		return false;
	}
	
	/**
	 * Raises the suppl to the given value (9 counts as 1), or sets it when forced.
	 */
	public void setSuppl(int suppl, boolean override) {
		
		// Example: with suppl at 0, setSuppl(9, false) stores 1; setSuppl(2, false) then stores 2,
		// a later setSuppl(1, false) leaves 2, and setSuppl(1, true) lowers it to 1.
		if (suppl == 9) {
			suppl = 1;
		}
		
		// Without override an equal or smaller value is ignored, so repeated calls never lower the
		// stored value.
		if (this.suppl < suppl || override) {
			this.suppl = suppl;
		}
	}
	
	/**
	 * Gets the suppl
	 */
	public int getSuppl() {
		return suppl;
	}
	
	/**
	 * Resets suppl to 0
	 */
	public void resetSuppl() {
		suppl = 0;
	}
	
	/**
	 * Reflects bucket swaps made by use, so one instance can report different codes over its life.
	 */
	@Override
	public int getType() {
		return type;
	}
	
	/**
	 * Only these types wear out; for all others damage leaves health untouched, so their getDamage
	 * stays at 100.
	 */
	@Override
	public boolean hasDamage() {
		switch (type) {
			case SCUBA_GEAR:
			case SAW:
			case LUCKY_CLOVER:
			case EXTINGUISHER:
			case INSECT_REPELLANT:
			case EAU_DE_MOLE:
			case GOLD_PAN:
			case BLOWTORCH:
			case CAMERA:
			case GRABBER:
				return true;
		}
		return false;
	}
	
	/**
	 * Only the pickaxe reports power, a fixed 10 that ignores the inventory's pickaxe level.
	 */
	@Override
	public int getPower() {
		switch (type) {
			case PICKAXE:
				return 10;
		}
		return 0;
	}
	
	@Override
	public float getDamage() {
		return health;
	}
	
	/**
	 * Example: at health 5, damage(3) leaves 2 and returns false; another damage(3) reaches -1, is
	 * clamped to 0 and returns true, and every later call also returns true because health stays
	 * at or below 0.
	 */
	@Override
	public boolean damage(float damage) {
		boolean done = false;
		if (hasDamage()) {
			health -= damage;
			if (health <= 0) {
				done = true;
				health = 0.0f;
			}
		}
		return done;
	}
	
	/**
	 * Delegates to the static form, so an instance and a bare type code are priced the same way.
	 */
	@Override
	public int getValue(NewInventory inventory) {
		return Tool.getValue(inventory, type);
	}
	
	/**
	 * Determines the value of a tool type without creating an instance.
	 * 
	 * @param inventory
	 * @param type
	 * @return int
	 */
	public static int getValue(NewInventory inventory, int type) {
		// The 15 survives only in the cases that break without assigning, namely SIGN,
		// SIGN_MISSION and MARSHMELLOWS; the default branch sets 0 for every unlisted code.
		int val = 15;
		// Only the four upgrade cases read inventory, so other codes never dereference it.
		switch (type) {
		
			// Upgrades...
		case PICKAXE:
			// Upgrade prices grow with the current level and become -1 once the cap is reached.
			// Example: pickaxe level 3 costs 50 + 3 * 50 = 200, while level 15 or more gives -1.
			val = inventory.getPickAxeLevel() >= 15 ? -1 : 50 + (inventory.getPickAxeLevel() * 50);
			break;
		// Bag and camp prices have no cap: bag level 2 costs 100 + 2 * 50 = 200, and camp level 1
		// costs 200 + 1 * 100 = 300.
		case BAG_UPGRADE:
			val = 100 + (inventory.getBagLevel() * 50);
			break;
		case CAMP_UPGRADE:
			val = 200 + (inventory.getCampLevel() * 100);
			break;
		case METAL_DETECTOR:
			// Capped at level 3: level 0 costs 1500 and level 2 costs 1500 + 2 * 500 = 2500.
			val = inventory.getMetalDetectorLevel() >= 3 ? -1 : 1500 + (inventory.getMetalDetectorLevel() * 500);
			break;
			
		// Photos, cash and the listed gifts are all priced at 0.
		case PHOTOS_1:
		case PHOTOS_2:
		case CASH_PLACEHOLDER:
			val = 0;
			break;
			
		case SKULL_GIFT:
		case WATCH_GIFT:
		case PENDANT_GIFT:
		case PRESENT_GIFT:
		case LUNCHBOX_GIFT:
		case AMBER_BUTTERFLY_GIFT:
			val = 0;
			break;

		case EGG_GIFT:
			val = 25;
			break;

		case SAW:
			val = 50;
			break;
		case LIFT:
			val = 100;
			break;
		case LUCKY_CLOVER:
			val = 100;
			break;
		case ROCKET_LIFT:
			val = 600;
			break;
		case TURBO_LIFT:
			val = 190;
			break;
		case TELEPORTER:
			val = 450;
			break;
		case MEDIKIT:
			val = 30;
			break;
		
		case SPANNER:
			val = 35;
			break;
		case TURBINE_BLADE:
			val = 150;
			break;
		case GEO_GENERATOR:
			val = 0;
			break;
		case BUCKET_EMPTY:
			val = 35;
			break;
		case WALKWAY:
			val = 20;
			break;
		
		case FLARE:
			val = 35;
			break;
			
		case PIPE:
			val = 45;
			break;
		case PUMP:
			val = 25;
			break;
			
		// No assignment here, so both sign types keep the starting 15.
		case SIGN:
		case SIGN_MISSION:
			break;
			
		case LADDER_TECH:
			val = 8;
			break;
		case LADDER:
			val = 5;
			break;
		case SUPPORT:
			val = 7;
			break;
		case SUPPORT_TECH:
			val = 10;
			break;
		case DYNAMITE:
			val = 30;
			break;
		case NET:
			val = 120;
			break;
		case FUSE:
			val = 60;
			break;
		case GAS_BOTTLE:
			val = 60;
			break;
		case JERRY_CAN:
			val = 40;
			break;
		case BATTERY:
			val = 100;
			break;
		case PICKAXE_GIFT:
			val = 0;
			break;
		case BUG_SPRAY:
			val = 10;
			break;
		case SEISMIC_SCANNER:
			val = 25;
			break;
		case BLOWTORCH:
			val = 120;
			break;
		case BUBBLY:
			val = 120;
			break;
		case SKULL_GIFT_JADE_FRAGMENT:
			val = 0;
			break;
		case EAU_DE_MOLE:
			val = 100;
			break;
		case GOLD_PAN:
			val = 110;
			break;
		case GLUE:
			val = 55;
			break;
		case PROPELLER:
			val = 550;
			break;
		case PAINT:
			val = 90;
			break;
		case GRABBER:
			val = 70;
			break;
		case FLUFFY_DICE:
			val = 75;
			break;
		case RAT_TRAP:
			val = 25;
			break;
		case INSECT_REPELLANT:
			val = 50;
			break;
		case SALT:
			val = 30;
			break;
		case SCUBA_GEAR:
			val = 75;
			break;
		case EXTINGUISHER:
			val = 30;
			break;
		case MATERIAL_RED:
			val = 400;
			break;
		case MATERIAL_ORANGE:
			val = 400;
		case MATERIAL_GREEN:
			val = 400;
			break;
		case MATERIAL_BLUE:
			val = 400;
			break;
		case MATERIAL_PURPLE:
			val = 400;
			break;
		case MATERIAL_POLKA:
			val = 600;
			break;
		case CAMERA_FILM:
			val = 50;
			break;
		// MARSHMELLOWS also keeps the starting 15.
		case MARSHMELLOWS:
			break;
		// Any other code, including tools priced nowhere above such as SPEAR, BANANA or CAMERA, is
		// worth 0.
		default:
			val = 0;
			break;
			
		}
		return val;
	}
	
	/**
	 * Perform relevant action for this tool, returns success
	 */
	@Override
	public boolean use(MineCore mineCore, double delta) {
		
		// success starts false, so types without a case, such as PICKAXE or the MATERIAL_* codes,
		// do nothing and report failure.
		boolean success = false;
		switch (type) {
		
			case MEDIKIT:
				mineCore.resetHealth(true);
				success = true;
				break;
			// Wear is charged only when the MineCore action succeeds, so a failed attempt leaves
			// health alone. The boolean from damage is discarded, so use still reports success on
			// the call that exhausts the tool.
			case SAW:
				if (mineCore.useSaw()) {
					damage(3);
					success = true;
				}
				break;
			case SPEAR:
				success = mineCore.useSpear();
				break;
			case EXTINGUISHER:
				if (mineCore.useExtinguisher()) {
					damage(10);
					success = true;
				}
				break;
			case BLOWTORCH:
				if (mineCore.useBlowTorch()) {
					damage(3);
					success = true;
				}
				break;
			case CAMERA:
				if (mineCore.useCamera()) {
					damage(2);
					success = true;
				}
				break;
			case GRABBER:
				success = mineCore.useGrabber();
				break;
			// No MineCore action is involved and the call always succeeds at a cost of 4, so a
			// fresh one reaches 0 after 25 uses.
			case INSECT_REPELLANT:
				damage(4);
				success = true;
				break;
			case EAU_DE_MOLE:
				if (mineCore.usePerfume()) {
					damage(10);
					success = true;
				}
				break;
			// The gold pan succeeds on every call whatever useGoldPan does, and is charged 2 each
			// time.
			case GOLD_PAN:
				mineCore.useGoldPan();
				damage(2);
				success = true;
				break;
			case KEYCARD:
				success = mineCore.useKeycard();
				break;
			case DYNAMITE:
				success = mineCore.placeDynamite();
				break;
			case LADDER:
			case LADDER_TECH:
				success = mineCore.placeLadder();
				break;
			case LIFT:
				success = mineCore.placeLift();
				break;
			// All gift types share one MineCore entry point and pass their own code so they can be
			// told apart.
			case PRESENT_GIFT:
			case LUNCHBOX_GIFT:
			case PENDANT_GIFT:
			case WATCH_GIFT:
			case AMBER_BUTTERFLY_GIFT:
			case PICKAXE_GIFT:
			case EGG_GIFT:
				success = mineCore.useGift(type);
				break;
			case ROCKET_LIFT:
				success = mineCore.placeRocketLift();
				break;
			case SIGN_MISSION:
				success = mineCore.placeMissionSign();
				break;
			case SIGN:
				success = mineCore.placeSign();
				break;
			case FLARE:
				success = mineCore.setoffFlare();
				break;
			case SUPPORT:
			case SUPPORT_TECH:
				success = mineCore.placeSupport();
				break;
			case SPANNER:	
				success = mineCore.useSpanner();
				break;
			case WALKWAY:	
				success = mineCore.placeWalkway();
				break;
			case NET:
				success = mineCore.useNet();
				break;
			case PIPE:
				success = mineCore.placePipe();
				break;
			case GAS_BOTTLE:
				success = mineCore.fillGasBottle();
				break;
			case FUSE:
				success = mineCore.placeFuse();
				break;
			case JERRY_CAN:
				success = mineCore.placeFuel();
				break;
			case BATTERY:
				success = mineCore.placeBattery();
				break;
			// The bucket toggles this instance's own type when the fill or empty action succeeds;
			// these branches leave success as false.
			case BUCKET_EMPTY:
				if(mineCore.fillBucket()) {
					type = Tool.BUCKET_FULL;
				}
				break;
			case BUCKET_FULL:
				if(mineCore.emptyBucket()) {
					type = Tool.BUCKET_EMPTY;
				}
				break;
			case RAT_TRAP:
				success = mineCore.placeRatTrap();
				break;
			case BUG_SPRAY:
				success = mineCore.useBugSpray();
				break;
			case SALT:
				success = mineCore.useSalt();
				break;
			case PUMP:
				success = mineCore.placePump();
				break;
			case TURBO_LIFT:
				success = mineCore.placeTurboLift();
				break;
			case TELEPORTER:
				success = mineCore.placeTeleporter();
				break;
			// Both foods call the same eatFruit action and succeed unconditionally.
			case TOMATO:
			case MARSHMELLOWS:
				mineCore.eatFruit();
				success = true;
				break;
			case SKULL_GIFT:
			case SKULL_GIFT_JADE:
				success = mineCore.placeSkull();
				break;
			case BANANA:
				success = mineCore.useBanana();
				break;
			case CAMERA_FILM:
				success = mineCore.useCameraFilm();
				break;
			case GEO_GENERATOR:
				success = mineCore.placeGeogenerator();
				break;
			
			// Wear scales with delta: delta 30 costs 0.01 per call, so a fresh set is used up once
			// the deltas total 300000.
			case SCUBA_GEAR:
				damage((float) (delta / 3000.0));
				success = true;
				break;
			// A flat 10 per use, so the clover is exhausted after 10 uses.
			case LUCKY_CLOVER:
				damage(10);
				success = true;
				break;
			case SEISMIC_SCANNER:
				success = mineCore.seismicScan();
				break;
			default:
				break;
		}
		return success;
	}
	
	@Override
	public int getDescription() {
		// Returns an Android array resource id from the generated R class. This starting value is
		// always overwritten, because the default branch assigns description_support, so types
		// without a case, such as LADDER_TECH, BAG_UPGRADE or CAMP_UPGRADE, get the support
		// description.
		int desc = R.array.description_medikit;
		switch (type) {
			case WATCH_GIFT:
				desc = R.array.description_gift;
				break;
			// TOMATO shares the medikit description.
			case TOMATO:
				desc = R.array.description_medikit;
				break;
			case SPEAR:
				desc = R.array.description_spear;
				break;
			case PICKAXE:
				desc = R.array.description_pickaxe;
				break;
			case MATERIAL_RED:
			case MATERIAL_ORANGE:
			case MATERIAL_GREEN:
			case MATERIAL_BLUE:
			case MATERIAL_PURPLE:
			case MATERIAL_POLKA:
				desc = R.array.description_material;
				break;
			case MEDIKIT:
				desc = R.array.description_medikit;
				break;
			case MARSHMELLOWS:
				desc = R.array.description_marshmellows;
				break;
			case GRABBER:
				desc = R.array.description_grabber;
				break;
			case METAL_DETECTOR:
				desc = R.array.description_metaldetector;
				break;
			case BANANA:
				desc = R.array.description_banana;
				break;
			case TURBINE_BLADE:
				desc = R.array.description_turbine_blade;
				break;
			case DYNAMITE:
				desc = R.array.description_dynamite;
				break;
			case LADDER:
				desc = R.array.description_ladder;
				break;
			case TELEPORTER:
				desc = R.array.description_teleporter;
				break;
			case CAMERA:
				desc = R.array.description_camera;
				break;
			case CAMERA_FILM:
				desc = R.array.description_camera_film;
				break;
			case PHOTOS_NI:
				desc = R.array.description_photos;
				break;
			case PHOTOS_2:
				desc = R.array.description_photos_2;
				break;
			case PHOTOS_1:
				desc = R.array.description_photos_1;
				break;
			case CASH_PLACEHOLDER:
				desc = R.array.description_cash;
				break;
			case AMBER_BUTTERFLY_GIFT:
			case PENDANT_GIFT:
			case PICKAXE_GIFT:
			case LUNCHBOX_GIFT:
			case PRESENT_GIFT:
				desc = R.array.description_gift;
				break;
			case LIFT:
				desc = R.array.description_lift;
				break;
			case TURBO_LIFT:
				desc = R.array.description_turbolift;
				break;
			case PUMP:
				desc = R.array.description_pump;
				break;
			case SAW:
				desc = R.array.description_saw;
				break;
			case SUPPORT_TECH:
			case SUPPORT:
				desc = R.array.description_support;
				break;
			case NET:
				desc = R.array.description_net;
				break;
			case PIPE:
				desc = R.array.description_pipe;
				break;
			case SIGN:
			case SIGN_MISSION:
				desc = R.array.description_sign;
				break;
			case BUCKET_EMPTY:
				desc = R.array.description_bucket_empty;
				break;
			case BUCKET_FULL:
				desc = R.array.description_bucket_full;
				break;
			case BUG_SPRAY:
				desc = R.array.description_bugspray;
				break;
			case SEISMIC_SCANNER:
				desc = R.array.description_seismic;
				break;
			case EXTINGUISHER:
				desc = R.array.description_extinguisher;
				break;
			case SCUBA_GEAR:
				desc = R.array.description_scuba;
				break;
			case BLOWTORCH:
				desc = R.array.description_blowtorch;
				break;
			case WALKWAY:
				desc = R.array.description_walkway;
				break;
			case SPANNER:
				desc = R.array.description_spanner;
				break;
			case FLARE:
				desc = R.array.description_flare;
				break;
			case GEO_GENERATOR:
				desc = R.array.description_geogenerator;
				break;
			case SALT:
				desc = R.array.description_salt;
				break;
			case BUBBLY:
				desc = R.array.description_bubbly;
				break;
			case ROCKET_LIFT:
				desc = R.array.description_rocketlift;
				break;
			case LUCKY_CLOVER:
				desc = R.array.description_lucky_clover;
				break;
			case KEYCARD:
				desc = R.array.description_keycard;
				break;
			case RAT_TRAP:
				desc = R.array.description_rattrap;
				break;
			case INSECT_REPELLANT:
				desc = R.array.description_insect_repellant;
				break;
			case EAU_DE_MOLE:
				desc = R.array.description_perfume;
				break;
			case GOLD_PAN:
				desc = R.array.description_goldpan;
				break;
			case SKULL_GIFT_JADE_FRAGMENT:
				desc = R.array.description_skull_fragment;
				break;
			case SKULL_GIFT:
			case SKULL_GIFT_JADE:
				desc = R.array.description_skull;
				break;
			case EGG_GIFT:
				desc = R.array.description_gift;
				break;
			case GLUE:
				desc = R.array.description_glue;
				break;
			case PROPELLER:
				desc = R.array.description_propeller;
				break;
			case PAINT:
				desc = R.array.description_paint;
				break;
			case FLUFFY_DICE:
				desc = R.array.description_fluffy;
				break;
			case JERRY_CAN:
				desc = R.array.description_fuel;
				break;
			case BATTERY:
				desc = R.array.description_battery;
				break;
			case LOYALTY_CARD:
				desc = R.array.description_loyalty_card;
				break;
			case FUSE:
				desc = R.array.description_fuse;
				break;
			case GAS_BOTTLE:
				desc = R.array.description_gas_bottle;
				break;
			default:
				desc = R.array.description_support;
				break;
						
		}
		return desc;
	}
	
}
