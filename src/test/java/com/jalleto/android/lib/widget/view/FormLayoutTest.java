/*
 * Tests form field views built in code from attribute sets: a required text input, a single-choice
 * option list, hint and input type set after creation, and a multi-select that takes its options
 * from a dictionary class. Asking an empty required field for its value throws, with "请输入" or
 * "请选择" followed by the alias as the message. Option views are found by using their option text as
 * the tag. Layouts with options are first placed in the activity and the looper is idled before
 * their option views are used.
 */
package com.jalleto.android.lib.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalleto.android.lib.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FormLayoutTest {

    /** A dictionary whose options 耕地, 园地, 林地 have the codes 01, 02, 03. */
    public static class LandDict extends AbstractSelectLayoutDict {
        private static final List<String> NAMES = Arrays.asList("耕地", "园地", "林地");

        @Override
        public List<CharSequence> getDictOptions() {
            return new ArrayList<CharSequence>(NAMES);
        }

        @Override
        public CharSequence getOptionCode(CharSequence option) {
            // indexOf returns -1 for an unknown option, which gives the code "00".
            return "0" + (NAMES.indexOf(option.toString()) + 1);
        }

        @Override
        public CharSequence getOptionAlias(CharSequence code) {
            // parseInt("03") is 3, which gives 林地; a code that is not a number throws
            // NumberFormatException.
            return NAMES.get(Integer.parseInt(code.toString()) - 1);
        }
    }

    @Test
    public void inputTextRequiredCheckAndValue() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.alias, "面积")
                .addAttribute(R.attr.required, "true")
                .addAttribute(R.attr.unit, "亩")
                .build();
        InputTextLayout layout = new InputTextLayout(activity, attrs);
        try {
            layout.getValue();
            fail("an empty required field must be refused");
        } catch (Exception e) {
            // The message is "请输入" followed by the alias attribute.
            assertEquals("请输入面积", e.getMessage());
        }
        layout.setValue("12.5");
        assertEquals("12.5", layout.getValue().toString());
    }

    @Test
    public void optionSelectBuildsOptionsAndChecksRequired() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.alias, "类型")
                .addAttribute(R.attr.options, "耕地,园地,林地")
                .addAttribute(R.attr.required, "true")
                .build();
        OptionSelectLayout layout = new OptionSelectLayout(activity, attrs);
        // Placing the layout in the activity and idling the looper runs its layout pass before any
        // option views are looked up.
        activity.setContentView(layout, new LinearLayout.LayoutParams(720, LinearLayout.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        try {
            layout.getValue();
            fail("nothing selected in a required field must be refused");
        } catch (Exception e) {
            assertEquals("请选择类型", e.getMessage());
        }
        View option = layout.findViewWithTag("园地");
        // Options are looked up by their text, which serves as each option view's tag.
        option.performClick();
        assertEquals("园地", layout.getValue().toString());
        // a second click on the selected option deselects it
        option.performClick();
        // After deselecting, the value is null only once the field is no longer required; a
        // required field would throw instead.
        layout.setRequired(false);
        assertNull(layout.getValue());
    }

    @Test
    public void inputHintAndTypeSetAfterInflateShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputTextLayout layout = new InputTextLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.alias, "面积").build());
        layout.setHint("请输入面积");
        // INPUT_TYPE_NUMBER becomes the EditText's TYPE_CLASS_NUMBER.
        layout.setInputType(BaseInputLayout.INPUT_TYPE_NUMBER);
        EditText etValue = layout.findViewById(R.id.etValue);
        assertEquals("请输入面积", etValue.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, etValue.getInputType());
    }

    @Test
    public void optionMultiSelectShowsSavedCodesSelected() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.alias, "类型")
                .addAttribute(R.attr.dictType, "land")
                .addAttribute(R.attr.dictClass, LandDict.class.getName())
                .build();
        OptionMultiSelectLayout layout = new OptionMultiSelectLayout(activity, attrs);
        activity.setContentView(layout, new LinearLayout.LayoutParams(720, LinearLayout.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // the form's saved value holds option codes, as getValue returns them
        layout.setValue("02,03");
        // Codes 02 and 03 map back through LandDict to 园地 and 林地, while 耕地 (code 01) stays
        // unselected.
        assertFalse(layout.findViewWithTag("耕地").isSelected());
        assertTrue(layout.findViewWithTag("园地").isSelected());
        assertTrue(layout.findViewWithTag("林地").isSelected());
    }
}
