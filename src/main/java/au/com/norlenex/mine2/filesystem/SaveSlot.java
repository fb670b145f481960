package au.com.norlenex.mine2.filesystem;

// Holds information about a saved game that is used by the list UI
public class SaveSlot {
	private String name;
	private int id;
	private boolean isAutosave;
	private int difficulty;
	
	public SaveSlot(String name, int id, boolean isAutosave, int difficulty) {
		this.name = name;
		this.id = id;
		this.isAutosave = isAutosave;
		this.difficulty = difficulty;
	}
	
	public String getName() {
		return name;
	}
	
	public int getId() {
		return id;
	}
	
	public boolean isAutosave() {
		return isAutosave;
	}
	
	public int getDifficulty() {
		return difficulty;
	}
}
