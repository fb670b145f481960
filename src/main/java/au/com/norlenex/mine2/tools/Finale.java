/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package au.com.norlenex.mine2.tools;

public class Finale {
}
