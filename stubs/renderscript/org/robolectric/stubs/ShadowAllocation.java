/*
 * Stand-in for RenderScript's Allocation under Robolectric, not Android's: Robolectric runs
 * RenderScript without computing anything, so this shadow keeps each allocation's bitmap in Java.
 * Only the members that FocusView.fastblur calls.
 */
package org.robolectric.stubs;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(Allocation.class)
public class ShadowAllocation {

	/** The input's pixels, or the output's result once a script has run. */
	Bitmap bitmap;

	@Implementation
	protected static Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage) {
		Allocation allocation = reflector(AllocationReflector.class).createFromBitmap(rs, b, mips, usage);
		((ShadowAllocation) Shadow.extract(allocation)).bitmap = b;
		return allocation;
	}

	@Implementation
	protected void copyTo(Bitmap b) {
		// Copies the kept bitmap at its own size with no format or size check, whereas Android's
		// copyTo throws on a mismatched bitmap.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		b.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	@ForType(Allocation.class)
	interface AllocationReflector {

		@Static
		@Direct
		Allocation createFromBitmap(RenderScript rs, Bitmap b, Allocation.MipmapControl mips, int usage);
	}
}
