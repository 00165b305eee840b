/*
 * Checks VideoPlayerActivity backed by Robolectric's ShadowMediaPlayer under the GSY video
 * manager. Media info is registered for a file path so the shadow player can prepare and play it.
 * The page is started through startFile from a host and built from the captured intent. The
 * activity controller then drives pause, resume, stop and destroy, and the shared GSYVideoManager
 * instance is checked for the player's state and its release. An intent without a path makes the
 * page finish during setup.
 */
package com.jalleto.android.gt.base.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.jalleto.android.core.base.AppData;
import com.jalleto.android.gt.base.R;
import com.jalleto.android.gt.base.view.GSYExo2PlayerView;
import com.jalleto.android.lib.base.BaseActivity;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Video player: started with a file, the page plays it with its title shown, pauses and resumes with
 * the page and releases the player when closed; without a path it closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    @Before
    public void setUp() {
        // AppData gets the application context before the pages are built.
        AppData.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void fileIsPlayedWithItsTitle() throws Exception {
        // The file only needs to exist; the shadow player plays from the registered media info,
        // not from the bytes written.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "patrol.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // MediaInfo(3000, 0) gives a duration of 3000 ms and a preparation delay of 0, so
        // preparing completes without any wait.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        VideoPlayerActivity.Companion.startFile(host.getExecuteIntent(), "巡查视频", video);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
        // Idling the main looper lets posted prepare and start work run before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        GSYExo2PlayerView player = controller.get().findViewById(R.id.video_player);
        assertEquals("巡查视频", player.getTitleTextView().getText().toString());
        assertEquals(View.VISIBLE, player.getTitleTextView().getVisibility());
        // GSYVideoManager.instance() is a shared instance, so the MediaPlayer it holds is the one
        // behind the page's player view.
        MediaPlayer mediaPlayer = GSYVideoManager.instance().getMediaPlayer();
        // The data source equals the file's path, so the page passed the file on unchanged.
        assertEquals(DataSource.toDataSource(video.getPath()), shadowOf(mediaPlayer).getDataSource());
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        controller.pause();
        assertEquals(GSYBaseVideoPlayer.CURRENT_STATE_PAUSE, player.getCurrentState());
        controller.resume();
        assertTrue(mediaPlayer.isPlaying());
        // Pause, stop and destroy run in the order of leaving the page; afterwards the manager
        // holds no MediaPlayer.
        controller.pause().stop().destroy();
        assertNull(GSYVideoManager.instance().getMediaPlayer());
    }

    @Test
    public void missingPathClosesThePage() {
        // The intent names the activity but carries no extras.
        VideoPlayerActivity page = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)).setup().get();
        assertTrue(page.isFinishing());
    }
}
