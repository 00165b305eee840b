// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not on Maven Central): date/time wheels
// (year, month, day, hour, minute, second, each on or off), kept within the range, starting at the given date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener mListener;
    private final Calendar mDate;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final NumberPicker[] mPickers = new NumberPicker[6];
    private final int mStartYear;

    public TimePickerView(Context context, Options options, OnTimeSelectListener listener, boolean[] type,
                          Calendar date, Calendar start, Calendar end, String[] labels, boolean cyclic) {
        super(context, options);
        mListener = listener;
        mStart = start;
        mEnd = end;
        mDate = (Calendar) (date == null ? Calendar.getInstance() : date).clone();
        clamp(mDate);
        mStartYear = start == null ? 1900 : start.get(Calendar.YEAR);
        int endYear = end == null ? 2100 : end.get(Calendar.YEAR);
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            NumberPicker picker = addWheel(new String[0], cyclic);
            int min = min(i);
            // Months always span 0–11 and days 1–31 in this stub, whatever the range and the
            // chosen month, and the range and month length are enforced only by clamping on
            // submit. Android-PickerView narrows the month and day rows to the start and end dates
            // and to the length of the month.
            int max = i == 0 ? endYear : i == 1 ? 11 : i == 2 ? 31 : i == 3 ? 23 : 59;
            String[] texts = new String[max - min + 1];
            String label = labels == null || labels[i] == null ? "" : labels[i];
            for (int v = min; v <= max; v++) {
                texts[v - min] = (i == 1 ? v + 1 : v) + label;
            }
            setWheel(picker, texts, cyclic);
            picker.setValue(mDate.get(FIELDS[i]) - min);
            mPickers[i] = picker;
        }
    }

    /** the smallest value of wheel i (its first row): the start year, day 1, else 0 */
    private int min(int i) {
        return i == 0 ? mStartYear : i == 2 ? 1 : 0;
    }

    /** keeps the date inside the range */
    private void clamp(Calendar date) {
        if (mStart != null && date.before(mStart)) {
            date.setTimeInMillis(mStart.getTimeInMillis());
        }
        if (mEnd != null && date.after(mEnd)) {
            date.setTimeInMillis(mEnd.getTimeInMillis());
        }
    }

    @Override
    protected void returnData(View submit) {
        // hidden wheels keep the start date's value; the day is set last, within the chosen month
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = mPickers[i] == null ? mDate.get(FIELDS[i]) : mPickers[i].getValue() + min(i);
        }
        Calendar result = (Calendar) mDate.clone();
        result.set(values[0], values[1], 1, values[3], values[4], values[5]);
        result.set(Calendar.DAY_OF_MONTH, Math.min(values[2], result.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clamp(result);
        if (mListener != null) {
            mListener.onTimeSelect(result.getTime(), submit);
        }
    }
}
