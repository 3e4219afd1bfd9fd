// Stand-in for Google's analytics SDK, which is not served here: only what the app calls.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

	private GoogleAnalytics() {
	}

	public static GoogleAnalytics getInstance(Context context) {
		return new GoogleAnalytics();
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker();
	}
}
