// Stand-in for the LIFX Android SDK's LFXNetworkContext; not the real SDK. It keeps whether it is
// connected and holds the collection of all lights.
package lifx.java.android.network_context;

import lifx.java.android.light.LFXLightCollection;

public class LFXNetworkContext {

	private boolean connected;
	private final LFXLightCollection allLightsCollection = new LFXLightCollection();

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public LFXLightCollection getAllLightsCollection() {
		return allLightsCollection;
	}
}
