/*
 * Serializable snapshot of a mine: its name, save id, difficulty, knapsack and the tile grid
 * flattened into integer codes. setGrid packs each tile's type, support and discovered flag into
 * one int using fixed offsets.
 */
package au.com.norlenex.mine2.mineclassic.filesystem;

import au.com.norlenex.mine2.mineclassic.types.KnapSack;
import au.com.norlenex.mine2.mineclassic.types.Tile;

import java.io.Serializable;
import java.lang.reflect.Array;

public class SaveGame implements Serializable {

	private static final long serialVersionUID = 6404568950034106817L;
	
	private String name;
	private int id;
	private int[][] gridTypes; // see grid_ constants
	private KnapSack knapsack;
	/**
	 * Defaults to 1 when a save never sets it.
	 */
	private int difficulty = 1;
	
	public int[][] getGridTypes() {
		return gridTypes;
	}

	/**
	 * Expects a non-empty, rectangular grid indexed [y][x]; every row's width is taken from row 0.
	 */
	public void setGrid(Tile[][] grid)
	{
		int[] arraysize = new int[] {grid.length, grid[0].length};					
        gridTypes = (int[][]) Array.newInstance(int.class, arraysize);
        
        // Undiscovered tiles store their raw type, plus 100 if supported, e.g. type 5 with support
        // stores 105. Discovered tiles add 1000 on top. A discovered fallen object (type 19)
        // stores its sprite shifted down by 56 and up by 19 instead of its type, e.g. sprite 60
        // with support gives 60-56+19+1000+100 = 1123.
        for (int y=0;y < grid.length;y++)
        	for (int x=0;x < grid[0].length;x++)
        	{
        		// don't capture blocks that haven't been discovered
        		if (grid[y][x].isDiscovered() == false)
        			if(grid[y][x].hasSupport())
        				gridTypes[y][x] = (grid[y][x].getType() + grid_support_inc);
        			else
        				gridTypes[y][x]= grid[y][x].getType();
        		else
        		{
        			// if tile has been discovered for saved we add an offset to the tile type so that
        			// we can render it without rendering the fog on top of it.
        			if(grid[y][x].hasSupport())
        				gridTypes[y][x] = ((grid[y][x].getType() == BTYPE_fallenObject) ? grid[y][x].getSprite() - GFX_InternalOffset + BTYPE_fallenObject : grid[y][x].getType())+grid_discovered_inc + grid_support_inc;
	        		else
	        			gridTypes[y][x] = ((grid[y][x].getType() == BTYPE_fallenObject) ? grid[y][x].getSprite() - GFX_InternalOffset + BTYPE_fallenObject : grid[y][x].getType()) + grid_discovered_inc;
        		}
        	}
	}
	
    /**
     * The offsets only stay separable while each base code is below 100.
     */
    private static final int grid_support_inc  = 100;
    private static final int grid_discovered_inc = 1000;
	
    private static final int BTYPE_fallenObject = 19;
    private static final int GFX_InternalOffset = 56;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public KnapSack getKnapsack() {
		return knapsack;
	}

	public void setKnapsack(KnapSack knapsack) {
		this.knapsack = knapsack;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getDifficulty() {
		return difficulty;
	}
	
	
}
