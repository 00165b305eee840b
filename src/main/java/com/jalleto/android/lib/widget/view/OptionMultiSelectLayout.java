/*
 * Multi-select row that shows every option as a view inside layoutValue and toggles a view's
 * selected state on tap. Option views are built only after layoutValue is measured. So setValue
 * keeps codes in tmpSelectValues while no views exist, and initOptionViews applies and then clears
 * them once the views are built. getValue and the change listener read the selection directly from
 * the option views, and getValue joins the codes with commas.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;
import com.jalleto.android.lib.widget.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 多选布局
 */
@Deprecated
public class OptionMultiSelectLayout extends BaseSelectLayout implements View.OnClickListener{
    @AFindView
    private TextView tvAlias;
    @AFindView
    private LinearLayout layoutValue;

    /**
     * Option views currently inside layoutValue; each view's tag is what gets passed to
     * getOptionCode.
     */
    private List<View> viewList;
    private OnMultiSelectChangedListener selectChangedListener = null;
    /**
     * Codes waiting for the next build of option views, held as strings because they are compared
     * with getOptionCode(...).toString().
     */
    private List<CharSequence> tmpSelectValues;

    public OptionMultiSelectLayout(Context context) {
        super(context);
    }

    public OptionMultiSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptionMultiSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OptionMultiSelectLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        viewList = new ArrayList<>();
        tmpSelectValues = new ArrayList<>();
        setGravity(Gravity.CENTER_VERTICAL);
        // 初始化视图
        View view = LayoutInflater.from(getContext()).inflate(WidgetViewConfig.getInstance()
                .getTheme().getViewOptionSelectLayout(), null);
        FindViewUtils.getInstance(getContext()).findViews(view, this);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    void initView() {
        super.initView();
        tvAlias.setText(alias);

        initGravity(aliasGravity, tvAlias);
        initOptionViews();
    }

    @Override
    void initOptionViews(){
        final List options = getOptions();
        layoutValue.removeAllViews();
        // With no waiting codes, the current selection is saved from the old views before they are
        // discarded, so a rebuild keeps it; waiting codes from setValue take precedence.
        if (tmpSelectValues.isEmpty()){
            for (View v: viewList){
                if (v.isSelected()){
                    tmpSelectValues.add(String.valueOf(getOptionCode((CharSequence) v.getTag())));
                }
            }
        }
        viewList.clear();

        // With no options, viewList stays empty and any saved codes are kept until a later build
        // that has options.
        if (options.isEmpty()) {
            return;
        }
        afterMeasured(new OnLayoutCreatedListener() {
            @Override
            public void layoutCreated() {
                List<View> optionViews = initOption(layoutValue, options,isLastRowFull());
                viewList.addAll(optionViews);
                for (View v: optionViews){
                    v.setOnClickListener(OptionMultiSelectLayout.this);
                    // Waiting values are option codes, compared as strings with each view's
                    // option code.
                    v.setSelected(tmpSelectValues.contains(
                            getOptionCode((CharSequence) v.getTag()).toString()));
                }
                // Cleared only after use, so codes saved or set before measurement are applied
                // once.
                tmpSelectValues.clear();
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
        return tvAlias.getWidth();
    }

    @Override
    void setAliasWidth(int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvAlias.getLayoutParams();
        params.width = width;
        tvAlias.setLayoutParams(params);
        // The rebuild is posted to the view's handler, so it runs after this call returns, with
        // the new alias width already in the layout params.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                initOptionViews();
            }
        });
    }

    @Override
    public void setValue(CharSequence value) {
        // An empty value becomes an empty list. With views present it deselects every option; held
        // as waiting codes it counts as none, so the next rebuild keeps the current selection.
        if (TextUtils.isEmpty(value)){
            setValues(new ArrayList<CharSequence>());
        } else {
            setValues(new ArrayList<>(Arrays.asList(value.toString().split(","))));
        }
    }

    @Override
    public CharSequence getValue() throws Exception {
        List<CharSequence> value = getValues();
        if (value.isEmpty() && required) {
            throw new Exception(
                    (toast == null) ? getContext().getResources().getString(R.string
                            .base_view_toast_select_text, alias) : toast.toString()
            );
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0, len = value.size(); i < len; i++) {
            CharSequence item = value.get(i);
            if (i == 0) {
                result = new StringBuilder(item.toString());
            } else {
                result.append(",");
                result.append(item.toString());
            }
        }
        return result.toString();
    }

    public void setOnMultiSelectChangedListener(OnMultiSelectChangedListener listener) {
        this.selectChangedListener = listener;
    }

    private void setValues(final List<CharSequence> values){
        // Views are touched only once layoutValue has a width and views exist. For example,
        // setValue("2,5") before layout stores ["2", "5"], and after layout selects exactly the
        // views whose codes are "2" or "5".
        if (layoutValue.getWidth() != 0 && !viewList.isEmpty()) {
            for (View v : viewList) {
                v.setSelected(values.contains(getOptionCode((CharSequence) v.getTag()).toString()));
            }
        } else {
            tmpSelectValues.clear();
            tmpSelectValues.addAll(values);
        }
    }

    /**
     * The order follows viewList, that is the option order, not the order given to setValue: with
     * options coded 2 then 5, setValue("5,2") makes getValue return "2,5".
     */
    private List<CharSequence> getValues(){
        List<CharSequence> result = new ArrayList<>();
        for (View v: viewList){
            if (v.isSelected()){
                result.add(getOptionCode((CharSequence) v.getTag()));
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Toggles the tapped view, then reports the whole selection rather than only the tapped
        // option.
        v.setSelected(!v.isSelected());
        if (selectChangedListener != null){
            selectChangedListener.selectValue(getValues());
        }
    }
}
