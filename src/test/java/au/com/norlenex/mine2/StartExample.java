package au.com.norlenex.mine2;

import au.com.norlenex.mine2.framework.GameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs MineMain as a device would host it, until the title screen is up, and prints
 * what the screen shows. Run with `mvn -B test -Dtest=StartExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		MineMain main = Host.launch(MineMain.class, null).get();
		Host.createSurface(main.core);
		Host.waitForScreen(main.core, 12, 20000);
		GameState top = Host.top(main.core);
		System.out.println("Screen on top: " + (top == null ? "none" : top.getClass().getSimpleName()
				+ " (state " + top.getState() + ")"));
		if (top != null)
			for (String label : Host.labels(top))
				System.out.println("  [" + label + "]");
		Host.destroySurface(main.core);
	}
}
