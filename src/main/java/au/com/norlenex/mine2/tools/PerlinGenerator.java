package au.com.norlenex.mine2.tools;

/**
 * Smooth 2D noise, a sum of octaves of interpolated lattice noise. The value depends only on the
 * seed and the point, so the same generator (or a new one with the same seed) always gives the
 * same value for the same point. Values lie within about -1.9 to 1.9, mostly within -1 to 1, and
 * are defined for any point, negative ones too.
 */
public class PerlinGenerator {

	private static final int OCTAVES = 4;
	private static final double PERSISTENCE = 0.5;
	// The coarsest octave has a lattice point every 16 cells.
	private static final double BASE_FREQUENCY = 1.0 / 16;

	private final int seed;

	public PerlinGenerator(int seed) {
		this.seed = seed;
	}

	public double perlinNoise(int x, int y) {
		double total = 0;
		double frequency = BASE_FREQUENCY;
		double amplitude = 1;
		for (int octave = 0; octave < OCTAVES; octave++) {
			total += interpolatedNoise(x * frequency, y * frequency, octave) * amplitude;
			frequency *= 2;
			amplitude *= PERSISTENCE;
		}
		return total;
	}

	private double interpolatedNoise(double x, double y, int octave) {
		int x0 = (int) Math.floor(x);
		int y0 = (int) Math.floor(y);
		double fx = smooth(x - x0);
		double fy = smooth(y - y0);
		double top = lerp(latticeNoise(x0, y0, octave), latticeNoise(x0 + 1, y0, octave), fx);
		double bottom = lerp(latticeNoise(x0, y0 + 1, octave), latticeNoise(x0 + 1, y0 + 1, octave), fx);
		return lerp(top, bottom, fy);
	}

	private static double smooth(double t) {
		return t * t * (3 - 2 * t);
	}

	private static double lerp(double a, double b, double t) {
		return a + (b - a) * t;
	}

	// A value in [-1, 1] hashed from the seed, octave and lattice point.
	private double latticeNoise(int x, int y, int octave) {
		int h = seed * 374761393 + octave * 1103515245 + x * 668265263 + y * 982451653;
		h = (h ^ (h >>> 13)) * 1274126177;
		h ^= h >>> 16;
		return 1.0 - (h & 0x7fffffff) / 1073741824.0;
	}
}
