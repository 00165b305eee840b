/*
 * Provides the built-in layout set for the form widgets: each IWidgetTheme getter returns one
 * fixed R.layout constant from the view_widget_view_* and item_widget_view_* families. Another
 * theme can change every widget's look by returning different IDs from the same methods, as long
 * as its layouts keep the view IDs the interface documents.
 */
package com.jalleto.android.lib.widget.view.theme;

import com.jalleto.android.lib.widget.R;

/**
 * 默认主题：view_widget_view_* 与 item_widget_view_* 布局
 */
public class DefaultWidgetTheme implements IWidgetTheme {

    @Override
    public int getItemOptionSelectLayout() {
        // This layout has to provide tvSelect, as the interface requires for option items.
        return R.layout.item_widget_view_option_select;
    }

    @Override
    public int getItemTopRightLayout() {
        // This layout has to provide imgShow, as the interface requires for the header menu.
        return R.layout.item_widget_view_top_right;
    }

    @Override
    public int getViewCommitLayout() {
        return R.layout.view_widget_view_commit;
    }

    @Override
    public int getViewDialogSelectLayout() {
        return R.layout.view_widget_view_dialog_select;
    }

    @Override
    public int getViewInputSmsLayout() {
        return R.layout.view_widget_view_input_sms;
    }

    @Override
    public int getViewInputTextLayout() {
        return R.layout.view_widget_view_input_text;
    }

    @Override
    public int getViewOptionSelectLayout() {
        return R.layout.view_widget_view_option_select;
    }

    @Override
    public int getViewTextLayout() {
        return R.layout.view_widget_view_text;
    }

    @Override
    public int getViewTitleLayout() {
        return R.layout.view_widget_view_title;
    }

    @Override
    public int getViewTopLayoutLayout() {
        return R.layout.view_widget_view_top_layout;
    }
}
