package lordano.imageeffects;

/**
 * A InvertFilter inverts RGB color images to produce negatives.
 */

public class InvertFilter extends PointFilter
{

    public InvertFilter()
    {
	canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb)
    {
	int a = rgb & 0xff000000;
	// XOR with 0xffffff flips only the red, green and blue bits, so the alpha saved above is kept
	// unchanged.
	rgb ^= 0xffffff;
	return a | rgb;
    }

    public String toString()
    {
	return "Colors/Invert";
    }
}
