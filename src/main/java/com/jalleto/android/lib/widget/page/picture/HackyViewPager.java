/*
 * A ViewPager whose touch handling swallows any IllegalArgumentException thrown during a gesture
 * instead of crashing. The event is then reported as unhandled, and the pager otherwise behaves as
 * the stock one does.
 */
package com.jalleto.android.lib.widget.page.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 图片浏览的ViewPager：缩放手势与翻页同时发生时ViewPager会抛出IllegalArgumentException
 * （pointerIndex out of range），此处忽略该异常
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not intercept, so the event goes on to the
            // child view.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false reports this event as not consumed.
            return false;
        }
    }
}
