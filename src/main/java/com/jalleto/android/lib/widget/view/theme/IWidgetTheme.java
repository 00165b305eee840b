/*
 * Lists the layout resources that a form-widget theme has to supply, one @LayoutRes getter per
 * widget or item. An implementation such as DefaultWidgetTheme can change every layout by
 * returning its own IDs.
 */
package com.jalleto.android.lib.widget.view.theme;

import androidx.annotation.LayoutRes;

/**
 * 表单控件主题：各控件所装载的布局
 */
public interface IWidgetTheme {
    /**
     * 单选、多选控件的选项布局，需包含 tvSelect
     */
    @LayoutRes
    int getItemOptionSelectLayout();

    /**
     * 标题头右侧菜单布局，需包含 imgShow
     */
    @LayoutRes
    int getItemTopRightLayout();

    @LayoutRes
    int getViewCommitLayout();

    @LayoutRes
    int getViewDialogSelectLayout();

    @LayoutRes
    int getViewInputSmsLayout();

    @LayoutRes
    int getViewInputTextLayout();

    @LayoutRes
    int getViewOptionSelectLayout();

    @LayoutRes
    int getViewTextLayout();

    @LayoutRes
    int getViewTitleLayout();

    @LayoutRes
    int getViewTopLayoutLayout();
}
