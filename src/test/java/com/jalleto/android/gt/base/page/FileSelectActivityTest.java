/*
 * Drives FileSelectActivity both through PageUtils.openFileSelect from a BaseActivity host and
 * directly. openFileSelect starts the picker for a result through the host's execute intent. The
 * test builds the picker page from the captured intent, picks files, and passes the result back
 * with receiveResult, which runs the callback given to openFileSelect. The picker returns the
 * paths as a string list extra named "data", and the callback receives File objects. A cancelled
 * result runs the second callback instead, and paths whose files no longer exist are left out of
 * what the callback gets.
 */
package com.jalleto.android.gt.base.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.UiTestSupport;
import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.system.PageUtils;
import com.jalleto.android.lib.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File select: the picker lists the files of the common app folders, a tapped file is picked, and
 * confirm hands the picked files back to the caller of PageUtils.openFileSelect.
 */
@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {

    @Before
    public void setUp() {
        // AppData gets the application context before any page is built.
        AppData.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Creates the folder if needed and writes a small non-empty file, so each test decides which
     * files exist and where.
     */
    private static File writeFile(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // try-with-resources closes the stream before the file is listed or picked.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("report".getBytes("UTF-8"));
        }
        return file;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The list may not be filled when setup returns, so the condition is polled until it
        // holds.
        UiTestSupport.waitFor(done);
    }

    @Test
    public void pickedFileIsReturnedToTheCaller() throws Exception {
        // The file goes into one of the common app folders under external storage, and the test
        // expects it to be the only file listed.
        File file = writeFile(new File(Environment.getExternalStorageDirectory(), "DingTalk"), "report.pdf");
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<File> picked = new ArrayList<>();
        // The third argument is the cancel callback, which is not needed here and so is null.
        PageUtils.INSTANCE.openFileSelect(host.getExecuteIntent(), files -> {
            picked.addAll(files);
            return null;
        }, null);
        // Robolectric does not launch the picker, so its intent is taken from the host's queue and
        // the page is built from it by hand.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(FileSelectActivity.class.getName(), started.intent.getComponent().getClassName());

        FileSelectActivity page = Robolectric.buildActivity(FileSelectActivity.class, started.intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The wait also requires a view holder at position 0, so the row is laid out before it is
        // clicked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the row's layout picks the file, after which confirm is expected to be enabled.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        Button confirm = page.findViewById(R.id.btnConfirm);
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        assertTrue(page.isFinishing());
        // The result code and intent are read from the finishing page and delivered to the host by
        // hand.
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // receiveResult makes the host run the callback registered by openFileSelect, which fills
        // picked.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(1, picked.size());
        assertEquals(file.getAbsolutePath(), picked.get(0).getAbsolutePath());
    }

    @Test
    public void pickingIsLimitedToNineAndTogglesOff() throws Exception {
        // These files are fed to selectOrCancelFile directly, not picked from the list, so their
        // folder does not need to be one of the listed ones.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick");
        FileSelectActivity page = Robolectric.buildActivity(FileSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FileSelectActivity.class)).setup().get();
        // There are ten selections against a limit of nine: the tenth is not picked, so the button
        // shows 9.
        for (int i = 0; i < 10; i++) {
            page.selectOrCancelFile(new FileSelectInfo(writeFile(folder, "f" + i + ".txt")));
        }
        Button confirm = page.findViewById(R.id.btnConfirm);
        // The button label is the formatted string for the picked count.
        assertEquals(page.getString(R.string.base_page_file_select_file_btn, 9), confirm.getText().toString());
        // a picked file tapped again is dropped; a folder is never picked
        page.selectOrCancelFile(new FileSelectInfo(new File(folder, "f0.txt")));
        page.selectOrCancelFile(new FileSelectInfo(folder));
        // 9 minus f0 leaves 8, and adding the folder changed nothing.
        assertEquals(page.getString(R.string.base_page_file_select_file_btn, 8), confirm.getText().toString());
        confirm.performClick();
        // The picked paths come back in the "data" string list, and f0 is not among them.
        ArrayList<String> paths = shadowOf(page).getResultIntent().getStringArrayListExtra("data");
        assertEquals(8, paths.size());
        assertFalse(paths.contains(new File(folder, "f0.txt").getPath()));
    }

    @Test
    public void cancelAndVanishedFiles() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<File> picked = new ArrayList<>();
        // A one-element array lets the lambda record that it ran.
        boolean[] cancelled = {false};
        PageUtils.INSTANCE.openFileSelect(host.getExecuteIntent(), files -> {
            picked.addAll(files);
            return null;
        }, () -> {
            cancelled[0] = true;
            return null;
        });
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // RESULT_CANCELED with no intent runs the cancel callback and not the file callback.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled[0]);

        // a second page (the execute manager drops starts within 1.5 s of each other)
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // kept.txt exists, while gone.txt next to it is never written.
        File kept = writeFile(RuntimeEnvironment.getApplication().getCacheDir(), "kept.txt");
        PageUtils.INSTANCE.openFileSelect(host.getExecuteIntent(), files -> {
            picked.addAll(files);
            return null;
        }, null);
        started = shadowOf(host).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(kept.getPath());
        paths.add(new File(kept.getParentFile(), "gone.txt").getPath());
        // The result is built by hand with one existing path and one missing path, without going
        // through the picker page.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", paths));
        // picked got nothing from the cancel, so its single entry shows that the missing path was
        // dropped and the kept one passed.
        assertEquals(1, picked.size());
        assertEquals(kept.getPath(), picked.get(0).getPath());
    }
}
