/*
 * Robolectric tests for the result activity. The activity shows the picture held in the static
 * MainView.originalImage, saves it to a folder on external storage, and shares the saved file
 * through a chooser. It also counts results in preferences to ask for a rating every third time,
 * and shows a loaded interstitial from its more-apps button. Each test sets that static picture
 * before building the activity, and the rating test relies on the count carrying over between
 * activities built in the same test.
 */
package com.elrovik.face.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

	@Before
	public void mountStorage() {
		// Saving checks the storage state, so every test starts with a card mounted; the no-card
		// test overrides this afterwards.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The static picture must be set before setup(), which creates and resumes the activity that
	 * displays it.
	 */
	static ResultScreen openResult() {
		MainView.originalImage = MainEditorScreenTest.picture(Color.BLUE);
		return Robolectric.buildActivity(ResultScreen.class).setup().get();
	}

	/**
	 * Built from the activity's own path fields, so it names where a save would go whether or not
	 * one happened.
	 */
	static File savedFile(ResultScreen result) {
		return new File(result.local_path, result.file_name);
	}

	@Test
	public void doneAndSaveInTheEditorShowTheResult() {
		MainEditorScreen editor = MainEditorScreenTest.openEditor(MainEditorScreenTest.picture(Color.BLUE));
		editor.addStickers(0);
		MainEditorScreenTest.click(editor, R.id.done);
		// Confirming Done in its dialog finishes the editor and starts the result activity.
		MainEditorScreenTest.clickInLatestDialog(R.id.ok);
		assertTrue(editor.isFinishing());
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(ResultScreen.class.getName(), next.getComponent().getClassName());

		Bitmap picture = MainView.originalImage;
		// The shared picture is now the edited one: this point of the all-blue picture reads
		// rgb(255, 152, 0).
		assertEquals(Color.rgb(255, 152, 0), picture.getPixel(150, 100));
		ResultScreen result = Robolectric.buildActivity(ResultScreen.class, next).setup().get();
		ImageView shown = (ImageView) result.findViewById(R.id.result);
		// The result screen shows this same Bitmap object, not a copy.
		assertSame(picture, ((BitmapDrawable) shown.getDrawable()).getBitmap());
	}

	@Test
	public void saveWritesThePictureAsPngInTheAppFolder() throws Exception {
		ResultScreen result = openResult();
		result.findViewById(R.id.save).performClick();
		File saved = savedFile(result);
		assertEquals("Photo Editor", saved.getParentFile().getName());
		// Width 300 and the exact blue show the picture was written unscaled and without lossy
		// change.
		Bitmap read = BitmapFactory.decodeStream(new FileInputStream(saved));
		assertEquals(300, read.getWidth());
		assertEquals(Color.BLUE, read.getPixel(10, 10));
		assertEquals("Image Saved to SD Card in Photo Editor", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWithoutExternalStorageAsksForACard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ResultScreen result = openResult();
		result.findViewById(R.id.save).performClick();
		assertEquals("Please insert SD Card", ShadowToast.getTextOfLatestToast());
		assertFalse(savedFile(result).exists());
	}

	@Test
	public void shareSendsTheSavedFile() {
		ResultScreen result = openResult();
		result.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(savedFile(result)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Sharing writes the file first, so the Uri points at a real file.
		assertTrue(savedFile(result).exists());
	}

	@Test
	public void retryFinishesAndEveryThirdResultAsksForARatingUntilRated() {
		// Each built activity counts one result: the first (count 1) finishes on retry with no
		// prompt, and the second only raises the count to 2.
		ResultScreen first = openResult();
		first.findViewById(R.id.retry).performClick();
		assertTrue(first.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		openResult();
		ResultScreen third = openResult();
		third.findViewById(R.id.retry).performClick();
		// The third result asks for a rating instead of finishing at once.
		assertFalse(third.isFinishing());
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog button's handler runs through the main looper, so finishing is checked only
		// after idling it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(third.isFinishing());

		openResult();
		openResult();
		ResultScreen sixth = openResult();
		sixth.onBackPressed();
		assertTrue(sixth.isFinishing());
		// The sixth result is again a multiple of three, yet after the negative answer it finishes
		// with no new dialog.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void resultsAreCountedInPreferencesThatNewerTargetsAllow() {
		// Apps that target Android 7 or later may not open preferences that other apps can write.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// One open must count exactly one, so the count starts at zero in each test.
		assertEquals(1, openResult().resultCount);
	}

	@Test
	public void moreAppsShowsALoadedAd() {
		ResultScreen result = openResult();
		result.moreapp.loaded = true;
		result.findViewById(R.id.moreapp).performClick();
		// Only show() clears loaded, so false proves the click showed the ad.
		assertFalse(result.moreapp.isAdLoaded());
	}
}
