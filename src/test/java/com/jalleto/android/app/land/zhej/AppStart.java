/*
 * Runs the app end to end in one Robolectric method: start prepares the LandServer, the server
 * settings, permissions, the accelerometer and the GPS values, then launches the launcher activity
 * and works through login, the tap steps and the deep links, in that order. Screen records on a
 * stack follow the phone's back stack: launch pushes onto it, and followToNextScreen opens what
 * the last action started and pops finished screens, handing results down. Every step acts on the
 * shared screen field, so each action is followed by follow or followToNextScreen to keep that
 * field matched to the stack's top. settle pumps the main looper and sends GPS fixes, and show
 * numbers every capture through count.
 */
package com.jalleto.android.app.land.zhej;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.PhoneHost;
import com.jalleto.android.app.land.base.bean.ServerConfigInfo;
import com.jalleto.android.gt.base.view.map.GtMapFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import landserver.HttpClientRule;
import landserver.LandServer;

/**
 * The start (not a test: its name matches no test pattern, so only its own command runs it). Robolectric is the host:
 * it starts the server stand-in with its sample data on 127.0.0.1, points the app's server settings at it, launches
 * the manifest's launcher activity with the real ProjectApplication, and then does what a user does, with the input
 * from system properties: -Dphone (default the sample user 13800000001), -Dcaptcha (default: read off the captcha
 * image), -Dcode (default: the SMS code from the stand-in's log, its SMS), -Dlogin=false (stay on the login screen),
 * -Dtap=step[,step...] (taps, one after another, on the current screen: a shown text, or @id for a view without text;
 * @id=text or label=text types the text into the edit box of that view or beside that label; "shake" shakes the
 * phone), -Dopen=link[,link...] (deep links opened last), -Dgps=lon,lat (the GPS fix, default inside a 西湖区 task). Each screen
 * reached is written to target/screens/ as a PNG and its visible text printed. The host plays the phone's part
 * (PhoneHost): the app's services run, external storage lies under /storage/emulated/0, the app has its icon, GPS
 * gives a fix each second, started screens stack up and hand their results back when they close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApplication.class, qualifiers = "w360dp-h820dp-xhdpi",
        shadows = {PhoneHost.Services.class, PhoneHost.Storage.class, PhoneHost.UserStorage.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    // A relative path, so the folder lies under the working directory the run starts in.
    private final File screens = new File("target/screens");
    // The head is the screen on top: push and peek both work on it, so the first screen launched
    // stays at the bottom.
    private final Deque<Screen> stack = new ArrayDeque<>();
    // Incremented by show, so screenshot names run 01-, 02- and so on in the order the screens
    // were captured.
    private int count;
    // The activity the next step acts on; launch sets it, and followToNextScreen sets it when a
    // lower screen comes back.
    private Activity screen;
    // Static because settle is static; it stays null until start parses the gps property, so no
    // fix is sent before then.
    private static double[] gps;
    // Starts at -1000 so that the first settle sends a fix at once: uptime minus -1000 is at least
    // 1000 even when uptime is 0.
    private static long lastFix = -1000;

    /** a screen on the stack: its controller and, if started for a result, the intent that started it */
    private static final class Screen {
        /**
         * Kept so the screen can be paused, restarted, resumed and destroyed as the screens above
         * it open and close.
         */
        final ActivityController<? extends Activity> controller;
        /**
         * The request intent, or null when the screen was not started for a result; only a
         * non-null value makes the screen below receive a result when this one closes.
         */
        final Intent forResult;

        Screen(ActivityController<? extends Activity> controller, Intent forResult) {
            this.controller = controller;
            this.forResult = forResult;
        }
    }

    @Test
    public void start() throws Exception {
        // Creates target/screens if it is missing; files from an earlier run that have the same
        // names are overwritten.
        screens.mkdirs();
        // Uploads go into a fresh temporary directory, so separate runs never share uploaded
        // files.
        LandServer server = new LandServer(0, new File("stubs/server/sample-data.json"),
                Files.createTempDirectory("uploads").toFile()).start();
        System.out.println("server stand-in: http://127.0.0.1:" + server.port() + "/");
        List<ServerConfigInfo> configs = new ArrayList<>();
        // Every server name the app looks up gets the same local port.
        for (String name : new String[]{"default", "mobile", "gmap", "survey"}) {
            configs.add(AppBaseServerRule.config(name, server.port()));
        }
        BaseRequest.Companion.saveServerConfigList(configs);
        // the permissions a user grants when the app asks
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                "android.permission.ACCESS_BACKGROUND_LOCATION");
        PhoneHost.icon(app);
        // a debug build on a phone with an accelerometer: shaking the home screen opens the web settings
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The accelerometer has to be registered here so that getDefaultSensor in the shake step
        // returns a sensor.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Longitude comes first, then latitude; each part is trimmed, so a space after the comma
        // is accepted.
        String[] lonLat = System.getProperty("gps", "120.1356,30.2564").split(",");
        gps = new double[]{Double.parseDouble(lonLat[0].trim()), Double.parseDouble(lonLat[1].trim())};

        // Launched with no result request, so the launcher screen is the bottom of the stack.
        Activity login = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        show(login);
        if (login.isFinishing()) {                       // auto-login: no login form
            followToNextScreen();
        } else if (!"false".equals(System.getProperty("login"))) {
            logIn(login);
        }
        // An empty tap property splits into one blank step, which isBlank skips; blanks between
        // commas are skipped the same way.
        for (String step : System.getProperty("tap", "").split(",")) {
            if (!step.isBlank()) {
                tap(step.trim());
            }
        }
        for (String link : System.getProperty("open", "").split(",")) {
            if (!link.isBlank()) {
                // setPackage limits resolution to this app, so a link that only another app
                // handles finds no screen.
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim())).setPackage(app.getPackageName());
                // launch returns null when no activity resolves the link; that link is skipped and
                // the remaining links still run.
                if (launch(view, null) != null) {
                    show(screen);
                    followToNextScreen();
                }
            }
        }
        server.stop();
    }

    // Each step waits through settle for the app's reaction before the next one, because the
    // captcha image and the SMS code both come back from the server.
    private void logIn(Activity login) throws Exception {
        String phone = System.getProperty("phone", "13800000001");
        login.findViewById(R.id.imgPolicyCheck).performClick();                 // consent
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);          // the 11th digit fetches the captcha
        ImageView img = login.findViewById(R.id.imgCode);
        // Waits, at most the 3 s of settle, until the captcha fetched by the phone field is shown
        // as a bitmap.
        settle(() -> img.getDrawable() instanceof BitmapDrawable);
        show(login);
        String captcha = System.getProperty("captcha");
        if (captcha == null) {
            // The bitmap is encoded again as PNG, which is lossless, for
            // HttpClientRule.readCaptcha to read.
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ((BitmapDrawable) img.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
            captcha = HttpClientRule.readCaptcha(png.toByteArray());
        }
        String code = System.getProperty("code");
        // Standard output is captured around the send-code click because the SMS line is read from
        // it; finally restores the original stream even if the click or the wait throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            login.findViewById(R.id.tvSendCode).performClick();
            // Stops as soon as the captured text holds the SMS line, or after the 3 s limit.
            settle(() -> log.toString(StandardCharsets.UTF_8).contains("SMS code for"));
        } finally {
            System.setOut(out);
        }
        // The captured output is printed again, so the run's log still shows it.
        System.out.print(log.toString(StandardCharsets.UTF_8));
        // Matches a line of the form SMS code for <number>: followed by six digits, and captures
        // the six digits.
        Matcher sms = Pattern.compile("SMS code for \\S+: (\\d{6})").matcher(log.toString(StandardCharsets.UTF_8));
        // A -Dcode value takes priority over the logged code; with neither, code stays null and
        // setText is given null.
        if (code == null && sms.find()) {
            code = sms.group(1);
        }
        ((EditText) login.findViewById(R.id.etImgCode)).setText(captcha);
        ((EditText) login.findViewById(R.id.etCode)).setText(code);
        System.out.println("log in: phone " + phone + ", captcha " + captcha + ", code " + code);
        login.findViewById(R.id.buttonLogin).performClick();
        // The login screen finishing marks success; if it never finishes, settle gives up after 3
        // s and the run carries on with the screen as it is.
        settle(login::isFinishing);
        show(login);
        followToNextScreen();
    }

    /**
     * As the phone does: the screens the last step started open on top (for a result or not), closed screens leave
     * the stack, and the screen under a closed one comes back with the result it asked for.
     */
    private void followToNextScreen() {
        // At most 20 rounds, so screens that keep starting or closing each other cannot hold the
        // run forever.
        for (int guard = 0; guard < 20; guard++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Reading the current screen's result queue in the same round tells whether the
            // started intent asked for a result; a requestCode below 0 counts as a plain start.
            ShadowActivity.IntentForResult started = screen == null ? null : shadowOf(screen).getNextStartedActivityForResult();
            if (next != null) {
                if (launch(next, started != null && started.requestCode >= 0 ? started.intent : null) != null) {
                    show(screen);
                }
                continue;
            }
            Screen top = stack.peek();
            // Stops when the top is still open or is the last screen left, so the bottom screen is
            // never popped even after it finishes.
            if (top == null || !top.controller.get().isFinishing() || stack.size() == 1) {
                break;
            }
            // The closing order follows a phone: pause the top, restart the screen below, deliver
            // any result, resume it, and only then stop and destroy the top.
            stack.pop();
            top.controller.pause();
            Screen under = stack.peek();
            under.controller.restart();
            if (top.forResult != null) {
                // The result code and data are the ones the closed screen set, and the request is
                // matched by the intent that started it.
                shadowOf(under.controller.get()).receiveResult(top.forResult, shadowOf(top.controller.get()).getResultCode(),
                        shadowOf(top.controller.get()).getResultIntent());
            }
            under.controller.resume();
            top.controller.stop().destroy();
            screen = under.controller.get();
            // Lets the returned screen's resume work run before it is captured.
            settle(() -> false);
            show(screen);
        }
        // screens that closed under the top one
        stack.removeIf(s -> s != stack.peek() && s.controller.get().isFinishing());
    }

    /**
     * a tap on the current screen: the click goes to the nearest view around the target that handles clicks;
     * "@id=text" or "label=text" types the text into the edit box of that view, or beside that label, instead
     */
    private void tap(String step) {
        Dialog dialog = ShadowDialog.getLatestDialog();  // a dialog shown lies over the screen
        // Views are searched in the dialog's window while one is showing, otherwise in the current
        // screen's window.
        View root = (dialog != null && dialog.isShowing() ? dialog.getWindow() : screen.getWindow()).getDecorView();
        if (step.matches("\\d+:\\d+")) {                // a tap at x:y dp, where a finger there lands
            float dp = app.getResources().getDisplayMetrics().density;
            String[] xy = step.split(":");
            System.out.println("tap: " + step);
            // Coordinates are in dp and are scaled by density; with the xhdpi qualifier the
            // density is 2.0, so the step 100:200 lands on pixel 200, 400.
            GtMapFixture.tapAt(root, new Point(Math.round(Integer.parseInt(xy[0]) * dp), Math.round(Integer.parseInt(xy[1]) * dp)));
            follow();
            return;
        }
        if (step.equals("shake")) {                     // the phone shaken: its accelerometer reads 3 g
            SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
            System.out.println("tap: shake");
            // The reading is 3 × GRAVITY_EARTH, about 29.4 m/s², on the x axis alone.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{3 * SensorManager.GRAVITY_EARTH, 0, 0}).build());
            follow();
            return;
        }
        // The first equals sign splits the target from the text to type; with none, typed is -1
        // and the whole step is the target, and a leading = also counts as no text because typed
        // must be above 0. For example, @etName=abc finds the id etName and types abc.
        int typed = step.indexOf('=');
        // An @ step resolves the id name among the app's resources; any other step searches the
        // shown texts for the part before the equals sign.
        View v = step.startsWith("@")
                ? shownWithId(root, app.getResources().getIdentifier(step.substring(1, typed > 0 ? typed : step.length()), "id", app.getPackageName()))
                : ZhejTestSupport.viewWithText(root, typed > 0 ? step.substring(0, typed) : step);
        // A step that finds nothing is reported and skipped, and the later steps still run.
        if (v == null) {
            System.out.println("nothing to tap: " + step);
            return;
        }
        if (typed > 0) {
            System.out.println("type: " + step);
            type(v, step.substring(typed + 1));
            return;
        }
        // The target is brought into view first, so the click and the touch coordinates apply to a
        // view that is actually on screen.
        bringIntoSight(v);
        View clicked = v;
        // Climbs to the first ancestor that has a click listener; if none has one, clicked ends at
        // the root and the touch fallback below is used.
        while (!clicked.hasOnClickListeners() && clicked.getParent() instanceof View) {
            clicked = (View) clicked.getParent();
        }
        System.out.println("tap: " + step);
        if (clicked.hasOnClickListeners()) {
            clicked.performClick();
        } else {                                        // a view that reads touches itself
            long now = SystemClock.uptimeMillis();
            // A down and an up 50 ms apart at the view's centre, given in the view's own
            // coordinates.
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
        follow();
    }

    /** after a tap: the screen it opened, or the current one again */
    private void follow() {
        // Lets the tap's effects run before looking for screens that were started or finished.
        settle(() -> false);
        Activity before = screen;
        followToNextScreen();
        // The current screen is captured again only when no new or returned screen was shown, so
        // every step yields at least one screenshot.
        if (screen == before) {
            show(screen);
        }
    }

    /**
     * types the text into the first shown edit box in the nearest view around the target that holds one, if a person
     * could type there: a box the app made read-only (disabled, not focusable, no text input) is left as it is
     */
    private void type(View target, String text) {
        EditText box = null;
        // Climbs from the target toward the root, searching each level's whole subtree, so a label
        // finds the edit box that sits beside it under a shared parent.
        for (View p = target; p != null && box == null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            box = shownEdit(p);
        }
        if (box == null) {
            System.out.println("nothing to type into");
            return;
        }
        // onCheckIsTextEditor is the box's own answer on whether it accepts text input.
        if (!box.isEnabled() || !box.isFocusable() || !box.onCheckIsTextEditor()) {
            System.out.println("read-only, nothing typed");
            return;
        }
        bringIntoSight(box);
        // Focus comes first, as a touch would give it, and then setText, which runs the box's text
        // watchers.
        box.requestFocus();
        box.setText(text);
        settle(() -> false);
        show(screen);
    }

    private static EditText shownEdit(View view) {
        // A hidden view hides its whole subtree; a shown EditText is the answer itself; otherwise
        // the children are searched depth-first in child order.
        if (view.getVisibility() != View.VISIBLE || view instanceof EditText) {
            return view.getVisibility() == View.VISIBLE ? (EditText) view : null;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = shownEdit(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** as a person does before a tap: drags up the bottom sheet holding the view, scrolls the view into the screen */
    private static void bringIntoSight(View v) {
        // Every bottom sheet among the ancestors is expanded, inner ones first and outer ones
        // last, each followed by a settle so its layout can change.
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getLayoutParams() instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) p.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior) {
                ((BottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams) p.getLayoutParams()).getBehavior())
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
                settle(() -> false);
            }
        }
        // The rectangle is in the view's own coordinates; true asks the scrolling parents to move
        // at once, without animation.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        settle(() -> false);
    }

    /** the first shown view in the tree with the id */
    private static View shownWithId(View view, int id) {
        // A hidden view ends the search of its subtree, so a view with the id under a GONE or
        // INVISIBLE parent is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shownWithId(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * opens the screen an intent names, an implicit one (a deep link, an action) as the package manager resolves it,
     * on top of the current one; null if no screen takes it
     */
    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent, Intent forResult) {
        // An implicit intent is resolved to one activity, and a copy naming that class is used, so
        // the caller's intent is left unchanged.
        if (intent.getComponent() == null) {
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target == null) {
                System.out.println("no screen for " + intent);
                return null;
            }
            intent = new Intent(intent).setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        try {
            // The named class has to be on the test classpath; if it is missing, the run ends with
            // an AssertionError.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Screen top = stack.peek();
            if (top != null) {
                // The covered screen is paused before the new one is created and stopped only
                // after the new one is set up, as on a phone.
                top.controller.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            if (top != null) {
                top.controller.stop();
            }
            // Pushed on top, and screen now points at it for the steps that follow.
            stack.push(new Screen(controller, forResult));
            screen = controller.get();
            settle(() -> false);
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * runs the main looper (the app's background threads working meanwhile) until done, 3 s at most; the GPS
     * receiver gives its fix each second
     */
    private static void settle(java.util.function.BooleanSupplier done) {
        // At most 60 rounds of a 20 ms real sleep plus 50 ms of looper time, which is about 1.2 s
        // of wall time and 3 s of main-looper time; done is checked before each round, so a
        // condition that is already true returns without idling.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            // A fix goes out only when at least 1000 ms of uptime have passed since the last one.
            if (gps != null && SystemClock.uptimeMillis() - lastFix >= 1000) {
                lastFix = SystemClock.uptimeMillis();
                PhoneHost.gpsFix(RuntimeEnvironment.getApplication(), gps[0], gps[1]);
            }
            try {
                // The real sleep gives the app's background threads time to post their work to the
                // main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** the screenshot of the activity's window to target/screens/, and its visible text */
    private void show(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A two-digit counter followed by the class name, for example 03-WebViewActivity.
        String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
        // A window that is not laid out yet has zero size; then no PNG is written, but the text is
        // still printed.
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));               // a first frame: views that place their parts while drawing
            shadowOf(Looper.getMainLooper()).idle();    // (a status ribbon's text) are laid out again, as a phone
            shot.eraseColor(0);                         // does before its next frame
            decor.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        // The latest toast of the whole run is printed, so a toast from an earlier step can appear
        // again here.
        System.out.println("== screen " + name + (activity.isFinishing() ? " (closed)" : "")
                + (ShadowToast.getTextOfLatestToast() != null ? "  toast: " + ShadowToast.getTextOfLatestToast() : ""));
        // The visible texts joined with bars, in the order of the view tree.
        System.out.println("   " + String.join(" | ", ZhejTestSupport.texts(decor)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog: " + String.join(" | ", ZhejTestSupport.texts(dialog.getWindow().getDecorView())));
        }
    }
}
