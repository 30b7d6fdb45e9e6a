/*
 * Places a bitmap on a canvas by its center and a uniform scale factor, and moves it with touch
 * drags. isTouch or setPreXY records where a drag starts. positionX and positionY then shift the
 * center by each move's delta and clamp it to the canvas size stored by the single-canvas onDraw.
 * The two-argument onDraw stores only the width.
 */
package com.elrovik.face.change;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Log;
import android.view.MotionEvent;

public class Image {

	/**
	 * pureImage is a separate copy made at construction, so later changes to image do not reach
	 * it.
	 */
	Bitmap image, pureImage;
	Canvas canvas;
	

	int width, height;
	float centerX, centerY;
	private float angle = 0, dx = 0, dy = 0;

	boolean isExtract;
	/**
	 * Both are zero until onDraw runs, which makes the position clamps pin the center to 0.
	 */
	float canvasWidth,canvasHeight;
	Context context;
	float scalefactor = 1, prevScaleFactor = 1;

	float prevX = 0, prevY = 0;

	Paint paint = new Paint();

	boolean isManual = true;
	boolean clear = true;

	public Image(Bitmap image, Context context) {
		Log.i("image ","image center is "+centerX
				+" cntry "+centerY+ " w "+image.getWidth()+" h "+image.getHeight());
		this.image = image;

		this.pureImage = this.image.copy(Bitmap.Config.ARGB_8888, true);
		width = image.getWidth();
		height = image.getHeight();
		this.context = context;
		// CLEAR mode makes any draw with this paint erase the covered pixels to transparent.
		this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paint.setColor(Color.TRANSPARENT);
	}

	Canvas getCanvas() {
		// A Canvas needs a mutable bitmap, so image is replaced by a mutable copy first; drawing
		// on the returned canvas changes only that copy.
		image = image.copy(Bitmap.Config.ARGB_8888, true);
		canvas = new Canvas(image);
		System.gc();
		return canvas;
	}

	void onDraw(Canvas canvas) {
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
		canvas.save();
		canvas.scale(this.scalefactor, this.scalefactor, this.centerX,
				this.centerY);

		// The scale pivots on the center, so the scaled bitmap stays centered there: center
		// (200,300), a 100x60 bitmap and scale 2 cover x 100..300 and y 240..360.
		float left = this.centerX - image.getWidth() * 0.5f;
		float top = this.centerY - image.getHeight() * 0.5f;
		canvas.drawBitmap(image, left, top, null);
		Log.i("touch", "image ondraw centerx " + centerX + " centerY"
				+ centerY);
		canvas.restore();

	}

	void onDraw(Canvas canvas, Image previmage) {
		Log.i("can","canvas ondraw of image "+this+" canvas "+canvas);
		canvasWidth = canvas.getWidth();
		canvas.save();

		// This bitmap is placed at previmage's center with no scale applied.
		float left = previmage.centerX - image.getWidth() * 0.5f;
		float top = previmage.centerY - image.getHeight() * 0.5f;

		if (image != null)
			canvas.drawBitmap(image, left, top, null);

		Log.d("image", "(" + centerX + "," + centerY + ") (" + left + " , "
				+ top + ")(" + image.getWidth() + "," + image.getHeight()
				+ ") " + this);

		canvas.restore();

	}

	void setPreXY(float x, float y) {
		prevX = x;
		prevY = y;
	}

	public boolean isTouch(float x, float y) {
		// The scaled bounds are inclusive: center 100, width 80 and scale 1.5 give left 40 and
		// right 160.
		double right = centerX + image.getWidth() * scalefactor / 2;
		double left = centerX - image.getWidth() * scalefactor / 2;
		double bottom = centerY + image.getHeight() * scalefactor / 2;
		double top = centerY - image.getHeight() * scalefactor / 2;
		
			if(left <=x && x<=right &&
					top<=y&&y<=bottom){
				prevX = x;
				prevY = y;
			return true;
			}
			else
		return false;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public float getDisplacementX() {
		return dx;
	}

	public void setDisplacementX(float x) {
		this.dx = x;
	}

	public float getDisplacementY() {
		return dy;
	}

	public void setDisplacementY(float y) {
		this.dy = y;
	}

	public void positionX(MotionEvent ev) {
		float x = ev.getX();
		// A prevX of 50 then x of 70 gives dx -20, so centerX grows by 20 and follows the finger.
		dx = prevX - x;
		centerX -= dx;
		// keep the center inside the canvas
		centerX = centerX >= 0 && centerX <= canvasWidth ? centerX
				: centerX<0?0:canvasWidth;
		prevX = x;
	}

	public void positionY(MotionEvent ev) {
		float y = ev.getY();
		dy = prevY - y;
		centerY -= dy;
		// keep the center inside the canvas
		centerY = centerY >= 0 && centerY <= canvasHeight ? centerY : 
			centerY<0?0:canvasHeight;
		prevY = y;
	}

	public void setAngle(float angle) {
		// Steps beyond ±20 are dropped, not capped.
		if (angle > 20 || angle < -20)
			return;
		this.angle += angle;
	}

	public float getScaleFactor() {
		return this.scalefactor;
	}

	public void setScaleFactor(float scale_factor) {
		Log.i("tag","sf for image "+image+" "+scale_factor);
		this.scalefactor = scale_factor;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public float getCenterX() {
		return this.centerX;
	}

	public float getCenterY() {
		return this.centerY;
	}

	public float getAngle() {
		return this.angle;
	}

	Bitmap getFinalImage() {
		return this.image;
	}

	int getTop() {
		// The int cast truncates toward zero.
		return (int) (centerY - 0.5 * image.getHeight() * scalefactor);
	}

	int getBottom() {
		return (int) (centerY + 0.5 * image.getHeight() * scalefactor);
	}

	int getLeft() {
		return (int) (centerX - 0.5 * image.getWidth() * scalefactor);
	}

	int getRight() {
		return (int) (centerX + 0.5 * image.getWidth() * scalefactor);
	}
}
