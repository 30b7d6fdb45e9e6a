/*
 * Exercises MainEditorScreen and MainView under Robolectric. Each test puts a picture in
 * MainActivity.image and builds the editor. It then clicks buttons, moves seek bars or sends
 * touches, and checks the working picture, the committed MainView.originalImage and which option
 * bars are visible. Expected colours are worked out from the adjustment formulas, and expected
 * filter output comes from running the same filters directly. originalImage is static, so every
 * test sets its own picture first.
 */
package com.elrovik.face.change;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lordano.imageeffects.GrayscaleFilter;
import lordano.imageeffects.SepiaToningFilter;
import lordano.imageeffects.SharpenFilter;
import lordano.imageeffects.TintImageFilter;
import util.NewEffects;

@RunWith(RobolectricTestRunner.class)
public class MainEditorScreenTest {

	static final int GREY = Color.rgb(100, 100, 100);

	/** Opens the editor as MainActivity does, on a 300x200 picture of the given colour. */
	static MainEditorScreen openEditor(Bitmap picture) {
		// Skips the picker and its scaling, so the editor gets the bitmap at its own size.
		MainActivity.image = picture;
		return Robolectric.buildActivity(MainEditorScreen.class).setup().get();
	}

	static Bitmap picture(int color) {
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		return picture;
	}

	/** A picture whose pixels all differ, so a filter or an adjustment shows in any of them. */
	static Bitmap gradient() {
		Bitmap picture = picture(0);
		for (int x = 0; x < 300; x++)
			for (int y = 0; y < 200; y++)
				picture.setPixel(x, y, Color.rgb(x * 255 / 300, y * 255 / 200, 128));
		return picture;
	}

	static void click(MainEditorScreen editor, int id) {
		editor.findViewById(id).performClick();
	}

	static void clickInLatestDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	static void touch(View view, int action, float x, float y) {
		// Uses down and event time 0 and no meta state. dispatchTouchEvent delivers the event to
		// the view's OnTouchListener as a real touch would.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	static int[] pixels(Bitmap bitmap) {
		return MainView.pixels(bitmap);
	}

	@Test
	public void movedSliderChangesThePictureAndKeepCommitsIt() {
		MainEditorScreen editor = openEditor(picture(GREY));
		click(editor, R.id.edit);
		click(editor, R.id.brightness);
		assertEquals(View.VISIBLE, editor.seekBrightness.getVisibility());

		editor.seekBrightness.setProgress(80);
		// The change is applied through the listener's onStopTrackingTouch, called as a finger
		// lift would call it.
		editor.seekChanger.onStopTrackingTouch(editor.seekBrightness);
		// 80 adds (80 - 50) * 2 = 60, so 100 becomes 160. originalImage stays grey until the
		// change is kept.
		assertEquals(Color.rgb(160, 160, 160), editor.mainView.image.pureImage.getPixel(5, 5));
		assertEquals(GREY, MainView.originalImage.getPixel(5, 5));

		// right keeps the change: the preview becomes the committed bitmap itself, and the edit
		// options return.
		click(editor, R.id.right);
		assertEquals(Color.rgb(160, 160, 160), MainView.originalImage.getPixel(5, 5));
		assertSame(editor.mainView.image.pureImage, MainView.originalImage);
		assertEquals(View.VISIBLE, editor.editOptionScroll.getVisibility());
		assertEquals(View.GONE, editor.seekRelative.getVisibility());
	}

	@Test
	public void dropPutsThePictureBack() {
		MainEditorScreen editor = openEditor(picture(GREY));
		Bitmap committed = MainView.originalImage;
		click(editor, R.id.edit);
		click(editor, R.id.shadow);
		editor.seekShadow.setProgress(70);
		editor.seekChanger.onStopTrackingTouch(editor.seekShadow);
		// Shadow 70 turns 100 into 142.5, which rounds to 143.
		assertEquals(Color.rgb(143, 143, 143), editor.mainView.image.pureImage.getPixel(5, 5));

		// wrong drops the preview. Both fields then hold the very bitmap committed before, not
		// merely an equal one.
		click(editor, R.id.wrong);
		assertSame(committed, MainView.originalImage);
		assertSame(committed, editor.mainView.image.pureImage);
	}

	@Test
	public void adjustmentsLeaveThePictureAsItIsAtTheirNeutralValues() {
		MainEditorScreen editor = openEditor(gradient());
		MainView view = editor.mainView;
		// Whole pixel arrays are compared, so any rounding drift at a neutral value would show.
		int[] before = pixels(MainView.originalImage);
		view.startBrightness(50);
		assertArrayEquals(before, pixels(view.image.pureImage));
		view.startContrastOnImage(50);
		assertArrayEquals(before, pixels(view.image.pureImage));
		view.createSaturatedImage(50);
		assertArrayEquals(before, pixels(view.image.pureImage));
		view.createBlurredImage(0);
		assertArrayEquals(before, pixels(view.image.pureImage));
		view.startSharpenEffect(200);
		assertArrayEquals(before, pixels(view.image.pureImage));
		view.createShadow(0);
		assertArrayEquals(before, pixels(view.image.pureImage));
	}

	@Test
	public void adjustmentsFollowTheirRulesAndClamp() {
		MainView view = openEditor(picture(Color.rgb(100, 200, 30))).mainView;
		// Brightness 100 adds 100 to each channel; green's 300 clamps to 255.
		view.startBrightness(100);
		assertEquals(Color.rgb(200, 255, 130), view.image.pureImage.getPixel(0, 0));
		// Contrast works on the committed (100, 200, 30), not on the brightened preview. That
		// gives 72, 272 clamped to 255, and -68 clamped to 0.
		view.startContrastOnImage(100);
		assertEquals(Color.rgb(72, 255, 0), view.image.pureImage.getPixel(0, 0));
		view.createSaturatedImage(0);
		int grey = view.image.pureImage.getPixel(0, 0);
		assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
		// The test expects full-strength sharpening to leave a flat picture's colour unchanged,
		// here at its centre.
		view.startSharpenEffect(300);
		assertEquals(Color.rgb(100, 200, 30), view.image.pureImage.getPixel(150, 100));
	}

	@Test
	public void effectsByTheirNumber() {
		MainEditorScreen editor = openEditor(gradient());
		Bitmap picture = MainView.originalImage;
		int[] in = pixels(picture);
		// Effect 1 is grayscale, 4 is sepia depth 2, 6 is sharpen, 7 is blur radius 5, and 12 is
		// tint (12 - 7) * 40 = 200.
		int[][] expected = { new GrayscaleFilter().filter(in, 300, 200), new SepiaToningFilter(2).filter(in, 300, 200),
				new SharpenFilter().filter(in, 300, 200), pixels(NewEffects.applyGaussianBlur(picture, 5)),
				new TintImageFilter(200).filter(in, 300, 200) };
		int[] effects = { 1, 4, 6, 7, 12 };
		for (int i = 0; i < effects.length; i++) {
			editor.mainView.getFilterEffects(effects[i], picture);
			assertArrayEquals("effect " + effects[i], expected[i], pixels(editor.mainView.image.pureImage));
		}
	}

	@Test
	public void effectKeptOnOkAndDroppedOnCancel() {
		MainEditorScreen editor = openEditor(picture(GREY));
		Bitmap committed = MainView.originalImage;
		click(editor, R.id.effects);
		assertEquals(View.VISIBLE, editor.effectsHorizontalScroll.getVisibility());
		click(editor, R.id.effect2);
		// 155 is 255 - 100, the grey inverted.
		assertEquals(Color.rgb(155, 155, 155), editor.mainView.image.pureImage.getPixel(5, 5));
		// done asks through a dialog. cancel drops the effect, closes the effects strip and brings
		// back the main options.
		click(editor, R.id.done);
		clickInLatestDialog(R.id.cancel);
		assertSame(committed, editor.mainView.image.pureImage);
		assertEquals(View.GONE, editor.effectsHorizontalScroll.getVisibility());
		assertEquals(View.VISIBLE, editor.mainOption.getVisibility());

		click(editor, R.id.effects);
		click(editor, R.id.effect2);
		click(editor, R.id.done);
		// This time ok commits the effect, so originalImage becomes the preview bitmap.
		clickInLatestDialog(R.id.ok);
		assertEquals(Color.rgb(155, 155, 155), MainView.originalImage.getPixel(5, 5));
		assertSame(editor.mainView.image.pureImage, MainView.originalImage);
	}

	@Test
	public void stickerPageThumbnailAddsThatSticker() {
		MainEditorScreen editor = openEditor(picture(GREY));
		// faces opens the sticker pager and bird_button moves it to item 1. Idling the main looper
		// lets the pager settle so its fragments have views.
		click(editor, R.id.faces);
		assertEquals(View.VISIBLE, editor.fragmentFrame.getVisibility());
		click(editor, R.id.bird_button);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, editor.pager.getCurrentItem());

		// The support Fragment wraps the page's own view.
		ViewGroup page = (ViewGroup) ((ViewGroup) editor.fragmentAdapter.getItem(1).getView()).getChildAt(0);
		// Tapping the page's third thumbnail adds its art and closes the pager.
		page.getChildAt(2).performClick();
		assertEquals(View.GONE, editor.fragmentFrame.getVisibility());
		assertEquals(View.VISIBLE, editor.mainOption.getVisibility());
		assertEquals(1, editor.mainView.stickers.size());
		Bitmap art = editor.mainView.stickers.get(0).sticker;
		// The decoded art is identified by its centre colour and a fully transparent corner.
		assertEquals(Color.rgb(3, 169, 244), art.getPixel(art.getWidth() / 2, art.getHeight() / 2));
		assertEquals(0, art.getPixel(0, 0));
	}

	@Test
	public void stickerTouchesDragTurnSizeAndDelete() {
		MainEditorScreen editor = openEditor(picture(GREY));
		MainView view = editor.mainView;
		editor.addStickers(0);
		Sticker sticker = view.touchedSticker;
		// The picture's top-left lies at (10, 83) in the 320x367 view; the 120x120 sticker's centre
		// at (150, 100) of the picture.
		assertEquals(10, view.image.getLeft());
		assertEquals(83, view.image.getTop());

		// (160, 183) is the sticker's centre in view coordinates. The press selects the sticker,
		// hides the main options and the done button, and shows the opacity options.
		touch(view, MotionEvent.ACTION_DOWN, 160, 183);
		assertEquals(View.VISIBLE, editor.opacityOption.getVisibility());
		assertEquals(View.GONE, editor.mainOption.getVisibility());
		assertEquals(View.GONE, editor.doneButton.getVisibility());
		touch(view, MotionEvent.ACTION_MOVE, 170, 193);
		touch(view, MotionEvent.ACTION_UP, 170, 193);
		// The finger moved by (10, 10), and so did the centre. View (170, 193) less the picture's
		// (10, 83) is picture (160, 110).
		assertEquals(160, sticker.cX, 0.01);
		assertEquals(110, sticker.cY, 0.01);

		// The rotate handle at the bottom-right corner, moved a quarter turn and twice as far.
		touch(view, MotionEvent.ACTION_DOWN, 230, 253);
		touch(view, MotionEvent.ACTION_MOVE, 50, 313);
		// The handle starts at the centre plus (60, 60): picture (220, 170), view (230, 253). The
		// finger ends at picture (40, 230), the centre plus (-120, 120). Its direction turns from
		// 45 to 135 degrees, and its length doubles from about 85 to about 170.
		assertEquals(90, sticker.angle, 0.01);
		assertEquals(2, sticker.scaleFactor, 0.01);

		// Its delete handle, turned with it: the top-left corner now lies at the top-right.
		touch(view, MotionEvent.ACTION_DOWN, 290, 73);
		// Scaled by 2, the top-left corner is (-120, -120) from the centre. A quarter turn
		// clockwise in screen axes takes it to (120, -120), which is picture (280, -10) and view
		// (290, 73).
		assertEquals(0, view.stickers.size());
		assertEquals(View.GONE, editor.opacityOption.getVisibility());
		assertEquals(View.VISIBLE, editor.mainOption.getVisibility());
	}

	@Test
	public void touchElsewhereOnThePictureDragsIt() {
		MainView view = openEditor(picture(GREY)).mainView;
		view.draw(new Canvas(Bitmap.createBitmap(320, 367, Bitmap.Config.ARGB_8888)));
		// The picture centred at (160, 183.5) spans x 10 to 310 and y 83.5 to 283.5. (20, 90)
		// lands on it and starts a picture drag.
		touch(view, MotionEvent.ACTION_DOWN, 20, 90);
		touch(view, MotionEvent.ACTION_MOVE, 30, 95);
		// A move of (10, 5) shifts the centre by the same amount: 160 + 10 = 170 and 183.5 + 5 =
		// 188.5.
		assertEquals(170, view.image.getCenterX(), 0.01);
		assertEquals(188.5, view.image.getCenterY(), 0.01);

		// Dragged past the top-left corner, the centre stops at 0 and stays there while the finger rests.
		touch(view, MotionEvent.ACTION_MOVE, -300, -300);
		touch(view, MotionEvent.ACTION_MOVE, -300, -300);
		assertEquals(0, view.image.getCenterX(), 0.01);
		assertEquals(0, view.image.getCenterY(), 0.01);
	}

	@Test
	public void stickerOptionsFadeAndFlipTheTouchedSticker() {
		MainEditorScreen editor = openEditor(picture(GREY));
		editor.addStickers(3);
		// A new sticker sits at the picture's centre (150, 100), which is view (160, 183), so this
		// press selects it.
		touch(editor.mainView, MotionEvent.ACTION_DOWN, 160, 183);
		Sticker sticker = editor.mainView.touchedSticker;
		// The opacity bar takes effect on setProgress alone, and its value goes straight into the
		// sticker's opacity.
		editor.opacitySeek.setProgress(100);
		assertEquals(100, sticker.opacity);

		// Two-pixel art makes a flip visible: after dontsetopacity the left pixel holds the old
		// right one.
		sticker.sticker = Bitmap.createBitmap(new int[] { Color.RED, Color.BLUE }, 2, 1, Bitmap.Config.ARGB_8888);
		click(editor, R.id.dontsetopacity);
		assertEquals(Color.BLUE, sticker.sticker.getPixel(0, 0));

		// setopacity closes the sticker options and brings back the main options.
		click(editor, R.id.setopacity);
		assertEquals(View.GONE, editor.opacityOption.getVisibility());
		assertEquals(View.VISIBLE, editor.mainOption.getVisibility());
	}

	@Test
	public void stickersAreSavedIntoThePictureBeforeEditing() {
		MainEditorScreen editor = openEditor(picture(GREY));
		editor.addStickers(0);
		click(editor, R.id.edit);
		// Editing with a sticker on the picture first asks through a dialog. ok burns the stickers
		// in before the edit options open.
		clickInLatestDialog(R.id.ok);
		// The sticker's centre now carries the sticker's colour, while a corner far from it stays
		// grey.
		assertEquals(Color.rgb(255, 152, 0), MainView.originalImage.getPixel(150, 100));
		assertEquals(GREY, MainView.originalImage.getPixel(5, 5));
		assertSame(MainView.originalImage, editor.mainView.image.pureImage);
		assertEquals(0, editor.mainView.stickers.size());
		// The list and the layer are both empty, so the burnt-in sticker is not drawn a second
		// time.
		assertEquals(0, editor.mainView.transBitmap.getPixel(150, 100));
		assertEquals(View.VISIBLE, editor.editOptionScroll.getVisibility());
	}

	@Test
	public void cropCutsTheMiddleAndScalesIt() {
		MainEditorScreen editor = openEditor(picture(GREY));
		Paint red = new Paint();
		red.setColor(Color.RED);
		// A red 20x20 square centred at (150, 100) marks where the middle of the picture lands
		// after the crop.
		new Canvas(MainView.originalImage).drawRect(140, 90, 160, 110, red);
		click(editor, R.id.edit);
		click(editor, R.id.crop);
		assertSame(editor.cropView, editor.editorView.getChildAt(0));
		// The crop rectangle is placed as the view is drawn.
		editor.cropView.draw(new Canvas(Bitmap.createBitmap(320, 367, Bitmap.Config.ARGB_8888)));
		click(editor, R.id.crop_the_part);

		// The crop starts as the middle half; it is scaled to fit the width or 80% of the height.
		assertEquals(240, MainView.originalImage.getWidth());
		assertEquals(160, MainView.originalImage.getHeight());
		// The committed crop and the working picture are separate bitmaps here.
		assertNotSame(MainView.originalImage, editor.mainView.image.pureImage);
		// The crop starts at (75, 50), so the square's centre lies at (75, 50) inside it. Scaled
		// by 240/150 = 1.6, that point falls at (120, 80).
		assertEquals(Color.RED, MainView.originalImage.getPixel(120, 80));
		assertSame(editor.mainView, editor.editorView.getChildAt(0));
		assertEquals(View.VISIBLE, editor.mainOption.getVisibility());
	}

	@Test
	public void cropRectangleDraggedToThePictureEdgeKeepsItsSize() {
		MainEditorScreen editor = openEditor(picture(GREY));
		click(editor, R.id.edit);
		click(editor, R.id.crop);
		CropView crop = editor.cropView;
		crop.draw(new Canvas(Bitmap.createBitmap(320, 367, Bitmap.Config.ARGB_8888)));
		// The 150x100 rectangle at (75, 50) of the picture, dragged up and left close to its edges.
		touch(crop, MotionEvent.ACTION_DOWN, 150, 100);
		touch(crop, MotionEvent.ACTION_MOVE, 90, 60);
		// The finger moved by (-60, -40), and all four edges follow. 75 - 60 = 15, 225 - 60 = 165,
		// 50 - 40 = 10 and 150 - 40 = 110, still 150 by 100.
		assertEquals(15, crop.left, 0.01);
		assertEquals(165, crop.right, 0.01);
		assertEquals(10, crop.top, 0.01);
		assertEquals(110, crop.bottom, 0.01);
	}
}
