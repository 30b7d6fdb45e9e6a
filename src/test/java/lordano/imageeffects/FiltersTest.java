/*
 * Checks pixel filters on 8x8 arrays of ARGB ints. A flat colour must pass sharpen and blur
 * unchanged, sharpen must steepen an edge and blur must soften it, and inversion must return a new
 * array.
 */
package lordano.imageeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class FiltersTest {

	static int[] flat(int rgb) {
		int[] pixels = new int[8 * 8];
		Arrays.fill(pixels, rgb);
		return pixels;
	}

	/** Dark grey (50) on the left four columns, light grey (200) on the right four. */
	static int[] edge() {
		int[] pixels = new int[8 * 8];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = i % 8 < 4 ? 0xff323232 : 0xffc8c8c8;
		return pixels;
	}

	static int blue(int[] pixels, int x) {
		// Reads the blue byte from row 3; every row is the same, so one row stands for all.
		return pixels[3 * 8 + x] & 0xff;
	}

	@Test
	public void flatPictureKeepsItsColour() {
		assertArrayEquals(flat(0x80a06432), new SharpenFilter().filter(flat(0x80a06432), 8, 8));
		GaussianFilter blur = new GaussianFilter();
		blur.setRadius(3);
		assertArrayEquals(flat(0xffa06432), blur.filter(flat(0xffa06432), 8, 8));
	}

	@Test
	public void sharpenSteepensAnEdgeAndBlurSoftensIt() {
		int[] sharp = new SharpenFilter().filter(edge(), 8, 8);
		assertEquals(20, blue(sharp, 3));
		assertEquals(230, blue(sharp, 4));
		// Sharpen overshoots by 30 on each side of the edge, 50 to 20 and 200 to 230, while column
		// 0 keeps 50.
		assertEquals(50, blue(sharp, 0));

		GaussianFilter gaussian = new GaussianFilter();
		gaussian.setRadius(3);
		int[] soft = gaussian.filter(edge(), 8, 8);
		// The blur ramps across the edge: columns 2 and 3 lie between 50 and the midpoint 125, and
		// columns 4 and 5 lie between 125 and 200.
		assertTrue(blue(soft, 2) > 50 && blue(soft, 3) > blue(soft, 2) && blue(soft, 3) < 125);
		assertTrue(blue(soft, 4) > 125 && blue(soft, 5) > blue(soft, 4) && blue(soft, 5) < 200);
		gaussian.setRadius(0);
		assertArrayEquals(edge(), gaussian.filter(edge(), 8, 8));
	}

	@Test
	public void pointFilterPassesEachPixelThroughFilterRGB() {
		int[] pixels = { 0xff000000, 0x80123456, 0xffffffff, 0x00abcdef };
		int[] inverted = new InvertFilter().filter(pixels, 2, 2);
		assertNotSame(pixels, inverted);
		// Each colour byte becomes 255 minus itself, 0x12 to 0xed, while alpha is kept, even when
		// it is 0.
		assertArrayEquals(new int[] { 0xffffffff, 0x80edcba9, 0xff000000, 0x00543210 }, inverted);
		assertEquals(0x80123456, pixels[1]);
	}
}
