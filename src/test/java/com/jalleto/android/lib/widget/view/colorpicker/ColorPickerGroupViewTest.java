package com.jalleto.android.lib.widget.view.colorpicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Space;

import com.jalleto.android.lib.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerGroupViewTest {

    @Test
    public void okAfterCancelReportsTheColorBeforeTheEdit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorPickerGroupView view = new ColorPickerGroupView(activity);
        final List<Integer> reported = new ArrayList<>();
        view.setOnColorChangedListener(true, new ColorPickerGroupView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int newColor) {
                reported.add(newColor);
            }

            @Override
            public void onCancel() {
            }
        });
        view.setColor(Color.BLUE);
        ((EditText) view.findViewById(R.id.etShowR)).setText("200");
        view.findViewById(R.id.btnCancel).performClick();
        view.findViewById(R.id.btnOk).performClick();
        assertEquals(Integer.valueOf(Color.BLUE), reported.get(0));
    }

    @Test
    public void setColorFillsTheChannelBoxes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorPickerGroupView view = new ColorPickerGroupView(activity);
        view.setColor(Color.rgb(10, 20, 30));
        assertEquals("10", ((EditText) view.findViewById(R.id.etShowR)).getText().toString());
        assertEquals("30", ((EditText) view.findViewById(R.id.etShowB)).getText().toString());
    }

    @Test
    public void aLayoutWithoutButtonsStillPicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the same layout with its two buttons left out
        final LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return "Button".equals(name) ? new Space(context) : null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        ColorPickerGroupView view = new ColorPickerGroupView(new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return Context.LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
            }
        });
        view.setColor(Color.rgb(10, 20, 30));
        assertEquals("20", ((EditText) view.findViewById(R.id.etShowG)).getText().toString());
    }
}
