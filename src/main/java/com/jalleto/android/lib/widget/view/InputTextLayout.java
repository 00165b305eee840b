/*
 * Labelled text-input row with an optional unit and an optional clickable image on the right. init
 * reads the editable and rightRes attributes, inflates the themed layout and shows the image only
 * when a resource was given. It also attaches a TextWatcher that forwards every change to the
 * listener registered with setOnTextChangedListener. getValue checks the required flag against the
 * current text.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;
import com.jalleto.android.lib.widget.R;

@Deprecated
public class InputTextLayout extends BaseInputLayout {
    @AFindView
    private TextView tvAlias;
    @AFindView
    private EditText etValue;
    @AFindView
    private TextView tvUnit;
    @AFindView
    private ImageView imgRight;

    public InputTextLayout(Context context) {
        super(context);
    }

    public InputTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputTextLayout(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        setGravity(Gravity.CENTER_VERTICAL);

        // 获取自定义属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.InputTextLayout);

        // The field is editable unless the attribute says false; -1 marks that no right image
        // resource was given.
        boolean editable = typedArray.getBoolean(R.styleable.InputTextLayout_editable, true);
        int rightRes = typedArray.getResourceId(R.styleable.InputTextLayout_rightRes, -1);

        // Recycled before inflation because both values have already been copied into locals.
        typedArray.recycle();

        // 初始化视图
        View view = LayoutInflater.from(getContext()).inflate(WidgetViewConfig.getInstance()
                .getTheme().getViewInputTextLayout(), null, false);
        FindViewUtils.getInstance(getContext()).findViews(view, this);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Without rightRes the image is GONE, but setOnRightMenuClickListner still attaches its
        // listener to it.
        if (rightRes != -1) {
            imgRight.setImageResource(rightRes);
            imgRight.setVisibility(VISIBLE);
        } else {
            imgRight.setVisibility(GONE);
        }
        // Editability is set through setEnabled, so both the editable attribute and
        // setEditable(false) disable the whole field.
        etValue.setEnabled(editable);
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher reads textChangedListener at call time, so a listener set after init
                // still receives changes. Text set through setValue also reaches it, because
                // TextView.setText notifies its TextWatchers.
                if (textChangedListener != null) {
                    textChangedListener.textChanged(etValue.getText());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    void initView() {
        super.initView();
        tvAlias.setText(alias);
        initUnit(tvUnit);
        initInputType(etValue);
        initGravity(aliasGravity, tvAlias);
        initGravity(valueGravity, etValue);
        // A null hint falls back to the default input text; any non-null hint, even an empty one,
        // is used as given.
        if (hint == null) {
            etValue.setHint(getContext().getResources().getString(R.string
                    .base_view_hint_input_text));
        } else {
            etValue.setHint(hint);
        }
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
        etValue.setText(value);
    }

    @Override
    public CharSequence getValue() throws Exception {
        CharSequence value = etValue.getText();
        // A required row with empty text throws with the custom toast or the input message
        // formatted with the alias; otherwise the live text is returned.
        if (TextUtils.isEmpty(value) && required) {
            throw new Exception(
                    (toast == null) ? getContext().getResources().getString(R.string
                            .base_view_toast_input_text, alias) : toast.toString()
            );
        }
        return value;
    }

    /**
     * 设置是否可以编辑内容
     * @param editable true=可输入，false=不可输入
     */
    public void setEditable(boolean editable) {
        etValue.setEnabled(editable);
    }

    /** 文本改变监听
     *
     */
    public interface OnTextChangedListener {
        void textChanged(CharSequence text);
    }

    /**
     * Declared after the watcher that reads it. It stays null until setOnTextChangedListener is
     * called, and changes go unreported until then.
     */
    private InputTextLayout.OnTextChangedListener textChangedListener = null;
    
    public void setOnTextChangedListener(InputTextLayout.OnTextChangedListener listener) {
        this.textChangedListener = listener;
    }

    public void setOnRightMenuClickListner(OnClickListener listner){
        imgRight.setOnClickListener(listner);
    }
}
