/*
 * Shows the finished picture held in MainView.originalImage and offers saving, sharing, retrying
 * and a more-apps action. The PNG file name is fixed once in onCreate from the current time. The
 * saved flag lets save and share write that file until one write succeeds and then reuse it. Each
 * visit increments a counter in the "rate" preferences, which tryAgain reads when reached from the
 * retry button or the back key. onDestroy recycles the shared bitmap and clears the static field,
 * so it cannot be shown again.
 */
package com.elrovik.face.change;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResultScreen extends AdScreen implements View.OnClickListener {
	ImageView resultImage;
	Bitmap finalImage;
	/**
	 * This is the root of external storage; onCreate appends the app name as a folder.
	 */
	String local_path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/";
	String file_name;
	boolean saved;
	boolean showFatify = true;
	int resultCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.resultscreen);

		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();

		RelativeLayout header = (RelativeLayout) findViewById(R.id.header);
		// The header height is a fixed fraction of the screen height, as are the button heights
		// below.
		RelativeLayout.LayoutParams header_params = new RelativeLayout.LayoutParams(
				width, (int) (0.073029f * height));
		header.setLayoutParams(header_params);

		local_path = local_path + getResources().getString(R.string.app_name)
				+ "/";

		// The name is milliseconds since the epoch, so each new screen instance gets a new file
		// name unless two are created in the same millisecond.
		file_name = System.currentTimeMillis() + ".png";

		resultImage = (ImageView) findViewById(R.id.result);

		finalImage = MainView.originalImage;

		// Without a picture there is nothing to show, so the screen closes, and returning here
		// leaves the views below unwired.
		if (finalImage == null) {
			finish();
			return;
		}

		resultImage.setImageBitmap(finalImage);

		ImageButton save_button = (ImageButton) findViewById(R.id.save);
		ImageButton share_button = (ImageButton) findViewById(R.id.share);
		ImageButton retry_button = (ImageButton) findViewById(R.id.retry);
		ImageButton moreapp_button = (ImageButton) findViewById(R.id.moreapp);

		save_button.setMaxHeight((int) (height * 0.04647f));
		share_button.setMaxHeight((int) (height * 0.04647f));
		retry_button.setMaxHeight((int) (height * 0.04647f));
		moreapp_button.setMaxHeight((int) (height * 0.04647f));

		share_button.setOnClickListener(this);
		save_button.setOnClickListener(this);
		retry_button.setOnClickListener(this);
		moreapp_button.setOnClickListener(this);

		SharedPreferences pref = getSharedPreferences("rate",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The count is read, incremented, committed and read back; the first visit stores 1, so
		// the third, sixth and later multiples of three pass tryAgain's count % 3 check.
		int count = pref.getInt("resultcount", 0);
		editor.putInt("resultcount", count + 1);
		editor.commit();
		resultCount = pref.getInt("resultcount", 0);
		Log.d("check", "result count " + resultCount);

		nativeAdContainer = (ViewGroup) findViewById(R.id.adView);
		createAndLoadFBCustomNativeAd(false);
		loadIconad(R.id.iconad);
		

	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		if (bitmap == null){
			return null;
		}
		// An opaque rounded rectangle with 12 px corners is painted first, then SRC_IN draws the
		// source only where that shape is, so the corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = 12;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	void save() {
		// The write happens only if no earlier save or share succeeded; the media scan runs on
		// every call, success or not.
		if (!saved)
			saved = saveBitmapToSDCard(finalImage);
		if (saved)
			Toast.makeText(
					ResultScreen.this,
					"Image Saved to SD Card in "
							+ getResources().getString(R.string.app_name),
					Toast.LENGTH_LONG).show();
		scanNewImageAdded();
	}

	@Override
	public void onBackPressed() {
		tryAgain();
	}

	boolean isRated() {
		SharedPreferences pref = getSharedPreferences("rate",
				Context.MODE_PRIVATE);
		return pref.getBoolean("rate", false);
	}

	void rated(boolean rated) {
		SharedPreferences pref = getSharedPreferences("rate",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("rate", rated);
		editor.commit();
	}

	void showRateOption() {
		Log.d("check", "ShowRateOption");
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setIcon(R.drawable.ic_launcher);
		alertDialogBuilder.setTitle("Rate This App");
		alertDialogBuilder
				.setMessage(
						"If you like the application please rate us 5 Star in the market")
				.setCancelable(false)
				.setNegativeButton("Rate 5 Star",
						new DialogInterface.OnClickListener() {
							// Opens this package's store listing through a market URI, closes the
							// screen and records the app as rated so the prompt stops appearing.
							public void onClick(DialogInterface dialog, int id) {
								String appPackageName = ResultScreen.this
										.getPackageName();
								Uri uri = Uri.parse(String.format(
										"market://details?id=%s", appPackageName));
								Intent goToMarket = new Intent(
										Intent.ACTION_VIEW).setData(uri);
								startActivity(goToMarket);
								dialog.cancel();
								finish();
								rated(true);
							}
						})
				.setNeutralButton("Need Work",
						new DialogInterface.OnClickListener() {
							// This also marks the app as rated, while Cancel only closes the
							// screen and leaves the prompt eligible later.
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								Toast.makeText(ResultScreen.this,
										"Thanks for your Feedback",
										Toast.LENGTH_SHORT).show();
								finish();
								rated(true);
							}
						})
				.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								finish();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	boolean saveBitmapToSDCard(Bitmap bitmap) {
		boolean write = false;
		// Any failure leaves write false; without mounted storage the user is told to insert an SD
		// card and nothing is written.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = new File(local_path);

			// The app folder must exist before the stream can open a file in it.
			if (!file.exists())
				file.mkdirs();

			try (FileOutputStream out = new FileOutputStream(local_path
					+ file_name)) {
				// compress returns false if encoding fails; the quality value 100 has no effect
				// for lossless PNG.
				write = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				write = false;
			} catch (IOException e) {
				e.printStackTrace();
				write = false;
			} catch (Exception e) {
				e.printStackTrace();
				write = false;
			}
		} else {
			Toast.makeText(ResultScreen.this, "Please insert SD Card",
					Toast.LENGTH_LONG).show();
		}
		return write;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			share();
			break;
		case R.id.save:
			save();
			break;
		case R.id.retry:
			tryAgain();
			break;
		case R.id.moreapp:
			// The more-apps ad is tried first and ends the case if loaded; otherwise a loaded
			// interstitial is shown and a replacement is requested.
			if (moreapp != null && moreapp.isAdLoaded()) {
				moreapp.show();
				break;
			}
			if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
				fbInterstitialAd.show();
				loadFBInterstitialAd();
			}
			break;
		}
	}

	/**
	 * Shows the rate prompt on every third result until the app is rated; its buttons finish the
	 * screen. Otherwise shows at most one interstitial, Facebook first and then AdMob, and finishes
	 * the screen.
	 */
	void tryAgain() {
		Log.d("check", "is rated " + isRated());
		if (!isRated() && resultCount % 3 == 0) {
			showRateOption();
		} else if (fbInterstitialAd != null && fbInterstitialAd.isAdLoaded()) {
			fbInterstitialAd.show();
			loadFBInterstitialAd();
			finish();
		} else if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
			loadAdmobInterstitial();
			finish();
		} else {
			finish();
		}
	}

	void share() {
		// Reuses the file from an earlier save, so sharing after saving sends the same file
		// without rewriting it.
		if (!saved)
			saved = saveBitmapToSDCard(finalImage);
		if (!saved) {
			Toast.makeText(
					ResultScreen.this,
					"Could not save to temporary location...\nPlease insert SD card",
					Toast.LENGTH_SHORT).show();
		} else {
			scanNewImageAdded();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(local_path, file_name)));
			intent.putExtra(Intent.EXTRA_TEXT, "");
			startActivity(Intent.createChooser(intent, "Choose"));
		}
	}

	private void scanNewImageAdded() {
		// The anonymous client connects in its initializer, starts the scan once connected and
		// disconnects when the scan completes; only the connection callbacks drive it.
		new MediaScannerConnection.MediaScannerConnectionClient() {
			MediaScannerConnection con = new MediaScannerConnection(
					getApplicationContext(), this);
			{
				con.connect();
			}

			@Override
			public void onMediaScannerConnected() {
				con.scanFile(local_path + file_name, "image/png");
			}

			@Override
			public void onScanCompleted(String path, Uri uri) {
				con.disconnect();
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// finalImage came from MainView.originalImage in onCreate, so when both still refer to one
		// bitmap, the second isRecycled check keeps it from being recycled twice.
		if (finalImage != null && !finalImage.isRecycled()){
			finalImage.recycle();
			}
			finalImage = null;
		if (MainView.originalImage!= null && !MainView.originalImage.isRecycled()){
			MainView.originalImage.recycle();
			}
			MainView.originalImage = null;
			System.gc();
	}

}
