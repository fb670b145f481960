package au.com.norlenex.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeplayTest {

	private MineMain main;

	@Before
	public void tutorialDone() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("levelProgress", Context.MODE_PRIVATE)
				.edit().putInt("Level_0_4", 2).putInt("lastversion", 36).commit();
	}

	@After
	public void stop() {
		if (main != null)
			Host.destroySurface(main.core);
	}

	private void waitForState(int state, long timeout) throws Exception {
		assertTrue("state " + state + " never came up, top is " + Host.top(main.core),
				Host.waitForScreen(main.core, state, timeout));
	}

	/** From the title screen to the freeplay save slots. */
	private void openSlots() throws Exception {
		main = Host.launch(MineMain.class, null).get();
		Host.createSurface(main.core);
		waitForState(12, 20000);
		Host.tapButton(main.core, 0);
		waitForState(30, 20000);
		Host.tapButton(main.core, 0);
		waitForState(14, 20000);
	}

	private void press(int keyCode) {
		main.core.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.core.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	@Test
	public void aNewGameIsPlayedSavedAtTheCampAndContinued() throws Exception {
		openSlots();
		Host.tapButton(main.core, 0);
		waitForState(24, 20000);
		Host.tapButton(main.core, 1);
		waitForState(4, 60000);
		assertTrue("the freeplay start is told", Host.waitFor(() -> main.core.getConversation().isRunning(), 20000));
		while (main.core.getConversation().isRunning()) {
			Host.tap(main.core, 240, 250);
			Host.waitFor(() -> false, 200);
		}

		while (main.core.getPlayerPosX() > 24) {
			int x = main.core.getPlayerPosX();
			main.core.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
			assertTrue(Host.waitFor(() -> main.core.getPlayerPosX() < x, 20000));
			main.core.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
			Thread.sleep(300);
		}
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForState(11, 20000);
		Host.tapButton(main.core, 0);
		File save = new File(new File(Environment.getExternalStorageDirectory(), "miner2_savegames"), "f_0_1-c.msc");
		assertTrue("camp save writes the slot", Host.waitFor(save::exists, 30000));
		Host.destroySurface(main.core);

		openSlots();
		assertEquals("SLOT 1", Host.labels(Host.top(main.core)).get(0));
		Host.tapButton(main.core, 0);
		waitForState(4, 60000);
		assertEquals(24, main.core.getPlayerPosX());
		assertEquals(4, main.core.getPlayerPosY());
	}
}
