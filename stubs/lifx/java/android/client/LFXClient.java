// Stand-in for the LIFX Android SDK's LFXClient; not the real SDK. One shared client with one
// local network context, standing in for the lights on the local network.
package lifx.java.android.client;

import android.content.Context;

import lifx.java.android.network_context.LFXNetworkContext;

public class LFXClient {

	private static LFXClient sharedInstance;

	private final LFXNetworkContext localNetworkContext = new LFXNetworkContext();

	private LFXClient() {
	}

	public static synchronized LFXClient getSharedInstance(Context context) {
		if (sharedInstance == null) {
			sharedInstance = new LFXClient();
		}
		return sharedInstance;
	}

	public LFXNetworkContext getLocalNetworkContext() {
		return localNetworkContext;
	}
}
