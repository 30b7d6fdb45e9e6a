/*
 * Drives MainActivity through a full pick. A saved PNG is handed back as the picker's result, and
 * the test checks that the editor is started with the picture scaled to the display, then that the
 * editor shows it. The second test returns a cancelled result and checks that nothing further
 * starts.
 */
package com.elrovik.face.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pickedPhotoOpensTheEditorScaledToTheScreen() throws Exception {
		// A red 1000x500 picture, so the width ratio is the smaller one and decides the scale.
		File photo = File.createTempFile("photo", ".png");
		Bitmap picture = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity screen = shadowOf(start);
		start.findViewById(R.id.pick).performClick();
		ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

		// A file Uri lets the activity's content resolver open the temporary file as it would a
		// picked document.
		screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent editor = screen.getNextStartedActivity();
		assertEquals(MainEditorScreen.class.getName(), editor.getComponent().getClassName());
		int width = start.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(width, MainActivity.image.getWidth());
		// Width-limited scaling keeps the 2:1 shape, so the height is half the display width.
		assertEquals(width / 2, MainActivity.image.getHeight());

		MainEditorScreen editorScreen = Robolectric.buildActivity(MainEditorScreen.class, editor).setup().get();
		assertEquals(Color.RED, editorScreen.mainView.image.pureImage.getPixel(10, 10));
	}

	@Test
	public void cancelledPickStartsNothing() {
		MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
		start.findViewById(R.id.pick).performClick();
		ShadowActivity screen = shadowOf(start);
		ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
		screen.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
		// startActivityForResult also records the pick as a started activity. It is the only one
		// recorded, and after it none remain, so no editor was opened.
		assertEquals(pick.intent, screen.getNextStartedActivity());
		assertNull(screen.getNextStartedActivity());
	}
}
