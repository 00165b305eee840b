/*
 * Stand-in for com.shuyu.gsyvideoplayer.model.GSYVideoModel (GSYVideoPlayer, served only by JitPack):
 * one entry of a player's source list, its address and title.
 */
package com.shuyu.gsyvideoplayer.model;

public class GSYVideoModel {
    private final String mUrl;
    private final String mTitle;

    public GSYVideoModel(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
