/*
 * Stand-in for com.google.android.cameraview.CameraView (google/cameraview, never published to Maven).
 * A plain FrameLayout on android.hardware.Camera: start() opens the camera of the chosen facing and
 * previews it on a TextureView child once its surface is ready; takePicture() asks the camera for a
 * JPEG. Where no camera preview is running (no camera, or no surface, as under Robolectric) the
 * picture is produced from the preview itself: this view is drawn into a bitmap and encoded as JPEG.
 * Callbacks come on the main thread.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout {
    /**
     * Only off and on are defined here, while the library also has torch, auto and red-eye modes;
     * any flash value other than FLASH_ON is applied as off by applyFlash.
     */
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;

    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;

    private final List<Callback> mCallbacks = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextureView mTextureView;
    private Camera mCamera;
    private boolean mPreviewing = false;
    private int mFacing = FACING_BACK;
    private int mFlash = FLASH_OFF;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.DKGRAY);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                stopPreview();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Opens the camera of the current facing; a device without one leaves the view showing its plain
     * preview.
     */
    public void start() {
        if (mCamera != null) {
            return;
        }
        int wanted = mFacing == FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == wanted) {
                    mCamera = Camera.open(i);
                    break;
                }
            }
        } catch (RuntimeException e) {
            mCamera = null;
        }
        applyFlash();
        if (mTextureView.isAvailable()) {
            startPreview();
        }
    }

    public void stop() {
        stopPreview();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    private void startPreview() {
        if (mCamera == null || mPreviewing || mTextureView.getSurfaceTexture() == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(mTextureView.getSurfaceTexture());
            mCamera.startPreview();
            mPreviewing = true;
        } catch (Exception e) {
            mPreviewing = false;
        }
    }

    private void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
        }
        mPreviewing = false;
    }

    /**
     * Without a running preview, this stub draws the view into a bitmap, encodes it as JPEG and
     * posts it to the callbacks, whereas the library's Camera1 path throws IllegalStateException
     * when takePicture is called before the camera is open.
     */
    public void takePicture() {
        if (mCamera != null && mPreviewing) {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    mPreviewing = false;
                    dispatchPicture(data);
                }
            });
        } else {
            final byte[] data = pictureFromPreview();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchPicture(data);
                }
            });
        }
    }

    private byte[] pictureFromPreview() {
        int w = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        int h = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private void dispatchPicture(byte[] data) {
        for (Callback callback : new ArrayList<>(mCallbacks)) {
            callback.onPictureTaken(this, data);
        }
    }

    public int getFacing() {
        return mFacing;
    }

    /**
     * Changes the facing; a running camera is reopened on the other side.
     */
    public void setFacing(int facing) {
        if (mFacing == facing) {
            return;
        }
        mFacing = facing;
        if (mCamera != null) {
            stop();
            start();
        }
    }

    public int getFlash() {
        return mFlash;
    }

    public void setFlash(int flash) {
        mFlash = flash;
        applyFlash();
    }

    private void applyFlash() {
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = mFlash == FLASH_ON ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Callbacks registered here only ever get onPictureTaken; the library's Callback also reports
     * the camera being opened and closed, which this stub neither declares nor fires.
     */
    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Listener of the camera events.
     */
    public abstract static class Callback {
        /**
         * A picture was taken; data is a JPEG.
         */
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }
}
