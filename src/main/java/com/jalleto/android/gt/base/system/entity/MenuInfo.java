/*
 * Carries one menu entry shared by title bar menus, grid menus and tabs: its code name, display
 * text, icon, badge count and what a tap does. Display code hands it the text, icon and badge
 * views through the view setters. After that, setAlias, setResId and setBadge update both the
 * field and the bound view, while setting a view only stores it and writes nothing into it. The
 * click listener is fixed at construction.
 */
package com.jalleto.android.gt.base.system.entity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 菜单信息：标题栏右侧菜单、宫格菜单、页签等共用
 * <p>
 * 显示菜单的控件会把文字、图标、角标控件交给菜单（textView、imageView、badgeView），
 * 之后修改 alias、resId、badge 会直接刷新这些控件。
 */
public class MenuInfo {
    // 名称（编码）
    private String name;
    // 显示名称
    private String alias;
    // 本地图标资源id，0 表示无
    private int resId;
    // 网络图标地址，优先于 resId
    private String resUrl;
    // 角标数，0 及以下不显示
    private int badge;
    // 点击类型
    private MenuType type = MenuType.NONE;
    // 类名、网页地址或 Uri，随 type 而定
    private String intent;
    // 请求参数
    private String request;
    // 显示控件
    private TextView textView;
    private ImageView imageView;
    private TextView badgeView;
    // 点击监听
    private Function1<? super MenuInfo, Unit> clickListener;

    /**
     * Delegates with resId 0, meaning no local icon, and with no listener.
     */
    public MenuInfo(String alias) {
        this(alias, 0);
    }

    public MenuInfo(String alias, int resId) {
        this(alias, resId, null);
    }

    /**
     * Name, intent and request stay unset here, and type keeps its NONE default.
     */
    public MenuInfo(String alias, int resId, Function1<? super MenuInfo, Unit> clickListener) {
        this.alias = alias;
        this.resId = resId;
        this.clickListener = clickListener;
    }

    /**
     * This form leaves the click listener null.
     */
    public MenuInfo(String name, String alias, int resId, int badge, MenuType type, String intent,
                    String request) {
        this.name = name;
        this.alias = alias;
        this.resId = resId;
        this.badge = badge;
        this.type = type;
        this.intent = intent;
        this.request = request;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * 修改显示名称，已显示时同时刷新文字
     */
    public void setAlias(String alias) {
        this.alias = alias;
        if (textView != null) {
            textView.setText(alias);
        }
    }

    public int getResId() {
        return resId;
    }

    /**
     * 修改图标，已显示时同时刷新图标
     */
    public void setResId(int resId) {
        this.resId = resId;
        // A resId of 0 or below only updates the field and leaves the shown image as it is.
        if (imageView != null && resId > 0) {
            imageView.setImageResource(resId);
        }
    }

    public String getResUrl() {
        return resUrl;
    }

    public int getBadge() {
        return badge;
    }

    /**
     * 修改角标数，已显示时同时刷新角标（0 及以下隐藏，超过 99 显示 99+）
     */
    public void setBadge(int badge) {
        this.badge = badge;
        if (badgeView != null) {
            // For example, 0 or -3 hides the badge, 7 shows "7", and 150 shows "99+".
            if (badge <= 0) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText(badge > 99 ? "99+" : String.valueOf(badge));
            }
        }
    }

    public MenuType getType() {
        return type;
    }

    public String getIntent() {
        return intent;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getBadgeView() {
        return badgeView;
    }

    public void setBadgeView(TextView badgeView) {
        this.badgeView = badgeView;
    }

    public Function1<? super MenuInfo, Unit> getClickListener() {
        return clickListener;
    }
}
