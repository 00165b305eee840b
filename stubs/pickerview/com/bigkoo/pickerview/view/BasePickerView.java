// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not on Maven Central): the picker window,
// plain wheels (android.widget.NumberPicker) between a cancel / title / submit bar, as a centred dialog or at the bottom.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePickerView {
    /** the settings both builders fill in */
    public static class Options {
        public String cancelText = "取消";
        public String submitText = "确定";
        public String titleText = "";
        public float titleSize;
        public float contentTextSize;
        public int titleColor = Color.BLACK;
        public boolean outSideCancelable = true;
        public boolean dialog;
        public boolean centerLabel;
    }

    protected final Context mContext;
    protected final Options mOptions;
    protected final LinearLayout mWheels;
    private Dialog mDialog;

    protected BasePickerView(Context context, Options options) {
        mContext = context;
        mOptions = options;
        mWheels = new LinearLayout(context);
        mWheels.setOrientation(LinearLayout.HORIZONTAL);
        mWheels.setGravity(Gravity.CENTER);
    }

    /** a wheel added to the row, showing the given texts */
    protected NumberPicker addWheel(String[] texts, boolean cyclic) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setWheel(picker, texts, cyclic);
        // The size is applied only from Android 10, where NumberPicker.setTextSize exists, so
        // below that the wheels keep the platform size. Android-PickerView draws its own wheels
        // and applies the size on every version.
        if (mOptions.contentTextSize > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(mOptions.contentTextSize * mContext.getResources().getDisplayMetrics().scaledDensity);
        }
        mWheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    protected static void setWheel(NumberPicker picker, String[] texts, boolean cyclic) {
        int value = picker.getValue();
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, texts.length - 1));
        picker.setDisplayedValues(texts.length == 0 ? new String[]{""} : texts);
        picker.setValue(Math.min(value, picker.getMaxValue()));
        picker.setWrapSelectorWheel(cyclic);
    }

    protected static String[] toTexts(List<?> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                texts.add(String.valueOf(item));
            }
        }
        return texts.toArray(new String[0]);
    }

    /** the submit button was pressed: hand the current wheel values to the listener */
    protected abstract void returnData(View submit);

    public void show() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(mContext);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(mContext);
        cancel.setText(mOptions.cancelText);
        TextView title = new TextView(mContext);
        title.setText(mOptions.titleText);
        title.setTextColor(mOptions.titleColor);
        title.setGravity(Gravity.CENTER);
        if (mOptions.titleSize > 0) {
            title.setTextSize(mOptions.titleSize);
        }
        Button submit = new Button(mContext);
        submit.setText(mOptions.submitText);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);
        if (mWheels.getParent() != null) {
            ((ViewGroup) mWheels.getParent()).removeView(mWheels);
        }
        root.addView(mWheels);
        // Both modes open a Dialog in this stub, and the non-dialog mode is only pinned to the
        // bottom of the screen. Android-PickerView without isDialog adds its view to the
        // activity's decor view rather than opening a window.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(mOptions.outSideCancelable);
        Window window = mDialog.getWindow();
        if (window != null && !mOptions.dialog) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            returnData(v);
            dismiss();
        });
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
