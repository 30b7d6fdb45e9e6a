package lordano.imageeffects;

import android.graphics.Color;

/**
 * Converts the image to grayscale and then adds a brown tint to it.
 * The depth parameter affects how much brown tint will be applied.
 */

public class SepiaToningFilter extends PointFilter
{
    int redChannel, greenChannel, blueChannel, alphaChannel;

    final double GS_RED = 0.3, GS_GREEN = 0.59, GS_BLUE = 0.11;
    int red = 20, green = 10, blue = 0;
    int depth;

    public SepiaToningFilter(int depth)
    {
	this.canFilterIndexColorModel = true;
	this.depth = depth;
    }

    public int filterRGB(int x, int y, int pixel)
    {
	redChannel = Color.red(pixel);
	greenChannel = Color.green(pixel);
	blueChannel = Color.blue(pixel);
	alphaChannel = Color.alpha(pixel);

	// The gray weights add up to 1.0, so the gray value stays within 0..255 before the tint is
	// added.
	int dstRed = (int) ((GS_RED * redChannel) + (GS_GREEN * greenChannel) + (GS_BLUE * blueChannel));
	redChannel = greenChannel = blueChannel = dstRed;

	// The tint adds depth*20 to red and depth*10 to green. For example, depth 3 on gray 200 gives
	// red 255 after clamping, green 230 and blue 200.
	redChannel += depth * red;
	redChannel = redChannel > 255 ? 255 : redChannel;
	greenChannel += depth * green;
	greenChannel = greenChannel > 255 ? 255 : greenChannel;
	blueChannel += depth * blue;
	blueChannel = blueChannel > 255 ? 255 : blueChannel;

	pixel = Color.argb(alphaChannel, redChannel, greenChannel, blueChannel);

	return pixel;
    }

    public String toString()
    {
	return "Colors/Sepia";
    }
}
