package com.jalleto.android.core.service;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkTimerServiceTest {

    /**
     * A work service with one main-thread timer and one timer working in the pool.
     */
    public static class TimerService extends WorkTimerService {
        final List<String> events = new ArrayList<>();
        volatile boolean failInBackground;
        volatile Thread backgroundThread;

        final UiWorkTimer uiTimer = new UiWorkTimer() {
            @Override
            public void onWorking() {
                events.add("ui");
            }

            @Override
            public void onDestroy() {
                events.add("ui-destroyed");
            }
        };

        final SubWorkTimer<Integer, String> subTimer = new SubWorkTimer<Integer, String>() {
            @Override
            public String doInBackground() {
                backgroundThread = Thread.currentThread();
                if (failInBackground) {
                    throw new IllegalStateException("no data");
                }
                publishProgress(50);
                return "done";
            }

            @Override
            public void onProgressUpdate(Integer... values) {
                events.add("progress" + values[0]);
            }

            @Override
            public void onSuccess(String result) {
                events.add(result);
            }

            @Override
            public void onFailure(Exception e) {
                events.add("failed:" + e.getMessage());
            }
        };

        @Override
        public List<ITimer> initTimerList() {
            return Arrays.asList(uiTimer, subTimer);
        }

        @Override
        public void onServiceKilled(Intent rootIntent) {
        }
    }

    /**
     * A work service whose one pool timer waits for its work to end before it is rescheduled.
     */
    public static class WaitingService extends WorkTimerService {
        final CountDownLatch release = new CountDownLatch(1);
        final AtomicInteger runs = new AtomicInteger();

        final SubWorkTimer<Integer, String> timer = new SubWorkTimer<Integer, String>() {
            @Override
            public String doInBackground() {
                runs.incrementAndGet();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return "done";
            }

            @Override
            public boolean isWaitResult() {
                return true;
            }
        };

        @Override
        public List<ITimer> initTimerList() {
            return Collections.singletonList(timer);
        }

        @Override
        public void onServiceKilled(Intent rootIntent) {
        }
    }

    private static ServiceController<TimerService> start() {
        Intent intent = new Intent().putExtra("isNormal", true);
        return Robolectric.buildService(TimerService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Runs the main looper for the given time, then waits for the pool's results to reach it.
     */
    private static void runFor(TimerService service, Duration duration, int expectedEvents) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        for (int i = 0; i < 200 && service.events.size() < expectedEvents; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void timersRunEveryFiveSecondsOnTheirThreads() throws Exception {
        TimerService service = start().get();
        assertTrue(service.events.isEmpty());

        // first run within 5 s of the start (random delay), then every 5 s
        runFor(service, Duration.ofMillis(4999), 3);
        assertEquals(Arrays.asList("done", "progress50", "ui"), sorted(service.events));
        assertTrue(service.backgroundThread != Looper.getMainLooper().getThread());

        runFor(service, Duration.ofMillis(5000), 6);
        assertEquals(Arrays.asList("done", "done", "progress50", "progress50", "ui", "ui"), sorted(service.events));
    }

    @Test
    public void backgroundErrorReachesOnFailure() throws Exception {
        TimerService service = start().get();
        service.failInBackground = true;

        runFor(service, Duration.ofSeconds(5), 2);

        assertTrue(service.events.contains("failed:no data"));
        assertTrue(!service.events.contains("done"));
    }

    @Test
    public void destroyedServiceStopsItsTimers() throws Exception {
        ServiceController<TimerService> controller = start();
        TimerService service = controller.get();

        controller.destroy();
        runFor(service, Duration.ofSeconds(20), 0);

        assertEquals(Arrays.asList("ui-destroyed"), service.events);
    }

    @Test
    public void workStillRunningWhenTheServiceStopsIsNotRescheduled() throws Exception {
        ServiceController<WaitingService> controller = Robolectric.buildService(WaitingService.class,
                new Intent().putExtra("isNormal", true)).create().startCommand(0, 1);
        WaitingService service = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 200 && service.runs.get() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, service.runs.get());

        // the service stops while the work runs; the work ends afterwards
        controller.destroy();
        service.release.countDown();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }

        assertEquals(1, service.runs.get());
    }

    @Test
    public void destroyedWatchDogUnbindsReleasesItsPlayerAndStopsItsTimer() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
                + R.raw.core_service_silent), new ShadowMediaPlayer.MediaInfo());
        // as on Android, unbinding does not call onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        ServiceController<WatchDogService> controller = Robolectric.buildService(WatchDogService.class).create();
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mediaPlayer");
        Handler handler = ReflectionHelpers.getField(controller.get(), "handler");
        controller.destroy();

        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(handler.hasMessages(257)); // the silent music's 5-minute replay
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }
}
