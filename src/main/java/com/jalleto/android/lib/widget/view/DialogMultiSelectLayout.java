/*
 * Shows a labelled row whose value text lists the chosen options separated by commas, and opens a
 * multi-choice dialog when the text or the image is tapped. setValue turns a comma-separated
 * string of option codes into display text through getOptionAlias. getValue reads that same text
 * back, splits it on commas and maps each piece through getOptionCode, so tvValue's text is the
 * only record of the selection. An IExecuteManager must be set before a tap can open the dialog,
 * and the listener receives the checked options as codes.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalleto.android.core.base.util.DialogUtils;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.lib.base.IExecuteManager;
import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;
import com.jalleto.android.lib.widget.R;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DialogMultiSelectLayout extends BaseSelectLayout implements View.OnClickListener{
    private static final String TAG = DialogMultiSelectLayout.class.getSimpleName();
    @AFindView
    private TextView tvAlias;
    @AFindView
    private TextView tvValue;
    @AFindView
    private TextView tvUnit;
    @AFindView
    private ImageView imgSelect;
    /**
     * Supplies the Activity the dialog is shown on; it stays null until setExecuteManager is
     * called, and onClick then only logs an error.
     */
    private IExecuteManager executeManager;
    private OnMultiSelectChangedListener selectChangedListener = null;

    public DialogMultiSelectLayout(Context context) {
        super(context);
    }

    public DialogMultiSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogMultiSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogMultiSelectLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setExecuteManager(IExecuteManager executeManager) {
        this.executeManager = executeManager;
    }

    public void setOnSelectChangedListener(OnMultiSelectChangedListener listener) {
        this.selectChangedListener = listener;
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 初始化视图
        View view = LayoutInflater.from(getContext()).inflate(WidgetViewConfig.getInstance()
                .getTheme().getViewDialogSelectLayout(), null, false);
        // The @AFindView fields are assigned nowhere else in this class, so every later method
        // relies on this call having bound them from the inflated view.
        FindViewUtils.getInstance(getContext()).findViews(view, this);
        addView(view);
    }

    /**
     * Left empty because the options appear only inside the dialog, not as views in this row.
     */
    @Override
    void initOptionViews(){
    }

    @Override
    void initView() {
        super.initView();
        tvAlias.setText(alias);
        initUnit(tvUnit);
        // A null hint falls back to the default resource text; any non-null hint, even an empty
        // one, is used as given.
        if (hint == null) {
            tvValue.setHint(getContext().getResources().getString(R.string
                    .base_view_hint_select_text));
        } else {
            tvValue.setHint(hint);
        }
        tvValue.setOnClickListener(this);
        imgSelect.setOnClickListener(this);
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
        return tvAlias.getWidth();
    }

    @Override
    void setAliasWidth(int width) {
        // The cast requires tvAlias's parent in the themed layout to be a LinearLayout; any other
        // parent type makes it throw ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvAlias.getLayoutParams();
        params.width = width;
        tvAlias.setLayoutParams(params);
    }

    @Override
    public void setValue(CharSequence value) {
        // Null or empty input clears the text. Otherwise the codes are split on commas, e.g. "1,3"
        // becomes ["1", "3"]; String.split drops trailing empty pieces, so "1,3," gives the same
        // two items.
        if (TextUtils.isEmpty(value)) {
            tvValue.setText(value);
        } else {
            setValues(value.toString().split(","));
        }
    }

    @Override
    public CharSequence getValue() throws Exception {
        List<CharSequence> value = getValues();
        // The list is empty only when the shown text is empty. A required row then throws with the
        // custom toast text if one is set, otherwise with the resource message formatted with the
        // alias.
        if (value.isEmpty() && required) {
            throw new Exception(
                    (toast == null) ? getContext().getResources().getString(R.string
                            .base_view_toast_select_text, alias) : toast.toString()
            );
        }
        StringBuilder result = new StringBuilder();
        // Joins the codes with commas, e.g. ["1", "3"] gives "1,3"; an empty selection on an
        // optional row gives "".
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

    /**
     * The first item replaces the old text and the rest are appended. A value made only of commas
     * splits to no items and leaves tvValue unchanged.
     */
    private void setValues(CharSequence[] value) {
        for (int i = 0, len = value.length; i < len; i++) {
            CharSequence item = value[i];
            if (i == 0) {
                tvValue.setText(getOptionAlias(item));
            } else {
                tvValue.append(",");
                tvValue.append(getOptionAlias(item));
            }
        }
    }

    /**
     * Works from the displayed aliases: each comma-separated piece of tvValue's text is mapped
     * back through getOptionCode.
     */
    private List<CharSequence> getValues() throws Exception {
        String text = tvValue.getText().toString();
        List<CharSequence> result = new ArrayList<>();
        // 未选择时返回空列表
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        String[] spls = text.split(",");
        for (String item: spls) {
            result.add(getOptionCode(item));
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (executeManager == null){
            LogUtils.e(TAG,getContext().getString(R.string.base_view_no_execute_manager));
            return;
        }

        DialogUtils.showTextMultiSelectDialog(executeManager.getActivity(), getOptions(), tvValue,
                new DialogUtils.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked,
                                        CharSequence[] allChecked) {
                        // Every item in allChecked is mapped to its code in a fresh list, so the
                        // listener gets all checked items, not just the one at which.
                        if (selectChangedListener != null) {
                            List<CharSequence> result = new ArrayList<>();
                            for (CharSequence i: allChecked) {
                                result.add(getOptionCode(i));
                            }
                            selectChangedListener.selectValue(result);
                        }
                    }
                });
    }
}
