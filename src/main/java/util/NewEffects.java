package util;

import android.graphics.Bitmap;

import lordano.imageeffects.GaussianFilter;

public class NewEffects {

	/**
	 * Returns null for a null photo. Otherwise it returns a new ARGB_8888 bitmap of the same size,
	 * and the input is only read.
	 */
	public static Bitmap applyGaussianBlur(Bitmap photo, float radius) {
		if (photo == null)
			return null;
		Bitmap destBitmap = null;
		int[] mColors = new int[(int) (photo.getWidth()) * photo.getHeight()];
		photo.getPixels(mColors, 0, (int) (photo.getWidth()), 0, 0,
				(int) (photo.getWidth()), photo.getHeight());
		GaussianFilter mGaussianFilter = new GaussianFilter();
		mGaussianFilter.setRadius(radius);
		int[] mColors2 = mGaussianFilter.filter(mColors,
				(int) (photo.getWidth()), photo.getHeight());
		destBitmap = Bitmap.createBitmap(mColors2,
				(int) (photo.getWidth()), (int) (photo.getHeight()),
				Bitmap.Config.ARGB_8888);
		return destBitmap;
	}
}
