/*
 * Stand-in for com.shuyu.gsyvideoplayer.listener.VideoAllCallBack (GSYVideoPlayer, served only by
 * JitPack): the player's event callback. The callers only clear it (setVideoAllCallBack(null)), so
 * it carries the events the stand-in player reports: prepared, completed and error.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
