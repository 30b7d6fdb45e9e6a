/*
 * Stand-in for RenderScript's ScriptIntrinsicBlur under Robolectric, not Android's: forEach blurs
 * the input allocation's bitmap into the output's with the project's GaussianFilter. Only the
 * members that FocusView.fastblur calls.
 */
package org.robolectric.stubs;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import util.NewEffects;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

	float radius;
	Allocation input;

	@Implementation
	protected void setRadius(float radius) {
		// No range check here; Android's setRadius throws unless 0 < radius <= 25.
		this.radius = radius;
	}

	@Implementation
	protected void setInput(Allocation ain) {
		input = ain;
	}

	@Implementation
	protected void forEach(Allocation aout) {
		Bitmap in = ((ShadowAllocation) Shadow.extract(input)).bitmap;
		((ShadowAllocation) Shadow.extract(aout)).bitmap = NewEffects.applyGaussianBlur(in, radius);
	}
}
