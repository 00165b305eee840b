/*
 * Writes a file into the app's sqlite folder, sends the data-wiping broadcast through the
 * application, then checks that the project folder is gone and that the revert broadcast was the
 * last one sent.
 */
package com.jalleto.android.lib.jalleto.broadcast;

import android.app.Application;
import android.content.Intent;

import com.jalleto.android.core.base.AppPath;
import com.jalleto.android.lib.jalleto.ProviderConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataWipingBReceiverTest {

    @Test
    public void dataWipingBroadcastRemovesProjectFolderAndAnnouncesRevert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File project = AppPath.getAppProjectFolder(app);
        File data = new File(AppPath.getAppSqliteFolder(app), "task.db");
        Files.write(data.toPath(), new byte[]{1, 2, 3});
        assertTrue(data.exists());

        app.sendBroadcast(new Intent(ProviderConstants.ACTION_DATA_WIPING));
        // Broadcast receivers run on the main looper, so idling delivers the broadcast before the
        // checks.
        shadowOf(getMainLooper()).idle();

        assertFalse(project.exists());
        // Only the last entry is checked, because the list also records the wiping broadcast sent
        // above.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(ProviderConstants.ACTION_DATA_WIPING_REVERT, sent.get(sent.size() - 1).getAction());
    }
}
