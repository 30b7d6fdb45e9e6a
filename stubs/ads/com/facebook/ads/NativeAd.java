/*
 * Stand-in for the Facebook Audience Network native ad, not the real SDK: there is no ad server
 * here, so it never loads and its place on screen stays empty.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd {

	public NativeAd(Context context) {
	}

	/**
	 * Empty; the SDK would request an ad here.
	 */
	public void loadAd() {
	}
}
