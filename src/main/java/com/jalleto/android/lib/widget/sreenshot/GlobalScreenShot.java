/*
 * Takes a screenshot of a View through an IScreenShotListener, which both produces and saves the
 * bitmap, then plays a flash-and-shrink animation in a temporary overlay window above everything.
 * The overlay is added through the application context's WindowManager and removed when the
 * animation ends. If adding it fails, the save has already happened and only the animation is
 * skipped. Nothing is kept between calls, so each takeScreenshot inflates its own overlay.
 */
package com.jalleto.android.lib.widget.sreenshot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.lib.widget.databinding.GlobalScreenshotBinding;

/**
 * 截屏（仿系统截屏的效果）：获取 View 的截屏图片并保存，在悬浮窗中显示闪光及截屏图片缩小的动画
 * <p>
 * 悬浮窗需要悬浮窗权限（6.0及以上），没有权限时只保存不显示动画
 */
public class GlobalScreenShot {
    private static final String TAG = GlobalScreenShot.class.getSimpleName();
    // 动画时长
    private static final long ANIMATION_DURATION = 600;
    // 截屏图片缩小后的比例
    private static final float SCREENSHOT_SCALE = 0.7f;

    /**
     * The application context is kept so that the instance holds no Activity.
     */
    private final Context mContext;
    private final IScreenShotListener mListener;
    private final WindowManager mWindowManager;

    public GlobalScreenShot(Context context, IScreenShotListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 截屏
     *
     * @param view             需要截屏的View
     * @param statusBarVisible 状态栏是否可见，可见时动画区域让出状态栏
     * @param navBarVisible    导航栏是否可见，可见时动画区域让出导航栏
     */
    public void takeScreenshot(View view, boolean statusBarVisible, boolean navBarVisible) {
        // A null bitmap from the listener ends the call with no save and no animation.
        Bitmap bitmap = mListener.screenshot(view);
        if (bitmap == null) {
            return;
        }
        // 先保存，再播放动画
        mListener.saveBitmap(bitmap);
        // The boolean returned by saveBitmap is ignored, so the animation runs whether or not the
        // save worked.
        showAnimation(bitmap, statusBarVisible, navBarVisible);
    }

    private void showAnimation(Bitmap bitmap, boolean statusBarVisible, boolean navBarVisible) {
        final GlobalScreenshotBinding binding = GlobalScreenshotBinding.inflate(LayoutInflater.from(mContext));
        binding.globalScreenshot.setImageBitmap(bitmap);
        final View root = binding.getRoot();
        // TYPE_APPLICATION_OVERLAY is used from Android 8.0 (O), and older versions use
        // TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // The overlay never takes focus or touches, so the app underneath stays usable during the
        // animation.
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        if (!statusBarVisible) {
            // With the status bar hidden, FLAG_FULLSCREEN lets the overlay cover that area too.
            flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        if (!navBarVisible) {
            // With the navigation bar hidden, FLAG_LAYOUT_NO_LIMITS lets the window extend over
            // that area.
            flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        }
        // The TRANSLUCENT format lets the partly transparent overlay show the screen behind it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                type, flags, PixelFormat.TRANSLUCENT);
        try {
            mWindowManager.addView(root, params);
        } catch (RuntimeException e) {
            // 无悬浮窗权限
            LogUtils.e(TAG, e.getMessage(), e);
            return;
        }
        // t runs from 0 to 1 over ANIMATION_DURATION (600 ms).
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                // 闪光先亮后暗，截屏图片逐渐缩小、淡出
                binding.globalScreenshotFlash.setAlpha(t < 0.3f ? t / 0.3f : Math.max(0f, 1f - (t - 0.3f) / 0.3f));
                // The dimmed backdrop fades from 0.5 down to 0.
                binding.globalScreenshotBackground.setAlpha(0.5f * (1f - t));
                // Scale goes from 1 to SCREENSHOT_SCALE; at t=0.5 it is 0.85.
                float scale = 1f - (1f - SCREENSHOT_SCALE) * t;
                binding.globalScreenshot.setScaleX(scale);
                binding.globalScreenshot.setScaleY(scale);
                // A quadratic fade keeps the image visible longer than a linear one; at t=0.5
                // alpha is still 0.75.
                binding.globalScreenshot.setAlpha(1f - t * t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Any failure while removing the overlay is only logged.
                    mWindowManager.removeView(root);
                } catch (RuntimeException e) {
                    LogUtils.e(TAG, e.getMessage(), e);
                }
            }
        });
        animator.start();
    }
}
