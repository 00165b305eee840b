/*
 * Round-trips content through QRCodeUtils: a generated QR code and a Code 128 bar code decode back
 * to the same text and format. A blank image decodes to null, and empty content is refused.
 */
package com.jalleto.android.core.scan;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class QRCodeUtilsTest {

    @Test
    public void qrCodeRoundTrip() {
        // Non-ASCII characters check that the text survives encoding and decoding unchanged.
        String content = "jalleto://zhj.land.com/home/scan?id=巡查-42";
        Bitmap bitmap = QRCodeUtils.createQRCode(content, 300);
        assertEquals(300, bitmap.getWidth());

        Result result = QRCodeUtils.decodeQRCode(bitmap);
        assertEquals(content, result.getText());
        assertEquals(BarcodeFormat.QR_CODE, result.getBarcodeFormat());
    }

    @Test
    public void barCodeRoundTrip() {
        Bitmap bitmap = QRCodeUtils.createBarCode("LAND-2024-0001", 800, 160);
        // The same decode method also reads this one-dimensional bar code, not only QR codes.
        Result result = QRCodeUtils.decodeQRCode(bitmap);
        assertEquals("LAND-2024-0001", result.getText());
        assertEquals(BarcodeFormat.CODE_128, result.getBarcodeFormat());
    }

    @Test
    public void blankImageAndEmptyContent() {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // When no code is found the result is null rather than an exception.
        assertNull(QRCodeUtils.decodeQRCode(blank));
        assertThrows(IllegalArgumentException.class, () -> QRCodeUtils.createQRCode("", 300));
    }
}
