/*
 * Checks how TextRenderer draws strings by passing it a proxy GL10 that records only colour
 * changes, glyph draws and the row each pushed glyph is moved to. The setup brings the game up to
 * the title screen, destroys the surface, then takes the core's renderer for direct calls.
 */
package au.com.norlenex.mine2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import au.com.norlenex.mine2.framework.TextRenderer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text as the game draws it, through a GL that records the calls. */
@RunWith(RobolectricTestRunner.class)
public class TextRendererTest {

	private final List<String> calls = new ArrayList<>();
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, (proxy, method, args) -> {
				// Unrecorded GL calls do nothing; a translate right after a push replaces the push
				// with its y argument, so distinct "at" entries count the rows drawn.
				if (method.getName().equals("glColor4f"))
					calls.add("colour " + args[0] + " " + args[1] + " " + args[2]);
				else if (method.getName().equals("glDrawArrays"))
					calls.add("glyph");
				else if (method.getName().equals("glPushMatrix"))
					calls.add("push");
				else if (method.getName().equals("glTranslatef") && calls.get(calls.size() - 1).equals("push"))
					calls.set(calls.size() - 1, "at " + args[1]);
				return null;
			});
	private TextRenderer text;

	@Before
	public void loadGlyphs() throws Exception {
		MineMain main = Host.launch(MineMain.class, null).get();
		Host.createSurface(main.core);
		assertTrue(Host.waitForScreen(main.core, 12, 20000));
		Host.destroySurface(main.core);
		text = main.core.getTextRenderer();
	}

	private long count(String call) {
		return calls.stream().filter(c -> c.startsWith(call)).count();
	}

	@Test
	public void colourCodesTintTheTextAndAreNeverDrawn() {
		// *R and *W are consumed as codes, not drawn: a, b and c give three glyphs, and the first
		// colour set is the *R tint.
		text.drawString(gl, 10, 100, new StringBuilder("*Rab *Wc"), false, 1f, false, true);
		assertEquals(3, count("glyph"));
		assertEquals("colour 1.0 0.2 0.2", calls.stream().filter(c -> c.startsWith("colour")).findFirst().get());
		assertEquals(3, count("colour"));
	}

	@Test
	public void theTypewriterRevealsCharactersOfTheRawString() {
		text.resetTalk();
		// After the reset, update(100) reveals 3 raw characters, '*', 'R' and 'a', so only one
		// glyph is drawn.
		assertEquals(3, text.update(100));
		text.drawString(gl, 10, 100, new StringBuilder("*Rabc"), false, 1f, false, false);
		assertEquals(1, count("glyph"));
	}

	@Test
	public void wrappingBreaksAtSpacesOntoLowerLines() {
		// Eight letters with no glyph for the space, placed on two rows.
		text.drawString(gl, 10, 100, new StringBuilder("aaaa bbbb"), false, 1f, true, 100, true);
		assertEquals(8, count("glyph"));
		assertEquals(2, calls.stream().filter(c -> c.startsWith("at ")).distinct().count());
	}
}
