package lordano.imageeffects;

/**
 * A filter which sharpens images. This filter is a ConvolveFilter with a predefined sharpening kernel.
 */

public class SharpenFilter extends ConvolveFilter
{
    /**
     * The kernel weights add up to 1.0 (1.8 minus 4 times 0.2), so flat areas keep their
     * brightness and only edges are boosted.
     */
    private static float[] sharpenMatrix = { 0.0f, -0.2f, 0.0f, -0.2f, 1.8f, -0.2f, 0.0f, -0.2f, 0.0f, };

    public SharpenFilter()
    {
	super(sharpenMatrix);
    }

    @Override
    public String toString()
    {
	return "Blur/Sharpen";
    }
}
