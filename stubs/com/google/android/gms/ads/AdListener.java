// Stand-in for Google's ads SDK, which is not served here: only what the app calls.
package com.google.android.gms.ads;

/** Told by {@link InterstitialAd} when its ad has loaded. */
public abstract class AdListener {

	public void onAdLoaded() {
	}
}
