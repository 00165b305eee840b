/*
 * Confirm or commit row that shows only an alias text. init inflates the theme's commit layout,
 * binds tvAlias through FindViewUtils, and adds the inflated view. Because of the base addView
 * override, that addition triggers the first initView, which writes the alias.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;

/***************************************************************************************************
 * 确认提交布局
 ***************************************************************************************************
 */
@SuppressWarnings("unused")
@Deprecated
public class CommitLayout extends BaseLayout {

    @AFindView
    private TextView tvAlias;

    public CommitLayout(Context context) {
        super(context);
    }

    public CommitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommitLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // The view is inflated without attaching it to a parent, so the match-parent params passed
        // to addView below decide its size.
        View layout = LayoutInflater.from(getContext()).inflate(
                WidgetViewConfig.getInstance().getTheme().getViewCommitLayout(), null, false);
        FindViewUtils.getInstance(getContext()).findViews(layout, this);
        // tvAlias is already bound at this point. The refresh that addView triggers writes the
        // alias that super.init read into it.
        this.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    void initView() {
        // A null alias, as from the single-argument constructor, leaves the label empty.
        tvAlias.setText(alias);
    }

    @Override
    public void setAlias(String alias) {
        // Calls initView directly instead of going through refreshView. tvAlias always exists once
        // construction has finished, so the label updates at once.
        this.alias = alias;
        initView();
    }
}
