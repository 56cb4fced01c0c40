/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the app's calls run,
 * and no ad is ever loaded or shown. See README.md, Stand-ins.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner that layouts hold. A request stays pending: no ad ever comes.
 */
public class AdView extends View {

    private boolean loading;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }
}
