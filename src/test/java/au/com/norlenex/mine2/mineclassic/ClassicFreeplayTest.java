/*
 * Robolectric tests that start the main game at its title screen, open the freeplay screen and
 * check its classic-mode button. With the classic package installed, the button leads on to
 * screens that either start MineClassicMain at a chosen difficulty or delete a slot's save file.
 * Without that package, a toast shows and no activity starts. Each test launches MineMain through
 * Host, creates its surface, then taps buttons by index and waits for the top screen's state,
 * reading the core by reflection. Launched activities are kept in fields so that stop() can
 * destroy their surfaces.
 */
package au.com.norlenex.mine2.mineclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import au.com.norlenex.mine2.Host;
import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.MineMain;
import au.com.norlenex.mine2.mineclassic.filesystem.FileAdaptor;
import au.com.norlenex.mine2.mineclassic.filesystem.SaveGame;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The classic mode as the main game's freeplay screen offers it. */
@RunWith(RobolectricTestRunner.class)
public class ClassicFreeplayTest {

	/**
	 * Set by openFreeplay; stays null in a test that fails before launching.
	 */
	private MineMain main;
	/**
	 * Set only by the test that follows the started intent into the classic game.
	 */
	private MineClassicMain classic;

	@Before
	public void tutorialDone() {
		// Runs before every test, ahead of any launch.
		Host.pastTheTutorial();
	}

	@After
	public void stop() {
		// Each surface is destroyed only if its activity was launched, so a test that stops early
		// or never reaches the classic game still tears down cleanly.
		if (main != null)
			Host.destroySurface(core());
		if (classic != null)
			Host.destroySurface(classic.core);
	}

	/** A device that has the classic game's package installed. */
	private static void installClassicPackage() {
		PackageInfo info = new PackageInfo();
		info.packageName = "au.com.norlenex.mine";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private MineCore core() {
		// MineMain's core is private, so it is read by reflection; this needs main to be launched
		// first.
		return ReflectionHelpers.getField(main, "core");
	}

	private void waitForScreen(int state) throws Exception {
		// Fails after 20000 ms with a message naming the state that never came up.
		assertTrue("screen " + state + " never came up", Host.waitForScreen(core(), state, 20000));
	}

	/** Taps a button of the screen on top and waits until the next screen takes touches. */
	private void tapButton(int index, int nextState) throws Exception {
		Host.tapButton(core(), index);
		waitForScreen(nextState);
	}

	/** From the title screen to the freeplay screen, with its classic button. */
	private void openFreeplay() throws Exception {
		// A null intent launches the main game as from the home screen.
		main = Host.launch(MineMain.class, null).get();
		Host.createSurface(core());
		// 12 is the title screen and 30 is the freeplay screen that button 0 opens.
		waitForScreen(12);
		tapButton(0, 30);
	}

	@Test
	public void aNewGameOnAnEmptySlotStartsTheClassicGameAtTheChosenDifficulty() throws Exception {
		// Must come before openFreeplay so the game finds the package when the classic button is
		// tapped.
		installClassicPackage();
		openFreeplay();
		tapButton(1, 29);
		tapButton(0, 31);
		Host.tapButton(core(), 3);
		// Button 3 starts no game in this activity; it only queues an intent, which the shadow
		// records and the test reads back here.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MineClassicMain.class.getName(), intent.getComponent().getClassName());

		// The recorded intent is handed to a real launch, so whatever extras it carries reach the
		// classic game.
		classic = Host.launch(MineClassicMain.class, intent).get();
		Host.createSurface(classic.core);
		// After createSurface, the classic core's difficulty and saveSlot fields must match the
		// choices tapped on the earlier screens.
		assertEquals("hard", 2, (int) ReflectionHelpers.getField(classic.core, "difficulty"));
		assertEquals(1, (int) ReflectionHelpers.getField(classic.core, "saveSlot"));
		assertTrue("the tutorial question is up", Host.waitFor(
				() -> (int) ReflectionHelpers.getField(classic.core, "inputMode") == 6, 20000));
		long now = SystemClock.uptimeMillis();
		// A down and an up at 90% of the width and height, with the same event time, answer the
		// question at the same corner MineClassicMainTest uses to decline the tutorial.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, 0.9f * Host.WIDTH, 0.9f * Host.HEIGHT, 0);
			classic.core.onTouchEvent(event);
			event.recycle();
		}
		assertTrue("the game's own loop takes the answer", Host.waitFor(
				() -> (int) ReflectionHelpers.getField(classic.core, "inputMode") == 1, 20000));
	}

	@Test
	public void deletingASlotRemovesItsFile() throws Exception {
		// Slot 2 gets a file before launch, so the slot screens show something to delete.
		SaveGame save = new SaveGame();
		save.setId(2);
		assertTrue(FileAdaptor.saveGameFile(save));
		File file = new File(new File(Environment.getExternalStorageDirectory(), "miner2_savegames"), "2.minersave");
		assertTrue(file.exists());
		installClassicPackage();
		openFreeplay();
		tapButton(1, 29);
		Host.tapButton(core(), 4);
		assertTrue("the delete question is asked", Host.waitFor(() -> core().getConversation().isRunning(), 20000));
		// Taps yes again up to 50 times, waiting up to 200 ms after each, and stops as soon as the
		// file is gone, for at most about 10 s in all.
		for (int i = 0; i < 50 && file.exists(); i++) {
			Host.tap(core(), 50, 250);
			Host.waitFor(() -> !file.exists(), 200);
		}
		assertFalse("yes deletes the slot's file", file.exists());
	}

	@Test
	public void withoutTheClassicPackageTheButtonShowsTheMessageAndStartsNothing() throws Exception {
		// No package is installed here, so the classic button must fail.
		openFreeplay();
		Host.tapButton(core(), 1);
		assertTrue("the message shows", Host.waitFor(() -> core().mCurrentToast != null, 20000));
		assertEquals("*RDig Deeper not found", ReflectionHelpers.getField(core().mCurrentToast, "title"));
		// The top screen is still 30, the freeplay screen.
		assertEquals(30, Host.top(core()).getState());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
