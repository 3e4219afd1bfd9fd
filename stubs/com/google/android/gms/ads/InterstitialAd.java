// Stand-in for Google's ads SDK, which is not served here: only what the app calls. It uses no
// network: loadAd loads at once and tells the listener, and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null)
			listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** An interstitial is shown once; it must be loaded again to be shown again. */
	public void show() {
		loaded = false;
	}
}
