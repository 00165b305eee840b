/*
 * Stand-in for com.shuyu.gsyvideoplayer.utils.OrientationUtils (GSYVideoPlayer, served only by
 * JitPack): turns the player's activity between portrait and landscape, by the full-screen button
 * (resolveByClick) and by the device's rotation while it listens (until releaseListener).
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final GSYBaseVideoPlayer mVideoPlayer;
    private OrientationEventListener mOrientationEventListener;
    // whether the activity is in landscape now
    private boolean mLandscape;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        mActivity = activity;
        mVideoPlayer = videoPlayer;
        mOrientationEventListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Near 90 or 270 degrees the device is held sideways, near 0 upright.
                boolean sideways = (orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300);
                boolean upright = orientation < 30 || orientation > 330;
                if (sideways && !mLandscape) {
                    setLandscape(true);
                } else if (upright && mLandscape) {
                    setLandscape(false);
                }
            }
        };
        mOrientationEventListener.enable();
    }

    /**
     * Full-screen button: portrait goes to landscape, landscape back to portrait.
     */
    public void resolveByClick() {
        setLandscape(!mLandscape);
    }

    public void releaseListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
            mOrientationEventListener = null;
        }
    }

    private void setLandscape(boolean landscape) {
        mLandscape = landscape;
        mActivity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoPlayer.onOrientationChanged(landscape);
    }
}
