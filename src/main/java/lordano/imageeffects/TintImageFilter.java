/*
 * Rotates each pixel's hue by a fixed angle in degrees. The pixel is split into luma and colour
 * differences, and the red and blue differences are rotated with integer sine and cosine scaled by
 * 256. Green is rebuilt from the rotated pair, each channel is clamped to 0 to 255, and the output
 * alpha is always opaque.
 */
package lordano.imageeffects;

public class TintImageFilter extends PointFilter
{
    double PI = 3.14159;
    double HALF_CIRCLE_DEGREE = 180;
    double RANGE = 256;
    double angle;
    int sine, cosine;
    int red, green, blue, redDiff, greenDiff, blueDiff, luma, rotatedRedDiff, rotatedBlueDiff, rotatedGreenDiff;

    public TintImageFilter(int rotationAngle)
    {
        canFilterIndexColorModel = true;

        // Example: 90 degrees gives sine 256 and cosine 0 after the int cast.
        angle = PI * rotationAngle / HALF_CIRCLE_DEGREE;
        sine = (int) (RANGE * Math.sin(angle));
        cosine = (int) (RANGE * Math.cos(angle));
    }

    public int filterRGB(int x, int y, int rgb)
    {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = (rgb) & 0xff;
        redDiff = (r * 70 - 59 * g - 11 * b) / 100;
        greenDiff = (r * -30 + 41 * g - 11 * b) / 100;
        blueDiff = (r * -30 + -59 * g + 89 * b) / 100;
        luma = (r * 30 + 59 * g + 11 * b) / 100;
        // Dividing by 256 removes the fixed-point scale of sine and cosine.
        rotatedRedDiff = (cosine * redDiff + sine * blueDiff) / 256;
        rotatedBlueDiff = (cosine * blueDiff - sine * redDiff) / 256;
        rotatedGreenDiff = (rotatedRedDiff * -51 - rotatedBlueDiff * 19) / 100;

        red = luma + rotatedRedDiff;
        red = (red < 0) ? 0 : (red > 255) ? 255 : red;
        green = luma + rotatedGreenDiff;
        green = (green < 0) ? 0 : (green > 255) ? 255 : green;
        blue = luma + rotatedBlueDiff;
        blue = (blue < 0) ? 0 : (blue > 255) ? 255 : blue;

        // The input alpha is dropped, and 0xff makes every output pixel opaque.
        return 0xff000000 | red << 16 | green << 8 | blue;
    }
}
