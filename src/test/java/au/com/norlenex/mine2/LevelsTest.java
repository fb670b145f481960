package au.com.norlenex.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import au.com.norlenex.mine2.billing.PaidPlayer;
import au.com.norlenex.mine2.framework.LevelPin;
import au.com.norlenex.mine2.framework.LevelSpecification;
import au.com.norlenex.mine2.framework.ShopStatus;
import au.com.norlenex.mine2.tools.StatKeeper;
import au.com.norlenex.mine2.tools.objectives.Objective;
import au.com.norlenex.mine2.tools.objectives.TimeObjective;
import au.com.norlenex.mine2.types.InventoryItem;
import au.com.norlenex.mine2.types.Ore;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The levels that LevelPin names, played through MineMain: they load from their pins, and each
 * objective type is completed by the game's own rules in the level that uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

	private static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, ACT = KeyEvent.KEYCODE_DPAD_CENTER;

	private MineMain main;
	private MineCore core;

	/** A player past the tutorial who has bought both mission packs. */
	@Before
	public void startToTitle() throws Exception {
		Host.pastTheTutorial();
		PaidPlayer.owns("gm2_mp_rain_1", "gm2_mp_mine_1");
		main = Host.launch(MineMain.class, null).get();
		core = main.core;
		Host.createSurface(core);
		assertTrue(Host.waitForScreen(core, 12, 20000));
	}

	@After
	public void stop() {
		Host.destroySurface(core);
		PaidPlayer.clear();
	}

	// --- the host's hands: keys as a keyboard gives them, and the level started as its pin does --

	private void key(int code, int action) {
		main.dispatchKeyEvent(new KeyEvent(action, code));
	}

	private void press(int code) {
		key(code, KeyEvent.ACTION_DOWN);
		key(code, KeyEvent.ACTION_UP);
	}

	private int subState() {
		return ReflectionHelpers.getField(core, "mMainSubState");
	}

	/** Holds a direction key (0: none) until the condition holds, reading through conversations. */
	private void hold(int code, Callable<Boolean> until) throws Exception {
		long end = System.currentTimeMillis() + 90000;
		boolean held = false;
		while (!until.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			if (subState() == 8) {
				if (held)
					key(code, KeyEvent.ACTION_UP);
				held = false;
				boolean question = ReflectionHelpers.getField(core.getConversation(), "isQuestion");
				press(question ? LEFT : ACT);
			} else if (code != 0 && !held) {
				key(code, KeyEvent.ACTION_DOWN);
				held = true;
			}
			Host.waitFor(() -> false, 50);
		}
		if (held)
			key(code, KeyEvent.ACTION_UP);
	}

	private int x() {
		return core.getPlayerPosX();
	}

	private int y() {
		return core.getPlayerPosY();
	}

	private void walkTo(int x) throws Exception {
		hold(x > x() ? RIGHT : LEFT, () -> x() == x);
	}

	/** Digs (or climbs) straight down to row y. */
	private void down(int y) throws Exception {
		hold(DOWN, () -> y() >= y);
	}

	private int ores(int type) {
		Integer count = core.getInventory().getOres().get(type);
		return count == null ? 0 : count;
	}

	/** Digs along the row in the direction given until the condition holds, then climbs out. */
	private void dig(int direction, Callable<Boolean> until) throws Exception {
		hold(direction, until);
		walkTo(29);
		up(4);
	}

	/** Climbs to row y, putting up a ladder on each row first. */
	private void up(int y) throws Exception {
		while (y() > y) {
			int row = y();
			press(KeyEvent.KEYCODE_CTRL_LEFT);
			hold(UP, () -> y() < row);
		}
	}

	/** Lets the game run for a while, reading through any conversation. */
	private void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		hold(0, () -> System.currentTimeMillis() > end && subState() != 8);
	}

	/** Uses an item as the inventory screen does: open it, touch the item's slot. */
	private void use(int type) throws Exception {
		settle(300);
		press(KeyEvent.KEYCODE_SHIFT_LEFT);
		assertTrue(Host.waitFor(() -> Host.top(core).getState() == 3, 20000));
		Host.waitFor(() -> false, 500);
		for (int p = 0; p < 2; p++)
			for (int sy = 0; sy < 3; sy++)
				for (int sx = 0; sx < 2; sx++) {
					InventoryItem item = core.getInventory().getItem(p, sx, sy);
					if (item != null && item.getType() == type) {
						boolean tech = core.getTheme() == 11;
						float cx = tech ? 40 + sx * 105 + 50 + (p == 0 ? 10 : 190) : 40 + sx * 90 + 45 + p * 190;
						float cy = tech ? 18 + sy * 70 + 35 + 15 : 18 + sy * 85 + 40;
						Host.tap(core, cx, cy);
						Host.waitFor(() -> Host.top(core).getState() == 4, 20000);
						return;
					}
				}
		throw new AssertionError("no item " + type);
	}

	/** Walks into the shop, which buys the bag's ores, then buys one of each type given. */
	private void shop(int... types) throws Exception {
		walkTo(33);
		press(ACT);
		assertTrue(Host.waitFor(() -> Host.top(core).getState() == 9, 20000));
		ShopStatus shop = ReflectionHelpers.getField(Host.top(core), "shop");
		for (int type : types) {
			Host.waitFor(() -> false, 1500);
			assertTrue("the bag is sold", Host.waitFor(() -> !ReflectionHelpers.<Boolean>getField(shop, "mQueueing"), 30000));
			while (true) {
				int[] items = shop.getItemTypeArray();
				float offset = ReflectionHelpers.getField(shop, "mCurrentOffset");
				int gap = ReflectionHelpers.getStaticField(ShopStatus.class, "ITEM_GAP");
				int pos = (int) offset / gap;
				if (items[pos] == type)
					break;
				if (pos == items.length - 1)
					while ((int) (float) ReflectionHelpers.getField(shop, "mCurrentOffset") / gap > 0)
						press(LEFT);
				else
					press(RIGHT);
			}
			Host.tapButtonFromBottom(core, 0);
		}
		Host.waitFor(() -> false, 1500);
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(Host.waitFor(() -> Host.top(core).getState() == 4, 20000));
	}

	/**
	 * Opens a chapter's adventure screen as its menu does; a mission pack through the title's
	 * Mission Packs, the pack and its difficulty.
	 */
	private void enterChapter(int chapter) throws Exception {
		if (chapter > 20) {
			Host.tapButton(core, 3);
			assertTrue(Host.waitForScreen(core, 32, 20000));
			Host.tapButton(core, chapter % 10 == 1 ? 0 : 1);
			assertTrue(Host.waitForScreen(core, 37, 20000));
			Host.tapButton(core, chapter > 30 ? 1 : 0);
		} else
			core.changeState(15, chapter);
		assertTrue("chapter " + chapter, Host.waitFor(() -> Host.top(core).getState() == 15
				&& !(boolean) ReflectionHelpers.getField(core, "pleaseLoadSprites"), 20000));
	}

	/** The level is up: the game screen on top, with nothing queued to replace it. */
	private boolean playing() {
		return Host.top(core).getState() == 4 && ReflectionHelpers.getField(core, "mNextState") == null;
	}

	private void play(int chapter, int level) throws Exception {
		enterChapter(chapter);
		LevelSpecification spec = LevelPin.populateLevelSpecification(chapter, level, false);
		core.startMainGame(level, chapter, spec, true, null);
		assertTrue(Host.waitFor(this::playing, 30000));
		settle(800);
		walkTo(29);
	}

	/** Digs the level's gold out beside the way down, sells it and buys the items given. */
	private void buyWithGold(int gold, int... types) throws Exception {
		down(6);
		dig(RIGHT, () -> ores(12) >= gold);
		shop(types);
		walkTo(29);
	}

	/** Buys one of the item for each row with the level's gold, then uses it on those rows. */
	private void buyAndUseOnRows(int gold, int type, int... rows) throws Exception {
		int[] types = new int[rows.length];
		Arrays.fill(types, type);
		buyWithGold(gold, types);
		useOnRows(type, rows);
		assertPrimaryDone();
	}

	/** Uses an item on each of the rows given, going down the way down. */
	private void useOnRows(int type, int... rows) throws Exception {
		for (int row : rows) {
			down(row);
			use(type);
		}
	}

	/** Digs sideways until the bag holds the item, then goes back to the way down and uses it. */
	private void fetchAndUse(int direction, int type) throws Exception {
		hold(direction, () -> core.getInventory().getItemCount(type) > 0);
		walkTo(29);
		use(type);
	}

	private Objective[] secondaries() {
		return core.getStats().getSecondaryObjectives();
	}

	private int progress(String key) {
		return main.getSharedPreferences("levelProgress", Context.MODE_PRIVATE).getInt(key, 0);
	}

	private void assertPrimaryDone() throws Exception {
		hold(0, () -> core.getStats().getPrimaryObjective().isComplete());
	}

	// --- the tests ------------------------------------------------------------------------------

	@Test
	public void everyLevelLoadsFromItsPinAndEachChapterStartsFromItsAdventureScreen() throws Exception {
		int[][] chapters = {{0, 5}, {1, 20}, {2, 24}, {3, 8}, {11, 5}, {12, 5}, {13, 5}, {21, 16}, {31, 16}, {22, 17}, {32, 17}};
		for (int[] chapter : chapters) {
			while (Host.top(core).getState() != 12)
				core.popState();
			enterChapter(chapter[0]);
			Host.tapButton(core, 0);
			assertTrue(Host.waitFor(this::playing, 30000));
			assertEquals(LevelPin.populateLevelSpecification(chapter[0], 0, false).getXmlId(), core.getLevelSpec().getXmlId());
			for (int level = 1; level < chapter[1]; level++) {
				LevelSpecification spec = LevelPin.populateLevelSpecification(chapter[0], level, false);
				if (spec.isCutScene())
					continue;
				core.startMainGame(level, chapter[0], spec, true, null);
				assertTrue(chapter[0] + "/" + level, Host.waitFor(this::playing, 30000));
			}
		}
	}

	/** The player has done the whole tutorial and replays its level 3: level 4 stays done. */
	@Test
	public void rescueFindsTheTrappedMinerAndTheReplayKeepsTheNextLevelDone() throws Exception {
		play(0, 3);
		down(9);
		press(ACT);
		assertPrimaryDone();
		hold(0, () -> progress("Level_0_3") == 2);
		assertEquals(2, progress("Level_0_4"));
	}

	@Test
	public void frozenMinerIsThawedWithSaltDugBesideHim() throws Exception {
		play(1, 11);
		down(9);
		fetchAndUse(LEFT, 122);
		assertPrimaryDone();
	}

	@Test
	public void lostPendantIsDugUpAndGivenBack() throws Exception {
		play(1, 18);
		down(9);
		fetchAndUse(RIGHT, 135);
		assertPrimaryDone();
	}

	@Test
	public void termiteNestsAreSprayed() throws Exception {
		play(2, 3);
		useOnRows(121, 8, 11, 14);
		assertPrimaryDone();
	}

	@Test
	public void firesAreFloodedFromTheirWaterPockets() throws Exception {
		play(2, 10);
		down(13);
		assertPrimaryDone();
	}

	@Test
	public void floodIsPumpedAway() throws Exception {
		play(2, 15);
		down(9);
		use(116);
		assertPrimaryDone();
	}

	@Test
	public void seedlingsGrowOnceTheWaterReachesThem() throws Exception {
		play(3, 6);
		down(13);
		assertPrimaryDone();
	}

	@Test
	public void reachingTheStoreInTimeWithoutRescueEarnsAllThreeStars() throws Exception {
		play(1, 17);
		down(13);
		assertPrimaryDone();
		hold(0, () -> progress("Level_1_17_b") == 3);
	}

	@Test
	public void depthReachedWithFewLaddersAndAfterOneTrapKeepsTheLimits() throws Exception {
		play(2, 7);
		down(19);
		hold(0, () -> progress("Level_2_7_b") == 3);
		play(1, 3);
		down(10);
		hold(LEFT, () -> core.getGrid()[10][28].hasPassableObject(25));
		walkTo(29);
		down(19);
		hold(0, () -> progress("Level_1_3_b") == 3);
	}

	@Test
	public void coalIsDugThenSoldAtTheShop() throws Exception {
		play(1, 0);
		down(6);
		// The objective counts finds, which a rich seam puts more of into the bag than it counts.
		dig(RIGHT, () -> core.getStats().getPrimaryObjective().isComplete());
		shop();
		hold(0, () -> progress("Level_1_0_b") == 3);
	}

	@Test
	public void shopPurchasesEarnLoyaltyPointsAndBuyTheWantedTool() throws Exception {
		play(2, 19);
		buyWithGold(2, 105, 105, 105, 105);
		assertPrimaryDone();
		play(2, 20);
		buyWithGold(3, 115);
		assertPrimaryDone();
	}

	@Test
	public void brokenLiftsAreFixedWithWrenchesFromTheShop() throws Exception {
		play(2, 9);
		buyWithGold(2, 129, 129);
		down(10);
		hold(LEFT, () -> x() == 28);
		use(129);
		hold(RIGHT, () -> x() == 32);
		use(129);
		assertPrimaryDone();
	}

	@Test
	public void warningSignsGoOnTheMarkedSpots() throws Exception {
		play(22, 3);
		buyAndUseOnRows(2, 137, 10, 13, 16);
	}

	@Test
	public void brokenPipesAreReplaced() throws Exception {
		play(22, 8);
		buyWithGold(3, 139, 139);
		down(10);
		use(139);
		hold(LEFT, () -> x() == 25);
		use(139);
		assertPrimaryDone();
	}

	@Test
	public void blownFusesAreReplaced() throws Exception {
		play(22, 6);
		buyAndUseOnRows(4, 160, 10, 13);
	}

	@Test
	public void gasIsCollectedInBottles() throws Exception {
		play(22, 1);
		buyAndUseOnRows(4, 161, 10, 13);
	}

	@Test
	public void generatorsArePlacedAndTheStunnedMoleCaughtAwayFromRadiation() throws Exception {
		play(22, 16);
		useOnRows(178, 10, 13, 16);
		assertPrimaryDone();
		down(19);
		use(102);
		settle(7000);
		Host.tap(core, 240, 100);
		hold(0, () -> secondaries()[0].isComplete());
		hold(0, () -> progress("Level_22_16_b") == 3);
	}

	@Test
	public void uraniumJustAboveThePlayerIrradiatesHim() throws Exception {
		play(22, 4);
		// The geiger counter as the shop's upgrade gives it in a level.
		core.getInventory().upgradeMetalDetector(3);
		core.getGrid()[y() - 1][x()].setImpassableObject(new Ore(23));
		assertTrue("irradiated", Host.waitFor(() -> core.getInventory().getIrradiated() > 0, 5000));
	}

	@Test
	public void theClockRunsOutInALevelWithOneBonusAim() throws Exception {
		play(22, 4);
		// The objectives as the level loader gives them when a level's file sets aim1 but no aim2.
		StatKeeper stats = core.getStats();
		stats.setObjective(stats.getPrimaryObjective(), new Objective[] {secondaries()[0]});
		stats.setTimer(new TimeObjective(1));
		assertTrue("the time-up conversation starts", Host.waitFor(() -> subState() == 8, 10000));
	}

	@Test
	public void thePlaneBuiltFromPartsBoughtWithTheLevelsGoldCompletesTheLevel() throws Exception {
		play(21, 1);
		buyWithGold(11, 146, 146, 144, 144, 144, 144);
		use(103);
		// Down the ladders in short steps to the middle of row 6, stopping on the ladder (at its foot the key digs on).
		while (ReflectionHelpers.<Float>getField(core, "yOffset") < 6 * 64 + 32) {
			key(DOWN, KeyEvent.ACTION_DOWN);
			Host.waitFor(() -> false, 30);
			key(DOWN, KeyEvent.ACTION_UP);
		}
		dig(LEFT, () -> ores(12) >= 15);
		shop(145);
		walkTo(15);
		assertFalse("only the plane completes the level", core.getStats().getPrimaryObjective().isComplete());
		Host.tap(core, 240, 100);
		assertPrimaryDone();
	}

	@Test
	public void digDepthCompletesTheLevelWritesProgressAndUnlocksTheNext() throws Exception {
		play(0, 0);
		down(9);
		assertPrimaryDone();
		hold(0, () -> progress("Level_0_0") == 2);
		assertEquals(1, progress("Level_0_1"));
	}
}
