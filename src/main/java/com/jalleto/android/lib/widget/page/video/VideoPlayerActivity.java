/*
 * Plays one video from the Intent's data uri in a VideoView placed between an inflated top bar and
 * a control bar. Playback starts by itself once the player is prepared, and that is when the seek
 * bar's maximum is set to the duration in milliseconds, so seek-bar progress maps directly to a
 * playback position. While the activity is resumed, progressTask refreshes the time labels, seek
 * position and play icon every PROGRESS_INTERVAL; onPause stops the refresh and pauses playback.
 * Button, prepared and completion events also call refreshProgress, so the UI reacts without
 * waiting for the next tick.
 */
package com.jalleto.android.lib.widget.page.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.widget.databinding.LibPageVideoPlayerBinding;
import com.jalleto.android.lib.widget.databinding.LibViewSimplePlayerControlbarBinding;
import com.jalleto.android.lib.widget.databinding.LibViewSimplePlayerTopbarBinding;

import java.util.Locale;

/**
 * 视频播放：标题栏、视频、播放控制栏（播放/暂停、进度、时长），Intent 的 data 为视频地址
 */
public class VideoPlayerActivity extends BaseActivity {
    // 标题
    public static final String EXTRA_TITLE = "title";
    // 进度刷新间隔
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * Stays null only when onCreate finished early, which is why refreshProgress and onPause check
     * it.
     */
    private VideoView videoView;
    private LibViewSimplePlayerControlbarBinding controlBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted in onResume and removed in onPause.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // With no data uri the activity closes at once, leaving videoView null.
        if (uri == null) {
            finish();
            return;
        }
        LibPageVideoPlayerBinding binding = LibPageVideoPlayerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        LinearLayout root = binding.getRoot();

        // Passing attachToRoot as true adds each bar to root at once, so the children end up in
        // order: top bar, video, control bar.
        LibViewSimplePlayerTopbarBinding topBar = LibViewSimplePlayerTopbarBinding.inflate(getLayoutInflater(), root, true);
        topBar.appVideoTitle.setText(getIntent().getStringExtra(EXTRA_TITLE));
        // The top bar's menu button is hidden here.
        topBar.appVideoMenu.setVisibility(View.GONE);
        topBar.appVideoFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        videoView = new VideoView(this);
        // A height of 0 with weight 1 makes the video fill the space left between the two bars.
        root.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        controlBar = LibViewSimplePlayerControlbarBinding.inflate(getLayoutInflater(), root, true);
        controlBar.appVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles playback, and refreshProgress then swaps the icon.
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                refreshProgress();
            }
        });
        controlBar.appVideoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // refreshProgress's own setProgress also triggers this callback with fromUser
                // false, so without this check every refresh would seek.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is known only after preparing, and both progress and max are in
                // milliseconds.
                controlBar.appVideoSeekBar.setMax(videoView.getDuration());
                videoView.start();
                refreshProgress();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A refresh at completion switches the icon back to play.
                refreshProgress();
            }
        });
        // Setting the uri makes VideoView open the video asynchronously, and onPrepared above runs
        // later.
        videoView.setVideoURI(uri);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The refresh runs immediately and then every PROGRESS_INTERVAL.
        handler.post(progressTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(progressTask);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * 刷新进度、时长及播放按钮
     */
    private void refreshProgress() {
        if (videoView == null) {
            return;
        }
        int position = videoView.getCurrentPosition();
        // The duration is clamped so that a negative value reported before preparing shows as
        // 00:00.
        int duration = Math.max(0, videoView.getDuration());
        controlBar.appVideoSeekBar.setProgress(position);
        controlBar.appVideoCurrentTime.setText(formatTime(position));
        controlBar.appVideoEndTime.setText(formatTime(duration));
        controlBar.appVideoPlay.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * 毫秒转为 mm:ss 或 h:mm:ss
     */
    private static String formatTime(int millis) {
        // Shows h:mm:ss from one hour up and mm:ss below; for example, 3,725,000 ms gives
        // "1:02:05" and 125,000 ms gives "02:05".
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
