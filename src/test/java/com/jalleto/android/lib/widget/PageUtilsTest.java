/*
 * Tests the picture viewer that PageUtils starts. Each start call leaves an intent on the host
 * shadow, and that intent is used to build PictureDisplayActivity so its pager and indicator text
 * can be read. The indicator shows the one-based position over the count, followed by the
 * picture's title when it has one.
 */
package com.jalleto.android.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.lib.widget.page.picture.HackyViewPager;
import com.jalleto.android.lib.widget.page.picture.PictureDisplayActivity;
import com.jalleto.android.lib.widget.page.picture.PictureUrlInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PageUtilsTest {

    @Test
    public void pictureDisplayOpensAtPositionAndFollowsPaging() {
        Application app = RuntimeEnvironment.getApplication();
        AppData.setContext(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Start index 1 opens the pager on the second picture, so the indicator reads "2/3 西侧".
        PageUtils.startPictureDisplay2(host, Arrays.asList(
                new PictureUrlInfo("/sdcard/a.jpg", "东侧"),
                new PictureUrlInfo("/sdcard/b.jpg", "西侧"),
                new PictureUrlInfo("/sdcard/c.jpg")), 1);
        Intent intent = shadowOf(host).getNextStartedActivity();

        PictureDisplayActivity page = Robolectric.buildActivity(PictureDisplayActivity.class, intent).setup().get();
        TextView indicator = page.findViewById(R.id.indicator);
        HackyViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3 西侧", indicator.getText().toString());
        // Passing false turns off the scroll animation, so the page change and the indicator
        // update happen at once.
        pager.setCurrentItem(2, false);
        // The third picture has no title, so only "3/3" is shown.
        assertEquals("3/3", indicator.getText().toString());

        // a picture list of uris without titles; an empty list closes the page at once
        PageUtils.startPictureDisplay(host, Arrays.asList(Uri.parse("file:///sdcard/a.jpg")), 0);
        page = Robolectric.buildActivity(PictureDisplayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("1/1", ((TextView) page.findViewById(R.id.indicator)).getText().toString());
        // The explicit type is needed because asList with no arguments would otherwise give
        // List<Object>.
        PageUtils.startPictureDisplay(host, Arrays.<Uri>asList(), 0);
        page = Robolectric.buildActivity(PictureDisplayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(page.isFinishing());
    }
}
