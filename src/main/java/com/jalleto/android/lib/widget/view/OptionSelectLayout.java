/*
 * A labelled single-choice row built from the option list, where each option view's tag holds its
 * alias and a ViewManager4Selector tracks which tagged view is selected. init inflates the themed
 * layout and binds tvAlias and layoutValue, and initView fills the label and calls
 * initOptionViews. initOptionViews rebuilds the option views only after the layout is measured,
 * then restores the previous selection by tag. setValue maps an option code to its alias before
 * selecting, and getValue and the click listener map the selected alias back to a code with
 * getOptionCode.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleto.android.lib.base.ViewManager4Selector;
import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;
import com.jalleto.android.lib.widget.R;

import java.util.List;

/**
 * @Package com.jalleto.android.lib.widget.view
 * @Description: 单/多选Layout 选中的是父布局
 */
@Deprecated
public class OptionSelectLayout extends BaseSelectLayout implements View.OnClickListener{
    @AFindView
    private TextView tvAlias;
    @AFindView
    private LinearLayout layoutValue;
    private ViewManager4Selector viewManager4Selector;

    private OnSelectChangedListener selectChangedListener = null;

    public OptionSelectLayout(Context context) {
        super(context);
    }

    public OptionSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OptionSelectLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // Created before the root view is inflated, because initOptionViews and setValue read it
        // and may run as soon as the base class calls initView.
        viewManager4Selector = new ViewManager4Selector();
        // 居中显示
        setGravity(Gravity.CENTER_VERTICAL);
        //init view
        View root = LayoutInflater.from(getContext()).inflate(WidgetViewConfig.getInstance().getTheme().getViewOptionSelectLayout(), null, false);
        // Fills the @AFindView fields from the inflated root, so tvAlias and layoutValue are null
        // until this line has run.
        FindViewUtils.getInstance(getContext()).findViews(root, this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(root, layoutParams);
    }


    @Override
    void initView() {
        super.initView();
        tvAlias.setText(alias);
        initGravity(aliasGravity, tvAlias);
        initOptionViews();
    }

    @Override
    void initOptionViews() {
        final List options = getOptions();
        layoutValue.removeAllViews();
        // 获取当前选中文本
        View selectView = viewManager4Selector.getSelectView();
        // The selected alias is read before the views are cleared, so a rebuild keeps the choice;
        // if "Yes" was selected, the new "Yes" view is selected again once it is built.
        final CharSequence selectTag = selectView != null ? (CharSequence) selectView.getTag() : null;
        // With no options the layout is left empty and no views are created.
        if (options.isEmpty()) {
            return;
        }
        viewManager4Selector.removeAllViews();
        // The views are built in the afterMeasured callback, once the layout has been measured,
        // which is why setValue waits for a non-zero width.
        afterMeasured(new OnLayoutCreatedListener() {
            @Override
            public void layoutCreated() {
                List<View> optionsViews = initOption(layoutValue, options, isLastRowFull());
                View[] viewsArr = new View[optionsViews.size()];
                for (int i = 0; i < optionsViews.size(); i++) {
                    viewsArr[i] = optionsViews.get(i);
                    // Every option view sends its clicks to onClick, which toggles that view in
                    // the selector.
                    viewsArr[i].setOnClickListener(OptionSelectLayout.this);
                }
                viewManager4Selector.addView(viewsArr);
                // 还原选中显示
                if (!TextUtils.isEmpty(selectTag))
                    viewManager4Selector.selectViewByTag(selectTag);
            }
        });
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

    /**
     * 设置文本显示区域宽度，当前显示item数量可能发生变化
     */
    @Override
    void setAliasWidth(int width) {
        // The cast requires tvAlias to sit directly inside a LinearLayout in the themed layout, or
        // this line throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.tvAlias.getLayoutParams();
        layoutParams.width = width;
        this.tvAlias.setLayoutParams(layoutParams);
        // The rebuild is posted so it runs after the new width is laid out, because the number of
        // options that fit can change; getHandler() needs the view attached to a window.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                initOptionViews();
            }
        });
    }

    @Override
    public void setValue(final CharSequence value) {
        if (value == null) {
            return;
        }
        // The value passed in is an option code; it is turned into an alias because the views are
        // tagged by alias.
        final CharSequence optionAlias = getOptionAlias(value);
        // postDelayed 保障选项item已经初始化
        if (layoutValue.getWidth() == 0 || viewManager4Selector.getViewList().isEmpty()) {
            // Tries again every 200 ms with the original code until layoutValue has a width and
            // the selector holds views; nothing ends the retries earlier.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setValue(value);
                }
            }, 200);
        } else
            viewManager4Selector.selectViewByTag(optionAlias);
    }

    @Override
    public CharSequence getValue() throws Exception {
        View selectView = viewManager4Selector.getSelectView();
        // A required field with nothing selected fails with the custom toast text, or with the
        // base_view_toast_select_text string filled in with the alias.
        if (selectView == null && required)
            throw new Exception(toast != null ?
                    toast.toString() :
                    getContext().getResources().getString(R.string.base_view_toast_select_text, alias));
        // A field that is not required and has nothing selected returns null.
        return selectView != null ? getOptionCode((CharSequence) selectView.getTag()) : null;
    }

    /**
     * 设置item选中监听
     */
    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.selectChangedListener = listener;
    }

    @Override
    public void onClick(View v) {
        final CharSequence currentTag = (CharSequence) v.getTag();
        // Clicking the selected view again cancels it; the listener is then not told, since it is
        // only called while a view is still selected.
        viewManager4Selector.selectOrCancelByTag(currentTag);
        if (selectChangedListener != null) {
            View selectView = viewManager4Selector.getSelectView();
            if (selectView != null)
                selectChangedListener.selectValue(getOptionCode((CharSequence) selectView.getTag()));
        }
    }


}
