/*
 * Records microphone audio into a caller-supplied file and returns the file's path. The record
 * button switches between starting and stopping depending on whether recorder is non-null, so that
 * field is the only recording flag; player likewise marks playback. Every state change ends in
 * refreshButtons, which reads recorder and the file on disk to decide which buttons show. A
 * main-looper Handler repeats timerTask every 500 ms while recording to update the elapsed-time
 * label. Save, back and restart stop recording and playback first, so the file is finished before
 * its length is checked or it is deleted.
 */
package com.jalleto.android.lib.widget.page.audio;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.base.util.ToastUtils;
import com.jalleto.android.lib.base.BaseActivity;
import com.jalleto.android.lib.base.permission.OnCheckPermissionListener;
import com.jalleto.android.lib.widget.R;
import com.jalleto.android.lib.widget.databinding.LibViewAudioRecordAarActivityAudioRecorderBinding;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 录音界面（用 MediaRecorder 录制到指定文件）
 * <p>
 * Intent参数：filePath 保存的文件路径（必填），color 界面背景色，autoStart 是否进入即开始录音，
 * keepDisplayOn 录音时是否保持屏幕常亮。录音按钮开始/停止录音，重录按钮删除已录内容，播放按钮回放；
 * 菜单“保存”返回 RESULT_OK（需已录制），返回键返回 RESULT_CANCELED。
 */
public class AudioRecorderActivity extends BaseActivity {
    private static final String TAG = AudioRecorderActivity.class.getSimpleName();
    /**
     * This key carries both the input path and the path returned in the RESULT_OK Intent.
     */
    public static final String EXTRA_FILE_PATH = "filePath";
    public static final String EXTRA_COLOR = "color";
    public static final String EXTRA_AUTO_START = "autoStart";
    public static final String EXTRA_KEEP_DISPLAY_ON = "keepDisplayOn";
    // 保存菜单ID
    private static final int MENU_SAVE = 1;

    private LibViewAudioRecordAarActivityAudioRecorderBinding binding;
    private File file;
    private boolean keepDisplayOn;
    private MediaRecorder recorder;
    private MediaPlayer player;
    // 录音开始时间
    private long recordStart;
    /**
     * Bound to the main looper, so timerTask updates views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Re-posts itself every 500 ms until stopRecord or onDestroy removes it, so the label
     * refreshes twice per second.
     */
    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // For example, 75,300 ms elapsed shows 00:01:15.
            binding.timer.setText(formatTime(SystemClock.elapsedRealtime() - recordStart));
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        // Without a path there is nothing to record into, so the activity cancels at once; binding
        // stays null and no listeners are set.
        if (TextUtils.isEmpty(filePath)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        file = new File(filePath);
        keepDisplayOn = getIntent().getBooleanExtra(EXTRA_KEEP_DISPLAY_ON, false);
        binding = LibViewAudioRecordAarActivityAudioRecorderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // 0xFF3F51B5 is used as the background when no color extra is passed.
        binding.content.setBackgroundColor(getIntent().getIntExtra(EXTRA_COLOR, 0xFF3F51B5));
        binding.timer.setText(formatTime(0));
        binding.status.setText(R.string.lib_widget_audio_status_ready);
        binding.record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecordWithPermission();
                } else {
                    stopRecord();
                }
            }
        });
        binding.restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart();
            }
        });
        binding.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        // Play and restart already show if the target file has content before any recording in
        // this session.
        refreshButtons();
        // Auto-start still goes through the RECORD_AUDIO permission check.
        if (getIntent().getBooleanExtra(EXTRA_AUTO_START, false)) {
            startRecordWithPermission();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.lib_widget_audio_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 保存：停止录音或回放，有录音文件时返回 RESULT_OK
     */
    void save() {
        // Both stops do nothing when idle, so save works in any state, and stopping the recorder
        // first lets the file length reflect the finished recording.
        stopRecord();
        stopPlay();
        // A missing or zero-byte file, including one deleted after a failed stop, shows a toast
        // and keeps the screen open.
        if (!file.exists() || file.length() == 0) {
            ToastUtils.showShortToast(mContext, R.string.lib_widget_audio_no_record);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, file.getPath()));
        finish();
    }

    private void startRecordWithPermission() {
        // startRecord runs only when permission is granted; a denial shows a toast and leaves the
        // state unchanged.
        checkPermission(new OnCheckPermissionListener() {
            @Override
            public void permissionGranted() {
                startRecord();
            }

            @Override
            public void permissionDenied() {
                ToastUtils.showShortToast(mContext, R.string.lib_widget_audio_no_permission);
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    private void startRecord() {
        // Playback is stopped before the recorder starts writing to the same file the player may
        // have open.
        stopPlay();
        File parent = file.getParentFile();
        // The result of mkdirs is not checked, so a directory that cannot be created surfaces as
        // an exception inside the try block below and shows the error toast.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source, then output format, then encoder and
            // output file, then prepare and start; another order throws IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            recorder.release();
            recorder = null;
            ToastUtils.showShortToast(mContext, R.string.lib_widget_audio_record_error);
            return;
        }
        // The screen-on flag is added only on request, but stopRecord always clears it.
        if (keepDisplayOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The start time is taken only after start succeeds, and the immediate post resets the
        // label to 00:00:00.
        recordStart = SystemClock.elapsedRealtime();
        handler.post(timerTask);
        binding.status.setText(R.string.lib_widget_audio_status_recording);
        refreshButtons();
    }

    private void stopRecord() {
        // Returns early when not recording, so save, restart and back can call it without
        // checking.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 录音时间过短时 stop 会失败，文件无效
            LogUtils.e(TAG, e.getMessage(), e);
            // Deleting the unusable file makes hasFile false, so play and restart become hidden.
            file.delete();
        }
        // Release runs whether or not stop succeeded.
        recorder.release();
        recorder = null;
        handler.removeCallbacks(timerTask);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        binding.status.setText(R.string.lib_widget_audio_status_stopped);
        refreshButtons();
    }

    /**
     * Removes the recording completely, so save refuses until something new is recorded.
     */
    private void restart() {
        stopRecord();
        stopPlay();
        file.delete();
        binding.timer.setText(formatTime(0));
        binding.status.setText(R.string.lib_widget_audio_status_ready);
        refreshButtons();
    }

    private void togglePlay() {
        // A second press stops playback, because a non-null player is the playing flag.
        if (player != null) {
            stopPlay();
            return;
        }
        // Guards against playing a missing file, even though the play button is only visible when
        // the file has content.
        if (!file.exists()) {
            return;
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            // When playback finishes, stopPlay releases the player, so the next press plays from
            // the start again.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlay();
                }
            });
            // prepare runs synchronously on the UI thread for the local file.
            player.prepare();
            player.start();
            binding.status.setText(R.string.lib_widget_audio_status_playing);
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, e.getMessage(), e);
            stopPlay();
        }
    }

    private void stopPlay() {
        if (player == null) {
            return;
        }
        player.release();
        player = null;
        binding.status.setText(R.string.lib_widget_audio_status_stopped);
    }

    /**
     * 录音时只能停止录音；有录音文件时才能回放、重录
     */
    private void refreshButtons() {
        boolean recording = recorder != null;
        // A zero-length file counts as no recording, the same test that save uses.
        boolean hasFile = file.exists() && file.length() > 0;
        binding.record.setImageResource(recording ? android.R.drawable.ic_media_pause : android.R.drawable.ic_btn_speak_now);
        // INVISIBLE rather than GONE keeps the buttons' space in the layout.
        binding.play.setVisibility(!recording && hasFile ? View.VISIBLE : View.INVISIBLE);
        binding.restart.setVisibility(!recording && hasFile ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Back stops recording first, so a partial recording stays on disk, yet the result is
     * RESULT_CANCELED and the file is not deleted.
     */
    @Override
    public void onBackPressed() {
        stopRecord();
        stopPlay();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases without calling stop and touches no views, because binding is null when
        // onCreate finished early.
        handler.removeCallbacks(timerTask);
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Always shows hours, minutes and seconds as two-digit fields; for example, 3,725,000 ms
     * becomes 3725 s, shown as "01:02:05".
     */
    private static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
