/*
 * A heading row that inflates the themed title layout and shows the alias text in tvAlias. The
 * text is set in initView and again in setAlias, so both paths use the same code.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;

/**
 * @Package com.jalleto.android.lib.widget.view
 * @Description: 标标题Layout
 */
@Deprecated
public class TitleLayout extends BaseLayout {
    @AFindView
    private TextView tvAlias;

    public TitleLayout(Context context) {
        super(context);
    }

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        View root = LayoutInflater.from(getContext()).inflate(WidgetViewConfig.getInstance().getTheme().getViewTitleLayout(), null, false);
        // Binds tvAlias from the inflated root; initView relies on it being non-null.
        FindViewUtils.getInstance(getContext()).findViews(root, this);
        // The title root fills this layout in both width and height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(root, layoutParams);
    }

    @Override
    void initView() {
        tvAlias.setText(alias);
    }

    @Override
    public void setAlias(String alias) {
        // Stores the new alias first, because initView reads the alias field to set the text.
        this.alias = alias;
        initView();
    }
}
