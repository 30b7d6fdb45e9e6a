/*
 * Draws a bitmap centred in a width by height area and, over it, a dashed crop rectangle with a
 * handle bitmap at the middle of each edge. Touches either drag the whole rectangle or move one
 * edge, and both stay inside the image bounds that the constructor works out. The live rectangle
 * is kept in the float fields left, top, right and bottom, while onDraw copies it into rec.
 * onTouch and cropTheImage read rec, so they use the rectangle as it was at the last draw.
 * cropTheImage replaces image with the cropped and scaled result.
 */
package com.elrovik.face.change;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CropView extends View implements View.OnTouchListener
{
    public static final int LEFT_POINT_TOUCH = 1;
    public static final int TOP_POINT_TOUCH = 2;
    public static final int RIGHT_POINT_TOUCH = 3;
    public static final int BOTTOM_POINT_TOUCH = 4;
    /**
     * Handle-drag state: touchPointBitmap is true while one of the four handles is held, and
     * touchPoint says which one.
     */
    Bitmap bitmap;
    float left, top, right, bottom;
    float dx, dy;
    int initX, initY;
    int width, height;
    Paint paintShape = new Paint();
    boolean isRestart;
    /**
     * The image's on-screen bounds are set once, from the bitmap passed to the constructor;
     * setImage and cropTheImage do not recompute them.
     */
    int imageLeft, imageTop, imageRight, imageBottom;
    boolean touchPointBitmap;
    int touchPoint;
    Bitmap pointBitmap;

    Bitmap image;
    Rect rec;

    public CropView(Context context, int width, int height, Bitmap image)
    {
	super(context);
	Log.i("test", "image in oncreate " + image);
	this.image = image;
	pointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.radio);
	this.height = height;
	this.width = width;
	paintShape.setColor(Color.WHITE);
	paintShape.setStyle(Paint.Style.STROKE);
	paintShape.setStrokeWidth(8.0f);
	paintShape.setPathEffect(new DashPathEffect(new float[] { 20, 20, 20 }, 0));
	rec = new Rect();
	// The starting crop rectangle is centred and half the image's size in each direction. Example:
	// width 1000 and an image 600 wide give left 350 and right 650, and image bounds 200 to 800.
	left = (int) (width * 0.5f - image.getWidth() * 0.25f);
	top = (int) (height * 0.5f - image.getHeight() * 0.25f);
	right = (int) (width * 0.5f + image.getWidth() * 0.25f);
	bottom = (int) (height * 0.5f + image.getHeight() * 0.25f);
	imageLeft = (int) (width * 0.5f - image.getWidth() * 0.5f);
	imageTop = (int) (height * 0.5f - image.getHeight() * 0.5f);
	imageRight = (int) (width * 0.5f + image.getWidth() * 0.5f);
	imageBottom = (int) (height * 0.5f + image.getHeight() * 0.5f);

	setOnTouchListener(this);
	invalidate();
    }

    void setImage(Bitmap bitmap)
    {
	image = bitmap;

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
	super.onDraw(canvas);
	Log.i("test", "image is " + image);
	canvas.drawColor(Color.TRANSPARENT);
	if (image != null)
	{
	    // This position equals imageLeft and imageTop only while image keeps the constructor
	    // bitmap's size.
	    canvas.drawBitmap(image, width * 0.5f - image.getWidth() * 0.5f, height * 0.5f - image.getHeight() * 0.5f, null);
	}
	rec.set((int) left, (int) top, (int) right, (int) bottom);
	// The top and bottom handles are centred on their edges. The right and left handles have their
	// top at the rectangle's vertical middle. All four offsets use the handle's width.
	canvas.drawBitmap(pointBitmap, rec.left + rec.width() / 2 - pointBitmap.getWidth() / 2, rec.top - pointBitmap.getWidth() / 2, null);
	canvas.drawBitmap(pointBitmap, rec.right - pointBitmap.getWidth() / 2, rec.top + rec.height() / 2, null);
	canvas.drawBitmap(pointBitmap, rec.left + rec.width() / 2 - pointBitmap.getWidth() / 2, rec.bottom - pointBitmap.getWidth() / 2, null);
	canvas.drawBitmap(pointBitmap, rec.left - pointBitmap.getWidth() / 2, rec.height() / 2 + rec.top, null);

	canvas.drawRect(rec, paintShape);
	if (isRestart)
	{
	    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	    isRestart = false;
	}

    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
	boolean result = true;
	switch (event.getAction())
	{
	case MotionEvent.ACTION_DOWN:
	    Log.i("onto", "just on ondown view x is " + (int) event.getX() + " left is " + rec.left);
	    // Each hit zone is the handle's half width plus a 20 px margin around an edge midpoint.
	    // Zones are tested left, right, top, bottom, then the interior, and the first match wins,
	    // which decides overlaps on a small rectangle.
	    if ((int) event.getX() > rec.left - pointBitmap.getWidth() / 2 - 20 && (int) event.getX() < rec.left + pointBitmap.getWidth() / 2 + 20 && (int) event.getY() > rec.top + rec.height() / 2 - pointBitmap.getWidth() / 2 - 20 && (int) event.getY() < rec.top + rec.height() / 2 + pointBitmap.getWidth() / 2 + 20)
	    {
		Log.i("onto", "left point touch");
		initX = (int) event.getX();
		initY = (int) event.getY();
		touchPointBitmap = true;
		touchPoint = LEFT_POINT_TOUCH;
	    }
	    else
		if ((int) event.getX() > rec.right - pointBitmap.getWidth() / 2 - 20 && (int) event.getX() < rec.right + pointBitmap.getWidth() / 2 + 20 && (int) event.getY() > rec.top + rec.height() / 2 - pointBitmap.getWidth() / 2 - 20 && (int) event.getY() < rec.top + rec.height() / 2 + pointBitmap.getWidth() / 2 + 20)
		{
		    Log.i("onto", "right point touch");
		    initX = (int) event.getX();
		    initY = (int) event.getY();
		    touchPointBitmap = true;
		    touchPoint = RIGHT_POINT_TOUCH;
		}
		else
		    if ((int) event.getX() > rec.left + rec.width() * 0.5f - pointBitmap.getWidth() / 2 - 20 && (int) event.getX() < rec.left + rec.width() * 0.5f + pointBitmap.getWidth() / 2 + 20 && (int) event.getY() > rec.top - pointBitmap.getWidth() / 2 - 20 && (int) event.getY() < rec.top + pointBitmap.getWidth() / 2 + 20)
		    {
			Log.i("onto", "top point touch");
			initX = (int) event.getX();
			initY = (int) event.getY();
			touchPointBitmap = true;
			touchPoint = TOP_POINT_TOUCH;
		    }
		    else
			if ((int) event.getX() > rec.left + rec.width() * 0.5f - pointBitmap.getWidth() / 2 - 20 && (int) event.getX() < rec.left + rec.width() * 0.5f + pointBitmap.getWidth() / 2 + 20 && (int) event.getY() > rec.bottom - pointBitmap.getWidth() / 2 - 20 && (int) event.getY() < rec.bottom + pointBitmap.getWidth() / 2 + 20)
			{
			    Log.i("onto", "bottom point touch");
			    initX = (int) event.getX();
			    initY = (int) event.getY();
			    touchPointBitmap = true;
			    touchPoint = BOTTOM_POINT_TOUCH;
			}
			else
			    if ((int) event.getX() > rec.left && (int) event.getX() < rec.right && (int) event.getY() > rec.top && (int) event.getY() < rec.bottom)
			    {
				initX = (int) event.getX();
				initY = (int) event.getY();
			    }
			    else
			    {
				// A touch outside the rectangle and every handle zone is left unconsumed.
				result = false;
			    }
	    break;
	case MotionEvent.ACTION_MOVE:
	    // The deltas are per event, because initX and initY are reset after every move. Example:
	    // from 100 to 108 gives dx 8.
	    dx = event.getX() - initX;
	    dy = event.getY() - initY;
	    Log.i("onto", "onmove x is " + event.getX() + " y " + event.getY() + " initx  " + initX + " inity " + initY + " dx is " + dx + " dy " + dy);
	    if (!touchPointBitmap)
	    {
		// A whole-rectangle drag is applied only while the finger is over the image bounds.
		if (event.getX() >= imageLeft && event.getX() <= imageRight && event.getY() >= imageTop && event.getY() <= imageBottom)
		{
		    Log.i("onto", "inside touch");

		    // Each axis is checked on its own, so a move blocked at one image edge still slides
		    // along the other axis.
		    if (left + dx >= imageLeft && right + dx <= imageRight)
		    {
			left = left + dx;
			right = right + dx;
		    }
		    if (top + dy >= imageTop && bottom + dy <= imageBottom)
		    {
			Log.i("see", "rect top " + (top + dy) + " image top " + imageTop);
			top = top + dy;
			if (top != imageTop || imageBottom != bottom + dy)
			{
			    Log.i("see", "rect top " + (top + dy) + " image top " + imageTop + "first " + (top + dy != imageTop) + " second" + (imageBottom != bottom + dy));
			    bottom = bottom + dy;
			}

		    }

		}
	    }
	    else
	    {
		switch (touchPoint)
		{
		case LEFT_POINT_TOUCH:
		    // Handle drags keep opposite edges at least 40 px apart and the edge inside the image.
		    // Example: with right at 650, left can move only to values below 610.
		    if (left + dx < right - 40 && left + dx >= imageLeft)
		    {
			left = left + dx;
		    }
		    break;
		case TOP_POINT_TOUCH:
		    if (top + dy < bottom - 40 && top + dy >= imageTop)
		    {
			top = top + dy;
		    }
		    break;
		case RIGHT_POINT_TOUCH:
		    if (right + dx > left + 40 && right + dx <= imageRight)
		    {
			right = right + dx;
		    }
		    break;
		case BOTTOM_POINT_TOUCH:
		    if (bottom + dy > top + 40 && bottom + dy <= imageBottom)
		    {
			bottom = bottom + dy;
		    }
		    break;
		}

	    }
	    // Resetting the reference point here turns the next move's dx and dy into increments.
	    initX = (int) event.getX();
	    initY = (int) event.getY();
	    invalidate();
	    break;
	case MotionEvent.ACTION_UP:
	    // ACTION_UP ends handle mode and clears the deltas, then continues into default, so it
	    // returns false.
	    touchPointBitmap = false;
	    dx = 0;
	    dy = 0;
	default:
	    result = false;
	}

	return result;
    }

    public Bitmap cropTheImage()
    {

	Log.i("tag ", "before width  " + image.getWidth() + " hei " + image.getHeight());

	// rec is turned from view coordinates into bitmap coordinates by subtracting the image origin.
	// Example: rec.left 350 minus imageLeft 200 starts the cut 150 px into the bitmap.
	Bitmap temp = Bitmap.createBitmap(image, rec.left - imageLeft, rec.top - imageTop, rec.right - rec.left, rec.bottom - rec.top);
	// scale the cropped part to fit the full width or 80% of the height
	float ratiox = width * 1.0f / temp.getWidth();
	// Example: width 1000, height 1600 and a 300 by 300 crop give ratiox 3.33 and ratioy 4.27. The
	// smaller value, 3.33, yields a 1000 by 1000 result.
	float ratioy = height * 0.8f / temp.getHeight();
	float ratio = Math.min(ratiox, ratioy);

	Matrix mat = new Matrix();
	mat.setScale(ratio, ratio);
	temp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), mat, true);
	// From here onDraw centres the cropped bitmap, while the image bounds still describe the
	// original.
	image = temp;
	Log.i("tag ", "after width  " + image.getWidth() + " hei " + image.getHeight());
	System.gc();
	invalidate();
	return image;
    }

}
