/*
 * Stand-in for ExoPlayer (a device: the player sounds nothing here), at the API that
 * ListenActivity calls. See README.md, Stand-ins.
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

/**
 * Keeps the prepared media's Uri and a position that seekTo sets and that advances with the
 * clock while playing.
 */
public class SimpleExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_READY = 3;

    private Uri mediaUri;
    private boolean playWhenReady;
    private long position;
    private long playingSince;

    public void prepare(MediaSource mediaSource) {
        mediaUri = ((ExtractorMediaSource) mediaSource).getUri();
        seekTo(0);
    }

    public Uri getMediaUri() {
        return mediaUri;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        position = getCurrentPosition();
        playingSince = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return mediaUri == null ? STATE_IDLE : STATE_READY;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        playingSince = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        if (playWhenReady && mediaUri != null) {
            return position + SystemClock.uptimeMillis() - playingSince;
        }
        return position;
    }

    public void clearVideoSurface() {
    }

    /** Stops playing and drops the media: the player is idle from then on. */
    public void release() {
        setPlayWhenReady(false);
        mediaUri = null;
    }
}
