/*
 * Vertical scroll view that passes scroll changes to one optional listener, but only while its
 * content is taller than the view. It also offers checks for the top and bottom ends. Content
 * height is the last child's bottom plus bottom padding, so isAtBottom, isScroll and any notified
 * change require at least one child.
 */
package com.jalleto.android.lib.widget.view.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 监听垂直滚动事件
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ObservableScrollView extends ScrollView {
    // 滚动事件监听
    private OnScrollViewChangedListener scrollViewChangedListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener is checked before isScroll. Changes are not reported while the content fits
        // without scrolling.
        if (scrollViewChangedListener != null && isScroll()) {
            scrollViewChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * 设置滚动事件监听
     *
     * @param scrollViewChangedListener
     */
    public void setScrollViewChangedListener(OnScrollViewChangedListener scrollViewChangedListener) {
        this.scrollViewChangedListener = scrollViewChangedListener;
    }

    /**
     * 滚动事件监听接口
     */
    public interface OnScrollViewChangedListener {
        void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    /**
     * 是否移动至顶部
     *
     * @return
     */
    public boolean isAtTop() {
        // A vertical offset of 0 is the top.
        return 0 == getScrollY();
    }

    /**
     * 是否移动至底部
     *
     * @return
     */
    public boolean isAtBottom() {
        // Exact match required: with child bottom 1500, bottom padding 20, height 520 and scrollY
        // 1000, both sides equal 1520.
        return getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom()
                == (getHeight() + getScrollY());
    }

    /**
     * 滚动视图是否可以滚动
     *
     * @return
     */
    public boolean isScroll() {
        // True only when content height exceeds the view height.
        return getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() > getHeight();
    }
}
