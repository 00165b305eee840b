/*
 * Builds FieldView instances from Robolectric attribute sets and checks how text, numbers,
 * options, dictionary entries and the required flag turn into getValue results. field translates
 * name/value pairs into attribute ids, and edit reaches the inner EditText. Each test writes
 * through setValue, the EditText or a selector pick, then reads back through getValue or the shown
 * text. The dictionary test first fills a sqlite database that the field then reads by name.
 */
package com.jalleto.android.gt.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.system.entity.Option;
import com.jalleto.android.lib.esri.bean.GMapDict;
import com.jalleto.android.lib.esri.sqlite.GMobileSqliteDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Form fields: text and number input, option and dictionary fields that show names and return
 * codes, and the required rule.
 */
@RunWith(RobolectricTestRunner.class)
public class FieldViewTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The application context is set before any FieldView is built in a test.
        AppData.setContext(context);
    }

    /**
     * attrs alternate attribute name and value, so ("label","名称","required","true") yields two
     * attributes; a trailing name without a value is skipped by the i + 1 < length check.
     * getIdentifier resolves each name in the app package and returns 0 for an unknown name.
     */
    private FieldView field(String... attrs) {
        Robolectric.AttributeSetBuilder b = Robolectric.buildAttributeSet();
        for (int i = 0; i + 1 < attrs.length; i += 2) {
            b.addAttribute(context.getResources().getIdentifier(attrs[i], "attr", context.getPackageName()), attrs[i + 1]);
        }
        AttributeSet set = b.build();
        return new FieldView(context, set);
    }

    private static EditText edit(FieldView view) {
        // etValue is the EditText that text, selector and dictionary fields all show their value
        // in.
        return view.findViewById(R.id.etValue);
    }

    @Test
    public void textAndNumberFieldsKeepWhatIsTyped() throws Exception {
        FieldView name = field("label", "名称");
        edit(name).setText("水田一号");
        assertEquals("水田一号", name.getValue().toString());

        FieldView area = field("label", "面积", "valueType", "3", "valueUnit", "亩");
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit(area).getInputType());
        // The value goes in as a string and comes back unchanged as a string.
        area.setValue("12");
        assertEquals("12", area.getValue().toString());
    }

    @Test
    public void optionFieldShowsNamesAndReturnsCodes() throws Exception {
        FieldView type = field("label", "类型", "isSelector", "true");
        // Each Option pairs a shown name with a code: setValue takes the code, the EditText shows
        // the name and getValue returns the code.
        type.setOptions(Arrays.asList(new Option("农田", "farm"), new Option("水域", "water")));
        type.setValue("water");
        assertEquals("水域", edit(type).getText().toString());
        assertEquals("water", type.getValue().toString());

        // the arrow opens the host's single selector with the names; its pick is stored as a code
        final List<String> offered = new ArrayList<>();
        // The selector receives the option names and the index of the current value, which is 1
        // for "water"; picking index 0 stores the first option's code, "farm".
        type.setSingleSelector((names, selected, pick) -> {
            offered.addAll(names);
            assertEquals(1, selected.intValue());
            pick.invoke(0);
            // The lambda implements a Kotlin function type, so it must return Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        });
        type.findViewById(R.id.imgArrow).performClick();
        assertEquals(Arrays.asList("农田", "水域"), offered);
        assertEquals("farm", type.getValue().toString());
    }

    @Test
    public void dictionaryFieldReadsTheConfigDatabase() throws Exception {
        String db = "GMobile_field.db";
        // Two rows of dictType "objType" are written to the named database, which the field opens
        // through its database attribute; setValue maps a code to a name, and typed text maps a
        // name back to a code.
        new GMobileSqliteDao(context, db).createOrUpdateDict(Arrays.asList(
                new GMapDict("d1", "农田", "farm", null, 1, 1, 1, null, 1, "objType", null),
                new GMapDict("d2", "水域", "water", null, 1, 2, 1, null, 2, "objType", null)));
        FieldView type = field("label", "类型", "database", db, "dictType", "objType");
        type.setValue("farm");
        assertEquals("农田", edit(type).getText().toString());
        // Typing a name that exists in the dictionary is enough for getValue to return its code.
        edit(type).setText("水域");
        assertEquals("water", type.getValue().toString());
    }

    @Test
    public void optionButtonsClearedByAnEmptyValueReportNothing() {
        FieldView planted = field("label", "是否耕种", "fieldType", "2", "options", "是,否");
        com.jalleto.android.lib.base.BaseActivity host =
                Robolectric.buildActivity(com.jalleto.android.lib.base.BaseActivity.class).setup().get();
        // The field is attached to a live activity, and the main looper is drained before values
        // are set, so work the view posts while attaching has already run.
        host.setContentView(planted);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        planted.setValue("是");
        assertEquals("是", planted.getValue().toString());
        // A null value clears the choice, and getValue then gives an empty string rather than
        // null.
        planted.setValue(null);
        assertEquals("", planted.getValue().toString());
    }

    @Test
    public void requiredFieldRefusesAnEmptyValue() {
        FieldView name = field("label", "名称", "required", "true");
        // An empty required field throws from getValue with a message built from the label, while
        // getValueWithoutThrows returns null instead.
        try {
            name.getValue();
            fail("empty required value accepted");
        } catch (Exception e) {
            assertEquals("名称不能为空", e.getMessage());
        }
        assertNull(name.getValueWithoutThrows());
        // a hint replaces the message
        name.setHint("请填写名称");
        // After setHint, the same failure carries the hint text as its message.
        try {
            name.getValue();
            fail("empty required value accepted");
        } catch (Exception e) {
            assertEquals("请填写名称", e.getMessage());
        }
    }
}
