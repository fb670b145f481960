package au.com.norlenex.mine2.mineclassic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import au.com.norlenex.mine2.Host;
import au.com.norlenex.mine2.mineclassic.types.KnapSack;
import au.com.norlenex.mine2.mineclassic.types.Tile;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The classic game as LoadSaveGameClassicState starts it: a save slot and a difficulty. */
@RunWith(RobolectricTestRunner.class)
public class MineClassicMainTest {

	private MineClassicMain classic;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		if (classic != null)
			Host.destroySurface(classic.core);
	}

	/** Starts slot 1 and waits until the game's own loop has run init. */
	private MineCore start() throws Exception {
		return start(null);
	}

	/** As start(), for a mission game with the given aim (none: null). */
	private MineCore start(GameSettings aim) throws Exception {
		if (classic != null)
			Host.destroySurface(classic.core);
		Intent intent = new Intent();
		intent.setClassName("au.com.norlenex.mine2", "au.com.norlenex.mine2.mineclassic.MineClassicMain");
		intent.putExtra("saveSlot", 1);
		intent.putExtra("difficulty", 0);
		intent.putExtra("gamesettings", aim);
		classic = Host.launch(MineClassicMain.class, intent).get();
		Host.createSurface(classic.core);
		assertTrue("init never ran", Host.waitFor(() -> bag().BAG_ITEMS != null, 20000));
		return classic.core;
	}

	private <T> T field(String name) {
		return ReflectionHelpers.getField(classic.core, name);
	}

	private KnapSack bag() {
		return field("knapSack");
	}

	private Tile[][] grid() {
		return field("grid");
	}

	private int x() {
		return field("playerCorseX");
	}

	private int y() {
		return field("playerCorseY");
	}

	/** Taps the screen at a fraction of its width and height. */
	private void tap(float fx, float fy) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent event = MotionEvent.obtain(now, now, action, fx * Host.WIDTH, fy * Host.HEIGHT, 0);
			classic.core.onTouchEvent(event);
			event.recycle();
		}
	}

	private void key(int keyCode) {
		classic.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	/**
	 * Presses a key until the game has taken it. The game reads its input on its own thread and
	 * clears it at the end of a frame, so a key pressed mid-frame can be lost, as on a device.
	 */
	private void press(int keyCode, Callable<Boolean> taken) throws Exception {
		for (int i = 0; i < 30 && !taken.call(); i++) {
			Host.waitFor(() -> (float) field("animating") == 0, 2000);
			key(keyCode);
			Host.waitFor(() -> taken.call() || (int) field("input") == 0, 1000);
		}
		assertTrue(taken.call());
	}

	private void walk(int keyCode, int toX) throws Exception {
		press(keyCode, () -> x() == toX);
	}

	/**
	 * A new game: declines the tutorial, walks right along the surface to the tunnel past the mine
	 * entrance and digs down into a gold tile placed below it until it breaks, then drops into the
	 * hole.
	 */
	private void digGoldBelowTheEntrance() throws Exception {
		declineTheTutorial();
		for (int toX = 19; toX <= 23; toX++)
			walk(KeyEvent.KEYCODE_DPAD_RIGHT, toX);
		grid()[4][23].setType(Tile.TILE_GOLD, grid());
		press(KeyEvent.KEYCODE_DPAD_DOWN, () -> grid()[4][23].getType() != Tile.TILE_GOLD);
		assertTrue("the first find is told in a message bubble", Host.waitFor(() -> (int) field("inputMode") == 5, 2000));
		while ((int) field("inputMode") != 1) {
			tap(0.9f, 0.9f);
			Host.waitFor(() -> (int) field("input") == 0, 1000);
		}
		Host.waitFor(() -> y() > 3 && (float) field("animating") == 0, 3000);
	}

	private void declineTheTutorial() throws Exception {
		assertEquals("a new game asks about the tutorial", 6, (int) field("inputMode"));
		tap(0.9f, 0.9f);
		assertTrue(Host.waitFor(() -> (int) field("inputMode") == 1, 20000));
	}

	/** Steps up into the camp from column 19 and saves there. */
	private void saveAtTheCamp() throws Exception {
		File save = new File(new File(Environment.getExternalStorageDirectory(), "miner2_savegames"), "1.minersave");
		press(KeyEvent.KEYCODE_DPAD_UP, () -> (int) field("inputMode") == 4);
		tap(0.1f, 0.9f);
		assertTrue("the camp saves", Host.waitFor(() -> save.exists() && (int) field("inputMode") == 1, 20000));
	}

	@Test
	public void diggingDownAndMovingChangeTheGridAndTheBag() throws Exception {
		start();
		float stamina = field("stamina");
		digGoldBelowTheEntrance();
		assertEquals(Tile.TILE_TUNNEL, grid()[4][23].getType());
		assertEquals("the gold is in the bag", 9, bag().getFreeSpace());
		assertEquals(Tile.TILE_GOLD, bag().getLastOre().getType());
		assertTrue("digging costs stamina", (float) field("stamina") < stamina);
		assertTrue("the miner drops into the hole", y() > 3);
	}

	@Test
	public void theCampSavesTheSlotAndLoadingBringsTheGridAndBagBack() throws Exception {
		start();
		digGoldBelowTheEntrance();
		// ladders back up out of the hole
		while (y() > 3) {
			int fromY = y();
			press(KeyEvent.KEYCODE_DPAD_CENTER, () -> y() < fromY);
		}
		for (int toX = 22; toX >= 19; toX--)
			walk(KeyEvent.KEYCODE_DPAD_LEFT, toX);
		saveAtTheCamp();

		int[][] saved = types(grid());
		int ladders = bag().BAG_ITEMS[1].getNumber();
		start();
		assertArrayEquals(saved, types(grid()));
		assertEquals(9, bag().getFreeSpace());
		assertEquals(Tile.TILE_GOLD, bag().getLastOre().getType());
		assertEquals("the ladders left after climbing out", ladders, bag().BAG_ITEMS[1].getNumber());
	}

	@Test
	public void aSignOnASupportedTileComesBackFromTheSaveAsASign() throws Exception {
		start();
		declineTheTutorial();
		Tile sign = grid()[10][24];
		sign.setType(Tile.TILE_SIGN, grid());
		sign.setHasSupport(true);
		sign.setDiscovered(true);
		walk(KeyEvent.KEYCODE_DPAD_RIGHT, 19);
		saveAtTheCamp();
		start();
		assertEquals(Tile.TILE_SIGN, grid()[10][24].getType());
		assertEquals(Tile.GFX_SIGN_WARNING, grid()[10][24].getSprite());
	}

	@Test
	public void aTimedAimsClockRunsDown() throws Exception {
		start(new GameSettings(1, "Gold rush", GameSettings.AIM_SPEED_GOLD, 30, 60, 90, "Dig gold fast", 0, Tile.TILE_GOLD,
				GameSettings.CONDITION_NONE));
		assertTrue("the clock runs", Host.waitFor(() -> (long) field("timeLeft") < 89000, 5000));
	}

	@Test
	public void backOnTheMapReturnsToPlayWithTheBackpackClosed() throws Exception {
		start();
		declineTheTutorial();
		tap(0.9f, 0.1f);
		assertTrue("the map opens", Host.waitFor(() -> (int) field("inputMode") == 9, 2000));
		key(KeyEvent.KEYCODE_BACK);
		assertTrue("Back closes the map", Host.waitFor(() -> (int) field("inputMode") == 1, 5000));
		Thread.sleep(500);
		assertEquals("the backpack stays closed", 1, (int) field("inputMode"));
	}

	private static int[][] types(Tile[][] grid) {
		int[][] types = new int[grid.length][grid[0].length];
		for (int y = 0; y < grid.length; y++)
			for (int x = 0; x < grid[0].length; x++)
				types[y][x] = grid[y][x].getType();
		return types;
	}
}
