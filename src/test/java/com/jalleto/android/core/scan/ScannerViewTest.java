/*
 * Feeds raw NV21 preview frames to ScannerView.decodeFrame, which returns whether a code was
 * found. It delivers the result to the completion listener through the main looper, so the
 * listener runs only after the looper is idled. The nv21 helper turns a generated QR bitmap into
 * such a frame.
 */
package com.jalleto.android.core.scan;

import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A preview frame (NV21) holding a QR code is decoded and reported on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerViewTest {

    @Test
    public void frameWithQrCodeReachesTheListener() {
        ScannerView view = new ScannerView(RuntimeEnvironment.getApplication());
        List<String> texts = new ArrayList<>();
        List<Bitmap> barcodes = new ArrayList<>();
        view.setOnScannerCompletionListener((rawResult, parsedResult, barcode) -> {
            // Fails the test if the result is delivered on any thread other than the main one.
            assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
            texts.add(parsedResult.getDisplayResult());
            barcodes.add(barcode);
        });

        assertTrue(view.decodeFrame(nv21(QRCodeUtils.createQRCode("http://127.0.0.1/task/7", 240)), 240, 240));
        // Nothing has arrived before the main looper runs, which shows the delivery is posted
        // rather than called directly.
        assertTrue(texts.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("http://127.0.0.1/task/7", texts.get(0));
        assertNotNull(barcodes.get(0));
    }

    @Test
    public void frameWithoutCodeOrWithoutListenerReportsNothing() {
        ScannerView view = new ScannerView(RuntimeEnvironment.getApplication());
        List<String> texts = new ArrayList<>();
        view.setOnScannerCompletionListener((rawResult, parsedResult, barcode) -> texts.add(rawResult.getText()));

        // A frame holds 240 × 240 luminance bytes plus half as many chroma bytes: 57600 + 28800 =
        // 86400.
        byte[] blank = new byte[240 * 240 * 3 / 2];
        java.util.Arrays.fill(blank, (byte) 0xF0);
        assertFalse(view.decodeFrame(blank, 240, 240));
        // A frame far shorter than width × height is rejected with false rather than an exception.
        assertFalse(view.decodeFrame(new byte[10], 240, 240));

        view.setOnScannerCompletionListener(null);
        // Decoding still succeeds without a listener; only the delivery is skipped, and the
        // removed listener is not called.
        assertTrue(view.decodeFrame(nv21(QRCodeUtils.createQRCode("late", 240)), 240, 240));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts.isEmpty());
    }

    /** The luminance plane of the bitmap, followed by a neutral chroma plane. */
    private static byte[] nv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            // The low byte of each ARGB pixel is its blue value, taken as luminance; for black or
            // white pixels it equals the grey level.
            frame[i] = (byte) (pixels[i] & 0xFF);
        }
        // 128 is the zero point of the chroma samples, so the frame carries no colour.
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        return frame;
    }
}
