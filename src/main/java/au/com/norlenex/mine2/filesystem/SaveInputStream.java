package au.com.norlenex.mine2.filesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads a save file back. The save folder is on shared storage, where other apps can write too,
 * so only the classes that saves are made of are resolved: the game's own, the few java.lang and
 * java.util classes that they hold, and arrays of these or of primitives. Any other class ends the
 * read with an InvalidClassException before an object of it is made.
 */
public class SaveInputStream extends ObjectInputStream {
	private static final String GAME_PACKAGE = "au.com.norlenex.mine2.";
	private static final Set<String> LIBRARY_CLASSES = new HashSet<String>(Arrays.asList(
			"java.lang.Boolean", "java.lang.Float", "java.lang.Integer", "java.lang.Long", "java.lang.Number",
			"java.lang.String", "java.lang.StringBuilder", "java.util.ArrayList", "java.util.HashMap", "java.util.HashSet"));

	public SaveInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		String name = desc.getName();
		// An array's name is its element's, after one '[' a dimension: "[I", "[[Lpackage.Tile;".
		String element = name.substring(name.lastIndexOf('[') + 1);
		boolean primitiveArray = name.startsWith("[") && element.length() == 1;
		if (element.startsWith("L") && element.endsWith(";"))
			element = element.substring(1, element.length() - 1);
		if (!primitiveArray && !element.startsWith(GAME_PACKAGE) && !LIBRARY_CLASSES.contains(element))
			throw new InvalidClassException(name, "not a class of a save");
		return super.resolveClass(desc);
	}
}
