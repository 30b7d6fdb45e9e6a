package lordano.imageeffects;

/**
 * A GrayscaleFilter converts images to grayscale. It maps images from color
 * to grays based on a weighted sum of the red, green and blue values of each pixel.
 */

public class GrayscaleFilter extends PointFilter
{

    public GrayscaleFilter()
    {
	this.canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb)
    {
	int a = rgb & 0xff000000;
	final int r = (rgb >> 16) & 0xff;
	final int g = (rgb >> 8) & 0xff;
	final int b = (rgb) & 0xff;

	// The weights 77, 151 and 28 add up to 256, so the shift by 8 divides exactly and white (255,
	// 255, 255) stays at 255.
	rgb = (r * 77 + g * 151 + b * 28) >> 8;

	return a | (rgb << 16) | (rgb << 8) | rgb;
    }

    public String toString()
    {
	return "Colors/Grayscale";
    }
}
