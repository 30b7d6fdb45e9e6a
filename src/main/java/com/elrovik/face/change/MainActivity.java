/*
 * Lets the user choose an image through the system's content picker, decodes it and scales it to
 * fit the display. It then stores the result in the static image field and starts
 * MainEditorScreen, which reads the picture from that field. A cancel, missing data, an unreadable
 * stream or an undecodable image each return quietly and start nothing.
 */
package com.elrovik.face.change;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * The start screen: asks the system for a photo, scales it to fit the screen's width and 70% of its
 * height, and opens the editor on it.
 */
public class MainActivity extends Activity {

	static final int PICK_IMAGE = 1;
	/** The picture that MainEditorScreen opens. */
	static Bitmap image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		findViewById(R.id.pick).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null)
			return;
		Bitmap picked;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			picked = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// decodeStream returns null when the data is not an image it can read.
		if (picked == null)
			return;
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// The smaller ratio wins, so the picture keeps its shape and fits both limits. A 1000x500
		// photo on a 320x470 display gives min(0.32, 329/500 = 0.658) = 0.32 and becomes 320x160.
		float ratio = Math.min(width * 1.0f / picked.getWidth(), height * 0.7f / picked.getHeight());
		image = Bitmap.createScaledBitmap(picked, (int) (picked.getWidth() * ratio), (int) (picked.getHeight() * ratio), true);
		startActivity(new Intent(this, MainEditorScreen.class));
	}
}
