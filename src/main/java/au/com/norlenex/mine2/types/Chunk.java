package au.com.norlenex.mine2.types;

/**
 * Two independent flags, loaded and changed, both false until set through their setters.
 */
public class Chunk {
	private boolean	isLoaded	= false;
	private boolean	hasChanged	= false;

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}


	public boolean isLoaded() {
		return isLoaded;
	}


	public void setHasChanged(boolean hasChanged) {
		this.hasChanged = hasChanged;
	}


	public boolean hasChanged() {
		return hasChanged;
	}


}
