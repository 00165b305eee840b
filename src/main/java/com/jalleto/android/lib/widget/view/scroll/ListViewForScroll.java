/*
 * Makes a ListView measure itself tall enough for all its items, so that inside a scrolling parent
 * the whole list is laid out instead of a scrolled window.
 */
package com.jalleto.android.lib.widget.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 与ScrollView、ImageView等滚动视图适配的ListView
 *
 */
public class ListViewForScroll extends ListView {
    public ListViewForScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListViewForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewForScroll(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits beside the two mode bits. With AT_MOST, the
        // list takes the height of all its items.
        int expandSpec =  MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
