/*
 * Horizontal scroll view that passes scroll changes to one optional listener, but only while its
 * content is wider than the view itself. It also offers checks for the left and right ends.
 * Content width is taken from the last child's right edge plus right padding, so isAtRight,
 * isScroll and every notified scroll change need at least one child.
 */
package com.jalleto.android.lib.widget.view.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 监听水平滚动事件
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ObservableHorizontalScrollView extends HorizontalScrollView {
    // 滚动事件监听
    private OnScrollViewChangedListener scrollViewChangedListener = null;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // isScroll runs only when a listener is set. Scrolls are not forwarded while the content
        // fits in the view.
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
        void onScrollChanged(HorizontalScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    /**
     * 是否移动至最左
     *
     * @return
     */
    public boolean isAtLeft() {
        // A scroll offset of 0 is the left end.
        return 0 == getScrollX();
    }

    /**
     * 是否移动至最右
     *
     * @return
     */
    public boolean isAtRight() {
        // Requires exact equality. With content right 1000, right padding 0, width 400 and scrollX
        // 600, both sides are 1000, so it returns true. One pixel short returns false.
        return getChildAt(getChildCount() - 1).getRight() + getPaddingRight()
                == (getWidth() + getScrollX());
    }

    /**
     * 滚动视图是否可以滚动
     *
     * @return
     */
    public boolean isScroll() {
        // True only when the content extends past the view's width, meaning there is something to
        // scroll.
        return getChildAt(getChildCount() - 1).getRight() + getPaddingRight() > getWidth();
    }
}
