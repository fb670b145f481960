/*
 * Exercises the options screen: the setup launches MineMain, waits for the title screen (state
 * 12), taps label 4, OPTIONS, and waits for state 25. Each test then taps option buttons and
 * checks the GM2Options preferences, a core field or the toast.
 */
package au.com.norlenex.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;


import lifx.java.android.client.LFXClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private MineMain main;

	@Before
	public void openOptions() throws Exception {
		main = Host.launch(MineMain.class, null).get();
		Host.createSurface(main.core);
		assertTrue(Host.waitForScreen(main.core, 12, 20000));
		Host.tapButton(main.core, 4);
		assertTrue(Host.waitForScreen(main.core, 25, 20000));
	}

	@After
	public void stop() {
		Host.destroySurface(main.core);
	}

	@Test
	public void soundAndVibrationChoicesAreStoredAndAppliedOnBack() throws Exception {
		// Buttons 2 and 3 turn sound and vibration off from their default on, and button 0 leaves;
		// after returning to state 12 both stored flags read false and the core's private sound
		// flag is off too.
		Host.tapButton(main.core, 2);
		Host.tapButton(main.core, 3);
		Host.tapButton(main.core, 0);
		assertTrue(Host.waitForScreen(main.core, 12, 20000));
		SharedPreferences options = main.getSharedPreferences("GM2Options", Context.MODE_PRIVATE);
		assertFalse(options.getBoolean("sound", true));
		assertFalse(options.getBoolean("vibration", true));
		assertFalse((Boolean) ReflectionHelpers.getField(main.core, "mSoundEnabled"));
	}

	@Test
	public void theBackKeyStoresTheChoices() throws Exception {
		Host.tapButton(main.core, 2);
		// Only sound is changed here, and the back key, sent down then up through the activity,
		// must store it just as button 0 does.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(Host.waitForScreen(main.core, 12, 20000));
		assertFalse(main.getSharedPreferences("GM2Options", Context.MODE_PRIVATE).getBoolean("sound", true));
	}

	@Test
	public void turningLifxOnConnectsToTheLightsAndOffDisconnects() throws Exception {
		// Two taps on button 1 reach the connected state and a third disconnects; each step is
		// checked through the shared LIFX client and the current toast's title.
		Host.tapButton(main.core, 1);
		Host.tapButton(main.core, 1);
		assertTrue(LFXClient.getSharedInstance(main).getLocalNetworkContext().isConnected());
		assertEquals("*HLIFX enabled!", ReflectionHelpers.getField(main.core.mCurrentToast, "title"));
		Host.tapButton(main.core, 1);
		assertFalse(LFXClient.getSharedInstance(main).getLocalNetworkContext().isConnected());
		assertEquals("*HDisconnected from lifx", ReflectionHelpers.<String>getField(main.core.mCurrentToast, "title"));
	}
}
