/*
 * Drives WebSettingActivity under Robolectric with TestAppApplication, reading the outcomes from
 * the started intents, the latest toast and the app's SQLite-backed DataCache. setUp removes the
 * two cache keys the screen reads and writes, so each test starts with no saved address and no
 * clear flag, whatever order the tests run in. Each test builds a fresh activity taken through
 * create, start and resume before it touches any view.
 */
package com.jalleto.android.app.land.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.app.land.base.R;
import com.jalleto.android.app.land.base.TestAppApplication;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.system.data.DataCache;
import com.jalleto.android.gt.base.system.data.DataCacheUtils;
import com.jalleto.android.gt.base.view.FieldView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The web settings screen: the address typed in is saved and opened in the web page (and shown again on
 * the next visit); an empty one is refused; clearing the cache deletes the app's cache folders and flags
 * the web page to clear its own cache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestAppApplication.class)
public class WebSettingActivityTest {
    /**
     * The store the tests clear and read back; it is fetched only after AppData.setContext, in the
     * same setUp.
     */
    private DataCache cache;

    @Before
    public void setUp() {
        AppData.setContext(RuntimeEnvironment.getApplication());
        cache = DataCacheUtils.getSqliteCache();
        // Removing the address key makes the empty-address test's final null check meaningful, and
        // it also means the first screen of the save test starts empty.
        cache.removeKey("cache_key_web_data");
        cache.removeKey(WebSettingActivity.CACHE_KEY_IS_CLEAR_DATA);
    }

    @Test
    public void typedAddressIsSavedAndOpened() {
        WebSettingActivity activity = Robolectric.buildActivity(WebSettingActivity.class).setup().get();
        FieldView url = activity.findViewById(R.id.fieldUrl);
        url.setValue("http://127.0.0.1:18080/h5/index.html");
        // The OK control is a compound view, so the click is sent to its inner btnShow view and
        // not to the outer one.
        activity.findViewById(R.id.btnOk).findViewById(R.id.btnShow).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/h5/index.html", next.getStringExtra("url"));
        // After handing off to the web page the settings screen finishes itself, so it does not
        // remain underneath.
        assertTrue(activity.isFinishing());

        // A second, separate activity instance shows that the address was read back from storage
        // and not from the first instance's field.
        WebSettingActivity again = Robolectric.buildActivity(WebSettingActivity.class).setup().get();
        assertEquals("http://127.0.0.1:18080/h5/index.html",
                ((FieldView) again.findViewById(R.id.fieldUrl)).getValue().toString());
    }

    @Test
    public void emptyAddressIsRefused() {
        WebSettingActivity activity = Robolectric.buildActivity(WebSettingActivity.class).setup().get();
        ((FieldView) activity.findViewById(R.id.fieldUrl)).setValue("");
        activity.findViewById(R.id.btnOk).findViewById(R.id.btnShow).performClick();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("请输入地址信息", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Nothing was written under the address key that setUp emptied, so a refused entry leaves
        // no stored address behind.
        assertNull(cache.readStr("cache_key_web_data", null));
        // the bar's back arrow leaves the screen
        assertTrue(activity.findViewById(R.id.imgLeft).isShown());
        activity.findViewById(R.id.layoutLeft).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearingTheCacheDeletesFoldersAndFlagsTheWebPage() throws Exception {
        // Granted before the activity is built, so the screen starts with storage access already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebSettingActivity activity = Robolectric.buildActivity(WebSettingActivity.class).setup().get();
        File cached = new File(activity.getCacheDir(), "page.html");
        // createNewFile returns true only when the file did not exist yet, so a leftover file from
        // another run fails here and cannot hide a failure to delete.
        assertTrue(cached.createNewFile());

        // The click goes to the clear field's arrow image and not to the field itself.
        activity.findViewById(R.id.fieldClearData).findViewById(R.id.imgArrow).performClick();
        // Runs the main looper until the success toast appears, and only then checks the file and
        // the flag.
        UiTestSupport.waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertTrue(cache.readBoolean(WebSettingActivity.CACHE_KEY_IS_CLEAR_DATA, false));
    }
}
