// Stand-in for the LIFX Android SDK's LFXHSBKColor; not the real SDK. A hue, saturation,
// brightness and kelvin colour.
package lifx.java.android.entities;

public class LFXHSBKColor {

	private final float hue, saturation, brightness;
	private final int kelvin;

	private LFXHSBKColor(float hue, float saturation, float brightness, int kelvin) {
		this.hue = hue;
		this.saturation = saturation;
		this.brightness = brightness;
		this.kelvin = kelvin;
	}

	public static LFXHSBKColor getColor(float hue, float saturation, float brightness, int kelvin) {
		return new LFXHSBKColor(hue, saturation, brightness, kelvin);
	}
}
