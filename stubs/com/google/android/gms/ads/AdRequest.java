// Stand-in for Google's ads SDK, which is not served here: only what the app calls.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
