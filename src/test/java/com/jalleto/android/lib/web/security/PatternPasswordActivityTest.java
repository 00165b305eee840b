/*
 * Tests the pattern password screen by driving its PatternLockView with synthetic touch strokes,
 * then reading the result code, the hint text and the saved preference. Each test first sets or
 * removes the stored pattern under SP_KEY and only then starts the activity through start, with a
 * type extra of "check" or "setting". The order matters because the screen reads the saved state
 * while it is being set up. draw gives the view a 300x300 size if it has none and maps dot ids to
 * cell centres. A stored pattern is the string of dot ids in drawing order, as "0367" for the
 * stroke 0, 3, 6, 7.
 */
package com.jalleto.android.lib.web.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.base.util.SPUtils;
import com.jalleto.android.lib.web.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pattern password screen: verifying accepts the saved pattern and refuses another one; setting asks
 * for a pattern of at least 4 dots drawn twice alike and saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class PatternPasswordActivityTest {
    /**
     * Must match the key the activity reads and writes, because the tests seed and check it
     * directly.
     */
    private static final String SP_KEY = "lib_web_pattern_password";
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppData.setContext(context);
    }

    @Test
    public void verifyAcceptsTheSavedPatternAndRefusesAnother() {
        SPUtils.setPrefString(context, SP_KEY, "0367");
        PatternPasswordActivity activity = start("check");

        // Three dots do not match the saved "0367", so the screen stays open and asks for the
        // pattern again.
        draw(activity, 0, 1, 2);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.lib_web_security_pattern_hint_draw_again), hint(activity));

        draw(activity, 0, 3, 6, 7);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void verifyWithoutSavedPatternOrUnknownTypeIsCancelled() {
        // With no saved pattern there is nothing to check against, and the screen cancels itself
        // at once; an unknown type does the same.
        SPUtils.removePrefKey(context, SP_KEY);
        PatternPasswordActivity activity = start("check");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity = start("other");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void settingNeedsFourDotsDrawnTwiceAlike() {
        SPUtils.removePrefKey(context, SP_KEY);
        PatternPasswordActivity activity = start("setting");
        View complete = activity.findViewById(R.id.commitComplete);

        draw(activity, 0, 1, 2);            // too short: refused
        draw(activity, 0, 4, 8, 5);         // first drawing
        assertEquals(activity.getString(R.string.lib_web_security_pattern_hint_again), hint(activity));
        draw(activity, 0, 4, 8, 7);         // differs from the first
        assertEquals(activity.getString(R.string.lib_web_security_pattern_hint_again_e), hint(activity));
        // Confirm stays disabled until a second drawing matches the first.
        assertFalse(complete.isEnabled());
        draw(activity, 0, 4, 8, 5);         // same as the first
        assertTrue(complete.isEnabled());

        complete.performClick();
        // The pattern is saved as its dot ids in order: 0, 4, 8, 5 gives "0485".
        assertEquals("0485", SPUtils.getPrefString(context, SP_KEY, null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private PatternPasswordActivity start(String type) {
        Intent intent = new Intent(context, PatternPasswordActivity.class)
                .putExtra(PatternPasswordActivity.INTENT_KEY_TYPE, type);
        // setup runs create, start and resume, so a finish called during creation is already
        // visible when this returns.
        return Robolectric.buildActivity(PatternPasswordActivity.class, intent).setup().get();
    }

    private static String hint(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvHint)).getText().toString();
    }

    /** Draws one stroke through the given dots (ids 0..8, row by row) of the pattern view. */
    private static void draw(Activity activity, int... dots) {
        PatternLockView view = activity.findViewById(R.id.patternLockView);
        // Without a layout pass the view has zero size and every point would land on 0,0;
        // measuring it at exactly 300x300 makes each cell 100 pixels.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 300, 300);
        }
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Column is id mod 3 and row is id div 3, and the 0.5 offset aims at the cell centre;
            // for dot 5 in a 300-pixel view, x = (2 + 0.5) * 100 = 250 and y = (1 + 0.5) * 100 =
            // 150.
            float x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3f;
            float y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3f;
            // The first dot opens the stroke with ACTION_DOWN and the others extend it with
            // ACTION_MOVE, each 10 ms later so event times keep increasing.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10L, action, x, y, 0));
            if (i == dots.length - 1) {
                // After the last dot an ACTION_UP 5 ms later ends the stroke, completing the
                // drawing.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10L + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
