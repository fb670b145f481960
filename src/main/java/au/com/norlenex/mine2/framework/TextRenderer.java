package au.com.norlenex.mine2.framework;

import android.content.Context;
import au.com.norlenex.mine2.R;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Draws text from the cw_* glyph sprites, 32 units high, upper and lower case sharing a glyph.
 * A '*' and the letter after it is a code, never drawn: *R red, *O orange, *W back to the
 * caller's colour, *H highlight, *G grey, *L aside; other letters change nothing. Colours tint the
 * colour the caller set, keeping its alpha. Also keeps the typewriter count that reveals a line
 * character by character.
 */
public class TextRenderer {

	// Advance of a character with no glyph, such as a space.
	private static final float SPACE_WIDTH = 15;
	private static final float LINE_HEIGHT = 36;
	private static final int DEFAULT_WRAP_WIDTH = 270;
	// Characters revealed per millisecond.
	private static final double TALK_SPEED = 0.03;

	private static final int[] LETTERS = { R.drawable.cw_a, R.drawable.cw_b, R.drawable.cw_c,
			R.drawable.cw_d, R.drawable.cw_e, R.drawable.cw_f, R.drawable.cw_g, R.drawable.cw_h,
			R.drawable.cw_i, R.drawable.cw_j, R.drawable.cw_k, R.drawable.cw_l, R.drawable.cw_m,
			R.drawable.cw_n, R.drawable.cw_o, R.drawable.cw_p, R.drawable.cw_q, R.drawable.cw_r,
			R.drawable.cw_s, R.drawable.cw_t, R.drawable.cw_u, R.drawable.cw_v, R.drawable.cw_w,
			R.drawable.cw_x, R.drawable.cw_y, R.drawable.cw_z };
	private static final int[] LETTER_WIDTHS = { 21, 18, 17, 19, 16, 17, 20, 19, 10, 16, 19, 15, 27,
			21, 19, 20, 20, 18, 19, 19, 20, 18, 28, 19, 18, 16 };
	private static final int[] DIGITS = { R.drawable.cw_zero, R.drawable.cw_one, R.drawable.cw_two,
			R.drawable.cw_three, R.drawable.cw_four, R.drawable.cw_five, R.drawable.cw_six,
			R.drawable.cw_seven, R.drawable.cw_eight, R.drawable.cw_nine };
	private static final int[] DIGIT_WIDTHS = { 20, 8, 17, 17, 19, 17, 17, 18, 18, 17 };
	private static final String MARKS = ",?.!':+-$";
	private static final int[] MARK_IMAGES = { R.drawable.cw_comma, R.drawable.cw_qm, R.drawable.cw_fs,
			R.drawable.cw_em, R.drawable.cw_apos, R.drawable.cw_colon, R.drawable.cw_plus,
			R.drawable.cw_minus, R.drawable.cash };
	private static final int[] MARK_WIDTHS = { 9, 19, 8, 10, 8, 8, 20, 16, 30 };

	private final AndroidGLGame game;
	private final GLSprite[] glyphs = new GLSprite[128];

	private double talk;

	// Line breaks of the string being drawn: start and end index in the raw string.
	private int[] lineStart = new int[16];
	private int[] lineEnd = new int[16];
	private final float[] baseColour = new float[4];

	public TextRenderer(AndroidGLGame game) {
		this.game = game;
	}

	/** Loads the glyph sprites; runs on the GL thread. */
	public void setupImages(GL10 gl, boolean hd) {
		Context ctx = game.getContext();
		for (int i = 0; i < LETTERS.length; i++) {
			GLSprite s = game.createSprite(gl, ctx, LETTERS[i], LETTER_WIDTHS[i], 32, !hd);
			glyphs['a' + i] = s;
			glyphs['A' + i] = s;
		}
		for (int i = 0; i < DIGITS.length; i++) {
			glyphs['0' + i] = game.createSprite(gl, ctx, DIGITS[i], DIGIT_WIDTHS[i], 32, !hd);
		}
		for (int i = 0; i < MARK_IMAGES.length; i++) {
			glyphs[MARKS.charAt(i)] = game.createSprite(gl, ctx, MARK_IMAGES[i], MARK_WIDTHS[i], 32, !hd);
		}
	}

	/** Advances the typewriter by elapsed ms; returns how many characters of the line are shown. */
	public int update(double elapsed) {
		talk += elapsed * TALK_SPEED;
		return (int) talk;
	}

	/** Starts the typewriter again for a new line. */
	public void resetTalk() {
		talk = 0;
	}

	public void drawString(GL10 gl, float x, float y, StringBuilder text, boolean centred, float scale,
			boolean wrap, boolean showAll) {
		drawString(gl, x, y, text, centred, scale, scale, wrap, DEFAULT_WRAP_WIDTH, showAll);
	}

	public void drawString(GL10 gl, float x, float y, StringBuilder text, boolean centred, float scale,
			boolean wrap, int wrapWidth, boolean showAll) {
		drawString(gl, x, y, text, centred, scale, scale, wrap, wrapWidth, showAll);
	}

	/**
	 * Draws text with the bottom of its first line at y and further lines below. Each line starts
	 * at x, or is centred on x. With wrap, lines break at spaces to stay within wrapWidth canvas
	 * units. Without showAll only the characters the typewriter has reached are drawn; the layout
	 * is that of the whole text, so words do not jump while it types.
	 */
	public void drawString(GL10 gl, float x, float y, StringBuilder source, boolean centred, float scaleX,
			float scaleY, boolean wrap, int wrapWidth, boolean showAll) {
		// Touches change texts on the UI thread while this thread draws them: a copy keeps one text.
		String text = source.toString();
		int shown = showAll ? text.length() : (int) Math.min(text.length(), talk);
		int lines = layout(text, scaleX, wrap ? wrapWidth : Float.MAX_VALUE);

		if (gl instanceof GL11) {
			((GL11) gl).glGetFloatv(GL11.GL_CURRENT_COLOR, baseColour, 0);
		} else {
			baseColour[0] = baseColour[1] = baseColour[2] = baseColour[3] = 1;
		}
		boolean tinted = false;

		for (int l = 0; l < lines; l++) {
			float cx = centred ? x - measure(text, lineStart[l], lineEnd[l], scaleX) / 2 : x;
			float cy = y - l * LINE_HEIGHT * scaleY;
			for (int i = lineStart[l]; i < lineEnd[l] && i < shown; i++) {
				char c = text.charAt(i);
				if (c == '*') {
					if (i + 1 < text.length()) {
						tinted |= setColour(gl, text.charAt(i + 1));
					}
					i++;
					continue;
				}
				GLSprite g = glyph(c);
				if (g != null) {
					game.drawSprite(gl, g, cx, 0, cy, 2, 0, scaleX, scaleY, true);
					cx += g.getWidth() * scaleX;
				} else {
					cx += SPACE_WIDTH * scaleX;
				}
			}
		}
		if (tinted) {
			gl.glColor4f(baseColour[0], baseColour[1], baseColour[2], baseColour[3]);
		}
	}

	private GLSprite glyph(char c) {
		return c < glyphs.length ? glyphs[c] : null;
	}

	private float advance(char c, float scale) {
		GLSprite g = glyph(c);
		return (g != null ? g.getWidth() : SPACE_WIDTH) * scale;
	}

	// Width of text[start, end) as drawn, codes left out.
	private float measure(CharSequence text, int start, int end, float scale) {
		float w = 0;
		for (int i = start; i < end; i++) {
			if (text.charAt(i) == '*') {
				i++;
			} else {
				w += advance(text.charAt(i), scale);
			}
		}
		return w;
	}

	/**
	 * Splits the text into lines no wider than maxWidth, breaking after the last space that fits
	 * (a word longer than a line stays whole). Returns the number of lines.
	 */
	private int layout(CharSequence text, float scale, float maxWidth) {
		int lines = 0;
		int start = 0;
		int lastSpace = -1;
		float w = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '*') {
				i++;
				continue;
			}
			if (c == ' ') {
				lastSpace = i;
			}
			w += advance(c, scale);
			if (w > maxWidth && lastSpace > start) {
				lines = addLine(lines, start, lastSpace);
				start = lastSpace + 1;
				lastSpace = -1;
				w = measure(text, start, i + 1, scale);
			}
		}
		return addLine(lines, start, text.length());
	}

	private int addLine(int lines, int start, int end) {
		if (lines == lineStart.length) {
			lineStart = java.util.Arrays.copyOf(lineStart, lines * 2);
			lineEnd = java.util.Arrays.copyOf(lineEnd, lines * 2);
		}
		lineStart[lines] = start;
		lineEnd[lines] = end;
		return lines + 1;
	}

	// Applies a colour code over the caller's colour; returns false for a code that is no colour.
	private boolean setColour(GL10 gl, char code) {
		float r, g, b;
		switch (code) {
		case 'R':
			r = 1f; g = 0.2f; b = 0.2f;
			break;
		case 'O':
			r = 1f; g = 0.6f; b = 0.1f;
			break;
		case 'W':
			r = 1f; g = 1f; b = 1f;
			break;
		case 'H':
			r = 1f; g = 0.9f; b = 0.3f;
			break;
		case 'G':
			r = 0.55f; g = 0.55f; b = 0.55f;
			break;
		case 'L':
			r = 0.7f; g = 0.85f; b = 1f;
			break;
		default:
			return false;
		}
		gl.glColor4f(baseColour[0] * r, baseColour[1] * g, baseColour[2] * b, baseColour[3]);
		return true;
	}
}
