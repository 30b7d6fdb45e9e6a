/*
 * Blurs a bitmap by copying its pixels into an int array, filtering that array with a
 * GaussianFilter of the given radius, and building a new ARGB_8888 bitmap from the result; a null
 * input returns null.
 */
package util;

import android.graphics.Bitmap;

import lordano.imageeffects.GaussianFilter;

public class NewEffects {

	public static Bitmap applyGaussianBlur(Bitmap photo, float radius) {
		if (photo == null)
			return null;
		int[] mColors = new int[photo.getWidth() * photo.getHeight()];
		photo.getPixels(mColors, 0, photo.getWidth(), 0, 0,
				photo.getWidth(), photo.getHeight());
		GaussianFilter mGaussianFilter = new GaussianFilter();
		mGaussianFilter.setRadius(radius);
		int[] mColors2 = mGaussianFilter.filter(mColors,
				photo.getWidth(), photo.getHeight());
		return Bitmap.createBitmap(mColors2,
				photo.getWidth(), photo.getHeight(),
				Bitmap.Config.ARGB_8888);
	}
}
