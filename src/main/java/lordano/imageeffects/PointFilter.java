/*
 * Calls filterRGB once per pixel in row order, passing its coordinates and packed ARGB value, and
 * collects the returned values in a new array. Subclasses decide what happens to each pixel.
 */
package lordano.imageeffects;

/**
 * A filter which changes each pixel on its own, through filterRGB.
 */

public abstract class PointFilter
{
    protected boolean canFilterIndexColorModel = false;

    public abstract int filterRGB(int x, int y, int rgb);

    public int[] filter(int[] pixels, int width, int height)
    {
	int[] result = new int[width * height];
	for (int y = 0; y < height; y++)
	    for (int x = 0; x < width; x++)
		result[y * width + x] = filterRGB(x, y, pixels[y * width + x]);
	return result;
    }
}
