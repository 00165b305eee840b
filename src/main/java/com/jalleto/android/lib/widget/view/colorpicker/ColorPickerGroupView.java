/*
 * Hosts a color picker layout as the single child of a ViewGroup and keeps its parts in step: a
 * ColorPickerView, four A/R/G/B text fields, a previous-color panel, a current-color panel and
 * optional Cancel/OK buttons. Each constructor inflates either the layout named by the layout
 * attribute or a default one, injects the annotated fields, then wires the listeners. Picker moves
 * write RGBA values into the fields and the current panel, and field edits rebuild a color and
 * push it to the picker and the current panel. The color field is shared by both paths, and each
 * path acts only when its color differs from it. The previous panel or Cancel restores the
 * previous color and calls onCancel, and the current panel or OK reports the color.
 */
package com.jalleto.android.lib.widget.view.colorpicker;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalleto.android.core.base.util.ColorUtils;
import com.jalleto.android.core.base.util.ConvertUtils;
import com.jalleto.android.lib.base.findview.AFindView;
import com.jalleto.android.lib.base.findview.FindViewUtils;
import com.jalleto.android.lib.widget.R;

/**
 * 颜色选择View组
 */
public class ColorPickerGroupView extends ViewGroup {
    // 颜色选择器控件
    @AFindView
    private ColorPickerView colorPickerView;
    // 透明色控件
    @AFindView
    private TextView tvAlpha;
    /**
     * Each text field holds one channel as a decimal 0-255. etShowA is shown only while alpha is
     * visible.
     */
    @AFindView
    private EditText etShowA, etShowR, etShowG, etShowB;
    // 之前颜色显示控件
    @AFindView
    private ColorPanelView prevPanelView;
    // 当前颜色显示控件
    @AFindView
    private ColorPanelView currentPanelView;
    // 按钮
    @AFindView
    private Button btnCancel, btnOk;
    // 当前颜色
    private int color = Color.BLACK;
    // 透明色是否显示
    private boolean isAlphaVisible = false;
    // 按钮是否显示
    private boolean isButtonVisible = false;
    // 颜色改变事件监听
    private OnColorChangedListener onColorChangedListener;

    public ColorPickerGroupView(Context context) {
        super(context);
        // -1 means no custom layout, so initGroupView inflates the default one.
        initGroupView(-1);
    }

    public ColorPickerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGroupView(getLayoutRes(attrs));
    }

    public ColorPickerGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGroupView(getLayoutRes(attrs));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ColorPickerGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initGroupView(getLayoutRes(attrs));
    }

    /**
     * 获取自定义布局属性
     *
     * @param attrs
     * @return
     */
    private int getLayoutRes(AttributeSet attrs) {
        // Returns -1 when the layout attribute is absent. The TypedArray is recycled before
        // returning.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ColorPickerGroupView);
        int layoutId = array.getResourceId(R.styleable.ColorPickerGroupView_layout, -1);
        array.recycle();
        return layoutId;
    }

    /**
     * 初始化
     */
    private void initGroupView(int layoutId) {
        // 装载布局
        View view = LayoutInflater.from(getContext()).inflate(layoutId == -1 ? R.layout.lib_view_color_picker_group : layoutId, null);
        // 注入
        FindViewUtils.getInstance(getContext()).findViews(view, this);
        // 将装载布局添加到Group中
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 初始化颜色
        initColor();
        // 初始化是否显示透明度
        initAlphaVisible();
        // 初始化按钮是否显示
        initButtonVisible();
        // 初始化颜色选择控件监听
        initColorPickerListener();
        // 初始化编辑框事件
        initEditListener(etShowA);
        // Every field gets its own watcher, but each watcher rebuilds the color from all four
        // fields, not only its own.
        initEditListener(etShowR);
        initEditListener(etShowG);
        initEditListener(etShowB);
        // 初始化颜色显示控件监听
        initPanelViewListener();
    }

    /**
     * 初始化颜色
     */
    private void initColor() {
        // The picker listener is registered after this call, so this starting color does not fill
        // the text fields.
        prevPanelView.setColor(color);
        colorPickerView.setColor(color, true);
    }

    /**
     * 初始化是否显示透明度
     */
    private void initAlphaVisible() {
        // The slider, label and field are toggled together. GONE hides them without leaving empty
        // space.
        colorPickerView.setAlphaSliderVisible(isAlphaVisible);
        tvAlpha.setVisibility(isAlphaVisible ? View.VISIBLE : View.GONE);
        etShowA.setVisibility(isAlphaVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化按钮是否显示
     */
    private void initButtonVisible() {
        // A custom layout may leave out the buttons, so null button fields are tolerated here.
        if (btnCancel == null || btnOk == null) return;
        btnCancel.setVisibility(isButtonVisible ? View.VISIBLE : View.GONE);
        btnOk.setVisibility(isButtonVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化颜色选择控件监听
     */
    private void initColorPickerListener() {
        colorPickerView.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                // Comparing with the stored color skips updates when the picker reports the color
                // already held.
                if (ColorPickerGroupView.this.color != newColor) {
                    ColorPickerGroupView.this.color = newColor;
                    // The array is read as red, green, blue at indexes 0-2 and alpha at index 3.
                    int[] rgba = ColorUtils.colorToRGBA(newColor);
                    etShowA.setText("" + rgba[3]);
                    etShowR.setText("" + rgba[0]);
                    etShowG.setText("" + rgba[1]);
                    etShowB.setText("" + rgba[2]);
                    currentPanelView.setColor(newColor);
                }
            }
        });
    }

    /**
     * 初始化编辑框事件
     */
    private void initEditListener(final EditText etShow) {
        etShow.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                String showStr = s.toString();
                // Empty text counts as 0 before the range check.
                int showValue = !TextUtils.isEmpty(showStr) ? ConvertUtils.objectToInt(showStr, 0) : 0;
                // Typing 300 becomes "255". That setText fires this watcher again, and the second
                // pass builds the color, so this pass stops here.
                if (showValue > 255) {
                    etShow.setText("255");
                    return;
                }
                int colorNew;
                // When alpha is hidden, Color.rgb gives an opaque color and the A field is
                // ignored.
                if (isAlphaVisible) {
                    colorNew = Color.argb(ConvertUtils.objectToInt(etShowA.getText().toString())
                            , ConvertUtils.objectToInt(etShowR.getText().toString())
                            , ConvertUtils.objectToInt(etShowG.getText().toString())
                            , ConvertUtils.objectToInt(etShowB.getText().toString()));
                } else {
                    colorNew = Color.rgb(ConvertUtils.objectToInt(etShowR.getText().toString())
                            , ConvertUtils.objectToInt(etShowG.getText().toString())
                            , ConvertUtils.objectToInt(etShowB.getText().toString()));
                }
                // The new color is stored before the picker is updated. If the picker reports it
                // back, its listener then sees no change and leaves the fields alone.
                if (colorNew != ColorPickerGroupView.this.color) {
                    ColorPickerGroupView.this.color = colorNew;
                    currentPanelView.setColor(colorNew);
                    colorPickerView.setColor(colorNew);
                }
            }
        });
    }

    /**
     * 初始化颜色显示控件监听
     */
    private void initPanelViewListener() {
        // Cancel does nothing unless a listener is set. When one is set, it is notified first,
        // then the picker and current panel are reset to the previous panel's color.
        View.OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onColorChangedListener != null) {
                    onColorChangedListener.onCancel();
                    colorPickerView.setColor(prevPanelView.getColor(), true);
                    currentPanelView.setColor(prevPanelView.getColor());
                }
            }
        };
        // Clicking the previous panel acts as Cancel.
        prevPanelView.setOnClickListener(cancelListener);
        // As in initButtonVisible, a custom layout may leave out the buttons.
        if (btnCancel != null) btnCancel.setOnClickListener(cancelListener);

        // Reports the stored color, whichever path last set it.
        View.OnClickListener okListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onColorChangedListener != null) {
                    onColorChangedListener.onColorChanged(color);
                }
            }
        };
        // Clicking the current panel acts as OK.
        currentPanelView.setOnClickListener(okListener);
        if (btnOk != null) btnOk.setOnClickListener(okListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the parent's specs, but this view's own size is built from
        // padding alone. resolveSize then returns the spec size for EXACTLY, the smaller of
        // padding and spec for AT_MOST (padding 8+8 with AT_MOST 500 gives 16), and the padding
        // for UNSPECIFIED.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }

        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every visible child is placed at the top-left padding corner at its measured size. Only
        // one child is added, so it is the whole content.
        final int count = super.getChildCount();
        for (int i = 0; i != count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int left = getPaddingLeft();
                int top = getPaddingTop();
                int right = left + child.getMeasuredWidth();
                int bottom = top + child.getMeasuredHeight();
                child.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * 设置当前颜色
     *
     * @param color
     */
    public void setColor(int color) {
        // Sets only the previous panel and the picker. The current panel and the fields change
        // only through the picker's listener.
        prevPanelView.setColor(color);
        colorPickerView.setColor(color, true);
    }

    /**
     * 设置 透明色是否显示
     *
     * @param isAlphaVisible
     */
    public void setAlphaVisible(boolean isAlphaVisible) {
        // Applies at once, but the color is not rebuilt from the fields until the next edit.
        this.isAlphaVisible = isAlphaVisible;
        initAlphaVisible();
    }

    /**
     * 设置 颜色改变事件监听
     *
     * @param onColorChangedListener
     */
    public void setOnColorChangedListener(OnColorChangedListener onColorChangedListener) {
        // This form always hides the buttons.
        setOnColorChangedListener(false, onColorChangedListener);
    }

    /**
     * 设置 颜色改变事件监听
     *
     * @param isButtonVisible        设置按钮是否显示
     * @param onColorChangedListener
     */
    public void setOnColorChangedListener(boolean isButtonVisible, OnColorChangedListener onColorChangedListener) {
        // Button visibility is set together with the listener. While the listener is null, Cancel
        // and OK clicks do nothing.
        this.isButtonVisible = isButtonVisible;
        this.onColorChangedListener = onColorChangedListener;
        initButtonVisible();
    }

    /**
     * 颜色改变事件监听接口
     */
    public interface OnColorChangedListener {
        /**
         * Called from the current panel or OK. onCancel is called from the previous panel or
         * Cancel.
         */
        void onColorChanged(int newColor);

        void onCancel();
    }
}
