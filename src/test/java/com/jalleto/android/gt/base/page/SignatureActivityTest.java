/*
 * Checks SignatureActivity, started through SignatureActivity.Companion.start with a target folder
 * and a callback. The test draws a stroke with synthetic touch events, presses confirm and accepts
 * the alert that follows. It then polls until the page finishes, because finishing does not happen
 * within the click. The result intent is handed to the host, whose callback receives the saved
 * file. The second test starts the page directly with only a folder extra and confirms with
 * nothing drawn.
 */
package com.jalleto.android.gt.base.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.lib.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Signature: a drawn signature is saved as a PNG file in the given folder and handed back; with
 * nothing drawn nothing is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureActivityTest {

    @Before
    public void setUp() {
        // AppData gets the application context before the pages are built.
        AppData.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Sends one gesture: a down, two moves and an up, 10 ms apart, with every point within 140 by
     * 60 pixels of the view's corner.
     */
    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        // MotionEvent.obtain takes downTime then eventTime; the shared downTime t ties all four
        // events to one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 20f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80f, 60f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140f, 30f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 140f, 30f, 0));
    }

    /**
     * Clicks the positive button of the newest AlertDialog, the prompt shown after the confirm row
     * is pressed.
     */
    private static void confirmLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signatureIsSavedAsPngAndReturned() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sign");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<File> returned = new ArrayList<>();
        SignatureActivity.Companion.start(host.getExecuteIntent(), folder, file -> {
            returned.add(file);
            return null;
        });
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        SignatureActivity page = Robolectric.buildActivity(SignatureActivity.class, started.intent).setup().get();
        View signatureView = page.findViewById(R.id.signatureView);
        // A nonzero width shows that the view was laid out before the stroke is drawn on it.
        assertTrue(signatureView.getWidth() > 0);
        stroke(signatureView);

        page.findViewById(R.id.layoutConfirm).performClick();
        confirmLatestDialog();
        // Polls until the page finishes, after which the result code and intent are set.
        UiTestSupport.waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        // Delivering the result by hand makes the host run the callback given to start.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);

        assertEquals(1, returned.size());
        File file = returned.get(0);
        // The file lies directly in the given folder, and its name starts with the signature_
        // prefix.
        assertEquals(folder, file.getParentFile());
        assertTrue(file.getName().startsWith("signature_"));
        // The first 8 bytes are read, and read must return all 8 for the header checks below.
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(8, in.read(head));
        }
        // PNG signature
        assertEquals((byte) 0x89, head[0]);
        assertEquals('P', head[1]);
        assertEquals('N', head[2]);
        assertEquals('G', head[3]);
    }

    @Test
    public void nothingDrawnSavesNothing() {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sign-empty");
        // Here the page is started without a host and without a callback, with the folder put
        // directly in the "folder" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignatureActivity.class).putExtra("folder", folder);
        SignatureActivity page = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        page.findViewById(R.id.layoutConfirm).performClick();
        confirmLatestDialog();
        // Idling the main looper runs any posted work, so any queued save has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        // The folder exists but holds no file, and the page stays open.
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.list().length);
    }
}
