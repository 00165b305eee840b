/*
 * Single-choice version of the dialog select row. tvValue shows getOptionAlias of the code given
 * to setValue, and getValue returns getOptionCode of whatever tvValue currently shows. A tap on
 * the text or the image opens DialogUtils.showTextSelectDialog with the options and tvValue. The
 * view text is the only holder of the choice, and the dialog needs an IExecuteManager for its
 * Activity.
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

@Deprecated
public class DialogSelectLayout extends BaseSelectLayout implements View.OnClickListener{
    /**
     * Used only as the log tag for the missing-manager error in onClick.
     */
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
     * Must be set through setExecuteManager before a tap; otherwise the tap logs an error and
     * opens nothing.
     */
    private IExecuteManager executeManager;
    private OnSelectChangedListener selectChangedListener = null;

    public DialogSelectLayout(Context context) {
        super(context);
    }

    public DialogSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogSelectLayout(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setExecuteManager(IExecuteManager executeManager) {
        this.executeManager = executeManager;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        this.selectChangedListener = listener;
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 初始化视图
        View view = LayoutInflater.from(getContext()).inflate(WidgetViewConfig.getInstance()
                .getTheme().getViewDialogSelectLayout(), null, false);
        FindViewUtils.getInstance(getContext()).findViews(view, this);
        addView(view);
    }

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
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvAlias.getLayoutParams();
        params.width = width;
        tvAlias.setLayoutParams(params);
    }

    @Override
    public void setValue(CharSequence value) {
        // Null clears the text. Any other value, including an empty one, is passed through
        // getOptionAlias before it is displayed.
        tvValue.setText(value == null ? null : getOptionAlias(value));
    }

    @Override
    public CharSequence getValue() throws Exception {
        CharSequence value = tvValue.getText();
        // Empty text on a required row throws with the custom toast or the formatted resource
        // message. On an optional row, the empty text still goes through getOptionCode, and that
        // result is returned.
        if (TextUtils.isEmpty(value) && required) {
            throw new Exception(
                    (toast == null) ? getContext().getResources().getString(R.string
                            .base_view_toast_select_text, alias) : toast.toString()
            );
        }
        return getOptionCode(value);
    }

    @Override
    public void onClick(View v) {
        if (executeManager == null){
            LogUtils.e(TAG,getContext().getString(R.string.base_view_no_execute_manager));
            return;
        }

        DialogUtils.showTextSelectDialog(executeManager.getActivity(), getOptions(), tvValue,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (selectChangedListener != null) {
                            // Reads tvValue when the callback runs and converts it with
                            // getOptionCode, so the listener gets a code rather than the shown
                            // alias.
                            selectChangedListener.selectValue(getOptionCode(tvValue.getText()));
                        }
                    }
                });
    }
}
