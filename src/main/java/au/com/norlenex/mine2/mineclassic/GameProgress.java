/*
 * Holds one level's packed code and best score; the code's thousands give a level type and the
 * remainder a subtype.
 */
package au.com.norlenex.mine2.mineclassic;

public class GameProgress {
	private int levelCode;
	private int best;
	public int getLevelCode()
	{
		return levelCode;
	}
	public void setLevelCode(int levelCode) {
		this.levelCode = levelCode;
	}
	public int getBest()
	{
		return best;
	}
	public void setBest(int best) {
		this.best = best;
	}
	public GameProgress(int levelCode, int best) {
		super();
		this.levelCode = levelCode;
		this.best = best;
	}
	public int getLevelTypeCode()
	{
		return ((levelCode) / 1000);
	}
	
	public int getLevelSubTypeCode()
	{
		// Remainder below 1000, e.g. 3012 gives subtype 12.
		return (levelCode - ((levelCode) / 1000*1000));
	}
}
