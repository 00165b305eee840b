/*
 * Tests FindViewUtils.findViews, which assigns each annotated field of a holder the view with the
 * matching id in the given root. For fields with an onClick name it installs a click listener that
 * calls that holder method with the clicked view. layout() builds a root with the title and icon
 * ids used by both tests.
 */
package com.jalleto.android.lib.base.findview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jalleto.android.lib.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * @AFindView binds each field to the view whose id has the field's name (superclass fields too) and
 * wires onClick to the named method(View).
 */
@RunWith(RobolectricTestRunner.class)
public class FindViewUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    static class BaseHolder {
        int clicks;
        View clicked;

        /**
         * This method is private and declared in the holder's superclass, so findViews must search
         * superclasses and call it despite private access.
         */
        private void clickIcon(View view) {
            clicks++;
            clicked = view;
        }
    }

    static class Holder extends BaseHolder {
        @AFindView
        private TextView title;
        @AFindView(onClick = "clickIcon")
        ImageView icon;
        @AFindView
        TextView message; // not in the layout
        /**
         * A view with the id text is added below, so this field shows that only annotated fields
         * are bound.
         */
        TextView text;    // not annotated
    }

    static class BadClickHolder {
        @AFindView(onClick = "noSuchMethod")
        TextView title;
    }

    private LinearLayout layout(TextView title, ImageView icon) {
        LinearLayout root = new LinearLayout(context);
        title.setId(R.id.title);
        icon.setId(R.id.icon);
        root.addView(title);
        root.addView(icon);
        return root;
    }

    @Test
    public void fieldsBoundByNameAndClickWired() {
        TextView title = new TextView(context);
        ImageView icon = new ImageView(context);
        LinearLayout root = layout(title, icon);
        TextView other = new TextView(context);
        other.setId(R.id.text);
        root.addView(other);
        Holder holder = new Holder();

        FindViewUtils.getInstance(context).findViews(root, holder);

        assertSame(title, holder.title);
        assertSame(icon, holder.icon);
        assertNull("no view with that id: left unset", holder.message);
        assertNull("not annotated: left alone", holder.text);
        // The listener wired by findViews calls clickIcon once and passes the icon itself.
        icon.performClick();
        assertEquals(1, holder.clicks);
        assertSame(icon, holder.clicked);
    }

    @Test
    public void unknownClickMethodIsRefused() {
        // An unknown onClick method is reported while binding, as an IllegalStateException whose
        // message names the method, not later on click.
        try {
            FindViewUtils.getInstance(context).findViews(layout(new TextView(context), new ImageView(context)), new BadClickHolder());
            fail("a missing onClick method must be reported");
        } catch (IllegalStateException e) {
            assertEquals(true, e.getMessage().contains("noSuchMethod"));
        }
    }
}
