/*
 * Creates three interstitial ads and starts each one loading as the screen is created. moreapp and
 * fbInterstitialAd are of the com.facebook.ads type, and interstitial is of the Google Mobile Ads
 * type. Each ad is built on this activity.
 */
package com.elrovik.face.change;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

/**
 * A screen that carries ads: the interstitials are made and loaded as it opens. The ad SDKs are
 * stand-ins (stubs/ads) with no ad server, so no ad loads and the native and icon places stay empty.
 */
public class AdScreen extends Activity {

	ViewGroup nativeAdContainer;
	NativeAd nativeAd, iconAd;
	InterstitialAd moreapp, fbInterstitialAd;
	com.google.android.gms.ads.InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moreapp = new InterstitialAd(this);
		moreapp.loadAd();
		loadFBInterstitialAd();
		loadAdmobInterstitial();
	}

	void loadFBInterstitialAd() {
		fbInterstitialAd = new InterstitialAd(this);
		fbInterstitialAd.loadAd();
	}

	void loadAdmobInterstitial() {
		interstitial = new com.google.android.gms.ads.InterstitialAd(this);
		interstitial.loadAd();
	}

	/**
	 * Puts a new NativeAd in nativeAd and starts it loading. Each call replaces whatever ad the
	 * field held before.
	 */
	void createAndLoadFBCustomNativeAd(boolean large) {
		nativeAd = new NativeAd(this);
		nativeAd.loadAd();
	}

	void loadIconad(int viewId) {
		iconAd = new NativeAd(this);
		iconAd.loadAd();
	}
}
