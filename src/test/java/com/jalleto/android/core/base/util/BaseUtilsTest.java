package com.jalleto.android.core.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.core.base.util.messenger.MessageSubscriber;
import com.jalleto.android.core.base.util.messenger.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

    @Test
    public void convertUtilsParsesOrFallsBack() {
        assertEquals(12, ConvertUtils.objectToInt(" 12.7 "));
        assertEquals(-1, ConvertUtils.objectToInt("abc", -1));
        assertEquals(0, ConvertUtils.objectToInt(null));
        assertEquals(3L, ConvertUtils.objectToLong(3.9d));
        assertTrue(Double.isNaN(ConvertUtils.objectToDouble("", Double.NaN)));
        assertTrue(ConvertUtils.objectToBoolean(1L));
        assertTrue(ConvertUtils.objectToBoolean("TRUE"));
        assertFalse(ConvertUtils.objectToBoolean("no", false));
        assertEquals('a', ConvertUtils.objectToChar("ab"));
    }

    @Test
    public void dateOffsetsCountCalendarUnits() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.set(2024, Calendar.MARCH, 9, 23, 59, 0);
        Calendar today = Calendar.getInstance();
        today.set(2024, Calendar.MARCH, 10, 0, 1, 0);
        long t1 = today.getTimeInMillis();
        long t2 = yesterday.getTimeInMillis();
        assertEquals(1, DateUtils.getOffsetDateNum(t1, t2));
        assertEquals(1, DateUtils.getOffsetHourNum(t1, t2));
        assertEquals(2, DateUtils.getOffsetMinutesNum(t1, t2));
        assertEquals("2024-03-10 00:01", DateUtils.getStringByFormat(
                DateUtils.getDateByFormat("2024-03-10 00:01", "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void fileUriRoundTripThroughFileProvider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(AppPath.getAppPictureFolder(context), "a b.jpg");
        assertTrue(FileUtils.writeFileFromString(file, "x", false));

        // FileProvider keeps an earlier test's roots (other temp folders) in a static cache
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
        Uri uri = FileUtils.file2Uri(context, file);
        assertEquals("content", uri.getScheme());
        assertEquals(file.getCanonicalFile(), FileUtils.uri2File(context, uri));
        assertEquals("x", FileUtils.readFile2String(FileUtils.uri2File(context, uri), "utf-8"));
    }

    @Test
    public void messengerSubscriberHearsEachNameItSubscribedTo() {
        List<Object> received = new ArrayList<>();
        MessageSubscriber subscriber = message -> received.add(message[0]);
        Messenger.getInstance().subscribe("base_utils_test_first", subscriber);
        Messenger.getInstance().subscribe("base_utils_test_second", subscriber);
        Messenger.getInstance().senMessage("base_utils_test_first", "one");
        Messenger.getInstance().senMessage("base_utils_test_second", "two");
        Messenger.getInstance().unsubscribe("base_utils_test_first", subscriber);
        Messenger.getInstance().unsubscribe("base_utils_test_second", subscriber);
        assertEquals(Arrays.asList("one", "two"), received);
    }
}
