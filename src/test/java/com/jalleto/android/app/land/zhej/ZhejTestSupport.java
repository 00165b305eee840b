/*
 * Helpers for Robolectric screen tests: waitFor passes a condition and a label on to
 * UiTestSupport, while texts, viewWithText and tap walk a view tree depth-first in child order.
 * All three walkers skip any subtree whose root is not VISIBLE, so a hidden group hides every
 * descendant. tap builds on viewWithText, then climbs the parents until one has a click listener,
 * so tapping a label inside a clickable row clicks the row.
 */
package com.jalleto.android.app.land.zhej;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalleto.android.UiTestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waiting on the main looper while the app's background threads work, and what a screen shows. */
public final class ZhejTestSupport {
    private ZhejTestSupport() {
    }

    /** idles the main looper until done and the lists at rest (background threads polled) */
    public static void waitFor(String what, BooleanSupplier done) {
        // The label is handed over as a supplier of the message, not as a plain string.
        UiTestSupport.waitFor(done, () -> what);
    }

    /** the visible texts (and EditText hints when empty) of a view tree, in order */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty text falls back to the hint, so an empty EditText is listed by its hint. A
            // TextView with neither adds nothing, and since TextView is not a ViewGroup its
            // children are never searched.
            CharSequence t = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** the first visible view in the tree showing the text */
    public static View viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters against any CharSequence, so styled text matches
        // on its characters alone; only the whole text matches, not a part of it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** taps the text as a user does: the click goes to the nearest view around it that handles clicks */
    public static void tap(View root, String text) {
        View v = viewWithText(root, text);
        // Failing here gives a readable message before the loop below would dereference a null
        // view.
        assertTrue("no view shows " + text, v != null);
        // The climb stops at the first view with a click listener or at the root, whose parent is
        // not a View; if nothing on the way has a listener, the root itself gets the click.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }
}
