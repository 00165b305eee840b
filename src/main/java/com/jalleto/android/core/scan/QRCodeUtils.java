/*
 * Builds QR and Code 128 images and decodes codes from images with ZXing. All three create methods
 * go through one private encode step that sets UTF-8, a one-module margin and an optional
 * error-correction level, then paints the resulting bit matrix into an ARGB bitmap pixel by pixel.
 * Decoding a Bitmap turns its pixels into an RGB luminance source and shares the package-level
 * decode with the camera scanner, which returns null rather than throwing when nothing is found.
 * The class keeps no state and cannot be instantiated.
 */
package com.jalleto.android.core.scan;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 功能描述:
 * <pre>
 * 二维码、条形码的生成与识别（zxing）
 * </pre>
 */
public final class QRCodeUtils {
    /** Logo占二维码边长的比例 */
    private static final float LOGO_SCALE = 0.2f;

    private QRCodeUtils() {
        // Throwing here also blocks reflective instantiation, not just calls from outside the
        // class.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * description 生成二维码图片
     *
     * @param content 内容（UTF-8），为空时抛出IllegalArgumentException
     * @param size    边长（像素）
     * @return 黑白二维码图片；编码失败时返回null
     */
    public static Bitmap createQRCode(String content, int size) {
        // Plain codes use level M; the logo variant switches to H so the part hidden by the logo
        // can still be recovered.
        return encode(content, BarcodeFormat.QR_CODE, size, size, ErrorCorrectionLevel.M);
    }

    /**
     * description 生成中间带Logo的二维码图片，使用最高容错级别，Logo占边长的1/5
     *
     * @param content 内容（UTF-8）
     * @param size    边长（像素）
     * @param logo    Logo图片
     * @return 二维码图片；编码失败时返回null
     */
    public static Bitmap createQRCodeWithLogo(String content, int size, Bitmap logo) {
        Bitmap qrCode = encode(content, BarcodeFormat.QR_CODE, size, size, ErrorCorrectionLevel.H);
        if (qrCode == null || logo == null) {
            return qrCode;
        }
        // For example, size 500 gives logoSize 100 and left 200, so the logo fills the square from
        // 200 to 300 on both axes.
        int logoSize = (int) (size * LOGO_SCALE);
        int left = (size - logoSize) / 2;
        // The canvas draws straight onto the mutable bitmap that encode just created, so the logo
        // is baked into the returned image; the null source rect scales the whole logo into the
        // destination square.
        Canvas canvas = new Canvas(qrCode);
        canvas.drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        return qrCode;
    }

    /**
     * description 生成条形码图片（Code 128）
     *
     * @param content 内容（ASCII字符）
     * @param width   宽（像素）
     * @param height  高（像素）
     * @return 条形码图片；编码失败时返回null
     */
    public static Bitmap createBarCode(String content, int width, int height) {
        // A null level leaves ERROR_CORRECTION unset, since Code 128 has no such setting.
        return encode(content, BarcodeFormat.CODE_128, width, height, null);
    }

    /**
     * description 识别图片中的二维码或条形码
     *
     * @param bitmap 图片
     * @return 识别结果；图片中没有可识别的码时返回null
     */
    public static Result decodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, so a 1000x1000 image needs about 4 MB here.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * 识别亮度图像中的码，相机预览帧也由此识别
     */
    static Result decode(LuminanceSource source) {
        // TRY_HARDER trades speed for accuracy, and CHARACTER_SET tells the reader how to
        // interpret byte-mode text.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // Not finding a code maps to null, which the scanner view takes as a signal to request
            // another frame.
            return null;
        }
    }

    private static Bitmap encode(String content, BarcodeFormat format, int width, int height, ErrorCorrectionLevel level) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        if (level != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, level);
        }
        BitMatrix matrix;
        try {
            // The writer can return a matrix larger than the requested size when the code does not
            // fit, so the loops below use the matrix dimensions, not width and height.
            matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
        } catch (WriterException e) {
            // Encoding failure is printed and reported as null; the IllegalArgumentException for
            // empty content is not caught here.
            e.printStackTrace();
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major layout: pixel (x, y) sits at index y*w + x, matching the stride w
                // passed to setPixels below.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
