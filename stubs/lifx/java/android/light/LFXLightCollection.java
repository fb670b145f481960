// Stand-in for the LIFX Android SDK's all-lights collection; not the real SDK. It keeps the power
// state and colour it is given.
package lifx.java.android.light;

import lifx.java.android.entities.LFXHSBKColor;
import lifx.java.android.entities.LFXTypes.LFXPowerState;

public class LFXLightCollection {

	private LFXPowerState powerState = LFXPowerState.OFF;
	private LFXHSBKColor color;

	public void setPowerState(LFXPowerState powerState) {
		this.powerState = powerState;
	}

	public void setColor(LFXHSBKColor color) {
		this.color = color;
	}

	/** The lights end at the colour; the fade over the duration is not modelled. */
	public void setColorOverDuration(LFXHSBKColor color, long duration) {
		this.color = color;
	}
}
