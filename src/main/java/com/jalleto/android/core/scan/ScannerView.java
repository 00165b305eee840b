/*
 * Shows a camera preview under a drawn scan frame and decodes preview frames one at a time with
 * ZXing. Frames are requested only when onResume has been called and the surface exists, tracked
 * by mResumed and mSurfaceReady, so the camera opens on whichever of the two happens last. Each
 * one-shot preview callback hands its frame to a shared single decode thread. A miss posts a
 * request for the next frame; a hit posts the listener call to the main thread and asks for the
 * next frame after RESCAN_DELAY. onPause and surface destruction both release the camera.
 */
package com.jalleto.android.core.scan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能描述:
 * <pre>
 * 扫码视图：相机预览 + 扫描框和提示文字，识别预览帧中的二维码/条形码，
 * 结果通过 {@link OnScannerCompletionListener} 在主线程回调。
 * 需跟随界面生命周期调用 {@link #onResume()} / {@link #onPause()}；
 * 没有相机或没有相机权限时只显示扫描框
 * </pre>
 */
public class ScannerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /** 回调结果后再次识别前的等待时间（毫秒），避免同一个码连续回调 */
    private static final long RESCAN_DELAY = 1500;
    /**
     * Fill color for the four rectangles drawn outside the scan frame.
     */
    private static final int MASK_COLOR = 0x60000000;
    /**
     * Stroke color of the scan frame outline.
     */
    private static final int FRAME_COLOR = 0xFF00C853;

    private final SurfaceView mSurfaceView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 识别预览帧的线程，所有扫码视图共用 */
    private static final ExecutorService DECODE_EXECUTOR = Executors.newSingleThreadExecutor();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrameRect = new Rect();

    private OnScannerCompletionListener mListener;
    private String mDrawText;
    private boolean mDrawTextBottom = true;

    /**
     * Non-null exactly while the camera is open; only openCamera and closeCamera write it, and
     * mRequestFrame checks it before asking for a frame.
     */
    private Camera mCamera;
    /**
     * Copied from the camera parameters when the camera opens and read by onPreviewFrame, since
     * the NV21 buffer carries no size of its own.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mResumed;
    private boolean mSurfaceReady;

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts 14sp to pixels for the current display density; this size also sets the gap
        // between the hint text and the frame.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    /**
     * description 设置扫码结果回调，传null取消回调
     */
    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.mListener = listener;
    }

    /**
     * description 设置扫描框的提示文字
     *
     * @param text   提示文字
     * @param bottom true显示在扫描框下方，false显示在上方
     */
    public void setDrawText(String text, boolean bottom) {
        this.mDrawText = text;
        this.mDrawTextBottom = bottom;
        invalidate();
    }

    /**
     * description 开始扫码（打开相机预览），在界面onResume时调用
     */
    public void onResume() {
        mResumed = true;
        // If the surface is not created yet, surfaceCreated opens the camera later instead.
        if (mSurfaceReady) {
            openCamera(mSurfaceView.getHolder());
        }
    }

    /**
     * description 停止扫码（释放相机），在界面onPause时调用
     */
    public void onPause() {
        mResumed = false;
        // Drops pending frame requests and delayed rescans so nothing asks a released camera for
        // frames.
        mHandler.removeCallbacksAndMessages(null);
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mResumed) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The camera must stop drawing into the holder before the surface goes away, so it is
        // released here even while resumed; surfaceCreated reopens it.
        closeCamera();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The size is read on the calling thread before the hand-off, so the worker uses values
        // taken when this frame arrived.
        final int width = mPreviewWidth;
        final int height = mPreviewHeight;
        DECODE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (!decodeFrame(data, width, height)) {
                    // On a miss, the next frame is requested through the main-thread handler, so
                    // camera calls stay on the main thread.
                    mHandler.post(mRequestFrame);
                }
            }
        });
    }

    /**
     * 识别一帧预览图像（NV21，亮度在前width*height字节），识别到时在主线程回调结果
     *
     * @return 是否识别到
     */
    boolean decodeFrame(byte[] data, int width, int height) {
        // Rejects a missing buffer or an unknown size; NV21 needs at least width*height luminance
        // bytes, for example 921600 for 1280x720.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return false;
        }
        // The whole frame is the crop area, not just the drawn frame rect, and the image is not
        // mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        final Result result = QRCodeUtils.decode(source);
        if (result == null) {
            return false;
        }
        // A grayscale thumbnail rendered from the luminance plane becomes the barcode argument of
        // the callback.
        final Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
        // The listener runs on the main thread, and the next frame is requested only after the
        // delay, so a code still in view is not reported again before RESCAN_DELAY passes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onScannerCompletion(result, ResultParser.parseResult(result), barcode);
                }
                // 仍在前台（界面未关闭）时稍后继续识别
                mHandler.postDelayed(mRequestFrame, RESCAN_DELAY);
            }
        });
        return true;
    }

    /**
     * Runs on the main thread; after onPause or closeCamera it does nothing, because mResumed is
     * false or mCamera is null, and that ends the frame loop.
     */
    private final Runnable mRequestFrame = new Runnable() {
        @Override
        public void run() {
            if (mResumed && mCamera != null) {
                mCamera.setOneShotPreviewCallback(ScannerView.this);
            }
        }
    };

    private void openCamera(SurfaceHolder holder) {
        // Returns quietly if the camera is already open, no camera exists or the CAMERA permission
        // is missing, leaving only the overlay visible.
        if (mCamera != null || Camera.getNumberOfCameras() == 0
                || getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // Camera.open() without an argument opens the first back-facing camera and returns
            // null when there is none.
            mCamera = Camera.open();
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                // Focus is changed only when continuous-picture focus is listed as supported,
                // because an unsupported mode makes setParameters throw.
                mCamera.setParameters(parameters);
            }
            // Parameters are read again so the size is the one the camera actually uses.
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            mPreviewWidth = size.width;
            mPreviewHeight = size.height;
            // 竖屏显示后置相机的预览
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // A one-shot callback delivers a single frame, so each later frame has to be requested
            // through mRequestFrame; this call starts the loop.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during setup releases the half-opened camera, so a later onResume can
            // try again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera == null) {
            return;
        }
        // Clearing the callback first stops a pending one-shot frame from arriving after release.
        mCamera.setOneShotPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // 居中的正方形扫描框，边长为短边的2/3
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        mFrameRect.set(left, top, left + side, top + side);
        // 扫描框外的遮罩
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        // Four rectangles cover the full-width top band, the strips left and right of the frame
        // and the full-width bottom band, leaving the frame itself uncovered.
        canvas.drawRect(0, 0, width, mFrameRect.top, mPaint);
        canvas.drawRect(0, mFrameRect.top, mFrameRect.left, mFrameRect.bottom, mPaint);
        canvas.drawRect(mFrameRect.right, mFrameRect.top, width, mFrameRect.bottom, mPaint);
        canvas.drawRect(0, mFrameRect.bottom, width, height, mPaint);
        // 扫描框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(FRAME_COLOR);
        canvas.drawRect(mFrameRect, mPaint);
        // 提示文字
        if (mDrawText != null && mDrawText.length() > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextAlign(Paint.Align.CENTER);
            float gap = mPaint.getTextSize() * 1.5f;
            // Text drawn below the frame has its baseline 1.5 text sizes under it; text drawn
            // above has its baseline half that gap above the top, since text rises from its
            // baseline. With 42px text the gap is 63, giving bottom+63 or top-31.5.
            float y = mDrawTextBottom ? mFrameRect.bottom + gap : mFrameRect.top - gap / 2;
            canvas.drawText(mDrawText, width / 2f, y, mPaint);
        }
    }
}
