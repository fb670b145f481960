/*
 * Checks what MineMain does at launch under Robolectric: each test seeds stored level progress, a
 * demo package or the backup file, then start() launches the activity, creates the core's surface
 * and waits for the title screen before reading preferences, the backup file or the title labels.
 * Storage is mounted first because the backup lives under it.
 */
package au.com.norlenex.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;

import au.com.norlenex.mine2.filesystem.FileAdaptor;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MineMainTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private MineMain main;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		// main stays null when a test fails before start() assigns it, so the teardown only
		// destroys a surface that exists.
		if (main != null)
			Host.destroySurface(main.core);
	}

	private MineMain start() throws Exception {
		main = Host.launch(MineMain.class, null).get();
		Host.createSurface(main.core);
		// Waits up to 20 seconds for state 12, the title screen.
		assertTrue("title screen never came up", Host.waitForScreen(main.core, 12, 20000));
		return main;
	}

	private static SharedPreferences progress(Context context) {
		return context.getSharedPreferences("levelProgress", Context.MODE_PRIVATE);
	}

	private static File progressFile() {
		return new File(new File(Environment.getExternalStorageDirectory(), "miner2_savegames"), "prog.m2p");
	}

	@Test
	public void launchRunsTheLoopToTheTitleScreenWithItsButtons() throws Exception {
		start();
		// In fresh preferences the second label is in mixed case; the restore test expects it in
		// capitals once tutorial progress is present.
		assertEquals(Arrays.asList("FREEPLAY", "Expeditions", "Tutorial", "Mission Packs", "OPTIONS",
				"Reference", "Quit"), Host.labels(Host.top(main.core)));
	}

	@Test
	public void demoProgressIsImportedOnceAndNeverLowersProgress() throws Exception {
		PackageInfo demo = new PackageInfo();
		demo.packageName = "au.com.norlenex.mine2demo";
		demo.applicationInfo = new ApplicationInfo();
		demo.applicationInfo.packageName = demo.packageName;
		demo.applicationInfo.dataDir = temp.newFolder().getPath();
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(demo);
		Context demoContext = RuntimeEnvironment.getApplication()
				.createPackageContext("au.com.norlenex.mine2demo", Context.CONTEXT_INCLUDE_CODE);
		progress(demoContext).edit().putInt("Level_0_1", 2).putInt("Level_0_2", 1).commit();
		// Demo progress is 2 and 1, local is 0 and 2; after launch both must read 2, so Level_0_1
		// is raised from the demo while Level_0_2 keeps the local 2 rather than dropping to the
		// demo's 1.
		progress(RuntimeEnvironment.getApplication()).edit().putInt("Level_0_2", 2).commit();

		start();
		SharedPreferences local = progress(main);
		assertEquals(2, local.getInt("Level_0_1", 0));
		assertEquals(2, local.getInt("Level_0_2", 0));
		assertTrue(main.getSharedPreferences("minemeta", Context.MODE_PRIVATE).getBoolean("demoTransfer", false));
	}

	@Test
	public void withoutTheDemoNothingIsImportedAndTheCheckRepeats() throws Exception {
		start();
		assertTrue(progress(main).getAll().isEmpty());
		assertFalse(main.getSharedPreferences("minemeta", Context.MODE_PRIVATE).getBoolean("demoTransfer", false));
		assertFalse("no progress, no backup file", progressFile().exists());
	}

	@Test
	public void progressIsBackedUpAtLaunch() throws Exception {
		progress(RuntimeEnvironment.getApplication()).edit().putInt("Level_1_0", 2).commit();
		start();
		Map<String, ?> backup = FileAdaptor.loadSavedProgressFile();
		// The expected 2 is boxed to an Integer, so the backup map must hold the value as an
		// Integer for this to pass.
		assertEquals(2, backup.get("Level_1_0"));
	}

	@Test
	public void theTitleScreenRestoresProgressFromTheBackup() throws Exception {
		Map<String, Integer> saved = new HashMap<>();
		saved.put("Level_1_0", 2);
		saved.put("Level_0_4", 2);
		// Only the backup holds progress; local preferences start empty, so values read after
		// launch came from the file.
		FileAdaptor.saveSavedProgressFile(saved);
		start();
		assertEquals(2, progress(main).getInt("Level_1_0", 0));
		assertEquals("tutorial done: the modes are unlocked", "EXPEDITIONS", Host.labels(Host.top(main.core)).get(1));
	}
}
