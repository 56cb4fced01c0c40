/*
 * Stand-in for ExoPlayer (a device: the player sounds nothing here), at the API that
 * ListenActivity calls. See README.md, Stand-ins.
 */
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory implements DataSource.Factory {

    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
