// Stand-in for Google's analytics SDK, which is not served here: it sends no hit anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public final class Tracker {

	Tracker() {
	}

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> hit) {
	}
}
