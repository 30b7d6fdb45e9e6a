/*
 * Draws the picture being edited and, over it, a transparent layer of the same size that holds the
 * stickers. Touches become sticker deletes, turns with resizes, sticker drags or picture drags.
 * Every adjustment and effect is computed afresh from the static originalImage and only replaces
 * image.pureImage, so moving a slider again never stacks on the last preview. Keeping a change
 * leaves originalImage and pureImage as the same bitmap. MainEditorScreen hosts the view and is
 * called back to swap its option bars.
 */
package com.elrovik.face.change;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import lordano.imageeffects.GrayscaleFilter;
import lordano.imageeffects.InvertFilter;
import lordano.imageeffects.PointFilter;
import lordano.imageeffects.SepiaToningFilter;
import lordano.imageeffects.SharpenFilter;
import lordano.imageeffects.TintImageFilter;
import util.NewEffects;

/**
 * The editor's picture with its sticker layer. originalImage is the committed picture;
 * image.pureImage is the one on screen, a preview until it is kept or dropped.
 */
public class MainView extends View implements View.OnTouchListener {

	/**
	 * Static, so every MainView and the tests read the same committed picture. The constructor
	 * resets it to the new picture.
	 */
	static Bitmap originalImage;
	Image image;
	ArrayList<Sticker> stickers = new ArrayList<Sticker>();
	Sticker touchedSticker;
	/**
	 * The sticker layer is sized to the picture and drawn at the picture's top-left, so sticker
	 * coordinates are picture coordinates: a sticker at (150, 100) covers the picture's own pixel
	 * (150, 100).
	 */
	Bitmap transBitmap;
	Canvas transCanvas;
	Context context;
	Paint stickerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * Which thing the current gesture drives. It is chosen on ACTION_DOWN and read on every
	 * ACTION_MOVE.
	 */
	static final int TOUCH_NONE = 0, TOUCH_ROTATE = 1, TOUCH_STICKER = 2, TOUCH_IMAGE = 3;
	int touchMode = TOUCH_NONE;

	public MainView(Context context, Image image) {
		super(context);
		this.context = context;
		this.image = image;
		originalImage = image.pureImage;
		transBitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
		transCanvas = new Canvas(transBitmap);
		setOnTouchListener(this);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Keeps the picture centred in the view; for example, a 320x367 view puts the centre at
		// (160, 183.5).
		super.onSizeChanged(w, h, oldw, oldh);
		image.setCenterX(w * 0.5f);
		image.setCenterY(h * 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The working picture is what shows, with the sticker layer over it at the same place.
		image.setImage(image.pureImage);
		image.onDraw(canvas);
		// Drawing the layer at the picture's current left and top keeps the stickers fixed to the
		// picture while the picture is dragged.
		canvas.drawBitmap(transBitmap, image.getLeft(), image.getTop(), null);
	}

	void drawStickers() {
		// CLEAR wipes every pixel to transparent before the redraw, so a moved or deleted sticker
		// leaves no trace behind. Only touchedSticker gets its handles.
		transCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		for (Sticker sticker : stickers)
			drawSticker(transCanvas, sticker, sticker == touchedSticker);
	}

	/**
	 * Draws the sticker turned by its angle around its centre and scaled by its own factor; the
	 * handles sit at its top-left (delete) and bottom-right (rotate) corners.
	 */
	void drawSticker(Canvas canvas, Sticker sticker, boolean withHandles) {
		float halfWidth = sticker.stickerWidth * sticker.scaleFactor * 0.5f;
		float halfHeight = sticker.stickerHeight * sticker.scaleFactor * 0.5f;
		canvas.save();
		// This rotation about the centre applies to the sticker and to its handles alike.
		canvas.rotate(sticker.angle, sticker.cX, sticker.cY);
		// The inner save lets the scale be undone on its own. After that restore, the handles are
		// still rotated but keep their own size. Their positions use the scaled half-size, so they
		// land on the scaled corners.
		canvas.save();
		canvas.scale(sticker.scaleFactor, sticker.scaleFactor, sticker.cX, sticker.cY);
		// stickerPaint is shared by all stickers, so its alpha is set again for each one.
		stickerPaint.setAlpha(sticker.opacity);
		canvas.drawBitmap(sticker.sticker, sticker.cX - sticker.stickerWidth * 0.5f,
				sticker.cY - sticker.stickerHeight * 0.5f, stickerPaint);
		canvas.restore();
		if (withHandles) {
			canvas.drawBitmap(sticker.cancelButton, sticker.cX - halfWidth - sticker.cancelButton.getWidth() * 0.5f,
					sticker.cY - halfHeight - sticker.cancelButton.getHeight() * 0.5f, null);
			canvas.drawBitmap(sticker.rotateButton, sticker.cX + halfWidth - sticker.rotateButton.getWidth() * 0.5f,
					sticker.cY + halfHeight - sticker.rotateButton.getHeight() * 0.5f, null);
		}
		// Undoes the rotation, leaving the caller's canvas as it was before the call.
		canvas.restore();
	}

	/**
	 * Decodes the art for a STICKERS position and places it at the picture's centre, for example
	 * (150, 100) on a 300x200 picture. The new sticker becomes the touched one.
	 */
	void addSticker(int position) {
		Bitmap art = BitmapFactory.decodeResource(getResources(), CFragment.STICKERS[position]);
		touchedSticker = new Sticker(context, art, image.width * 0.5f, image.height * 0.5f, image);
		stickers.add(touchedSticker);
	}

	/**
	 * Burns every sticker, without handles, into a mutable copy of the working picture. That copy
	 * then becomes both the working and the committed picture. The list is emptied and the layer
	 * cleared so the stickers are not drawn a second time on top.
	 */
	void saveStickersOnImage() {
		Bitmap saved = image.pureImage.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(saved);
		for (Sticker sticker : stickers)
			drawSticker(canvas, sticker, false);
		image.pureImage = saved;
		originalImage = saved;
		stickers.clear();
		touchedSticker = null;
		drawStickers();
		invalidate();
	}

	/**
	 * Shows originalImage through the colour matrix as the preview; alpha is kept.
	 */
	void showColorMatrix(ColorMatrix matrix) {
		// A new bitmap is made on every call, built from originalImage rather than the current
		// preview, so the result depends only on the latest value.
		Bitmap result = Bitmap.createBitmap(originalImage.getWidth(), originalImage.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(result).drawBitmap(originalImage, 0, 0, paint);
		showPreview(result);
	}

	/** Shows originalImage with each of red, green and blue scaled, then shifted by add. */
	void showScaled(float scale, float add) {
		// The rows of the 4x5 matrix give R' = scale * R + add, and the same for G and B; the last
		// row copies alpha unchanged. Results are clamped to 0..255.
		showColorMatrix(new ColorMatrix(new float[] { scale, 0, 0, 0, add, 0, scale, 0, 0, add, 0, 0, scale, 0, add, 0, 0, 0, 1, 0 }));
	}

	void showPreview(Bitmap preview) {
		image.pureImage = preview;
		invalidate();
	}

	/** 50 leaves the picture as it is; each step adds 2 to red, green and blue. */
	void startBrightness(int value) {
		// Worked: 80 gives an add of 60, so grey 100 becomes 160. 0 gives -100, and 100 gives
		// +100, with anything over 255 clamped.
		showScaled(1, (value - 50) * 2);
	}

	/** 50 leaves the picture as it is; each channel's distance from 128 is scaled by value/50. */
	void startContrastOnImage(int value) {
		// Worked: 100 gives scale 2 and add -128, so each channel c becomes 2c - 128. 100 goes to
		// 72, 200 to 272 which clamps to 255, and 30 to -68 which clamps to 0.
		float scale = value / 50f;
		showScaled(scale, 128 * (1 - scale));
	}

	/** 50 leaves the picture as it is; 0 is grey. */
	void createSaturatedImage(int value) {
		ColorMatrix matrix = new ColorMatrix();
		// setSaturation treats 1 as unchanged and 0 as fully grey; value / 50 maps 50 to 1 and 100
		// to 2.
		matrix.setSaturation(value / 50f);
		showColorMatrix(matrix);
	}

	/** A Gaussian blur of radius value/10; 0 leaves the picture as it is. */
	void createBlurredImage(int value) {
		// At 0 the committed bitmap itself is shown, not a copy. A value of 25, for example, blurs
		// with radius 2.5.
		showPreview(value == 0 ? originalImage : NewEffects.applyGaussianBlur(originalImage, value / 10f));
	}

	/** value runs 200 to 300: the sharpened picture is laid over the picture by (value-200)/100. */
	void startSharpenEffect(int value) {
		// The sharpened picture is recomputed from originalImage on every call, whatever the
		// value.
		Bitmap sharp = filtered(originalImage, new SharpenFilter().filter(pixels(originalImage),
				originalImage.getWidth(), originalImage.getHeight()));
		Bitmap result = originalImage.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		// Integer arithmetic: 200 gives alpha 0, so nothing is drawn and the copy stays as the
		// original. 250 gives 127, and 300 gives 255, which shows the sharpened picture alone.
		paint.setAlpha((value - 200) * 255 / 100);
		new Canvas(result).drawBitmap(sharp, 0, 0, paint);
		showPreview(result);
	}

	/** Lifts dark tones: each channel c becomes c + value*(255-c)/255. */
	void createShadow(int value) {
		// Worked: 70 on grey 100 gives 100 * 185/255 + 70 = 142.5, which shows as 143. White stays
		// 255 for any value.
		showScaled(1 - value / 255f, value);
	}

	/**
	 * Effect 1 Grayscale, 2 Invert, 3-5 Sepia of depth 1-3, 6 Sharpen, 7 Gaussian blur of radius 5
	 * and 8-15 Tint at 40 to 320 degrees, applied to bitmap and shown.
	 */
	void getFilterEffects(int effect, Bitmap bitmap) {
		// Works on the bitmap passed in, which need not be originalImage. The blur takes the whole
		// Bitmap, while every other effect runs on its pixel array.
		if (effect == 7) {
			showPreview(NewEffects.applyGaussianBlur(bitmap, 5));
			return;
		}
		int[] pixels = pixels(bitmap);
		if (effect == 6) {
			pixels = new SharpenFilter().filter(pixels, bitmap.getWidth(), bitmap.getHeight());
		} else {
			// The chain reads effect as ranges. 3, 4 and 5 give sepia depths 1, 2 and 3. From 8
			// on, the tint angle is (effect - 7) * 40, so 8 gives 40 and 12 gives 200.
			PointFilter filter = effect == 1 ? new GrayscaleFilter() : effect == 2 ? new InvertFilter()
					: effect <= 5 ? new SepiaToningFilter(effect - 2) : new TintImageFilter((effect - 7) * 40);
			pixels = filter.filter(pixels, bitmap.getWidth(), bitmap.getHeight());
		}
		showPreview(filtered(bitmap, pixels));
	}

	/**
	 * The stride equals the width, so pixel (x, y) sits at index y * width + x. This is the layout
	 * the filters index by.
	 */
	static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	/**
	 * Makes a bitmap of the source's size from an array in that same layout. The array must hold
	 * width * height values.
	 */
	static Bitmap filtered(Bitmap bitmap, int[] pixels) {
		return Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// Every branch returns true, because the view must claim ACTION_DOWN to receive the moves
		// that follow.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each press starts with no mode, so moves after a press on empty space change
			// nothing.
			touchMode = TOUCH_NONE;
			// Only the touched sticker's handles are tested, since only that sticker has them
			// drawn. Delete is checked before rotate.
			if (touchedSticker != null && touchedSticker.isCancelButtonTouch(x, y)) {
				stickers.remove(touchedSticker);
				touchedSticker = null;
				// The sticker options were open for the deleted sticker; close them.
				((MainEditorScreen) context).visibleOpacityOption(false);
				((MainEditorScreen) context).visibleMainOption(true);
				drawStickers();
				invalidate();
				return true;
			}
			if (touchedSticker != null && touchedSticker.isRotateButtonTouch(x, y)) {
				// Rotate mode both turns and resizes the sticker from the single finger position.
				touchMode = TOUCH_ROTATE;
				return true;
			}
			// The sticker drawn last lies on top, so it is tried first.
			for (int i = stickers.size() - 1; i >= 0; i--) {
				// A hit selects the sticker and swaps the editor's main options for its opacity
				// options.
				if (stickers.get(i).isTouched(x, y)) {
					touchedSticker = stickers.get(i);
					touchedSticker.setTouched(true);
					touchMode = TOUCH_STICKER;
					((MainEditorScreen) context).visibleMainOption(false);
					((MainEditorScreen) context).visibleOpacityOption(true);
					return true;
				}
			}
			// A press outside every sticker and outside the picture leaves TOUCH_NONE.
			if (image.isTouch(x, y))
				touchMode = TOUCH_IMAGE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == TOUCH_IMAGE) {
				image.positionX(event);
				image.positionY(event);
			} else if (touchMode == TOUCH_ROTATE) {
				// Angle and scale both follow the finger relative to the sticker's centre. A
				// corner dragged a quarter turn round and twice as far out gives 90 degrees and
				// scale 2.
				touchedSticker.setAngle(x, y);
				touchedSticker.setScale(x, y);
				drawStickers();
			} else if (touchMode == TOUCH_STICKER) {
				touchedSticker.setCenterXY(x, y);
				drawStickers();
			}
			// One invalidate serves all three modes; sticker moves only need their layer rebuilt
			// before it.
			invalidate();
			return true;
		default:
			// Lift, cancel and any other action end the gesture.
			touchMode = TOUCH_NONE;
			return true;
		}
	}
}
