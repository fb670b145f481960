package au.com.norlenex.mine2.tools;

/**
 * Utility to get numbers for assigning new IDs to in-game objects
 * Basically a counter.
 */
public class IdGenerator {
	
	private static int lastInt = 0;
	
	/**
	 * The first call returns 0.
	 */
	public static int nextInt () {
		return lastInt++;
	}
}
