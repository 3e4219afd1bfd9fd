// Stand-in for Google's analytics SDK, which is not served here: only what the app calls.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

	private HitBuilders() {
	}

	/** Builds a screen view hit for {@link Tracker#send}. */
	public static class AppViewBuilder {

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
