/*
 * Holds the state of one saved game, written whole to a single serialized core file. The map grid
 * and chunk array are transient, so they are skipped on write and come back null after reading
 * until setGrid and setChunks supply them. Only the chunk counts persist, which is enough for the
 * loader to size an empty grid before chunk files fill it.
 */
package au.com.norlenex.mine2.filesystem;

import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.types.Chunk;
import au.com.norlenex.mine2.types.NewInventory;
import au.com.norlenex.mine2.types.Tile;

import java.io.Serializable;

// This object is the root save game object which is serialised out to the SD card
// It also holds transient copies of the map grid and the chunks, which are not serialised
// with it; the chunk maps are stored in separate files
public class SaveGame implements Serializable {
	/**
	 * The stream checks this value on read, so changing it makes existing core saves fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private int id;
	private int chapter;
	/**
	 * Rows are indexed by tile y and columns by tile x, 25 tiles per chunk on each axis.
	 */
	private transient Tile[][] grid;
	private NewInventory inventory;
	private int x, y;
	/**
	 * These are set only by setChunks and are serialized, so the grid size survives even though
	 * the chunks do not.
	 */
	private int xChunkLength, yChunkLength;
	private transient Chunk[][] chunks;
	private int difficulty = 1;
	private boolean autosave = false;
	private boolean adventure = false;
	private StatKeeper stats;
	private LevelSpecification levelSpec;
	private MuseumStatus museum;
	
	public SaveGame() {
	}
	
	public Tile[][] getGrid() {
		return grid;
	}
	
	public void setGrid(Tile[][] source) {
		grid = source;
	}
	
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
	
	public int getChapter() {
		return chapter;
	}
	
	public void setChapter(int chap) {
		this.chapter = chap;
	}
	
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
	
	public int getDifficulty() {
		return difficulty;
	}
	
	public void setStats(StatKeeper stats) {
		this.stats = stats;
	}
	
	public StatKeeper getStats() {
		return stats;
	}
	
	public void setLevelSpec(LevelSpecification levelSpec) {
		this.levelSpec = levelSpec;
	}
	
	public LevelSpecification getLevelSpec() {
		return levelSpec;
	}

	public void setAutosave(boolean autosave) {
		this.autosave = autosave;
	}

	public void setAdventure(boolean adv) {
		this.adventure = adv;
	}

	public boolean isAutosave() {
		return autosave;
	}

	public boolean isAdventure() {
		return adventure;
	}
	
	public int getChunkXLength() {
		return xChunkLength;
	}
	
	public int getChunkYLength() {
		return yChunkLength;
	}

	// set the current chunk array
	public void setChunks(Chunk[][] chunkCopy) {
		// Needs at least one row: an empty array throws at chunkCopy[0]. The column count comes
		// from the first row only, so the rows should be equal in length. For example, 4 rows of 3
		// chunks give a y length of 4, an x length of 3 and a 100 by 75 tile grid.
		this.chunks = chunkCopy;
		yChunkLength = chunkCopy.length;
		xChunkLength = chunkCopy[0].length;
	}
	
	public Chunk[][] getChunks() {
		return this.chunks;
	}
	
	public void setInventory(NewInventory inventory) {
		this.inventory = inventory;
	}
	
	public NewInventory getInventory() {
		return this.inventory;
	}
	
	public void setLocation(int playerPosX, int playerPosY) {
		this.x = playerPosX;
		this.y = playerPosY;
	}
	
	public int getXLocation() {
		return this.x;
	}
	
	public int getYLocation() {
		return this.y;
	}

    public void setMuseum(MuseumStatus museum) {
        this.museum = museum;
    }

    public MuseumStatus getMuseum() {
        return this.museum;
    }
}
