// Stand-in for Google's ads SDK, which is not served here: the app only declares fields of it.
package com.google.android.gms.ads;

/** A banner ad; the app never creates one. */
public class AdView {
}
