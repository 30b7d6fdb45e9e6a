/*
 * Convolves a packed ARGB pixel array with a 3x3 kernel and returns a new array in the same
 * layout; the input is not changed. clamp is also used by GaussianFilter.
 */
package lordano.imageeffects;

/**
 * A filter which applies a 3x3 convolution kernel to the red, green and blue of each pixel. Pixels
 * past the border repeat the edge pixels; alpha is kept.
 */

public class ConvolveFilter
{
    protected float[] kernel;

    public ConvolveFilter(float[] kernel)
    {
	this.kernel = kernel;
    }

    public int[] filter(int[] pixels, int width, int height)
    {
	int[] result = new int[width * height];
	for (int y = 0; y < height; y++)
	{
	    for (int x = 0; x < width; x++)
	    {
		float r = 0, g = 0, b = 0;
		for (int k = 0; k < 9; k++)
		{
		    // k runs row by row over the kernel. k % 3 - 1 and k / 3 - 1 give offsets from -1 to
		    // 1, so k = 0 is the top-left neighbour and k = 4 is the pixel itself.
		    int sx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
		    int sy = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
		    int rgb = pixels[sy * width + sx];
		    r += kernel[k] * ((rgb >> 16) & 0xff);
		    g += kernel[k] * ((rgb >> 8) & 0xff);
		    b += kernel[k] * (rgb & 0xff);
		}
		result[y * width + x] = (pixels[y * width + x] & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
	    }
	}
	return result;
    }

    static int clamp(float c)
    {
	int v = Math.round(c);
	// Rounds to the nearest whole value before clamping; for example, 255.4 gives 255 and -3.2
	// gives 0.
	return v < 0 ? 0 : v > 255 ? 255 : v;
    }
}
