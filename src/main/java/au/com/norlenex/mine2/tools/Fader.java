package au.com.norlenex.mine2.tools;

/**
 * Holds a set of fade flags.
 * To use: Trigger the wanted fade method, then call ::update() each frame.
 * UI elements should check for their fades and display accordingly.
 */
public class Fader {
	/**
	 * Each flag is a one-frame pulse. A setter raises it, update() clears it, so a flag can only
	 * be seen by reads made between those two calls.
	 */
	private transient boolean fade0 = false;
	private transient boolean fade90 = false;
	private transient boolean fade180 = false;
	private transient boolean fade270 = false;
	
	private transient boolean fadeC0 = false;
	private transient boolean fadeC90 = false;
	private transient boolean fadeC180 = false;
	private transient boolean fadeC270 = false;
	
	public void setFade180 () {
		this.fade180 = true;
	}	
	public void setFade90 () {
		this.fade90 = true;
	}	
	public void setFade270 () {
		this.fade270 = true;
	}	
	public void setFade0 () {
		this.fade0 = true;
	}	
	public void setFadeC180 () {
		this.fadeC180 = true;
	}	
	public void setFadeC90 () {
		this.fadeC90 = true;
	}	
	public void setFadeC270 () {
		this.fadeC270 = true;
	}	
	public void setFadeC0 () {
		this.fadeC0 = true;
	}	
	
	public boolean getFade0 () {
		return this.fade0;
	}
	public boolean getFade90 () {
		return this.fade90;
	}
	public boolean getFade180 () {
		return this.fade180;
	}
	public boolean getFade270 () {
		return this.fade270;
	}
	public boolean getFadeC0 () {
		return this.fadeC0;
	}
	public boolean getFadeC90 () {
		return this.fadeC90;
	}
	public boolean getFadeC180 () {
		return this.fadeC180;
	}
	public boolean getFadeC270 () {
		return this.fadeC270;
	}
	
	/**
	 * Clears every flag on each call, whatever elapsed is. A fade set after this call stays
	 * visible until the next call.
	 */
	public void update (double elapsed) {
		// All fades are reset on every update
		this.fade180 = false;
		this.fadeC180 = false;
		
		this.fade0 = false;
		this.fadeC0 = false;
		
		this.fade270 = false;
		this.fadeC270 = false;
		
		this.fade90 = false;
		this.fadeC90 = false;
	}
	
	
}
