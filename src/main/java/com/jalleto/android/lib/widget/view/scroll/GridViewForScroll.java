/*
 * Makes a GridView measure itself tall enough for all its rows, so that inside a scrolling parent
 * every row is laid out rather than a small scrolled window.
 */
package com.jalleto.android.lib.widget.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 与ScrollView、ImageView等滚动视图适配的GridView
 *
 */
public class GridViewForScroll extends GridView {
    public GridViewForScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GridViewForScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewForScroll(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // that fits. AT_MOST lets the grid grow to its full content height.
        int expandSpec =  MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
