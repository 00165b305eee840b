/*
 * Robolectric tests of BaseActivity and its helpers, each on a fresh activity from
 * buildActivity().setup(). The execute-manager tests start an activity for a result and deliver
 * results through ShadowActivity. They check that the callback fires once, and that a second start
 * inside the guard window is dropped. Radio managers are cached per index and refuse an
 * out-of-range index with a LibBaseException, and getAction throws when no action is current.
 * HostFragment supplies a container view, so a FragmentManager made from a BaseFragment adds to
 * the child fragment manager rather than the activity's.
 */
package com.jalleto.android.lib.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.jalleto.android.lib.base.exception.LibBaseException;
import com.jalleto.android.lib.base.fragment.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseActivity: a result requested through its execute manager reaches the callback once; manager
 * indexes are bounded; radio managers keep one view selected; a BaseFragment's fragment manager
 * works on its child fragments.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void startActivityForCallbackDeliversResultOnce() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<Integer> results = new ArrayList<>();
        final List<String> data = new ArrayList<>();
        Intent intent = new Intent(activity, BaseActivity.class);

        // The execute manager starts the intent with REQUEST_EXECUTE_MANAGER and holds the
        // callback until a result under that code arrives.
        activity.getExecuteIntent().startActivity(intent, new ActivityCallback() {
            @Override
            public void result(int resultCode, Intent intentData) {
                results.add(resultCode);
                // The first result carries the code extra 330100, and the later cancel result
                // carries none.
                data.add(intentData.getStringExtra("code"));
            }
        });

        // Robolectric records the start instead of launching. Its intent and request code are used
        // to deliver the result back.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BaseActivity.REQUEST_EXECUTE_MANAGER, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("code", "330100"));
        assertEquals(1, results.size());
        assertEquals(Activity.RESULT_OK, (int) results.get(0));
        assertEquals("330100", data.get(0));

        // the callback is one-shot: a later result under the same code finds none
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals(1, results.size());
    }

    @Test
    public void repeatedStartWithinGuardIsDropped() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        Intent intent = new Intent(activity, BaseActivity.class);
        // Two starts back to back, well inside the guard window.
        activity.getExecuteIntent().startActivity(intent, (code, d) -> calls.add("first"));
        activity.getExecuteIntent().startActivity(intent, (code, d) -> calls.add("second"));

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertNull("second start within 1500 ms must be dropped", shadow.getNextStartedActivityForResult());
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        // Only the first start was kept, so only its callback sees the result.
        assertEquals("[first]", calls.toString());
    }

    @Test
    public void radioManagersAreBoundedAndSelectOneView() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        try {
            // Index 256 is refused, and the message equals the library's radio-index string
            // resource.
            activity.getRadioViewManager(256);
            fail("index 256 must be refused");
        } catch (LibBaseException e) {
            assertEquals(activity.getString(com.jalleto.android.gt.gmap.esri.R.string.lib_base_exception_radio_index_error), e.getMessage());
        }
        ViewManager4Selector selector = activity.getRadioViewManager(3);
        // The same index returns the same selector instance, not a new one.
        assertSame(selector, activity.getRadioViewManager(3));

        View a = new View(activity);
        a.setTag("A");
        View b = new View(activity);
        b.setTag("B");
        selector.addView(a, b);
        // Selection by tag finds b through the tag set above.
        selector.selectViewByTag("B");
        assertTrue(b.isSelected());
        selector.selectView(a);
        // Selecting a deselects b, so only one view is ever selected.
        assertTrue(a.isSelected() && !b.isSelected());
        assertSame(a, selector.getSelectView());
        selector.selectOrCancel(a);
        // selectOrCancel on the view already selected clears the selection and leaves none.
        assertTrue(!a.isSelected() && null == selector.getSelectView());

        try {
            // Index 0 with no current action throws, and the message names the requested class.
            activity.getAction(0, com.jalleto.android.lib.base.action.BaseAction.class);
            fail("no current action must throw");
        } catch (LibBaseException e) {
            assertTrue(e.getMessage().contains(com.jalleto.android.lib.base.action.BaseAction.class.getName()));
        }
    }

    @Test
    public void fragmentManagerOfFragmentAddsChildFragments() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HostFragment host = new HostFragment();
        // commitNow attaches the host and creates its view at once, so CONTAINER_ID exists before
        // a child is added.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();

        FragmentManager manager = FragmentManager.createFragmentManager(host);
        Fragment child = new Fragment();
        manager.add(child, HostFragment.CONTAINER_ID);
        // add may only schedule the transaction. Running pending transactions makes the child
        // visible to getFragments.
        host.getChildFragmentManager().executePendingTransactions();

        assertTrue(host.getChildFragmentManager().getFragments().contains(child));
        // getFragment looks up by class and finds the child just added.
        assertSame(child, manager.getFragment(Fragment.class));
        assertTrue(activity.getSupportFragmentManager().getFragments().contains(host));
        // The child went to the host's child manager, never to the activity's.
        assertTrue(!activity.getSupportFragmentManager().getFragments().contains(child));
    }

    public static class HostFragment extends BaseFragment {
        /**
         * generateViewId gives an id that cannot clash with the layout's resource ids, and it is
         * fixed once per class load.
         */
        static final int CONTAINER_ID = View.generateViewId();

        @Override
        public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
            // A bare FrameLayout carrying that id gives child transactions a container.
            FrameLayout layout = new FrameLayout(inflater.getContext());
            layout.setId(CONTAINER_ID);
            return layout;
        }
    }
}
