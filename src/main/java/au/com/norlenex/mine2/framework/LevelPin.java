/*
 * Holds one level's progress record: its name, star count, best value and a locked, unlocked or
 * completed status. It also supplies a static table that builds the LevelSpecification for a given
 * chapter and level number. The record side is plain state: the constructor fixes the name and
 * star count, while best and status start at zero and change only through their setters.
 * populateLevelSpecification switches on chapter and then on level, and each matched case builds
 * one specification, configures it with a run of setters and returns at once. The chapter cases
 * have no break, so an unmatched level drops into the next chapter case in source order. A request
 * that matches nothing anywhere ends in a bare fallback specification.
 */
package au.com.norlenex.mine2.framework;

import au.com.norlenex.mine2.R;

/**
 * Instances keep no reference to the specifications the static method builds, so a pin's progress
 * state and a level's content are held in separate objects and changing one never touches the
 * other.
 */
public class LevelPin
{
        
    /**
     * Status codes for the status field. A new pin starts at 0, which is STATUS_LOCKED, because
     * the field's initial value is 0. setStatus stores any int without checking it against these
     * three values.
     */
    public static final int STATUS_LOCKED = 0;
    public static final int STATUS_UNLOCKED = 1;
    public static final int STATUS_COMPLETED = 2;
    
    /**
     * Star-count values from 0 to 3. The constructor takes starCount as a plain int and does not
     * clamp it to this range, so passing 4 stores and later returns 4.
     */
    public static final int STARS_0 = 0;
	public static final int STARS_1 = 1;
	public static final int STARS_2 = 2;
	public static final int STARS_3 = 3;
    
    /**
     * Read by getDescription. The constructor takes no description argument, so this field is not
     * set when a pin is built.
     */
    private String description;
    private String name;
    /**
     * Best result recorded for this level, starting at 0. setBest overwrites it without comparing,
     * so keeping the higher of two results has to happen before the call.
     */
    private int best = 0;
    /**
     * Starts at 0, the same value as STATUS_LOCKED, so a pin that never gets setStatus reads as
     * locked.
     */
    private int status = 0;
    /**
     * The initial 1 never survives construction, because the only constructor assigns starCount
     * from its argument.
     */
    private int starCount = 1;
    
    /**
     * Stores name and starCount as given, with no null or range checks. best and status keep their
     * zero values, so a fresh pin reads as STATUS_LOCKED with a best of 0.
     */
    public LevelPin(String name, int starCount)
    {        
        this.name = name;
		this.starCount = starCount;
    }    
    
    public int getBest() {
		return this.best;
	}
	/**
	 * Returns the count given to the constructor, since nothing else in the class writes
	 * starCount.
	 */
	public int getStarCount(){
		return this.starCount;
	}

    /**
     * Replaces best even when b is lower. For example, a stored 120 followed by setBest(90) leaves
     * 90.
     */
    public void setBest(int b){
        best = b;
    }
	public int getStatus() {
		return this.status;
	}
	/**
	 * Accepts any int. A value other than 0, 1 or 2 is stored as is and comes back unchanged from
	 * getStatus.
	 */
	public void setStatus(int s){
		this.status = s;
	}
	/**
	 * Returns the name passed to the constructor. There is no setter for it, so it stays fixed for
	 * the life of the pin.
	 */
	public String getName() {
		return this.name;
	}
    
    /**
     * Builds a new LevelSpecification on every call, so a caller can change the returned object
     * without affecting later lookups of the same level. The level argument, not the chapter, is
     * passed to the LevelSpecification constructor in every case, so the result carries only the
     * level number. The method never returns null, because the check after the switch supplies a
     * fallback.
     */
    public static LevelSpecification populateLevelSpecification(int chapter, int level, boolean isTV){
		
		// Stays null on any path that does not reach a return inside the switch, and that null is
		// what the check after the switch tests for.
		LevelSpecification level_current = null;
		//Populate each level with data
		//A level missing from a chapter falls through to the next chapter's list
		switch(chapter){
		
		// Chapter 0 only has levels 0 to 4. For example, the call (0, 5) finds no case here, drops
		// into chapter 1's switch, matches its case 5, and returns the easy_rescue specification
		// built with level 5.
		case 0:
			switch(level){
			
			// The names "Tutorial 1" to "Tutorial 5" in this chapter, plus two in chapter 2, are
			// the only distinct level names in the table. Every other case passes "Test" and "Test
			// description".
			case 0:
                //***********
                //FIRST LEVEL
				level_current = new LevelSpecification(level, "Tutorial 1", "Test description");
				// XML ids come from the generated R.xml class, so renaming or deleting one of
				// these resource files stops compilation at this line instead of failing when the
				// level is loaded.
				level_current.setLevelXmlId(R.xml.tutorial1);
				// setStartingInventory takes an array of two-int pairs, and this level has a
				// single pair. The first member of each pair also appears as a value in shop lists
				// elsewhere in the table.
				level_current.setStartingInventory(new int[][]{ {105, 15} });
				// Passes an explicit zero-length array instead of leaving the shop unset, as four
				// of the five chapter 0 levels do.
				level_current.setShopContents(new int[0]);	
				// Every case returns straight away, so fall-through into the next chapter happens
				// only when the inner switch finds no matching level.
				return level_current;
                
            case 1:
				level_current = new LevelSpecification(level, "Tutorial 2", "Test description");
				level_current.setLevelXmlId(R.xml.tutorial2);
				// First level with more than one starting pair. It has three, kept in the order
				// written.
				level_current.setStartingInventory(new int[][]{ {105, 10}, {108, 5}, {102, 3} });
				level_current.setShopContents(new int[0]);		
				return level_current;
                
			case 2:
                level_current = new LevelSpecification(level, "Tutorial 3", "Test description");
				level_current.setLevelXmlId(R.xml.tutorial3);
				level_current.setStartingInventory(new int[][]{ {105, 25} });
				// Level 2 is the only chapter 0 level with a non-empty shop list, with four
				// values. The other four levels pass new int[0].
				level_current.setShopContents(new int[]{105, 108, 102, 120});		
				return level_current;
				
            case 3:
            	level_current = new LevelSpecification(level, "Tutorial 4", "Test description");
				level_current.setLevelXmlId(R.xml.tutorial4);
				level_current.setStartingInventory(new int[][]{ {105, 15}, {103, 2} });
				level_current.setShopContents(new int[0]);
				return level_current;
				
            case 4:
            	level_current = new LevelSpecification(level, "Tutorial 5", "Test description");
				level_current.setLevelXmlId(R.xml.tutorial5);
				level_current.setStartingInventory(new int[][]{ {105, 15}, {103, 1} });
				level_current.setShopContents(new int[0]);
				return level_current;
			} 
			
		// Reached either when chapter is 1, or by dropping out of chapter 0's switch when the
		// level is 5 or higher. Either way the inner switch below matches on level alone.
		case 1:
			switch(level){
			case 0:
                // This case makes no setShopContents call, unlike most levels in this chapter. The
                // shop list therefore stays at whatever LevelSpecification holds before any such
                // call, which need not equal the empty arrays chapter 0 passes. Levels 4, 7, 8, 11
                // and 12 do the same.
                level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_coal);
				level_current.setStartingInventory(new int[][]{ {105, 25}, {108, 10}, {103, 3} });	
				return level_current;
			case 1:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_weapons);
				level_current.setStartingInventory(new int[][]{ {105, 15}, {108, 8}, {103, 1}});
				// This nine-value shop list recurs unchanged at levels 2, 5, 6 and 10 here and at
				// chapter 2 level 6. Each case builds its own array, so editing one copy does not
				// change the others.
				level_current.setShopContents(new int[]{105, 108, 124, 102, 103, 120, 101, 118, 112});	
				return level_current;
            case 2:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_river);
				level_current.setStartingInventory(new int[][]{ {105, 15}, {108, 8}, {120, 1}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 124, 102, 103, 120, 101, 118, 112});
				return level_current;
            case 3:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_traps);
				level_current.setStartingInventory(new int[][]{ {105, 20}, {108, 10}, {103, 2} });	
				// Shop is the first six values of the nine-value list used at levels 1, 2, 5, 6
				// and 10, without the 101, 118 and 112 that end it.
				level_current.setShopContents(new int[]{105, 108, 124, 102, 103, 120});	
				return level_current;
            case 4:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_tablet);
				// The first pair's count of 45 is three times the 15 that most levels in this
				// chapter start with.
				level_current.setStartingInventory(new int[][]{ {105, 45}, {108, 10}, {103, 3} });	
				return level_current;
            case 5:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_rescue);
				level_current.setStartingInventory(new int[][]{ {105, 12}, {108, 5}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 124, 102, 103, 120, 101, 118, 112});	
				return level_current;
            case 6:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_bauxite);
				level_current.setStartingInventory(new int[][]{ {105, 15}, {108, 8}, {120, 1}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 124, 102, 103, 120, 101, 118, 112});	
				return level_current;
            case 7:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_escape);
				// This first-pair count of 60 is the largest in the table and is shared only with
				// chapter 11 level 0. This level also sets no shop list.
				level_current.setStartingInventory(new int[][]{ {105, 60}, {108, 10}, {120, 2}, {103, 3} });	
				return level_current;
            case 8:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_tin);
				level_current.setStartingInventory(new int[][]{ {105, 15}, {108, 6}, {103, 2} });	
				return level_current;

            case 9:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.medium_flood);
                level_current.setStartingInventory(new int[][]{ {105, 15}, {108, 10}, {103, 1} });
                // Shop drops 124, 102 and 120 from the common nine-value list and adds 116.
                level_current.setShopContents(new int[]{105, 108, 103, 116, 101, 118, 112});
                return level_current;

            case 10:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.easy_volcanic);
                level_current.setStartingInventory(new int[][] { {105, 20}, {108, 10}, {103, 1} });
                level_current.setShopContents(new int[]{105, 108, 124, 102, 103, 120, 101, 118, 112});
                return level_current;

            case 11:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.easy_ice_excavate);
                level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });
                return level_current;

            case 12:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.bat_conservation);
                level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });
                return level_current;

            case 13:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.termites2);
                level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });
                // Shop includes 130, which the common nine-value list lacks, and leaves out 124
                // and 102.
                level_current.setShopContents(new int[]{105, 108, 103, 130, 120, 101, 118, 112});
                return level_current;

            case 14:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.easy_flood);
                level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });
                level_current.setShopContents(new int[]{105, 108, 103, 129, 120, 116, 101, 118, 112});
                return level_current;

            case 15:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.easy_lava);
                // Starting pairs include {130, 1}, and the shop also offers 130. The shop leaves
                // out 108 and 103, although both still appear among the starting pairs.
                level_current.setStartingInventory(new int[][] { {105, 25}, {108, 10}, {130, 1}, {103, 1} });
                level_current.setShopContents(new int[]{105, 102, 120, 130, 101, 118, 112});
                return level_current;

            case 16:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.rhymes);
                // Only one starting pair. It lacks the 105 pair that every other level in chapters
                // 0 and 1 starts with.
                level_current.setStartingInventory(new int[][] { {103, 2} });
                level_current.setShopContents(new int[]{105, 108, 103, 120, 129, 114, 101, 118, 112});
                return level_current;

            case 17:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.dynamite_hunt);
                level_current.setStartingInventory(new int[][] { {105, 15}, {108, 5}, {103, 1} });
                // Five-value shop, the shortest in this chapter among levels that set a shop at
                // all.
                level_current.setShopContents(new int[]{105, 108, 129, 103, 112});
                return level_current;

            case 18:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.s_ring);
                level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });
                level_current.setShopContents(new int[]{105, 108, 103, 102, 120, 101, 118, 112});
                return level_current;

            case 19:
                level_current = new LevelSpecification(level, "Test", "Test description");
                level_current.setLevelXmlId(R.xml.s_jan_e_mole);
                level_current.setStartingInventory(new int[][] { {105, 15}, {108, 5}, {103, 1} });
                // Ten-value shop, the longest in this chapter.
                level_current.setShopContents(new int[]{105, 108, 103, 130, 102, 129, 120, 101, 118, 112});
                return level_current;
            }
            	
		// Chapter 1 levels 20 and up fall through to here. For example, (1, 20) matches case 20
		// below and returns the s_jan_h specification. By contrast, (1, 24) passes through every
		// later chapter case without a match and ends at the fallback.
		case 2:
			switch(level){
            
			case 0:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.ice_cave);
				level_current.setStartingInventory(new int[][] { {105, 20}, {108, 10}, {103, 3} });	
				level_current.setShopContents(new int[]{105, 108, 102, 103, 120, 101, 118, 112});  
				return level_current;
            case 1:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.coal);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				level_current.setShopContents(new int[]{105, 108, 130, 102, 103, 120, 101, 118, 112});  
				return level_current;
            case 2:
            	// One of only two named levels in this chapter. The name is a literal here and is
            	// not derived from the XML id.
            	level_current = new LevelSpecification(level, "Iron Miner", "Test description");
				level_current.setLevelXmlId(R.xml.iron_mine);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				level_current.setShopContents(new int[]{105, 108, 102, 103, 120, 101, 118, 112});
				return level_current;
            case 3:
            	level_current = new LevelSpecification(level, "Termite Trouble", "Test description");
				level_current.setLevelXmlId(R.xml.termites);
				// Four starting pairs, the last being {121, 30}, and 121 appears in no shop list
				// in the table. The 11-value shop is the longest in this chapter.
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2}, {121, 30} });
				level_current.setShopContents(new int[]{105, 108, 102, 103, 120, 114, 101, 119, 118, 113, 112});
				return level_current;
            case 4:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.bat_cave);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				level_current.setShopContents(new int[]{105, 108, 102, 103, 120, 118, 112});
				return level_current;
            case 5:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.medium_shutdown);
				// The first pair's count of 5 is the lowest in this chapter. The {114, 1} pair
				// comes last, and 114 is also offered in the shop.
				level_current.setStartingInventory(new int[][] { {105, 5}, {108, 10}, {103, 1} , {114, 1}});	
				level_current.setShopContents(new int[]{105, 108, 103, 114, 101, 118, 112});
				return level_current; 
			case 6:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.medium_paleontology);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 5}, {103, 1}, {120, 5} });	
				level_current.setShopContents(new int[]{105, 108, 124, 102, 103, 120, 101, 118, 112});
				return level_current;
			case 7:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_few_ladders);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 119, 101, 118, 112});
				return level_current;
			case 8:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.volcano);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 130, 102, 101, 118, 112});
				return level_current; 
          case 9:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.repair_lifts);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				level_current.setShopContents(new int[]{105, 108, 103, 120, 129, 114, 101, 118, 112});
				return level_current; 
			case 10:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easy_fires);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 129, 130, 120, 101, 118, 112});
				return level_current;  
			case 11:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.opal_rainbow);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				// Six-value shop, the shortest in this chapter. It keeps only 105, 108, 103 and
				// the usual closing 101, 118, 112.
				level_current.setShopContents(new int[]{105, 108, 103, 101, 118, 112});
				return level_current; 
			case 12:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.skull_switches);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 120, 101, 118, 112});
				return level_current;
			case 13:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.rescue_miners_2);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 129, 120, 101, 118, 112});
				return level_current;
			case 14:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.medium_basic_mining);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				// Shop includes 106 and 117. Elsewhere these appear together only in chapter 3
				// level 5's shop.
				level_current.setShopContents(new int[]{105, 108, 103, 120, 114, 106, 117, 101, 118, 112});
				return level_current; 
	  		case 15:
	    		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.large_lake);
				// Starts with {116, 1} as its last pair, and the shop offers 116 and 111. The shop
				// leaves out 108 and 103 even though both are starting pairs.
				level_current.setStartingInventory(new int[][] { {105, 25}, {108, 10}, {103, 1} , {116, 1}});	
				level_current.setShopContents(new int[]{105, 102, 120, 111, 116, 119, 101, 118, 112});
				return level_current; 
			case 16:
	    		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.errands);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				level_current.setShopContents(new int[]{105, 108, 103, 120, 124, 114, 129, 101, 118, 112});
				return level_current;
	
			case 17:
			    level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.hot_and_cold);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				level_current.setShopContents(new int[]{105, 108, 103, 120, 124, 101, 118, 112});   
				return level_current; 
			case 18:
	    		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_windfall);
				// Price multiplier 0.5 is one of three values used in the table, the others being
				// 2.2 and 3.7. Levels that never call setPriceMultiplier keep LevelSpecification's
				// own value.
				level_current.setPriceMultiplier(0.5f);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 120, 115, 101, 118, 112});
				return level_current; 
            case 19:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_loyalty);
                // The only case that sets the loyalty-card flag. Its starting list opens with
                // {143, 1}, and 143 appears in no other inventory or shop list.
                level_current.setLoyaltyCard(true);
				level_current.setStartingInventory(new int[][] { {143,1},{105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 120, 115, 101, 118, 112});
				return level_current; 
            case 20:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_jan_h);
				level_current.setStartingInventory(new int[][] { {105, 12}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 130, 103, 120, 115, 101, 118, 112});
				return level_current;
            case 21:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_panning);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 5}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 130, 103, 102, 120, 152, 101, 118, 112});
				return level_current;
            case 22:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_trash);
				level_current.setStartingInventory(new int[][] { {105, 8}, {108, 5}, {103, 1} });	
				// Shop includes 180, which appears nowhere else in the table, and lacks the 101,
				// 118, 112 run that most shop lists end with.
				level_current.setShopContents(new int[]{105, 108, 130, 103, 102, 129, 180});
				return level_current;
            case 23:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_three_chests);
				// Only two starting pairs with no 103 pair, and the shop list leaves out 118.
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );
                level_current.setShopContents(new int[]{105, 108, 103, 130, 120, 101, 112});	
				return level_current;
            }
			
		// Chapter 3 covers levels 0 to 7. For example, (3, 8) has no case here and passes
		// unmatched through chapters 4, 11, 12 and 13. It is caught by chapter 21 case 8 and
		// returns the s_rain_four specification.
		case 3:
			switch(level){
            
            case 0:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.hard_tomb);
				// Levels 0 and 1 share the same 11-value shop. They differ in XML file and in
				// whether a 103 starting pair is present.
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 124, 102, 103, 120, 115, 119, 101, 118, 112});
				return level_current;
            case 1:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.hard_jade_temple);
				// Two starting pairs with no 103 pair, while the shop still offers 103.
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 5} });	
				level_current.setShopContents(new int[]{105, 108, 124, 102, 103, 120, 115, 119, 101, 118, 112});
				return level_current;
            case 2: 
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.metal_detector);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 5}});	
				level_current.setShopContents(new int[]{105, 108, 124, 102, 103, 120, 113, 101, 118, 112});
				return level_current;
            case 3:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.fires);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 4:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.hard_skulls);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 120, 130, 101, 118, 112});
				return level_current;
            case 5:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.find_water);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				// 11-value shop, including 106 and 117, which this level shares only with chapter
				// 2 level 14.
				level_current.setShopContents(new int[]{105, 108, 103, 102, 120, 116, 106, 117, 101, 118, 112});
				return level_current;
            case 6:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_dark_mushrooms);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 5}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 120, 130, 119, 101, 118, 112});
				return level_current;
            case 7:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_as_seen_on);
				// The only case in the table that calls setShopIsTV. It is paired with the largest
				// price multiplier in the table, 3.7.
				level_current.setPriceMultiplier(3.7f);
				level_current.setShopIsTV(true);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 4} });	
				// Six-value shop without the 101, 118, 112 closing run that most lists carry.
				level_current.setShopContents(new int[]{105, 108, 103, 102, 130, 120});
				return level_current;
            }
            
        // These levels pass negative XML ids, -1 to -5, instead of R.xml references. Android's
        // generated resource ids are positive, so these values never coincide with a real R.xml
        // id, and getLevelXmlId returns a negative number for this chapter.
        case 4:
			switch(level){
			
            case 0:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(-1);
				// Levels 0 to 3 set no shop list and keep LevelSpecification's own value. Only
				// level 4 in this chapter calls setShopContents.
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 3} });	
				return level_current;
            case 1: 
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(-2);
				level_current.setStartingInventory(new int[][] { {105, 30}, {108, 10}, {103, 2} });	
				return level_current;
            case 2:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(-3);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				return level_current;
            case 3: 
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(-4);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2} });	
				return level_current;
            case 4:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(-5);
				// Five starting pairs, including {102, 8} and {137, 3}. The value 137 is also
				// offered in the shop of chapter 22 level 3 and chapter 32 level 3.
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 2}, {102, 8}, {137, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 138, 102, 140, 139, 101, 118, 112});
				return level_current;
            }
            
        // Chapter values jump from 4 to 11, so chapters 5 to 10 match no case and go straight to
        // the fallback. Chapter 4 levels 5 and up drop in here. For example, (4, 5) misses
        // chapters 11, 12 and 13 and returns chapter 21 level 5.
        case 11:
			switch(level){
            
            //***********
            // EVENT - EASTER
            //***********
            
            case 0: //FIRST LEVEL OF EVENT CHAPTER
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easter_one);
				// Uses the table's largest first-pair count, 60, and sets no shop list.
				level_current.setStartingInventory(new int[][] { {105, 60}, {108, 10}, {103, 1} });	
				return level_current;
            case 1:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easter_two);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1}});	
                // Shop lists appear only at levels 1 and 4 in this chapter. Both include 128,
                // which appears in no other chapter.
                level_current.setShopContents(new int[]{105, 108, 103, 128, 101, 118, 112});
				return level_current;
            case 2:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easter_three);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				return level_current;
            case 3:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easter_four);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				return level_current;
            case 4:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.easter_five);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1}});	
                level_current.setShopContents(new int[]{105, 108, 103, 120, 128, 129, 101, 118, 112});
				return level_current;
            }
            
        // Same five-level layout as chapter 11: shop lists only at levels 1 and 4. Every level
        // starts with the identical pairs {105, 15}, {108, 10} and {103, 1}.
        case 12:
			switch(level){
            
            //***********
            // EVENT - HALLOWEEN
            //***********
            
            case 0: //FIRST LEVEL OF EVENT CHAPTER
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.halloween_one);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				return level_current;
            case 1:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.halloween_two);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });
                // Six-value shop with only 105, 108, 103 and the closing 101, 118, 112.
                level_current.setShopContents(new int[]{105, 108, 103, 101, 118, 112});	
				return level_current;
            case 2:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.halloween_three);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				return level_current;
            case 3:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.halloween_four);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				return level_current;
            case 4:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.halloween_five);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
                level_current.setShopContents(new int[]{105, 108, 103, 120, 101, 118, 112});
				return level_current;
            }
            
        // Shop lists at levels 1, 3 and 4. Unmatched levels here (5 and up) continue into chapter
        // 21, the next case in source order.
        case 13:
			switch(level){
            
            //***********
            // EVENT - CHRISTMAS
            //***********
            
            case 0: //FIRST LEVEL OF EVENT CHAPTER
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.xmas_one);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				return level_current;
            case 1:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.xmas_two);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 120, 129, 130, 101, 118, 112});
				return level_current;
            case 2:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.xmas_three);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				return level_current;
            case 3:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.xmas_four);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				// Includes 111, which outside this chapter appears only in chapter 2 level 15's
				// shop.
				level_current.setShopContents(new int[]{105, 108, 103, 120, 129, 111, 119, 101, 118, 112});
				return level_current;
            case 4:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.xmas_five);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 120, 130, 101, 118, 112});
				return level_current;
            }
            
        // Sixteen levels, 0 to 15. This case sits before chapter 31 in the source, so (21, 16)
        // drops into chapter 31, finds no match there, then matches chapter 22 case 16 and returns
        // the s_tech_one specification.
        case 21:
			switch(level){
            
            //***********
            // RAIN MISSION
            //***********
            
            case 0:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_begin);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 1: 
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_plane);
                // setHasBiplane takes an int. This chapter passes 1 here and 2 at level 5, and
                // every other level leaves it unset.
                level_current.setHasBiplane(1); //BIPLANE VERSION
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 10}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 144, 146, 145, 102, 101, 118, 112});
				return level_current;
            case 2: //CUT SCENE LEVEL
				level_current = new LevelSpecification(level, "Test", "Test description");
				// Reuses the same XML as level 1 and still sets a starting inventory and shop like
				// a playable level. The cut-scene flag below is the only thing that sets it apart.
				level_current.setLevelXmlId(R.xml.s_rain_plane);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
                level_current.setIsCutScene(true); //NON PLAYABLE LEVEL
				return level_current;
            case 3:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_welcome);
				// The first pair's count of 45 is three times the 15 used at most other levels in
				// this chapter.
				level_current.setStartingInventory(new int[][] { {105, 45}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 4:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_stone);
				// Multiplier 2.2, the same value chapter 31 level 4 uses.
				level_current.setPriceMultiplier(2.2f);
				level_current.setStartingInventory(new int[][] { {105, 12}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 5:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_shopstuck);
                level_current.setHasBiplane(2);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 6:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_temple_e1);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				// First shop list with 149, which then appears at levels 6 to 11, 13 and 14 here
				// and at the same levels in chapter 31.
				level_current.setShopContents(new int[]{105, 108, 103, 149, 102, 101, 118, 112});
				return level_current;
            case 7:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_five);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				// Here 119 comes after the 101, 118, 112 run instead of before it. The list is
				// passed in the order written.
				level_current.setShopContents(new int[]{105, 108, 103, 149, 138, 101, 118, 112, 119});
				return level_current;
            case 8:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_four);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 102, 101, 118, 112});
				return level_current;
            case 9:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_temple_e2);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 102, 138, 101, 118, 112});
				return level_current;
            case 10:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_beetle);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 138, 102, 101, 118, 112});
				return level_current;
			case 11:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_dark);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				// 126 first appears here and returns at level 13, with the same placement in
				// chapter 31.
				level_current.setShopContents(new int[]{105, 108, 103, 149, 126, 102, 101, 118, 112});
				return level_current;
            case 12:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_oneway);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 13:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_temple_e3);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 102, 126, 101, 118, 112});
				return level_current;
            case 14:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_welcome_revisit);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 101, 118, 112});
				return level_current;
            case 15: //CUTSCENE LEVEL
				level_current = new LevelSpecification(level, "Test", "Test description");
				// Second cut scene. It has the same XML, starting pairs and shop as level 2 and
				// differs only in the level number passed to the constructor.
				level_current.setLevelXmlId(R.xml.s_rain_plane);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
                level_current.setIsCutScene(true); //NON PLAYABLE LEVEL
				return level_current;
            }
            
        // Mirrors chapter 21 level by level, with the same shop list at every level. Playable
        // levels use the _h-suffixed XML files and start with only two pairs, usually 10 instead
        // of 15 in the first. Reached directly, or from chapter 21 with level 16 and up.
        case 31:
			switch(level){
            
            //***********
            // RAIN MISSION
            //***********
            
            case 0:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_begin_h);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 1: 
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_plane_h);
                level_current.setHasBiplane(1); //BIPLANE VERSION
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 144, 146, 145, 102, 101, 118, 112});
				return level_current;
            case 2: //CUT SCENE LEVEL
				level_current = new LevelSpecification(level, "Test", "Test description");
				// This cut scene keeps the unsuffixed s_rain_plane and exactly chapter 21 level
				// 2's starting pairs.
				level_current.setLevelXmlId(R.xml.s_rain_plane);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
                level_current.setIsCutScene(true); //NON PLAYABLE LEVEL
				return level_current;
            case 3:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_welcome_h);
				level_current.setStartingInventory(new int[][] { {105, 45}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 4:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_stone_h);
				// Same 2.2 multiplier as chapter 21 level 4.
				level_current.setPriceMultiplier(2.2f);
				level_current.setStartingInventory(new int[][] { {105, 12}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 5:
            	level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_shopstuck_h);
                level_current.setHasBiplane(2);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 6:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_temple_e1_h);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 102, 101, 118, 112});
				return level_current;
            case 7:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_five_h);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 138, 101, 118, 112, 119});
				return level_current;
            case 8:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_four_h);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 102, 101, 118, 112});
				return level_current;
            case 9:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_temple_e2_h);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 102, 138, 101, 118, 112});
				return level_current;
            case 10:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_beetle_h);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 138, 102, 101, 118, 112});
				return level_current;
			case 11:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_dark_h);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 126, 102, 101, 118, 112});
				return level_current;
            case 12:
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_oneway_h);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
				return level_current;
            case 13:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_temple_e3_h);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 102, 126, 101, 118, 112});
				return level_current;
            case 14:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_welcome_revisit_h);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
				level_current.setShopContents(new int[]{105, 108, 103, 149, 101, 118, 112});
				return level_current;
            case 15: //CUTSCENE LEVEL	
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_plane);
				// Unlike level 2 of this chapter, this cut scene starts with 10 instead of 15 in
				// the first pair. Its XML and shop match chapter 21 level 15.
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
                level_current.setIsCutScene(true); //NON PLAYABLE LEVEL
				return level_current;     
            }
            
        // Appears after chapter 31 in the source, so unmatched levels from chapter 31 arrive here,
        // where only level 16 can then match. Levels 2 to 16 call setTheme(11), while levels 0 and
        // 1 leave the theme at LevelSpecification's own value.
        case 22:
			switch(level){
            //***********
            // TECH CHAPTER
            //***********
            case 0: 
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_00);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 120, 101, 118, 112});
				return level_current;    
            case 1: 
				level_current = new LevelSpecification(level, "Test", "Test description");
				// setHasSmog is called only here and at chapter 32 level 1. The 15-value shop
				// below is the longest in the table.
				level_current.setHasSmog(true);
				level_current.setLevelXmlId(R.xml.s_tech_01);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 155, 161, 168, 166, 167, 169, 165, 170, 101, 118, 112});
				return level_current;    
            case 2: 
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_plane);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
                level_current.setIsCutScene(true); //NON PLAYABLE LEVEL
                // Unlike the chapter 21 and 31 cut scenes that reuse the same XML, this one also
                // sets theme 11, matching the levels around it.
                level_current.setTheme(11);
				return level_current;    
            case 3:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_03);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				// From level 3 onward the shop lists start with 158 and 159 instead of 105 and
				// 108. The starting pairs still open with 105 and 108.
				level_current.setShopContents(new int[]{158, 159, 103, 137, 102, 116, 140, 101, 118, 112});
				return level_current;

            case 4:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_radiation);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 103, 129, 102, 120, 101, 118, 112});
				return level_current;

            case 5:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_lunchbox);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 103, 102, 101, 118, 112});
				return level_current;

            case 6:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_wind_tunnel);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 103, 139, 163, 160, 101, 118, 112});
				return level_current;

            case 7:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_rats);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 103, 154, 102, 144, 129, 101, 118, 112});
				return level_current;

            case 8:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_wig);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 103, 102, 129, 139, 101, 118, 112});
				return level_current;

            case 9: 
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_turbine);
                level_current.setTheme(11);
                // setTurbine(1) is called only at level 9 here and in chapter 32. It is a separate
                // setter from setHasWindTurbines, which levels 10 to 14 use.
                level_current.setTurbine(1);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 103, 102, 120, 179, 139, 101, 118, 112});
				return level_current;

            case 10:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_connect);
                // setHasWindTurbines receives 1 at levels 10 to 13 and 2 at level 14 only.
                level_current.setHasWindTurbines(1);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 103, 102, 120, 164, 101, 118, 112});
				return level_current;

            case 11:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_goosechase);
                level_current.setHasWindTurbines(1);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 177, 103, 162, 102, 120, 101, 118, 112});
				return level_current;

            case 12:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_darkness);
                level_current.setHasWindTurbines(1);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 103, 102, 120, 160, 101, 118, 112});
				return level_current;

            case 13: //GEOTHERMAL
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_geothermal_2);
                level_current.setHasWindTurbines(1);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 103, 102, 130, 120, 119, 101, 118, 112});
				return level_current;

            case 14: //FINALE
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_finale);
                // The only value of 2 for setHasWindTurbines in this chapter. The XML, inventory
                // and shop are repeated unchanged at chapter 32 level 14.
                level_current.setHasWindTurbines(2);
                level_current.setTheme(11);
				level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{158, 159, 103, 102, 130, 120, 119, 101, 118, 112});

    			return level_current;	

            case 15: //CUTSCENE LEVEL
				level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_rain_plane);
				level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
				level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
                level_current.setIsCutScene(true); //NON PLAYABLE LEVEL
                // Same cut-scene setup as level 2, including theme 11. Only the level number
                // passed to the constructor differs.
                level_current.setTheme(11);
				return level_current;   

            case 16:
        		level_current = new LevelSpecification(level, "Test", "Test description");
				level_current.setLevelXmlId(R.xml.s_tech_one);
                level_current.setTheme(11);
				// Seven starting pairs, the most of any level. 172, 178 and 171 appear in no other
				// level's lists except chapter 32 level 16, and neither does 173 in the shop.
				level_current.setStartingInventory(new int[][] { {172, 1}, {178, 3}, {171, 1}, {105, 15}, {108, 10}, {103, 1}, {102, 3}} );	
				level_current.setShopContents(new int[]{173, 158, 159, 103, 154, 151, 102, 101, 118, 112});
				return level_current;

            }
            
        // The last chapter case and a mirror of chapter 22, using _h-suffixed XML and two starting
        // pairs at most levels. Levels 2, 14, 15 and 16 reuse chapter 22's XML and starting pairs
        // unchanged. An unmatched level here, 17 and up, leaves the switch with level_current
        // still null.
        case 32:
			switch(level){
            	 //***********
            	// TECH CHAPTER
            	//***********
            	case 0: 
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_00_h);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );	
            		level_current.setShopContents(new int[]{105, 108, 103, 102, 120, 101, 118, 112});
            		return level_current;    
            	case 1: 
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setHasSmog(true);
            		level_current.setLevelXmlId(R.xml.s_tech_01_h);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );
            		// Same 15-value shop as chapter 22 level 1, the longest in the table.
            		level_current.setShopContents(new int[]{105, 108, 103, 102, 155, 161, 168, 166, 167, 169, 165, 170, 101, 118, 112});
            		return level_current;    
            	case 2: 
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_rain_plane);
            		level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
            		level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
            		level_current.setIsCutScene(true); //NON PLAYABLE LEVEL
            		level_current.setTheme(11);
            		return level_current;    
            	case 3:
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_03_h);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );
            		level_current.setShopContents(new int[]{158, 159, 103, 137, 102, 116, 140, 101, 118, 112});
            		return level_current;

            	case 4:
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_radiation_h);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );	
            		level_current.setShopContents(new int[]{158, 159, 103, 129, 102, 120, 101, 118, 112});
            		return level_current;

            	case 5:
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_lunchbox_h);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );
            		// Adds 130 to chapter 22 level 5's list. Every other level's shop matches
            		// chapter 22's value for value.
            		level_current.setShopContents(new int[]{158, 159, 103, 102, 130, 101, 118, 112});
            		return level_current;

            	case 6:
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_wind_tunnel_h);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );	
            		level_current.setShopContents(new int[]{158, 159, 103, 139, 163, 160, 101, 118, 112});
            		return level_current;

            	case 7:
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_rats_h);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
            		level_current.setShopContents(new int[]{158, 159, 103, 154, 102, 144, 129, 101, 118, 112});
            		return level_current;

            	case 8:
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_wig_h);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );	
            		level_current.setShopContents(new int[]{158, 159, 103, 102, 129, 139, 101, 118, 112});
            		return level_current;

            	case 9: 
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_turbine_h);
            		level_current.setTheme(11);
            		// Same setTurbine(1) call as chapter 22 level 9, again only at this level.
            		level_current.setTurbine(1);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
            		level_current.setShopContents(new int[]{158, 159, 103, 102, 120, 179, 139, 101, 118, 112});
            		return level_current;

            	case 10:
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_connect_h);
            		level_current.setHasWindTurbines(1);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );	
            		level_current.setShopContents(new int[]{158, 159, 103, 102, 120, 164, 101, 118, 112});
            		return level_current;

            	case 11:
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_goosechase_h);
            		level_current.setHasWindTurbines(1);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3} });	
            		level_current.setShopContents(new int[]{158, 159, 177, 103, 162, 102, 120, 101, 118, 112});
            		return level_current;

            	case 12:
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_darkness_h);
            		level_current.setHasWindTurbines(1);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );	
            		level_current.setShopContents(new int[]{158, 159, 103, 102, 120, 160, 101, 118, 112});
            		return level_current;

            	case 13: //GEOTHERMAL
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_tech_geothermal_2_h);
            		level_current.setHasWindTurbines(1);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}} );	
            		level_current.setShopContents(new int[]{158, 159, 103, 102, 130, 120, 119, 101, 118, 112});
            		return level_current;

            	case 14: //FINALE
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		// Uses the unsuffixed s_tech_finale and keeps the {103, 1} pair, so this level
            		// is identical to chapter 22 level 14 apart from nothing.
            		level_current.setLevelXmlId(R.xml.s_tech_finale);
            		level_current.setHasWindTurbines(2);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {105, 10}, {108, 3}, {103, 1} });	
            		level_current.setShopContents(new int[]{158, 159, 103, 102, 130, 120, 119, 101, 118, 112});

            		return level_current;	

            	case 15: //CUTSCENE LEVEL
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		level_current.setLevelXmlId(R.xml.s_rain_plane);
            		level_current.setStartingInventory(new int[][] { {105, 15}, {108, 3}, {103, 1} });	
            		level_current.setShopContents(new int[]{105, 108, 103, 102, 101, 118, 112});
            		level_current.setIsCutScene(true); //NON PLAYABLE LEVEL
            		level_current.setTheme(11);
            		return level_current; 

            	case 16:
            		level_current = new LevelSpecification(level, "Test", "Test description");
            		// Identical to chapter 22 level 16, including the unsuffixed XML and the seven
            		// starting pairs.
            		level_current.setLevelXmlId(R.xml.s_tech_one);
            		level_current.setTheme(11);
            		level_current.setStartingInventory(new int[][] { {172, 1}, {178, 3}, {171, 1}, {105, 15}, {108, 10}, {103, 1}, {102, 3}} );
            		level_current.setShopContents(new int[]{173, 158, 159, 103, 154, 151, 102, 101, 118, 112});
            		return level_current;
		}
		}
			
		// Reached only when no case returned. Every case above returns directly, so level_current
		// is always still null here and this branch builds the fallback. Chapter 7, chapter 0 with
		// level -1, and (32, 17) all end here.
		if(level_current == null){
			// The fallback carries the requested level, the lowercase name "test" and the
			// description "none". It calls no XML id, inventory or shop setter, so those stay at
			// LevelSpecification's own values.
			level_current = new LevelSpecification(level, "test", "none");
		}
		// Because of the branch above, the method never returns null, and callers need no null
		// check on the result.
		return level_current;
	}
    /**
     * Returns this pin's own description field, which is separate from the description strings
     * given to any LevelSpecification built above.
     */
    public String getDescription()
    {
        return description;
    }
}
