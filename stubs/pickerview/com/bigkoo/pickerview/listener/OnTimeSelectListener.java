// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not on Maven Central): time chosen callback.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
