/*
 * Blurs a packed ARGB array with a normalised one-dimensional Gaussian applied twice. The first
 * pass runs along rows into a temporary array, the second along columns into the result. Alpha is
 * blurred with the colours. With no radius set, the field keeps its default 0 and filter returns a
 * plain copy.
 */
package lordano.imageeffects;

/**
 * A Gaussian blur of the given radius, run as a horizontal then a vertical pass. Pixels past the
 * border repeat the edge pixels, so a flat picture keeps its colour.
 */

public class GaussianFilter
{
    protected float radius;

    public void setRadius(float radius)
    {
	this.radius = radius;
    }

    public int[] filter(int[] pixels, int width, int height)
    {
	int r = (int) Math.ceil(radius);
	if (r <= 0)
	    return pixels.clone();
	// sigma = radius / 3 lets the kernel reach three sigma on each side. Radius 5, for example,
	// gives r = 5, 11 weights and sigma of about 1.67. Dividing by the sum makes the weights add
	// up to 1, so a flat area keeps its value.
	float sigma = radius / 3;
	float[] kernel = new float[2 * r + 1];
	float sum = 0;
	for (int i = -r; i <= r; i++)
	    sum += kernel[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
	for (int i = 0; i < kernel.length; i++)
	    kernel[i] /= sum;
	int[] across = new int[width * height];
	blur(pixels, across, width, height, kernel, 1, width);
	int[] result = new int[width * height];
	// The column pass swaps the roles: each line is a column (lineStep 1), and each step moves one
	// whole row (step width).
	blur(across, result, height, width, kernel, width, 1);
	return result;
    }

    /**
     * Blurs each of the lines lines of length pixels along step, the lines lineStep apart.
     */
    static void blur(int[] in, int[] out, int length, int lines, float[] kernel, int step, int lineStep)
    {
	int r = kernel.length / 2;
	for (int line = 0; line < lines; line++)
	{
	    for (int i = 0; i < length; i++)
	    {
		float a = 0, red = 0, g = 0, b = 0;
		for (int k = -r; k <= r; k++)
		{
		    // Indexes past either end of a line are clamped to the first or last pixel.
		    int rgb = in[line * lineStep + Math.min(length - 1, Math.max(0, i + k)) * step];
		    float w = kernel[k + r];
		    a += w * (rgb >>> 24);
		    red += w * ((rgb >> 16) & 0xff);
		    g += w * ((rgb >> 8) & 0xff);
		    b += w * (rgb & 0xff);
		}
		out[line * lineStep + i * step] = ConvolveFilter.clamp(a) << 24 | ConvolveFilter.clamp(red) << 16 | ConvolveFilter.clamp(g) << 8 | ConvolveFilter.clamp(b);
	    }
	}
    }
}
