/*
 * Shows a copy of image.pureImage under an overlay with a soft-edged transparent circle cut at x,
 * y. One finger moves the circle, and a pinch scales its radius through ScaleListener. Until the
 * blur is ready, the overlay is shadowBitmap. setFocusOnImage switches to blur mode:
 * createBlurredImage blurs the background with RenderScript on an AsyncTask, and onDraw then uses
 * the blurred copy as the overlay. That overlay is composited into transBitmap, which is published
 * to image.pureImage and MainView.originalImage. The context must be a MainEditorScreen, because
 * the task casts it to reach cancelBlur and okBlur.
 */
package com.elrovik.face.change;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class FocusView extends View implements View.OnTouchListener
{

    Canvas transCanvas;
    Bitmap background, transBitmap, shadowBitmap, overlayBitmap;
    Paint maskPaint;

    int x, y;
    float scaleFactor = 1.0f;
    ScaleGestureDetector scaleGestureDetector;
    /**
     * The base radius in pixels, multiplied by scaleFactor. Example: a pinch factor of 1.5 gives
     * 210.
     */
    int focusRadius = 140;
    Context context;
    Image image;
    Bitmap blurImage;
    Canvas blurCanvas, overlayCanvas;
    boolean isBlur;
    ProgressDialog waitingDialog;
    MainView mainView;

    public FocusView(Context context, Image image, MainView mainView)
    {
	super(context);

	this.context = context;
	this.setOnTouchListener(this);
	this.image = image;
	this.mainView = mainView;
	background = image.pureImage;
	shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.transbg);
	// Uses a mutable ARGB_8888 copy. transBitmap and overlayBitmap are created at the same size so
	// every layer lines up at the origin.
	background = background.copy(Bitmap.Config.ARGB_8888, true);
	transBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
	transCanvas = new Canvas(transBitmap);
	maskPaint = new Paint();
	maskPaint.setColor(Color.TRANSPARENT);
	maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	// The CLEAR mode with a blur mask punches a soft-edged transparent hole into whatever
	// overlayCanvas holds.
	maskPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL));
	scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
	overlayBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
	// The focus circle starts at the centre of the image.
	x = (int) (background.getWidth() * 0.5);
	y = (int) (background.getHeight() * 0.5);
	overlayCanvas = new Canvas(overlayBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
	super.onDraw(canvas);
	// Until the background blur is ready, the overlay is the plain shadow.
	if (!isBlur || blurImage == null)
	{
	    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	    overlayCanvas.drawBitmap(shadowBitmap, 0, 0, null);

	    // The overlay is cleared and rebuilt on each draw, so the hole follows the latest x and y.
	    overlayCanvas.drawCircle(x, y, focusRadius * scaleFactor, maskPaint);

	    canvas.drawBitmap(background, 0, 0, null);
	    canvas.drawBitmap(overlayBitmap, 0, 0, null);
	    return;
	}

	// In blur mode the composite goes into transBitmap first. transBitmap is the same object that
	// onPostExecute publishes, so later draws keep updating what was published.
	if (isBlur)
	{
	    overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	    overlayCanvas.drawBitmap(blurImage, 0, 0, null);
	    overlayCanvas.drawCircle(x, y, focusRadius * scaleFactor, maskPaint);
	    transCanvas.drawBitmap(background, 0, 0, null);
	    transCanvas.drawBitmap(overlayBitmap, 0, 0, null);
	    canvas.drawBitmap(transBitmap, 0, 0, null);
	}

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
	boolean res = true;

	// A single pointer moves the circle, and any multi-pointer event goes to the scale detector.
	if (event.getPointerCount() == 1)
	{
	    switch (event.getAction())
	    {

	    case MotionEvent.ACTION_DOWN:
	    {
		x = (int) event.getX();
		y = (int) event.getY();
		break;
	    }
	    case MotionEvent.ACTION_UP:
	    {
		x = (int) event.getX();
		y = (int) event.getY();
		res = false;
		break;
	    }
	    case MotionEvent.ACTION_MOVE:
	    {
		x = (int) event.getX();
		y = (int) event.getY();
		// Only a move redraws. Down and up update x and y without invalidating.
		this.invalidate();
		break;
	    }
	    default:
		res = false;
		break;

	    }
	}
	else
	{
	    scaleGestureDetector.onTouchEvent(event);
	    res = false;
	}

	return res;
    }

    void createBlurredImage(int progress)
    {
	// Example: setFocusOnImage passes 100, which gives a radius of 10. ScriptIntrinsicBlur accepts
	// radii above 0 and up to 25, so progress must be between 1 and 250.
	final float radius = progress / 10.0f;
	AsyncTask<Float, Void, Bitmap> task = new AsyncTask<Float, Void, Bitmap>()
	{

	    @Override
	    protected Bitmap doInBackground(Float... params)
	    {
		return fastblur(context, background, params[0]);
	    }

	    protected void onPreExecute()
	    {
		// onPreExecute and onPostExecute run on the UI thread, so the dialog and the view state
		// can be touched there.
		waitingDialog = ProgressDialog.show(getContext(), "wait", "Processing");
	    }

	    protected void onPostExecute(Bitmap result)
	    {
		waitingDialog.dismiss();
		// A mutable copy is needed so a Canvas can wrap it.
		blurImage = result.copy(Bitmap.Config.ARGB_8888, true);
		blurCanvas = new Canvas(blurImage);
		invalidate();
		// invalidate only schedules a draw, so at this point transBitmap is filled by a later
		// onDraw.
		image.pureImage = transBitmap;

		MainView.originalImage = transBitmap;
		((MainEditorScreen) context).cancelBlur.postDelayed(new Runnable()
		{

		    @Override
		    public void run()
		    {
			((MainEditorScreen) context).cancelBlur.performClick();
			((MainEditorScreen) context).okBlur.setClickable(true);

		    }

		}, 1000);
	    }
	};
	task.execute(radius);

    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public Bitmap fastblur(Context context, Bitmap sentBitmap, float radius)
    {
	// Output goes into a copy, so sentBitmap is only read. Each call creates its own RenderScript
	// context and destroys it, with the allocations and script, before returning.
	Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
	final RenderScript rs = RenderScript.create(context);
	final Allocation input = Allocation.createFromBitmap(rs, sentBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
	final Allocation output = Allocation.createTyped(rs, input.getType());
	final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
	script.setRadius(radius);
	script.setInput(input);
	script.forEach(output);
	output.copyTo(bitmap);
	input.destroy();
	output.destroy();
	script.destroy();
	rs.destroy();
	return bitmap;
    }

    void setFocusOnImage()
    {
	// isBlur is set before the blur finishes, and onDraw keeps using the shadow overlay while
	// blurImage is still null.
	isBlur = true;
	createBlurredImage(100);
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {

	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{

	    // The scale builds up over gestures and has no bounds.
	    scaleFactor *= detector.getScaleFactor();
	    invalidate();
	    return true;
	}

    }
}
