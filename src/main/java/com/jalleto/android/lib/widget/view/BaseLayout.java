/*
 * Base for the custom layouts. Each constructor calls init, so subclasses read their styled
 * attributes while this class is still being constructed. refreshView calls initView only after a
 * child has been added through one of the addView overloads or after initView has already run
 * once. Setters called before any child exists therefore only store their values. afterMeasured
 * runs a callback once, on the first global layout pass that has a non-zero measured size.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.jalleto.android.lib.widget.R;

/***************************************************************************************************
 * 自定义布局的基类
 ***************************************************************************************************
 */
@Deprecated
public abstract class BaseLayout extends RelativeLayout {

    /**
     * 标签（别名），在简单布局中代表属性名称，在复杂布局中代表描述信息
     */
    protected String alias;

    /**
     * 布局是否加载完毕（addView）
     */
    private boolean isAddViewFinish = false;

    /**
     * initView has run at least once, so later changes refresh the view directly
     */
    private boolean isInitViewDone = false;

    /**
     * init runs here, before subclass field initializers, so any subclass state that init sets
     * must not also be given an initializer, or the initializer would overwrite it.
     */
    public BaseLayout(Context context) {
        super(context);
        init(null);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * 初始化视图，需要在没使用addView方法前需要先调用此方法
     *
     * @param attrs
     */
    protected void init(AttributeSet attrs) {
        // With no attribute set, as from the single-argument constructor, alias stays null.
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BaseLayout);
        alias = ta.getString(R.styleable.BaseLayout_alias);
        ta.recycle();
    }

    /**
     * 初始化视图
     */
    void initView() {
    }

    /**
     * 设置属性标签，在编写程序中可改变
     *
     * @param alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
        refreshView();
    }

    /**
     * 设置布局添加元素完毕
     */
    private void setAddViewFinishTrue() {
        isAddViewFinish = true;
        refreshView();
    }

    /**
     * Every overload marks the layout as filled and refreshes it, so each added child rebuilds the
     * view through initView.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        setAddViewFinishTrue();
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        setAddViewFinishTrue();
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        setAddViewFinishTrue();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        setAddViewFinishTrue();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        setAddViewFinishTrue();
    }

    /**
     * 刷新布局
     */
    protected void refreshView() {
        // The flag from addView is consumed here. After the first initView, isInitViewDone keeps
        // later setter calls refreshing right away.
        if (isAddViewFinish || isInitViewDone) {
            isAddViewFinish = false;
            initView();
            isInitViewDone = true;
        }
    }

    /**
     * 布局执行完onMeasure方法后才会执行传入的LayoutCreatedListener方法
     */
    public void afterMeasured(final OnLayoutCreatedListener layoutCreatedListener) {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The check fails only when both sizes are zero or less, so one positive dimension
                // is enough to fire the callback.
                if (getMeasuredHeight() <= 0 && getMeasuredWidth() <= 0) {
                    return;
                }
                // Removing the listener before calling back makes the callback fire at most once
                // per afterMeasured call.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (layoutCreatedListener != null) {
                    layoutCreatedListener.layoutCreated();
                }
            }
        });
    }

    public interface OnLayoutCreatedListener {
        void layoutCreated();
    }
}
