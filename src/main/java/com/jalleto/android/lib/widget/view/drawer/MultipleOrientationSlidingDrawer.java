/*
 * A LinearLayout with exactly two children, a content view and a handle, where clicking the handle
 * switches the content between VISIBLE and GONE. onFinishInflate checks the child count, works out
 * which child is the handle and wires its click to toggle. open and close update mOpened, change
 * the content's visibility and then notify the matching listener. Because they use mContent, none
 * of these methods may run before inflation has finished.
 */
package com.jalleto.android.lib.widget.view.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可按不同方向摆放的抽屉：子控件依次为内容和把手（android:orientation 决定方向，内容在把手之前即从左/上边缘拉出，
 * 内容在把手之后即从右/下边缘拉出）。点击把手打开或关闭内容，默认打开。
 * <p>
 * 布局中必须正好有两个子控件：内容和把手，其中把手以 tag "handle" 标记（没有标记时最后一个子控件为把手）。
 */
public class MultipleOrientationSlidingDrawer extends LinearLayout {
    // 把手的tag
    private static final String TAG_HANDLE = "handle";

    private View mHandle;
    private View mContent;
    /**
     * This starts true because the content is left visible after inflation.
     */
    private boolean mOpened = true;
    private OnDrawerOpenListener mOnDrawerOpenListener;
    private OnDrawerCloseListener mOnDrawerCloseListener;

    public MultipleOrientationSlidingDrawer(Context context) {
        super(context);
    }

    public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleOrientationSlidingDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any child count other than two fails at inflation time.
        if (getChildCount() != 2) {
            throw new IllegalStateException("MultipleOrientationSlidingDrawer needs a content and a handle child");
        }
        mHandle = findViewWithTag(TAG_HANDLE);
        // findViewWithTag searches the whole subtree. A tagged view nested inside a child fails
        // the parent check, and in that case, or when no tag is found, the second child is used as
        // the handle.
        if (mHandle == null || mHandle.getParent() != this) {
            mHandle = getChildAt(1);
        }
        // The content is whichever direct child is not the handle, so a handle tagged as the first
        // child swaps the roles.
        mContent = getChildAt(0) == mHandle ? getChildAt(1) : getChildAt(0);
        mHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    /**
     * 打开或关闭抽屉
     */
    public void toggle() {
        if (mOpened) {
            close();
        } else {
            open();
        }
    }

    /**
     * open and close do not check the current state, so calling either one twice notifies its
     * listener twice.
     */
    public void open() {
        mOpened = true;
        mContent.setVisibility(VISIBLE);
        if (mOnDrawerOpenListener != null) {
            mOnDrawerOpenListener.onDrawerOpened();
        }
    }

    public void close() {
        mOpened = false;
        mContent.setVisibility(GONE);
        if (mOnDrawerCloseListener != null) {
            mOnDrawerCloseListener.onDrawerClosed();
        }
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOnDrawerOpenListener(OnDrawerOpenListener onDrawerOpenListener) {
        mOnDrawerOpenListener = onDrawerOpenListener;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener onDrawerCloseListener) {
        mOnDrawerCloseListener = onDrawerCloseListener;
    }

    /**
     * 抽屉打开事件
     */
    public interface OnDrawerOpenListener {
        void onDrawerOpened();
    }

    /**
     * 抽屉关闭事件
     */
    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }
}
