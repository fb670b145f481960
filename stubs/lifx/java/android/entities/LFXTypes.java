// Stand-in for the LIFX Android SDK's LFXTypes; not the real SDK. Only the power state.
package lifx.java.android.entities;

public class LFXTypes {

	public enum LFXPowerState {
		ON, OFF
	}
}
