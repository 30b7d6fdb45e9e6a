/*
 * Checks under Robolectric that the focus tool blurs the picture away from its centre and keeps
 * the centre sharp, then hands the editor back. The blur arrives after the click, so the test
 * polls blurImage while running the main looper.
 */
package com.elrovik.face.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusViewTest {

	@Test
	public void focusBlursAllButTheCircle() throws Exception {
		// One-pixel black and white stripes: blurred they turn grey, sharp they stay black or white.
		Bitmap stripes = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		// The picture is 400x400, given to the editor as it is, without the picker's scaling.
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				stripes.setPixel(x, y, x % 2 == 0 ? Color.BLACK : Color.WHITE);
		MainEditorScreen editor = MainEditorScreenTest.openEditor(stripes);
		MainEditorScreenTest.click(editor, R.id.edit);
		MainEditorScreenTest.click(editor, R.id.focus);
		FocusView focus = editor.focusView;
		assertSame(focus, editor.editorView.getChildAt(0));

		MainEditorScreenTest.click(editor, R.id.ok_blur);
		// A frame drawn while the blur is still being made shows the plain overlay.
		focus.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		// Waits up to 200 times 50 ms, about ten seconds. After each wait it runs whatever the
		// main looper has queued.
		for (int wait = 0; focus.blurImage == null && wait < 200; wait++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The result is made as the view is drawn on the next frame.
		focus.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		Bitmap result = MainView.originalImage;
		assertSame(focus.transBitmap, result);
		// x = 200 is even and x = 201 is odd, so pixels left sharp must still be black and then
		// white.
		assertEquals(Color.BLACK, result.getPixel(200, 200));
		assertEquals(Color.WHITE, result.getPixel(201, 200));
		int outside = Color.red(result.getPixel(20, 20));
		// Black and white stripes blurred evenly give a red channel near 127; the range 100 to 155
		// leaves a margin.
		assertTrue("blurred to grey: " + outside, outside > 100 && outside < 155);
		// Afterwards the main view is back in the editor frame and okBlur can be pressed again.
		assertSame(editor.mainView, editor.editorView.getChildAt(0));
		assertEquals(View.VISIBLE, editor.editOptionScroll.getVisibility());
		assertTrue(editor.okBlur.isClickable());
	}
}
