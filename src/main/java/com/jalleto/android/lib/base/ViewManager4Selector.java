/*
 * Keeps a list of views and at most one selected view, reflected through View.setSelected. Every
 * change of selection goes through selectView or cancelSelect, which rewrite the selected flag of
 * every managed view and mSelectView together. The tag-based methods first look up the view, and
 * unknown views or unmatched tags are ignored, so views must be added before they can be selected.
 */
package com.jalleto.android.lib.base;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 控件单选管理器，一组控件中最多一个处于选中状态（View.setSelected）
 * </pre>
 */
public class ViewManager4Selector {
    /**
     * 管理的控件
     */
    private final List<View> mViewList = new ArrayList<>();
    /**
     * 当前选中的控件
     */
    private View mSelectView;

    /**
     * 添加需要管理的控件，已添加的控件不重复添加
     * @param views 控件
     */
    public void addView(View... views) {
        if (null == views) return;

        for (View view : views) {
            // Null entries are skipped, and a view already in the list is not added again, so each
            // view is looped over once.
            if (null != view && !mViewList.contains(view)) {
                mViewList.add(view);
            }
        }
    }

    /**
     * 移除所有管理的控件（不改变控件在界面中的位置），选中状态一并清除
     */
    public void removeAllViews() {
        // No setSelected call is made, so a view that was selected keeps its selected look after
        // it leaves the list.
        mViewList.clear();
        mSelectView = null;
    }

    /**
     * This is the live list itself, so views added through it bypass the null and duplicate checks
     * of addView.
     */
    public List<View> getViewList() {
        return mViewList;
    }

    /**
     * @return 当前选中的控件，无选中时为null
     */
    public View getSelectView() {
        return mSelectView;
    }

    /**
     * 选中指定控件，其余控件取消选中；未被管理的控件忽略
     * @param view 控件
     */
    public void selectView(View view) {
        if (null == view || !mViewList.contains(view)) return;

        for (View item : mViewList) {
            // For example, with views A, B and C, selecting B sets A false, B true and C false.
            item.setSelected(item == view);
        }
        mSelectView = view;
    }

    /**
     * 控件已选中时取消选中，否则选中该控件
     * @param view 控件
     */
    public void selectOrCancel(View view) {
        if (null == view || !mViewList.contains(view)) return;

        // A second call with the selected view therefore clears the selection, acting as a toggle.
        if (view == mSelectView) {
            cancelSelect();
        } else {
            selectView(view);
        }
    }

    /**
     * 选中Tag与指定值相同的控件
     * @param tag 控件Tag
     */
    public void selectViewByTag(CharSequence tag) {
        // If no tag matches, the lookup gives null and selectView ignores it, so the current
        // selection is kept.
        selectView(findViewByTag(tag));
    }

    /**
     * Tag与指定值相同的控件已选中时取消选中，否则选中该控件
     * @param tag 控件Tag
     */
    public void selectOrCancelByTag(CharSequence tag) {
        selectOrCancel(findViewByTag(tag));
    }

    /**
     * 取消选中
     */
    public void cancelSelect() {
        for (View item : mViewList) {
            item.setSelected(false);
        }
        mSelectView = null;
    }

    private View findViewByTag(CharSequence tag) {
        for (View item : mViewList) {
            Object viewTag = item.getTag();
            // TextUtils.equals compares characters, so a String tag matches any CharSequence with
            // the same text; tags of other types never match, and the first match in list order
            // wins.
            if (viewTag instanceof CharSequence && TextUtils.equals((CharSequence) viewTag, tag)) {
                return item;
            }
        }
        return null;
    }
}
