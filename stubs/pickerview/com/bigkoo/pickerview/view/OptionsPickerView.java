// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not on Maven Central): up to three linked
// option wheels (the second lists the children of the first's choice, the third those of the second's).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener mListener;
    private final boolean[] mCyclic;
    private final boolean mRestoreItem;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private NumberPicker mWheel1;
    private NumberPicker mWheel2;
    private NumberPicker mWheel3;
    private int[] mSelect = new int[3];

    public OptionsPickerView(Context context, Options options, OnOptionsSelectListener listener,
                             boolean[] cyclic, int[] select, boolean restoreItem) {
        super(context, options);
        mListener = listener;
        mCyclic = cyclic;
        mRestoreItem = restoreItem;
        mSelect = select.clone();
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        mOptions1 = options1Items;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        mWheels.removeAllViews();
        mWheel1 = addWheel(toTexts(mOptions1), mCyclic[0]);
        mWheel2 = mOptions2 == null ? null : addWheel(new String[0], mCyclic[1]);
        mWheel3 = mOptions3 == null ? null : addWheel(new String[0], mCyclic[2]);
        mWheel1.setOnValueChangedListener((p, o, n) -> linkWheels(true));
        if (mWheel2 != null) {
            mWheel2.setOnValueChangedListener((p, o, n) -> linkWheels(false));
        }
        applySelect();
    }

    /** refills the child wheels after a parent wheel moved (back to the first row when restoreItem is set) */
    private void linkWheels(boolean fromFirst) {
        int i1 = mWheel1.getValue();
        if (mWheel2 != null && fromFirst) {
            setWheel(mWheel2, toTexts(i1 < mOptions2.size() ? mOptions2.get(i1) : null), mCyclic[1]);
            if (mRestoreItem) {
                mWheel2.setValue(0);
            }
        }
        if (mWheel3 != null) {
            int i2 = mWheel2 == null ? 0 : mWheel2.getValue();
            List<List<T>> level = i1 < mOptions3.size() ? mOptions3.get(i1) : null;
            setWheel(mWheel3, toTexts(level != null && i2 < level.size() ? level.get(i2) : null), mCyclic[2]);
            if (mRestoreItem) {
                mWheel3.setValue(0);
            }
        }
    }

    private void applySelect() {
        if (mWheel1 == null) {
            return;
        }
        mWheel1.setValue(Math.max(0, Math.min(mSelect[0], mWheel1.getMaxValue())));
        linkWheels(true);
        if (mWheel2 != null) {
            mWheel2.setValue(Math.max(0, Math.min(mSelect[1], mWheel2.getMaxValue())));
            linkWheels(false);
        }
        if (mWheel3 != null) {
            mWheel3.setValue(Math.max(0, Math.min(mSelect[2], mWheel3.getMaxValue())));
        }
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mSelect = new int[]{option1, option2, option3};
        applySelect();
    }

    @Override
    protected void returnData(View submit) {
        if (mListener != null && mWheel1 != null) {
            mListener.onOptionsSelect(mWheel1.getValue(), mWheel2 == null ? 0 : mWheel2.getValue(),
                    mWheel3 == null ? 0 : mWheel3.getValue(), submit);
        }
    }
}
