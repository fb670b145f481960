/*
 * Receives loading progress as a count done out of a target.
 */
package au.com.norlenex.mine2.gamestates;

public interface LoadingListener {

	public void notifyProgress(int progress, int target);
	
}
