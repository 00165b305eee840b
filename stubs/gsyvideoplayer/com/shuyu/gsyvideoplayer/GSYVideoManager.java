/*
 * Stand-in for com.shuyu.gsyvideoplayer.GSYVideoManager (GSYVideoPlayer, served only by JitPack): the
 * one shared media player of the app. It plays through android.media.MediaPlayer (the real library
 * uses IJK/Exo); releaseAllVideos stops and frees it.
 */
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class GSYVideoManager {
    private static GSYVideoManager sInstance;

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /**
     * Stops and releases the shared player, if any.
     */
    public static void releaseAllVideos() {
        instance().releaseMediaPlayer();
    }

    /**
     * Opens url in a new player (the old one is released) and prepares it asynchronously.
     */
    public void prepare(String url, MediaPlayer.OnPreparedListener preparedListener,
                        MediaPlayer.OnCompletionListener completionListener,
                        MediaPlayer.OnErrorListener errorListener) throws IOException {
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(errorListener);
        player.setDataSource(url);
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
        mMediaPlayer = player;
        player.prepareAsync();
    }

    /**
     * Shows the video on surface (null detaches it).
     */
    public void setDisplay(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
