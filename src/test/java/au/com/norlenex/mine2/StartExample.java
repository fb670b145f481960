package au.com.norlenex.mine2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import au.com.norlenex.mine2.framework.GameState;
import au.com.norlenex.mine2.mineclassic.MineClassicMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs MineMain as a device would host it, until the title screen is up, and prints
 * what the screen shows. Run with `mvn -B test -Dtest=StartExample`; with `-Dstart=classic` it
 * goes on, as a player with the classic game's package installed, through Freeplay and Classic
 * Freeplay to a new easy game on slot 1 and starts MineClassicMain with the Intent the game gives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	private static void show(MineCore core) {
		GameState top = Host.top(core);
		System.out.println("Screen on top: " + (top == null ? "none" : top.getClass().getSimpleName()
				+ " (state " + top.getState() + ")"));
		if (top != null)
			for (String label : Host.labels(top))
				System.out.println("  [" + label + "]");
	}

	private static void press(MineCore core, int button, int nextState) throws Exception {
		Host.tapButton(core, button);
		Host.waitForScreen(core, nextState, 5000);
		show(core);
	}

	@Test
	public void start() throws Exception {
		boolean classic = "classic".equals(System.getProperty("start"));
		if (classic) {
			Host.pastTheTutorial();
			PackageInfo info = new PackageInfo();
			info.packageName = "au.com.norlenex.mine";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		MineMain main = Host.launch(MineMain.class, null).get();
		Host.createSurface(main.core);
		Host.waitForScreen(main.core, 12, 20000);
		show(main.core);
		if (classic) {
			press(main.core, 0, 30);
			press(main.core, 1, 29);
			press(main.core, 0, 31);
			Host.tapButton(main.core, 1);
			Intent intent = shadowOf(main).getNextStartedActivity();
			System.out.println("Started " + intent.getComponent().getShortClassName() + " with " + intent.getExtras());
			MineClassicMain game = Host.launch(MineClassicMain.class, intent).get();
			android.view.SurfaceView core = ReflectionHelpers.getField(game, "core");
			Host.createSurface(core);
			if (Host.waitFor(() -> (int) ReflectionHelpers.getField(core, "inputMode") == 6, 20000))
				System.out.println("Classic game running, it asks: " + game.getString(R.string.enable_tutorial));
			else
				System.out.println("Classic game did not come up");
			Host.destroySurface(core);
		}
		Host.destroySurface(main.core);
	}
}
