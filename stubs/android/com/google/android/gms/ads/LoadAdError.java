/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the app's calls run,
 * and no ad is ever loaded or shown. See README.md, Stand-ins.
 */
package com.google.android.gms.ads;

public class LoadAdError {
}
