/*
 * Represents a stackable inventory item that holds only an int type code, with static tables that
 * map the code to a sale value, a description array resource and a name string resource. getValue
 * and getDescription call the static lookups, so other code can get the same data from a bare code
 * without an instance. Codes below 200 share one description array and codes 200 and above share
 * another. Any code that no case lists falls to default and yields 0.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.R;

import java.io.Serializable;

public class InvOre extends Item implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * The only per-instance state, set once in the constructor and never changed.
   */
  private int type;
  
  public InvOre(int ore) {
    type = ore;
  }
  
  /**
   * Always true, whatever the type code.
   */
  public boolean isStackable() {
    return true;
  }
  
  public int getType() {
    return type;
  }
  
  /**
   * The inventory argument is ignored; the unit value depends only on the type code.
   */
  public int getValue(NewInventory inv) {
    return getOreValue(type);
  }
  
  /**
   * Per-unit value for a type code. Only codes 11, 12 and 15 to 49 have cases, so 13, 14, anything
   * below 11 and every code 200 and up return 0. For example, 39 gives 50, the highest entry, and
   * 36 gives 3. Codes 42, 45, 48 and 49 share the value 5.
   */
  public static int getOreValue(int type) {
    switch (type) {
      default:
        return 0;
      case 11:
        return 6;
      case 12:
        return 37;
      case 15:
        return 14;
      case 16:
        return 21;
      case 17:
        return 19;
      case 18:
        return 25;
      case 19:
        return 15;
      case 20:
        return 7;
      case 21:
        return 40;
      case 22:
        return 9;
      case 23:
        return 32;
      case 24:
        return 10;
      case 25:
        return 17;
      case 26:
        return 38;
      case 27:
        return 28;
      case 28:
        return 34;
      case 29:
        return 22;
      case 30:
        return 33;
      case 31:
        return 45;
      case 32:
        return 21;
      case 33:
        return 12;
      case 34:
        return 19;
      case 35:
        return 30;
      case 36:
        return 3;
      case 37:
        return 35;
      case 38:
        return 12;
      case 39:
        return 50;
      case 40:
        return 24;
      case 41:
        return 8;
      case 42:
      case 45:
      case 48:
      case 49:
        return 5;
      case 43:
        return 11;
      case 44:
        return 17;
      case 46:
        return 12;
      case 47:
        return 20;
    }
  }
  
  /**
   * Same as the static form, applied to this instance's type.
   */
  public int getDescription() {
    return getDescription(type);
  }
  
  /**
   * Returns an array resource id, not text. For example, 39 gives description_ore and 215 gives
   * description_collectable; negative codes also take the ore array.
   */
  public static int getDescription(int type) {
    return type <200 ? R.array.description_ore : R.array.description_collectable;
  }
  
  /**
   * Name resource for a type code, covering ore codes below 200, collectable codes from 201 to
   * 262, and 36. Some names serve several codes; for example, 210 and 255 both give name_pendant
   * and 225 to 228 all give name_butterfly. Codes with no case return 0 instead of a resource id.
   */
  public static int getOreName(int type) {
    switch (type) {
      default:
        return 0;
      case 210:
      case 255:
        return R.string.name_pendant;
      case 216:
        return R.string.name_tablet;
      case 215:
        return R.string.name_scroll;
      case 201:
        return R.string.name_arrowhead;
      case 202:
        return R.string.name_bone_thigh;
      case 204:
        return R.string.name_bone_neck;
      case 203:
        return R.string.name_bone_claw;
      case 205:
        return R.string.name_pottery;
      case 206:
        return R.string.name_axe;
      case 207:
        return R.string.name_warhammer;
      case 208:
        return R.string.name_fossils;
      case 209:
        return R.string.name_bone_skull;
      case 211:
        return R.string.name_mosaic;
      case 217:
        return R.string.name_amber_spider;
      case 212:
        return R.string.name_amber_mosquito;
      case 218:
      case 253:
        return R.string.name_amber_butterfly;
      case 213:
        return R.string.name_amber_beetle;
      case 214:
        return R.string.name_amber_scorpion;
      case 225:
      case 226:
      case 227:
      case 228:
        return R.string.name_butterfly;
      case 222:
      case 235:
        return R.string.name_mushroom;
      case 229:
        return R.string.name_beetle;
      case 245:
      case 252:
        return R.string.name_egg;
      case 234:
        return R.string.name_pupa;
      case 233:
        return R.string.name_bee;
      case 224:
        return R.string.name_map_fragment;
      case 219:
        return R.string.name_sword;
      case 220:
        return R.string.name_bow;
      case 237:
        return R.string.name_mole;
      case 238:
        return R.string.name_rat;
      case 221:
        return R.string.name_pumpkin;
      case 236:
        return R.string.name_frog;
      case 223:
        return R.string.name_plant;
      case 240:
        return R.string.name_trash;
      case 36:
        return R.string.name_scrap_wood;
      case 262:
        return R.string.name_battery;
      case 251:
        return R.string.name_pickaxe;
      case 239:
        return R.string.name_note;
      case 259:
        return R.string.name_watch;
      case 257:
        return R.string.name_spear;
      case 260:
        return R.string.name_lunchbox;
      case 261:
        return R.string.name_keycard;
      case 11:
        return R.string.name_coal;
      case 24:
        return R.string.name_bauxite;
      case 19:
        return R.string.name_copper;
      case 20:
        return R.string.name_tin;
      case 47:
        return R.string.name_zinc;
      case 15:
        return R.string.name_iron;
      case 41:
        return R.string.name_azurite;
      case 34:
        return R.string.name_lead;
      case 42:
        return R.string.name_nickel;
      case 37:
        return R.string.name_porphyry;
      case 32:
        return R.string.name_manganese;
      case 33:
        return R.string.name_graphite;
      case 45:
        return R.string.name_mica;
      case 38:
        return R.string.name_quartz;
      case 35:
        return R.string.name_silver;
      case 12:
        return R.string.name_gold;
      case 48:
        return R.string.name_gold_dust;
      case 21:
        return R.string.name_platinum;
      case 23:
        return R.string.name_uranium;
      case 31:
        return R.string.name_diamond;
      case 44:
        return R.string.name_sulphur;
      case 43:
        return R.string.name_borax;
      case 27:
        return R.string.name_amethyst;
      case 28:
        return R.string.name_emerald;
      case 26:
        return R.string.name_ruby;
      case 25:
        return R.string.name_salt;
      case 22:
        return R.string.name_guano;
      case 16:
        return R.string.name_green_opal;
      case 17:
        return R.string.name_white_opal;
      case 18:
        return R.string.name_black_opal;
      case 40:
        return R.string.name_jade;
      case 30:
        return R.string.name_black_sapphire;
      case 29:
        return R.string.name_topaz;
      case 39:
        return R.string.name_pink_diamond;
      case 49:
        return R.string.name_obsidian;
      case 46:
        return R.string.name_honey;
      case 254:
      case 256:
        return R.string.name_switch_skull;
      case 258:
        return R.string.name_switch_skull_fragment;
    }
  }
}
