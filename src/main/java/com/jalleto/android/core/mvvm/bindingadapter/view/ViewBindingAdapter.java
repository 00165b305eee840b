/*
 * Static data-binding helpers for a generic View. They set its background and focus, and forward
 * focus, click and touch events to commands. Each command may be null, and then the event is
 * ignored.
 */
package com.jalleto.android.core.mvvm.bindingadapter.view;

import android.view.MotionEvent;
import android.view.View;

import com.jalleto.android.core.base.event.OnNoMultiClickListener;
import com.jalleto.android.core.mvvm.command.ReplyCommand;
import com.jalleto.android.core.mvvm.command.ResponseCommand;

public final class ViewBindingAdapter {
    private ViewBindingAdapter() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void setBackgroundRes(View view, int backgroundRes) {
        view.setBackgroundResource(backgroundRes);
    }

    public static void requestFocusCommand(View view, Boolean needRequestFocus) {
        // The Boolean is unboxed, so a null argument throws NullPointerException.
        if (needRequestFocus) {
            // Focus is requested only after setting focusable in touch mode, because otherwise
            // requestFocus can fail on views that are not focusable in touch mode.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        } else {
            view.clearFocus();
        }
    }

    /**
     * <p>
     * 说明：
     * <li>1、监听焦点变化</li>
     * </p>
     */
    public static void onFocusChangeCommand(View view, final ReplyCommand<Boolean> onFocusChangeCommand) {
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onFocusChangeCommand != null) {
                    onFocusChangeCommand.execute(hasFocus);
                }
            }
        });
    }

    /**
     * 扩展部分控件的默认onClick监听
     */
    public static void onClickCommand(View view, final ReplyCommand clickCommand) {
        // Clicks reach the command through onNoMultiClick of OnNoMultiClickListener rather than a
        // plain OnClickListener.
        view.setOnClickListener(new OnNoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                if (clickCommand != null) {
                    clickCommand.execute();
                }
            }
        });
    }

    public static void onTouchCommand(View view, final ResponseCommand<MotionEvent, Boolean> onTouchCommand) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (onTouchCommand != null) {
                    // The command's result decides whether the touch is consumed. With no command,
                    // false lets the view's default touch handling continue.
                    return onTouchCommand.execute(event);
                }
                return false;
            }
        });
    }
}
