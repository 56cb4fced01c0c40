/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the app's calls run,
 * and no ad is ever loaded or shown. See README.md, Stand-ins.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A request stays pending, so no ad is ever loaded and show() has nothing to show.
 */
public class InterstitialAd {

    private boolean loading;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
