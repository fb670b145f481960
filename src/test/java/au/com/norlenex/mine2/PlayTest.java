package au.com.norlenex.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;

import android.view.Menu;
import android.view.MenuItem;

import au.com.norlenex.mine2.framework.MuseumStatus;
import au.com.norlenex.mine2.types.Chunk;
import au.com.norlenex.mine2.types.Dirt;
import au.com.norlenex.mine2.types.InvOre;
import au.com.norlenex.mine2.types.Ore;
import au.com.norlenex.mine2.types.Tile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.util.ReflectionHelpers;

/** Jobs of freeplay: each test starts a new game on slot 1 and plays it with keys, touches and the menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	private MineMain main;

	@Before
	public void startFreeplayGame() throws Exception {
		Host.pastTheTutorial();
		openSlots();
		tapButtonWhenReady(0);
		waitForState(24, 20000);
		tapButtonWhenReady(1);
		waitForState(4, 60000);
		assertTrue("the freeplay start is told", Host.waitFor(() -> main.core.getConversation().isRunning(), 20000));
		finishConversation();
	}

	/** Launches the game and goes from the title screen to the freeplay save slots. */
	private void openSlots() throws Exception {
		main = Host.launch(MineMain.class, null).get();
		Host.createSurface(main.core);
		waitForState(12, 20000);
		tapButtonWhenReady(0);
		waitForState(30, 20000);
		tapButtonWhenReady(0);
		waitForState(14, 20000);
	}

	@After
	public void stop() {
		if (main != null)
			Host.destroySurface(main.core);
	}

	private void waitForState(int state, long timeout) throws Exception {
		assertTrue("state " + state + " never came up, top is " + Host.top(main.core),
				Host.waitFor(() -> Host.top(main.core) != null && Host.top(main.core).getState() == state, timeout));
	}

	/**
	 * Touches and keys count only once the core takes input and no screen change is pending; a new screen is
	 * settled once the status bar has slid back (a screen asked for while it is fully down is never shown).
	 */
	private void waitForInput() throws Exception {
		assertTrue("input never became ready", Host.waitFor(() -> ReflectionHelpers.<Boolean>getField(main.core, "touchReady")
				&& ReflectionHelpers.getField(main.core, "mNextState") == null
				&& ReflectionHelpers.<Float>getField(main.core, "mStatusBarOffset") == 0f, 30000));
	}

	private void tapButtonWhenReady(int index) throws Exception {
		waitForInput();
		Host.tapButton(main.core, index);
	}

	/** Taps the conversation on (answering "no" to any question) until it is over. */
	private void finishConversation() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (main.core.getConversation().isRunning() && System.currentTimeMillis() < end) {
			Host.tap(main.core, 240, 250);
			Host.waitFor(() -> false, 200);
		}
		assertFalse("the conversation never ended", main.core.getConversation().isRunning());
	}

	/** Answers "yes" (the left side of the conversation) until the condition holds. */
	private void answerYesUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		assertTrue(Host.waitFor(() -> main.core.getConversation().isRunning(), 20000));
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call() && System.currentTimeMillis() < end) {
			Host.tap(main.core, 50, 250);
			Host.waitFor(() -> false, 200);
		}
		assertTrue(condition.call());
	}

	private void press(int keyCode) throws Exception {
		waitForInput();
		main.core.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.core.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Presses and lets go of a key as a device hands it to the activity. */
	private void pressOnDevice(int keyCode) throws Exception {
		waitForInput();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** Presses a D-pad key again and again (a dig takes one press a blow) until the condition holds, then lets go. */
	private void hold(int keyCode, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		assertTrue(holds(keyCode, condition, 60000));
	}

	/** Whether the condition comes to hold while the key is pressed again and again for the given time. */
	private boolean holds(int keyCode, java.util.concurrent.Callable<Boolean> condition, long timeout) throws Exception {
		waitForInput();
		long end = System.currentTimeMillis() + timeout;
		while (!condition.call() && System.currentTimeMillis() < end) {
			main.core.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
			Host.waitFor(condition, 700);
		}
		main.core.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		return condition.call();
	}

	/** Walks along the surface into a column. */
	private void walkTo(int column) throws Exception {
		hold(main.core.getPlayerPosX() > column ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT,
				() -> main.core.getPlayerPosX() == column);
	}

	private String toastTitle() {
		return main.core.mCurrentToast == null ? null : ReflectionHelpers.getField(main.core.mCurrentToast, "title");
	}

	private MenuItem menuItem(int id) {
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertTrue("the menu shows in play", main.onPrepareOptionsMenu(menu));
		return menu.findItem(id);
	}

	private Tile tile(int x, int y) {
		Tile[][] grid = ReflectionHelpers.getField(main.core, "mGrid");
		return grid[y][x];
	}

	/**
	 * Rides the lift at column 29 from the surface to the bottom of its shaft (row 9) and steps off to the right, digging
	 * the dirt laid at column 30, onto a floor laid under it (the random map may have hard rock or a cave there).
	 */
	private void goUnderground() throws Exception {
		walkTo(29);
		hold(KeyEvent.KEYCODE_DPAD_DOWN, () -> main.core.getPlayerPosY() == 9);
		tile(30, 9).setImpassableObject(new Dirt(false, (short) 10));
		tile(30, 10).setImpassableObject(new Dirt(false, (short) 10));
		// Walks on into the middle of the tile (the player stops at the rock and only then starts digging).
		hold(KeyEvent.KEYCODE_DPAD_RIGHT, () -> ReflectionHelpers.<Float>getField(main.core, "xOffset") > 30 * 64 + 32);
		// Up and down steer the lift while its controls are still on screen.
		assertTrue(Host.waitFor(() -> ReflectionHelpers.<Integer>getField(main.core, "mLiftControlState") == 0, 20000));
	}

	@Test
	public void upOrDownOnTheFrameAfterSteppingOffTheLiftIsIgnored() throws Exception {
		goUnderground();
		// The frames stop at the moment the player has left the lift while its controls still show.
		Host.destroySurface(main.core);
		ReflectionHelpers.setField(main.core, "mLiftControlState", 1);
		assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
		assertEquals(9, main.core.getPlayerPosY());
	}

	@Test
	public void diggingDownRemovesTheTileBelowAndPutsItsOreInTheBag() throws Exception {
		goUnderground();
		int x = main.core.getPlayerPosX(), y = main.core.getPlayerPosY();
		tile(x, y + 1).setImpassableObject(new Ore(Ore.COAL));
		// A floor under the ore, so that player and ore stop in the hole dug.
		tile(x, y + 2).setImpassableObject(new Dirt(false, (short) 10));
		hold(KeyEvent.KEYCODE_DPAD_DOWN, () -> main.core.getPlayerPosY() > y);
		assertTrue(tile(x, y + 1).isPassable());
		assertTrue("the ore reaches the bag", Host.waitFor(() -> main.core.getInventory().hasOre(Ore.COAL), 20000));
	}

	@Test
	public void theShopBuysTheOreInTheBag() throws Exception {
		main.core.getInventory().addOre(Ore.COAL);
		main.core.getInventory().addOre(Ore.COAL);
		int cash = main.core.getInventory().getCash();
		walkTo(33);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForState(9, 20000);
		assertFalse("the ore left the bag", main.core.getInventory().hasOre(Ore.COAL));
		int paid = cash + 2 * InvOre.getOreValue(Ore.COAL);
		assertTrue("cash " + main.core.getInventory().getCash() + " never reached " + paid,
				Host.waitFor(() -> main.core.getInventory().getCash() == paid, 20000));
	}

	/** Walks into the shop with $1000 more in hand; gives the ladders in the bag. */
	private int enterTheShopWithCash() throws Exception {
		main.core.getInventory().addCash(1000);
		walkTo(33);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForState(9, 20000);
		return main.core.getInventory().getItemCount(105);
	}

	@Test
	public void buyingInTheShopTakesCashAndGivesTheItem() throws Exception {
		int ladders = enterTheShopWithCash();
		waitForInput();
		Host.tapButtonFromBottom(main.core, 0);
		assertTrue("cash was taken", Host.waitFor(() -> main.core.getInventory().getCash() < 1000, 20000));
		assertEquals("the first item on sale, a ladder, is in the bag", ladders + 1, main.core.getInventory().getItemCount(105));
	}

	@Test
	public void onePressOfTheKeyOnTheFocusedBuyButtonBuysOne() throws Exception {
		int ladders = enterTheShopWithCash();
		pressOnDevice(KeyEvent.KEYCODE_DPAD_DOWN);
		pressOnDevice(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("one ladder more", ladders + 1, main.core.getInventory().getItemCount(105));
	}

	@Test
	public void theMuseumTakesTheArtifactsInTheBag() throws Exception {
		main.core.getInventory().addOre(Ore.ARROWHEAD);
		walkTo(19);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForState(10, 20000);
		assertFalse(main.core.getInventory().hasOre(Ore.ARROWHEAD));
		assertTrue("the museum has the arrowhead",
				ReflectionHelpers.<MuseumStatus>getField(main.core, "museum").itemHasBeenFound(Ore.ARROWHEAD));
	}

	@Test
	public void aBlowOfTheBurningPickaxeOnATileEmptiedMeanwhileEndsTheDig() throws Exception {
		goUnderground();
		main.core.getInventory().setPickaxeOnFire(true);
		waitForInput();
		main.core.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue("the blow down is raised", Host.waitFor(() -> ReflectionHelpers.<Integer>getField(main.core, "mCurrentAction") == 8, 5000));
		main.core.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		// The floor goes before the blow lands.
		tile(30, 10).removeImpassableObject();
		assertTrue("the dig ends", Host.waitFor(() -> ReflectionHelpers.<Integer>getField(main.core, "mCurrentAction") == 0, 5000));
	}

	@Test
	public void aBurningSignBurnsAway() throws Exception {
		goUnderground();
		assertTrue(main.core.placeSign());
		// Heat that leaves it one point of health sets it alight.
		tile(30, 9).getPassableObject(14).heatUp(99, main.core);
		assertTrue("the sign burns away", Host.waitFor(() -> !tile(30, 9).hasPassableObject(14), 10000));
	}

	@Test
	public void aConversationLineWithAPointerIsShownAndEnds() throws Exception {
		main.core.startConversation(new String[] {"SM<>;240;200;Over here"});
		finishConversation();
	}

	@Test
	public void theLadderKeyPlacesALadderFromTheBag() throws Exception {
		goUnderground();
		int ladders = main.core.getInventory().getItemCount(105);
		press(KeyEvent.KEYCODE_CTRL_LEFT);
		assertTrue(tile(30, 9).hasLadder());
		assertEquals(ladders - 1, main.core.getInventory().getItemCount(105));
	}

	@Test
	public void aMedikitUsedFromTheInventoryRestoresStaminaAndIsUsedUp() throws Exception {
		main.core.getInventory().subractStamina(50, false);
		press(KeyEvent.KEYCODE_SHIFT_LEFT);
		waitForState(3, 20000);
		waitForInput();
		Host.tap(main.core, 175, 60);
		waitForState(4, 20000);
		assertEquals(1, main.core.getInventory().getItemCount(103));
		assertEquals(main.core.getInventory().getMaxStamina(), main.core.getInventory().getStamina(), 0.01f);
	}

	@Test
	public void thePickaxeLockedFromTheMenuDigsNothing() throws Exception {
		goUnderground();
		assertEquals("Disable Pickaxe", menuItem(2).getTitle().toString());
		Shadows.shadowOf(main).clickMenuItem(2);
		assertEquals("*RPickaxe disabled*W", toastTitle());
		assertEquals("Enable Pickaxe", menuItem(2).getTitle().toString());
		assertFalse("nothing dug below", holds(KeyEvent.KEYCODE_DPAD_DOWN, () -> tile(30, 10).isPassable(), 3000));
		assertEquals(9, main.core.getPlayerPosY());
	}

	@Test
	public void rescueMeFromTheMenuBringsThePlayerBackToTheSurfaceWithoutTheOre() throws Exception {
		goUnderground();
		main.core.getInventory().addOre(Ore.COAL);
		Shadows.shadowOf(main).clickMenuItem(1);
		answerYesUntil(() -> main.core.getPlayerPosY() == 4);
		assertFalse("gems are lost", main.core.getInventory().hasOre(Ore.COAL));
	}

	@Test
	public void backAndYesQuitsTheLevelToTheMenu() throws Exception {
		pressOnDevice(KeyEvent.KEYCODE_BACK);
		answerYesUntil(() -> Host.top(main.core).getState() != 4);
		assertEquals("back at the freeplay slots", 14, Host.top(main.core).getState());
	}

	@Test
	public void theMapKeyOpensTheMap() throws Exception {
		press(KeyEvent.KEYCODE_M);
		waitForState(5, 20000);
	}

	@Test
	public void theCampOpensCharacterAndStatistics() throws Exception {
		walkTo(24);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForState(11, 20000);
		tapButtonWhenReady(1);
		waitForState(17, 20000);
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitForState(11, 20000);
		tapButtonWhenReady(2);
		waitForState(18, 20000);
	}

	/** Saves slot 1 at the camp; gives its core save file once written. */
	private File saveAtTheCamp() throws Exception {
		walkTo(24);
		press(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForState(11, 20000);
		tapButtonWhenReady(0);
		File save = new File(new File(Environment.getExternalStorageDirectory(), "miner2_savegames"), "f_0_1-c.msc");
		assertTrue("camp save writes the slot", Host.waitFor(save::exists, 30000));
		return save;
	}

	@Test
	public void theCampSavesTheSlotAndContinuingLoadsIt() throws Exception {
		File save = saveAtTheCamp();
		Host.destroySurface(main.core);

		openSlots();
		assertEquals("SLOT 1", Host.labels(Host.top(main.core)).get(0));
		tapButtonWhenReady(0);
		waitForState(4, 60000);
		assertEquals(24, main.core.getPlayerPosX());
		assertEquals(4, main.core.getPlayerPosY());
	}

	@Test
	public void aSlotFileThatAnotherAppReplacedIsRefusedAndTheFreeplayMenuComesBack() throws Exception {
		File save = saveAtTheCamp();
		Host.destroySurface(main.core);

		openSlots();
		// The shared folder is open to other apps: one writes its own object over the listed slot.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(save))) {
			out.writeObject(new Date());
		}
		tapButtonWhenReady(0);
		assertTrue("the load ends with an error", Host.waitFor(() -> "*RError".equals(toastTitle()), 30000));
		assertEquals("the class is refused as unreadable", "SD card read error", ReflectionHelpers.getField(main.core.mCurrentToast, "message"));
		waitForState(30, 20000);
	}

	@Test
	public void deletingASlotRemovesAllItsMapChunksThoughOneWasNeverWritten() throws Exception {
		File dir = saveAtTheCamp().getParentFile();
		Chunk[][] chunks = ReflectionHelpers.getField(main.core, "mChunks");
		String last = "f_0_1-" + (chunks.length - 1) + "_" + (chunks[0].length - 1) + ".msv";
		assertTrue("camp save writes the map", Host.waitFor(() -> new File(dir, last).exists(), 30000));
		Host.destroySurface(main.core);
		// A save only writes the chunks that changed, so the first one may never have been written.
		assertTrue(new File(dir, "f_0_1-0_0.msv").delete());

		openSlots();
		tapButtonWhenReady(3);
		answerYesUntil(() -> !new File(dir, "f_0_1-c.msc").exists());
		assertEquals(0, dir.list((directory, name) -> name.startsWith("f_0_1-")).length);
	}
}
