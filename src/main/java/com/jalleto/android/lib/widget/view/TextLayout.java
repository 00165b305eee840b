/*
 * A labelled, read-only value row with an optional unit, a "new" marker and an optional select
 * arrow. When dictType and selectLayoutDict are both set, setValue shows the dictionary alias for
 * a code and getValue turns the shown alias back into a code; otherwise the text passes through
 * unchanged. setOnValueClickListener attaches one handler to the value text and the arrow, and
 * shows the arrow area only while a handler is set.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;
import com.jalleto.android.lib.widget.R;

/**
 * @Package com.jalleto.android.lib.widget.view
 * @Description: 文本Layout
 */
@Deprecated
public class TextLayout extends BaseInputLayout {
    @AFindView
    private TextView tvAlias;
    @AFindView
    private TextView tvValue;
    @AFindView
    private TextView tvUnit;
    // 选择按钮
    @AFindView
    private ImageView imgSelect;
    @AFindView
    private ImageView imgNew;
    @AFindView
    private View viewSelect;
    // 是否有新数据标记
    private boolean hasNew = false;

    public TextLayout(Context context) {
        super(context);
    }

    public TextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // 居中显示
        setGravity(Gravity.CENTER_VERTICAL);
        //解析自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextLayout);
        // Read before the layout is inflated; imgNew is updated once the views are found below.
        hasNew = typedArray.getBoolean(R.styleable.TextLayout_hasNew, false);
        // The TypedArray is recycled as soon as the flag is read, since it is a pooled resource.
        typedArray.recycle();

        View root = LayoutInflater.from(getContext()).inflate(WidgetViewConfig.getInstance().getTheme().getViewTextLayout(), null, false);
        FindViewUtils.getInstance(getContext()).findViews(root, this);
        // Shows or hides imgNew to match the flag read from the attributes, now that findViews has
        // bound it.
        setHasNew(hasNew);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(root, layoutParams);
    }


    @Override
    void initView() {
        super.initView();
        tvAlias.setText(alias);
        // initUnit and initInputType come from the base input layout and are applied to the unit
        // and value views.
        initUnit(tvUnit);
        initInputType(tvValue);
        initGravity(aliasGravity, tvAlias);
        initGravity(valueGravity, tvValue);
    }

    @Override
    public void setAlias(String alias) {
        this.alias = alias;
        tvAlias.setText(alias);
    }

    @Override
    public int getAliasWidth() {
        return this.tvAlias.getWidth();
    }

    @Override
    void setAliasWidth(int width) {
        // The cast requires tvAlias to be a direct child of a LinearLayout in the themed layout;
        // only the label width changes.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.tvAlias.getLayoutParams();
        layoutParams.width = width;
        this.tvAlias.setLayoutParams(layoutParams);
    }

    @Override
    public void setValue(CharSequence value) {
        // With no dictionary the text is shown as given, and a null value clears the text.
        if (dictType == null || selectLayoutDict == null) {
            tvValue.setText(value);
        } else {
            CharSequence optionAlias = selectLayoutDict.getOptionAlias(value);
            // Falls back to the raw value when the dictionary gives no alias, so a code such as
            // "01" with no entry is shown as "01".
            tvValue.setText(!TextUtils.isEmpty(optionAlias) ? optionAlias : value);
        }
    }

    @Override
    public CharSequence getValue() throws Exception {
        // Reverses setValue: with a dictionary the shown alias is mapped back to its code,
        // otherwise the shown text is returned.
        return dictType == null || selectLayoutDict == null ? tvValue.getText() : selectLayoutDict.getOptionCode(tvValue.getText());
    }

    /**
     * 设置是否有新
     */
    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
        this.imgNew.setVisibility(hasNew ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing null clears the handler on both views and hides the arrow and the select area; a
     * non-null handler makes both visible.
     */
    void setOnValueClickListener(OnClickListener listener) {
        tvValue.setOnClickListener(listener);
        imgSelect.setOnClickListener(listener);
        imgSelect.setVisibility(listener == null ? GONE : VISIBLE);
        viewSelect.setVisibility(listener == null ? GONE : VISIBLE);
    }
}
