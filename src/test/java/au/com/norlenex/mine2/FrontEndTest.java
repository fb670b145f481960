/*
 * Launches MineMain with storage mounted, the tutorial done and one mission level recorded as
 * progress, fires the surface callbacks and waits for the title screen, state 12, before each
 * test. Each test taps title buttons by index through Host, then checks the state on top of the
 * core's stack, the toast the core holds, or the levelProgress preferences. The surface is
 * destroyed after each test so its render thread stops.
 */
package au.com.norlenex.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import au.com.norlenex.mine2.tools.SpriteHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Jobs of the title screen: quitting, the reference manual, mission packs and resetting mission progress in the options. */
@RunWith(RobolectricTestRunner.class)
public class FrontEndTest {

	private MineMain main;

	@Before
	public void openTitle() throws Exception {
		Host.pastTheTutorial();
		// Gives the reset test mission progress beyond the tutorial's Level_0_4 entry, so it can
		// see what is deleted and what is kept.
		progress().edit().putInt("Level_1_3", 2).commit();
		main = Host.launch(MineMain.class, null).get();
		// The game's render thread starts only from these callbacks; without them no state comes
		// up and the wait below fails.
		Host.createSurface(main.core);
		waitForState(12, 20000);
	}

	@After
	public void stop() {
		Host.destroySurface(main.core);
	}

	private static SharedPreferences progress() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("levelProgress", Context.MODE_PRIVATE);
	}

	private void waitForState(int state, long timeout) throws Exception {
		// The failure message names the state that is on top, which shows where the flow stopped.
		assertTrue("state " + state + " never came up, top is " + Host.top(main.core),
				Host.waitFor(() -> Host.top(main.core) != null && Host.top(main.core).getState() == state, timeout));
	}

	/** The core drops touches until its start is done (the title shows before that). */
	private void tapButtonWhenReady(int index) throws Exception {
		assertTrue(Host.waitFor(() -> ReflectionHelpers.<Boolean>getField(main.core, "touchReady"), 30000));
		Host.tapButton(main.core, index);
	}

	@Test
	public void freeplayWithTheStorageUnmountedSaysACardIsNeeded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		tapButtonWhenReady(0);
		assertTrue("a toast tells why", main.core.mCurrentToast != null);
		assertEquals("You need an SD card to play Gem Miner 2", ReflectionHelpers.getField(main.core.mCurrentToast, "message"));
		// A condition that never holds just pumps the main looper for 500 ms, giving any queued
		// state change time to show before the title is checked again.
		Host.waitFor(() -> false, 500);
		assertEquals(12, Host.top(main.core).getState());
	}

	@Test
	public void quitOnTheTitleFinishesTheActivity() throws Exception {
		tapButtonWhenReady(6);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theReferenceManualOpensAChapterAndTurnsItsPages() throws Exception {
		tapButtonWhenReady(5);
		waitForState(27, 20000);
		tapButtonWhenReady(4);
		assertEquals("ores and gems", 4, (int) ReflectionHelpers.<Integer>getField(Host.top(main.core), "mChapter"));
		tapButtonWhenReady(7);
		assertEquals("next page", 1, (int) ReflectionHelpers.<Integer>getField(Host.top(main.core), "mPage"));
	}

	@Test
	public void aNewRainforestFreeplayGameDigsRainforestDirt() throws Exception {
		progress().edit().putInt("Level_21_15_b", 1).commit();
		// Each pair is a screen id and the button index to tap on it; waitForScreen also waits
		// until no state change is pending and no sprites are loading, so each tap lands on a
		// ready screen.
		for (int[] screenAndButton : new int[][] {{12, 0}, {30, 0}, {14, 0}, {34, 1}, {24, 1}}) {
			assertTrue(Host.waitForScreen(main.core, screenAndButton[0], 20000));
			Host.tapButton(main.core, screenAndButton[1]);
		}
		waitForState(4, 60000);
		// The game is ready once the shared dirt sprite uses the rainforest dirt texture.
		assertTrue(Host.waitFor(() -> SpriteHandler.raindirt != null
				&& SpriteHandler.dirt.getTexture() == SpriteHandler.raindirt.getTexture(), 30000));
	}

	@Test
	public void resettingMissionProgressKeepsOnlyTheTutorial() throws Exception {
		tapButtonWhenReady(4);
		waitForState(25, 20000);
		tapButtonWhenReady(6);
		assertTrue("the reset is asked", Host.waitFor(() -> main.core.getConversation().isRunning(), 20000));
		// The confirmation may not take the first tap, so "yes" is tapped every 200 ms until the
		// key is gone or 10 seconds pass.
		long end = System.currentTimeMillis() + 10000;
		while (progress().contains("Level_1_3") && System.currentTimeMillis() < end) {
			Host.tap(main.core, 50, 250); // "yes" is on the left
			Host.waitFor(() -> false, 200);
		}
		assertFalse(progress().contains("Level_1_3"));
		// The tutorial entry set by pastTheTutorial survives the reset with its value of 2.
		assertEquals(2, progress().getInt("Level_0_4", 0));
		assertEquals("*RMission progress deleted!", ReflectionHelpers.getField(main.core.mCurrentToast, "title"));
	}

	@Test
	public void anUnboughtMissionPackTriesThePurchaseAndStaysLocked() throws Exception {
		tapButtonWhenReady(3);
		waitForState(32, 20000);
		tapButtonWhenReady(0);
		assertEquals("Billing system unavailable!", ReflectionHelpers.getField(main.core.mCurrentToast, "message"));
		Host.waitFor(() -> false, 500);
		assertEquals(32, Host.top(main.core).getState());
	}
}
