/*
 * A LinearLayout subclass that adds no layout logic of its own; its four constructors pass the
 * context, XML attributes and style arguments straight to the superclass, so it can be built in
 * code or inflated from a layout file.
 */
package com.jalleto.android.lib.base.router;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 路由占位布局
 */
public class RouterView extends LinearLayout {
    public RouterView(Context context) {
        super(context);
    }

    public RouterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RouterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RouterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void push(){
        //TODO 功能实现
    }

    public void replace(){
        //TODO 功能实现
    }

    /**
     * Calls back(int) with -1 as the page count.
     */
    public void back(){
        back(-1);
    }

    public void back(int pages){
        //TODO 功能实现
    }
}
