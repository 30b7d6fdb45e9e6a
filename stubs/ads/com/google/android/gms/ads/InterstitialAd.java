/*
 * Stand-in for the AdMob interstitial ad, not the real SDK: there is no ad server here, so it never
 * loads by itself. Only a test's own call sets loaded; a shown ad is used up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void loadAd() {
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		// Displays nothing, unlike AdMob's full-screen ad.
		loaded = false;
	}
}
