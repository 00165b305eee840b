/*
 * An immutable pair of a picture address string and an optional title; it is Serializable so that
 * a list of them can travel as an Intent extra to the picture viewer.
 */
package com.jalleto.android.lib.widget.page.picture;

import java.io.Serializable;

/**
 * 图片浏览的图片信息：地址（文件路径、content、file或网络地址）及标题
 */
public class PictureUrlInfo implements Serializable {
    /**
     * A fixed version id for Java serialization.
     */
    private static final long serialVersionUID = 1L;
    // 图片地址
    private final String url;
    // 标题，可为空
    private final String title;

    public PictureUrlInfo(String url) {
        // Creates an entry with no title, for which the viewer shows only the "n/m" counter.
        this(url, null);
    }

    public PictureUrlInfo(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
