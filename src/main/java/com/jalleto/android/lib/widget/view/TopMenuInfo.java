/*
 * An immutable description of one header menu item: either a drawable resource id or an icon URL,
 * plus its click listener. Each constructor sets one source and leaves the other empty (0 or
 * null), so a reader can tell which one was given.
 */
package com.jalleto.android.lib.widget.view;

import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * 标题头（TopLayout）左右菜单信息：图标资源或图标地址，及点击事件
 */
public class TopMenuInfo {
    // 图标资源ID
    private final int resId;
    // 图标地址，不为空时优先于资源ID
    private final String resUrl;
    // 点击事件
    private final View.OnClickListener clickListener;

    public TopMenuInfo(@DrawableRes int resId, View.OnClickListener clickListener) {
        this.resId = resId;
        this.resUrl = null;
        this.clickListener = clickListener;
    }

    public TopMenuInfo(String resUrl, View.OnClickListener clickListener) {
        // 0 marks "no resource" when the icon comes from resUrl.
        this.resId = 0;
        this.resUrl = resUrl;
        this.clickListener = clickListener;
    }

    public int getResId() {
        return resId;
    }

    public String getResUrl() {
        return resUrl;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
