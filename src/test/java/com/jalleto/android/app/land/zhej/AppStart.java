package com.jalleto.android.app.land.zhej;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalleto.android.app.land.base.AppBaseServerRule;
import com.jalleto.android.app.land.base.BaseRequest;
import com.jalleto.android.app.land.base.bean.ServerConfigInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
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
 * -Dtap=step[,step...] (taps, one after another, on the current screen: a shown text, or @id for a view without text),
 * -Dopen=link[,link...] (deep links opened last). Each screen reached is written to target/screens/ as a PNG and its
 * visible text printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProjectApplication.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    private int count;
    private Activity screen;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        LandServer server = new LandServer(0, new File("stubs/server/sample-data.json"),
                Files.createTempDirectory("uploads").toFile()).start();
        System.out.println("server stand-in: http://127.0.0.1:" + server.port() + "/");
        List<ServerConfigInfo> configs = new ArrayList<>();
        for (String name : new String[]{"default", "mobile", "gmap", "survey"}) {
            configs.add(AppBaseServerRule.config(name, server.port()));
        }
        BaseRequest.Companion.saveServerConfigList(configs);
        // the permissions a user grants when the app asks
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                "android.permission.ACCESS_BACKGROUND_LOCATION");

        Activity login = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        show(login);
        screen = login;
        if (login.isFinishing()) {                       // auto-login: no login form
            followToNextScreen();
        } else if (!"false".equals(System.getProperty("login"))) {
            logIn(login);
        }
        for (String step : System.getProperty("tap", "").split(",")) {
            if (!step.isBlank()) {
                tap(step.trim());
            }
        }
        for (String link : System.getProperty("open", "").split(",")) {
            if (!link.isBlank()) {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim())).setPackage(app.getPackageName());
                ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
                if (target == null) {
                    System.out.println("no screen for " + link);
                    continue;
                }
                view.setClassName(app, target.activityInfo.name);
                screen = launch(view);
                show(screen);
            }
        }
        server.stop();
    }

    private void logIn(Activity login) throws Exception {
        String phone = System.getProperty("phone", "13800000001");
        login.findViewById(R.id.imgPolicyCheck).performClick();                 // consent
        ((EditText) login.findViewById(R.id.etPhone)).setText(phone);          // the 11th digit fetches the captcha
        ImageView img = login.findViewById(R.id.imgCode);
        settle(() -> img.getDrawable() instanceof BitmapDrawable);
        show(login);
        String captcha = System.getProperty("captcha");
        if (captcha == null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ((BitmapDrawable) img.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, png);
            captcha = HttpClientRule.readCaptcha(png.toByteArray());
        }
        String code = System.getProperty("code");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            login.findViewById(R.id.tvSendCode).performClick();
            settle(() -> log.toString(StandardCharsets.UTF_8).contains("SMS code for"));
        } finally {
            System.setOut(out);
        }
        System.out.print(log.toString(StandardCharsets.UTF_8));
        Matcher sms = Pattern.compile("SMS code for \\S+: (\\d{6})").matcher(log.toString(StandardCharsets.UTF_8));
        if (code == null && sms.find()) {
            code = sms.group(1);
        }
        ((EditText) login.findViewById(R.id.etImgCode)).setText(captcha);
        ((EditText) login.findViewById(R.id.etCode)).setText(code);
        System.out.println("log in: phone " + phone + ", captcha " + captcha + ", code " + code);
        login.findViewById(R.id.buttonLogin).performClick();
        settle(login::isFinishing);
        show(login);
        followToNextScreen();
    }

    /** the screen the last one started, if any */
    private void followToNextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            screen = launch(next);
            show(screen);
        }
    }

    /** a tap on the current screen: the click goes to the nearest view around the target that handles clicks */
    private void tap(String step) {
        View root = screen.getWindow().getDecorView();
        View v = step.startsWith("@")
                ? root.findViewById(app.getResources().getIdentifier(step.substring(1), "id", app.getPackageName()))
                : ZhejTestSupport.viewWithText(root, step);
        if (v == null) {
            System.out.println("nothing to tap: " + step);
            return;
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        System.out.println("tap: " + step);
        v.performClick();
        settle(() -> false);
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            show(screen);
        } else {
            screen = launch(next);
            show(screen);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle(() -> false);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** runs the main looper (the app's background threads working meanwhile) until done, 3 s at most */
    private static void settle(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            try {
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
        String name = String.format("%02d-%s", ++count, activity.getClass().getSimpleName());
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        System.out.println("== screen " + name + (activity.isFinishing() ? " (closed)" : "")
                + (ShadowToast.getTextOfLatestToast() != null ? "  toast: " + ShadowToast.getTextOfLatestToast() : ""));
        System.out.println("   " + String.join(" | ", ZhejTestSupport.texts(decor)));
    }
}
