/*
 * Holds one sticker placed on an image: its centre in image pixels, its own scale, its rotation in
 * degrees, its opacity, and the rotate and delete handle bitmaps. Each hit test first makes the
 * screen touch relative to the image by subtracting the image's left and top. It then turns the
 * touch back by the sticker angle about the scaled centre and checks it against an axis-aligned
 * box. A hit stores the touch point or the starting finger angle, which the matching drag method
 * (setCenterXY or setAngle) then treats as its previous value, so the hit test must come first in
 * each gesture. The context must be a MainEditorScreen, because changes to angle and selection
 * cast it to request redraws.
 */
package com.elrovik.face.change;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class Sticker {

	boolean isTouched;
	float prevX;
	float prevY;
	/**
	 * Rotation in degrees, built up from finger angle deltas; the hit tests undo it by turning
	 * touches through its negative.
	 */
	float angle = 0;
	/**
	 * The sticker's own scale; it is multiplied by the image's scale factor to give the on-screen
	 * size.
	 */
	float scaleFactor = 1;
	/**
	 * Finger angle around the centre at the last rotate event, used as the baseline for the next
	 * delta.
	 */
	float preangle = 0;
	/**
	 * Centre in image pixels, not screen pixels; its screen position is cX times the image scale
	 * plus the image's left offset.
	 */
	float cX;
	float cY;
	Bitmap sticker;
	float stickerWidth, stickerHeight;
	Bitmap rotateButton;
	Bitmap cancelButton;
	Image imageClass;
	Bitmap originalSticker;

	Context context;
	float prevXZoom, prevYZoom;
	float prevXAngle, prevYAngle;
	int opacity = 255;
	int previousOpacity = 255;

	public Sticker(Context context, Bitmap img, float cx, float cy, Image image) {
		this.context = context;
		this.sticker = img;
		this.cX = cx;
		this.cY = cy;
		this.imageClass = image;
		stickerWidth = sticker.getWidth();
		stickerHeight = sticker.getHeight();
		// Handle bitmaps are decoded from app resources for each sticker, and their unscaled pixel
		// sizes set the handle hit boxes.
		rotateButton = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.rotate);
		cancelButton = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.delet);
		// Keeps a separate mutable ARGB_8888 copy of the incoming bitmap alongside the sticker
		// reference.
		originalSticker = img.copy(Bitmap.Config.ARGB_8888, true);
		Log.i("tag", "centre x " + cx + " cy " + cy);
	}

	public boolean isRotateButtonTouch(float x, float y) {
		double leftx, rightx, topy, bottomy, rotatedy;
		double rotatedx;
		double costheta = Math.cos(-angle * Math.PI / 180);
		double sintheta = Math.sin(-angle * Math.PI / 180);
		// The box is centred on the bottom-right corner of the unrotated sticker and sized by the
		// button bitmap, which is not scaled; with centre 100, width 60, both scales 1 and a
		// 40-pixel button, leftx is 110 and rightx is 150.
		leftx = (cX * imageClass.getScaleFactor()) + stickerWidth * scaleFactor
				* 0.5 * imageClass.getScaleFactor() - rotateButton.getWidth()
				* 0.5f;
		rightx = (cX * imageClass.getScaleFactor()) + stickerWidth * scaleFactor
				* 0.5 * imageClass.getScaleFactor() + rotateButton.getWidth()
				* 0.5f;
		topy = (cY * imageClass.getScaleFactor())
				+ stickerHeight * scaleFactor * 0.5
				* imageClass.getScaleFactor() - cancelButton.getHeight() * 0.5f;
		bottomy = (cY * imageClass.getScaleFactor()) + stickerHeight
				* scaleFactor * 0.5 * imageClass.getScaleFactor()
				+ cancelButton.getHeight() * 0.5f;

		float x1 = x - imageClass.getLeft();
		float y1 = y - imageClass.getTop();

		// This is the same inverse rotation isTouched uses, so the handle follows the sticker's
		// visible corner after the sticker is rotated.
		rotatedx = cX * imageClass.getScaleFactor()
				+ (x1 - cX * imageClass.getScaleFactor()) * costheta
				- (y1 - cY * imageClass.getScaleFactor()) * sintheta;
		rotatedy = cY * imageClass.getScaleFactor()
				+ (x1 - cX * imageClass.getScaleFactor()) * sintheta
				+ (y1 - cY * imageClass.getScaleFactor()) * costheta;

		if (leftx <= rotatedx && rotatedx <= rightx && topy <= rotatedy
				&& rotatedy <= bottomy) {
			Log.i("touch", "rotate  true x " + rotatedx + " y " + rotatedy
					+ " leftx " + leftx + " rightx " + rightx + " topy " + topy
					+ " bottomy " + bottomy);
			prevXZoom = x;
			prevYZoom = y;
			// Storing the starting finger angle makes setAngle turn the sticker by how far the
			// finger moves around the centre, rather than snapping it to the finger's absolute
			// angle.
			preangle = rotationAngle(cX * imageClass.getScaleFactor()
					+ imageClass.getLeft(),
					cY * imageClass.getScaleFactor() + imageClass.getTop(), x,
					y);

			Log.i("touch", "set rotate touch true" + preangle);
			return true;
		} else {
			Log.i("touch", "rotate  false x " + rotatedx + " y " + rotatedy
					+ " leftx " + leftx + " rightx " + rightx + " topy " + topy
					+ " bottomy " + bottomy);
			return false;
		}

	}

	public boolean isCancelButtonTouch(float x, float y) {
		double leftx, rightx, topy, bottomy, rotatedy;
		double rotatedx;

		double costheta = Math.cos(-angle * Math.PI / 180);
		double sintheta = Math.sin(-angle * Math.PI / 180);

		// The delete box is centred on the top-left corner of the unrotated sticker.
		leftx = (cX * imageClass.getScaleFactor()) - stickerWidth * scaleFactor
				* 0.5 * imageClass.getScaleFactor() - cancelButton.getWidth()
				* 0.5f;
		rightx = (cX * imageClass.getScaleFactor()) - stickerWidth * scaleFactor
				* 0.5 * imageClass.getScaleFactor() + cancelButton.getWidth()
				* 0.5f;
		topy = (cY * imageClass.getScaleFactor())
				- stickerHeight * scaleFactor * 0.5
				* imageClass.getScaleFactor() - cancelButton.getHeight() * 0.5f;
		bottomy = (cY * imageClass.getScaleFactor()) - stickerHeight
				* scaleFactor * 0.5 * imageClass.getScaleFactor()
				+ cancelButton.getHeight() * 0.5f;
		float x1 = x - imageClass.getLeft();
		float y1 = y - imageClass.getTop();

		rotatedx = cX * imageClass.getScaleFactor()
				+ (x1 - cX * imageClass.getScaleFactor()) * costheta
				- (y1 - cY * imageClass.getScaleFactor()) * sintheta;
		rotatedy = cY * imageClass.getScaleFactor()
				+ (x1 - cX * imageClass.getScaleFactor()) * sintheta
				+ (y1 - cY * imageClass.getScaleFactor()) * costheta;

		if (leftx <= rotatedx && rotatedx <= rightx && topy <= rotatedy
				&& rotatedy <= bottomy) {
			// Records the touch in prevXAngle and prevYAngle; no method in this class reads them.
			prevXAngle = x;
			prevYAngle = y;
			Log.i("touch", "set cancel touch true");
			return true;
		} else {
			Log.i("touch", "cancle  false x " + rotatedx + " y " + rotatedy
					+ " leftx " + leftx + " rightx " + rightx + " topy " + topy
					+ " bottomy " + bottomy);
			return false;
		}

	}

	// half the sticker's diagonal at scale 1

	protected double getHalfDiagonal() {
		float h = getStickerHeight() * 0.5f * imageClass.getScaleFactor();
		float w = getStickerWidth() * 0.5f * imageClass.getScaleFactor();
		return Math.sqrt(Math.pow(h, 2.0) + Math.pow(w, 2.0));
	}

	// the finger's distance from the sticker's centre
	protected double getFingerDistance(float x, float y) {
		float bx = x - imageClass.getLeft() - getcX()
				* imageClass.getScaleFactor();
		float by = y - imageClass.getTop() - getcY()
				* imageClass.getScaleFactor();
		return Math.sqrt(Math.pow(bx, 2.0) + Math.pow(by, 2.0));
	}

	protected float setScale(float x, float y) {
		// Dividing the finger distance by the half diagonal gives 1 when the finger is on the
		// unscaled corner. For a 60 by 80 sticker at image scale 1 the half diagonal is 50, so a
		// finger 100 pixels from the centre sets scaleFactor to 2, and a finger on the centre sets
		// it to 0.
		scaleFactor = (float) (getFingerDistance(x, y) / getHalfDiagonal());
		return scaleFactor;
	}

	public boolean isTouched(float x, float y) {
		double leftx, rightx, topy, bottomy, rotatedy;
		double rotatedx;

		double costheta = Math.cos(-angle * Math.PI / 180);
		double sintheta = Math.sin(-angle * Math.PI / 180);

		// These are the bounds of the sticker's unrotated rectangle around the scaled centre, in
		// image-relative screen pixels.
		leftx = (cX * imageClass.getScaleFactor())
				- (stickerWidth * 0.5 * scaleFactor * imageClass
						.getScaleFactor());
		rightx = (cX * imageClass.getScaleFactor())
				+ (stickerWidth * 0.5 * scaleFactor * imageClass
						.getScaleFactor());
		topy = (cY * imageClass.getScaleFactor())
				- (stickerHeight * 0.5 * scaleFactor * imageClass
						.getScaleFactor());
		bottomy = (cY * imageClass.getScaleFactor())
				+ (stickerHeight * 0.5 * scaleFactor * imageClass
						.getScaleFactor());

		float x1 = x - imageClass.getLeft();
		float y1 = y - imageClass.getTop();

		// rotate the touch point back into the sticker's unrotated frame
		rotatedx = cX * imageClass.getScaleFactor()
				+ (x1 - cX * imageClass.getScaleFactor()) * costheta
				- (y1 - cY * imageClass.getScaleFactor()) * sintheta;
		rotatedy = cY * imageClass.getScaleFactor()
				+ (x1 - cX * imageClass.getScaleFactor()) * sintheta
				+ (y1 - cY * imageClass.getScaleFactor()) * costheta;

		if (leftx <= rotatedx && rotatedx <= rightx && topy <= rotatedy
				&& rotatedy <= bottomy) {
			Log.i("touch ", "stiker touch true x " + x1 + " y " + y1 + " leftx "
					+ leftx + " rightx " + rightx + " topy " + topy
					+ " bottomy " + bottomy);
			// Seeds the previous touch for setCenterXY; unlike setTouched, this sets the flag
			// without a redraw.
			prevX = x;
			prevY = y;
			isTouched = true;
			return true;
		} else {
			Log.i("touch", "stiker touch false x " + x1 + " y " + y1 + " leftx "
					+ leftx + " rightx " + rightx + " topy " + topy
					+ " bottomy " + bottomy);
			return false;
		}

	}

	public void setCenterXY(float x, float y) {
		float diffx = prevX - x;
		float diffy = prevY - y;
		// Finger deltas are in screen pixels, so dividing by the image scale turns them into image
		// pixels; at scale 2, a 10-pixel move shifts the centre by 5.
		cX = cX - (diffx / imageClass.getScaleFactor());
		cY = cY - (diffy / imageClass.getScaleFactor());
		// Clamps the centre to the image: values at or below 0 become 0, and values at or above
		// the width or height become that bound.
		cX = (cX > 0 && cX < imageClass.width) ? cX
				: cX <= 0 ? 0 : imageClass.width;
		cY = (cY > 0 && cY < imageClass.height) ? cY : (cY <= 0) ? 0
				: imageClass.height;
		// Updating the previous point makes each call move the sticker only by the change since
		// the last event.
		prevX = x;
		prevY = y;
	}

	public void setAngle(float x, float y) {

		float newAngle = rotationAngle(cX * imageClass.getScaleFactor()
				+ imageClass.getLeft(),
				cY * imageClass.getScaleFactor() + imageClass.getTop(), x, y);
		// atan2 returns values from -180 to 180, so crossing that boundary gives a da near ±360;
		// that is a full turn and leaves the drawn orientation unchanged.
		float da = (newAngle - preangle);
		preangle = newAngle;
		angle = angle + da;
		Log.i("setangle", "angle " + angle + " da " + da);

		((MainEditorScreen) context).mainView.invalidate();

	}

	private float rotationAngle(float x1, float y1, float x, float y) {
		// Takes the angle of the vector from the finger to the centre; callers use only
		// differences of this angle, so the choice of direction cancels out.
		double delta_x = (x1 - x);
		double delta_y = (y1 - y);
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}

	public float getAngle() {
		return angle;
	}

	public float getStickerWidth() {
		return stickerWidth;
	}

	public float getStickerHeight() {
		return stickerHeight;
	}

	public Bitmap getSticker() {
		return sticker;
	}

	public float getcX() {
		return cX;
	}

	public float getcY() {
		return cY;
	}

	public void setcX(float cX) {
		this.cX = cX;
	}

	public void setcY(float cY) {
		this.cY = cY;
	}

	protected boolean isTouched() {
		return isTouched;
	}

	/**
	 * Changing the selection redraws the sticker layer and invalidates the view.
	 */
	protected void setTouched(boolean isTouched) {
		this.isTouched = isTouched;
		((MainEditorScreen) context).mainView.drawStickers();
		((MainEditorScreen) context).mainView.invalidate();
		Log.i("touch", "set touched on " + this + " state " + isTouched);
	}

	protected int getOpacity() {
		return opacity;
	}

	protected void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	/**
	 * Writes the given earlier value back into opacity, with the same effect as setOpacity.
	 */
	protected void dontSetOpacity(int prev) {
		this.opacity = prev;
	}

}
