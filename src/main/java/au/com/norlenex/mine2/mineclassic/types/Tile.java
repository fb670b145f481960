/*
 * Models one cell of the mine grid: its kind, how much digging it still needs, the sprite that
 * draws it, and short-lived falling and shaking state. setType is the central mutator. It sets
 * toughness and sprite for the new kind, and for tunnel-like kinds it makes the four neighbours
 * recompute their tunnel sprite so openings join up visually. Digging out a tunnel can also spread
 * support flags along a vertical run. dig lowers toughness, returns an outcome code, credits the
 * knapsack, and turns a broken cell into a tunnel. update counts down the timers that getOffset
 * and getShake read.
 */
package au.com.norlenex.mine2.mineclassic.types;

import android.content.Context;

import java.io.Serializable;

public class Tile implements Serializable {

  /**
   * Tile kind codes stored in type; ore kinds double as their own sprite numbers in setType.
   */
  public static final int TILE_SKY = 1;
  public static final int TILE_TURF = 2;
  public static final int TILE_TUNNEL = 3;
  public static final int TILE_CAMP = 4;
  public static final int TILE_SHOP = 5;
  public static final int TILE_LIFT_SHAFT = 7;
  public static final int TILE_LIFT_BOTTOM = 9;
  public static final int TILE_LIFT_TOP = 8;
  public static final int TILE_LIFT_BOTTOM_TURBO = 16;
  public static final int TILE_LIFT_TOP_TURBO = 17;
  public static final int TILE_WALKWAY = 18;
  public static final int TILE_SIGN = 19;
  public static final int TILE_BEACON = 15;
  public static final int TILE_ENTRANCE = 14;
  public static final int TILE_LADDER = 13;

  /**
   * Crack levels returned by hasCracks, ordered from undamaged to nearly broken.
   */
  public static final int CRACKS_NONE = 0;
  public static final int CRACKS_SMALL = 1;
  public static final int CRACKS_MEDIUM = 2;
  public static final int CRACKS_LARGE = 3;

  public static final int TILE_WHITE_OPAL = 42;
  public static final int TILE_GREEN_OPAL = 43;
  public static final int TILE_RED_OPAL = 44;
  public static final int TILE_BLACK_OPAL = 45;
  public static final int TILE_DIAMOND = 41;
  public static final int TILE_RUBY = 37;
  public static final int TILE_SAPPHIRE = 35;
  public static final int TILE_EMERALD = 36;
  public static final int TILE_GOLD = 38;
  public static final int TILE_SILVER = 39;
  public static final int TILE_COAL = 46;
  public static final int TILE_IRON = 40;
  public static final int TILE_FOSSIL = 47;
  public static final int TILE_CHEST = 48;
  public static final int TILE_URANIUM = 49;
  public static final int TILE_PLATINUM = 52;
  public static final int TILE_BIGGEM = 50;
  public static final int TILE_BIGGEM_NS = 51;
  public static final int TILE_ROCK = 10;
  public static final int TILE_DIRT = 11;

  /**
   * Sprite indices stored in spriteNum for non-ore kinds.
   */
  public static final int GFX_SKY = 1;
  public static final int GFX_TURFA = 2;
  public static final int GFX_TURFB = 3;
  public static final int GFX_TUNNEL = 4;
  public static final int GFX_TUNNELNOFLOOR = 8;
  public static final int GFX_TUNNELNOCEIL = 10;
  public static final int GFX_TUNNELNOFLOORCEIL = 12;
  public static final int GFX_DIRT = 15;
  public static final int GFX_DIRT2 = 25;
  public static final int GFX_DIRT3 = 26;
  public static final int GFX_CAMP = 18;
  public static final int GFX_SHOP = 19;
  public static final int GFX_ROCK = 20;
  public static final int GFX_LADDER = 31;
  public static final int GFX_LIFT = 22;
  public static final int GFX_LIFT_BOTTOM = 24;
  public static final int GFX_LIFT_TOP = 23;
  public static final int GFX_LIFT_BOTTOM_TURBO = 55;
  public static final int GFX_LIFT_TOP_TURBO = 54;
  public static final int GFX_BEACON = 33;
  public static final int GFX_WALKWAY = 56;
  public static final int GFX_SIGN_WARNING = 57;
  public static final int GFX_SIGN_LEFT = 58;
  public static final int GFX_SIGN_RIGHT = 59;
  public static final int GFX_SIGN_UP = 60;
  public static final int GFX_SIGN_DOWN = 61;
  public static final int GFX_ENTRANCE = 32;

  private int type;
  /**
   * Toughness as set by the last setType. -1 marks an undiggable tile, 0 an already open one, and
   * hasCracks measures damage against this value.
   */
  private int origToughness = 1;
  /**
   * Remaining dig strength needed; dig subtracts from it and treats values below 1 as broken.
   */
  private int currentToughness = 1;
  private int spriteNum;
  private boolean hasSupport = false;
  private boolean discovered = false;
  boolean inCurrentCavern = false;
  /**
   * Countdown started at 640 by setFalling and drained by update; getOffset turns it into a
   * vertical draw offset.
   */
  private float falling = 0f;
  /**
   * Countdown started at 4000 by setTimer and drained by update; getShake reads it.
   */
  private float timer = 0f;
  private int x;
  private int y;

  /**
   * The coordinates must match this tile's own slot, since setType and dig index the shared grid
   * as grid[y][x].
   */
  public Tile(int inv_x, int inv_y) {
    x = inv_x;
    y = inv_y;
  }

  public boolean isDiscovered() {
    return discovered;
  }

  public void setDiscovered(boolean isDiscovered) {
    discovered = isDiscovered;
  }

  public boolean isInCurrentCavern() {
    return inCurrentCavern;
  }

  public void setInCurrentCavern(boolean in) {
    inCurrentCavern = in;
  }

  public boolean hasSupport() {
    return hasSupport;
  }

  public void setHasSupport(boolean val) {
    hasSupport = val;
  }

  /**
   * Uses a dirt toughness of 1, which only matters when newType falls to the default branch.
   */
  public void setType(int newType, Tile[][] grid) {
    setType(newType, 1, grid);
  }

  /**
   * The default label sits mid-switch but still only catches codes with no case of their own, such
   * as TILE_DIRT. Sky and entrance leave the previous toughness unchanged.
   */
  public void setType(int newType, int dirtToughness, Tile[][] grid) {
    type = newType;
    switch (type) {
      case TILE_SKY:
        spriteNum = GFX_SKY;
        break;
      case TILE_TURF: {
        currentToughness = -1;
        origToughness = -1;
        // Turf alternates by column: even x gets TURFA and odd x gets TURFB.
        if (x % 2 == 0) {
          spriteNum = GFX_TURFA;
        } else {
          spriteNum = GFX_TURFB;
        }
        break;
      }
      default: {
        currentToughness = dirtToughness;
        origToughness = dirtToughness;
        // Math.random gives values in [0,1), so roughly 35% of tiles get DIRT3, 30% get DIRT2 and
        // 35% get DIRT.
        double rand = Math.random();
        if (rand > 0.65) {
          spriteNum = GFX_DIRT3;
        } else if (rand > 0.35) {
          spriteNum = GFX_DIRT2;
        } else {
          spriteNum = GFX_DIRT;
        }
        break;
      }
      case TILE_TUNNEL: {
        currentToughness = 0;
        origToughness = 0;
        // calculate sprite number
        chooseTunnelSprite(grid);

        // update the neighbours
        if (y - 1 >= 0) {
          // Neighbours are refreshed after this tile's own sprite, because chooseTunnelSprite only
          // changes tiles whose type is TILE_TUNNEL and reads this tile's new type.
          grid[y - 1][x].chooseTunnelSprite(grid);
        }
        if (y + 1 < grid.length) {
          grid[y + 1][x].chooseTunnelSprite(grid);
        }
        if (x - 1 >= 0) {
          grid[y][x - 1].chooseTunnelSprite(grid);
        }
        if (x + 1 < grid[y].length) {
          grid[y][x + 1].chooseTunnelSprite(grid);
        }

        int i;
        // if we're digging under a support, make it supports all the way down
        if (y - 1 > 0 && grid[y - 1][x].hasSupport()) {
          for (i = 0; y + i < grid.length
            && (grid[y + i][x].getType() == TILE_TUNNEL || grid[y + i][x].getType() == TILE_LADDER); i++) {
            grid[y + i][x].setHasSupport(true);
          }
          // if we're digging above a support, make it supports all the way up
        } else if (y + 1 < grid.length && grid[y + 1][x].hasSupport()) {
          // Mirrors the downward case, walking upward from this tile through the contiguous tunnel
          // or ladder cells above it.
          for (i = 0; y - i >= 0
            && (grid[y - i][x].getType() == TILE_TUNNEL || grid[y - i][x].getType() == TILE_LADDER); i++) {
            grid[y - i][x].setHasSupport(true);
          }
        }
        break;
      }
      case TILE_ROCK:
        spriteNum = GFX_ROCK;
        currentToughness = -1;
        origToughness = -1;
        break;
      case TILE_CAMP:
        spriteNum = GFX_CAMP;
        currentToughness = -1;
        origToughness = -1;
        break;
      case TILE_SHOP:
        spriteNum = GFX_SHOP;
        currentToughness = -1;
        origToughness = -1;
        break;
      case TILE_LADDER: {
        currentToughness = 0;
        origToughness = 0;
        spriteNum = GFX_LADDER;
        // These tunnel-equivalent kinds keep their fixed sprite, so only neighbouring tunnels need
        // new floor or ceiling sprites.
        if (y - 1 >= 0) {
          grid[y - 1][x].chooseTunnelSprite(grid);
        }
        if (y + 1 < grid.length) {
          grid[y + 1][x].chooseTunnelSprite(grid);
        }
        if (x - 1 >= 0) {
          grid[y][x - 1].chooseTunnelSprite(grid);
        }
        if (x + 1 < grid[y].length) {
          grid[y][x + 1].chooseTunnelSprite(grid);
        }
        break;
      }
      case TILE_LIFT_SHAFT: {
        currentToughness = 0;
        origToughness = 0;
        spriteNum = GFX_LIFT;
        if (y - 1 >= 0) {
          grid[y - 1][x].chooseTunnelSprite(grid);
        }
        if (y + 1 < grid.length) {
          grid[y + 1][x].chooseTunnelSprite(grid);
        }
        if (x - 1 >= 0) {
          grid[y][x - 1].chooseTunnelSprite(grid);
        }
        if (x + 1 < grid[y].length) {
          grid[y][x + 1].chooseTunnelSprite(grid);
        }

        break;
      }
      case TILE_LIFT_TOP: {
        currentToughness = 0;
        origToughness = 0;
        spriteNum = GFX_LIFT_TOP;
        if (y - 1 >= 0) {
          grid[y - 1][x].chooseTunnelSprite(grid);
        }
        if (y + 1 < grid.length) {
          grid[y + 1][x].chooseTunnelSprite(grid);
        }
        if (x - 1 >= 0) {
          grid[y][x - 1].chooseTunnelSprite(grid);
        }
        if (x + 1 < grid[y].length) {
          grid[y][x + 1].chooseTunnelSprite(grid);
        }
        break;
      }
      case TILE_LIFT_BOTTOM: {
        currentToughness = 0;
        origToughness = 0;
        spriteNum = GFX_LIFT_BOTTOM;
        if (y - 1 >= 0) {
          grid[y - 1][x].chooseTunnelSprite(grid);
        }
        if (y + 1 < grid.length) {
          grid[y + 1][x].chooseTunnelSprite(grid);
        }
        if (x - 1 >= 0) {
          grid[y][x - 1].chooseTunnelSprite(grid);
        }
        if (x + 1 < grid[y].length) {
          grid[y][x + 1].chooseTunnelSprite(grid);
        }
        break;
      }
      // The entrance sets only its sprite and keeps whatever toughness the tile already had.
      case TILE_ENTRANCE:
        spriteNum = GFX_ENTRANCE;
        break;
      case TILE_BEACON:
        currentToughness = 0;
        origToughness = 0;
        spriteNum = GFX_BEACON;
        break;
      case TILE_LIFT_BOTTOM_TURBO: {
        currentToughness = 0;
        origToughness = 0;
        spriteNum = GFX_LIFT_BOTTOM_TURBO;
        if (y - 1 >= 0) {
          grid[y - 1][x].chooseTunnelSprite(grid);
        }
        if (y + 1 < grid.length) {
          grid[y + 1][x].chooseTunnelSprite(grid);
        }
        if (x - 1 >= 0) {
          grid[y][x - 1].chooseTunnelSprite(grid);
        }
        if (x + 1 < grid[y].length) {
          grid[y][x + 1].chooseTunnelSprite(grid);
        }
        break;
      }
      case TILE_LIFT_TOP_TURBO: {
        currentToughness = 0;
        origToughness = 0;
        spriteNum = GFX_LIFT_TOP_TURBO;
        if (y - 1 >= 0) {
          grid[y - 1][x].chooseTunnelSprite(grid);
        }
        if (y + 1 < grid.length) {
          grid[y + 1][x].chooseTunnelSprite(grid);
        }
        if (x - 1 >= 0) {
          grid[y][x - 1].chooseTunnelSprite(grid);
        }
        if (x + 1 < grid[y].length) {
          grid[y][x + 1].chooseTunnelSprite(grid);
        }
        break;
      }
      case TILE_WALKWAY: {
        currentToughness = 0;
        origToughness = 0;
        spriteNum = GFX_WALKWAY;
        if (y - 1 >= 0) {
          grid[y - 1][x].chooseTunnelSprite(grid);
        }
        if (y + 1 < grid.length) {
          grid[y + 1][x].chooseTunnelSprite(grid);
        }
        if (x - 1 >= 0) {
          grid[y][x - 1].chooseTunnelSprite(grid);
        }
        if (x + 1 < grid[y].length) {
          grid[y][x + 1].chooseTunnelSprite(grid);
        }
        break;
      }
      case TILE_SIGN: {
        currentToughness = 0;
        origToughness = 0;
        spriteNum = GFX_SIGN_WARNING;
        if (y - 1 >= 0) {
          grid[y - 1][x].chooseTunnelSprite(grid);
        }
        if (y + 1 < grid.length) {
          grid[y + 1][x].chooseTunnelSprite(grid);
        }
        if (x - 1 >= 0) {
          grid[y][x - 1].chooseTunnelSprite(grid);
        }
        if (x + 1 < grid[y].length) {
          grid[y][x + 1].chooseTunnelSprite(grid);
        }
        break;
      }
      // ore sprites use the same number as their tile type
      case TILE_GOLD:
        // Each value is the total dig strength needed. For example, gold at 16 dug with strength 5
        // drops to 11, then 6, then 1, and breaks on the fourth dig.
        currentToughness = 16;
        origToughness = 16;
        spriteNum = 38;
        break;
      case TILE_SAPPHIRE:
        currentToughness = 28;
        origToughness = 28;
        spriteNum = 35;
        break;
      case TILE_EMERALD:
        currentToughness = 25;
        origToughness = 25;
        spriteNum = 36;
        break;
      case TILE_RUBY:
        currentToughness = 18;
        origToughness = 18;
        spriteNum = 37;
        break;
      case TILE_COAL:
        currentToughness = 3;
        origToughness = 3;
        spriteNum = 46;
        break;
      case TILE_IRON:
        currentToughness = 5;
        origToughness = 5;
        spriteNum = 40;
        break;
      case TILE_SILVER:
        currentToughness = 14;
        origToughness = 14;
        spriteNum = 39;
        break;
      case TILE_DIAMOND:
        currentToughness = 32;
        origToughness = 32;
        spriteNum = 41;
        break;
      case TILE_URANIUM:
        currentToughness = 30;
        origToughness = 30;
        spriteNum = 49;
        break;
      case TILE_PLATINUM:
        currentToughness = 28;
        origToughness = 28;
        spriteNum = 52;
        break;
      case TILE_BIGGEM:
        currentToughness = 40;
        origToughness = 40;
        spriteNum = 50;
        break;
      // No sprite is assigned here, so the tile keeps its current sprite, for example one set
      // through setSprite.
      case TILE_BIGGEM_NS:
        currentToughness = 40;
        origToughness = 40;
        break;
      case TILE_FOSSIL:
        spriteNum = 47;
        currentToughness = 12;
        origToughness = 12;
        break;
      case TILE_WHITE_OPAL:
        currentToughness = 10;
        origToughness = 10;
        spriteNum = 42;
        break;
      case TILE_RED_OPAL:
        currentToughness = 22;
        origToughness = 22;
        spriteNum = 44;
        break;
      case TILE_BLACK_OPAL:
        currentToughness = 26;
        origToughness = 26;
        spriteNum = 45;
        break;
      case TILE_GREEN_OPAL:
        currentToughness = 8;
        origToughness = 8;
        spriteNum = 43;
        break;
      case TILE_CHEST:
        spriteNum = 48;
        currentToughness = 6;
        origToughness = 6;
        break;
    }
  }

  /**
   * Picks one of four tunnel sprites from the tiles directly above and below. With openings on
   * both sides it uses NOFLOORCEIL, only above gives NOCEIL, only below gives NOFLOOR, and neither
   * gives the plain sprite. Non-tunnel tiles are left untouched.
   */
  private void chooseTunnelSprite(Tile[][] grid) {
    if (type == TILE_TUNNEL) {
      if (y - 1 >= 0 && isTunnelEquiv(grid[y - 1][x].getType())) {
        if (y + 1 < grid.length && isTunnelEquiv(grid[y + 1][x].getType())) {
          spriteNum = GFX_TUNNELNOFLOORCEIL;
        } else {
          spriteNum = GFX_TUNNELNOCEIL;
        }
      } else if (y + 1 < grid.length && isTunnelEquiv(grid[y + 1][x].getType())) {
        spriteNum = GFX_TUNNELNOFLOOR;
      } else {
        spriteNum = GFX_TUNNEL;
      }
    }
  }

  /**
   * Exact negation of isTunnelEquiv.
   */
  private boolean isNotTunnelEquiv(int tileType) {
    return !(tileType == TILE_TUNNEL || tileType == TILE_LIFT_BOTTOM || tileType == TILE_LIFT_SHAFT || tileType == TILE_LIFT_TOP
      || tileType == TILE_LIFT_TOP_TURBO || tileType == TILE_LIFT_BOTTOM_TURBO || tileType == TILE_LADDER || tileType == TILE_BEACON
      || tileType == TILE_WALKWAY || tileType == TILE_SIGN || tileType == TILE_ROCK);
  }

  /**
   * Rock counts as tunnel-equivalent here, so rock above a tunnel removes that tunnel's ceiling
   * sprite just like an opening would.
   */
  private boolean isTunnelEquiv(int tileType) {
    return tileType == TILE_TUNNEL || tileType == TILE_LIFT_BOTTOM || tileType == TILE_LIFT_SHAFT || tileType == TILE_LIFT_TOP
      || tileType == TILE_LIFT_TOP_TURBO || tileType == TILE_LIFT_BOTTOM_TURBO || tileType == TILE_LADDER || tileType == TILE_BEACON
      || tileType == TILE_WALKWAY || tileType == TILE_SIGN || tileType == TILE_ROCK;
  }

  public int getType() {
    return type;
  }

  public int getSprite() {
    return spriteNum;
  }

  /**
   * Return codes: 0 means undiggable (toughness -1), -1 means already open or any other
   * non-positive toughness, 1 means damaged but intact, 2 means broken with nothing collected, 3
   * means ore collected, and 9 means a chest was broken.
   */
  public int dig(Context context, int toughness, KnapSack knapSack, Tile[][] grid, boolean lockOn) {
    int ret = 0;
    if (currentToughness > 0) {
      currentToughness -= toughness;
      // Any overshoot is clamped to 0, so hasCracks and later digs see an open tile rather than a
      // negative toughness.
      if (currentToughness < 1) {
        currentToughness = 0;
        ret = 2;
        if (type == TILE_CHEST) {
          ret = 9;
        } else if (type == TILE_BIGGEM || type == TILE_BIGGEM_NS) {
          knapSack.addOre(TILE_BIGGEM);
          ret = 3;
          if (grid[y + 1][x - 1].getType() == TILE_BIGGEM || grid[y + 1][x - 1].getType() == TILE_BIGGEM_NS) {
            grid[y + 1][x - 1].setType(TILE_TUNNEL, grid);
          }
          if (grid[y + 1][x].getType() == TILE_BIGGEM || grid[y + 1][x].getType() == TILE_BIGGEM_NS) {
            grid[y + 1][x].setType(TILE_TUNNEL, grid);
          }
          if (grid[y + 1][x + 1].getType() == TILE_BIGGEM || grid[y + 1][x + 1].getType() == TILE_BIGGEM_NS) {
            grid[y + 1][x + 1].setType(TILE_TUNNEL, grid);
          }
          if (grid[y][x - 1].getType() == TILE_BIGGEM || grid[y][x - 1].getType() == TILE_BIGGEM_NS) {
            grid[y][x - 1].setType(TILE_TUNNEL, grid);
          }
          if (grid[y][x + 1].getType() == TILE_BIGGEM || grid[y][x + 1].getType() == TILE_BIGGEM_NS) {
            grid[y][x + 1].setType(TILE_TUNNEL, grid);
          }
          if (grid[y - 1][x - 1].getType() == TILE_BIGGEM || grid[y - 1][x - 1].getType() == TILE_BIGGEM_NS) {
            grid[y - 1][x - 1].setType(TILE_TUNNEL, grid);
          }
          if (grid[y - 1][x].getType() == TILE_BIGGEM || grid[y - 1][x].getType() == TILE_BIGGEM_NS) {
            grid[y - 1][x].setType(TILE_TUNNEL, grid);
          }
          if (grid[y - 1][x + 1].getType() == TILE_BIGGEM || grid[y - 1][x + 1].getType() == TILE_BIGGEM_NS) {
            grid[y - 1][x + 1].setType(TILE_TUNNEL, grid);
          }
        } else if (type != TILE_DIRT && lockOn) {
          ret = 3;
          knapSack.addOre(type);
        }
        // Converting to tunnel here also refreshes neighbour sprites and spreads support, as
        // setType does for TILE_TUNNEL.
        setType(TILE_TUNNEL, grid);
      } else {
        ret = 1;
      }
    } else if (currentToughness == -1) {
      ret = 0;
    } else {
      ret = -1;
    }
    return ret;
  }

  public int hasCracks() {
    int ret = CRACKS_NONE;
    // Undamaged, open and undiggable tiles show no cracks, because -1 and 0 both fail one of these
    // tests. Fossils and chests never show cracks.
    if (currentToughness != 0 && currentToughness < origToughness && type != TILE_FOSSIL && type != TILE_CHEST) {
      // The division is done in double precision. For an original toughness of 16, values 1 to 6
      // give large cracks (below 6.4), 7 to 10 give medium (below about 10.67), and 11 to 15 give
      // small.
      if (currentToughness < (double) (origToughness / 2.5)) {
        ret = CRACKS_LARGE;
      } else if (currentToughness < (double) (origToughness / 1.5)) {
        ret = CRACKS_MEDIUM;
      } else {
        ret = CRACKS_SMALL;
      }
    }
    return ret;
  }

  public int getOriginalToughness() {
    return origToughness;
  }

  public void setFalling() {
    falling = 640;
  }

  /**
   * Traces a drop and a bounce. From 640 to 320 the offset falls from 64 to 0; at 480 it is (160 *
   * 2) / 10 = 32. From 320 to 160 it rises from 0 to 16, and from 160 to 0 it falls back from 16
   * to 0.
   */
  public float getOffset() {
    if (falling != 0) {
      if (falling > 320) {
        return (falling - 320) * 2 / 10;
      } else if (falling > 160) {
        return 16 - (falling - 160) / 10;
      } else {
        return falling / 10;
      }
    } else {
      return 0;
    }
  }

  /**
   * delta must use the same units as the 640 and 4000 starting values. Both counters clamp at 0,
   * which is what getOffset and getShake treat as idle.
   */
  public void update(double delta) {
    falling -= delta;
    timer -= delta;
    if (falling < 0) {
      falling = 0;
    }
    if (timer < 0) {
      timer = 0;
    }
  }

  public float getTimer() {
    return timer;
  }

  public void setTimer() {
    timer = 4000;
  }

  /**
   * Shake grows as the timer runs down. Just after setTimer (4000) it is 1 + 1 = 2, at 3000 it is
   * 2 + 1 = 3, and at 1 the value 4999 / 1000 truncates to 4, giving 5.
   */
  public int getShake() {
    if (timer == 0) {
      return 0;
    } else {
      return (int) ((5000 - timer) / 1000) + 1;
    }
  }

  /**
   * The sprite is overridden directly. A later setType, or a neighbour refresh while this tile is
   * a tunnel, can replace it.
   */
  public void setSprite(int gfxNum) {
    spriteNum = gfxNum;
  }
}
