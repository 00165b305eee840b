/*
 * Runs DownloadUtils against a local TestHttpServer that answers every request with 20000 bytes of
 * value 7, adding a Content-Disposition filename when the query contains "named". The tests check
 * how the target file is named, that the bytes arrive intact, that progress is reported, and that
 * an error status raises CoreNetworkException. The target folder "sub" does not exist beforehand,
 * so downloadsToFolderAndReportsProgress also shows that the download creates it.
 */
package com.jalleto.android.core.network;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.core.network.exception.CoreNetworkException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {
    private TestHttpServer server;
    private File folder;
    private final byte[] content = new byte[20000];

    @Before
    public void setUp() throws Exception {
        AppData.setContext(RuntimeEnvironment.getApplication());
        Arrays.fill(content, (byte) 7);
        folder = new File(Files.createTempDirectory("download").toFile(), "sub");
        server = new TestHttpServer();
        // This is the default responder; errorStatusRaises replaces it with one that returns 404.
        server.responder = (exchange, request) -> {
            if (request.rawQuery != null && request.rawQuery.contains("named")) {
                exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.pdf\"");
            }
            TestHttpServer.reply(exchange, 200, "application/octet-stream", content);
        };
    }

    @After
    public void tearDown() {
        // Closes the server after every test so each test starts its own.
        server.close();
    }

    @Test
    public void downloadsToFolderAndReportsProgress() throws Exception {
        List<long[]> progress = new ArrayList<>();

        // With the true flag the server's filename is used, so the file is report.pdf rather than
        // a name taken from the path.
        File file = DownloadUtils.downLoadFile(server.url("/file/download?named=1"), folder, true,
                (totalSize, currentSize) -> progress.add(new long[]{totalSize, currentSize}));

        assertEquals(new File(folder, "report.pdf"), file);
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));
        // The last callback reports total and current size both at 20000, which means the download
        // completed.
        assertEquals(20000, progress.get(progress.size() - 1)[0]);
        assertEquals(20000, progress.get(progress.size() - 1)[1]);
        // With no Content-Disposition header, the two-argument form names the file after the last
        // path segment.
        assertEquals(new File(folder, "a.tif"), DownloadUtils.downLoadFile(server.url("/img/a.tif"), folder));
        // without the server's name: a new name with the same extension
        File renamed = DownloadUtils.downLoadFile(server.url("/img/a.tif"), folder, false);
        assertNotEquals("a.tif", renamed.getName());
        assertTrue(renamed.getName().endsWith(".tif"));
    }

    @Test
    public void errorStatusRaises() throws Exception {
        server.responder = (exchange, request) -> TestHttpServer.reply(exchange, 404, "text/plain", "gone");
        try {
            DownloadUtils.downLoadFile(server.url("/img/a.tif"), folder);
            fail();
        } catch (CoreNetworkException e) {
            // The HTTP status code appears in the exception message.
            assertTrue(e.getMessage().contains("404"));
        }
    }
}
