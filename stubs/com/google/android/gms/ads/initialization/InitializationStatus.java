/* Stand-in for the Google Mobile Ads SDK (not served here): the result of initialisation. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
