/*
 * Stand-in for ExoPlayer (a device: the player sounds nothing here), at the API that
 * ListenActivity calls. See README.md, Stand-ins.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
