/*
 * Stand-in for com.google.android.material.bottomsheet.CustomBottomSheetBehavior, a vendor class placed in
 * Material's package (it is not part of Material). Written from its callers in gt (WidgetManager and the
 * map view's bottom sheet layout): a BottomSheetBehavior whose nested scrolling child can be pointed at the
 * list the user is touching, so the sheet drags with that list.
 */
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 可指定嵌套滑动列表的底部面板行为
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public CustomBottomSheetBehavior() {
        super();
    }

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 让底部面板持有当前滑动的列表（BottomSheetBehavior 的包内字段）
     */
    public void setNestedScrollingChildRef(View view) {
        nestedScrollingChildRef = new WeakReference<>(view);
    }
}
