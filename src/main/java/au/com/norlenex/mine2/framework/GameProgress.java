/*
 * Pairs a level code with a best result and splits the code into a type (the thousands) and a
 * sub-type (the remainder below 1000).
 */
package au.com.norlenex.mine2.framework;

/**
 * Keeps track of the best result per level
 *
 */
public class GameProgress {
	
	private int levelCode;
	private int best;
	
	public int getLevelCode() {
		return levelCode;
	}
	
	public void setLevelCode(int levelCode) {
		this.levelCode = levelCode;
	}
	
	public int getBest() {
		return best;
	}
	
	public void setBest(int best) {
		this.best = best;
	}
	
	public GameProgress(int levelCode, int best) {
		this.levelCode = levelCode;
		this.best = best;
	}
	
	/**
	 * For level code 2005, the type is 2 and the sub-type is 5.
	 */
	public int getLevelTypeCode() {
		return levelCode / 1000;
	}
	
	public int getLevelSubTypeCode() {
		return levelCode - ((levelCode / 1000) * 1000);
	}

}
