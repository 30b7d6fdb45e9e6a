/*
 * Runs the photo editor screen. It wraps the bitmap that MainActivity holds statically in an Image
 * and shows it through a MainView inside editorView, swapping in a CropView or FocusView while
 * cropping or focusing. Buttons share one click listener and sliders share one seek listener; both
 * toggle panels through the visible* helpers and call into mainView. Two bitmaps hold the edit
 * state: mainView.image.pureImage is the working preview and the static MainView.originalImage is
 * the last accepted result. Confirm actions copy the preview into the original, and cancel actions
 * copy it back.
 */
package com.elrovik.face.change;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The screen has many modes, and the visible panel decides what back and done do: main options,
 * edit row, slider strip, effects row, sticker pager or opacity bar.
 */
public class MainEditorScreen extends FragmentActivity
{
	/**
	 * The editing canvas keeps ownership of the image and stickers while CropView or FocusView
	 * take its place in editorView, and it is added back afterwards.
	 */
	MainView mainView;
	FrameLayout fragmentFrame;
	LinearLayout mainOption,blurLinear;
	RelativeLayout editorView,opacityOption;
	RelativeLayout seekRelative;
	SeekBar seekBrightness ,seekContrast ,seekSaturation ,seekBlur ,seekShadow ,seekHighlights,seekTemperature,seekGrain;
	SeekBar opacitySeek ;
	/**
	 * Holds the slider opened last from the edit row, so that right, wrong and back can hide it
	 * again. It stays null until a slider has been opened.
	 */
	SeekBar currentSeek;
	ImageButton rightbutton,wrongbutton;
	/**
	 * Screen size in pixels, read once in onCreate and used there only for the log line.
	 */
	int width,height;
	ViewPager pager;
	CFragmentAdapter fragmentAdapter;
	/**
	 * Only highlightValue is initialised to 200; the others start at 0.
	 */
	int brightValue,contrastValue ,saturationValue ,blurValue=0 ,tempValue=0 ,shadowValue,highlightValue = 200;
 	/**
 	 * A new FocusView is made on each focus tap and is removed from editorView on cancel or back.
 	 */
 	FocusView focusView;
	ImageButton okBlur,doneButton,cancelBlur,cropThePart;
	/**
	 * A new CropView is made on each crop tap, sized from originalImage; crop_the_part reads the
	 * cut bitmap from it.
	 */
	CropView cropView;
	HorizontalScrollView editOptionScroll,effectsHorizontalScroll;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		super.onCreate(savedInstanceState);	

		// The no-title feature must be requested before setContentView, which is why it comes
		// right after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.maineditor_layout);
	 
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();

		opacitySeek = (SeekBar) findViewById(R.id.opacity_seek);
		// Opacity runs from 0 to 255, the range of an 8-bit alpha channel, and the value is
		// written straight into the touched sticker as the thumb moves.
		opacitySeek.setMax(255);
		opacitySeek.setOnSeekBarChangeListener(seekChanger);
		
		fragmentFrame = (FrameLayout) findViewById(R.id.fragment_frame);
		opacityOption = (RelativeLayout) findViewById(R.id.opacity_set_relative);
		seekRelative = (RelativeLayout) findViewById(R.id.seek_relative);
		mainOption = (LinearLayout) findViewById(R.id.options_linear);
		editOptionScroll = (HorizontalScrollView) findViewById(R.id.edit_option_scroll);
		effectsHorizontalScroll = (HorizontalScrollView) findViewById(R.id.effects_horizontalscrollview);
		blurLinear = (LinearLayout) findViewById(R.id.blur_linear);
	
		findViewById(R.id.edit).setOnClickListener(clickListener);
		findViewById(R.id.setopacity).setOnClickListener(clickListener);
		findViewById(R.id.dontsetopacity).setOnClickListener(clickListener);
		findViewById(R.id.brightness).setOnClickListener(clickListener);
		findViewById(R.id.contrast).setOnClickListener(clickListener);
		findViewById(R.id.saturation).setOnClickListener(clickListener);
		findViewById(R.id.blur).setOnClickListener(clickListener);
		rightbutton = (ImageButton)findViewById(R.id.right);
		rightbutton.setOnClickListener(clickListener);
		wrongbutton = (ImageButton)findViewById(R.id.wrong);
		wrongbutton.setOnClickListener(clickListener);
		findViewById(R.id.hightlight).setOnClickListener(clickListener);
		findViewById(R.id.shadow).setOnClickListener(clickListener);
		findViewById(R.id.crop).setOnClickListener(clickListener);
		findViewById(R.id.focus).setOnClickListener(clickListener);
		okBlur = (ImageButton)findViewById(R.id.ok_blur);
		okBlur.setOnClickListener(clickListener);
		findViewById(R.id.effects).setOnClickListener(clickListener);
		findViewById(R.id.head_button).setOnClickListener(clickListener);
		findViewById(R.id.goggle_button).setOnClickListener(clickListener);
		findViewById(R.id.bird_button).setOnClickListener(clickListener);
		findViewById(R.id.stckrs_button).setOnClickListener(clickListener);
		findViewById(R.id.effect1).setOnClickListener(clickListener);
		findViewById(R.id.effect2).setOnClickListener(clickListener);
		findViewById(R.id.effect3).setOnClickListener(clickListener);
		findViewById(R.id.effect4).setOnClickListener(clickListener);
		findViewById(R.id.effect5).setOnClickListener(clickListener);
		findViewById(R.id.effect6).setOnClickListener(clickListener);
		findViewById(R.id.effect7).setOnClickListener(clickListener);
		findViewById(R.id.effect8).setOnClickListener(clickListener);
		findViewById(R.id.effect9).setOnClickListener(clickListener);
		findViewById(R.id.effect10).setOnClickListener(clickListener);
		findViewById(R.id.effect11).setOnClickListener(clickListener);
		findViewById(R.id.effect12).setOnClickListener(clickListener);
		findViewById(R.id.effect13).setOnClickListener(clickListener);
		findViewById(R.id.effect14).setOnClickListener(clickListener);
		findViewById(R.id.effect15).setOnClickListener(clickListener);
		doneButton = (ImageButton)findViewById(R.id.done);
		doneButton.setOnClickListener(clickListener);
		cancelBlur = (ImageButton)findViewById(R.id.cancel_blur);
		cancelBlur.setOnClickListener(clickListener);
		cropThePart = (ImageButton)findViewById(R.id.crop_the_part);
		cropThePart.setOnClickListener(clickListener);
		
		seekBrightness = (SeekBar) findViewById(R.id.seek_brightness);
		seekContrast = (SeekBar) findViewById(R.id.seek_contrast);
		seekSaturation = (SeekBar) findViewById(R.id.seek_saturation);
		seekBlur = (SeekBar) findViewById(R.id.seek_blur);
		seekTemperature = (SeekBar) findViewById(R.id.seek_temperature);
		seekHighlights = (SeekBar) findViewById(R.id.seek_heighlights);
		seekShadow = (SeekBar) findViewById(R.id.seek_shadow);
		seekGrain = (SeekBar) findViewById(R.id.seek_grain);
		
		// Each maximum bounds the value that onProgressChanged stores: shadow 0..70, temperature
		// 0..19 and blur 0..200. The other sliders keep whatever maximum the layout gives them.
		seekShadow.setMax(70);
		seekTemperature.setMax(19);
		seekBlur.setMax(200);
		
		// Every slider registered here shares seekChanger, which tells them apart by view id.
		seekBrightness.setOnSeekBarChangeListener(seekChanger);
		seekContrast.setOnSeekBarChangeListener(seekChanger);
		seekSaturation.setOnSeekBarChangeListener(seekChanger);
		seekBlur.setOnSeekBarChangeListener(seekChanger);
		seekShadow.setOnSeekBarChangeListener(seekChanger);
		seekHighlights.setOnSeekBarChangeListener(seekChanger);
		seekTemperature.setOnSeekBarChangeListener(seekChanger);
		
		editorView = (RelativeLayout) findViewById(R.id.edit_view1);

		findViewById(R.id.faces).setOnClickListener(clickListener);

		// MainActivity.image must be non-null at this point; the log call below already
		// dereferences it for its width and height.
		Image image = new Image(MainActivity.image,this);

		Log.i("image ","width is "+width+" height "+height+" image width "+MainActivity.image.getWidth()+"  image heig "+
				MainActivity.image.getHeight());
		
		// mainView fills editorView. Later modes remove it and add it back, so it is kept in a
		// field rather than recreated.
		mainView = new MainView(this,image);
		editorView.addView(mainView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));

		pager = (ViewPager) findViewById(R.id.viewpager);
		FragmentManager fragmentManager = getSupportFragmentManager(); 
		// The pager shows the sticker pages, and the head, bird, goggle and sticker buttons switch
		// it to pages 0 to 3.
		fragmentAdapter = new CFragmentAdapter(fragmentManager,MainEditorScreen.this); 
		pager.setAdapter(fragmentAdapter);
		
	}

	/**
	 * Back unwinds the visible panels. The checks are separate ifs, not else-ifs, so one press can
	 * run several branches in this order. For example, with the slider strip showing, the slider
	 * is hidden and the edit row is shown. The focus and crop branches are then skipped, because
	 * editorView still holds mainView.
	 */
	public void onBackPressed() 
	{
		// From the top level, the preview is reset to the last accepted image before leaving, so
		// unconfirmed slider or effect changes are dropped.
		if(mainOption.getVisibility() == View.VISIBLE){
			mainView.image.pureImage = MainView.originalImage;
			super.onBackPressed();
		}
		if(editOptionScroll.getVisibility() == View.VISIBLE)
		{
			visibleEditOptionScroll(false);
			visibleMainOption(true);
		}
		if(seekRelative.getVisibility() == View.VISIBLE)
		{
			visibleSeek(false, currentSeek);
			visibleEditOptionScroll(true);
		}
		if(opacityOption.getVisibility() == View.VISIBLE)
		{
			visibleOpacityOption(false);
			visibleMainOption(true);
		}
		if(effectsHorizontalScroll.getVisibility() == View.VISIBLE)
		{
			// This only opens the keep-or-discard dialog; the effects row stays up until one of
			// the dialog's buttons is tapped.
			effectsDone();
		}
		// Leaving focus or crop with back keeps whatever pureImage holds as the new original, and
		// makes mainView the only child again.
		if (editorView.getChildAt(0) instanceof FocusView) {
			blurLinear.setVisibility(View.GONE);
			visibleEditOptionScroll(true);
			editorView.removeAllViews();
			editorView.addView(mainView);
			MainView.originalImage = mainView.image.pureImage;
			mainView.drawStickers();
			mainView.invalidate();
		}
		if (editorView.getChildAt(0) instanceof CropView) {
			cropThePart.setVisibility(View.GONE);
			visibleEditOptionScroll(true);
			editorView.removeAllViews();
			editorView.addView(mainView);
			MainView.originalImage = mainView.image.pureImage;
			mainView.drawStickers();
			mainView.invalidate();
		}
		if(fragmentFrame.getVisibility() == View.VISIBLE)
		{
			visibleFrameLayout(false);
		}
	}
	/**
	 * The done button is made visible whether the bar is shown or hidden. A caller that wants done
	 * hidden must call visibleDoneButton(false) after this, as effectsDone does.
	 */
	void visibleMainOption(boolean visible) {

		doneButton.setVisibility(View.VISIBLE);
		if(visible)
		{
			mainOption.setVisibility(View.VISIBLE);
		}
		else
		{
			mainOption.setVisibility(View.GONE);
		}
	}
	/**
	 * Done is hidden in both cases. On show, the slider is loaded from mainView.touchedSticker, so
	 * a sticker must already be selected. setProgress may fire onProgressChanged, which writes the
	 * same value back and redraws.
	 */
	void visibleOpacityOption(boolean visible)
	{
		doneButton.setVisibility(View.GONE);
		if(visible)
		{
			opacityOption.setVisibility(View.VISIBLE);
			opacitySeek.setProgress(mainView.touchedSticker.getOpacity());
		}
		else
		{
			opacityOption.setVisibility(View.GONE);
		}
	}
	void visibleEditOptionScroll(boolean visible) {
		if(visible)
		{
			editOptionScroll.setVisibility(View.VISIBLE);
		}
		else
		{
			editOptionScroll.setVisibility(View.GONE);
		}
	}
	/**
	 * Crop and blur controls share the seekRelative strip, so both are hidden first. With a null
	 * seekbar, as when back is pressed before any slider was opened, the strip is left as it is.
	 */
	void visibleSeek(boolean visible, SeekBar seekbar) {
		cropThePart.setVisibility(View.GONE);
		blurLinear.setVisibility(View.GONE);
		if(seekbar != null){
			if(visible){
				seekRelative.setVisibility(View.VISIBLE);
				seekbar.setVisibility(View.VISIBLE);
			}
			else {
				seekbar.setVisibility(View.GONE);
				seekRelative.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Puts the crop button in the shared strip. The blur controls are hidden first so that only
	 * one tool shows.
	 */
	void visibleCrop(boolean visible, ImageButton cropPart) {
		blurLinear.setVisibility(View.GONE);
		if(visible){
			seekRelative.setVisibility(View.VISIBLE);
			cropPart.setVisibility(View.VISIBLE);
		}else{
			cropPart.setVisibility(View.GONE);
			seekRelative.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like visibleCrop for the blur controls, hiding the crop button first.
	 */
	void visibleBlur(boolean visible, LinearLayout blurPart) {
		cropThePart.setVisibility(View.GONE);
		if(visible){
			seekRelative.setVisibility(View.VISIBLE);
			blurPart.setVisibility(View.VISIBLE);
		}else{
			blurPart.setVisibility(View.GONE);
			seekRelative.setVisibility(View.GONE);
		}
	}
	
	void visibleDoneButton(boolean visible){
		if(visible){
			doneButton.setVisibility(View.VISIBLE);
		}else{
			doneButton.setVisibility(View.GONE);
		}
	}
	
	 /**
	  * While the thumb is dragged, values are only stored in fields. The image work runs once,
	  * when the finger lifts, using the last stored value. Opacity is the exception and is applied
	  * on every change.
	  */
	 SeekBar.OnSeekBarChangeListener seekChanger = new SeekBar.OnSeekBarChangeListener() {

		 public void onStopTrackingTouch(SeekBar seekBar) 
		 {
			 // Each call uses the value in the matching field, not seekBar.getProgress(). For
			 // highlights that field already includes the offset of 200.
			 switch (seekBar.getId())
			 {
			 case R.id.seek_brightness:			
				 mainView.startBrightness(brightValue);
				 break;
			 case R.id.seek_contrast:
				 mainView.startContrastOnImage(contrastValue);
				 break;
			 case R.id.seek_saturation:
				 mainView.createSaturatedImage(saturationValue);
				 break;
			 case R.id.seek_blur:
				 mainView.createBlurredImage(blurValue);
				 break;
			 case R.id.seek_heighlights:
				 mainView.startSharpenEffect(highlightValue);
				 break;
			 case R.id.seek_shadow:
				 mainView.createShadow(shadowValue);
				 break;
			 }
		 }
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
			{
				switch (seekBar.getId()) 
				{
				case R.id.seek_brightness:			
					brightValue = progress;
					break;
				case R.id.seek_contrast:
					contrastValue = progress;
					break;
				case R.id.seek_saturation:
					saturationValue = progress;
					break;
				case R.id.seek_blur:
					blurValue = progress;
					break;
				case R.id.seek_temperature:
					tempValue = progress;
					break;
				case R.id.seek_heighlights:
					// Highlights are shifted by 200, which matches the field's starting value of
					// 200 at progress 0. For example, progress 35 stores 235, which
					// startSharpenEffect receives on release.
					highlightValue = progress +200;
					break;
				case R.id.seek_shadow:
					shadowValue = progress;
					break;
				case R.id.opacity_seek:
					// Opacity has no release step: the sticker's opacity is set and the stickers
					// are redrawn on every change, so the sticker fades as the thumb moves.
					mainView.touchedSticker.opacity = progress;
					mainView.drawStickers();
					mainView.invalidate();
					break;
				}
			}
	 };
	 
	 
	 /**
	  * One listener serves every button on the screen and dispatches on view id; the dialogs
	  * attach their own listeners.
	  */
	 View.OnClickListener clickListener = new View.OnClickListener() {

		 @Override
		 public void onClick(View v) 
		 {
			 switch (v.getId()) 
			 {
			 case R.id.faces:
				 visibleFrameLayout(true);
				 break;
			 case R.id.dontsetopacity:
					// mirror the touched sticker horizontally
					Matrix matrix = new Matrix();
					matrix.preScale(-1.0f, 1.0f);
					// createBitmap with an x scale of -1 returns a new flipped bitmap of the same
					// size. The sticker field is pointed at it before the stickers are redrawn.
					mainView.touchedSticker.sticker = Bitmap.createBitmap(mainView.touchedSticker.sticker,0,0,
							mainView.touchedSticker.sticker.getWidth(),mainView.touchedSticker.sticker.getHeight(), matrix, true);
					mainView.drawStickers();
					mainView.invalidate();
					break;
			 case R.id.setopacity:
				 // Commits the opacity that the slider has already written into the sticker, then
				 // returns to the main options.
				 mainView.touchedSticker.setOpacity(mainView.touchedSticker.getOpacity());
				 visibleOpacityOption(false);
				 visibleMainOption(true);
				 break;
			 case R.id.brightness:
				 // Each slider case records currentSeek so that right, wrong and back know which
				 // bar to hide. It also shows the right and wrong buttons, which crop and focus
				 // hide.
				 currentSeek = seekBrightness;
				 visibleEditOptionScroll(false);
				 visibleSeek(true, seekBrightness);
				 rightbutton.setVisibility(View.VISIBLE);
				 wrongbutton.setVisibility(View.VISIBLE);
				 break;
			 case R.id.contrast:
				 currentSeek = seekContrast;
				 visibleEditOptionScroll(false);
				 visibleSeek(true, seekContrast);
				 rightbutton.setVisibility(View.VISIBLE);
				 wrongbutton.setVisibility(View.VISIBLE);
				 break;
			 case R.id.saturation:
				 currentSeek = seekSaturation;
				 visibleEditOptionScroll(false);
				 visibleSeek(true, seekSaturation);
				 rightbutton.setVisibility(View.VISIBLE);
				 wrongbutton.setVisibility(View.VISIBLE);
				 break;
			 case R.id.blur:
				 currentSeek = seekBlur;
				 visibleEditOptionScroll(false);
				 visibleSeek(true, seekBlur);
				 rightbutton.setVisibility(View.VISIBLE);
				 wrongbutton.setVisibility(View.VISIBLE);
				 break;
			 case R.id.hightlight:
				 currentSeek = seekHighlights;
				 visibleEditOptionScroll(false);
				 visibleSeek(true, seekHighlights);
				 rightbutton.setVisibility(View.VISIBLE);
				 wrongbutton.setVisibility(View.VISIBLE);
				 break;
			 case R.id.shadow:
				 currentSeek = seekShadow;
				 visibleEditOptionScroll(false);
				 visibleSeek(true, seekShadow);
				 rightbutton.setVisibility(View.VISIBLE);
				 wrongbutton.setVisibility(View.VISIBLE);
				 break;
			 case R.id.crop:
				 // The crop view is built from originalImage, the last accepted image, not from
				 // the preview in pureImage.
				 cropView = new CropView(MainEditorScreen.this, MainView.originalImage.getWidth(),MainView.originalImage.getHeight(), MainView.originalImage);
				 editorView.removeView(mainView);
				 editorView.addView(cropView);
				 visibleEditOptionScroll(false);
				 visibleCrop(true, cropThePart);
				 rightbutton.setVisibility(View.GONE);
				 wrongbutton.setVisibility(View.GONE);
				 break;	 
			 case R.id.focus:
				 visibleEditOptionScroll(false);
				 visibleBlur(true, blurLinear);
				 // FocusView receives the live Image and mainView itself; cancel and back later
				 // put mainView back in editorView.
				 focusView = new FocusView(MainEditorScreen.this, mainView.image, mainView);
				 editorView.removeView(mainView);
				 editorView.addView(focusView);
				 rightbutton.setVisibility(View.GONE);
				 wrongbutton.setVisibility(View.GONE);
				 break;
			 case R.id.effect1:
				 // Each effect button passes its number, 1 to 15, together with the current
				 // preview. Nothing here commits the result; only ok in effectsDone copies
				 // pureImage into originalImage.
				 mainView.getFilterEffects(1, mainView.image.pureImage);
				 break;
			 case R.id.effect2:
				 mainView.getFilterEffects(2, mainView.image.pureImage);
				 break;
			 case R.id.effect3:
				 mainView.getFilterEffects(3, mainView.image.pureImage);
				 break;
			 case R.id.effect4:
				 mainView.getFilterEffects(4, mainView.image.pureImage);
				 break;
			 case R.id.effect5:
				 mainView.getFilterEffects(5, mainView.image.pureImage);
				 break;
			 case R.id.effect6:
				 mainView.getFilterEffects(6, mainView.image.pureImage);
				 break;
			 case R.id.effect7:
				 mainView.getFilterEffects(7, mainView.image.pureImage);
				 break;
			 case R.id.effect8:
				 mainView.getFilterEffects(8, mainView.image.pureImage);
				 break;
			 case R.id.effect9:
				 mainView.getFilterEffects(9, mainView.image.pureImage);
				 break;
			 case R.id.effect10:
				 mainView.getFilterEffects(10, mainView.image.pureImage);
				 break;
			 case R.id.effect11:
				 mainView.getFilterEffects(11, mainView.image.pureImage);
				 break;
			 case R.id.effect12:
				 mainView.getFilterEffects(12, mainView.image.pureImage);
				 break;
			 case R.id.effect13:
				 mainView.getFilterEffects(13, mainView.image.pureImage);
				 break;
			 case R.id.effect14:
				 mainView.getFilterEffects(14, mainView.image.pureImage);
				 break;
			 case R.id.effect15:
				 mainView.getFilterEffects(15, mainView.image.pureImage);
				 break;
			 case R.id.head_button:
				 // Page indices are head 0, bird 1, goggles 2 and stickers 3. notifyDataSetChanged
				 // asks the pager to refresh its pages.
				 pager.setCurrentItem(0);
				 fragmentAdapter.notifyDataSetChanged();
				 break;
			 case R.id.bird_button:
				 pager.setCurrentItem(1);
				 fragmentAdapter.notifyDataSetChanged();
				 break;
			 case R.id.goggle_button:
				 pager.setCurrentItem(2);
				 fragmentAdapter.notifyDataSetChanged();
				 break;
			 case R.id.stckrs_button:
				 pager.setCurrentItem(3);
				 fragmentAdapter.notifyDataSetChanged();
				 break;
			 case R.id.effects:
				 // When stickers exist, a dialog that cannot be cancelled by back or an outside
				 // touch asks to flatten them onto the image with saveStickersOnImage before
				 // effects open. Cancel leaves the screen as it was.
				 if(mainView.stickers.size()>0){
					 Dialog dialog = new Dialog(MainEditorScreen.this); 
					 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					 dialog.setContentView(R.layout.save_dialog);
					 dialog.setCancelable(false); 
					 dialog.setCanceledOnTouchOutside(false); 
					 dialog.show();
					 Button ok = (Button) dialog.findViewById(R.id.ok);
					 Button cancel = (Button) dialog.findViewById(R.id.cancel);
					 ok.setOnClickListener(new View.OnClickListener() {

						 @Override
						 public void onClick(View v) {
							 mainView.saveStickersOnImage();
							 visibleMainOption(false);
							 effectsHorizontalScroll.setVisibility(View.VISIBLE);
							 visibleDoneButton(true);
							 dialog.dismiss();
						 }
					 });
					 cancel.setOnClickListener(new View.OnClickListener() {

						 @Override
						 public void onClick(View v) {
							 dialog.dismiss();
						 }
					 });
				 }else{
					 visibleMainOption(false);
					 effectsHorizontalScroll.setVisibility(View.VISIBLE);
					 visibleDoneButton(true);
				 }
				 break;
			 // Right copies the previewed pureImage into originalImage, so the result is kept and
			 // later steps start from it.
			 case R.id.right:
				 // This assigns a reference, not a copy, so both fields point at one bitmap until
				 // a later step replaces pureImage.
				 MainView.originalImage = mainView.image.pureImage;
				 mainView.drawStickers();
				 mainView.invalidate();
				 visibleEditOptionScroll(true);
				 visibleSeek(false, currentSeek);
				 break;
				 
			 // Wrong restores pureImage from originalImage, dropping the slider's preview.
			 case R.id.wrong:
				 mainView.image.pureImage = MainView.originalImage;
				 mainView.invalidate();
				 visibleEditOptionScroll(true);
				 visibleSeek(false, currentSeek);
				 break;
			 case R.id.crop_the_part:
				 // Cropping swaps in a bitmap of a new size, so everything sized to the old bitmap
				 // is rebuilt below.
				 Bitmap bitmap = cropView.cropTheImage();
				 mainView.image.setImage(bitmap);
				 MainView.originalImage=bitmap;
				 // The old overlay is recycled and a new ARGB_8888 overlay of the cropped size is
				 // allocated. transCanvas is recreated because a Canvas stays bound to the bitmap
				 // it was made with.
				 mainView.transBitmap.recycle();
				 mainView.transBitmap = null;
				 System.gc();
				 mainView.transBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
				 mainView.transCanvas = new Canvas(mainView.transBitmap);
				 // invalidate only schedules a redraw, so the fields set after it in this handler
				 // are already in place when the view draws.
				 mainView.invalidate();
				 mainView.image.image=bitmap;
				 // pureImage gets its own mutable copy, while image and originalImage share the
				 // cropped bitmap. Drawing into the preview therefore leaves the cropped bitmap
				 // untouched.
				 mainView.image.pureImage = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				 mainView.image.width = bitmap.getWidth();
				 mainView.image.height = bitmap.getHeight();
				 editorView.removeView(cropView);
				 editorView.addView(mainView);
				 visibleCrop(false, cropThePart);
				 visibleMainOption(true);
				 break;
			 case R.id.done:
				 // Done has two roles: with the effects row up it ends the effects step, and
				 // otherwise it offers to save.
				 if(effectsHorizontalScroll.getVisibility() == View.VISIBLE){
					 effectsDone();
				 }else{

			 		Dialog dialog = new Dialog(MainEditorScreen.this); 
			 		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 		dialog.setContentView(R.layout.save_dialog);
			 		dialog.setCancelable(false); 
			 		dialog.setCanceledOnTouchOutside(false); 
			 		dialog.show();
			 		Button ok = (Button) dialog.findViewById(R.id.ok);
			 		ok.setText("Save");
			 		TextView text = (TextView) dialog.findViewById(R.id.message);
			 		text.setText("Do You Want To Save This Image ?");
			 		Button cancel = (Button) dialog.findViewById(R.id.cancel);
			 		ok.setOnClickListener(new View.OnClickListener() {
			 			
			 			@Override
			 			public void onClick(View v) {
			 				// Stickers are flattened before the activity finishes. finish only
			 				// takes effect after this handler returns, so startActivity for
			 				// ResultScreen still runs.
			 				mainView.saveStickersOnImage();
			 				System.gc();
			 				finish();
			 				startActivity(new Intent(MainEditorScreen.this, ResultScreen.class));
			 				dialog.dismiss();
			 			}
			 		});
			 		cancel.setOnClickListener(new View.OnClickListener() {
			 			
			 			@Override
			 			public void onClick(View v) {
			 				dialog.dismiss();
			 			}
			 		});
				 }
				 break;
			 case R.id.cancel_blur:
				 // Cancel leaves focus mode without touching originalImage or pureImage, and
				 // redraws the stickers over mainView.
				 visibleEditOptionScroll(true);
				 visibleBlur(false, blurLinear);
				 editorView.removeView(focusView);
				 editorView.addView(mainView);
				 mainView.drawStickers();
				 mainView.invalidate();
				 break;
			 case R.id.ok_blur:
				 // The ok button is made unclickable before setFocusOnImage runs, so further taps
				 // on it are ignored.
				 okBlur.setClickable(false);
				 focusView.setFocusOnImage();
				 break;
			 case R.id.edit:
				 // As with effects, opening the edit row first asks to flatten the stickers when
				 // any exist; if there are none, it goes straight to the edit row.
				 if(mainView.stickers.size()>0){
					 Dialog dialog = new Dialog(MainEditorScreen.this); 
					 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					 dialog.setContentView(R.layout.save_dialog);
					 dialog.setCancelable(false); 
					 dialog.setCanceledOnTouchOutside(false); 
					 dialog.show();
					 Button ok = (Button) dialog.findViewById(R.id.ok);
					 Button cancel = (Button) dialog.findViewById(R.id.cancel);
					 ok.setOnClickListener(new View.OnClickListener() {

						 @Override
						 public void onClick(View v) {
							 mainView.saveStickersOnImage();
							 visibleEditOptionScroll(true);
							 visibleMainOption(false);
							 dialog.dismiss();
						 }
					 });
					 cancel.setOnClickListener(new View.OnClickListener() {

						 @Override
						 public void onClick(View v) {
							 dialog.dismiss();
						 }
					 });
				 }else{
					 visibleEditOptionScroll(true);
					 visibleMainOption(false);
				 }

				 break;
			 default:
				 break;
			 }
		 }
	 };

	 /**
	  * Ok copies the effect into originalImage and keeps it. Cancel restores originalImage,
	  * dropping the applied effect. Both hide the effect row and the done button and show the main
	  * options.
	  */
	 void effectsDone() {
		 
		 // The dialog cannot be dismissed by back or an outside touch, so the effects row stays up
		 // until ok or cancel is chosen.
		 Dialog dialog = new Dialog(MainEditorScreen.this); 
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog.setContentView(R.layout.save_dialog);
		 dialog.setCancelable(false); 
		 dialog.setCanceledOnTouchOutside(false); 
		 dialog.show();
		 Button ok = (Button) dialog.findViewById(R.id.ok);
		 Button cancel = (Button) dialog.findViewById(R.id.cancel);
		 ok.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 MainView.originalImage = mainView.image.pureImage;
				 mainView.drawStickers();
				 mainView.invalidate();
				 visibleMainOption(true);
				 effectsHorizontalScroll.setVisibility(View.GONE);
				 dialog.dismiss();
				 visibleDoneButton(false);
				}
		 });
		 cancel.setOnClickListener(new View.OnClickListener() {
			 
			 @Override
			 public void onClick(View v) {
				 mainView.image.pureImage = MainView.originalImage;
				 visibleMainOption(true);
				 effectsHorizontalScroll.setVisibility(View.GONE);
				 dialog.dismiss();
				 visibleDoneButton(false);
			 }
		 });
	 }
	 
	 
	 /**
	  * Showing the sticker pager hides the main options and the done button; hiding the pager
	  * shows them again.
	  */
	 void visibleFrameLayout(boolean visible){
		 if(visible)
		 { 			 
			 fragmentFrame.setVisibility(View.VISIBLE);
			 visibleDoneButton(false);
			 visibleMainOption(false);
		 }
		 else
		 {		 
			 fragmentFrame.setVisibility(View.GONE);
			 visibleDoneButton(true);
			 visibleMainOption(true);
		 }
	 }
	 

	/**
	 * Adds the sticker at position through mainView, redraws, and closes the pager to return to
	 * the main options.
	 */
	void addStickers(int position){
		mainView.addSticker(position);
		 mainView.drawStickers();
		 mainView.invalidate();
		 visibleFrameLayout(false);
		 visibleMainOption(true);
	}
	 
}
