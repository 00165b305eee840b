/*
 * Adds an input-content type on top of BaseValueLayout. The type is read from the inputType styled
 * attribute during construction and can be changed later with setInputType. Subclasses call
 * initInputType on their text widget while building their view, and that call turns the stored
 * type into a key listener or an Android InputType.
 */
package com.jalleto.android.lib.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jalleto.android.lib.widget.R;

@Deprecated
public abstract class BaseInputLayout extends BaseValueLayout {

    /**
     * These values must match the integer values of the inputType styled attribute, because init
     * reads that attribute straight into the field.
     */
    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_LETTER = 1;
    public static final int INPUT_TYPE_NUMBER = 2;
    public static final int INPUT_TYPE_REAL = 3;
    public static final int INPUT_TYPE_PASSWORD = 10;

    /**
     * 当前文本框的输入内容类型（由父类构造时的init设置，不能再用字段初始化覆盖）
     */
    private int inputType;

    public BaseInputLayout(Context context) {
        super(context);
    }

    public BaseInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseInputLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.BaseInputLayout);
        // super.init runs first so the alias and value attributes are already set. An unset
        // attribute falls back to plain text.
        inputType = ta.getInt(R.styleable.BaseInputLayout_inputType, INPUT_TYPE_TEXT);
        ta.recycle();
    }

    /**
     * The text type and any value not listed here leave the widget's current key listener and
     * input type untouched.
     */
    protected void initInputType(TextView widget) {
        switch (inputType) {
            case INPUT_TYPE_TEXT:
                break;
            case INPUT_TYPE_LETTER:
                // Only ASCII letters and the underscore are accepted. Digits, spaces and all other
                // characters are rejected by the key listener.
                widget.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_"));
                break;
            case INPUT_TYPE_NUMBER:
                widget.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case INPUT_TYPE_REAL:
                widget.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case INPUT_TYPE_PASSWORD:
                widget.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    /**
     * The new type reaches the widget only if refreshView rebuilds the view. Before the first
     * addView it is only stored and used by the next initView.
     */
    public void setInputType(int inputType) {
        this.inputType = inputType;
        refreshView();
    }

}
